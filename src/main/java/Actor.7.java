import javax.microedition.lcdui.Graphics;

public final class Actor {
    short kind2;
    //pos x
    int posX;
    //pos y
    int posY;
    //能显示的x/y
    short drawX, drawY;
    int facing;
    boolean active;
    short targetX, targetY;
    // 状态
    short state;                
    byte   frame;
    short  step;
    private short[] coords = new short[6];
    private byte phaseA;
    private byte phaseB;
    private byte[] hitFlags = new byte[5];
    short damage;
    private GameCanvas game;

    // Advances the current state's animation step and sets the frame and draw position
    private void drawStateFrame(final Graphics g) {
        switch (this.state) {
            case 1: {
                final byte[] array3 = {0, 1};
                final byte[] array4 = {0, 2};
                final byte[] array5 = {0, 2};
                final byte[] array6 = {4, 4};
                this.frame = array3[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + array4[this.step]);
                } else {
                    this.drawX = (short)(this.posX + array5[this.step]);
                }
                this.drawY = (short)(this.posY + array6[this.step]);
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
            case 2: {
                final byte[] array7 = {2, 3, 4, 5};
                final byte[] array8 = {-5, -6, -5, -6};
                final byte[] array9 = {-3, -6, -3, -6};
                final byte[] array10 = {4, 4, 4, 5};
                this.move(this.targetX, this.targetY);
                this.frame = array7[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + array8[this.step]);
                } else {
                    this.drawX = (short)(this.posX + array9[this.step]);
                }
                this.drawY = (short)(this.posY + array10[this.step]);
                ++this.step;
                this.step %= 4;
                for (int j = 0; j < 5; ++j) {
                    this.hitFlags[j] = 1;
                }
                break;
            }
            case 3: {
                final byte[] array11 = {6, 7, 8, 7, 9, 10, 11, 10, 6, 7, 9, 11, 10};
                final byte[] array12 = {-20, -16, -16, -14, -12, -12, -8, -8, -8, -6, -6, -5, -5};
                final short[] array13 = {12, -7, -7, -9, -3, -55, -59, -59, 2, -17, -9, -57, -57};
                final byte[] array14 = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                this.frame = array11[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + array12[this.step]);
                } else {
                    this.drawX = (short)(this.posX + array13[this.step]);
                }
                this.drawY = (short)(this.posY + array14[this.step]);
                switch (this.step) {
                    case 2: {
                        this.game.arena.addBeam((byte) 0, (short)(this.drawX + ((this.facing == 1) ? -25 : 44)),  (short)(this.drawY - 24), (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                    case 3: {
                        this.game.arena.addBeam((byte) 2, (short)(this.drawX + ((this.facing == 1) ? -8 : 45)), (short)(this.drawY - 27), (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                    case 5: {
                        this.game.arena.addBeam((byte) 1, (short)(this.drawX + ((this.facing == 1) ? -15 : 80)), (short)(this.drawY - 1),  (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                    case 6: {
                        this.game.arena.addBeam((byte) 2, (short)(this.drawX + ((this.facing == 1) ? -7 : 89)),  (short)(this.drawY - 3), (byte) this.facing, (short)(this.posY - 1));
                        break;
                    }
                }
                if (this.step == 6) {
                    this.coords[2] = 65;
                    this.coords[3] = 30;
                    this.coords[0] = (short)(this.drawX + ((this.facing > 0) ? -10 : 52));
                    this.coords[1] = (short)(this.drawY - 30);
                    this.coords[4] = ((this.facing > 0) ? (short) 0 : (short) 1);
                    this.coords[5] = 1;
                    this.phaseA = 0;
                    this.phaseB = 0;
                }
                ++this.step;
                if (this.step >= 8) {
                    this.setState((byte) 1);
                    for (int n = 0; n < 6; ++n) {
                        this.coords[n] = 0;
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
                if (Math.abs(this.game.state.hero.posY - this.posY) < 20 && Collision.intersects(this.game.state.hero.posX, this.game.state.hero.posY,  this.game.state.hero.width, this.game.state.hero.height,  this.posX - 35, this.posY + 15, 120,  40)) {
                    if (this.step == 0) {
                        this.game.state.hero.posX += ((this.facing == 1) ? -10 : 10);
                    }
                    if (this.game.state.hero.state != 9) {
                        this.game.state.hero.setState((byte) 9);
                    }
                }
                ++this.step;
                if (this.step > 5) {
                    for (int n2 = 0; n2 < 5; ++n2) {
                        this.hitFlags[n2] = 1;
                    }
                    this.setState((byte) 6);
                    break;
                }
                break;
            }
            case 6: {
                final byte[] array15 = {6, 7, 9, 10, 11, 6, 7, 8, 6, 7, 8, 6, 7, 8};
                final byte[] array16 = {-20, -16, -12, -12, -8, -20, -16, -16, -20, -16, -16, -20, -16, -16};
                final short[] array17 = {12, -7, -3, -55, -59, 12, -7, -7, 12, -7, -7, 12, -7, -7};
                final byte[] array18 = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                this.frame = array15[this.step];
                if (this.facing == 0) {
                    this.drawX = (short)(this.posX + array16[this.step]);
                } else {
                    this.drawX = (short)(this.posX + array17[this.step]);
                }
                this.drawY = (short)(this.posY + array18[this.step]);
                if (this.step > 1 && this.step < 13) {
                    Collision.drawPiece(g, (short)116, this.game.arena.spriteFrames[0], this.game.arena.spriteData[0], (short)(this.posX + ((this.facing == 1) ? -42 : 34)), (short) (this.posY - 15), 0, this.facing, this.posY - 1);
                }
                if (this.step > 3 && this.step < 13) {
                    Collision.drawPiece(g, (short)116, this.game.arena.spriteFrames[0], this.game.arena.spriteData[0], (short)(this.posX + ((this.facing == 1) ? -32 : 36)), (short) (this.posY - 4), 1, this.facing, this.posY - 1);
                }
                if (this.step == 7 || this.step == 10 || this.step == 13) {
                    this.game.arena.addStrike((short)(this.drawX + ((this.facing == 1) ? -34 : 51)), (short)(this.drawY - 6), (byte) this.facing,  (short)(this.damage * 3 / 2));
                }
                ++this.step;
                if (this.step >= 14) {
                    this.setState((byte) 1);
                    for (int n3 = 0; n3 < 6; ++n3) {
                        this.coords[n3] = 0;
                    }
                    break;
                }
                break;
            }
            case 8: {
                final byte[] array19 = {-30, -60, -70, -60, -20, 3, -10, 3, 1, 3};
                if (this.step != 6) {
                    short currentStep = this.step;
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
                    this.drawY = (short)(this.posY + array19[this.step]);
                } else {
                    this.drawY = (short)(this.posY + array19[9]);
                }
                if (this.step > 9) {
                    this.hitFlags[0] = 0;
                }
                ++this.step;
                if (this.step >= 16) {
                    for (int n4 = 0; n4 < 5; ++n4) {
                        this.hitFlags[n4] = 1;
                    }
                    this.setState((byte) 5);
                    break;
                }
                break;
            }
            case 9: {
                final byte[] array20 = {1, -1, 1, -1};
                this.frame = 16;
                if (this.facing == 0) {
                    if (this.step == 0) {
                        this.move(-1, 0);
                    }
                    this.drawX = (short)(this.posX - 9 + array20[this.step]);
                } else {
                    if (this.step == 0) {
                        this.move(1, 0);
                    }
                    this.drawX = (short)(this.posX + 5 + array20[this.step]);
                }
                this.drawY = (short)(this.posY + 3);
                if (this.step < 3) {
                    final byte[] array21 = {12, 12, 15};
                    final byte[] array22 = {11, 10, 18};
                    final byte[] array23 = {-50, -48, -40};
                    this.game.arena.addHit((byte) this.step, (short)(this.drawX + ((this.facing > 0) ? array22[this.step] : array21[this.step])), (short) (this.drawY + array23[this.step]), (byte) this.facing, (short)(this.posY + 1));
                }
                ++this.step;
                if (this.step == 4) {
                    this.setState((byte) 1);
                    break;
                }
                break;
            }
            case 11: {
                final byte[] array24 = {6, 12, 13, 14, 15};
                final short[] array25 = {0, -19, -66, -89, -92};
                final short[] array26 = {0, 18, 45, 62, 70};
                final byte[] array27 = {4, 4, 4, 4, 6};
                byte n6;
                if (this.step < 5) {
                    n6 = (byte)this.step;
                } else {
                    n6 = 4;
                }
                this.frame = array24[n6];
                if (this.facing == 0) {
                    if (this.step < 5) {
                        this.move(-10, 0);
                    }
                    this.drawX = (short)(this.posX + array25[n6] + (n6 + 1) * 10);
                } else {
                    if (this.step < 5) {
                        this.move(10, 0);
                    }
                    this.drawX = (short)(this.posX + array26[n6] - (n6 + 1) * 10);
                }
                this.drawY = (short)(this.posY + array27[n6]);
                ++this.step;
                if (this.step > 7) {
                    this.setState((byte) 5);
                    break;
                }
                break;
            }
            case 13: {
                final byte[] array28 = {6, 12, 13, 14, 15};
                final short[] array29 = {0, -19, -66, -89, -92};
                final short[] array30 = {0, 18, 45, 62, 70};
                final byte[] array31 = {4, 4, 4, 4, 6};
                byte n7;
                if (this.step < 5) {
                    n7 = (byte)this.step;
                } else {
                    n7 = 4;
                }
                this.frame = array28[n7];
                if (this.facing == 0) {
                    if (this.step < 5) {
                        this.move(-10, 0);
                    }
                    this.drawX = (short)(this.posX + array29[n7] + (short)((n7 + 1) * 10));
                } else {
                    if (this.step < 5) {
                        this.move(10, 0);
                    }
                    this.drawX = (short)(this.posX + array30[n7] - (short)((n7 + 1) * 10));
                }
                this.drawY = (short)(this.posY + array31[n7]);
                ++this.step;
                if (this.step > 10 && this.game.state.mapIndex != 45) {
                    this.setState((byte) 0);
                }
                if (this.frame >= 12 && this.frame <= 15 && this.state != 0) {
                    final byte[] array32 = {12, 8, 13, -2, 59, 18};
                    final byte[] array33 = {11, 35, 46, 46, -15, 26};
                    final byte[] array34 = {-60, -56, -18, 2, 2, -13};
                    final byte n8;
                    if ((n8 = (byte)(this.frame - 12)) < 3) {
                        this.game.arena.addHit(n8, (short)(this.drawX + ((this.facing > 0) ? array33[n8] : array32[n8])), (short) (this.drawY + array34[n8]), (byte) this.facing, (short)(this.posY + 1));
                        break;
                    }
                    this.game.arena.addHit(n8, (short)(this.drawX + ((this.facing > 0) ? array33[n8] : array32[n8])), (short) (this.drawY + array34[n8]), (byte) this.facing, (short)(this.posY - 1));
                    this.game.arena.addHit(n8, (short)(this.drawX + ((this.facing > 0) ? array33[n8 + 1] : array32[n8 + 1])), (short) (this.drawY + array34[n8 + 1]), (byte) this.facing, (short)(this.posY - 1));
                    this.game.arena.addHit(n8, (short)(this.drawX + ((this.facing > 0) ? array33[n8 + 2] : array32[n8 + 2])), (short) (this.drawY + array34[n8 + 2]), (byte) this.facing, (short)(this.posY - 1));
                    break;
                }
                break;
            }
        }
    }
}
