import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MapView {

	private static int[] mapSize;

	private short tileSet;

	public short[] startPos;

	public short[] exitZone;

	public short[] bounds;

	private int offsetX;

	private int offsetY;

	static MapView instance;

	private static BattleScene battle;

	private static GameCanvas canvas;

	int mapWidth;

	int tileCount;

	static {
		mapSize = new int[2];
	}

	public MapView() {
		startPos = new short[2];
		exitZone = new short[5];
		bounds = new short[4];
		instance = this;
		canvas = GameCanvas.instance;
		battle = BattleScene.instance;
	}

	/**
	 * Both arguments are ignored, so the camera always goes back to the origin.
	 */
	public static void resetCamera(int x, int y) {
		Collision.cameraX = 0;
		Collision.cameraY = 0;
	}

	public final short[][] loadMapData(String fileName) {
		InputStream stream;
		// Returns null when the file is absent. A read error returns the rows filled so far, with
		// later rows left null.
		if ((stream = this.getClass().getResourceAsStream("/data/mapenemy/" + fileName)) == null) {
			return null;
		}
		DataInputStream dataStream = new DataInputStream(stream);
		short[][] data = null;
		try {
			int rows;
			data = new short[rows = dataStream.readShort()][];

			for (int i = 0; i < rows; ++i) {
				// readByte is signed, so row lengths must stay within 0..127. A larger value reads
				// as negative, and the array allocation throws, which cuts the load short.
				int length = dataStream.readByte();
				data[i] = new short[length];

				for (int j = 0; j < length; ++j) {
					data[i][j] = dataStream.readShort();
				}
			}

			stream.close();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return data;
	}

	public final void loadMap(short rank) {
		// tile set, width and height of each map
		short[][] mapTable = new short[][] { { 0, 720, 320 }, { 1, 720, 320 },
				{ 1, 720, 320 }, { 1, 960, 320 }, { 1, 480, 320 },
				{ 1, 480, 320 }, { 0, 720, 320 }, { 0, 960, 320 },
				{ 0, 720, 320 }, { 0, 480, 320 }, { 0, 720, 320 },
				{ 2, 720, 320 }, { 2, 960, 320 }, { 2, 720, 320 },
				{ 2, 960, 320 }, { 2, 480, 320 }, { 2, 480, 320 },
				{ 0, 960, 320 }, { 1, 960, 320 }, { 2, 960, 320 },
				{ 2, 960, 320 }, { 2, 480, 320 } };
		// map used by each rank
		byte[] rankMaps = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 6, 7, 9, 10, 11, 12, 13, 14,
				13, 12, 14, 15, 16, 7, 17, 7, 17, 8, 7, 17, 8, 7, 9, 8, 1, 4, 3,
				18, 2, 3, 1, 2, 5, 1, 18, 4, 5, 11, 15, 13, 16, 15, 16, 11, 13,
				11,
				15, 13, 19, 20, 15, 21 };

		// Ranks above 100 wrap every 60 and skip entry 0. Rank 101 uses entry 1, rank 160 uses
		// entry 60, and rank 161 uses entry 1 again.
		if (battle.stageId > 100) {
			String fileName = "rank" + rankMaps[(rank - 101) % 60 + 1] + ".dat";

			tileSet = mapTable[rankMaps[(rank - 101) % 60 + 1]][0];
			mapSize[0] = mapTable[rankMaps[(rank - 101) % 60 + 1]][1];
			mapSize[1] = mapTable[rankMaps[(rank - 101) % 60 + 1]][2];
		} else {
			// Here rank indexes rankMaps directly, so it must be 0..60.
			String fileName = "rank" + rankMaps[rank] + ".dat";

			tileSet = mapTable[rankMaps[rank]][0];
			mapSize[0] = mapTable[rankMaps[rank]][1];
			mapSize[1] = mapTable[rankMaps[rank]][2];
		}

		tileCount = 0;
		mapWidth = mapSize[0];

		switch (tileSet) {
		case 0:
			startPos[0] = 1;
			startPos[1] = 230;

			// The exit zone is the last 16 pixels of the map width. A width of 720 puts it at x
			// 704.
			exitZone[0] = (short) (mapSize[0] - 16);
			exitZone[1] = 180;
			exitZone[2] = 16;
			exitZone[3] = 100;
			exitZone[4] = 0;

			bounds[0] = 0;
			bounds[1] = (short) mapSize[0];
			bounds[2] = 180;
			bounds[3] = 280;
			return;
		case 1:
			startPos[0] = 1;
			startPos[1] = 208;

			exitZone[0] = (short) (mapSize[0] - 16);
			exitZone[1] = 152;
			exitZone[2] = 16;
			exitZone[3] = 104;
			exitZone[4] = 0;

			bounds[0] = 0;
			bounds[1] = (short) mapSize[0];
			bounds[2] = 162;
			bounds[3] = 256;
			return;
		case 2:
			startPos[0] = 1;
			startPos[1] = 220;

			exitZone[0] = (short) (mapSize[0] - 16);
			exitZone[1] = 150;
			exitZone[2] = 16;
			exitZone[3] = 130;
			exitZone[4] = 0;

			bounds[0] = 0;
			bounds[1] = (short) mapSize[0];
			bounds[2] = 160;
			bounds[3] = 280;
			return;
		}
	}

	// moves the camera towards the target by up to 10 pixels; true once it has caught up horizontally
	public final boolean followCamera(int targetX, int targetY, Actor actor) {
		int done = 0;

		// The target sits this far from the left edge of the screen. On the bike it is 155 or 0,
		// and on foot it is 115 or 90, depending on facing.
		offsetX = (canvas.state.onBike ? actor.facing == 1 ? 155 : 0 : 120
				+ (actor.facing == 1 ? -5 : -30));
		offsetY = 288;
		// The camera moves 10 pixels per call. Once it is within 10 pixels it snaps to the exact
		// spot.
		if (Math.abs(targetX - Collision.cameraX - offsetX) > 10) {
			if (targetX - Collision.cameraX - offsetX >= 10) {
				Collision.cameraX += 10;
			} else {
				Collision.cameraX -= 10;
			}
		} else {
			done = 1;
			Collision.cameraX = (short) (targetX - offsetX);
		}

		Collision.cameraX = (short) Math.max(Collision.cameraX, 0);
		// The camera is clamped to the 240-pixel screen width. A 720-wide map allows cameraX
		// 0..480. An edge also counts as caught up, because the camera can go no further.
		Collision.cameraX = (short) Math.min(Collision.cameraX, mapWidth - 240);
		if (Collision.cameraX == 0 || Collision.cameraX == mapSize[0] - 240) {
			done = 1;
		}

		if (Math.abs(targetY - Collision.cameraY - offsetY) > 10) {
			if (targetY - Collision.cameraY - offsetY >= 10) {
				Collision.cameraY += 10;
			} else {
				Collision.cameraY -= 10;
			}
		} else {
			Collision.cameraY = (short) (targetY - offsetY);
		}

		// Min comes before max, so 0 wins when a map is no taller than 320. Every listed map is
		// exactly 320 high, which keeps cameraY at 0.
		Collision.cameraY = (short) Math.min(Collision.cameraY, mapSize[1] - 320);
		Collision.cameraY = (short) Math.max(Collision.cameraY, 0);
		if (done == 1) {
			return true;
		}

		return false;
	}

	public static void spawnParticles(int x, int y, int width, int height,
			int layer, Vector particles) {
		// Lays a grid of 20-pixel cells over the area with one spare cell in each direction. A
		// width of 45 gives 3 columns, and startX becomes x-7 to center the grid.
		byte columns = (byte) (width / 20 + 1);
		int cellCount = (width / 20 + 1) * (height / 20 + 1);
		int startX = x - (20 - width % 20) / 2;
		// x is reused to hold the base Y. Rows stack upward from it.
		x = y + (20 - height % 20) / 2;

		for (y = 0; y < cellCount; ++y) {
			width = 3 - Collision.randomInt(5);
			if (width < 2) {
				// Each element is {x, y, stage, layer}. Only stages below 2 are added, and each
				// position is jittered by up to 3 pixels.
				particles.addElement(new int[] { startX + y % columns * 20 + 8 + (3 - Collision.randomInt(7)), x - y / columns * 20 - 8 + (3 - Collision.randomInt(7)), width, layer });
			}
		}
	}

	public static void updateParticles(Vector particles) {
		if (particles.size() <= 0) {
			return;
		}
		// Walks backwards so that removing an element does not skip the next one.
		for (int i = particles.size() - 1; i >= 0; i--) {
			int[] particle = (int[]) particles.elementAt(i);
			switch (particle[2]) {
			case 0:
			case 2:
				Collision.drawEffect(110, particle[0], particle[1], 3, (byte) 0,
						particle[3] + 5);
				break;
			case 1:
				Collision.drawEffect(109, particle[0], particle[1], 3, (byte) 0,
						particle[3] + 5);
				break;
			}

			particle[2]++;
			// A particle that starts at stage 0 is drawn on three calls: effect 110, then 109,
			// then 110.
			if (particle[2] >= 3) {
				particles.removeElementAt(i);
			}
		}
	}

	public final void drawMap(Graphics g) {
		int shakeOffset = 0;

		// shake: the camera alternates up and down while the counter runs
		if (canvas.effects.shakeFrames > 0) {
			// This changes cameraY itself, alternating with tick parity while shakeFrames counts
			// down to 0.
			Collision.cameraY = (short) ((GameCanvas.tick % 2 == 1 ? Collision.cameraY + canvas.effects.shakeAmount
					: Collision.cameraY - canvas.effects.shakeAmount));
			shakeOffset = GameCanvas.tick % 2 == 1 ? canvas.effects.shakeAmount
					: -canvas.effects.shakeAmount;
			--canvas.effects.shakeFrames;
		}

		// The background repeats every 72 pixels. With cameraX 100 the offset is -28, and five
		// tiles still cover the screen.
		int tileOffset = (Collision.cameraX / 72) * 72 - Collision.cameraX;

		switch (tileSet) {
		case 0:
			Collision.drawBox((byte) 1, -50 + Collision.cameraX, 51 + Collision.cameraY,
					340, 30, true, 20, 22707, 100);
			for (int i = 0; i < 5; ++i) {
				Collision.drawSprite(g, 13, i * 72 + tileOffset, shakeOffset + 51 + 27, 0, 0,
						72, 210, 20, 0);
			}
			break;
		case 1:
			for (int i = 0; i < 5; ++i) {
				Collision.drawSprite(g, 15, i * 72 + tileOffset, shakeOffset + 51, 0, 0, 72,
						237, 20, 0);
			}
			break;
		case 2:
			for (int i = 0; i < 5; ++i) {
				Collision.drawSprite(g, 16, i * 72 + tileOffset, shakeOffset + 51, 0, 0, 72,
						237, 20, 0);
			}
			break;
		}

		// The top and bottom bars are drawn last so they sit over the scene.
		Collision.drawBox((byte) 1, Collision.cameraX - 20, Collision.cameraY, 240 + 40, 52, true,
				20, 0, 500);
		Collision.drawBox((byte) 1, Collision.cameraX - 20, Collision.cameraY + 320, 240 + 40, 32,
				true, 36, 0, 500);
	}
}
