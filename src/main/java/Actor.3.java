import javax.microedition.lcdui.Graphics;

public final class Actor {

	short kind2;
	boolean active;
	private GameCanvas game;
	private byte[][][] dfqCoords = new byte[4][][];
	private byte[][][] backSheets = new byte[4][][];

	private void drawParts(Graphics grDrawParts, short drawX, short drawY, int sprite, int direction, short layer) {
		final int PART_COUNT = 4;
		// Each part: frame index (negative means not drawn), x offset, y offset, transform flag
		byte[][] parts = {
				{ -1, (byte) 0, (byte) 0, (byte) 0 },
				{ -1, (byte) 0, (byte) 0, (byte) 0 },
				{ -1, (byte) 0, (byte) 0, (byte) 0 },
				{ -1, (byte) 0, (byte) 0, (byte) 0 }
		};
		switch (sprite) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
					parts[0][1] = 46;
					parts[0][3] = 1;
					parts[1][1] = -13;
					parts[1][3] = 1;
					parts[2][1] = -4;
					parts[2][3] = 1;
					parts[3][1] = -35;
					parts[3][3] = 1;
				}
				if (game.state.scene.step == 4) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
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
				if (direction == 1) {
					parts[0][1] = 43;
					parts[0][3] = 1;
					parts[1][1] = -43;
					parts[1][3] = 1;
				}
				break;

		}
		for (int i = 0; i < PART_COUNT; i++) {
			if (parts[i][0] >= 0) {
				short partLayer = (short) (sprite == 13
						|| sprite == 21
						|| sprite == 24
						|| sprite == 25 ? layer : ((i < 2) ? layer - 1 : layer + 1));
				Collision.drawSprite((short) 66, backSheets[1], dfqCoords[1], drawX + parts[i][1], drawY + parts[i][2], parts[i][0], parts[i][3], partLayer);
			}
		}
	}

}
