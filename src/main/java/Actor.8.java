// Animation pattern routines of the Actor class: updatePatternAlpha and updatePatternBeta
// pick frames, positions and effect spawns for each state. Other parts of the class declare
// the members listed below.
// Members used here and declared elsewhere:
//   public final void setState(byte state)
//   private void move(int x, int y)
public final class Actor {

    short kind2;
    int posX;
    int posY;
    byte width;
    
    private static final byte WAIT = 1;
    private static final byte MOVE = 2;
    private static final byte ATTACK_A1 = 3;
    private static final byte ATTACK_A2 = 8;
    private static final byte ATTACK_A3 = 9;
    private static final byte ATTACK_M1 = 11;
    private static final byte ATTACK_M2 = 13;
    private static final byte CALL = 14;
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
    private byte phaseA;
    private byte phaseB;
    private byte[] hitFlags = new byte[5];
    short damage;
    private GameCanvas game;

    private void updatePatternAlpha() {
        switch (state) {

            case WAIT:
                byte[] waitFrame = { 1, 0 };
                byte[] waitSX1 = { 0, -2 };
                byte[] waitSX2 = { 0, -2 };
                short[] waitSY = { 3, 3 };
                this.frame = waitFrame[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + waitSX1[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + waitSX2[this.step]));
                }
                this.drawY = ((short) (this.posY + waitSY[this.step]));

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
                byte[] moveFrame = { 2, 3, 4, 5 };
                byte[] moveSX1 = { 0, -1, 0, -1 };
                byte[] moveSX2 = { 0, -1, 0, -1 };
                short[] moveSY = { 4, 4, 4, 4 };
                move(this.targetX, this.targetY);
                this.frame = moveFrame[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + moveSX1[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + moveSX2[this.step]));
                }
                this.drawY = ((short) (this.posY + moveSY[this.step]));
                this.step += 1;
                this.step = ((short) (this.step % 4));
                int idx;
                for (idx = 0; idx < 5; idx++) {
                    this.hitFlags[idx] = 1;
                }
            return;

            case ATTACK_A1:

                byte[] a1Frame = { 6, 7, 8 };
                byte[] a1SX1 = { -1, 5, 5 };
                short[] a1SX2 = { 1, -24, -9 };
                short[] a1SY = { 3, 3, 3 };
                this.frame = a1Frame[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + a1SX1[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + a1SX2[this.step]));
                }
                this.drawY = ((short) (this.posY + a1SY[this.step]));
                if (this.step == 1) {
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
                short[] a2SX = { -30, -60, -70, -60, -20, 3, -10, 3, 1, 3 };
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
                    this.drawY = ((short) (this.posY + a2SX[this.step]));
                } else {
                    this.drawY = ((short) (this.posY + a2SX[9]));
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

                byte[] a3Frame = { 1, -1, 1, -1 };
                this.frame = 13;
                if (this.facing == 0) {
                    if (this.step == 0) {
                        move(-1, 0);
                    }
                    this.drawX = ((short) (this.posX - 10 - a3Frame[this.step]));
                } else {
                    if (this.step == 0) {
                        move(1, 0);
                    }
                    this.drawX = ((short) (this.posX + 11 + a3Frame[this.step]));
                }
                this.drawY = ((short) (this.posY + 4));
                if (this.step <= 2) {
                    byte[] a3r = { 28, 30, 27 };
                    byte[] a3l = { -6, -10, 1 };
                    short[] a3h = { -57, -58, -47 };
                    this.game.arena.addHit((byte) this.step, (short) (
                        this.drawX + (
                        this.facing > 0 ? a3l[this.step] : a3r[this.step])),
                        (short) (this.drawY +
                        a3h[this.step]), (byte) this.facing,
                        (short) (this.posY + 1));
                }
                this.step += 1;
                if (this.step == 4) {
                    setState(WAIT);
                }
            return;


            case ATTACK_M1:
                byte[] m1Frame = { 9, 10, 11, 12 };
                short[] m1SK1 = { -40, -73, -86, -92 };
                short[] m1SK2 = { 19, 48, 61, 66 };
                short[] m1SY = { 3, 3, 3, 1 };
                byte st = this.step < 4 ? (byte) this.step : 3;
                this.frame = m1Frame[st];
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-15, 0);
                    }
                    this.drawX = ((short) (this.posX + m1SK1[st] +
                        (short) (15 * (st + 1))));
                } else {
                    if (this.step < 4) {
                        move(15, 0);
                    }
                    this.drawX = ((short) (this.posX + m1SK2[st] -
                        (short) (15 * (st + 1))));
                }
                this.drawY = ((short) (this.posY + m1SY[st]));
                this.step += 1;
                if (this.step > 7) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState(WAIT);
                }
            return;

            case ATTACK_M2:
                byte[] m2Frame = { 9, 10, 11, 12 };
                short[] m2SK1 = { -40, -73, -86, -92 };
                short[] m2SK2 = { 19, 48, 61, 66 };
                short[] m2SY = { 3, 3, 3, 1 };
                byte stt = this.step < 4 ? (byte) this.step : 3;
                this.frame = m2Frame[stt];
                if (this.step == 5 || this.step == 7) {
                    this.frame = -1;
                }
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2SK1[stt] +
                        (stt + 1) * 15));
                } else {
                    if (this.step < 4) {
                        move(15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2SK2[stt] -
                        (stt + 1) * 15));
                }
                this.drawY = ((short) (this.posY + m2SY[stt]));
                if (this.frame >= 0 && this.step < 9) {
                    byte[] m2l = { 31, 4, 6, -6, 21 };
                    byte[] m2r = { 6, 30, 39, 36, 9 };
                    short[] m2h = { -67, -48, -20, 0, -1 };
                    if (stt <= 2) {
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[stt] : m2l[stt])),
                            (short) (this.drawY + m2h[stt]),
                            (byte) this.facing,
                            (short) (this.posY + 1));
                    } else if (stt == 3) {
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[stt] : m2l[stt])),
                            (short) (this.drawY + m2h[stt]),
                            (byte) this.facing,
                            (short) (this.posY - 1));
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[
                            (stt + 1)] : m2l[
                            (stt + 1)])), (short) (this.drawY +
                            m2h[
                            (stt + 1)]), (byte) this.facing,
                            (short) (this.posY - 1));
                    }
                }
                this.step += 1;
                if (this.step >= 10) {
                    setState((byte) 0);
                }
             return;

            case CALL:

                short[] r = { -150, 3, 3, 3, 3 };
                byte i;
                if ((i = (byte) (this.step - 5)) < 0) {
                    BattleScene.drawIcon(this.posX, this.posY -
                    6, this.posY);
                    this.frame = -1;
                } else {
                    this.frame = 0;
                    this.drawX = ((short) this.posX);
                    this.drawY = ((short) (this.posY + r[i]));
                }
                this.step += 1;
                if (i == 4) {
                    setState(WAIT);
                }
            return;
        }
    }

    private void updatePatternBeta() {
        switch (state) {
            case WAIT:
                byte[] waitFrame = { 14, 15 };
                byte[] waitSX1 = { 0, 2 };
                byte[] waitSX2 = { 0, -2 };
                short[] waitSY = { 3, 3 };
                this.frame = waitFrame[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + waitSX1[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + waitSX2[this.step]));
                }
                this.drawY = ((short) (this.posY + waitSY[this.step]));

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


                byte[] moveFrame = { 16, 17, 18, 19 };
                byte[] moveSX1 = { -2, -3, -2, -3 };
                byte[] moveSX2 = { -2, 0, -2, -4 };
                short[] moveSY = { 4, 4, 4, 4 };
                move(this.targetX, this.targetY);
                this.frame = moveFrame[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + moveSX1[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + moveSX2[this.step]));
                }
                this.drawY = ((short) (this.posY + moveSY[this.step]));
                this.step += 1;
                this.step = ((short) (this.step % 4));
                int idx;
                for (idx = 0; idx < 5; idx++) {
                    this.hitFlags[idx] = 1;
                }
            return;

            case ATTACK_A1:

                byte[] a1Frame = { 20, 21, 22, 23 };
                byte[] a1SX1 = { -3, 2, 3, 7 };
                short[] a1SX2 = { 12, -41, -41, -36 };
                short[] a1SY = { 3, 3, 3, 3 };
                this.frame = a1Frame[this.step];
                if (this.facing == 0) {
                    this.drawX = ((short) (this.posX + a1SX1[this.step]));
                } else {
                    this.drawX = ((short) (this.posX + a1SX2[this.step]));
                }
                this.drawY = ((short) (this.posY + a1SY[this.step]));
                this.step += 1;
                if (this.step >= 4) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState((byte) 1);
                }
                switch (this.step) {
                    case 2:
                        this.coords[2] = 45;
                        this.coords[3] = 56;
                        this.coords[0] = ((short) (this.drawX +
                            (this.facing > 0 ? -4 : 28)));
                        this.coords[1] = ((short) (this.drawY -
                            this.coords[3]));
                        this.coords[4] = (this.facing > 0 ? (short) 0 : (short) 1);
                        this.coords[5] = 1;
                        this.phaseA = 0;
                        this.phaseB = 0;
                }
            return;

            case ATTACK_A2:
                short[] a2SX = { -30, -60, -70, -60, -20, 3, -10, 3, 1, 3 };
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
                    this.drawY = ((short) (this.posY + a2SX[this.step]));
                } else {
                    this.drawY = ((short) (this.posY + a2SX[9]));
                }
                if (this.step > 9) {
                    this.hitFlags[0] = 0;
                }
                this.step += 1;
                if (this.step >= 16) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState((byte) 1);
                }
            return;

            case ATTACK_A3:
                byte[] a3Frame = { 1, -1, 1, -1 };
                this.frame = 24;
                if (this.facing == 0) {
                    if (this.step == 0) {
                        move(-1, 0);
                    }
                    this.drawX = ((short) (this.posX - 15 - a3Frame[this.step]));
                } else {
                    if (this.step == 0) {
                        move(1, 0);
                    }
                    this.drawX = ((short) (this.posX + 11 + a3Frame[this.step]));
                }
                this.drawY = ((short) (this.posY + 4));
                if (this.step < 3) {
                    byte[] a3r = { 28, 29, 27 };
                    byte[] a3l = { 6, 2, 13 };
                    short[] a3h = { -56, -56, -46 };
                    game.arena.addHit((byte) this.step, (short) (
                        this.drawX + (
                        this.facing > 0 ? a3l[this.step] : a3r[this.step])),
                        (short) (this.drawY +
                        a3h[this.step]), (byte) this.facing,
                        (short) (this.posY - 1));
                }
                this.step += 1;
                if (this.step == 4) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState((byte) 1);
                }
            return;

            case ATTACK_M1:


                byte[] m1Frame = { 25, 26, 27, 28 };
                short[] m1SK1 = { -35, -68, -81, -86 };
                short[] m1SK2 = { 30, 61, 75, 80 };
                short[] m1SY = { 3, 3, 3, 3 };
                byte st = this.step < 4 ? (byte) this.step : 3;
                this.frame = m1Frame[st];
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-8, 0);
                    }
                    this.drawX = ((short) (this.posX + m1SK1[st] + (st +
                        1) * 15));
                } else {
                    if (this.step < 4) {
                        move(8, 0);
                    }
                    this.drawX = ((short) (this.posX + m1SK2[st] - (st +
                        1) * 15));
                }
                this.drawY = ((short) (this.posY + m1SY[st]));
                this.step += 1;
                if (this.step > 7) {
                    for (idx = 0; idx < 5; idx++) {
                        this.hitFlags[idx] = 1;
                    }
                    setState((byte) 1);
                }
            return;

            case ATTACK_M2:


                byte[] m2Frame = { 25, 26, 27, 28 };
                short[] m2SK1 = { -35, -68, -81, -86 };
                short[] m2SK2 = { 30, 61, 75, 80 };
                short[] m2SY = { 3, 3, 3, 3 };
                byte stt = this.step < 4 ? (byte) this.step : 3;
                this.frame = m2Frame[stt];
                if (this.step == 6 || this.step == 8) {
                    this.frame = -1;
                }
                if (this.facing == 0) {
                    if (this.step < 4) {
                        move(-15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2SK1[stt] + (stt +
                        1) * 15));
                } else {
                    if (this.step < 4) {
                        move(15, 0);
                    }
                    this.drawX = ((short) (this.posX + m2SK2[stt] - (stt +
                        1) * 15));
                }
                this.drawY = ((short) (this.posY + m2SY[stt]));
                if (this.frame >= 0 && this.step <= 9) {
                    byte[] m2l = { 31, 4, 6, -6, 36, 21 };
                    byte[] m2r = { 9, 30, 39, 37, -5, 8 };
                    short[] m2h = { -67, -48, -20, 3, -9, 0 };
                    if (stt < 3) {
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[stt] : m2l[stt])),
                            (short) (this.drawY + m2h[stt]),
                            (byte) this.facing,
                            (short) (this.posY + 1));
                    } else if (stt == 3) {
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[stt] : m2l[stt])),
                            (short) (this.drawY + m2h[stt]),
                            (byte) this.facing,
                            (short) (this.posY - 1));
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[
                            (stt + 1)] : m2l[
                            (stt + 1)])), (short) (this.drawY +
                            m2h[
                            (stt + 1)]), (byte) (this.facing == 0 ? 1 : 0),
                            (short) (this.posY - 1));
                        this.game.arena.addHit(stt, (short) (this.drawX +
                            (this.facing > 0 ? m2r[
                            (stt + 2)] : m2l[
                            (stt + 2)])), (short) (this.drawY +
                            m2h[
                            (stt + 2)]), (byte) (this.facing == 0 ? 1 : 0),
                            (short) (this.posY - 1));
                    }
                }
                this.step += 1;
                if (this.step > 10) {
                    setState((byte) 0);
                }
            return;

            case CALL:
                short[] r = { -150, 3, 3, 3, 3 };
                byte i;
                if ((i = (byte) (this.step - 5)) < 0) {
                    BattleScene.drawIcon(this.posX, this.posY -
                    6, this.posY);
                    this.frame = -1;
                } else {
                    this.frame = 0;
                    this.drawX = ((short) this.posX);
                    this.drawY = ((short) (this.posY + r[i]));
                }
                this.step += 1;
                if (i == 4) {
                    setState((byte) 1);
                }

            return;
        }
    }

}
