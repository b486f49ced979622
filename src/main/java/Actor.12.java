import javax.microedition.lcdui.Graphics;

public final class Actor
{
	short kind2;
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
    private byte attackRange;
    byte cooldown2;
    short defense;
    short health;
    short aimIndex;
    private GameCanvas game;
    byte frameRows[][];
    byte frameCols[][];
    byte extraCoords[][];
    byte extraFrames[][];
    static short frameRowsRef[][][] = new short[15][][];
    static short frameColsRef[][][] = new short[15][][];

    public final void drawObjects(Graphics g)
    {

        for(short i = 0; i < game.state.enemies.length; i++)
        {
            if(game.state.enemies[i].state != 0 && Collision.isVisible(game.state.enemies[i].posX - 10, game.state.enemies[i].posY, game.state.enemies[i].width + 20, game.state.enemies[i].height, 36))
                game.state.enemies[i].drawSelf(g);
        }

    }

    public final void drawSelf(Graphics g)
    {
        switch(kind2)
        {
        case 0: // '\0'
            if(game.state.inBattle)
            {
                Graphics gg = g;
                Actor aa = this;
                byte verticalHovers[] = {
                    53, 57, 53
                };
                byte idx = (byte)(GameCanvas.tick % 3);
                if(aa.state == 14 && aa.step >= 12)
                    break;
                Collision.drawTile(108, aa.drawX, aa.drawY - 8, 0, 0, 27, 11, 20, (byte)0, aa.posY);
                Collision.drawTile(108, aa.drawX + 27, aa.drawY - 8, 9, 0, 18, 11, 20, (byte)0, aa.posY);
                Collision.drawTile(108, aa.drawX + 27 + 18, aa.drawY - 8, 9, 0, 18, 11, 20, (byte)0, aa.posY);
                Collision.drawTile(108, aa.drawX + 27 + 32, aa.drawY - 8, 9, 0, 28, 11, 20, (byte)0, aa.posY);
                Collision.drawFrames(69, aa.frameCols, aa.frameRows, aa.drawX, aa.drawY - verticalHovers[idx], idx, aa.facing, aa.posY);
                if(aa.state != 14)
                {
                    if(aa.facing == 0)
                    {
                        if(GameCanvas.tick % 4 == 0)
                        {
                            Collision.drawTile(75, aa.posX - 20, aa.posY, 0, 0, 27, 14, 36, (byte)0, aa.posY);
                            Collision.drawTile(75, aa.posX + 42, aa.posY + 2, 0, 0, 27, 14, 36, (byte)0, aa.posY);
                        } else
                        if(GameCanvas.tick % 4 == 1)
                        {
                            Collision.drawTile(75, aa.posX - 20, aa.posY, 0, 14, 22, 12, 36, (byte)0, aa.posY);
                            Collision.drawTile(75, aa.posX + 42, aa.posY + 2, 0, 14, 22, 12, 36, (byte)0, aa.posY);
                        } else
                        if(GameCanvas.tick % 4 == 2)
                        {
                            Collision.drawTile(75, aa.posX - 20, aa.posY, 22, 14, 12, 9, 36, (byte)0, aa.posY);
                            Collision.drawTile(75, aa.posX + 42, aa.posY + 2, 22, 14, 12, 9, 36, (byte)0, aa.posY);
                        }
                    } else
                    if(GameCanvas.tick % 4 == 0)
                    {
                        Collision.drawTile(75, aa.posX + 103, aa.posY, 0, 0, 27, 14, 40, (byte)1, aa.posY);
                        Collision.drawTile(75, aa.posX + 48, aa.posY + 2, 0, 0, 27, 14, 40, (byte)1, aa.posY);
                    } else
                    if(GameCanvas.tick % 4 == 1)
                    {
                        Collision.drawTile(75, aa.posX + 103, aa.posY, 0, 14, 22, 12, 40, (byte)1, aa.posY);
                        Collision.drawTile(75, aa.posX + 48, aa.posY + 2, 0, 14, 22, 12, 40, (byte)1, aa.posY);
                    } else
                    if(GameCanvas.tick % 4 == 2)
                    {
                        Collision.drawTile(75, aa.posX + 103, aa.posY, 22, 14, 12, 9, 40, (byte)1, aa.posY);
                        Collision.drawTile(75, aa.posX + 48, aa.posY + 2, 22, 14, 12, 9, 40, (byte)1, aa.posY);
                    }
                }
                break;
            }
            
            drawMarker(posX, posY, facing, posY - 1);
            Collision.drawSprite(g, (short)64, frameColsRef[0], frameRowsRef[0], drawX, drawY, frame, facing, posY);
            if(frame != -1)
                switch(GameData.weaponIndex)
                {
                case 0: // '\0'
                    drawFrame(g, drawX, drawY, (short)frame, facing, (short)posY);
                    break;

                case 1: // '\001'
                    drawParts(g, drawX, drawY, frame, facing, (short)posY);
                    break;

                case 2: // '\002'
                    drawPieces(g, drawX, drawY, (short)frame, facing, (short)posY);
                    break;

                case 3: // '\003'
                	drawSegments(g, drawX, drawY, (short)frame, facing, (short)posY);
                    break;
                }
            break;

        case 1: // '\001'
            Collision.drawSprite(g, (short)20, frameColsRef[1], frameRowsRef[1], drawX, drawY, frame, facing, posY);
            break;

        case 2: // '\002'
            Collision.drawSprite(g, (short)25, frameColsRef[2], frameRowsRef[2], drawX, drawY, frame, facing, posY);
            break;

        case 3: // '\003'
            Collision.drawSprite(g, (short)31, frameColsRef[3], frameRowsRef[3], drawX, drawY, frame, facing, posY);
            break;

        case 4: // '\004'
        	 Collision.drawSprite(g, (short)105, frameColsRef[4], frameRowsRef[4], drawX, drawY, frame, facing, posY);
            break;
            
        case 5:
       	  	 Collision.drawSprite(g, (short)106, frameColsRef[4], frameRowsRef[4], drawX, drawY, frame, facing, posY);
            break;
            
        case 6:
        	 Collision.drawSprite(g, (short)21, frameColsRef[6], frameRowsRef[6], drawX, drawY, frame, facing == 0 ? 1 : 0, posY);
            break;

        case 7: // '\007'
            Collision.drawSprite(g, (short)17, frameColsRef[7], frameRowsRef[7], drawX, drawY, frame, facing == 0 ? 1 : 0, posY);
            break;

        case 8: // '\b'
            Collision.drawSprite(g, (short)22, frameColsRef[8], frameRowsRef[8], drawX, drawY, frame, facing, posY);
            break;

        case 9: // '\t'
            switch(state)
            {
            case 1: // '\001'
                drawX = (short)(posX - 4);
                drawY = (short)(posY + 4);
                break;

            case 9: // '\t'
                if(step == 0)
                    if(posX > game.state.player.posX)
                        facing = 1;
                    else
                        facing = 0;
                drawX = (short)(posX - 4);
                drawY = (short)(posY + 4);
                switch(step)
                {
                case 0: // '\0'
                case 1: // '\001'
                    drawX += facing != 1 ? -3 : 3;
                    drawY--;
                    break;

                case 2: // '\002'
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

            case 13: // '\r'
                int blastChoice;
                switch(step)
                {
                case 0: // '\0'
                    game.arena.addCharge(posX + 20, posY - 6, posY + 10);
                    break;

                case 1: // '\001'
                    game.arena.addCharge(posX + 15, posY - 18, posY + 10);
                    break;

                case 2: // '\002'
                    game.arena.addCharge(posX + 20, posY - 26, posY + 10);
                    break;

                case 3: // '\003'
                    game.arena.addCharge(posX + 15, posY - 36, posY + 10);
                    break;

                case 4: // '\004'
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
                    game.arena.addCharge(posX + 18, posY - 12, posY + 10);
                    break;

                case 5: // '\005'
                    game.arena.addCharge(posX + 22, posY - 24, posY + 10);
                    break;
                }
                step++;
                if(step > 6)
                    state = 0;
                break;
            }
            Collision.drawIcon(57, drawX, drawY, 36, (byte)0, posY);
            break;

        case 10: // '\n'
            Collision.drawIcon(60, posX, posY - 10, 36, (byte)0, posY);
            Collision.drawIcon(108, posX, posY, 20, (byte)0, posY - 1);
            if(GameData.loadedSprites.size() == 0)
                MapView.spawnParticles(posX, posY - 10, 42, 105, posY, GameData.loadedSprites);
            MapView.updateParticles(GameData.loadedSprites);
            break;

        case 11: // '\013'
        	 Collision.drawIcon(61, posX, posY - 10, 36, (byte)0, posY);
             Collision.drawTile(108, posX, posY, 0, 0, 27, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27 + 18, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27 + 36, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
             Collision.drawTile(108, posX + 27 + 54, posY, 9, 0, 28, 11, 20, (byte)0, posY - 1);
             if(GameData.loadedFrames.size() == 0)
                 MapView.spawnParticles(posX, posY - 10, 106, 46, posY, GameData.loadedFrames);
             MapView.updateParticles(GameData.loadedFrames);
            break;

        case 12: // '\f'
        	Collision.drawIcon(62, posX, posY - 10, 36, (byte)0, posY);
            Collision.drawTile(108, posX, posY, 0, 0, 27, 11, 20, (byte)0, posY - 1);
            Collision.drawTile(108, posX + 27, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
            Collision.drawTile(108, posX + 27 + 18, posY, 9, 0, 18, 11, 20, (byte)0, posY - 1);
            Collision.drawTile(108, posX + 27 + 30, posY, 9, 0, 28, 11, 20, (byte)0, posY - 1);
            if(GameData.loadedSounds.size() == 0)
                MapView.spawnParticles(posX, posY - 10, 84, 76, posY, GameData.loadedSounds);
            MapView.updateParticles(GameData.loadedSounds);
            break;

        case 13: // '\r'
            Actor bb = this;
            if(bb.extraCoords == null)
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
                bb.extraCoords = new byte[7][4];
                for(int j = 0; j < 7; j++)
                {
                    bb.extraCoords[j][0] = rects[j][0];
                    bb.extraCoords[j][1] = rects[j][1];
                    bb.extraCoords[j][2] = rects[j][2];
                    bb.extraCoords[j][3] = rects[j][3];
                }
            }

            if(bb.extraFrames == null)
            {
                byte seqA[] = {
                    0, 0, 0, 0, 0
                };
                byte seqB[] = {
                    1, 0, 0, 0, 0
                };
                byte seqC[] = {
                    2, 0, 0, 0, 0
                };
                byte seqD[] = {
                    3, 0, 0, 0, 0
                };
                byte seqE[] = {
                    0, 0, 2, 0, 0, 5, 5, 0, 6, 0
                };
                byte seqF[] = {
                    1, 0, 15, 0, 0, 6, 7, 0, 7, 0
                };
                byte seqG[] = {
                    3, 0, 14, 0, 0, 6, 11, 0, 11, 0
                };
                byte seqH[] = {
                    2, 0, 31, 0, 0, 4, 8, 0, 8, 0
                };
                byte seqI[] = {
                    5, 0, 0, 0, 0
                };
                bb.extraFrames = new byte[9][];
                bb.extraFrames[0] = new byte[5];
                for(int j = 0; j < 5; j++)
                    bb.extraFrames[0][j] = seqA[j];

                bb.extraFrames[1] = new byte[5];
                for(int j = 0; j < 5; j++)
                    bb.extraFrames[1][j] = seqB[j];

                bb.extraFrames[2] = new byte[5];
                for(int j = 0; j < 5; j++)
                    bb.extraFrames[2][j] = seqC[j];

                bb.extraFrames[3] = new byte[5];
                for(int j = 0; j < 5; j++)
                    bb.extraFrames[3][j] = seqD[j];

                bb.extraFrames[4] = new byte[10];
                for(int j = 0; j < 10; j++)
                    bb.extraFrames[4][j] = seqE[j];

                bb.extraFrames[5] = new byte[10];
                for(int j = 0; j < 10; j++)
                    bb.extraFrames[5][j] = seqF[j];

                bb.extraFrames[6] = new byte[10];
                for(int j = 0; j < 10; j++)
                    bb.extraFrames[6][j] = seqG[j];

                bb.extraFrames[7] = new byte[10];
                for(int j = 0; j < 10; j++)
                    bb.extraFrames[7][j] = seqH[j];

                bb.extraFrames[8] = new byte[5];
                for(int j = 0; j < 5; j++)
                    bb.extraFrames[8][j] = seqI[j];

            }
            Collision.drawFrames(63, bb.extraFrames, bb.extraCoords, drawX, drawY, frame, 0, posY);
            break;

        case 14: // '\016'
            Collision.drawIcon(56, posX, posY, 36, (byte)0, posY);
            if(state == 3)
                if(step < 5)
                {
                    if(GameCanvas.tick % 2 == 0)
                        Collision.drawBox((byte)1, posX + 3, posY - 8, 7, 7, true, 36, 0xff0000, posY);
                } else
                {
                    Collision.drawBox((byte)1, posX + 3, posY - 8, 7, 7, true, 36, 0xff0000, posY);
                    if(posY < 240)
                        switch(step)
                        {
                        case 5: // '\005'
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 6: // '\006'
                            Collision.drawLine((byte)7, posX + 4, posY - 8, posX + 4, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 7: // '\007'
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 8: // '\b'
                            Collision.drawLine((byte)7, posX + 4, posY - 8, posX + 4, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 6, posY - 8, posX + 6, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 9: // '\t'
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 10: // '\n'
                        case 12: // '\f'
                            Collision.drawLine((byte)7, posX + 4, posY - 8, posX + 4, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 6, posY - 8, posX + 6, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 8, posY - 8, posX + 8, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 11: // '\013'
                            Collision.drawLine((byte)7, posX + 3, posY - 8, posX + 3, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 13: // '\r'
                            Collision.drawLine((byte)7, posX + 5, posY - 8, posX + 5, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 14: // '\016'
                        	Collision.drawLine((byte)7, posX + 6, posY - 8, posX + 6, posY - 8 + height, 36, 0xff0000, posY);
                            Collision.drawLine((byte)7, posX + 8, posY - 8, posX + 8, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 15: // '\017'
                        	Collision.drawLine((byte)7, posX + 7, posY - 8, posX + 7, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        case 16: // '\020'
                            Collision.drawLine((byte)7, posX + 8, posY - 8, posX + 8, posY - 8 + height, 36, 0xff0000, posY);
                            break;

                        default:
                            break;
                        }
                }
            break;
        }
        if(kind2 != 0 && cooldown2 > 0)
        {
            Actor dd = this;
            Collision.drawBox((byte)1, dd.posX + dd.width / 2 - 18, dd.posY - dd.height - 2, 36, 4, true, 36, 0, dd.posY);
            Collision.drawBox((byte)1, (dd.posX + dd.width / 2 - 18) + 1, (dd.posY - dd.height - 2) - 1, 34, 2, true, 36, 0x200000, dd.posY);
            Collision.drawBox((byte)1, (dd.posX + dd.width / 2 - 18) + 1, (dd.posY - dd.height - 2) - 1, (34 * dd.health) / dd.aimIndex, 2, true, 36, 0xff0000, dd.posY);
            cooldown2--;
        }
    }

    public final boolean moveTowards(int x, int y)
    {
        if(Math.abs(x - posX) == 0)
        {
            targetX = 0;
            targetY = 0;
            return true;
        }
        if(Math.abs(posX - x) > attackRange / 2)
        {
            if(Math.abs((y - posY) / (x - posX)) > 2)
            {
                targetX = 0;
                targetY = (short)(((y - posY) / Math.abs(y - posY)) * attackRange);
            } else
            {
                targetX = (short)((x - posX) >= 0 ? attackRange : (-attackRange));
                targetY = (short)((y - posY) / Math.abs(x - posX) * attackRange);
                if(x - posX >= 0)
                {
                    facing = 0;
                    active = false;
                } else
                {
                    facing = 1;
                    active = true;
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
}
