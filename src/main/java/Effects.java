import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that keeps screen-wide state in static fields. setState switches to a numbered screen
 * state and prepares that screen's layout, text and game values.
 */
public final class Effects extends Canvas implements Runnable {

    private HG midlet;

    private boolean running = true;

    static boolean active = false;

    private static long frameTime;

    Thread thread = null;

    static int screenWidth = 0;

    static int screenHeight = 0;

    private static int contentHeight = 0;

    private static int canvasHeight = 0;

    static int[] colorTable;

    static Font[] fonts;

    private static long idleTicks = 0L;

    private static Image backgroundImage = null;

    private static int menuIndex = 0;

    static GameScene overlay = null;

    static boolean landscape = false;

    static boolean dirty = false;

    static String[] labels = null;

    static Dialog dialog;

    public static int screenState = -1;

    private static int[][] regionPolygon = null;

    private static int activeRegion = -1;

    private static boolean touchActive = false;

    public static int cursorState = 0;

    public static int dragY = 0;

    public static int score = 0;

    public static int frame = 0;

    public static int pointerX = 0;

    public static int pointerY = 0;

    private static int pressedKeys = 0;

    private static int lastKey = 0;

    public static int gap = 0;

    public static int margin = 0;

    public static boolean musicOn;

    public static boolean released;

    public static boolean dragged;

    public static boolean highScore;

    private static byte[][] actionTable = {
        {
         15, 0, 0, 7
        }, {
         20, 0, 3, 13
        }, {
         25, 15, 1, 9
        }, {
         30, 15, 2, 11
        }, {
         35, 15, 4, 10
        }, {
         36, 15, 6
        }, {
         37, 15, 8
        }, {
         50, 0, 17
        }, {
         45, 0, 18
        }, {
         40, 0, 17
        }, {
         51, 15, 0, 7
        }, {
         52, 15, 3, 13
        }, {
         55, 0, 0, 7
        }, {
         56, 0, 3, 13
        }, {
         57, 0, 1, 9
        }, {
         58, 0, 2, 11
        }, {
         65, 0, 4, 10
        }, {
         85, 0, 17
        }, {
         80, 0, 18
        }, {
         90, 0, 5
        }, {
         99, 0, 18, 17, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 4, 15, 16
        }
    };

    private static int actionCount = actionTable.length;

    /**
     * One state byte per actionTable row, so adding or removing a row resizes this array with it.
     * The rows differ in length, so code reading them must check each row's length.
     */
    private static byte[] buttonStates = new byte[actionCount];

    private static byte[] keyRepeatTimers = new byte[22];

    private static byte[] keyHoldTimers = new byte[22];

    private short[] entityX = new short[100];

    private short[] entityY = new short[50];

    private short[] inventory = new short[10];

    private String[] textSlot = new String[1];

    public static void setState(int state) {
        screenState = state;
        applyState();
    }

    // Prepares the data needed by the current screen state.
    private static void applyState() {
        // Unknown states and state 19 change nothing. Each case either returns or breaks, and both
        // end the method.
        switch (screenState) {
        case 2:
            // The background reference is dropped before releaseResources runs.
            backgroundImage = null;
            HG.releaseResources();
            return;
        case 6: {
            // menuHeight takes the screen width and menuWidth the screen height. createTextLayout
            // receives them in that order.
            SceneRenderer.menuHeight = (short) screenWidth;
            SceneRenderer.menuWidth = (short) screenHeight;
            SceneRenderer.menuX = 0;
            SceneRenderer.menuY = 0;
            SceneRenderer.menuItems = createTextLayout(
                SceneRenderer.menuHeight, SceneRenderer.menuWidth, 0, 0);
            SceneRenderer.menuRowWidths = new int[7];
            SceneRenderer.menuRowWidths[0] = 1;
            SceneRenderer.menuRowWidths[4] = 0;
            SceneRenderer.menuRowWidths[3] = 2;
            SceneRenderer.menuRowWidths[5] = 16777215;
            SceneRenderer.menuRowWidths[6] = 16777215;
            SceneRenderer.menuRowHeights = new int[7];
            SceneRenderer.menuRowHeights[0] = 1;
            SceneRenderer.menuRowHeights[4] = 0;
            SceneRenderer.menuRowHeights[3] = 1;
            SceneRenderer.menuRowHeights[5] = 16711680;
            SceneRenderer.menuRowHeights[6] = 16711680;
            String s3 = "";
            // The number of leading newlines is (screenHeight / 3) / fontHeight, which pushes the
            // text about a third of the way down. Example: 320 / 3 = 106 and 106 / 16 = 6 lines.
            // If the font is taller than a third of the screen, no newlines are added.
            for (short s5 = 0; s5 < (screenHeight / 3) / fonts[2].getHeight(); s5++) {
                s3 = new StringBuffer()
                    .append(s3)
                    .append("\n")
                    .toString();
            }
            String s4 = new StringBuffer().append(s3)
                .append(HG.getText(65643))
                .toString();
            addTextItem(SceneRenderer.menuItems, s4,
                SceneRenderer.menuRowHeights);
            String s2 = new StringBuffer().append("\n")
                .append(HG.getText(65642))
                .toString();
            // There is one newline plus screenHeight / fontHeight more, so the text below is
            // followed by roughly a full screen of blank lines. Example: 320 / 16 = 20, giving 21
            // lines in all.
            for (short s6 = 0; s6 < screenHeight / fonts[2].getHeight(); s6++) {
                s2 = new StringBuffer()
                    .append(s2)
                    .append("\n")
                    .toString();
            }
            addTextItem(SceneRenderer.menuItems, s2,
                SceneRenderer.menuRowWidths);
            setPosition(SceneRenderer.menuItems, 0, 1);
            return;
        }
        case 16:
            // The sound index cycles 6, 7, 8 as the level goes 1, 2, 3, then wraps, so level 4
            // gives 6. Java's % keeps the sign, so level 0 gives 6 + (-1) = 5.
            HG.playSound(6 + (SceneRenderer.difficultyLevel - 1) % 3);
            return;
        case 17:
            SceneRenderer.bombsLeft = 0;
            SceneRenderer.maxHeight = SceneRenderer.dropCount;
            SceneRenderer.itemCount = 0;
            SceneRenderer.lastBonus = 0;
            SceneRenderer.bonusTimers = 0;
            SceneRenderer.coinCount = 0;
            SceneRenderer.extraLives = 0;
            SceneRenderer.bestLevel = 0;
            SceneRenderer.bossAlert = 0;
            SceneRenderer.keyMarks = 0;
            SceneRenderer.warpCount = 0;
            SceneRenderer.bulletCount = 0;
            SceneRenderer.enemyFrame = 0;
            SceneRenderer.tickCount = 0;
            SceneRenderer.messageTimer = 0;
            SceneRenderer.subtitleTimer = 0;
            SceneRenderer.initSlots();
            SceneRenderer.updateSelectedTile();
            SceneRenderer.allocateActors();
            SceneRenderer.init();
            SceneRenderer.initTimers();
            SceneRenderer.initLevelTable();
            SceneRenderer.initEnemies();
            SceneRenderer.applyBonusFlags();
            SceneRenderer.loadUnitStats(SceneRenderer.itemFrame);
            SceneRenderer.spawnTimer = 0;
            // Level 31 gets its own preset. All other levels take the common reset, after which
            // levels 32 and 33 override parts of it.
            if (SceneRenderer.difficultyLevel != 31) {
                SceneRenderer.gameOverFlag = false;
                SceneRenderer.keyInputEnabled = false;
                SceneRenderer.bottomLeftFlag = false;
                SceneRenderer.rightBonusFlag = false;
                SceneRenderer.containerBroken = false;
                SceneRenderer.gameOver = false;
                SceneRenderer.isHit = false;
                SceneRenderer.keysVisible = false;
                SceneRenderer.gameState = 0;
                SceneRenderer.flashCount = 0;
                SceneRenderer.flashTimer = 0;
                SceneRenderer.hasBomb = false;
                SceneRenderer.bottomLeftFlag2 = false;
                SceneRenderer.containerBroken2 = false;
                SceneRenderer.bodyFat = false;
                SceneRenderer.handler = false;
                SceneRenderer.balance = false;
                SceneRenderer.onLadder = false;
                SceneRenderer.topLeftFlag = false;
                SceneRenderer.optionsOpen = false;
                SceneRenderer.castShadow = 0;
                SceneRenderer.helpOpen = false;
                SceneRenderer.changeActor = 0;
                SceneRenderer.idleTimer = 0;
                SceneRenderer.score = 0;
                SceneRenderer.turnSpeed = 0;
                SceneRenderer.shotCount = 0;
                if (SceneRenderer.difficultyLevel == 32) {
                    SceneRenderer.update();
                    SceneRenderer.progress = 0;
                    SceneRenderer.progressMax = 50;
                    SceneRenderer.bestLevel = 0;
                    SceneRenderer.bonusStep = 25;
                }
                if (SceneRenderer.difficultyLevel == 33) {
                    SceneRenderer.gameOverFlag = false;
                    SceneRenderer.bottomLeftFlag = false;
                    SceneRenderer.rightBonusFlag = true;
                    SceneRenderer.containerBroken = true;
                    SceneRenderer.gameOver = true;
                    SceneRenderer.isHit = false;
                    SceneRenderer.keysVisible = true;
                    SceneRenderer.selectedOption = 0;
                }
            } else {
                SceneRenderer.loadUnitStats(SceneRenderer.itemFrame);
                SceneRenderer.update();
                SceneRenderer.gameOverFlag = false;
                SceneRenderer.keyInputEnabled = true;
                SceneRenderer.bottomLeftFlag = true;
                SceneRenderer.rightBonusFlag = true;
                SceneRenderer.containerBroken = true;
                SceneRenderer.gameOver = true;
                SceneRenderer.isHit = true;
                SceneRenderer.keysVisible = false;
                SceneRenderer.gameState = 1;
                SceneRenderer.maxHeight = 30000;
                SceneRenderer.dropCount = 30000;
                SceneRenderer.hasBomb = false;
                SceneRenderer.bottomLeftFlag2 = false;
                SceneRenderer.containerBroken2 = false;
                SceneRenderer.bodyFat = false;
                SceneRenderer.handler = false;
                SceneRenderer.balance = false;
                SceneRenderer.onLadder = false;
                SceneRenderer.topLeftFlag = false;
                SceneRenderer.optionsOpen = false;
                SceneRenderer.castShadow = 0;
                SceneRenderer.helpOpen = true;
                SceneRenderer.changeActor = 5;
                SceneRenderer.score = 0;
                SceneRenderer.turnSpeed = 0;
                SceneRenderer.unlockedFlags = new boolean[10];
                for (byte b1 = 0; b1 < 10; b1++) {
                    SceneRenderer.unlockedFlags[b1] = false;
                }
            }
            // Every dialog-opening state resets the menu count and input first. The Dialog result
            // is not stored, so only its constructor's effect counts.
            SceneRenderer.menuCount = 0;
            SceneRenderer.cellBoundsA = new int[25][4];
            SceneRenderer.resetInput();
            new Dialog(HG.owner, 3, -1);
            return;
        case 18: {
            // scaleTable is read as rows of ten entries, with the row at (124 + itemFrame) and the
            // column after it. Example: itemFrame 2 reads indexes 1264, 1265 and 1261.
            SceneRenderer.bgSpeed = HG.scaleTable[(124 + SceneRenderer.itemFrame)
                * 10 + 4];
            SceneRenderer.bgLayer = HG.scaleTable[(124 + SceneRenderer.itemFrame)
                * 10 + 5];
            SceneRenderer.cameraMinX = HG.scaleTable[(124 + SceneRenderer.itemFrame)
                * 10 + 1];
            // Only frames 0, 1, 2, 3, 5 and 7 set these values, and frames 0 to 2 leave
            // recoilTimer and aimTimer untouched. Any other frame keeps whatever values the
            // previous level left behind.
            if (SceneRenderer.itemFrame == 0) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -5;
            }
            if (SceneRenderer.itemFrame == 1) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -14;
            }
            if (SceneRenderer.itemFrame == 2) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -11;
            }
            if (SceneRenderer.itemFrame == 3) {
                SceneRenderer.aimOffset = 20;
                SceneRenderer.playerY = 12;
                SceneRenderer.recoilTimer = 16;
                SceneRenderer.aimTimer = 10;
            }
            if (SceneRenderer.itemFrame == 5) {
                SceneRenderer.aimOffset = 18;
                SceneRenderer.playerY = -10;
                SceneRenderer.recoilTimer = 22;
                SceneRenderer.aimTimer = 0;
            }
            if (SceneRenderer.itemFrame == 7) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -5;
                SceneRenderer.recoilTimer = 0;
                SceneRenderer.aimTimer = 0;
            }
            // s1 is the vertical space left after the top margin and the fixed strip heights from
            // scaleTable. Scaled sizes are computed as n * scaleDen / scaleDiv. Example: with
            // scaleDen 3 and scaleDiv 2, 13 scales to 19.
            short s1 = (short) ((short) screenHeight - ((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv
                + HG.scaleTable[(136 + (SceneRenderer.animSpeed << 1)) * 10 + 5]
                + HG.scaleTable[665] + HG.scaleTable[655]
                + HG.scaleTable[645] + HG.scaleTable[205]));
            // When more than 70 scaled units are free, paused is set and 10 scaled units are held
            // back. The same 10 units are added to bottomMargin further down when paused is set.
            // Nothing in this state clears paused.
            if (s1 > ((SceneRenderer.scaleDen * 70) / SceneRenderer.scaleDiv)) {
                SceneRenderer.paused = true;
                s1 -= ((10 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            }
            // The spare space is split in half, and an odd pixel goes to groundHeight. If
            // areaWidth exceeds 40 scaled units, half of the excess moves to groundHeight. Example
            // at scale 1:1 with s1 = 130: the split is 65 and 65, the excess is 25 so s3 = 12, and
            // the result is 53 and 77.
            SceneRenderer.areaWidth = (short) (s1 / 2);
            SceneRenderer.groundHeight = (short) (s1 - SceneRenderer.areaWidth);
            if (SceneRenderer.areaWidth > ((40 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv)) {
                short s3 = (short) ((SceneRenderer.areaWidth
                    - ((40 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv)) / 2);
                SceneRenderer.areaWidth -= s3;
                SceneRenderer.groundHeight += s3;
            }
            SceneRenderer.playerSpeedY = 0;
            // From here each value is the running y of the next band: the previous edge plus the
            // band height taken from scaleTable. Reordering these lines shifts every band below.
            SceneRenderer.gravity = (short) ((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            SceneRenderer.baseX = (short) (0 + SceneRenderer.gravity);
            SceneRenderer.ceilY = (short) (SceneRenderer.baseX + SceneRenderer.groundHeight);
            SceneRenderer.fuel = HG.scaleTable[(136 + (SceneRenderer.animSpeed << 1))
                * 10 + 5];
            SceneRenderer.jumpPower = HG.scaleTable[(136 + (SceneRenderer.animSpeed << 1))
                * 10 + 4];
            SceneRenderer.bannerY = (short) (SceneRenderer.ceilY + SceneRenderer.fuel);
            SceneRenderer.coinCount3 = HG.scaleTable[665];
            SceneRenderer.chainCount = HG.scaleTable[664];
            SceneRenderer.bannerHeight = (short) (SceneRenderer.bannerY + SceneRenderer.coinCount3);
            SceneRenderer.keyCount = HG.scaleTable[655];
            SceneRenderer.cursorX2 = HG.scaleTable[654];
            SceneRenderer.scrollY = (short) (SceneRenderer.bannerHeight + SceneRenderer.keyCount);
            SceneRenderer.trackHeight = HG.scaleTable[645];
            SceneRenderer.trackWidth = HG.scaleTable[644];
            SceneRenderer.trackBottom = (short) (SceneRenderer.scrollY + SceneRenderer.trackHeight);
            // cursorY sits 72 scaled units above trackBottom, but is clamped so it is never above
            // baseX plus 10 scaled units.
            SceneRenderer.cursorY = (short) (SceneRenderer.trackBottom
                - (72 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            if (SceneRenderer.cursorY < SceneRenderer.baseX + ((10 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv)) {
                SceneRenderer.cursorY = (short) (SceneRenderer.baseX + ((10 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            }
            SceneRenderer.aimRange = (short) (SceneRenderer.trackBottom - SceneRenderer.cursorY);
            SceneRenderer.aimRangeInner = (short) (SceneRenderer.aimRange - HG.scaleTable[705]);
            SceneRenderer.aimBase = (short) (SceneRenderer.scrollY + SceneRenderer.trackHeight / 2
                - SceneRenderer.bgLayer + HG.scaleTable[345]
                + (SceneRenderer.playerY * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv
                - SceneRenderer.cursorY);
            SceneRenderer.aimBaseInner = (short) (SceneRenderer.aimBase - HG.scaleTable[705]);
            SceneRenderer.groundY = (short) (SceneRenderer.trackBottom + SceneRenderer.areaWidth);
            SceneRenderer.groundStripHeight = HG.scaleTable[205];
            SceneRenderer.groundStripWidth = HG.scaleTable[204];
            SceneRenderer.bottomY = (short) (SceneRenderer.groundY + SceneRenderer.groundStripHeight);
            SceneRenderer.bottomMargin = 0;
            if (SceneRenderer.paused) {
                SceneRenderer.bottomMargin += (10 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv;
            }
            // farScrollLength is 70% of the track plus 30% of the ground, and nearScrollLength is
            // 40% (<< 2 means * 4) plus 60%. Example: track 400 and ground 200 give (2800 + 600) /
            // 10 = 340 and (1600 + 1200) / 10 = 280. The short casts wrap if the lengths grow
            // large.
            SceneRenderer.trackLength = (short) (SceneRenderer.columnCount * SceneRenderer.jumpPower);
            SceneRenderer.groundLength = (short) (SceneRenderer.groundColumnCount * SceneRenderer.groundStripWidth);
            SceneRenderer.farScrollLength = (short) ((SceneRenderer.trackLength * 7
                + SceneRenderer.groundLength * 3) / 10);
            SceneRenderer.nearScrollLength = (short) (((SceneRenderer.trackLength << 2)
                + SceneRenderer.groundLength * 6) / 10);
            // Random column types, avoiding equal neighbours
            SceneRenderer.columnTypes = new byte[SceneRenderer.columnCount];
            // Each interior column is bumped once if it equals its left neighbour. The last column
            // is compared with the first column, because the row wraps around. Only after that
            // bump is it checked against its left neighbour. A second bump always clears both:
            // from v, which equals first, v + 1 equals the left neighbour and v + 2 differs from
            // both. With a single column the wrap check compares column 0 with itself and then
            // reads index -1, so columnCount must be at least 2.
            for (short s3 = 0; s3 < SceneRenderer.columnCount; s3++) {
                SceneRenderer.columnTypes[s3] = (byte) HG.randomInt(3);
                if (s3 > 0 && s3 < SceneRenderer.columnCount - 1
                    && SceneRenderer.columnTypes[s3] == SceneRenderer.columnTypes[s3 - 1]) {
                    SceneRenderer.columnTypes[s3] = (byte) ((SceneRenderer.columnTypes[s3] + 1) % 3);
                }
                if (s3 == SceneRenderer.columnCount - 1
                    && SceneRenderer.columnTypes[s3] == SceneRenderer.columnTypes[0]) {
                    SceneRenderer.columnTypes[s3] = (byte) ((SceneRenderer.columnTypes[s3] + 1) % 3);
                    if (SceneRenderer.columnTypes[s3] == SceneRenderer.columnTypes[s3 - 1]) {
                        SceneRenderer.columnTypes[s3] = (byte) ((SceneRenderer.columnTypes[s3] + 1) % 3);
                    }
                }
            }
            // Mark two distinct columns with the special types 3 and 4
            for (short s3 = 0; s3 < 2; s3++) {
                short s4;
                // The draw repeats until it lands on a column whose type is below 3. This means
                // the second marker can never overwrite the first, which is what keeps the two
                // marked columns distinct. It needs at least two columns of type below 3, or the
                // loop never ends.
                for (s4 = (short) HG.randomInt(SceneRenderer.columnCount);
                    SceneRenderer.columnTypes[s4] >= 3;
                    s4 = (short) HG.randomInt(SceneRenderer.columnCount)) {
                }
                SceneRenderer.columnTypes[s4] = (byte) (s3 + 3);
            }
            SceneRenderer.prepareLevel();
            SceneRenderer.prepareScenery();
            SceneRenderer.prepareSprites();
            // Rows 0 to 19 are all filled in this state. Rows 20 and 21 are filled only by state
            // 49, and only when the map fits on screen.
            SceneRenderer.regionGrid = new int[22][];
            SceneRenderer.regionGrid[0] = HG.createRow(0, 0, 66, 0);
            SceneRenderer.regionGrid[1] = HG.createRow(0, 0, 65, 0);
            SceneRenderer.regionGrid[2] = HG.createRow(0, 0, 64, 0);
            SceneRenderer.regionGrid[3] = HG.createRow(0, 0, 34, 0);
            SceneRenderer.regionGrid[4] = HG.createRow(0, 0, 34, 0);
            SceneRenderer.regionGrid[6] = HG.createRow(0, 0, 35, 0);
            SceneRenderer.regionGrid[7] = HG.createRow(0, 0, 35, 0);
            SceneRenderer.regionGrid[8] = HG.createRow(0, 0, 36, 0);
            SceneRenderer.regionGrid[9] = HG.createRow(0, 0, 36, 0);
            SceneRenderer.regionGrid[5] = HG.createRow(0, 0, 9, 0);
            SceneRenderer.regionGrid[12] = HG.createRow(0, 0, 45, 0);
            SceneRenderer.regionGrid[15] = HG.createRow(0, 0, 48, 0);
            SceneRenderer.regionGrid[13] = HG.createRow(0, 0, 53, 0);
            SceneRenderer.regionGrid[14] = HG.createRow(0, 0, 51, 0);
            SceneRenderer.regionGrid[17] = HG.createRow(0, 0, 58, 0);
            SceneRenderer.regionGrid[16] = HG.createRow(0, 0, 49, 0);
            SceneRenderer.regionGrid[18] = HG.createRow(0, 0, 70, 0);
            SceneRenderer.regionGrid[19] = HG.createRow(0, 0, 70, 0);
            HG.setRow(SceneRenderer.regionGrid[0], 18);
            HG.setRow(SceneRenderer.regionGrid[1], 17);
            HG.setRow(SceneRenderer.regionGrid[2], 16);
            HG.setRow(SceneRenderer.regionGrid[4], 2);
            HG.setRow(SceneRenderer.regionGrid[3], 1);
            HG.setRow(SceneRenderer.regionGrid[5], 9);
            HG.setRow(SceneRenderer.regionGrid[6], 3);
            HG.setRow(SceneRenderer.regionGrid[7], 4);
            HG.setRow(SceneRenderer.regionGrid[8], 5);
            HG.setRow(SceneRenderer.regionGrid[9], 6);
            HG.setRow(SceneRenderer.regionGrid[12], 10);
            HG.setRow(SceneRenderer.regionGrid[15], 11);
            HG.setRow(SceneRenderer.regionGrid[13], 14);
            HG.setRow(SceneRenderer.regionGrid[14], 13);
            HG.setRow(SceneRenderer.regionGrid[17], 15);
            HG.setRow(SceneRenderer.regionGrid[16], 12);
            HG.setRow(SceneRenderer.regionGrid[18], 21);
            HG.setRow(SceneRenderer.regionGrid[19], 22);
            SceneRenderer.regionGrid[10] = HG.createRow(0, 0, 35, 0);
            SceneRenderer.regionGrid[11] = HG.createRow(0, 0, 35, 0);
            HG.setRow(SceneRenderer.regionGrid[10], 7);
            HG.setRow(SceneRenderer.regionGrid[11], 8);
            SceneRenderer.menuScroll = (short) (screenWidth - (SceneRenderer.scaleDen * 10) / SceneRenderer.scaleDiv);
            SceneRenderer.menuCursor = (short) (screenHeight - (SceneRenderer.scaleDen * 5) / SceneRenderer.scaleDiv
                - SceneRenderer.bannerHeight - SceneRenderer.bottomMargin);
            SceneRenderer.menuSelect = (short) ((SceneRenderer.scaleDen * 5) / SceneRenderer.scaleDiv);
            SceneRenderer.menuTop = SceneRenderer.bannerHeight;
            SceneRenderer.labels = null;
            setPosition(SceneRenderer.labels = createTextLayout(SceneRenderer.menuScroll,
                SceneRenderer.menuCursor, 0, 156), 0, 0);
            SceneRenderer.menuCosts = new int[7];
            SceneRenderer.menuCosts[0] = 1;
            SceneRenderer.menuCosts[4] = 0;
            SceneRenderer.menuCosts[3] = 2;
            SceneRenderer.menuCosts[5] = 3158064;
            SceneRenderer.menuCosts[6] = 0;
            SceneRenderer.scrollStepX = (short) ((screenWidth
                - (SceneRenderer.scaleDen * 10) / SceneRenderer.scaleDiv) / 10);
            SceneRenderer.scrollStepY = (short) ((SceneRenderer.scaleDen * 13 + 2) / SceneRenderer.scaleDiv / 10);
            // A negative difference means the title is wider than the screen. In that case
            // titleOverflow and titleScroll both hold the overflow as a positive pixel count.
            // Example: width 240 and text 300 give 60. A title that fits sets both to 0.
            if ((SceneRenderer.titleOverflow = (short) (screenWidth
                - fonts[2].stringWidth(HG.getText(65644 + SceneRenderer.difficultyLevel)))) >= 0) {
                SceneRenderer.titleOverflow = 0;
                SceneRenderer.titleScroll = 0;
            } else {
                SceneRenderer.titleScroll = SceneRenderer.titleOverflow = (short) -SceneRenderer.titleOverflow;
            }
            // Level 32 replaces the result above, measuring a different text in fonts[1]. *= -2
            // turns the overflow positive and doubles it, so -30 becomes 60, and titleScroll gets
            // the same value.
            if (SceneRenderer.difficultyLevel == 32) {
                if ((SceneRenderer.titleOverflow = (short) (screenWidth
                    - fonts[1].stringWidth(HG.getText(5)))) >= 0) {
                    SceneRenderer.titleOverflow = 0;
                    SceneRenderer.titleScroll = 0;
                } else {
                    SceneRenderer.titleScroll = SceneRenderer.titleOverflow *= -2;
                }
            }
            // clipRect is filled as left, top, right, bottom: the origin plus the width menuScroll
            // and the height menuCursor. clipRect is not reallocated, so it must already hold at
            // least four entries.
            if (SceneRenderer.difficultyLevel == 31) {
                SceneRenderer.clipRect[0] = SceneRenderer.menuSelect;
                SceneRenderer.clipRect[1] = SceneRenderer.menuTop;
                SceneRenderer.clipRect[2] = SceneRenderer.menuSelect + SceneRenderer.menuScroll;
                SceneRenderer.clipRect[3] = SceneRenderer.menuTop + SceneRenderer.menuCursor;
            }
            // State 18 never stays current. It ends by switching to state 16, which plays the
            // level sound, so screenState is 16 after this call returns.
            setState(16);
            return;
        }
        case 19:
            return;
        case 22:
            SceneRenderer.bossCount = 25;
            SceneRenderer.gridCache = new short[40][2];
            for (short s5 = 0; s5 < 40; s5++) {
                SceneRenderer.gridCache[s5][0] = (short) HG
                    .randomInt(screenWidth);
                SceneRenderer.gridCache[s5][1] = (short) HG
                    .randomInt(screenHeight);
            }
            break;
        case 32:
            SceneRenderer.buildOptionList();
            SceneRenderer.fadeSpeed = 40;
            SceneRenderer.loadUnitStats(SceneRenderer.itemFrame);
            SceneRenderer.fadeIn = false;
            SceneRenderer.fadeOut = false;
            SceneRenderer.dragDelta = 0;
            SceneRenderer.tapCount = 0;
            // SceneRenderer.inventory must hold at least 11 entries for this write.
            SceneRenderer.inventory[10] = 1;
            SceneRenderer.lineBuffer[0] = 0;
            SceneRenderer.lineBuffer[1] = 0;
            SceneRenderer.lineBuffer[2] = 0;
            // cash is floored at minimumCash before the screen opens.
            if (SceneRenderer.cash < SceneRenderer.minimumCash) {
                SceneRenderer.cash = SceneRenderer.minimumCash;
            }
            SceneRenderer.fadeLevel = 0;
            SceneRenderer.showInventory = false;
            // Bit 0 of extraFlag controls the inventory here. State 96 uses bit 1 for the same
            // purpose.
            if ((SceneRenderer.extraFlag & 0x1) != 0) {
                SceneRenderer.showInventory = true;
                SceneRenderer.touchX = 5;
            }
            SceneRenderer.menuCount = 0;
            SceneRenderer.cellBoundsA = new int[25][4];
            SceneRenderer.resetInput();
            new Dialog(HG.owner, 5, -1);
            return;
        case 33: {
            short s1 = (short) ((short) screenHeight - ((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv
                + HG.scaleTable[1005] + HG.scaleTable[1015]
                - (4 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv
                + HG.scaleTable[1035] + HG.scaleTable[1055] + HG.scaleTable[1085]));
            SceneRenderer.unlockedLevels = (short) (HG.randomValue(2) + (2 * SceneRenderer.scaleDen)
                / SceneRenderer.scaleDiv);
            SceneRenderer.hudY = (short) (s1 - SceneRenderer.unlockedLevels);
            SceneRenderer.hudX = (short) ((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            SceneRenderer.hudWidth = (short) (SceneRenderer.hudX + SceneRenderer.hudY);
            SceneRenderer.hudHeight = (short) ((HG.scaleTable[1005]
                + HG.scaleTable[1015]) - (4 * SceneRenderer.scaleDen)
                / SceneRenderer.scaleDiv);
            SceneRenderer.timerSeconds = (short) (SceneRenderer.hudWidth + SceneRenderer.hudHeight);
            SceneRenderer.timerMinutes = HG.scaleTable[1035];
            SceneRenderer.bestTime = (short) (SceneRenderer.timerSeconds + SceneRenderer.timerMinutes);
            SceneRenderer.bestScore = HG.scaleTable[1055];
            SceneRenderer.hudBottom = (short) (SceneRenderer.bestTime + SceneRenderer.bestScore);
            SceneRenderer.unlockedStages = (short) (SceneRenderer.hudBottom + SceneRenderer.unlockedLevels);
            SceneRenderer.scrollIndex = 0;
            SceneRenderer.stageHeight = 0;
            SceneRenderer.scrollOffset = 0;
            SceneRenderer.cameraMaxX = -1;
            SceneRenderer.hasScroll = false;
            // This is the number of cells of width scaleTable[1084] that fit across the screen, so
            // that entry must not be 0. When cameraMinY exceeds the count, scrolling is enabled
            // and one cell fewer is shown.
            SceneRenderer.cameraMaxY = (short) (screenWidth / HG.scaleTable[1084]);
            if (SceneRenderer.cameraMinY > SceneRenderer.cameraMaxY) {
                SceneRenderer.hasScroll = true;
                SceneRenderer.cameraMaxY--;
            }
            // menuX equals the margin that is subtracted twice from the width, so the menu gets
            // the same margin on both sides.
            SceneRenderer.menuHeight = (short) (screenWidth - (2 * HG.scaleTable[1124]));
            SceneRenderer.menuWidth = (short) (SceneRenderer.unlockedLevels - ((2 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.menuX = HG.scaleTable[1124];
            SceneRenderer.menuY = (short) (SceneRenderer.hudBottom + ((SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.menuItems = null;
            setPosition(SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuHeight,
                SceneRenderer.menuWidth, 5, 0), 4, 0);
            SceneRenderer.menuRowWidths = new int[7];
            SceneRenderer.menuRowWidths[0] = 1;
            SceneRenderer.menuRowWidths[4] = 0;
            SceneRenderer.menuRowWidths[3] = 2;
            SceneRenderer.menuRowWidths[5] = 3487029;
            SceneRenderer.menuRowWidths[6] = 0;
            SceneRenderer.menuRowHeights = new int[7];
            SceneRenderer.menuRowHeights[0] = 1;
            SceneRenderer.menuRowHeights[4] = 0;
            SceneRenderer.menuRowHeights[3] = 2;
            SceneRenderer.menuRowHeights[5] = 0;
            SceneRenderer.menuRowHeights[6] = 0;
            SceneRenderer.menuScroll = (short) ((screenWidth - HG.scaleTable[1004])
                + ((SceneRenderer.scaleDen * 12) / SceneRenderer.scaleDiv) - 6);
            SceneRenderer.menuCursor = (short) (SceneRenderer.timerSeconds
                - ((SceneRenderer.scaleDen * 15) / SceneRenderer.scaleDiv) - SceneRenderer.hudX - 6);
            SceneRenderer.menuSelect = 4;
            SceneRenderer.menuTop = (short) (SceneRenderer.hudX + 2);
            SceneRenderer.labels = null;
            setPosition(SceneRenderer.labels = createTextLayout(SceneRenderer.menuScroll,
                SceneRenderer.menuCursor, 0, 156), 0, 0);
            SceneRenderer.menuCosts = new int[7];
            SceneRenderer.menuCosts[0] = 1;
            SceneRenderer.menuCosts[4] = 0;
            SceneRenderer.menuCosts[3] = 2;
            SceneRenderer.menuCosts[5] = 3158064;
            SceneRenderer.menuCosts[6] = 0;
            SceneRenderer.clipRect[0] = SceneRenderer.menuSelect;
            SceneRenderer.clipRect[1] = SceneRenderer.menuTop;
            SceneRenderer.clipRect[2] = SceneRenderer.menuSelect + SceneRenderer.menuScroll;
            SceneRenderer.clipRect[3] = SceneRenderer.menuTop + SceneRenderer.menuCursor;
            SceneRenderer.scrollStepX = (short) ((screenWidth - HG.scaleTable[1004]
                + (SceneRenderer.scaleDen * 12) / SceneRenderer.scaleDiv - 2) / 10);
            SceneRenderer.scrollStepY = (short) ((SceneRenderer.timerSeconds
                - (SceneRenderer.scaleDen * 15) / SceneRenderer.scaleDiv - SceneRenderer.hudX) / 10);
            SceneRenderer.pauseMenu = true;
            SceneRenderer.listItemHeight = (short) ((24 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            HG.playSound(3);
            return;
        }
        case 48:
            // startTime accumulates each level's score. maxScore is raised whenever the new total
            // passes it.
            if ((SceneRenderer.startTime += SceneRenderer.score) > HG.maxScore) {
                HG.maxScore = SceneRenderer.startTime;
            }
            if (SceneRenderer.difficultyLevel == 30) {
                SceneRenderer.refreshLevel();
            }
            // Order matters here. cash and bonusTimer are both derived from score before score is
            // cleared. bonusTimer is negative when score is below maxTime, and state 49 treats a
            // negative bonusTimer as a failed level. Example: score 800, maxTime 1000 gives cash
            // -200 and bonusTimer -200.
            SceneRenderer.bonusPoints2 = SceneRenderer.maxTime;
            SceneRenderer.resultTimer = 0;
            SceneRenderer.lastScore = (short) SceneRenderer.score;
            SceneRenderer.cash += (short) (SceneRenderer.score - SceneRenderer.maxTime);
            SceneRenderer.bonusTimer = (short) (SceneRenderer.score - SceneRenderer.maxTime);
            SceneRenderer.score = 0;
            // flashTimer2 starts one pixel past the right edge of the screen.
            SceneRenderer.flashTimer2 = (short) (screenWidth + 1);
            SceneRenderer.bonusTotal = 10000;
            SceneRenderer.resetInput();
            new Dialog(HG.owner, 2, -1);
            return;
        case 49: {
            short y2 = (short) screenHeight;
            SceneRenderer.mapHeight = 0;
            short s1 = (short) (y2
                - ((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv
                    + (10 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv
                    + HG.randomValue(2) * 3
                    + (HG.scaleTable[805] << 1) + (4 * SceneRenderer.scaleDen)
                    / SceneRenderer.scaleDiv));
            SceneRenderer.showMap = false;
            // The map band is reserved only if it fits in the spare space. Otherwise mapHeight
            // stays 0, showMap stays false, and rows 20 and 21 are not rebuilt. regionGrid must
            // already exist from state 18.
            if (s1 > HG.scaleTable[895]) {
                SceneRenderer.mapHeight = HG.scaleTable[895];
                s1 -= SceneRenderer.mapHeight;
                SceneRenderer.regionGrid[20] = HG.createRow(0, 0, 90, 0);
                SceneRenderer.regionGrid[21] = HG.createRow(0, 0, 89, 0);
                HG.setRow(
                    SceneRenderer.regionGrid[20],
                    24);
                HG.setRow(
                    SceneRenderer.regionGrid[21],
                    23);
                SceneRenderer.showMap = true;
            }
            // s1 / 5 is used three times as an equal gap between rows. Example: s1 = 100 leaves 20
            // per gap.
            SceneRenderer.energyValue = (short) (s1 / 5 + (13 * SceneRenderer.scaleDen)
                / SceneRenderer.scaleDiv);
            SceneRenderer.energyMax = (short) HG.randomValue(2);
            SceneRenderer.oxygenValue = (short) (SceneRenderer.energyValue
                + ((2 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv) + SceneRenderer.energyMax);
            SceneRenderer.oxygenMax = HG.scaleTable[805];
            SceneRenderer.ammoValue = (short) (SceneRenderer.oxygenValue
                + SceneRenderer.oxygenMax + s1 / 5);
            SceneRenderer.ammoMax = (short) (SceneRenderer.ammoValue
                + SceneRenderer.mapHeight + s1 / 5);
            SceneRenderer.gemValue = (short) HG.randomValue(2);
            SceneRenderer.coinValue = (short) (SceneRenderer.ammoMax
                + SceneRenderer.gemValue + s1 / 5);
            SceneRenderer.coinMax = (short) HG.randomValue(2);
            SceneRenderer.keyValue = (short) (SceneRenderer.coinValue
                + ((2 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv) + SceneRenderer.coinMax);
            SceneRenderer.resultShown = false;
            SceneRenderer.menuScroll = (short) (screenWidth - 8);
            SceneRenderer.menuCursor = SceneRenderer.gemValue;
            SceneRenderer.menuSelect = 4;
            SceneRenderer.menuTop = SceneRenderer.ammoMax;
            SceneRenderer.labels = null;
            SceneRenderer.labels = createTextLayout(SceneRenderer.menuScroll,
                SceneRenderer.menuCursor, 5, 0);
            SceneRenderer.menuCosts = new int[7];
            SceneRenderer.menuCosts[0] = 1;
            SceneRenderer.menuCosts[4] = 3;
            SceneRenderer.menuCosts[3] = 2;
            SceneRenderer.menuCosts[5] = 16777215;
            SceneRenderer.menuCosts[6] = 0;
            // This is the failed-level branch, entered because state 48 left a negative
            // bonusTimer. The saved copies taken in state 80 are written back, so cash, startTime,
            // collectedFlags and itemFrame return to their values from before the level.
            if (SceneRenderer.bonusTimer < 0) {
                SceneRenderer.messageText = new StringBuffer()
                    .append("  ")
                    .append(HG.getText(65625))
                    .append("  ")
                    .toString();
                HG.playSound(10);
                SceneRenderer.cash = SceneRenderer.savedCash;
                SceneRenderer.startTime = SceneRenderer.savedStartTime;
                SceneRenderer.collectedFlags = SceneRenderer.savedCollectedFlags;
                SceneRenderer.itemFrame = SceneRenderer.savedItemFrame;
            } else {
                HG.playSound(9);
                if (SceneRenderer.difficultyLevel < 30) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("  ").append(HG.getText(65627)).toString();
                } else {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("  ")
                        .append(HG.getText(65624)).toString();
                }
                // State 48 raises maxScore to startTime whenever startTime passes it, so equality
                // here means this total is the best so far or ties it.
                if (HG.maxScore == SceneRenderer.startTime) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText).append(" ")
                        .append(HG.getText(82)).append(" $")
                        .append(SceneRenderer.startTime).toString();
                }
                SceneRenderer.messageText = new StringBuffer()
                    .append(SceneRenderer.messageText).append("  ").toString();
                // Advance to the next level
                if (++SceneRenderer.difficultyLevel > SceneRenderer.savedLevel) {
                    SceneRenderer.savedLevel++;
                }
                // difficultyLevel was already incremented in the condition above, so this reads
                // row (new level - 1). Example: finishing level 3 reads row 3; if column 43 holds
                // 25, cash grows by 250.
                SceneRenderer.cash += (short) (SceneRenderer.levelTable[SceneRenderer.difficultyLevel - 1][43] * 10);
                // The check above raises savedLevel by only one. This line catches a savedLevel
                // that still lags behind the new level.
                if (SceneRenderer.difficultyLevel > SceneRenderer.savedLevel) {
                    SceneRenderer.savedLevel = (short) SceneRenderer.difficultyLevel;
                }
                SceneRenderer.lastInput = 1;
                // Progress is stored and the level refreshed only while the new level is 30 or
                // lower.
                if (SceneRenderer.difficultyLevel <= 30) {
                    SceneRenderer.storedCash = SceneRenderer.cash;
                    SceneRenderer.storedItemFrame = SceneRenderer.itemFrame;
                    SceneRenderer.storedStartTime = SceneRenderer.startTime;
                    SceneRenderer.storedCollectedFlags = SceneRenderer.collectedFlags;
                    SceneRenderer.storedLevel = SceneRenderer.difficultyLevel;
                    SceneRenderer.refreshLevel();
                }
            }
            addTextItem(SceneRenderer.labels, SceneRenderer.messageText,
                SceneRenderer.menuCosts);
            setPosition(SceneRenderer.labels, 4, 0);
            HG.playSound(1);
            SceneRenderer.resultDone = false;
            SceneRenderer.resultTicks = 0;
            break;
        }
        case 64:
            SceneRenderer.update();
            SceneRenderer.dragDelta = 0;
            SceneRenderer.slotTable = new MenuItem[13];
            new Dialog(HG.owner, 8, -1);
            return;
        // States 65 and 70 share this layout. 65 then adds the shop list, and 70 adds the result
        // breakdown.
        case 65:
        case 70:
            SceneRenderer.continueCount = 10000;
            SceneRenderer.bottomMidX = (short) (screenHeight
                - HG.scaleTable[955] - HG.scaleTable[1505]);
            SceneRenderer.bottomMidY = (short) (HG.scaleTable[1505] + HG.scaleTable[955]);
            SceneRenderer.bottomMidEnd = (short) (SceneRenderer.bottomMidY + SceneRenderer.bottomMidX);
            SceneRenderer.rowEnd = (short) (screenWidth - (2 * HG.scaleTable[1474]));
            SceneRenderer.rowStart = (short) (SceneRenderer.bottomMidEnd
                - SceneRenderer.bottomMidY - ((7 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.colStart = HG.scaleTable[1474];
            SceneRenderer.colEnd = (short) (SceneRenderer.bottomMidY + ((5 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            // When the lower area takes more than half the screen height, rowStart is reduced by
            // one more scaleTable height.
            if (SceneRenderer.bottomMidX > screenHeight / 2) {
                SceneRenderer.rowStart -= HG.scaleTable[1525];
            }
            SceneRenderer.lowerButtons = null;
            setPosition(SceneRenderer.lowerButtons = createTextLayout(SceneRenderer.rowEnd,
                SceneRenderer.rowStart, 0, 156), 0, 0);
            SceneRenderer.cellValues = new int[7];
            SceneRenderer.cellValues[0] = 1;
            SceneRenderer.cellValues[4] = 0;
            SceneRenderer.cellValues[3] = 2;
            SceneRenderer.cellValues[5] = 0;
            SceneRenderer.cellValues[6] = 0;
            SceneRenderer.cellGrid = new int[13][5];
            SceneRenderer.cellCosts = new int[13][9];
            for (short s7 = 0; s7 < 13; s7++) {
                SceneRenderer.cellGrid[s7][0] = 1;
                SceneRenderer.cellGrid[s7][3] = 0;
                SceneRenderer.cellGrid[s7][4] = 0;
                SceneRenderer.cellCosts[s7][0] = 1;
                SceneRenderer.cellCosts[s7][4] = 0;
                SceneRenderer.cellCosts[s7][3] = 2;
                SceneRenderer.cellCosts[s7][5] = 0;
                SceneRenderer.cellCosts[s7][6] = 0;
                SceneRenderer.cellCosts[s7][7] = 0;
                SceneRenderer.cellCosts[s7][8] = 0;
            }
            if (screenState == 65) {
                String s8 = new StringBuffer().append(HG.getText(65640))
                    .append("\n\n").toString();
                addTextItem(SceneRenderer.lowerButtons, s8,
                    SceneRenderer.cellValues);
                // Only enemyTypes rows 1 to 12 are listed, and row 0 is skipped. A row appears
                // only when column 11 is non-zero, with column 10 as its price. slotTable keeps
                // the row's position, so skipped slots stay null. slotTable must already exist
                // with 13 entries.
                for (short s9 = 0; s9 < 12; s9++) {
                    if (SceneRenderer.enemyTypes[s9 + 1][11] != 0) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(" $")
                            .append(SceneRenderer.enemyTypes[s9 + 1][10])
                            .toString();
                        SceneRenderer.slotTable[s9] = new MenuItem(
                            (short) (113 + s9), SceneRenderer.messageText);
                        addTextItem(SceneRenderer.lowerButtons,
                            SceneRenderer.slotTable[s9],
                            SceneRenderer.cellCosts[s9]);
                    }
                }
                SceneRenderer.messageText = "\n";
                // The bits masked by 0x70 select the category, and the low four bits (packedSlot %
                // 16) select the item within it. Example: packedSlot 35 gives 35 & 0x70 = 32 and
                // 35 % 16 = 3, so the icon id is 113 + 3 - 1 = 115. The category values 0 and 112
                // add nothing.
                if ((SceneRenderer.packedSlot & 0x70) == 16) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65635))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    addTextItem(SceneRenderer.lowerButtons,
                        new Integer(113 + (SceneRenderer.packedSlot % 16) - 1),
                        SceneRenderer.cellGrid[12]);
                }
                if ((SceneRenderer.packedSlot & 0x70) == 32) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65633))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    SceneRenderer.messageText = new StringBuffer()
                        .append(" x ")
                        .append(SceneRenderer.ammoCount).toString();
                    SceneRenderer.slotTable[12] = new MenuItem(
                        (short) (113 + (SceneRenderer.packedSlot % 16) - 1),
                        SceneRenderer.messageText);
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.slotTable[12],
                        SceneRenderer.cellCosts[12]);
                }
                if ((SceneRenderer.packedSlot & 0x70) == 48) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65628))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    addTextItem(SceneRenderer.lowerButtons,
                        new Integer(59 + (SceneRenderer.packedSlot % 16) - 1),
                        SceneRenderer.cellGrid[12]);
                }
                if ((SceneRenderer.packedSlot & 0x70) == 80) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65634))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    addTextItem(SceneRenderer.lowerButtons,
                        new Integer(113 + (SceneRenderer.packedSlot % 16) - 1),
                        SceneRenderer.cellGrid[12]);
                }
                if ((SceneRenderer.packedSlot & 0x70) == 64) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65629))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    SceneRenderer.messageText = new StringBuffer()
                        .append(" x ")
                        .append(SceneRenderer.ammoCount).toString();
                    SceneRenderer.slotTable[12] = new MenuItem((short) 70,
                        SceneRenderer.messageText);
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.slotTable[12],
                        SceneRenderer.cellCosts[12]);
                }
                if ((SceneRenderer.packedSlot & 0x70) == 96) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65639))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    // Only low values 4 to 7 add an icon, mapped to ids 49, 50, 53 and 52. Any
                    // other value shows the text without an icon.
                    if ((SceneRenderer.packedSlot % 16) == 4) {
                        addTextItem(SceneRenderer.lowerButtons,
                            new Integer(49), SceneRenderer.cellGrid[12]);
                    }
                    if ((SceneRenderer.packedSlot % 16) == 5) {
                        addTextItem(SceneRenderer.lowerButtons,
                            new Integer(50), SceneRenderer.cellGrid[12]);
                    }
                    if ((SceneRenderer.packedSlot % 16) == 6) {
                        addTextItem(SceneRenderer.lowerButtons,
                            new Integer(53), SceneRenderer.cellGrid[12]);
                    }
                    if ((SceneRenderer.packedSlot % 16) == 7) {
                        addTextItem(SceneRenderer.lowerButtons,
                            new Integer(52), SceneRenderer.cellGrid[12]);
                    }
                    SceneRenderer.messageText = " ";
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    SceneRenderer.messageText = new StringBuffer()
                        .append(" x ")
                        .append(SceneRenderer.ammoCount).toString();
                    SceneRenderer.slotTable[12] = new MenuItem((short) 113,
                        SceneRenderer.messageText);
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.slotTable[12],
                        SceneRenderer.cellCosts[12]);
                }
                SceneRenderer.messageText = new StringBuffer().append("$")
                    .append(SceneRenderer.shopTotal).toString();
                addTextItem(SceneRenderer.lowerButtons,
                    SceneRenderer.messageText, SceneRenderer.cellValues);
            }
            SceneRenderer.clipRect[0] = SceneRenderer.colStart;
            SceneRenderer.clipRect[1] = SceneRenderer.colEnd;
            SceneRenderer.clipRect[2] = SceneRenderer.colStart + SceneRenderer.rowEnd;
            SceneRenderer.clipRect[3] = SceneRenderer.colEnd + SceneRenderer.rowStart;
            if (screenState == 70) {
                SceneRenderer.bombsOwned = (short) ((screenWidth - HG.scaleTable[964])
                    - HG.scaleTable[924] + ((10 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
                SceneRenderer.keysOwned = (short) (HG.scaleTable[934]
                    + HG.scaleTable[944] + HG.scaleTable[974]);
                SceneRenderer.coinsOwned = 0;
                SceneRenderer.gemsOwned = 0;
                // potions is bombsOwned minus 30, floored at 0.
                if ((SceneRenderer.potions = (short) (SceneRenderer.bombsOwned - 30)) < 0) {
                    SceneRenderer.potions = 0;
                }
                String s10 = new StringBuffer().append(HG.getText(65638))
                    .append("\n\n").toString();
                addTextItem(SceneRenderer.lowerButtons, s10,
                    SceneRenderer.cellValues);
                SceneRenderer.messageText = new StringBuffer().append("$")
                    .append(SceneRenderer.score).toString();
                addTextItem(SceneRenderer.lowerButtons,
                    SceneRenderer.messageText, SceneRenderer.cellValues);
                SceneRenderer.messageText = new StringBuffer()
                    .append("\n")
                    .append(HG.getText(65636))
                    .append("\n\n").toString();
                addTextItem(SceneRenderer.lowerButtons,
                    SceneRenderer.messageText, SceneRenderer.cellValues);
                // The line total is price (column 10) times count (column 12). Example: 15 * 4 =
                // 60.
                for (short s11 = 0; s11 < 12; s11++) {
                    if (SceneRenderer.enemyTypes[s11 + 1][12] != 0) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(" $")
                            .append(SceneRenderer.enemyTypes[s11 + 1][10]
                                * SceneRenderer.enemyTypes[s11 + 1][12])
                            .toString();
                        SceneRenderer.slotTable[s11] = new MenuItem(
                            (short) (113 + s11), SceneRenderer.messageText);
                        addTextItem(SceneRenderer.lowerButtons,
                            SceneRenderer.slotTable[s11],
                            SceneRenderer.cellCosts[s11]);
                    }
                }
                if (SceneRenderer.bonusTimers > 0) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("\n")
                        .append(HG.getText(65631))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    SceneRenderer.messageText = new StringBuffer()
                        .append("$")
                        .append(SceneRenderer.bonusTimers)
                        .toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                }
                if (SceneRenderer.lastBonus > 0) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("\n")
                        .append(HG.getText(65637))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    SceneRenderer.messageText = new StringBuffer().append("$")
                        .append(SceneRenderer.lastBonus).toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                }
                // Only rows with a positive column 0 are summed. The total is a short and wraps
                // above 32767, and it is shown only when positive.
                short s12 = 0;
                for (short s13 = 0; s13 < 8; s13++) {
                    if (SceneRenderer.levelTable2[s13][0] > 0) {
                        s12 += SceneRenderer.levelTable2[s13][0]
                            * SceneRenderer.levelTable2[s13][2];
                    }
                }
                if (s12 > 0) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("\n")
                        .append(HG.getText(65632))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                    SceneRenderer.messageText = new StringBuffer().append("$")
                        .append(s12).toString();
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                }
            }
            HG.playSound(5);
            return;
        case 69:
            SceneRenderer.dragDelta = 0;
            SceneRenderer.coinsOwned = 0;
            SceneRenderer.gemsOwned = 0;
            SceneRenderer.keysOwned = 0;
            SceneRenderer.potions = 0;
            SceneRenderer.bombsOwned = 0;
            SceneRenderer.ammoOwned = (short) HG.randomInt(16);
            new Dialog(HG.owner, 7, -1);
            return;
        case 80:
            SceneRenderer.dragDelta = 0;
            // With invincible set, only the page count is computed. Otherwise the tables and level
            // settings are rebuilt.
            if (!SceneRenderer.invincible) {
                SceneRenderer.initEnemyTable();
                SceneRenderer.initTiles();
                SceneRenderer.initShopTables();
                SceneRenderer.initCreepTable();
                SceneRenderer.initUnitStats();
                SceneRenderer.loadLevelSettings(SceneRenderer.difficultyLevel);
                // When fullscreen is set, progress restarts from the starting values. The flag is
                // cleared so this reset happens once.
                if (SceneRenderer.fullscreen) {
                    SceneRenderer.cash = SceneRenderer.startingCash;
                    SceneRenderer.itemFrame = SceneRenderer.startingItemFrame;
                    SceneRenderer.startTime = 0;
                    SceneRenderer.collectedFlags = 0;
                    SceneRenderer.fullscreen = false;
                }
                // This snapshot is what state 49 restores when the level is failed. It must be
                // taken after the fullscreen reset above, so that a fresh start restores to the
                // starting values.
                SceneRenderer.savedCash = SceneRenderer.cash;
                SceneRenderer.savedStartTime = SceneRenderer.startTime;
                SceneRenderer.savedCollectedFlags = SceneRenderer.collectedFlags;
                SceneRenderer.savedItemFrame = SceneRenderer.itemFrame;
                // Example: level 3 gives 50 + 150 = 200. pickItems receives maxTime minus that
                // amount.
                SceneRenderer.timeStep = (short) (50 + SceneRenderer.difficultyLevel * 50);
                SceneRenderer.pickItems((short) (SceneRenderer.maxTime
                    - SceneRenderer.timeStep));
            } else {
                // Levels are paged three at a time. Example: savedLevel 7 gives 6 / 3 + 1 = 3
                // pages. State 81 shows this as the page total.
                SceneRenderer.jumpMode = (byte) (((SceneRenderer.savedLevel - 1) / 3) + 1);
            }
            SceneRenderer.resetInput();
            new Dialog(HG.owner, 4, -1);
            return;
        case 81:
            SceneRenderer.bottomMidX = (short) (screenHeight
                - HG.scaleTable[1474] - HG.scaleTable[1505]);
            SceneRenderer.bottomMidY = (short) (HG.scaleTable[1505] + HG.scaleTable[1474]);
            SceneRenderer.bottomMidEnd = (short) (SceneRenderer.bottomMidY + SceneRenderer.bottomMidX);
            SceneRenderer.rowEnd = (short) (screenWidth - (2 * HG.scaleTable[1474]));
            SceneRenderer.rowStart = (short) (SceneRenderer.bottomMidEnd
                - SceneRenderer.bottomMidY - ((7 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.colStart = HG.scaleTable[1474];
            SceneRenderer.colEnd = (short) (SceneRenderer.bottomMidY + ((5 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            if (SceneRenderer.bottomMidX > screenHeight / 2) {
                SceneRenderer.rowStart -= HG.scaleTable[1525];
            }
            SceneRenderer.lowerButtons = null;
            setPosition(SceneRenderer.lowerButtons = createTextLayout(SceneRenderer.rowEnd,
                SceneRenderer.rowStart, 0, 156), 0, 0);
            SceneRenderer.cellValues = new int[7];
            SceneRenderer.cellValues[0] = 1;
            SceneRenderer.cellValues[4] = 0;
            SceneRenderer.cellValues[3] = 2;
            SceneRenderer.cellValues[5] = 0;
            SceneRenderer.cellValues[6] = 0;
            SceneRenderer.cellFlags = new int[5];
            SceneRenderer.cellFlags[0] = 1;
            SceneRenderer.cellFlags[3] = 0;
            SceneRenderer.cellFlags[4] = 0;
            SceneRenderer.clipRect[0] = SceneRenderer.colStart;
            SceneRenderer.clipRect[1] = SceneRenderer.colEnd;
            SceneRenderer.clipRect[2] = SceneRenderer.colStart + SceneRenderer.rowEnd;
            SceneRenderer.clipRect[3] = SceneRenderer.colEnd + SceneRenderer.rowStart;
            SceneRenderer.messageText = "";
            if (!SceneRenderer.invincible) {
                // The level text id and the icon id at 160 + level - 1 both use the same
                // zero-based level index.
                SceneRenderer.messageText = new StringBuffer()
                    .append(SceneRenderer.messageText)
                    .append(HG.getText(65582 + SceneRenderer.difficultyLevel - 1))
                    .append(" $").append(SceneRenderer.timeStep).append("\n\n")
                    .append(HG.getText(65550)).append("\n\n")
                    .toString();
                for (short s14 = 0; s14 < SceneRenderer.rowCount; s14++) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65552 + SceneRenderer.rowHeights[s14]))
                        .toString();
                    // The ranges are contiguous, so each row gets exactly one price: below 5 gives
                    // $1000, 5 to 9 gives $500, 10 to 19 gives $200, 20 to 24 gives $100, and 25
                    // or more gives $50. Negative values fall into the first range.
                    if (SceneRenderer.rowHeights[s14] < 5) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $1000 \n\n").toString();
                    }
                    if (SceneRenderer.rowHeights[s14] >= 5
                        && SceneRenderer.rowHeights[s14] < 10) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $500 \n\n").toString();
                    }
                    if (SceneRenderer.rowHeights[s14] >= 10
                        && SceneRenderer.rowHeights[s14] < 20) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $200 \n\n").toString();
                    }
                    if (SceneRenderer.rowHeights[s14] >= 20
                        && SceneRenderer.rowHeights[s14] < 25) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $100 \n\n").toString();
                    }
                    if (SceneRenderer.rowHeights[s14] >= 25) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $50 \n\n").toString();
                    }
                }
                SceneRenderer.messageText = new StringBuffer()
                    .append(SceneRenderer.messageText)
                    .append(HG.getText(65551))
                    .append(" $").append(SceneRenderer.maxTime).append(". ")
                    .append(HG.getText(65549)).append("\n\n")
                    .toString();
                short s = (short) (160 + SceneRenderer.difficultyLevel - 1);
                addTextItem(SceneRenderer.lowerButtons, new Integer(s),
                    SceneRenderer.cellFlags);
                addTextItem(SceneRenderer.lowerButtons,
                    SceneRenderer.messageText, SceneRenderer.cellValues);
            } else {
                SceneRenderer.messageText = new StringBuffer()
                    .append(HG.getText(65747))
                    .append("\n\n").toString();
                addTextItem(SceneRenderer.lowerButtons,
                    SceneRenderer.messageText, SceneRenderer.cellValues);
                // This is the number of levels on the current page, capped at 3, with 0 raised to
                // 1. Example: savedLevel 7 with fireMode 2 gives 1, and with fireMode 1 it gives
                // 4, capped to 3. A negative count lists nothing.
                short i3 = (short) (SceneRenderer.savedLevel - 3 * SceneRenderer.fireMode);
                if (i3 > 3) {
                    i3 = 3;
                }
                if (i3 == 0) {
                    i3 = 1;
                }
                for (short s15 = 0; s15 < i3; s15++) {
                    // The price shown here is 100 + 50 * k, where k is the zero-based level index.
                    // That equals the timeStep that state 80 computes for level k + 1 as 50 + 50 *
                    // (k + 1). Example: fireMode 1 with s15 2 gives k = 5 and a price of 350.
                    SceneRenderer.messageText = new StringBuffer()
                        .append(HG.getText(s15 + 65582 + SceneRenderer.fireMode * 3))
                        .append(" $")
                        .append((s15 + SceneRenderer.fireMode * 3) * 50 + 100)
                        .append("\n\n").toString();
                    short s = (short) (s15 + 160 + SceneRenderer.fireMode * 3);
                    addTextItem(SceneRenderer.lowerButtons, new Integer(s),
                        SceneRenderer.cellFlags);
                    addTextItem(SceneRenderer.lowerButtons,
                        SceneRenderer.messageText, SceneRenderer.cellValues);
                }
                // The page indicator is shown as "current / total", with the current page being
                // fireMode + 1.
                SceneRenderer.messageText = new StringBuffer()
                    .append(HG.getText(65752))
                    .append(" ").append(SceneRenderer.fireMode + 1).append("/")
                    .append(SceneRenderer.jumpMode).toString();
                addTextItem(SceneRenderer.lowerButtons,
                    SceneRenderer.messageText, SceneRenderer.cellValues);
            }
            HG.playSound(2);
            return;
        case 96:
            SceneRenderer.computeEnemyScores();
            SceneRenderer.dragDelta = 0;
            SceneRenderer.tapCount = 0;
            SceneRenderer.fadeSpeed = 40;
            SceneRenderer.controlMode = 0;
            SceneRenderer.aiming = false;
            // State 97 reads its scaleTable row from debrisCount, so the frame must be copied here
            // before that state runs.
            SceneRenderer.debrisCount = SceneRenderer.itemFrame;
            SceneRenderer.loadUnitStats(SceneRenderer.itemFrame);
            SceneRenderer.showInventory = false;
            if ((SceneRenderer.extraFlag & 0x2) != 0) {
                SceneRenderer.showInventory = true;
                SceneRenderer.touchX = 5;
            }
            SceneRenderer.scanCount = 0;
            SceneRenderer.buttonRects = new int[12][4];
            SceneRenderer.resetInput();
            new Dialog(HG.owner, 6, -1);
            return;
        case 97: {
            SceneRenderer.explodeTimer = (short) -HG.scaleTable[(124 + SceneRenderer.debrisCount)
                * 10 + 4];
            SceneRenderer.explodeRadius = 6;
            short s1 = (short) ((short) screenHeight - (((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv)
                + HG.scaleTable[645] + HG.scaleTable[655]
                + HG.scaleTable[665] + HG.scaleTable[865]
                + HG.scaleTable[845] + HG.scaleTable[1085]));
            SceneRenderer.slotX = (short) (HG.randomValue(2) + ((2 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            short s2 = (short) (s1 - SceneRenderer.slotX);
            // After the random gap slotX is removed, the space is split in half, and an odd pixel
            // goes to carrySpace.
            SceneRenderer.aimY = (short) (s2 / 2);
            SceneRenderer.carrySpace = (short) (s2 - SceneRenderer.aimY);
            SceneRenderer.aimX = (short) ((13 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            SceneRenderer.aimAngle = (short) (SceneRenderer.aimX
                + SceneRenderer.aimY);
            SceneRenderer.barrelX = HG.scaleTable[665];
            SceneRenderer.barrelY = (short) (SceneRenderer.aimAngle + SceneRenderer.barrelX);
            SceneRenderer.muzzleX = HG.scaleTable[655];
            SceneRenderer.muzzleY = (short) (SceneRenderer.barrelY + SceneRenderer.muzzleX);
            SceneRenderer.flashX = HG.scaleTable[645];
            SceneRenderer.flashY = (short) (SceneRenderer.muzzleY + SceneRenderer.flashX);
            SceneRenderer.reloadCount = HG.scaleTable[865];
            SceneRenderer.reloadMax = (short) (SceneRenderer.flashY + SceneRenderer.reloadCount);
            SceneRenderer.carryMax = (short) (SceneRenderer.reloadMax + SceneRenderer.carrySpace);
            SceneRenderer.slotWidth = HG.scaleTable[845];
            SceneRenderer.slotHeight = (short) (SceneRenderer.carryMax + SceneRenderer.slotWidth);
            SceneRenderer.slotY = HG.scaleTable[1085];
            SceneRenderer.scrollIndex = 0;
            SceneRenderer.stageHeight = 0;
            SceneRenderer.scrollOffset = 0;
            SceneRenderer.cameraMaxX = -1;
            SceneRenderer.hasScroll = false;
            SceneRenderer.cameraMaxY = (short) (screenWidth / HG.scaleTable[1084]);
            if (SceneRenderer.cameraMinY > SceneRenderer.cameraMaxY) {
                SceneRenderer.hasScroll = true;
                SceneRenderer.cameraMaxY--;
            }
            SceneRenderer.menuHeight = (short) (screenWidth - ((4 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.menuWidth = (short) (SceneRenderer.slotX - ((2 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.menuX = (short) ((2 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            SceneRenderer.menuY = (short) (SceneRenderer.slotHeight + ((SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.menuItems = null;
            setPosition(SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuHeight,
                SceneRenderer.menuWidth, 5, 0), 4, 0);
            SceneRenderer.menuRowWidths = new int[7];
            SceneRenderer.menuRowWidths[0] = 1;
            SceneRenderer.menuRowWidths[4] = 0;
            SceneRenderer.menuRowWidths[3] = 2;
            SceneRenderer.menuRowWidths[5] = 3487029;
            SceneRenderer.menuRowWidths[6] = 0;
            SceneRenderer.menuRowHeights = new int[7];
            SceneRenderer.menuRowHeights[0] = 1;
            SceneRenderer.menuRowHeights[4] = 0;
            SceneRenderer.menuRowHeights[3] = 2;
            SceneRenderer.menuRowHeights[5] = 0;
            SceneRenderer.menuRowHeights[6] = 0;
            int i3 = (screenWidth - HG.scaleTable[844])
                + ((0 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv);
            i3 -= 6;
            SceneRenderer.menuScroll = (short) i3;
            SceneRenderer.menuCursor = (short) (SceneRenderer.slotWidth
                + SceneRenderer.carrySpace - ((SceneRenderer.scaleDen * 15) / SceneRenderer.scaleDiv));
            SceneRenderer.menuSelect = 4;
            SceneRenderer.menuTop = (short) (SceneRenderer.reloadMax + ((5 * SceneRenderer.scaleDen) / SceneRenderer.scaleDiv));
            SceneRenderer.labels = null;
            setPosition(SceneRenderer.labels = createTextLayout(SceneRenderer.menuScroll,
                SceneRenderer.menuCursor, 0, 156), 0, 0);
            SceneRenderer.menuCosts = new int[7];
            SceneRenderer.menuCosts[0] = 1;
            SceneRenderer.menuCosts[4] = 0;
            SceneRenderer.menuCosts[3] = 2;
            SceneRenderer.menuCosts[5] = 3158064;
            SceneRenderer.menuCosts[6] = 0;
            SceneRenderer.clipRect[0] = SceneRenderer.menuSelect;
            SceneRenderer.clipRect[1] = SceneRenderer.menuTop;
            SceneRenderer.clipRect[2] = SceneRenderer.menuSelect + SceneRenderer.menuScroll;
            SceneRenderer.clipRect[3] = SceneRenderer.menuTop + SceneRenderer.menuCursor;
            SceneRenderer.scrollStepX = (short) ((screenWidth - HG.scaleTable[844]
                + (SceneRenderer.scaleDen * 12) / SceneRenderer.scaleDiv - 2) / 10);
            SceneRenderer.scrollStepY = (short) ((SceneRenderer.slotWidth
                - (SceneRenderer.scaleDen * 15) / SceneRenderer.scaleDiv) / 10);
            SceneRenderer.pauseMenu = true;
            HG.playSound(4);
            return;
        }
        default:
            break;
        }
    }

}
