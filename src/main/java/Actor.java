import javax.microedition.lcdui.Graphics;

public final class Actor {

/** Updates and draws this actor according to its kind and state. */
public final void render(Graphics g) {
    this.coords[2] = 0;
    this.coords[4] = 0;
    this.drawX = 0;
    this.drawY = 0;
    switch (this.kind2) {
    case 0: {
        if (gameCanvas.state.inBattle) {
            Graphics gfx = g;
            Actor actor = this;
            actor.drawX = (short)actor.posX;
            actor.drawY = (short)actor.posY;
            if (counter <= 0 && actor.state != 14) {
                actor.step = 0;
                actor.state = 14;
            }
            switch (actor.state) {
            case 2: {
                // move to target
                actor.move(actor.targetX, actor.targetY);
                actor.drawX = (short)actor.posX;
                actor.drawY = (short)actor.posY;
                break;
            }
            case 14: {
                switch (actor.step) {
                case 0: {
                    actor.drawX = (short)(actor.posX - 15);
                    actor.drawY = (short)actor.posY;
                    Collision.drawImage(70, actor.posX + 7, actor.posY, 0, 0, 17, 29, 36, (byte)0, actor.posY + 1);
                    Collision.drawImage(70, actor.posX + 24, actor.posY, 0, 0, 17, 29, 36, (byte)1, actor.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, actor.posX + 19, actor.posY - row * 29, 32, 0, 5, 29, 36, (byte)0, actor.posY + 1);
                        Collision.drawImage(70, actor.posX + 24, actor.posY - row * 29, 32, 0, 5, 29, 36, (byte)1, actor.posY + 1);
                    }
                    break;
                }
                case 1: {
                    actor.drawX = (short)(actor.posX - 15);
                    actor.drawY = (short)actor.posY;
                    Collision.drawImage(70, actor.posX + 2, actor.posY, 0, 0, 22, 29, 36, (byte)0, actor.posY + 1);
                    Collision.drawImage(70, actor.posX + 24, actor.posY, 0, 0, 22, 29, 36, (byte)1, actor.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, actor.posX + 14, actor.posY - row * 29, 32, 0, 10, 29, 36, (byte)0, actor.posY + 1);
                        Collision.drawImage(70, actor.posX + 24, actor.posY - row * 29, 32, 0, 10, 29, 36, (byte)1, actor.posY + 1);
                    }
                    break;
                }
                case 2: {
                    actor.drawX = (short)(actor.posX - 15);
                    actor.drawY = (short)actor.posY;
                    Collision.drawImage(70, actor.posX - 8, actor.posY, 0, 0, 32, 29, 36, (byte)0, actor.posY + 1);
                    Collision.drawImage(70, actor.posX + 24, actor.posY, 0, 0, 32, 29, 36, (byte)1, actor.posY + 1);
                    Collision.drawRect((byte)1, actor.posX + 20, actor.posY - 29, 8, 232, true, 36, 15790320, actor.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, actor.posX + 4, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, actor.posY + 1);
                        Collision.drawImage(70, actor.posX + 27, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, actor.posY + 1);
                    }
                    break;
                }
                case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: {
                    actor.drawX = (short)(actor.posX - 15);
                    actor.drawY = (short)(actor.posY - 29 * (actor.step - 3));
                    Collision.drawImage(70, actor.posX - 8, actor.posY, 0, 0, 32, 29, 36, (byte)0, actor.posY + 1);
                    Collision.drawImage(70, actor.posX + 24, actor.posY, 0, 0, 32, 29, 36, (byte)1, actor.posY + 1);
                    Collision.drawRect((byte)1, actor.posX + 20, actor.posY - 29, 8, 232, true, 36, 15790320, actor.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, actor.posX + 4, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, actor.posY + 1);
                        Collision.drawImage(70, actor.posX + 27, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, actor.posY + 1);
                    }
                    break;
                }
                case 11: {
                    Collision.drawImage(70, actor.posX - 8, actor.posY, 0, 0, 32, 29, 36, (byte)0, actor.posY + 1);
                    Collision.drawImage(70, actor.posX + 24, actor.posY, 0, 0, 32, 29, 36, (byte)1, actor.posY + 1);
                    Collision.drawRect((byte)1, actor.posX + 20, actor.posY - 29, 8, 232, true, 36, 15790320, actor.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, actor.posX + 4, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, actor.posY + 1);
                        Collision.drawImage(70, actor.posX + 27, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, actor.posY + 1);
                    }
                    break;
                }
                case 12: {
                    actor.drawX = (short)actor.posX;
                    actor.drawY = (short)actor.posY;
                    drawMarker(actor.posX, actor.posY, actor.facing, actor.posY - 1);
                    Collision.drawAnimation(gfx, (short)64, framesByRole[0], coordsByRole[0], actor.drawX, actor.drawY, 0, actor.facing, actor.posY);
                    switch (BattleScene.weaponIndex) {
                    case 0:
                        actor.drawFrame(gfx, (int)actor.drawX, (int)actor.drawY, (short)0, actor.facing, (short)actor.posY);
                        break;
                    case 1:
                        actor.drawParts(gfx, actor.drawX, actor.drawY, 0, actor.facing, (short)actor.posY);
                        break;
                    case 2:
                        actor.drawPieces(gfx, actor.drawX, actor.drawY, (short)0, actor.facing, (short)actor.posY);
                        break;
                    case 3:
                        actor.drawLayer(gfx, actor.drawX, actor.drawY, (short)0, actor.facing, (short)actor.posY);
                        break;
                    }
                    Collision.drawImage(70, actor.posX - 8, actor.posY, 0, 0, 32, 29, 36, (byte)0, actor.posY + 1);
                    Collision.drawImage(70, actor.posX + 24, actor.posY, 0, 0, 32, 29, 36, (byte)1, actor.posY + 1);
                    Collision.drawRect((byte)1, actor.posX + 20, actor.posY - 29, 8, 232, true, 36, 15790320, actor.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, actor.posX + 4, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, actor.posY + 1);
                        Collision.drawImage(70, actor.posX + 27, actor.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, actor.posY + 1);
                    }
                    break;
                }
                case 13: {
                    actor.drawX = (short)actor.posX;
                    actor.drawY = (short)actor.posY;
                    drawMarker(actor.posX, actor.posY, actor.facing, actor.posY - 1);
                    Collision.drawAnimation(gfx, (short)64, framesByRole[0], coordsByRole[0], actor.drawX, actor.drawY, 0, actor.facing, actor.posY);
                    switch (BattleScene.weaponIndex) {
                    case 0:
                        actor.drawFrame(gfx, (int)actor.drawX, (int)actor.drawY, (short)0, actor.facing, (short)actor.posY);
                        break;
                    case 1:
                        actor.drawParts(gfx, actor.drawX, actor.drawY, 0, actor.facing, (short)actor.posY);
                        break;
                    case 2:
                        actor.drawPieces(gfx, actor.drawX, actor.drawY, (short)0, actor.facing, (short)actor.posY);
                        break;
                    case 3:
                        actor.drawLayer(gfx, actor.drawX, actor.drawY, (short)0, actor.facing, (short)actor.posY);
                        break;
                    }
                    actor.gameCanvas.state.inBattle = false;
                    actor.setState((byte)1);
                    actor.gameCanvas.arena.setMode(3, 4);
                    actor.gameCanvas.state.player.width = 48;
                    break;
                }
                }
                break;
            }
            }
            actor.step++;
            if (actor.step >= 20) {
                actor.step = 0;
            }
            if (!(actor.gameCanvas.state.stageId == 0 && actor.gameCanvas.state.storyStep >= 51 && actor.gameCanvas.state.dialogOpen
                    || actor.state == 14
                    || actor.gameCanvas.state.stageId == 0 && actor.gameCanvas.state.storyStep >= 66 || (GameCanvas.screenId != 26 || actor.gameCanvas.state.inputLocked)
                    || actor.step % 20 != 0 && actor.step % 20 != 6)) {
                EffectManager.addEffect((short)6, (short)(actor.posX + (actor.facing == 1 ? -10 : 76)), (short)(actor.posY - 32), (short)0, (short)(actor.facing == 1 ? 1 : 0), (short)(PayPointMenu.ready ? 3000 : 1000));
            }
            return;
        }
        animate(g);
        break;
    }
    case 1: {
        Actor actor = this;
        switch (this.state) {
        case 1: {
            byte[] offsetsX0 = new byte[]{0, 1};
            byte[] offsetsX1 = new byte[]{0, 1};
            byte[] offsetsY = new byte[]{3, 3};
            if (GameCanvas.tick % 2 == 0) {
                actor.step++;
                actor.step %= 2;
            }
            actor.frame = (byte)actor.step;
            if (actor.facing == 0) {
                actor.drawX = (short)(actor.posX + offsetsX0[actor.step]);
            } else {
                actor.drawX = (short)(actor.posX + offsetsX1[actor.step]);
            }
            actor.drawY = (short)(actor.posY + offsetsY[actor.step]);
            for (int i = 0; i < 5; i++) {
                actor.hitFlags[i] = 1;
            }
            break;
        }
        case 2: {
            byte[] frames = {2, 3, 4, 5};
            byte[] offsetsX0 = {0, 2, -1, 2};
            byte[] offsetsX1 = {0, 2, 1, 2};
            byte[] offsetsY = {4, 5, 5, 5};
            actor.move(actor.targetX, actor.targetY);
            actor.frame = frames[actor.step];
            if (actor.facing == 0) {
                actor.drawX = (short)(actor.posX + offsetsX0[actor.step]);
            } else {
                actor.drawX = (short)(actor.posX + offsetsX1[actor.step]);
            }
            actor.drawY = (short)(actor.posY + offsetsY[actor.step]);
            actor.step++;
            actor.step %= 4;
            for (int i = 0; i < 5; i++) {
                actor.hitFlags[i] = 1;
            }
            break;
        }
        case 3: {
            byte[] frames = new byte[]{6, 7, 7, 6, 7, 7, 6, 6, 6, 7};
            byte[] offsetsX0 = new byte[]{0, -2, -2, 0, -2, -2, 0, 0, -2, -2};
            byte[] offsetsX1 = new byte[]{-13, -4, -4, -13, -4, -4, -13, -13, -4, -4};
            byte index = (byte)actor.step;
            actor.frame = frames[index];
            if (actor.facing == 0) {
                actor.drawX = (short)(actor.posX + offsetsX0[index]);
            } else {
                actor.drawX = (short)(actor.posX + offsetsX1[index]);
            }
            actor.drawY = (short)(actor.posY + 4);
            if (actor.frame == 6) {
                actor.gameCanvas.arena.spawnShot((short)(actor.drawX + (actor.facing > 0 ? -9 : 56)), (short)(actor.drawY - 44), (short)actor.facing, actor.damage);
            }
            actor.step++;
            if (actor.step == 10) {
                for (int i = 0; i < 5; i++) {
                    actor.hitFlags[i] = 1;
                }
                actor.setState((byte)1);
            }
            break;
        }
        case 5: {
            actor.frame = 8;
            actor.drawX = (short)actor.posX;
            actor.drawY = (short)(actor.posY + 4);
            if (actor.step == 1) {
                EffectManager.addShortEffect((short)(actor.drawX + (actor.facing > 0 ? -9 : -4)), (short)(actor.drawY - 13), (short)0, (short)0, (short)(actor.posY - 1));
            }
            if (Math.abs(actor.gameCanvas.state.player.posY - actor.posY) < 20 && Collision.overlaps(actor.gameCanvas.state.player.posX, actor.gameCanvas.state.player.posY, actor.gameCanvas.state.player.width, actor.gameCanvas.state.player.height, actor.posX - 35, actor.posY + 15, 120, 40)) {
                if (actor.step == 0) {
                    actor.gameCanvas.state.player.posX += actor.facing == 1 ? -10 : 10;
                }
                if (actor.gameCanvas.state.player.state != 9) {
                    actor.gameCanvas.state.player.setState((byte)9);
                }
            }
            actor.step++;
            if (actor.step > 5) {
                for (int i = 0; i < 5; i++) {
                    actor.hitFlags[i] = 1;
                }
                actor.setState((byte)6);
            }
            break;
        }
        case 6: {
            byte[] frames = new byte[]{2, 3, 4, 5, 6, 7, 2, 6, 7, 2, 6, 7, 2, 6, 7, 2, 6, 7};
            byte[] offsetsX0 = new byte[]{0, 2, -1, 2, 0, -2, 0, 0, -2, 0, 0, -2, 0, 0, -2, 0, 0, -2};
            byte[] offsetsX1 = new byte[]{0, 2, 1, 2, -13, -4, 0, -13, -4, 0, -13, -4, 0, -13, -4, 0, -13, -4};
            byte[] offsetsY = new byte[]{4, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
            actor.frame = frames[actor.step];
            if (actor.step < 4) {
                if (actor.step == 0) {
                    actor.maxHp = (short)((Collision.cameraX + 240 - actor.posX - actor.width) / 4);
                    actor.mp = (short)((Collision.cameraY + actor.gameCanvas.sound.volume[2] - actor.posY) / 4);
                }
                actor.facing = 0;
                actor.active = false;
                actor.posX += actor.maxHp;
                actor.posY += actor.mp;
            } else if (actor.step == 4) {
                actor.facing = 1;
                actor.active = true;
            } else if (actor.step == 6 || actor.step == 9 || actor.step == 12 || actor.step == 15) {
                actor.posY += 20;
            }
            if (actor.facing == 0) {
                actor.drawX = (short)(actor.posX + offsetsX0[actor.step]);
            } else {
                actor.drawX = (short)(actor.posX + offsetsX1[actor.step]);
            }
            actor.drawY = (short)(actor.posY + offsetsY[actor.step]);
            if (actor.frame == 6) {
                actor.gameCanvas.arena.spawnShot((short)(actor.drawX + (actor.facing > 0 ? -9 : 56)), (short)(actor.drawY - 44), (short)actor.facing, actor.damage);
            }
            actor.step++;
            if (actor.step >= 18) {
                for (int i = 0; i < 5; i++) {
                    actor.hitFlags[i] = 1;
                }
                actor.setState((byte)1);
            }
            break;
        }
        case 8: {
            byte[] offsetsY = new byte[]{-30, -60, -70, -60, -20, 3, -10, 3, 1, 3};
            actor.frame = (byte)(actor.step != 5 && actor.step < 8 ? 10 : 11);
            if (actor.facing == 0) {
                if (actor.step < 10) {
                    actor.move(-5, 0);
                }
                actor.drawX = (short)(actor.posX - 5);
            } else {
                if (actor.step < 10) {
                    actor.move(5, 0);
                }
                actor.drawX = (short)actor.posX;
            }
            actor.drawY = actor.step < 10 ? (short)(actor.posY + offsetsY[actor.step]) : (short)(actor.posY + offsetsY[9]);
            if (actor.step > 9) {
                actor.hitFlags[0] = 0;
            }
            actor.step++;
            if (actor.step >= 20) {
                for (int i = 0; i < 5; i++) {
                    actor.hitFlags[i] = 1;
                }
                actor.setState((byte)5);
            }
            break;
        }
        case 9: {
            byte[] jitter = new byte[]{1, -1, 1, -1};
            actor.frame = 8;
            if (actor.facing == 0) {
                if (actor.step == 0) {
                    actor.move(-1, 0);
                }
                actor.drawX = (short)(actor.posX - 9 + jitter[actor.step % 4]);
            } else {
                if (actor.step == 0) {
                    actor.move(1, 0);
                }
                actor.drawX = (short)(actor.posX + 1 + jitter[actor.step % 4]);
            }
            actor.drawY = (short)(actor.posY + 4);
            if (actor.step < 3) {
                byte[] slashX0 = new byte[]{30, 30, 32};
                byte[] slashX1 = new byte[]{-2, -3, 6};
                byte[] slashY = new byte[]{-46, -46, -32};
                actor.gameCanvas.arena.spawnSlash((byte)actor.step, (short)(actor.drawX + (actor.facing > 0 ? slashX1[actor.step] : slashX0[actor.step])), (short)(actor.drawY + slashY[actor.step]), (byte)actor.facing, (short)(actor.posY + 1));
            }
            actor.step++;
            if (actor.step == 4) {
                for (int i = 0; i < 5; i++) {
                    actor.hitFlags[i] = 1;
                }
                actor.setState((byte)1);
            }
            break;
        }
        case 11: {
            byte[] frames = new byte[]{8, 9, 10, 11};
            byte[] offsetsX0 = new byte[]{-27, -49, -69, -71};
            byte[] offsetsX1 = new byte[]{18, 38, 59, 59};
            byte[] offsetsY = new byte[]{5, 5, 5, 7};
            byte index = actor.step < 4 ? (byte)actor.step : 3;
            actor.frame = frames[index];
            if (actor.facing == 0) {
                if (actor.step < 4) {
                    actor.move(-13, 0);
                }
                actor.drawX = (short)(actor.posX + offsetsX0[index] + (index + 1) * 13);
            } else {
                if (actor.step < 4) {
                    actor.move(13, 0);
                }
                actor.drawX = (short)(actor.posX + offsetsX1[index] - (index + 1) * 13);
            }
            actor.drawY = (short)(actor.posY + offsetsY[index]);
            actor.step++;
            if (actor.step == 8) {
                for (int i = 0; i < 5; i++) {
                    actor.hitFlags[i] = 1;
                }
                actor.setState((byte)5);
            }
            break;
        }
        case 13: {
            byte[] frames = new byte[]{8, 9, 10, 11};
            byte[] offsetsX0 = new byte[]{-27, -49, -69, -71};
            byte[] offsetsX1 = new byte[]{18, 38, 59, 59};
            byte[] offsetsY = new byte[]{5, 5, 5, 7};
            byte index = actor.step < 4 ? (byte)actor.step : 3;
            actor.frame = frames[index];
            if (actor.facing == 0) {
                if (actor.step < 4) {
                    actor.move(-13, 0);
                }
                actor.drawX = (short)(actor.posX + offsetsX0[index] + (index + 1) * 13);
            } else {
                if (actor.step < 4) {
                    actor.move(13, 0);
                }
                actor.drawX = (short)(actor.posX + offsetsX1[index] - (index + 1) * 13);
            }
            actor.drawY = (short)(actor.posY + offsetsY[index]);
            if (actor.step == 6 || actor.step == 8) {
                actor.frame = -1;
            }
            actor.step++;
            if (actor.step > 10) {
                actor.setState((byte)0);
            }
            if (actor.frame >= 8 && actor.frame <= 11) {
                if (actor.state != 0) {
                    byte[] slashX0 = new byte[]{30, 8, 8, -8};
                    byte[] slashX1 = new byte[]{-2, 21, 31, 35};
                    byte[] slashY = new byte[]{-46, -38, -15, 0};
                    byte slash = (byte)(actor.frame - 8);
                    actor.gameCanvas.arena.spawnSlash(slash, (short)(actor.drawX + (actor.facing > 0 ? slashX1[slash] : slashX0[slash])), (short)(actor.drawY + slashY[slash]), (byte)actor.facing, (short)(actor.posY + 1));
                }
            }
            break;
        }
        }
        break;
    }
    case 2: {
        paintState(g);
        break;
    }
    case 3: {
        drawStateFrame(g);
        break;
    }
    case 4: {
        updatePatternAlpha();
        break;
    }
    case 5: {
        updatePatternBeta();
        break;
    }
    case 6: {
        stepStateOne();
        break;
    }
    case 7: {
        stepStateTwo();
        break;
    }
    case 8: {
        stepStateThree();
        break;
    }
    case 9: {
        this.drawX = (short)(this.posX - 4);
        this.drawY = (short)(posY + 4);
        break;
    }
    case 10: {
        if (gameCanvas.state.player.posX > this.posX - 30 && gameCanvas.state.player.posX < this.posX + 42) {
            gameCanvas.state.pendingInput = 2;
            if (GameCanvas.tick % 2 == 0) {
                Collision.drawImage(82, this.posX, posY - 50, 0, 0, 42, 23, 36, (byte)0, 1000);
                Collision.drawImage(83, this.posX + 16, posY - 14 - 50 + 3, 38, 0, 10, 7, 36, (byte)0, 1000);
            } else {
                Collision.drawImage(82, this.posX, posY - 50, 0, 23, 42, 26, 36, (byte)0, 1000);
                Collision.drawImage(83, this.posX + 16, posY - 14 - 50, 38, 0, 10, 7, 36, (byte)0, 1000);
            }
        }
        break;
    }
    case 11: {
        if (gameCanvas.state.player.posX > this.posX - 10 && gameCanvas.state.player.posX < this.posX + 106) {
            gameCanvas.state.pendingInput = 1;
            if (GameCanvas.tick % 2 == 0) {
                Collision.drawImage(82, this.posX + 32, posY - 50, 0, 0, 42, 23, 36, (byte)0, 1000);
                Collision.drawImage(83, this.posX + 48, posY - 14 - 50 + 3, 38, 0, 10, 7, 36, (byte)0, 1000);
            } else {
                Collision.drawImage(82, this.posX + 32, posY - 50, 0, 23, 42, 26, 36, (byte)0, 1000);
                Collision.drawImage(83, this.posX + 48, posY - 14 - 50, 38, 0, 10, 7, 36, (byte)0, 1000);
            }
        }
        break;
    }
    case 12: {
        if (gameCanvas.state.player.posX > this.posX - 10 && gameCanvas.state.player.posX < this.posX + 84) {
            gameCanvas.state.pendingInput = 3;
            if (GameCanvas.tick % 2 == 0) {
                Collision.drawImage(82, this.posX + 21, posY - 50, 0, 0, 42, 23, 36, (byte)0, 1000);
                Collision.drawImage(83, this.posX + 37, posY - 14 - 50 + 3, 38, 0, 10, 7, 36, (byte)0, 1000);
            } else {
                Collision.drawImage(82, this.posX + 21, posY - 50, 0, 23, 42, 26, 36, (byte)0, 1000);
                Collision.drawImage(83, this.posX + 37, posY - 14 - 50, 38, 0, 10, 7, 36, (byte)0, 1000);
            }
        }
        break;
    }
    case 13: {
        if (Math.abs(gameCanvas.state.player.posY - posY) < 40 && Math.abs(gameCanvas.state.player.posX - this.posX) < 80 && state == 1) {
            this.step = 0;
            this.state = 3;
        }
        switch (this.state) {
        case 1:
            this.frame = -1;
            break;
        case 2:
            this.frame = -1;
            this.step++;
            if (this.step >= this.blockTimer) {
                this.step = 0;
                this.state = 1;
            }
            break;
        case 3: {
            byte[] frames = new byte[]{0, 1, 2, 3, -1, 0, 1, 2, 3, -1, 4, 5, 6, 7, 8, -1};
            byte[] offsetsX = new byte[]{-8, -12, -14, -16, 0, -8, -12, -14, -16, 0, -8, -12, -16, -14, -2, 0};
            byte[] offsetsY = new byte[]{-6, -7, -7, -8, 0, -6, -7, -7, -8, 0, -8, -22, -22, -38, -8, 0};
            this.frame = frames[this.step];
            this.drawX = (short)(this.posX + offsetsX[this.step]);
            this.drawY = (short)(posY + offsetsY[this.step]);
            if (this.step == 13 && Math.abs(gameCanvas.state.player.posY - posY) < 15 && Math.abs(gameCanvas.state.player.posX - this.posX) < 50) {
                if (gameCanvas.state.inBattle) {
                    counter -= 50;
                    if (counter <= 0) {
                        counter = 0;
                        this.setState((byte)14);
                    }
                } else {
                    gameCanvas.state.player.health -= (gameCanvas.state.player.aimIndex * 10) / 100;
                    if (gameCanvas.state.player.health <= 0 && gameCanvas.state.charge == 0 && gameCanvas.popupTimer == 0) {
                        this.setState((byte)13);
                        gameCanvas.popupTimer = 1;
                    }
                }
                this.playEffect();
            }
            this.step++;
            if (this.step >= 16) {
                this.step = 0;
                this.state = 2;
                this.blockTimer = 3 + Collision.random(10);
                break;
            }
            break;
        }
        }
        break;
    }
    case 14: {
        if (Math.abs(gameCanvas.state.player.posX - this.posX) < 120 && state == 1) {
            this.step = 0;
            this.state = 3;
        }
        switch (this.state) {
        case 1:
            for (byte idx = 0; idx < gameCanvas.state.enemies.length; idx++) {
                if (gameCanvas.state.enemies[idx].posX == this.posX && gameCanvas.state.enemies[idx].posY != posY && gameCanvas.state.enemies[idx].kind2 == 14) {
                    this.frame = idx;
                    this.height = gameCanvas.state.enemies[idx].posY - posY - 7;
                    gameCanvas.state.enemies[idx].state = 1;
                    gameCanvas.state.enemies[idx].step = this.step;
                    break;
                }
            }
            break;
        case 2:
            for (byte idx = 0; idx < gameCanvas.state.enemies.length; idx++) {
                if (gameCanvas.state.enemies[idx].posX == this.posX && gameCanvas.state.enemies[idx].posY != posY && gameCanvas.state.enemies[idx].kind2 == 14) {
                    this.frame = idx;
                    gameCanvas.state.enemies[idx].state = 2;
                    gameCanvas.state.enemies[idx].step = this.step;
                    break;
                }
            }
            this.step++;
            if (this.step >= this.blockTimer) {
                this.step = 0;
                this.state = 1;
            }
            break;
        case 3:
            for (byte idx = 0; idx < gameCanvas.state.enemies.length; idx++) {
                if (gameCanvas.state.enemies[idx].posX == this.posX && gameCanvas.state.enemies[idx].posY != posY && gameCanvas.state.enemies[idx].kind2 == 14) {
                    this.frame = idx;
                    gameCanvas.state.enemies[idx].state = 3;
                    gameCanvas.state.enemies[idx].step = this.step;
                    this.height = gameCanvas.state.enemies[idx].posY - posY - 7;
                    break;
                }
            }
            if (this.step > 5 && gameCanvas.state.player.posY > posY && gameCanvas.state.player.posY < gameCanvas.state.enemies[this.frame].posY && gameCanvas.state.player.posX > this.posX - gameCanvas.state.player.width && gameCanvas.state.player.posX < this.posX + 10) {
                if (gameCanvas.state.inBattle) {
                    counter -= 20;
                    if (counter <= 0) {
                        counter = 0;
                        this.setState((byte)14);
                    }
                } else {
                    gameCanvas.state.player.health -= (gameCanvas.state.player.aimIndex << 1) / 100;
                    if (gameCanvas.state.player.health <= 0 && gameCanvas.state.charge == 0 && gameCanvas.popupTimer == 0) {
                        this.setState((byte)13);
                        gameCanvas.popupTimer = 1;
                    }
                }
                this.playEffect();
            }
            this.step++;
            if (this.step >= 18) {
                this.step = 0;
                this.state = 2;
                this.blockTimer = 3 + Collision.random(10);
            }
            break;
        }
        break;
    }
    default:
        break;
    }
    if (this.kind2 != 0 && this.kind2 < 9 && this.state == 8) {
        if (gameCanvas.state.player.coords[4] == 2) {
            this.drawY -= GameCanvas.tick % 2 << 1;
        }
    }
}
private short maxHp;
private short mp;
private byte[] hitFlags = new byte[5];
private GameCanvas gameCanvas;
static short counter;
static short[][][] coordsByRole = new short[15][][];
static short[][][] framesByRole = new short[15][][];
short kind2; // actor kind
int   posX, posY;
byte width;
int height;
boolean  active;
short drawX;
short drawY;
int facing;
short state;     // gameplay state
byte  frame;
short step;
short  health;
short  aimIndex, damage;
short charge;
byte variant;
int param;
private int blockTimer;
short targetX;
short targetY;
private short[] coords = new short[6];
byte[][] effect1Coords;
byte[][] extraCoords;
}
