import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The game's graphics and utility class: camera, image cache, a draw queue painted by layer,
// text, numbers, frames built from parts, random numbers and rectangle tests.
public final class Collision {

	static int cameraX;

	static int cameraY;

	/**
	 * Ids index this array, so getImage accepts only ids 0..255.
	 */
	private static Image[] images = new Image[256];

	private static Vector queue = new Vector();

	private static Vector texts = new Vector();

	private static Random rnd = new Random();

	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// transform flag: bit 0 mirror, bit 1 vertical flip
	private static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180 };

	private static final int IMAGE = 0;

	private static final int RECT = 1;

	private static final int LINE = 2;

	private static final int TEXT = 3;

	// Images: "/img/" + name + ".png"; null when missing.
	static Image loadImage(String name) {
		try {
			return Image.createImage("/img/" + name + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	// Numbered images: "/img/" + id + ".png", loaded on first use and kept.
	static Image getImage(int id) {
		// A missing file leaves the slot null, so the file is looked up again on every later call.
		if (images[id] == null) {
			images[id] = loadImage(String.valueOf(id));
		}
		return images[id];
	}

	static void preloadImage(int id) {
		getImage(id);
	}

	static void freeImage(int id) {
		images[id] = null;
	}

	static void clearCache() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
	}

	// [0, n)
	static int random(int n) {
		return rnd.nextInt(n);
	}

	static int randomInt(int n) {
		return random(n);
	}

	// Rectangles (x, y, w, h) with y the bottom edge: [x, x + w] x [y - h, y].
	static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so rectangles that only share an edge do not intersect.
		// Example: (0, 10, 10, 10) and (10, 10, 10, 10) give 10 < 10, which is false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
	}

	static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return intersects(x1, y1, w1, h1, x2, y2, w2, h2);
	}

	static boolean touches(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return intersects(x1, y1, w1, h1, x2, y2, w2, h2);
	}

	// Whether the anchored rectangle meets the 240x320 view.
	static boolean isVisible(int x, int y, int w, int h, int anchor) {
		x = anchorX(x, w, anchor);
		y = anchorY(y, h, anchor);
		// The view is fixed at 240x320 here, whatever Graphics is later passed to flushLayers.
		return x < cameraX + 240 && cameraX < x + w && y < cameraY + 320 && cameraY < y + h;
	}

	private static int anchorX(int x, int w, int anchor) {
		// HCENTER wins when both it and RIGHT are set. w / 2 rounds toward zero, so w = 41 centred
		// at 100 starts at 80.
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - w / 2;
		}
		return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - h / 2;
		}
		// Unlike in the rectangle tests, y here is the top edge unless BOTTOM or VCENTER is set.
		return (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
	}

	// Pieces of at most n characters, at least one.
	static String[] splitText(String s, int n) {
		// n must be at least 1, since 0 divides by zero. Example: 25 characters with n = 10 give
		// pieces of 10, 10 and 5; an empty string gives one empty piece.
		String[] lines = new String[Math.max(1, (s.length() + n - 1) / n)];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = s.substring(i * n, Math.min(s.length(), (i + 1) * n));
		}
		return lines;
	}

	// Queues an entry in world coordinates after every entry of a lower or equal layer.
	private static int[] enqueue(int layer, int kind, int x, int y, int p0, int p1, int p2, int p3, int p4, int p5, int p6) {
		// Entry layout: [0] layer, [1] kind, [2..3] x and y, [4..10] the kind's parameters,
		// [11..14] a clip box in world coordinates. The clip box is used only when its width [13]
		// is above 0.
		int[] e = new int[] { layer, kind, x, y, p0, p1, p2, p3, p4, p5, p6, 0, 0, 0, 0 };
		int i = queue.size();
		// Stepping back only past higher layers keeps equal layers in call order. A later entry
		// with a lower layer moves ahead of earlier higher ones.
		while (i > 0 && ((int[]) queue.elementAt(i - 1))[0] > layer) {
			i--;
		}
		queue.insertElementAt(e, i);
		return e;
	}

	// Paints the queue by ascending layer at (x - cameraX, y - cameraY) and empties it.
	static void flushLayers(Graphics g) {
		// The caller's clip is saved once and restored after every entry, so one entry's clip
		// never carries over to the next.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int i = 0; i < queue.size(); i++) {
			int[] e = (int[]) queue.elementAt(i);
			int x = e[2] - cameraX;
			int y = e[3] - cameraY;
			if (e[13] > 0) {
				// clipRect intersects with the current clip, so an entry's box never widens what
				// the caller allowed.
				g.clipRect(e[11] - cameraX, e[12] - cameraY, e[13], e[14]);
			}
			switch (e[1]) {
				case IMAGE:
					drawImageRegion(g, e[4], x, y, e[5], e[6], e[7], e[8], e[9], e[10]);
					break;
				case RECT:
					g.setColor(e[7]);
					if (e[8] != 0) {
						g.fillRect(x, y, e[4], e[5]);
					} else {
						g.drawRect(x, y, e[4], e[5]);
					}
					break;
				case LINE:
					g.setColor(e[7]);
					// The end point is also in world coordinates and is shifted by the camera like
					// the start.
					g.drawLine(x, y, e[4] - cameraX, e[5] - cameraY);
					break;
				case TEXT:
					g.setColor(e[7]);
					g.setFont(font);
					// e[4] is an index into texts, so texts must only be emptied together with the
					// queue, as below.
					g.drawString((String) texts.elementAt(e[4]), x, y, Graphics.TOP | Graphics.LEFT);
					break;
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
		queue.removeAllElements();
		texts.removeAllElements();
	}

	// Paints a region at once, in screen coordinates (the anchor placed here as MIDP places it).
	static void drawImageRegion(Graphics g, int img, int x, int y, int sx, int sy, int w, int h, int anchor, int trans) {
		if (w > 0 && h > 0) {
			// The anchor uses the untransformed w and h. The four transforms in TRANSFORMS all
			// keep width and height, so placement does not change with them. trans & 3 keeps the
			// index in range; flag 3 (mirror plus vertical flip) is ROT180.
			g.drawRegion(getImage(img), sx, sy, w, h, TRANSFORMS[trans & 3], anchorX(x, w, anchor), anchorY(y, h, anchor), Graphics.TOP | Graphics.LEFT);
		}
	}

	static void drawSprite(Graphics g, int img, int x, int y, int sx, int sy, int w, int h, int anchor, int trans) {
		drawImageRegion(g, img, x, y, sx, sy, w, h, anchor, trans);
	}

	// Queued region of an image.
	static void drawRegion(int img, int x, int y, int sx, int sy, int w, int h, int anchor, int trans, int layer) {
		enqueue(layer, IMAGE, x, y, img, sx, sy, w, h, anchor, trans);
	}

	static void drawImage(int img, int x, int y, int sx, int sy, int w, int h, int anchor, int trans, int layer) {
		drawRegion(img, x, y, sx, sy, w, h, anchor, trans, layer);
	}

	static void drawTile(int img, int x, int y, int sx, int sy, int w, int h, int anchor, int trans, int layer) {
		drawRegion(img, x, y, sx, sy, w, h, anchor, trans, layer);
	}

	static void queueClip(int img, int x, int y, int sx, int sy, int w, int h, int anchor, int trans, int layer) {
		drawRegion(img, x, y, sx, sy, w, h, anchor, trans, layer);
	}

	// Queued whole image.
	static void drawSprite(int img, int x, int y, int anchor, int trans, int layer) {
		Image image = getImage(img);
		// The image must load, because a missing image has no width to read.
		drawRegion(img, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, trans, layer);
	}

	static void drawImage(int img, int x, int y, int anchor, int trans, int layer) {
		drawSprite(img, x, y, anchor, trans, layer);
	}

	static void drawIcon(int img, int x, int y, int anchor, int trans, int layer) {
		drawSprite(img, x, y, anchor, trans, layer);
	}

	static void drawEffect(int img, int x, int y, int anchor, int trans, int layer) {
		drawSprite(img, x, y, anchor, trans, layer);
	}

	static void drawFrame(int img, int x, int y, int anchor, int trans, int layer) {
		drawSprite(img, x, y, anchor, trans, layer);
	}

	static void queueImage(int img, int x, int y, int anchor, int trans, int layer) {
		drawSprite(img, x, y, anchor, trans, layer);
	}

	// Rectangles: the outline covers w + 1 by h + 1 pixels, as Graphics.drawRect.
	static void drawRect(int type, int x, int y, int w, int h, boolean fill, int anchor, int color, int layer) {
		// The anchor is resolved here, so queued rectangles hold their top-left corners.
		enqueue(layer, RECT, anchorX(x, w, anchor), anchorY(y, h, anchor), w, h, 0, color, fill ? 1 : 0, 0, 0);
	}

	static void drawBox(int type, int x, int y, int w, int h, boolean fill, int anchor, int color, int layer) {
		drawRect(type, x, y, w, h, fill, anchor, color, layer);
	}

	static void queueRect(int type, int x, int y, int w, int h, boolean fill, int anchor, int color, int layer) {
		drawRect(type, x, y, w, h, fill, anchor, color, layer);
	}

	static void fillRect(int type, int x, int y, int w, int h, int anchor, int color, int layer) {
		drawRect(type, x, y, w, h, true, anchor, color, layer);
	}

	static void drawLine(int type, int x1, int y1, int x2, int y2, int anchor, int color, int layer) {
		enqueue(layer, LINE, x1, y1, x2, y2, 0, color, 0, 0, 0);
	}

	// Text in the canvas's font.
	static void drawString(int type, String s, int x, int y, int anchor, int color, int layer) {
		texts.addElement(s);
		// The anchor uses the whole string's width and one font line height.
		enqueue(layer, TEXT, anchorX(x, font.stringWidth(s), anchor), anchorY(y, font.getHeight(), anchor), texts.size() - 1, 0, 0, color, 0, 0, 0);
	}

	static void drawText(int type, String s, int x, int y, int anchor, int color, int layer) {
		drawString(type, s, x, y, anchor, color, layer);
	}

	// Text wrapped to the box width (in characters of the canvas's charWidth), lines gap pixels apart,
	// scrolled up by step lines as far as the last line, clipped to the box; queued.
	static void drawScrollText(Graphics g, String s, int x, int y, int w, int h, int step, int gap, int color, int layer) {
		// The piece length is the box width divided by this one character's width. A box narrower
		// than that character gives 0, which splitText cannot take.
		String[] lines = splitText(s, w / font.charWidth('\u5b57'));
		int lineH = font.getHeight() + gap;
		int offset = Math.min(step * lineH, lines.length * lineH - gap - h);
		// Text shorter than the box gives a negative cap, so it stays unscrolled.
		if (offset < 0) {
			offset = 0;
		}
		for (int i = 0; i < lines.length; i++) {
			texts.addElement(lines[i]);
			int[] e = enqueue(layer, TEXT, x, y + i * lineH - offset, texts.size() - 1, 0, 0, color, 0, 0, 0);
			// Every line carries the box as its clip, so lines scrolled past the box's top or
			// bottom are cut off.
			e[11] = x;
			e[12] = y;
			e[13] = w;
			e[14] = h;
		}
	}

	// Digits from a strip, right to left: the ones at x with the anchor, each next digit a tile width
	// plus gap further left, while digits remain or fewer than minDigits are drawn.
	// Digit d's tile is tiles[4d .. 4d + 3] = {sx, sy, w, h}.
	static void drawNumber(int img, int value, int x, int y, int[] tiles, int gap, int minDigits, int anchor, int layer) {
		int count = 0;
		// The do-while draws at least one digit, so 0 shows as "0". value must not be negative,
		// because a negative digit indexes before the table.
		do {
			int d = value % 10 * 4;
			drawRegion(img, x, y, tiles[d], tiles[d + 1], tiles[d + 2], tiles[d + 3], anchor, 0, layer);
			// Each step moves by the width of the digit just drawn, so digits of unequal width
			// pack tightly. Example: 205 with minDigits 4 draws 5, 0, 2, then a leading 0.
			x -= tiles[d + 2] + gap;
			value /= 10;
			count++;
		} while (value > 0 || count < minDigits);
	}

	static void queueNumber(int img, int value, int x, int y, int[] tiles, int gap, int minDigits, int anchor, int layer) {
		drawNumber(img, value, x, y, tiles, gap, minDigits, anchor, layer);
	}

	// One part of a frame: clip (sx, sy, w, h) at (x + dx, y + dy), TOP|LEFT, transform trans;
	// flipped at (x + mirrorDx, y + dy) with the mirror bit toggled.
	private static void drawPart(int img, int x, int y, int sx, int sy, int w, int h, int dx, int dy, int mirrorDx, int trans, int flip, int layer) {
		if (flip != 0) {
			// Only bit 0 is toggled, so a part's vertical flip is kept. The mirrored x offset is
			// read from the table, not computed from w.
			drawRegion(img, x + mirrorDx, y + dy, sx, sy, w, h, Graphics.TOP | Graphics.LEFT, trans ^ 1, layer);
		} else {
			drawRegion(img, x + dx, y + dy, sx, sy, w, h, Graphics.TOP | Graphics.LEFT, trans, layer);
		}
	}

	// Byte tables (Actor.readCoordTable / readFrameTable): coords row {sx, sy, w, h} (unsigned);
	// frames[frame] is a list of 5-byte parts {coords index, dx, dy, dx when mirrored, transform flag}
	// (offsets signed, from the frame's origin (x, y)). Frame -1 draws nothing. Queued.
	static void drawSprite(int img, byte[][] frames, byte[][] coords, int x, int y, int frame, int flip, int layer) {
		if (frame < 0) {
			return;
		}
		byte[] parts = frames[frame];
		// A trailing group shorter than 5 bytes is ignored.
		for (int i = 0; i + 5 <= parts.length; i += 5) {
			// & 0xff reads indexes and clip values as 0..255. The offsets stay signed, -128..127.
			byte[] c = coords[parts[i] & 0xff];
			drawPart(img, x, y, c[0] & 0xff, c[1] & 0xff, c[2] & 0xff, c[3] & 0xff, parts[i + 1], parts[i + 2], parts[i + 3], parts[i + 4], flip, layer);
		}
	}

	static void drawPiece(int img, byte[][] frames, byte[][] coords, int x, int y, int frame, int flip, int layer) {
		drawSprite(img, frames, coords, x, y, frame, flip, layer);
	}

	static void drawActorFrame(int img, byte[][] frames, byte[][] coords, int x, int y, int frame, int flip, int layer) {
		drawSprite(img, frames, coords, x, y, frame, flip, layer);
	}

	static void drawFrames(int img, byte[][] frames, byte[][] coords, int x, int y, int frame, int flip, int layer) {
		drawSprite(img, frames, coords, x, y, frame, flip, layer);
	}

	static void queueFrame(int img, byte[][] frames, byte[][] coords, int x, int y, int frame, int flip, int layer) {
		drawSprite(img, frames, coords, x, y, frame, flip, layer);
	}

	// Short tables (Actor.readShortTable, "_c.dat" / "_f.dat"): the same layout in shorts, coords row
	// {sx, sy, w, h}; frames[frame] is a list of 5-short parts {coords index, dx, dy, dx when mirrored,
	// transform flag} from the frame's origin (x, y) (actors: the feet, so dy < 0). Frame -1 draws nothing. Queued.
	static void queueFrame(int img, short[][] frames, short[][] coords, int x, int y, int frame, int flip, int layer) {
		if (frame < 0) {
			return;
		}
		short[] parts = frames[frame];
		for (int i = 0; i + 5 <= parts.length; i += 5) {
			// Shorts are used as they are, so a coords index must be non-negative.
			short[] c = coords[parts[i]];
			drawPart(img, x, y, c[0], c[1], c[2], c[3], parts[i + 1], parts[i + 2], parts[i + 3], parts[i + 4], flip, layer);
		}
	}

	static void drawFrame(Graphics g, int img, short[][] frames, short[][] coords, int x, int y, int frame, int flip, int layer) {
		queueFrame(img, frames, coords, x, y, frame, flip, layer);
	}

	static void drawAnimation(Graphics g, int img, short[][] frames, short[][] coords, int x, int y, int frame, int flip, int layer) {
		queueFrame(img, frames, coords, x, y, frame, flip, layer);
	}

	static void drawSprite(Graphics g, int img, short[][] frames, short[][] coords, int x, int y, int frame, int flip, int layer) {
		queueFrame(img, frames, coords, x, y, frame, flip, layer);
	}

	static void drawPiece(Graphics g, int img, short[][] frames, short[][] coords, int x, int y, int frame, int flip, int layer) {
		queueFrame(img, frames, coords, x, y, frame, flip, layer);
	}
}
