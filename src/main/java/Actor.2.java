import javax.microedition.lcdui.Graphics;

final public class Actor   {
    private final static int SPAWN = 1;

    private final static int TN = 11;



    private GameCanvas game;
    short step;

    int posX;
    short targetX, targetY;
    boolean active;
    short kind2;

    short state;

    private byte [][][]dfqCoords = new byte[4][][];
    private byte [][][]backSheets = new byte[4][][];

    final public void setState(byte _id){

        if(_id == TN && _id == SPAWN){
            targetX = 0;
            targetY = 0;
        }

        state = (short) _id;


        if(kind2 != 0 || !game.state.keepStep){
            step = 0;
        }


    }





    private void playEffect() {
        EffectManager.addEffect((short) 19, (short)0, (short)0, (short)0,(short)0 ,(short) 1000);
    }

    private void drawFrame(Graphics g, int x, int y, short _id, int fl,
                           short zIndex) {

        // each entry: {part index, x offset, y offset, flip}; a negative part index skips the entry
        byte[][] dfq = {{-1,0,0,0},{-1,0,0,0},{-1,0,0,0},{-1,0,0,0}};


        byte[][][] c = dfqCoords;
        byte[][][] s = backSheets;

        switch (_id) {
            case 0:
                dfq[0][0] = 9;
                dfq[0][1] = -1;
                dfq[0][2] = -17;
                dfq[0][3] = 1;

                dfq[1][0] = 8;
                dfq[1][1] = -3;
                dfq[1][2] = -22;
                dfq[1][3] = 0;


                dfq[2][0] = 16;
                dfq[2][1] = 41;
                dfq[2][2] = -23;
                dfq[2][3] = 1;



                dfq[3][0] = 15;
                dfq[3][1] = -8;
                dfq[3][2] = -20;
                dfq[3][3] = 1;

                if (fl == 1) {
                    dfq[0][1] = 39;
                    dfq[0][3] = 0;

                    dfq[1][1] =24;
                    dfq[1][3] = 1;


                    dfq[2][1] = -1;
                    dfq[2][3] = 0;


                    dfq[3][1] =11;
                    dfq[3][3] = 0;

                }
                break;

            case 1:
                dfq[0][0] = 9;
                dfq[0][1] = -1;
                dfq[0][2] = -15;
                dfq[0][3] = 1;

                dfq[1][0] = 8;
                dfq[1][1] = -2;
                dfq[1][2] = -18;
                dfq[1][3] = 0;

                dfq[2][0] = 16;
                dfq[2][1] = 43;
                dfq[2][2] = -21;
                dfq[2][3] = 1;



                dfq[3][0] = 15;
                dfq[3][1] = -6;
                dfq[3][2] = -18;
                dfq[3][3] = 1;

                if (fl == 1) {
                    dfq[0][1] = 40;
                    dfq[0][3] = 0;

                    dfq[1][1] = 24;
                    dfq[1][3] = 1;


                    dfq[2][1] = -2;
                    dfq[2][3] = 0;


                    dfq[3][1] =10;
                    dfq[3][3] = 0;
                }
                break;



            case 2:

                dfq[1][0] = 13;
                dfq[1][1] = -20;
                dfq[1][2] = -16;
                dfq[1][3] = 1;



                dfq[2][0] = 14;
                dfq[2][1] = 14;
                dfq[2][2] = -39;
                dfq[2][3] = 1;


                dfq[3][0] = 13;
                dfq[3][1] = -43;
                dfq[3][2] = -23;
                dfq[3][3] = 1;


                if (fl == 1) {


                    dfq[1][1] = 20;
                    dfq[1][3] = 0;

                    dfq[2][1] = 31;
                    dfq[2][3] = 0;


                    dfq[3][1] = 43;
                    dfq[3][3] = 0;
                }
                break;

            case 5:
                dfq[0][0] = 7;
                dfq[0][1] = 3;
                dfq[0][2] = -52;
                dfq[0][3] = 0;

                dfq[1][0] = 6;
                dfq[1][1] = 10;
                dfq[1][2] = -57;
                dfq[1][3] = 0;


                dfq[2][0] = 7;
                dfq[2][1] = -5;
                dfq[2][2] = -52;
                dfq[2][3] = 0;


                dfq[3][0] = 6;
                dfq[3][1] = 2;
                dfq[3][2] = -57;
                dfq[3][3] = 0;


                if (fl == 1) {
                    dfq[0][1] = 38;
                    dfq[0][3] = 1;

                    dfq[1][1] = 8;
                    dfq[1][3] = 1;

                    dfq[2][1] = 46;
                    dfq[2][3] = 1;


                    dfq[3][1] = 16;
                    dfq[3][3] = 1;
                }
                break;

            case 6:
                dfq[2][0] = 0;
                dfq[2][1] = 23;
                dfq[2][2] = -32;
                dfq[2][3] = 0;


                if (fl == 1) {
                    dfq[2][1] = -10;
                    dfq[2][3] = 1;
                }

                break;

            case 7:
                dfq[0][0] = 4;
                dfq[0][1] = 42;
                dfq[0][2] = -31;
                dfq[0][3] = 0;

                dfq[1][0] = 5;
                dfq[1][1] = 37;
                dfq[1][2] = 17;
                dfq[1][3] = 0;

                dfq[2][0] = 4;
                dfq[2][1] = 36;
                dfq[2][2] = -31;
                dfq[2][3] = 0;

                dfq[3][0] = 5;
                dfq[3][1] = 31;
                dfq[3][2] = 18;
                dfq[3][3] = 0;

                if (fl == 1) {
                    dfq[0][1] = -2;
                    dfq[0][3] = 1;

                    dfq[1][1] = -9;
                    dfq[1][3] = 1;

                    dfq[2][1] = 4;
                    dfq[2][3] = 1;

                    dfq[3][1] = -3;
                    dfq[3][3] = 1;
                }
                break;




            case 8:

                dfq[1][0] = 8;
                dfq[1][1] = 20;
                dfq[1][2] = -44;
                dfq[1][3] = 1;

                dfq[2][0] = 7;
                dfq[2][1] = 19;
                dfq[2][2] = -30;
                dfq[2][3] = 1;


                dfq[3][0] = 6;
                dfq[3][1] = -9;
                dfq[3][2] = -36;
                dfq[3][3] = 1;


                if (fl == 1) {
                    dfq[1][1] = 36;
                    dfq[1][3] = 0;

                    dfq[2][1] = 55;
                    dfq[2][3] = 0;

                    dfq[3][1] = 60;
                    dfq[3][3] = 0;
                }
                break;

            case 9:
                dfq[0][0] = 9;
                dfq[0][1] = 1;
                dfq[0][2] = -30;
                dfq[0][3] = 0;

                dfq[1][0] = 8;
                dfq[1][1] = 0;
                dfq[1][2] = -33;
                dfq[1][3] = 0;

                dfq[2][0] = 9;
                dfq[2][1] = 38;
                dfq[2][2] = -33;
                dfq[2][3] = 1;



                dfq[3][0] = 8;
                dfq[3][1] = 22;
                dfq[3][2] = -43;
                dfq[3][3] = 1;


                if (fl == 1) {
                    dfq[0][1] = 36;
                    dfq[0][3] = 1;

                    dfq[1][1] = 20;
                    dfq[1][3] = 1;

                    dfq[2][1] = -1;
                    dfq[2][3] = 0;

                    dfq[3][1] = -2;
                    dfq[3][3] = 0;
                }
                break;


            case 10:

                dfq[0][0] = 9;
                dfq[0][1] = 1;
                dfq[0][2] = -31;
                dfq[0][3] = 0;

                dfq[1][0] = 8;
                dfq[1][1] = 0;
                dfq[1][2] = -34;
                dfq[1][3] = 0;

                dfq[2][0] = 9;
                dfq[2][1] = 38;
                dfq[2][2] = -35;
                dfq[2][3] = 1;



                dfq[3][0] = 8;
                dfq[3][1] = 22;
                dfq[3][2] = -45;
                dfq[3][3] = 1;


                if (fl == 1) {
                    dfq[0][1] = 65;
                    dfq[0][3] = 1;

                    dfq[1][1] = 49;
                    dfq[1][3] = 1;

                    dfq[2][1] = 28;
                    dfq[2][3] = 0;

                    dfq[3][1] = 27;
                    dfq[3][3] = 0;
                }
                break;

            case 13:
                dfq[0][0] = 7;
                dfq[0][1] = 39;
                dfq[0][2] = -22;
                dfq[0][3] = 1;

                dfq[1][0] = 6;
                dfq[1][1] = 7;
                dfq[1][2] = -27;
                dfq[1][3] = 1;

                dfq[2][0] = 7;
                dfq[2][1] = 7;
                dfq[2][2] = -21;
                dfq[2][3] = 0;



                dfq[3][0] = 6;
                dfq[3][1] = 14;
                dfq[3][2] = -26;
                dfq[3][3] = 0;


                if (fl == 1) {
                    dfq[0][1] = 1;
                    dfq[0][3] = 1;

                    dfq[1][1] = 10;
                    dfq[1][3] = 1;

                    dfq[2][1] =33;
                    dfq[2][3] = 0;

                    dfq[3][1] = 3;
                    dfq[3][3] = 0;
                }
                break;

            case 16:
                dfq[0][0] = 7;
                dfq[0][1] = 28;
                dfq[0][2] = -24;
                dfq[0][3] = 0;

                dfq[1][0] = 6;
                dfq[1][1] = 35;
                dfq[1][2] = -23;
                dfq[1][3] = 0;

                dfq[2][0] = 16;
                dfq[2][1] = 2;
                dfq[2][2] = -23;
                dfq[2][3] =0;

                dfq[3][0] = 15;
                dfq[3][1] = 14;
                dfq[3][2] = -20;
                dfq[3][3] = 0;
                if (fl == 1) {
                    dfq[0][1] = 5;
                    dfq[0][3] = 1;

                    dfq[1][1] = -25;
                    dfq[1][3] = 1;

                    dfq[2][1] =32;
                    dfq[2][3] = 1;

                    dfq[3][1] = -17;
                    dfq[3][3] = 1;
                }
                break;


            case 17:
                dfq[1][0] = 6;
                dfq[1][1] = 22;
                dfq[1][2] = -27;
                dfq[1][3] = 0;




                dfq[2][0] = 16;
                dfq[2][1] = 0;
                dfq[2][2] = -23;
                dfq[2][3] = 0;

                dfq[3][0] = 15;
                dfq[3][1] = 12;
                dfq[3][2] = -20;
                dfq[3][3] = 0;


                if (fl == 1) {

                    dfq[1][1] = -23;
                    dfq[1][3] = 1;


                    dfq[2][1] =23;
                    dfq[2][3] = 1;

                    dfq[3][1] = -26;
                    dfq[3][3] = 1;
                }
                break;
            case 18:


                dfq[1][0] = 6;
                dfq[1][1] = 17;
                dfq[1][2] = -21;
                dfq[1][3] = 0;




                dfq[2][0] = 16;
                dfq[2][1] = 12;
                dfq[2][2] = -23;
                dfq[2][3] = 0;

                dfq[3][0] = 15;
                dfq[3][1] = 23;
                dfq[3][2] = -20;
                dfq[3][3] = 0;


                if (fl == 1) {

                    dfq[1][1] = -13;
                    dfq[1][3] = 1;


                    dfq[2][1] =16;
                    dfq[2][3] = 1;

                    dfq[3][1] = -32;
                    dfq[3][3] = 1;
                }
                break;

            case 19:



                dfq[1][0] = 6;
                dfq[1][1] = 22;
                dfq[1][2] = -26;
                dfq[1][3] = 0;




                dfq[2][0] = 16;
                dfq[2][1] = 0;
                dfq[2][2] = -22;
                dfq[2][3] = 0;

                dfq[3][0] = 15;
                dfq[3][1] = 13;
                dfq[3][2] = -19;
                dfq[3][3] = 0;


                if (fl == 1) {

                    dfq[1][1] = -23;
                    dfq[1][3] = 1;


                    dfq[2][1] =23;
                    dfq[2][3] = 1;

                    dfq[3][1] = -26;
                    dfq[3][3] = 1;
                }
                break;

            case 20:
                dfq[0][0] = 7;
                dfq[0][1] = -1;
                dfq[0][2] = -21;
                dfq[0][3] = 0;

                dfq[1][0] = 6;
                dfq[1][1] = 6;
                dfq[1][2] = -26;
                dfq[1][3] = 0;


                dfq[2][0] = 14;
                dfq[2][1] = 40;
                dfq[2][2] = -41;
                dfq[2][3] = 1;



                dfq[3][0] = 13;
                dfq[3][1] = -16;
                dfq[3][2] = -24;
                dfq[3][3] = 1;


                if (fl == 1) {
                    dfq[0][1] = 40;
                    dfq[0][3] = 1;

                    dfq[1][1] = 10;
                    dfq[1][3] = 1;


                    dfq[2][1] = 0;
                    dfq[2][3] = 0;


                    dfq[3][1] =11;
                    dfq[3][3] = 0;
                }
                break;

            case 21:
                dfq[1][0] = 3;
                dfq[1][1] = 9;
                dfq[1][2] = -10;
                dfq[1][3] = 0;

                dfq[2][0] = 14;
                dfq[2][1] = -3;
                dfq[2][2] = -31;
                dfq[2][3] = 0;

                dfq[3][0] = 13;
                dfq[3][1] = 7;
                dfq[3][2] = -14;
                dfq[3][3] = 0;
                if (fl == 1) {
                    dfq[1][1] = -18;
                    dfq[1][3] = 1;

                    dfq[2][1] =45;
                    dfq[2][3] = 1;

                    dfq[3][1] = -10;
                    dfq[3][3] = 1;
                }
                break;
            case 22:

                dfq[0][0] = 14;
                dfq[0][1] = -3;
                dfq[0][2] = -31;
                dfq[0][3] = 0;

                dfq[1][0] = 10;
                dfq[1][1] = 43;
                dfq[1][2] = -62;
                dfq[1][3] = 0;

                dfq[2][0] = 13;
                dfq[2][1] = 7;
                dfq[2][2] = -14;
                dfq[2][3] = 0;

                dfq[3][0] = 2;
                dfq[3][1] = 54;
                dfq[3][2] = -50;
                dfq[3][3] = 0;
                if (fl == 1) {
                    dfq[0][1] = 48;
                    dfq[0][3] = 1;

                    dfq[1][1] = -13;
                    dfq[1][3] = 1;

                    dfq[2][1] =-7;
                    dfq[2][3] = 1;

                    dfq[3][1] = -35;
                    dfq[3][3] = 1;
                }
                if(game.state.config.mode == 4) dfq[3][0] = -1;

                break;
            case 23:
                dfq[0][0] = 11;
                dfq[0][1] = 37;
                dfq[0][2] = -38;
                dfq[0][3] = 0;

                dfq[1][0] = 17;
                dfq[1][1] = -27;
                dfq[1][2] = -46;
                dfq[1][3] = 0;

                dfq[2][0] = 18;
                dfq[2][1] = 23;
                dfq[2][2] =  -65;
                dfq[2][3] = 0;
                if (fl == 1) {
                    dfq[0][1] = -7;
                    dfq[0][3] = 1;

                    dfq[1][1] = 26;
                    dfq[1][3] = 1;

                    dfq[2][1] = 13;
                    dfq[2][3] = 1;
                }
                break;
            case 24:
                dfq[0][0] = 12;
                dfq[0][1] = 2;
                dfq[0][2] = -24;
                dfq[0][3] = 0;

                dfq[1][0] = 13;
                dfq[1][1] = 61;
                dfq[1][2] = -2;
                dfq[1][3] = 0;

                dfq[2][0] = 1;
                dfq[2][1] = 68;
                dfq[2][2] =  -6;
                dfq[2][3] = 0;
                if (fl == 1) {
                    dfq[0][1] = 43;
                    dfq[0][3] = 1;

                    dfq[1][1] = -47;
                    dfq[1][3] = 1;

                    dfq[2][1] = -47;
                    dfq[2][3] = 1;
                }
                break;
            case 25:
                dfq[0][0] = 12;
                dfq[0][1] = 2;
                dfq[0][2] = -24;
                dfq[0][3] = 0;

                dfq[1][0] = 13;
                dfq[1][1] = 61;
                dfq[1][2] = -2;
                dfq[1][3] = 0;

                if (fl == 1) {
                    dfq[0][1] = 43;
                    dfq[0][3] = 1;

                    dfq[1][1] = -47;
                    dfq[1][3] = 1;
                }
                break;
        }



        for (int i1 = 0; i1 < dfq.length; i1++) {
            if (dfq[i1][0] < 0) {
                continue;
            }
            short dir = zIndex;
            if (!(_id == 13 || _id == 21 || _id == 24 || _id == 25)) {
                if (i1 < 2) {
                    dir--;

                } else {
                    dir++;
                }
            }
            Collision.drawPiece((short) 65, s[0], c[0], x+dfq[i1][1], y+dfq[i1][2], dfq[i1][0], dfq[i1][3], dir);
        }

    }

}
