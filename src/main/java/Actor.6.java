import javax.microedition.lcdui.Graphics;

public final class Actor {

	short type;
	int posX, posY;
	byte width;
	short drawX, drawY;
	int facing;

	boolean active;
	short targetX, targetY;
	short state;
	byte frame;

	short step;
	private short[] coords = new short[6];
	private byte phaseA, phaseB;
	private byte[] hitFlags = new byte[5];
	private GameCanvas game;

	private void setParams(short x, short y, short w, short h, byte c0, byte c1) {
		coords[2] = w; coords[3] = h;
		coords[0] = x; coords[1] = y;
		coords[4] = (short) c0;
		coords[5] = 5;
	}

	public static short squarePlusSelf(short s) {
		return (short) ((s * s) + s);
	}

	// Advances the animation of the current state and spawns its effects.
	private void paintState(Graphics graphics) {
		switch (state) {
		case 1:
			byte[] ar1 = { 0, 1 };
			byte[] ar2 = { 0, 2 };
			byte[] ar3 = { 0, 1 };
			byte[] ar4 = { 3, 3 };
			frame = ar1[step];
			if (facing == 0) {
				drawX = (short) (posX + ar2[step]);
			} else {
				drawX = (short) (posX + ar3[step]);
			}
			drawY = (short) (posY + ar4[step]);
			if (GameCanvas.tick % 2 == 0) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				step++;
				step %= 2;
			}
			return;
		case 2:
			byte[] ar1_1 = { 2, 3, 4, 5 };
			byte[] ar2_1 = { 0, 4, 1, 3 };
			byte[] ar3_1 = { 0, 0, 0, 0 };
			byte[] ar4_1 = { 3, 3, 3, 3 };
			move(targetX, targetY);
			frame = ar1_1[step];
			if (facing == 0) {
				drawX = (short) (posX + ar2_1[step]);
			} else {
				drawX = (short) (posX + ar3_1[step]);
			}
			drawY = (short) (posY + ar4_1[step]);
			step++;
			step %= 4;
			for (int k = 0; k < 5; k++) {
				hitFlags[k] = 1;
			}
			return;
		case 3:
			byte[] ar1_2 = { 10, 11 };
			byte[] ar2_2 = { -4, 8 };
			byte[] ar3_2 = { 2, -25 };
			byte[] ar4_2 = { 3, 3 };
			byte idx0;
			if (step < 2) {
				idx0 = (byte) step;
			} else {
				idx0 = 1;
			}
			frame = ar1_2[idx0];
			if (facing == 0) {
				drawX = (short) (posX + ar2_2[idx0]);
			} else {
				drawX = (short) (posX + ar3_2[idx0]);
			}
			drawY = (short) (posY + ar4_2[idx0]);
			if (step >= 1 && step <= 2) {
				byte[] tempData1 = { 29, 30 };
				byte[] tempBytes2 = { -14, -14 };
				byte[] tempBytes3 = { -21, -27 };
				byte tempByte = (byte) (step - 1);
				game.arena.addAttackEffect(tempByte, (short) (drawX + (facing > 0 ? tempBytes2[tempByte] : tempData1[tempByte])),
						(short) (drawY + tempBytes3[tempByte]), (byte) facing, (short) (posY + 1));
			}
			step++;
			if (step == 4) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 1);
			}
			switch (step) {
			case 1:
				coords[2] = 40;
				coords[3] = 20;
				coords[0] = (short) (drawX + (facing > 0 ? -25 : 16));
				coords[1] = (short) (drawY - coords[3]);
				coords[4] = (short) (facing > 0 ? 0 : 1);
				coords[5] = 1;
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
			if (Math.abs(game.state.hero.posY - posY) < 20 && Collision.overlaps(game.state.hero.posX, game.state.hero.posY,
					game.state.hero.width, game.state.hero.height, posX - 35, posY + 15, 120, 40)) {
				if (step == 0) {
					game.state.hero.posX += facing == 1 ? -10 : 10;
				}
				if (game.state.hero.state != 9) {
					game.state.hero.setState((byte) 9);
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
			byte[] ar1_3 = { 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 11, 11, 11, 11, 11, 11, 11, 11 };
			byte[] ar2_3 = { 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 8, 8, 8, 8, 8, 8, 8, 8 };
			byte[] ar3_3 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -25, -25, -25, -25, -25, -25, -25, -25 };
			frame = ar1_3[step];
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
				drawX = (short) (posX + ar2_3[step]);
			} else {
				drawX = (short) (posX + ar3_3[step]);
			}
			drawY = (short) (posY + 3);
			if (frame == 11 && game.state.hero.state != 7 && game.state.hero.state != 9 && game.state.hero.state != 8
					&& game.state.hero.state != 11 && Math.abs(posY - game.state.hero.posY) < 20
					&& Collision.overlaps(game.state.hero.posX, game.state.hero.posY, game.state.hero.width, game.state.hero.height,
							drawX + (facing > 0 ? -55 : 16), drawY - 2, 70, 40)) {
				game.arena.addAttackEffect((byte) 0, (short) (drawX + (facing > 0 ? -14 : 30)), (short) (drawY - 27), (byte) facing,
						(short) (posY + 1));
				game.state.hero.setState((byte) 11);
			}
			if (++step >= 18) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 1);
			}
			return;
		case 8:
			byte[] ar1_4 = { -30, -60, -70, -60, -20, 7, -13, 7, 5, 7 };
			if (step != 6) {
				short current = step;
			}
			frame = 8;
			if (step == 5) {
				game.arena.addEffectAt((short) (posX + (facing > 0 ? 35 : 16)), (short) (posY + 7), (byte) 0,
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
				drawY = (short) (posY + ar1_4[step]);
			} else {
				drawY = (short) (posY + ar1_4[9]);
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
			byte[] ar1_5 = { 1, -1, 1, -1 };
			byte[] ar2_5 = { 1, -1, 1, -1 };
			frame = 9;
			if (facing == 0) {
				if (step == 0) {
					move(-1, 0);
				}
				drawX = (short) (posX + ar1_5[step]);
			} else {
				if (step == 0) {
					move(1, 0);
				}
				drawX = (short) (posX + ar2_5[step]);
			}
			drawY = (short) (posY + 4);
			if (step < 3) {
				byte[] tempData1 = { 31, 34, 36 };
				byte[] tempBytes2 = { -6, -9, -2 };
				byte[] tempBytes3 = { -48, -47, -38 };
				game.arena.addEffect((byte) step, (short) (drawX + (facing > 0 ? tempBytes2[step] : tempData1[step])),
						(short) (drawY + tempBytes3[step]), (byte) facing, (short) (posY + 1));
			}
			step++;
			if (step == 4) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 1);
			}
			return;
		case 11:
			byte[] ar1_6 = { 6, 7, 8, 8 };
			byte[] ar2_6 = { 0, 0, 0, 0 };
			byte[] ar3_6 = { 0, 0, 0, 0 };
			byte[] ar4_6 = { 3, 3, 3, 10 };
			byte idx1;
			if (step < 4) {
				idx1 = (byte) step;
			} else {
				idx1 = 3;
			}
			frame = ar1_6[idx1];
			if (facing == 0) {
				if (step < 4) {
					move(-10, 0);
				}
				drawX = (short) (posX + ar2_6[idx1]);
			} else {
				if (step < 4) {
					move(10, 0);
				}
				drawX = (short) (posX + ar3_6[idx1]);
			}
			drawY = (short) (posY + ar4_6[idx1]);
			if (++step > 6) {
				for (int k = 0; k < 5; k++) {
					hitFlags[k] = 1;
				}
				setState((byte) 5);
			}
			return;
		case 13:
			byte[] ar1_7 = { 6, 7, 8, 8 };
			byte[] ar2_7 = { -36, -53, -66, -68 };
			byte[] ar3_7 = { 25, 41, 54, 57 };
			byte[] ar4_7 = { 3, 3, 3, 10 };
			byte idx2;
			if (step < 4) {
				idx2 = (byte) step;
			} else {
				idx2 = 3;
			}
			frame = ar1_7[idx2];
			if (facing == 0) {
				if (step < 4) {
					move(-13, 0);
				}
				drawX = (short) (posX + ar2_7[idx2] + (idx2 + 1) * 13);
			} else {
				if (step < 4) {
					move(13, 0);
				}
				drawX = (short) (posX + ar3_7[idx2] - (idx2 + 1) * 13);
			}
			drawY = (short) (posY + ar4_7[idx2]);
			if (step == 6 || step == 8) {
				frame = (byte) -1;
			}
			if (++step > 10) {
				setState((byte) 0);
			}
			if (frame != -1 && state != 0) {
				byte[] tempData2 = { 12, 12, 13, -4, 20 };
				byte[] tempBytes4 = { 19, 18, 28, 28, 4 };
				byte[] tempBytes5 = { -54, -33, -16, -1, -2 };
				byte tempByte;
				if (step - 1 < 3) {
					tempByte = (byte) (step - 1);
				} else {
					tempByte = 3;
				}
				if (tempByte < 3) {
					game.arena.addEffect(tempByte, (short) (drawX + (facing > 0 ? tempBytes4[tempByte] : tempData2[tempByte])),
							(short) (drawY + tempBytes5[tempByte]), (byte) facing, (short) (posY + 1));
				} else {
					game.arena.addEffect(tempByte, (short) (drawX + (facing > 0 ? tempBytes4[tempByte] : tempData2[tempByte])),
							(short) (drawY + tempBytes5[tempByte]), (byte) facing, (short) (posY - 1));
					game.arena.addEffect(tempByte, (short) (drawX + (facing > 0 ? tempBytes4[tempByte + 1] : tempData2[tempByte + 1])),
							(short) (drawY + tempBytes5[tempByte + 1]), (byte) facing, (short) (posY - 1));
				}
			}
			return;
		}
	}
}
