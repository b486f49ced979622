import javax.microedition.lcdui.Graphics;

public final class Fighter
{
    short kind;
    int posX;
    int posY;
    byte width;
    int height;
    short drawX;
    short drawY;
    int facing;
    boolean active;
    short targetX;
    short targetY;
    short state;
    byte frame;
    short step;
    byte cooldown;
    private short chargeLevel;
    // x, y, width and height of the attack box, then its direction and type
    private short[] coords = new short[6];
    short charge;
    private byte comboStage;
    private byte phaseA;
    private byte phaseB;
    int age;
    short defense;
    short prevEnergy;
    short health;
    short energy;
    short health2;
    short damage;
    short bonus;
    static Fighter instance;
    private GameCanvas game;
    private byte[][] effectCoords;
    private byte[][] effectFrames;
    byte[][] frameRows;
    byte[][] frameCols;
    byte[][] extraFrames;
    static short[] attackRanges = new short[4];

    private void animate(Graphics g)
    {
        if(cooldown > 0)
        {
            cooldown--;
        }
        if(health < 0 && state != 13 && game.state.charge == 0)
        {
            setState((byte)13);
        }
        if(game.state.player.charge > 0 && game.state.player.state != 9)
        {
            game.state.player.charge--;
        }
        coords[2] = 0;
        coords[3] = 0;
        if(game.state.player.prevEnergy == 99)
        {
            game.state.player.defense = (short)(game.state.player.prevEnergy * 99 + 99);
        }
        if(game.state.comboCount > 0)
        {
            game.state.comboCount--;
        } else
        if(game.state.stageId != 0 || game.state.storyStep >= 25)
        {
            game.state.attackCount = 0;
        }
        switch(state)
        {
        case 1:
            {
                byte[] xa = { 0, -1 };
                byte[] xb = { 0, 0 };
                byte[] ya = { 0, 0 };
                if(GameCanvas.tick % 2 == 0)
                {
                    step++;
                    step %= 2;
                }
                frame = (byte)step;
                if(facing == 0)
                {
                    drawX = (short)(posX + xa[step % 2]);
                } else
                {
                    drawX = (short)(posX + xb[step % 2]);
                }
                drawY = (short)(posY + ya[step % 2]);
                return;
            }

        case 2:
            {
                byte[] frames = { 16, 17, 18, 19 };
                byte[] xa = { 0, 6, 2, 6 };
                byte[] xb = { 9, 14, 13, 14 };
                byte[] ya = { 0, 0, 0, -1 };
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
                    drawX = (short)(posX + xa[step]);
                } else
                {
                    drawX = (short)(posX + xb[step]);
                }
                drawY = (short)(posY + ya[step]);
                step++;
                return;
            }

        case 3:
            {
                byte[] frames = { 20, 21, 22, 22, 23, 24, 25, 8, 8, 9, 10, 10, 0 };
                byte[] xa = { 0, 3, 3, 3, 3, 1, 1, -12, -12, 1, -1, -1, 0 };
                byte[] xb = { 0, -5, -7, -7, 1, -20, -20, -21, -21, 0, -21, -21, 0 };
                byte[] ya = { 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, 1, 1, 0 };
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
                    drawX = (short)(posX + xa[step]);
                } else
                {
                    drawX = (short)(posX + xb[step]);
                }
                drawY = (short)(posY + ya[step]);
                step++;
                if(step == 7 && comboStage == 1 && chargeLevel > 0 && game.state.stageId != 0 && game.state.stageId != 0 && Renderer.random(100) < Math.min(100, chargeLevel * 40))
                {
                    comboStage = 1;
                    game.state.attackCount++;
                    game.state.comboCount = 18;
                    if(game.state.attackCount == 1)
                    {
                        game.state.comboCount += 15;
                        game.state.health = 1;
                        game.state.health2 = 15;
                    }
                    chargeLevel = 0;
                    comboStage = 0;
                    return;
                }
                if(step >= (comboStage != 1 ? 7 : 13))
                {
                    chargeLevel++;
                    if(chargeLevel > 3)
                    {
                        chargeLevel = 0;
                    }
                    if(comboStage == 1 && (game.state.attackCount == 1 || Renderer.random(100) < Math.min(100, chargeLevel * 20) || game.state.stageId == 0))
                    {
                        chargeLevel = 0;
                        comboStage = 2;
                    }
                    if(BattleScene.weaponIndex != 0 && attackRanges[BattleScene.weaponIndex] <= 0 && (game.state.stageId != 0 || game.state.storyStep >= 35))
                    {
                        comboStage = 0;
                    }
                    if(comboStage == 2)
                    {
                        comboStage = 0;
                        game.state.attackCount++;
                        game.state.comboCount = 18;
                        if(game.state.attackCount == 1)
                        {
                            game.state.comboCount += 15;
                            game.state.health = 1;
                            game.state.aimIndex = (byte)(Renderer.random(100) % 4);
                            game.state.health2 = 15;
                        } else
                        if(game.state.attackCount == 2)
                        {
                            game.state.attackCount = 0;
                            game.state.comboCount = 0;
                            game.state.health = (byte)(facing != 1 ? 3 : 2);
                            game.state.aimIndex = (byte)(Renderer.random(100) % 4);
                            game.state.health2 = 15;
                            if(health2 < 80)
                            {
                                game.state.health = 0;
                                game.state.aimIndex = -1;
                                game.state.health2 = 0;
                                game.state.attackCount = 0;
                            }
                        }
                    }
                    step = 0;
                    game.state.resetBlock();
                }
                switch(step)
                {
                case 2:
                case 5:
                    coords[2] = 94;
                    coords[3] = 45;
                    coords[0] = (short)(drawX + ((facing <= 0) ? 30 : -70));
                    coords[1] = (short)(drawY - coords[3]);
                    coords[4] = (short)(facing <= 0 ? 1 : 0);
                    coords[5] = 1;
                    phaseA = 0;
                    phaseB = 0;
                    break;

                case 7:
                    coords[2] = 94;
                    coords[3] = 45;
                    coords[0] = (short)(drawX + ((facing <= 0) ? 30 : -70));
                    coords[1] = (short)(drawY - coords[3]);
                    coords[4] = (short)(facing <= 0 ? 1 : 0);
                    coords[5] = 1;
                    phaseA = 0;
                    phaseB = 0;
                    break;

                case 10:
                    coords[2] = 94;
                    coords[3] = 50;
                    coords[0] = (short)(drawX + ((facing <= 0) ? 30 : -70));
                    coords[1] = (short)(drawY - coords[3]);
                    coords[4] = (short)(facing <= 0 ? 1 : 0);
                    coords[5] = 1;
                    phaseA = 0;
                    phaseB = 1;
                    break;

                case 16:
                    coords[2] = 73;
                    coords[3] = 45;
                    coords[0] = (short)(drawX - 5);
                    coords[1] = (short)(drawY - coords[3]);
                    coords[4] = (short)(facing <= 0 ? 1 : 0);
                    coords[5] = 2;
                    break;

                case 20:
                    coords[2] = 83;
                    coords[3] = 45;
                    coords[0] = (short)(drawX - 9);
                    coords[1] = (short)(drawY - coords[3]);
                    coords[4] = (short)(facing <= 0 ? 1 : 0);
                    coords[5] = 5;
                    break;

                default:
                    break;
                }
                return;
            }

        case 4:
            {
                byte[] frames = { 11, 12, 28, 29 };
                byte[] xa = { -16, 1, -12, 2 };
                byte[] xb = { 2, -14, -1, -16 };
                byte[] ya = { 0, 0, 0, 0 };
                byte k = (byte)(step % 4);
                if(step == 0)
                {
                    game.arena.setOrigin(12, 4);
                }
                frame = frames[k];
                if(facing == 0)
                {
                    move(10, 0);
                    drawX = (short)(posX + xa[k]);
                } else
                {
                    move(-10, 0);
                    drawX = (short)(posX + xb[k]);
                }
                drawY = (short)(posY + ya[k]);
                if(step % 4 == 1)
                {
                    game.arena.triggerFlash((short)9999);
                }
                step++;
                coords[2] = 120;
                coords[3] = 45;
                coords[0] = (short)(drawX - 34);
                coords[1] = (short)(drawY - coords[3]);
                coords[4] = (short)(facing <= 0 ? 1 : 0);
                coords[5] = 5;
                phaseA = 2;
                phaseB = 0;
                if(frame == 11)
                {
                    Renderer.drawFlame((short)71, effectFrames, effectCoords, (posX - 62) + 20, (posY + 19) - 40, (byte)0, (byte)0, (short)posY);
                }
                if(frame == 12)
                {
                    Renderer.drawFlame((short)71, effectFrames, effectCoords, (posX - 20) + 20, (posY + 1) - 40, (byte)2, (byte)0, (short)(posY - 1));
                    Renderer.drawFlame((short)71, effectFrames, effectCoords, (posX - 57) + 20, (posY + 23) - 40, (byte)1, (byte)0, (short)(posY + 1));
                }
                if(frame == 28)
                {
                    Renderer.drawFlame((short)71, effectFrames, effectCoords, (posX - 62) + 20, (posY + 19) - 40, (byte)0, (byte)1, (short)posY);
                }
                if(frame == 29)
                {
                    Renderer.drawFlame((short)71, effectFrames, effectCoords, (posX - 20) + 20, (posY + 1) - 40, (byte)2, (byte)1, (short)(posY - 1));
                    Renderer.drawFlame((short)71, effectFrames, effectCoords, (posX - 57) + 20, (posY + 23) - 40, (byte)1, (byte)0, (short)(posY + 1));
                }
                if(step == 12)
                {
                    if(game.state.actionDone == 1)
                    {
                        EffectManager.addParticle((short)2, (short)game.state.player.posX, (short)(game.state.player.posY - 60), (short)0, (short)(Renderer.random(100) % 5), (short)(game.state.player.posY + 1));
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
                byte[] xa = { 2, 1, 1, 1 };
                byte[] xb = { -2, 1, 1, 2 };
                frame = frames[step];
                drawX = (short)(posX + ((facing <= 0) ? xa[step] : xb[step]));
                drawY = (short)posY;
                if(step == 3)
                {
                    setParams((short)(drawX - 80), (short)(drawY - 70), (short)173, (short)143, (byte)(facing > 0 ? 0 : 1), (byte)5);
                    game.arena.setOrigin(3, 4);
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
                byte[] xa = { 2, 2, 2, 2, 1, 1, 1, 1, 1, 1 };
                byte[] xb = { -2, -2, -2, -2, 1, 2, 2, 2, 2, 2 };
                byte[] ya = { -20, -55, -60, -55, 0, 0, 0, 0, 0, 0 };
                frame = frames[step];
                drawX = (short)(posX + ((facing <= 0) ? xa[step] : xb[step]));
                drawY = (short)(posY + ya[step]);
                if(step == 3)
                {
                    game.state.transitionTimer = 10;
                    EffectManager.addEffect((short)22, (short)((game.state.player.posX - 7) + (game.state.player.facing <= 0 ? 40 : 26)), (short)(game.state.player.posY - 110), (short)0, (short)game.state.player.facing, (short)1000);
                }
                if(step < 5)
                {
                    move(facing == 0 ? 5 : -5, 0);
                }
                if(step == 6)
                {
                    setParams((short)(drawX - 80), (short)(drawY - 70), (short)173, (short)143, (byte)(facing > 0 ? 0 : 1), (byte)5);
                    game.arena.setOrigin(5, 6);
                    phaseA = 4;
                    phaseB = 1;
                    EffectManager.addShortEffect((short)(drawX + (facing > 0 ? -29 : 15)), (short)(drawY - 13), (short)0, (short)0, (short)(posY + 1));
                }
                step++;
                if(step >= 10)
                {
                    if(game.state.actionDone == 1)
                    {
                        EffectManager.addParticle((short)2, (short)game.state.player.posX, (short)(game.state.player.posY - 60), (short)0, (short)(Renderer.random(100) % 5), (short)(game.state.player.posY + 1));
                    }
                    setState((byte)1);
                }
                return;
            }

        case 7:
            {
                byte[] frames = { 11, 12, 28, 29 };
                byte[] xa = { -16, 1, -12, 2 };
                byte[] xb = { 2, -14, -1, -16 };
                byte[] ya = { 0, 0, 0, 0 };
                byte k = (byte)(step % 4);
                frame = frames[k];
                if(step == 1)
                {
                    game.arena.setupRing(game.state.player.posX + 12, game.state.player.posY - game.state.player.height / 2, 100);
                }
                if(step == 1)
                {
                    game.state.flashFrames = 28;
                    game.arena.setOrigin(16, 4);
                }
                if(facing == 0)
                {
                    drawX = (short)(posX + xa[k]);
                } else
                {
                    drawX = (short)(posX + xb[k]);
                }
                drawY = (short)(posY + ya[k]);
                if(step < 24 && step % 4 == 1)
                {
                    game.arena.triggerFlash((short)9999);
                }
                step++;
                if(step < 24)
                {
                    coords[2] = 480;
                    coords[3] = 640;
                    coords[0] = (short)((drawX - 9) - 120);
                    coords[1] = (short)(drawY - 160);
                    coords[4] = 2;
                    coords[5] = 5;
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
                charge = 20;
                game.arena.addBurst((short)0, (short)(drawX + (facing > 0 ? 33 : -12)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
                game.arena.addBurst((short)1, (short)(drawX + (facing > 0 ? 7 : 14)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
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
                byte[] xa = { 10, 10, 10, 10, -17, -17 };
                byte[] xb = { 10, 10, 10, 10, -17, -17 };
                frame = frames[step];
                drawX = (short)(posX + ((facing <= 0) ? xa[step] : xb[step]));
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
                    game.arena.addSpark((byte)0, (short)(drawX + (facing > 0 ? 33 : -12)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
                } else
                if(step == 3)
                {
                    game.arena.addSpark((byte)0, (short)(drawX + (facing > 0 ? 33 : -12)), (short)(drawY + 1), (short)(facing > 0 ? 2 : -2), (short)(posY + 1));
                }
                if(step == 4)
                {
                    setParams((short)(drawX - 9), (short)(drawY - 43), (short)73, (short)43, (byte)(facing > 0 ? 0 : 1), (byte)5);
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
                byte[] xa = { -28, -27 };
                byte[] xb = { 17, 17 };
                byte[] ya = { -20, -3 };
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
                    drawX = (short)(posX + xa[k]);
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
                    drawX = (short)(posX + xb[k]);
                }
                drawY = (short)(posY + ya[k]);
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
                byte[] xa = { -28, -27 };
                byte[] xb = { 17, 17 };
                byte[] ya = { -20, -3 };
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
                    drawX = (short)(posX + xa[k]);
                } else
                {
                    if(step < 2)
                    {
                        move(25, 0);
                    }
                    drawX = (short)(posX + xb[k]);
                }
                drawY = (short)(posY + ya[k]);
                step++;
                if(step >= 10)
                {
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
                Renderer.drawClip(70, posX + 7, posY, 0, 0, 17, 29, 36, (byte)0, posY + 2);
                Renderer.drawClip(70, posX + 24, posY, 0, 0, 17, 29, 36, (byte)1, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Renderer.drawClip(70, posX + 19, posY - row * 29, 32, 0, 5, 29, 36, (byte)0, posY + 2);
                    Renderer.drawClip(70, posX + 24, posY - row * 29, 32, 0, 5, 29, 36, (byte)1, posY + 2);
                }
                break;

            case 1:
                frame = 0;
                drawX = (short)posX;
                drawY = (short)posY;
                Renderer.drawClip(70, posX + 2, posY, 0, 0, 22, 29, 36, (byte)0, posY + 2);
                Renderer.drawClip(70, posX + 24, posY, 0, 0, 22, 29, 36, (byte)1, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Renderer.drawClip(70, posX + 14, posY - row * 29, 32, 0, 10, 29, 36, (byte)0, posY + 2);
                    Renderer.drawClip(70, posX + 24, posY - row * 29, 32, 0, 10, 29, 36, (byte)1, posY + 2);
                }
                break;

            case 2:
                frame = 0;
                drawX = (short)posX;
                drawY = (short)posY;
                Renderer.drawClip(70, posX - 8, posY, 0, 0, 32, 29, 36, (byte)0, posY + 2);
                Renderer.drawClip(70, posX + 24, posY, 0, 0, 32, 29, 36, (byte)1, posY + 2);
                Renderer.drawRect((byte)1, posX + 20, posY - 29, 8, 232, true, 36, 15790320, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Renderer.drawClip(70, posX + 4, posY - row * 29, 32, 0, 17, 29, 36, (byte)0, posY + 2);
                    Renderer.drawClip(70, posX + 27, posY - row * 29, 32, 0, 17, 29, 36, (byte)1, posY + 2);
                }
                break;

            case 3:
                frame = -1;
                drawX = (short)posX;
                drawY = (short)posY;
                Renderer.unloadImage(64);
                Renderer.unloadImage(65);
                Renderer.unloadImage(66);
                Renderer.unloadImage(67);
                Renderer.unloadImage(68);
                Renderer.cleanUp();
                Renderer.drawClip(70, posX - 8, posY, 0, 0, 32, 29, 36, (byte)0, posY + 2);
                Renderer.drawClip(70, posX + 24, posY, 0, 0, 32, 29, 36, (byte)1, posY + 2);
                Renderer.drawRect((byte)1, posX + 20, posY - 29, 8, 232, true, 36, 15790320, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Renderer.drawClip(70, posX + 4, posY - row * 29, 32, 0, 17, 29, 36, (byte)0, posY + 2);
                    Renderer.drawClip(70, posX + 27, posY - row * 29, 32, 0, 17, 29, 36, (byte)1, posY + 2);
                }
                break;

            default:
                frame = -1;
                drawX = (short)posX;
                drawY = (short)posY;
                Renderer.drawClip(70, posX - 8, posY, 0, 0, 32, 29, 36, (byte)0, posY + 2);
                Renderer.drawClip(70, posX + 24, posY, 0, 0, 32, 29, 36, (byte)1, posY + 2);
                Renderer.drawRect((byte)1, posX + 20, posY - 29, 8, 232, true, 36, 15790320, posY + 2);
                for(int row = 1; row < 8; row++)
                {
                    Renderer.drawClip(70, posX + 4, posY - row * 29, 32, 0, 17, 29, 36, (byte)0, posY + 2);
                    Renderer.drawClip(70, posX + 27, posY - row * 29, 32, 0, 17, 29, 36, (byte)1, posY + 2);
                }
                Renderer.drawSprite(69, frameCols, frameRows, posX - 15, (posY - 53) - (232 - 29 * (step - 4)), 0, facing, posY + 2);
                break;
            }
            if(++step >= 13)
            {
                game.arena.setOrigin(2, 2);
                game.state.inBattle = true;
                setState((byte)1);
                width = 86;
            }
            return;

        default:
            break;
        }
    }

}
