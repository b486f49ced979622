/*
 * Runs the whole game UI as one full-screen MIDP canvas driven by a screen-id state machine. The
 * static screenId picks what paint draws each frame and how keyPressed reacts. setScreen moves
 * between screens, remembers the previous one and zeroes the shared frame and page counters. Each
 * screen uses frame as its animation clock or its menu cursor, while tick, bumped once per paint,
 * drives blinking. The play screen (26) hands updating, drawing and keys to a BattleScene, and
 * other drawing goes through Collision's layered calls, flushed near the end of paint. Progress
 * goes to a one-record store through saveGame and loadGame, which must keep one field order;
 * touches become key codes fed through keyPressed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The constructor stores itself in the static instance field. Static setScreen reaches the scene
 * through that field when it refuses screen 6, so a canvas must exist before setScreen(6) is first
 * called.
 */
public final class GameCanvas extends Canvas {

    private static boolean fontLoaded = false;

    /**
     * Small plain system font, set on the Graphics at the start of every paint. Its metrics are
     * read once below into fontHeight and charWidth.
     */
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static {
        // The medium and large fonts are requested and the results are dropped. Static
        // initializers run in textual order, so font is already assigned here and fontHeight and
        // charWidth below read it.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }

    /**
     * Measured once at class load from the small font. charWidth, the width of one fixed wide
     * character, is the per-character width used across the class for centering. For example, (240
     * - 7 * charWidth) / 2 puts a label about seven such characters wide in the middle of the
     * 240-pixel screen.
     */
    public static int fontHeight = font.getHeight();
    public static int charWidth = font.charWidth('\u5b57');

    /**
     * Holds the argument of the latest setScreen call that was not refused. The cancel branches of
     * screens 13 and 14 read it right after going back to prevScreenId, to tell whether they
     * landed on the inventory (17).
     */
    private static byte nextScreen = 19;
    /**
     * Current screen. Ids by what paint draws: 0, 1, 10, 12 and 31 are yes/no prompts; 2 types out
     * story text; 9 is the ending; 11 is pause; 15 is stage select; 16 is loading; 17 is the
     * inventory; 18 is sound settings; 19 and 20 are splashes; 21 is the sound prompt; 22 is the
     * intro; 23 is the title menu; 24 and 25 are transitions; 26 is play; 27 is the in-game menu;
     * 28 is help; 29 is credits; 32 is the game carousel; 99 is the menu object.
     */
    static byte screenId         = 19;
    /**
     * Screen that was active before the last setScreen call. Back keys return here, and screens 13
     * and 14 compare it with 26 to choose between drawing the scene and drawing the inventory.
     */
    static byte prevScreenId = 19;
    /**
     * Read by cancelService as the screen to return to before it applies its effect.
     */
    static byte soundEnabled;
    /**
     * Read by chooseService as the screen to return to before it places the inventory cursor.
     */
    static byte prevTrackCtr;
    /**
     * Shared per-screen counter, zeroed by setScreen. Splash, intro, loading and the wipe use it
     * as an animation step. The title menu, in-game menu, stage select, sound settings and
     * inventory tabs use it as a cursor, so code that enters those screens sets it after calling
     * setScreen.
     */
    static int  frame = 0;
    /**
     * Incremented once at the end of every paint and never reset here. Blinking and bobbing use
     * tick % 2, % 3 or % 4 as a frame phase.
     */
    static int  tick = 0;

    /**
     * Set to 0 by stage selection when PayPointMenu.cancelled is false.
     */
    public byte menuCursor;

    /**
     * Zeroed by screens 3 and 34 on each paint. When it is non-zero after a screen is drawn, paint
     * draws the corner tiles and counts it up while it is positive.
     */
    public byte popupTimer;

    BattleScene   state;
    static GameCanvas instance;
    PayPointMenu menu;
    EffectManager effects;
    Actor          hero;
    MapView        map;

    /**
     * Image of the current splash phase. It is loaded on the first paint of the phase and cleared
     * when the phase ends.
     */
    private Image splashImage;

    /**
     * Lines of the current message overlay, split by showMessage into chunks of 12 characters.
     */
    private String[] messageLines;

    private String[] labels = {"Да","Нет","Да","нет","купить"};

    /**
     * Item cursor inside the inventory tab chosen by frame. Tab 1 keeps it in 0..3 and tab 3 keeps
     * it in 0..7, because the drawing code indexes arrays of those sizes with it.
     */
    byte selection;

    private boolean pendingAction;

    /**
     * Screen to restore when the pause screen (11) is left with key -7. showNotify and hideNotify
     * write it only when the current screen is not already 11, so a second notification cannot
     * overwrite it with the pause screen itself.
     */
    private static byte savedScreenId;
    short gameState;
    int mapIndex;

    /**
     * One flag per stage-select slot, 1 when open. Slot 6 is the extra slot that stage select
     * handles on its own, and slot 0 is opened by paint once the scene's stageId reaches 1.
     */
    public byte[] unlocked = new byte[7];
    /**
     * Message overlay state. paint advances messageTimer from 1 to 29 while messageShown is set
     * and clears both on the 30th paint; keyPressed can jump the timer to the closing frames.
     */
    private boolean messageShown;
    private byte messageTimer;
    /**
     * One scrolling-text counter per description. Each runs from 0 to 69 and wraps, and a screen
     * that shows one description zeroes the others so the text restarts from its start when you
     * come back to it.
     */
    private int textTimer0;
    private int textTimer1;
    private int textTimer2;
    private int textTimer3;
    private int textTimer4;
    private int textTimer5;
    private int textTimer6;
    private int textTimer7;
    private int textTimer8;
    /**
     * Set when the game is paused by idling or by a notify call. The pause screen clears it on
     * resume, and paint will not pause again for idling while it is set.
     */
    static boolean musicPaused;
    /**
     * Paints since the last key press. keyPressed zeroes it, and paint pauses the game when it
     * reaches 120.
     */
    private int idleCounter = 0;
    /**
     * Parallel with gameDescriptions and indexed by gameIndex on screen 32. Both arrays must keep
     * the same length, because the carousel wraps gameIndex by gameTitles.length alone.
     */
    private static String[] gameTitles = {
         "Дьявол Судьба записал два",
         "Мастер бильярда",
         "Бокс 2009"
    };

    private static String[] gameDescriptions = {
        " ",
        "Дуэль мастеров бильярда",
        " "
    };
    /**
     * Counts paints on screen 32. At 51 it wraps to 0 and moves the carousel on, and gameTimer <<
     * 1 is also the width of the progress bar, up to 100 pixels.
     */
    private byte gameTimer;
    /**
     * Tip picked by Collision.randomInt(100) % 5 when loading starts. The loading screen has a
     * text case for each value 0..4.
     */
    private static byte  tipChoice;
    /**
     * Page shown by drawList. It is static and zeroed by setScreen, so help and credits always
     * open on their first page.
     */
    private static int page;
    private int gameIndex;

    private String[] answerLabels = {"Да","Нет","Да","нет","купить"};

    private static String[] helpLines = {
        " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
        " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", "  ", " ", "  ",
        " ", " "
    };

    /**
     * Seven lines, so drawList shows them on (7 - 1) / 6 + 1 = 2 pages, the second holding only
     * the last line.
     */
    private static String[] creditLines = {
        "Перевод: Sparrow", " ", " ",
        " ", "000-00000000", " ", "support@mail.example"
    };

    /**
     * Recomputed by drawList on every paint. keyPressed on screens 28 and 29 reads pageCount to
     * stop paging past the end, so it reflects the list last drawn.
     */
    private int pageCount;
    private int pageStart;
    /**
     * Store handle set by openStore. saveGame and loadGame each open it and close it again on both
     * their success and error paths.
     */
    private RecordStore recordStore;
    /**
     * Step of the square-grow transition on screen 24. It runs 0..8 and then is set so that the
     * increment at the end of drawTransition returns it to 0.
     */
    private byte transitionStep;
    /**
     * drawText compares each one-character substring of its text with these entries and, on a
     * match, draws the sprite at the same index in keyImages.
     */
    private static String[] keyNames = {
        "нажимать",
        "действительно",
        "признавать", "ключ",
        "загружено", "готовить",
        "литр",
        "Ур.", "купить", "купить",
        "дорога", "с"
    };

    /**
     * Sprite ids parallel to keyNames, one per entry. Both arrays must hold at least 12 entries,
     * because drawText scans indexes 0..11 of each.
     */
    private static int[] keyImages = {
        0, 1, 2, 3, 4, 5,
        6, 7, 8, 9, 10, 11
    };

    /**
     * Builds the scene objects in a fixed order and then restores saved progress into them.
     * loadGame runs last because it writes straight into state, state.player and the static fields
     * set up before it.
     */
    public GameCanvas() {
        setFullScreenMode(true);

        // Published before the other objects are built, so code that reads GameCanvas.instance
        // while they are created already sees this canvas.
        instance = this;
        effects = new EffectManager();
        new SoundPlayer();
        state = new BattleScene();

        // Takes the static Actor.instance, read after the BattleScene has been built.
        hero = Actor.instance;
        map = new MapView();

        new PriceEntry();
        menu = new PayPointMenu();
        // Its result is ignored; with no save record the defaults set by the objects above stay in
        // place.
        loadGame();
    }

    /**
     * Fills the full 240x320 display with black directly on g, at device coordinates without the
     * camera offset that the Collision calls add.
     */
    public static void clearScreen(Graphics g, int color) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * Shows splash phase 19 and then phase 20 for 20 paints each, then moves on to the sound
     * prompt (21). keyPressed on these screens skips ahead one phase at a time.
     */
    private void drawSplash(Graphics g, int phase) {
        clearScreen(g, 0);
        switch (phase) {
            case 19:
                // Loaded on the first paint of the phase and dropped when the phase ends, so phase
                // 20 loads its own image instead of reusing the one from phase 19.
                if (splashImage == null) {
                    splashImage = Collision.loadImage("sp");
                }
                if (splashImage != null) {
                    // Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so (120, 160) centers the
                    // image on the 240x320 screen.
                    g.drawImage(splashImage, 120, 160, 3);
                }
                // setScreen zeroed frame on entry, so each phase lasts 20 paints. A null image
                // still counts down and leaves a black screen for that time.
                if (++frame >= 20) {
                    setScreen((byte)20);
                    splashImage = null;
                }
                break;

            case 20:
                if (splashImage == null) {
                    splashImage = Collision.loadImage("cp");
                }
                if (splashImage != null) {
                    g.drawImage(splashImage, 120, 160, 3);
                }
                if (++frame >= 20) {
                    setScreen((byte)21);
                    splashImage = null;
                }
                break;
        }
    }

    /**
     * Draws the shared menu backdrop. An outer rectangle is drawn, then one inset by 3 pixels on
     * each side (234 = 240 - 6, 314 = 320 - 6), then sprite 117 at the top-left and, mirrored with
     * transform 1, at the top-right.
     */
    private static void drawFrame() {
        Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY, 240, 320, true, 20, 16775127, 0);
        Collision.drawRect((byte)1, Collision.cameraX + 3, Collision.cameraY + 3, 234, 314, true, 20, 7553569, 0);
        Collision.drawSprite(117, Collision.cameraX, Collision.cameraY, 20, (byte)0, 0);
        Collision.drawSprite(117, Collision.cameraX + 240, Collision.cameraY, 24, (byte)1, 0);
    }

    /**
     * Draws five panels 45 pixels apart starting at y 75, using frame as the selected row. Callers
     * that only want the menu as a background, such as screens 0 and 10, set frame first to choose
     * which row is lit.
     */
    private void drawMainMenu(Graphics g) {
        // Maps each row to a 22-pixel label strip in images 119 and 140; rows 0 and 1 swap strips.
        // For example, row 2 draws strip 2 from source y 44 at y 75 + 90 + 16 = 181.
        int[] labelRows = { 1, 0, 2, 3, 4 };
        clearScreen(g, 0);
        drawFrame();
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 80, 20, (byte)0, 1);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 55, 20, (byte)0, 1);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 193, 20, (byte)2, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 80, 20, (byte)1, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 55, 20, (byte)1, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 193, 20, (byte)3, 1);
        for (int i = 0; i < 5; ++i) {
            drawPanel(g, 0, Collision.cameraX + 70, Collision.cameraY + 75 + i * 45, 100, 32, 1);
            if (frame == i) {
                // The arrow pair moves in and out by one pixel with tick % 2, and the lit label
                // comes from image 119 instead of 140.
                Collision.drawSprite(139, Collision.cameraX + 36 + (4 - tick % 2), Collision.cameraY + 79 + i * 45, 20, (byte)0, 1);
                Collision.drawSprite(139, Collision.cameraX + 204 - (4 - tick % 2), Collision.cameraY + 79 + i * 45, 24, (byte)1, 1);
                Collision.drawRegion(119, Collision.cameraX + 120, Collision.cameraY + 75 + i * 45 + 16, 0, labelRows[i] * 22, 76, 22, 3, (byte)0, 1);
            } else {
                Collision.drawRegion(140, Collision.cameraX + 120, Collision.cameraY + 75 + i * 45 + 16, 0, labelRows[i] * 22, 76, 22, 3, (byte)0, 1);
            }
        }

    }

    /**
     * Tiles sprite 77 at the four 120x160 quadrants of the screen, offset by the camera.
     */
    private static void drawCorners(int layer) {
        Collision.drawSprite(77, 0 + Collision.cameraX, 0 + Collision.cameraY, 20, (byte)0, 11);
        Collision.drawSprite(77, 120 + Collision.cameraX, 0 + Collision.cameraY, 20, (byte)0, 11);
        Collision.drawSprite(77, 0 + Collision.cameraX, 160 + Collision.cameraY, 20, (byte)0, 11);
        Collision.drawSprite(77, 120 + Collision.cameraX, 160 + Collision.cameraY, 20, (byte)0, 11);
    }

    /**
     * Draws the four-tab inventory with frame as the open tab and selection as the item cursor
     * inside it. Tab 0 shows the story scroll and six stat values; tab 1 shows the weapons; tab 2
     * shows the bike; tab 3 shows the eight shop items. Screens 13 and 14 call it too with preset
     * frame and selection, and only screen 17 gets the soft-key sprites at the end.
     */
    private void drawInventory(Graphics g) {
        // Table of coordinates handed to Collision.drawNumber for digits drawn from image 100.
        // drawList builds the same table.
        int[] numberTiles = new int[] { 7, 0, 7, 9, 14, 0, 7, 9, 21, 0, 7, 9, 28, 0, 7, 9, 35, 0, 7, 9, 42, 0, 7, 9, 49, 0, 7, 9, 56, 0, 7, 9, 63, 0, 7, 9, 70, 0, 7, 9};
        clearScreen(g, 0);
        drawFrame();

        // Closed tabs are drawn first, each 47 pixels to the right of the last. The open tab is
        // drawn afterwards with images 124 and 138, one pixel further left and six pixels higher.
        for (int tab = 0; tab < 4; ++tab) {
            if (frame != tab) {
                Collision.drawRegion(123, Collision.cameraX + 33 + tab * 47, Collision.cameraY + 57, 0, tab * 20, 36, 20, 20, (byte)0, 2);
                Collision.drawSprite(127, Collision.cameraX + 28 + tab * 47, Collision.cameraY + 51, 20, (byte)0, 1);
            }
        }

        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 79, 20, (byte)0, 1);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 173, 20, (byte)2, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 79, 20, (byte)1, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 173, 20, (byte)3, 1);
        Collision.drawRegion(124, Collision.cameraX + 32 + frame * 47, Collision.cameraY + 57, 0, frame * 20, 36, 20, 20, (byte)0, 2);
        Collision.drawSprite(138, Collision.cameraX + 26 + frame * 47, Collision.cameraY + 51, 20, (byte)0, 1);
        switch (frame) {
            case 0: {
                Collision.drawSprite(126, Collision.cameraX + 27, Collision.cameraY + 116, 20, (byte)0, 1);
                drawPanel(g, 0, Collision.cameraX + 80, Collision.cameraY + 106, 132, 74, 1);
                // Zeroing every other scroll counter makes each description start from its
                // beginning when its tab or item is shown again.
                textTimer1 = 0;
                textTimer2 = 0;
                textTimer3 = 0;
                textTimer4 = 0;
                textTimer5 = 0;
                textTimer6 = 0;
                String story = "Начиная с сегодняшнего дня Раф будет мстить";
                // The counter runs 0..69 and wraps, and textTimer0 / 14 gives the scroll step. For
                // example, 30 gives step 2, and 69 gives step 4.
                if (textTimer0 < 70) {
                    Collision.drawScrollText(g, story, Collision.cameraX + 93, Collision.cameraY + 112, 7 * charWidth, 70, textTimer0 / 14, 2, 13037625, 2);
                    ++textTimer0;
                } else {
                    textTimer0 = 0;
                }

                String[] statLabels = new String[] {"Ур:", "$", "ОЗ:", "Гнев:", "Атака:", "Крит:"};
                String hint = "Клаваша 5 - принять";

                // Lays the six labels out in two columns of three: i / 3 picks the column, 93
                // pixels apart, and i % 3 picks the row, 24 pixels apart. For example, i = 4 is
                // column 1, row 1, so the label goes at x 29 + 93 = 122 and y 194 + 24 = 218.
                for (int i = 0; i < 6; ++i) {
                    Collision.drawString((byte)4, statLabels[i], Collision.cameraX + 29 + i / 3 * 93, Collision.cameraY + 194 + i % 3 * 24, 20, 3148805, 2);
                    Collision.drawSprite(128, Collision.cameraX + 62 + i / 3 * 93, Collision.cameraY + 193 + i % 3 * 24, 20, (byte)0, 2);
                    Collision.drawSprite(128, Collision.cameraX + 62 + i / 3 * 93 + 26, Collision.cameraY + 193 + i % 3 * 24, 20, (byte)1, 2);
                }

                // Each value lands in the grid cell of the label with the same index. prevEnergy
                // goes by the first label and money by the second; health by the third and rage
                // over maxRage by the fourth; damage and critChance by the last two.
                Collision.drawNumber(100, state.player.prevEnergy, Collision.cameraX + 108, Collision.cameraY + 196, numberTiles, 0, 1, 24, 3);
                Collision.drawNumber(100, state.player.maxRage, Collision.cameraX + 205, Collision.cameraY + 196, numberTiles, 0, 1, 24, 3);
                // Digit-sized separator at x 177, between rage drawn from x 178 and maxRage drawn
                // at x 205.
                Collision.drawRegion(100, Collision.cameraX + 177, Collision.cameraY + 196, 0, 0, 7, 9, 20, (byte)0, 3);
                Collision.drawNumber(100, state.player.rage, Collision.cameraX + 178, Collision.cameraY + 196, numberTiles, 0, 1, 24, 3);
                Collision.drawNumber(100, state.money, Collision.cameraX + 108, Collision.cameraY + 220, numberTiles, 0, 1, 24, 3);
                Collision.drawNumber(100, state.player.damage, Collision.cameraX + 205, Collision.cameraY + 220, numberTiles, 0, 1, 24, 3);
                Collision.drawNumber(100, state.player.health, Collision.cameraX + 108, Collision.cameraY + 244, numberTiles, 0, 1, 24, 3);
                Collision.drawNumber(100, state.player.critChance, Collision.cameraX + 205, Collision.cameraY + 244, numberTiles, 0, 1, 24, 3);
                // The hint shows on one paint in three, which makes it blink.
                if (tick % 3 == 0) {
                    drawText(hint, Collision.cameraX + 87, Collision.cameraY + 320 - 10, 3);
                }
                break;
            }
            case 1: {
                String[] swordNames = new String[4];
                String[] stats = new String[3];
                String hint = "Нажмите клавишу ввода оборудования";
                swordNames[0] = "Меч земли";
                swordNames[1] = "Меч воды";
                swordNames[2] = "Меч света";
                swordNames[3] = "Меч огня";
                // Reads the stats of the highlighted weapon, not the equipped one: column 0 is
                // attack, column 1 is crit and column 2 is full durability. Current durability
                // comes from Actor.weaponDurability.
                stats[0] = "Атака:" + Actor.weaponStats[selection][0];
                stats[1] = "Крит:" + Actor.weaponStats[selection][1];
                // Weapon 0 shows unlimited durability text instead of a current/full pair.
                if (selection == 0) {
                    stats[2] = "Прочность: Неограниченно";
                } else {
                    stats[2] = "Прочность:" + Actor.weaponDurability[selection] + "/" + Actor.weaponStats[selection][2];
                }

                for (int i = 0; i < 4; ++i) {
                    if (selection == i) {
                        // The red highlight switches between an 84x26 and an 82x24 rectangle on
                        // alternate ticks, which makes it pulse.
                        if (tick % 2 == 0) {
                            Collision.drawRect((byte)1, Collision.cameraX + 38, Collision.cameraY + 88 + i * 25, 84, 26, true, 20, 16711680, 2);
                        } else {
                            Collision.drawRect((byte)1, Collision.cameraX + 39, Collision.cameraY + 89 + i * 25, 82, 24, true, 20, 16711680, 2);
                        }

                        // Each weapon has its own preview sprite and y offset at x 145 (x 143 for
                        // the last one).
                        switch (i) {
                            case 0:
                                Collision.drawSprite(125, Collision.cameraX + 145, Collision.cameraY + 110, 20, (byte)0, 2);
                                break;
                            case 1:
                                Collision.drawSprite(130, Collision.cameraX + 145, Collision.cameraY + 111, 20, (byte)0, 2);
                                break;
                            case 2:
                                Collision.drawSprite(131, Collision.cameraX + 145, Collision.cameraY + 107, 20, (byte)0, 2);
                                break;
                            case 3:
                                Collision.drawSprite(132, Collision.cameraX + 143, Collision.cameraY + 111, 20, (byte)0, 2);
                                break;
                        }
                    }

                    // The equipped weapon uses panel style 1 and its name is drawn twice, first in
                    // black one pixel lower as a shadow and then in the text color.
                    if (BattleScene.weaponIndex == i) {
                        drawPanel(g, 1, Collision.cameraX + 40, Collision.cameraY + 90 + i * 25, 80, 22, 2);
                        Collision.drawString((byte)4, swordNames[i], Collision.cameraX + 42, Collision.cameraY + 93 + i * 25, 20, 0, 3);
                        Collision.drawString((byte)4, swordNames[i], Collision.cameraX + 42, Collision.cameraY + 92 + i * 25, 20, 13037625, 3);
                    } else {
                        drawPanel(g, 0, Collision.cameraX + 40, Collision.cameraY + 90 + i * 25, 80, 22, 2);
                        Collision.drawString((byte)4, swordNames[i], Collision.cameraX + 42, Collision.cameraY + 92 + i * 25, 20, 13037625, 3);
                    }
                }

                if (tick % 3 == 0) {
                    drawText(hint, Collision.cameraX + 87, Collision.cameraY + 320 - 10, 3);
                }

                drawPanel(g, 0, Collision.cameraX + 35, Collision.cameraY + 190, 170, 84, 1);
                Collision.drawString((byte)4, stats[0], Collision.cameraX + 40, Collision.cameraY + 198, 20, 15468552, 2);
                Collision.drawString((byte)4, stats[1], Collision.cameraX + 120, Collision.cameraY + 198, 20, 15468552, 2);
                Collision.drawString((byte)4, stats[2], Collision.cameraX + 40, Collision.cameraY + 214, 20, 15468552, 2);
                // Only the highlighted weapon's counter advances. The others are zeroed each paint
                // so switching items restarts the new description.
                switch (selection) {
                    case 0: {
                        textTimer0 = 0;
                        textTimer2 = 0;
                        textTimer3 = 0;
                        textTimer4 = 0;
                        textTimer5 = 0;
                        textTimer6 = 0;
                        String description = "Оружие воина земли";
                        if (textTimer1 < 70) {
                            Collision.drawScrollText(g, description, Collision.cameraX + 66, Collision.cameraY + 230, 7 * charWidth, 40, textTimer1 / 14, 2, 13037625, 2);
                            ++textTimer1;
                        } else {
                            textTimer1 = 0;
                        }
                        break;
                    }
                    case 1: {
                        textTimer0 = 0;
                        textTimer1 = 0;
                        textTimer3 = 0;
                        textTimer4 = 0;
                        textTimer5 = 0;
                        textTimer6 = 0;
                        String description = " ";
                        if (textTimer2 < 70) {
                            Collision.drawScrollText(g, description, Collision.cameraX + 66, Collision.cameraY + 230, 7 * charWidth, 40, textTimer2 / 14, 2, 13037625, 2);
                            ++textTimer2;
                        } else {
                            textTimer2 = 0;
                        }
                        break;
                    }
                    case 2: {
                        textTimer0 = 0;
                        textTimer2 = 0;
                        textTimer1 = 0;
                        textTimer4 = 0;
                        textTimer5 = 0;
                        textTimer6 = 0;
                        String description = " ";
                        if (textTimer3 < 70) {
                            Collision.drawScrollText(g, description, Collision.cameraX + 66, Collision.cameraY + 230, 7 * charWidth, 40, textTimer3 / 14, 2, 13037625, 2);
                            ++textTimer3;
                        } else {
                            textTimer3 = 0;
                        }
                        break;
                    }
                    case 3: {
                        textTimer0 = 0;
                        textTimer2 = 0;
                        textTimer3 = 0;
                        textTimer1 = 0;
                        textTimer5 = 0;
                        textTimer6 = 0;
                        String description = " ";
                        if (textTimer4 < 70) {
                            Collision.drawScrollText(g, description, Collision.cameraX + 66, Collision.cameraY + 230, 7 * charWidth, 40, textTimer4 / 14, 2, 13037625, 2);
                            ++textTimer4;
                        } else {
                            textTimer4 = 0;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                String hint = "Нажмите клавишу ввода оборудования";
                // Vertical offsets for the three bike frames. tick % 3 picks both the frame and
                // its height, so frame 1 sits 4 pixels higher.
                byte[] bounce = new byte[] { 53, 57, 53 };
                drawPanel(g, 1, Collision.cameraX + 45, Collision.cameraY + 100, 150, 100, 2000);
                Collision.drawActorFrame(69, hero.motoFrames, hero.motoCoords, (short)(Collision.cameraX + 80), (short)(Collision.cameraY + 182 - bounce[tick % 3]), (short)(tick % 3), 0, 2001);
                // Assembles an 85-pixel strip from image 108: a 27-pixel left piece, the same
                // 18-pixel middle piece twice, and a 22-pixel right piece.
                Collision.drawRegion(108, Collision.cameraX + 80, Collision.cameraY + 174, 0, 0, 27, 11, 20, (byte)0, 2001);
                Collision.drawRegion(108, Collision.cameraX + 80 + 27, Collision.cameraY + 174, 9, 0, 18, 11, 20, (byte)0, 2001);
                Collision.drawRegion(108, Collision.cameraX + 80 + 27 + 18, Collision.cameraY + 174, 9, 0, 18, 11, 20, (byte)0, 2001);
                Collision.drawRegion(108, Collision.cameraX + 80 + 27 + 36, Collision.cameraY + 174, 15, 0, 22, 11, 20, (byte)0, 2001);
                // Each wheel-dust effect cycles through three source regions on tick % 4 values 0,
                // 1 and 2 and is not drawn on 3. The second copy is 60 pixels to the right and 2
                // pixels lower.
                if (tick % 4 == 0) {
                    Collision.drawRegion(75, Collision.cameraX + 73 - 20 + 5, Collision.cameraY + 182, 0, 0, 27, 14, 36, (byte)0, 2001);
                    Collision.drawRegion(75, Collision.cameraX + 73 - 20 + 5 + 60, Collision.cameraY + 182 + 2, 0, 0, 27, 14, 36, (byte)0, 2001);
                } else if (tick % 4 == 1) {
                    Collision.drawRegion(75, Collision.cameraX + 73 - 20 + 5, Collision.cameraY + 182, 0, 14, 22, 12, 36, (byte)0, 2001);
                    Collision.drawRegion(75, Collision.cameraX + 73 - 20 + 5 + 60, Collision.cameraY + 182 + 2, 0, 14, 22, 12, 36, (byte)0, 2001);
                } else if (tick % 4 == 2) {
                    Collision.drawRegion(75, Collision.cameraX + 73 - 20 + 5, Collision.cameraY + 182, 22, 14, 12, 9, 36, (byte)0, 2001);
                    Collision.drawRegion(75, Collision.cameraX + 73 - 20 + 5 + 60, Collision.cameraY + 182 + 2, 22, 14, 12, 9, 36, (byte)0, 2001);
                }

                drawPanel(g, 0, Collision.cameraX + 29, Collision.cameraY + 220, 182, 47, 2000);
                textTimer0 = 0;
                textTimer2 = 0;
                textTimer3 = 0;
                textTimer4 = 0;
                textTimer1 = 0;
                textTimer6 = 0;
                String description = "Вызов байка";
                if (textTimer5 < 70) {
                    // This scroll divides by 15 rather than 14, so over the 0..69 range the step
                    // runs 0..4 (69 / 15 = 4) and holds slightly longer on each step.
                    Collision.drawScrollText(g, description, Collision.cameraX + 38, Collision.cameraY + 224, 10 * charWidth, 40, textTimer5 / 15, 2, 13037625, 2001);
                    ++textTimer5;
                } else {
                    textTimer5 = 0;
                }

                if (tick % 3 == 0) {
                    drawText(hint, Collision.cameraX + 87, Collision.cameraY + 320 - 10, 3);
                }
                break;
            }
            case 3: {
                String[] menuTexts = new String[8];
                // Maps each shop item to a 15-pixel label strip in images 26 and 27; item 0 uses
                // strip 7.
                byte[] iconRows = new byte[] { 7, 0, 1, 2, 3, 4, 5, 6 };
                String hint = "Клаваша 5 - покупка";
                menuTexts[0] = "(ЧИТ)";
                menuTexts[1] = " ";
                menuTexts[2] = " ";
                menuTexts[3] = "Вызов байка";
                menuTexts[4] = " ";
                menuTexts[5] = " ";
                menuTexts[6] = "Получение опыта х2";
                menuTexts[7] = "Повышение уровня на 5";

                // Eight items in two columns of four: i / 4 picks the column, 78 pixels apart, and
                // (i % 4) << 5 gives 32 pixels per row. For example, item 5 is column 1, row 1, so
                // its highlight starts at x 43 + 78 = 121 and y 87 + 32 = 119.
                for (int i = 0; i < 8; ++i) {
                    if (selection == i) {
                        if (tick % 2 == 0) {
                            Collision.drawRect((byte)1, Collision.cameraX + 43 + i / 4 * 78, Collision.cameraY + 87 + (i % 4 << 5), 76, 32, true, 20, 16711680, 1);
                        } else {
                            Collision.drawRect((byte)1, Collision.cameraX + 44 + i / 4 * 78, Collision.cameraY + 88 + (i % 4 << 5), 74, 30, true, 20, 16711680, 1);
                        }

                        // The selected item takes its label from image 26, the others from image
                        // 27.
                        Collision.drawRegion(26, Collision.cameraX + 81 + i / 4 * 78, Collision.cameraY + 95 + (i % 4 << 5), 0, 15 * iconRows[i], 61, 15, 17, (byte)0, 2);
                    } else {
                        Collision.drawRegion(27, Collision.cameraX + 81 + i / 4 * 78, Collision.cameraY + 95 + (i % 4 << 5), 0, 15 * iconRows[i], 61, 15, 17, (byte)0, 2);
                    }

                    drawPanel(g, 0, Collision.cameraX + 45 + i / 4 * 78, Collision.cameraY + 89 + (i % 4 << 5), 72, 28, 1);
                }

                drawPanel(g, 0, Collision.cameraX + 35, Collision.cameraY + 226, 170, 50, 1);
                menuTexts[selection].length();
                textTimer0 = 0;
                textTimer2 = 0;
                textTimer3 = 0;
                textTimer4 = 0;
                textTimer1 = 0;
                textTimer5 = 0;
                // menuTexts[selection] assumes selection is 0..7, which the tab 3 key handling and
                // chooseService keep.
                if (textTimer6 < 70) {
                    Collision.drawScrollText(g, menuTexts[selection], Collision.cameraX + 48, Collision.cameraY + 232, 9 * charWidth, 47, textTimer6 / 14, 2, 13037625, 2);
                    ++textTimer6;
                } else {
                    textTimer6 = 0;
                }

                if (tick % 3 == 0) {
                    drawText(hint, Collision.cameraX + 76, Collision.cameraY + 320 - 10, 3);
                }
                break;
            }
        }

        // Screens 13 and 14 also call this method and then draw their own dialog, so only the
        // inventory screen gets the soft-key sprites.
        if (screenId != 17) {
            return;
        }

        Collision.drawSprite(135, Collision.cameraX, Collision.cameraY + 320 - 2, 36, (byte)1, 1);
        Collision.drawRegion(136, Collision.cameraX + 12, Collision.cameraY + 320 - 10, 0, 0, 32, 17, 36, (byte)0, 1);
        Collision.drawSprite(135, Collision.cameraX + 240, Collision.cameraY + 320 - 2, 40, (byte)0, 1);
        Collision.drawRegion(136, Collision.cameraX + 197, Collision.cameraY + 320 - 10, 0, 17, 32, 17, 36, (byte)0, 1);

    }

    /**
     * MIDP calls this when the canvas becomes visible. On any screen other than the first splash
     * (19), pause (11) or the menu object (99), it saves the current screen and switches to pause,
     * so the game resumes only when the player presses key -7.
     */
    public final void showNotify() {
        if (screenId == 19 || screenId == 11 || screenId == 99) {
            repaint();
            return;
        }

        musicPaused = true;
        // Saved before screenId is overwritten. Because pause itself is exempt above, a second
        // notification cannot replace the saved screen with 11.
        savedScreenId = screenId;
        screenId = 11;
        SoundPlayer.stopPlayer();
        repaint();
    }

    /**
     * Same effect as showNotify, called by MIDP when the canvas is hidden. paint also calls it
     * when the player has idled for 120 paints.
     */
    public final void hideNotify() {
        if (screenId == 19 || screenId == 11 || screenId == 99) {
            repaint();
            return;
        }

        musicPaused = true;
        SoundPlayer.stopPlayer();
        savedScreenId = screenId;
        screenId = 11;
        repaint();
    }

    /**
     * Called once per frame. It checks for idling, updates the message overlay, draws the current
     * screen, flushes the layered drawing, handles the corner popup and then advances tick.
     * Screens that animate also advance or cap frame here, so the paint rate sets their speed.
     */
    protected final void paint(Graphics g) {
        // Splash, pause and the menu object do not count toward idling.
        if (screenId != 19 && screenId != 11 && screenId != 99) {
            ++idleCounter;
            // After 120 paints without a key press, the game pauses and this frame draws nothing.
            // musicPaused stops it from pausing again until the pause screen clears the flag.
            if (idleCounter >= 120 && !musicPaused) {
                musicPaused = true;
                hideNotify();
                return;
            }
        }

        g.setFont(font);
        // Opens the first stage-select slot as soon as the scene's stageId reaches 1.
        if (state.stageId >= 1) {
            unlocked[0] = 1;
        }

        if (messageShown) {
            // The overlay lasts 29 paints, with messageTimer at 1..29. The first and last three
            // values draw an opening and closing line animation around y 160, and the values
            // between draw the full box; the 30th paint clears it.
            if (++messageTimer < 30) {
                // Box height is 14 pixels per line plus 10. For example, two lines give 38, so the
                // box spans y 141 to 179 around the screen middle.
                int h = messageLines.length * 14 + 10;
                switch (messageTimer) {
                    case 0:
                    case 30:
                        break;
                    // Values 1 and 29 draw two 40-pixel stubs at the left and right edges.
                    case 1:
                    case 29:
                        Collision.drawLine((byte)3, Collision.cameraX, Collision.cameraY + 160, Collision.cameraX + 40, Collision.cameraY + 160, 20, 16776192, 3000);
                        Collision.drawLine((byte)3, Collision.cameraX + 240 - 40, Collision.cameraY + 160, Collision.cameraX + 240, Collision.cameraY + 160, 20, 16776192, 3000);
                        break;
                    case 2:
                    case 28:
                        Collision.drawLine((byte)3, Collision.cameraX, Collision.cameraY + 160, Collision.cameraX + 240, Collision.cameraY + 160, 20, 16776192, 3000);
                        break;
                    // Values 3 and 27 draw a 12-pixel black band with yellow edges before the full
                    // box opens.
                    case 3:
                    case 27:
                        Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 160 - 6, 240, 12, true, 20, 0, 3000);
                        Collision.drawLine((byte)3, Collision.cameraX, Collision.cameraY + 160 - 6, Collision.cameraX + 240, Collision.cameraY + 160 - 6, 20, 16776192, 3000);
                        Collision.drawLine((byte)3, Collision.cameraX, Collision.cameraY + 160 + 6, Collision.cameraX + 240, Collision.cameraY + 160 + 6, 20, 16776192, 3000);
                        break;
                    default:
                        Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 160 - h / 2, 240, h, true, 20, 0, 3000);
                        Collision.drawLine((byte)3, Collision.cameraX, Collision.cameraY + 160 - h / 2, Collision.cameraX + 240, Collision.cameraY + 160 - h / 2, 20, 16776192, 3000);
                        Collision.drawLine((byte)3, Collision.cameraX, Collision.cameraY + 160 + h / 2, Collision.cameraX + 240, Collision.cameraY + 160 + h / 2, 20, 16776192, 3000);
                        if (messageLines.length > 1) {
                            for (int i = 0; i < messageLines.length; ++i) {
                                // Each line is centered by its length times charWidth and placed
                                // 15 pixels below the previous one. The box and text use layers
                                // 3000 and 3001, higher than the layers the screens use.
                                Collision.drawString((byte)4, messageLines[i], Collision.cameraX + (240 - messageLines[i].length() * charWidth) / 2, Collision.cameraY + 160 - h / 2 + i * 15 + 6, 20, 16777215, 3001);
                            }
                        } else if (messageLines.length == 1) {
                            Collision.drawString((byte)4, messageLines[0], Collision.cameraX + (240 - messageLines[0].length() * charWidth) / 2, Collision.cameraY + 160 - h / 2 + 6, 20, 16777215, 3001);
                        }
                        break;
                }
            } else {
                messageTimer = 0;
                messageShown = false;
            }
        }

        switch (screenId) {
            case 0: {
                clearScreen(g, 0);
                // Shows the main menu with row 4 lit as the background of the return-to-menu
                // prompt.
                frame = 4;
                drawMainMenu(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 70, 240, 70, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 67, 236, 66, true, 20, 526344, 2000);
                Collision.drawString((byte)4, "Вернутся в меню?", Collision.cameraX + 25, Collision.cameraY + 258, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 40, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                break;
            }
            case 1: {
                clearScreen(g, 0);
                drawTitleMenu(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 70, 240, 70, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 67, 236, 66, true, 20, 526344, 2000);
                Collision.drawString((byte)4, "Новая игра перезапишет старую", Collision.cameraX + 6, Collision.cameraY + 258, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Перезаписать игру?", Collision.cameraX + 4, Collision.cameraY + 276, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 4, Collision.cameraY + 320 - 2, 40, 15658734, 2000);
                break;
            }
            // Story text screen. It reveals one more character of state.textChars per paint, up to
            // state.textLength, and leaves for the wipe (25) when frame passes 45.
            case 2: {
                clearScreen(g, 0);
                if (frame < 44) {
                    // The first ten characters go in a row 14 pixels apart from x 61. Later
                    // characters go in rows of 12 from x 37, each row 25 pixels lower. For
                    // example, index 10 maps to column 0, row 1, so it goes at x 37 and y 145;
                    // index 23 maps to column 1, row 2, so it goes at x 51 and y 170.
                    for (int i = 0; i < Math.min(frame, state.textLength); ++i) {
                        if (i == 0) {
                            Collision.drawString((byte)4, state.textChars[i], Collision.cameraX + 61, Collision.cameraY + 120, 20, 16777215, 1);
                        } else if (i < 10) {
                            Collision.drawString((byte)4, state.textChars[i], Collision.cameraX + 61 + i * 14, Collision.cameraY + 120, 20, 16777215, 1);
                        } else {
                            Collision.drawString((byte)4, state.textChars[i], Collision.cameraX + 37 + 14 * ((i - 12 + 2) % 12), Collision.cameraY + 120 + ((i - 12 + 2) / 12 + 1) * 25, 20, 16777215, 1);
                        }
                    }

                    Collision.drawString((byte)4, "Пропустить", Collision.cameraX + 2, Collision.cameraY + 320 - 2, 36, 16777215, 1);
                }

                // Key -6 sets frame to 44, which hides the text at once. The screen then leaves
                // two paints later, when frame becomes 46.
                if (++frame > 45) {
                    setScreen((byte)25);
                    // Set after setScreen so the scene starts with input locked. pointerPressed
                    // reads this flag on screen 26.
                    state.inputLocked = true;
                    state.clearText();
                }
                break;
            }
            // Runs and draws the scene each paint and overlays sprite 76 in the middle with both
            // soft-key sprites. frame stops at 10.
            case 3:
                state.updateFrame(g);
                state.render(g);
                Collision.flushLayers(g);
                // Keeps the corner popup at paint's end from running on this screen.
                popupTimer = 0;
                drawCorners(11);
                Collision.drawSprite(76, Collision.cameraX + 120, Collision.cameraY + 160, 3, (byte)0, 1);
                Collision.drawSprite(135, Collision.cameraX, Collision.cameraY + 324 - 5, 36, (byte)1, 2000);
                Collision.drawRegion(136, Collision.cameraX + 12, Collision.cameraY + 316 - 5, 0, 0, 32, 17, 36, (byte)0, 2000);
                Collision.drawSprite(135, Collision.cameraX + 240, Collision.cameraY + 324 - 5, 40, (byte)0, 2000);
                Collision.drawRegion(136, Collision.cameraX + 197, Collision.cameraY + 316 - 5, 0, 17, 32, 17, 36, (byte)0, 2000);
                if (++frame > 10) {
                    frame = 10;
                }
                break;
            // Screens 4 to 7 draw a yes/no dialog over a still scene. frame stops at 30, and
            // keyPressed ignores them until frame passes 10, so keys act only after about ten
            // paints.
            case 4:
                if (++frame > 30) {
                    frame = 30;
                }

                state.render(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 90, 240, 110, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 87, 236, 106, true, 20, 526344, 2000);
                Collision.drawString((byte)4, "Удвоение получаемого опыта", Collision.cameraX + 10, Collision.cameraY + 236, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 259, 20, 16711680, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 281, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 40, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                break;
            case 5:
                if (++frame > 30) {
                    frame = 30;
                }

                state.render(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 90, 240, 110, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 87, 236, 106, true, 20, 526344, 2000);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 236, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 259, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 281, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 40, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                break;
            case 6:
                if (++frame > 30) {
                    frame = 30;
                }

                state.render(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 90, 240, 110, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 87, 236, 106, true, 20, 526344, 2000);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 236, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 259, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 281, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 40, Collision.cameraY + 320 - 2, 40, 15658734, 2000);
                break;
            case 7:
                if (++frame > 30) {
                    frame = 30;
                }

                state.render(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 90, 240, 110, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 87, 236, 106, true, 20, 526344, 2000);
                Collision.drawString((byte)4, "Поучение оружия", Collision.cameraX + 10, Collision.cameraY + 236, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 10, Collision.cameraY + 259, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Прочность повышена", Collision.cameraX + 38, Collision.cameraY + 281, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 4, Collision.cameraY + 320 - 2, 40, 15658734, 2000);
                break;
            // Yes/no dialog over the scene. Unlike screens 4 to 7, keyPressed does not wait on
            // frame here.
            case 8:
                state.render(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 70, 240, 70, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 67, 236, 66, true, 20, 526344, 2000);
                Collision.drawString((byte)4, "На следующем уровне находится босс", Collision.cameraX + 23, Collision.cameraY + 258, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Пополнить запасы?", Collision.cameraX + 10, Collision.cameraY + 274, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 4, Collision.cameraY + 320 - 2, 40, 15658734, 2000);
                break;
            // Ending screen. One more line appears every 10 paints from frame 2. After frame 45 a
            // congratulation page with two soft labels replaces the lines, and frame stops at 100;
            // keyPressed acts only once frame passes 70.
            case 9: {
                clearScreen(g, 0);
                if (frame < 70) {
                    if (frame > 1) {
                        Collision.drawString((byte)4, "С тех пор .......", Collision.cameraX + 20, Collision.cameraY + 80, 36, 16777215, 1);
                    }

                    if (frame > 11) {
                        Collision.drawString((byte)4, "Раф и Эйприл", Collision.cameraX + 20, Collision.cameraY + 100, 36, 16777215, 1);
                    }

                    if (frame > 21) {
                        Collision.drawString((byte)4, "счастливы вместе...", Collision.cameraX + 20, Collision.cameraY + 120, 36, 16777215, 1);
                    }

                    if (frame > 31) {
                        Collision.drawString((byte)4, "", Collision.cameraX + 40, Collision.cameraY + 140, 36, 16777215, 1);
                    }

                    if (frame > 41) {
                        Collision.drawString((byte)4, "Кажется меня забыли...", Collision.cameraX + 20, Collision.cameraY + 160, 36, 16777215, 1);
                    }
                } else if (frame > 45) {
                    Collision.drawSprite(84, Collision.cameraX + 120, Collision.cameraY + 80, 17, (byte)0, 1);
                    Collision.drawString((byte)4, "Поздравляем оформление!", Collision.cameraX + (240 - 5 * charWidth) / 2, Collision.cameraY + 140, 20, 16777215, 1);
                    Collision.drawString((byte)4, "Добро пожаловать в бесконечный режим!", Collision.cameraX + (240 - charWidth * 11) / 2, Collision.cameraY + 170, 20, 16777215, 1);
                    Collision.drawString((byte)4, "Высокая сложность", Collision.cameraX + (240 - charWidth * 12) / 2, Collision.cameraY + 200, 20, 16777215, 1);
                    Collision.drawString((byte)4, labels[0], Collision.cameraX, Collision.cameraY + 320, 36, 16777215, 1);
                    Collision.drawString((byte)4, labels[1], Collision.cameraX + 240, Collision.cameraY + 320, 40, 16777215, 1);
                }

                if (++frame >= 100) {
                    frame = 100;
                }
                break;
            }
            case 10:
                // Shows the main menu with row 3 lit as the background of the prompt to go to the
                // stage map.
                frame = 3;
                drawMainMenu(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 90, 240, 90, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 87, 236, 86, true, 20, 526344, 2000);
                Collision.drawString((byte)4, " ", Collision.cameraX + 12, Collision.cameraY + 238, 20, 13037625, 2001);
                Collision.drawString((byte)4, "К карте уровней?", Collision.cameraX + 1, Collision.cameraY + 256, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 38, Collision.cameraY + 274, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 4, Collision.cameraY + 320 - 2, 40, 15658734, 2000);
                break;
            // Pause screen, drawn straight on g without the camera offset. Its text alternates
            // between red and white, red on one paint in three.
            case 11:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(tick % 3 == 0 ? 16711680 : 16777215);
                g.drawString("Пауза", 120, 160, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Правый софт - возврат", 120, 183, Graphics.HCENTER | Graphics.TOP);
                break;
            case 12: {
                state.render(g);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 70, 240, 70, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 67, 236, 66, true, 20, 526344, 2000);
                Collision.drawString((byte)4, "Сохранить игру?", Collision.cameraX + (240 - 9 * charWidth) / 2, Collision.cameraY + 258, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 40, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                break;
            }
            // When opened from play (26), this dialog is drawn over the scene with a blinking
            // hint. Otherwise it is drawn over the inventory, forced each paint to tab 3 with item
            // 0 selected.
            case 13:
                if (prevScreenId == 26) {
                    state.render(g);
                    if (tick % 3 != 0) {
                        drawText("Нажмите клавишу ввода оборудования", Collision.cameraX + 87, Collision.cameraY + 320 - 3, 3000);
                    }
                } else {
                    frame = 3;
                    selection = 0;
                    drawInventory(g);
                }

                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 90, 240, 90, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 87, 236, 86, true, 20, 526344, 2000);
                Collision.drawString((byte)4, " ", Collision.cameraX + 20, Collision.cameraY + 235, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Высокая атака и крит!", Collision.cameraX + 20, Collision.cameraY + 258, 20, 13037625, 2001);
                Collision.drawString((byte)4, " ", Collision.cameraX + 20, Collision.cameraY + 281, 20, 13037625, 2001);
                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 4, Collision.cameraY + 320 - 2, 40, 15658734, 2000);
                // frame stops at 100; keyPressed needs it above 10 before it reacts.
                if (++frame > 100) {
                    frame = 100;
                }
                break;
            // Same layout as screen 13 with item 2 preset. Its hint and its scroll counter (7 or
            // 8) depend on PayPointMenu.failed.
            case 14: {
                byte[] bounce = new byte[] { 53, 57, 53 };
                if (prevScreenId == 26) {
                    state.render(g);
                    if (PayPointMenu.failed) {
                        if (tick % 3 != 0) {
                            Collision.drawString((byte)4, "Нажмите клавишу ввода оборудования", Collision.cameraX + (240 - charWidth * 6) / 2, Collision.cameraY + 320 - 3, 36, 65535, 3000);
                        } else {
                            Collision.drawString((byte)4, "Нажмите клавишу ввода оборудования", Collision.cameraX + (240 - charWidth * 6) / 2, Collision.cameraY + 320 - 3, 36, 30583, 3000);
                        }
                    }
                } else {
                    frame = 3;
                    selection = 2;
                    drawInventory(g);
                }

                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 320 - 70, 240, 70, true, 20, 22712, 2000);
                Collision.drawRect((byte)1, Collision.cameraX + 2, Collision.cameraY + 320 - 67, 236, 66, true, 20, 526344, 2000);
                if (PayPointMenu.failed) {
                    String description = "Вызов байка";
                    if (textTimer7 < 70) {
                        Collision.drawScrollText(g, description, Collision.cameraX + 20, Collision.cameraY + 258, 12 * charWidth, 40, textTimer7 / 14, 2, 13037625, 2001);
                        ++textTimer7;
                    } else {
                        textTimer7 = 0;
                    }
                } else {
                    String description = "Вызов байка";
                    if (textTimer8 < 70) {
                        Collision.drawScrollText(g, description, Collision.cameraX + 20, Collision.cameraY + 258, 12 * charWidth, 40, textTimer8 / 14, 2, 13037625, 2001);
                        ++textTimer8;
                    } else {
                        textTimer8 = 0;
                    }
                }

                Collision.drawString((byte)4, "Да", Collision.cameraX + 4, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                Collision.drawString((byte)4, "Нет", Collision.cameraX + 240 - 40, Collision.cameraY + 320 - 2, 36, 15658734, 2000);
                if (++frame > 100) {
                    frame = 100;
                }
                break;
            }
            // Stage select. frame is the slot 0..6; stageNames and stageNotes are built fresh each
            // paint and indexed by it. The preview sprite is chosen by slot, a lock sprite shows
            // on closed slots, and a row of seven dots marks the open ones.
            case 15: {
                String[] stageNames = new String[] { "                 Канализация", "Город Шинан", "Банк", "Рынок", "Штаб шреддера", "Штаб", "Случайный уровень" };
                String[][] stageNotes = new String[7][3];
                clearScreen(g, 0);
                stageNotes[0][0] = "      Канализация";
                stageNotes[0][1] = " ";
                stageNotes[1][0] = "Город";
                stageNotes[1][1] = " Занятый врагом";
                stageNotes[2][0] = "Банк";
                stageNotes[2][1] = " ";
                stageNotes[3][0] = "Разрушенный";
                stageNotes[3][1] = "Рынок";
                stageNotes[4][0] = "  ";
                stageNotes[4][1] = ", Но много трудностей.";
                stageNotes[5][0] = "Оплот зла";
                stageNotes[5][1] = " ";
                stageNotes[6][0] = " ";
                stageNotes[6][1] = " ";
                drawFrame();
                Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 55, 20, (byte)0, 1);
                Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 168, 20, (byte)2, 1);
                Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 55, 20, (byte)1, 1);
                Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 168, 20, (byte)3, 1);
                drawPanel(g, 0, Collision.cameraX + 64, Collision.cameraY + 70, 112, 28, 1);
                Collision.drawString((byte)4, stageNames[frame], Collision.cameraX + (240 - stageNames[frame].length() * charWidth) / 2, Collision.cameraY + 76, 20, 13037625, 3);
                // Slots share three preview sprites: 0 and 4 use 103, 1 and 3 use 102, and 2 and 5
                // use 104. Slot 6 cycles 102 to 104, moving on every three ticks.
                if (frame == 0 || frame == 4) {
                    Collision.drawSprite(103, Collision.cameraX + 64, Collision.cameraY + 104, 20, (byte)0, 1);
                } else if (frame == 1 || frame == 3) {
                    Collision.drawSprite(102, Collision.cameraX + 64, Collision.cameraY + 104, 20, (byte)0, 1);
                } else if (frame == 2 || frame == 5) {
                    Collision.drawSprite(104, Collision.cameraX + 64, Collision.cameraY + 104, 20, (byte)0, 1);
                } else if (frame == 6) {
                    Collision.drawSprite(102 + tick / 3 % 3, Collision.cameraX + 64, Collision.cameraY + 104, 20, (byte)0, 1);
                }

                if (unlocked[frame] == 0) {
                    Collision.drawSprite(87, Collision.cameraX + 119, Collision.cameraY + 152, 3, (byte)0, 2);
                }

                Collision.drawSprite(139, Collision.cameraX + 28, Collision.cameraY + 135, 20, (byte)1, 2);
                Collision.drawSprite(139, Collision.cameraX + 183, Collision.cameraY + 135, 20, (byte)0, 2);

                // Dots are 10 pixels apart from x 85. Open slots are green and closed ones black,
                // except slot 6, whose dot always blinks. The red outline at 85 + frame * 10 - 2
                // marks the cursor.
                for (int i = 0; i < 7; ++i) {
                    if (i == 6) {
                        Collision.drawRect((byte)1, Collision.cameraX + 85 + i * 10, Collision.cameraY + 205, 5, 5, true, 20, tick % 2 == 0 ? 16711935 : 7798903, 3);
                    } else {
                        Collision.drawRect((byte)1, Collision.cameraX + 85 + i * 10, Collision.cameraY + 205, 5, 5, true, 20, unlocked[i] == 1 ? 65280 : 0, 3);
                    }
                }

                Collision.drawRect((byte)1, Collision.cameraX + 85 + frame * 10 - 2, Collision.cameraY + 205 - 2, 8, 8, false, 20, 16711680, 3);
                drawPanel(g, 0, Collision.cameraX + 27, Collision.cameraY + 215, 186, 50, 1);
                Collision.drawString((byte)4, stageNotes[frame][0], Collision.cameraX + (240 - stageNotes[frame][0].length() * charWidth) / 2, Collision.cameraY + 222, 20, 13037625, 3);
                Collision.drawString((byte)4, stageNotes[frame][1], Collision.cameraX + (240 - stageNotes[frame][1].length() * charWidth) / 2, Collision.cameraY + 242, 20, 13037625, 3);
                if (tick % 3 != 0) {
                    // Drawn twice, black and then yellow one pixel up and left, as a shadowed
                    // line. It is shown on two paints out of three.
                    Collision.drawString((byte)4, "Нажмите кнопку 5", Collision.cameraX + (240 - 7 * charWidth) / 2 + 10, Collision.cameraY + 320 - 24, 20, 0, 1000);
                    Collision.drawString((byte)4, "Нажмите кнопку 5", Collision.cameraX + (240 - 7 * charWidth) / 2 - 1 + 10, Collision.cameraY + 320 - 25, 20, 16776960, 1000);
                }

                Collision.drawSprite(135, Collision.cameraX, Collision.cameraY + 320 - 2, 36, (byte)1, 1);
                Collision.drawRegion(136, Collision.cameraX + 12, Collision.cameraY + 320 - 10, 0, 0, 32, 17, 36, (byte)0, 1);
                break;
            }
            // Loading screen. It calls state.loadStep(frame) once per paint with a rising step,
            // moves the bike 14 pixels to the right per step and shows the tip chosen when the
            // screen opened.
            case 16: {
                String[] tipLines = new String[2];
                MapView.resetCamera(0, 0);
                clearScreen(g, 0);
                switch (tipChoice) {
                    case 0:
                        tipLines[0] = " ";
                        tipLines[1] = "Инвентарь";
                        break;
                    case 1:
                        tipLines[0] = " ";
                        tipLines[1] = "Более легко";
                        break;
                    case 2:
                        tipLines[0] = " ";
                        tipLines[1] = " ";
                        break;
                    case 3:
                        tipLines[0] = " ";
                        tipLines[1] = "колесница";
                        break;
                    case 4:
                        tipLines[0] = "Отключение звука";
                        tipLines[1] = "Игра была больше жидкости.";
                        break;
                    default:
                        tipLines[0] = "";
                        tipLines[1] = "";
                }

                Collision.drawImageRegion(g, 94, 25, 30, 0, 0, 189, 79, 20, 0);
                // A 7-pixel slice of image 94 is redrawn at one of 27 positions across the
                // 189-pixel logo, moving one position per tick.
                Collision.drawImageRegion(g, 94, 25 + tick % 27 * 7 + 1, 30, tick % 27 * 7, 0, 7, 79, 20, 0);
                Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY + 235, 240, 20, true, 20, 5394003, 0);
                // The bike starts 80 pixels left of the screen and moves 14 pixels per loading
                // step. For example, step 10 puts it at x 60 plus the camera offset.
                short bikeX = (short)(-80 + frame * 14 + Collision.cameraX);
                short bikeY = (short)(250 + Collision.cameraY);
                Collision.drawActorFrame(69, hero.motoFrames, hero.motoCoords, bikeX, bikeY - (tick % 3 == 1 ? 57 : 53), tick % 3, 0, 1);
                if (tick % 4 == 0) {
                    Collision.drawRegion(75, bikeX - 22, bikeY, 0, 0, 27, 14, 36, (byte)0, 1);
                    Collision.drawRegion(75, bikeX - 22 + 60, bikeY + 2, 0, 0, 27, 14, 36, (byte)0, 1);
                } else if (tick % 4 == 1) {
                    Collision.drawRegion(75, bikeX - 22, bikeY, 0, 14, 22, 12, 36, (byte)0, 1);
                    Collision.drawRegion(75, bikeX - 22 + 60, bikeY + 2, 0, 14, 22, 12, 36, (byte)0, 1);
                } else if (tick % 4 == 2) {
                    Collision.drawRegion(75, bikeX - 22, bikeY, 22, 14, 12, 9, 36, (byte)0, 1);
                    Collision.drawRegion(75, bikeX - 22 + 60, bikeY + 2, 22, 14, 12, 9, 36, (byte)0, 1);
                }

                Collision.drawString((byte)4, " ", Collision.cameraX + 20, Collision.cameraY + 320 - 40, 36, 16777215, 2);
                Collision.drawString((byte)4, tipLines[0], Collision.cameraX + 35, Collision.cameraY + 320 - 20, 36, 16777215, 2);
                Collision.drawString((byte)4, tipLines[1], Collision.cameraX + 20, Collision.cameraY + 320 - 4, 36, 16777215, 2);
                // When loading reports done, stage 0 gets its opening story through screen 2, and
                // any other stage goes straight to the wipe (25). A new tip is drawn ready for the
                // next load.
                if (state.loadStep(frame)) {
                    frame = 0;
                    tipChoice = (byte)(Collision.randomInt(100) % 5);
                    if (state.stageId == 0) {
                        state.setText("В канализации жили черепахи и боролись со злом...");
                        setScreen((byte)2);
                    } else {
                        setScreen((byte)25);
                    }
                } else {
                    ++frame;
                }
                break;
            }
            case 17:
                drawInventory(g);
                break;
            // Sound settings screen. frame 0 is the music row and frame 1 the second row, and the
            // arrow moves 40 pixels per row and bobs with tick % 4.
            case 18: {
                clearScreen(g, 0);
                drawBackdrop(g);
                Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 130, 20, (byte)2, 1);
                Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 90, 20, (byte)0, 1);
                Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 130, 20, (byte)3, 1);
                Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 90, 20, (byte)1, 1);
                drawPanel(g, 1, Collision.cameraX + 45, Collision.cameraY + 110, 150, 115, 2);
                Collision.drawRegion(138, Collision.cameraX + 76, Collision.cameraY + 91, 0, 0, 40, 29, 36, (byte)0, 2);
                Collision.drawRegion(138, Collision.cameraX + 110, Collision.cameraY + 91, 10, 0, 20, 29, 36, (byte)0, 2);
                Collision.drawRegion(138, Collision.cameraX + 124, Collision.cameraY + 91, 0, 0, 40, 29, 36, (byte)1, 2);
                Collision.drawRegion(97, Collision.cameraX + 120, Collision.cameraY + 68, 0, 60, 105, 20, 17, (byte)0, 2);
                Collision.drawSprite(139, Collision.cameraX + 68 + (2 - tick % 4) - 13, Collision.cameraY + 135 + frame * 40, 20, (byte)0, 2);
                drawPanel(g, 0, Collision.cameraX + 98 - 13, Collision.cameraY + 135, 86, 24, 2);
                Collision.drawString((byte)4, "Звук", Collision.cameraX + 104 - 13, Collision.cameraY + 139, 20, 13037625, 3);
                drawPanel(g, 0, Collision.cameraX + 98 - 13, Collision.cameraY + 175, 86, 24, 2);
                Collision.drawString((byte)4, "Эффекты", Collision.cameraX + 104 - 13, Collision.cameraY + 179, 20, 13037625, 3);
                if (tick % 3 != 0) {
                    Collision.drawString((byte)4, "Отключение звука повышает быстродействие", Collision.cameraX + (240 - 9 * charWidth) / 2, Collision.cameraY + 320 - 35, 36, 16776960, 3000);
                } else {
                    Collision.drawString((byte)4, "Отключение звука повышает быстродействие", Collision.cameraX + (240 - 9 * charWidth) / 2, Collision.cameraY + 320 - 35, 36, 7829248, 3000);
                }
                Collision.drawSprite(135, Collision.cameraX, Collision.cameraY + 320 - 2, 36, (byte)1, 1);
                Collision.drawRegion(136, Collision.cameraX + 12, Collision.cameraY + 320 - 10, 0, 0, 32, 17, 36, (byte)0, 1);
                Collision.drawSprite(135, Collision.cameraX + 240, Collision.cameraY + 320 - 2, 40, (byte)0, 1);
                Collision.drawRegion(136, Collision.cameraX + 197, Collision.cameraY + 320 - 10, 0, 17, 32, 17, 36, (byte)0, 1);
                break;
            }
            case 19:
                drawSplash(g, 19);
                break;
            case 20:
                drawSplash(g, 20);
                break;
            // Sound prompt. It is drawn without the camera offset for its title line, so the title
            // stays at y 170.
            case 21: {
                clearScreen(g, 0);
                Collision.drawString((byte)4, "Включить звук?", Collision.cameraX + (240 - charWidth * 7) / 2, 170, 20, 16777215, 10);
                Collision.drawSprite(113, Collision.cameraX + 120, Collision.cameraY + 120, 17, (byte)0, 10);
                int textColor = 16777215;

                // Indexes 2 and 3 of answerLabels are the yes and no pair in the lower corners.
                if (2 < answerLabels.length) {
                    Collision.drawString((byte)4, answerLabels[2], Collision.cameraX, Collision.cameraY + 320, 36, textColor, 10);
                }

                if (2 < answerLabels.length) {
                    Collision.drawString((byte)4, answerLabels[3], Collision.cameraX + 240, Collision.cameraY + 320, 40, textColor, 10);
                }
                break;
            }
            case 22:
                drawIntro(g);
                break;
            case 23:
                drawTitleMenu(g);
                break;
            case 24:
                drawTransition(g);
                break;
            // Wipe into play. The scene runs and draws under 17 black columns 15 pixels apart that
            // shrink one after another. Once frame passes 32 the screen becomes 26 by direct
            // assignment, so prevScreenId and frame are not reset.
            case 25: {
                boolean finished = false;
                state.updateFrame(g);
                state.render(g);
                if (frame <= 32) {
                    for (int i = 0; i < 17; ++i) {
                        if (frame >= i) {
                            // Column i starts shrinking when frame reaches i; its width is max(0,
                            // 12 - (frame - i)) and it moves one pixel right per paint. For
                            // example, at frame 5 column 2 is 9 pixels wide at x 33; column 16 is
                            // gone at frame 28.
                            Collision.drawRect((byte)1, Collision.cameraX + 1 * (frame - i) + i * 15, Collision.cameraY, Math.max(0, 12 - (frame - i)), 320, true, 20, 0, 9999);
                        } else {
                            Collision.drawRect((byte)1, Collision.cameraX + i * 15, Collision.cameraY, 15, 320, true, 20, 0, 9999);
                        }
                    }
                } else {
                    finished = true;
                }

                if (finished) {
                    screenId = 26;
                }

                ++frame;
                break;
            }

            // Play screen: the scene updates and draws, and keys go to state.handleKey.
            case 26:
                state.updateFrame(g);
                state.render(g);
                break;

            case 27:
                drawOptions(g);
                break;

            case 28: drawList(g, helpLines);
                break;

            case 29: drawList(g, creditLines);
                break;

            case 31: {
                clearScreen(g, 0);
                Collision.drawString((byte)4, "Выйти из игры?", 70 + Collision.cameraX, 124 + Collision.cameraY, 20, 16777215, 1);
                Collision.drawString((byte)4, "Да", 5 + Collision.cameraX, 292 + Collision.cameraY, 20, 16777215, 1);
                Collision.drawString((byte)4, "нет", 215 + Collision.cameraX, 292 + Collision.cameraY, 20, 16777215, 1);
                break;
            }

            // Game carousel, drawn without the camera offset for its upper part. gameIndex picks
            // title, description and sprite 147 + gameIndex, and it advances every 51 paints or on
            // a left or right key.
            case 32: {
                clearScreen(g, 0);
                Collision.drawSprite(144 + (gameIndex + 3), 32, 30, 20, (byte)0, 1);
                Collision.drawString((byte)4, gameTitles[gameIndex], 0 + (240 - 9 * charWidth) / 2, 110, 20, 16777215, 1);
                // Splits the description into pieces for width 10 and stacks them 20 pixels apart
                // from y 130.
                String[] descriptionLines = Collision.splitText(gameDescriptions[gameIndex], 10);

                for (int i = 0; i < descriptionLines.length; ++i) {
                    Collision.drawString((byte)4, descriptionLines[i], 0 + (240 - 10 * charWidth) / 2, 130 + i * 20, 20, 16777215, 1);
                }

                Collision.drawSprite(146, 40, 205, 20, (byte)0, 1);
                Collision.drawSprite(145, 67, 255, 20, (byte)0, 1);
                Collision.drawRect((byte)1, 70, 258, gameTimer << 1, 3, true, 20, 16711680, 1);
                // The two arrows move one pixel outward on the second half of every four-frame
                // cycle.
                Collision.drawSprite(144, 3 + (frame % 4 < 2 ? 0 : -1), 220, 20, (byte)0, 1);
                Collision.drawSprite(144, 222 + (frame % 4 < 2 ? 0 : 1), 220, 20, (byte)1, 1);
                ++gameTimer;
                if (gameTimer > 50) {
                    gameTimer = 0;
                    gameIndex = gameIndex == gameTitles.length - 1 ? 0 : gameIndex + 1;
                }

                String backLabel = "Вернутся в меню?";
                String downloadLabel = "Скачать бесплатно";
                if (downloadLabel != null) {
                    Collision.drawString((byte)4, downloadLabel, Collision.cameraX + 2, Collision.cameraY + 320 - 2, 36, 16775337, 500);
                }

                if (backLabel != null) {
                    Collision.drawString((byte)4, backLabel, Collision.cameraX + 240 - 2, Collision.cameraY + 320 - 2, 40, 16775337, 500);
                }
                break;
            }

            // Like screen 3 but with a 73x21 region of image 76 and only the left soft-key sprite.
            case 34:
                state.updateFrame(g);
                state.render(g);
                Collision.flushLayers(g);
                popupTimer = 0;
                drawCorners(11);
                Collision.drawRegion(76, Collision.cameraX + 83, Collision.cameraY + 160, 0, 0, 73, 21, 20, (byte)0, 1);
                Collision.drawSprite(135, Collision.cameraX, Collision.cameraY + 324 - 5, 36, (byte)1, 2000);
                Collision.drawRegion(136, Collision.cameraX + 12, Collision.cameraY + 316 - 5, 0, 0, 32, 17, 36, (byte)0, 2000);
                if (++frame > 10) {
                    frame = 10;
                }
                break;

            // The menu object draws itself with the camera offset and layer 21.
            case 99:
                menu.paint(Collision.cameraX, Collision.cameraY, 21);
                break;
        }

        // Pushes the layered drawing queued by the screen above onto g, so everything drawn
        // through Collision before this point appears this frame.
        Collision.flushLayers(g);
        if (popupTimer != 0) {
            switch(popupTimer) {
                case 1:
                    drawCorners(11);
                    break;
                case 2:
                    drawCorners(11);
                    break;
                default:
                    drawCorners(11);
            }

            // A positive timer keeps counting up each paint; any other non-zero value is set back
            // to 0.
            if (popupTimer > 0) {
                ++popupTimer;
            } else {
                popupTimer = 0;
            }

        }
        ++tick;
    }

    /**
     * Switches screens. It records the old screen in prevScreenId, zeroes page and frame, and for
     * loading (16) rolls a new tip. Callers that need a cursor position set frame or selection
     * after this call, because it would otherwise wipe them.
     */
    public static void setScreen(byte  screenId) {
        // While PayPointMenu.failed is false, a request for screen 6 does not change the screen.
        // It clears the scene's alarmFlag and returns, leaving prevScreenId and frame as they
        // were.
        if (screenId == 6 && !PayPointMenu.failed) {
            instance.state.alarmFlag = 0;
            return;
        }

        nextScreen = screenId;
        prevScreenId = GameCanvas.screenId;
        GameCanvas.screenId = nextScreen;
        page = 0;
        frame = 0;
        if (screenId == 16) {
            tipChoice = (byte)(Collision.randomInt(100) % 5);
        }
    }

    /**
     * Splits text into lines of 12 characters and starts the overlay animation. Keys are swallowed
     * while it runs.
     */
    public final void showMessage(String text) {
        int length;
        // lineCount is length / 12 + 1. For example, 25 characters give three lines of 12, 12 and
        // 1, while exactly 24 give a third line that is the empty string.
        byte lineCount = (byte)((length = text.length()) / 12 + 1);
        messageLines = new String[lineCount];

        for (int i = 0; i < lineCount; ++i) {
            short start = (short)(i * 12);
            messageLines[i] = text.substring(start, Math.min(length, start + 12));
        }

        messageShown = true;
        messageTimer = 0;
    }

    /**
     * Routes a key by the current screen. It first zeroes the idle count and lets a shown message
     * take the key. Codes 50, 52, 53, 54 and 56 are Canvas.KEY_NUM2, KEY_NUM4, KEY_NUM5, KEY_NUM6
     * and KEY_NUM8. Most screens also treat -6 and -5 like 53 as confirm and -7 as back;
     * pointerPressed feeds the same codes.
     */
    public final void keyPressed(int key) {
        idleCounter = 0;
        if (messageShown) {
            // A key during the open part of the message (values 6 to 25) jumps to its closing
            // frames. Other keys pressed while it shows do nothing.
            if (messageTimer > 5 && messageTimer < 26) {
                messageTimer = 26;
            }
            return;
        }

        switch (screenId) {
            case 0:
                // Yes on the return-to-menu prompt: restarts track 0 when sound mode is 1, clears
                // the scene queues and the Collision cache, then opens the title menu.
                if (key == -6) {
                    if (SoundPlayer.mode == 1) {
                        SoundPlayer.stopPlayer();
                        SoundPlayer.playTrack(0, -1);
                    }

                    state.resetQueues();
                    Collision.clearCache();
                    System.gc();
                    setScreen((byte)23);
                    return;
                }

                if (key == -7) {
                    System.gc();
                    setScreen((byte)27);
                    return;
                }
                break;
            case 1:
                // New game over an old save: money goes to 0 before resetGame, and loading (16)
                // then starts stage 0.
                if (key == -6) {
                    state.money = 0;
                    resetGame();
                    setScreen((byte)16);
                    MapView.resetCamera(0, 0);
                    if (SoundPlayer.mode == 1) {
                        return;
                    }
                } else if (key == -7) {
                    setScreen((byte)23);
                    return;
                }
                break;
            case 2:
                if (key == -6) {
                    frame = 44;
                    return;
                }
                break;
            case 3:
                if (key == -6) {
                    // Passes index 8 with screens 26 and 23 to the menu object; cancelService case
                    // 8 is the matching effect in this class.
                    PayPointMenu.selectPoint(8, (byte)26, (byte)23);
                    return;
                }

                if (key == -7) {
                    state.resetQueues();
                    setScreen((byte)23);
                    return;
                }
                break;
            case 4:
                if (frame > 10) {
                    // Once the dialog has been shown for more than 10 paints, any key other than a
                    // confirm key shows the message and drops back to play by direct assignment. A
                    // confirm key opens inventory tab 3 on item 6.
                    if (key != -6 && key != -5 && key != 53) {
                        showMessage("Эта функция была открыта");
                        screenId = 26;
                        return;
                    }
                    setScreen((byte)17);
                    frame = 3;
                    selection = 6;
                    return;
                }
                if (key == -7) {
                    screenId = 26;
                    return;
                }
                break;
            case 5:
                if (frame > 10) {
                    if (key != -6 && key != -5 && key != 53) {
                        if (key == -7) {
                            screenId = 26;
                            return;
                        }
                        break;
                    }
                    setScreen((byte)17);
                    frame = 3;
                    selection = 0;
                    return;
                }
                break;
            case 6:
                if (frame > 10) {
                    if (key != -6 && key != -5 && key != 53) {
                        if (key == -7) {
                            screenId = 26;
                            return;
                        }
                        break;
                    }
                    // PayPointMenu.active decides between opening inventory item 4 and showing the
                    // message and returning to play.
                    if (!PayPointMenu.active) {
                        setScreen((byte)17);
                        frame = 3;
                        selection = 4;
                        return;
                    }

                    showMessage("Эта функция была открыта");
                    screenId = 26;
                    return;
                }
                break;
            case 7:
                if (frame > 10) {
                    if (key != -6 && key != -5 && key != 53) {
                        if (key == -7) {
                            screenId = 26;
                            return;
                        }
                        break;
                    }
                    setScreen((byte)17);
                    frame = 3;
                    selection = 2;
                    return;
                }
                break;
            case 8:
                if (key != -6 && key != -5 && key != 53) {
                    if (key == -7) {
                        screenId = 26;
                        return;
                    }
                    break;
                }
                // With PayPointMenu.sending false the inventory opens on item 1, otherwise on item
                // 0; frame is set after setScreen because that call zeroes it.
                if (!PayPointMenu.sending) {
                    setScreen((byte)17);
                    frame = 3;
                    selection = 1;
                    return;
                }
                setScreen((byte)17);
                selection = 0;
                frame = 3;
                return;
            case 9:
                // Keys count only after the ending has reached its last page. Yes opens slot 6,
                // leaving stage select with its cursor there, and no returns to the title.
                if (frame > 70) {
                    if (key == -6) {
                        state.resetQueues();
                        unlocked[6] = 1;
                        setScreen((byte)15);
                        frame = 6;
                        return;
                    }

                    if (key == -7) {
                        state.resetQueues();
                        setScreen((byte)23);
                        return;
                    }
                }
                break;
            case 10:
                if (key == -6) {
                    pendingAction = false;
                    System.gc();
                    setScreen((byte)15);
                    return;
                }

                if (key == -7) {
                    System.gc();
                    setScreen((byte)27);
                    frame = 3;
                    return;
                }
                break;
            case 11:
                if (key == -7) {
                    // Resume restores the screen saved by the notify calls by direct assignment,
                    // so prevScreenId is untouched. The stored track plays again only when the
                    // volume is above 0.
                    screenId = savedScreenId;
                    musicPaused = false;
                    if (SoundPlayer.volume > 0) {
                        SoundPlayer.playTrack(SoundPlayer.currentTrack, SoundPlayer.trackLoop);
                        return;
                    }
                }
                break;
            case 12:
                // Confirm saves and reports the result, then both this and -7 return to screen 8
                // by direct assignment.
                if (key == -6 || key == -5 || key == 53) {
                    if (saveGame()) {
                        showMessage("Сохранено!");
                    } else {
                        showMessage("Не сохранено!");
                    }

                    screenId = 8;
                }

                if (key == -7) {
                    screenId = 8;
                    return;
                }
                break;
            case 13:
                // After 10 paints, confirm either opens the menu object on index 0 (when not
                // sending and not from play) or moves on. If PayPointMenu.sending is set, it
                // equips weapon 3 and returns to play.
                if (frame > 10) {
                    if (key == -6 || key == -5 || key == 53) {
                        if (!PayPointMenu.sending) {
                            if (prevScreenId != 26) {
                                PayPointMenu.selectPoint(0, (byte)17, (byte)17);
                                return;
                            }

                            setScreen((byte)17);
                            frame = 3;
                            selection = 1;
                        } else {
                            BattleScene.weaponIndex = 3;
                            screenId = 26;
                        }
                    }

                    if (key == -7) {
                        // Back returns to the previous screen. If that is the inventory, it also
                        // lands on tab 3, item 1.
                        setScreen(prevScreenId);
                        if (nextScreen == 17) {
                            selection = 1;
                            frame = 3;
                            return;
                        }
                    }
                }
                break;
            case 14:
                if (frame > 10) {
                    if (key == -6 || key == -5 || key == 53) {
                        // Confirm with PayPointMenu.failed set and a non-zero Actor.counter
                        // returns to play, putting the player in state 14 when not on the bike.
                        // Otherwise it opens the inventory.
                        if (PayPointMenu.failed && Actor.counter != 0) {
                            screenId = 26;
                            if (!state.onBike) {
                                state.player.setState((byte)14);
                            }
                        } else if (prevScreenId == 26) {
                            setScreen((byte)17);
                            frame = 2;
                        } else {
                            screenId = 17;
                        }
                    }

                    if (key == -7) {
                        // Direct assignment, so nextScreen still holds whatever the last setScreen
                        // stored when it is tested below.
                        screenId = prevScreenId;
                        if (nextScreen == 17) {
                            selection = 3;
                            frame = 3;
                            return;
                        }
                    }
                }
                break;
            case 15:
                // Keys 52 and -3 move the cursor left, 54 and -4 move it right, and confirm keys
                // pick the slot. Other keys, including -7, fall through and do nothing.
                if (key != 52 && key != -3) {
                    if (key != 54 && key != -4) {
                        if (key != -7 && (key == -6 || key == -5 || key == 53)) {
                            // Stage id for each slot: slot 0 starts stage 1, slot 1 stage 6, and
                            // so on to slot 5 at stage 46. drawTransition returns to this screen
                            // after stages 6, 13, 22, 33 and 46 with the cursor on the matching
                            // slot.
                            byte[] stageIds = new byte[] { 1, 6, 13, 22, 33, 46, 0 };
                            state.retreatFlag = 0;
                            state.alarmFlag = 0;
                            hero.alerted = false;
                            // Slot 6 starts stage 101 directly and saves, if it is open.
                            if (frame == 6 && unlocked[6] == 1) {
                                state.stageId = 101;
                                setScreen((byte)16);
                                saveGame();
                                return;
                            }

                            // A closed slot ignores confirm. From the title menu, resetGame
                            // followed by loadGame rebuilds the state from the save; from
                            // elsewhere, the current state is saved first.
                            if (unlocked[frame] == 1) {
                                if (prevScreenId == 23) {
                                    resetGame();
                                    loadGame();
                                } else {
                                    saveGame();
                                }

                                state.stageId = (short)stageIds[frame];
                                // Stage 6 goes through the menu object with index 11 unless
                                // PayPointMenu.locked is already set. cancelService case 11 sets
                                // that flag.
                                if (state.stageId == 6) {
                                    if (!PayPointMenu.locked) {
                                        PayPointMenu.selectPoint(11, (byte)16, (byte)23);
                                        return;
                                    }

                                    setScreen((byte)16);
                                } else {
                                    setScreen((byte)16);
                                }

                                if (!PayPointMenu.cancelled) {
                                    menuCursor = 0;
                                }

                                MapView.resetCamera(0, 0);
                            }
                            return;
                        }
                        break;
                    }

                    // Right wraps from slot 6 to slot 0, and left, below, wraps from slot 0 to
                    // slot 6.
                    if (frame == 6) {
                        frame = 0;
                        return;
                    }
                    ++frame;
                    return;
                }

                if (frame == 0) {
                    frame = 6;
                    return;
                }
                --frame;
                return;
            case 17:
                // Every key zeroes all nine scroll counters, so any description restarts after
                // input.
                textTimer0 = 0;
                textTimer1 = 0;
                textTimer2 = 0;
                textTimer3 = 0;
                textTimer4 = 0;
                textTimer5 = 0;
                textTimer6 = 0;
                textTimer7 = 0;
                textTimer8 = 0;
                // frame is the open tab. Left and right wrap through tabs 0, 1, 2 and 3, resetting
                // selection, and -7 returns to play from any tab.
                switch (frame) {
                    case 0:
                        switch (key) {
                            case -7:
                                setScreen((byte)26);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // At prevEnergy 95 or more this shows a message instead of opening
                                // the menu object with index 10. cancelService case 10 then levels
                                // the hero.
                                if (state.player.prevEnergy >= 95) {
                                    showMessage("Получение максимального уровня");
                                } else {
                                    PayPointMenu.selectPoint(10, (byte)17, (byte)17);
                                }
                                break;
                            case -4:
                            case 54:
                                frame = 1;
                                selection = 0;
                                break;
                            case -3:
                            case 52:
                                frame = 3;
                                selection = 0;
                                break;
                        }
                        break;
                    case 1:
                        switch (key) {
                            case -7:
                                setScreen((byte)26);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // Picking the already-equipped weapon only shows a message;
                                // another weapon becomes BattleScene.weaponIndex. Weapon 3 first
                                // needs PayPointMenu.sending, else it opens the menu object with
                                // index 0.
                                switch (selection) {
                                    case 0:
                                        if (BattleScene.weaponIndex == 0) {
                                            showMessage("были оборудованы");
                                        } else {
                                            BattleScene.weaponIndex = 0;
                                            showMessage("Экипировано");
                                        }
                                        break;
                                    case 1:
                                        if (BattleScene.weaponIndex == 1) {
                                            showMessage("были оборудованы");
                                        } else {
                                            BattleScene.weaponIndex = 1;
                                            showMessage("Экипировано");
                                        }
                                        break;
                                    case 2:
                                        if (BattleScene.weaponIndex == 2) {
                                            showMessage("были оборудованы");
                                        } else {
                                            BattleScene.weaponIndex = 2;
                                            showMessage("Экипировано");
                                        }
                                        break;
                                    case 3:
                                        if (!PayPointMenu.sending) {
                                            PayPointMenu.selectPoint(0, (byte)17, (byte)17);
                                        } else if (BattleScene.weaponIndex == 3) {
                                            showMessage("были оборудованы");
                                        } else {
                                            BattleScene.weaponIndex = 3;
                                            showMessage("Экипировано");
                                        }
                                        break;
                                }
                                break;
                            case -4:
                            case 54:
                                frame = 2;
                                selection = 0;
                                break;
                            case -3:
                            case 52:
                                frame = 0;
                                selection = 0;
                                break;
                            // Down wraps from item 3 to item 0, and up wraps from 0 to 3.
                            case -2:
                            case 56:
                                if (selection == 3) {
                                    selection = 0;
                                } else {
                                    ++selection;
                                }
                                break;
                            case -1:
                            case 50:
                                if (selection == 0) {
                                    selection = 3;
                                } else {
                                    --selection;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (key) {
                            case -7:
                                setScreen((byte)26);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // With PayPointMenu.failed set and Actor.counter above 0, confirm
                                // mounts the bike: the scene flag is set, and the player's step,
                                // width (104) and height (64) are changed. Images 64 to 68 are
                                // then preloaded.
                                if (PayPointMenu.failed && Actor.counter > 0) {
                                    if (state.onBike) {
                                        showMessage(" ");
                                    } else {
                                        state.onBike = true;
                                        state.player.step = 0;
                                        state.player.width = 104;
                                        state.player.height = 64;
                                        Collision.preloadImage(64);
                                        Collision.preloadImage(65);
                                        Collision.preloadImage(66);
                                        Collision.preloadImage(67);
                                        Collision.preloadImage(68);
                                    }
                                } else {
                                    PayPointMenu.selectPoint(2, (byte)17, (byte)17);
                                }
                                break;
                            case -4:
                            case 54:
                                selection = 0;
                                frame = 3;
                                break;
                            case -3:
                            case 52:
                                frame = 1;
                                selection = 0;
                                break;
                        }
                        break;
                    case 3:
                        switch (key) {
                            case -7:
                                setScreen((byte)26);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                switch (selection) {
                                    case 0:
                                        // The first shop item shows a message when both energy
                                        // values are already above their thresholds (950 and 980)
                                        // and otherwise opens index 7. cancelService case 7 adds
                                        // the energy.
                                        if (state.energyLeft > 950 && state.energyRight > 980) {
                                            showMessage(" ");
                                        } else {
                                            PayPointMenu.selectPoint(7, (byte)17, (byte)17);
                                        }
                                        break;
                                    case 1:
                                        if (!PayPointMenu.sending) {
                                            PayPointMenu.selectPoint(0, (byte)17, (byte)17);
                                        } else {
                                            showMessage("купили");
                                        }
                                        break;
                                    case 2:
                                        // Repair is offered through index 1 unless weapons 1, 2
                                        // and 3 already hold durability 500, 500 and 300.
                                        if (Actor.weaponDurability[1] == 500 && Actor.weaponDurability[2] == 500 && Actor.weaponDurability[3] == 300) {
                                            showMessage("Ремонт оружия");
                                        } else {
                                            PayPointMenu.selectPoint(1, (byte)17, (byte)17);
                                        }
                                        break;
                                    case 3:
                                        if (!PayPointMenu.failed) {
                                            PayPointMenu.selectPoint(2, (byte)17, (byte)17);
                                        } else {
                                            showMessage("купили");
                                        }
                                        break;
                                    case 4:
                                        if (!PayPointMenu.active) {
                                            PayPointMenu.selectPoint(3, (byte)17, (byte)17);
                                        } else {
                                            showMessage("купили");
                                        }
                                        break;
                                    case 5:
                                        if (!PayPointMenu.ready) {
                                            PayPointMenu.selectPoint(4, (byte)17, (byte)17);
                                        } else {
                                            showMessage("купили");
                                        }
                                        break;
                                    case 6:
                                        if (!PayPointMenu.confirmed) {
                                            PayPointMenu.selectPoint(5, (byte)17, (byte)17);
                                        } else {
                                            showMessage("купили");
                                        }
                                        break;
                                    case 7:
                                        if (state.player.prevEnergy >= 95) {
                                            showMessage("Получение максимального уровня");
                                        } else {
                                            PayPointMenu.selectPoint(10, (byte)17, (byte)17);
                                        }
                                        break;
                                }
                                break;
                            case -4:
                            case 54:
                                frame = 0;
                                selection = 0;
                                break;
                            case -3:
                            case 52:
                                textTimer6 = 0;
                                frame = 2;
                                selection = 0;
                                break;
                            // Down wraps from item 7 to item 0, and up wraps from 0 to 7. Down
                            // also restarts the description scroll.
                            case -2:
                            case 56:
                                textTimer6 = 0;
                                if (selection == 7) {
                                    selection = 0;
                                } else {
                                    ++selection;
                                }
                                break;
                            case -1:
                            case 50:
                                if (selection == 0) {
                                    selection = 7;
                                } else {
                                    --selection;
                                }
                                break;
                        }
                        break;
                }

                return;
            case 18:
                // Keys -1 and -2 pick row 0 or row 1. Confirm applies the row and returns: row 0
                // switches sound mode on and starts track 0, and row 1 switches it off only if it
                // was on.
                if (key == -1) {
                    frame = 0;
                    break;
                }

                if (key == -2) {
                    frame = 1;
                    break;
                }

                if (key == -6) {
                    if (frame == 0) {
                        SoundPlayer.mode = 1;
                        SoundPlayer.stopPlayer();
                        SoundPlayer.playTrack(0, -1);
                    } else if (frame == 1 && SoundPlayer.mode == 1) {
                        SoundPlayer.setVolume(0);
                        SoundPlayer.mode = 0;
                    }

                    setScreen(prevScreenId);
                    break;
                }

                if (key == -7) {
                    setScreen(prevScreenId);
                }
                return;
            case 19:
                setScreen((byte)20);
                return;
            case 20:
                setScreen((byte)21);
                return;
            case 21:
                // -7 turns sound off and goes to the intro (22). Confirm turns it on, restarts
                // track 0 and goes to the intro.
                switch (key) {
                    case -7:
                        SoundPlayer.mode = 0;
                        SoundPlayer.setVolume(0);
                        if (screenId == 21) {
                            setScreen((byte)22);
                            return;
                        }

                        if (screenId == 18) {
                            setScreen(prevScreenId);
                            return;
                        }
                        return;
                    case -6:
                    case -5:
                    case 53:
                        SoundPlayer.mode = 1;
                        SoundPlayer.stopPlayer();
                        SoundPlayer.playTrack(0, -1);
                        setScreen((byte)22);
                }

                return;
            case 22:
                return;
            case 23:
                switch (key) {
                    case -4:
                    case 54:
                        // The title menu has eight entries that wrap both ways. For example, right
                        // on entry 7 gives (7 + 1) % 8 = 0, and left on entry 0 gives 7.
                        frame = ++frame % 8;
                        return;
                    case -3:
                    case 52:
                        frame = frame > 0 ? frame - 1 : 7;
                        return;
                    case -6:
                    case -5:
                    case 53:
                        switch (frame) {
                            case 0:
                                // Entry 0 starts at once when there is no save. When a save
                                // exists, it asks first on screen 1, because a new game would
                                // overwrite it.
                                if (!loadGame()) {
                                    state.money = 0;
                                    resetGame();
                                    setScreen((byte)16);
                                    MapView.resetCamera(0, 0);
                                    if (SoundPlayer.mode != 1) {
                                        return;
                                    }
                                } else {
                                    setScreen((byte)1);
                                }
                                break;
                            case 1:
                                if (!loadGame()) {
                                    showMessage("Начните новую игру");
                                    return;
                                }

                                // loadGame above only checked that a save exists. resetGame then
                                // restores defaults for fields the save does not hold, and the
                                // second loadGame writes the saved values over them.
                                resetGame();
                                loadGame();
                                if (state.stageId == 6) {
                                    if (!PayPointMenu.locked) {
                                        PayPointMenu.selectPoint(11, (byte)16, (byte)23);
                                        return;
                                    }

                                    setScreen((byte)16);
                                } else {
                                    setScreen((byte)16);
                                }

                                if (SoundPlayer.mode != 1) {
                                    return;
                                }
                                break;
                            case 2:
                                setScreen((byte)28);
                                break;
                            case 3:
                                setScreen((byte)18);
                                break;
                            case 4:
                                setScreen((byte)29);
                                break;
                            case 5:
                                setScreen((byte)32);
                                break;
                            case 6:
                                setScreen((byte)31);
                                break;
                            case 7:
                                // Entry 7 hands over to the midlet's default link.
                                GMIDlet.instance.openDefaultUrl();
                                return;
                        }
                }

                return;
            case 25:
                return;
            case 26:
                state.handleKey(key);
                return;
            case 27:
                switch (key) {
                    case -7:
                        state.clearText();
                        setScreen((byte)26);
                        return;
                    case -6:
                    case -5:
                    case 53:
                        switch (frame) {
                            case 0:
                                state.clearText();
                                setScreen((byte)26);
                                break;
                            case 1:
                                setScreen((byte)28);
                                break;
                            case 2:
                                setScreen((byte)18);
                                break;
                            case 3:
                                // The stage-map entry is refused on stage 0 with a message.
                                if (state.stageId != 0) {
                                    setScreen((byte)10);
                                } else {
                                    showMessage(" ");
                                }
                                break;
                            case 4:
                                setScreen((byte)0);
                        }

                        return;
                    case -2:
                    case 56:
                        // In-game menu rows 0..4 wrap both ways.
                        frame = frame == 4 ? 0 : frame + 1;
                        return;
                    case -1:
                    case 50:
                        frame = frame < 1 ? 4 : frame - 1;
                        return;
                }

                return;
            case 28:
            case 29:
                switch (key) {
                    case -4:
                    case 54:
                        // Paging stops at the first and last page; pageCount comes from the list
                        // drawn last.
                        if (page < pageCount - 1) {
                            ++page;
                        }
                        return;
                    case -3:
                    case 52:
                        if (page > 0) {
                            --page;
                        }
                        return;
                    case -7:
                        setScreen(prevScreenId);
                        return;
                }

                return;
            case 31:
                switch (key) {
                    case -7:
                        setScreen(prevScreenId);
                        break;
                    case -6:
                        GMIDlet.exitApp();
                        return;
                }
                break;
            case 32:
                switch (key) {
                    case -7:
                        setScreen((byte)23);
                        return;
                    case -4:
                        gameTimer = 0;
                        // Both directions reset gameTimer so the new entry gets the full 51-paint
                        // display time before moving on.
                        gameIndex = gameIndex == gameTitles.length - 1 ? 0 : gameIndex + 1;
                        return;
                    case -3:
                        gameTimer = 0;
                        gameIndex = gameIndex == 0 ? gameTitles.length - 1 : gameIndex - 1;
                        return;
                    case -6:
                        // Opens the link for the game shown, through the midlet.
                        GMIDlet.instance.openUrlAt(gameIndex);
                        return;
                    default:
                        return;
                }
            case 34:
                if (key == -6) {
                    state.resetQueues();
                    setScreen((byte)23);
                    return;
                }
                break;
            case 99:
                menu.handleKey(key);
                return;
            default:
                break;
        }
    }

    /**
     * Sets up a new game: stage 0, player level 1 (prevEnergy), stats at their starting values,
     * weapon 1 equipped, and all stage slots and visited stages cleared. It leaves money and the
     * purchase flags to the caller; loadGame can then overlay saved values.
     */
    private void resetGame() {
        hero.loadRoleAssets(0);
        state.player.initAt((short)0, 0, 0);
        state.stageId = 0;
        state.player.prevEnergy = 1;
        state.player.maxHealth = 400;
        state.player.health = 400;
        state.player.damage = 20;
        state.player.rage = 300;
        state.player.maxRage = 300;
        state.player.critChance = 0;
        state.onBike = false;
        BattleScene.weaponIndex = 1;
        Actor.weaponDurability[0] = Actor.weaponStats[0][2];
        // Weapons 1 and 2 start at half of their full durability from weaponStats column 2, while
        // weapons 0 and 3 start full.
        Actor.weaponDurability[1] = (short)(Actor.weaponStats[1][2] / 2);
        Actor.weaponDurability[2] = (short)(Actor.weaponStats[2][2] / 2);
        Actor.weaponDurability[3] = Actor.weaponStats[3][2];
        Actor.counter = 1000;
        Actor.hitThisFrame = false;

        for (int i = 0; i < 7; ++i) {
            unlocked[i] = 0;
        }

        // The scene tracks 61 stages, the same count saveGame and loadGame store.
        for (int i = 0; i < 61; ++i) {
            state.stageVisited[i] = 0;
        }

        // With PayPointMenu.mute set, slot 6 stays open across new games.
        if (PayPointMenu.mute) {
            unlocked[6] = 1;
        }

        state.energyLeft = 20;
        state.energyRight = 10;
        state.dialogOpen = true;
        state.storyStep = 0;
    }

    /**
     * Only the play screen forwards key releases; pointerReleased relies on this for every touch.
     */
    public final void keyReleased(int key) {
        if (screenId == 26) {
            state.handleKeyRelease(key);
        }
    }

    /**
     * Returns to the screen stored in prevTrackCtr and, for the indexes it knows, puts the
     * inventory on tab 3 at the item tied to the index. For example, test 3 selects item 4.
     * setScreen runs first because it zeroes frame, which the cases below then set.
     */
    final void chooseService(int test) {
        setScreen(prevTrackCtr);
        switch (test) {
            case 1:
                frame = 3;
                selection = 2;
                break;
            case 3:
                frame = 3;
                selection = 4;
                break;
            case 4:
                frame = 3;
                selection = 5;
                break;
            case 5:
                frame = 3;
                selection = 6;
                break;
            case 6:
                frame = 3;
                selection = 7;
                break;
            case 7:
                frame = 3;
                selection = 0;
                break;
            case 8:
                state.resetQueues();
                break;
        }
    }

    /**
     * Returns to the screen stored in soundEnabled, applies the effect for the action index,
     * resets the menu object's count and saves again. Every index therefore ends with at least one
     * save.
     */
    final void cancelService(int action) {
        setScreen(soundEnabled);
        switch (action) {
            case 0:
                PayPointMenu.sending = true;
                break;
            case 1: {
                // Restores weapons 1 to 3 to the full durability in weaponStats column 2.
                Actor.weaponDurability[1] = Actor.weaponStats[1][2];
                Actor.weaponDurability[2] = Actor.weaponStats[2][2];
                Actor.weaponDurability[3] = Actor.weaponStats[3][2];
                showMessage("Сохраните игру!");
                saveGame();
                frame = 3;
                selection = 2;
                break;
            }
            case 2: {
                PayPointMenu.failed = true;
                Actor.counter = 1000;
                showMessage("Сохранте игру");
                saveGame();
                break;
            }
            case 3:
                PayPointMenu.active = true;
                state.alarmFlag = 0;
                break;
            case 4:
                PayPointMenu.ready = true;
                frame = 3;
                selection = 5;
                break;
            case 5:
                PayPointMenu.confirmed = true;
                frame = 3;
                selection = 6;
                break;
            // Adds 50 and 20 energy, each capped at 999. For example, energyLeft 970 becomes 1020
            // and is cut to 999.
            case 7:
                state.energyLeft += 50;
                state.energyRight += 20;
                state.energyLeft = (short)Math.min(999, state.energyLeft);
                state.energyRight = (short)Math.min(999, state.energyRight);
                state.retreatFlag = 0;
                showMessage("Сохранте игру");
                saveGame();
                frame = 3;
                selection = 0;
                break;
            case 8:
                // Refills health and rage to their maxima, adds capped energy and moves the player
                // to state 5.
                state.player.cooldown = 50;
                state.player.health = state.player.maxHealth;
                state.player.rage = state.player.maxRage;
                state.energyLeft += 25;
                state.energyLeft = (short)Math.min(999, state.energyLeft);
                state.energyRight += 10;
                state.energyRight = (short)Math.min(999, state.energyRight);
                state.player.setState((byte)5);
                saveGame();
                break;
            case 9: {
                unlocked[6] = 1;
                PayPointMenu.mute = true;
                saveGame();
                break;
            }
            case 10: {
                // up to five level-ups, stopping at the level cap
                for (int i = 0; i < 5 && state.player.prevEnergy != 99; ++i) {
                    // Each pass feeds the threshold for the current level into the hero timer,
                    // which is expected to raise prevEnergy by one. Five passes from level 97 stop
                    // after two, once it reads 99.
                    hero.advanceHeroTimer(Actor.levelThreshold(state.player.prevEnergy));
                }

                saveGame();
                showMessage("Сохранте игру");
                break;
            }
            case 11:
                PayPointMenu.locked = true;
                break;
        }

        // The count is reset and the save below runs for every action index, even those that
        // already saved.
        PayPointMenu.resetCount();

        try {
            saveGame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro over 23 paints, timed by frame. The logo slides in from above, the background flashes,
     * a shine crosses the logo, and the menu parts slide into place. It then loads the save and
     * opens the title menu.
     */
    private void drawIntro(Graphics g)
    {
        clearScreen(g, 0);
        Collision.drawImageRegion(g, 91, 0, 0, 0, 0, 240, 320, 20, 0);
        // Over frames 0 to 5 the logo drops 15 pixels per frame from y -90. For example, frame 5
        // puts it at y -15, and from frame 6 it rests at y 0.
        if(frame < 6)
        {
            Collision.drawImageRegion(g, 94, 25, -90 + frame * 15, 0, 0, 189, 79, 20, 0);
        } else
        {
            // Frames with frame % 5 equal to 1 or 2 draw image 96, and frame % 5 equal to 2 adds
            // image 95, giving a two-frame flash every five.
            if(frame % 5 == 1 || frame % 5 == 2)
            {
                Collision.drawImageRegion(g, 96, 128, 72, 0, 0, 240, 320, 20, 0);
                if(frame % 5 == 2)
                {
                    Collision.drawImageRegion(g, 95, 29, 77, 0, 0, 240, 320, 20, 0);
                }
            }
            Collision.drawImageRegion(g, 94, 25, 0, 0, 0, 189, 79, 20, 0);
            if(frame > 10)
            {
                // A 9-pixel shine slice moves across the logo in 21 steps. For example, frame 16
                // gives step 10, so the slice covers source x 90 and is drawn at x 116.
                Collision.drawImageRegion(g, 94, 25 + (frame - 6) % 21 * 9 + 1, 0, (frame - 6) % 21 * 9, 0, 9, 79, 20, 0);
                if(frame < 13)
                {
                    // Frames 11 and 12 slide the menu panel up 30 pixels per frame from the bottom
                    // edge, and from frame 13 it rests at y 246.
                    Collision.drawImageRegion(g, 93, 55, 320 - (frame - 10) * 30, 0, 0, 131, 59, 20, 0);
                    Collision.drawImageRegion(g, 97, 67, 320 - (frame - 10) * 30 + 15, 0, 0, 105, 20, 20, 0);
                } else
                {
                    if(frame < 22)
                    {
                        // During frames 13 to 21 the two arrow sprites move apart from the middle
                        // by 7 pixels per frame.
                        Collision.drawImageRegion(g, 92, 76 - (frame - 13) * 7, 260, 0, 0, 29, 35, 20, 1);
                        Collision.drawImageRegion(g, 92, 127 + (frame - 13) * 7, 260, 0, 0, 29, 35, 20, 0);
                    }
                    Collision.drawImageRegion(g, 93, 55, 246, 0, 0, 131, 59, 20, 0);
                    Collision.drawImageRegion(g, 97, 67, 261, 0, 0, 105, 20, 20, 0);
                }
            }
        }
        // Ends by direct assignment with frame zeroed by hand, because setScreen is not used here.
        // The save is loaded before the title menu takes keys.
        if(++frame == 23)
        {
            loadGame();
            screenId = 23;
            frame = 0;
        }
    }

    /**
     * Title menu frame: background, flash, logo, two arrows bobbing with tick % 4 and the menu
     * panel. Its label is taken from image 97 as the 20-pixel strip for the entry in frame, 0..7.
     */
    private void drawTitleMenu(Graphics g)
    {
        clearScreen(g, 0);
        Collision.drawImageRegion(g, 91, 0, 0, 0, 0, Collision.getImage(91).getWidth(), Collision.getImage(91).getHeight(), 20, 0);
        if(tick % 5 == 1 || tick % 5 == 2)
        {
            Collision.drawImageRegion(g, 96, 128, 72, 0, 0, 240, 320, 20, 0);
            if(tick % 5 == 2)
            {
                Collision.drawImageRegion(g, 95, 29, 77, 0, 0, 240, 320, 20, 0);
            }
        }
        Collision.drawImageRegion(g, 94, 25, 0, 0, 0, 189, 79, 20, 0);
        Collision.drawImageRegion(g, 92, 20 + 2 * (2 - tick % 4), 260, 0, 0, 29, 35, 20, 1);
        Collision.drawImageRegion(g, 92, 191 - 2 * (2 - tick % 4), 260, 0, 0, 29, 35, 20, 0);
        Collision.drawImageRegion(g, 93, 55, 246, 0, 0, 131, 59, 20, 0);
        Collision.drawImageRegion(g, 97, 67, 261, 0, 20 * frame, 105, 20, 20, 0);
    }

    /**
     * Same backdrop as drawFrame, used by the sound settings screen and the lists.
     */
    private static void drawBackdrop(Graphics g)
    {
        Collision.drawRect((byte)1, Collision.cameraX, Collision.cameraY, 240, 320, true, 20, 16775127, 0);
        Collision.drawRect((byte)1, Collision.cameraX + 3, Collision.cameraY + 3, 234, 314, true, 20, 7553569, 0);
        Collision.drawSprite(117, Collision.cameraX, Collision.cameraY, 20, (byte)0, 0);
        Collision.drawSprite(117, Collision.cameraX + 240, Collision.cameraY, 24, (byte)1, 0);
    }

    /**
     * Draws a framed panel of size w x h from sprite 137 (style 0) or 133 (style 1) by cutting the
     * sprite into corner, edge and middle pieces. Short panels, up to 32 high, are built from a
     * top and bottom half of the 32-pixel source. Taller panels get a filled middle rectangle in
     * the style color plus corner pieces and repeated edge pieces.
     */
    private static void drawPanel(Graphics g, int style, int x, int y, int w, int h, int layer)
    {
        int sprite;
        int color;
        if(style == 0)
        {
            sprite = 137;
            color = 2171169;
        } else
        {
            sprite = 133;
            color = 7553072;
        }
        if(h <= 32)
        {
            // A panel no wider than 34 and no taller than 32 is the sprite itself.
            if(w <= 34)
            {
                Collision.drawSprite(sprite, x, y, 20, (byte)0, layer);
                return;
            }
            if(w > 60)
            {
                // Panels wider than 60 repeat a 26-pixel middle piece (w - 12) / 26 times from x +
                // 5. For example, w 100 gives 3 pieces covering x + 5 to x + 83, and the right cap
                // covers the rest.
                int count = (w - 12) / 26;
                for(int i = 0; i < count; i++)
                {
                    // Each piece takes the top h / 2 rows of the source and the bottom h / 2 rows.
                    // For example, h 22 takes rows 0..10 and rows 21..31, cutting out the middle
                    // of the 32-pixel source.
                    Collision.drawRegion(sprite, x + i * 26 + 5, y, 4, 0, 26, h / 2, 20, (byte)0, layer);
                    Collision.drawRegion(sprite, x + i * 26 + 5, y + h / 2, 4, 32 - h / 2, 26, h / 2, 20, (byte)0, layer);
                }

            }
            Collision.drawRegion(sprite, x, y, 0, 0, 30, h / 2, 20, (byte)0, layer);
            Collision.drawRegion(sprite, x, y + h / 2, 0, 32 - h / 2, 30, h / 2, 20, (byte)0, layer);
            // The right cap is the left cap mirrored with transform 1, anchored by its right edge
            // at x + w.
            Collision.drawRegion(sprite, x + w, y, 0, 0, 30, h / 2, 24, (byte)1, layer);
            Collision.drawRegion(sprite, x + w, y + h / 2, 0, 32 - h / 2, 30, h / 2, 24, (byte)1, layer);
            return;
        }
        // Tall panels first fill the inside, inset by 5 pixels, in the style color.
        Collision.drawRect((byte)1, x + 5, y + 5, w - 10, h - 10, true, 20, color, layer);
        if(w <= 34)
        {
            if(h > 56)
            {
                // Narrow panels taller than 56 add (h - 30) / 24 + 1 side pieces, 24 pixels apart
                // from y + 15. For example, h 100 gives 3 pieces.
                int count = (h - 30) / 24 + 1;
                Collision.drawRegion(sprite, x, y, 0, 0, 34, 28, 20, (byte)0, layer);
                // The bottom cap is the top cap flipped with transform 2 and anchored by its
                // bottom edge at y + h.
                Collision.drawRegion(sprite, x, y + h, 0, 0, 34, 28, 36, (byte)2, layer);
                for(int i = 0; i < count; i++)
                {
                    Collision.drawRegion(sprite, x, y + 15 + i * 24, 0, 4, 34, 24, 20, (byte)0, layer);
                }
                return;
            }
            Collision.drawRegion(sprite, x, y, 0, 0, 34, 28, 20, (byte)0, layer);
            Collision.drawRegion(sprite, x, y + h, 0, 0, 34, 28, 36, (byte)2, layer);
            return;
        }
        if(w > 60)
        {
            // Wide tall panels repeat (w - 30) / 26 + 1 top and bottom pieces and (h - 26) / 24
            // side pieces. For example, 170 x 120 gives 6 columns and 3 rows.
            int cols = (w - 30) / 26 + 1;
            int rows = (h - 26) / 24;
            for(int i = 0; i < cols; i++)
            {
                Collision.drawRegion(sprite, x + i * 26 + 5, y, 4, 0, 26, 28, 20, (byte)0, layer);
                Collision.drawRegion(sprite, x + i * 26 + 5, y + h, 4, 0, 26, 28, 36, (byte)2, layer);
            }

            for(int i = 0; i < rows; i++)
            {
                Collision.drawRegion(sprite, x, y + 20 + i * 24, 0, 4, 30, 24, 20, (byte)0, layer);
                Collision.drawRegion(sprite, x + w, y + 20 + i * 24, 0, 4, 30, 24, 24, (byte)1, layer);
            }

        }
        // The four corners are the same source region with transforms 0 to 3, each anchored at its
        // own corner of the panel.
        Collision.drawRegion(sprite, x, y, 0, 0, 30, 28, 20, (byte)0, layer);
        Collision.drawRegion(sprite, x, y + h, 0, 0, 30, 28, 36, (byte)2, layer);
        Collision.drawRegion(sprite, x + w, y, 0, 0, 30, 28, 24, (byte)1, layer);
        Collision.drawRegion(sprite, x + w, y + h, 0, 0, 30, 28, 40, (byte)3, layer);
    }

    /**
     * Shows items six per page with a page counter, titled from image 97 by screen (help or
     * credits). page is wrapped into range here, and pageCount and pageStart are stored for
     * keyPressed.
     */
    private void drawList(Graphics g, String[] items) {
        int[] numberTiles = new int[] {7, 0, 7, 9, 14, 0, 7, 9, 21, 0, 7, 9, 28, 0, 7,  9, 35, 0,  7, 9, 42, 0, 7, 9, 49, 0, 7, 9, 56, 0, 7, 9, 63, 0, 7, 9, 70,  0,  7, 9};
        clearScreen(g, 0);
        drawBackdrop(g);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 90, 20, (byte)0, 1);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 150, 20, (byte)2, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 90, 20, (byte)1, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 150, 20, (byte)3, 1);
        Collision.drawRegion(138, Collision.cameraX + 76, Collision.cameraY + 91, 0, 0, 40, 29, 36, (byte)0, 2);
        Collision.drawRegion(138, Collision.cameraX + 110, Collision.cameraY + 91, 10, 0, 20, 29, 36, (byte)0, 2);
        Collision.drawRegion(138, Collision.cameraX + 124, Collision.cameraY + 91, 0, 0, 40, 29, 36, (byte)1, 2);
        if(screenId == 28)
        {
            Collision.drawRegion(97, Collision.cameraX + 120, Collision.cameraY + 68, 0, 40, 105, 20, 17, (byte)0, 2);
        }
        if(screenId == 29)
        {
            Collision.drawRegion(97, Collision.cameraX + 120, Collision.cameraY + 68, 0, 80, 105, 20, 17, (byte)0, 2);
        }
        drawPanel(g, 0, Collision.cameraX + 35, Collision.cameraY + 110, 170, 120, 2);
        // Ceiling of items / 6 computed as (n - 1) / 6 + 1. For example, the 7 credit lines give 2
        // pages. An empty array would give 1 page.
        pageCount = (items.length - 1) / 6 + 1;
        if(page >= pageCount || page < 0)
        {
            // Wraps an out-of-range page into 0..pageCount - 1. For example, page 2 of 2 becomes
            // 0.
            page = ((page + pageCount) % pageCount);
        }
        pageStart = page * 6;
        // The last page stops at the end of the array; on page 1 of the credits only index 6 is
        // drawn.
        for(short i = 0; i < 6 && pageStart + i < items.length; i++)
        {
            Collision.drawString((byte)4, items[pageStart + i], Collision.cameraX + 55, Collision.cameraY + i * 18 + 115, 20, 13037625, 3);
        }

        Collision.drawRegion(137, Collision.cameraX + 98, Collision.cameraY + 235, 0, 0, 30, 10, 20, (byte)0, 2);
        Collision.drawRegion(137, Collision.cameraX + 98, Collision.cameraY + 235 + 10, 0, 22, 30, 10, 20, (byte)0, 2);
        Collision.drawRegion(137, Collision.cameraX + 98 + 13, Collision.cameraY + 235, 4, 0, 30, 10, 20, (byte)0, 2);
        Collision.drawRegion(137, Collision.cameraX + 98 + 13, Collision.cameraY + 235 + 10, 4, 22, 30, 10, 20, (byte)0, 2);
        Collision.drawSprite(139, Collision.cameraX + 67 + 4, Collision.cameraY + 235 - 2, 20, (byte)1, 2);
        Collision.drawSprite(139, Collision.cameraX + 134 + 6, Collision.cameraY + 235 - 2, 20, (byte)0, 2);
        Collision.drawRegion(100, Collision.cameraX + 116, Collision.cameraY + 250, 0, 0, 7, 9, 36, (byte)0, 3);
        // The counter shows page + 1, so it reads 1-based, beside pageCount.
        Collision.drawNumber(100, page + 1, Collision.cameraX + 110, Collision.cameraY + 241, numberTiles, 0, 2, 20, 3);
        Collision.drawNumber(100, pageCount, Collision.cameraX + 131, Collision.cameraY + 241, numberTiles, 0, 2, 20, 3);
        Collision.drawSprite(135, Collision.cameraX + 240, Collision.cameraY + 320 - 2, 40, (byte)0, 1);
        Collision.drawRegion(136, Collision.cameraX + 197, Collision.cameraY + 320 - 10, 0, 17, 32, 17, 36, (byte)0, 1);
    }

    /**
     * In-game menu with the same layout as drawMainMenu, using frame as the lit row 0..4.
     */
    private void drawOptions(Graphics g)
    {
        int[] labelRows = new int[] { 1, 0, 2, 3, 4 };
        clearScreen(g, 0);
        drawFrame();
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 80, 20, (byte)0, 1);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 55, 20, (byte)0, 1);
        Collision.drawSprite(118, Collision.cameraX + 14, Collision.cameraY + 193, 20, (byte)2, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 80, 20, (byte)1, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 55, 20, (byte)1, 1);
        Collision.drawSprite(118, Collision.cameraX + 14 + 106, Collision.cameraY + 193, 20, (byte)3, 1);
        for(int i = 0; i < 5; i++)
        {
            drawPanel(g, 0, Collision.cameraX + 70, Collision.cameraY + 75 + i * 45, 100, 32, 1);
            if(frame == i)
            {
                Collision.drawSprite(139, Collision.cameraX + 36 + (4 - tick % 2), Collision.cameraY + 79 + i * 45, 20, (byte)0, 1);
                Collision.drawSprite(139, Collision.cameraX + 204 - (4 - tick % 2), Collision.cameraY + 79 + i * 45, 24, (byte)1, 1);
                Collision.drawRegion(119, Collision.cameraX + 120, Collision.cameraY + 75 + i * 45 + 16, 0, labelRows[i] * 22, 76, 22, 3, (byte)0, 1);
            } else
            {
                Collision.drawRegion(140, Collision.cameraX + 120, Collision.cameraY + 75 + i * 45 + 16, 0, labelRows[i] * 22, 76, 22, 3, (byte)0, 1);
            }
        }

    }

    /**
     * Opens the store, creating it if needed. On failure the error is printed and recordStore
     * keeps its old reference, so the following save or load fails inside its own try block.
     */
    private void openStore()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("save", true);
        } catch(Exception e)
        {
            e.printStackTrace();
            System.out.println(("OPEN ERROR!"));
        }
    }

    /**
     * Replaces the saved game with a single record. The field order must match loadGame exactly,
     * since neither method writes or reads a version or a length.
     */
    public final boolean saveGame() {
        try {
            // Deleting the whole store first makes the next addRecord the store's first record, id
            // 1, which is the id loadGame reads. On the very first save there is no store to
            // delete, and that exception is printed and ignored.
            RecordStore.deleteRecordStore("save");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        openStore();
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The first field is one byte per entry of PayPointMenu.remaining, so its length at
            // save time must equal its length at load time.
            for (int i = 0; i < PayPointMenu.remaining.length; i++) {
                dos.writeByte(PayPointMenu.remaining[i]);
            }
            for (int i = 0; i < 61; i++) {
                dos.writeByte(state.stageVisited[i]);
            }
            dos.writeShort(state.stageId);
            dos.writeShort(state.player.health);
            dos.writeShort(state.player.maxHealth);
            dos.writeShort(state.player.prevEnergy);
            dos.writeShort(state.player.damage);
            dos.writeInt(state.player.critChance);
            dos.writeShort(state.player.defense);
            dos.writeShort(state.player.rage);
            dos.writeShort(state.player.maxRage);
            dos.writeByte(BattleScene.weaponIndex);

            dos.writeShort(state.energyLeft);
            dos.writeShort(state.energyRight);
            dos.writeInt(state.money);
            dos.writeShort(Actor.counter);
            for (int i = 0; i < 4; i++) {
                dos.writeShort(Actor.weaponDurability[i]);
            }
            for (int i = 0; i < 7; i++) {
                dos.writeByte(unlocked[i]);
            }
            dos.writeBoolean(PayPointMenu.sending);
            dos.writeBoolean(PayPointMenu.sent);
            dos.writeBoolean(PayPointMenu.failed);
            dos.writeBoolean(PayPointMenu.active);
            dos.writeBoolean(PayPointMenu.ready);
            dos.writeBoolean(PayPointMenu.confirmed);
            dos.writeBoolean(PayPointMenu.cancelled);
            dos.writeBoolean(PayPointMenu.paused);
            dos.writeBoolean(PayPointMenu.finished);
            dos.writeBoolean(PayPointMenu.mute);
            dos.writeBoolean(PayPointMenu.locked);
            // After remaining, the record holds 61 + 10 + 4 + 6 + 1 + 4 + 4 + 2 + 8 + 7 + 11 = 118
            // bytes, counting stage flags, shorts, the crit int, the weapon byte, energies, money,
            // counter, durabilities, slots and the eleven flags.
            byte[] saveData = baos.toByteArray();
            baos.close();
            dos.close();
            recordStore.addRecord(saveData, 0, saveData.length);
            recordStore.closeRecordStore();
            return true;
        }
        catch(Exception e)
        {
            // On failure the store is closed, the close error is ignored, and false is returned.
            // The store was already deleted, so no older save remains.
            try
            {
                recordStore.closeRecordStore();
            }catch(RecordStoreException closeError) { }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads record 1 field by field in the order saveGame wrote it, straight into the scene, the
     * player and the static fields. It returns false when the store or record is missing or too
     * short; values read before the failure stay changed.
     */
    private boolean loadGame()
    {
        openStore();
        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            for(int i = 0; i < PayPointMenu.remaining.length; i++)
            {
                PayPointMenu.remaining[i] = dis.readByte();
            }

            for(int i = 0; i < 61; i++)
            {
                state.stageVisited[i] = dis.readByte();
            }

            state.stageId = dis.readShort();
            state.player.health = dis.readShort();
            state.player.maxHealth = dis.readShort();
            state.player.prevEnergy = dis.readShort();
            state.player.damage = dis.readShort();
            state.player.critChance = dis.readInt();
            state.player.defense = dis.readShort();
            state.player.rage = dis.readShort();
            state.player.maxRage = dis.readShort();
            BattleScene.weaponIndex = dis.readByte();
            state.energyLeft = dis.readShort();
            state.energyRight = dis.readShort();
            state.money = dis.readInt();
            Actor.counter = dis.readShort();
            for(int i = 0; i < 4; i++)
            {
                Actor.weaponDurability[i] = dis.readShort();
            }

            for(int i = 0; i < 7; i++)
            {
                unlocked[i] = dis.readByte();
            }

            PayPointMenu.sending = dis.readBoolean();
            PayPointMenu.sent = dis.readBoolean();
            PayPointMenu.failed = dis.readBoolean();
            PayPointMenu.active = dis.readBoolean();
            PayPointMenu.ready = dis.readBoolean();
            PayPointMenu.confirmed = dis.readBoolean();
            PayPointMenu.cancelled = dis.readBoolean();
            PayPointMenu.paused = dis.readBoolean();
            PayPointMenu.finished = dis.readBoolean();
            PayPointMenu.mute = dis.readBoolean();
            PayPointMenu.locked = dis.readBoolean();
            bais.close();
            dis.close();
            recordStore.closeRecordStore();
            return true;
        } catch(Exception e)
        {
            try
            {
                recordStore.closeRecordStore();
            }catch(RecordStoreException closeError) { }
            e.printStackTrace();
            System.out.println(("READ ERROR!"));
            return false;
        }
    }

    /**
     * Grows a 9 x 11 grid of black squares over the scene for steps 0 to 8, then picks the next
     * screen from the stage just reached. Stage 61 leads to the ending, the stages listed below to
     * stage select, and any other stage to loading.
     */
    private void drawTransition(Graphics g)
    {
        if(transitionStep <= 8)
        {
            state.render(g);
            for(int row = 0; row < 11; row++)
            {
                for(int col = 0; col < 9; col++)
                {
                    // Each square is centered in a 30-pixel cell and is step * 4 pixels wide. For
                    // example, step 5 gives 20-pixel squares from 5 to 25 within each cell; at
                    // step 8 they are 32 pixels and cover the cells.
                    Collision.drawRect((byte)1, Collision.cameraX + col * 30 + 15 - (transitionStep << 1), Collision.cameraY + row * 30 + 15 - (transitionStep << 1), transitionStep << 2, transitionStep << 2, true, 20, 0, 9999);
                }

            }

        } else
        {
            transitionStep = -1; // the next transition starts again at 0
            MapView.resetCamera(0, 0);
            // Stage 61 clears the scene queues and opens the ending screen.
            if (state.stageId == 61) {
                state.resetQueues();
                setScreen((byte)9);
            } else if (state.stageId != 6 && state.stageId != 13 && state.stageId != 22 && state.stageId != 33 && state.stageId != 46) {
                setScreen((byte)16);
            } else {
                // Stages 6, 13, 22, 33 and 46 go back to stage select with the cursor on slots 1
                // to 5, the slots the stageIds table in keyPressed maps to those stages. frame is
                // set after setScreen has zeroed it.
                setScreen((byte)15);
                if (state.stageId == 6) {
                    frame = 1;
                }

                if (state.stageId == 13) {
                    frame = 2;
                }

                if (state.stageId == 22) {
                    frame = 3;
                }

                if (state.stageId == 33) {
                    frame = 4;
                }

                if (state.stageId == 46) {
                    frame = 5;
                }

            }
        }
        transitionStep++;
    }

    /**
     * Turns a touch into synthetic key presses through keyPressed, so touch follows the same rules
     * as keys. The screen decides which areas are live.
     */
    public final void pointerPressed(int x, int y)
    {

        // Outside play, the in-game menu and the title, the two bottom corner areas act as keys -6
        // and -7 before any screen-specific area is checked.
        if(screenId != 26 && screenId != 27 && screenId != 23)
        {
            if(Collision.intersects(0, 320, 55, 30, x, y, 1, 1))
            {
                keyPressed(-6);
                return;
            }
            if(Collision.intersects(185, 320, 55, 30, x, y, 1, 1))
            {
                keyPressed(-7);
                return;
            }
        }
        switch(screenId)
        {
            case 15:
                // The arrow areas on each side of the stage preview move the cursor left and
                // right.
                if(Collision.intersects(x, y, 1, 1, 25, 164, 40, 32))
                {
                    keyPressed(-3);
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 175, 164, 40, 32))
                {
                    keyPressed(-4);
                    return;
                }
                break;
            case 17:
                // A tap on a tab opens it and resets the item cursor, and a tap on the open tab
                // keeps it.
                for(int tab = 0; tab < 4; tab++)
                {
                    if(!Collision.intersects(x, y, 1, 1, 28 + tab * 47, 79, 44, 28))
                    {
                        continue;
                    }

                    if(frame != tab)
                    {
                        frame = tab;
                        selection = 0;
                    }
                    break;
                }

                switch(frame)
                {
                    case 1:
                        for(byte item = 0; item < 4; item++)
                        {
                            if(Collision.intersects(x, y, 1, 1, 39, 115 + item * 23, 82, 22))
                            {
                                // The first tap on an item selects it and a second tap on the same
                                // item confirms it with -6.
                                if(selection == item)
                                {
                                    keyPressed(-6);
                                    return;
                                }
                                selection = item;
                            }
                        }

                        break;
                    case 3:
                        for(byte item = 0; item < 8; item++)
                        {
                            if(Collision.intersects(x, y, 1, 1, 44 + item / 4 * 78, 118 + (item % 4 << 5), 74, 30))
                            {
                                if(selection == item)
                                {
                                    keyPressed(-6);
                                    return;
                                }
                                selection = item;
                            }
                        }

                        break;
                }
                // The area at the bottom center acts as KEY_NUM5.
                if(Collision.intersects(x, y, 1, 1, 65, 320, 110, 28))
                {
                    keyPressed(53);
                    return;
                }
                break;
            case 18:
                // Each row needs two taps: the first selects it and the second confirms it with
                // -6.
                if(Collision.intersects(x, y, 1, 1, 65, 162, 110, 30))
                {
                    if(frame == 0)
                    {
                        keyPressed(-6);
                        return;
                    }
                    frame = 0;
                }
                if(Collision.intersects(x, y, 1, 1, 65, 202, 110, 30))
                {
                    if(frame != 1)
                    {
                        frame = 1;
                        return;
                    }
                    keyPressed(-6);
                    return;
                }
                break;
            case 23:
                // The bottom-left and bottom-right areas move the title cursor and the middle area
                // confirms with KEY_NUM5.
                if(Collision.intersects(x, y, 1, 1, 0, 307, 60, 60))
                {
                    keyPressed(-3);
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 180, 307, 60, 60))
                {
                    keyPressed(-4);
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 65, 307, 110, 60))
                {
                    keyPressed(53);
                    return;
                }
                break;
            case 26:
                // While the scene's input is locked and its currentEvent is 0 or 6, any tap first
                // sends -5; the checks below still run.
                if(state.inputLocked)
                {
                    switch(state.currentEvent) {
                    case 0:
                        keyPressed(-5);
                        break;

                    case 6:
                        keyPressed(-5);
                        break;
                    }
                }
                if(Collision.intersects(0, 320, 55, 30, x, y, 1, 1))
                {
                    keyPressed(-6);
                    return;
                }
                if(Collision.intersects(185, 320, 55, 30, x, y, 1, 1))
                {
                    keyPressed(-7);
                    return;
                }
                // Five bottom areas 24 pixels apart send the char codes of '1', '*', '0', '#' and
                // '7' as key codes.
                if(Collision.intersects(x, y, 1, 1, 60, 320, 23, 28))
                {
                    keyPressed('1');
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 84, 320, 23, 28))
                {
                    keyPressed('*');
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 108, 320, 23, 28))
                {
                    keyPressed('0');
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 132, 320, 23, 28))
                {
                    keyPressed('#');
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 156, 320, 23, 28))
                {
                    keyPressed('7');
                    return;
                }
                // On the bike, areas left, right, above and below the player send 52, 54, 50 and
                // 56. There is no fire area, and the left and right bounds depend on
                // player.facing.
                if(state.onBike)
                {
                    if(state.player.facing == 1)
                    {
                        if(Collision.intersects(x, y, 1, 1, 0, state.player.posY - Collision.cameraY, state.player.posX - 5 - Collision.cameraX, state.player.height))
                        {
                            keyPressed(52);
                            return;
                        }
                        if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, state.player.posY - Collision.cameraY, 240, state.player.height))
                        {
                            keyPressed(54);
                            return;
                        }
                        if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, state.player.posY - Collision.cameraY - state.player.height - 5, state.player.width, state.player.posY - Collision.cameraY - state.player.height - 5))
                        {
                            keyPressed(50);
                            return;
                        }
                        if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, 320, state.player.width, 320 - ((state.player.posY - Collision.cameraY) + 5)))
                        {
                            keyPressed(56);
                            return;
                        }
                    } else
                    {
                        if(Collision.intersects(x, y, 1, 1, 0, state.player.posY - Collision.cameraY, state.player.posX - Collision.cameraX + state.player.width, state.player.height))
                        {
                            keyPressed(52);
                            return;
                        }
                        if(Collision.intersects(x, y, 1, 1, (state.player.posX + state.player.width + 5) - Collision.cameraX, state.player.posY - Collision.cameraY, 240, state.player.height))
                        {
                            keyPressed(54);
                            return;
                        }
                        if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, state.player.posY - Collision.cameraY - state.player.height - 5, state.player.width, state.player.posY - Collision.cameraY - state.player.height - 5))
                        {
                            keyPressed(50);
                            return;
                        }
                        if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, 320, state.player.width, 320 - ((state.player.posY - Collision.cameraY) + 5)))
                        {
                            keyPressed(56);
                            return;
                        }
                    }
                } else
                {
                    // On foot, a tap on the player sends KEY_NUM5, and the areas around the player
                    // send the four directions.
                    if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, state.player.posY - Collision.cameraY, state.player.width, state.player.height))
                    {
                        keyPressed(53);
                        return;
                    }
                    if(Collision.intersects(x, y, 1, 1, 0, state.player.posY - Collision.cameraY, state.player.posX - 5 - Collision.cameraX, state.player.height))
                    {
                        keyPressed(52);
                        return;
                    }
                    if(Collision.intersects(x, y, 1, 1, (state.player.posX + state.player.width + 5) - Collision.cameraX, state.player.posY - Collision.cameraY, 240, state.player.height))
                    {
                        keyPressed(54);
                        return;
                    }
                    if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, state.player.posY - Collision.cameraY - state.player.height - 5, state.player.width, state.player.posY - Collision.cameraY - state.player.height - 5))
                    {
                        keyPressed(50);
                        return;
                    }
                    if(Collision.intersects(x, y, 1, 1, state.player.posX - Collision.cameraX, 320, state.player.width, 320 - ((state.player.posY - Collision.cameraY) + 5)))
                    {
                        keyPressed(56);
                        return;
                    }
                }
                break;
            case 27:
                // A tap on a row selects it and a second tap confirms it. The first loop checks
                // one set of row areas and the second loop checks another.
                for(int row = 0; row < 5; row++)
                {
                    if(!Collision.intersects(x, y, 1, 1, 38, 86 + row * 30, 100, 28))
                    {
                        continue;
                    }

                    if(frame == row)
                    {
                        keyPressed(-6);
                        return;
                    }
                    frame = row;
                    break;
                }

                for(int row = 0; row < 5; row++)
                {
                    if(!Collision.intersects(x, y, 1, 1, 70, 108 + row * 45, 100, 34))
                    {
                        continue;
                    }

                    if(frame == row)
                    {
                        keyPressed(-6);
                        return;
                    }
                    frame = row;
                    return;
                }

                return;
            case 28:
                // The two arrow areas below the list turn the page.
                if(Collision.intersects(x, y, 1, 1, 65, 262, 40, 32))
                {
                    keyPressed(-3);
                    return;
                }
                if(Collision.intersects(x, y, 1, 1, 135, 262, 40, 32))
                {
                    keyPressed(-4);
                    return;
                }
                break;
        }
    }

    /**
     * Sends releases for keys -1 to -5 whatever was touched; keyReleased forwards them only on the
     * play screen.
     */
    public final void pointerReleased(int x, int y)
    {
        keyReleased(-1);
        keyReleased(-2);
        keyReleased(-3);
        keyReleased(-4);
        keyReleased(-5);
    }

    // Draws each character as its key sprite when it has one, otherwise as plain red text.
    private static void drawText(String text, int x, int y, int layer) {
        // Each character becomes its own one-character string before it is compared with the
        // keyNames entries.
        String[] chars = new String[text.length()];
        boolean noSprite = false;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = text.substring(i, i + 1);
            for (int j = 0; j < 12; j++) {
                if (chars[i].equals(keyNames[j])) {
                    // A matched character is placed at index times the width of its own sprite, so
                    // characters using different sprites can be spaced unevenly.
                    Collision.drawSprite(keyImages[j], x + i * Collision.getImage(keyImages[j]).getWidth(), y, 36, (byte)0, layer);
                    noSprite = false;
                    break;
                } else {
                    noSprite = true;
                }
            }
            if (noSprite) {
                // Unmatched characters are drawn in red at 30 pixels per index.
                Collision.drawString((byte)4, chars[i], x + i * 30, y, 20, 16711680, layer);
            }
        }
    }
}
