import javax.microedition.lcdui.Graphics;

public final class Actor {
    private GameCanvas game;

    short kind2;

    private byte[][][] frameData = new byte[4][][];
    private byte[][][] backSheets = new byte[4][][];

    boolean active;

    private void drawPieces(Graphics g, short posX, short posY, short pose, int frame, short facing) {
        // Each row: piece index (negative = not drawn), x offset, y offset, flag
        byte[][] table = {{ -1, 0, 0, 0 }, { -1, 0, 0, 0 }, { -1, 0, 0, 0 }, { -1, 0, 0, 0 }};

        if (pose == 0) {
            table[0][0] = 6;
            table[0][1] = 0;
            table[0][2] = -19;
            table[0][3] = 1;
            table[1][0] = 7;
            table[1][1] = -3;
            table[1][2] = -25;
            table[1][3] = 0;
            table[2][0] = 10;
            table[2][1] = 41;
            table[2][2] = -25;
            table[2][3] = 1;
            table[3][0] = 11;
            table[3][1] = -18;
            table[3][2] = -22;
            table[3][3] = 1;

            if (frame == 1) {
                table[0][1] = 40;
                table[0][3] = 0;
                table[1][1] = 18;
                table[1][3] = 1;
                table[2][1] = 3;
                table[2][3] = 0;
                table[3][1] = 8;
                table[3][3] = 0;
            }
        }

        if (pose == 1) {
            table[0][0] = 6;
            table[0][1] = 0;
            table[0][2] = -17;
            table[0][3] = 1;
            table[1][0] = 7;
            table[1][1] = -2;
            table[1][2] = -24;
            table[1][3] = 0;
            table[2][0] = 10;
            table[2][1] = 43;
            table[2][2] = -23;
            table[2][3] = 1;
            table[3][0] = 11;
            table[3][1] = -16;
            table[3][2] = -21;
            table[3][3] = 1;

            if (frame == 1) {
                table[0][1] = 41;
                table[0][3] = 0;
                table[1][1] = 20;
                table[1][3] = 1;
                table[2][1] = 2;
                table[2][3] = 0;
                table[3][1] = 7;
                table[3][3] = 0;
            }
        }

        if (pose == 2) {
            table[1][0] = 13;
            table[1][1] = -22;
            table[1][2] = -12;
            table[1][3] = 1;
            table[2][0] = 12;
            table[2][1] = 14;
            table[2][2] = -39;
            table[2][3] = 1;
            table[3][0] = 13;
            table[3][1] = -45;
            table[3][2] = -19;
            table[3][3] = 1;

            if (frame == 1) {
                table[1][1] = 18;
                table[1][3] = 0;
                table[2][1] = 32;
                table[2][3] = 0;
                table[3][1] = 41;
                table[3][3] = 0;
            }
        }

        if (pose == 6) {
            table[2][0] = 0;
            table[2][1] = 23;
            table[2][2] = -32;
            table[2][3] = 0;

            if (frame == 1) {
                table[2][1] = -10;
                table[2][3] = 1;
            }
        }

        if (pose == 8) {
            table[1][0] = 9;
            table[1][1] = 8;
            table[1][2] = -46;
            table[1][3] = 1;
            table[2][0] = 6;
            table[2][1] = 19;
            table[2][2] = -34;
            table[2][3] = 1;
            table[3][0] = 7;
            table[3][1] = -3;
            table[3][2] = -41;
            table[3][3] = 1;

            if (frame == 1) {
                table[1][1] = 32;
                table[1][3] = 0;
                table[2][1] = 56;
                table[2][3] = 0;
                table[3][1] = 54;
                table[3][3] = 0;
            }
        }

        if (pose == 9) {
            table[0][0] = 8;
            table[0][1] = 1;
            table[0][2] = -33;
            table[0][3] = 0;
            table[1][0] = 9;
            table[1][1] = 4;
            table[1][2] = -41;
            table[1][3] = 0;
            table[2][0] = 8;
            table[2][1] = 38;
            table[2][2] = -33;
            table[2][3] = 1;
            table[3][0] = 9;
            table[3][1] = 6;
            table[3][2] = -44;
            table[3][3] = 1;

            if (frame == 1) {
                table[0][1] = 40;
                table[0][3] = 1;
                table[1][1] = 0;
                table[1][3] = 1;
                table[2][1] = 1;
                table[2][3] = 0;
                table[3][1] = -1;
                table[3][3] = 0;
            }
        }

        if (pose == 10) {
            table[0][0] = 8;
            table[0][1] = 1;
            table[0][2] = -35;
            table[0][3] = 0;
            table[1][0] = 9;
            table[1][1] = 3;
            table[1][2] = -42;
            table[1][3] = 0;
            table[2][0] = 8;
            table[2][1] = 38;
            table[2][2] = -35;
            table[2][3] = 1;
            table[3][0] = 9;
            table[3][1] = 4;
            table[3][2] = -45;
            table[3][3] = 1;

            if (frame == 1) {
                table[0][1] = 67;
                table[0][3] = 1;
                table[1][1] = 31;
                table[1][3] = 1;
                table[2][1] = 30;
                table[2][3] = 0;
                table[3][1] = 27;
                table[3][3] = 0;
            }
        }

        if (pose == 5) {
            table[0][0] = 6;
            table[0][1] = 5;
            table[0][2] = -52;
            table[0][3] = 0;
            table[1][0] = 7;
            table[1][1] = 2;
            table[1][2] = -59;
            table[1][3] = 0;
            table[2][0] = 6;
            table[2][1] = -3;
            table[2][2] = -52;
            table[2][3] = 0;
            table[3][0] = 7;
            table[3][1] = -6;
            table[3][2] = -59;
            table[3][3] = 0;

            if (frame == 1) {
                table[0][1] = 38;
                table[0][3] = 1;
                table[1][1] = 8;
                table[1][3] = 1;
                table[2][1] = 46;
                table[2][3] = 1;
                table[3][1] = 16;
                table[3][3] = 1;
            }
        }

        if (pose == 13) {
            table[0][0] = 6;
            table[0][1] = 37;
            table[0][2] = -24;
            table[0][3] = 1;
            table[1][0] = 7;
            table[1][1] = 17;
            table[1][2] = -31;
            table[1][3] = 1;
            table[2][0] = 6;
            table[2][1] = 9;
            table[2][2] = -22;
            table[2][3] = 0;
            table[3][0] = 7;
            table[3][1] = 5;
            table[3][2] = -29;
            table[3][3] = 0;

            if (frame == 1) {
                table[0][1] = 3;
                table[0][3] = 0;
                table[1][1] = -1;
                table[1][3] = 0;
                table[2][1] = 31;
                table[2][3] = 1;
                table[3][1] = 13;
                table[3][3] = 1;
            }
        }

        if (pose == 7) {
            table[0][0] = 4;
            table[0][1] = 42;
            table[0][2] = -31;
            table[0][3] = 0;
            table[1][0] = 5;
            table[1][1] = 35;
            table[1][2] = 29;
            table[1][3] = 0;
            table[2][0] = 4;
            table[2][1] = 36;
            table[2][2] = -31;
            table[2][3] = 0;
            table[3][0] = 5;
            table[3][1] = 29;
            table[3][2] = 30;
            table[3][3] = 0;

            if (frame == 1) {
                table[0][1] = -2;
                table[0][3] = 1;
                table[1][1] = -8;
                table[1][3] = 1;
                table[2][1] = 4;
                table[2][3] = 1;
                table[3][1] = -2;
                table[3][3] = 1;
            }
        }

        if (pose == 16) {
            table[0][0] = 8;
            table[0][1] = 31;
            table[0][2] = -22;
            table[0][3] = 0;
            table[1][0] = 9;
            table[1][1] = 29;
            table[1][2] = -30;
            table[1][3] = 0;
            table[2][0] = 10;
            table[2][1] = 7;
            table[2][2] = -24;
            table[2][3] = 0;
            table[3][0] = 11;
            table[3][1] = 10;
            table[3][2] = -22;
            table[3][3] = 0;

            if (frame == 1) {
                table[0][1] = 2;
                table[0][3] = 1;
                table[1][1] = -31;
                table[1][3] = 1;
                table[2][1] = 32;
                table[2][3] = 1;
                table[3][1] = -25;
                table[3][3] = 1;
            }
        }

        if (pose == 19) {
            table[1][0] = 9;
            table[1][1] = 16;
            table[1][2] = -26;
            table[1][3] = 0;
            table[2][0] = 10;
            table[2][1] = 2;
            table[2][2] = -24;
            table[2][3] = 0;
            table[3][0] = 11;
            table[3][1] = 7;
            table[3][2] = -23;
            table[3][3] = 0;

            if (frame == 1) {
                table[1][1] = -25;
                table[1][3] = 1;
                table[2][1] = 23;
                table[2][3] = 1;
                table[3][1] = -34;
                table[3][3] = 1;
            }
        }

        if (pose == 17) {
            table[1][0] = 9;
            table[1][1] = 20;
            table[1][2] = -26;
            table[1][3] = 0;
            table[2][0] = 10;
            table[2][1] = 2;
            table[2][2] = -25;
            table[2][3] = 0;
            table[3][0] = 11;
            table[3][1] = 6;
            table[3][2] = -24;
            table[3][3] = 0;

            if (frame == 1) {
                table[1][1] = -29;
                table[1][3] = 1;
                table[2][1] = 23;
                table[2][3] = 1;
                table[3][1] = -36;
                table[3][3] = 1;
            }
        }

        if (pose == 18) {
            table[1][0] = 9;
            table[1][1] = 23;
            table[1][2] = -26;
            table[1][3] = 0;
            table[2][0] = 10;
            table[2][1] = 14;
            table[2][2] = -26;
            table[2][3] = 0;
            table[3][0] = 11;
            table[3][1] = 17;
            table[3][2] = -25;
            table[3][3] = 0;

            if (frame == 1) {
                table[1][1] = -25;
                table[1][3] = 1;
                table[2][1] = 18;
                table[2][3] = 1;
                table[3][1] = -40;
                table[3][3] = 1;
            }
        }

        if (pose == 20) {
            table[0][0] = 8;
            table[0][1] = -1;
            table[0][2] = -21;
            table[0][3] = 0;
            table[1][0] = 9;
            table[1][1] = -4;
            table[1][2] = -26;
            table[1][3] = 0;
            table[2][0] = 12;
            table[2][1] = 40;
            table[2][2] = -41;
            table[2][3] = 1;
            table[3][0] = 13;
            table[3][1] = -21;
            table[3][2] = -22;
            table[3][3] = 1;

            if (frame == 1) {
                table[0][1] = 40;
                table[0][3] = 1;
                table[1][1] = 10;
                table[1][3] = 1;
                table[2][1] = 0;
                table[2][3] = 0;
                table[3][1] = 12;
                table[3][3] = 0;
            }
        }

        if (pose == 21) {
            table[1][0] = 3;
            table[1][1] = 9;
            table[1][2] = -10;
            table[1][3] = 0;
            table[2][0] = 12;
            table[2][1] = 1;
            table[2][2] = -31;
            table[2][3] = 0;
            table[3][0] = 13;
            table[3][1] = 9;
            table[3][2] = -12;
            table[3][3] = 0;

            if (frame == 1) {
                table[1][1] = -18;
                table[1][3] = 1;
                table[2][1] = 43;
                table[2][3] = 1;
                table[3][1] = -16;
                table[3][3] = 1;
            }
        }

        if (pose == 23) {
            table[0][0] = 14;
            table[0][1] = 37;
            table[0][2] = -40;
            table[0][3] = 0;
            table[1][0] = 17;
            table[1][1] = -35;
            table[1][2] = -46;
            table[1][3] = 0;
            table[2][0] = 18;
            table[2][1] = 23;
            table[2][2] = -65;
            table[2][3] = 0;

            if (frame == 1) {
                table[0][1] = -7;
                table[0][3] = 1;
                table[1][1] = 22;
                table[1][3] = 1;
                table[2][1] = 14;
                table[2][3] = 1;
            }
        }

        if (pose == 24) {
            table[0][0] = 16;
            table[0][1] = 2;
            table[0][2] = -24;
            table[0][3] = 0;
            table[1][0] = 13;
            table[1][1] = 56;
            table[1][2] = -2;
            table[1][3] = 0;
            table[2][0] = 1;
            table[2][1] = 68;
            table[2][2] = -6;
            table[2][3] = 0;

            if (frame == 1) {
                table[0][1] = 43;
                table[0][3] = 1;
                table[1][1] = -47;
                table[1][3] = 1;
                table[2][1] = -47;
                table[2][3] = 1;
            }
        }

        if (pose == 25) {
            table[0][0] = 16;
            table[0][1] = 2;
            table[0][2] = -24;
            table[0][3] = 0;
            table[1][0] = 13;
            table[1][1] = 56;
            table[1][2] = -2;
            table[1][3] = 0;

            if (frame == 1) {
                table[0][1] = 43;
                table[0][3] = 1;
                table[1][1] = -47;
                table[1][3] = 1;
            }
        }

        if (pose == 22) {
            table[0][0] = 12;
            table[0][1] = 1;
            table[0][2] = -31;
            table[0][3] = 0;
            table[1][0] = 15;
            table[1][1] = 45;
            table[1][2] = -66;
            table[1][3] = 0;
            table[2][0] = 13;
            table[2][1] = 9;
            table[2][2] = -12;
            table[2][3] = 0;
            table[3][0] = 2;
            table[3][1] = 54;
            table[3][2] = -50;
            table[3][3] = 0;

            if (frame == 1) {
                table[0][1] = 46;
                table[0][3] = 1;
                table[1][1] = -11;
                table[1][3] = 1;
                table[2][1] = -13;
                table[2][3] = 1;
                table[3][1] = -35;
                table[3][3] = 1;
            }

            if (game.state.scene.step == 4) {
                table[3][0] = -1;
            }
        }

        for (short i = 0; i < 4; i = (short)(i + 1)) {
            if (table[i][0] < 0) {
                continue;
            }

            short ref;
            if (pose != 13 && pose != 21 && pose != 22 && pose != 24 && pose != 25) {
                ref = i < 2 ? (short)(facing - 1) : (short)(facing + 1);
            } else {
                ref = facing;
            }

            Collision.drawSprite((short)67, backSheets[2], frameData[2], posX + table[i][1], posY + table[i][2], table[i][0], table[i][3], ref);
        }
    }
}
