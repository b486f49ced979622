import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;

public final class Actor {

/** Updates and draws this actor according to its kind and state. */
public final void render(Graphics g) {
    // A hit box lives for one frame. updateEnemies tests an enemy's box right after this call, and
    // the next call clears its width again. A zero width is what disables it, since updateEnemies
    // skips boxes with width 0.
    this.attackBox[2] = 0;
    this.attackBox[4] = 0;
    this.drawX = 0;
    this.drawY = 0;
    // kind picks the behaviour: 0 is the player, 1 to 8 have their own update code, and 9 to 14
    // run the simpler cases below.
    switch (this.kind) {
    case 0: {
        if (game.state.onBike) {
            this.drawX = (short)this.posX;
            this.drawY = (short)this.posY;
            // Reaching zero on the shared counter starts the dismount (state 14) once; the state
            // check keeps it from restarting every frame.
            if (counter <= 0 && this.state != 14) {
                this.step = 0;
                this.state = 14;
            }
            switch (this.state) {
            case 2: {
                // move to target
                this.move(this.targetX, this.targetY);
                this.drawX = (short)this.posX;
                this.drawY = (short)this.posY;
                break;
            }
            case 14: {
                switch (this.step) {
                case 0: {
                    this.drawX = (short)(this.posX - 15);
                    this.drawY = (short)this.posY;
                    Collision.drawImage(70, this.posX + 7, this.posY, 0, 0, 17, 29, 36, (byte)0, this.posY + 1);
                    Collision.drawImage(70, this.posX + 24, this.posY, 0, 0, 17, 29, 36, (byte)1, this.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, this.posX + 19, this.posY - row * 29, 32, 0, 5, 29, 36, (byte)0, this.posY + 1);
                        Collision.drawImage(70, this.posX + 24, this.posY - row * 29, 32, 0, 5, 29, 36, (byte)1, this.posY + 1);
                    }
                    break;
                }
                case 1: {
                    this.drawX = (short)(this.posX - 15);
                    this.drawY = (short)this.posY;
                    Collision.drawImage(70, this.posX + 2, this.posY, 0, 0, 22, 29, 36, (byte)0, this.posY + 1);
                    Collision.drawImage(70, this.posX + 24, this.posY, 0, 0, 22, 29, 36, (byte)1, this.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, this.posX + 14, this.posY - row * 29, 32, 0, 10, 29, 36, (byte)0, this.posY + 1);
                        Collision.drawImage(70, this.posX + 24, this.posY - row * 29, 32, 0, 10, 29, 36, (byte)1, this.posY + 1);
                    }
                    break;
                }
                case 2: {
                    this.drawX = (short)(this.posX - 15);
                    this.drawY = (short)this.posY;
                    Collision.drawImage(70, this.posX - 8, this.posY, 0, 0, 32, 29, 36, (byte)0, this.posY + 1);
                    Collision.drawImage(70, this.posX + 24, this.posY, 0, 0, 32, 29, 36, (byte)1, this.posY + 1);
                    Collision.drawRect((byte)1, this.posX + 20, this.posY - 29, 8, 232, true, 36, 15790320, this.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, this.posX + 4, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, this.posY + 1);
                        Collision.drawImage(70, this.posX + 27, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, this.posY + 1);
                    }
                    break;
                }
                case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: {
                    this.drawX = (short)(this.posX - 15);
                    // Steps 3 to 10 raise the bike's draw position 29 px per step: step 3 draws at
                    // posY and step 10 at posY - 203.
                    this.drawY = (short)(this.posY - 29 * (this.step - 3));
                    Collision.drawImage(70, this.posX - 8, this.posY, 0, 0, 32, 29, 36, (byte)0, this.posY + 1);
                    Collision.drawImage(70, this.posX + 24, this.posY, 0, 0, 32, 29, 36, (byte)1, this.posY + 1);
                    Collision.drawRect((byte)1, this.posX + 20, this.posY - 29, 8, 232, true, 36, 15790320, this.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, this.posX + 4, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, this.posY + 1);
                        Collision.drawImage(70, this.posX + 27, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, this.posY + 1);
                    }
                    break;
                }
                case 11: {
                    Collision.drawImage(70, this.posX - 8, this.posY, 0, 0, 32, 29, 36, (byte)0, this.posY + 1);
                    Collision.drawImage(70, this.posX + 24, this.posY, 0, 0, 32, 29, 36, (byte)1, this.posY + 1);
                    Collision.drawRect((byte)1, this.posX + 20, this.posY - 29, 8, 232, true, 36, 15790320, this.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, this.posX + 4, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, this.posY + 1);
                        Collision.drawImage(70, this.posX + 27, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, this.posY + 1);
                    }
                    break;
                }
                case 12: {
                    this.drawX = (short)this.posX;
                    this.drawY = (short)this.posY;
                    drawMarker(this.posX, this.posY, this.facing, this.posY - 1);
                    // Steps 12 and 13 draw the rider on foot here. draw skips the bike from step
                    // 12 on.
                    Collision.drawAnimation(g, (short)64, framesByRole[0], coordsByRole[0], this.drawX, this.drawY, 0, this.facing, this.posY);
                    switch (BattleScene.weaponIndex) {
                    case 0:
                        this.drawEarthSword(g, this.drawX, this.drawY, (short)0, this.facing, (short)this.posY);
                        break;
                    case 1:
                        this.drawWaterSword(g, this.drawX, this.drawY, 0, this.facing, (short)this.posY);
                        break;
                    case 2:
                        this.drawLightSword(g, this.drawX, this.drawY, (short)0, this.facing, (short)this.posY);
                        break;
                    case 3:
                        this.drawFireSword(g, this.drawX, this.drawY, (short)0, this.facing, (short)this.posY);
                        break;
                    }
                    Collision.drawImage(70, this.posX - 8, this.posY, 0, 0, 32, 29, 36, (byte)0, this.posY + 1);
                    Collision.drawImage(70, this.posX + 24, this.posY, 0, 0, 32, 29, 36, (byte)1, this.posY + 1);
                    Collision.drawRect((byte)1, this.posX + 20, this.posY - 29, 8, 232, true, 36, 15790320, this.posY + 1);
                    for (int row = 1; row < 8; row++) {
                        Collision.drawImage(70, this.posX + 4, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)0, this.posY + 1);
                        Collision.drawImage(70, this.posX + 27, this.posY - row * 29, 32, 0, 17, 29, 36, (byte)1, this.posY + 1);
                    }
                    break;
                }
                case 13: {
                    this.drawX = (short)this.posX;
                    this.drawY = (short)this.posY;
                    drawMarker(this.posX, this.posY, this.facing, this.posY - 1);
                    Collision.drawAnimation(g, (short)64, framesByRole[0], coordsByRole[0], this.drawX, this.drawY, 0, this.facing, this.posY);
                    switch (BattleScene.weaponIndex) {
                    case 0:
                        this.drawEarthSword(g, this.drawX, this.drawY, (short)0, this.facing, (short)this.posY);
                        break;
                    case 1:
                        this.drawWaterSword(g, this.drawX, this.drawY, 0, this.facing, (short)this.posY);
                        break;
                    case 2:
                        this.drawLightSword(g, this.drawX, this.drawY, (short)0, this.facing, (short)this.posY);
                        break;
                    case 3:
                        this.drawFireSword(g, this.drawX, this.drawY, (short)0, this.facing, (short)this.posY);
                        break;
                    }
                    // onBike must be cleared before the setState below. Otherwise setState would
                    // keep step at 13 instead of restarting it for the walk cycle.
                    this.game.state.onBike = false;
                    this.setState((byte)1);
                    this.game.effects.startShake(3, 4);
                    // 48 restores kind 0's width from initAt; riding used 86.
                    this.game.state.player.width = 48;
                    break;
                }
                }
                break;
            }
            }
            this.step++;
            if (this.step >= 20) {
                this.step = 0;
            }
            // The effect is added twice per 20-step cycle, at steps 0 and 6. It needs screen 26
            // with input unlocked, never appears during the dismount, and is left out in the
            // listed stage 0 story ranges.
            if (!(this.game.state.stageId == 0 && this.game.state.storyStep >= 51 && this.game.state.dialogOpen
                    || this.state == 14
                    || this.game.state.stageId == 0 && this.game.state.storyStep >= 66 || (GameCanvas.screenId != 26 || this.game.state.inputLocked)
                    || this.step % 20 != 0 && this.step % 20 != 6)) {
                // The effect's x lands 10 px left of posX when facing left and 76 px right of it
                // when facing right.
                EffectManager.addEffect((short)6, (short)(this.posX + (this.facing == 1 ? -10 : 76)), (short)(this.posY - 32), (short)0, (short)(this.facing == 1 ? 1 : 0), (short)(PayPointMenu.ready ? 3000 : 1000));
            }
            return;
        }
        animate(g);
        break;
    }
    case 1: {
        switch (this.state) {
        case WAIT: {
            byte[] offsetsX0 = new byte[]{0, 1};
            byte[] offsetsX1 = new byte[]{0, 1};
            byte[] offsetsY = new byte[]{3, 3};
            if (GameCanvas.tick % 2 == 0) {
                this.step++;
                this.step %= 2;
            }
            this.frame = (byte)this.step;
            if (this.facing == 0) {
                this.drawX = (short)(this.posX + offsetsX0[this.step]);
            } else {
                this.drawX = (short)(this.posX + offsetsX1[this.step]);
            }
            this.drawY = (short)(this.posY + offsetsY[this.step]);
            for (int i = 0; i < 5; i++) {
                this.hitFlags[i] = 1;
            }
            break;
        }
        case MOVE: {
            byte[] frames = {2, 3, 4, 5};
            byte[] offsetsX0 = {0, 2, -1, 2};
            byte[] offsetsX1 = {0, 2, 1, 2};
            byte[] offsetsY = {4, 5, 5, 5};
            this.move(this.targetX, this.targetY);
            this.frame = frames[this.step];
            if (this.facing == 0) {
                this.drawX = (short)(this.posX + offsetsX0[this.step]);
            } else {
                this.drawX = (short)(this.posX + offsetsX1[this.step]);
            }
            this.drawY = (short)(this.posY + offsetsY[this.step]);
            this.step++;
            this.step %= 4;
            for (int i = 0; i < 5; i++) {
                this.hitFlags[i] = 1;
            }
            break;
        }
        case ATTACK_A1: {
            byte[] frames = new byte[]{6, 7, 7, 6, 7, 7, 6, 6, 6, 7};
            byte[] offsetsX0 = new byte[]{0, -2, -2, 0, -2, -2, 0, 0, -2, -2};
            byte[] offsetsX1 = new byte[]{-13, -4, -4, -13, -4, -4, -13, -13, -4, -4};
            byte index = (byte)this.step;
            this.frame = frames[index];
            if (this.facing == 0) {
                this.drawX = (short)(this.posX + offsetsX0[index]);
            } else {
                this.drawX = (short)(this.posX + offsetsX1[index]);
            }
            this.drawY = (short)(this.posY + 4);
            if (this.frame == 6) {
                // A puff is fired on every frame-6 step: steps 0, 3, 6, 7 and 8.
                this.game.effects.addPuff((short)(this.drawX + (this.facing > 0 ? -9 : 56)), (short)(this.drawY - 44), (short)this.facing, this.damage);
            }
            this.step++;
            if (this.step == 10) {
                for (int i = 0; i < 5; i++) {
                    this.hitFlags[i] = 1;
                }
                this.setState(WAIT);
            }
            break;
        }
        case 5: {
            this.frame = 8;
            this.drawX = (short)this.posX;
            this.drawY = (short)(this.posY + 4);
            if (this.step == 1) {
                EffectManager.addShortEffect((short)(this.drawX + (this.facing > 0 ? -9 : -4)), (short)(this.drawY - 13), (short)0, (short)0, (short)(this.posY - 1));
            }
            // Landing shoves a player inside the 120 x 40 box on the same row (within 20 px) 10 px
            // away once, and staggers them.
            if (Math.abs(this.game.state.player.posY - this.posY) < 20 && Collision.overlaps(this.game.state.player.posX, this.game.state.player.posY, this.game.state.player.width, this.game.state.player.height, this.posX - 35, this.posY + 15, 120, 40)) {
                if (this.step == 0) {
                    this.game.state.player.posX += this.facing == 1 ? -10 : 10;
                }
                if (this.game.state.player.state != 9) {
                    this.game.state.player.setState((byte)9);
                }
            }
            this.step++;
            if (this.step > 5) {
                for (int i = 0; i < 5; i++) {
                    this.hitFlags[i] = 1;
                }
                this.setState((byte)6);
            }
            break;
        }
        case 6: {
            byte[] frames = new byte[]{2, 3, 4, 5, 6, 7, 2, 6, 7, 2, 6, 7, 2, 6, 7, 2, 6, 7};
            byte[] offsetsX0 = new byte[]{0, 2, -1, 2, 0, -2, 0, 0, -2, 0, 0, -2, 0, 0, -2, 0, 0, -2};
            byte[] offsetsX1 = new byte[]{0, 2, 1, 2, -13, -4, 0, -13, -4, 0, -13, -4, 0, -13, -4, 0, -13, -4};
            byte[] offsetsY = new byte[]{4, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
            this.frame = frames[this.step];
            if (this.step < 4) {
                if (this.step == 0) {
                    // The jump to the right edge of the 240 px view and the top bound is spread
                    // over four steps. With posX 100, width 45 and camera 0 that is 23 px per
                    // step, ending 3 px short because of integer division.
                    this.jumpStepX = (short)((Collision.cameraX + 240 - this.posX - this.width) / 4);
                    this.jumpStepY = (short)((Collision.cameraY + this.game.map.bounds[2] - this.posY) / 4);
                }
                this.facing = 0;
                this.facingLeft = false;
                this.posX += this.jumpStepX;
                this.posY += this.jumpStepY;
            } else if (this.step == 4) {
                this.facing = 1;
                this.facingLeft = true;
            } else if (this.step == 6 || this.step == 9 || this.step == 12 || this.step == 15) {
                this.posY += 20;
            }
            if (this.facing == 0) {
                this.drawX = (short)(this.posX + offsetsX0[this.step]);
            } else {
                this.drawX = (short)(this.posX + offsetsX1[this.step]);
            }
            this.drawY = (short)(this.posY + offsetsY[this.step]);
            if (this.frame == 6) {
                this.game.effects.addPuff((short)(this.drawX + (this.facing > 0 ? -9 : 56)), (short)(this.drawY - 44), (short)this.facing, this.damage);
            }
            this.step++;
            if (this.step >= 18) {
                for (int i = 0; i < 5; i++) {
                    this.hitFlags[i] = 1;
                }
                this.setState(WAIT);
            }
            break;
        }
        case 8: {
            byte[] offsetsY = new byte[]{-30, -60, -70, -60, -20, 3, -10, 3, 1, 3};
            this.frame = (byte)(this.step != 5 && this.step < 8 ? 10 : 11);
            if (this.facing == 0) {
                if (this.step < 10) {
                    this.move(-5, 0);
                }
                this.drawX = (short)(this.posX - 5);
            } else {
                if (this.step < 10) {
                    this.move(5, 0);
                }
                this.drawX = (short)this.posX;
            }
            // Steps past 9 hold the last offset.
            this.drawY = this.step < 10 ? (short)(this.posY + offsetsY[this.step]) : (short)(this.posY + offsetsY[9]);
            // From step 10, phase 0 hits no longer land while the actor lies down.
            if (this.step > 9) {
                this.hitFlags[0] = 0;
            }
            this.step++;
            if (this.step >= 20) {
                for (int i = 0; i < 5; i++) {
                    this.hitFlags[i] = 1;
                }
                this.setState((byte)5);
            }
            break;
        }
        case 9: {
            byte[] jitter = new byte[]{1, -1, 1, -1};
            this.frame = 8;
            if (this.facing == 0) {
                if (this.step == 0) {
                    this.move(-1, 0);
                }
                this.drawX = (short)(this.posX - 9 + jitter[this.step % 4]);
            } else {
                if (this.step == 0) {
                    this.move(1, 0);
                }
                this.drawX = (short)(this.posX + 1 + jitter[this.step % 4]);
            }
            this.drawY = (short)(this.posY + 4);
            if (this.step < 3) {
                byte[] slashX0 = new byte[]{30, 30, 32};
                byte[] slashX1 = new byte[]{-2, -3, 6};
                byte[] slashY = new byte[]{-46, -46, -32};
                this.game.effects.addHit((byte)this.step, (short)(this.drawX + (this.facing > 0 ? slashX1[this.step] : slashX0[this.step])), (short)(this.drawY + slashY[this.step]), (byte)this.facing, (short)(this.posY + 1));
            }
            this.step++;
            if (this.step == 4) {
                for (int i = 0; i < 5; i++) {
                    this.hitFlags[i] = 1;
                }
                this.setState(WAIT);
            }
            break;
        }
        case 11: {
            byte[] frames = new byte[]{8, 9, 10, 11};
            byte[] offsetsX0 = new byte[]{-27, -49, -69, -71};
            byte[] offsetsX1 = new byte[]{18, 38, 59, 59};
            byte[] offsetsY = new byte[]{5, 5, 5, 7};
            byte index = this.step < 4 ? (byte)this.step : 3;
            this.frame = frames[index];
            if (this.facing == 0) {
                if (this.step < 4) {
                    this.move(-13, 0);
                }
                // The body slides 13 px per step for 4 steps. Adding (index + 1) * 13 back makes
                // the sprite follow offsetsX0 measured from the starting x: -27, -49, -69, -71.
                this.drawX = (short)(this.posX + offsetsX0[index] + (index + 1) * 13);
            } else {
                if (this.step < 4) {
                    this.move(13, 0);
                }
                this.drawX = (short)(this.posX + offsetsX1[index] - (index + 1) * 13);
            }
            this.drawY = (short)(this.posY + offsetsY[index]);
            this.step++;
            if (this.step == 8) {
                for (int i = 0; i < 5; i++) {
                    this.hitFlags[i] = 1;
                }
                this.setState((byte)5);
            }
            break;
        }
        case 13: {
            byte[] frames = new byte[]{8, 9, 10, 11};
            byte[] offsetsX0 = new byte[]{-27, -49, -69, -71};
            byte[] offsetsX1 = new byte[]{18, 38, 59, 59};
            byte[] offsetsY = new byte[]{5, 5, 5, 7};
            byte index = this.step < 4 ? (byte)this.step : 3;
            this.frame = frames[index];
            if (this.facing == 0) {
                if (this.step < 4) {
                    this.move(-13, 0);
                }
                this.drawX = (short)(this.posX + offsetsX0[index] + (index + 1) * 13);
            } else {
                if (this.step < 4) {
                    this.move(13, 0);
                }
                this.drawX = (short)(this.posX + offsetsX1[index] - (index + 1) * 13);
            }
            this.drawY = (short)(this.posY + offsetsY[index]);
            if (this.step == 6 || this.step == 8) {
                // Steps 6 and 8 blink the body off.
                this.frame = -1;
            }
            this.step++;
            if (this.step > 10) {
                this.setState((byte)0);
            }
            if (this.frame >= 8 && this.frame <= 11) {
                // setState(0) on the last step has already made state 0, so that step spawns no
                // effect.
                if (this.state != 0) {
                    byte[] slashX0 = new byte[]{30, 8, 8, -8};
                    byte[] slashX1 = new byte[]{-2, 21, 31, 35};
                    byte[] slashY = new byte[]{-46, -38, -15, 0};
                    byte slash = (byte)(this.frame - 8);
                    this.game.effects.addHit(slash, (short)(this.drawX + (this.facing > 0 ? slashX1[slash] : slashX0[slash])), (short)(this.drawY + slashY[slash]), (byte)this.facing, (short)(this.posY + 1));
                }
            }
            break;
        }
        }
        break;
    }
    case 2: {
        updateCattle(g);
        break;
    }
    case 3: {
        updateDarkWarrior(g);
        break;
    }
    case 4: {
        updateNinjaA();
        break;
    }
    case 5: {
        updateNinjaB();
        break;
    }
    case 6: {
        updateBoltDog();
        break;
    }
    case 7: {
        updateBigBoltDog();
        break;
    }
    case 8: {
        updateBoss();
        break;
    }
    case 9: {
        this.drawX = (short)(this.posX - 4);
        this.drawY = (short)(posY + 4);
        break;
    }
    case 10: {
        // While the player stands in range, this sets the input to offer and bobs the prompt 3 px,
        // switching image rows on alternate ticks.
        if (game.state.player.posX > this.posX - 30 && game.state.player.posX < this.posX + 42) {
            game.state.pendingInput = 2;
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
        if (game.state.player.posX > this.posX - 10 && game.state.player.posX < this.posX + 106) {
            game.state.pendingInput = 1;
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
        if (game.state.player.posX > this.posX - 10 && game.state.player.posX < this.posX + 84) {
            game.state.pendingInput = 3;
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
        // The trap wakes when the player is within 80 px horizontally and 40 px in depth. State is
        // written directly here, so step is reset by hand.
        if (Math.abs(game.state.player.posY - posY) < 40 && Math.abs(game.state.player.posX - this.posX) < 80 && state == 1) {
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
            if (this.step >= this.thinkDelay) {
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
            // Only step 13 can hurt, and only within 50 px horizontally and 15 px in depth.
            if (this.step == 13 && Math.abs(game.state.player.posY - posY) < 15 && Math.abs(game.state.player.posX - this.posX) < 50) {
                if (game.state.onBike) {
                    counter -= 50;
                    if (counter <= 0) {
                        counter = 0;
                        this.setState((byte)14);
                    }
                } else {
                    // 10 % of max health per hit: 38 of 385.
                    game.state.player.health -= (game.state.player.maxHealth * 10) / 100;
                    if (game.state.player.health <= 0 && game.state.energyLeft == 0 && game.popupTimer == 0) {
                        this.setState((byte)13);
                        game.popupTimer = 1;
                    }
                }
                this.playEffect();
            }
            this.step++;
            if (this.step >= 16) {
                this.step = 0;
                this.state = 2;
                // The trap rests for 3 + random(10) calls before it can trigger again.
                this.thinkDelay = 3 + Collision.random(10);
                break;
            }
            break;
        }
        }
        break;
    }
    case 14: {
        // Kind 14 triggers on horizontal distance alone.
        if (Math.abs(game.state.player.posX - this.posX) < 120 && state == 1) {
            this.step = 0;
            this.state = 3;
        }
        switch (this.state) {
        case 1:
            for (byte idx = 0; idx < game.state.enemies.length; idx++) {
                // The partner is the other kind 14 at the same x. Its index is stored in frame,
                // and height becomes the gap between the two minus 7, which draw uses as the beam
                // length. The partner copies this emitter's state and step.
                if (game.state.enemies[idx].posX == this.posX && game.state.enemies[idx].posY != posY && game.state.enemies[idx].kind == 14) {
                    this.frame = idx;
                    this.height = game.state.enemies[idx].posY - posY - 7;
                    game.state.enemies[idx].state = 1;
                    game.state.enemies[idx].step = this.step;
                    break;
                }
            }
            break;
        case 2:
            for (byte idx = 0; idx < game.state.enemies.length; idx++) {
                if (game.state.enemies[idx].posX == this.posX && game.state.enemies[idx].posY != posY && game.state.enemies[idx].kind == 14) {
                    this.frame = idx;
                    game.state.enemies[idx].state = 2;
                    game.state.enemies[idx].step = this.step;
                    break;
                }
            }
            this.step++;
            if (this.step >= this.thinkDelay) {
                this.step = 0;
                this.state = 1;
            }
            break;
        case 3:
            for (byte idx = 0; idx < game.state.enemies.length; idx++) {
                if (game.state.enemies[idx].posX == this.posX && game.state.enemies[idx].posY != posY && game.state.enemies[idx].kind == 14) {
                    this.frame = idx;
                    game.state.enemies[idx].state = 3;
                    game.state.enemies[idx].step = this.step;
                    this.height = game.state.enemies[idx].posY - posY - 7;
                    break;
                }
            }
            // From step 6 the beam hurts a player between the two emitters in depth and
            // overlapping the beam's x.
            if (this.step > 5 && game.state.player.posY > posY && game.state.player.posY < game.state.enemies[this.frame].posY && game.state.player.posX > this.posX - game.state.player.width && game.state.player.posX < this.posX + 10) {
                if (game.state.onBike) {
                    counter -= 20;
                    if (counter <= 0) {
                        counter = 0;
                        this.setState((byte)14);
                    }
                } else {
                    // 2 % of max health per frame in the beam: 7 of 385.
                    game.state.player.health -= (game.state.player.maxHealth << 1) / 100;
                    if (game.state.player.health <= 0 && game.state.energyLeft == 0 && game.popupTimer == 0) {
                        this.setState((byte)13);
                        game.popupTimer = 1;
                    }
                }
                this.playEffect();
            }
            this.step++;
            if (this.step >= 18) {
                this.step = 0;
                this.state = 2;
                this.thinkDelay = 3 + Collision.random(10);
            }
            break;
        }
        break;
    }
    default:
        break;
    }
    if (this.kind != 0 && this.kind < 9 && this.state == 8) {
        if (game.state.player.attackBox[4] == 2) {
            // (tick % 2) << 1 makes drawY jump 2 px on odd ticks while the screen-wide attack is
            // live.
            this.drawY -= GameCanvas.tick % 2 << 1;
        }
    }
}
private short jumpStepX;
private short jumpStepY;
/**
 * One flag per player attack phase, indexed by the player's phaseA. 1 lets that phase hit this
 * actor and 0 blocks it. Idle, walk and state-end code sets all five back to 1.
 */
private byte[] hitFlags = new byte[5];
private GameCanvas game;
/**
 * Shared by all actors. While riding, each hit subtracts from it: 10 from an enemy box, 50 from a
 * kind 13 trap and 20 from a kind 14 beam. Reaching 0 starts the dismount.
 */
static short counter;
/**
 * Indexed by role id; kinds 4 and 5 both use slot 4.
 */
static short[][][] coordsByRole = new short[15][][];
static short[][][] framesByRole = new short[15][][];
short kind; // actor kind
int   posX, posY;
byte width;
int height;
boolean  facingLeft;
short drawX;
short drawY;
int facing;
short state;     // gameplay state
byte  frame;
short step;
short  health;
short  maxHealth, damage;
short charge;
byte variant;
int param;
private int thinkDelay;
short targetX;
short targetY;
/**
 * Layout: x, y of the top edge, width, height, the facing given to a hit enemy (2 marks the
 * screen-wide attack), and hit strength. updateEnemies answers strength 1 with a stagger, 2 with a
 * short knock-down and 5 or more with a full knock-down.
 */
private short[] attackBox = new short[6];
byte[][] effect1Coords;
byte[][] extraCoords;
    private final static int SPAWN = 1;
    private final static int TN = 11;
    private byte [][][]weaponCoords = new byte[4][][];
    private byte [][][]weaponFrames = new byte[4][][];
	private byte phaseA, phaseB;
    private static final byte WAIT = 1;
    private static final byte MOVE = 2;
    private static final byte ATTACK_A1 = 3;
    private static final byte ATTACK_A2 = 8;
    private static final byte ATTACK_A3 = 9;
    private static final byte ATTACK_M1 = 11;
    private static final byte ATTACK_M2 = 13;
    private static final byte CALL = 14;
	/**
	 * For enemies this is the point reward passed to advanceHeroTimer on death. For the player it
	 * is the points collected toward the next rank, with prevEnergy as the rank.
	 */
	short defense;
	short prevEnergy;
    /**
     * Added to the weapon's critical bonus and divided by 20 to give the percent chance.
     */
    int critChance;
    private byte mode;
    private byte walkSpeed;
    /**
     * Frames the health bar stays visible; a hit sets it to 5.
     */
    byte healthBarTimer;
    byte motoCoords[][];
    byte motoFrames[][];
    byte extraFrames[][];
    /**
     * Enemy boxes damage the player only while this is 0; animate counts it down.
     */
    byte cooldown;
    // remaining durability per weapon
    static short[] weaponDurability = new short[4];
    /**
     * Per weapon: damage bonus, critical bonus, third value
     */
    static short[][] weaponStats = {{10, 0, 0}
        , {100, 160, 500}
        , {100, 160, 500}
        , {600, 1000, 300}};
    static Actor instance;
    /**
     * Limits weapon wear to one point per frame; once set, later hits skip the wear.
     */
    public static boolean hitThisFrame;
    byte[][] effect1Frames;
    private byte[][] effectFrames;
    private byte[][] effectCoords;
    public byte playerMode;
    private short lastX;
    private short lastY;
    private byte[] bounds = new byte[2];
    private short chargeLevel;
    private byte anim1;
    short rage;
    short maxRage;
    /**
     * Cleared when a stage other than 0 loads and raised on each enemy death.
     */
    public static int kills;
    /**
     * Keeps the low-durability screen from opening more than once per actor. updateEnemies clears
     * this actor's flag on each call.
     */
    boolean alerted;
    private byte comboStage;
    short stateTimer;
    short hitCount;
    short pauseFrames;
    byte[][] background;
    byte[][] foreground;

    public Actor() {
        instance = this;
        this.game = GameCanvas.instance;
    }

    final public void setState(byte newState){

        if(newState == TN && newState == SPAWN){
            targetX = 0;
            targetY = 0;
        }

        state = newState;


        // While the player rides, setState keeps step, so a state change during the bike sequences
        // does not restart their step count. Every other case restarts at 0.
        if(kind != 0 || !game.state.onBike){
            step = 0;
        }


    }





    /**
     * Played whenever this actor damages the player.
     */
    private void playEffect() {
        EffectManager.addEffect((short) 19, (short)0, (short)0, (short)0,(short)0 ,(short) 1000);
    }

    /**
     * Draws up to four weapon pieces for the given body pose. Poses missing from the switch draw
     * nothing. Facing 1 replaces each piece's x offset and flip but keeps its y.
     */
    private void drawEarthSword(Graphics g, int baseX, int baseY, short pose, int facing,
                           short layer) {

        // each entry: {part index, x offset, y offset, flip}; a negative part index skips the entry
        byte[][] parts = {{-1,0,0,0},{-1,0,0,0},{-1,0,0,0},{-1,0,0,0}};



        switch (pose) {
            case 0:
                parts[0][0] = 9;
                parts[0][1] = -1;
                parts[0][2] = -17;
                parts[0][3] = 1;

                parts[1][0] = 8;
                parts[1][1] = -3;
                parts[1][2] = -22;
                parts[1][3] = 0;


                parts[2][0] = 16;
                parts[2][1] = 41;
                parts[2][2] = -23;
                parts[2][3] = 1;



                parts[3][0] = 15;
                parts[3][1] = -8;
                parts[3][2] = -20;
                parts[3][3] = 1;

                if (facing == 1) {
                    parts[0][1] = 39;
                    parts[0][3] = 0;

                    parts[1][1] =24;
                    parts[1][3] = 1;


                    parts[2][1] = -1;
                    parts[2][3] = 0;


                    parts[3][1] =11;
                    parts[3][3] = 0;

                }
                break;

            case 1:
                parts[0][0] = 9;
                parts[0][1] = -1;
                parts[0][2] = -15;
                parts[0][3] = 1;

                parts[1][0] = 8;
                parts[1][1] = -2;
                parts[1][2] = -18;
                parts[1][3] = 0;

                parts[2][0] = 16;
                parts[2][1] = 43;
                parts[2][2] = -21;
                parts[2][3] = 1;



                parts[3][0] = 15;
                parts[3][1] = -6;
                parts[3][2] = -18;
                parts[3][3] = 1;

                if (facing == 1) {
                    parts[0][1] = 40;
                    parts[0][3] = 0;

                    parts[1][1] = 24;
                    parts[1][3] = 1;


                    parts[2][1] = -2;
                    parts[2][3] = 0;


                    parts[3][1] =10;
                    parts[3][3] = 0;
                }
                break;



            case 2:

                parts[1][0] = 13;
                parts[1][1] = -20;
                parts[1][2] = -16;
                parts[1][3] = 1;



                parts[2][0] = 14;
                parts[2][1] = 14;
                parts[2][2] = -39;
                parts[2][3] = 1;


                parts[3][0] = 13;
                parts[3][1] = -43;
                parts[3][2] = -23;
                parts[3][3] = 1;


                if (facing == 1) {


                    parts[1][1] = 20;
                    parts[1][3] = 0;

                    parts[2][1] = 31;
                    parts[2][3] = 0;


                    parts[3][1] = 43;
                    parts[3][3] = 0;
                }
                break;

            case 5:
                parts[0][0] = 7;
                parts[0][1] = 3;
                parts[0][2] = -52;
                parts[0][3] = 0;

                parts[1][0] = 6;
                parts[1][1] = 10;
                parts[1][2] = -57;
                parts[1][3] = 0;


                parts[2][0] = 7;
                parts[2][1] = -5;
                parts[2][2] = -52;
                parts[2][3] = 0;


                parts[3][0] = 6;
                parts[3][1] = 2;
                parts[3][2] = -57;
                parts[3][3] = 0;


                if (facing == 1) {
                    parts[0][1] = 38;
                    parts[0][3] = 1;

                    parts[1][1] = 8;
                    parts[1][3] = 1;

                    parts[2][1] = 46;
                    parts[2][3] = 1;


                    parts[3][1] = 16;
                    parts[3][3] = 1;
                }
                break;

            case 6:
                parts[2][0] = 0;
                parts[2][1] = 23;
                parts[2][2] = -32;
                parts[2][3] = 0;


                if (facing == 1) {
                    parts[2][1] = -10;
                    parts[2][3] = 1;
                }

                break;

            case 7:
                parts[0][0] = 4;
                parts[0][1] = 42;
                parts[0][2] = -31;
                parts[0][3] = 0;

                parts[1][0] = 5;
                parts[1][1] = 37;
                parts[1][2] = 17;
                parts[1][3] = 0;

                parts[2][0] = 4;
                parts[2][1] = 36;
                parts[2][2] = -31;
                parts[2][3] = 0;

                parts[3][0] = 5;
                parts[3][1] = 31;
                parts[3][2] = 18;
                parts[3][3] = 0;

                if (facing == 1) {
                    parts[0][1] = -2;
                    parts[0][3] = 1;

                    parts[1][1] = -9;
                    parts[1][3] = 1;

                    parts[2][1] = 4;
                    parts[2][3] = 1;

                    parts[3][1] = -3;
                    parts[3][3] = 1;
                }
                break;




            case 8:

                parts[1][0] = 8;
                parts[1][1] = 20;
                parts[1][2] = -44;
                parts[1][3] = 1;

                parts[2][0] = 7;
                parts[2][1] = 19;
                parts[2][2] = -30;
                parts[2][3] = 1;


                parts[3][0] = 6;
                parts[3][1] = -9;
                parts[3][2] = -36;
                parts[3][3] = 1;


                if (facing == 1) {
                    parts[1][1] = 36;
                    parts[1][3] = 0;

                    parts[2][1] = 55;
                    parts[2][3] = 0;

                    parts[3][1] = 60;
                    parts[3][3] = 0;
                }
                break;

            case 9:
                parts[0][0] = 9;
                parts[0][1] = 1;
                parts[0][2] = -30;
                parts[0][3] = 0;

                parts[1][0] = 8;
                parts[1][1] = 0;
                parts[1][2] = -33;
                parts[1][3] = 0;

                parts[2][0] = 9;
                parts[2][1] = 38;
                parts[2][2] = -33;
                parts[2][3] = 1;



                parts[3][0] = 8;
                parts[3][1] = 22;
                parts[3][2] = -43;
                parts[3][3] = 1;


                if (facing == 1) {
                    parts[0][1] = 36;
                    parts[0][3] = 1;

                    parts[1][1] = 20;
                    parts[1][3] = 1;

                    parts[2][1] = -1;
                    parts[2][3] = 0;

                    parts[3][1] = -2;
                    parts[3][3] = 0;
                }
                break;


            case 10:

                parts[0][0] = 9;
                parts[0][1] = 1;
                parts[0][2] = -31;
                parts[0][3] = 0;

                parts[1][0] = 8;
                parts[1][1] = 0;
                parts[1][2] = -34;
                parts[1][3] = 0;

                parts[2][0] = 9;
                parts[2][1] = 38;
                parts[2][2] = -35;
                parts[2][3] = 1;



                parts[3][0] = 8;
                parts[3][1] = 22;
                parts[3][2] = -45;
                parts[3][3] = 1;


                if (facing == 1) {
                    parts[0][1] = 65;
                    parts[0][3] = 1;

                    parts[1][1] = 49;
                    parts[1][3] = 1;

                    parts[2][1] = 28;
                    parts[2][3] = 0;

                    parts[3][1] = 27;
                    parts[3][3] = 0;
                }
                break;

            case 13:
                parts[0][0] = 7;
                parts[0][1] = 39;
                parts[0][2] = -22;
                parts[0][3] = 1;

                parts[1][0] = 6;
                parts[1][1] = 7;
                parts[1][2] = -27;
                parts[1][3] = 1;

                parts[2][0] = 7;
                parts[2][1] = 7;
                parts[2][2] = -21;
                parts[2][3] = 0;



                parts[3][0] = 6;
                parts[3][1] = 14;
                parts[3][2] = -26;
                parts[3][3] = 0;


                if (facing == 1) {
                    parts[0][1] = 1;
                    parts[0][3] = 1;

                    parts[1][1] = 10;
                    parts[1][3] = 1;

                    parts[2][1] =33;
                    parts[2][3] = 0;

                    parts[3][1] = 3;
                    parts[3][3] = 0;
                }
                break;

            case 16:
                parts[0][0] = 7;
                parts[0][1] = 28;
                parts[0][2] = -24;
                parts[0][3] = 0;

                parts[1][0] = 6;
                parts[1][1] = 35;
                parts[1][2] = -23;
                parts[1][3] = 0;

                parts[2][0] = 16;
                parts[2][1] = 2;
                parts[2][2] = -23;
                parts[2][3] =0;

                parts[3][0] = 15;
                parts[3][1] = 14;
                parts[3][2] = -20;
                parts[3][3] = 0;
                if (facing == 1) {
                    parts[0][1] = 5;
                    parts[0][3] = 1;

                    parts[1][1] = -25;
                    parts[1][3] = 1;

                    parts[2][1] =32;
                    parts[2][3] = 1;

                    parts[3][1] = -17;
                    parts[3][3] = 1;
                }
                break;


            case 17:
                parts[1][0] = 6;
                parts[1][1] = 22;
                parts[1][2] = -27;
                parts[1][3] = 0;




                parts[2][0] = 16;
                parts[2][1] = 0;
                parts[2][2] = -23;
                parts[2][3] = 0;

                parts[3][0] = 15;
                parts[3][1] = 12;
                parts[3][2] = -20;
                parts[3][3] = 0;


                if (facing == 1) {

                    parts[1][1] = -23;
                    parts[1][3] = 1;


                    parts[2][1] =23;
                    parts[2][3] = 1;

                    parts[3][1] = -26;
                    parts[3][3] = 1;
                }
                break;
            case 18:


                parts[1][0] = 6;
                parts[1][1] = 17;
                parts[1][2] = -21;
                parts[1][3] = 0;




                parts[2][0] = 16;
                parts[2][1] = 12;
                parts[2][2] = -23;
                parts[2][3] = 0;

                parts[3][0] = 15;
                parts[3][1] = 23;
                parts[3][2] = -20;
                parts[3][3] = 0;


                if (facing == 1) {

                    parts[1][1] = -13;
                    parts[1][3] = 1;


                    parts[2][1] =16;
                    parts[2][3] = 1;

                    parts[3][1] = -32;
                    parts[3][3] = 1;
                }
                break;

            case 19:



                parts[1][0] = 6;
                parts[1][1] = 22;
                parts[1][2] = -26;
                parts[1][3] = 0;




                parts[2][0] = 16;
                parts[2][1] = 0;
                parts[2][2] = -22;
                parts[2][3] = 0;

                parts[3][0] = 15;
                parts[3][1] = 13;
                parts[3][2] = -19;
                parts[3][3] = 0;


                if (facing == 1) {

                    parts[1][1] = -23;
                    parts[1][3] = 1;


                    parts[2][1] =23;
                    parts[2][3] = 1;

                    parts[3][1] = -26;
                    parts[3][3] = 1;
                }
                break;

            case 20:
                parts[0][0] = 7;
                parts[0][1] = -1;
                parts[0][2] = -21;
                parts[0][3] = 0;

                parts[1][0] = 6;
                parts[1][1] = 6;
                parts[1][2] = -26;
                parts[1][3] = 0;


                parts[2][0] = 14;
                parts[2][1] = 40;
                parts[2][2] = -41;
                parts[2][3] = 1;



                parts[3][0] = 13;
                parts[3][1] = -16;
                parts[3][2] = -24;
                parts[3][3] = 1;


                if (facing == 1) {
                    parts[0][1] = 40;
                    parts[0][3] = 1;

                    parts[1][1] = 10;
                    parts[1][3] = 1;


                    parts[2][1] = 0;
                    parts[2][3] = 0;


                    parts[3][1] =11;
                    parts[3][3] = 0;
                }
                break;

            case 21:
                parts[1][0] = 3;
                parts[1][1] = 9;
                parts[1][2] = -10;
                parts[1][3] = 0;

                parts[2][0] = 14;
                parts[2][1] = -3;
                parts[2][2] = -31;
                parts[2][3] = 0;

                parts[3][0] = 13;
                parts[3][1] = 7;
                parts[3][2] = -14;
                parts[3][3] = 0;
                if (facing == 1) {
                    parts[1][1] = -18;
                    parts[1][3] = 1;

                    parts[2][1] =45;
                    parts[2][3] = 1;

                    parts[3][1] = -10;
                    parts[3][3] = 1;
                }
                break;
            case 22:

                parts[0][0] = 14;
                parts[0][1] = -3;
                parts[0][2] = -31;
                parts[0][3] = 0;

                parts[1][0] = 10;
                parts[1][1] = 43;
                parts[1][2] = -62;
                parts[1][3] = 0;

                parts[2][0] = 13;
                parts[2][1] = 7;
                parts[2][2] = -14;
                parts[2][3] = 0;

                parts[3][0] = 2;
                parts[3][1] = 54;
                parts[3][2] = -50;
                parts[3][3] = 0;
                if (facing == 1) {
                    parts[0][1] = 48;
                    parts[0][3] = 1;

                    parts[1][1] = -13;
                    parts[1][3] = 1;

                    parts[2][1] =-7;
                    parts[2][3] = 1;

                    parts[3][1] = -35;
                    parts[3][3] = 1;
                }
                // Piece 3 is hidden while the player is in state 4.
                if(game.state.player.state == 4) parts[3][0] = -1;

                break;
            case 23:
                parts[0][0] = 11;
                parts[0][1] = 37;
                parts[0][2] = -38;
                parts[0][3] = 0;

                parts[1][0] = 17;
                parts[1][1] = -27;
                parts[1][2] = -46;
                parts[1][3] = 0;

                parts[2][0] = 18;
                parts[2][1] = 23;
                parts[2][2] =  -65;
                parts[2][3] = 0;
                if (facing == 1) {
                    parts[0][1] = -7;
                    parts[0][3] = 1;

                    parts[1][1] = 26;
                    parts[1][3] = 1;

                    parts[2][1] = 13;
                    parts[2][3] = 1;
                }
                break;
            case 24:
                parts[0][0] = 12;
                parts[0][1] = 2;
                parts[0][2] = -24;
                parts[0][3] = 0;

                parts[1][0] = 13;
                parts[1][1] = 61;
                parts[1][2] = -2;
                parts[1][3] = 0;

                parts[2][0] = 1;
                parts[2][1] = 68;
                parts[2][2] =  -6;
                parts[2][3] = 0;
                if (facing == 1) {
                    parts[0][1] = 43;
                    parts[0][3] = 1;

                    parts[1][1] = -47;
                    parts[1][3] = 1;

                    parts[2][1] = -47;
                    parts[2][3] = 1;
                }
                break;
            case 25:
                parts[0][0] = 12;
                parts[0][1] = 2;
                parts[0][2] = -24;
                parts[0][3] = 0;

                parts[1][0] = 13;
                parts[1][1] = 61;
                parts[1][2] = -2;
                parts[1][3] = 0;

                if (facing == 1) {
                    parts[0][1] = 43;
                    parts[0][3] = 1;

                    parts[1][1] = -47;
                    parts[1][3] = 1;
                }
                break;
        }



        // Pieces 0 and 1 go one layer behind the body and 2 and 3 one in front. Poses 13, 21, 24
        // and 25 keep every piece on the body's layer.
        for (int i = 0; i < parts.length; i++) {
            if (parts[i][0] < 0) {
                continue;
            }
            short partLayer = layer;
            if (!(pose == 13 || pose == 21 || pose == 24 || pose == 25)) {
                if (i < 2) {
                    partLayer--;

                } else {
                    partLayer++;
                }
            }
            Collision.drawPiece(65, weaponFrames[0], weaponCoords[0], baseX+parts[i][1], baseY+parts[i][2], parts[i][0], parts[i][3], partLayer);
        }

    }


	private void drawWaterSword(Graphics g, short baseX, short baseY, int pose, int facing, short layer) {
		final int PART_COUNT = 4;
		// Each part: frame index (negative means not drawn), x offset, y offset, transform flag
		byte[][] parts = {
				{ -1, (byte) 0, (byte) 0, (byte) 0 },
				{ -1, (byte) 0, (byte) 0, (byte) 0 },
				{ -1, (byte) 0, (byte) 0, (byte) 0 },
				{ -1, (byte) 0, (byte) 0, (byte) 0 }
		};
		switch (pose) {
			case 0 :
				parts[0][0] = 8;
				parts[0][1] = 0;
				parts[0][2] = -20;
				parts[0][3] = 1;
				parts[1][0] = 9;
				parts[1][1] = 1;
				parts[1][2] = -24;
				parts[1][3] = 0;
				parts[2][0] = 16;
				parts[2][1] = 40;
				parts[2][2] = -26;
				parts[2][3] = 1;
				parts[3][0] = 15;
				parts[3][1] = -9;
				parts[3][2] = -17;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[0][1] = 41;
					parts[0][3] = 0;
					parts[1][1] = 13;
					parts[1][3] = 1;
					parts[2][1] = 0;
					parts[2][3] = 0;
					parts[3][1] = 11;
					parts[3][3] = 0;
				}
				break;

			case 1 :
				parts[0][0] = 8;
				parts[0][1] = 0;
				parts[0][2] = -18;
				parts[0][3] = 1;
				parts[1][0] = 9;
				parts[1][1] = 1;
				parts[1][2] = -22;
				parts[1][3] = 0;
				parts[2][0] = 16;
				parts[2][1] = 42;
				parts[2][2] = -24;
				parts[2][3] = 1;
				parts[3][0] = 15;
				parts[3][1] = -7;
				parts[3][2] = -15;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[0][1] = 42;
					parts[0][3] = 0;
					parts[1][1] = 14;
					parts[1][3] = 1;
					parts[2][1] = -1;
					parts[2][3] = 0;
					parts[3][1] = 10;
					parts[3][3] = 0;
				}
				break;

			case 2 :
				parts[1][0] = 13;
				parts[1][1] = -14;
				parts[1][2] = -15;
				parts[1][3] = 1;
				parts[2][0] = 14;
				parts[2][1] = 15;
				parts[2][2] = -40;
				parts[2][3] = 1;
				parts[3][0] = 13;
				parts[3][1] = -38;
				parts[3][2] = -22;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[1][1] = 20;
					parts[1][3] = 0;
					parts[2][1] = 31;
					parts[2][3] = 0;
					parts[3][1] = 43;
					parts[3][3] = 0;
				}
				break;

			case 8 :
				parts[1][0] = 9;
				parts[1][1] = 10;
				parts[1][2] = -44;
				parts[1][3] = 1;
				parts[2][0] = 6;
				parts[2][1] = 19;
				parts[2][2] = -34;
				parts[2][3] = 1;
				parts[3][0] = 7;
				parts[3][1] = 0;
				parts[3][2] = -42;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[1][1] = 38;
					parts[1][3] = 0;
					parts[2][1] = 55;
					parts[2][3] = 0;
					parts[3][1] = 58;
					parts[3][3] = 0;
				}
				break;

			case 9 :
				parts[0][0] = 8;
				parts[0][1] = 3;
				parts[0][2] = -33;
				parts[0][3] = 0;
				parts[1][0] = 9;
				parts[1][1] = 5;
				parts[1][2] = -37;
				parts[1][3] = 0;
				parts[2][0] = 8;
				parts[2][1] = 40;
				parts[2][2] = -37;
				parts[2][3] = 1;
				parts[3][0] = 9;
				parts[3][1] = 12;
				parts[3][2] = -41;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[0][1] = 38;
					parts[0][3] = 1;
					parts[1][1] = 10;
					parts[1][3] = 1;
					parts[2][1] = 0;
					parts[2][3] = 0;
					parts[3][1] = 2;
					parts[3][3] = 0;
				}
				break;

			case 10 :
				parts[0][0] = 8;
				parts[0][1] = 1;
				parts[0][2] = -35;
				parts[0][3] = 0;
				parts[1][0] = 9;
				parts[1][1] = 4;
				parts[1][2] = -39;
				parts[1][3] = 0;
				parts[2][0] = 8;
				parts[2][1] = 37;
				parts[2][2] = -37;
				parts[2][3] = 1;
				parts[3][0] = 9;
				parts[3][1] = 8;
				parts[3][2] = -41;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[0][1] = 69;
					parts[0][3] = 1;
					parts[1][1] = 40;
					parts[1][3] = 1;
					parts[2][1] = 32;
					parts[2][3] = 0;
					parts[3][1] = 33;
					parts[3][3] = 0;
				}
				break;

			case 22 :
				parts[0][0] = 14;
				parts[0][1] = -1;
				parts[0][2] = -33;
				parts[0][3] = 0;
				parts[1][0] = 12;
				parts[1][1] = 43;
				parts[1][2] = -62;
				parts[1][3] = 0;
				parts[2][0] = 13;
				parts[2][1] = 9;
				parts[2][2] = -14;
				parts[2][3] = 0;
				parts[3][0] = 2;
				parts[3][1] = 54;
				parts[3][2] = -50;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[0][1] = 46;
					parts[0][3] = 1;
					parts[1][1] = -13;
					parts[1][3] = 1;
					parts[2][1] = -4;
					parts[2][3] = 1;
					parts[3][1] = -35;
					parts[3][3] = 1;
				}
				if (game.state.player.state == 4) {
					parts[3][0] = -1;
				}
				break;

			case 21 :
				parts[1][0] = 3;
				parts[1][1] = 9;
				parts[1][2] = -10;
				parts[1][3] = 0;
				parts[2][0] = 14;
				parts[2][1] = -1;
				parts[2][2] = -33;
				parts[2][3] = 0;
				parts[3][0] = 13;
				parts[3][1] = 9;
				parts[3][2] = -14;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[1][1] = -18;
					parts[1][3] = 1;
					parts[2][1] = 43;
					parts[2][3] = 1;
					parts[3][1] = -7;
					parts[3][3] = 1;
				}
				break;

			case 5 :
				parts[0][0] = 6;
				parts[0][1] = 5;
				parts[0][2] = -52;
				parts[0][3] = 0;
				parts[1][0] = 7;
				parts[1][1] = 8;
				parts[1][2] = -61;
				parts[1][3] = 0;
				parts[2][0] = 6;
				parts[2][1] = -3;
				parts[2][2] = -52;
				parts[2][3] = 0;
				parts[3][0] = 7;
				parts[3][1] = 0;
				parts[3][2] = -61;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[0][1] = 38;
					parts[0][3] = 1;
					parts[1][1] = 16;
					parts[1][3] = 1;
					parts[2][1] = 46;
					parts[2][3] = 1;
					parts[3][1] = 24;
					parts[3][3] = 1;
				}
				break;

			case 7 :
				parts[0][0] = 4;
				parts[0][1] = 44;
				parts[0][2] = -31;
				parts[0][3] = 0;
				parts[1][0] = 5;
				parts[1][1] = 35;
				parts[1][2] = 17;
				parts[1][3] = 0;
				parts[2][0] = 4;
				parts[2][1] = 38;
				parts[2][2] = -31;
				parts[2][3] = 0;
				parts[3][0] = 5;
				parts[3][1] = 29;
				parts[3][2] = 18;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[0][1] = 0;
					parts[0][3] = 1;
					parts[1][1] = -7;
					parts[1][3] = 1;
					parts[2][1] = 6;
					parts[2][3] = 1;
					parts[3][1] = -1;
					parts[3][3] = 1;
				}
				break;

			case 23 :
				parts[0][0] = 11;
				parts[0][1] = 34;
				parts[0][2] = -39;
				parts[0][3] = 0;
				parts[1][0] = 17;
				parts[1][1] = -26;
				parts[1][2] = -50;
				parts[1][3] = 0;
				parts[2][0] = 18;
				parts[2][1] = 23;
				parts[2][2] = -65;
				parts[2][3] = 0;
				if (facing == 1) {
					parts[0][1] = -5;
					parts[0][3] = 1;
					parts[1][1] = 24;
					parts[1][3] = 1;
					parts[2][1] = 14;
					parts[2][3] = 1;
				}
				break;

			case 20 :
				parts[0][0] = 6;
				parts[0][1] = -1;
				parts[0][2] = -21;
				parts[0][3] = 0;
				parts[1][0] = 7;
				parts[1][1] = 4;
				parts[1][2] = -28;
				parts[1][3] = 0;
				parts[2][0] = 14;
				parts[2][1] = 38;
				parts[2][2] = -43;
				parts[2][3] = 1;
				parts[3][0] = 13;
				parts[3][1] = -12;
				parts[3][2] = -22;
				parts[3][3] = 1;
				if (facing == 1) {
					parts[0][1] = 42;
					parts[0][3] = 1;
					parts[1][1] = 20;
					parts[1][3] = 1;
					parts[2][1] = 4;
					parts[2][3] = 0;
					parts[3][1] = 11;
					parts[3][3] = 0;
				}
				break;

			case 6 :
				parts[2][0] = 0;
				parts[2][1] = 23;
				parts[2][2] = -32;
				parts[2][3] = 0;
				if (facing == 1) {
					parts[2][1] = -10;
					parts[2][3] = 1;
				}
				break;

			case 13 :
				parts[0][0] = 6;
				parts[0][1] = 37;
				parts[0][2] = -23;
				parts[0][3] = 1;
				parts[1][0] = 7;
				parts[1][1] = 19;
				parts[1][2] = -32;
				parts[1][3] = 1;
				parts[2][0] = 6;
				parts[2][1] = 10;
				parts[2][2] = -21;
				parts[2][3] = 0;
				parts[3][0] = 7;
				parts[3][1] = 12;
				parts[3][2] = -30;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[0][1] = 3;
					parts[0][3] = 0;
					parts[1][1] = 6;
					parts[1][3] = 0;
					parts[2][1] = 32;
					parts[2][3] = 1;
					parts[3][1] = 14;
					parts[3][3] = 1;
				}
				break;

			case 16 :
				parts[0][0] = 6;
				parts[0][1] = 32;
				parts[0][2] = -26;
				parts[0][3] = 0;
				parts[1][0] = 7;
				parts[1][1] = 30;
				parts[1][2] = -31;
				parts[1][3] = 0;
				parts[2][0] = 16;
				parts[2][1] = 3;
				parts[2][2] = -24;
				parts[2][3] = 0;
				parts[3][0] = 15;
				parts[3][1] = 15;
				parts[3][2] = -16;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[0][1] = 2;
					parts[0][3] = 1;
					parts[1][1] = -15;
					parts[1][3] = 1;
					parts[2][1] = 32;
					parts[2][3] = 1;
					parts[3][1] = -19;
					parts[3][3] = 1;
				}
				break;

			case 19 :
				parts[1][0] = 7;
				parts[1][1] = 23;
				parts[1][2] = -29;
				parts[1][3] = 0;
				parts[2][0] = 16;
				parts[2][1] = 0;
				parts[2][2] = -26;
				parts[2][3] = 0;
				parts[3][0] = 15;
				parts[3][1] = 12;
				parts[3][2] = -16;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[1][1] = -15;
					parts[1][3] = 1;
					parts[2][1] = 23;
					parts[2][3] = 1;
					parts[3][1] = -26;
					parts[3][3] = 1;
				}
				break;

			case 17 :
				parts[1][0] = 7;
				parts[1][1] = 22;
				parts[1][2] = -30;
				parts[1][3] = 0;
				parts[2][0] = 16;
				parts[2][1] = 0;
				parts[2][2] = -27;
				parts[2][3] = 0;
				parts[3][0] = 15;
				parts[3][1] = 12;
				parts[3][2] = -18;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[1][1] = -14;
					parts[1][3] = 1;
					parts[2][1] = 23;
					parts[2][3] = 1;
					parts[3][1] = -26;
					parts[3][3] = 1;
				}
				break;

			case 18 :
				parts[1][0] = 7;
				parts[1][1] = 21;
				parts[1][2] = -29;
				parts[1][3] = 0;
				parts[2][0] = 16;
				parts[2][1] = 11;
				parts[2][2] = -25;
				parts[2][3] = 0;
				parts[3][0] = 15;
				parts[3][1] = 22;
				parts[3][2] = -16;
				parts[3][3] = 0;
				if (facing == 1) {
					parts[1][1] = -9;
					parts[1][3] = 1;
					parts[2][1] = 16;
					parts[2][3] = 1;
					parts[3][1] = -32;
					parts[3][3] = 1;
				}
				break;

			case 24 :
				parts[0][0] = 10;
				parts[0][1] = 2;
				parts[0][2] = -24;
				parts[0][3] = 0;
				parts[1][0] = 13;
				parts[1][1] = 61;
				parts[1][2] = -2;
				parts[1][3] = 0;
				parts[2][0] = 1;
				parts[2][1] = 68;
				parts[2][2] = -6;
				parts[2][3] = 0;
				if (facing == 1) {
					parts[0][1] = 43;
					parts[0][3] = 1;
					parts[1][1] = -43;
					parts[1][3] = 1;
					parts[2][1] = -47;
					parts[2][3] = 1;
				}
				break;

			case 25 :
				parts[0][0] = 10;
				parts[0][1] = 2;
				parts[0][2] = -24;
				parts[0][3] = 0;
				parts[1][0] = 13;
				parts[1][1] = 61;
				parts[1][2] = -2;
				parts[1][3] = 0;
				if (facing == 1) {
					parts[0][1] = 43;
					parts[0][3] = 1;
					parts[1][1] = -43;
					parts[1][3] = 1;
				}
				break;

		}
		for (int i = 0; i < PART_COUNT; i++) {
			if (parts[i][0] >= 0) {
				// Same layering as the earth sword: pieces 0 and 1 behind, 2 and 3 in front,
				// except poses 13, 21, 24 and 25.
				short partLayer = (short) (pose == 13
						|| pose == 21
						|| pose == 24
						|| pose == 25 ? layer : ((i < 2) ? layer - 1 : layer + 1));
				Collision.drawSprite((short) 66, weaponFrames[1], weaponCoords[1], baseX + parts[i][1], baseY + parts[i][2], parts[i][0], parts[i][3], partLayer);
			}
		}
	}


    private void drawLightSword(Graphics g, short baseX, short baseY, short pose, int facing, short layer) {
        // Each row: piece index (negative = not drawn), x offset, y offset, flag
        byte[][] parts = {{ -1, 0, 0, 0 }, { -1, 0, 0, 0 }, { -1, 0, 0, 0 }, { -1, 0, 0, 0 }};

        if (pose == 0) {
            parts[0][0] = 6;
            parts[0][1] = 0;
            parts[0][2] = -19;
            parts[0][3] = 1;
            parts[1][0] = 7;
            parts[1][1] = -3;
            parts[1][2] = -25;
            parts[1][3] = 0;
            parts[2][0] = 10;
            parts[2][1] = 41;
            parts[2][2] = -25;
            parts[2][3] = 1;
            parts[3][0] = 11;
            parts[3][1] = -18;
            parts[3][2] = -22;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[0][1] = 40;
                parts[0][3] = 0;
                parts[1][1] = 18;
                parts[1][3] = 1;
                parts[2][1] = 3;
                parts[2][3] = 0;
                parts[3][1] = 8;
                parts[3][3] = 0;
            }
        }

        if (pose == 1) {
            parts[0][0] = 6;
            parts[0][1] = 0;
            parts[0][2] = -17;
            parts[0][3] = 1;
            parts[1][0] = 7;
            parts[1][1] = -2;
            parts[1][2] = -24;
            parts[1][3] = 0;
            parts[2][0] = 10;
            parts[2][1] = 43;
            parts[2][2] = -23;
            parts[2][3] = 1;
            parts[3][0] = 11;
            parts[3][1] = -16;
            parts[3][2] = -21;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[0][1] = 41;
                parts[0][3] = 0;
                parts[1][1] = 20;
                parts[1][3] = 1;
                parts[2][1] = 2;
                parts[2][3] = 0;
                parts[3][1] = 7;
                parts[3][3] = 0;
            }
        }

        if (pose == 2) {
            parts[1][0] = 13;
            parts[1][1] = -22;
            parts[1][2] = -12;
            parts[1][3] = 1;
            parts[2][0] = 12;
            parts[2][1] = 14;
            parts[2][2] = -39;
            parts[2][3] = 1;
            parts[3][0] = 13;
            parts[3][1] = -45;
            parts[3][2] = -19;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[1][1] = 18;
                parts[1][3] = 0;
                parts[2][1] = 32;
                parts[2][3] = 0;
                parts[3][1] = 41;
                parts[3][3] = 0;
            }
        }

        if (pose == 6) {
            parts[2][0] = 0;
            parts[2][1] = 23;
            parts[2][2] = -32;
            parts[2][3] = 0;

            if (facing == 1) {
                parts[2][1] = -10;
                parts[2][3] = 1;
            }
        }

        if (pose == 8) {
            parts[1][0] = 9;
            parts[1][1] = 8;
            parts[1][2] = -46;
            parts[1][3] = 1;
            parts[2][0] = 6;
            parts[2][1] = 19;
            parts[2][2] = -34;
            parts[2][3] = 1;
            parts[3][0] = 7;
            parts[3][1] = -3;
            parts[3][2] = -41;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[1][1] = 32;
                parts[1][3] = 0;
                parts[2][1] = 56;
                parts[2][3] = 0;
                parts[3][1] = 54;
                parts[3][3] = 0;
            }
        }

        if (pose == 9) {
            parts[0][0] = 8;
            parts[0][1] = 1;
            parts[0][2] = -33;
            parts[0][3] = 0;
            parts[1][0] = 9;
            parts[1][1] = 4;
            parts[1][2] = -41;
            parts[1][3] = 0;
            parts[2][0] = 8;
            parts[2][1] = 38;
            parts[2][2] = -33;
            parts[2][3] = 1;
            parts[3][0] = 9;
            parts[3][1] = 6;
            parts[3][2] = -44;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[0][1] = 40;
                parts[0][3] = 1;
                parts[1][1] = 0;
                parts[1][3] = 1;
                parts[2][1] = 1;
                parts[2][3] = 0;
                parts[3][1] = -1;
                parts[3][3] = 0;
            }
        }

        if (pose == 10) {
            parts[0][0] = 8;
            parts[0][1] = 1;
            parts[0][2] = -35;
            parts[0][3] = 0;
            parts[1][0] = 9;
            parts[1][1] = 3;
            parts[1][2] = -42;
            parts[1][3] = 0;
            parts[2][0] = 8;
            parts[2][1] = 38;
            parts[2][2] = -35;
            parts[2][3] = 1;
            parts[3][0] = 9;
            parts[3][1] = 4;
            parts[3][2] = -45;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[0][1] = 67;
                parts[0][3] = 1;
                parts[1][1] = 31;
                parts[1][3] = 1;
                parts[2][1] = 30;
                parts[2][3] = 0;
                parts[3][1] = 27;
                parts[3][3] = 0;
            }
        }

        if (pose == 5) {
            parts[0][0] = 6;
            parts[0][1] = 5;
            parts[0][2] = -52;
            parts[0][3] = 0;
            parts[1][0] = 7;
            parts[1][1] = 2;
            parts[1][2] = -59;
            parts[1][3] = 0;
            parts[2][0] = 6;
            parts[2][1] = -3;
            parts[2][2] = -52;
            parts[2][3] = 0;
            parts[3][0] = 7;
            parts[3][1] = -6;
            parts[3][2] = -59;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[0][1] = 38;
                parts[0][3] = 1;
                parts[1][1] = 8;
                parts[1][3] = 1;
                parts[2][1] = 46;
                parts[2][3] = 1;
                parts[3][1] = 16;
                parts[3][3] = 1;
            }
        }

        if (pose == 13) {
            parts[0][0] = 6;
            parts[0][1] = 37;
            parts[0][2] = -24;
            parts[0][3] = 1;
            parts[1][0] = 7;
            parts[1][1] = 17;
            parts[1][2] = -31;
            parts[1][3] = 1;
            parts[2][0] = 6;
            parts[2][1] = 9;
            parts[2][2] = -22;
            parts[2][3] = 0;
            parts[3][0] = 7;
            parts[3][1] = 5;
            parts[3][2] = -29;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[0][1] = 3;
                parts[0][3] = 0;
                parts[1][1] = -1;
                parts[1][3] = 0;
                parts[2][1] = 31;
                parts[2][3] = 1;
                parts[3][1] = 13;
                parts[3][3] = 1;
            }
        }

        if (pose == 7) {
            parts[0][0] = 4;
            parts[0][1] = 42;
            parts[0][2] = -31;
            parts[0][3] = 0;
            parts[1][0] = 5;
            parts[1][1] = 35;
            parts[1][2] = 29;
            parts[1][3] = 0;
            parts[2][0] = 4;
            parts[2][1] = 36;
            parts[2][2] = -31;
            parts[2][3] = 0;
            parts[3][0] = 5;
            parts[3][1] = 29;
            parts[3][2] = 30;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[0][1] = -2;
                parts[0][3] = 1;
                parts[1][1] = -8;
                parts[1][3] = 1;
                parts[2][1] = 4;
                parts[2][3] = 1;
                parts[3][1] = -2;
                parts[3][3] = 1;
            }
        }

        if (pose == 16) {
            parts[0][0] = 8;
            parts[0][1] = 31;
            parts[0][2] = -22;
            parts[0][3] = 0;
            parts[1][0] = 9;
            parts[1][1] = 29;
            parts[1][2] = -30;
            parts[1][3] = 0;
            parts[2][0] = 10;
            parts[2][1] = 7;
            parts[2][2] = -24;
            parts[2][3] = 0;
            parts[3][0] = 11;
            parts[3][1] = 10;
            parts[3][2] = -22;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[0][1] = 2;
                parts[0][3] = 1;
                parts[1][1] = -31;
                parts[1][3] = 1;
                parts[2][1] = 32;
                parts[2][3] = 1;
                parts[3][1] = -25;
                parts[3][3] = 1;
            }
        }

        if (pose == 19) {
            parts[1][0] = 9;
            parts[1][1] = 16;
            parts[1][2] = -26;
            parts[1][3] = 0;
            parts[2][0] = 10;
            parts[2][1] = 2;
            parts[2][2] = -24;
            parts[2][3] = 0;
            parts[3][0] = 11;
            parts[3][1] = 7;
            parts[3][2] = -23;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[1][1] = -25;
                parts[1][3] = 1;
                parts[2][1] = 23;
                parts[2][3] = 1;
                parts[3][1] = -34;
                parts[3][3] = 1;
            }
        }

        if (pose == 17) {
            parts[1][0] = 9;
            parts[1][1] = 20;
            parts[1][2] = -26;
            parts[1][3] = 0;
            parts[2][0] = 10;
            parts[2][1] = 2;
            parts[2][2] = -25;
            parts[2][3] = 0;
            parts[3][0] = 11;
            parts[3][1] = 6;
            parts[3][2] = -24;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[1][1] = -29;
                parts[1][3] = 1;
                parts[2][1] = 23;
                parts[2][3] = 1;
                parts[3][1] = -36;
                parts[3][3] = 1;
            }
        }

        if (pose == 18) {
            parts[1][0] = 9;
            parts[1][1] = 23;
            parts[1][2] = -26;
            parts[1][3] = 0;
            parts[2][0] = 10;
            parts[2][1] = 14;
            parts[2][2] = -26;
            parts[2][3] = 0;
            parts[3][0] = 11;
            parts[3][1] = 17;
            parts[3][2] = -25;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[1][1] = -25;
                parts[1][3] = 1;
                parts[2][1] = 18;
                parts[2][3] = 1;
                parts[3][1] = -40;
                parts[3][3] = 1;
            }
        }

        if (pose == 20) {
            parts[0][0] = 8;
            parts[0][1] = -1;
            parts[0][2] = -21;
            parts[0][3] = 0;
            parts[1][0] = 9;
            parts[1][1] = -4;
            parts[1][2] = -26;
            parts[1][3] = 0;
            parts[2][0] = 12;
            parts[2][1] = 40;
            parts[2][2] = -41;
            parts[2][3] = 1;
            parts[3][0] = 13;
            parts[3][1] = -21;
            parts[3][2] = -22;
            parts[3][3] = 1;

            if (facing == 1) {
                parts[0][1] = 40;
                parts[0][3] = 1;
                parts[1][1] = 10;
                parts[1][3] = 1;
                parts[2][1] = 0;
                parts[2][3] = 0;
                parts[3][1] = 12;
                parts[3][3] = 0;
            }
        }

        if (pose == 21) {
            parts[1][0] = 3;
            parts[1][1] = 9;
            parts[1][2] = -10;
            parts[1][3] = 0;
            parts[2][0] = 12;
            parts[2][1] = 1;
            parts[2][2] = -31;
            parts[2][3] = 0;
            parts[3][0] = 13;
            parts[3][1] = 9;
            parts[3][2] = -12;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[1][1] = -18;
                parts[1][3] = 1;
                parts[2][1] = 43;
                parts[2][3] = 1;
                parts[3][1] = -16;
                parts[3][3] = 1;
            }
        }

        if (pose == 23) {
            parts[0][0] = 14;
            parts[0][1] = 37;
            parts[0][2] = -40;
            parts[0][3] = 0;
            parts[1][0] = 17;
            parts[1][1] = -35;
            parts[1][2] = -46;
            parts[1][3] = 0;
            parts[2][0] = 18;
            parts[2][1] = 23;
            parts[2][2] = -65;
            parts[2][3] = 0;

            if (facing == 1) {
                parts[0][1] = -7;
                parts[0][3] = 1;
                parts[1][1] = 22;
                parts[1][3] = 1;
                parts[2][1] = 14;
                parts[2][3] = 1;
            }
        }

        if (pose == 24) {
            parts[0][0] = 16;
            parts[0][1] = 2;
            parts[0][2] = -24;
            parts[0][3] = 0;
            parts[1][0] = 13;
            parts[1][1] = 56;
            parts[1][2] = -2;
            parts[1][3] = 0;
            parts[2][0] = 1;
            parts[2][1] = 68;
            parts[2][2] = -6;
            parts[2][3] = 0;

            if (facing == 1) {
                parts[0][1] = 43;
                parts[0][3] = 1;
                parts[1][1] = -47;
                parts[1][3] = 1;
                parts[2][1] = -47;
                parts[2][3] = 1;
            }
        }

        if (pose == 25) {
            parts[0][0] = 16;
            parts[0][1] = 2;
            parts[0][2] = -24;
            parts[0][3] = 0;
            parts[1][0] = 13;
            parts[1][1] = 56;
            parts[1][2] = -2;
            parts[1][3] = 0;

            if (facing == 1) {
                parts[0][1] = 43;
                parts[0][3] = 1;
                parts[1][1] = -47;
                parts[1][3] = 1;
            }
        }

        if (pose == 22) {
            parts[0][0] = 12;
            parts[0][1] = 1;
            parts[0][2] = -31;
            parts[0][3] = 0;
            parts[1][0] = 15;
            parts[1][1] = 45;
            parts[1][2] = -66;
            parts[1][3] = 0;
            parts[2][0] = 13;
            parts[2][1] = 9;
            parts[2][2] = -12;
            parts[2][3] = 0;
            parts[3][0] = 2;
            parts[3][1] = 54;
            parts[3][2] = -50;
            parts[3][3] = 0;

            if (facing == 1) {
                parts[0][1] = 46;
                parts[0][3] = 1;
                parts[1][1] = -11;
                parts[1][3] = 1;
                parts[2][1] = -13;
                parts[2][3] = 1;
                parts[3][1] = -35;
                parts[3][3] = 1;
            }

            if (game.state.player.state == 4) {
                parts[3][0] = -1;
            }
        }

        for (short i = 0; i < 4; i = (short)(i + 1)) {
            if (parts[i][0] < 0) {
                continue;
            }

            short partLayer;
            // Pose 22 also stays on the body's layer here, unlike in the earth and water versions.
            if (pose != 13 && pose != 21 && pose != 22 && pose != 24 && pose != 25) {
                partLayer = i < 2 ? (short)(layer - 1) : (short)(layer + 1);
            } else {
                partLayer = layer;
            }

            Collision.drawSprite((short)67, weaponFrames[2], weaponCoords[2], baseX + parts[i][1], baseY + parts[i][2], parts[i][0], parts[i][3], partLayer);
        }
    }

	// Draws up to four extra sprite parts for the given pose; each row holds frame, x offset, y offset and flip.
	private void drawFireSword(Graphics g, short baseX, short baseY, short pose, int facing, short layer){
		byte[][] parts = new byte[][]{{-1, 0, 0, 0},
									 {-1, 0, 0, 0}, 
									 {-1, 0, 0, 0}, 
									 {-1, 0, 0, 0}};
		
			switch(pose){
				case 0:
					parts[0][0] = 10;
					parts[0][1] = 1;
					parts[0][2] = -20;
					parts[0][3] = 1;

					parts[1][0] = 11;
					parts[1][1] = -5;
					parts[1][2] = -27;
					parts[1][3] = 0;

					parts[2][0] = 6;
					parts[2][1] = 40;
					parts[2][2] = -24;
					parts[2][3] = 1;

					parts[3][0] = 7;
					parts[3][1] = -33;
					parts[3][2] = -18;
					parts[3][3] = 1;

					if(facing == 1){
						parts[0][1] = 41;
						parts[0][3] = 0;

						parts[1][1] = 10;
						parts[1][3] = 1;

						parts[2][1] = 1;
						parts[2][3] = 0;

						parts[3][1] = 14;
						parts[3][3] = 0;
					}
					break;

				case 1:
					parts[0][0] = 10;
					parts[0][1] = 1;
					parts[0][2] = -18;
					parts[0][3] = 1;

					parts[1][0] = 11;
					parts[1][1] = -6;
					parts[1][2] = -25;
					parts[1][3] = 0;

					parts[2][0] = 6;
					parts[2][1] = 40;
					parts[2][2] = -23;
					parts[2][3] = 1;

					parts[3][0] = 7;
					parts[3][1] = -31;
					parts[3][2] = -16;
					parts[3][3] = 1;

					if(facing == 1){
						parts[0][1] = 42;
						parts[0][3] = 0;

						parts[1][1] = 12;
						parts[1][3] = 1;

						parts[2][1] = 2;
						parts[2][3] = 0;

						parts[3][1] = 12;
						parts[3][3] = 0;
					}					
					break;

				case 2:
					parts[1][0] = 5;
					parts[1][1] = -34;
					parts[1][2] = -6;
					parts[1][3] = 1;

					parts[2][0] = 4;
					parts[2][1] = 14;
					parts[2][2] = -39;
					parts[2][3] = 1;

					parts[3][0] = 5;
					parts[3][1] = -57;
					parts[3][2] = -13;
					parts[3][3] = 1;

					if(facing == 1){
						parts[1][1] = 20;
						parts[1][3] = 0;

						parts[2][1] = 32;
						parts[2][3] = 0;

						parts[3][1] = 43;
						parts[3][3] = 0;
					}					
					break;

				case 5:
					parts[0][0] = 10;
					parts[0][1] = 7;
					parts[0][2] = -52;
					parts[0][3] = 0;

					parts[1][0] = 11;
					parts[1][1] = -2;
					parts[1][2] = -62;
					parts[1][3] = 0;

					parts[2][0] = 10;
					parts[2][1] = -1;
					parts[2][2] = -52;
					parts[2][3] = 0;

					parts[3][0] = 11;
					parts[3][1] = -10;
					parts[3][2] = -62;
					parts[3][3] = 0;

					if(facing == 1){
						parts[0][1] = 38;
						parts[0][3] = 1;

						parts[1][1] = 8;
						parts[1][3] = 1;

						parts[2][1] = 46;
						parts[2][3] = 1;

						parts[3][1] = 16;
						parts[3][3] = 1;
					}					
					break;

				case 6:
					parts[2][0] = 0;
					parts[2][1] = 23;
					parts[2][2] = -32;
					parts[2][3] = 0;

					if(facing == 1){
						parts[2][1] = -10;
						parts[2][3] = 1;
					}					
					break;

				case 7:
					parts[0][0] = 8;
					parts[0][1] = 42;
					parts[0][2] = -31;
					parts[0][3] = 0;

					parts[1][0] = 9;
					parts[1][1] = 29;
					parts[1][2] = 41;
					parts[1][3] = 0;

					parts[2][0] = 8;
					parts[2][1] = 36;
					parts[2][2] = -31;
					parts[2][3] = 0;

					parts[3][0] = 9;
					parts[3][1] = 23;
					parts[3][2] = 42;
					parts[3][3] = 0;

					if(facing == 1){
						parts[0][1] = -1;
						parts[0][3] = 1;

						parts[1][1] = -12;
						parts[1][3] = 1;

						parts[2][1] = 5;
						parts[2][3] = 1;

						parts[3][1] = -6;
						parts[3][3] = 1;
					}						
					break;

				case 8:
					parts[1][0] = 11;
					parts[1][1] = 12;
					parts[1][2] = -46;
					parts[1][3] = 1;

					parts[2][0] = 12;
					parts[2][1] = 20;
					parts[2][2] = -33;
					parts[2][3] = 1;

					parts[3][0] = 13;
					parts[3][1] = -32;
					parts[3][2] = -39;
					parts[3][3] = 1;

					if(facing == 1){
						parts[1][1] = 28;
						parts[1][3] = 0;

						parts[2][1] = 54;
						parts[2][3] = 0;

						parts[3][1] = 58;
						parts[3][3] = 0;						
					}						
					break;

				case 9:
					parts[0][0] = 10;
					parts[0][1] = 1;
					parts[0][2] = -34;
					parts[0][3] = 0;

					parts[1][0] = 11;
					parts[1][1] = 4;
					parts[1][2] = -39;
					parts[1][3] = 0;

					parts[2][0] = 10;
					parts[2][1] = 38;
					parts[2][2] = -34;
					parts[2][3] = 1;

					parts[3][0] = 11;
					parts[3][1] = 10;
					parts[3][2] = -44;
					parts[3][3] = 1;

					if(facing == 1){
						parts[0][1] = 40;
						parts[0][3] = 1;

						parts[1][1] = 1;
						parts[1][3] = 1;

						parts[2][1] = 5;
						parts[2][3] = 0;

						parts[3][1] = -5;
						parts[3][3] = 0;
					}							
					break;

				case 10:
					parts[0][0] = 10;
					parts[0][1] = 1;
					parts[0][2] = -35;
					parts[0][3] = 0;

					parts[1][0] = 11;
					parts[1][1] = 3;
					parts[1][2] = -42;
					parts[1][3] = 0;

					parts[2][0] = 10;
					parts[2][1] = 36;
					parts[2][2] = -35;
					parts[2][3] = 1;

					parts[3][0] = 11;
					parts[3][1] = 10;
					parts[3][2] = -46;
					parts[3][3] = 1;

					if(facing == 1){
						parts[0][1] = 69;
						parts[0][3] = 1;

						parts[1][1] = 29;
						parts[1][3] = 1;

						parts[2][1] = 32;
						parts[2][3] = 0;

						parts[3][1] = 23;
						parts[3][3] = 0;
					}					
					break;

				case 13:
					parts[0][0] = 12;
					parts[0][1] = 39;
					parts[0][2] = -24;
					parts[0][3] = 1;

					parts[1][0] = 13;
					parts[1][1] = -11;
					parts[1][2] = -28;
					parts[1][3] = 1;

					parts[2][0] = 12;
					parts[2][1] = 8;
					parts[2][2] = -23;
					parts[2][3] = 0;

					parts[3][0] = 13;
					parts[3][1] = 11;
					parts[3][2] = -28;
					parts[3][3] = 0;

					System.out.println("");
					if(facing == 1){
						parts[0][1] = 1;
						parts[0][3] = 0;

						parts[1][1] = 4;
						parts[1][3] = 0;

						parts[2][1] = 33;
						parts[2][3] = 1;

						parts[3][1] = -19;
						parts[3][3] = 1;
					}
					break;

				case 16:
					parts[0][0] = 12;
					parts[0][1] = 31;
					parts[0][2] = -27;
					parts[0][3] = 0;

					parts[1][0] = 13;
					parts[1][1] = 33;
					parts[1][2] = -32;
					parts[1][3] = 0;

					parts[2][0] = 6;
					parts[2][1] = 5;
					parts[2][2] = -24;
					parts[2][3] = 0;

					parts[3][0] = 7;
					parts[3][1] = 14;
					parts[3][2] = -20;
					parts[3][3] = 0;

					if(facing == 1){
						parts[0][1] = 3;
						parts[0][3] = 1;

						parts[1][1] = -46;
						parts[1][3] = 1;

						parts[2][1] = 32;
						parts[2][3] = 1;

						parts[3][1] = -39;
						parts[3][3] = 1;						
					}					
					break;

				case 17:
					parts[1][0] = 13;
					parts[1][1] = 20;
					parts[1][2] = -26;
					parts[1][3] = 0;

					parts[2][0] = 6;
					parts[2][1] = 2;
					parts[2][2] = -25;
					parts[2][3] = 0;

					parts[3][0] = 7;
					parts[3][1] = 10;
					parts[3][2] = -20;
					parts[3][3] = 0;

					if(facing == 1){
						parts[1][1] = -41;
						parts[1][3] = 1;

						parts[2][1] = 23;
						parts[2][3] = 1;

						parts[3][1] = -48;
						parts[3][3] = 1;
					}					
					break;

				case 18:
					parts[1][0] = 13;
					parts[1][1] = 18;
					parts[1][2] = -24;
					parts[1][3] = 0;

					parts[2][0] = 6;
					parts[2][1] = 12;
					parts[2][2] = -24;
					parts[2][3] = 0;

					parts[3][0] = 7;
					parts[3][1] = 21;
					parts[3][2] = -19;
					parts[3][3] = 0;

					if(facing == 1){
						parts[1][1] = -39;
						parts[1][3] = 1;

						parts[2][1] = 18;
						parts[2][3] = 1;

						parts[3][1] = -54;
						parts[3][3] = 1;
					}					
					break;

				case 19:
					parts[1][0] = 13;
					parts[1][1] = 16;
					parts[1][2] = -26;
					parts[1][3] = 0;

					parts[2][0] = 6;
					parts[2][1] = 2;
					parts[2][2] = -24;
					parts[2][3] = 0;

					parts[3][0] = 7;
					parts[3][1] = 11;
					parts[3][2] = -17;
					parts[3][3] = 0;

					if(facing == 1){
						parts[1][1] = -39;
						parts[1][3] = 1;

						parts[2][1] = 23;
						parts[2][3] = 1;

						parts[3][1] = -48;
						parts[3][3] = 1;
					}					
					break;

				case 20:
					parts[0][0] = 12;
					parts[0][1] = -1;
					parts[0][2] = -23;
					parts[0][3] = 0;

					parts[1][0] = 13;
					parts[1][1] = 4;
					parts[1][2] = -28;
					parts[1][3] = 0;

					parts[2][0] = 4;
					parts[2][1] = 40;
					parts[2][2] = -41;
					parts[2][3] = 1;

					parts[3][0] = 5;
					parts[3][1] = -33;
					parts[3][2] = -14;
					parts[3][3] = 1;

					if(facing == 1){
						parts[0][1] = 42;
						parts[0][3] = 1;

						parts[1][1] = -10;
						parts[1][3] = 1;

						parts[2][1] = 2;
						parts[2][3] = 0;

						parts[3][1] = 12;
						parts[3][3] = 0;
					}					
					break;

				case 21:
					parts[1][0] = 3;
					parts[1][1] = 9;
					parts[1][2] = -10;
					parts[1][3] = 0;

					parts[2][0] = 4;
					parts[2][1] = -1;
					parts[2][2] = -33;
					parts[2][3] = 0;

					parts[3][0] = 5;
					parts[3][1] = 9;
					parts[3][2] = -4;
					parts[3][3] = 0;

					if(facing == 1){
						parts[1][1] = -18;
						parts[1][3] = 1;

						parts[2][1] = 43;
						parts[2][3] = 1;

						parts[3][1] = -26;
						parts[3][3] = 1;
					}					
					break;

				case 22:
					parts[0][0] = 4;
					parts[0][1] = -1;
					parts[0][2] = -33;
					parts[0][3] = 0;

					parts[1][0] = 14;
					parts[1][1] = 41;
					parts[1][2] = -64;
					parts[1][3] = 0;

					parts[2][0] = 5;
					parts[2][1] = 9;
					parts[2][2] = -4;
					parts[2][3] = 0;

					parts[3][0] = 2;
					parts[3][1] = 54;
					parts[3][2] = -48;
					parts[3][3] = 0;

					if(facing == 1){
						parts[0][1] = 46;
						parts[0][3] = 1;

						parts[1][1] = -15;
						parts[1][3] = 1;

						parts[2][1] = -23;
						parts[2][3] = 1;

						parts[3][1] = -41;
						parts[3][3] = 1;						
					}

					if(game.state.player.state == 4){
						parts[3][0] = -1;
					}					

					break;

				case 23:
					parts[0][0] = 16;
					parts[0][1] = 37;
					parts[0][2] = -40;
					parts[0][3] = 0;

					parts[1][0] = 18;
					parts[1][1] = -47;
					parts[1][2] = -42;
					parts[1][3] = 0;

					parts[2][0] = 17;
					parts[2][1] = 23;
					parts[2][2] = -67;
					parts[2][3] = 0;

					if(facing == 1){
						parts[0][1] = -9;
						parts[0][3] = 1;

						parts[1][1] = 22;
						parts[1][3] = 1;

						parts[2][1] = 16;
						parts[2][3] = 1;
					}					
					break;

				case 24:
					parts[0][0] = 15;
					parts[0][1] = -2;
					parts[0][2] = -24;
					parts[0][3] = 0;

					parts[1][0] = 5;
					parts[1][1] = 62;
					parts[1][2] = 8;
					parts[1][3] = 0;

					parts[2][0] = 1;
					parts[2][1] = 76;
					parts[2][2] = 4;
					parts[2][3] = 0;

					if(facing == 1){
						parts[0][1] = 43;
						parts[0][3] = 1;

						parts[1][1] = -61;
						parts[1][3] = 1;

						parts[2][1] = -61;
						parts[2][3] = 1;
					}					
					break;				

				case 25:
					parts[0][0] = 15;
					parts[0][1] = -2;
					parts[0][2] = -24;
					parts[0][3] = 0;

					parts[1][0] = 5;
					parts[1][1] = 62;
					parts[1][2] = 8;
					parts[1][3] = 0;

					if(facing == 1){
						parts[0][1] = 43;
						parts[0][3] = 1;

						parts[1][1] = -61;
						parts[1][3] = 1;
					}					
					break;					
			}		
		
		for(int i = 0 ; i < 4 ; i++){
			if(parts[i][0] >= 0){	
				// As in the light sword, poses 13, 21, 22, 24 and 25 draw on the body's layer.
				short partLayer = pose != 13 && pose != 21 && pose != 22 && pose != 24 && pose != 25 ? (i < 2 ? (short)(layer-1) : (short)(layer+1)) : layer;
				
				Collision.drawSprite((short)68, weaponFrames[3], weaponCoords[3], baseX + parts[i][1], baseY + parts[i][2], parts[i][0], parts[i][3], partLayer);
			}
		}
	}	

	/**
	 * Callers draw this one layer below the body (posY - 1). It is shifted 10 px when facing left.
	 */
	private static void drawMarker(int x, int y, int facing, int layer){
		x += (facing == 1 ? 10 : 0);
		Collision.drawFrame(108, x, y + 1, 36, (byte) 0, layer);
	}
	
	/**
	 * Moves by dx, then by dy, each axis on its own, clamping to the map bounds and blocking
	 * against bodies. The player is stopped by enemies, and enemies are stopped by the player.
	 */
	private void move(int dx, int dy) {

		// for horizontal
		if (dx != 0) {
			// Scripted scenes let these actors ignore the bounds.
			if(game.state.stageId == 0 && game.state.storyStep == 68 && kind == 1){
				posX += dx;
			}else if(game.state.stageId == 21 && (game.state.storyStep == 1) && kind == 8){
				posX += dx;
			}else if (posX + dx >= 0 && posX + width + dx <= game.map.bounds[1]) {
				if(kind == 0){
					// Dashing (state 10) passes through enemies.
					if (state != 10) {
						if (game.state.enemies.length != 0) {
							for (int i = 0; i < game.state.enemies.length; i++) {
								if (game.state.enemies[i].state != 13 && game.state.enemies[i].state != 0 && game.state.enemies[i].kind <= 12) { // for solid and average collision actors
									// Only the bottom quarter of each body collides, so bodies can
									// pass each other at different depths. On contact the player
									// is placed flush against the enemy's near side instead of
									// moving.
									if (Collision.intersects(posX + dx, posY, width, height / 4,
											game.state.enemies[i].posX, game.state.enemies[i].posY, game.state.enemies[i].width,
											game.state.enemies[i].height / 4)) {
										if (posX > game.state.enemies[i].posX) {
											posX = game.state.enemies[i].posX + game.state.enemies[i].width;
										} else {
											posX = game.state.enemies[i].posX - width;
										}
										break;
									}
								}
								// dx is applied only when the loop reaches the last enemy without
								// contact; the break above skips it.
								if (i == game.state.enemies.length - 1) {
									posX += dx;
								}
							}

						} else {
							posX += dx;
						}
					} else {
						posX += dx;
					}
				}else{
					// A blocked enemy gets thinkDelay 0, so updateBehavior picks a new action on
					// the next call.
					if(Collision.intersects(posX+dx, posY, width, height/2, game.state.player.posX, game.state.player.posY, game.state.player.width, game.state.player.height/2)){
							thinkDelay = 0;
					}else{
						posX += dx;
					}
				}

			} else {
				// Out of range, the actor is clamped to the edge instead of the move being
				// refused: posX 5 with dx -8 becomes 0. Story step 54 lets the actor walk off the
				// left edge.
				if (posX + dx < 0) {
					if(game.state.storyStep == 54){
						posX += dx;
					}else{
						posX = 0;
					}
				} else if (posX + width + dx > game.map.bounds[1]) {
					posX = game.map.bounds[1] - width;
				}
			}
		}

		// for vertical
		if (dy != 0) {
			if (posY + dy >= game.map.bounds[2] && posY + dy <= game.map.bounds[3]) {
				if(kind == 0){
					if (game.state.enemies.length != 0) {
						for (int i = 0; i < game.state.enemies.length; i++) {
							if (game.state.enemies[i].state != 13 && game.state.enemies[i].state != 0 && game.state.enemies[i].kind <= 12) { // for solid and average collision actors
								if (Collision.intersects(posX, posY + dy, width, height / 4,
										game.state.enemies[i].posX, game.state.enemies[i].posY, game.state.enemies[i].width,
										game.state.enemies[i].height / 4)) {
									if (posY > game.state.enemies[i].posY) {
										// Moving down into an enemy places the player a quarter of
										// its own height below the enemy's y. Moving up places it
										// a quarter of the enemy's height above.
										posY = game.state.enemies[i].posY + height / 4;
									} else {
										posY = game.state.enemies[i].posY - game.state.enemies[i].height / 4;
									}
									break;
								}
							}
							if (i == game.state.enemies.length - 1) {
								posY += dy;
							}
						}
					} else {
						posY += dy;
					}
				}else{
					if (!Collision.intersects(posX, posY + dy, width, height / 2, game.state.player.posX,
							game.state.player.posY, game.state.player.width, game.state.player.height / 2)) {
						posY += dy;
					}
				}
			} else {
				if (posY + dy < game.map.bounds[2]) {
					posY = game.map.bounds[2];
				} else if (posY + dy > game.map.bounds[3]) {
					posY = game.map.bounds[3];
				}
			}
		}

		// On screen 26 every mover is finally kept within 0 .. mapWidth - width. This is skipped
		// while input is locked and in the stage 0 story step 68 scene.
		if (GameCanvas.screenId == 26) {
			if(!game.state.inputLocked && !(game.state.stageId == 0 && game.state.storyStep == 68 && kind == 1)){
				if (posX < 0 || posX + width > game.map.mapWidth) {
					posX = (short) Math.max(0, posX);
					posX = (short) Math.min(posX, game.map.mapWidth - width);
				}
			}
		}
	}

	/**
	 * Fills the hit box. Slot 5 is always 5, which updateEnemies answers with a knock-down (state
	 * 8).
	 */
	private void setAttackBox(short x, short y, short w, short h, byte hitFacing, byte hitKind) {
		attackBox[2] = w; attackBox[3] = h;
		attackBox[0] = x; attackBox[1] = y;
		attackBox[4] = hitFacing;
		attackBox[5] = 5;
	}

	/**
	 * Points needed to leave rank s: s*s + s. That is 2 at rank 1, 110 at rank 10 and 9900 at rank
	 * 99. The short cast holds results up to s = 180.
	 */
	public static short levelThreshold(short s) {
		return (short) ((s * s) + s);
	}

	// Advances the animation of the current state and spawns its effects.
	private void updateCattle(Graphics graphics) {
		switch (state) {
		case WAIT:
			byte[] waitFrames = { 0, 1 };
			byte[] waitOffsetsX0 = { 0, 2 };
			byte[] waitOffsetsX1 = { 0, 1 };
			byte[] waitOffsetsY = { 3, 3 };
			frame = waitFrames[step];
			if (facing == 0) {
				drawX = (short) (posX + waitOffsetsX0[step]);
			} else {
				drawX = (short) (posX + waitOffsetsX1[step]);
			}
			drawY = (short) (posY + waitOffsetsY[step]);
			if (GameCanvas.tick % 2 == 0) {
				// Unlike the other idle cycles, the flags are re-armed only on the ticks when the
				// step advances.
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				step++;
				step %= 2;
			}
			return;
		case MOVE:
			byte[] moveFrames = { 2, 3, 4, 5 };
			byte[] moveOffsetsX0 = { 0, 4, 1, 3 };
			byte[] moveOffsetsX1 = { 0, 0, 0, 0 };
			byte[] moveOffsetsY = { 3, 3, 3, 3 };
			move(targetX, targetY);
			frame = moveFrames[step];
			if (facing == 0) {
				drawX = (short) (posX + moveOffsetsX0[step]);
			} else {
				drawX = (short) (posX + moveOffsetsX1[step]);
			}
			drawY = (short) (posY + moveOffsetsY[step]);
			step++;
			step %= 4;
			for (int k = 0; k < 5; k++) {
				hitFlags[k] = 1;
			}
			return;
		case ATTACK_A1:
			byte[] attackFrames = { 10, 11 };
			byte[] attackOffsetsX0 = { -4, 8 };
			byte[] attackOffsetsX1 = { 2, -25 };
			byte[] attackOffsetsY = { 3, 3 };
			byte attackIndex;
			if (step < 2) {
				attackIndex = (byte) step;
			} else {
				attackIndex = 1;
			}
			frame = attackFrames[attackIndex];
			if (facing == 0) {
				drawX = (short) (posX + attackOffsetsX0[attackIndex]);
			} else {
				drawX = (short) (posX + attackOffsetsX1[attackIndex]);
			}
			drawY = (short) (posY + attackOffsetsY[attackIndex]);
			// Blood on steps 1 and 2, using table entries 0 and 1.
			if (step >= 1 && step <= 2) {
				byte[] bloodX0 = { 29, 30 };
				byte[] bloodX1 = { -14, -14 };
				byte[] bloodY = { -21, -27 };
				byte blood = (byte) (step - 1);
				game.effects.addBlood(blood, (short) (drawX + (facing > 0 ? bloodX1[blood] : bloodX0[blood])),
						(short) (drawY + bloodY[blood]), (byte) facing, (short) (posY + 1));
			}
			step++;
			if (step == 4) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState(WAIT);
			}
			// The box is set after step has advanced to 1, so it is live during the first frame
			// only.
			switch (step) {
			case 1:
				attackBox[2] = 40;
				attackBox[3] = 20;
				attackBox[0] = (short) (drawX + (facing > 0 ? -25 : 16));
				attackBox[1] = (short) (drawY - attackBox[3]);
				attackBox[4] = (short) (facing > 0 ? 0 : 1);
				attackBox[5] = 1;
				phaseA = 0; phaseB = 0;
				return;
			}
			return;
		case 5:
			frame = 9;
			drawX = (short) posX;
			drawY = (short) (posY + 4);
			if (step == 1) {
				EffectManager.addShortEffect((short) (drawX + (facing > 0 ? -9 : -4)), (short) (drawY - 13), (short) 0,
						(short) 0, (short) (posY - 1));
			}
			if (Math.abs(game.state.player.posY - posY) < 20 && Collision.overlaps(game.state.player.posX, game.state.player.posY,
					game.state.player.width, game.state.player.height, posX - 35, posY + 15, 120, 40)) {
				if (step == 0) {
					game.state.player.posX += facing == 1 ? -10 : 10;
				}
				if (game.state.player.state != 9) {
					game.state.player.setState((byte) 9);
				}
			}
			if (++step > 5) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 6);
			}
			return;
		case 6:
			byte[] rushFrames = { 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 11, 11, 11, 11, 11, 11, 11, 11 };
			byte[] rushOffsetsX0 = { 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 8, 8, 8, 8, 8, 8, 8, 8 };
			byte[] rushOffsetsX1 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -25, -25, -25, -25, -25, -25, -25, -25 };
			frame = rushFrames[step];
			// Steps 0 to 9 run in place; steps 10 to 17 charge 14 px per step, 112 px in all.
			if (step > 9) {
				move((facing == 1 ? -14 : 14), 0);
			}
			if (step % 4 == 0) {
				Collision.drawRegion(75, posX + (facing == 1 ? width + 8 : -8), posY - 3, 0, 0, 27, 14,
						(facing == 1 ? 40 : 36), (facing == 1 ? (byte) 1 : (byte) 0), 1);
			} else if (GameCanvas.tick % 4 == 1) {
				Collision.drawRegion(75, posX + (facing == 1 ? width + 8 : -8), posY - 3, 0, 14, 22, 12,
						(facing == 1 ? 40 : 36), (facing == 1 ? (byte) 1 : (byte) 0), 1);
			} else if (GameCanvas.tick % 4 == 2) {
				Collision.drawRegion(75, posX + (facing == 1 ? width + 8 : -8), posY - 3, 22, 14, 12, 9,
						(facing == 1 ? 40 : 36), (facing == 1 ? (byte) 1 : (byte) 0), 1);
			}
			if (facing == 0) {
				drawX = (short) (posX + rushOffsetsX0[step]);
			} else {
				drawX = (short) (posX + rushOffsetsX1[step]);
			}
			drawY = (short) (posY + 3);
			// A player already knocked down or staggered (states 7, 8, 9, 11) is not hit again.
			if (frame == 11 && game.state.player.state != 7 && game.state.player.state != 9 && game.state.player.state != 8
					&& game.state.player.state != 11 && Math.abs(posY - game.state.player.posY) < 20
					&& Collision.overlaps(game.state.player.posX, game.state.player.posY, game.state.player.width, game.state.player.height,
							drawX + (facing > 0 ? -55 : 16), drawY - 2, 70, 40)) {
				game.effects.addBlood((byte) 0, (short) (drawX + (facing > 0 ? -14 : 30)), (short) (drawY - 27), (byte) facing,
						(short) (posY + 1));
				// State 11 is the player's knock-up arc in animate.
				game.state.player.setState((byte) 11);
			}
			if (++step >= 18) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState(WAIT);
			}
			return;
		case 8:
			byte[] flightOffsetsY = { -30, -60, -70, -60, -20, 7, -13, 7, 5, 7 };
			if (step != 6) {
			}
			frame = 8;
			if (step == 5) {
				game.effects.addFlame((short) (posX + (facing > 0 ? 35 : 16)), (short) (posY + 7), (byte) 0,
						(short) (posY + 1));
			}
			if (facing == 0) {
				if (step < 10) {
					move(-5, 0);
				}
				drawX = (short) (posX - 5);
			} else {
				if (step < 10) {
					move(5, 0);
				}
				drawX = (short) (posX);
			}
			if (step < 10) {
				drawY = (short) (posY + flightOffsetsY[step]);
			} else {
				drawY = (short) (posY + flightOffsetsY[9]);
			}
			if (step > 9) {
				hitFlags[0] = 0;
			}
			if (++step >= 16) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 5);
			}
			return;
		case 9:
			byte[] jitterX0 = { 1, -1, 1, -1 };
			byte[] jitterX1 = { 1, -1, 1, -1 };
			frame = 9;
			if (facing == 0) {
				if (step == 0) {
					move(-1, 0);
				}
				drawX = (short) (posX + jitterX0[step]);
			} else {
				if (step == 0) {
					move(1, 0);
				}
				drawX = (short) (posX + jitterX1[step]);
			}
			drawY = (short) (posY + 4);
			if (step < 3) {
				byte[] hitX0 = { 31, 34, 36 };
				byte[] hitX1 = { -6, -9, -2 };
				byte[] hitY = { -48, -47, -38 };
				game.effects.addHit((byte) step, (short) (drawX + (facing > 0 ? hitX1[step] : hitX0[step])),
						(short) (drawY + hitY[step]), (byte) facing, (short) (posY + 1));
			}
			step++;
			if (step == 4) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState(WAIT);
			}
			return;
		case 11:
			byte[] fallFrames = { 6, 7, 8, 8 };
			byte[] fallOffsetsX0 = { 0, 0, 0, 0 };
			byte[] fallOffsetsX1 = { 0, 0, 0, 0 };
			byte[] fallOffsetsY = { 3, 3, 3, 10 };
			byte fallIndex;
			if (step < 4) {
				fallIndex = (byte) step;
			} else {
				fallIndex = 3;
			}
			frame = fallFrames[fallIndex];
			if (facing == 0) {
				if (step < 4) {
					move(-10, 0);
				}
				drawX = (short) (posX + fallOffsetsX0[fallIndex]);
			} else {
				if (step < 4) {
					move(10, 0);
				}
				drawX = (short) (posX + fallOffsetsX1[fallIndex]);
			}
			drawY = (short) (posY + fallOffsetsY[fallIndex]);
			if (++step > 6) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 5);
			}
			return;
		case 13:
			byte[] dyingFrames = { 6, 7, 8, 8 };
			byte[] dyingOffsetsX0 = { -36, -53, -66, -68 };
			byte[] dyingOffsetsX1 = { 25, 41, 54, 57 };
			byte[] dyingOffsetsY = { 3, 3, 3, 10 };
			byte dyingIndex;
			if (step < 4) {
				dyingIndex = (byte) step;
			} else {
				dyingIndex = 3;
			}
			frame = dyingFrames[dyingIndex];
			if (facing == 0) {
				if (step < 4) {
					move(-13, 0);
				}
				drawX = (short) (posX + dyingOffsetsX0[dyingIndex] + (dyingIndex + 1) * 13);
			} else {
				if (step < 4) {
					move(13, 0);
				}
				drawX = (short) (posX + dyingOffsetsX1[dyingIndex] - (dyingIndex + 1) * 13);
			}
			drawY = (short) (posY + dyingOffsetsY[dyingIndex]);
			if (step == 6 || step == 8) {
				frame = (byte) -1;
			}
			if (++step > 10) {
				setState((byte) 0);
			}
			if (frame != -1 && state != 0) {
				byte[] hitX0 = { 12, 12, 13, -4, 20 };
				byte[] hitX1 = { 19, 18, 28, 28, 4 };
				byte[] hitY = { -54, -33, -16, -1, -2 };
				byte hit;
				// From step 4 on, the last two table entries are used together.
				if (step - 1 < 3) {
					hit = (byte) (step - 1);
				} else {
					hit = 3;
				}
				if (hit < 3) {
					game.effects.addHit(hit, (short) (drawX + (facing > 0 ? hitX1[hit] : hitX0[hit])),
							(short) (drawY + hitY[hit]), (byte) facing, (short) (posY + 1));
				} else {
					game.effects.addHit(hit, (short) (drawX + (facing > 0 ? hitX1[hit] : hitX0[hit])),
							(short) (drawY + hitY[hit]), (byte) facing, (short) (posY - 1));
					game.effects.addHit(hit, (short) (drawX + (facing > 0 ? hitX1[hit + 1] : hitX0[hit + 1])),
							(short) (drawY + hitY[hit + 1]), (byte) facing, (short) (posY - 1));
				}
			}
			return;
		}
	}

    // Advances the current state's animation step and sets the frame and draw position
    private void updateDarkWarrior(final Graphics g) {
        switch (this.state) {
            case WAIT: {
                final byte[] frames = {0, 1};
                final byte[] offsetsX0 = {0, 2};
                final byte[] offsetsX1 = {0, 2};
                final byte[] offsetsY = {4, 4};
                this.frame = frames[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + offsetsX0[this.step]);
                } else {
                    this.drawX = (short)(this.posX + offsetsX1[this.step]);
                }
                this.drawY = (short)(this.posY + offsetsY[this.step]);
                // Idle advances every sixth tick instead of every second.
                if (GameCanvas.tick % 6 == 0) {
                    for (int i = 0; i < 5; ++i) {
                        this.hitFlags[i] = 1;
                    }
                    ++this.step;
                    this.step %= 2;
                    return;
                }
                break;
            }
            case MOVE: {
                final byte[] frames = {2, 3, 4, 5};
                final byte[] offsetsX0 = {-5, -6, -5, -6};
                final byte[] offsetsX1 = {-3, -6, -3, -6};
                final byte[] offsetsY = {4, 4, 4, 5};
                this.move(this.targetX, this.targetY);
                this.frame = frames[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + offsetsX0[this.step]);
                } else {
                    this.drawX = (short)(this.posX + offsetsX1[this.step]);
                }
                this.drawY = (short)(this.posY + offsetsY[this.step]);
                ++this.step;
                this.step %= 4;
                for (int j = 0; j < 5; ++j) {
                    this.hitFlags[j] = 1;
                }
                break;
            }
            case ATTACK_A1: {
                final byte[] frames = {6, 7, 8, 7, 9, 10, 11, 10, 6, 7, 9, 11, 10};
                final byte[] offsetsX0 = {-20, -16, -16, -14, -12, -12, -8, -8, -8, -6, -6, -5, -5};
                final short[] offsetsX1 = {12, -7, -7, -9, -3, -55, -59, -59, 2, -17, -9, -57, -57};
                final byte[] offsetsY = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                this.frame = frames[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + offsetsX0[this.step]);
                } else {
                    this.drawX = (short)(this.posX + offsetsX1[this.step]);
                }
                this.drawY = (short)(this.posY + offsetsY[this.step]);
                switch (this.step) {
                    case 2: {
                        this.game.effects.addBeam((byte) 0, (short)(this.drawX + ((this.facing == 1) ? -25 : 44)),  (short)(this.drawY - 24), (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                    case 3: {
                        this.game.effects.addBeam((byte) 2, (short)(this.drawX + ((this.facing == 1) ? -8 : 45)), (short)(this.drawY - 27), (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                    case 5: {
                        this.game.effects.addBeam((byte) 1, (short)(this.drawX + ((this.facing == 1) ? -15 : 80)), (short)(this.drawY - 1),  (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                    case 6: {
                        this.game.effects.addBeam((byte) 2, (short)(this.drawX + ((this.facing == 1) ? -7 : 89)),  (short)(this.drawY - 3), (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                }
                // One 65 x 30 box on step 6. The whole box is cleared when the attack ends.
                if (this.step == 6) {
                    this.attackBox[2] = 65;
                    this.attackBox[3] = 30;
                    this.attackBox[0] = (short)(this.drawX + ((this.facing > 0) ? -10 : 52));
                    this.attackBox[1] = (short)(this.drawY - 30);
                    this.attackBox[4] = ((this.facing > 0) ? (short) 0 : (short) 1);
                    this.attackBox[5] = 1;
                    this.phaseA = 0;
                    this.phaseB = 0;
                }
                ++this.step;
                if (this.step >= 8) {
                    this.setState(WAIT);
                    for (int i = 0; i < 6; ++i) {
                        this.attackBox[i] = 0;
                    }
                    break;
                }
                break;
            }
            case 5: {
                this.frame = 0;
                this.drawX = (short)this.posX;
                this.drawY = (short)(this.posY + 4);
                if (this.step == 1) {
                    EffectManager.addShortEffect((short)(this.drawX + ((this.facing > 0) ? -9 : -8)), (short)(this.drawY - 13), (short) 0,  (short) 0, (short)(this.posY - 1));
                }
                if (Math.abs(this.game.state.player.posY - this.posY) < 20 && Collision.intersects(this.game.state.player.posX, this.game.state.player.posY,  this.game.state.player.width, this.game.state.player.height,  this.posX - 35, this.posY + 15, 120,  40)) {
                    if (this.step == 0) {
                        this.game.state.player.posX += ((this.facing == 1) ? -10 : 10);
                    }
                    if (this.game.state.player.state != 9) {
                        this.game.state.player.setState((byte) 9);
                    }
                }
                ++this.step;
                if (this.step > 5) {
                    for (int i = 0; i < 5; ++i) {
                        this.hitFlags[i] = 1;
                    }
                    this.setState((byte) 6);
                    break;
                }
                break;
            }
            case 6: {
                final byte[] frames = {6, 7, 9, 10, 11, 6, 7, 8, 6, 7, 8, 6, 7, 8};
                final byte[] offsetsX0 = {-20, -16, -12, -12, -8, -20, -16, -16, -20, -16, -16, -20, -16, -16};
                final short[] offsetsX1 = {12, -7, -3, -55, -59, 12, -7, -7, 12, -7, -7, 12, -7, -7};
                final byte[] offsetsY = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                this.frame = frames[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + offsetsX0[this.step]);
                } else {
                    this.drawX = (short)(this.posX + offsetsX1[this.step]);
                }
                this.drawY = (short)(this.posY + offsetsY[this.step]);
                if (this.step > 1 && this.step < 13) {
                    Collision.drawPiece(g, 116, this.game.effects.spriteFrames[0], this.game.effects.spriteCoords[0], (short)(this.posX + ((this.facing == 1) ? -42 : 34)), (short) (this.posY - 15), 0, this.facing, this.posY - 1);
                }
                if (this.step > 3 && this.step < 13) {
                    Collision.drawPiece(g, 116, this.game.effects.spriteFrames[0], this.game.effects.spriteCoords[0], (short)(this.posX + ((this.facing == 1) ? -32 : 36)), (short) (this.posY - 4), 1, this.facing, this.posY - 1);
                }
                if (this.step == 7 || this.step == 10 || this.step == 13) {
                    // Strikes on steps 7, 10 and 13 carry 1.5 times the damage: 45 gives 67.
                    this.game.effects.addStrike((short)(this.drawX + ((this.facing == 1) ? -34 : 51)), (short)(this.drawY - 6), (byte) this.facing,  (short)(this.damage * 3 / 2));
                }
                ++this.step;
                if (this.step >= 14) {
                    this.setState(WAIT);
                    for (int i = 0; i < 6; ++i) {
                        this.attackBox[i] = 0;
                    }
                    break;
                }
                break;
            }
            case 8: {
                final byte[] offsetsY = {-30, -60, -70, -60, -20, 3, -10, 3, 1, 3};
                if (this.step != 6) {
                }
                this.frame = 15;
                if (this.facing == 0) {
                    if (this.step < 10) {
                        this.move(-5, 0);
                    }
                    this.drawX = (short)(this.posX - 5);
                } else {
                    if (this.step < 10) {
                        this.move(5, 0);
                    }
                    this.drawX = (short)this.posX;
                }
                if (this.step < 10) {
                    this.drawY = (short)(this.posY + offsetsY[this.step]);
                } else {
                    this.drawY = (short)(this.posY + offsetsY[9]);
                }
                if (this.step > 9) {
                    this.hitFlags[0] = 0;
                }
                ++this.step;
                if (this.step >= 16) {
                    for (int i = 0; i < 5; ++i) {
                        this.hitFlags[i] = 1;
                    }
                    this.setState((byte) 5);
                    break;
                }
                break;
            }
            case 9: {
                final byte[] jitter = {1, -1, 1, -1};
                this.frame = 16;
                if (this.facing == 0) {
                    if (this.step == 0) {
                        this.move(-1, 0);
                    }
                    this.drawX = (short)(this.posX - 9 + jitter[this.step]);
                } else {
                    if (this.step == 0) {
                        this.move(1, 0);
                    }
                    this.drawX = (short)(this.posX + 5 + jitter[this.step]);
                }
                this.drawY = (short)(this.posY + 3);
                if (this.step < 3) {
                    final byte[] slashX0 = {12, 12, 15};
                    final byte[] slashX1 = {11, 10, 18};
                    final byte[] slashY = {-50, -48, -40};
                    this.game.effects.addHit((byte) this.step, (short)(this.drawX + ((this.facing > 0) ? slashX1[this.step] : slashX0[this.step])), (short) (this.drawY + slashY[this.step]), (byte) this.facing, (short)(this.posY + 1));
                }
                ++this.step;
                if (this.step == 4) {
                    this.setState(WAIT);
                    break;
                }
                break;
            }
            case 11: {
                final byte[] frames = {6, 12, 13, 14, 15};
                final short[] offsetsX0 = {0, -19, -66, -89, -92};
                final short[] offsetsX1 = {0, 18, 45, 62, 70};
                final byte[] offsetsY = {4, 4, 4, 4, 6};
                byte index;
                if (this.step < 5) {
                    index = (byte)this.step;
                } else {
                    index = 4;
                }
                this.frame = frames[index];
                if (this.facing == 0) {
                    if (this.step < 5) {
                        this.move(-10, 0);
                    }
                    this.drawX = (short)(this.posX + offsetsX0[index] + (index + 1) * 10);
                } else {
                    if (this.step < 5) {
                        this.move(10, 0);
                    }
                    this.drawX = (short)(this.posX + offsetsX1[index] - (index + 1) * 10);
                }
                this.drawY = (short)(this.posY + offsetsY[index]);
                ++this.step;
                if (this.step > 7) {
                    this.setState((byte) 5);
                    break;
                }
                break;
            }
            case 13: {
                final byte[] frames = {6, 12, 13, 14, 15};
                final short[] offsetsX0 = {0, -19, -66, -89, -92};
                final short[] offsetsX1 = {0, 18, 45, 62, 70};
                final byte[] offsetsY = {4, 4, 4, 4, 6};
                byte index;
                if (this.step < 5) {
                    index = (byte)this.step;
                } else {
                    index = 4;
                }
                this.frame = frames[index];
                if (this.facing == 0) {
                    if (this.step < 5) {
                        this.move(-10, 0);
                    }
                    this.drawX = (short)(this.posX + offsetsX0[index] + (short)((index + 1) * 10));
                } else {
                    if (this.step < 5) {
                        this.move(10, 0);
                    }
                    this.drawX = (short)(this.posX + offsetsX1[index] - (short)((index + 1) * 10));
                }
                this.drawY = (short)(this.posY + offsetsY[index]);
                ++this.step;
                // On stage 45 the body never goes inactive.
                if (this.step > 10 && this.game.state.stageId != 45) {
                    this.setState((byte) 0);
                }
                if (this.frame >= 12 && this.frame <= 15 && this.state != 0) {
                    final byte[] slashX0 = {12, 8, 13, -2, 59, 18};
                    final byte[] slashX1 = {11, 35, 46, 46, -15, 26};
                    final byte[] slashY = {-60, -56, -18, 2, 2, -13};
                    final byte slash;
                    // Slashes 0 to 2 add one effect each; slash 3 adds three, using entries 3, 4
                    // and 5.
                    if ((slash = (byte)(this.frame - 12)) < 3) {
                        this.game.effects.addHit(slash, (short)(this.drawX + ((this.facing > 0) ? slashX1[slash] : slashX0[slash])), (short) (this.drawY + slashY[slash]), (byte) this.facing, (short)(this.posY + 1));
                        break;
                    }
                    this.game.effects.addHit(slash, (short)(this.drawX + ((this.facing > 0) ? slashX1[slash] : slashX0[slash])), (short) (this.drawY + slashY[slash]), (byte) this.facing, (short)(this.posY - 1));
                    this.game.effects.addHit(slash, (short)(this.drawX + ((this.facing > 0) ? slashX1[slash + 1] : slashX0[slash + 1])), (short) (this.drawY + slashY[slash + 1]), (byte) this.facing, (short)(this.posY - 1));
                    this.game.effects.addHit(slash, (short)(this.drawX + ((this.facing > 0) ? slashX1[slash + 2] : slashX0[slash + 2])), (short) (this.drawY + slashY[slash + 2]), (byte) this.facing, (short)(this.posY - 1));
                    break;
                }
                break;
            }
        }
    }

    private void updateNinjaA() {
        switch (state) {

            case WAIT:
                byte[] waitFrames = { 1, 0 };
                byte[] waitOffsetsX0 = { 0, -2 };
                byte[] waitOffsetsX1 = { 0, -2 };
                short[] waitOffsetsY = { 3, 3 };
                this.frame = waitFrames[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + waitOffsetsX0[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + waitOffsetsX1[this.step]));
                }
                this.drawY = ((short) (this.posY + waitOffsetsY[this.step]));

                if (GameCanvas.tick % 2 == 0) {
                    int idx;
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    this.step += 1;
                    this.step = ((short) (this.step % 2));
                }
            return;

            case MOVE:
                byte[] moveFrames = { 2, 3, 4, 5 };
                byte[] moveOffsetsX0 = { 0, -1, 0, -1 };
                byte[] moveOffsetsX1 = { 0, -1, 0, -1 };
                short[] moveOffsetsY = { 4, 4, 4, 4 };
                move(this.targetX, this.targetY);
                this.frame = moveFrames[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + moveOffsetsX0[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + moveOffsetsX1[this.step]));
                }
                this.drawY = ((short) (this.posY + moveOffsetsY[this.step]));
                this.step += 1;
                this.step = ((short) (this.step % 4));
                int idx;
                for (idx = 0; idx < 5; idx++) {
                    this.hitFlags[idx] = 1;
                }
            return;

            case ATTACK_A1:

                byte[] a1Frames = { 6, 7, 8 };
                byte[] a1OffsetsX0 = { -1, 5, 5 };
                short[] a1OffsetsX1 = { 1, -24, -9 };
                short[] a1OffsetsY = { 3, 3, 3 };
                this.frame = a1Frames[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + a1OffsetsX0[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + a1OffsetsX1[this.step]));
                }
                this.drawY = ((short) (this.posY + a1OffsetsY[this.step]));
                if (this.step == 1) {
                    // The effect carries this actor's damage.
                    EffectManager.addEffect((short) 5,
                        (short) (this.drawX + (
                        this.facing > 0 ? -10 : 35)),
                        (short) (this.drawY - 38), (short) 0,
                        (short) this.facing, this.damage);
                }
                this.step += 1;
                if (this.step >= 3) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_A2:
                short[] a2OffsetsY = { -30, -60, -70, -60, -20, 3, -10, 3, 1, 3 };
                if (this.step != 6) {
                }
                this.frame = 12;
                if (this.facing == 0) {
                    if (this.step < 10) {
                        move(-5, 0);
                    }
                    this.drawX = ((short) (this.posX - 5));
                } else {
                    if (this.step < 10) {
                        move(5, 0);
                    }
                    this.drawX = ((short) this.posX);
                }
                if (this.step < 10) {
                    this.drawY = ((short) (this.posY + a2OffsetsY[this.step]));
                } else {
                    this.drawY = ((short) (this.posY + a2OffsetsY[9]));
                }
                if (this.step > 9) {
                    this.hitFlags[0] = 0;
                }
                this.step += 1;
                if (this.step >= 16) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_A3:

                byte[] a3Jitter = { 1, -1, 1, -1 };
                this.frame = 13;
                if (this.facing == 0) {
                    if (this.step == 0) {
                        move(-1, 0);
                    }
                    this.drawX = ((short) (this.posX - 10 - a3Jitter[this.step]));
                } else {
                    if (this.step == 0) {
                        move(1, 0);
                    }
                    this.drawX = ((short) (this.posX + 11 + a3Jitter[this.step]));
                }
                this.drawY = ((short) (this.posY + 4));
                if (this.step <= 2) {
                    byte[] a3HitX0 = { 28, 30, 27 };
                    byte[] a3HitX1 = { -6, -10, 1 };
                    short[] a3HitY = { -57, -58, -47 };
                    this.game.effects.addHit((byte) this.step, (short) (
                        this.drawX + (
                        this.facing > 0 ? a3HitX1[this.step] : a3HitX0[this.step])),
                        (short) (this.drawY +
                        a3HitY[this.step]), (byte) this.facing,
                        (short) (this.posY + 1));
                }
                this.step += 1;
                if (this.step == 4) {
                    setState(WAIT);
                }
            return;


            case ATTACK_M1:
                byte[] m1Frames = { 9, 10, 11, 12 };
                short[] m1OffsetsX0 = { -40, -73, -86, -92 };
                short[] m1OffsetsX1 = { 19, 48, 61, 66 };
                short[] m1OffsetsY = { 3, 3, 3, 1 };
                byte m1Index = this.step < 4 ? (byte) this.step : 3;
                this.frame = m1Frames[m1Index];
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-15, 0);
                    }
                    this.drawX = ((short) (this.posX + m1OffsetsX0[m1Index] +
                        (short) (15 * (m1Index + 1))));
                } else {
                    if (this.step < 4) {
                        move(15, 0);
                    }
                    this.drawX = ((short) (this.posX + m1OffsetsX1[m1Index] -
                        (short) (15 * (m1Index + 1))));
                }
                this.drawY = ((short) (this.posY + m1OffsetsY[m1Index]));
                this.step += 1;
                if (this.step > 7) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_M2:
                byte[] m2Frames = { 9, 10, 11, 12 };
                short[] m2OffsetsX0 = { -40, -73, -86, -92 };
                short[] m2OffsetsX1 = { 19, 48, 61, 66 };
                short[] m2OffsetsY = { 3, 3, 3, 1 };
                byte m2Index = this.step < 4 ? (byte) this.step : 3;
                this.frame = m2Frames[m2Index];
                // Steps 5 and 7 blink the body off.
                if (this.step == 5 || this.step == 7) {
                    this.frame = -1;
                }
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2OffsetsX0[m2Index] +
                        (m2Index + 1) * 15));
                } else {
                    if (this.step < 4) {
                        move(15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2OffsetsX1[m2Index] -
                        (m2Index + 1) * 15));
                }
                this.drawY = ((short) (this.posY + m2OffsetsY[m2Index]));
                if (this.frame >= 0 && this.step < 9) {
                    byte[] m2HitX0 = { 31, 4, 6, -6, 21 };
                    byte[] m2HitX1 = { 6, 30, 39, 36, 9 };
                    short[] m2HitY = { -67, -48, -20, 0, -1 };
                    if (m2Index <= 2) {
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[m2Index] : m2HitX0[m2Index])),
                            (short) (this.drawY + m2HitY[m2Index]),
                            (byte) this.facing,
                            (short) (this.posY + 1));
                    } else if (m2Index == 3) {
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[m2Index] : m2HitX0[m2Index])),
                            (short) (this.drawY + m2HitY[m2Index]),
                            (byte) this.facing,
                            (short) (this.posY - 1));
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[
                            (m2Index + 1)] : m2HitX0[
                            (m2Index + 1)])), (short) (this.drawY +
                            m2HitY[
                            (m2Index + 1)]), (byte) this.facing,
                            (short) (this.posY - 1));
                    }
                }
                this.step += 1;
                if (this.step >= 10) {
                    setState((byte) 0);
                }
             return;

            case CALL:

                short[] callOffsetsY = { -150, 3, 3, 3, 3 };
                byte i;
                // The first five steps show only the icon. Then the body appears 150 px high for
                // one step and lands, returning to idle at step 9.
                if ((i = (byte) (this.step - 5)) < 0) {
                    BattleScene.drawIcon(this.posX, this.posY -
                    6, this.posY);
                    this.frame = -1;
                } else {
                    this.frame = 0;
                    this.drawX = ((short) this.posX);
                    this.drawY = ((short) (this.posY + callOffsetsY[i]));
                }
                this.step += 1;
                if (i == 4) {
                    setState(WAIT);
                }
            return;
        }
    }

    private void updateNinjaB() {
        switch (state) {
            case WAIT:
                byte[] waitFrames = { 14, 15 };
                byte[] waitOffsetsX0 = { 0, 2 };
                byte[] waitOffsetsX1 = { 0, -2 };
                short[] waitOffsetsY = { 3, 3 };
                this.frame = waitFrames[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + waitOffsetsX0[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + waitOffsetsX1[this.step]));
                }
                this.drawY = ((short) (this.posY + waitOffsetsY[this.step]));

                if (GameCanvas.tick % 2 == 0) {
                    int idx;
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    this.step += 1;
                    this.step = ((short) (this.step % 2));
                }
            return;

            case MOVE:


                byte[] moveFrames = { 16, 17, 18, 19 };
                byte[] moveOffsetsX0 = { -2, -3, -2, -3 };
                byte[] moveOffsetsX1 = { -2, 0, -2, -4 };
                short[] moveOffsetsY = { 4, 4, 4, 4 };
                move(this.targetX, this.targetY);
                this.frame = moveFrames[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + moveOffsetsX0[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + moveOffsetsX1[this.step]));
                }
                this.drawY = ((short) (this.posY + moveOffsetsY[this.step]));
                this.step += 1;
                this.step = ((short) (this.step % 4));
                int idx;
                for (idx = 0; idx < 5; idx++) {
                    this.hitFlags[idx] = 1;
                }
            return;

            case ATTACK_A1:

                byte[] a1Frames = { 20, 21, 22, 23 };
                byte[] a1OffsetsX0 = { -3, 2, 3, 7 };
                short[] a1OffsetsX1 = { 12, -41, -41, -36 };
                short[] a1OffsetsY = { 3, 3, 3, 3 };
                this.frame = a1Frames[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + a1OffsetsX0[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + a1OffsetsX1[this.step]));
                }
                this.drawY = ((short) (this.posY + a1OffsetsY[this.step]));
                this.step += 1;
                if (this.step >= 4) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
                // The 45 x 56 box is set once step reaches 2.
                switch (this.step) {
                    case 2:
                        this.attackBox[2] = 45;
                        this.attackBox[3] = 56;
                        this.attackBox[0] = ((short) (this.drawX +
                            (this.facing > 0 ? -4 : 28)));
                        this.attackBox[1] = ((short) (this.drawY -
                            this.attackBox[3]));
                        this.attackBox[4] = (this.facing > 0 ? (short) 0 : (short) 1);
                        this.attackBox[5] = 1;
                        this.phaseA = 0;
                        this.phaseB = 0;
                }
            return;

            case ATTACK_A2:
                short[] a2OffsetsY = { -30, -60, -70, -60, -20, 3, -10, 3, 1, 3 };
                if (this.step != 6) {
                }
                this.frame = 28;
                if (this.facing == 0) {
                    if (this.step < 10) {
                        move(-3, 0);
                    }
                    this.drawX = ((short) (this.posX - 5));
                } else {
                    if (this.step < 10) {
                        move(3, 0);
                    }
                    this.drawX = ((short) this.posX);
                }
                if (this.step < 10) {
                    this.drawY = ((short) (this.posY + a2OffsetsY[this.step]));
                } else {
                    this.drawY = ((short) (this.posY + a2OffsetsY[9]));
                }
                if (this.step > 9) {
                    this.hitFlags[0] = 0;
                }
                this.step += 1;
                if (this.step >= 16) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_A3:
                byte[] a3Jitter = { 1, -1, 1, -1 };
                this.frame = 24;
                if (this.facing == 0) {
                    if (this.step == 0) {
                        move(-1, 0);
                    }
                    this.drawX = ((short) (this.posX - 15 - a3Jitter[this.step]));
                } else {
                    if (this.step == 0) {
                        move(1, 0);
                    }
                    this.drawX = ((short) (this.posX + 11 + a3Jitter[this.step]));
                }
                this.drawY = ((short) (this.posY + 4));
                if (this.step < 3) {
                    byte[] a3HitX0 = { 28, 29, 27 };
                    byte[] a3HitX1 = { 6, 2, 13 };
                    short[] a3HitY = { -56, -56, -46 };
                    game.effects.addHit((byte) this.step, (short) (
                        this.drawX + (
                        this.facing > 0 ? a3HitX1[this.step] : a3HitX0[this.step])),
                        (short) (this.drawY +
                        a3HitY[this.step]), (byte) this.facing,
                        (short) (this.posY - 1));
                }
                this.step += 1;
                if (this.step == 4) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_M1:


                byte[] m1Frames = { 25, 26, 27, 28 };
                short[] m1OffsetsX0 = { -35, -68, -81, -86 };
                short[] m1OffsetsX1 = { 30, 61, 75, 80 };
                short[] m1OffsetsY = { 3, 3, 3, 3 };
                byte m1Index = this.step < 4 ? (byte) this.step : 3;
                this.frame = m1Frames[m1Index];
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-8, 0);
                    }
                    this.drawX = ((short) (this.posX + m1OffsetsX0[m1Index] + (m1Index +
                        1) * 15));
                } else {
                    if (this.step < 4) {
                        move(8, 0);
                    }
                    this.drawX = ((short) (this.posX + m1OffsetsX1[m1Index] - (m1Index +
                        1) * 15));
                }
                this.drawY = ((short) (this.posY + m1OffsetsY[m1Index]));
                this.step += 1;
                if (this.step > 7) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_M2:


                byte[] m2Frames = { 25, 26, 27, 28 };
                short[] m2OffsetsX0 = { -35, -68, -81, -86 };
                short[] m2OffsetsX1 = { 30, 61, 75, 80 };
                short[] m2OffsetsY = { 3, 3, 3, 3 };
                byte m2Index = this.step < 4 ? (byte) this.step : 3;
                this.frame = m2Frames[m2Index];
                if (this.step == 6 || this.step == 8) {
                    this.frame = -1;
                }
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2OffsetsX0[m2Index] + (m2Index +
                        1) * 15));
                } else {
                    if (this.step < 4) {
                        move(15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2OffsetsX1[m2Index] - (m2Index +
                        1) * 15));
                }
                this.drawY = ((short) (this.posY + m2OffsetsY[m2Index]));
                if (this.frame >= 0 && this.step <= 9) {
                    byte[] m2HitX0 = { 31, 4, 6, -6, 36, 21 };
                    byte[] m2HitX1 = { 9, 30, 39, 37, -5, 8 };
                    short[] m2HitY = { -67, -48, -20, 3, -9, 0 };
                    if (m2Index < 3) {
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[m2Index] : m2HitX0[m2Index])),
                            (short) (this.drawY + m2HitY[m2Index]),
                            (byte) this.facing,
                            (short) (this.posY + 1));
                    } else if (m2Index == 3) {
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[m2Index] : m2HitX0[m2Index])),
                            (short) (this.drawY + m2HitY[m2Index]),
                            (byte) this.facing,
                            (short) (this.posY - 1));
                        // The second and third effects use the opposite facing.
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[
                            (m2Index + 1)] : m2HitX0[
                            (m2Index + 1)])), (short) (this.drawY +
                            m2HitY[
                            (m2Index + 1)]), (byte) (this.facing == 0 ? 1 : 0),
                            (short) (this.posY - 1));
                        this.game.effects.addHit(m2Index, (short) (this.drawX +
                            (this.facing > 0 ? m2HitX1[
                            (m2Index + 2)] : m2HitX0[
                            (m2Index + 2)])), (short) (this.drawY +
                            m2HitY[
                            (m2Index + 2)]), (byte) (this.facing == 0 ? 1 : 0),
                            (short) (this.posY - 1));
                    }
                }
                this.step += 1;
                if (this.step > 10) {
                    setState((byte) 0);
                }
            return;

            case CALL:
                short[] callOffsetsY = { -150, 3, 3, 3, 3 };
                byte i;
                if ((i = (byte) (this.step - 5)) < 0) {
                    BattleScene.drawIcon(this.posX, this.posY -
                    6, this.posY);
                    this.frame = -1;
                } else {
                    this.frame = 0;
                    this.drawX = ((short) this.posX);
                    this.drawY = ((short) (this.posY + callOffsetsY[i]));
                }
                this.step += 1;
                if (i == 4) {
                    setState(WAIT);
                }

            return;
        }
    }


    // Advances one animation step of the current state (first sprite set).
 	private void updateBoltDog() {
        switch (state) {
            case WAIT:
                byte[] waitFrames = {0, 1};
                byte[] waitOffsetsX0 = {0, -1};
                byte[] waitOffsetsX1 = {0, 1};
                short[] waitOffsetsY = {0, 0};
                frame = waitFrames[step];
                if (facing == 0)
                    drawX = (short) (posX + waitOffsetsX0[step]);
                else
                    drawX = (short) (posX + waitOffsetsX1[step]);
                drawY = (short) (posY + waitOffsetsY[step]);
                if (GameCanvas.tick % 2 == 0) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    step++;
                    step %= waitFrames.length;
                }
                break;
            case MOVE:
                byte[] moveFrames = {6, 7, 8, 9};
                byte[] moveOffsetsX0 = {-19, -17, 3, 5};
                byte[] moveOffsetsX1 = {10, 2, -19, -3};
                short[] moveOffsetsY = {-1, -1, -1, -1};
                move(targetX, targetY);
                frame = moveFrames[step];
                if (facing == 0)
                    drawX = (short) (posX + moveOffsetsX0[step]);
                else
                    drawX = (short) (posX + moveOffsetsX1[step]);
                drawY = (short) (posY + moveOffsetsY[step]);
                step++;
                step %= moveFrames.length;
                for (int i = 0; i < 5; i++)
                    hitFlags[i] = 1;
                break;
            case ATTACK_A1:
                byte[] attackFrames = {3,4,5 };
                byte[] attackOffsetsX0 = {1,-1,-3};
                short[] attackOffsetsX1 = {-10,-6,0};
                short[] attackOffsetsY = {1,1,1};
                frame = attackFrames[step];
                if (facing == 0)
                    drawX = (short) (posX + attackOffsetsX0[step]);
                else
                    drawX = (short) (posX + attackOffsetsX1[step]);
                drawY = (short) (posY + attackOffsetsY[step]);
                if (step == 2) {
                    attackBox[2] = 50;
                    attackBox[3] = 48;
                    attackBox[0] = (short) (drawX + (facing > 0 ? -26 : 53));
                    attackBox[1] = (short) (drawY - attackBox[3]);
                    attackBox[4] = facing > 0 ? (short) 0 : (short) 1;
                    attackBox[5] = 3;
                    phaseA = phaseB = 0;
                }
                step++;
                if (step >= attackFrames.length) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState(WAIT);
                }
                break;
            case 8:
                short[] flightOffsetsY = {-30,-60,-70,-60,-20,3,-10,3,1,3};
                if (step != 6) {
                }
                frame = 0;
                if (facing == 0) {                  
                    if(step<10){
                        move(-5,0);
                    }
                    drawX = (short) (posX - 5 );
                } else {
                    if(step<10){
                        move(5,0);
                    }
                    drawX = (short) posX;
                }               
                if(step<10){
                    drawY = (short) (posY + flightOffsetsY[step]);
                }else{
                    drawY = (short) (posY +flightOffsetsY[9]);
                }
                if (step>9){
                    hitFlags[0] = 0;
                }
                step++;
                if (step >= 16) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState(WAIT);
                }
                break;
            case 9:
            case 11:
                byte[] jitter = {1,-1,1,-1,1};
                frame = 1;
                if (facing == 0) {
                    if (step == 0)
                        move(-3,0);
                    drawX = (short) (posX -jitter[step] );
                } else {
                    if (step == 0)
                        move(3, 0);
                    drawX = (short) (posX + jitter[step]);
                }
                drawY = (short) posY;
                if (step >= 1 && step <= 3) {
                    byte[] cloudFrames0 = {3,1,5,3,5};
                    byte[] cloudFrames1 = {2,0,4,2,4};
                    byte[] cloudX0 = {15,40,17,51,67};
                    byte[] cloudX1 = {33,3,38,-5,-10};
                    short[] cloudY = {0,1,-3,-1,-4};
                    byte cloud;
                    // Step 1 adds clouds 0 and 1, step 2 clouds 2 and 3, and step 3 only cloud 4.
                    if ((cloud = (byte) (step - 1)) < 2) {
                        game.effects.addCloud((facing > 0) ? cloudFrames1[cloud<<1] : cloudFrames0[cloud<<1], (short) (drawX + ((facing > 0) ? cloudX1[cloud<<1] : cloudX0[cloud<<1])), (short) (drawY + cloudY[cloud<<1]), (byte) 0, (short) (posY + 1));
                        game.effects.addCloud((facing > 0) ? cloudFrames1[(cloud<<1)+1] : cloudFrames0[(cloud<<1)+1], (short) (drawX + ((facing > 0) ? cloudX1[(cloud<<1)+1] : cloudX0[(cloud<<1)+1])), (short) (drawY + cloudY[(cloud<<1)+1]), (byte) 0, (short) (posY + 1));
                    }else{
                        game.effects.addCloud((facing > 0) ? cloudFrames1[cloud<<1] : cloudFrames0[cloud<<1], (short) (drawX + ((facing > 0) ? cloudX1[cloud<<1] : cloudX0[cloud<<1])), (short) (drawY + cloudY[cloud<<1]), (byte) 0, (short) (posY + 1));
                    }
                }
                if (step >= 1 && step <= 3) {
                    byte[] popFrames0 = {1,2,1};
                    byte[] popFrames1 = {0,3,0};
                    byte[] popX0 = {17,7,5};
                    byte[] popX1 = {6,17,18};
                    short[] popY = {-10,-11,-8};
                    byte pop = (byte) (step - 1);
                    game.effects.addPop((facing > 0) ? popFrames1[pop] : popFrames0[pop], (short) (drawX + ((facing > 0) ? popX1[pop] : popX0[pop])), (short) (drawY + popY[pop]), (short) (posY + 1));
                }
                step++;
                if (step == 5) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState(WAIT);
                }
                break;
            case 13:
                frame = 1;
                if (step == 4 || step == 6)
                    frame = -1;
                if (step < 4) {
                    if (facing == 0)
                        move(-3, 0);
                    else
                        move(3, 0);
                }               
                    drawX = (short) posX;
                    drawY = (short) posY;
                if ((step >= 1 && step <= 3) || step == 5 || step == 7) {
					byte[] cloudFrames0 = {3,1,5,3,5};
                    byte[] cloudFrames1 = {2,0,4,2,4};
                    byte[] cloudX0 = {15,40,17,51,67};
                    byte[] cloudX1 = {33,3,38,-5,-10};
                    short[] cloudY = {0,1,-3,-1,-4};
                    byte cloud;
                    // Steps 5 and 7 repeat cloud 4 while the body blinks.
                    if (step <= 3)	cloud = (byte) (step - 1);
                    else cloud = 2;
                    if (cloud < 2) {
                        game.effects.addCloud((facing > 0) ? cloudFrames1[cloud<<1] : cloudFrames0[cloud<<1], (short) (drawX + ((facing > 0) ? cloudX1[cloud<<1] : cloudX0[cloud<<1])), (short) (drawY + cloudY[cloud<<1]), (byte) 0, (short) (posY + 1));
                        game.effects.addCloud((facing > 0) ? cloudFrames1[(cloud<<1)+1] : cloudFrames0[(cloud<<1)+1], (short) (drawX + ((facing > 0) ? cloudX1[(cloud<<1)+1] : cloudX0[(cloud<<1)+1])), (short) (drawY + cloudY[(cloud<<1)+1]), (byte) 0, (short) (posY + 1));
                    }else{
                        game.effects.addCloud((facing > 0) ? cloudFrames1[cloud<<1] : cloudFrames0[cloud<<1], (short) (drawX + ((facing > 0) ? cloudX1[cloud<<1] : cloudX0[cloud<<1])), (short) (drawY + cloudY[cloud<<1]), (byte) 0, (short) (posY + 1));
                    }
                }
                if ((step >= 1 && step <= 3) || step == 5 || step == 7) {
					byte[] popFrames0 = {1,2,1 };
                    byte[] popFrames1 = {0,3,0 };
                    byte[] popX0 = {17,7,5 };
                    byte[] popX1 = {6, 17, 18};
                    short[] popY = {-10, -11, -8 };
                    byte pop;
                    if (step <= 3) pop = (byte) (step - 1);
                    else pop = 2;
                    byte popFrame = (facing > 0) ? popFrames1[pop] : popFrames0[pop];
                    game.effects.addPop(popFrame, (short) (drawX + ((facing > 0) ? popX1[pop] : (popX0[pop]))), (short) (drawY + (popY[pop])), (short) (posY + 1));
                }
                step++;
                if (step >= 9) 
                    setState((byte) 0);
                break;
        }
    }

    // Advances one animation step of the current state (second sprite set).
    private void updateBigBoltDog() {
        switch (state) {
            case WAIT:
                byte[] waitFrames = {0,1};
                byte[] waitOffsetsX0 = {0,-2};
                byte[] waitOffsetsX1 = {0,1};
                byte[] waitOffsetsY = {1,1};
                frame = waitFrames[step];
                if (facing == 0)
                    drawX = (short) (posX + waitOffsetsX0[step]);
                else
                    drawX = (short) (posX + waitOffsetsX1[step]);
                drawY = (short) (posY + waitOffsetsY[step]);
                if (GameCanvas.tick % 2 == 0) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    step++;
                    step %= waitFrames.length;
                }
                break;
            case MOVE:
                byte[] moveFrames = {3,4,5,6,-1,6,5,4 };
                byte[] moveOffsetsX0 = {6,6,6,6,6,6,6,6 };
                byte[] moveOffsetsX1 = {-1,-1,-1,-1,-1,-1,-1,-1 };
                byte[] moveOffsetsY = {2,1,1,0,-1,0,2,4 };
                move(targetX, targetY);
                frame = moveFrames[step];
                if (facing == 0)
                    drawX = (short) (posX + moveOffsetsX0[step]);
                else
                    drawX = (short) (posX + moveOffsetsX1[step]);
                drawY = (short) (posY + moveOffsetsY[step]);
                step++;
                step %= moveFrames.length;
                for (int i = 0; i < 5; i++)
                    hitFlags[i] = 1;
                break;
            case ATTACK_A1: {
                byte[] attackFrames = {7,7,7,7,7,7,7,7,7,7,8,9 };
                byte[] attackOffsetsX0 = {0,0,0,0,0,0,0,0,0,0,-4,1 };
                byte[] attackOffsetsX1 = {4,4,4,4,4,4,4,4,4,4,9,-4 };
                byte[] attackOffsetsY = {2,2,2,2,2,2,2,2,2,2,1,1 };
                byte i;
                // After step 11 the last frame holds.
                if (step < 12)	i = (byte) (step);
                else i = 11;

                frame = attackFrames[i];
                    if (facing == 0)
                        drawX = (short) (posX + attackOffsetsX0[i]);
                    else
                        drawX = (short) (posX + attackOffsetsX1[i]);
                drawY = (short) (posY + attackOffsetsY[i]);

                if (step == 1) {
                    EffectManager.addEffect((short) 22, (short) (posX + (facing == 1 ? 2 : 80)), (short) (posY - 16), (short) 0, (short) 0, (short) (posY + 1));
                }
                if (step >= 11) {
                    byte[] slashFrames = {0,1,2,3,4,3,5,6 };
                    short[] slashX0 = {70,83,87,87,87,87,96,95 };
                    short[] slashX1 = {4,-18,-94,-155,-154,-155,-148,-149 };
                    byte[] slashY = {-5,4,1,2,1,2,-5,-5 };
                    byte slash;
                    // Slashes run on steps 11 to 18.
                    if ((slash = (byte) (step - 11)) < 8)
                        game.effects.addSlash(slashFrames[slash], (short) (drawX + (facing > 0 ? slashX1[slash] : slashX0[slash])), (short) (drawY + slashY[slash]), (byte) facing, damage);
                }
                if (step == 2)
                    game.effects.addFlame((short) (drawX + (facing > 0 ? 40 : 50)), (short) (drawY + 3), (byte) facing, (short) (posY + 1));

                step++;
                if (step >= 20) {
                    for (int k = 0; k < 5; k++)
                        hitFlags[k] = 1;
                    setState(WAIT);
                }
                break;
            }
            case 5:
                byte[] stompFrames = {8,9,9,9,9,9 };
                byte[] stompOffsetsX0 = {6, 6, 6, 6, 6, 6};
                byte[] stompOffsetsX1 = {-1,-1,-1,-1,-1,-1 };
                byte[] stompOffsetsY = {1,0,-1,0,2,4 };
                frame = stompFrames[step];
                drawX = (short)(posX + ((facing == 1) ? stompOffsetsX1[step] : stompOffsetsX0[step]) );
                drawY = (short)(posY + stompOffsetsY[step]);
                if (step == 1)
                    EffectManager.addShortEffect((short) (drawX + (facing > 0 ? 0 : 4)), (short) (drawY - 13), (short) 0, (short) 0, (short) (posY - 1));
                if (Math.abs(game.state.player.posY - posY) < 20) {
                    if (Collision.overlaps(game.state.player.posX, game.state.player.posY, game.state.player.width, game.state.player.height, posX - 35, posY + 15, 120, 40)) {
                        if (step == 0)
                            game.state.player.posX += (facing == 1 ? -10 : 10);
                        if (game.state.player.state != 9)
                            game.state.player.setState((byte) 9);
                    }
                }
                if (++step > 5) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    // Getting up leads straight into an attack.
                    setState(ATTACK_A1);
                }
                break;
            case 8:
                byte[] flightOffsetsY = {-30,-60,-70,-60,-20,3,-10,3,1,3 };
                frame = 0;
                if (step > 10 && step % 3 == 0)
                    frame = -1;
                if (facing == 0) {
                    if (step < 10)
                        move(-5, 0);
                    drawX = (short) (posX - 5);
                } else {
                    if (step < 10)
                        move(5, 0);
                    drawX = (short) posX;
                }
                if (step < 10)
                    drawY = (short) (posY + flightOffsetsY[step]);
                else
                    drawY = (short) (posY + flightOffsetsY[9]);

                if (step > 9)
                    hitFlags[0] = 0;


                step++;
                if (step >= 16) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState((byte) 5);
                }
                break;
            case 9:
            case 11: {
                byte[] hurtFrames = {10,-1,11,1,0 };
                byte[] hurtOffsetsX0 = {0,0,0,0,0 };
                byte[] hurtOffsetsX1 = {0,0,0,0,0 };
                byte[] jitter = {1,-1,1,-1,1 };
                byte[] hurtOffsetsY = {1,1,1,1,1 };
                byte i;
                if (step <= 4) i = (byte) (step);
                else i = 4;
                frame = hurtFrames[i];
                    if (facing == 0)
                    {
                        if (step == 0) move(-3,0);
                        drawX = (short) (posX + hurtOffsetsX0[i] - jitter[step % 2]);
                    } else {
                        if (step == 0) move(3,0);
                        drawX = (short) (posX + hurtOffsetsX1[i] + jitter[step % 2]);
                    }
                drawY = (short) (posY + hurtOffsetsY[i]);

                if (step >= 1 && step <= 5) {
                    byte[] popFrames0 = {1,2,1,2,1 };
                    byte[] popFrames1 = {0,3,0,3,0 };
                    byte[] popX0 = {24,12,6,4,10 };
                    byte[] popX1 = {14,27,27,36,32 };
                    byte[] popY = {-19,-16,-17,-8,-15 };
                    byte pop = (byte) (step - 1);
                    game.effects.addPop((facing > 0) ? popFrames1[pop] : popFrames0[pop], (short) (drawX + ((facing > 0) ? popX1[pop] : popX0[pop])), (short) (drawY + (popY[pop])), (short) (posY + 1));
                }
                step++;
                if (step == 7) {
                    for (int k = 0; k < 5; k++)
                        hitFlags[k] = 1;
                    // A knock-back (11) ends in the get-up state 5; a stagger (9) returns to idle.
                    setState(state == 11 ? (byte) 5 : (byte) 1);
                }
                break;
            }
            case 13: {
                // Steps 4, 6 and 8 blink off; steps 5 and 7 add pop 4.
                byte[] dyingFrames = {11,12,13,14,-1,14,-1,14,-1 };
                byte[] dyingOffsetsX0 = {0,-16,-26,-37,-1,-37,-1,-37,0 };
                byte[] dyingOffsetsX1 = {0,15,27,39,-1,39,-1,39,0 };
                byte[] dyingOffsetsY = {3,5,5,0,-1,0,-1,0,0 };
                byte i = (byte) (step);
                frame = dyingFrames[i];
                if (facing == 0) {
                    if (step <= 3) {
                        move(-3, 0);
                        drawX = (short) (posX + dyingOffsetsX0[i] + 3 * (i + 1));
                    } else
                        drawX = (short) (posX + dyingOffsetsX0[i] + 12);
                } else {
                    if (step <= 3) {
                        move(3, 0);
                        drawX = (short) (posX + dyingOffsetsX1[i] - 3 * (i + 1));
                    } else
                        drawX = (short) (posX + dyingOffsetsX1[i] - 12);
                }
                drawY = (short) (posY + dyingOffsetsY[i]);
                if ((step >= 0 && step <= 7) && frame >= 0) {
                    byte[] popFrames0 = {1,2,1,2,1 };
                    byte[] popFrames1 = {0,3,0,3,0 };
                    byte[] popX0 = {24,12,6,4,10 };
                    byte[] popX1 = {14,27,27,36,32 };
                    byte[] popY = {-19,-16,-17,-8,-15 };
                    byte pop;
                    pop = -1;
                    if (step < 4) {
                        pop = (byte) step;
                    } else if (step == 5 || step == 7) {
                        pop = 4;
                    }
                    game.effects.addPop((facing > 0) ? popFrames1[pop] : popFrames0[pop], (short) (drawX + ((facing > 0) ? popX1[pop] : popX0[pop])), (short) (drawY + (popY[pop])), (short) (posY + 1));

                }
                step++;
                if (step == 9)
                    setState((byte) 0);
                break;
            }
        }
    }


	private void updateBoss() {
		switch (this.state) {
			case WAIT: {
				final byte[] frames = {
					0,
					1
				};
				final byte[] offsetsRight = {
					0,
					1
				};
				final byte[] offsetsLeft = {
					0,
					1
				};
				final byte[] offsetsY = {
					4,
					4
				};
				this.frame = frames[this.step];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step]);
				}
				this.drawY = (short) (this.posY + offsetsY[this.step]);
				if (GameCanvas.tick % 2 == 0) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					++this.step;
					this.step %= 2;
				}
				return;
			}
			case MOVE: {
				final byte[] frames = {
					2,
					3,
					4,
					5
				};
				final byte[] offsetsRight = {
					2,
					4,
					3,
					3
				};
				final byte[] offsetsLeft = {
					-4,
					-2,
					-2,
					-1
				};
				final byte[] offsetsY = {
					3,
					3,
					3,
					3
				};
				this.move(this.targetX, this.targetY);
				this.frame = frames[this.step];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step]);
				}
				this.drawY = (short) (this.posY + offsetsY[this.step]);
				++this.step;
				this.step %= 4;
				for (int j = 0; j < 5; ++j) {
					this.hitFlags[j] = 1;
				}
				return;
			}
			case ATTACK_A1: {
				final byte[] frames = {
					6,
					6,
					6,
					6,
					6,
					6,
					6,
					6,
					6,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7,
					7
				};
				final byte[] offsetsRight = {
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5,
					-5
				};
				final byte[] offsetsLeft = {
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3,
					-3
				};
				this.frame = frames[this.step];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step]);
				}
				this.drawY = (short) (this.posY + 3);
				if (this.step == 0) {
					EffectManager.addEffect((short) 22, (short) (this.posX + ((this.facing > 0) ? 38 : 16)), (short) (this.posY - 32), (short) 0, (short) this.facing, (short) 1000);
				}
				// steps 8 to 19 each add a random crack, some also one near the player
				spawnCracks:
				{
					switch (this.step) {
						case 8: {
							final short crackX = (short) (this.game.state.player.posX + 20);
							final short crackY = (short) this.game.state.player.posY;
							this.game.effects.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						case 9:
						case 10:
						case 12:
						case 13:
						case 15:
						case 16:
						case 18:
						case 19: {
							break;
						}
						case 11: {
							final short crackX = (short) (this.game.state.player.posX + 20);
							final short crackY = (short) this.game.state.player.posY;
							this.game.effects.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						case 14: {
							final short crackX = (short) (this.game.state.player.posX - 20);
							// Player-side cracks on steps 14 and 17 are kept inside the vertical
							// bounds.
							final short lowY = (short) Math.max(this.game.map.bounds[2], (short) this.game.state.player.posY);
							final short crackY = (short) Math.min(this.game.map.bounds[3], lowY);
							this.game.effects.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						case 17: {
							final short crackX = (short) (this.game.state.player.posX + 20);
							final short lowY = (short) Math.max(this.game.map.bounds[2], (short) (this.game.state.player.posY + 20));
							final short crackY = (short) Math.min(this.game.map.bounds[3], lowY);
							this.game.effects.addCrack((short) 0, crackX, crackY, this.damage);
							break;
						}
						default: {
							// Steps outside 8 to 19 skip the random crack.
							break spawnCracks;
						}
					}
					// Random cracks snap to a 12 px grid across the view and to rows 4 px apart
					// between the top and bottom bounds.
					final short randomX = (short) (Collision.cameraX + Collision.randomInt(20) * 12);
					final short randomY = (short) (Collision.cameraY + this.game.map.bounds[2] + (Collision.randomInt((this.game.map.bounds[3] - this.game.map.bounds[2]) / 4) << 2));
					this.game.effects.addCrack((short) 0, randomX, randomY, this.damage);
				}
				if (++this.step >= 20) {
					this.setState(WAIT);
				}
				return;
			}
			case 4: {
				final byte[] frames = {
					8,
					9,
					10,
					11
				};
				final byte[] offsetsRight = {
					-10,
					-10,
					-10,
					-10
				};
				final byte[] offsetsLeft = {
					-10,
					-10,
					-10,
					-10
				};
				final byte[] offsetsY = {
					3,
					3,
					3,
					3
				};
				// Charges 16 px per step for 10 steps, cycling four frames.
				this.move((this.facing == 0) ? 16 : -16, 0);
				this.frame = frames[this.step % 4];
				if (this.facing == 0) {
					this.drawX = (short) (this.posX + offsetsRight[this.step % 4]);
				} else {
					this.drawX = (short) (this.posX + offsetsLeft[this.step % 4]);
				}
				this.drawY = (short) (this.posY + offsetsY[this.step % 4]);
				++this.step;
				if (this.step == 10) {
					for (int k = 0; k < 5; ++k) {
						this.hitFlags[k] = 1;
					}
					this.setState(WAIT);
				}
				return;
			}
			case 5: {
				this.frame = 0;
				this.drawX = (short) this.posX;
				this.drawY = (short) (this.posY + 3);
				if (this.step == 1) {
					EffectManager.addShortEffect((short) (this.drawX + ((this.facing > 0) ? -9 : -4)), (short) (this.drawY - 13), (short) 0, (short) 0, (short) (this.posY - 1));
				}
				if (Math.abs(this.game.state.player.posY - this.posY) < 20) {
					if (Collision.overlaps(this.game.state.player.posX, this.game.state.player.posY, this.game.state.player.width, this.game.state.player.height, this.posX - 35, this.posY + 15, 120, 40)) {
						if (this.step == 0) {
							this.game.state.player.posX += ((this.facing == 1) ? -10 : 10);
						}
						if (this.game.state.player.state != 9) {
							this.game.state.player.setState((byte) 9);
						}
					}
				}
				if (++this.step > 5) {
					for (int l = 0; l < 5; ++l) {
						this.hitFlags[l] = 1;
					}
					// Getting up leads into the crack attack.
					this.setState(ATTACK_A1);
					return;
				}
				break;
			}
			case 8: {
				final byte[] offsetsY = {
					-30,
					-60,
					-70,
					-60,
					-20,
					3,
					-10,
					3,
					1,
					3
				};
				if (this.step != 6) {
				}
				this.frame = 16;
				if (this.facing == 0) {
					if (this.step < 10) {
						this.move(-5, 0);
					}
					this.drawX = (short) (this.posX - 5);
				} else {
					if (this.step < 10) {
						this.move(5, 0);
					}
					this.drawX = (short) this.posX;
				}
				if (this.step < 10) {
					this.drawY = (short) (this.posY + offsetsY[this.step]);
				} else {
					this.drawY = (short) (this.posY + offsetsY[9]);
				}
				if (this.step > 9) {
					this.hitFlags[0] = 0;
				}
				++this.step;
				if (this.step >= 16) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					this.setState((byte) 5);
				}
				return;
			}
			case 9: {
				final byte[] shake = {
					1,
					-1,
					1,
					-1,
					1
				};
				this.frame = 12;
				if (this.facing == 0) {
					if (this.step == 0) {
						this.move(-2, 0);
					}
					this.drawX = (short) (this.posX - shake[this.step]);
				} else {
					if (this.step == 0) {
						this.move(2, 0);
					}
					this.drawX = (short) (this.posX + shake[this.step]);
				}
				this.drawY = (short) (this.posY + 3);
				if (this.step < 3) {
					final byte[] hitOffsetsRight = {
						25,
						27,
						27
					};
					final byte[] hitOffsetsLeft = {
						2,
						-1,
						10
					};
					final byte[] hitOffsetsY = {
						-51,
						-51,
						-40
					};
					this.game.effects.addHit((byte) this.step, (short) (this.drawX + ((this.facing > 0) ? hitOffsetsLeft[this.step] : hitOffsetsRight[this.step])), (short) (this.drawY + hitOffsetsY[this.step]), (byte) this.facing, (short) (this.posY + 1));
				}
				++this.step;
				if (this.step == 4) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					this.setState(WAIT);
				}
				return;
			}
			case 11:
			case 13: {
				final byte[] frames = {
					13,
					14,
					15,
					16
				};
				final short[] offsetsRight = {
					-83,
					-96,
					-106,
					-108
				};
				final short[] offsetsLeft = {
					63,
					76,
					86,
					88
				};
				final byte[] offsetsY = {
					0,
					0,
					0,
					5
				};
				final byte index = (this.step < 4) ? ((byte) this.step) : 3;
				this.frame = frames[index];
				if (this.facing == 0) {
					if (this.step < 4) {
						this.move(-15, 0);
					}
					this.drawX = (short) (this.posX + offsetsRight[index] + (index + 1) * 15);
				} else {
					if (this.step < 4) {
						this.move(15, 0);
					}
					this.drawX = (short) (this.posX + offsetsLeft[index] - (index + 1) * 15);
				}
				this.drawY = (short) (this.posY + offsetsY[index]);
				if (this.state == 13) {
					if (this.step < 3) {
						final byte[] hitOffsetsRight = {
							9,
							9,
							13
						};
						final byte[] hitOffsetsLeft = {
							34,
							33,
							40
						};
						final byte[] hitOffsetsY = {
							-58,
							-32,
							-18
						};
						this.game.effects.addHit((byte) this.step, (short) (this.drawX + ((this.facing > 0) ? hitOffsetsLeft[this.step] : hitOffsetsRight[this.step])), (short) (this.drawY + hitOffsetsY[this.step]), (byte) this.facing, (short) (this.posY + 1));
					} else if (this.frame == 16 && this.step < 9) {
						final byte[] burstOffsetsRight = {
							-8,
							20,
							41
						};
						final byte[] burstOffsetsLeft = {
							44,
							16,
							-5
						};
						final byte[] burstOffsetsY = {
							-3,
							1,
							-11
						};
						final byte[] burstFlip = {
							0,
							1,
							0
						};
						// Three bursts per frame, with alternating flips.
						for (byte b = 0; b < 3; ++b) {
							this.game.effects.addHit(index, (short) (this.drawX + ((this.facing > 0) ? burstOffsetsLeft[b] : burstOffsetsRight[b])), (short) (this.drawY + burstOffsetsY[b]), (byte) (burstFlip[b] ^ this.facing), (short) (this.posY - 1));
						}
					}
				}
				++this.step;
				if (this.state == 11 && this.step > 10) {
					for (int i = 0; i < 5; ++i) {
						this.hitFlags[i] = 1;
					}
					this.setState((byte) 5);
					return;
				}
				// On stage 60 the body never goes inactive.
				if (this.state == 13 && this.step >= 10 && this.game.state.stageId != 60) {
					this.setState((byte) 0);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Depth check for the player's hits. A box taller than 120 px, as set by the screen-wide
	 * attack, reaches every row. Otherwise the rows must be within 25 px, or 40 px during player
	 * state 4.
	 */
	private boolean isPlayerNear() {
		if (this.game.state.player.attackBox[3] > 120) {
			return true;
		}
		if (Math.abs(this.game.state.player.posY - this.posY) < ((this.game.state.player.state == 4) ? 40 : 25)) {
			return true;
		}
		return false;
	}

	/**
	 * Kinds 1, 2, 3, 7 and 8 burst with eight effects; the rest with one.
	 */
	public final void spawnSparks() {
		if (this.kind == 1 || this.kind == 2 || this.kind == 8 || this.kind == 3 || this.kind == 7) {
			EffectManager.addEffect((short) 27, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 1, (short) this.posY);
			EffectManager.addEffect((short) 28, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 2, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 3, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 4, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 5, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 6, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 7, (short) this.posY);
			EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 8, (short) this.posY);
			return;
		}
		EffectManager.addEffect((short) 26, (short) this.posX, (short) (this.posY - 20), (short) 0, (short) 2, (short) this.posY);
	}

	// adds points to the player's counter and applies every rank-up they reach, up to 99
	public final void advanceHeroTimer(short amount) {
		// Ranks stop at 99. At that rank animate pins the points to the rank 99 threshold.
		while (this.game.state.player.prevEnergy != 99) {
			final short level = (short) (this.game.state.player.prevEnergy);
			final short levelCopy = level;
			final short base = level;
			// Same formula as levelThreshold: rank 1 needs 2 points and rank 3 needs 12.
			final short threshold = (short) (level * base + base);
			final Actor player = this.game.state.player;
			// Points are kept in defense. Only the first pass adds amount; later passes add 0 and
			// just spend leftover points on further ranks.
			player.defense += amount;
			if (this.game.state.player.defense >= threshold) {
				final Actor player2 = this.game.state.player;
				player2.defense -= threshold;
				final Actor player3 = this.game.state.player;
				++player3.prevEnergy;
				final Actor player4 = this.game.state.player;
				// Max health grows by the new rank rounded down to even: +2 at rank 3, +4 at rank
				// 4.
				player4.maxHealth += (short) (this.game.state.player.prevEnergy / 2 << 1);
				this.game.state.player.health = this.game.state.player.maxHealth;
				final Actor player5 = this.game.state.player;
				// +30 damage on even ranks, +20 on odd ones.
				player5.damage += ((this.game.state.player.prevEnergy % 2 == 0) ? 30 : 20);
				this.game.state.initRates();
				final Actor player6 = this.game.state.player;
				++player6.critChance;
				if (GameCanvas.screenId == 26) {
					// Every tenth rank except 10 opens screen 4, unless PayPointMenu.confirmed.
					// prevScreenId records screen 26.
					if (this.game.state.player.prevEnergy % 10 == 0 && !PayPointMenu.confirmed && this.game.state.player.prevEnergy != 10) {
						GameCanvas.prevScreenId = 26;
						GameCanvas.screenId = 4;
					}
					this.game.effects.addGlow((short) (this.game.state.player.posX - 5), (short) (this.game.state.player.posY - 18), (short) (this.game.state.player.posY + 3));
				}
			}
			if (this.game.state.player.defense < threshold) {
				return;
			}
			amount = 0;
		}
	}

    // update the behaviour state machine based on the hero position.
    void updateBehavior() {
        if (state == 8 || state == 9 || state == 11 || state == 13) {
            return;
        }
        // Only idle (1) or walking (2) actors decide; every other state finishes its animation
        // first.
        if (state != WAIT && state != MOVE) {
            return;
        }
        if (game.state.inputLocked) {
            return;
        }
        if (state == 5 || state == 6) {
            return;
        }
        switch (kind) {
        case 1:
            // thinkDelay counts calls between decisions, and each branch sets it again.
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            // Outside stage 0, each decision in modes 1 and 2 has a 5 % chance to start the state
            // 6 charge.
            if (mode != 0) {
                int roll = Collision.random(100);
                if (roll < 5) {
                    if (game.state.stageId != 0) {
                        setState((byte) 6);
                        return;
                    }
                }
            }
            // mode 0 sleeps until the player is within 240 px horizontally, mode 1 approaches, and
            // mode 2 attacks.
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                thinkDelay = 5 + Collision.random(5);
                // Closer than 60 px, the actor steps 4 px to a random side for 15 calls to open
                // some space.
                if (Math.abs(posX - game.state.player.posX) < 60) {
                    thinkDelay = 15;
                    int dir = Collision.random(100) < 50 ? 4 : -4;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != MOVE) {
                        setState(MOVE);
                        return;
                    }
                    return;
                }
                if (posX - game.state.player.posX > 120) {
                    targetX = -4;
                    facing = 1;
                    if (state != MOVE) {
                        setState(MOVE);
                    }
                } else if (game.state.player.posX - posX > 120) {
                    targetX = 4;
                    facing = 0;
                    if (state != MOVE) {
                        setState(MOVE);
                    }
                }
                // Always steers toward the player's row. This resets thinkDelay to 2 whatever was
                // set above.
                if (posY > game.state.player.posY) {
                    thinkDelay = 2;
                    targetY = -4;
                    if (state != MOVE) {
                        setState(MOVE);
                    }
                } else {
                    thinkDelay = 2;
                    targetY = 4;
                    if (state != MOVE) {
                        setState(MOVE);
                    }
                }
                // Within 120 px and 15 px of the player's row, the actor switches to attack mode
                // and attacks facing the player.
                if (Math.abs(posX - game.state.player.posX) <= 120
                        && Math.abs(posY - game.state.player.posY) < 15) {
                    mode = 2;
                    if (state != ATTACK_A1) {
                        if (posX > game.state.player.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        setState(ATTACK_A1);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Attack mode keeps attacking only in the 60 to 120 px band on the same row. Past
                // 100 px it attacks 40 % of the time and otherwise closes in at 6 px. Past 80 px
                // it attacks 80 % of the time, otherwise always. Anything else drops back to mode
                // 1.
                if (Math.abs(posX - game.state.player.posX) < 120
                        && Math.abs(posX - game.state.player.posX) > 60
                        && Math.abs(posY - game.state.player.posY) < 15) {
                    if (Math.abs(posX - game.state.player.posX) > 100) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != ATTACK_A1) {
                                setState(ATTACK_A1);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != MOVE) { setState(MOVE); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != MOVE) { setState(MOVE); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.player.posX) > 80) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != ATTACK_A1) { setState(ATTACK_A1); return; }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != MOVE) { setState(MOVE); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != MOVE) { setState(MOVE); return; }
                        return;
                    }
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        return;
                    }
                    return;
                } else {
                    mode = 1;
                    thinkDelay = 5 + Collision.random(5);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
            }
            return;
        // Same as kind 1 without the charge, with a new thinkDelay after each attack.
        case 4:
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                thinkDelay = 5 + Collision.random(5);
                if (Math.abs(posX - game.state.player.posX) < 60) {
                    thinkDelay = 15;
                    int dir = Collision.random(100) < 50 ? 4 : -4;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != MOVE) { setState(MOVE); return; }
                    return;
                }
                if (posX - game.state.player.posX > 120) {
                    targetX = -4;
                    facing = 1;
                    if (state != MOVE) { setState(MOVE); }
                } else if (game.state.player.posX - posX > 120) {
                    targetX = 4;
                    facing = 0;
                    if (state != MOVE) { setState(MOVE); }
                }
                if (posY > game.state.player.posY) {
                    thinkDelay = 2;
                    targetY = -4;
                    if (state != MOVE) { setState(MOVE); }
                } else {
                    thinkDelay = 2;
                    targetY = 4;
                    if (state != MOVE) { setState(MOVE); }
                }
                if (Math.abs(posX - game.state.player.posX) <= 120
                        && Math.abs(posY - game.state.player.posY) < 15) {
                    mode = 2;
                    if (state != ATTACK_A1) {
                        if (posX > game.state.player.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        setState(ATTACK_A1);
                        thinkDelay = 2 + Collision.random(8);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.player.posX) < 120
                        && Math.abs(posX - game.state.player.posX) > 60
                        && Math.abs(posY - game.state.player.posY) < 15) {
                    if (Math.abs(posX - game.state.player.posX) > 100) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != ATTACK_A1) {
                                setState(ATTACK_A1);
                                thinkDelay = 2 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != MOVE) { setState(MOVE); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != MOVE) { setState(MOVE); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.player.posX) > 80) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != ATTACK_A1) {
                                setState(ATTACK_A1);
                                thinkDelay = 2 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != MOVE) { setState(MOVE); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != MOVE) { setState(MOVE); return; }
                        return;
                    }
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != ATTACK_A1) {
                        setState(ATTACK_A1);
                        thinkDelay = 2 + Collision.random(8);
                        return;
                    }
                    return;
                } else {
                    mode = 1;
                    thinkDelay = 5 + Collision.random(5);
                    if (state != WAIT) { setState(WAIT); return; }
                    return;
                }
            }
            return;
        // Kind 2 never enters mode 2. It attacks straight from mode 1 within 50 px, and charges
        // (state 6) with a 10 % chance per decision when within 20 px of the player's row.
        case 2:
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                if (Math.abs(game.state.player.posY - posY) < 20) {
                    if (Collision.random(100) < 10) {
                        setState((byte) 6);
                        thinkDelay = 3 + Collision.random(5);
                        return;
                    }
                }
                if (Math.abs(posX - game.state.player.posX) < 50
                        && Math.abs(posY - game.state.player.posY) < 15) {
                    thinkDelay = 2 + Collision.random(5);
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        return;
                    }
                    return;
                }
                if (Math.abs(posX - game.state.player.posX) < 50) {
                    thinkDelay = 15;
                    int dir = Collision.random(100) < 50 ? 6 : -6;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.player.posX >= 50) {
                    targetX = -6;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.player.posX - posX >= 50) {
                    targetX = 6;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.player.posY) {
                    thinkDelay = 3 + Collision.random(5);
                    targetY = -2;
                    if (state != 2) {
                        setState((byte) 2);
                        return;
                    }
                    return;
                }
                thinkDelay = 3 + Collision.random(5);
                targetY = 2;
                if (state != 2) { setState((byte) 2); }
                return;
            }
            return;
        // Kind 3 enters mode 2 with a state 6 attack as soon as it is within 15 px of the player's
        // row.
        case 3:
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                thinkDelay = 3 + Collision.random(5);
                if (Math.abs(posX - game.state.player.posX) < 40) {
                    thinkDelay = 3;
                    int dir = Collision.random(100) < 50 ? 6 : -6;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.player.posX >= 80) {
                    targetX = -6;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.player.posX - posX >= 80) {
                    targetX = 6;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.player.posY) {
                    thinkDelay = 3 + Collision.random(5);
                    targetY = -2;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    thinkDelay = 3 + Collision.random(5);
                    targetY = 2;
                    if (state != 2) { setState((byte) 2); }
                }
                if (Math.abs(posY - game.state.player.posY) < 15) {
                    mode = 2;
                    thinkDelay = 3 + Collision.random(5);
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 6) {
                        setState((byte) 6);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.player.posX) < 80
                        && Math.abs(posY - game.state.player.posY) < 15) {
                    if (Math.abs(posX - game.state.player.posX) > 80) {
                        int r = Collision.random(100);
                        if (r < 30) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 6) {
                                setState((byte) 6);
                                thinkDelay = 10 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.player.posX) > 70) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                thinkDelay = 10 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (Math.abs(posX - game.state.player.posX) > 60) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                thinkDelay = 10 + Collision.random(8);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        thinkDelay = 10 + Collision.random(8);
                        return;
                    }
                    return;
                } else {
                    mode = 1;
                    thinkDelay = 3 + Collision.random(3);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
            }
            return;
        // Distances here are measured from the nearer edge: the player's width is added when this
        // actor is to the right, its own width when to the left.
        case 5:
        case 6:
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                thinkDelay = 3 + Collision.random(5);
                boolean inReach;
                if (posX > game.state.player.posX) {
                    inReach = posX - game.state.player.posX < game.state.player.width + 10;
                } else {
                    inReach = game.state.player.posX - posX < width + 10;
                }
                if (inReach && Math.abs(posY - game.state.player.posY) < 15) {
                    mode = 2;
                    thinkDelay = 3 + Collision.random(5);
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    if (state != 3) {
                        setState((byte) 3);
                        thinkDelay = 3 + Collision.random(8);
                        return;
                    }
                }
                if (posX - game.state.player.posX < game.state.player.width
                        && game.state.player.posX - posX < width) {
                    thinkDelay = 3;
                    int dir = Collision.random(100) < 50 ? 6 : -6;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                }
                if (posX - game.state.player.posX >= game.state.player.width + 20) {
                    targetX = -6;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); return; }
                } else if (game.state.player.posX - posX >= width + 20) {
                    targetX = 6;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); return; }
                }
                if (posY > game.state.player.posY) {
                    thinkDelay = 3 + Collision.random(5);
                    targetY = -2;
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                thinkDelay = 3 + Collision.random(5);
                targetY = 2;
                if (state != 2) { setState((byte) 2); return; }
                return;
            case 2:
                boolean beyond40;
                if (posX > game.state.player.posX) {
                    beyond40 = posX - game.state.player.posX > game.state.player.width + 40;
                } else {
                    beyond40 = game.state.player.posX - posX > width + 40;
                }
                if (beyond40 && Math.abs(posY - game.state.player.posY) < 15) {
                    boolean within40;
                    if (posX > game.state.player.posX) {
                        within40 = posX - game.state.player.posX < game.state.player.width + 40;
                    } else {
                        within40 = game.state.player.posX - posX < width + 40;
                    }
                    if (within40) {
                        int r = Collision.random(100);
                        if (r < 40) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                thinkDelay = 5 + Collision.random(3);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    boolean within20;
                    if (posX > game.state.player.posX) {
                        within20 = posX - game.state.player.posX < game.state.player.width + 20;
                    } else {
                        within20 = game.state.player.posX - posX < width + 20;
                    }
                    if (within20) {
                        int r = Collision.random(100);
                        if (r < 80) {
                            if (posX > game.state.player.posX) {
                                facing = 1;
                            } else {
                                facing = 0;
                            }
                            if (state != 3) {
                                setState((byte) 3);
                                thinkDelay = 5 + Collision.random(3);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            targetX = -6;
                            facing = 1;
                            if (state != 2) { setState((byte) 2); return; }
                            return;
                        }
                        targetX = 6;
                        facing = 0;
                        if (state != 2) { setState((byte) 2); return; }
                        return;
                    }
                    boolean overlapping;
                    if (posX > game.state.player.posX) {
                        overlapping = posX - game.state.player.posX < game.state.player.width;
                    } else {
                        overlapping = game.state.player.posX - posX < width;
                    }
                    if (overlapping) {
                        if (posX > game.state.player.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        if (state != 3) {
                            setState((byte) 3);
                            thinkDelay = 5 + Collision.random(3);
                            return;
                        }
                        return;
                    }
                    return;
                }
                mode = 1;
                thinkDelay = 3 + Collision.random(3);
                if (state != 1) { setState((byte) 1); return; }
                return;
            }
            return;
        case 7:
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                thinkDelay = 15 + Collision.random(5);
                boolean overlapping;
                if (posX > game.state.player.posX) {
                    overlapping = posX - game.state.player.posX < game.state.player.width;
                } else {
                    overlapping = game.state.player.posX - posX < width;
                }
                if (overlapping) {
                    thinkDelay = 15;
                    int dir = Collision.random(100) < 50 ? 8 : -8;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    // near the right edge of the view: always turn back left
                    if (posX >= Collision.cameraX + 240 - width) {
                        facing = 1;
                        targetX = (short) -Math.abs(targetX);
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.player.posX > game.state.player.width + 120) {
                    targetX = -8;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.player.posX - posX > width + 120) {
                    targetX = 8;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.player.posY) {
                    thinkDelay = 10;
                    targetY = -4;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    thinkDelay = 15 + Collision.random(8);
                    targetY = 4;
                    if (state != 2) { setState((byte) 2); }
                }
                boolean inRange;
                if (posX > game.state.player.posX) {
                    inRange = posX - game.state.player.posX < game.state.player.width + 120;
                } else {
                    inRange = game.state.player.posX - posX < width + 120;
                }
                if (inRange && Math.abs(posY - game.state.player.posY) < 15) {
                    mode = 2;
                    if (state != 3) {
                        if (posX > game.state.player.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        setState((byte) 3);
                        thinkDelay = 15 + Collision.random(8);
                        return;
                    }
                }
                return;
            case 2:
                boolean beyond120;
                if (posX > game.state.player.posX) {
                    beyond120 = posX - game.state.player.posX > game.state.player.width + 120;
                } else {
                    beyond120 = game.state.player.posX - posX > width + 120;
                }
                if (beyond120) {
                    boolean within40;
                    if (posX > game.state.player.posX) {
                        within40 = posX - game.state.player.posX < game.state.player.width + 40;
                    } else {
                        within40 = game.state.player.posX - posX < width + 40;
                    }
                    if (within40 && Math.abs(posY - game.state.player.posY) < 15) {
                        boolean beyond100;
                        if (posX > game.state.player.posX) {
                            beyond100 = posX - game.state.player.posX > game.state.player.width + 100;
                        } else {
                            beyond100 = game.state.player.posX - posX > width + 100;
                        }
                        if (beyond100) {
                            int r = Collision.random(100);
                            if (r < 40) {
                                if (posX > game.state.player.posX) {
                                    facing = 1;
                                } else {
                                    facing = 0;
                                }
                                if (state != 3) {
                                    setState((byte) 3);
                                    thinkDelay = 15 + Collision.random(8);
                                    return;
                                }
                                return;
                            }
                            if (posX > game.state.player.posX) {
                                targetX = -6;
                                facing = 1;
                                if (state != 2) { setState((byte) 2); }
                                thinkDelay = 15 + Collision.random(5);
                                return;
                            }
                            targetX = 6;
                            facing = 0;
                            if (state != 2) {
                                setState((byte) 2);
                                thinkDelay = 15 + Collision.random(5);
                                return;
                            }
                            return;
                        }
                        boolean within80;
                        if (posX > game.state.player.posX) {
                            within80 = posX - game.state.player.posX < game.state.player.width + 80;
                        } else {
                            within80 = game.state.player.posX - posX < width + 80;
                        }
                        if (within80) {
                            int r = Collision.random(100);
                            if (r < 80) {
                                if (posX > game.state.player.posX) {
                                    facing = 1;
                                } else {
                                    facing = 0;
                                }
                                if (state != 3) {
                                    setState((byte) 3);
                                    thinkDelay = 15 + Collision.random(8);
                                    return;
                                }
                                return;
                            }
                            if (posX > game.state.player.posX) {
                                targetX = -6;
                                facing = 1;
                                if (state != 2) {
                                    setState((byte) 2);
                                    thinkDelay = 15 + Collision.random(5);
                                    return;
                                }
                                return;
                            }
                            targetX = 6;
                            facing = 0;
                            if (state != 2) {
                                setState((byte) 2);
                                thinkDelay = 15 + Collision.random(5);
                                return;
                            }
                            return;
                        }
                        if (posX > game.state.player.posX) {
                            facing = 1;
                        } else {
                            facing = 0;
                        }
                        if (state != 3) {
                            setState((byte) 3);
                            thinkDelay = 15 + Collision.random(8);
                            return;
                        }
                        return;
                    }
                    mode = 1;
                    thinkDelay = 15 + Collision.random(5);
                    if (state != 1) { setState((byte) 1); return; }
                    return;
                }
                mode = 1;
                thinkDelay = 15 + Collision.random(5);
                if (state != 1) { setState((byte) 1); return; }
                return;
            }
            return;
        // Kind 8 attacks from mode 1: each decision within 220 px has a 15 % chance. Mode 2 only
        // returns it to mode 1.
        case 8:
            if (thinkDelay > 0) {
                thinkDelay--;
                return;
            }
            targetX = 0;
            targetY = 0;
            switch (mode) {
            case 0:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            case 1:
                thinkDelay = 5 + Collision.random(5);
                if (Math.abs(posX - game.state.player.posX) < 60) {
                    thinkDelay = 5;
                    int dir = Collision.random(100) < 50 ? 8 : -8;
                    targetX = (short) dir;
                    if (targetX > 0) {
                        facing = 0;
                    } else if (targetX <= 0) {
                        facing = 1;
                    }
                    if (state != 2) { setState((byte) 2); return; }
                    return;
                }
                if (posX - game.state.player.posX > 200) {
                    targetX = -8;
                    facing = 1;
                    if (state != 2) { setState((byte) 2); }
                } else if (game.state.player.posX - posX > 200) {
                    targetX = 8;
                    facing = 0;
                    if (state != 2) { setState((byte) 2); }
                }
                if (posY > game.state.player.posY) {
                    thinkDelay = 5;
                    targetY = -4;
                    if (state != 2) { setState((byte) 2); }
                } else {
                    thinkDelay = 5;
                    targetY = 4;
                    if (state != 2) { setState((byte) 2); }
                }
                if (Math.abs(posX - game.state.player.posX) <= 220 && Collision.random(100) < 15 && state != 3) {
                    if (posX > game.state.player.posX) {
                        facing = 1;
                    } else {
                        facing = 0;
                    }
                    setState((byte) 3);
                    thinkDelay = 10 + Collision.random(8);
                    return;
                }
                return;
            case 2:
                if (Math.abs(posX - game.state.player.posX) < 240) {
                    mode = 1;
                    thinkDelay = 0;
                    return;
                }
                return;
            default:
                return;
            }
        default:
            return;
        }
    }

    /**
     * Draws active actors whose box, widened 10 px on each side, is visible.
     */
    public final void drawEnemies(Graphics g)
    {

        for(short i = 0; i < game.state.enemies.length; i++)
        {
            if(game.state.enemies[i].state != 0 && Collision.isVisible(game.state.enemies[i].posX - 10, game.state.enemies[i].posY, game.state.enemies[i].width + 20, game.state.enemies[i].height, 36))
                game.state.enemies[i].draw(g);
        }

    }

    public final void draw(Graphics g)
    {
        switch(kind)
        {
        case 0:
            if(game.state.onBike)
            {
                byte verticalHovers[] = {
                    53, 57, 53
                };
                // The hover height cycles 53, 57, 53 px over three ticks.
                byte idx = (byte)(GameCanvas.tick % 3);
                // From dismount step 12 render draws the rider on foot, so the bike is left out.
                if(state == 14 && step >= 12)
                    break;
                Collision.drawTile(108, drawX, drawY - 8, 0, 0, 27, 11, 20, (byte)0, posY);
                Collision.drawTile(108, drawX + 27, drawY - 8, 9, 0, 18, 11, 20, (byte)0, posY);
                Collision.drawTile(108, drawX + 27 + 18, drawY - 8, 9, 0, 18, 11, 20, (byte)0, posY);
                Collision.drawTile(108, drawX + 27 + 32, drawY - 8, 9, 0, 28, 11, 20, (byte)0, posY);
                Collision.drawFrames(69, motoFrames, motoCoords, drawX, drawY - verticalHovers[idx], idx, facing, posY);
                if(state != 14)
                {
                    if(facing == 0)
                    {
                        // Exhaust frames change with tick % 4; nothing is drawn on the fourth
                        // tick.
                        if(GameCanvas.tick % 4 == 0)
                        {
                            Collision.drawTile(75, posX - 20, posY, 0, 0, 27, 14, 36, (byte)0, posY);
                            Collision.drawTile(75, posX + 42, posY + 2, 0, 0, 27, 14, 36, (byte)0, posY);
                        } else
                        if(GameCanvas.tick % 4 == 1)
                        {
                            Collision.drawTile(75, posX - 20, posY, 0, 14, 22, 12, 36, (byte)0, posY);
                            Collision.drawTile(75, posX + 42, posY + 2, 0, 14, 22, 12, 36, (byte)0, posY);
                        } else
                        if(GameCanvas.tick % 4 == 2)
                        {
                            Collision.drawTile(75, posX - 20, posY, 22, 14, 12, 9, 36, (byte)0, posY);
                            Collision.drawTile(75, posX + 42, posY + 2, 22, 14, 12, 9, 36, (byte)0, posY);
                        }
                    } else
                    if(GameCanvas.tick % 4 == 0)
                    {
                        Collision.drawTile(75, posX + 103, posY, 0, 0, 27, 14, 40, (byte)1, posY);
                        Collision.drawTile(75, posX + 48, posY + 2, 0, 0, 27, 14, 40, (byte)1, posY);
                    } else
                    if(GameCanvas.tick % 4 == 1)
                    {
                        Collision.drawTile(75, posX + 103, posY, 0, 14, 22, 12, 40, (byte)1, posY);
                        Collision.drawTile(75, posX + 48, posY + 2, 0, 14, 22, 12, 40, (byte)1, posY);
                    } else
                    if(GameCanvas.tick % 4 == 2)
                    {
                        Collision.drawTile(75, posX + 103, posY, 22, 14, 12, 9, 40, (byte)1, posY);
                        Collision.drawTile(75, posX + 48, posY + 2, 22, 14, 12, 9, 40, (byte)1, posY);
                    }
                }
                break;
            }
            
            drawMarker(posX, posY, facing, posY - 1);
            Collision.drawSprite(g, (short)64, framesByRole[0], coordsByRole[0], drawX, drawY, frame, facing, posY);
            // Frame -1 hides the body, so the weapon is skipped too.
            if(frame != -1)
                switch(BattleScene.weaponIndex)
                {
                case 0:
                    drawEarthSword(g, drawX, drawY, frame, facing, (short)posY);
                    break;

                case 1:
                    drawWaterSword(g, drawX, drawY, frame, facing, (short)posY);
                    break;

                case 2:
                    drawLightSword(g, drawX, drawY, frame, facing, (short)posY);
                    break;

                case 3:
                	drawFireSword(g, drawX, drawY, frame, facing, (short)posY);
                    break;
                }
            break;

        case 1:
            Collision.drawSprite(g, (short)20, framesByRole[1], coordsByRole[1], drawX, drawY, frame, facing, posY);
            break;

        case 2:
            Collision.drawSprite(g, (short)25, framesByRole[2], coordsByRole[2], drawX, drawY, frame, facing, posY);
            break;

        case 3:
            Collision.drawSprite(g, (short)31, framesByRole[3], coordsByRole[3], drawX, drawY, frame, facing, posY);
            break;

        case 4:
        	 Collision.drawSprite(g, (short)105, framesByRole[4], coordsByRole[4], drawX, drawY, frame, facing, posY);
            break;
            
        case 5:
       	  	 Collision.drawSprite(g, (short)106, framesByRole[4], coordsByRole[4], drawX, drawY, frame, facing, posY);
            break;
            
        case 6:
        	 // Kinds 6 and 7 pass the opposite facing to drawSprite.
        	 Collision.drawSprite(g, (short)21, framesByRole[6], coordsByRole[6], drawX, drawY, frame, facing == 0 ? 1 : 0, posY);
            break;

        case 7:
            Collision.drawSprite(g, (short)17, framesByRole[7], coordsByRole[7], drawX, drawY, frame, facing == 0 ? 1 : 0, posY);
            break;

        case 8:
            Collision.drawSprite(g, (short)22, framesByRole[8], coordsByRole[8], drawX, drawY, frame, facing, posY);
            break;

        case 9:
            switch(state)
            {
            case 1:
                drawX = (short)(posX - 4);
                drawY = (short)(posY + 4);
                break;

            case 9:
                // Faces the player on the first step of the hit reaction, then jolts 3, 3 and 1 px
                // away before returning to idle.
                if(step == 0)
                    if(posX > game.state.player.posX)
                        facing = 1;
                    else
                        facing = 0;
                drawX = (short)(posX - 4);
                drawY = (short)(posY + 4);
                switch(step)
                {
                case 0:
                case 1:
                    drawX += facing != 1 ? -3 : 3;
                    drawY--;
                    break;

                case 2:
                    drawX += facing != 1 ? -1 : 1;
                    break;
                }
                step++;
                if(step > 2)
                {
                    step = 0;
                    state = 1;
                }
                break;

            case 13:
                int blastChoice;
                switch(step)
                {
                case 0:
                    game.effects.addCharge(posX + 20, posY - 6, posY + 10);
                    break;

                case 1:
                    game.effects.addCharge(posX + 15, posY - 18, posY + 10);
                    break;

                case 2:
                    game.effects.addCharge(posX + 20, posY - 26, posY + 10);
                    break;

                case 3:
                    game.effects.addCharge(posX + 15, posY - 36, posY + 10);
                    break;

                case 4:
                    blastChoice = Collision.randomInt(1000) % 3;
                    if(blastChoice == 0)
                    {
                        EffectManager.addEffect((short)27, (short)posX, (short)(posY - 32), (short)0, (short)1, (short)posY);
                        EffectManager.addEffect((short)28, (short)posX, (short)(posY - 32), (short)0, (short)2, (short)posY);
                    } else
                    {
                        EffectManager.addEffect((short)26, (short)posX, (short)(posY - 32), (short)0, (short)1, (short)posY);
                        EffectManager.addEffect((short)26, (short)posX, (short)(posY - 32), (short)0, (short)2, (short)posY);
                    }
                    game.effects.addCharge(posX + 18, posY - 12, posY + 10);
                    break;

                case 5:
                    game.effects.addCharge(posX + 22, posY - 24, posY + 10);
                    break;
                }
                step++;
                // After step 6 the actor goes inactive (state 0) without setState.
                if(step > 6)
                    state = 0;
                break;
            }
            Collision.drawIcon(57, drawX, drawY, 36, (byte)0, posY);
            break;

        case 10:
            Collision.drawIcon(60, posX, posY - 10, 36, (byte)0, posY);
            Collision.drawIcon(108, posX, posY, 20, (byte)0, posY - 1);
            // Particles are spawned once while the shared list is empty, then only updated.
            if(BattleScene.kind10Particles.size() == 0)
                MapView.spawnParticles(posX, posY - 10, 42, 105, posY, BattleScene.kind10Particles);
            MapView.updateParticles(BattleScene.kind10Particles);
            break;

        case 11:
        	 Collision.drawIcon(61, posX, posY - 10, 36, (byte)0, posY);
             Collision.drawTile(108, posX, posY, 0, 0, 27, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27 + 18, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27 + 36, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27 + 54, posY, 9, 0, 28, 11, 20, (byte)0, posY - 1);
             if(BattleScene.kind11Particles.size() == 0)
                 MapView.spawnParticles(posX, posY - 10, 106, 46, posY, BattleScene.kind11Particles);
             MapView.updateParticles(BattleScene.kind11Particles);
            break;

        case 12:
        	Collision.drawIcon(62, posX, posY - 10, 36, (byte)0, posY);
            Collision.drawTile(108, posX, posY, 0, 0, 27, 11, 20, (byte)0, posY - 1);
            Collision.drawTile(108, posX + 27, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
            Collision.drawTile(108, posX + 27 + 18, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
            Collision.drawTile(108, posX + 27 + 30, posY, 9, 0, 28, 11, 20, (byte)0, posY - 1);
            if(BattleScene.kind12Particles.size() == 0)
                MapView.spawnParticles(posX, posY - 10, 84, 76, posY, BattleScene.kind12Particles);
            MapView.updateParticles(BattleScene.kind12Particles);
            break;

        case 13:
            // Built on first draw and kept for this actor.
            if(extraCoords == null)
            {
                byte rects[][] = {
                    {
                        0, 0, 16, 12
                    }, {
                        16, 0, 24, 15
                    }, {
                        12, 16, 28, 15
                    }, {
                        12, 31, 32, 16
                    }, {
                        0, 12, 12, 40
                    }, {
                        4, 12, 5, 8
                    }, {
                        1, 12, 10, 24
                    }
                };
                extraCoords = new byte[7][4];
                for(int j = 0; j < 7; j++)
                {
                    extraCoords[j][0] = rects[j][0];
                    extraCoords[j][1] = rects[j][1];
                    extraCoords[j][2] = rects[j][2];
                    extraCoords[j][3] = rects[j][3];
                }
            }

            if(extraFrames == null)
            {
                byte frame0[] = {
                    0, 0, 0, 0, 0
                };
                byte frame1[] = {
                    1, 0, 0, 0, 0
                };
                byte frame2[] = {
                    2, 0, 0, 0, 0
                };
                byte frame3[] = {
                    3, 0, 0, 0, 0
                };
                byte frame4[] = {
                    0, 0, 2, 0, 0, 5, 5, 0, 6, 0
                };
                byte frame5[] = {
                    1, 0, 15, 0, 0, 6, 7, 0, 7, 0
                };
                byte frame6[] = {
                    3, 0, 14, 0, 0, 6, 11, 0, 11, 0
                };
                byte frame7[] = {
                    2, 0, 31, 0, 0, 4, 8, 0, 8, 0
                };
                byte frame8[] = {
                    5, 0, 0, 0, 0
                };
                extraFrames = new byte[9][];
                extraFrames[0] = new byte[5];
                for(int j = 0; j < 5; j++)
                    extraFrames[0][j] = frame0[j];

                extraFrames[1] = new byte[5];
                for(int j = 0; j < 5; j++)
                    extraFrames[1][j] = frame1[j];

                extraFrames[2] = new byte[5];
                for(int j = 0; j < 5; j++)
                    extraFrames[2][j] = frame2[j];

                extraFrames[3] = new byte[5];
                for(int j = 0; j < 5; j++)
                    extraFrames[3][j] = frame3[j];

                extraFrames[4] = new byte[10];
                for(int j = 0; j < 10; j++)
                    extraFrames[4][j] = frame4[j];

                extraFrames[5] = new byte[10];
                for(int j = 0; j < 10; j++)
                    extraFrames[5][j] = frame5[j];

                extraFrames[6] = new byte[10];
                for(int j = 0; j < 10; j++)
                    extraFrames[6][j] = frame6[j];

                extraFrames[7] = new byte[10];
                for(int j = 0; j < 10; j++)
                    extraFrames[7][j] = frame7[j];

                extraFrames[8] = new byte[5];
                for(int j = 0; j < 5; j++)
                    extraFrames[8][j] = frame8[j];

            }
            Collision.drawFrames(63, extraFrames, extraCoords, drawX, drawY, frame, 0, posY);
            break;

        case 14:
            Collision.drawIcon(56, posX, posY, 36, (byte)0, posY);
            if(state == 3)
                if(step < 5)
                {
                    // For the first five steps the emitter blinks on even ticks. From step 5 the
                    // beam lines are drawn down to the partner, height px long.
                    if(GameCanvas.tick % 2 == 0)
                        Collision.drawBox((byte)1, posX + 3, posY - 8, 7, 7, true, 36, 0xff0000, posY);
                } else
                {
                    Collision.drawBox((byte)1, posX + 3, posY - 8, 7, 7, true, 36, 0xff0000, posY);
                    if(posY < 240)
                        switch(step)
                        {
                        case 5:
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 6:
                            Collision.drawLine((byte)7, posX + 4, posY - 8, posX + 4, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 7:
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 8:
                            Collision.drawLine((byte)7, posX + 4, posY - 8, posX + 4, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 6, posY - 8, posX + 6, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 9:
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 10:
                        case 12:
                            Collision.drawLine((byte)7, posX + 4, posY - 8, posX + 4, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 6, posY - 8, posX + 6, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 8, posY - 8, posX + 8, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 11:
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 13:
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 14:
                        	Collision.drawLine((byte)7, posX + 6, posY - 8, posX + 6, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 8, posY - 8, posX + 8, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 15:
                        	Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 16:
                            Collision.drawLine((byte)7, posX + 8, posY - 8, posX + 8, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        default:
                            break;
                        }
                }
            break;
        }
        // The bar shows for healthBarTimer frames; a hit sets it to 5.
        if(kind != 0 && healthBarTimer > 0)
        {
            Collision.drawBox((byte)1, posX + width / 2 - 18, posY - height - 2, 36, 4, true, 36, 0, posY);
            Collision.drawBox((byte)1, (posX + width / 2 - 18) + 1, (posY - height - 2) - 1, 34, 2, true, 36, 0x200000, posY);
            // The fill width is 34 * health / maxHealth: 100 of 385 gives 8 px.
            Collision.drawBox((byte)1, (posX + width / 2 - 18) + 1, (posY - height - 2) - 1, (34 * health) / maxHealth, 2, true, 36, 0xff0000, posY);
            healthBarTimer--;
        }
    }

    /**
     * Sets a walk vector toward (x, y). It returns true, with the vector cleared, once within
     * walkSpeed / 2 px horizontally or exactly level in x.
     */
    public final boolean moveTowards(int x, int y)
    {
        if(Math.abs(x - posX) == 0)
        {
            targetX = 0;
            targetY = 0;
            return true;
        }
        if(Math.abs(posX - x) > walkSpeed / 2)
        {
            // Integer slope: steeper than 2 moves straight up or down at walkSpeed. The division
            // is safe because an equal x returned above.
            if(Math.abs((y - posY) / (x - posX)) > 2)
            {
                targetX = 0;
                targetY = (short)(((y - posY) / Math.abs(y - posY)) * walkSpeed);
            } else
            {
                targetX = (short)((x - posX) >= 0 ? walkSpeed : (-walkSpeed));
                // dy / |dx| is integer division. dx 30, dy 20 gives 0, so the walk is purely
                // horizontal. dx 10, dy 25 gives 2, so with walkSpeed 6 the step is (6, 12).
                targetY = (short)((y - posY) / Math.abs(x - posX) * walkSpeed);
                if(x - posX >= 0)
                {
                    facing = 0;
                    facingLeft = false;
                } else
                {
                    facing = 1;
                    facingLeft = true;
                }
            }
            return false;
        } else
        {
            targetX = 0;
            targetY = 0;
            return true;
        }
    }

    /**
     * Per-frame driver, used only on screens 26 and 3. It renders each active actor, resolves the
     * player's hits on it and its hits on the player, runs its AI and keeps it inside the stage.
     */
    public final void updateEnemies(Graphics g) {
        this.alerted = false;
        if (GameCanvas.screenId == 26 || GameCanvas.screenId == 3) {
            for (int i = 0; i < this.game.state.enemies.length; i++) // cycle through actual screen enemies
            {
                if (!this.alerted) {
                    if (this.game.state.enemies[i].state != 0 && (this.game.state.enemies[i].kind <= 9)) // active actor of a drawable kind
                    {
                        // On screen 3 every actor that is not idle or walking is put back to idle.
                        if (GameCanvas.screenId == 3 && this.game.state.enemies[i].state != 2 && this.game.state.enemies[i].state != 1) {
                            this.game.state.enemies[i].setState((byte) 1);
                        }

                        this.game.state.enemies[i].render(g); // render in cycle the draw actual state

                        // Only actors that can be hit go on from here: not the player, not those
                        // knocked back or dying, and none during stage 0 story steps 49 to 51.
                        if ((this.game.state.enemies[i].kind != 0) && (this.game.state.enemies[i].state != 11 && this.game.state.enemies[i].state != 13 && this.game.state.enemies[i].state != 0) && ((this.game.state.enemies[i].game.state.stageId != 0 || this.game.state.enemies[i].game.state.storyStep < 49 || this.game.state.enemies[i].game.state.storyStep > 51))) {
                            if (Collision.isVisible(this.game.state.enemies[i].drawX, this.game.state.enemies[i].drawY, this.game.state.enemies[i].width, this.game.state.enemies[i].height, 20)) {
                                // Kind 9 loses one health per hit while idle, whatever the damage,
                                // and breaks (state 13) at 0.
                                if (this.game.state.enemies[i].kind == 9) {
                                    byte bodyW = this.game.state.enemies[i].width;
                                    int bodyH = this.game.state.enemies[i].height;
                                    int bodyX = this.game.state.enemies[i].posX;
                                    int bodyY = this.game.state.enemies[i].posY - bodyH;
                                    if (this.game.state.enemies[i].game.state.player.attackBox[2] != 0
                                            && Collision.intersects(bodyX, bodyY, bodyW, bodyH, this.game.state.enemies[i].game.state.player.attackBox[0], this.game.state.enemies[i].game.state.player.attackBox[1], this.game.state.enemies[i].game.state.player.attackBox[2], this.game.state.enemies[i].game.state.player.attackBox[3])
                                            && this.game.state.enemies[i].isPlayerNear()) {
                                        if (this.game.state.enemies[i].state == 1) {
                                            if (this.game.state.enemies[i].health > 0) {
                                                this.game.state.enemies[i].health--;
                                                this.game.state.enemies[i].setState((byte) 9);
                                                this.game.state.enemies[i].game.effects.addDust((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));

                                                if (this.game.state.enemies[i].health <= 0) {
                                                    this.game.state.enemies[i].setState((byte) 13);
                                                }
                                            }
                                        }

                                    }
                                } else if ((this.game.state.enemies[i].game.state.stageId != 0 || this.game.state.enemies[i].kind != 1 || this.game.state.enemies[i].game.state.storyStep >= 40)) {
                                    byte bodyW = this.game.state.enemies[i].width;
                                    int bodyH = this.game.state.enemies[i].height;
                                    int bodyX = this.game.state.enemies[i].posX;
                                    int bodyY = this.game.state.enemies[i].posY - bodyH;
                                    if (this.game.state.enemies[i].game.state.player.attackBox[2] != 0
                                            && Collision.intersects(bodyX, bodyY, bodyW, bodyH, this.game.state.enemies[i].game.state.player.attackBox[0], this.game.state.enemies[i].game.state.player.attackBox[1], this.game.state.enemies[i].game.state.player.attackBox[2], this.game.state.enemies[i].game.state.player.attackBox[3])
                                            && this.game.state.enemies[i].isPlayerNear()) {

                                        // A phase hits only while this actor's flag for it is 1. A
                                        // walking kind 7 and any actor in state 14 are not hit.
                                        if (this.game.state.enemies[i].hitFlags[this.game.state.enemies[i].game.state.player.phaseA] == 1 && !(this.game.state.enemies[i].kind == 7 && this.game.state.enemies[i].state == 2) && !(this.game.state.enemies[i].state == 14)) {

                                            this.game.state.enemies[i].game.state.player.comboStage = 1;
                                            // each hit wears the equipped weapon once
                                            if (this.game.state.enemies[i].game.state.player.kind == 0 && this.game.state.enemies[i].game.state.player.state != 4 && this.game.state.enemies[i].game.state.player.state != 7 && !hitThisFrame) {
                                                // Weapon 0 never wears. On stages other than 0,
                                                // while PayPointMenu.locked, durability reaching 0,
                                                // 20 or 50 opens screen 7 once per actor.
                                                if (BattleScene.weaponIndex > 0) {
                                                    weaponDurability[BattleScene.weaponIndex]--;
                                                    hitThisFrame = true;
                                                    weaponDurability[BattleScene.weaponIndex] = (short) Math.max(weaponDurability[BattleScene.weaponIndex], 0);
                                                    if (weaponDurability[BattleScene.weaponIndex] == 0 && this.game.state.enemies[i].game.state.stageId != 0 && !this.game.state.enemies[i].alerted) {
                                                        if (PayPointMenu.locked) {
                                                            GameCanvas.setScreen((byte) 07);
                                                            this.game.state.enemies[i].alerted = true;
                                                        }
                                                    }
                                                    if (weaponDurability[BattleScene.weaponIndex] == 20 && this.game.state.enemies[i].game.state.stageId != 0 && !this.game.state.enemies[i].alerted) {
                                                        if (PayPointMenu.locked) {
                                                            GameCanvas.setScreen((byte) 07);
                                                            this.game.state.enemies[i].alerted = true;
                                                        }
                                                    } else if (weaponDurability[BattleScene.weaponIndex] == 50 && this.game.state.enemies[i].game.state.stageId != 0 && !this.game.state.enemies[i].alerted) {
                                                        if (PayPointMenu.locked) {
                                                            GameCanvas.setScreen((byte) 07);
                                                            this.game.state.enemies[i].alerted = true;
                                                        }
                                                    }
                                                }
                                            }
                                            if (this.game.state.enemies[i].game.state.player.phaseA == 1) {
                                                this.game.state.enemies[i].hitFlags[this.game.state.enemies[i].game.state.player.phaseA] = this.game.state.enemies[i].hitFlags[this.game.state.enemies[i].game.state.player.phaseA];
                                            }

                                            int rx = Collision.random(4) - 2;
                                            int ry = Collision.random(1) - 1;
                                            int critRoll = Collision.random(100);
                                            boolean critical = false;
                                            // The percent chance is (critChance + weapon crit
                                            // bonus) / 20. With critChance 5 and weapon 1's bonus
                                            // of 160 that is 8 %. With weapon 0's bonus of 0 it
                                            // stays 0 % until critChance reaches 20.
                                            if (critRoll < (this.game.state.enemies[i].game.state.player.critChance + weaponStats[BattleScene.weaponIndex][1]) / 20) {
                                                critical = true;
                                            }
                                            // PayPointMenu.active triples the base damage before
                                            // the combo bonus is applied.
                                            short power = this.game.state.enemies[i].game.state.player.damage;
                                            if (PayPointMenu.active) {
                                                power = (short) (this.game.state.enemies[i].game.state.player.damage * 3);
                                            }
                                            // combo bonus
                                            if (this.game.state.enemies[i].game.state.comboMeter > 10 && this.game.state.enemies[i].game.state.comboMeter <= 20) {
                                                power = (short) (power * 105 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 20 && this.game.state.enemies[i].game.state.comboMeter <= 30) {
                                                power = (short) (power * 110 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 30 && this.game.state.enemies[i].game.state.comboMeter <= 40) {
                                                power = (short) (power * 115 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 40 && this.game.state.enemies[i].game.state.comboMeter <= 50) {
                                                power = (short) (power * 120 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 50 && this.game.state.enemies[i].game.state.comboMeter <= 60) {
                                                power = (short) (power * 135 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 60 && this.game.state.enemies[i].game.state.comboMeter <= 70) {
                                                power = (short) (power * 140 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 70 && this.game.state.enemies[i].game.state.comboMeter <= 80) {
                                                power = (short) (power * 150 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 80 && this.game.state.enemies[i].game.state.comboMeter <= 90) {
                                                power = (short) (power * 160 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 90 && this.game.state.enemies[i].game.state.comboMeter <= 100) {
                                                power = (short) (power * 180 / 100);
                                            } else if (this.game.state.enemies[i].game.state.comboMeter > 100) {
                                                // Above 100 combo points damage is doubled. At 10 or
                                                // fewer there is no bonus.
                                                power = (short) (power * 200 / 100);
                                            }

                                            short power2;
                                            if (critical) {
                                                // Damage is (power + weapon bonus) / 10, and a
                                                // critical multiplies that by 1.5 after the
                                                // division. Power 20 with weapon 0's bonus of 10
                                                // gives 3, or 4 on a critical.
                                                power2 = (short) ((power + weaponStats[BattleScene.weaponIndex][0]) / 10 * 15 / 10);
                                            } else {
                                                power2 = (short) ((power + weaponStats[BattleScene.weaponIndex][0]) / 10);
                                            }
                                            // A worn-out weapon other than 0 deals nothing.
                                            if (weaponDurability[BattleScene.weaponIndex] <= 0 && BattleScene.weaponIndex != 0) {
                                                power2 = 0;
                                            }

                                            // In the early tutorial each hit deals a fixed 8 plus
                                            // a small random amount, whatever the stats.
                                            if (this.game.state.enemies[i].game.state.stageId == 0 && this.game.state.enemies[i].game.state.storyStep < 30) {
                                                power2 = (short) (8 + Collision.random(5));
                                            }

                                            if (critical) {
                                                this.game.state.enemies[i].game.effects.startShake(2, 2);
                                            }
                                            this.game.state.enemies[i].healthBarTimer = 5;
                                            if (this.game.state.enemies[i].hitFlags[this.game.state.enemies[i].game.state.player.phaseA] == 1) {
                                                this.game.state.enemies[i].game.state.incrementCombo();
                                                if (this.game.state.enemies[i].game.state.player.phaseA == 0) {
                                                    if (PayPointMenu.active) {
                                                        this.game.state.enemies[i].game.state.player.rage += 10;
                                                        this.game.state.enemies[i].game.state.rageBar += 10;
                                                    } else {
                                                        this.game.state.enemies[i].game.state.player.rage += 2;
                                                        this.game.state.enemies[i].game.state.rageBar += 2;
                                                    }
                                                    // Rage rises 2 per hit (10 with PayPointMenu.active)
                                                    // and is capped at maxRage. rageBar follows it.
                                                    if (this.game.state.enemies[i].game.state.player.rage > this.game.state.enemies[i].game.state.player.maxRage) {
                                                        this.game.state.enemies[i].game.state.player.rage = this.game.state.enemies[i].game.state.player.maxRage;
                                                        this.game.state.enemies[i].game.state.rageBar = this.game.state.enemies[i].game.state.player.maxRage;
                                                    }
                                                }
                                                if (this.game.state.enemies[i].game.state.player.phaseA == 1) {
                                                    if (PayPointMenu.active) {
                                                        this.game.state.enemies[i].game.state.player.rage += 10;
                                                        this.game.state.enemies[i].game.state.rageBar += 10;
                                                    } else {
                                                        this.game.state.enemies[i].game.state.player.rage += 2;
                                                        this.game.state.enemies[i].game.state.rageBar += 2;
                                                    }
                                                    if (this.game.state.enemies[i].game.state.player.rage > this.game.state.enemies[i].game.state.player.maxRage) {
                                                        this.game.state.enemies[i].game.state.player.rage = this.game.state.enemies[i].game.state.player.maxRage;
                                                        this.game.state.enemies[i].game.state.rageBar = this.game.state.enemies[i].game.state.player.maxRage;
                                                    }
                                                }
                                                // after enough basic hits the player switches to the next attack
                                                if (this.game.state.enemies[i].game.state.player.phaseA == 0) {
                                                    // Hits with strength below 5 charge the enemy. On
                                                    // the sixth counted hit the player's next phase
                                                    // becomes 1 with strength 2 and the charge clears. A
                                                    // strong hit clears the charge at once.
                                                    if (this.game.state.enemies[i].game.state.player.attackBox[5] < 5) {
                                                        this.game.state.enemies[i].charge++;
                                                        if (this.game.state.enemies[i].charge > 5) {
                                                            this.game.state.enemies[i].game.state.player.phaseA = 1;
                                                            this.game.state.enemies[i].game.state.player.attackBox[5] = 2;
                                                            this.game.state.enemies[i].charge = 0;
                                                        }
                                                    } else {
                                                        this.game.state.enemies[i].charge = 0;
                                                    }
                                                }

                                                if (this.game.state.enemies[i].game.state.player.phaseA == 0) {

                                                    if (this.game.state.enemies[i].step == 7 || this.game.state.enemies[i].step == 8) {
                                                        this.game.state.enemies[i].game.effects.addDust((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));
                                                    } else if (this.game.state.enemies[i].step == 10) {
                                                        this.game.state.enemies[i].game.effects.addDust((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));
                                                    } else if (this.game.state.enemies[i].step == 11) {
                                                        this.game.state.enemies[i].game.effects.addDust((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));
                                                    } else {
                                                        this.game.state.enemies[i].game.effects.addSmoke((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));
                                                    }
                                                }
                                                if (this.game.state.enemies[i].game.state.player.phaseA == 2) {
                                                    this.game.state.enemies[i].game.effects.addDust((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));
                                                    if (this.game.state.enemies[i].game.state.player.step % 4 == 2) {
                                                        this.game.state.enemies[i].game.effects.startShake(3, 2);
                                                    }
                                                }
                                                if (this.game.state.enemies[i].game.state.player.phaseA == 1 || this.game.state.enemies[i].game.state.player.phaseA == 3) {
                                                    this.game.state.enemies[i].game.effects.addDust((short) (this.game.state.enemies[i].posX + this.game.state.enemies[i].width / 2), (short) (this.game.state.enemies[i].posY - this.game.state.enemies[i].height / 2), (short) this.game.state.enemies[i].facing, (short) (this.game.state.enemies[i].posY + 1));
                                                }
                                                // show the damage number and apply the damage
                                                if (this.game.state.enemies[i].game.state.player.phaseA == 2) {

                                                    if (!critical) {
                                                        this.game.state.enemies[i].game.effects.addRing((short) (this.game.state.enemies[i].posX + 20 + (rx * 10 << 1) / 2), (short) (this.game.state.enemies[i].posY - 25 + ry * 10), power2, (short) 999);
                                                    } else {
                                                        this.game.state.enemies[i].game.effects.addFastRing((short) (this.game.state.enemies[i].posX + 20 + ((Collision.random(2) - 1) * 17 << 1) / 2 + (this.game.state.enemies[i].game.state.player.facing > 0 ? -20 : 20)), (short) (this.game.state.enemies[i].posY - 25 + ry * 10), power2, (short) 1000);
                                                    }
                                                } else if (this.game.state.enemies[i].game.state.player.phaseA == 3 || this.game.state.enemies[i].game.state.player.phaseA == 4) {
                                                    this.game.state.enemies[i].game.effects.triggerFlashOnce((short) 9999);
                                                    this.game.state.enemies[i].game.effects.addRing((short) (this.game.state.enemies[i].posX + 20 + ((Collision.random(2) - 1) * 17 << 1) / 2 + (this.game.state.enemies[i].game.state.player.facing > 0 ? -20 : 20)), (short) (this.game.state.enemies[i].posY - 30 + (Collision.random(2) - 1) * 10), power2, (short) 1000);
                                                } else if (!critical) {
                                                    this.game.state.enemies[i].game.effects.addRing((short) (this.game.state.enemies[i].posX + 20 + (rx * 10 << 1) / 2), (short) (this.game.state.enemies[i].posY - 30 + ry * 10), power2, (short) 999);
                                                } else {
                                                    if (this.game.state.enemies[i].game.state.player.phaseA != 2) {
                                                        this.game.state.enemies[i].game.effects.triggerFlashOnce((short) 9999);
                                                    }

                                                    this.game.state.enemies[i].game.effects.addFastRing((short) (this.game.state.enemies[i].posX + 20 + (rx * 17 << 1) / 2 + (this.game.state.enemies[i].game.state.player.facing > 0 ? -20 : 20)), (short) (this.game.state.enemies[i].posY - 30 + ry * 10), power2, (short) 1000);

                                                }
                                                this.game.state.enemies[i].health -= power2;

                                                if (this.game.state.enemies[i].health <= 0) {
                                                    // In stage 0 before story step 27 enemies cannot
                                                    // die; they return to 20 health instead.
                                                    if (this.game.state.enemies[i].game.state.stageId == 0 && this.game.state.enemies[i].game.state.storyStep < 27) {
                                                        this.game.state.enemies[i].health = 20;
                                                    } else {
                                                        // enemy dies
                                                        this.game.state.enemies[i].advanceHeroTimer((short) ((PayPointMenu.confirmed ? 2 : 1) * this.game.state.enemies[i].defense));
                                                        this.game.state.enemies[i].setState((byte) 13);
                                                        this.game.state.enemies[i].spawnSparks();
                                                        kills++;
                                                    }

                                                } else {
                                                    if (this.game.state.enemies[i].health > 0) {
                                                        // During the player's state 3, kinds 5 and 6 (8 %)
                                                        // and kind 2 (15 %) may react differently. Of those,
                                                        // 10 % turn and attack at once; the rest react as
                                                        // usual.
                                                        if (this.game.state.enemies[i].game.state.player.state == 3 && ((this.game.state.enemies[i].kind == 5 || this.game.state.enemies[i].kind == 6) && Collision.random(1000) < 80 || (this.game.state.enemies[i].kind == 2 && Collision.random(1000) < 150))) {
                                                            if (Collision.random(100) < 10) {
                                                                if (this.game.state.enemies[i].game.state.player.posX > this.game.state.enemies[i].posX) {
                                                                    this.game.state.enemies[i].facing = 0;
                                                                } else {
                                                                    this.game.state.enemies[i].facing = 1;
                                                                }
                                                                this.game.state.enemies[i].setState((byte) 3);
                                                            } else if (this.game.state.enemies[i].state != 6 && this.game.state.enemies[i].state != 5) {
                                                                // The reaction follows hit strength. 5 or more
                                                                // knocks down (state 8) and 1 staggers (state 9). 2
                                                                // knocks down starting at step 6, which skips the
                                                                // high part of the arc and leaves only the small
                                                                // bounce.
                                                                if (this.game.state.enemies[i].game.state.player.attackBox[5] >= 5) {
                                                                    this.game.state.enemies[i].setState((byte) 8);
                                                                } else if (this.game.state.enemies[i].game.state.player.attackBox[5] == 1) {
                                                                    this.game.state.enemies[i].setState((byte) 9);
                                                                } else if (this.game.state.enemies[i].game.state.player.attackBox[5] == 2) {
                                                                    this.game.state.enemies[i].setState((byte) 8);
                                                                    this.game.state.enemies[i].step = 6;
                                                                }
                                                            }
                                                        } else if (this.game.state.enemies[i].state != 6 && this.game.state.enemies[i].state != 5) {
                                                            if (this.game.state.enemies[i].game.state.player.attackBox[5] >= 5) {
                                                                this.game.state.enemies[i].setState((byte) 8);
                                                            } else if (this.game.state.enemies[i].game.state.player.attackBox[5] == 1) {
                                                                this.game.state.enemies[i].setState((byte) 9);
                                                            } else if (this.game.state.enemies[i].game.state.player.attackBox[5] == 2) {
                                                                this.game.state.enemies[i].setState((byte) 8);
                                                                this.game.state.enemies[i].step = 6;
                                                            }
                                                        }
                                                    }
                                                    if (this.game.state.enemies[i].state != 6 && this.game.state.enemies[i].state != 5) {
                                                        // Actors charging or getting up (states 6 and 5)
                                                        // keep their facing. Otherwise the facing from the
                                                        // player's box is taken, so the knock-back follows
                                                        // the hit.
                                                        this.game.state.enemies[i].facing = this.game.state.enemies[i].game.state.player.attackBox[4];
                                                    }
                                                    // once the attack has finished, earlier attacks may hit again
                                                    if (this.game.state.enemies[i].game.state.player.phaseB == 1) {
                                                        // The current phase itself stays blocked until idle
                                                        // or walking code sets the flags back to 1.
                                                        if (this.game.state.enemies[i].game.state.player.phaseA < 4) {
                                                            this.game.state.enemies[i].hitFlags[this.game.state.enemies[i].game.state.player.phaseA] = 0;
                                                        }
                                                        for (int p = 0; p < this.game.state.enemies[i].game.state.player.phaseA; p++) {
                                                            this.game.state.enemies[i].hitFlags[p] = 1;
                                                        }
                                                    }

                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }

                        if (this.game.state.enemies[i].kind < 9) {
                            this.game.state.enemies[i].updateBehavior();

                            // enemy attacking the player
                            if (this.game.state.player.state == 1 || this.game.state.player.state == 2 || this.game.state.player.state == 3) {
                                byte bodyW = this.game.state.enemies[i].game.state.player.width;
                                int bodyH = this.game.state.enemies[i].game.state.player.height;
                                int bodyX = this.game.state.enemies[i].game.state.player.posX;
                                int bodyY = this.game.state.enemies[i].game.state.player.posY - bodyH;
                                if (this.game.state.enemies[i].game.state.player.state != 14 && this.game.state.enemies[i].attackBox[2] != 0 && Collision.intersects(bodyX, bodyY, bodyW, bodyH, this.game.state.enemies[i].attackBox[0], this.game.state.enemies[i].attackBox[1], this.game.state.enemies[i].attackBox[2], this.game.state.enemies[i].attackBox[3]) && this.game.state.enemies[i].game.state.player.state != 13 && this.game.state.enemies[i].game.state.player.state != 10 && this.game.state.enemies[i].game.state.player.state != 5 && this.game.state.enemies[i].game.state.player.state != 4 && this.game.state.enemies[i].game.state.player.state != 6 && this.game.state.enemies[i].game.state.player.state != 7 && this.game.state.enemies[i].game.state.player.state != 11 && Math.abs(this.game.state.enemies[i].game.state.player.posY - this.game.state.enemies[i].posY) < (15)) {

                                    // While the player's cooldown is above 0, enemy boxes do no
                                    // damage.
                                    if (this.game.state.enemies[i].game.state.player.cooldown == 0) {
                                        if (this.game.state.enemies[i].game.state.onBike) {

                                            // healthBar keeps the health from before this hit.
                                            this.game.state.enemies[i].game.state.healthBar = this.game.state.enemies[i].game.state.player.health;
                                            counter -= 10;
                                            if (counter <= 0) {
                                                counter = 0;
                                                this.game.state.enemies[i].game.state.player.setState((byte) 14);
                                            }
                                        } else {
                                            // charge is set to 20 when the player's stagger starts
                                            // and counts down outside state 9. The player
                                            // therefore cannot be staggered again for 20 frames
                                            // after it, though damage still applies.
                                            if (this.game.state.enemies[i].game.state.player.state != 9 && this.game.state.enemies[i].game.state.player.charge == 0) {
                                                int newFacing;

                                                // turn the player towards the enemy
                                                if (Math.abs(this.game.state.enemies[i].posX - this.game.state.enemies[i].game.state.player.posX) > 10) {
                                                    newFacing = (this.game.state.enemies[i].facing == 1) ? 0 : 1;
                                                    this.game.state.enemies[i].game.state.player.facingLeft = (newFacing != 0);
                                                    this.game.state.enemies[i].game.state.player.facing = (newFacing == 0) ? 0 : 1;
                                                }
                                                this.game.state.enemies[i].game.state.player.setState((byte) 9);

                                            }
                                            this.game.state.enemies[i].playEffect();

                                            this.game.state.enemies[i].game.state.healthBar = this.game.state.enemies[i].game.state.player.health;
                                            this.game.state.enemies[i].game.state.player.health -= this.game.state.enemies[i].damage;
                                            if (this.game.state.enemies[i].game.state.player.health <= 0) {
                                                // Death needs no energy left and no popup pending.
                                                // Setting popupTimer to 1 keeps this from firing
                                                // twice.
                                                if (this.game.state.enemies[i].game.state.energyLeft == 0 && this.game.state.enemies[i].game.popupTimer == 0) {
                                                    this.game.state.enemies[i].game.state.player.setState((byte) 13);
                                                    this.game.state.enemies[i].game.popupTimer = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // keep the actor inside the stage limits
                        if (!((this.game.state.stageId == 0 && (this.game.state.storyStep == 54 || this.game.state.storyStep == 68)) || (this.game.state.stageId == 21 && this.game.state.storyStep == 1))) {

                            if ((this.game.state.enemies[i].posY < this.game.map.bounds[2])) {
                                this.game.state.enemies[i].posY = this.game.map.bounds[2];
                            }

                            if ((this.game.state.enemies[i].posY > this.game.map.bounds[3])) {
                                this.game.state.enemies[i].posY = this.game.map.bounds[3];
                            }

                            if ((this.game.state.enemies[i].posX < this.game.map.bounds[0])) {
                                this.game.state.enemies[i].posX = this.game.map.bounds[0];
                            }

                            if ((this.game.state.enemies[i].posX > this.game.map.bounds[1] - this.game.state.enemies[i].width)) {
                                this.game.state.enemies[i].posX = this.game.map.bounds[1] - this.game.state.enemies[i].width;
                            }
                        }
                    } else {
                        // A kind 14 emitter below y 240 is not rendered here; its partner above
                        // drives its state and step.
                        if (this.game.state.enemies[i].kind != 14 || this.game.state.enemies[i].posY <= 240) {
                            this.game.state.enemies[i].render(g); // render in cycle the draw actual state
                        }

                    }

                    continue;
                }

                break;

            }

        }
    }


    // Reads a short count followed by that many 4-byte rows.
    private byte[][] readCoordTable(String fileName) {
        byte[][] coords = null;
        DataInputStream dis;
        InputStream is = getClass().getResourceAsStream("/data/roledata/" + fileName);
        if (is == null) {
            return null;
        }
        dis = new DataInputStream(is);
        try {
            // A missing resource returns null. An IOException returns the table filled so far,
            // with unread rows left zero.
            int n = dis.readShort();
            coords = new byte[n][4];
            for (int j = 0; j < n; ++j) {
                coords[j][0] = dis.readByte();
                coords[j][1] = dis.readByte();
                coords[j][2] = dis.readByte();
                coords[j][3] = dis.readByte();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return coords;
    }

    // Reads a byte count of frames, each holding a byte count of 5-byte parts.
    private byte[][] readFrameTable(String fileName) {
        byte[][] frames = null;
        DataInputStream dis;
        InputStream is = getClass().getResourceAsStream("/data/roledata/" + fileName);
        if (is == null) {
            return null;
        }
        dis = new DataInputStream(is);
        try {
            // readByte is signed, so a file holds at most 127 frames of at most 127 parts.
            int numEntries = dis.readByte();
            frames = new byte[numEntries][];
            for (int j = 0; j < numEntries; ++j) {
                int rowLen = dis.readByte() * 5;
                frames[j] = new byte[rowLen];
                for (int k = 0; k < rowLen; ++k) {
                    frames[j][k] = dis.readByte();
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frames;
    }

    /**
     * Reads a short row count, then for each row a short length and that many shorts. Any
     * exception returns what was read so far; a missing resource returns null.
     */
    private short[][] readShortTable(String fileName) {
        short[][] data = null;
        DataInputStream dis;
        InputStream is = getClass().getResourceAsStream("/data/roledata/" + fileName);
        if (is == null) {
            return null;
        }
        dis = new DataInputStream(is);
        try {
            int numRows = dis.readShort();
            data = new short[numRows][];
            for (int j = 0; j < numRows; ++j) {
                int rowLen = dis.readShort();
                data[j] = new short[rowLen];
                for (int k = 0; k < rowLen; ++k) {
                    data[j][k] = dis.readShort();
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Loads the sprite tables for one role into its slot; unknown roles load nothing. Roles 4 and
     * 5 share slot 4. Role 0 also resets all weapon durability and loads the player's effects.
     */
    public final void loadRoleAssets(int roleId) {
        switch (roleId) {
            default:
                break;
            case 3:
                coordsByRole[roleId] = this.readShortTable("darkwarrior_c.dat");
                framesByRole[roleId] = this.readShortTable("darkwarrior_f.dat");
                this.game.effects.spriteCoords[0] = this.readShortTable("swordeft_c.dat");
                this.game.effects.spriteFrames[0] = this.readShortTable("swordeft_f.dat");
                break;
            case 1:
                coordsByRole[roleId] = this.readShortTable("boar_c.dat");
                framesByRole[roleId] = this.readShortTable("boar_f.dat");
                this.game.effects.spriteCoords[3] = this.readShortTable("shoteft_c.dat");
                this.game.effects.spriteFrames[3] = this.readShortTable("shoteft_f.dat");
                break;
            case 2:
                coordsByRole[roleId] = this.readShortTable("cattle_c.dat");
                framesByRole[roleId] = this.readShortTable("cattle_f.dat");
                break;
            case 6:
                coordsByRole[roleId] = this.readShortTable("boltdog_c.dat");
                framesByRole[roleId] = this.readShortTable("boltdog_f.dat");
                break;
            case 7:
                coordsByRole[roleId] = this.readShortTable("bigboltdog_c.dat");
                framesByRole[roleId] = this.readShortTable("bigboltdog_f.dat");
                this.game.effects.spriteCoords[13] = this.readShortTable("cannon_c.dat");
                this.game.effects.spriteFrames[13] = this.readShortTable("cannon_f.dat");
                break;
            case 0:
                // Durability restarts from column 2 of weaponStats each time role 0 loads.
                weaponDurability[0] = weaponStats[0][2];
                weaponDurability[1] = weaponStats[1][2];
                weaponDurability[2] = weaponStats[2][2];
                weaponDurability[3] = weaponStats[3][2];
                this.effectCoords = this.readCoordTable("eff0_c.dat");
                this.effectFrames = this.readFrameTable("eff0_f.dat");
                this.game.effects.dartCoords = this.readShortTable("dart_c.dat");
                this.game.effects.dartFrames = this.readShortTable("dart_f.dat");
                this.effect1Coords = this.readCoordTable("eff1_c.dat");
                this.effect1Frames = this.readFrameTable("eff1_f.dat");
                coordsByRole[roleId] = this.readShortTable("dfq_c.dat");
                framesByRole[roleId] = this.readShortTable("dfq_f.dat");
                this.weaponCoords[0] = this.readCoordTable("dfq1_c.bin");
                this.weaponFrames[0] = this.readFrameTable("dfq1_f.bin");
                this.weaponCoords[1] = this.readCoordTable("dfq2_c.bin");
                this.weaponFrames[1] = this.readFrameTable("dfq2_f.bin");
                this.weaponCoords[2] = this.readCoordTable("dfq3_c.bin");
                this.weaponFrames[2] = this.readFrameTable("dfq3_f.bin");
                this.weaponCoords[3] = this.readCoordTable("dfq4_c.bin");
                this.weaponFrames[3] = this.readFrameTable("dfq4_f.bin");
                this.motoCoords = this.readCoordTable("dfqmoto_c.bin");
                this.motoFrames = this.readFrameTable("dfqmoto_f.bin");
                this.game.effects.spriteCoords[6] = this.readShortTable("moto_zd_c.dat");
                this.game.effects.spriteFrames[6] = this.readShortTable("moto_zd_f.dat");
                this.game.effects.spriteCoords[8] = this.readShortTable("hiteft_c.dat");
                this.game.effects.spriteFrames[8] = this.readShortTable("hiteft_f.dat");
                this.game.effects.spriteCoords[9] = this.readShortTable("fogeft_c.dat");
                this.game.effects.spriteFrames[9] = this.readShortTable("fogeft_f.dat");
                this.game.effects.spriteCoords[17] = this.readShortTable("shinescreen_c.dat");
                this.game.effects.spriteFrames[17] = this.readShortTable("shinescreen_f.dat");
                this.game.effects.spriteCoords[22] = this.readShortTable("baoqi_c.dat");
                this.game.effects.spriteFrames[22] = this.readShortTable("baoqi_f.dat");
                this.game.effects.spriteCoords[24] = this.readShortTable("baozha_c.dat");
                this.game.effects.spriteFrames[24] = this.readShortTable("baozha_f.dat");
                this.game.effects.spriteCoords[25] = this.readShortTable("lvlup_c.dat");
                this.game.effects.spriteFrames[25] = this.readShortTable("lvlup_f.dat");
                this.game.effects.spriteCoords[2] = this.readShortTable("bloodeft_c.dat");
                this.game.effects.spriteFrames[2] = this.readShortTable("bloodeft_f.dat");
                EffectManager.flashPending = 1;
                break;
            case 4:
            case 5:
                coordsByRole[4] = this.readShortTable("renzhe_c.dat");
                framesByRole[4] = this.readShortTable("renzhe_f.dat");
                break;
            case 8:
                coordsByRole[roleId] = this.readShortTable("boss_c.dat");
                framesByRole[roleId] = this.readShortTable("boss_f.dat");
                this.game.effects.spriteCoords[15] = this.readShortTable("bossboomeft_c.dat");
                this.game.effects.spriteFrames[15] = this.readShortTable("bossboomeft_f.dat");
        }
    }

    /**
     * Resets an actor to idle at (x, y) with default stats. kind indexes the 15-row size table, so
     * it must be 0 to 14; kinds 13 and 14 get a zero size.
     */
    public final void initAt(short kind, int x, int y) {
        this.kind = kind;
        this.state = 1;
        this.step = 0;
        this.frame = 0;
        this.facing = 0;
        this.bounds[0] = 20;
        this.bounds[1] = 10;
        byte[][] sizes = new byte[][] { { 48, 55 }, { 45, 58 }, { 47, 59 }, { 37, 69 },
                { 43, 59 }, { 43, 59 }, { 68, 48 }, { 86, 58 },
                { 48, 71 }, { 26, 42 }, { 31, 88 }, { 99, 42 }, { 72, 65 }, { 0, 0 }, { 0, 0 } };
        this.width = sizes[kind][0];
        this.height = sizes[kind][1];
        this.walkSpeed = 6;
        for (int j = 0; j < 5; ++j) {
            this.hitFlags[j] = 1;
        }
        this.rage = 100;
        this.maxRage = 100;
        this.charge = 0;
        this.cooldown = 0;
        this.chargeLevel = 0;
        this.maxHealth = 385;
        this.health = this.maxHealth;
        if (kind == 0) {
            this.playerMode = 0;
            this.game.state.rageBar = this.rage;
            this.game.state.healthBar = this.health;
        } else {
            this.targetX = 0;
            this.targetY = 0;
        }
        this.healthBarTimer = 0;
        // For the player, the rank starts at 1 with 0 points.
        this.prevEnergy = 1;
        this.defense = 0;
        this.damage = 20;
        this.critChance = 5;
        this.posX = x;
        this.posY = y;
        this.mode = 0;
    }

    /**
     * Builds the enemy list for a stage and loads each distinct role's assets once.
     */
    public final void loadEnemies(short stage) {
        // Holds up to 10 distinct role ids.
        byte[] roleIds = new byte[10];
        byte numRoles = 0;
        this.game.state.enemyTotal = 0;
        if (stage == 0) {
            // Stage 0 actors start inactive (state 0) at (-1, -1).
            short[][] entries = new short[][] { { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 5, -1, -1, 10, 100, 0 }, { 1, -1, -1, 10, 100, 0 }, { 2, -1, -1, 10, 100, 0 }, { 8, -1, -1, 10, 100, 0 } };
            this.game.state.enemyCount = entries.length;
            this.game.state.enemies = new Actor[this.game.state.enemyCount];
            for (int j = 0; j < this.game.state.enemyCount; ++j) {
                this.game.state.enemies[j] = new Actor();
                short monsterType = entries[j][0];
                short startX = entries[j][1];
                short startY = entries[j][2];
                short mAttack = entries[j][3];
                short mHealth = entries[j][4];
                short mDefense = entries[j][5];
                this.game.state.enemies[j].initAt(monsterType, startX, startY);
                this.game.state.enemies[j].posX = startX;
                this.game.state.enemies[j].posY = startY;
                this.game.state.enemies[j].drawX = startX;
                this.game.state.enemies[j].drawY = startY;
                this.game.state.enemies[j].damage = mAttack;
                this.game.state.enemies[j].health = mHealth;
                this.game.state.enemies[j].maxHealth = mHealth;
                this.game.state.enemies[j].defense = mDefense;
                this.game.state.enemies[j].state = 0;
            }
            this.loadRoleAssets(5);
            this.loadRoleAssets(1);
            this.loadRoleAssets(2);
            this.loadRoleAssets(8);
        } else {
            String mapFile;
            // Stages above 100 cycle through the 60 regular enemy files
            if (stage > 100) {
                // Stage 101 loads emy1.dat, 160 loads emy60.dat, and 161 wraps to emy1.dat again.
                mapFile = "emy" + ((stage - 101) % 60 + 1) + ".dat";
            } else {
                mapFile = "emy" + stage + ".dat";
            }
            short[][] data = this.game.map.loadMapData(mapFile);
            this.game.state.enemyCount = data.length;
            if (stage == 21) {
                this.game.state.enemyCount = data.length + 1;
            }
            this.game.state.enemies = new Actor[this.game.state.enemyCount];
            kills = 0;
            for (int j = 0; j < data.length; ++j) {
                this.game.state.enemies[j] = new Actor();
                short monsterType = data[j][0];
                short startX = data[j][1];
                short startY = data[j][2];
                short mAttack = data[j][3];
                short mHealth;
                short mDefense;
                // Rows with only four values get 0 health and 0 defense.
                if (data[j].length > 4) {
                    mHealth = data[j][4];
                    mDefense = data[j][5];
                } else {
                    mDefense = 0;
                    mHealth = 0;
                }
                // Attack 10 becomes (10 + 20) * 3 / 2 = 45 damage.
                short mDamage = (short) ((mAttack + 20) * 3 / 2);
                this.game.state.enemies[j].initAt(monsterType, startX, startY);
                this.game.state.enemies[j].posX = startX;
                this.game.state.enemies[j].posY = startY;
                this.game.state.enemies[j].drawX = startX;
                this.game.state.enemies[j].drawY = startY;
                this.game.state.enemies[j].damage = mDamage;
                this.game.state.enemies[j].health = mHealth;
                this.game.state.enemies[j].maxHealth = mHealth;
                this.game.state.enemies[j].defense = mDefense;
                this.game.state.enemies[j].facing = 1;
                this.game.state.enemies[j].facingLeft = true;
                if (this.game.state.stageId > 100) {
                    this.game.state.enemies[j].damage = 155;
                    this.game.state.enemies[j].health = 12000;
                    this.game.state.enemies[j].maxHealth = 12000;
                    this.game.state.enemies[j].defense = 61;
                }
                // enemyTotal counts kinds 1 to 8 only.
                if (monsterType > 0 && monsterType < 9) {
                    ++this.game.state.enemyTotal;
                } else if (monsterType == 9) {
                    this.game.state.enemies[j].health = 3;
                    this.game.state.enemies[j].maxHealth = 3;
                }
                // Collect each distinct enemy type once so its assets load once
                if (j == 0) {
                    numRoles = 1;
                    roleIds[0] = (byte) monsterType;
                } else {
                    for (int k = 0; k < numRoles; ++k) {
                        if (roleIds[k] == monsterType) {
                            break;
                        }
                        if (k == numRoles - 1) {
                            roleIds[numRoles] = (byte) monsterType;
                            ++numRoles;
                            break;
                        }
                    }
                }
            }
            for (int k = 0; k < numRoles; ++k) {
                this.loadRoleAssets(roleIds[k]);
            }
            if (stage == 21) {
                // Index 12 is the extra slot added above only when emy21.dat holds 12 rows.
                this.game.state.enemies[12] = new Actor();
                this.game.state.enemies[12].initAt((short) 8, 360, 224);
                this.game.state.enemies[12].posX = 360;
                this.game.state.enemies[12].posY = 224;
                this.game.state.enemies[12].drawX = 360;
                this.game.state.enemies[12].drawY = 224;
                this.game.state.enemies[12].damage = 0;
                this.game.state.enemies[12].health = 30000;
                this.game.state.enemies[12].maxHealth = 30000;
                this.game.state.enemies[12].defense = 1000;
                this.game.state.enemies[12].facing = 1;
                this.game.state.enemies[12].facingLeft = true;
                this.loadRoleAssets(8);
            }
        }
    }

    /**
     * Player update: timers first, then the current state's animation, movement and hit box.
     */
    private void animate(Graphics g)
    {
        if(cooldown > 0)
        {
            cooldown--;
        }
        // Death starts only with no energy left.
        if(health < 0 && state != 13 && game.state.energyLeft == 0)
        {
            setState((byte)13);
        }
        // charge counts down outside state 9; enemies cannot stagger the player again until it
        // reaches 0.
        if(game.state.player.charge > 0 && game.state.player.state != 9)
        {
            game.state.player.charge--;
        }
        attackBox[2] = 0;
        attackBox[3] = 0;
        // At rank 99 the points stay at 99 * 99 + 99 = 9900.
        if(game.state.player.prevEnergy == 99)
        {
            game.state.player.defense = (short)(game.state.player.prevEnergy * 99 + 99);
        }
        // maxStance resets once comboCount runs out, except in stage 0 before story step 25.
        if(game.state.comboCount > 0)
        {
            game.state.comboCount--;
        } else
        if(game.state.stageId != 0 || game.state.storyStep >= 25)
        {
            game.state.maxStance = 0;
        }
        switch(state)
        {
        case WAIT:
            {
                byte[] offsetsX0 = { 0, -1 };
                byte[] offsetsX1 = { 0, 0 };
                byte[] offsetsY = { 0, 0 };
                if(GameCanvas.tick % 2 == 0)
                {
                    step++;
                    step %= 2;
                }
                frame = (byte)step;
                if(facing == 0)
                {
                    drawX = (short)(posX + offsetsX0[step % 2]);
                } else
                {
                    drawX = (short)(posX + offsetsX1[step % 2]);
                }
                drawY = (short)(posY + offsetsY[step % 2]);
                return;
            }

        case MOVE:
            {
                byte[] frames = { 16, 17, 18, 19 };
                byte[] offsetsX0 = { 0, 6, 2, 6 };
                byte[] offsetsX1 = { 9, 14, 13, 14 };
                byte[] offsetsY = { 0, 0, 0, -1 };
                // Walking right always faces right, and a right-facing player left of x 0 turns
                // around.
                if(facing == 1 && targetX > 0)
                {
                    facing = 0;
                }
                if(facing == 0 && posX < 0)
                {
                    facing = 1;
                }
                move(targetX, targetY);
                step %= 4;
                frame = frames[step];
                if(facing == 0)
                {
                    drawX = (short)(posX + offsetsX0[step]);
                } else
                {
                    drawX = (short)(posX + offsetsX1[step]);
                }
                drawY = (short)(posY + offsetsY[step]);
                step++;
                return;
            }

        case ATTACK_A1:
            {
                byte[] frames = { 20, 21, 22, 22, 23, 24, 25, 8, 8, 9, 10, 10, 0 };
                byte[] offsetsX0 = { 0, 3, 3, 3, 3, 1, 1, -12, -12, 1, -1, -1, 0 };
                byte[] offsetsX1 = { 0, -5, -7, -7, 1, -20, -20, -21, -21, 0, -21, -21, 0 };
                byte[] offsetsY = { 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 1, 1, 0 };
                frame = frames[step];
                byte dir = (byte)(facing > 0 ? -1 : 1);
                if(step == 7 || step == 10)
                {
                    move(dir << 1, 0);
                } else
                if(step >= 12 && step <= 12)
                {
                    move(dir * 6, 0);
                }
                if(facing == 0)
                {
                    drawX = (short)(posX + offsetsX0[step]);
                } else
                {
                    drawX = (short)(posX + offsetsX1[step]);
                }
                drawY = (short)(posY + offsetsY[step]);
                step++;
                // comboStage 1 is set by updateEnemies when a hit lands. At step 7 after such a
                // hit, with chargeLevel above 0, there is a chargeLevel * 40 % chance (capped at
                // 100) to raise the stance and end the combo.
                if(step == 7 && comboStage == 1 && chargeLevel > 0 && game.state.stageId != 0 && game.state.stageId != 0 && Collision.random(100) < Math.min(100, chargeLevel * 40))
                {
                    comboStage = 1;
                    game.state.maxStance++;
                    game.state.comboCount = 18;
                    if(game.state.maxStance == 1)
                    {
                        game.state.comboCount += 15;
                        game.state.actionState = 1;
                        game.state.hitTimer = 15;
                    }
                    chargeLevel = 0;
                    comboStage = 0;
                    return;
                }
                // Without a landed hit the combo stops after 7 steps; with one it runs all 13.
                if(step >= (comboStage != 1 ? 7 : 13))
                {
                    // chargeLevel counts finished combos and wraps to 0 after 3.
                    chargeLevel++;
                    if(chargeLevel > 3)
                    {
                        chargeLevel = 0;
                    }
                    if(comboStage == 1 && (game.state.maxStance == 1 || Collision.random(100) < Math.min(100, chargeLevel * 20) || game.state.stageId == 0))
                    {
                        chargeLevel = 0;
                        comboStage = 2;
                    }
                    // A worn-out weapon cannot chain, except in stage 0 before story step 35.
                    if(BattleScene.weaponIndex != 0 && weaponDurability[BattleScene.weaponIndex] <= 0 && (game.state.stageId != 0 || game.state.storyStep >= 35))
                    {
                        comboStage = 0;
                    }
                    if(comboStage == 2)
                    {
                        comboStage = 0;
                        game.state.maxStance++;
                        game.state.comboCount = 18;
                        if(game.state.maxStance == 1)
                        {
                            game.state.comboCount += 15;
                            game.state.actionState = 1;
                            game.state.stance = (byte)(Collision.random(100) % 4);
                            game.state.hitTimer = 15;
                        } else
                        if(game.state.maxStance == 2)
                        {
                            game.state.maxStance = 0;
                            game.state.comboCount = 0;
                            game.state.actionState = (byte)(facing != 1 ? 3 : 2);
                            game.state.stance = (byte)(Collision.random(100) % 4);
                            game.state.hitTimer = 15;
                            // The second stance needs at least 80 rage; below that it is
                            // cancelled.
                            if(rage < 80)
                            {
                                game.state.actionState = 0;
                                game.state.stance = -1;
                                game.state.hitTimer = 0;
                                game.state.maxStance = 0;
                            }
                        }
                    }
                    step = 0;
                    game.state.resetBlock();
                }
                // step has already been advanced, so these boxes belong to the frame after the
                // pose just drawn. Step 10 closes the attack (phaseB 1).
                switch(step)
                {
                case 2:
                case 5:
                    attackBox[2] = 94;
                    attackBox[3] = 45;
                    // The 94 px box starts 30 px ahead of drawX facing right, or 70 px behind it
                    // facing left.
                    attackBox[0] = (short)(drawX + ((facing <= 0) ? 30 : -70));
                    attackBox[1] = (short)(drawY - attackBox[3]);
                    attackBox[4] = (short)(facing <= 0 ? 1 : 0);
                    attackBox[5] = 1;
                    phaseA = 0;
                    phaseB = 0;
                    break;

                case 7:
                    attackBox[2] = 94;
                    attackBox[3] = 45;
                    attackBox[0] = (short)(drawX + ((facing <= 0) ? 30 : -70));
                    attackBox[1] = (short)(drawY - attackBox[3]);
                    attackBox[4] = (short)(facing <= 0 ? 1 : 0);
                    attackBox[5] = 1;
                    phaseA = 0;
                    phaseB = 0;
                    break;

                case 10:
                    attackBox[2] = 94;
                    attackBox[3] = 50;
                    attackBox[0] = (short)(drawX + ((facing <= 0) ? 30 : -70));
                    attackBox[1] = (short)(drawY - attackBox[3]);
                    attackBox[4] = (short)(facing <= 0 ? 1 : 0);
                    attackBox[5] = 1;
                    phaseA = 0;
                    phaseB = 1;
                    break;

                case 16:
                    attackBox[2] = 73;
                    attackBox[3] = 45;
                    attackBox[0] = (short)(drawX - 5);
                    attackBox[1] = (short)(drawY - attackBox[3]);
                    attackBox[4] = (short)(facing <= 0 ? 1 : 0);
                    attackBox[5] = 2;
                    break;

                case 20:
                    attackBox[2] = 83;
                    attackBox[3] = 45;
                    attackBox[0] = (short)(drawX - 9);
                    attackBox[1] = (short)(drawY - attackBox[3]);
                    attackBox[4] = (short)(facing <= 0 ? 1 : 0);
                    attackBox[5] = 5;
                    break;

                default:
                    break;
                }
                return;
            }

        case 4:
            {
                byte[] frames = { 11, 12, 28, 29 };
                byte[] offsetsX0 = { -16, 1, -12, 2 };
                byte[] offsetsX1 = { 2, -14, -1, -16 };
                byte[] offsetsY = { 0, 0, 0, 0 };
                byte k = (byte)(step % 4);
                if(step == 0)
                {
                    game.effects.startShake(12, 4);
                }
                frame = frames[k];
                if(facing == 0)
                {
                    move(10, 0);
                    drawX = (short)(posX + offsetsX0[k]);
                } else
                {
                    move(-10, 0);
                    drawX = (short)(posX + offsetsX1[k]);
                }
                drawY = (short)(posY + offsetsY[k]);
                // Flashes on steps 1, 5 and 9.
                if(step % 4 == 1)
                {
                    game.effects.triggerFlash((short)9999);
                }
                step++;
                attackBox[2] = 120;
                attackBox[3] = 45;
                attackBox[0] = (short)(drawX - 34);
                attackBox[1] = (short)(drawY - attackBox[3]);
                attackBox[4] = (short)(facing <= 0 ? 1 : 0);
                attackBox[5] = 5;
                phaseA = 2;
                phaseB = 0;
                if(frame == 11)
                {
                    Collision.drawSprite((short)71, effectFrames, effectCoords, (posX - 62) + 20, (posY + 19) - 40, (byte)0, (byte)0, (short)posY);
                }
                if(frame == 12)
                {
                    Collision.drawSprite((short)71, effectFrames, effectCoords, (posX - 20) + 20, (posY + 1) - 40, (byte)2, (byte)0, (short)(posY - 1));
                    Collision.drawSprite((short)71, effectFrames, effectCoords, (posX - 57) + 20, (posY + 23) - 40, (byte)1, (byte)0, (short)(posY + 1));
                }
                if(frame == 28)
                {
                    Collision.drawSprite((short)71, effectFrames, effectCoords, (posX - 62) + 20, (posY + 19) - 40, (byte)0, (byte)1, (short)posY);
                }
                if(frame == 29)
                {
                    Collision.drawSprite((short)71, effectFrames, effectCoords, (posX - 20) + 20, (posY + 1) - 40, (byte)2, (byte)1, (short)(posY - 1));
                    Collision.drawSprite((short)71, effectFrames, effectCoords, (posX - 57) + 20, (posY + 23) - 40, (byte)1, (byte)0, (short)(posY + 1));
                }
                // 12 steps of 10 px, so the dash covers up to 120 px.
                if(step == 12)
                {
                    if(game.state.actionDone == 1)
                    {
                        EffectManager.addParticle((short)2, (short)game.state.player.posX, (short)(game.state.player.posY - 60), (short)0, (short)(Collision.random(100) % 5), (short)(game.state.player.posY + 1));
                    }
                    step = 0;
                    phaseB = 1;
                    setState((byte)1);
                }
                return;
            }

        case 5:
            {
                byte[] frames = { 5, 6, 7, 7 };
                byte[] offsetsX0 = { 2, 1, 1, 1 };
                byte[] offsetsX1 = { -2, 1, 1, 2 };
                frame = frames[step];
                drawX = (short)(posX + ((facing <= 0) ? offsetsX0[step] : offsetsX1[step]));
                drawY = (short)posY;
                if(step == 3)
                {
                    // A 173 x 143 box starting 80 px left of and 70 px above drawX, drawY.
                    setAttackBox((short)(drawX - 80), (short)(drawY - 70), (short)173, (short)143, (byte)(facing > 0 ? 0 : 1), (byte)5);
                    game.effects.startShake(3, 4);
                    phaseA = 4;
                    phaseB = 1;
                    EffectManager.addShortEffect((short)(drawX + (facing > 0 ? -29 : 15)), (short)(drawY - 13), (short)0, (short)0, (short)(posY + 1));
                }
                step++;
                if(step >= 4)
                {
                    setState((byte)1);
                }
                return;
            }

        case 6:
            {
                byte[] frames = { 5, 5, 5, 5, 6, 7, 7, 7, 7, 7 };
                byte[] offsetsX0 = { 2, 2, 2, 2, 1, 1, 1, 1, 1, 1 };
                byte[] offsetsX1 = { -2, -2, -2, -2, 1, 2, 2, 2, 2, 2 };
                byte[] offsetsY = { -20, -55, -60, -55, 0, 0, 0, 0, 0, 0 };
                frame = frames[step];
                drawX = (short)(posX + ((facing <= 0) ? offsetsX0[step] : offsetsX1[step]));
                drawY = (short)(posY + offsetsY[step]);
                if(step == 3)
                {
                    game.state.transitionTimer = 10;
                    EffectManager.addEffect((short)22, (short)((game.state.player.posX - 7) + (game.state.player.facing <= 0 ? 40 : 26)), (short)(game.state.player.posY - 110), (short)0, (short)game.state.player.facing, (short)1000);
                }
                // Steps 0 to 4 carry the jump 5 px each.
                if(step < 5)
                {
                    move(facing == 0 ? 5 : -5, 0);
                }
                // The slam box lands at step 6.
                if(step == 6)
                {
                    setAttackBox((short)(drawX - 80), (short)(drawY - 70), (short)173, (short)143, (byte)(facing > 0 ? 0 : 1), (byte)5);
                    game.effects.startShake(5, 6);
                    phaseA = 4;
                    phaseB = 1;
                    EffectManager.addShortEffect((short)(drawX + (facing > 0 ? -29 : 15)), (short)(drawY - 13), (short)0, (short)0, (short)(posY + 1));
                }
                step++;
                if(step >= 10)
                {
                    if(game.state.actionDone == 1)
                    {
                        EffectManager.addParticle((short)2, (short)game.state.player.posX, (short)(game.state.player.posY - 60), (short)0, (short)(Collision.random(100) % 5), (short)(game.state.player.posY + 1));
                    }
                    setState((byte)1);
                }
                return;
            }

        case 7:
            {
                byte[] frames = { 11, 12, 28, 29 };
                byte[] offsetsX0 = { -16, 1, -12, 2 };
                byte[] offsetsX1 = { 2, -14, -1, -16 };
                byte[] offsetsY = { 0, 0, 0, 0 };
                byte k = (byte)(step % 4);
                frame = frames[k];
                if(step == 1)
                {
                    game.effects.setupRing(game.state.player.posX + 12, game.state.player.posY - game.state.player.height / 2, 100);
                }
                if(step == 1)
                {
                    game.state.flashFrames = 28;
                    game.effects.startShake(16, 4);
                }
                if(facing == 0)
                {
                    drawX = (short)(posX + offsetsX0[k]);
                } else
                {
                    drawX = (short)(posX + offsetsX1[k]);
                }
                drawY = (short)(posY + offsetsY[k]);
                if(step < 24 && step % 4 == 1)
                {
                    game.effects.triggerFlash((short)9999);
                }
                step++;
                // The screen-wide box is set on every step until the state ends at step 20.
                if(step < 24)
                {
                    attackBox[2] = 480;
                    attackBox[3] = 640;
                    attackBox[0] = (short)((drawX - 9) - 120);
                    attackBox[1] = (short)(drawY - 160);
                    attackBox[1] += attackBox[3] / 2; // Collision.intersects takes the box's bottom; the enemies' boxes come by their top
                    // Facing 2 marks the screen-wide hit; render uses it to shake knocked-down
                    // enemies.
                    attackBox[4] = 2;
                    attackBox[5] = 5;
                    phaseA = 4;
                    phaseB = 0;
                }
                if(step == 20)
                {
                    phaseB = 1;
                    setState((byte)1);
                }
                return;
            }

        case 9:
            frame = 13;
            if(facing == 0)
            {
                if(step < 2)
                {
                    move(-2, 0);
                }
                drawX = (short)(posX - 6);
            } else
            {
                if(step < 2)
                {
                    move(2, 0);
                }
                drawX = (short)(posX + 6);
            }
            drawY = (short)posY;
            if(step == 0)
            {
                // This starts the 20-frame guard against further staggers; animate counts it down
                // once the player leaves state 9.
                charge = 20;
                game.effects.addBurst((short)0, (short)(drawX + (facing > 0 ? 33 : -12)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
                game.effects.addBurst((short)1, (short)(drawX + (facing > 0 ? 7 : 14)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
            }
            step++;
            if(step == 5)
            {
                setState((byte)1);
            }
            return;

        case 10:
            {
                byte[] frames = { 3, 4, 26, 27, 8, 8 };
                byte[] offsetsX0 = { 10, 10, 10, 10, -17, -17 };
                byte[] offsetsX1 = { 10, 10, 10, 10, -17, -17 };
                frame = frames[step];
                drawX = (short)(posX + ((facing <= 0) ? offsetsX0[step] : offsetsX1[step]));
                drawY = (short)posY;
                if(step < 4)
                {
                    move(facing <= 0 ? 15 : -15, 0);
                }
                if(step >= 4)
                {
                    move(facing <= 0 ? 8 : -8, 0);
                }
                if(step == 0)
                {
                    game.effects.addSpark((byte)0, (short)(drawX + (facing > 0 ? 33 : -12)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
                } else
                if(step == 3)
                {
                    game.effects.addSpark((byte)0, (short)(drawX + (facing > 0 ? 33 : -12)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
                }
                if(step == 4)
                {
                    setAttackBox((short)(drawX - 9), (short)(drawY - 43), (short)73, (short)43, (byte)(facing > 0 ? 0 : 1), (byte)5);
                    phaseA = 1;
                    phaseB = 1;
                }
                step++;
                if(step >= 6)
                {
                    setState((byte)1);
                }
                return;
            }

        case 11:
            {
                byte[] frames = { 14, 15 };
                byte[] offsetsX0 = { -28, -27 };
                byte[] offsetsX1 = { 17, 17 };
                byte[] offsetsY = { -20, -3 };
                byte k;
                if(step < 2)
                {
                    k = (byte)step;
                } else
                {
                    k = 1;
                }
                frame = frames[k];
                if(facing == 0)
                {
                    if(step < 2)
                    {
                        // Before clamping, the 8 moving steps carry the player 54 px back and 0 px
                        // vertically. Steps 0 and 1 give -32, -16; steps 2 and 3 give -16, +16;
                        // steps 4 to 7 give -2, -2, -1, -1 with the ups and downs cancelling.
                        move(-16, -8);
                    } else
                    if(step < 4)
                    {
                        move(-8, 8);
                    } else
                    if(step < 5)
                    {
                        move(-2, -2);
                    } else
                    if(step < 6)
                    {
                        move(-2, 2);
                    } else
                    if(step < 7)
                    {
                        move(-1, -1);
                    } else
                    if(step < 8)
                    {
                        move(-1, 1);
                    }
                    drawX = (short)(posX + offsetsX0[k]);
                } else
                {
                    if(step < 2)
                    {
                        move(16, -8);
                    } else
                    if(step < 4)
                    {
                        move(8, 8);
                    } else
                    if(step < 5)
                    {
                        move(2, -2);
                    } else
                    if(step < 6)
                    {
                        move(2, 2);
                    } else
                    if(step < 7)
                    {
                        move(1, -1);
                    } else
                    if(step < 8)
                    {
                        move(1, 1);
                    }
                    drawX = (short)(posX + offsetsX1[k]);
                }
                drawY = (short)(posY + offsetsY[k]);
                step++;
                if(step >= 10)
                {
                    setState((byte)1);
                }
                return;
            }

        case 13:
            {
                byte[] frames = { 14, 15 };
                byte[] offsetsX0 = { -28, -27 };
                byte[] offsetsX1 = { 17, 17 };
                byte[] offsetsY = { -20, -3 };
                byte k;
                if(step < 2)
                {
                    k = (byte)step;
                } else
                {
                    k = 1;
                }
                frame = frames[k];
                if(facing == 0)
                {
                    if(step < 2)
                    {
                        move(-25, 0);
                    }
                    drawX = (short)(posX + offsetsX0[k]);
                } else
                {
                    if(step < 2)
                    {
                        move(25, 0);
                    }
                    drawX = (short)(posX + offsetsX1[k]);
                }
                drawY = (short)(posY + offsetsY[k]);
                step++;
                if(step >= 10)
                {
                    // After 10 steps the screen changes to 3 when PayPointMenu.locked, else to 34.
                    if(PayPointMenu.locked)
                    {
                        GameCanvas.screenId = 3;
                    } else
                    {
                        GameCanvas.screenId = 34;
                    }
                    GameCanvas.frame = 0;
                    game.popupTimer = -1;
                }
                break;
            }

        case 14:
            switch(step)
            {
            case 0:
                frame = 0;
                drawX = (short)posX;
                drawY = (short)posY;
                Collision.drawRegion(70, posX + 7, posY, 0, 0, 17, 29, 36, (byte)0, posY + 2);
                Collision.drawRegion(70, posX + 24, posY, 0, 0, 17, 29, 36, (byte)1, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Collision.drawRegion(70, posX + 19, posY - row * 29, 32, 0, 5, 29, 36, (byte)0, posY + 2);
                    Collision.drawRegion(70, posX + 24, posY - row * 29, 32, 0, 5, 29, 36, (byte)1, posY + 2);
                }
                break;

            case 1:
                frame = 0;
                drawX = (short)posX;
                drawY = (short)posY;
                Collision.drawRegion(70, posX + 2, posY, 0, 0, 22, 29, 36, (byte)0, posY + 2);
                Collision.drawRegion(70, posX + 24, posY, 0, 0, 22, 29, 36, (byte)1, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Collision.drawRegion(70, posX + 14, posY - row * 29, 32, 0, 10, 29, 36, (byte)0, posY + 2);
                    Collision.drawRegion(70, posX + 24, posY - row * 29, 32, 0, 10, 29, 36, (byte)1, posY + 2);
                }
                break;

            case 2:
                frame = 0;
                drawX = (short)posX;
                drawY = (short)posY;
                Collision.drawRegion(70, posX - 8, posY, 0, 0, 32, 29, 36, (byte)0, posY + 2);
                Collision.drawRegion(70, posX + 24, posY, 0, 0, 32, 29, 36, (byte)1, posY + 2);
                Collision.drawRect((byte)1, posX + 20, posY - 29, 8, 232, true, 36, 15790320, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Collision.drawRegion(70, posX + 4, posY - row * 29, 32, 0, 17, 29, 36, (byte)0, posY + 2);
                    Collision.drawRegion(70, posX + 27, posY - row * 29, 32, 0, 17, 29, 36, (byte)1, posY + 2);
                }
                break;

            case 3:
                frame = -1;
                drawX = (short)posX;
                drawY = (short)posY;
                // Images 64 to 68 (body and the four weapons) are not used by the riding draw
                // path, so they are freed here.
                Collision.freeImage(64);
                Collision.freeImage(65);
                Collision.freeImage(66);
                Collision.freeImage(67);
                Collision.freeImage(68);
                Collision.clearCache();
                Collision.drawRegion(70, posX - 8, posY, 0, 0, 32, 29, 36, (byte)0, posY + 2);
                Collision.drawRegion(70, posX + 24, posY, 0, 0, 32, 29, 36, (byte)1, posY + 2);
                Collision.drawRect((byte)1, posX + 20, posY - 29, 8, 232, true, 36, 15790320, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Collision.drawRegion(70, posX + 4, posY - row * 29, 32, 0, 17, 29, 36, (byte)0, posY + 2);
                    Collision.drawRegion(70, posX + 27, posY - row * 29, 32, 0, 17, 29, 36, (byte)1, posY + 2);
                }
                break;

            default:
                frame = -1;
                drawX = (short)posX;
                drawY = (short)posY;
                Collision.drawRegion(70, posX - 8, posY, 0, 0, 32, 29, 36, (byte)0, posY + 2);
                Collision.drawRegion(70, posX + 24, posY, 0, 0, 32, 29, 36, (byte)1, posY + 2);
                Collision.drawRect((byte)1, posX + 20, posY - 29, 8, 232, true, 36, 15790320, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Collision.drawRegion(70, posX + 4, posY - row * 29, 32, 0, 17, 29, 36, (byte)0, posY + 2);
                    Collision.drawRegion(70, posX + 27, posY - row * 29, 32, 0, 17, 29, 36, (byte)1, posY + 2);
                }
                // The bike drops from the top of the tower: step 4 draws it 232 px higher, step 12
                // at the base.
                Collision.drawSprite(69, motoFrames, motoCoords, posX - 15, (posY - 53) - (232 - 29 * (step - 4)), 0, facing, posY + 2);
                break;
            }
            if(++step >= 13)
            {
                game.effects.startShake(2, 2);
                // onBike is set before setState, so setState leaves step at 13. The riding branch
                // of render then keeps counting it and wraps it at 20.
                game.state.onBike = true;
                setState((byte)1);
                width = 86;
            }
            return;

        default:
            break;
        }
    }

}
