/*
 * Runs a side-scrolling swimming game on a fixed 128×160 screen, along with its sound prompt,
 * splash, menus, text pages, name entry and high-score table, all chosen by the integer
 * screenState. The thread started by startThread loops in run. Each frame it clamps the frame time
 * and converts it to fixed-point seconds, applies the last key in processKeyInput, advances the
 * current screen in updateState, and repaints through paint, which draws whatever screenState
 * names. keyPressed only records the key, so state changes happen on the game thread. Scores
 * persist as three records sorted by this class's own compare method, and static fixed-point
 * helpers do the timing arithmetic.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * This motion canvas is used to present the canvas for
 * the Game
 */
public class MyCanvas extends GameCanvas implements Runnable, RecordComparator {

    /** Fixed Point implementation for sprite animation */
    public static int defaultFixedPointBits = 13;
    /* Number of fractional bits in the current fixed point format */
    public static int fixedPointBits = 0;
    /* The mask used for fixed point operations */
    public static int fixedPointMask = 0;

    /* One in the current fixed format */
    public static int fixedPointOne;

    /* Store often-used constants in the current fixed format */
    public static int fixedPointConstant;

    /***************************************************************/
    static private final int constantsA[] = {16342350, 356589659};
    /**
     * initFixedPoint fills this with each constantsA entry shifted right by 31 minus the fraction
     * bits, which is 18 places for the default 13-bit format.
     */
    static private int scaledConstantsA[] = new int[constantsA.length];

    /**
     * Scaled from 30 fraction bits rather than 31, so with 13 bits each entry is shifted right 17
     * places.
     */
    static private final int constantsB[] = {-20110432, 79737141, 227756102, 1686557206};
    static private int scaledConstantsB[] = new int[constantsB.length];

    /**
     * This table and the constantsD table below are scaled like constantsA, by a right shift of 31
     * minus the current fraction bits.
     */
    static private final int constantsC[] = {1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895};
    static private int scaledConstantsC[] = new int[constantsC.length];

    static private final int constantsD[] = {357913941, -5965232, 142029, -3550, 88};
    static private int scaledConstantsD[] = new int[constantsD.length];
    /**
     * For 13 fraction bits, initFixedPoint sets this to 5 and decimalPowerOfTen to 100000. That
     * power of ten is the largest not above 2^(30 − 13) = 131072.
     */
    static private int decimalDigits;

    static private int decimalPowerOfTen;

    static {
        // Runs at class load, before any instance exists, so run's fixed-point timing already sees
        // 13 fraction bits, with fixedPointOne = 8192.
        initFixedPoint (defaultFixedPointBits);
    }

    /**
     * The owning MIDlet; run calls its destroyApp(true) once the frame loop stops.
     */
    private GameMIDlet midlet;
    /***************************************************************/

    private Image fishImage;
    /**
     * Many layouts take their y from this banner's height, so it must be loaded before paint,
     * resetMenu or drawHighScores run.
     */
    private Image titleImage;
    /**
     * Holds two arrows side by side; drawScrollArrows clips to one half at a time.
     */
    private Image arrowImage;
    private Image backgroundImage;

    //~~~~~~~~ SPLASH STATE ~~~~~~~~~~~~~~~~~~//
    private int screenState;
    /**
     * Set by resetMenu from the menu table row for the current screenState; the UP/DOWN
     * wrap-around in processKeyInput depends on it.
     */
    private int menuItemCount;
    /**
     * resetMenu keeps this at or below the bottom of the title image, and drawMenu moves it down
     * only for the duration of one draw.
     */
    private int menuTopY;
    private int menuSelection;
    private int languageIndex = 2; // 0 is Traditional Chinese 1 is Simplified Chinese 2 is English
    /**
     * The constructor sets left 8, right 120 and y 140, where 140 = 160 − 12 − 8 using font 0's
     * 12-pixel line height.
     */
    private int softKeyLeftX;
    private int softKeyRightX;
    private int softKeyY;
    /**
     * Selects one of the two splash images; updateState advances it every 2 seconds and opens the
     * main menu after the second image.
     */
    private int splashIndex;
    private Image splashImages[];
    /**
     * Start time that the 2-second splash timer and game-over timer measure from.
     */
    private long stateStartTime;
    /**
     * keyPressed stores the latest code here and raises keyPending; processKeyInput consumes both
     * on the game thread, so only the last key pressed between frames is acted on.
     */
    private int lastKeyCode;
    private boolean keyPending;
    private Image bubbleImage;

    //============Menu Item for Traditional Chinese==============//
    private String menuTextsTraditional[][] =
            {{"\u958b\u59cb", "\u5206\u6578", "\u8072\u97f3", "\u8A9E\u8A00", "\u5E6B\u52A9", "\u95DC\u65BC", "\u9000\u51FA"},// ...0 Main Menu
        {"\u91cD\u65B0\u958B\u59CB", "\u8072\u97F3", "\u96E2\u958B"}, //...1 Game Pause Menu
        {"\u95DC", "\u4F4E", "\u4E2D", "\u9AD8"}, //...2 Volume Control Mneu
        {"\u7E41\u9AD4\u4E2D\u6587", "\u7C21\u9AD4\u4E2D\u6587", "\u82F1\u6587"}, // 3 Language Menu
        {"\u7E7C\u7E8C", "\u65B0\u904A\u6232"} // 4 Session Initiation Menu
    };

        //============Menu Item for Simplified Chinese==============//
         private String menuTextsSimplified[][] =
            {{"\u5F00\u59CB", "\u5206\u6570", "\u58F0\u97F3", "\u8A9E\u8A00", "\u5E2E\u52A9", "\u5173\u4E8E", "\u9000\u51FA"},// ...0 Main Menu
        {"\u91CD\u65B0\u5F00\u59CB", "\u58F0\u97F3", "\u79BB\u5F00"}, // 1 Game Pause Menu
        {"\u5173", "\u4F4E", "\u4E2D", "\u9AD8"}, // 2 Volume Control Menu
        {"\u7E41\u4F53\u4E2D\u6587", "\u7B80\u4F53\u4E2D\u6587", "\u82F1\u6587"}, // 3 Language Menu
        {"\u7EE7\u7EED", "\u65B0\u6E38\u620F"} // 4 Session Initiation Menu
    };

        //============Menu Item for English==============//
         private String menuTextsEnglish[][] =
            {{"PLAY GAME", "HIGHSCORES", "SOUNDS", "LANGUAGE", "HELP", "ABOUT", "EXIT"}, // 0 Main Menu
        {"RESUME", "SOUNDS", "QUIT"},                      // 1 Game Pause Menu
        {"OFF", "LOW", "MEDIUM", "HIGH"},                  // 2 Volume Control Menu
        {"TRADITIONAL CHINESE", "SIMPLIFIED CHINESE", "ENGLISH"}, // 3 Language Menu
        {"CONTINUE GAME", "NEW GAME"}                      // 4 Session Initiation Menu
    };


    /**
     * In all page texts, '~' is a forced line break that wrapText honours.
     */
    private String aboutTextTraditional =
            " \u6d77\u5e95\u7e3d\u52d5\u54e1\u4e4b\u5947\u5e7b\u6b77\u96aa 1.0\u00a9 2009~"
            + " ~\u7248\u6b0a\u6240\u6709.~"
            + " ~\u904a\u6232\u958b\u767c\u548c\u767c\u884c: SAMPLE STUDIO~";

    private String aboutTextSimplified =
            " \u6d77\u5e95\u603b\u52a8\u5458\u4e4b\u5947\u5e7b\u5386\u9669 1.0\u00a9 2009 ~"
             + " ~\u7248\u6743\u6240\u6709.~"
            + " ~\u6E38\u620F\u5F00\u53D1\u548C\u53D1\u884C :SAMPLE STUDIO~";

    private String aboutTextEnglish =
            " NEMO'S GREAT ADVENTURE VERSION 1.0 ~ [C] 2009 ALL RIGHTS RESERVED.~"
            + " ~GAME DEVELOPED AND PUBLISHED BY SAMPLE STUDIO~";


    private String helpTextTraditional =
            "\u5118\u53ef\u80fd\u6e38\u5f97\u8d8a\u9060\u8d8a\u597d.~"
            + " \u6d77\u8349\u662f\u4e0d\u6703\u50b7\u5bb3\u4f60, ~\u5343\u842c\u5225\u6389\u5230\u5ca9\u77f3\u6216~\u78b0\u5230\u523a\u4eba\u7684\u6c34\u6bcd.~"
            + "\u6309\u4efb\u4e00\u9375\u5c31\u53ef\u5f80~\u6c34\u9762\u4e0a\u6e38. ~\u5047\u5982\u770b\u5230\u87f2\u5b50, ~\u628a\u5b83\u5403\u6389\u5c31\u53ef\u6703~\u5f97\u5206\u6578.~"
            + "\u6309\u5de6\u53f3\u8edf\u9375\u53ef\u66ab~\u505c\u904a\u6232";

    private String helpTextSimplified =
            "\u5C3D\u53EF\u80FD\u6E38\u5F97\u8D8A\u8FDC\u8D8A\u597D. ~"
            + "\u6D77\u8349\u662F\u4E0D\u4F1A\u4F24\u5BB3\u4F60, ~\u5343\u4E07\u522B\u6389\u5230\u5CA9\u77F3\u6216~\u78B0\u5230\u523A\u4EBA\u7684\u6C34\u6BCD.~"
            + "\u6309\u4EFB\u4E00\u952E\u5C31\u53EF\u5F80\u6C34~\u9762\u4E0A\u6E38. ~\u5047\u5982\u770B\u5230\u866B\u5B50, ~\u628A\u5B83\u5403\u6389\u5C31\u53EF\u4F1A\u5F97\u5206\u6570.~"
            + "\u6309\u5DE6\u53F3\u8F6F\u952E\u53EF\u6682~\u505C\u6E38\u620F";

    private String helpTextEnglish =
            "SWIM AS FAR AS YOU CAN. SEAWEED WONT HURT YOU, BUT DONT FALL INTO THE FLOOR OR HIT THE STINGING JELLYFISH."
            + "~PRESS ANY KEY TO SWIM UP TOWARDS THE SURFACE. IF YOU SEE A BUG, TRY TO EAT IT FOR A BONUS."
            + "~PRESS LSK/RSK TO PAUSE THE GAME.";


    private String quitConfirmTraditional =
            "\u78ba\u8a8d\u96e2\u958b\u904a\u6232?";
    private String quitConfirmSimplified =
            "\u786e\u8ba4\u79bb\u5f00\u6e38\u620f?";
    private String quitConfirmEnglish =
            "ARE YOU SURE YOU WANT TO QUIT THE GAME?";

    private String exitConfirmTraditional =
            "\u78ba\u8a8d\u9000\u51fa\u904a\u6232?";
    private String exitConfirmSimplified =
            "\u786e\u8ba4\u9000\u51fa\u6e38\u620f ?";
    private String exitConfirmEnglish =
            "ARE YOU SURE YOU WANT TO EXIT THE GAME?";

    /**
     * Shown first, at screenState -2; the YES or NO soft key there sets soundSetting to 1 or 0
     * before the splash starts.
     */
    private String soundPromptTraditional = "\u904a\u6232\u9032\u884c\u4e2d\u958b\u8072\u97f3?";
    private String soundPromptSimplified = "\u6E38\u620F\u8FDB\u884C\u4E2D\u5F00\u58F0\u97F3?";
    private String soundPromptEnglish = "DO YOU WANT SOUND IN THE GAME?";

    /**
     * loadRecords and saveScore open the store, and readRecords or writeRecords close it again.
     * writeRecords(false) deletes the store and relies on it being closed at that point.
     */
    public RecordStore recordStore;
    /**
     * Kept highest first: index 0 is the BEST value in the game HUD, and index 2, the lowest, is
     * what isHighScore compares with and saveScore overwrites.
     */
    private int recordScores[];
    private String recordNames[];
    private Image skyImage;
    private Image flyImage;
    private Image playerFishImage;
    private Image tilesImage;
    private Image jellyImage;
    private Image pointsImage;
    /**
     * Points from caught bugs; the shown and saved score is distance plus this.
     */
    private int bonusScore;
    /**
     * View window given to the LayerManager. viewX follows the fish's horizontal movement and
     * viewY its depth; the size is 128 by softKeyY.
     */
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Screen area the game is drawn into: x 0 and width 128 after resetViewport.
     */
    private int screenLeft;
    private int screenWidth;
    /**
     * 132 = 11 cells × 12 px, the width and height of one floor layer. It limits floor recycling
     * sideways and the view and jellies vertically.
     */
    private int worldWidth;
    private LayerManager layerManager;
    /**
     * Animated fish drawn beside the selected menu item; updateState cycles its frames 0..9 while
     * a menu is shown.
     */
    public Sprite fishCursor;

    /**
     * Pool of 12 bubbles reused round-robin, starting at nextBubbleIndex.
     */
    private Sprite bubbleSprites[];
    private int nextBubbleIndex;
    private AnimationPlayer jellyMovers[];

    private PhysicsSprite fish;
    /**
     * Counts generateFloor calls since resetGame. The ceiling appears from the fifth generated
     * layer onward, and bugs from the sixth.
     */
    private int spawnCounter;

    private AnimationPlayer fishMover;

    private PhysicsSprite flyingBugSprite;
    private AnimationPlayer bugMover;
    /**
     * Millisecond deadline, cast to int, after which a hovering bug flies off; 0 means no timer is
     * running.
     */
    private int nextBugTime;
    /**
     * Two floor layers leapfrog each other; currentFloorLayer is the one that scrolls off next and
     * is then moved forward and regenerated.
     */
    private TiledLayer floorLayerA;
    private TiledLayer floorLayerB;
    private TiledLayer currentFloorLayer;
    /**
     * World x of the last jellyfish spawn, used to keep spawns apart.
     */
    private int lastSpawnX;
    /**
     * The last style chosen by generateFloor (0, 1 or 2). It is used to forbid a direction
     * reversal between neighbouring columns.
     */
    private int lastFloorStyle;
    private int lastCeilingStyle;
    /**
     * Tile rows of the ceiling and floor edges, carried from column to column and from one
     * generated layer to the next. The floor stays within rows 7..10, and the ceiling is drawn
     * only at row 1 or lower.
     */
    private int ceilingRow;
    private int floorRow;
    /**
     * The least number of rows the ceiling must keep above the floor. It falls from 11 to 8 as
     * distance grows and is set by updateDistance.
     */
    private int difficultyLevel;
    /**
     * One entry per layer column, written by generateFloor and read by spawnJellies.
     */
    private int floorHeights[];
    private int ceilingHeights[];
    /**
     * The fish's x divided by 3, which is the distance part of the score.
     */
    private int distance;
    private Sprite pointsSprite;
    private AnimationPlayer pointsAnim2000;
    private AnimationPlayer pointsAnim250;
    private AnimationPlayer pointsAnim500;
    private AnimationPlayer pointsAnim1000;
    private AnimationPlayer currentPointsAnim;
    /**
     * Value of the next bug caught: 250, 500, 1000, then 2000 for every further bug. It drops back
     * to 250 when a bug escapes.
     */
    private int pointsStep;
    /**
     * Pixels the fish moved right in the last update; the camera and background scroll by exactly
     * this amount.
     */
    private int fishDeltaX;

    /**
     * The background image and a mirrored copy, placed side by side so their edges match; they
     * leapfrog like the floor layers.
     */
    private Sprite backgroundTileA;
    private Sprite backgroundTileB;
    private Sprite currentBackgroundTile;
    /**
     * Frame time in fixed-point seconds, for example 327 for a 40 ms frame with 13 fraction bits.
     */
    private int elapsedTicks;
    private PhysicsSprite jellySprites[];
    /**
     * Stores the spawnFromTop value each jellyfish was launched with. spawnFromTop alternates each
     * spawn between starting low and moving up, and starting at y 24 and moving down.
     */
    private boolean jellySpawnFlags[];
    private boolean spawnFromTop;
    public boolean gameOver;
    private boolean swimKeyHeld;
    private int bestScore;
    private int pendingScore;
    /**
     * Set by any non-soft key press during play and cleared when a key is released. Holding a key
     * therefore keeps the fish swimming even if getKeyStates reports nothing.
     */
    public boolean swimUpRequested;
    /**
     * Loop flag of run; clearing it ends the thread, which then shuts the MIDlet down and closes
     * the players.
     */
    public boolean running;
    private Thread gameThread;
    /**
     * Starts at 0, so the first frame's elapsed time is huge and is clamped to 100 ms.
     */
    public long lastUpdateTime;
    /**
     * The screen that state 30 returns to when select is pressed.
     */
    public int previousState;
    /**
     * Has two uses. On the score table, 1 shows NEXT instead of BACK. On the sound and language
     * menus, 1 sends goBack to the pause menu instead of the main menu.
     */
    private int hasNextPage;
    /**
     * 0 silences all sound. Otherwise it is 1 from the opening prompt, or the index last chosen in
     * the volume menu.
     */
    private int soundSetting;
    private int languageSetting;
    /**
     * Four players, one per midiFiles entry. run keeps player 0 looping outside play, and
     * playSound uses 1 to 3 for game events.
     */
    private Player players[];
    /**
     * Must equal nameChars.length, since name entry indexes nameChars up to this bound.
     */
    private static int maxNameLength = 6;
    private char nameChars[] = {' ', ' ', ' ', ' ', ' ', ' '};
    /**
     * Number of characters typed, which is also the next write index into nameChars.
     */
    private int nameLength;
    /**
     * While true, keyReleased treats digit keys as multi-tap letter entry.
     */
    private boolean nameEntryActive;
    /**
     * Multi-tap state. Pressing the same key again before keyRepeatDeadline cycles that key's
     * letters, and repeatCount counts the presses after the first.
     */
    private int lastKeyDigit = -1;
    private int repeatCount;
    private long keyRepeatDeadline;
    /**
     * The 1000 ms window within which a repeated key replaces the last letter instead of adding a
     * new one.
     */
    private static long keyRepeatWindow = 1000;
    private static Font smallFont;

    //页面文本的参数们
    private static int linesPerPage;  //每页需要显示的文本行数
    /**
     * Number of lines produced by the latest wrapText call.
     */
    private static int pageCount;
    /**
     * Wrapped lines of the current text screen, at most 150, read by drawTextPage.
     */
    private static String pageLines[];
    /**
     * These static metrics are shared by all drawing code and changed by setFontMetrics, so each
     * layout first selects the font it needs.
     */
    private static int charWidth;
    private static int lineHeight;
    /**
     * First visible line of a text page; UP and DOWN move it by one line, not by a page.
     */
    private static int pageIndex;
    /**
     * This is the MyCanvas class to perform the actual game display
     *
     * @param midlet the owning MIDlet
     */
    public MyCanvas (GameMIDlet midlet) {
        // GameCanvas with suppressKeyEvents false, so keyPressed and keyReleased are still
        // delivered.
        super (false);
        this.midlet = midlet;
        // The frame-independent random generator is seeded from the clock, so terrain differs per
        // launch.
        randomSeed = (int) System.currentTimeMillis();

        setFullScreenMode (true);
        // The array must exist before loadStateImages(1) fills it.
        splashImages = new Image[2];
        // Loads fishImage, which the cursor sprite below is cut from, so this must come first.
        loadStateImages (1);
        //====================((((Sprite))))======================//
        fishCursor = new Sprite (fishImage, 24, 24);
        fishCursor.setFrame (0);
        // Font 0 metrics (12-pixel lines) must be set before softKeyY is computed: 160 − 12 − 8 =
        // 140.
        setFontMetrics (0);

        softKeyY = 160 - lineHeight - 8;
        softKeyLeftX = 8;
        softKeyRightX = 128 - 8;
        loadRecords();								//加载记录
        String presText = languageIndex == 0 ? soundPromptTraditional : (languageIndex == 1) ? soundPromptSimplified :
            soundPromptEnglish;
        // The prompt is wrapped now because the first screen, state -2, shows it at once.
        pageCount = wrapText(presText, 128 - 10, 1);
        pageIndex = 0;
        screenState = -2; // enter the sound prompt screen
        // The players must exist before run's first frame can query players[0].
        initSounds();
        // Replaces the banner loaded in loadStateImages with the one for languageIndex.
        loadLanguageTitle();
    }


    /**
     * This method is called to start MyCanvas Thread
     *
     * @see Thread
     */
    public final void startThread() {
        gameThread = new Thread (this);
        // Set before the thread starts so that run's loop condition already holds on entry.
        running = true;
        System.out.println ("screenHeight = " + getHeight ());
        gameThread.start ();
    }

    /**
     * This function is called to run the Game thread
     *
     * @see Thread#run
     */
    public void run() {
        try {
            int sleepTime;
            while (running) {
                long currentTimeMillis = System.currentTimeMillis ();
                int elapsedTimeMillis = (int) (currentTimeMillis - lastUpdateTime);
                // Long stalls are capped at 100 ms, so one update never moves sprites more than a
                // tenth of a second's worth; the first frame always hits this cap.
                if (elapsedTimeMillis > 100) {
                    elapsedTimeMillis = 100;
                }
                // Milliseconds divided by 1000 in fixed point. A 40 ms frame gives 327 (0.04 ×
                // 8192, truncated), and the 100 ms cap gives 819.
                elapsedTicks = fixedDivide (toFixed (elapsedTimeMillis), toFixed (1000));

                lastUpdateTime = currentTimeMillis;
                // Keys are applied before the update, so a menu change takes effect in the same
                // frame.
                processKeyInput();

                updateState (elapsedTicks);
                repaint ();
                serviceRepaints ();
                if (isShown () && soundSetting >= 1) {
                    // Track 0 is restarted whenever it has stopped, except on the sound prompt,
                    // the pause menu, the pause screen and during play.
                    if (!((screenState == -2) || (screenState == 1) || (screenState == 30) || (screenState == 20))) {
                        int state = players[0].getState ();
                        if (state != Player.STARTED) {
                            playSound (0);
                        }
                    } // end of sound playing condition
                } // end of isShown condtion
                long endRenderTime = System.currentTimeMillis ();
                sleepTime = (int) (endRenderTime - currentTimeMillis);
                // Frames aim at 40 ms: the time spent is subtracted from 40 and the rest is slept.
                // A frame that took longer than 40 ms sleeps not at all.
                if (sleepTime <= 40) {
                    sleepTime = 40 - sleepTime;
                    try {
                        Thread.sleep (sleepTime);
                    } catch (Exception e) {
                        System.out.println (" Thread Sleep Problem" + e.getMessage ());
                    } // end of inner catch
                } // end of sleepTime condition
            } // end of while
            // Reached once running is false, for example after confirming exit in state 23.
            midlet.destroyApp (true);
            releaseStateImages (2);
            // The four players are closed last, which releases their resources.
            for (int sound = 0; sound < 4; sound++) {
                players[sound].close();
            }
        }
        catch (Exception e) //outer try
        {
            System.out.println (" Exception in the main thread " + e.getMessage());
        }

    }

    /**
     * This method is used to paint all the graphics in the MyCanvas
     *
     * @param g the <code>Graphics</code> object to be used for rendering
     * the MyCanvas.
     */
    public void paint (Graphics g) {
        // Clears the whole screen, so any state without a case shows only black.
        g.setColor (0x000000);
        g.fillRect (0, 0, 128, 160);
        // Each screenState value has its own layout; the game and menu cases rely on images loaded
        // by loadStateImages.
        switch (screenState) {
            case -2:
            case 10:
            case 11:
            case 22:
            case 23:
                // text pages: the yes/no prompts, help and about
                setFontMetrics (1);
                g.drawImage (backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage (titleImage, 128 >> 1, 1, Graphics.HCENTER | Graphics.TOP);
                // The yes/no prompts (-2, 22, 23) show one wrapped page with YES and NO. Help and
                // about add a heading and offer only BACK.
                if (screenState != 10 && screenState != 11) {
                    // The text was wrapped to 118 px (128 − 10), so it is shifted 5 px right to
                    // centre it; the translate is undone right after.
                    g.translate (5, 0);
                    // The last argument is the height left after the title, the offsets and the
                    // soft-key row; drawTextPage derives linesPerPage from it.
                    drawTextPage (g, 128 >> 1, (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, 0x000000,
                            (160 - (1 + titleImage.getHeight() + 10 + 12 + 8)));
                    g.translate (-5, 0);
                    drawSoftKeys (g, languageIndex == 0 ? "\u662F" : (languageIndex == 1) ?
                        "\u662F" : "YES", languageIndex == 0 ? "\u5426" : (languageIndex == 1) ?
                            "\u5426" : "NO");
                } else {
                    String pageTitle = "";
                    if (screenState == 10) {
                        pageTitle = languageIndex == 0 ? "\u5E6B\u52A9" : (languageIndex == 1) ?
                            "\u5E2E\u52A9" : "HELP";
                    }
                    if (screenState == 11) {
                        pageTitle = languageIndex == 0 ? "\u95DC\u65BC" : (languageIndex == 1) ?
                            "\u5173\u4E8E" : "ABOUT";
                    }

                    g.translate (5, 0);
                    setFontMetrics (0);
                    drawOutlinedText (g, pageTitle, (128 >> 1), 1 + titleImage.getHeight() + 5, Graphics.HCENTER |
                            Graphics.TOP, 0, true);
                    setFontMetrics (1);
                    drawTextPage (g, 128 >> 1, 1 + titleImage.getHeight() + 15 + 12, Graphics.HCENTER | Graphics.TOP, 1, 0x000000,
                            (160 - (1 + titleImage.getHeight() + 30 + 12 + 8)));
                    g.translate (-5, 0);
                    drawSoftKeys (g, null, languageIndex == 0 ? "\u56DE\u4E0A\u9801" : (languageIndex == 1) ?
                        "\u56DE" : "BACK");
                }
                // Uses the pageIndex and linesPerPage left by the drawTextPage call above.
                drawScrollArrows (g);
                break;

            case -1: // draw the splash screen
                // splashIndex is 0 or 1 here, because updateState leaves state -1 as soon as it
                // reaches 2.
                g.drawImage (splashImages[splashIndex], 128 >> 1, 160 >> 1, Graphics.VCENTER | Graphics.HCENTER);
                // The title banner is laid over the second splash image only.
                if (splashIndex == 1) {
                    g.drawImage (titleImage, 128 >> 1, 1, Graphics.HCENTER | Graphics.TOP);
                }

                break;

            case 0:
            case 1:
            case 2:
            case 3:
                // Reloaded on every menu frame, so a language picked in the language menu shows
                // its banner immediately.
                loadLanguageTitle();
                g.drawImage (backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage (titleImage, 128 >> 1, 1, Graphics.HCENTER | Graphics.TOP);

                // render the main menu , pause menu, volume menu and language menu
                drawMenu (g);

                break;

            case 12:
                // enter after high score is reached and the player enters his name
                g.drawImage (backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                setFontMetrics (0);
                drawOutlinedText (g, languageIndex == 0 ? "\u8F38\u5165\u4F60\u7684\u540D\u5B57 " : (languageIndex == 1) ?
                    "\u8F93\u5165\u4F60\u7684\u540D\u5B57 " : "ENTER NAME ", (128 >> 1), (160 >> 1) - (4 * lineHeight), Graphics.HCENTER |
                        Graphics.TOP, 0, true);
                setFontMetrics (1);
                drawOutlinedText (g, new String (nameChars), 128 >> 1, (160 >> 1) - (lineHeight / 2), Graphics.HCENTER |
                        Graphics.TOP, 1, false);
                // The cursor sits 4 px right of centre per typed character; with 3 characters it
                // is at x 76.
                drawOutlinedText (g, "_", (128 >> 1) + (nameLength * 4), (160 >> 1) - (lineHeight / 2) + 3, Graphics.HCENTER |
                        Graphics.TOP, 1, false);
                // Soft keys appear only once at least one character has been typed.
                if (nameLength > 0) {
                    drawSoftKeys (g, languageIndex == 0 ? "\u6E05\u9664" : (languageIndex == 1) ?
                        "\u6E05\u9664" : "CLEAR", languageIndex == 0 ? "\u4E0B\u4E00\u9801" : (languageIndex == 1) ?
                        "\u4E0B\u4E00\u9875" : "NEXT");

                }
                break;


            case 13:
                // render the high scores based on the language selected
                g.drawImage (backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage (titleImage, 128 >> 1, 1, Graphics.HCENTER | Graphics.TOP);
                drawHighScores (g);
                // hasNextPage is 1 when the table follows name entry, and 0 when it was opened
                // from the main menu.
                if (hasNextPage == 1) {
                    drawSoftKeys (g, null, languageIndex == 0 ? "\u4E0B\u4E00\u9801" : (languageIndex == 1) ?
                        "\u4E0B\u4E00\u9875" : "NEXT");

                } else {
                    drawSoftKeys (g, null, languageIndex == 0 ? "\u56DE\u4E0A\u9801" : (languageIndex == 1) ?
                        "\u56DE" : "BACK");
                }
                break;


            case 20:
                // render the game
                drawGame (g);
                break;

            case 21:
                g.drawImage (backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (languageIndex == 0) {
                    drawOutlinedText (g, " \u904A\u6232\u7D50\u675F ", 128 >> 1, 160 >> 1, Graphics.HCENTER |
                            Graphics.TOP, 0, false);
                } else if (languageIndex == 1) {
                    drawOutlinedText (g, " \u6E38\u620F\u7ED3\u675F ", 128 >> 1, 160 >> 1, Graphics.HCENTER |
                            Graphics.TOP, 0, false);
                } else {
                    drawOutlinedText (g, " GAME OVER ", 128 >> 1, 160 >> 1, Graphics.HCENTER |
                            Graphics.TOP, 0, false);
                }
                break;

            case 30:
                //Game Pause mode
                setFontMetrics (1);
                g.drawImage (backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage (titleImage, 128 >> 1, 1, Graphics.HCENTER | Graphics.TOP);
                if (languageIndex == 0) {
                    drawOutlinedText (g, "\u6309\u9078\u64C7\u9375\u7E7C\u7E8C\u904A\u6232", 128 >> 1, (160 >> 1) -
                            lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawSoftKeys (g, "\u9078\u64C7", null);
                } else if (languageIndex == 1) {
                    drawOutlinedText (g, "\u6309\u9009\u62E9\u952E\u7EE7\u7EED\u6E38\u620F", 128 >> 1, (160 >> 1) -
                            lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawSoftKeys (g, "\u9009\u62E9", null);
                } else {
                    drawOutlinedText (g, "PRESS SELECT TO", 128 >> 1, (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "CONTINUE GAME", 128 >> 1, (160 >> 1) + lineHeight + 3, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawSoftKeys (g, "SELECT", null);
                }
                break;


            case 50:
                // if time expiration is on //
                if (languageIndex == 0) {
                    drawOutlinedText (g, "\u904A\u6232\u5DF2\u8D85\u904E\u6642\u9593", 128 >> 1, 160 >> 1, Graphics.HCENTER |
                            Graphics.TOP, 0, false);
                    drawSoftKeys (g, null, "\u9000\u51FA");
                } else if (languageIndex == 1) {
                    drawOutlinedText (g, "\u6E38\u620F\u5DF2\u8D85\u8FC7\u65F6\u95F4", 128 >> 1, 160 >> 1, Graphics.HCENTER |
                            Graphics.TOP, 0, false);
                    drawSoftKeys (g, null, "\u9000\u51FA");
                } else {
                    drawOutlinedText (g, "GAME EXPIRED", 128 >> 1, 160 >> 1, Graphics.HCENTER | Graphics.TOP, 0, false);
                    drawSoftKeys (g, null, "EXIT");
                }
                break;
        } // end of switch
    } // end of paint() method



    /* Remember the pressed key; it is handled in processKeyInput () */
    public void keyPressed (int keyCode) {
        keyPending = true;
        lastKeyCode = keyCode;

    }

    /**
     * During play, a release ends the swim-up request. During name entry, digits 2 to 9 type
     * multi-tap letters, and soft keys delete, end a letter or confirm.
     */
    public void keyReleased (int key) {
        if (screenState == 20) {
            swimUpRequested = false;
            return;
        }
        if (nameEntryActive) {
            // The KEY_NUM constants are the character codes of '0' to '9', so key − KEY_NUM2 is
            // the key's distance from '2'.
            if ((key > KEY_NUM1) && (key <= KEY_NUM9)) {
                // The same key again within the 1000 ms window replaces the last character instead
                // of appending one.
                if ((lastKeyDigit == key) && (keyRepeatDeadline > System.currentTimeMillis())
                        && (nameLength > 0)) {
                    --nameLength;
                    ++repeatCount;
                    keyRepeatDeadline = System.currentTimeMillis() + keyRepeatWindow;
                    lastKeyDigit = key;
                    switch (key) {
                        case KEY_NUM7: // handle 7- pqrs
                            if (repeatCount < 4) {
                                // The expression 0x0F + key + 2·(key − KEY_NUM2) gives the key's
                                // first letter. For '7' (55) it is 15 + 55 + 10 = 80 = 'P', and
                                // repeatCount adds 0 to 3 for P, Q, R, S.
                                nameChars[nameLength] = (char) (0x0F + key + (2 * (key - KEY_NUM2)) + repeatCount);
                                ++nameLength;
                            } else {
                                // After the letters, the digit itself appears once. The next press
                                // sets repeatCount back to 0 and shows the first letter again.
                                if (repeatCount == 4) {
                                    nameChars[nameLength] = (char) key;
                                    ++nameLength;
                                } else {
                                    repeatCount = 0;
                                    nameChars[nameLength] = (char) (0x0F + key + (2 * (key - KEY_NUM2)));
                                    ++nameLength;
                                }
                            }
                            break;
                        case KEY_NUM8: // handle 8-tuv
                            // Key 8 has three letters starting at 0x54 = 'T', giving T, U, V, then
                            // '8'.
                            if (repeatCount < 3) {
                                nameChars[nameLength] = (char) (0x54 + repeatCount);
                                ++nameLength;
                            } else {
                                if (repeatCount == 3) {
                                    nameChars[nameLength] = (char) key;
                                    ++nameLength;
                                } else {
                                    repeatCount = 0;
                                    nameChars[nameLength] = (char) (0x54);
                                    ++nameLength;
                                }
                            }
                            break;
                        case KEY_NUM9: // handle 9 -wxyz
                            // Key 9 starts at 0x57 = 'W', giving W, X, Y, Z, then '9'.
                            if (repeatCount < 4) {
                                nameChars[nameLength] = (char) (0x57 + repeatCount);
                                ++nameLength;
                            } else {
                                if (repeatCount == 4) {
                                    nameChars[nameLength] = (char) key;
                                    ++nameLength;
                                } else {
                                    repeatCount = 0;
                                    nameChars[nameLength] = (char) (0x57);
                                    ++nameLength;
                                }
                            }
                            break;
                        default:
                            // Keys 2 to 6 have three letters. For '2' (50) the formula gives 65 =
                            // 'A', so five quick presses show A, B, C, '2', A.
                            if (repeatCount < 3) {
                                nameChars[nameLength] = (char) (0x0F + key + (2 * (key - KEY_NUM2)) + repeatCount);
                                ++nameLength;
                            } else {
                                if (repeatCount == 3) {
                                    nameChars[nameLength] = (char) key;
                                    ++nameLength;
                                } else {
                                    repeatCount = 0;
                                    nameChars[nameLength] = (char) (0x0F + key + (2 * (key - KEY_NUM2)));
                                    ++nameLength;
                                }
                            }

                    }


                } else {
                    // A new key appends only while fewer than 6 characters are stored; otherwise
                    // the press is ignored.
                    if (nameLength < maxNameLength) {
                        repeatCount = 0;
                        keyRepeatDeadline = System.currentTimeMillis() + keyRepeatWindow;
                        lastKeyDigit = key;
                        switch (key) {
                            case KEY_NUM1:
                                nameChars[nameLength] = '-';
                                ++nameLength;
                                break;
                            case KEY_NUM8: //tuv
                                nameChars[nameLength] = 'T';
                                ++nameLength;
                                break;
                            case KEY_NUM9: // wxyz
                                nameChars[nameLength] = 'W';
                                ++nameLength;
                                break;

                            default:
                                // Writes the key's first letter; '3' gives 15 + 51 + 2 = 68 = 'D'.
                                nameChars[nameLength] = (char) (0x0F + key + (2 * (key - KEY_NUM2)));
                                ++nameLength;
                        }
                    }
                }
            } else {
                // Codes -8 and -6 delete the last character and blank its slot. Setting the
                // deadline to now makes the next digit start a new character.
                if (((key == -8) || (key == -6)) && (nameLength > 0)) {// clear , cancel
                    --nameLength;
                    nameChars[nameLength] = ' ';
                    keyRepeatDeadline = System.currentTimeMillis();

                } else if (key == -4) {
                    // Code -4 only closes the repeat window, so the same key can then type a
                    // second letter, as in "AA".
                    keyRepeatDeadline = System.currentTimeMillis();

                } else if ((key == -5) && (nameLength >= 1)) {//select
                    // Code -5 ends name entry once a name exists; the score is saved when -7
                    // reaches goBack.
                    nameEntryActive = false;
                }
            } // END OF ELSE

        } // end of the nameEntry condition
    } // END of keyReleased method

    /*
     * The showNotify method to handle the paint events
     */
    public void showNotify() {
        // Coming back to the pause menu restarts its selection at the first item.
        if (screenState == 1) {
            resetMenu();
        }
    }

    /**
     * When the canvas is hidden, sound stops. A live game drops into the pause menu; any other
     * screen except the two pause states becomes state 30, which remembers where to return.
     */
    public void hideNotify() {
        stopSound();
        if (screenState == 20 && !gameOver) {
            screenState = 1;
            resetMenu();
        } else if (screenState == 30 || screenState == 1) {
            ;
        } else {
            previousState = screenState;
            screenState = 30;
        }
    }

    /* Handle the menu transitions based on the key pressed */
    private void processKeyInput () {
        // Soft-key codes -6 and -7 act as select and back in every state. During play any other
        // key means swim up, and elsewhere the key's game action moves the menu cursor or the
        // page.
        if (keyPending) {
            if (lastKeyCode == -6) {
                selectMenuItem ();
            } else if (lastKeyCode == -7) {
                goBack ();
            } else if (screenState == 20) {
                swimUpRequested = true;
            } else {
                switch (getGameAction (lastKeyCode)) {
                    case Canvas.UP:
                        // decrease the menu selection cursor
                        if ((screenState >= 0) && (screenState <= 4)) {
                            // The cursor wraps, so UP on the first item selects the last.
                            menuSelection =
                                    (menuSelection <= 0) ? (menuItemCount - 1) : (menuSelection - 1);
                            //to set the changes in the sound setting screen
                            if (screenState == 2) {
                                // The volume menu applies its choice live. Index 0 turns sound
                                // off; indices 1 to 3 set volumeLevel, which gives player levels
                                // of 30, 60 or 90.
                                soundSetting = menuSelection;
                                if (menuSelection >= 1) {
                                    volumeLevel = menuSelection;
                                    setVolume (0);
                                } //end of inner if
                            } //end of if
                            // The language menu also applies at once: it switches every text and
                            // reloads the title image.
                            if (screenState == 3) {
                                languageSetting = menuSelection;
                                languageIndex = menuSelection;
                                loadLanguageTitle();
                            } // end of if


                        } // end of if
                        if (screenState == 10 || screenState == 11) {
                            // Scrolling up stops at the first line.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                        break;

                    case Canvas.DOWN:
                        // increase the menu selection cursor
                        if ((screenState >= 0) && (screenState <= 4)) {
                            menuSelection =
                                    (menuSelection >= (menuItemCount - 1)) ? 0 : (menuSelection + 1);
                            //to set the changes in the sound setting screen
                            if (screenState == 2) {
                                soundSetting = menuSelection;
                                if (menuSelection >= 1) {
                                    volumeLevel = menuSelection;
                                    setVolume (0);
                                } // end of inner if


                            } // end of if
                            if (screenState == 3) {
                                languageSetting = menuSelection;
                                languageIndex = menuSelection;
                                loadLanguageTitle();
                            } // end of if
                        } // end of if
                        if (screenState == 10 || screenState == 11) {
                            // DOWN stops once the last line is visible. With 10 lines and 4 per
                            // page, pageIndex stops at 6.
                            if (pageIndex + linesPerPage < pageCount) {
                                pageIndex++;
                            }
                        }
                        break;

                    case Canvas.FIRE:
                        // FIRE is ignored in name entry and on the yes/no prompts, so those
                        // screens answer only to the soft keys.
                        if (screenState == 20 || screenState == 12 || screenState == 22 || screenState == 23
                                || screenState == -2) {
                            break;
                        }
                        selectMenuItem ();
                        break;
                } // end of switch

            } // end of else
            // Cleared last, so each key press is acted on exactly once.
            keyPending = false; // we've done everything on this keypress
        } // end of keyPending if

    } // END of processKeyInput method



    /* Update the game state according to the current context */
    private void updateState (int p_elapsedTicks) {
        switch (screenState) {
            case -2:
                break;

            case -1: //Splash State
                // Each splash image stays for 2 seconds. After the second, the main menu opens and
                // the splash images are released.
                if (System.currentTimeMillis() - stateStartTime > 2000) {
                    splashIndex++;
                    if (splashIndex >= 2) {
                        screenState = 0;
                        resetMenu();
                        releaseStateImages (1);
                    }
                    stateStartTime = System.currentTimeMillis();
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Cycles the menu cursor's frames 0..9.
                fishCursor.nextFrame ();
                if (fishCursor.getFrame () == 10) {
                    fishCursor.setFrame (0);
                }
                break;
            case 12:
                break;
            case 20:
                // game update for in game mode
                updateGame (p_elapsedTicks);
                break; // end of case 20
            case 21:
                // game is over
                if (System.currentTimeMillis() - stateStartTime > 2000) {
                    // After 2 seconds of game over, a qualifying pendingScore leads to name entry
                    // with a blanked name; any other score leads to the score table.
                    if (isHighScore (pendingScore)) {
                        screenState = 12;
                        for (int i = maxNameLength - 1; i >= 0; --i) {
                            nameChars[i] = ' ';
                        }
                        nameLength = 0;
                        nameEntryActive = true;
                    } else {
                        screenState = 13;
                    }
                    break;
                }
                break;

        } // end of switch

    } // end of updateState method

    /** Loads the title image for the current language */
    private void loadLanguageTitle () // language 0 for traditional chinese, 1 for simplified chinese and 2 for english
    {
        // Cleared first, so a failed load leaves null rather than the previous language's banner.
        titleImage = null;
        try {
            if (languageIndex == 0) {
                titleImage = Image.createImage ("/text_t.png");
            } else if (languageIndex == 1) {
                titleImage = Image.createImage ("/text_s.png");
            } else {
                titleImage = Image.createImage ("/text_e.png");
            }
        }
        catch (Exception e) {
            System.out.println ("Exception in loading images " + e.getMessage());
        }

    }
    /** Handle the loading of images in all different stages */
    private void loadStateImages (int forState) {
        try {
            // Set 1 is loaded by the constructor for the splash and menus. Set 2 holds the game
            // sprites and must be loaded before resetGame builds sprites from it.
            switch (forState) {
                case 1: // splash state

                    splashImages[0] = Image.createImage ("/lg.png");
                    splashImages[1] = Image.createImage ("/splash.png");
                    backgroundImage = Image.createImage ("/bg.png");
                    skyImage = Image.createImage ("/sky.png");
                    titleImage = languageIndex == 0 ? Image.createImage (
                            "/text_t.png") : (languageIndex == 1) ? Image.createImage ("/text_t.png") :
                                Image.createImage ("/text_e.png");
                    arrowImage = Image.createImage ("/arrows.png");
                    fishImage = Image.createImage ("/fish.png");
                    // The player's sprite shares the menu cursor's image.
                    playerFishImage = fishImage;
                    break;
                case 2:
                    bubbleImage = Image.createImage ("/bubble.png");
                    jellyImage = Image.createImage ("/jelly.png");
                    tilesImage = Image.createImage ("/tiles.png");
                    flyImage = Image.createImage ("/dfly.png");
                    pointsImage = Image.createImage ("/points.png");

                    break;


            } // end of switch
        }
        catch (Exception e) {
            System.out.println ("Exception in loading images " + e.getMessage() + " in state " + forState);
        }

    } // end of loadStateImages ()

    /** Handle the releasing of images in all different stages */
    private void releaseStateImages (int forState) {
        try {
            // Set 1 drops only the splash images; set 2 drops every image and is used at shutdown.
            // Dropping the references lets System.gc reclaim the memory.
            switch (forState) {
                case 1: // splash state
                    splashImages[0] = null;
                    splashImages[1] = null;
                    break;
                case 2:
                    bubbleImage = null;
                    jellyImage = null;
                    tilesImage = null;
                    flyImage = null;
                    pointsImage = null;
                    playerFishImage = null;
                    arrowImage = null;
                    titleImage = null;
                    fishImage = null;
                    skyImage = null;
                    backgroundImage = null;
                    break;
            } // end of switch
            System.gc ();

        }
        catch (Exception e) {
            System.out.println ("Exception in loading images " + e.getMessage() + " in state " + forState);
        }
    } // end of releaseStateImages ()


    //============Game Event Handling to handle the Scroller, Menu screen, High Scores and other Navigation===================//
    /** Handle the MyCanvas events for the main Menu */
    private void selectMenuItem() {
        // State 30 resumes the remembered screen. The branches below act on the selected menu item
        // or confirm a prompt, depending on screenState.
        if (screenState == 30) {
            screenState = previousState;
            return;
        } else if (screenState == 0) {
            // main menu


            switch (menuSelection) {
                case 0:		//开始游戏
                    // Music stops before play, and run does not restart track 0 while in state 20.
                    stopSound ();
                    screenState = 20;
                    clearGameOver ();
                    // Game images load before resetGame, which builds every sprite and tile layer
                    // from them.
                    loadStateImages (2);
                    resetGame ();
                    break;

                case 1:		//分数
                    // hasNextPage 0 makes the score table show BACK.
                    hasNextPage = 0;
                    screenState = 13;
                    break;

                case 2: // 声音
                    screenState = 2;
                    resetMenu();
                    hasNextPage = 0;
                    // resetMenu zeroed the selection, so the current setting is put back. When
                    // sound is on, the cursor starts on the current volume level.
                    menuSelection = soundSetting;
                    if (menuSelection == 1) {
                        menuSelection = volumeLevel;
                    }
                    break;

                case 3:  //语言
                    screenState = 3;
                    resetMenu();
                    hasNextPage = 0;
                    menuSelection = languageSetting;
                    break;

                case 4:		//帮助
                    String helpText = languageIndex == 0 ? helpTextTraditional : (languageIndex == 1)
                                       ? helpTextSimplified : helpTextEnglish;
                    // Text screens wrap their text once on entry and start at the first line.
                    pageCount = wrapText(helpText, 128 - 10, 1);
                    pageIndex = 0;
                    screenState = 10;
                    break;

                case 5:		//关于
                    String aboutText = languageIndex == 0 ? aboutTextTraditional : (languageIndex == 1)
                                       ? aboutTextSimplified : aboutTextEnglish;
                    pageCount = wrapText(aboutText, 128 - 10, 1);
                    pageIndex = 0;
                    screenState = 11;
                    break;

                case 6:		//退出
                    // ask for confirmation for exiting
                    String exitPrompt = languageIndex == 0 ? exitConfirmTraditional : (languageIndex == 1)
                                       ? exitConfirmSimplified : exitConfirmEnglish;
                    pageCount = wrapText(exitPrompt, 128 - 10, 1);
                    pageIndex = 0;
                    screenState = 23;
                    break;
            } // end of switch
        } else if (screenState == 1) {
            switch (menuSelection) {
                case 0: // 继续
                    // Resumes play exactly where it stopped; no game state is reset.
                    screenState = 20;
                    break;
                case 1: // voice setting
                    screenState = 2;
                    resetMenu();
                    menuSelection = soundSetting;
                    if (menuSelection == 1) {
                        menuSelection = volumeLevel;
                    }
                    // 1 marks that the sound menu was opened from the pause menu, so BACK returns
                    // there.
                    hasNextPage = 1;
                    break;
                case 2: // quit
                    // display the quit confirmation screen & uses language specifc text
                    String quitPrompt = languageIndex == 0 ? quitConfirmTraditional : (languageIndex == 1)
                                       ? quitConfirmSimplified : quitConfirmEnglish;
                    pageCount = wrapText(quitPrompt, 128 - 10, 1);
                    pageIndex = 0;
                    screenState = 22;
                    break;
                case 3: // set language
                    screenState = 3;
                    resetMenu();
                    hasNextPage = 0;
                    menuSelection = languageSetting;
                    break;

            } //end of switch
        } else if (screenState == 20) {
            if (gameOver == false) {  // changing to pause state when the game is on
                screenState = 1;
                resetMenu();
            } else {
                // check for the high score
                if (isHighScore (distance + bonusScore)) {
                    // let the player input his name
                    screenState = 12;
                    for (int i = maxNameLength - 1; i >= 0; --i) {
                        nameChars[i] = ' ';
                    }
                    nameLength = 0;
                    nameEntryActive = true;
                } else {
                    // Not a high score, so the game restarts at once and stays in state 20.
                    finishGame ();
                }
            }
        }// end of inner else - if
        else if (screenState == 22) {
            // Confirming quit abandons the current game for the main menu.
            screenState = 0;
            resetMenu();
        } else if (screenState == 23) {
            // Confirming exit ends run's loop, which then shuts the application down.
            running = false;
        } else if (screenState == -2) {
            // YES on the sound prompt turns sound on, keeps the current language and starts the
            // splash.
            soundSetting = 1;
            languageSetting = languageIndex;
            screenState = -1;
            splashIndex = 0;
            stateStartTime = System.currentTimeMillis();
        }

    } // end of selectMenuItem method

    /** Handle the Software key for the Right key press */
    private void goBack() {
        // go to the main menu from help
        if (screenState == 10 || screenState == 11) {
            // BACK on help or about returns to the main menu with the first item selected.
            screenState = 0;
            resetMenu();
        } else if (screenState == 20) {
            if (gameOver) {
                // perform nothing
            } else {
                screenState = 1;
                resetMenu();
            }
        } else if (screenState == 12 && nameLength > 0) {
            // 1 shows NEXT on the table. The entered name is saved into the lowest slot before the
            // table is shown.
            hasNextPage = 1;
            //进入排行榜查看之前保存分数
            saveScore (distance + bonusScore);
            screenState = 13;
        } else if (screenState == 13) {
            screenState = 0;
            resetMenu();
        } else if (screenState == 50) {
            // the concluding screen for timer expiration
            running = false;
        } else if (screenState == 22) {
            // return to pause menu
            screenState = 1;
            resetMenu();
        } else if (screenState == 23) {
            // return to main menu
            screenState = 0;
            resetMenu();
        } else if (screenState == -2) {
            // NO on the sound prompt turns sound off, then starts the splash.
            soundSetting = 0;
            languageSetting = languageIndex;
            screenState = -1;
            splashIndex = 0;
            stateStartTime = System.currentTimeMillis();
            return;
        } else if ((screenState == 2) || (screenState == 3)) {
            // if coming from the main menu then switch to main menu else
            // switch to pause state
            if (hasNextPage == 1) {
                screenState = 1;
                resetMenu();
            } else {
                screenState = 0;
                resetMenu();
            }
        }

    } // end of goBack () method


    //====================== CODE TO WRAP THE TEXT IN THE MIDLETS ============================//
    private static void setFontMetrics (int residentFontIndex) {
        // Index 0 sets 8×12 cells and index 1 sets 8×8; any other value leaves the metrics as they
        // were.
        if (residentFontIndex == 0) {
            charWidth = 8;
            lineHeight = 12;
        } else {
            if (residentFontIndex == 1) {
                lineHeight = 8;
                charWidth = 8;
            }
        }
    }

    /**
     * The order matters. Index 0 is the background track run keeps playing; playSound uses 1 from
     * updateFish, 2 when a bug is caught and 3 on death.
     */
    private String[] midiFiles = {"/latrendy.mid", "fish_swim_up.mid", "fish_catch_fly.mid", "fish_die.mid"};
    /**
     * Stays -1 until a sound has started.
     */
    public int currentSoundIndex;
    public VolumeControl vc;
    /**
     * Ranges 1 to 3 and is multiplied by 30 for the player volume level.
     */
    public int volumeLevel;

    /**
     * In this method we wrap the text ( separating up into lines of maxWidth).
     *
     * @return the number of lines stored in pageLines
     */
    private int wrapText (String str, int maxWidth, int fontIndex) {
        int strLength = str.length();
        setFontMetrics (fontIndex);

        String line = "";
        int lineWidth = 0;
        // A fresh array on every call, holding at most 150 lines.
        pageLines = new String[150]; //最多150行文本
        int pageLineIndex = 0; //指向刚刚含有文本的PageLines行
        int lastSpaceIndex = 0;
        int lastSpaceColumn = 0;
        int colPos = 0;
        // Walks the text one character at a time, growing line until it reaches maxWidth, hits a
        // '~' or ends.
        for (int i = 0; i < strLength; i++)
        {
            char currentChar = str.charAt(i);
            colPos++;
            line += str.charAt(i);

            if (fontIndex != 2) {
                // With fixed-width fonts, charWidth 8 and maxWidth 118, a line reaches the limit
                // at its 15th character (120 px).
                lineWidth = line.length() * charWidth;
            } else {
                lineWidth = smallFont.stringWidth (line);
            }

            // remember the latest position where the line may be broken
            if (currentChar == ' ' || currentChar == '.' || currentChar == '!' || currentChar == '?' || currentChar == ',' ||
                    currentChar == '-' || currentChar == '=') {
                lastSpaceIndex = i; //换行符的位置
                lastSpaceColumn = colPos;
            }

            // A '~' forces a break: the line so far, minus the '~', is stored. A '~' at the very
            // start of a line only resets, so no empty line is added.
            if (currentChar == '~') {
                if (colPos != 1) {
                    //将新的行放入pageLines变量中
                    pageLines[pageLineIndex] = (line.length() > 0) ? line.substring (0, line.length() - 1) : "";
                    pageLineIndex++;
                }
                //TICK, next line
                line = "";
                colPos = 0;
                lastSpaceColumn = 0;
            }
            // A line is closed when it is full or when the last character has been read.
            if (lineWidth >= maxWidth || i >= strLength - 1) {
                if (lastSpaceColumn > 0) {
                    // Still under the width means the text ended here, so the remaining text is
                    // stored and the line count returned.
                    if (lineWidth < maxWidth) {
                        pageLines[pageLineIndex] = line.substring (0, line.length());
                        return pageLineIndex + 1;
                    } else {
                        // A full line with a break point keeps text up to and including the last
                        // space or punctuation, and i rewinds to it. For "SWIM AS FAR AS YOU", the
                        // 15th character is a space, so "SWIM AS FAR AS " is stored and the next
                        // line starts at 'Y'.
                        pageLines[pageLineIndex] = line.substring (0, lastSpaceColumn);
                    }
                    line = "";
                    i = lastSpaceIndex;	//指向int i回到上一个被找到的空格/换行去符
                    lastSpaceColumn = 0;
                    colPos = 0;
                    pageLineIndex++;
                } else {

                    if (lineWidth < maxWidth) {
                        pageLines[pageLineIndex] = line.substring (0, line.length());
                        return pageLineIndex + 1;
                    } else {
                        // A full line with no break point is cut before the character that
                        // overflowed, and i steps back so that character starts the next line.
                        pageLines[pageLineIndex] = (line.length() > 0) ? line.substring (0, line.length() - 1) : "";
                        lastSpaceColumn = 0;
                        colPos = 0;
                        i -= 1;
                        line = "";
                        pageLineIndex++;
                        continue;
                    }
                }
            }
        } // end of FOR OUTER
        return pageLineIndex;
    }

    /** to print the text at a user defined location */
    private void drawTextPage (Graphics g, int xpos, int ypos, int anchor, int fontIndex, int colour, int pageHeight) {
        setFontMetrics (fontIndex);
        int shiftDown = (fontIndex == 1) ? 2 : 0;

        // With font 1 the line pitch is 8 + (3 − 2) + 8 = 17 px; with font 0 it is 12 + 3 + 8 = 23
        // px.
        int lineSpacing = (fontIndex != 2) ? (lineHeight + (3 - shiftDown) + 8)
                : (smallFont.getHeight() + (3 - shiftDown));  //两行间的间隔

        // Stored in the shared field so the scroll arrows and the DOWN key use the same page size.
        // A 70 px area holds 70 / 17 = 4 lines.
        linesPerPage = pageHeight / lineSpacing;  //得到当前屏幕可以放几行文本
        for (int ct = pageIndex; ct < pageIndex + linesPerPage; ct++) {
            // Slots past the last wrapped line are null and skipped.
            if (pageLines[ct] != null) {
                if (fontIndex != 2) {
                    drawOutlinedText (g, pageLines[ct], xpos, ypos + (ct - pageIndex) * lineSpacing, anchor, fontIndex, false);
                } else {
                    drawColoredString (g, pageLines[ct], xpos, ypos + (ct - pageIndex) * lineSpacing, anchor, colour);
                }
            }
        }
    } // drawTextPage ()

    private static void drawColoredString (Graphics g, String text, int dx, int dy, int anchor, int colour) {
        g.setColor (colour);
        g.drawString (text, dx, dy, anchor);
    }

    /** Writes a string to the screen using the predefined colour combinations */
    private void drawOutlinedText (Graphics g, String text, int dx, int dy, int anchor, int theme, boolean isWobbling) {
        // Draws text either plainly, with a one-pixel outline, or letter by letter with a jitter
        // that changes every frame.
        int outlineColour, textColour;
        boolean outline = false;
        outlineColour = 0xFFFFFF;
        textColour = 0x000000;

        // Theme 0 draws yellow text on a dark blue outline, and theme 1 white on red; any other
        // theme is plain white with no outline.
        if (theme == 0) {
            outlineColour = 0xAA;
            textColour = 0xFFFF00;
            outline = true;
        } else if (theme == 1) {
            outlineColour = 0xFF0000;
            textColour = 0xFFFFFF;
            outline = true;
        } else {
            outlineColour = textColour = 0xFFFFFF;
        }

        int length = text.length();
        if (length > 0) {
            // Wobbling text ignores the theme colours and uses its own green outline and red-brown
            // fill.
            if (isWobbling) {
                // each letter is drawn separately with a small random jitter
                int outLineCol = 0x00aa11;
                // Chinese glyphs are wider, so those letters are spaced 15 px apart instead of 12.
                int normLineCol = 0xaa3311;
                int letterStep = 12;
                if (languageIndex == 0 || languageIndex == 1) {
                    letterStep = 15;
                }
                // dx is moved left by half the span of the letter centres, so the text is
                // centred on dx.
                dx -= (letterStep * (length - 1)) >> 1;
                // Letters are centred on their own x. For "PLAY GAME" (9 letters, step 12), dx 64
                // becomes 16 and the centres run from 16 to 112. randomSigned(1) moves each letter
                // by −1 or 0 in each axis.
                for (int i = length - 1; i >= 0; i--) {
                    char current = text.charAt (i);
                    int letterX = dx + letterStep * i + randomSigned(1);

                    int letterY = dy + randomSigned(1);
                    g.setColor (outLineCol);
                    g.drawChar (current, letterX - 1, letterY - 1, anchor);
                    g.drawChar (current, letterX - 1, letterY + 1, anchor);
                    g.drawChar (current, letterX + 1, letterY + 1, anchor);
                    g.drawChar (current, letterX + 1, letterY - 1, anchor);
                    g.setColor (normLineCol);
                    g.drawChar (current, letterX, letterY, anchor);
                }
            } else {
                // we are applying an outline
                if (outline) {
                    // The outline is the text drawn four times, each offset one pixel diagonally,
                    // before the fill is drawn on top.
                    g.setColor (outlineColour);
                    g.drawString (text, dx - 1, dy - 1, anchor);
                    g.drawString (text, dx - 1, dy + 1, anchor);
                    g.drawString (text, dx + 1, dy + 1, anchor);
                    g.drawString (text, dx + 1, dy - 1, anchor);
                }
                g.setColor (textColour);
                g.drawString (text, dx, dy, anchor);
            } // end of outer else

        } // end of length

    } // end of drawOutlinedText ()


    /** This method is used to adjust the menu y to display and the menu selections appropriately */
    private void resetMenu() {
        // screenState indexes the menu tables, so this works only for states 0 to 4.
        menuItemCount = (languageIndex == 0) ? menuTextsTraditional[screenState].length : (languageIndex == 1)
            ? menuTextsSimplified[screenState].length : menuTextsEnglish[screenState].length;


        setFontMetrics (0);
        // Pushes the menu below the title if needed, but never moves it back up.
        menuTopY = (menuTopY < 1 + titleImage.getHeight()) ? 1 + titleImage.getHeight() : menuTopY;
        // Callers that want a different first item set menuSelection after this call.
        menuSelection = 0;
    }

    /** Draws the Soft Keys at the end of the screen */
    private void drawSoftKeys (Graphics g, String left, String right) {
        // Labels use font 1, and font 0 is restored afterwards for callers that rely on it.
        setFontMetrics (1);
        if (null != left) {
            drawOutlinedText (g, left, softKeyLeftX, softKeyY + 2, Graphics.LEFT | Graphics.TOP, 1, false);
        }
        if (null != right) {
            drawOutlinedText (g, right, softKeyRightX, softKeyY + 2, Graphics.RIGHT | Graphics.TOP, 1, false);
        }
        setFontMetrics (0);
    }


    /**
     * This method is used to draw the menu items of a particular state.
     *
     * @param g the <code>Graphics</code> object to be used for rendering
     * the menu text.
     */
    private void drawMenu(Graphics g) {
        // topTemp keeps menuTopY because the sound and language menus push it down for this one
        // draw.
        int topTemp = menuTopY;
        setFontMetrics (0);
        if (screenState == 2) {
            drawOutlinedText (g, languageIndex == 0 ?
                "\u8072\u97F3" : (languageIndex == 1) ?
                    "\u58F0\u97F3" : "SOUNDS", 128 >> 1, menuTopY, Graphics.HCENTER |
                        Graphics.TOP, 1, true);
            topTemp = menuTopY;
            // Items start one heading line lower, 12 + 5 = 17 px.
            menuTopY += (lineHeight + 5);
            setFontMetrics (1);
        }
        if (screenState == 3) {
            drawOutlinedText (g, languageIndex == 0 ?
                "\u8A9E\u8A00" : (languageIndex == 1) ?
                    "\u8A9E\u8A00" : "LANGUAGE", 128 >> 1, menuTopY, Graphics.HCENTER |
                        Graphics.TOP, 1, true);
            topTemp = menuTopY;
            menuTopY += (lineHeight + 5);
            setFontMetrics (1);
        }

        for (int i = 0; i < menuItemCount; ++i) {

            if (i == menuSelection) {
                // The cursor sits its own width (24 px) left of the item text. For "RESUME", 6 × 8
                // = 48 px wide, x = 64 − 24 − 24 = 16, and it sits 5 px above the text top.
                fishCursor.setPosition (((128 >> 1) - (((languageIndex == 0) ? menuTextsTraditional[screenState][i].length()
                        : (languageIndex == 1) ?
                                menuTextsSimplified[screenState][i].length()
                                : menuTextsEnglish[screenState][i].length()) * charWidth) / 2) - 24, menuTopY +
                        (i * (lineHeight + 3)) - 5);
                fishCursor.paint (g);
                // Only the selected item wobbles; the others are drawn still.
                drawOutlinedText (g, languageIndex == 0 ? menuTextsTraditional[screenState][i] : (languageIndex == 1) ?
                    menuTextsSimplified[screenState][i] : menuTextsEnglish[screenState][i],
                        128 >> 1,
                        menuTopY + i * (lineHeight + 3), Graphics.HCENTER | Graphics.TOP, 0, true);
            } // end of if
            else {
                drawOutlinedText (g, languageIndex == 0 ? menuTextsTraditional[screenState][i] : (languageIndex == 1) ?
                    menuTextsSimplified[screenState][i] : menuTextsEnglish[screenState][i],
                        128 >> 1,
                        menuTopY + i * (lineHeight + 3), Graphics.HCENTER | Graphics.TOP, 0, false);
            }
        } //end of for
        // The main and pause menus have no BACK key.
        if ((this.screenState != 0) && this.screenState != 1) {
            drawSoftKeys (g, null, languageIndex == 0 ? "\u56DE\u4E0A\u9801" : (languageIndex == 1) ?
                "\u56DE" : "BACK");

        }
        if (screenState == 2 || screenState == 3) {

            // menuTopY persists between frames; without this restore, headed menus would drift
            // down 17 px per frame.
            menuTopY = topTemp;
        }

    } // END of drawMenu method


    /**
     * The score arrays are allocated here whether or not the store opens.
     */
    private void loadRecords() {
        recordNames = new String[3];
        recordScores = new int[3];
        try {
            //创建RMS引用recordStore
            recordStore = RecordStore.openRecordStore ("HighScore", true);
        }
        catch (RecordStoreNotFoundException e) {}
        catch (RecordStoreException ex) {
            System.out.println ("Record Store Exception " + ex);
        } finally { //读出记录
            // If opening failed, recordStore is null. readRecords' exception is then caught, and
            // the table keeps zero scores and null names.
            readRecords();
        }
    }

    private void readRecords() {

        try {
            // An empty store is first filled with three placeholder records.
            if (recordStore.getNumRecords() == 0) {
                //将初始的recordScores存入RMS
                writeRecords (true);
            } else {
                // Records arrive ordered by compare, lowest score first, and fill slots 2 down to
                // 0, so slot 0 holds the highest. Scores 100, 500, 900 land as [900, 500, 100].
                RecordEnumeration recordEnum = recordStore.enumerateRecords (null, this, false);
                for (int ri = 2; recordEnum.hasNextElement(); --ri) {
                    byte[] bytes = recordEnum.nextRecord();
                    DataInputStream in = new DataInputStream (new ByteArrayInputStream(bytes, 0, bytes.length));

                    //记录-读出
                    recordScores[ri] = in.readInt();
                    recordNames[ri] = in.readUTF();
                    in.close();
                } // for
                // Both the enumeration and the store are released after every successful read.
                recordEnum.destroy();
                //关闭recordStore
                recordStore.closeRecordStore();
            }
        } // try
        catch (Exception e) {
            System.out.println ("Record Store problem " + e);
            // A failed read still closes the store, so that saving can delete it.
            try {
                recordStore.closeRecordStore();
            } catch (Exception ce) {}
        } // catch
    } // readRecords

    //写记录的方法
    private void writeRecords (boolean initialize) {
        try {
            // On save, the store is deleted and recreated so it holds exactly the three array
            // entries. Deletion needs the store closed, which readRecords ensures.
            if (!initialize)
            {
                RecordStore.deleteRecordStore ("HighScore");
                recordStore = RecordStore.openRecordStore ("HighScore", true);
            }
            for (int wi = 0; wi < 3; ++wi) {
                // On the first write, every slot becomes "XXX" with score 0.
                if (initialize) {
                    recordNames[wi] = "XXX";
                    recordScores[wi] = 0;
                }
                // Each record is the score as an int followed by the name in writeUTF form.
                // readRecords reads back that layout, and compare reads the leading int.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream (baos);
                //将DataOutputStream直接附加到一个ByteArrayOutputStream上
                //这样,我们可以先写入DataOutputStream,并把结果转换为字节数组

                out.writeInt (recordScores[wi]);

                out.writeUTF (recordNames[wi]);

                //关闭流
                out.close();
                byte[] b = baos.toByteArray();
                //添加一个记录
                recordStore.addRecord (b, 0, b.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println ("Record Store Writing exception " + e);
        }
    }

    //比较得分的方法
    private boolean isHighScore (int score) {
        // A tie with the lowest entry also counts, so with all placeholders at 0 every score
        // qualifies.
        if (score >= recordScores[2]) {
            return true;
        } else {
            return false;
        }
    }

    //保存得分的方法
    private void saveScore (int newScore) {
        // The new score overwrites the lowest slot, and reading back re-sorts it. [900, 500, 100]
        // plus 600 is written as [900, 500, 600] and read back as [900, 600, 500].
        recordScores[2] = newScore;
        // The saved name is all six slots, trailing blanks included.
        recordNames[2] = new String (nameChars);

        //写记录到RMS
        try {
            writeRecords (false);
            //重新创建recordstore
            recordStore = RecordStore.openRecordStore ("HighScore", true);
            // writeRecords closed the store, which was reopened just above, so this re-reads the
            // sorted table.
            readRecords();
        } catch (Exception e) {
            System.out.println (" Exception at record store " + e.getMessage());
        }
    }

    // draws the high score table
    private void drawHighScores (Graphics g) {

        setFontMetrics (0);
        drawOutlinedText (g, languageIndex == 0 ?
            "\u5206\u6578" : (languageIndex == 1) ?
                "\u5206\u6570" : "HIGHSCORES", 128 >> 1, 1 + titleImage.getHeight() + 5, Graphics.HCENTER | Graphics.TOP, 0, true);
        setFontMetrics (1);
        for (int i = 0; i < 3; ++i) {
            // Entries with score 0, such as placeholders, are not drawn.
            if (recordScores[i] > 0) {
                // Names end 20 px left of centre and scores start 20 px right of it, one row every
                // 11 px with font 1.
                drawOutlinedText (g, "" + recordNames[i], (128 >> 1) - 20, 1 + titleImage.getHeight() +
                        5 +
                        (3 * lineHeight) +
                        i * (lineHeight + 3), Graphics.RIGHT | Graphics.TOP, 1, false);
                drawOutlinedText (g, "" + recordScores[i], (128 >> 1) + 20, 1 + titleImage.getHeight() +
                        5 +
                        (3 * lineHeight) +
                        i * (lineHeight + 3), Graphics.LEFT | Graphics.TOP, 1, false);

            }
        }
    }

    /**
     *    Compare two records current and new one
     * parameter: rec1 - current record
     * parameter: rec2 - new record
     * return:    the ordering of the two records by score
     */
    public int compare(byte[] rec1, byte[] rec2) {
        // Only the leading int is compared; if a read fails, that score stays 0.
        int score1 = 0, score2 = 0;
        ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
        DataInputStream dis1 = new DataInputStream(bais1);
        ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
        DataInputStream dis2 = new DataInputStream(bais2);
        try {
            score1 = dis1.readInt();
            score2 = dis2.readInt();
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        // Lower scores precede, so enumerations list records in ascending score order.
        if(score1 == score2) {
            return EQUIVALENT;
        } else if (score1 < score2) {
            return PRECEDES;
        } else {
            return FOLLOWS;
        }
    }

    //==================================== Game State =================================================//

    public final void resetGame() {
        // Starts a fresh run. It zeroes the score and generator state, then rebuilds every sprite
        // and both floor layers from the set-2 images, so loadStateImages(2) must have run first.
        swimKeyHeld = false;
        distance = 0;
        bonusScore = 0;
        nextBubbleIndex = 0;
        spawnCounter = 0;
        lastCeilingStyle = 1;
        lastFloorStyle = 1;
        // The ceiling starts above the layer at row −2 and stays hidden until generateFloor lowers
        // it to row 1.
        ceilingRow = -2;
        floorRow = 0;
        viewX = 0;
        lastSpawnX = 0;
        nextBugTime = 0;
        resetPointsStep();
        // Sets the view to 128 by softKeyY (140) at the world origin.
        resetViewport();
        // The floor starts on the bottom row, so the first columns can only stay level or rise.
        floorRow = 10;
        floorHeights = new int[11];
        ceilingHeights = new int[11];

        fish = new PhysicsSprite (playerFishImage, 24, 24);
        // The fish has no reference pixel defined, so this places its top-left corner at x 30 on
        // the surface line.
        fish.setRefPixelPosition (30, 0);
        fish.maxVelocityY = 87;
        // A horizontal speed of 0x41 = 65; a bug flies at 60, so the fish slowly catches up.
        fish.velocityX = 0x41;
        fishMover = new AnimationPlayer (fish, null, 0x01, 20);

        flyingBugSprite = new PhysicsSprite (flyImage, 0x0c, 0x0c);
        flyingBugSprite.defineReferencePixel (6, 6);
        flyingBugSprite.setVisible (false);
        flyingBugSprite.setTransform (Sprite.TRANS_MIRROR);
        bugMover = new AnimationPlayer (flyingBugSprite, null, 0x01, 100);


        pointsSprite = new Sprite (pointsImage, 0x10, 0x08);
        pointsSprite.defineReferencePixel (8, 4);
        pointsSprite.setVisible (false);
        // Four point animations share one sprite, each playing four frames of the points strip.
        pointsAnim2000 = new AnimationPlayer (pointsSprite, new int[]{4, 5, 6, 7}, 0x00, 10);
        pointsAnim250 = new AnimationPlayer (pointsSprite, new int[]{8, 9, 10, 11}, 0x00, 10);
        pointsAnim500 = new AnimationPlayer (pointsSprite, new int[]{12, 13, 14, 15}, 0x00, 10);
        pointsAnim1000 = new AnimationPlayer (pointsSprite, new int[]{0, 1, 2, 3}, 0x00, 10);

        backgroundTileA = new Sprite (backgroundImage);
        backgroundTileA.setPosition (0x00, -28);
        backgroundTileA.setVisible (true);
        // The mirrored copy makes one tile's right edge match the next tile's left edge.
        Image mirroredImage = Image.createImage (backgroundImage, 0x00, 0x00, backgroundImage.getWidth(),
                backgroundImage.getHeight(), Sprite.TRANS_MIRROR);
        backgroundTileB = new Sprite (mirroredImage);
        // Tile B starts directly after A; both sit 28 px above the layer origin.
        backgroundTileB.setPosition (backgroundImage.getWidth(), -28);
        backgroundTileB.setVisible (true);
        currentBackgroundTile = backgroundTileA;

        // jellyfish
        jellySprites = new PhysicsSprite[4];
        // Four jellyfish, each with its own animation and spawn-side flag. Their animations run
        // from the start, but updateJellies only advances visible ones.
        jellyMovers = new AnimationPlayer[4];
        jellySpawnFlags = new boolean[4];
        for (int i = 0; i < 4; i++) {
            PhysicsSprite jelly = new PhysicsSprite (jellyImage, 24, 24);
            jelly.defineReferencePixel (12, 12);
            jelly.setVisible (false);
            jellySprites[i] = jelly;
            jellyMovers[i] = new AnimationPlayer (jellySprites[i], null, 1, 20);
            jellyMovers[i].play();
        }


        //bubbles
        bubbleSprites = new Sprite[12];
        // Bubbles start hidden; spawnBubble shows and places them.
        for (int ix = 0; ix < 12; ix++) {
            Sprite bubble = new Sprite (bubbleImage, 6, 6);
            bubble.defineReferencePixel (3, 3);
            bubble.setVisible (false);
            bubbleSprites[ix] = bubble;
        }

        //ground scene
        floorLayerA = new TiledLayer (11, 11, tilesImage, 12, 12);
        generateFloor (floorLayerA);
        // Each layer is 11 × 11 cells of 12 px, a 132-pixel square matching worldWidth.
        floorLayerB = new TiledLayer (11, 11, tilesImage, 12, 12);
        generateFloor (floorLayerB);
        // Layer B directly follows A, at x 132.
        floorLayerB.setPosition (11 * 12, 0);

        currentFloorLayer = floorLayerA;
        // LayerManager paints index 0 in front, so the append order runs front to back: fish,
        // points, bug, jellies, bubbles, floors, and the backgrounds behind everything.
        layerManager = new LayerManager();
        layerManager.append (fish);
        layerManager.append (pointsSprite);
        layerManager.append (flyingBugSprite);
        for (int i = 0; i < 4; ++i) {
            layerManager.append (jellySprites[i]);
        }
        for (int i = 0; i < 12; ++i) {
            layerManager.append (bubbleSprites[i]);
        }
        layerManager.append (floorLayerA);
        layerManager.append (floorLayerB);
        layerManager.append (backgroundTileA);
        layerManager.append (backgroundTileB);
    }

    public final void updateGame (int p_elapsedTicks) {
        elapsedTicks = p_elapsedTicks;
        // Any held game key, or a swim-up request from keyPressed, counts as swimming.
        int keys = getKeyStates();
        if (!gameOver) {
            swimKeyHeld = (keys != 0);
            if (swimUpRequested) {
                swimKeyHeld = true;
            }
            updateFish();
            if (fish.getFrame() == 10) {
                fish.setFrame (0);
            } // end of 10 frame rate if

            // the fish leaves bubbles while under water
            if (fish.getY() > 0) {
                spawnBubble();
            }
        } else {
            updateDeadFish ();
        }
        // Bubbles, jellies, the bug and the points keep moving after death; collisions and
        // background scrolling stop.
        updateBubbles(); //bubbles update
        updateJellies();
        updateFlyBug();  // bonus update
        updatePointsAnim(); // points animation
        if (!gameOver) {
            checkCollisions();
        }
        // Distance and difficulty are updated before updateBackground generates the next layer.
        updateDistance();
        updateViewport();
        if (!gameOver) {
            updateBackground();
        }
    }


    public final void drawGame (Graphics g) {
        g.setColor (0x62bbf1);
        // Fills the water colour behind the sky image.
        g.fillRect (screenLeft, 0, screenWidth, 160);
        g.drawImage (skyImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Layers are drawn two text lines plus 2 px lower, leaving room for the score rows.
        layerManager.paint (g, screenLeft, 2 * lineHeight + 2);
        setFontMetrics (1);
        drawOutlinedText (g, (languageIndex == 0) ? ("\u5206\u6578: " + Integer.toString (distance + bonusScore))
                : (languageIndex == 1)
                   ? ("\u5206\u6570: " + Integer.toString (distance + bonusScore))
                   : ("SCORE: " + Integer.toString (distance + bonusScore)),
                screenLeft,
                0,
                Graphics.LEFT | Graphics.TOP,
                1,
                false);
        // BEST shows the top stored score, not bestScore.
        drawOutlinedText (g, (languageIndex == 0) ? ("\u6700\u4F73: " + Integer.toString (recordScores[0]))
                : (languageIndex == 1)
                   ? ("\u6700\u4F73: " + Integer.toString (recordScores[0]))
                   : ("BEST: " + Integer.toString (recordScores[0])), screenLeft,
                lineHeight + 10,
                Graphics.LEFT | Graphics.TOP,
                1,
                false);

        if (gameOver) {
            // This is the same test the select handler applies, so the message matches what
            // CONTINUE does.
            if (isHighScore (distance + bonusScore)) {
                if (languageIndex == 0) {
                    drawOutlinedText (g, "\u606D\u559C\u4F60\u7372\u5F97\u5206\u6578",
                            128 >> 1, (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "\u9078\u64C7\u7E7C\u7E8C\u4E26\u8F38\u5165\u4F60\u7684\u540D\u5B57", 128 >> 1,
                            (160 >> 1) + (2 * lineHeight) + 3, Graphics.HCENTER | Graphics.TOP, 1, false);
                } else if (languageIndex == 1) {
                    drawOutlinedText (g, "\u606D\u559C\u4F60\u83B7\u5F97\u5206\u6570",
                            128 >> 1, (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "\u9009\u62E9\u7EE7\u7EED\u5E76\u8F93\u5165\u4F60\u7684\u540D\u5B57", 128 >> 1,
                            (160 >> 1) + (2 * lineHeight) + 3, Graphics.HCENTER | Graphics.TOP, 1, false);
                } else {
                    drawOutlinedText (g, "CONGRATULATIONS", 128 >> 1,
                            (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "HIGH SCORE!", 128 >> 1,
                            (160 >> 1) + lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "SELECT CONTINUE TO", 128 >> 1,
                            (160 >> 1) + (2 * lineHeight) + 3, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "ENTER YOUR NAME", 128 >> 1,
                            (160 >> 1) + (3 * lineHeight) + 6, Graphics.HCENTER | Graphics.TOP, 1, false);
                }


            } else {
                if (languageIndex == 0) {
                    drawOutlinedText (g, "\u518D\u8A66\u4E00\u6B21!", 128 >> 1,
                            (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "\u9078\u64C7\u7E7C\u7E8C\u4E26\u91CD\u65B0\u958B\u59CB", 128 >> 1,
                            (160 >> 1) + lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                } else if (languageIndex == 1) {
                    drawOutlinedText (g, "\u518D\u8BD5\u4E00\u6B21!", 128 >> 1,
                            (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "\u9009\u62E9\u7EE7\u7EED\u5E76\u91CD\u65B0\u5F00\u59CB", 128 >> 1,
                            (160 >> 1) + lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                } else {
                    drawOutlinedText (g, "TRY AGAIN!", 128 >> 1,
                            (160 >> 1) - lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "SELECT CONTINUE TO", 128 >> 1,
                            (160 >> 1) + lineHeight, Graphics.HCENTER | Graphics.TOP, 1, false);
                    drawOutlinedText (g, "RESTART", 128 >> 1,
                            (160 >> 1) + (2 * lineHeight) + 3, Graphics.HCENTER | Graphics.TOP, 1, false);
                }
            }

            drawSoftKeys (g, languageIndex == 0 ? "\u7E7C\u7E8C" : (languageIndex == 1) ?
                "\u7EE7\u7EED" : "CONTINUE", null);
        }
    }

    private void finishGame() {
        // bestScore covers only this session; the stored table is not touched here.
        if (distance + bonusScore > bestScore) {
            bestScore = distance + bonusScore;
        }
        // gameOver is cleared before resetGame so the restarted run is live; screenState stays 20.
        gameOver = false;
        resetGame();
    }

    private void resetViewport() {
        screenLeft = 0;
        screenWidth = 128;
        // 132 = 11 tiles of 12 px.
        worldWidth = 132;
        viewX = 0;
        viewY = 0;
        viewWidth = screenWidth;
        // The view height stops above the soft-key row.
        viewHeight = softKeyY;
    }

    //==========DEATH CONDITIONS FOR THE FISH ==========//
    private void onFishDeath() {
        playSound (3);

        // fishDeltaX 0 stops the camera and background from scrolling.
        fishDeltaX = 0;
        gameOver = true;
        fish.setFrame (10);
        fish.setTransform (Sprite.TRANS_MIRROR_ROT180);
        fish.forceY = 0;
        fish.velocityX = 0;
        // A negative y velocity sends the body upward: −12 for the 24 px sprite.
        fish.velocityY = -(fish.getHeight() / 2);
    }

    //=========== FISH UPDATE ====================//
    private void updateFish() {
        int currentVelocityY;
        int fishRefY;
        boolean touchingEdge;
        boolean belowEdge;
        boolean outsideEdge;
        // A downward force of 250 is reapplied each frame, and swimming adds an upward push on top
        // of it.
        fish.forceY = 250;
        currentVelocityY = fish.velocityY;
        fishRefY = fish.getRefPixelY();
        // touchingEdge means under the surface and rising. belowEdge means more than one sprite
        // height (24 px) deep. outsideEdge means at or above the surface and still rising.
        touchingEdge = (fishRefY > 0) && (currentVelocityY < 0);
        belowEdge = fishRefY > fish.getHeight();
        outsideEdge = (fishRefY <= 0) && (currentVelocityY < 0);

        // Swimming pushes up only under water: a falling fish gets −1000 to reverse it, and a
        // rising one −500.
        if (swimKeyHeld && (touchingEdge || belowEdge)) {
            if (currentVelocityY > 0) {
                fish.addForceY( -1000);
            } else {
                fish.addForceY( -500);
            }
        } else {
            if (outsideEdge) {
                // Sound 1 plays when the fish rises through the surface without a swim push.
                playSound (1);
            }
        }

        // fishDeltaX is measured across update, so the view follows exactly the distance moved.
        int previousRefPixelX = fish.getRefPixelX();
        fish.update (elapsedTicks);
        fishDeltaX = fish.getRefPixelX() - previousRefPixelX;

        // Animation speed is 20 when drifting and 80 when swimming, and it is set only when it
        // changes.
        if (!swimKeyHeld) {
            if (fishMover.speed != 20) {
                fishMover.setSpeed (20);
            }
        } else {
            if (fishMover.speed != 80) {
                fishMover.setSpeed (80);
            }
        }
        fish.nextFrame();
        if (fish.getFrame() == 10) {
            fish.setFrame (0);
        }
    }


    private void updateDeadFish() {
        int fishTopEdge = fish.getY();
        int fishHeight = fish.getHeight();
        // The body moves only while its top edge is deeper than its own height, so it stops once
        // it nears the surface.
        if (fishTopEdge > fishHeight) {
            fish.update (elapsedTicks);
        }
    }

    private void updateBubbles() {
        for (int i = 0; i < bubbleSprites.length; i++) {
            Sprite bubble = bubbleSprites[i];
            // Every bubble, visible or not, rises 2 px per frame with a sideways jitter of −2 to 1
            // px.
            bubble.move (randomSigned(2), -2);
            // A bubble is hidden at 24 px from the world top, or when its pixels touch either
            // floor layer.
            if (bubble.getRefPixelY() <= 24 ||
                    bubble.collidesWith (floorLayerA, true) ||
                    bubble.collidesWith (floorLayerB, true)) {
                bubble.setVisible (false);
            }
        }
    }

    private void spawnBubble() {
        // Round-robin over the 12 bubbles, so the oldest is reused even if still visible.
        Sprite bubble = bubbleSprites[nextBubbleIndex++];
        if (nextBubbleIndex == 12) {
            nextBubbleIndex = 0;
        }
        bubble.setVisible (true);
        // Starts 8 px (a third of the 24 px fish width) behind the fish's reference x, at its
        // depth.
        bubble.setRefPixelPosition (fish.getRefPixelX() - fish.getWidth() / 3, fish.getRefPixelY());
    }

    private void updateJellies() {
        PhysicsSprite jelly;
        for (int i = 0; i < 4; i++) {
            jelly = jellySprites[i];
            if (jelly.isVisible()) {
                jellyMovers[i].update (elapsedTicks);
                jelly.update (elapsedTicks);
                if (jelly.enabled) {
                    // An enabled jelly is disabled once it leaves the world vertically (above 0,
                    // or bottom past 132) or touches a floor layer.
                    if (jelly.getY() < 0 ||
                            jelly.getY() + 24 >= worldWidth ||
                            jelly.collidesWith (floorLayerA, false) ||
                            jelly.collidesWith (floorLayerB, false)) {
                        jelly.enabled = false;
                    }
                }
                // A jelly is hidden once fully left of the view, which frees its slot for
                // spawnJellies.
                if (jelly.getX() + 24 < viewX) {
                    jelly.setVisible (false);
                }
            }
        }
    }


    /* Jellyfish spawn condition */
    private void spawnJellies (TiledLayer tileLayer, int bottoms[], int tops[]) {
        PhysicsSprite jelly = null;
        // Visits each of the 11 columns of the freshly generated layer.
        for (int i = 0; i < 11; ++i) {
            // A column is skipped if a ceiling leaves at most difficultyLevel rows to the floor.
            boolean hasObstacle = (tops[i] > 0);
            boolean narrowGap = ((bottoms[i] - tops[i]) <= difficultyLevel);
            // Spawns are spaced 3 to 5 fish widths apart, that is 72, 96 or 120 px, drawn anew for
            // each column.
            boolean spawnTooClose = (((tileLayer.getX() + (i * 12)) - lastSpawnX) < (fish.getWidth() * (3 + randomInt(3))));
            if ((spawnTooClose) || (hasObstacle && narrowGap)) {
                continue;
            }

            int jellyIndex = 0;
            for (; jellyIndex < 4; ++jellyIndex) {
                jelly = jellySprites[jellyIndex];
                if (jelly.isVisible() == false) {
                    jelly.setVisible (true);
                    jelly.enabled = true;
                    break;
                }
            }
            // All four jellies are in use, so there are no more spawns for this layer.
            if (jellyIndex == 4) {
                return;
            }
            int spawnX = tileLayer.getX() + (i * 12);
            lastSpawnX = spawnX;
            // The launch side alternates between spawns. One side starts at y = viewHeight − 48
            // (92) moving up, the other at y 24 moving down. Each jelly is nudged 2 px at a time
            // until clear of the layer's tiles.
            if (spawnFromTop) {
                jelly.setRefPixelPosition (spawnX, (viewHeight - 48));
                jelly.velocityY = -20;
                while (jelly.collidesWith (tileLayer, false)) {
                    jelly.move (0, -2);
                }
                jellySpawnFlags[jellyIndex] = spawnFromTop;
                spawnFromTop = false;
            } else {
                jelly.setRefPixelPosition (spawnX, 24);
                jelly.velocityY = 20;
                while (jelly.collidesWith (tileLayer, false)) {
                    jelly.move (0, 2);
                }
                jellySpawnFlags[jellyIndex] = spawnFromTop;
                spawnFromTop = true;
            }
        }
    }

    //========== Score from the swim distance, and the difficulty derived from it ===========================//
    private void updateDistance() {
        // A third of the fish's x; at x 3300 this scores 1100.
        distance = fish.getRefPixelX() / 3;
        // 11 below 1000 and 10 from 1000. From 2000 it is 9 and from 3000 it is 8, but only while
        // no bug is visible; otherwise it stays 10.
        difficultyLevel = distance >= 3000 && !flyingBugSprite.isVisible() ? 8 : distance >= 2000 &&
                !flyingBugSprite.isVisible() ? 9 : distance >= 1000 ? 10 : 11;
    }

    private void resetPointsStep() {
        pointsStep = 250;
    }

    // each caught bug is worth more than the previous one, up to 2000

    private void collectBonus() {
        // The current step is added and then raised, and the animation shows the amount just
        // added. Four catches in a row give 250 + 500 + 1000 + 2000 = 3750.
        bonusScore += pointsStep;
        switch (pointsStep) {
            case 250:
                pointsStep = 500;
                currentPointsAnim = pointsAnim250;
                break;
            case 500:
                pointsStep = 1000;
                currentPointsAnim = pointsAnim500;
                break;
            case 1000:
                pointsStep = 2000;
                currentPointsAnim = pointsAnim1000;
                break;
            case 2000:
                pointsStep = 2000;
                currentPointsAnim = pointsAnim2000;
                break;
        }
        pointsSprite.setVisible (true);
        // The points appear at the top, 16 px right of the fish's left edge.
        pointsSprite.setRefPixelPosition (fish.getX() + pointsSprite.getWidth(), 0);
        currentPointsAnim.play();
        playSound (2);
    }

    private void updatePointsAnim() {
        if (pointsSprite.isVisible()) {
            // Hidden and rewound once scrolled fully off the left edge.
            if (pointsSprite.getX() + pointsSprite.getWidth() < viewX) {
                pointsSprite.setVisible (false);
                currentPointsAnim.reset();
            } else {
                currentPointsAnim.update (elapsedTicks);
            }
        }
    }

    private void checkCollisions() {
        PhysicsSprite jelly;
        boolean collides = false;
        for (int i = 0; i < 4; i++) {
            jelly = jellySprites[i];
            if (jelly.isVisible()) {
                // Jelly contacts are pixel-exact, and one contact is enough.
                if (jelly.collidesWith (fish, true)) {
                    collides = true;
                    break;
                }
            }
        }
        // Touching either floor layer at pixel level also kills the fish.
        if (collides ||
                fish.collidesWith (floorLayerA, true) ||
                fish.collidesWith (floorLayerB, true)) {
            onFishDeath();
        }
        // The bug uses bounding boxes and is still checked in the frame of death.
        if (flyingBugSprite.isVisible() && fish.collidesWith (flyingBugSprite, false)) {
            flyingBugSprite.setVisible (false);
            // Rewinding the bug's animation prepares it for the next appearance.
            bugMover.reset();
            collectBonus();
        }
    }

    private void updateViewport() {
        int lowerThirdY;
        int upperThirdY;

        int fishTop = fish.getY();
        int fishBottom = fish.getY() + fish.getHeight();
        // Above the surface, the view top follows the fish's top.
        if (fishTop <= 0) {
            viewY = fishTop;
        }
        // Otherwise the fish is kept between one and two thirds of the view height, 46 and 93 px
        // for a 140 px view.
        upperThirdY = viewY + viewHeight / 3;
        lowerThirdY = (viewY + (viewHeight * 2 / 3));
        if ((viewY > 0) && (fishTop < upperThirdY)) {
            viewY -= upperThirdY - fishTop;
        } else {
            if (fishBottom > lowerThirdY) {
                viewY += fishBottom - lowerThirdY;
            }
        }
        // The view bottom may not pass the world's 132 px, so with a 140 px view, viewY is at most
        // −8.
        if (viewY + viewHeight > worldWidth) {
            viewY = worldWidth - viewHeight;
        }

        // Horizontal scrolling copies the fish's movement exactly.
        viewX += fishDeltaX;
        layerManager.setViewWindow (viewX, viewY, viewWidth, viewHeight);
    }

    //
    // Reposition the two background tiles in the direction of progress.
    //
    public final void updateBackground() {
        // Both tiles move with the camera but one pixel less per frame, so on screen they drift
        // left 1 px per frame.
        backgroundTileA.move (fishDeltaX - 1, 0);
        backgroundTileB.move (fishDeltaX - 1, 0);

        // When the leading tile is fully behind the view, it jumps two tile widths ahead, behind
        // the other tile, and the roles swap.
        if ((currentBackgroundTile.getX() + currentBackgroundTile.getWidth()) <= viewX) {
            currentBackgroundTile.move (currentBackgroundTile.getWidth() * 2, 0);
            currentBackgroundTile = currentBackgroundTile.equals (backgroundTileA) ?
                backgroundTileB : backgroundTileA;
        }

        // Check if one of the floor layers has become fully off-screen,
        // then move it appended to the other one and generate new content.
        if ((currentFloorLayer.getX() + worldWidth) <= viewX) {
            // Moving 264 px places it directly after the other layer.
            currentFloorLayer.move (worldWidth * 2, 0);
            generateFloor (currentFloorLayer);
            // floorHeights serve as the bottoms and ceilingHeights as the tops of the new layer's
            // columns.
            spawnJellies (currentFloorLayer, floorHeights, ceilingHeights);
            // From the sixth generated layer on, a bug appears at the far end of the new layer at
            // y 0, provided none is already out.
            if (spawnCounter > 5 && !flyingBugSprite.isVisible()) {
                flyingBugSprite.setRefPixelPosition (currentFloorLayer.getX() + worldWidth -
                        flyingBugSprite.getWidth(), 0);
                flyingBugSprite.setVisible (true);
                // 0 lets updateFlyBug start a fresh hover timer.
                nextBugTime = 0;
                bugMover.play();
            }
            currentFloorLayer = currentFloorLayer.equals (floorLayerA) ? floorLayerB : floorLayerA;
        }
    }

    //======================================= BONUS 虫子 ===============================================//
    private void updateFlyBug() {
        if (flyingBugSprite.isVisible()) {
            // An escaped bug ends the bonus chain: pointsStep drops back to 250.
            if (flyingBugSprite.getX() + flyingBugSprite.getWidth() <= viewX) {
                flyingBugSprite.velocityX = 0;
                flyingBugSprite.setVisible (false);
                bugMover.reset();
                resetPointsStep();
            } else {
                // Once the fish catches up, the bug matches its speed for 3 to 5 s and then flies
                // at 60. While it is ahead of the fish, it always flies at 60.
                if (flyingBugSprite.getRefPixelX() <= fish.getRefPixelX()) {
                    if (nextBugTime == 0) {
                        // The deadline is the current time plus 3..5 seconds.
                        nextBugTime = (int) System.currentTimeMillis() + (3 + (randomInt(3000) / 1000)) * 1000;
                    }
                    if ((int) System.currentTimeMillis() >= nextBugTime) {
                        flyingBugSprite.velocityX = 60;
                    } else {
                        flyingBugSprite.velocityX = fish.velocityX;
                    }
                } else {
                    flyingBugSprite.velocityX = 60;
                }
                flyingBugSprite.update (elapsedTicks);
                bugMover.update (elapsedTicks);
            }
        }
    }

    private void generateFloor (TiledLayer tiledLayer) {
        // Rows 0 to 9 are cleared to tile 0, which a TiledLayer draws as empty.
        tiledLayer.fillCells (0, 0, 11, 10, 0);
        for (int i = 0; i < 11; ++i) {
            // floor: style 0 sinks one row, 1 stays level, 2 rises one row
            boolean cannotRise = !(((floorRow - 1) >= 7) && (lastFloorStyle != 0));
            // The floor may rise only if the new row stays at 7 or below and the last column did
            // not sink. It may sink only while above row 10 and the last column did not rise.
            boolean cannotSink = !(((floorRow + 1) < 11) && (lastFloorStyle != 2));
            int style;
            // If both moves are blocked, the column stays level. If only sinking is blocked, it
            // stays level or rises; if only rising is blocked, it sinks or stays level; otherwise
            // any of the three is chosen.
            if (cannotSink && cannotRise) {
                style = 1;
            } else if (cannotSink) {
                style = 1 + randomInt(2);
            } else {
                style = cannotRise ? randomInt(2) : randomInt(3);
            }
            switch (style) {
                case 0:
                    tiledLayer.setCell (i, floorRow, 3);
                    floorHeights[i] = floorRow;
                    // Every cell below the edge tile, down to row 10, is filled with tile 2.
                    tiledLayer.fillCells (i, floorRow + 1, 1, 11 - floorRow - 1, 2);
                    ++floorRow;
                    break;
                case 1:
                    floorHeights[i] = floorRow;
                    tiledLayer.setCell (i, floorRow, 11);
                    if ((floorRow + 1) < 11) {
                        tiledLayer.fillCells (i, floorRow + 1, 1, 11 - floorRow - 1, 2);
                    }
                    break;
                case 2:
                    --floorRow;
                    tiledLayer.setCell (i, floorRow, 1);
                    floorHeights[i] = floorRow;
                    tiledLayer.fillCells (i, floorRow + 1, 1, 11 - floorRow - 1, 2);
                    break;
            }
            // With 70% chance, a plant (tile 7 to 9) goes 1 to (10 − floorRow) rows below the
            // edge; an offset of 0 means no plant.
            int plantY = randomInt(11 - floorRow);
            if (plantY > 0) {
                if (randomInt(10) < 7) {
                    tiledLayer.setCell (i, floorRow + plantY, 7 + randomInt(3));
                }
            }
            // Row 10 becomes tile 10 across the whole layer, overwriting the fill and plants on
            // that row.
            tiledLayer.fillCells (0, 10, 11, 1, 10);
            lastFloorStyle = style;

            // ceiling, only after the first stretches
            if (spawnCounter <= 3) {
                continue;
            }
            // The ceiling never rises above row −2 and may sink only while staying above floorRow
            // − difficultyLevel. With the floor at row 10, difficulty 8 lets it reach row 1, while
            // difficulty 11 keeps it at row −2.
            cannotRise = !(((ceilingRow - 1) > -3) && (lastCeilingStyle != 0));
            cannotSink = !(((ceilingRow + 1) < (floorRow - difficultyLevel)) && (lastCeilingStyle != 2));
            if (cannotSink && cannotRise) {
                style = 1;
            } else if (cannotSink) {
                style = 1 + randomInt(2);
            } else {
                style = cannotRise ? randomInt(2) : randomInt(3);
            }
            switch (style) {
                case 0:
                    ceilingRow++;
                    // Tiles are drawn only when the edge is at row 1 or lower. Row 0 stays open,
                    // and rows 1 to edge − 1 are filled with tile 2.
                    if (ceilingRow >= 1) {
                        tiledLayer.setCell (i, ceilingRow, 4);
                        ceilingHeights[i] = ceilingRow;
                        tiledLayer.fillCells (i, 1, 1, ceilingRow - 1, 2);
                    }
                    break;
                case 1:
                    if (ceilingRow >= 1) {
                        ceilingHeights[i] = ceilingRow;
                        tiledLayer.setCell (i, ceilingRow, 12);
                        tiledLayer.fillCells (i, 1, 1, ceilingRow - 1, 2);
                    }
                    break;
                case 2:
                    if (ceilingRow >= 1) {
                        tiledLayer.setCell (i, ceilingRow, 6);
                        ceilingHeights[i] = ceilingRow;
                        tiledLayer.fillCells (i, 1, 1, ceilingRow - 1, 2);
                    }
                    --ceilingRow;
                    break;
            }
            lastCeilingStyle = style;
        }
        // Counts generated layers for the ceiling and bug thresholds.
        ++spawnCounter;
    }

    private void clearGameOver() {
        gameOver = false;
    }

    private void initSounds () {
        System.out.println ("init sounds4");
        try {
            players = new Player[4];

            for (int sound = 0; sound < 4; sound++) {
                InputStream s = getClass().getResourceAsStream (midiFiles[sound]);
                // The content type follows the file extension.
                players[sound] = (midiFiles[sound].endsWith ("mid")) ?
                    Manager.createPlayer (s, "audio/midi")
                        : Manager.createPlayer (s, "audio/wav");
            }

            // -1 means nothing has played yet.
            currentSoundIndex = -1;
            volumeLevel = 1;
        }

        catch (Exception e) {
            System.out.println (" Exception at loading sound " + e);
            e.printStackTrace();
        }
    }

    private void setVolume (int j) {
        System.out.println ("in setVolume j:" + j);
        int i = 0;
        try {
            for (; i < 4; i++) {
                // At volume level 0 nothing changes; levels 1 to 3 set 30, 60 or 90 on every
                // player.
                if (volumeLevel != 0) {
                    vc = (VolumeControl) players[i].getControl ("VolumeControl");
                    vc.setLevel (volumeLevel * 30);
                }
            }
        }

        catch (Exception e) {
            System.out.println ("caught " + e + " with i=" + i);
        }

    }

    private void playSound (int soundIndex) {
        // With sound off, there are no effects and no music.
        if (soundSetting == 0) {
            return;
        }
        // A different sound stops the current one first; the same sound is simply started again.
        if ((currentSoundIndex != -1) &&
                (currentSoundIndex != soundIndex)) {
            stopSound();
        }
        try {
            // Prefetching first makes start begin without a load delay.
            if (players[soundIndex].getState() != Player.PREFETCHED) {
                players[soundIndex].prefetch(); //starter, preloader
            }
            players[soundIndex].start();
            currentSoundIndex = soundIndex;
        }
        catch (Exception e) {
            System.out.println (" Play sound exception " + e.getMessage());
        }
    }

    private void stopSound() {
        try {
            // don't stop if the player is closed
            if ((currentSoundIndex != -1) && (players[currentSoundIndex].getState() != Player.CLOSED)) {
                players[currentSoundIndex].stop();
            }
        }
        catch (Exception e) {
            System.out.println (" Stop sound exception " + e.getMessage());
        }
    }

    private void drawScrollArrows (Graphics g) {
        // A clip half the image wide shows one arrow. The image's right half, ending at x 59,
        // appears when earlier lines exist; its left half, from x 69, appears when more lines
        // follow.
        if (pageIndex > 0) {
            g.setClip (59 - arrowImage.getWidth() / 2,
                    160 - (arrowImage.getHeight()),
                    arrowImage.getWidth() / 2,
                    arrowImage.getHeight());
            g.drawImage (arrowImage, 59, 160 - (arrowImage.getHeight()),
                    Graphics.RIGHT | Graphics.TOP);
        }
        if (pageIndex + linesPerPage < pageCount) {
            g.setClip (69,
                    160 - (arrowImage.getHeight()),
                    arrowImage.getWidth() / 2,
                    arrowImage.getHeight());
            g.drawImage (arrowImage, 69, 160 - (arrowImage.getHeight()),
                    Graphics.LEFT | Graphics.TOP);
        }
        // The clip is reset so that later drawing is not cut.
        g.setClip (0, 0, 128, 160);
    }

    private int randomSeed;

    public final int randomInt (int max) {
        // A linear congruential step kept to 24 bits; the int multiply wraps, and the mask keeps
        // the seed non-negative.
        randomSeed = ((randomSeed * 0xDEECE66D) + 0x0B) & 0xFFFFFF;
        // Uses seed bits 8 to 23, a value from 0 to 65535, reduced mod max; max must be positive
        // or % throws.
        return (randomSeed >>> 8) % max;
    }

    public final int randomSigned(int radius) {
        // The range is −radius to radius − 1: radius 1 gives −1 or 0, and radius 2 gives −2 to 1.
        return randomInt (radius * 2) - radius;
    }

    public static int toFixed (int n) {
        // Negatives are shifted as magnitudes; with 13 bits, 3 becomes 24576 and −3 becomes
        // −24576.
        return (n < 0) ? -( -n << fixedPointBits) : (n << fixedPointBits);
    }

    public static int fromFixed (int toConvert) {
        // Truncates toward zero: −12289 (about −1.5) gives −1, where a plain >> would give −2.
        return (toConvert < 0) ? -( -toConvert >> fixedPointBits) : (toConvert >> fixedPointBits);
    }

    /**
     * Initialize the fixed point format and pre-calculate a few
     * constants based on the currently selected format value.
     */
    public static void initFixedPoint (int bits) {
        // Formats outside 0 to 30 fraction bits are ignored, and the previous format stays.
        if (bits > 30 || bits < 0) {
            return;
        }
        fixedPointBits = bits;
        // Scales the literal by 2^(bits − 29), shifting right for up to 29 bits and left above
        // that.
        fixedPointConstant = (bits <= (31 - 2)) ?
            (1686629713 >> ( (31 - 2) - bits)) :
                (1686629713 << (bits - (31 - 2)));
        fixedPointOne = (1 << fixedPointBits);
        for (int i = 0; i < constantsA.length; i++) {
            // Right shift by 31 − bits; the bits ≤ 31 test always holds after the range check
            // above.
            scaledConstantsA[i] = (bits <= 31) ? (constantsA[i] >> (31 - bits)) : (constantsA[i] << (bits - 31));
        }
        for (int i = 0; i < constantsB.length; i++) {
            // This table uses 30 as its reference, so with 13 bits it shifts right 17.
            scaledConstantsB[i] = (bits <= 30) ? (constantsB[i] >> (30 - bits)) : (constantsB[i] << (bits - 30));
        }
        for (int i = 0; i < constantsC.length; i++) {
            scaledConstantsC[i] = (bits <= 31) ? (constantsC[i] >> (31 - bits)) : (constantsC[i] << (bits - 31));
        }
        for (int i = 0; i < constantsD.length; i++) {
            scaledConstantsD[i] = (bits <= 31) ? (constantsD[i] >> (31 - bits)) : (constantsD[i] << (bits - 31));
        }
        // Selects the fraction part: 8191 for 13 bits.
        fixedPointMask = fixedPointOne - 1;
        // For 13 bits the limit is 131072. The loop below overshoots to 1000000 with 6 digits, and
        // the two lines after step back to 100000 and 5.
        int outputLimiter = (1 << (30 - bits));
        decimalDigits = 0;
        decimalPowerOfTen = 1;
        while (decimalPowerOfTen <= outputLimiter) {
            decimalPowerOfTen *= 10;
            ++decimalDigits;
        }
        decimalPowerOfTen /= 10;
        --decimalDigits;
    }

    /** Multiplies two fixed point integers */
    public static int fixedMultiply (int factor1, int factor2) {
        // Zero returns at once. Signs are stripped here and reapplied at the end, so the shifts
        // act on magnitudes.
        if (factor1 == 0 || factor2 == 0) {
            return 0;
        }
        boolean factor1Negative = false;
        boolean factor2Negative = false;
        if (factor1 < 0) {
            factor1Negative = true;
            factor1 = -factor1;
        }
        if (factor2 < 0) {
            factor2Negative = true;
            factor2 = -factor2;
        }
        // Arrange product to do the bitshifting first
        int product =  (factor1 >> fixedPointBits) * (factor2 >> fixedPointBits) << fixedPointBits;
        // Mask off the least significant "decimal" bits
        product += (factor1 & fixedPointMask) * (factor2 >> fixedPointBits);
        // Splitting each factor into integer and fraction parts keeps the partial products small.
        // For 1.5 × 2.0 = 12288 × 16384: 1·2 shifted gives 16384, plus 4096·2 = 8192, for 24576 =
        // 3.0.
        product += (factor1 >> fixedPointBits) * (factor2 & fixedPointMask);
        // Shift the multiplication of the masked bits
        product += ((factor1 & fixedPointMask) * (factor2 & fixedPointMask)) >> fixedPointBits;
        if (factor1Negative ^ factor2Negative) {
            return -product;
        } // if
        return product;
    } // fixedMultiply

    /** Divide two fixed point integers */
    public static int fixedDivide (int dividend, int divisor) {
        // A zero dividend gives 0 even when the divisor is also 0.
        if (dividend == 0) {
            return 0;
        }
        if (divisor == 0) {
            // deal with error-case here, return infinity
            if (dividend < 0) {
                return -Integer.MAX_VALUE;
            }
            return Integer.MAX_VALUE;
        }
        boolean dividendNegative = false;
        boolean divisorNegative = false;
        if (dividend < 0) {
            dividendNegative = true;
            dividend = -dividend;
        }
        if (divisor < 0) {
            divisorNegative = true;
            divisor = -divisor;
        }
        // Shift the dividend left until its highest set bit reaches bit 30,
        // and the divisor right until its lowest set bit reaches bit 0.
        int dividendShift = 0;
        int divisorShift = 0;
        // Both loops end only for non-zero values, which the checks above guarantee.
        while ((1 << (31 - 1 - dividendShift) & dividend) == 0) {
            ++dividendShift;
        }
        while ((1 << divisorShift & divisor) == 0) {
            ++divisorShift;
        }
        // From run's 40 ms frame, 327680 / 8192000 shifts the dividend left 12 and the divisor
        // right 16 (to 125), so totalShift = 13 − 28 = −15. Then 1342177280 / 125 = 10737418, and
        // >> 15 gives 327.
        int totalShift = fixedPointBits - (dividendShift + divisorShift);
        dividend <<= dividendShift;
        divisor >>= divisorShift;
        // Now let's do the actual division, getting an approximate value
        int quotient = dividend / divisor;
        // Restore the fixed-point decimal places
        quotient = (totalShift > 0) ? (quotient << totalShift) : (quotient >> -totalShift);
        if (dividendNegative ^ divisorNegative) {
            return -quotient;
        } // if
        return quotient;
    } // fixedDivide
} //  End of class MyCanvas
