public final class Actor {

    short kind;
    int posX;
    int posY;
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

    private short[] coords = new short[6];
    private byte phaseA, phaseB;
    private byte[] hitFlags = new byte[5];
    short stateDamage;
    private GameCanvas game;

    // Advances one animation step of the current state (first sprite set).
 	private void stepStateOne() {
        switch (state) {
            case 1:
                byte[] frames1 = {0, 1};
                byte[] offsetXValues1 = {0, -1};
                byte[] offsetXValues2 = {0, 1};
                short[] offsetYValues1 = {0, 0};
                frame = frames1[step];
                if (facing == 0)
                    drawX = (short) (posX + offsetXValues1[step]);
                else
                    drawX = (short) (posX + offsetXValues2[step]);
                drawY = (short) (posY + offsetYValues1[step]);
                if (GameCanvas.tick % 2 == 0) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    step++;
                    step %= frames1.length;
                }
                break;
            case 2:
                byte[] frames2 = {6, 7, 8, 9};
                byte[] offsetXValues3 = {-19, -17, 3, 5};
                byte[] offsetXValues4 = {10, 2, -19, -3};
                short[] offsetYValues2 = {-1, -1, -1, -1};
                move(targetX, targetY);
                frame = frames2[step];
                if (facing == 0)
                    drawX = (short) (posX + offsetXValues3[step]);
                else
                    drawX = (short) (posX + offsetXValues4[step]);
                drawY = (short) (posY + offsetYValues2[step]);
                step++;
                step %= frames2.length;
                for (int i = 0; i < 5; i++)
                    hitFlags[i] = 1;
                break;
            case 3:
                byte[] frames3 = {3,4,5 };
                byte[] offsetXValues5 = {1,-1,-3};
                short[] offsetXValues6 = {-10,-6,0};
                short[] offsetYValues3 = {1,1,1};
                frame = frames3[step];
                if (facing == 0)
                    drawX = (short) (posX + offsetXValues5[step]);
                else
                    drawX = (short) (posX + offsetXValues6[step]);
                drawY = (short) (posY + offsetYValues3[step]);
                if (step == 2) {
                    coords[2] = 50;
                    coords[3] = 48;
                    coords[0] = (short) (drawX + (facing > 0 ? -26 : 53));
                    coords[1] = (short) (drawY - coords[3]);
                    coords[4] = facing > 0 ? (short) 0 : (short) 1;
                    coords[5] = 3;
                    phaseA = phaseB = 0;
                }
                step++;
                if (step >= frames3.length) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState((byte) 1);
                }
                break;
            case 8:
                short[] offsetYValues4 = {-30,-60,-70,-60,-20,3,-10,3,1,3};
                if (step != 6) {
                    short previousStep = step;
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
                    drawY = (short) (posY + offsetYValues4[step]);
                }else{
                    drawY = (short) (posY +offsetYValues4[9]);
                }
                if (step>9){
                    hitFlags[0] = 0;
                }
                step++;
                if (step >= 16) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState((byte) 1);
                }
                break;
            case 9:
            case 11:
                byte[] offsetXValues8 = {1,-1,1,-1,1};
                frame = 1;
                if (facing == 0) {
                    if (step == 0)
                        move(-3,0);
                    drawX = (short) (posX -offsetXValues8[step] );
                } else {
                    if (step == 0)
                        move(3, 0);
                    drawX = (short) (posX + offsetXValues8[step]);
                }
                drawY = (short) posY;
                if (step >= 1 && step <= 3) {
                    byte[] arena1 = {3,1,5,3,5};
                    byte[] arena2 = {2,0,4,2,4};
                    byte[] arena3 = {15,40,17,51,67};
                    byte[] arena4 = {33,3,38,-5,-10};
                    short[] arena5 = {0,1,-3,-1,-4};
                    byte c;
                    if ((c = (byte) (step - 1)) < 2) {
                        game.effects.addFragment((facing > 0) ? arena2[c<<1] : arena1[c<<1], (short) (drawX + ((facing > 0) ? arena4[c<<1] : arena3[c<<1])), (short) (drawY + arena5[c<<1]), (byte) 0, (short) (posY + 1));
                        game.effects.addFragment((facing > 0) ? arena2[(c<<1)+1] : arena1[(c<<1)+1], (short) (drawX + ((facing > 0) ? arena4[(c<<1)+1] : arena3[(c<<1)+1])), (short) (drawY + arena5[(c<<1)+1]), (byte) 0, (short) (posY + 1));
                    }else{
                        game.effects.addFragment((facing > 0) ? arena2[c<<1] : arena1[c<<1], (short) (drawX + ((facing > 0) ? arena4[c<<1] : arena3[c<<1])), (short) (drawY + arena5[c<<1]), (byte) 0, (short) (posY + 1));
                    }
                }
                if (step >= 1 && step <= 3) {
                    byte[] arena6 = {1,2,1};
                    byte[] arena7 = {0,3,0};
                    byte[] arena8 = {17,7,5};
                    byte[] arena9 = {6,17,18};
                    short[] arena10 = {-10,-11,-8};
                    byte d = (byte) (step - 1);
                    game.effects.addSpark((facing > 0) ? arena7[d] : arena6[d], (short) (drawX + ((facing > 0) ? arena9[d] : arena8[d])), (short) (drawY + arena10[d]), (short) (posY + 1));
                }
                step++;
                if (step == 5) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    setState((byte) 1);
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
					byte[] arena1 = {3,1,5,3,5};
                    byte[] arena2 = {2,0,4,2,4};
                    byte[] arena3 = {15,40,17,51,67};
                    byte[] arena4 = {33,3,38,-5,-10};
                    short[] arena5 = {0,1,-3,-1,-4};
                    byte c;
                    if (step <= 3)	c = (byte) (step - 1);
                    else c = 2;
                    if (c < 2) {
                        game.effects.addFragment((facing > 0) ? arena2[c<<1] : arena1[c<<1], (short) (drawX + ((facing > 0) ? arena4[c<<1] : arena3[c<<1])), (short) (drawY + arena5[c<<1]), (byte) 0, (short) (posY + 1));
                        game.effects.addFragment((facing > 0) ? arena2[(c<<1)+1] : arena1[(c<<1)+1], (short) (drawX + ((facing > 0) ? arena4[(c<<1)+1] : arena3[(c<<1)+1])), (short) (drawY + arena5[(c<<1)+1]), (byte) 0, (short) (posY + 1));
                    }else{
                        game.effects.addFragment((facing > 0) ? arena2[c<<1] : arena1[c<<1], (short) (drawX + ((facing > 0) ? arena4[c<<1] : arena3[c<<1])), (short) (drawY + arena5[c<<1]), (byte) 0, (short) (posY + 1));
                    }
                }
                if ((step >= 1 && step <= 3) || step == 5 || step == 7) {
					byte[] a1 = {1,2,1 };
                    byte[] a2 = {0,3,0 };
                    byte[] a3 = {17,7,5 };
                    byte[] a4 = {6, 17, 18};
                    short[] a5 = {-10, -11, -8 };
                    byte c;
                    if (step <= 3) c = (byte) (step - 1);
                    else c = 2;
                    byte arena11 = (facing > 0) ? a2[c] : a1[c];
                    game.effects.addSpark(arena11, (short) (drawX + ((facing > 0) ? a4[c] : (a3[c]))), (short) (drawY + (a5[c])), (short) (posY + 1));
                }
                step++;
                if (step >= 9) 
                    setState((byte) 0);
                break;
        }
    }

    // Advances one animation step of the current state (second sprite set).
    private void stepStateTwo() {
        switch (state) {
            case 1:
                byte[] frames1 = {0,1};
                byte[] offsetXValues1 = {0,-2};
                byte[] offsetXValues2 = {0,1};
                byte[] offsetYValues1 = {1,1};
                frame = frames1[step];
                if (facing == 0)
                    drawX = (short) (posX + offsetXValues1[step]);
                else
                    drawX = (short) (posX + offsetXValues2[step]);
                drawY = (short) (posY + offsetYValues1[step]);
                if (GameCanvas.tick % 2 == 0) {
                    for (int i = 0; i < 5; i++)
                        hitFlags[i] = 1;
                    step++;
                    step %= frames1.length;
                }
                break;
            case 2:
                byte[] frames2 = {3,4,5,6,-1,6,5,4 };
                byte[] offsetXValues3 = {6,6,6,6,6,6,6,6 };
                byte[] a2 = {-1,-1,-1,-1,-1,-1,-1,-1 };
                byte[] a3 = {2,1,1,0,-1,0,2,4 };
                move(targetX, targetY);
                frame = frames2[step];
                if (facing == 0)
                    drawX = (short) (posX + offsetXValues3[step]);
                else
                    drawX = (short) (posX + a2[step]);
                drawY = (short) (posY + a3[step]);
                step++;
                step %= frames2.length;
                for (int i = 0; i < 5; i++)
                    hitFlags[i] = 1;
                break;
            case 3: {
                byte[] frames3 = {7,7,7,7,7,7,7,7,7,7,8,9 };
                byte[] offsetXValues4 = {0,0,0,0,0,0,0,0,0,0,-4,1 };
                byte[] offsetXValues5 = {4,4,4,4,4,4,4,4,4,4,9,-4 };
                byte[] offsetYValues2 = {2,2,2,2,2,2,2,2,2,2,1,1 };
                byte i;
                if (step < 12)	i = (byte) (step);
                else i = 11;

                frame = frames3[i];
                    if (facing == 0)
                        drawX = (short) (posX + offsetXValues4[i]);
                    else
                        drawX = (short) (posX + offsetXValues5[i]);
                drawY = (short) (posY + offsetYValues2[i]);

                if (step == 1) {
                    EffectManager.addEffect((short) 22, (short) (posX + (facing == 1 ? 2 : 80)), (short) (posY - 16), (short) 0, (short) 0, (short) (posY + 1));
                }
                if (step >= 11) {
                    byte[] arena1 = {0,1,2,3,4,3,5,6 };
                    short[] arena2 = {70,83,87,87,87,87,96,95 };
                    short[] arena3 = {4,-18,-94,-155,-154,-155,-148,-149 };
                    byte[] a4 = {-5,4,1,2,1,2,-5,-5 };
                    byte c;
                    if ((c = (byte) (step - 11)) < 8)
                        game.effects.addTrail(arena1[c], (short) (drawX + (facing > 0 ? arena3[c] : arena2[c])), (short) (drawY + a4[c]), (byte) facing, stateDamage);
                }
                if (step == 2)
                    game.effects.addImpact((short) (drawX + (facing > 0 ? 40 : 50)), (short) (drawY + 3), (byte) facing, (short) (posY + 1));

                step++;
                if (step >= 20) {
                    for (int i1 = 0; i1 < 5; i1++)
                        hitFlags[i1] = 1;
                    setState((byte) 1);
                }
                break;
            }
            case 5:
                byte[] frames5 = {8,9,9,9,9,9 };
                byte[] a6 = {6, 6, 6, 6, 6, 6};
                byte[] a7 = {-1,-1,-1,-1,-1,-1 };
                byte[] offsetYValues3 = {1,0,-1,0,2,4 };
                frame = frames5[step];
                drawX = (short)(posX + ((facing == 1) ? a7[step] : a6[step]) );
                drawY = (short)(posY + offsetYValues3[step]);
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
                    setState((byte) 3);
                }
                break;
            case 8:
                byte[] offsetYValues4 = {-30,-60,-70,-60,-20,3,-10,3,1,3 };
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
                    drawY = (short) (posY + offsetYValues4[step]);
                else
                    drawY = (short) (posY + offsetYValues4[9]);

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
                byte[] frames9 = {10,-1,11,1,0 };
                byte[] arena3 = {0,0,0,0,0 };
                byte[] a10 = {0,0,0,0,0 };
                byte[] a8 = {1,-1,1,-1,1 };
                byte[] a9 = {1,1,1,1,1 };
                byte i;
                if (step <= 4) i = (byte) (step);
                else i = 4;
                frame = frames9[i];
                    if (facing == 0)
                    {
                        if (step == 0) move(-3,0);
                        drawX = (short) (posX + arena3[i] - a8[step % 2]);
                    } else {
                        if (step == 0) move(3,0);
                        drawX = (short) (posX + a10[i] + a8[step % 2]);
                    }
                drawY = (short) (posY + a9[i]);

                if (step >= 1 && step <= 5) {
                    byte[] a11 = {1,2,1,2,1 };
                    byte[] a12 = {0,3,0,3,0 };
                    byte[] arena6 = {24,12,6,4,10 };
                    byte[] a13 = {14,27,27,36,32 };
                    byte[] offsetYValues5 = {-19,-16,-17,-8,-15 };
                    byte d = (byte) (step - 1);
                    game.effects.addSpark((facing > 0) ? a12[d] : a11[d], (short) (drawX + ((facing > 0) ? a13[d] : arena6[d])), (short) (drawY + (offsetYValues5[d])), (short) (posY + 1));
                }
                step++;
                if (step == 7) {
                    for (int i1 = 0; i1 < 5; i1++)
                        hitFlags[i1] = 1;
                    setState(state == 11 ? (byte) 5 : (byte) 1);
                }
                break;
            }
            case 13: {
                byte[] frames13 = {11,12,13,14,-1,14,-1,14,-1 };
                byte[] arena15 = {0,-16,-26,-37,-1,-37,-1,-37,0 };
                byte[] arena16 = {0,15,27,39,-1,39,-1,39,0 };
                byte[] offsetYValues6 = {3,5,5,0,-1,0,-1,0,0 };
                byte i = (byte) (step);
                frame = frames13[i];
                if (facing == 0) {
                    if (step <= 3) {
                        move(-3, 0);
                        drawX = (short) (posX + arena15[i] + 3 * (i + 1));
                    } else
                        drawX = (short) (posX + arena15[i] + 12);
                } else {
                    if (step <= 3) {
                        move(3, 0);
                        drawX = (short) (posX + arena16[i] - 3 * (i + 1));
                    } else
                        drawX = (short) (posX + arena16[i] - 12);
                }
                drawY = (short) (posY + offsetYValues6[i]);
                if ((step >= 0 && step <= 7) && frame >= 0) {
                    byte[] arena17 = {1,2,1,2,1 };
                    byte[] arena18 = {0,3,0,3,0 };
                    byte[] a14 = {24,12,6,4,10 };
                    byte[] a15 = {14,27,27,36,32 };
                    byte[] a16 = {-19,-16,-17,-8,-15 };
                    byte c;
                    c = -1;
                    if (step < 4) {
                        c = (byte) step;
                    } else if (step == 5 || step == 7) {
                        c = 4;
                    }
                    game.effects.addSpark((facing > 0) ? arena18[c] : arena17[c], (short) (drawX + ((facing > 0) ? a15[c] : a14[c])), (short) (drawY + (a16[c])), (short) (posY + 1));

                }
                step++;
                if (step == 9)
                    setState((byte) 0);
                break;
            }
        }
    }

}
