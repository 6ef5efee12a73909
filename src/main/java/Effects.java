/*
 * Runs the game's screen logic, input handling and drawing on one canvas. run() loops on its own
 * thread: it reads actions, steps the current screenState through updateState and repaints, and
 * pads each pass to at least 100 ms. setState stores a state number, and applyState prepares the
 * layouts, timers and SceneRenderer fields that the state's tick and drawing rely on. Key and
 * pointer callbacks write per-button codes into buttonStates and pendingReleases; updateKeyStates
 * folds these through actionTable into actionStates, which isActionActive reads. Text panels are
 * Object[3] layouts (an int header, an item Vector and a style Vector) built by createTextLayout
 * and addTextItem, drawn by drawTextLayout and locked on the array because painting and the loop
 * share them. Nearly all state is static and is shared with SceneRenderer, the callbacks, the loop
 * and paint.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects extends Canvas implements Runnable {

    /**
     * The owning MIDlet. It is used only to end the app through destroyApp and to reach its
     * Display for vibration.
     */
    private HG midlet;

    /**
     * run() repeats its frame while this is true. When the loop ends, any action still in the
     * pressed state is demoted to held.
     */
    boolean running = true;

    /**
     * While this is set, run() reads pause-screen input and cheat digits instead of game actions,
     * and skips updateState. drawTextLayout stops advancing scroll offsets, and paint draws the
     * shaded pause overlay when no dialog is open. pauseGame sets it; reset, loadStage and leaving
     * to screen 13 clear it.
     */
    static boolean gamePaused = false;

    /**
     * Timestamp taken at the end of each pass of run(). The next pass measures its own work
     * against it to pad itself to 100 ms.
     */
    private static long frameTime;

    Thread thread = null;

    /**
     * Canvas width, refreshed by the constructor and sizeChanged. Most of the layout maths in
     * applyState and paintState is derived from it.
     */
    static int screenWidth = 0;

    /**
     * Height the game draws into. It is the full canvas height, or 96 pixels less while a menu
     * with the touch panel is open, because paint swaps in contentHeight at those times.
     */
    static int screenHeight = 0;

    /**
     * Canvas height minus the 96-pixel strip that paint reserves for the touch panel below the
     * game area.
     */
    private static int contentHeight = 0;

    /**
     * Full canvas height. The constructor and paint restore screenHeight to it whenever no touch
     * panel is shown.
     */
    private static int canvasHeight = 0;

    /**
     * Colour lookup read by paintState: entries 0, 6 and 10 for the loading screen, and entry 19
     * plus splashIndex behind the splash images.
     */
    static int[] colorTable;

    /**
     * Fonts indexed by the font slot (index 3) of a style array. fonts[1] and fonts[2] are also
     * read directly for titles, message lines and padding maths.
     */
    static Font[] fonts;

    /**
     * Time the current splash image was loaded. A value of 0 makes the state-2 tick load the next
     * image at once, which is how a mapped key press on screens 1 and 2 skips ahead.
     */
    private static long splashTime = 0L;

    /**
     * Image drawn centred by paintState in state 2, and above the bar on loading stage 1.
     * applyState clears it on entering state 2.
     */
    private static Image backgroundImage = null;

    /**
     * Number of the next splash file to load. Numbers below 10 are padded with a zero, so 3 loads
     * "/s03.png" and 12 loads "/s12.png". The number grows only after a load succeeds.
     */
    private static int splashIndex = 0;

    /**
     * When screenState is 7 and no menu is open, this scene takes input, update and drawing in
     * place of this canvas's own code. loadStage stage 1 creates it.
     */
    static GameScene overlay = null;

    /**
     * Set by an unforced updateLayout when the canvas becomes wider than tall after start-up.
     * While it is set, keys are ignored and paint shows only the centred message lines, but the
     * loop keeps running game logic.
     */
    static boolean landscape = false;

    /**
     * Set when the canvas is already wider than tall at construction, and this class only ever
     * sets it. From then on a key press or tap ends the app, releases and drags are ignored, and
     * loadStage skips its flag setup.
     */
    static boolean startedLandscape = false;

    /**
     * Wrapped lines of the landscape message. They are built once, reused on every paint, and
     * rebuilt only after sizeChanged clears them.
     */
    static String[] labels = null;

    /**
     * The loading dialog, if one is open. paintState reads its loadingStage and progress in state
     * 9, and loadStage writes its flags and rowCount. paint draws the pause overlay and
     * sizeChanged re-applies a state only while this is null.
     */
    static Dialog dialog;

    /**
     * Current screen state, -1 until the first setState. Several values are set-up states whose
     * tick moves straight on: 17 to 16, 32 to 33, 48 to 49, 64 to 65, 69 to 70, 80 to 81 and 96 to
     * 97.
     */
    public static int screenState = -1;

    private static int[][] regionPolygon = null;

    /**
     * Index in touchRegions of the control the pointer went down on, or -1. A drag off that
     * control releases its key and resets this.
     */
    private static int activeRegion = -1;

    private static boolean touchActive = false;

    /**
     * Horizontal drag total since the last press. pointerDragged adds each move, and both press
     * and release reset it to 0.
     */
    public static int dragX = 0;

    /**
     * Vertical drag total since the last press. pointerReleased copies it into scrollStep before
     * zeroing it.
     */
    public static int dragY = 0;

    public static int score = 0;

    public static int frame = 0;

    /**
     * Last pointer position. A melee attack in state 19 uses pointerX as the screen x to hit and
     * adds viewX to turn it into a world x.
     */
    public static int pointerX = 0;

    public static int pointerY = 0;

    /**
     * Sum of the running dragX totals, with one addition per drag event, so early movement counts
     * more often than late movement.
     */
    private static int dragXSum = 0;

    private static int dragYSum = 0;

    /**
     * Number of drag events since the last press.
     */
    public static int dragMoves = 0;

    public static int margin = 0;

    /**
     * Set by every plain press. State 21 consumes it once and turns a hit code of 99 or 98 into a
     * back or select request.
     */
    public static boolean tapped;

    /**
     * True from a plain release until the next press or drag event.
     */
    public static boolean released;

    /**
     * True from the first drag event until the release.
     */
    public static boolean dragged;

    /**
     * Each row maps one action id (column 0) to the buttons that trigger it (columns 2 onward).
     * Column 1 is the repeat mode: 15 means isActionActive also reports the action while its
     * button stays held. Key -3 sets button 1, so rows 25 and 57 both fire from it, but only row
     * 25 keeps firing while the key is held. The ids are all distinct, so findActionIndex returns
     * each row's own index.
     */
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

    /**
     * One entry per actionTable row, so 21. actionStates is sized from it, and the update and
     * reset loops run over it.
     */
    private static int actionCount = actionTable.length;

    /**
     * Per-button release requests. keyReleased and resetKeys store 10 here, and updateKeyStates
     * turns a 10 or 40 into a released button and clears the entry. A release therefore takes
     * effect at the next update rather than at once.
     */
    private static byte[] pendingReleases = new byte[22];

    private static byte[] keyHoldTimers = new byte[22];

    /**
     * Ten shorts per text item for drawText, so room for ten items. Slots [0] to [3] hold left,
     * top, width and height, [4] the flags, and [5] is 1 once setItem has run. Slots [6] to [9]
     * hold the rectangle from setItemRect.
     */
    private short[] itemBoxes = new short[100];

    /**
     * Five shorts per item: [0] horizontal step, [1] vertical step and [2] the current scroll
     * offset. [3] and [4] form a start delay: while [3] is positive, drawText counts [4] down, and
     * the offset moves only while [4] is 0 or below.
     */
    private short[] itemScroll = new short[50];

    /**
     * One entry per item for clamped scrolling. It is 0 inside the range, 1 when drawText held the
     * offset at its lowest value, and 2 when drawText held it at 0.
     */
    private short[] itemScrollEdge = new short[10];

    private String[] textSlot = new String[1];

    /**
     * screenState must be written before applyState runs, because applyState switches on it. A
     * nested setState inside applyState, such as state 18 ending with setState(16), leaves the
     * later state current.
     */
    public static void setState(int state) {
        screenState = state;
        applyState();
    }

    // Prepares the data needed by the current screen state.
    private static void applyState() {
        // Only the listed states prepare data. Any other value reaches default and changes
        // nothing, so a state without a case here keeps whatever the previous state left in
        // SceneRenderer.
        switch (screenState) {
        case 2:
            // Entering state 2 drops the current splash image, so only the fill colour shows until
            // the tick loads the next file.
            backgroundImage = null;
            HG.releaseResources();
            return;
        case 6: {
            // menuBoxWidth takes the screen width and menuBoxHeight the screen height. createTextLayout
            // receives them in that order.
            SceneRenderer.menuBoxWidth = (short) screenWidth;
            SceneRenderer.menuBoxHeight = (short) screenHeight;
            // The credits box covers the whole screen from the top-left corner. With flags 0,
            // addTextItem wraps each string to the box width. The last argument 0 leaves out the
            // scroll arrows, so the text keeps its full width.
            SceneRenderer.menuX = 0;
            SceneRenderer.menuY = 0;
            SceneRenderer.menuItems = createTextLayout(
                SceneRenderer.menuBoxWidth, SceneRenderer.menuBoxHeight, 0, 0);
            // Style arrays hold seven ints: [0] alignment bits for drawTextLayout (1 centres, 8
            // right-aligns), [1] and [2] the width and height that addTextItem writes back, [3]
            // the fonts index, and [4] to [6] values passed on to HG.drawText. Here the title uses
            // fonts[1] and the body fonts[2], both centred.
            SceneRenderer.menuBodyStyle = new int[7];
            SceneRenderer.menuBodyStyle[0] = 1;
            SceneRenderer.menuBodyStyle[4] = 0;
            SceneRenderer.menuBodyStyle[3] = 2;
            SceneRenderer.menuBodyStyle[5] = 16777215;
            SceneRenderer.menuBodyStyle[6] = 16777215;
            SceneRenderer.menuTitleStyle = new int[7];
            SceneRenderer.menuTitleStyle[0] = 1;
            SceneRenderer.menuTitleStyle[4] = 0;
            SceneRenderer.menuTitleStyle[3] = 1;
            SceneRenderer.menuTitleStyle[5] = 16711680;
            SceneRenderer.menuTitleStyle[6] = 16711680;
            // The blank lines push the title about a third of the way down. Example: screenHeight
            // 320 with a 16-pixel fonts[2] gives 320/3 = 106 and 106/16 = 6 newlines.
            String padding = "";
            for (short i = 0; i < (screenHeight / 3) / fonts[2].getHeight(); i++) {
                padding = new StringBuffer()
                    .append(padding)
                    .append("\n")
                    .toString();
            }
            addTextItem(SceneRenderer.menuItems, new StringBuffer().append(padding)
                .append(HG.getText(65643))
                .toString(),
                SceneRenderer.menuTitleStyle);
            // The body gets one trailing newline per font line of the screen height, so its last
            // line can scroll off the top before isAtEnd reports the end. Example: screenHeight
            // 320 with 16-pixel lines appends 20 newlines.
            String secondText = new StringBuffer().append("\n")
                .append(HG.getText(65642))
                .toString();
            for (short i = 0; i < screenHeight / fonts[2].getHeight(); i++) {
                secondText = new StringBuffer()
                    .append(secondText)
                    .append("\n")
                    .toString();
            }
            addTextItem(SceneRenderer.menuItems, secondText,
                SceneRenderer.menuBodyStyle);
            // The credits move up one pixel per drawn frame. paintState sets the same speed again
            // on every paint in state 6, and sets it to 0 while gamePaused.
            setScrollSpeed(SceneRenderer.menuItems, 0, 1);
            return;
        }
        case 16:
            // The sound number cycles with the level: level 1 gives 6, 2 gives 7, 3 gives 8 and 4
            // wraps back to 6. Every return to play passes through state 16, after a throw or from
            // states 17, 18 and 22, so this plays each time.
            HG.playSound(6 + (SceneRenderer.difficultyLevel - 1) % 3);
            return;
        case 17:
            // A new level clears its per-level counters and timers here. levelTimeLeft restarts
            // from levelTimeLimit, and level 31 overwrites both with 30000 further down.
            SceneRenderer.caughtCount = 0;
            SceneRenderer.levelTimeLeft = SceneRenderer.levelTimeLimit;
            SceneRenderer.itemCount = 0;
            SceneRenderer.lastBonus = 0;
            SceneRenderer.levelBonus = 0;
            SceneRenderer.poseCycle = 0;
            SceneRenderer.stepCounter = 0;
            SceneRenderer.level32Round = 0;
            SceneRenderer.stepProgress = 0;
            SceneRenderer.sideAttackActive = 0;
            SceneRenderer.comboTargetTimer = 0;
            SceneRenderer.bulletCount = 0;
            SceneRenderer.travelSpeed = 0;
            SceneRenderer.tickCount = 0;
            SceneRenderer.messageTimer = 0;
            SceneRenderer.subtitleTimer = 0;
            // The end of the last level left the countdown at 1 and the alarm running; a level
            // starts with neither, and with its objective count at 0.
            SceneRenderer.eventTimer = 0;
            SceneRenderer.alarm = 0;
            SceneRenderer.bonusStage = 0;
            SceneRenderer.objectiveProgress = 0;
            SceneRenderer.initSlots();
            SceneRenderer.updateSelectedTile();
            SceneRenderer.allocateActors();
            SceneRenderer.initStrip();
            SceneRenderer.initTimers();
            SceneRenderer.initComboTable();
            SceneRenderer.initEnemies();
            SceneRenderer.applyBonusFlags();
            SceneRenderer.loadUnitStats(SceneRenderer.unitType);
            SceneRenderer.spawnTimer = 0;
            // Level 31 starts with actors, enemies and creeps frozen, firing, switching and side
            // actions locked, help open and a fixed 30000-tick clock. Every other level starts
            // with everything unlocked and help closed, and levels 32 and 33 then adjust that
            // below.
            if (SceneRenderer.difficultyLevel != 31) {
                SceneRenderer.moveLocked = false;
                SceneRenderer.actorsFrozen = false;
                SceneRenderer.enemiesFrozen = false;
                SceneRenderer.creepsFrozen = false;
                SceneRenderer.weaponSwitchLocked = false;
                SceneRenderer.sideActionsLocked = false;
                SceneRenderer.fireLocked = false;
                SceneRenderer.playerHidden = false;
                SceneRenderer.levelMode = 0;
                SceneRenderer.flashCount = 0;
                SceneRenderer.weaponBarTimer = 0;
                SceneRenderer.hintWeapon = false;
                SceneRenderer.bottomMidFlag = false;
                SceneRenderer.hintLeft = false;
                SceneRenderer.hintRight = false;
                SceneRenderer.hintFire = false;
                SceneRenderer.hintActionLeft = false;
                SceneRenderer.hintActionRight = false;
                SceneRenderer.leftTargetOn = false;
                SceneRenderer.rightTargetOn = false;
                SceneRenderer.castShadow = 0;
                SceneRenderer.helpOpen = false;
                SceneRenderer.changeActor = 0;
                SceneRenderer.idleTimer = 0;
                SceneRenderer.score = 0;
                SceneRenderer.turnSpeed = 0;
                SceneRenderer.shotCount = 0;
                // Level 32 also restarts its tutorial state and round counter and sets
                // holdCapacity to 50 and bonusStep to 25. The second level32Round reset repeats
                // the one made before this branch.
                if (SceneRenderer.difficultyLevel == 32) {
                    SceneRenderer.resetTutorial();
                    SceneRenderer.caughtCount = 0;
                    SceneRenderer.holdCapacity = 50;
                    SceneRenderer.level32Round = 0;
                    SceneRenderer.bonusStep = 25;
                }
                // Level 33 hides the player and freezes creeps, and locks weapon switching and
                // side actions, but leaves movement and firing on. targetIndex 0 is where the
                // camera tracking in updateState starts.
                if (SceneRenderer.difficultyLevel == 33) {
                    SceneRenderer.moveLocked = false;
                    SceneRenderer.enemiesFrozen = false;
                    SceneRenderer.creepsFrozen = true;
                    SceneRenderer.weaponSwitchLocked = true;
                    SceneRenderer.sideActionsLocked = true;
                    SceneRenderer.fireLocked = false;
                    SceneRenderer.playerHidden = true;
                    SceneRenderer.targetIndex = 0;
                }
            } else {
                // In level 31, loadUnitStats runs a second time after the common call above, and
                // resetTutorial runs before the locks are set. Only movement is left unlocked.
                SceneRenderer.loadUnitStats(SceneRenderer.unitType);
                SceneRenderer.resetTutorial();
                SceneRenderer.moveLocked = false;
                SceneRenderer.actorsFrozen = true;
                SceneRenderer.enemiesFrozen = true;
                SceneRenderer.creepsFrozen = true;
                SceneRenderer.weaponSwitchLocked = true;
                SceneRenderer.sideActionsLocked = true;
                SceneRenderer.fireLocked = true;
                SceneRenderer.playerHidden = false;
                SceneRenderer.levelMode = 1;
                SceneRenderer.levelTimeLeft = 30000;
                SceneRenderer.levelTimeLimit = 30000;
                SceneRenderer.hintWeapon = false;
                SceneRenderer.bottomMidFlag = false;
                SceneRenderer.hintLeft = false;
                SceneRenderer.hintRight = false;
                SceneRenderer.hintFire = false;
                SceneRenderer.hintActionLeft = false;
                SceneRenderer.hintActionRight = false;
                SceneRenderer.leftTargetOn = false;
                SceneRenderer.rightTargetOn = false;
                SceneRenderer.castShadow = 0;
                SceneRenderer.helpOpen = true;
                SceneRenderer.changeActor = 5;
                SceneRenderer.score = 0;
                SceneRenderer.turnSpeed = 0;
                // Ten fresh hint flags. run() sets entries 1 to 6 and 8 when the matching hint is
                // showing and the player uses that action.
                SceneRenderer.hintDone = new boolean[10];
                for (byte i = 0; i < 10; i++) {
                    SceneRenderer.hintDone[i] = false;
                }
            }
            // The menu count, cell bounds and input are reset before the dialog opens. The Dialog result
            // is not stored, so only its constructor's effect counts.
            SceneRenderer.menuCount = 0;
            SceneRenderer.cellBoundsA = new int[25][4];
            SceneRenderer.resetInput();
            new Dialog(HG.instance, 3, -1);
            return;
        case 18: {
            // HG.spriteData is read as rows of ten entries, with the row at (124 + unitType) and the
            // column after it. Example: unitType 2 reads indexes 1264, 1265 and 1261.
            SceneRenderer.unitWidth = HG.spriteData[(124 + SceneRenderer.unitType)
                * 10 + 4];
            SceneRenderer.unitHeight = HG.spriteData[(124 + SceneRenderer.unitType)
                * 10 + 5];
            SceneRenderer.unitFrameStep = HG.spriteData[(124 + SceneRenderer.unitType)
                * 10 + 1];
            // Only frames 0, 1, 2, 3, 5 and 7 set these values, and frames 0 to 2 leave
            // partOffsetX and partOffsetY untouched. Any other frame keeps whatever values the
            // previous level left behind.
            if (SceneRenderer.unitType == 0) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -5;
            }
            if (SceneRenderer.unitType == 1) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -14;
            }
            if (SceneRenderer.unitType == 2) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -11;
            }
            if (SceneRenderer.unitType == 3) {
                SceneRenderer.aimOffset = 20;
                SceneRenderer.playerY = 12;
                SceneRenderer.partOffsetX = 16;
                SceneRenderer.partOffsetY = 10;
            }
            if (SceneRenderer.unitType == 5) {
                SceneRenderer.aimOffset = 18;
                SceneRenderer.playerY = -10;
                SceneRenderer.partOffsetX = 22;
                SceneRenderer.partOffsetY = 0;
            }
            if (SceneRenderer.unitType == 7) {
                SceneRenderer.aimOffset = 6;
                SceneRenderer.playerY = -5;
                SceneRenderer.partOffsetX = 0;
                SceneRenderer.partOffsetY = 0;
            }
            // spare is the vertical space left after the top margin and the fixed strip heights from
            // HG.spriteData. Scaled sizes are computed as n * scaleNum / scaleDiv. Example: with
            // scaleNum 3 and scaleDiv 2, 13 scales to 19.
            short spare = (short) (screenHeight - ((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv
                + HG.spriteData[(136 + (SceneRenderer.floorStyle << 1)) * 10 + 5]
                + HG.spriteData[665] + HG.spriteData[655]
                + HG.spriteData[645] + HG.spriteData[205]));
            // When more than 70 scaled units are free, tallScreen is set and 10 scaled units are held
            // back. The same 10 units are added to bottomMargin further down when tallScreen is set.
            // Nothing in this state clears tallScreen.
            if (spare > ((SceneRenderer.scaleNum * 70) / SceneRenderer.scaleDiv)) {
                SceneRenderer.tallScreen = true;
                spare -= ((10 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            }
            // The spare space is split in half, and an odd pixel goes to groundHeight. If
            // areaHeight exceeds 40 scaled units, half of the excess moves to groundHeight. Example
            // at scale 1:1 with spare = 130: the split is 65 and 65, the excess is 25 so shift = 12, and
            // the result is 53 and 77.
            SceneRenderer.areaHeight = (short) (spare / 2);
            SceneRenderer.groundHeight = (short) (spare - SceneRenderer.areaHeight);
            if (SceneRenderer.areaHeight > ((40 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv)) {
                short shift = (short) ((SceneRenderer.areaHeight
                    - ((40 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv)) / 2);
                SceneRenderer.areaHeight -= shift;
                SceneRenderer.groundHeight += shift;
            }
            // The player's vertical speed restarts at 0. The bands below are all computed from the
            // spare, the top bar and HG.spriteData heights just derived.
            SceneRenderer.playerSpeedY = 0;
            // From here each value is the running y of the next band: the previous edge plus the
            // band height taken from HG.spriteData. Reordering these lines shifts every band below.
            SceneRenderer.topBarHeight = (short) ((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            SceneRenderer.skyTopY = SceneRenderer.topBarHeight;
            SceneRenderer.floorRowY = (short) (SceneRenderer.skyTopY + SceneRenderer.groundHeight);
            SceneRenderer.floorRowHeight = HG.spriteData[(136 + (SceneRenderer.floorStyle << 1))
                * 10 + 5];
            SceneRenderer.floorTileWidth = HG.spriteData[(136 + (SceneRenderer.floorStyle << 1))
                * 10 + 4];
            SceneRenderer.farRowY = (short) (SceneRenderer.floorRowY + SceneRenderer.floorRowHeight);
            SceneRenderer.farRowHeight = HG.spriteData[665];
            SceneRenderer.farTileWidth = HG.spriteData[664];
            SceneRenderer.nearRowY = (short) (SceneRenderer.farRowY + SceneRenderer.farRowHeight);
            SceneRenderer.nearRowHeight = HG.spriteData[655];
            SceneRenderer.nearRowWidth = HG.spriteData[654];
            SceneRenderer.frontRowY = (short) (SceneRenderer.nearRowY + SceneRenderer.nearRowHeight);
            SceneRenderer.bannerHeight = HG.spriteData[645];
            SceneRenderer.frontRowWidth = HG.spriteData[644];
            SceneRenderer.areaTop = (short) (SceneRenderer.frontRowY + SceneRenderer.bannerHeight);
            // thiefCruiseHeight sits 72 scaled units above areaTop, but is clamped so it is never above
            // ammo plus 10 scaled units.
            SceneRenderer.thiefCruiseHeight = (short) (SceneRenderer.areaTop
                - (72 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            if (SceneRenderer.thiefCruiseHeight < SceneRenderer.skyTopY + ((10 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv)) {
                SceneRenderer.thiefCruiseHeight = (short) (SceneRenderer.skyTopY + ((10 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            }
            // The depth from thiefCruiseHeight down to areaTop. Unless the clamp above moved
            // thiefCruiseHeight, this is exactly 72 scaled units. aimRangeInner takes
            // HG.spriteData[705] off that depth.
            SceneRenderer.itemDiveDistance = (short) (SceneRenderer.areaTop - SceneRenderer.thiefCruiseHeight);
            SceneRenderer.aimRangeInner = (short) (SceneRenderer.itemDiveDistance - HG.spriteData[705]);
            // playerDiveDistance runs from thiefCruiseHeight to the unit's drawn top. That top is
            // the middle of the banner band, minus unitHeight, plus HG.spriteData[345] and the
            // scaled playerY. This is why the per-unit playerY values must be set above before
            // this line.
            SceneRenderer.playerDiveDistance = (short) (SceneRenderer.frontRowY + SceneRenderer.bannerHeight / 2
                - SceneRenderer.unitHeight + HG.spriteData[345]
                + (SceneRenderer.playerY * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv
                - SceneRenderer.thiefCruiseHeight);
            SceneRenderer.aimBaseInner = (short) (SceneRenderer.playerDiveDistance - HG.spriteData[705]);
            // The play area ends at bottomY, and the ground strip with height HG.spriteData[205]
            // ends at groundBottomY.
            SceneRenderer.bottomY = (short) (SceneRenderer.areaTop + SceneRenderer.areaHeight);
            SceneRenderer.groundStripHeight = HG.spriteData[205];
            SceneRenderer.tileWidth = HG.spriteData[204];
            SceneRenderer.groundBottomY = (short) (SceneRenderer.bottomY + SceneRenderer.groundStripHeight);
            // bottomMargin is rebuilt from 0 each time, so it holds either 0 or the 10 scaled
            // units that tallScreen held back from the spare.
            SceneRenderer.bottomMargin = 0;
            if (SceneRenderer.tallScreen) {
                SceneRenderer.bottomMargin += (10 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv;
            }
            // The far and near layers scroll over weighted mixes of the floor length and the world
            // width: far uses 70% floor and 30% world, near 40% floor and 60% world. Example:
            // floorScrollRate 400 and worldWidth 1000 give (2800 + 3000) / 10 = 580 and (1600 +
            // 6000) / 10 = 760.
            SceneRenderer.floorScrollRate = (short) (SceneRenderer.columnCount * SceneRenderer.floorTileWidth);
            SceneRenderer.worldWidth = (short) (SceneRenderer.worldColumns * SceneRenderer.tileWidth);
            SceneRenderer.farScrollLength = (short) ((SceneRenderer.floorScrollRate * 7
                + SceneRenderer.worldWidth * 3) / 10);
            SceneRenderer.nearScrollLength = (short) (((SceneRenderer.floorScrollRate << 2)
                + SceneRenderer.worldWidth * 6) / 10);
            // Random column types, avoiding equal neighbours
            SceneRenderer.columnTypes = new byte[SceneRenderer.columnCount];
            // Each column after the first is bumped once if it equals its left neighbour. The last
            // column is then compared with the first column, because the row wraps around, and
            // after that bump checked against its left neighbour again. A second bump always
            // clears both: from v, which equals first, v + 1 equals the left neighbour and v + 2
            // differs from both. With a single column the wrap check compares column 0 with itself
            // and then reads index -1, so columnCount must be at least 2.
            for (short col = 0; col < SceneRenderer.columnCount; col++) {
                SceneRenderer.columnTypes[col] = (byte) HG.random(3);
                if (col > 0
                    && SceneRenderer.columnTypes[col] == SceneRenderer.columnTypes[col - 1]) {
                    SceneRenderer.columnTypes[col] = (byte) ((SceneRenderer.columnTypes[col] + 1) % 3);
                }
                if (col == SceneRenderer.columnCount - 1
                    && SceneRenderer.columnTypes[col] == SceneRenderer.columnTypes[0]) {
                    SceneRenderer.columnTypes[col] = (byte) ((SceneRenderer.columnTypes[col] + 1) % 3);
                    if (SceneRenderer.columnTypes[col] == SceneRenderer.columnTypes[col - 1]) {
                        SceneRenderer.columnTypes[col] = (byte) ((SceneRenderer.columnTypes[col] + 1) % 3);
                    }
                }
            }
            // Mark two distinct columns with the special types 3 and 4
            for (short marker = 0; marker < 2; marker++) {
                short col;
                // The empty loop body retries random columns until one holds a plain type below 3.
                // The second marker therefore never replaces the first, and the search needs at
                // least two columns.
                for (col = (short) HG.random(SceneRenderer.columnCount);
                    SceneRenderer.columnTypes[col] >= 3;
                    col = (short) HG.random(SceneRenderer.columnCount)) {
                }
                SceneRenderer.columnTypes[col] = (byte) (marker + 3);
            }
            SceneRenderer.generateStrip();
            SceneRenderer.resetLevel();
            SceneRenderer.spawnEnemies();
            // There are 22 animation slots. Slots 0 to 19 are created and started here, and 20 and
            // 21 only by state 49 when its map band fits. Slots sharing one HG.createAnimPlayer
            // argument, such as 3 and 4, are started with different second arguments. updateState
            // advances every non-null slot each tick.
            SceneRenderer.spriteAnims = new int[22][];
            SceneRenderer.spriteAnims[0] = HG.createAnimPlayer(0, 0, 66, 0);
            SceneRenderer.spriteAnims[1] = HG.createAnimPlayer(0, 0, 65, 0);
            SceneRenderer.spriteAnims[2] = HG.createAnimPlayer(0, 0, 64, 0);
            SceneRenderer.spriteAnims[3] = HG.createAnimPlayer(0, 0, 34, 0);
            SceneRenderer.spriteAnims[4] = HG.createAnimPlayer(0, 0, 34, 0);
            SceneRenderer.spriteAnims[6] = HG.createAnimPlayer(0, 0, 35, 0);
            SceneRenderer.spriteAnims[7] = HG.createAnimPlayer(0, 0, 35, 0);
            SceneRenderer.spriteAnims[8] = HG.createAnimPlayer(0, 0, 36, 0);
            SceneRenderer.spriteAnims[9] = HG.createAnimPlayer(0, 0, 36, 0);
            SceneRenderer.spriteAnims[5] = HG.createAnimPlayer(0, 0, 9, 0);
            SceneRenderer.spriteAnims[12] = HG.createAnimPlayer(0, 0, 45, 0);
            SceneRenderer.spriteAnims[15] = HG.createAnimPlayer(0, 0, 48, 0);
            SceneRenderer.spriteAnims[13] = HG.createAnimPlayer(0, 0, 53, 0);
            SceneRenderer.spriteAnims[14] = HG.createAnimPlayer(0, 0, 51, 0);
            SceneRenderer.spriteAnims[17] = HG.createAnimPlayer(0, 0, 58, 0);
            SceneRenderer.spriteAnims[16] = HG.createAnimPlayer(0, 0, 49, 0);
            SceneRenderer.spriteAnims[18] = HG.createAnimPlayer(0, 0, 70, 0);
            SceneRenderer.spriteAnims[19] = HG.createAnimPlayer(0, 0, 70, 0);
            HG.startAnimation(SceneRenderer.spriteAnims[0], 18);
            HG.startAnimation(SceneRenderer.spriteAnims[1], 17);
            HG.startAnimation(SceneRenderer.spriteAnims[2], 16);
            HG.startAnimation(SceneRenderer.spriteAnims[4], 2);
            HG.startAnimation(SceneRenderer.spriteAnims[3], 1);
            HG.startAnimation(SceneRenderer.spriteAnims[5], 9);
            HG.startAnimation(SceneRenderer.spriteAnims[6], 3);
            HG.startAnimation(SceneRenderer.spriteAnims[7], 4);
            HG.startAnimation(SceneRenderer.spriteAnims[8], 5);
            HG.startAnimation(SceneRenderer.spriteAnims[9], 6);
            HG.startAnimation(SceneRenderer.spriteAnims[12], 10);
            HG.startAnimation(SceneRenderer.spriteAnims[15], 11);
            HG.startAnimation(SceneRenderer.spriteAnims[13], 14);
            HG.startAnimation(SceneRenderer.spriteAnims[14], 13);
            HG.startAnimation(SceneRenderer.spriteAnims[17], 15);
            HG.startAnimation(SceneRenderer.spriteAnims[16], 12);
            HG.startAnimation(SceneRenderer.spriteAnims[18], 21);
            HG.startAnimation(SceneRenderer.spriteAnims[19], 22);
            SceneRenderer.spriteAnims[10] = HG.createAnimPlayer(0, 0, 35, 0);
            SceneRenderer.spriteAnims[11] = HG.createAnimPlayer(0, 0, 35, 0);
            HG.startAnimation(SceneRenderer.spriteAnims[10], 7);
            HG.startAnimation(SceneRenderer.spriteAnims[11], 8);
            // The info panel spans the screen width less 10 scaled units and starts 5 units in. It
            // runs from nearRowY down to 5 units above the bottom, less bottomMargin.
            SceneRenderer.labelsWidth = (short) (screenWidth - (SceneRenderer.scaleNum * 10) / SceneRenderer.scaleDiv);
            SceneRenderer.infoPanelHeight = (short) (screenHeight - (SceneRenderer.scaleNum * 5) / SceneRenderer.scaleDiv
                - SceneRenderer.nearRowY - SceneRenderer.bottomMargin);
            SceneRenderer.labelsLeft = (short) ((SceneRenderer.scaleNum * 5) / SceneRenderer.scaleDiv);
            SceneRenderer.menuTop = SceneRenderer.nearRowY;
            SceneRenderer.menuLabels = null;
            // A non-zero last argument, 156 here, becomes header[1]. drawTextLayout draws that
            // sprite as the up and down arrows, and createTextLayout narrows the text width by 6
            // scaled units to leave room for them.
            setScrollSpeed(SceneRenderer.menuLabels = createTextLayout(SceneRenderer.labelsWidth,
                SceneRenderer.infoPanelHeight, 0, 156), 0, 0);
            SceneRenderer.labelTextStyle = new int[7];
            SceneRenderer.labelTextStyle[0] = 1;
            SceneRenderer.labelTextStyle[4] = 0;
            SceneRenderer.labelTextStyle[3] = 2;
            SceneRenderer.labelTextStyle[5] = 3158064;
            SceneRenderer.labelTextStyle[6] = 0;
            // hintStepX is a tenth of the panel width. Example: screenWidth 240 at scale 1:1 gives
            // (240 - 10) / 10 = 23.
            SceneRenderer.hintStepX = (short) ((screenWidth
                - (SceneRenderer.scaleNum * 10) / SceneRenderer.scaleDiv) / 10);
            SceneRenderer.hintStepY = (short) ((SceneRenderer.scaleNum * 13 + 2) / SceneRenderer.scaleDiv / 10);
            // titleOverflow is how far the level title in fonts[2] is wider than the screen, or 0
            // if it fits, and titleScroll starts from that amount. Example: screen 240 and title
            // 300 give -60, flipped to 60.
            if ((SceneRenderer.titleOverflow = (short) (screenWidth
                - fonts[2].stringWidth(HG.getText(65644 + SceneRenderer.difficultyLevel)))) >= 0) {
                SceneRenderer.titleOverflow = 0;
                SceneRenderer.titleScroll = 0;
            } else {
                SceneRenderer.titleScroll = SceneRenderer.titleOverflow = (short) -SceneRenderer.titleOverflow;
            }
            // Level 32 measures text 5 in fonts[1] instead and doubles the overflow. Example: 240
            // against 270 gives 2 × 30 = 60.
            if (SceneRenderer.difficultyLevel == 32) {
                if ((SceneRenderer.titleOverflow = (short) (screenWidth
                    - fonts[1].stringWidth(HG.getText(5)))) >= 0) {
                    SceneRenderer.titleOverflow = 0;
                    SceneRenderer.titleScroll = 0;
                } else {
                    SceneRenderer.titleScroll = SceneRenderer.titleOverflow *= -2;
                }
            }
            // textBoxRect is filled as left, top, right, bottom: the origin plus the width labelsWidth
            // and the height infoPanelHeight. textBoxRect is not reallocated, so it must already hold at
            // least four entries.
            if (SceneRenderer.difficultyLevel == 31) {
                SceneRenderer.textBoxRect[0] = SceneRenderer.labelsLeft;
                SceneRenderer.textBoxRect[1] = SceneRenderer.menuTop;
                SceneRenderer.textBoxRect[2] = SceneRenderer.labelsLeft + SceneRenderer.labelsWidth;
                SceneRenderer.textBoxRect[3] = SceneRenderer.menuTop + SceneRenderer.infoPanelHeight;
            }
            // Once the layout is built, state 18 hands over at once to the play state, which also
            // plays that level's sound.
            setState(16);
            return;
        }
        case 19:
            return;
        case 22:
            // The intro countdown runs 25 ticks, and 40 star positions are drawn across the
            // screen. The state-22 tick makes it warn at 20 and resume play at 0.
            SceneRenderer.introFrame = 25;
            SceneRenderer.starPositions = new short[40][2];
            for (short i = 0; i < 40; i++) {
                SceneRenderer.starPositions[i][0] = (short) HG
                    .random(screenWidth);
                SceneRenderer.starPositions[i][1] = (short) HG
                    .random(screenHeight);
            }
            break;
        case 32:
            SceneRenderer.buildOptionList();
            // The shop opens with a 40-tick message animation, fresh unit stats and no warning
            // messages showing.
            SceneRenderer.messageAnimTimer = 40;
            SceneRenderer.loadUnitStats(SceneRenderer.unitType);
            SceneRenderer.noMoneyMessage = false;
            SceneRenderer.noRoomMessage = false;
            SceneRenderer.dragDelta = 0;
            SceneRenderer.tapCount = 0;
            // inventory[10] is set to 1 on every shop visit. Leaving the shop with item 11 or 12
            // owned sets it back to 0.
            SceneRenderer.inventory[10] = 1;
            SceneRenderer.rowLift[0] = 0;
            SceneRenderer.rowLift[1] = 0;
            SceneRenderer.rowLift[2] = 0;
            // Cash is raised to minimumCash on entry, so a failed level never leaves the shop
            // unaffordable below that floor.
            if (SceneRenderer.cash < SceneRenderer.minimumCash) {
                SceneRenderer.cash = SceneRenderer.minimumCash;
            }
            SceneRenderer.bonusTaken = 0;
            SceneRenderer.messageShown = false;
            // Bit 0 of extraFlag shows the level's hint message here. State 96 uses bit 1 for the
            // same purpose.
            if ((SceneRenderer.extraFlag & 0x1) != 0) {
                SceneRenderer.messageShown = true;
                SceneRenderer.hintStep = 5;
            }
            // As in state 17, the menu count, the cell bounds and the input are reset before the
            // dialog is created.
            SceneRenderer.menuCount = 0;
            SceneRenderer.cellBoundsA = new int[25][4];
            SceneRenderer.resetInput();
            new Dialog(HG.instance, 5, -1);
            return;
        case 33: {
            // The spare height is the screen less the 13-unit top bar and the HG.spriteData band
            // heights, where the bands 1005 and 1015 overlap by 4 scaled units.
            short spare = (short) (screenHeight - ((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv
                + HG.spriteData[1005] + HG.spriteData[1015]
                - (4 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv
                + HG.spriteData[1035] + HG.spriteData[1055] + HG.spriteData[1085]));
            // The button row is one fonts[2] line plus 2 scaled units. Whatever height remains
            // becomes shopSpareHeight, the space above the ground band.
            SceneRenderer.buttonRowHeight = (short) (HG.fontHeight(2) + (2 * SceneRenderer.scaleNum)
                / SceneRenderer.scaleDiv);
            SceneRenderer.shopSpareHeight = (short) (spare - SceneRenderer.buttonRowHeight);
            // From here each y is the previous edge plus its band height: top bar, spare, ground,
            // counter, shelf, then the button row and the option row below it.
            SceneRenderer.hintArrowY = (short) ((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            SceneRenderer.groundTop = (short) (SceneRenderer.hintArrowY + SceneRenderer.shopSpareHeight);
            SceneRenderer.groundHeight = (short) ((HG.spriteData[1005]
                + HG.spriteData[1015]) - (4 * SceneRenderer.scaleNum)
                / SceneRenderer.scaleDiv);
            SceneRenderer.counterY = (short) (SceneRenderer.groundTop + SceneRenderer.groundHeight);
            SceneRenderer.counterHeight = HG.spriteData[1035];
            SceneRenderer.shelfY = (short) (SceneRenderer.counterY + SceneRenderer.counterHeight);
            // With more than one row of bought items, the back row stands half a slot sprite
            // higher.
            SceneRenderer.maxRowLift = (short) (HG.spriteData[1075] / 2);
            SceneRenderer.shelfHeight = HG.spriteData[1055];
            SceneRenderer.buttonRowY = (short) (SceneRenderer.shelfY + SceneRenderer.shelfHeight);
            SceneRenderer.optionRowY = (short) (SceneRenderer.buttonRowY + SceneRenderer.buttonRowHeight);
            // lastListTop starts at -1 so the first state-33 tick sees a changed selection, which
            // together with shopChanged forces the menus to be built.
            SceneRenderer.cellCursor = 0;
            SceneRenderer.lastCellCursor = 0;
            SceneRenderer.listTop = 0;
            SceneRenderer.lastListTop = -1;
            SceneRenderer.hasScroll = false;
            // This is the number of cells of width HG.spriteData[1084] that fit across the screen, so
            // that entry must not be 0. When optionCount exceeds the count, scrolling is enabled
            // and one cell fewer is shown.
            SceneRenderer.visibleCells = (short) (screenWidth / HG.spriteData[1084]);
            if (SceneRenderer.optionCount > SceneRenderer.visibleCells) {
                SceneRenderer.hasScroll = true;
                SceneRenderer.visibleCells--;
            }
            // The button-row text box is inset by HG.spriteData[1124] on each side. It sits 1
            // scaled unit below the row's top and is 2 units shorter than the row.
            SceneRenderer.menuBoxWidth = (short) (screenWidth - (2 * HG.spriteData[1124]));
            SceneRenderer.menuBoxHeight = (short) (SceneRenderer.buttonRowHeight - ((2 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.menuX = HG.spriteData[1124];
            SceneRenderer.menuY = (short) (SceneRenderer.buttonRowY + ((SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.menuItems = null;
            // Flags 5 lay the items side by side as one line, and a speed of 4 scrolls it sideways
            // 4 pixels per frame when it is wider than the box.
            setScrollSpeed(SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuBoxWidth,
                SceneRenderer.menuBoxHeight, 5, 0), 4, 0);
            SceneRenderer.menuBodyStyle = new int[7];
            SceneRenderer.menuBodyStyle[0] = 1;
            SceneRenderer.menuBodyStyle[4] = 0;
            SceneRenderer.menuBodyStyle[3] = 2;
            SceneRenderer.menuBodyStyle[5] = 3487029;
            SceneRenderer.menuBodyStyle[6] = 0;
            SceneRenderer.menuTitleStyle = new int[7];
            SceneRenderer.menuTitleStyle[0] = 1;
            SceneRenderer.menuTitleStyle[4] = 0;
            SceneRenderer.menuTitleStyle[3] = 2;
            SceneRenderer.menuTitleStyle[5] = 0;
            SceneRenderer.menuTitleStyle[6] = 0;
            // The label panel width is the screen less HG.spriteData[1004], plus 12 scaled units,
            // less 6 pixels. Its height runs from 2 pixels under hintArrowY to 15 units plus 6
            // pixels above counterY.
            SceneRenderer.labelsWidth = (short) ((screenWidth - HG.spriteData[1004])
                + ((SceneRenderer.scaleNum * 12) / SceneRenderer.scaleDiv) - 6);
            SceneRenderer.infoPanelHeight = (short) (SceneRenderer.counterY
                - ((SceneRenderer.scaleNum * 15) / SceneRenderer.scaleDiv) - SceneRenderer.hintArrowY - 6);
            SceneRenderer.labelsLeft = 4;
            SceneRenderer.menuTop = (short) (SceneRenderer.hintArrowY + 2);
            SceneRenderer.menuLabels = null;
            setScrollSpeed(SceneRenderer.menuLabels = createTextLayout(SceneRenderer.labelsWidth,
                SceneRenderer.infoPanelHeight, 0, 156), 0, 0);
            SceneRenderer.labelTextStyle = new int[7];
            SceneRenderer.labelTextStyle[0] = 1;
            SceneRenderer.labelTextStyle[4] = 0;
            SceneRenderer.labelTextStyle[3] = 2;
            SceneRenderer.labelTextStyle[5] = 3158064;
            SceneRenderer.labelTextStyle[6] = 0;
            SceneRenderer.textBoxRect[0] = SceneRenderer.labelsLeft;
            SceneRenderer.textBoxRect[1] = SceneRenderer.menuTop;
            SceneRenderer.textBoxRect[2] = SceneRenderer.labelsLeft + SceneRenderer.labelsWidth;
            SceneRenderer.textBoxRect[3] = SceneRenderer.menuTop + SceneRenderer.infoPanelHeight;
            // The hint steps divide the label panel's extent by 10, with a small pixel adjustment,
            // so a hint covers it in ten equal moves.
            SceneRenderer.hintStepX = (short) ((screenWidth - HG.spriteData[1004]
                + (SceneRenderer.scaleNum * 12) / SceneRenderer.scaleDiv - 2) / 10);
            SceneRenderer.hintStepY = (short) ((SceneRenderer.counterY
                - (SceneRenderer.scaleNum * 15) / SceneRenderer.scaleDiv - SceneRenderer.hintArrowY) / 10);
            // shopChanged makes the first state-33 tick build the menu texts. listItemHeight gives
            // each list entry 24 scaled units.
            SceneRenderer.shopChanged = true;
            SceneRenderer.listItemHeight = (short) ((24 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            HG.playSound(3);
            return;
        }
        case 48:
            // campaignScore accumulates each level's score. maxScore is raised whenever the new total
            // passes it.
            if ((SceneRenderer.campaignScore += SceneRenderer.score) > HG.maxScore) {
                HG.maxScore = SceneRenderer.campaignScore;
            }
            // Level 30 saves progress here, once campaignScore and maxScore are updated and before
            // the level score is turned into cash.
            if (SceneRenderer.difficultyLevel == 30) {
                SceneRenderer.saveProgress();
            }
            // Order matters here. cash and balance are both derived from score before score is
            // cleared. balance is negative when score is below levelTarget, and state 49 treats a
            // negative balance as a failed level. Example: score 800, levelTarget 1000 gives cash
            // -200 and balance -200.
            SceneRenderer.targetLeft = SceneRenderer.levelTarget;
            SceneRenderer.secondScore = 0;
            SceneRenderer.firstScore = (short) SceneRenderer.score;
            SceneRenderer.cash += (short) (SceneRenderer.score - SceneRenderer.levelTarget);
            SceneRenderer.balance = (short) (SceneRenderer.score - SceneRenderer.levelTarget);
            SceneRenderer.score = 0;
            // coinX starts one pixel past the right edge of the screen.
            SceneRenderer.coinX = (short) (screenWidth + 1);
            // coinTick starts at 10000, and the state-49 tick counts it down by one per step while
            // the coin slides in.
            SceneRenderer.coinTick = 10000;
            SceneRenderer.resetInput();
            new Dialog(HG.instance, 2, -1);
            return;
        case 49: {
            SceneRenderer.mapHeight = 0;
            // The spare height is the screen less the top bar, 10 units, three fonts[2] lines, two
            // HG.spriteData[805] bands and 4 units. The optional map band takes its height out of
            // this before it is split into gaps.
            short spare = (short) (screenHeight
                - ((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv
                    + (10 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv
                    + HG.fontHeight(2) * 3
                    + (HG.spriteData[805] << 1) + (4 * SceneRenderer.scaleNum)
                    / SceneRenderer.scaleDiv));
            SceneRenderer.showResultIcon = false;
            // The map band is reserved only if it fits in the spare space. Otherwise mapHeight
            // stays 0, showResultIcon stays false, and rows 20 and 21 are not rebuilt. spriteAnims
            // must already exist from state 18.
            if (spare > HG.spriteData[895]) {
                SceneRenderer.mapHeight = HG.spriteData[895];
                spare -= SceneRenderer.mapHeight;
                SceneRenderer.spriteAnims[20] = HG.createAnimPlayer(0, 0, 90, 0);
                SceneRenderer.spriteAnims[21] = HG.createAnimPlayer(0, 0, 89, 0);
                HG.startAnimation(
                    SceneRenderer.spriteAnims[20],
                    24);
                HG.startAnimation(
                    SceneRenderer.spriteAnims[21],
                    23);
                SceneRenderer.showResultIcon = true;
            }
            // spare / 5 is used three times as an equal gap between rows. Example: spare = 100 leaves 20
            // per gap.
            SceneRenderer.firstLabelY = (short) (spare / 5 + (13 * SceneRenderer.scaleNum)
                / SceneRenderer.scaleDiv);
            // The value row starts 2 scaled units below its label. Example at 1:1 with spare 100
            // and 16-pixel text: firstLabelY is 20 + 13 = 33 and firstValueY is 33 + 2 + 16 = 51.
            SceneRenderer.labelHeight = (short) HG.fontHeight(2);
            SceneRenderer.firstValueY = (short) (SceneRenderer.firstLabelY
                + ((2 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv) + SceneRenderer.labelHeight);
            SceneRenderer.firstValueHeight = HG.spriteData[805];
            // Each later band adds the previous band's height and another spare / 5 gap. A zero
            // mapHeight simply closes up the map band.
            SceneRenderer.resultIconY = (short) (SceneRenderer.firstValueY
                + SceneRenderer.firstValueHeight + spare / 5);
            SceneRenderer.barY = (short) (SceneRenderer.resultIconY
                + SceneRenderer.mapHeight + spare / 5);
            SceneRenderer.barHeight = (short) HG.fontHeight(2);
            SceneRenderer.secondLabelY = (short) (SceneRenderer.barY
                + SceneRenderer.barHeight + spare / 5);
            SceneRenderer.secondLabelHeight = (short) HG.fontHeight(2);
            SceneRenderer.secondValueY = (short) (SceneRenderer.secondLabelY
                + ((2 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv) + SceneRenderer.secondLabelHeight);
            SceneRenderer.resultShown = false;
            // The message box is the bar row, inset 4 pixels each side. Flags 5 with no arrow
            // sprite lay the message out as one sideways ticker, and its style passes 3 in slot
            // [4] where other screens pass 0.
            SceneRenderer.labelsWidth = (short) (screenWidth - 8);
            SceneRenderer.infoPanelHeight = SceneRenderer.barHeight;
            SceneRenderer.labelsLeft = 4;
            SceneRenderer.menuTop = SceneRenderer.barY;
            SceneRenderer.menuLabels = null;
            SceneRenderer.menuLabels = createTextLayout(SceneRenderer.labelsWidth,
                SceneRenderer.infoPanelHeight, 5, 0);
            SceneRenderer.labelTextStyle = new int[7];
            SceneRenderer.labelTextStyle[0] = 1;
            SceneRenderer.labelTextStyle[4] = 3;
            SceneRenderer.labelTextStyle[3] = 2;
            SceneRenderer.labelTextStyle[5] = 16777215;
            SceneRenderer.labelTextStyle[6] = 0;
            // This is the failed-level branch, entered because state 48 left a negative
            // balance. The saved copies taken in state 80 are written back, so cash, campaignScore,
            // upgradeFlags and unitType return to their values from before the level.
            if (SceneRenderer.balance < 0) {
                SceneRenderer.messageText = new StringBuffer()
                    .append("  ")
                    .append(HG.getText(65625))
                    .append("  ")
                    .toString();
                HG.playSound(10);
                SceneRenderer.cash = SceneRenderer.savedCash;
                SceneRenderer.campaignScore = SceneRenderer.savedCampaignScore;
                SceneRenderer.upgradeFlags = SceneRenderer.savedUpgradeFlags;
                SceneRenderer.unitType = SceneRenderer.savedUnitType;
            } else {
                HG.playSound(9);
                // A passed level below 30 uses text 65627, and a passed level of 30 or more uses
                // text 65624.
                if (SceneRenderer.difficultyLevel < 30) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("  ").append(HG.getText(65627)).toString();
                } else {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("  ")
                        .append(HG.getText(65624)).toString();
                }
                // State 48 raises maxScore to campaignScore whenever campaignScore passes it, so equality
                // here means this total is the best so far or ties it.
                if (HG.maxScore == SceneRenderer.campaignScore) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText).append(" ")
                        .append(HG.getText(82)).append(" $")
                        .append(SceneRenderer.campaignScore).toString();
                }
                SceneRenderer.messageText = new StringBuffer()
                    .append(SceneRenderer.messageText).append("  ").toString();
                // Advance to the next level
                if (++SceneRenderer.difficultyLevel > SceneRenderer.savedLevel) {
                    // savedLevel is raised twice when needed: first by one if the new level passed
                    // it, then up to the new level. Example: savedLevel 1 with level 5 becoming 6
                    // ends at 6. savedLevel 3 with level 3 becoming 4 ends at 4.
                    SceneRenderer.savedLevel++;
                }
                // difficultyLevel has already been raised, so row difficultyLevel - 1 is the
                // zero-based row of the next level. Finishing level 4 adds levelTable[4][43] × 10.
                // The state-49 tick reads the same row.
                SceneRenderer.cash += SceneRenderer.levelTable[SceneRenderer.difficultyLevel - 1][43] * 10;
                if (SceneRenderer.difficultyLevel > SceneRenderer.savedLevel) {
                    SceneRenderer.savedLevel = SceneRenderer.difficultyLevel;
                }
                SceneRenderer.progressSaved = 1;
                // Progress is stored and saved to the record only while the new level is 30 or
                // lower.
                if (SceneRenderer.difficultyLevel <= 30) {
                    SceneRenderer.storedCash = SceneRenderer.cash;
                    SceneRenderer.storedUnitType = SceneRenderer.unitType;
                    SceneRenderer.storedCampaignScore = SceneRenderer.campaignScore;
                    SceneRenderer.storedUpgradeFlags = SceneRenderer.upgradeFlags;
                    SceneRenderer.storedLevel = SceneRenderer.difficultyLevel;
                    SceneRenderer.saveProgress();
                }
            }
            // The message is added as a single item, and a speed of 4 runs it sideways 4 pixels
            // per frame. The wide spaces around the text give it a gap where it wraps.
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText,
                SceneRenderer.labelTextStyle);
            setScrollSpeed(SceneRenderer.menuLabels, 4, 0);
            HG.playSound(1);
            // showBadge false and resultOffset 0 keep the end badge off screen until input in
            // state 49 sets showBadge.
            SceneRenderer.showBadge = false;
            SceneRenderer.resultOffset = 0;
            break;
        }
        case 64:
            SceneRenderer.resetTutorial();
            // slotTable is created with 13 rows for states 65 and 70. Rows 0 to 11 hold the item
            // lines and row 12 the objective line.
            SceneRenderer.dragDelta = 0;
            SceneRenderer.slotTable = new MenuItem[13];
            new Dialog(HG.instance, 8, -1);
            return;
        case 65:
        case 70:
            // smokeTick starts at 10000, and the state-65 and state-70 ticks count it down,
            // wrapping by 10000.
            SceneRenderer.smokeTick = 10000;
            // The dialog sits below HG.spriteData heights 955 and 1505 and is inset by
            // HG.spriteData[1474] on each side. It starts 5 scaled units below backdropY and,
            // since it is 7 units shorter than the backdrop, ends 2 units above backdropEnd.
            SceneRenderer.backdropHeight = (short) (screenHeight
                - HG.spriteData[955] - HG.spriteData[1505]);
            SceneRenderer.backdropY = (short) (HG.spriteData[1505] + HG.spriteData[955]);
            SceneRenderer.backdropEnd = (short) (SceneRenderer.backdropY + SceneRenderer.backdropHeight);
            SceneRenderer.dialogWidth = (short) (screenWidth - (2 * HG.spriteData[1474]));
            SceneRenderer.dialogHeight = (short) (SceneRenderer.backdropEnd
                - SceneRenderer.backdropY - ((7 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.dialogX = HG.spriteData[1474];
            SceneRenderer.dialogY = (short) (SceneRenderer.backdropY + ((5 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            // When the lower area takes more than half the screen height, dialogHeight is reduced by
            // one more HG.spriteData height.
            if (SceneRenderer.backdropHeight > screenHeight / 2) {
                SceneRenderer.dialogHeight -= HG.spriteData[1525];
            }
            SceneRenderer.dialogLayout = null;
            setScrollSpeed(SceneRenderer.dialogLayout = createTextLayout(SceneRenderer.dialogWidth,
                SceneRenderer.dialogHeight, 0, 156), 0, 0);
            SceneRenderer.dialogTextStyle = new int[7];
            SceneRenderer.dialogTextStyle[0] = 1;
            SceneRenderer.dialogTextStyle[4] = 0;
            SceneRenderer.dialogTextStyle[3] = 2;
            SceneRenderer.dialogTextStyle[5] = 0;
            SceneRenderer.dialogTextStyle[6] = 0;
            // Each row gets its own style arrays because addTextItem writes each item's width and
            // height into the array it is given, and drawTextLayout reads them back per item. One
            // shared array would leave every row with the last row's size.
            SceneRenderer.dialogIconStyles = new int[13][5];
            SceneRenderer.dialogEntryStyles = new int[13][9];
            for (short row = 0; row < 13; row++) {
                SceneRenderer.dialogIconStyles[row][0] = 1;
                SceneRenderer.dialogIconStyles[row][3] = 0;
                SceneRenderer.dialogIconStyles[row][4] = 0;
                SceneRenderer.dialogEntryStyles[row][0] = 1;
                SceneRenderer.dialogEntryStyles[row][4] = 0;
                SceneRenderer.dialogEntryStyles[row][3] = 2;
                SceneRenderer.dialogEntryStyles[row][5] = 0;
                SceneRenderer.dialogEntryStyles[row][6] = 0;
                SceneRenderer.dialogEntryStyles[row][7] = 0;
                SceneRenderer.dialogEntryStyles[row][8] = 0;
            }
            if (screenState == 65) {
                addTextItem(SceneRenderer.dialogLayout, new StringBuffer().append(HG.getText(65640))
                    .append("\n\n").toString(),
                    SceneRenderer.dialogTextStyle);
                // Rows 1 to 12 of enemyTypes with a non-zero column 11 each add a line with icon
                // 113 + slot and a price from column 10. Rows left out keep their slotTable entry
                // unset.
                for (short slot = 0; slot < 12; slot++) {
                    if (SceneRenderer.enemyTypes[slot + 1][11] != 0) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(" $")
                            .append(SceneRenderer.enemyTypes[slot + 1][10])
                            .toString();
                        SceneRenderer.slotTable[slot] = new MenuItem(
                            (short) (113 + slot), SceneRenderer.messageText);
                        addTextItem(SceneRenderer.dialogLayout,
                            SceneRenderer.slotTable[slot],
                            SceneRenderer.dialogEntryStyles[slot]);
                    }
                }
                SceneRenderer.messageText = "\n";
                // The bits masked by 0x70 select the category, and the low four bits (objectiveCode %
                // 16) select the item within it. Example: objectiveCode 35 gives 35 & 0x70 = 32 and
                // 35 % 16 = 3, so the icon id is 113 + 3 - 1 = 115. The category values 0 and 112
                // add nothing.
                if ((SceneRenderer.objectiveCode & 0x70) == 16) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65635))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    addTextItem(SceneRenderer.dialogLayout,
                        new Integer(113 + (SceneRenderer.objectiveCode % 16) - 1),
                        SceneRenderer.dialogIconStyles[12]);
                }
                if ((SceneRenderer.objectiveCode & 0x70) == 32) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65633))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    SceneRenderer.messageText = new StringBuffer()
                        .append(" x ")
                        .append(SceneRenderer.objectiveCount).toString();
                    SceneRenderer.slotTable[12] = new MenuItem(
                        (short) (113 + (SceneRenderer.objectiveCode % 16) - 1),
                        SceneRenderer.messageText);
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.slotTable[12],
                        SceneRenderer.dialogEntryStyles[12]);
                }
                if ((SceneRenderer.objectiveCode & 0x70) == 48) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65628))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    addTextItem(SceneRenderer.dialogLayout,
                        new Integer(59 + (SceneRenderer.objectiveCode % 16) - 1),
                        SceneRenderer.dialogIconStyles[12]);
                }
                if ((SceneRenderer.objectiveCode & 0x70) == 80) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65634))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    addTextItem(SceneRenderer.dialogLayout,
                        new Integer(113 + (SceneRenderer.objectiveCode % 16) - 1),
                        SceneRenderer.dialogIconStyles[12]);
                }
                if ((SceneRenderer.objectiveCode & 0x70) == 64) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65629))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    SceneRenderer.messageText = new StringBuffer()
                        .append(" x ")
                        .append(SceneRenderer.objectiveCount).toString();
                    SceneRenderer.slotTable[12] = new MenuItem((short) 70,
                        SceneRenderer.messageText);
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.slotTable[12],
                        SceneRenderer.dialogEntryStyles[12]);
                }
                if ((SceneRenderer.objectiveCode & 0x70) == 96) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65639))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    // Category 96 picks one of four fixed icons by its low value, 4 to 7. Any
                    // other low value adds no icon, but the count line still follows.
                    if ((SceneRenderer.objectiveCode % 16) == 4) {
                        addTextItem(SceneRenderer.dialogLayout,
                            new Integer(49), SceneRenderer.dialogIconStyles[12]);
                    }
                    if ((SceneRenderer.objectiveCode % 16) == 5) {
                        addTextItem(SceneRenderer.dialogLayout,
                            new Integer(50), SceneRenderer.dialogIconStyles[12]);
                    }
                    if ((SceneRenderer.objectiveCode % 16) == 6) {
                        addTextItem(SceneRenderer.dialogLayout,
                            new Integer(53), SceneRenderer.dialogIconStyles[12]);
                    }
                    if ((SceneRenderer.objectiveCode % 16) == 7) {
                        addTextItem(SceneRenderer.dialogLayout,
                            new Integer(52), SceneRenderer.dialogIconStyles[12]);
                    }
                    SceneRenderer.messageText = " ";
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    SceneRenderer.messageText = new StringBuffer()
                        .append(" x ")
                        .append(SceneRenderer.objectiveCount).toString();
                    SceneRenderer.slotTable[12] = new MenuItem((short) 113,
                        SceneRenderer.messageText);
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.slotTable[12],
                        SceneRenderer.dialogEntryStyles[12]);
                }
                // The objective bonus always closes the state-65 list, even when no category
                // matched.
                SceneRenderer.messageText = new StringBuffer().append("$")
                    .append(SceneRenderer.objectiveBonus).toString();
                addTextItem(SceneRenderer.dialogLayout,
                    SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
            }
            // States 65 and 70 give textBoxRect the dialog rectangle as left, top, right and
            // bottom.
            SceneRenderer.textBoxRect[0] = SceneRenderer.dialogX;
            SceneRenderer.textBoxRect[1] = SceneRenderer.dialogY;
            SceneRenderer.textBoxRect[2] = SceneRenderer.dialogX + SceneRenderer.dialogWidth;
            SceneRenderer.textBoxRect[3] = SceneRenderer.dialogY + SceneRenderer.dialogHeight;
            if (screenState == 70) {
                // walkerTargetX is the screen width less two HG.spriteData widths plus 10 scaled
                // units. scrollOffsetTarget is the sum of three more widths, and both start
                // counting from 0.
                SceneRenderer.walkerTargetX = (short) ((screenWidth - HG.spriteData[964])
                    - HG.spriteData[924] + ((10 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
                SceneRenderer.scrollOffsetTarget = (short) (HG.spriteData[934]
                    + HG.spriteData[944] + HG.spriteData[974]);
                SceneRenderer.animTick = 0;
                SceneRenderer.scrollOffset = 0;
                // walkerX is walkerTargetX minus 30, floored at 0.
                if ((SceneRenderer.walkerX = (short) (SceneRenderer.walkerTargetX - 30)) < 0) {
                    SceneRenderer.walkerX = 0;
                }
                addTextItem(SceneRenderer.dialogLayout, new StringBuffer().append(HG.getText(65638))
                    .append("\n\n").toString(),
                    SceneRenderer.dialogTextStyle);
                SceneRenderer.messageText = new StringBuffer().append("$")
                    .append(SceneRenderer.score).toString();
                addTextItem(SceneRenderer.dialogLayout,
                    SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                SceneRenderer.messageText = new StringBuffer()
                    .append("\n")
                    .append(HG.getText(65636))
                    .append("\n\n").toString();
                addTextItem(SceneRenderer.dialogLayout,
                    SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                // State 70 lists rows with a non-zero column 12, priced as column 10 times column
                // 12. Example: a price of 20 with 3 caught shows $60.
                for (short slot = 0; slot < 12; slot++) {
                    if (SceneRenderer.enemyTypes[slot + 1][12] != 0) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(" $")
                            .append(SceneRenderer.enemyTypes[slot + 1][10]
                                * SceneRenderer.enemyTypes[slot + 1][12])
                            .toString();
                        SceneRenderer.slotTable[slot] = new MenuItem(
                            (short) (113 + slot), SceneRenderer.messageText);
                        addTextItem(SceneRenderer.dialogLayout,
                            SceneRenderer.slotTable[slot],
                            SceneRenderer.dialogEntryStyles[slot]);
                    }
                }
                // The bonus sections appear only when positive, so a level with neither bonus
                // shows just the score and the item list.
                if (SceneRenderer.levelBonus > 0) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("\n")
                        .append(HG.getText(65631))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    SceneRenderer.messageText = new StringBuffer()
                        .append("$")
                        .append(SceneRenderer.levelBonus)
                        .toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                }
                if (SceneRenderer.lastBonus > 0) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("\n")
                        .append(HG.getText(65637))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    SceneRenderer.messageText = new StringBuffer().append("$")
                        .append(SceneRenderer.lastBonus).toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                }
                // comboTotal adds count × value over the 8 combo rows that have a count. Example:
                // row 4 with count 2 and value 50 plus row 5 with count 1 and value 100 gives 200.
                // The sum is held in a short.
                short comboTotal = 0;
                for (short row = 0; row < 8; row++) {
                    if (SceneRenderer.comboTable[row][0] > 0) {
                        comboTotal += SceneRenderer.comboTable[row][0]
                            * SceneRenderer.comboTable[row][2];
                    }
                }
                if (comboTotal > 0) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append("\n")
                        .append(HG.getText(65632))
                        .append("\n\n").toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                    SceneRenderer.messageText = new StringBuffer().append("$")
                        .append(comboTotal).toString();
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                }
            }
            HG.playSound(5);
            return;
        case 69:
            SceneRenderer.dragDelta = 0;
            // State 69 clears the walker and scroll values before the dialog, so state 70 starts
            // its animation from scratch.
            SceneRenderer.animTick = 0;
            SceneRenderer.scrollOffset = 0;
            SceneRenderer.scrollOffsetTarget = 0;
            SceneRenderer.walkerX = 0;
            SceneRenderer.walkerTargetX = 0;
            SceneRenderer.loaderFrame = (short) HG.random(16);
            new Dialog(HG.instance, 7, -1);
            return;
        case 80:
            SceneRenderer.dragDelta = 0;
            // With levelListMode set, only the page count is computed. Otherwise the tables and level
            // settings are rebuilt.
            if (!SceneRenderer.levelListMode) {
                // Level mode rebuilds the level tables before the new-game check and the snapshot
                // below read cash and unitType.
                SceneRenderer.buildLevelTables();
                // When pointerDown is set, progress restarts from the starting values. The flag is
                // cleared so this reset happens once.
                if (SceneRenderer.startNewGame) {
                    SceneRenderer.cash = SceneRenderer.startingCash;
                    SceneRenderer.unitType = SceneRenderer.startingUnitType;
                    SceneRenderer.campaignScore = 0;
                    SceneRenderer.upgradeFlags = 0;
                    SceneRenderer.startNewGame = false;
                }
                // This snapshot is what state 49 restores when the level is failed. It must be
                // taken after the pointerDown reset above, so that a fresh start restores to the
                // starting values.
                SceneRenderer.savedCash = SceneRenderer.cash;
                SceneRenderer.savedCampaignScore = SceneRenderer.campaignScore;
                SceneRenderer.savedUpgradeFlags = SceneRenderer.upgradeFlags;
                SceneRenderer.savedUnitType = SceneRenderer.unitType;
                // Example: level 3 gives 50 + 150 = 200. pickBriefingEntries receives levelTarget minus that
                // amount.
                SceneRenderer.levelPrice = (short) (50 + SceneRenderer.difficultyLevel * 50);
                SceneRenderer.pickBriefingEntries((short) (SceneRenderer.levelTarget
                    - SceneRenderer.levelPrice));
            } else {
                // Levels are listed three to a page. Example: savedLevel 7 gives (6 / 3) + 1 = 3
                // pages, and savedLevel 6 gives 2.
                SceneRenderer.levelPageCount = (byte) (((SceneRenderer.savedLevel - 1) / 3) + 1);
            }
            SceneRenderer.resetInput();
            new Dialog(HG.instance, 4, -1);
            return;
        case 81:
            // The briefing dialog uses the same geometry as states 65 and 70, except that the
            // backdrop top comes from HG.spriteData[1474] where those states use 955.
            SceneRenderer.backdropHeight = (short) (screenHeight
                - HG.spriteData[1474] - HG.spriteData[1505]);
            SceneRenderer.backdropY = (short) (HG.spriteData[1505] + HG.spriteData[1474]);
            SceneRenderer.backdropEnd = (short) (SceneRenderer.backdropY + SceneRenderer.backdropHeight);
            SceneRenderer.dialogWidth = (short) (screenWidth - (2 * HG.spriteData[1474]));
            SceneRenderer.dialogHeight = (short) (SceneRenderer.backdropEnd
                - SceneRenderer.backdropY - ((7 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.dialogX = HG.spriteData[1474];
            SceneRenderer.dialogY = (short) (SceneRenderer.backdropY + ((5 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            if (SceneRenderer.backdropHeight > screenHeight / 2) {
                SceneRenderer.dialogHeight -= HG.spriteData[1525];
            }
            SceneRenderer.dialogLayout = null;
            setScrollSpeed(SceneRenderer.dialogLayout = createTextLayout(SceneRenderer.dialogWidth,
                SceneRenderer.dialogHeight, 0, 156), 0, 0);
            SceneRenderer.dialogTextStyle = new int[7];
            SceneRenderer.dialogTextStyle[0] = 1;
            SceneRenderer.dialogTextStyle[4] = 0;
            SceneRenderer.dialogTextStyle[3] = 2;
            SceneRenderer.dialogTextStyle[5] = 0;
            SceneRenderer.dialogTextStyle[6] = 0;
            SceneRenderer.levelIconStyle = new int[5];
            SceneRenderer.levelIconStyle[0] = 1;
            SceneRenderer.levelIconStyle[3] = 0;
            SceneRenderer.levelIconStyle[4] = 0;
            SceneRenderer.textBoxRect[0] = SceneRenderer.dialogX;
            SceneRenderer.textBoxRect[1] = SceneRenderer.dialogY;
            SceneRenderer.textBoxRect[2] = SceneRenderer.dialogX + SceneRenderer.dialogWidth;
            SceneRenderer.textBoxRect[3] = SceneRenderer.dialogY + SceneRenderer.dialogHeight;
            SceneRenderer.messageText = "";
            if (!SceneRenderer.levelListMode) {
                // The briefing starts with the level's name text, its price and a heading. Text
                // ids run from 65582 for level 1 upward.
                SceneRenderer.messageText = new StringBuffer()
                    .append(SceneRenderer.messageText)
                    .append(HG.getText(65582 + SceneRenderer.difficultyLevel - 1))
                    .append(" $").append(SceneRenderer.levelPrice).append("\n\n")
                    .append(HG.getText(65550)).append("\n\n")
                    .toString();
                // Each briefing entry is priced by its index band: 0 to 4 show $1000, 5 to 9 $500,
                // 10 to 19 $200, 20 to 24 $100 and 25 or more $50. rowCount entries are listed.
                for (short row = 0; row < SceneRenderer.rowCount; row++) {
                    SceneRenderer.messageText = new StringBuffer()
                        .append(SceneRenderer.messageText)
                        .append(HG.getText(65552 + SceneRenderer.briefingEntries[row]))
                        .toString();
                    if (SceneRenderer.briefingEntries[row] < 5) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $1000 \n\n").toString();
                    }
                    if (SceneRenderer.briefingEntries[row] >= 5
                        && SceneRenderer.briefingEntries[row] < 10) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $500 \n\n").toString();
                    }
                    if (SceneRenderer.briefingEntries[row] >= 10
                        && SceneRenderer.briefingEntries[row] < 20) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $200 \n\n").toString();
                    }
                    if (SceneRenderer.briefingEntries[row] >= 20
                        && SceneRenderer.briefingEntries[row] < 25) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $100 \n\n").toString();
                    }
                    if (SceneRenderer.briefingEntries[row] >= 25) {
                        SceneRenderer.messageText = new StringBuffer()
                            .append(SceneRenderer.messageText)
                            .append(": $50 \n\n").toString();
                    }
                }
                SceneRenderer.messageText = new StringBuffer()
                    .append(SceneRenderer.messageText)
                    .append(HG.getText(65551))
                    .append(" $").append(SceneRenderer.levelTarget).append(". ")
                    .append(HG.getText(65549)).append("\n\n")
                    .toString();
                // The level's icon, id 160 + level - 1, is added before the text so it is drawn
                // above it.
                addTextItem(SceneRenderer.dialogLayout, new Integer(160 + SceneRenderer.difficultyLevel - 1),
                    SceneRenderer.levelIconStyle);
                addTextItem(SceneRenderer.dialogLayout,
                    SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
            } else {
                SceneRenderer.messageText = new StringBuffer()
                    .append(HG.getText(65747))
                    .append("\n\n").toString();
                addTextItem(SceneRenderer.dialogLayout,
                    SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                // This is the number of levels on the current page, capped at 3, with 0 raised to
                // 1. Example: savedLevel 7 with levelPage 2 gives 1, and with levelPage 1 it gives
                // 4, capped to 3. A negative count lists nothing.
                short levelsOnPage = (short) (SceneRenderer.savedLevel - 3 * SceneRenderer.levelPage);
                if (levelsOnPage > 3) {
                    levelsOnPage = 3;
                }
                if (levelsOnPage == 0) {
                    levelsOnPage = 1;
                }
                for (short i = 0; i < levelsOnPage; i++) {
                    // The price shown here is 100 + 50 * k, where k is the zero-based level index.
                    // That equals the levelPrice that state 80 computes for level k + 1 as 50 + 50 *
                    // (k + 1). Example: levelPage 1 with i 2 gives k = 5 and a price of 350.
                    SceneRenderer.messageText = new StringBuffer()
                        .append(HG.getText(i + 65582 + SceneRenderer.levelPage * 3))
                        .append(" $")
                        .append((i + SceneRenderer.levelPage * 3) * 50 + 100)
                        .append("\n\n").toString();
                    short s = (short) (i + 160 + SceneRenderer.levelPage * 3);
                    addTextItem(SceneRenderer.dialogLayout, new Integer(s),
                        SceneRenderer.levelIconStyle);
                    addTextItem(SceneRenderer.dialogLayout,
                        SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
                }
                // The page indicator is shown as "current / total", with the current page being
                // levelPage + 1.
                SceneRenderer.messageText = new StringBuffer()
                    .append(HG.getText(65752))
                    .append(" ").append(SceneRenderer.levelPage + 1).append("/")
                    .append(SceneRenderer.levelPageCount).toString();
                addTextItem(SceneRenderer.dialogLayout,
                    SceneRenderer.messageText, SceneRenderer.dialogTextStyle);
            }
            HG.playSound(2);
            return;
        case 96:
            // The upgrade screen rebuilds its option list and enemy scores, clears the undo stack
            // and tierUpgraded, and opens its dialog with the cursor on the first option.
            SceneRenderer.buildDefaultOptions();
            SceneRenderer.computeEnemyScores();
            SceneRenderer.dragDelta = 0;
            SceneRenderer.tapCount = 0;
            SceneRenderer.messageAnimTimer = 40;
            SceneRenderer.stackDepth = 0;
            SceneRenderer.tierUpgraded = false;
            // State 97 reads its HG.spriteData row from shownUnit, so the frame must be copied here
            // before that state runs.
            SceneRenderer.shownUnit = SceneRenderer.unitType;
            SceneRenderer.loadUnitStats(SceneRenderer.unitType);
            SceneRenderer.messageShown = false;
            if ((SceneRenderer.extraFlag & 0x2) != 0) {
                SceneRenderer.messageShown = true;
                SceneRenderer.hintStep = 5;
            }
            SceneRenderer.selectedOption = 0;
            // buttonRects gets twelve fresh rectangles of four ints each.
            SceneRenderer.buttonRects = new int[12][4];
            SceneRenderer.resetInput();
            new Dialog(HG.instance, 6, -1);
            return;
        case 97: {
            // plantX starts at minus the shown unit's width, so the state-97 tick slides the unit
            // in from the left edge.
            SceneRenderer.plantX = (short) -HG.spriteData[(124 + SceneRenderer.shownUnit)
                * 10 + 4];
            SceneRenderer.unitSlideStep = 6;
            // The spare height is the screen less the top bar and six HG.spriteData band heights.
            // The text row is then taken out of it and the rest is split around the panel.
            short spare = (short) (screenHeight - (((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv)
                + HG.spriteData[645] + HG.spriteData[655]
                + HG.spriteData[665] + HG.spriteData[865]
                + HG.spriteData[845] + HG.spriteData[1085]));
            SceneRenderer.farmButtonRowHeight = (short) (HG.fontHeight(2) + ((2 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            short panelSpace = (short) (spare - SceneRenderer.farmButtonRowHeight);
            // After the text row farmButtonRowHeight (a font height plus 2 units) is removed, the space is split in half, and an odd pixel
            // goes to panelHeight.
            SceneRenderer.farmSkyPadding = (short) (panelSpace / 2);
            SceneRenderer.panelHeight = (short) (panelSpace - SceneRenderer.farmSkyPadding);
            SceneRenderer.farmTopMargin = (short) ((13 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            SceneRenderer.skyBottomY = (short) (SceneRenderer.farmTopMargin
                + SceneRenderer.farmSkyPadding);
            SceneRenderer.farmFarRowHeight = HG.spriteData[665];
            SceneRenderer.midRowY = (short) (SceneRenderer.skyBottomY + SceneRenderer.farmFarRowHeight);
            SceneRenderer.farmNearRowHeight = HG.spriteData[655];
            SceneRenderer.groundRowY = (short) (SceneRenderer.midRowY + SceneRenderer.farmNearRowHeight);
            SceneRenderer.groundRowHeight = HG.spriteData[645];
            SceneRenderer.baseRowY = (short) (SceneRenderer.groundRowY + SceneRenderer.groundRowHeight);
            SceneRenderer.flashRowHeight = HG.spriteData[865];
            SceneRenderer.panelY = (short) (SceneRenderer.baseRowY + SceneRenderer.flashRowHeight);
            // farmerY is the bottom of the panel, and the button row starts after panelExtra below
            // it.
            SceneRenderer.farmerY = (short) (SceneRenderer.panelY + SceneRenderer.panelHeight);
            SceneRenderer.panelExtra = HG.spriteData[845];
            SceneRenderer.farmButtonRowY = (short) (SceneRenderer.farmerY + SceneRenderer.panelExtra);
            SceneRenderer.optionRowHeight = HG.spriteData[1085];
            SceneRenderer.cellCursor = 0;
            SceneRenderer.lastCellCursor = 0;
            SceneRenderer.listTop = 0;
            SceneRenderer.lastListTop = -1;
            SceneRenderer.hasScroll = false;
            // As in state 33, visibleCells counts the option cells of width HG.spriteData[1084]
            // that fit across the screen. One cell gives way to scrolling when the options do not
            // all fit.
            SceneRenderer.visibleCells = (short) (screenWidth / HG.spriteData[1084]);
            if (SceneRenderer.optionCount > SceneRenderer.visibleCells) {
                SceneRenderer.hasScroll = true;
                SceneRenderer.visibleCells--;
            }
            // The button text box is 2 scaled units in from each side. It sits 1 unit below
            // farmButtonRowY and is 2 units shorter than the row.
            SceneRenderer.menuBoxWidth = (short) (screenWidth - ((4 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.menuBoxHeight = (short) (SceneRenderer.farmButtonRowHeight - ((2 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.menuX = (short) ((2 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv);
            SceneRenderer.menuY = (short) (SceneRenderer.farmButtonRowY + ((SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.menuItems = null;
            setScrollSpeed(SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuBoxWidth,
                SceneRenderer.menuBoxHeight, 5, 0), 4, 0);
            SceneRenderer.menuBodyStyle = new int[7];
            SceneRenderer.menuBodyStyle[0] = 1;
            SceneRenderer.menuBodyStyle[4] = 0;
            SceneRenderer.menuBodyStyle[3] = 2;
            SceneRenderer.menuBodyStyle[5] = 3487029;
            SceneRenderer.menuBodyStyle[6] = 0;
            SceneRenderer.menuTitleStyle = new int[7];
            SceneRenderer.menuTitleStyle[0] = 1;
            SceneRenderer.menuTitleStyle[4] = 0;
            SceneRenderer.menuTitleStyle[3] = 2;
            SceneRenderer.menuTitleStyle[5] = 0;
            SceneRenderer.menuTitleStyle[6] = 0;
            // The label panel width is the screen less HG.spriteData[844] and 6 pixels. Its height
            // is the panel and extra band less 15 scaled units.
            SceneRenderer.labelsWidth = (short) ((screenWidth - HG.spriteData[844])
                + ((0 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv) - 6);
            SceneRenderer.infoPanelHeight = (short) (SceneRenderer.panelExtra
                + SceneRenderer.panelHeight - ((SceneRenderer.scaleNum * 15) / SceneRenderer.scaleDiv));
            SceneRenderer.labelsLeft = 4;
            SceneRenderer.menuTop = (short) (SceneRenderer.panelY + ((5 * SceneRenderer.scaleNum) / SceneRenderer.scaleDiv));
            SceneRenderer.menuLabels = null;
            setScrollSpeed(SceneRenderer.menuLabels = createTextLayout(SceneRenderer.labelsWidth,
                SceneRenderer.infoPanelHeight, 0, 156), 0, 0);
            SceneRenderer.labelTextStyle = new int[7];
            SceneRenderer.labelTextStyle[0] = 1;
            SceneRenderer.labelTextStyle[4] = 0;
            SceneRenderer.labelTextStyle[3] = 2;
            SceneRenderer.labelTextStyle[5] = 3158064;
            SceneRenderer.labelTextStyle[6] = 0;
            SceneRenderer.textBoxRect[0] = SceneRenderer.labelsLeft;
            SceneRenderer.textBoxRect[1] = SceneRenderer.menuTop;
            SceneRenderer.textBoxRect[2] = SceneRenderer.labelsLeft + SceneRenderer.labelsWidth;
            SceneRenderer.textBoxRect[3] = SceneRenderer.menuTop + SceneRenderer.infoPanelHeight;
            SceneRenderer.hintStepX = (short) ((screenWidth - HG.spriteData[844]
                + (SceneRenderer.scaleNum * 12) / SceneRenderer.scaleDiv - 2) / 10);
            SceneRenderer.hintStepY = (short) ((SceneRenderer.panelExtra
                - (SceneRenderer.scaleNum * 15) / SceneRenderer.scaleDiv) / 10);
            // shopChanged forces the first state-97 tick to build the menu texts.
            SceneRenderer.shopChanged = true;
            HG.playSound(4);
            return;
        }
        default:
            break;
        }
    }

  /**
   * This advances the current screenState by one tick. Every region in spriteAnims is released
   * first, from the last index down, whatever the state.
   */
  private void updateState() {
    // Every non-null spriteAnims slot is passed to HG.advanceAnimation once per tick, from the
    // last index down, before the state's own logic and in every state.
    if (SceneRenderer.spriteAnims != null) {
      int i = SceneRenderer.spriteAnims.length;
      while (--i >= 0) {
        if (SceneRenderer.spriteAnims[i] != null)
          HG.advanceAnimation(SceneRenderer.spriteAnims[i]);
      }
    }
    switch (screenState) {
      case 2:
        // show the next splash image every 3 seconds
        if ((System.currentTimeMillis() < splashTime + 3000L) && (splashTime != 0L))
          break;
        // splashTime of 0 means no image has been shown yet, so the first one loads at once. The
        // timer restarts before loading, so a failed load waits 3 seconds before trying the same
        // index again.
        splashTime = System.currentTimeMillis();
        try {
          if (splashIndex < 10) {
            backgroundImage = Image.createImage("/s0" + splashIndex + "." + "png");
          } else {
            backgroundImage = Image.createImage("/s" + splashIndex + "." + "png");
          }
          splashIndex += 1;
        } catch (Exception ex) {
          // A failed load leaves splashIndex unchanged and opens Dialog 1. splashTime was already
          // reset, so the same file is not retried for 3 seconds.
          new Dialog(HG.instance, 1, -1);
        }
        break;
      case 3:
        // State 3 ends the app through the MIDlet's destroyApp(false).
        HG.instance.destroyApp(false);
        break;
      case 6:
        // The credits end once isAtEnd reports that the remaining text fits the box, and the game
        // then moves to screen 14.
        if (SceneRenderer.menuItems != null && isAtEnd(SceneRenderer.menuItems)) {
          HG.setScreen(14);
          HG.applyScreen();
        }
        break;
      case 16:
      case 19:
      case 20:
        // Player input for the tick is handled first, so the timers below see this tick's actions.
        SceneRenderer.handlePlayInput();
        // In difficultyLevel 33, levelTimeLeft gets 1000 added whenever it drops below 100. Once it is
        // above zero it cannot fall under 50, so the countdown at the next test never starts
        // there.
        if (SceneRenderer.levelTimeLeft > 0) {
          SceneRenderer.levelTimeLeft -= 1;
          SceneRenderer.poseCycle += 1;
          if ((SceneRenderer.difficultyLevel == 33) && (SceneRenderer.levelTimeLeft < 100))
            SceneRenderer.levelTimeLeft += 1000;
        }
        // alarm counts down once per tick. The end sequence below watches for it to reach 2 or 1.
        if (SceneRenderer.alarm > 0) {
          SceneRenderer.alarm -= 1;
        }
        if ((SceneRenderer.levelTimeLeft < 50) && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 31)) {
          SceneRenderer.eventTimer = 50;
          SceneRenderer.bonusStage = 3;
        }
        // eventTimer counts down to 1 and stops there, because the end sequence below triggers on
        // exactly 1.
        if (SceneRenderer.eventTimer > 1)
          SceneRenderer.eventTimer -= 1;
        // poseCycle wraps from 111 back to 0, so its values run from 0 to 110.
        if (SceneRenderer.poseCycle > 110) {
          SceneRenderer.poseCycle = 0;
        }
        // The check fires on the tick cooldown reaches 0. An exhausted tile is swapped for
        // firstTile, and the level end is armed if only basic tiles remain.
        if ((SceneRenderer.cooldown > 0) && (--SceneRenderer.cooldown == 0)) {
          if (SceneRenderer.inventory[SceneRenderer.currentTile] <= 0)
            SceneRenderer.currentTile = SceneRenderer.firstTile();
          if (SceneRenderer.hasOnlyBasicTiles() && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 33)) {
            SceneRenderer.eventTimer = 120;
            SceneRenderer.bonusStage = 2;
            // The countdown is capped below levelTimeLeft so it reaches 1 before levelTimeLeft runs out.
            // With levelTimeLeft at 80 it becomes 79.
            if (SceneRenderer.eventTimer >= SceneRenderer.levelTimeLeft)
              SceneRenderer.eventTimer = (short) (SceneRenderer.levelTimeLeft - 1);
          }
        }
        SceneRenderer.playTicks += 1;
        // While help is open, stepDelay drains each tick, and running out reloads the level with
        // false. In level 31, the reload happens with true instead, when messageRepeatTimer reaches
        // zero.
        if (SceneRenderer.helpOpen) {
          SceneRenderer.stepDelay -= 1;
          if ((SceneRenderer.tutorialStep == 15) && (SceneRenderer.travelSpeed > 0)) {
            SceneRenderer.travelSpeed -= 25;
            if (SceneRenderer.travelSpeed < 0)
              SceneRenderer.travelSpeed = 0;
          }
          if (SceneRenderer.stepDelay <= 0) {
            SceneRenderer.showTutorialStep(SceneRenderer.tutorialStep, false);
          }
        } else if (SceneRenderer.difficultyLevel == 31) {
          SceneRenderer.updateTutorialStep(SceneRenderer.tutorialStep);
          if ((SceneRenderer.messageRepeatTimer > 0) && (--SceneRenderer.messageRepeatTimer == 0))
            SceneRenderer.showTutorialStep(SceneRenderer.tutorialStep, true);
        }
        if (SceneRenderer.difficultyLevel == 33) {
          SceneRenderer.ticksSinceShot += 1;
          // Actors whose column 8 is 7 are passed over here, as in the tile 14 and 15 code below.
          // targetIndex steps forward until it meets an actor that is not 7, then wraps into
          // range.
          if (SceneRenderer.actors[SceneRenderer.targetIndex][8] == 7) {
            while (SceneRenderer.actors[(SceneRenderer.targetIndex % SceneRenderer.actorCount)][8] == 7)
              SceneRenderer.targetIndex += 1;
            SceneRenderer.targetIndex %= SceneRenderer.actorCount;
          } else {
            // The offset from the view centre to the target is wrapped to at most half a world
            // width each way, so the camera pans the short way round. Example: worldWidth 1000
            // with a raw offset of 700 gives -300.
            short offset = (short) (SceneRenderer.actors[SceneRenderer.targetIndex][0] - (SceneRenderer.viewX + screenWidth / 2));
            if (offset > SceneRenderer.worldWidth / 2)
              offset -= SceneRenderer.worldWidth;
            if (offset < -SceneRenderer.worldWidth / 2)
              offset += SceneRenderer.worldWidth;
            // viewPanStep ramps by 2 per tick toward offset/10 and is clamped so it does not
            // overshoot. An offset of 300 gives a target of 30, reached after 15 ticks. Java
            // division truncates, so -45 gives -4.
            if ((offset > 0) && (SceneRenderer.viewPanStep < offset / 10))
              SceneRenderer.viewPanStep += 2;
            if ((offset < 0) && (SceneRenderer.viewPanStep > offset / 10))
              SceneRenderer.viewPanStep -= 2;
            if ((offset > 0) && (SceneRenderer.viewPanStep > offset / 10))
              SceneRenderer.viewPanStep = offset / 10;
            if ((offset < 0) && (SceneRenderer.viewPanStep < offset / 10))
              SceneRenderer.viewPanStep = offset / 10;
            SceneRenderer.viewX += SceneRenderer.viewPanStep;
          }
        }
        // useTimer counts down from 6, which is set when a tile 14 or 15 fires. At 3 an exhausted
        // tile is reselected. At 1, tiles 13, 16, 17 and 20 fall back to fallbackTile.
        if (SceneRenderer.useTimer > 0) {
          if (--SceneRenderer.useTimer == 3) {
            if (SceneRenderer.inventory[SceneRenderer.currentTile] <= 0)
              SceneRenderer.currentTile = (byte) SceneRenderer.fallbackTile;
          }
          if (SceneRenderer.useTimer == 1) {
            if ((SceneRenderer.currentTile == 13) || (SceneRenderer.currentTile == 16) || (SceneRenderer.currentTile == 17) || (SceneRenderer.currentTile == 20))
              SceneRenderer.currentTile = (byte) SceneRenderer.fallbackTile;
            if (SceneRenderer.hasOnlyBasicTiles() && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 33)) {
              SceneRenderer.eventTimer = 120;
              SceneRenderer.bonusStage = 2;
              if (SceneRenderer.eventTimer >= SceneRenderer.levelTimeLeft)
                SceneRenderer.eventTimer = (short) (SceneRenderer.levelTimeLeft - 1);
            }
          }
        }
        // When meleeTimer reaches 0 after a side attack, the saved weapon and facing come back. An
        // empty saved weapon is replaced with nextTile.
        if (SceneRenderer.meleeTimer > 0) {
          SceneRenderer.meleeTimer -= 1;
          if ((SceneRenderer.sideAttackActive > 0) && (SceneRenderer.meleeTimer == 0)) {
            SceneRenderer.sideAttackActive = 0;
            SceneRenderer.currentTile = (byte) SceneRenderer.savedWeapon;
            if (SceneRenderer.inventory[SceneRenderer.currentTile] == 0)
              SceneRenderer.currentTile = SceneRenderer.nextTile(SceneRenderer.currentTile);
            SceneRenderer.facing = SceneRenderer.previousFacing;
          }
          if (SceneRenderer.hasOnlyBasicTiles() && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 33)) {
            SceneRenderer.eventTimer = 120;
            SceneRenderer.bonusStage = 2;
            if (SceneRenderer.eventTimer >= SceneRenderer.levelTimeLeft)
              SceneRenderer.eventTimer = (short) (SceneRenderer.levelTimeLeft - 1);
          }
        }
        // Message and subtitle text clear themselves when their timers run out. The banner, bonus
        // banner and weapon bar timers only count down.
        if (SceneRenderer.messageTimer > 0 && --SceneRenderer.messageTimer <= 0)
          SceneRenderer.message = "";
        if (SceneRenderer.bannerTimer > 0)
          SceneRenderer.bannerTimer -= 1;
        if (SceneRenderer.subtitleTimer > 0 && --SceneRenderer.subtitleTimer <= 0)
          SceneRenderer.subtitleText = "";
        if (SceneRenderer.bonusBannerTimer > 0)
          SceneRenderer.bonusBannerTimer -= 1;
        if (SceneRenderer.weaponBarTimer > 0)
          SceneRenderer.weaponBarTimer -= 1;
        if (SceneRenderer.comboTargetTimer > 0)
          SceneRenderer.comboTargetTimer -= 1;
        else {
          // When comboTargetTimer runs out, a new period of 250 minus 25 per unit of the random pick is
          // set, so a pick of 4 gives 150 ticks. A new comboCount target is also drawn, and it is
          // negated only when comboCount is already positive.
          SceneRenderer.comboTargetTimer = (short) (250 - HG.randomRange(SceneRenderer.comboVolatility / 2, SceneRenderer.comboVolatility) * 25);
          SceneRenderer.comboTarget = (short) HG.randomRange(SceneRenderer.comboTargetMin, SceneRenderer.comboTargetMax);
          if ((HG.random(10) < SceneRenderer.comboVolatility) && (SceneRenderer.comboCount > 0))
            SceneRenderer.comboTarget = (short) -SceneRenderer.comboTarget;
        }
        // comboCount eases toward comboTarget by comboTargetMax/20 per tick without overshooting. A
        // comboTargetMax of 200 gives steps of 10.
        if (SceneRenderer.comboTarget != SceneRenderer.comboCount) {
          if (SceneRenderer.comboCount < SceneRenderer.comboTarget) {
            SceneRenderer.comboCount += SceneRenderer.comboTargetMax / 20;
            if (SceneRenderer.comboCount > SceneRenderer.comboTarget)
              SceneRenderer.comboCount = SceneRenderer.comboTarget;
          }
          if (SceneRenderer.comboCount > SceneRenderer.comboTarget) {
            SceneRenderer.comboCount -= SceneRenderer.comboTargetMax / 20;
            if (SceneRenderer.comboCount < SceneRenderer.comboTarget)
              SceneRenderer.comboCount = SceneRenderer.comboTarget;
          }
        }
        // Bullets move first, then actors, enemies and creeps unless frozen, then tickTimers, all
        // before travelSpeed is updated below.
        SceneRenderer.updateBullets();
        if (!SceneRenderer.actorsFrozen)
          SceneRenderer.updateActors();
        if (!SceneRenderer.enemiesFrozen)
          SceneRenderer.updateEnemies();
        if (!SceneRenderer.creepsFrozen)
          SceneRenderer.updateCreeps();

        SceneRenderer.tickTimers();
        // Past ±100, comboCount pushes travelSpeed. For comboCount 160 and stability 20: the excess
        // is 60, minus stability gives 40, times 80/100 gives 32, and a fifth of that is a push of
        // 6. With travelDirection 0 a positive combo lowers travelSpeed, and with travelDirection 1 it raises
        // it. A negative combo does the reverse.
        if (SceneRenderer.comboCount > 100) {
          short excess = (short) (SceneRenderer.comboCount - 100);
          short reduced = (short) (excess - SceneRenderer.stability);
          short scaled = (short) (reduced * (100 - SceneRenderer.stability) / 100);
          short push = (short) (scaled / 5);
          if ((push > 0) && (SceneRenderer.travelDirection == 0))
            SceneRenderer.travelSpeed -= push;
          else if ((push > 0) && (SceneRenderer.travelDirection == 1))
            SceneRenderer.travelSpeed += push;
        } else if (SceneRenderer.comboCount < -100) {
          short excess = (short) (SceneRenderer.comboCount + 100);
          short reduced = (short) (excess + SceneRenderer.stability);
          short scaled = (short) (reduced * (100 - SceneRenderer.stability) / 100);
          short push = (short) (scaled / 5);
          if ((push < 0) && (SceneRenderer.travelDirection == 1))
            SceneRenderer.travelSpeed += push;
          else if ((push < 0) && (SceneRenderer.travelDirection == 0))
            SceneRenderer.travelSpeed -= push;
        }
        // travelSpeed is capped at topSpeed and then drained by speedDrag each tick, never below 0.
        if (SceneRenderer.travelSpeed >= SceneRenderer.topSpeed)
          SceneRenderer.travelSpeed = SceneRenderer.topSpeed;
        // Example: topSpeed 60 and speedDrag 3 with travelSpeed 70 cap it at 60, then drain it to
        // 57.
        if (SceneRenderer.travelSpeed > 0)
          SceneRenderer.travelSpeed -= SceneRenderer.speedDrag;
        if (SceneRenderer.travelSpeed < 0)
          SceneRenderer.travelSpeed = 0;
        // The scaled speed is added to or taken from playerXFraction by travelDirection, and the
        // carry loops below turn it into whole units.
        if (SceneRenderer.travelDirection == 1)
          SceneRenderer.playerXFraction += SceneRenderer.travelSpeed * SceneRenderer.scaleNum / SceneRenderer.scaleDiv;
        else
          SceneRenderer.playerXFraction -= SceneRenderer.travelSpeed * SceneRenderer.scaleNum / SceneRenderer.scaleDiv;
        // playerXFraction holds fractions of a unit and carries whole hundreds into playerWorldX. A
        // playerXFraction of 250 adds 2 and leaves 50.
        while (SceneRenderer.playerXFraction >= 100) {
          SceneRenderer.playerXFraction -= 100;
          SceneRenderer.playerWorldX += 1;
        }
        while (SceneRenderer.playerXFraction <= -100) {
          SceneRenderer.playerXFraction += 100;
          SceneRenderer.playerWorldX -= 1;
        }
        // The view centres the unit: playerWorldX less half of the screen width left over after
        // the unit's width from its HG.spriteData row. Level 33 skips this because its camera
        // follows targetIndex.
        if (SceneRenderer.difficultyLevel != 33)
          SceneRenderer.viewX = (short) (SceneRenderer.playerWorldX - (screenWidth - HG.spriteData[(124 + SceneRenderer.unitType) * 10 + 4]) / 2);
        // The camera then leads in the travel direction, by up to half a screen less gravityStep,
        // in proportion to travelSpeed over topSpeed. Example: screenWidth 240, gravityStep 20 at
        // 1:1 and half top speed give (120 - 20) / 2 = 50. topSpeed must not be 0.
        if (SceneRenderer.travelDirection == 0)
          SceneRenderer.viewX -= ((screenWidth / 2 - SceneRenderer.gravityStep * SceneRenderer.scaleNum / SceneRenderer.scaleDiv) * SceneRenderer.travelSpeed / SceneRenderer.topSpeed);
        if (SceneRenderer.travelDirection == 1)
          SceneRenderer.viewX += ((screenWidth / 2 - SceneRenderer.gravityStep * SceneRenderer.scaleNum / SceneRenderer.scaleDiv) * SceneRenderer.travelSpeed / SceneRenderer.topSpeed);
        // Adding worldWidth before the remainder keeps both positions in 0 to worldWidth - 1 for
        // any value from -worldWidth upward.
        SceneRenderer.playerWorldX = (short) ((SceneRenderer.playerWorldX + SceneRenderer.worldWidth) % SceneRenderer.worldWidth);
        SceneRenderer.viewX = (short) ((SceneRenderer.viewX + SceneRenderer.worldWidth) % SceneRenderer.worldWidth);
        // hudIconTimer counts down each tick, and once it reaches 0 or below setHudIcon gets a new
        // random frame.
        if (--SceneRenderer.hudIconTimer <= 0) {
          SceneRenderer.setHudIcon((short) HG.random(3));
        }
        // combo bonus from hits in consecutive time slots
        if ((SceneRenderer.levelTimeLeft % SceneRenderer.slotTicks == 0) && (SceneRenderer.alarm == 0)) {
          // At a slot boundary levelTimeLeft is a multiple of slotTicks. Because levelTimeLeft counts
          // down, slotHits[slot] holds the hits of the slot that just ended, and slot+1, slot+2
          // and so on hold the slots before it. Clearing (slot+19)%20 empties the slot about to be
          // filled.
          short slot = (short) (SceneRenderer.levelTimeLeft / SceneRenderer.slotTicks % 20);
          SceneRenderer.slotHits[(slot + 20 - 1) % 20] = 0;
          // Each later test overwrites a lower level. Level 4 needs the last two slots at
          // comboTable[4][1]. Levels 5, 6 and 7 need three, four and five slots, with the newest
          // slots held to the higher thresholds of their own rows.
          if (SceneRenderer.slotHits[slot] >= SceneRenderer.comboTable[4][1]) {
            int level = 0;
            if (SceneRenderer.slotHits[(slot + 1) % 20] >= SceneRenderer.comboTable[4][1])
              level = 4;
            if ((SceneRenderer.slotHits[slot] >= SceneRenderer.comboTable[5][1]) && (SceneRenderer.slotHits[(slot + 1) % 20] >= SceneRenderer.comboTable[4][1]) && (SceneRenderer.slotHits[(slot + 2) % 20] >= SceneRenderer.comboTable[4][1]))
              level = 5;
            if ((SceneRenderer.slotHits[slot] >= SceneRenderer.comboTable[6][1]) && (SceneRenderer.slotHits[(slot + 1) % 20] >= SceneRenderer.comboTable[5][1]) && (SceneRenderer.slotHits[(slot + 2) % 20] >= SceneRenderer.comboTable[4][1]) && (SceneRenderer.slotHits[(slot + 3) % 20] >= SceneRenderer.comboTable[4][1]))
              level = 6;
            if ((SceneRenderer.slotHits[slot] >= SceneRenderer.comboTable[7][1]) && (SceneRenderer.slotHits[(slot + 1) % 20] >= SceneRenderer.comboTable[6][1]) && (SceneRenderer.slotHits[(slot + 2) % 20] >= SceneRenderer.comboTable[5][1]) && (SceneRenderer.slotHits[(slot + 3) % 20] >= SceneRenderer.comboTable[4][1]) && (SceneRenderer.slotHits[(slot + 4) % 20] >= SceneRenderer.comboTable[4][1]))
              level = 7;
            // The award bumps that level's counter in column 0 and adds its column-2 score. It
            // sets HUD icon frame level+2, so level 4 gives 6 and level 7 gives 9.
            if (level >= 4) {
              SceneRenderer.comboTable[level][0] += 1;
              SceneRenderer.score += SceneRenderer.comboTable[level][2];
              SceneRenderer.setHudIcon((short) (level + 6 - 4));
              if (level == 4)
                SceneRenderer.subtitleText = HG.getText(11);
              if (level == 5)
                SceneRenderer.subtitleText = HG.getText(14);
              if (level == 6)
                SceneRenderer.subtitleText = HG.getText(13);
              if (level == 7) {
                SceneRenderer.subtitleText = HG.getText(12);
                HG.playSound(26);
                HG.playSound(11);
                if (HG.isOptionOn(4))
                  Display.getDisplay(this.midlet).vibrate(300);
              }
              SceneRenderer.subtitleTimer = 20;
            }
          }
        }
        if (screenState == 19) {
          // For tiles 10 to 12, throwPower swings between about -20 and 20, and facing follows its
          // sign. Other tiles climb to 20, and tiles 1 to 9 climb twice as fast.
          if ((SceneRenderer.currentTile >= 10) && (SceneRenderer.currentTile <= 12)) {
            if ((SceneRenderer.throwPower += SceneRenderer.switchMarks) >= 20)
              SceneRenderer.switchMarks = -1;
            if (SceneRenderer.throwPower <= -20)
              SceneRenderer.switchMarks = 1;
            if (SceneRenderer.throwPower > 0)
              SceneRenderer.facing = 1;
            else
              SceneRenderer.facing = 0;
          } else {
            if (SceneRenderer.throwPower < 20)
              SceneRenderer.throwPower += 1;
            if ((SceneRenderer.throwPower < 20) && (SceneRenderer.currentTile > 0) && (SceneRenderer.currentTile <= 9))
              SceneRenderer.throwPower += 1;
          }
          // Tiles 14 and 15 fire once throwPower reaches 20. Firing uses up one from the itemScrollEdge
          // and switches to state 16. Tile 14 is then replaced by fallbackTile, so the scatter
          // below is skipped on that tick unless fallbackTile is 14.
          if (((SceneRenderer.currentTile == 15) || (SceneRenderer.currentTile == 14)) && (SceneRenderer.throwPower == 20)) {
            setState(16);
            SceneRenderer.useTimer = 6;
            SceneRenderer.inventory[SceneRenderer.currentTile] -= 1;
            if (SceneRenderer.currentTile == 14)
              SceneRenderer.currentTile = (byte) SceneRenderer.fallbackTile;
          }
          if (SceneRenderer.currentTile == 14) {
            int originY = 0;
            if (SceneRenderer.throwPower % 2 == 0)
              HG.playSound(19);
            for (short actor = 0; actor < SceneRenderer.actorCount; actor++)
              if ((SceneRenderer.actors[actor][8] != 7) && (SceneRenderer.actors[actor][4] != 0)) {
                short dx = (short) (SceneRenderer.playerWorldX + SceneRenderer.aimOffset * SceneRenderer.scaleNum / SceneRenderer.scaleDiv - SceneRenderer.actors[actor][0]);
                short dy = (short) (originY - SceneRenderer.actors[actor][1]);
                if (dx > SceneRenderer.worldWidth / 2)
                  dx -= SceneRenderer.worldWidth;
                if (dx < -SceneRenderer.worldWidth / 2)
                  dx += SceneRenderer.worldWidth;
                short stepsX = 1;
                // Example: dx 95 with a speed of 20 gives 95 / 20 + 1 = 5 steps, so dx becomes 19.
                // dy is then divided by its own step count in the same way.
                if (dx > SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7])
                  stepsX = (short) (dx / SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7] + 1);
                if (dx < -SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7])
                  stepsX = (short) -(dx / SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7] - 1);
                dx = (short) (dx / stepsX);
                dy = (short) (dy / stepsX);
                short stepsY = 1;
                if (dy > SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7])
                  stepsY = (short) (dy / SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7] + 1);
                if (dy < -SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7])
                  stepsY = (short) -(dy / SceneRenderer.enemyTypes[SceneRenderer.actors[actor][4]][7] - 1);
                dx = (short) (dx / stepsY);
                dy = (short) (dy / stepsY);
                // Column 7 is set to 4 only when the new x direction opposes the actor's old
                // column-5 velocity.
                if (((dx > 0) && (SceneRenderer.actors[actor][5] < 0)) || ((dx < 0) && (SceneRenderer.actors[actor][5] > 0)))
                  SceneRenderer.actors[actor][7] = 4;
                // The actor is put into mode 3 with column 10 set to 2 and a column-9 timer of 50
                // plus a random amount. The new velocity goes into columns 5 and 6.
                SceneRenderer.actors[actor][8] = 3;
                SceneRenderer.actors[actor][10] = 2;
                SceneRenderer.actors[actor][9] = (short) (50 + HG.random(50));
                SceneRenderer.actors[actor][5] = dx;
                SceneRenderer.actors[actor][6] = dy;
              }
          }
          if ((SceneRenderer.currentTile == 15) && (SceneRenderer.throwPower % 3 == 0)) {
            for (short actor = 0; actor < SceneRenderer.actorCount; actor++) {
              // Tile 15 acts on every third throwPower value. It knocks out the first live actor
              // whose centre lies within half a screen of the view centre, measured the short way
              // round the world, and records a hit in the current time slot.
              if ((SceneRenderer.actors[actor][4] != 0) && (SceneRenderer.actors[actor][8] != 7)) {
                short distanceX;
                if ((distanceX = (short) (SceneRenderer.viewX + screenWidth / 2 - (SceneRenderer.actors[actor][0] + HG.spriteData[(113 + (SceneRenderer.actors[actor][4] - 1)) * 10 + 4] / 2))) > SceneRenderer.worldWidth / 2)
                  distanceX -= SceneRenderer.worldWidth;
                if (distanceX < -SceneRenderer.worldWidth / 2)
                  distanceX += SceneRenderer.worldWidth;
                if (distanceX < 0)
                  distanceX = (short) -distanceX;
                if (distanceX < screenWidth / 2) {
                  SceneRenderer.knockOutActor(actor);
                  HG.playSound(20);
                  SceneRenderer.slotHits[(SceneRenderer.levelTimeLeft / SceneRenderer.slotTicks % 20)] += 1;
                  SceneRenderer.setHudIcon((short) 3);
                  // Setting the loop counter to actorCount ends the loop, so each pass knocks out
                  // at most one actor.
                  actor = SceneRenderer.actorCount;
                }
              }
            }
          }
        }
        // The end sequence runs in two phases. On the first tick with alarm 0 it sets the flags,
        // arms alarm and returns for this tick. alarm then falls each tick at the top of this
        // case, and at 2 or 1 the screen changes. While waiting, travelSpeed decays by 15 a tick.
        if (SceneRenderer.eventTimer == 1) {
          if (SceneRenderer.alarm == 0) {
            SceneRenderer.moveLocked = true;
            SceneRenderer.fireLocked = true;
            SceneRenderer.sideActionsLocked = true;
            SceneRenderer.weaponSwitchLocked = true;
            SceneRenderer.alarm = 30;
            if (SceneRenderer.difficultyLevel == 32) {
              SceneRenderer.alarm = 60;
              SceneRenderer.bannerTimer = 50;
            }
            break;
          }
          // alarm counts down at the top of this case, so this runs on the tick it reaches 2 or 1.
          // Levels below 31 go to state 69, and levels 31 and 33 only break, leaving the sequence
          // to continue.
          if ((SceneRenderer.alarm > 0) && (SceneRenderer.alarm < 3)) {
            if (SceneRenderer.difficultyLevel < 31)
              setState(69);
            // Level 32 keeps the best score in level32BestScore and the best level32Round in level32BestRound
            // before saving. It then clears the screen stack and returns to screen 0.
            if (SceneRenderer.difficultyLevel == 32) {
              if (SceneRenderer.score > SceneRenderer.level32BestScore)
                SceneRenderer.level32BestScore = SceneRenderer.score;
              if (SceneRenderer.level32Round > SceneRenderer.level32BestRound)
                SceneRenderer.level32BestRound = (byte) SceneRenderer.level32Round;
              SceneRenderer.saveProgress();
              HG.resetGame();
              SceneRenderer.pendingAction = -1;
              HG.playSound(1);
              HG.screenStack.removeAllElements();
              HG.setScreen(0);
              HG.applyScreen();
            }
            break;
          }
          // While the end sequence waits, the unit slows by 15 a tick.
          if (SceneRenderer.travelSpeed > 0)
            SceneRenderer.travelSpeed -= 15;
        }
        break;
      case 17:
        setState(16);
        break;
      case 21: {
        // hitTest maps the last pointer position to a code for state 21. The same code feeds both
        // the tap check and handleAction.
        int hit = SceneRenderer.hitTest(pointerX, pointerY, 21);
        // tapped acts as a one-shot tap flag here. It is cleared on use, and hit codes 99 and 98
        // request back and next.
        if (tapped) {
          tapped = false;
          if (hit == 99)
            SceneRenderer.backTouched = true;
          if (hit == 98)
            SceneRenderer.selectTouched = true;
        }
        if (SceneRenderer.handleAction(SceneRenderer.menuLabels, hit)) {
          if (SceneRenderer.closeDelay == 0)
            SceneRenderer.selectTouched = true;
        }
        // closeDelay counts down each tick, and a positive value stops handleAction from
        // requesting select.
        if (SceneRenderer.closeDelay > 0)
          SceneRenderer.closeDelay -= 1;
        break;
      }
      case 22:
        // introFrame stops at 0, so the warning and the return to play do not repeat on later
        // ticks.
        if (SceneRenderer.introFrame > 0)
          SceneRenderer.introFrame -= 1;
        // introFrame is decremented before these tests, so the warning at 20 and the return to
        // state 16 at 0 each fire once.
        if (SceneRenderer.introFrame == 20) {
          HG.playSound(27);
          if (HG.isOptionOn(4)) {
            Display.getDisplay(this.midlet).vibrate(1000);
          }
        }
        if (SceneRenderer.introFrame == 0) {
          HG.playSound(26);
          HG.playSound(11);
          setState(16);
        }
        break;
      case 32:
        setState(33);
        break;
      case 33: {
        // The shop tick first handles input, then counts its four timers down toward 0.
        SceneRenderer.handleSelectInput();
        if (SceneRenderer.hintStep > 0)
          SceneRenderer.hintStep -= 1;
        if (SceneRenderer.touchY > 0)
          SceneRenderer.touchY -= 1;
        if (SceneRenderer.messageAnimTimer > 0)
          SceneRenderer.messageAnimTimer -= 1;
        if (SceneRenderer.inputDelay > 0)
          SceneRenderer.inputDelay -= 1;
        // cargoLoad is recomputed each tick. The buy handler in run() compares it with capacity.
        SceneRenderer.cargoLoad = SceneRenderer.computeCargoLoad();
        short lastOwned = 0;
        // lastWeaponSlot becomes one plus the index of the last owned item whose low byte is 1 to 9, or
        // 0 if there is none. Negative entries never match because Java % keeps the sign.
        for (short i = 0; i < SceneRenderer.ownedCount; i++)
          if ((SceneRenderer.ownedItems[i] % 256 > 0) && (SceneRenderer.ownedItems[i] % 256 <= 9))
            lastOwned = (short) (i + 1);
        SceneRenderer.lastWeaponSlot = (byte) lastOwned;
        // Menus are rebuilt only when the selection changes or shopChanged forces it. lastCellCursor
        // and lastListTop remember the last selection, and touchY is kept only on a forced rebuild.
        if ((SceneRenderer.cellCursor != SceneRenderer.lastCellCursor) || (SceneRenderer.listTop != SceneRenderer.lastListTop) || SceneRenderer.shopChanged) {
          SceneRenderer.lastCellCursor = SceneRenderer.cellCursor;
          SceneRenderer.lastListTop = SceneRenderer.listTop;
          if (SceneRenderer.shopChanged)
            SceneRenderer.shopChanged = false;
          else
            SceneRenderer.touchY = 0;
          // A rebuild creates fresh menu and label layouts instead of clearing the old ones, so
          // any scroll offsets start again from 0.
          SceneRenderer.optionsMenu = false;
          SceneRenderer.menuItems = null;
          SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuBoxWidth, SceneRenderer.menuBoxHeight, 5, 0);
          setScrollSpeed(SceneRenderer.menuItems, 4, 0);
          SceneRenderer.menuLabels = null;
          SceneRenderer.menuLabels = createTextLayout(SceneRenderer.labelsWidth, SceneRenderer.infoPanelHeight, 0, 156);
          setScrollSpeed(SceneRenderer.menuLabels, 0, 0);
          // The label text is chosen in priority order: the level hint, then the no-money and
          // no-room warnings, then an item's details, then a command's note.
          if (SceneRenderer.messageShown) {
            SceneRenderer.messageText = HG.getText(65705 + SceneRenderer.difficultyLevel - 1);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
            SceneRenderer.messageAnimTimer = 80;
          } else if (SceneRenderer.noMoneyMessage) {
            SceneRenderer.messageText = HG.getText(65798);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
            SceneRenderer.messageAnimTimer = 20;
          } else if (SceneRenderer.noRoomMessage) {
            SceneRenderer.messageText = HG.getText(65788);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
            SceneRenderer.messageAnimTimer = 20;
          } else if (SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] <= 21) {
            SceneRenderer.messageText = " " + HG.getText(96 + SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 1) + " ";
            addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuTitleStyle);
            if (SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] <= 9)
              SceneRenderer.messageText = HG.getText(65792) + " $" + SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]] + "\n";
            else
              SceneRenderer.messageText = HG.getText(65791) + " $" + SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]] + "\n";
            // Bits 0 to 4 of the item's slotFlags entry hold its stock. A stock of 0 shows text
            // 65789 in place of the count.
            if ((SceneRenderer.slotFlags[SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] - 1] & 0x1F) != 0)
              SceneRenderer.messageText += HG.getText(65790) + " " + (SceneRenderer.slotFlags[SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] - 1] & 0x1F);
            else
              SceneRenderer.messageText += HG.getText(65789);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
            SceneRenderer.messageText = "\n" + HG.getText(65799 + SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 1);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
            SceneRenderer.messageAnimTimer = 40;
          } else if ((SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] >= 40) && (SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] <= 44)) {
            SceneRenderer.messageText = " " + HG.getText(65793 + SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 40) + " ";
            addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuTitleStyle);
            if (SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] == 44) {
              if (SceneRenderer.lastWeaponSlot == 0) {
                SceneRenderer.messageText = HG.getText(65787);
                addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
                SceneRenderer.messageAnimTimer = 40;
              } else
                SceneRenderer.optionsMenu = true;
            } else if (SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] == 40) {
              if (SceneRenderer.bonusTaken == 0) {
                SceneRenderer.messageText = HG.getText(65783);
                addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
                SceneRenderer.messageAnimTimer = 40;
              } else
                SceneRenderer.optionsMenu = true;
            } else
              SceneRenderer.optionsMenu = true;
          }
        }
        if (SceneRenderer.optionsMenu) {
          SceneRenderer.messageAnimTimer = 0;
        }
        break;
      }
      case 48:
        setState(49);
        break;
      case 49:
        SceneRenderer.handleResultInput();
        if (SceneRenderer.firstScore > 0) {
          int step;
          // The tally step shrinks near zero, so firstScore lands exactly on 0 and never goes
          // below. From 237 it goes 187, 137, 87, then down by 5 to 7, then by 1.
          if (SceneRenderer.firstScore > 100)
            step = 50;
          else if (SceneRenderer.firstScore > 10)
            step = 5;
          else
            step = 1;
          SceneRenderer.firstScore -= step;
          SceneRenderer.targetLeft -= step;
          // targetLeft is drained by the same steps. Any shortfall below zero is added to
          // secondScore.
          if (SceneRenderer.targetLeft < 0) {
            SceneRenderer.secondScore -= SceneRenderer.targetLeft;
            SceneRenderer.targetLeft = 0;
          }
        }
        // A target that is not yet used up shows the result at once without the coin slide. After
        // a full tally, coinX slides in before resultShown is set.
        if (SceneRenderer.firstScore <= 0) {
          if (SceneRenderer.targetLeft == 0) {
            // After the tally, coinX slides toward half the screen width while coinTick falls.
            // The level bonus at the end reads levelTable row difficultyLevel-1, so it needs
            // difficultyLevel of 1 or more.
            if (SceneRenderer.coinX > screenWidth / 2) {
              SceneRenderer.coinX -= 3 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv;
              SceneRenderer.coinTick -= 1;
            } else if (SceneRenderer.coinX != 0) {
              SceneRenderer.coinX = 0;
              SceneRenderer.resultShown = true;
              if (SceneRenderer.difficultyLevel <= 30)
                SceneRenderer.secondScore += SceneRenderer.levelTable[SceneRenderer.difficultyLevel - 1][43] * 10;
            }
          } else
            SceneRenderer.resultShown = true;
        }
        // After the last level the badge slides in and the result icon out, once the player
        // leaves (state 49's input sets showBadge).
        if (SceneRenderer.showBadge && (SceneRenderer.resultOffset <= screenWidth / 2 + HG.spriteData[1904] / 2))
          SceneRenderer.resultOffset += 2 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv;
        break;
      case 64:
        setState(65);
        break;
      case 65:
        // The info screens read input first and then step smokeTick down.
        SceneRenderer.handleInfoScreenInput();
        // Wrapping by 10000 keeps smokeTick in 0..9999 if it starts there.
        if (--SceneRenderer.smokeTick < 0)
          SceneRenderer.smokeTick += 10000;
        break;
      case 69:
        setState(70);
        break;
      case 70:
        SceneRenderer.handleInfoScreenInput();
        if (--SceneRenderer.smokeTick < 0)
          SceneRenderer.smokeTick += 10000;
        // walkerX counts up to walkerTargetX first. After that animTick rises each tick, and
        // scrollOffset follows toward scrollOffsetTarget only once animTick is past 20.
        if (SceneRenderer.walkerX < SceneRenderer.walkerTargetX)
          SceneRenderer.walkerX += 1;
        else {
          SceneRenderer.animTick += 1;
          if ((SceneRenderer.scrollOffset < SceneRenderer.scrollOffsetTarget) && (SceneRenderer.animTick > 20))
            SceneRenderer.scrollOffset += 1;
        }
        break;
      case 80:
        setState(81);
        break;
      case 81:
        SceneRenderer.handleBriefingInput();
        break;
      case 96:
        setState(97);
        break;
      case 97:
        // Each tick draws new wind and ground frames, so the farm scene flickers between two
        // variants.
        SceneRenderer.windOffset = (byte) HG.random(2);
        SceneRenderer.groundFrame = (byte) HG.random(2);
        SceneRenderer.handleUpgradeInput();
        if (SceneRenderer.hintStep > 0)
          SceneRenderer.hintStep -= 1;
        if (SceneRenderer.touchY > 0)
          SceneRenderer.touchY -= 1;
        if (SceneRenderer.messageAnimTimer > 0)
          SceneRenderer.messageAnimTimer -= 1;
        if (SceneRenderer.inputDelay > 0)
          SceneRenderer.inputDelay -= 1;
        // plantX slides by unitSlideStep each tick. A negative step slides the current
        // unit out, and a positive radius slides the next one in. Unit 7 uses triple speed and a
        // 400 limit instead of 20.
        SceneRenderer.plantX += SceneRenderer.unitSlideStep * SceneRenderer.scaleNum / SceneRenderer.scaleDiv;
        // The shown unit 7 plays sound 29 whenever plantX modulo 400 is below 50.
        if ((SceneRenderer.shownUnit == 7) && (SceneRenderer.plantX % 400 < 50))
          HG.playSound(29);
        if ((SceneRenderer.shownUnit < 7) && (SceneRenderer.unitSlideStep > 0) && (SceneRenderer.plantX > 20 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv))
          SceneRenderer.unitSlideStep = 0;
        if ((SceneRenderer.shownUnit == 7) && (SceneRenderer.unitSlideStep > 0) && (SceneRenderer.plantX > 400 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv))
          SceneRenderer.unitSlideStep = 0;
        // Once the slide-out passes the width taken from spriteData, the direction flips and the
        // pending unit in pendingUnit becomes current.
        if ((SceneRenderer.unitSlideStep < 0) && (SceneRenderer.plantX < -HG.spriteData[(124 + SceneRenderer.shownUnit) * 10 + 4])) {
          SceneRenderer.unitSlideStep = (short) -SceneRenderer.unitSlideStep;
          SceneRenderer.shownUnit = SceneRenderer.pendingUnit;
        }
        // Unless the cursor is on option 43 before a tier upgrade, the display slides to show
        // unitType. On option 43 it slides out and previews the next unit once the current slide
        // has stopped.
        if ((SceneRenderer.optionList[(SceneRenderer.cellCursor + SceneRenderer.listTop)] != 43) || SceneRenderer.tierUpgraded) {
          if (SceneRenderer.unitType != SceneRenderer.shownUnit) {
            SceneRenderer.pendingUnit = SceneRenderer.unitType;
            SceneRenderer.unitSlideStep = -6;
            if (SceneRenderer.shownUnit == 7)
              SceneRenderer.unitSlideStep *= 3;
          }
          if (SceneRenderer.unitType == SceneRenderer.shownUnit) {
            SceneRenderer.unitSlideStep = 6;
            if ((SceneRenderer.shownUnit < 7) && (SceneRenderer.plantX > 20 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv))
              SceneRenderer.unitSlideStep = 0;
            if ((SceneRenderer.shownUnit == 7) && (SceneRenderer.plantX > 400 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv))
              SceneRenderer.unitSlideStep = 0;
          }
        } else if ((SceneRenderer.unitSlideStep == 0) && (SceneRenderer.shownUnit == SceneRenderer.unitType)) {
          SceneRenderer.pendingUnit = SceneRenderer.unitForIndex((byte) (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1));
          SceneRenderer.unitSlideStep = -6;
          if (SceneRenderer.shownUnit == 7)
            SceneRenderer.unitSlideStep *= 3;
        }
        // As in state 33, the menus are rebuilt only when the selection changed or shopChanged is
        // set.
        if ((SceneRenderer.cellCursor == SceneRenderer.lastCellCursor) && (SceneRenderer.listTop == SceneRenderer.lastListTop) && !SceneRenderer.shopChanged)
          break;
        SceneRenderer.lastCellCursor = SceneRenderer.cellCursor;
        SceneRenderer.lastListTop = SceneRenderer.listTop;
        if (SceneRenderer.shopChanged)
          SceneRenderer.shopChanged = false;
        else
          SceneRenderer.touchY = 0;
        SceneRenderer.optionsMenu = false;
        SceneRenderer.menuItems = null;
        SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuBoxWidth, SceneRenderer.menuBoxHeight, 5, 0);
        setScrollSpeed(SceneRenderer.menuItems, 4, 0);
        SceneRenderer.menuLabels = null;
        SceneRenderer.menuLabels = createTextLayout(SceneRenderer.labelsWidth, SceneRenderer.infoPanelHeight, 0, 156);
        setScrollSpeed(SceneRenderer.menuLabels, 0, 0);
        if (SceneRenderer.messageShown) {
          SceneRenderer.messageText = HG.getText(65675 + SceneRenderer.difficultyLevel - 1);
          addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
          SceneRenderer.messageAnimTimer = 80;
          break;
        }
        // Options 30 to 34 are upgrades. Their title text is 65543 + id - 30, and their note text
        // is 65537 + id - 30.
        if ((SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] >= 30) && (SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] <= 34)) {
          SceneRenderer.messageText = " " + HG.getText(65543 + SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 30) + " ";
          addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuTitleStyle);
          // The price is costTable[option + fixed offset] times one more than
          // mapUnitIndex(unitType). For option 32 at unit index 2, that is costTable[23] × 3.
          if ((SceneRenderer.upgradeFlags & SceneRenderer.upgradeBit((byte) (SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 30))) == 0)
            SceneRenderer.messageText = HG.getText(65548) + " $" + (SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 30 + 21] * (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1));
          else
            SceneRenderer.messageText = HG.getText(65542);
          addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
          SceneRenderer.messageText = "\n" + HG.getText(65537 + SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 30);
          addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
          SceneRenderer.messageAnimTimer = 40;
          break;
        }
        // In state 97 the command title uses menuBodyStyle, where state 33 uses menuTitleStyle.
        if ((SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] >= 40) && (SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] <= 44)) {
          SceneRenderer.messageText = " " + HG.getText(65793 + SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 40) + " ";
          addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuBodyStyle);
          if (SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 44)
            SceneRenderer.optionsMenu = true;
          else if (SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 43) {
            // The price is offered only when all five low bits of upgradeFlags are set and
            // tierUpgraded is off.
            if (((SceneRenderer.upgradeFlags & 0x1F) == 31) && !SceneRenderer.tierUpgraded)
              SceneRenderer.messageText = HG.getText(65786) + " $" + ((SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1) * SceneRenderer.costTable[26]);
            else if (SceneRenderer.tierUpgraded)
              SceneRenderer.messageText = HG.getText(65784);
            else
              SceneRenderer.messageText = HG.getText(65785);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.labelTextStyle);
            SceneRenderer.messageAnimTimer = 40;
          } else
            SceneRenderer.optionsMenu = true;
          if (SceneRenderer.optionsMenu) {
            SceneRenderer.messageAnimTimer = 0;
          }
        }
        break;
      default:
        break;
    }
  }

    private static long timestamp;

    // Touch regions: [0] packed x/y, [1] packed width/height, [2] pressed flag, [3] timer, [4] key code
    private static int[][] touchRegions = null;

    /**
     * Vertical drag accumulated over every drag since start-up. Press and release do not reset it.
     */
    static int flingDistance;

    /**
     * Set to the final dragY on release and to 0 on the next press.
     */
    static int scrollStep;

    static int lastHit;

    /**
     * Reset to 0 on each plain press and release.
     */
    public static int dragCount = 0;

    /**
     * True between a plain press and its release.
     */
    public static boolean pointerDown;

    /**
     * Per-button codes: 20 means pressed since the last update, 30 held, and 10 released.
     * updateKeyStates moves 20 to 30 and applies pending releases. The paused digit keys in run()
     * read the 20 directly.
     */
    private static byte[] buttonStates = new byte[22];

    private static void paintState(Graphics g, int state) {
        switch (state) {
            case 2: {
                try {
                    // With splashIndex 0 this reads colorTable[19]; any failure, such as a missing
                    // entry, falls back to white.
                    g.setColor(colorTable[20 + splashIndex - 1]);
                } catch (Exception e) {
                    g.setColor(0xFFFFFF);
                }
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (backgroundImage != null) {
                    g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                return;
            }
            case 5: {
                g.setColor(0x820812);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // State 5 fills the screen and draws sprite 0, frame 0, at the centre.
                HG.drawSprite(g, screenWidth >> 1, screenHeight >> 1, 0, 0);
                break;
            }
            case 6: {
                // State 6 clears to black and re-sets the credits scroll speed on every paint, so
                // the scroll pauses with the game.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (gamePaused) {
                    setScrollSpeed(SceneRenderer.menuItems, 0, 0);
                } else {
                    setScrollSpeed(SceneRenderer.menuItems, 0, 1);
                }
                drawTextLayout(g, SceneRenderer.menuItems, SceneRenderer.menuX, SceneRenderer.menuY, 20);
                return;
            }
            case 9: {
                // The loading screen is drawn only while a dialog exists. Without one, state 9
                // draws nothing and the previous frame stays.
                if (dialog != null) {
                    // Draw the progress screen
                    int currentY = screenHeight >> 1,
                            progressPercent;
                    int centerX = screenWidth >> 1;
                    // Stage 1 draws a plain bar, any other stage draws the title and the icon bar.
                    switch (dialog.loadingStage) {
                        case 1:
                            g.setColor(0xFFFFFF);
                            g.fillRect(0, 0, screenWidth, screenHeight);
                            g.setColor(0x6989AF);
                            if (backgroundImage != null) {
                                g.drawImage(backgroundImage, centerX, currentY, Graphics.VCENTER | Graphics.HCENTER);
                                // With an image on stage 1, the bar moves to two-thirds down plus
                                // 4 pixels. Otherwise it stays at mid-height.
                                currentY = (screenHeight << 1) / 3 + 4;
                            }
                            break;
                        default:
                            int fontHeight = fonts[1].getHeight();
                            g.setColor(colorTable[0]);
                            g.fillRect(0, 0, screenWidth, screenHeight);
                            // Big Title
                            try {
                                HG.drawText(g, centerX, currentY - fontHeight, HG.getText(87),
                                        1, 1, 1,
                                        colorTable[10], colorTable[6]);
                            } catch (Exception ignored) {
                            }
                            currentY += 4;
                            g.setColor(colorTable[10]);
                            break;
                    }
                    // Progress is capped at 100 so neither bar overruns its track.
                    if ((progressPercent = dialog.progress) > 100) progressPercent = 100;
                    // Progress bar
                    if (dialog.loadingStage == 1) {
                        // The stage-1 bar is an outline half the screen wide and 8 pixels high,
                        // starting a quarter of the width in. The fill is (half width - 3) ×
                        // percent / 100. Example: width 240 at 40% fills 117 × 40 / 100 = 46.
                        g.drawRect(centerX - (screenWidth >> 1) / 2, currentY, screenWidth >> 1, 8);
                        g.fillRect(centerX + 2 - (screenWidth >> 1) / 2, currentY + 2, ((screenWidth >> 1) - 3) * progressPercent / 100, 5);
                    } else if (HG.spriteData[54] > 0) {
                        // Progress bar icons
                        HG.drawSprite(g, centerX - (screenWidth >> 1) / 2, currentY + 2, 4, 0);
                        // The icon bar shows the part still to load, which shrinks as progress
                        // rises. Example: width 240, HG.spriteData[44] of 20 and 25% progress give
                        // (120 - 20) × 75 / 100 = 75 pixels of tiles.
                        int rectSize = ((screenWidth >> 1) - HG.spriteData[44]) * (100 - progressPercent) / 100;
                        for (int i = 0; i < rectSize / HG.spriteData[64]; i++) {
                            HG.drawSprite(g, centerX - (screenWidth >> 1) / 2 + HG.spriteData[44] + i * HG.spriteData[64],
                                    currentY + SceneRenderer.scaleNum * 13 / SceneRenderer.scaleDiv, 6, 0);
                        }
                        // When less than one tile is left, the clip stops the last tile from
                        // reaching left of the track start.
                        if (rectSize < HG.spriteData[64])
                            g.clipRect(centerX - (screenWidth >> 1) / 2 + HG.spriteData[44], 0, screenWidth, screenHeight);
                        HG.drawSprite(g, centerX - (screenWidth >> 1) / 2 + HG.spriteData[44] + rectSize - HG.spriteData[64],
                                currentY + SceneRenderer.scaleNum * 13 / SceneRenderer.scaleDiv, 6, 0);
                        HG.resetClip(g);

                        // The marker sits 6 scaled units before the end of the tiles, and its
                        // frame flips with rectSize % 2.
                        HG.drawSprite(g, centerX - (screenWidth >> 1) / 2 + HG.spriteData[44] + rectSize
                                        - SceneRenderer.scaleNum * 6 / SceneRenderer.scaleDiv,
                                currentY + SceneRenderer.scaleNum * 6 / SceneRenderer.scaleDiv - 1, 5, rectSize % 2);
                    }
                    return;
                }
                break;
            }
            default: {
                // States without their own case, including every play and shop state, are drawn by
                // SceneRenderer.drawScene.
                SceneRenderer.drawScene(g, state);
                break;
            }
        }
    }

    /**
     * Presses an on-screen control, forwards the tap, or starts tracking a drag.
     */
    protected final void pointerPressed(int x, int y) {
        // Once started landscape, any tap ends the app instead of being handled.
        if (startedLandscape) {
            // A landscape start ends the app on any tap, before any other handling.
            midlet.destroyApp(false);
            return;
        }
        // Any tap while paused in portrait resumes through reset, and is not passed on.
        if (gamePaused && !landscape && !startedLandscape) {
            reset();
            return;
        }

        // Pass the tap to the overlay
        if (screenState == 7 && overlay != null) {
            // Screen 7 gives the tap to the overlay unless a menu is open.
            if (!HG.menuActive || HG.menuId == -1) {
                overlay.handlePointer(x, y);
                return;
            }
        }

        // Touch controls
        if (HG.menuActive && HG.menuId != -1 && HG.menuId != 12) {
            // A tap on a touch-panel control sets its pressed flag and a 1000 highlight timer,
            // then acts like that control's key. A tap elsewhere goes to HG.menuPointer.
            int idx = findRegion(x, y);
            if (idx >= 0) {
                activeRegion = idx;
                touchRegions[idx][2] = 1;
                touchRegions[idx][3] = 1000;
                keyPressed(touchRegions[idx][4]);
            } else {
                HG.menuPointer(x, y);
            }
            return;
        }

        // On screen 6 a tap acts as key 107, which maps to button 10 and so to the action rows
        // listing it, such as 99.
        if (screenState == 6) {
            keyPressed(107);
            return;
        }

        // A plain press records the position, clears the drag totals and starts a new tap.
        pointerX = x;
        pointerY = y;
        scrollStep = 0;
        dragX = 0;
        dragY = 0;
        dragCount = 0;
        tapped = true;
        pointerDown = true;
        released = false;
        dragXSum = 0;
        dragYSum = 0;
        dragMoves = 0;

    }

    /**
     * Releases the active on-screen control or ends the drag.
     */
    protected final void pointerReleased(int x, int y) {
        // Releases are ignored after a landscape start, which is already handled by the press.
        if (startedLandscape) return;
        if (HG.menuActive && HG.menuId != -1 && HG.menuId != 12) {
            // The release sends keyReleased with the stored key code.
            if (activeRegion >= 0) {
                touchRegions[activeRegion][2] = 0;
                keyReleased(touchRegions[activeRegion][4]);
            }
        } else {
            // On screen 6 a release acts as key 107's release, matching the press.
            if (screenState == 6) {
                keyReleased(107);
                return;
            }
            pointerX = x;
            pointerY = y;
            // scrollStep keeps the vertical swipe total until the next press, after which it is
            // back to 0.
            scrollStep = dragY; // Current total swipe deltaY
            dragX = 0;
            dragY = 0;
            dragCount = 0;
            released = true;
            pointerDown = false;
            dragged = false;
        }
    }

    /**
     * Releases a control the pointer slid off, or accumulates drag deltas.
     */
    protected final void pointerDragged(int x, int y) {
        // Drags are ignored after a landscape start.
        if (startedLandscape) return;
        if (HG.menuActive && HG.menuId != -1 && HG.menuId != 12) {
            // Sliding off the pressed control releases it and clears activeRegion. Sliding onto
            // another control does not press that one.
            int idx = findRegion(x, y);
            if (idx != activeRegion && activeRegion >= 0) {
                touchRegions[activeRegion][2] = 0;
                keyReleased(touchRegions[activeRegion][4]);
                activeRegion = -1;
            }
        } else {
            // Swipe scroll (accumulate deltas for direction detection)
            if (!gamePaused) {
                // dragX and dragY are running totals since the press, while dragXSum and
                // dragYSum add those totals on every event. E.g. x steps of 5 and 5 give
                // dragX 5 then 10 and dragXSum 5 then 15.
                dragX += x - pointerX;
                dragY += y - pointerY;
                // flingDistance takes the same vertical move and is never reset here.
                flingDistance += y - pointerY;
                pointerX = x;
                pointerY = y;
                dragXSum += dragX;
                dragYSum += dragY;
                dragMoves++;
                released = false;
                dragged = true;
            }
        }

    }

    /**
     * Find touch region index at given coordinates.
     */
    private static int findRegion(int x, int y) {
        // Regions are checked from the last one down, so a later region wins where two overlap.
        // Edges count as inside.
        if (touchRegions != null) {
            for (int n = touchRegions.length; --n >= 0; ) {
                // Each packed int holds the low value in its lower 16 bits and the high value in
                // its upper 16 bits, read back through short casts. Example: 16 | (330 << 16)
                // gives a left of 16 and a top of 330.
                short sx = (short) touchRegions[n][0]; // left = low 16 bits
                short sy = (short) (touchRegions[n][0] >> 16); // top = high 16 bits
                if (x >= sx && x <= sx + (short) touchRegions[n][1] &&
                        y >= sy && y <= sy + (short) (touchRegions[n][1] >> 16)) {
                    return n;
                }
            }
        }
        return -1;
    }

    /**
     * Must match the lengths of buttonStates and pendingReleases.
     */
    private static final int MAX_ACTIONS = 22; // Number of button slots
    private static final byte ACTION_HELD = 10; // Action held since an earlier update
    private static final byte ACTION_PRESSED = 5; // Action pressed in this update
    private static final byte REPEAT_WHILE_HELD = 15; // Repeat mode: action also fires while held

    /**
     * Key events are ignored once the canvas has turned landscape after start-up.
     */
    protected final void keyPressed(int key) {
        if (landscape) return;

        if (startedLandscape) {
            midlet.destroyApp(false);
            return;
        }

        // All pending releases are set to 10 and applied at once, so a new press releases every
        // other held button before it is recorded.
        resetKeys();
        updateKeyStates();
        // button stays -1 for unmapped keys. Such keys still released every button through the
        // reset above.
        int button = -1;

        switch (key) {
            case -7:
                button = 17;
                break;
            case -6:
                button = 18;
                break;
            case -5:
                button = 4;
                break;
            case -4:
                button = 2;
                break;
            case -3:
                button = 1;
                break;
            case -2:
                button = 3;
                break;
            case -1:
                button = 0;
                break;
            case 39:
                button = 14;
                break;
            case 44:
                button = 16;
                break;
            case 46:
                button = 5;
                break;
            case 58:
                button = 13;
                break;
            case 63:
                button = 15;
                break;
            case 105:
                button = 7;
                break;
            case 106:
                button = 9;
                break;
            case 107:
                button = 10;
                break;
            case 108:
                button = 11;
                break;
            case 109:
                button = 12;
                break;
            case 111:
                button = 8;
                break;
            case 117:
                button = 6;
                break;
        }
        // Only mapped keys set a button to 20. On screens 1 and 2 a mapped key only restarts the
        // splash timing.
        if (button >= 0) {
            // On screens 1 and 2 a mapped key only clears splashTime and is not recorded as a
            // button press.
            if (screenState == 2 || screenState == 1) {
                splashTime = 0L;
                return;
            }
            // The pending release is cleared after the reset above so this button is not released by it.
            buttonStates[button] = 20;
            pendingReleases[button] = 0;
        }
    }

    /**
     * Key auto-repeat is ignored. Held-key repetition comes from the actionTable rows with repeat
     * mode REPEAT_WHILE_HELD.
     */
    protected final void keyRepeated(int key) {
    }

    /**
     * Marks the button mapped to the key as released.
     */
    protected final void keyReleased(int key) {
        // Releases are ignored while landscape, but a landscape start ends the app here, as it
        // does on a press.
        if (landscape) return;
        if (startedLandscape) {
            midlet.destroyApp(false);
            return;
        }
        // Only the pending release is set, so a press and release within one update still give one
        // update in the pressed state. Unmapped keys do nothing.
        switch (key) {
            // Each case mirrors keyPressed's mapping, so the same key code frees the button it
            // set.
            case -7:
                pendingReleases[17] = 10;
                return;
            case -6:
                pendingReleases[18] = 10;
                return;
            case -5:
                pendingReleases[4] = 10;
                return;
            case -4:
                pendingReleases[2] = 10;
                return;
            case -3:
                pendingReleases[1] = 10;
                return;
            case -2:
                pendingReleases[3] = 10;
                return;
            case -1:
                pendingReleases[0] = 10;
                return;
            case 39:
                pendingReleases[14] = 10;
                return;
            case 44:
                pendingReleases[16] = 10;
                return;
            case 46:
                pendingReleases[5] = 10;
                return;
            case 58:
                pendingReleases[13] = 10;
                return;
            case 63:
                pendingReleases[15] = 10;
                return;
            case 105:
                pendingReleases[7] = 10;
                return;
            case 106:
                pendingReleases[9] = 10;
                return;
            case 107:
                pendingReleases[10] = 10;
                return;
            case 108:
                pendingReleases[11] = 10;
                return;
            case 109:
                pendingReleases[12] = 10;
                return;
            case 111:
                pendingReleases[8] = 10;
                return;
            case 117:
                pendingReleases[6] = 10;
                return;
        }
    }

    /**
     * Marks all 22 buttons for release. Nothing changes until updateKeyStates applies the
     * requests.
     */
    static void resetKeys() {
        for (int i = 0; i < MAX_ACTIONS; i++) {
            pendingReleases[i] = 10;
        }
    }

    /**
     * Two passes run in order. The first sets each action from its row's buttons, where a pressed
     * button beats a held one. The second ages buttons from 20 to 30 and applies pending releases.
     * Because the action pass runs first, a press released before the next update still gives one
     * ACTION_PRESSED.
     */
    static void updateKeyStates() {

        for (int i = 0; i < actionCount; i++) {
            byte[] row = actionTable[i];
            byte actionId = row[0];
            // The table ids are unique, so idx equals i here.
            int idx = findActionIndex(actionId);
            int len = row.length;

            boolean hasHeld = false;
            boolean hasPressed = false;
            // Button indexes start at column 2 of each row. Columns 0 and 1 hold the id and the
            // repeat mode.
            int slot = 2;

            while (true) {
                if (slot < len) {
                    byte button = row[slot];

                    if (buttonStates[button] == 20) {
                        hasPressed = true;
                    } else if (buttonStates[button] == 30) {
                        hasHeld = true;
                    }
                    ++slot;
                    continue;
                }
                break;
            }

            // Example: row {30, 15, 2, 11} with button 11 at 20 gives action 30 ACTION_PRESSED. On
            // the next update the button is 30, so the action becomes ACTION_HELD.
            if (hasPressed) {
                actionStates[idx] = ACTION_PRESSED;
            } else if (hasHeld) {
                actionStates[idx] = ACTION_HELD;
            } else {
                actionStates[idx] = 0;
            }
        }

        // Runs after the action pass, so this update's actions still saw the 20 before it ages to
        // 30.
        for (int i = 0; i < MAX_ACTIONS; i++) {
            if (buttonStates[i] == 20) {
                buttonStates[i] = 30;
            }

            // Both 10 and 40 count as a release request. The request is cleared once applied.
            if (pendingReleases[i] == 10 || pendingReleases[i] == 40) {
                buttonStates[i] = 10;
                pendingReleases[i] = 0;
            }
        }
    }

    /**
     * Linear search from the last row, returning -1 for an id not in the table.
     */
    private static int findActionIndex(int action) {
        int found = -1;
        int i = actionCount - 1;
        while (i >= 0) {
            if (action == actionTable[i][0]) {
                found = i;
                break;
            }
            --i;
        }
        return found;
    }

    /**
     * True on the update an action is pressed; while it is held only if the row's repeat mode is
     * REPEAT_WHILE_HELD. Unknown actions give false.
     */
    static boolean isActionActive(int action) {
        boolean pressed = false;
        int index;

        if ((index = findActionIndex(action)) < 0) return pressed;

        // A fresh press counts for every action, whatever its repeat mode.
        if ((pressed = (actionStates[index] == ACTION_PRESSED))) return pressed;

        boolean hasReady;
        byte[] actionRow = actionTable[index];

        // Released or never-pressed actions give false here.
        if (!(hasReady = (actionStates[index] == ACTION_HELD))) return pressed;

        // A held action counts only when its row's column 1 is REPEAT_WHILE_HELD. Rows 25, 30, 35,
        // 36, 37, 51 and 52 have it.
        pressed = pressed || (hasReady = (actionRow[1] == REPEAT_WHILE_HELD));

        return pressed;
    }

    /**
     * Clears every action to released without touching buttonStates, so a button still at 20 or 30
     * sets its actions again on the next updateKeyStates.
     */
    static void clearActionStates() {
        int i = 0;
        int length = actionStates.length;
        while (i < length) {
            actionStates[i++] = 0;
        }
    }

    /**
     * Creates a text layout: a header of ten ints, the item list and the
     * per-item style list.
     */
    public static Object[] createTextLayout(int w, int h, int flags, int lineH) {
        // The header holds [0] flags, [1] the arrow sprite or 0, [2] and [3] the box width and
        // height, [4] and [5] the x and y scroll offsets, [6] and [7] their speeds, and [8] and
        // [9] the content width and height. Flag bit 1 adds strings unwrapped, 5 lays items side
        // by side, 2 wraps offsets around and 8 bounces them.
        Object[] layout = new Object[3];
        int[] header = new int[10];
        header[0] = flags;
        header[2] = w;
        // Example: width 200 at scale 1:1 with an arrow sprite leaves 194 for text.
        if (lineH != 0)
            header[2] -= 6 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv;
        header[3] = h;
        header[1] = lineH;
        Vector items = new Vector();
        Vector rects = new Vector();
        layout[0] = header;
        layout[1] = items;
        layout[2] = rects;
        return layout;

    }

    /**
     * Adds a string, a sized entry, an icon or an icon with label to a layout
     * and grows the layout's content size.
     */
    public static void addTextItem(Object[] layout, Object obj, int[] rect) {
        // The lock matches drawTextLayout and setScrollSpeed, because layouts are rebuilt on the
        // loop thread while paint may be drawing them.
        synchronized (layout) {

            int[] header = (int[]) layout[0];
            Vector items = (Vector) layout[1];
            Vector rects = (Vector) layout[2];
            int fontH = 0;
            // for text box
            if (obj instanceof String) {
                fontH = fonts[rect[3]].getHeight();
                // With flag bit 1 a string stays one item. With flags 5 the widths add up and the
                // height is the tallest line; otherwise the height adds up and the width is the
                // widest.
                if ((header[0] & 1) == 1) {
                    items.addElement(obj);
                    rects.addElement(rect);
                    int textW = fonts[rect[3]].stringWidth((String) obj);
                    rect[1] = textW;
                    rect[2] = fontH;
                    if ((header[0] & 5) == 5) {
                        header[8] += textW;
                        header[9] = Math.max(header[9], fontH);
                    } else {
                        header[8] = Math.max(header[8], textW);
                        header[9] += fontH;
                    }
                } else {
                    // Wrap text to box width using font
                    String[] lines = HG.wrapText((String) obj, fonts[rect[3]], header[2], 0);
                    int w = header[2];
                    rect[1] = w;
                    rect[2] = fontH;
                    for (int i = 0; i < lines.length; i++) {
                        items.addElement(lines[i]);
                        rects.addElement(rect);
                        header[9] += fontH;
                    }
                    header[8] = Math.max(header[8], w);
                }
            }

            // for an entry with a given height
            if (obj instanceof Byte) {
                // A Byte entry is a spacer whose value is its height. It draws nothing.
                fontH = ((Byte) obj).byteValue();
                items.addElement(obj);
                rects.addElement(rect);
                rect[1] = 0;
                rect[2] = fontH;
                header[9] += fontH;
            }

            // for icon draw
            if (obj instanceof Integer) {
                // An Integer is a sprite id whose size comes from its HG.spriteData row: offset 4
                // is the width and 5 the height. Only text items grow the content width, so a
                // layout holding only icons keeps width 0 and drawTextLayout skips it.
                int icon = ((Integer) obj).shortValue();
                fontH = HG.spriteData[icon * 10 + 5];
                rect[1] = HG.spriteData[icon * 10 + 4];
                rect[2] = fontH;
                header[9] += fontH;
                items.addElement(obj);
                rects.addElement(rect);
            }

            // for menu
            if (obj instanceof MenuItem) {
                // A MenuItem is sized as icon plus label wide, and as tall as the taller of the
                // icon and the font.
                MenuItem menuitem = (MenuItem) obj;
                int icon = menuitem.iconSprite;
                int iconH = HG.spriteData[icon * 10 + 5];
                if ((fontH = fonts[rect[3]].getHeight()) > iconH)
                    iconH = fontH;
                rect[1] = HG.spriteData[icon * 10 + 4] +
                        fonts[rect[3]].stringWidth(menuitem.label);
                rect[2] = iconH;
                header[9] += iconH;
                items.addElement(obj);
                rects.addElement(rect);
            }
        }
    }

    public static void drawTextLayout(Graphics g, Object[] layout, int x, int y, int scrollDir) {
        synchronized (layout) {
            int[] header = (int[]) layout[0];
            // An empty layout draws nothing and its offsets do not advance.
            if (header[8] == 0 || header[9] == 0) return;
            // When everything fits and arrows are enabled, the text moves right by half the 6
            // units reserved for the arrows, which centres it.
            if (header[3] >= header[9] && header[1] != 0)
                x += 6 * SceneRenderer.scaleNum / (SceneRenderer.scaleDiv << 1);
            Vector items = (Vector) layout[1];
            Vector positions = (Vector) layout[2];
            // Offsets advance by the speeds only while not gamePaused.
            if (!gamePaused) {
                // Offsets advance by the speeds once per drawn frame, so scroll speed depends on
                // paint rate.
                header[4] += header[6];
                header[5] += header[7];
            }
            // Wrap mode keeps both offsets inside the content size, turning negatives positive.
            // Example: offset -10 with content 300 becomes 290.
            if ((header[0] & 2) == 2) {
                header[4] = header[4] % header[8];
                header[5] = header[5] % header[9];
                if (header[4] < 0)
                    header[4] += header[8];
                if (header[5] < 0)
                    header[5] += header[9];
            } else if ((header[0] & 5) == 5) {
                if (header[8] > header[2]) {
                    header[4] = header[4] % header[8];
                } else {
                    header[4] = 0;
                    header[6] = 0;
                }
            } else if ((header[0] & 8) == 8) {
                if (header[4] > header[8] - header[2] || header[4] < 0)
                    header[6] = -header[6];
                if (header[5] > header[9] - header[3] || header[5] < 0)
                    header[7] = -header[7];
            } else {
                // The default mode clamps the vertical offset between 0 and content minus box, and
                // stops vertical motion when everything fits. Example: content 300 in a 200 box
                // holds the offset at 100 or less.
                header[4] = clamp(header[4], 0, header[8] - header[2]);
                if (header[9] > header[3]) {
                    header[5] = clamp(header[5], 0, header[9] - header[3]);
                } else {
                    header[5] = 0;
                    header[7] = 0;
                }
            }
            // Drawing is clipped to the part of the box inside the caller's clip. A box with no
            // area left is skipped.
            int clipx = g.getClipX();
            int clipy = g.getClipY();
            int clipheight = g.getClipHeight();
            int clipwidth = g.getClipWidth();
            int cx = Math.max(clipx, x);
            int cy = Math.max(clipy, y);
            int cw = Math.min(clipx - x + clipwidth, header[2]);
            int ch = Math.min(clipy - y + clipheight, header[3]);
            if (cw <= 0 || ch <= 0) return;
            g.setClip(cx, cy, cw, ch);

            // A zero x speed means a vertical list. Items are placed top-down from minus the y
            // offset.
            if (header[6] == 0) {
                // Vertical list
                int maxy, ty = header[5];
                maxy = ty + header[3];
                ty = -ty;
                for (int i = 0; i < items.size(); i++) {
                    Object obj = items.elementAt(i);
                    int[] rect = (int[]) positions.elementAt(i);
                    // Items wholly above the box are skipped by advancing y past them.
                    if (ty + rect[2] < 0) {
                        ty += rect[2];
                    } else {
                        int dy = ty + cy;
                        if (obj instanceof String) {
                            int align;
                            int textX;
                            // After masking with 0xd, only 1 centres and only 8 right-aligns. Any
                            // other value, 5 for instance, draws at the left.
                            switch (rect[0] & 0xd) {
                                case 1:
                                    textX = cx + cw / 2;
                                    align = 1;
                                    break;
                                case 8:
                                    textX = cx + cw;
                                    align = 2;
                                    break;
                                default:
                                    textX = cx;
                                    align = 0;
                            }
                            HG.drawText(g, textX, dy, (String) obj, rect[3], align, rect[4], rect[5], rect[6]);
                        }
                        if (obj instanceof Integer) {
                            int icon = ((Integer) obj).shortValue();
                            int dx;
                            switch (rect[0] & 0xd) {
                                case 1:
                                    dx = cx + (cw - rect[1]) / 2;
                                    break;
                                case 8:
                                    dx = cx + cw - rect[1];
                                    break;
                                default:
                                    dx = cx;
                            }
                            HG.drawSprite(g, dx, dy, icon, 0);
                        }
                        if (obj instanceof MenuItem) {
                            MenuItem menuitem = (MenuItem) obj;
                            int icon = menuitem.iconSprite;
                            String label = menuitem.label;
                            // Icon and label are centred separately within the row height.
                            // Example: a 20-pixel row with a 16-pixel icon puts the icon 2 pixels
                            // down.
                            short iconY = (short) ((rect[2] - HG.spriteData[icon * 10 + 5]) / 2);
                            short textY = (short) ((rect[2] - fonts[rect[3]].getHeight()) / 2);
                            int dx;
                            switch (rect[0] & 0xd) {
                                case 1:
                                    dx = cx + (cw - rect[1]) / 2;
                                    break;
                                case 8:
                                    dx = cx + cw - rect[1];
                                    break;
                                default:
                                    dx = cx;
                            }
                            HG.drawSprite(g, dx, dy + iconY, icon, 0);
                            int tx = dx + HG.spriteData[icon * 10 + 4];
                            HG.drawText(g, tx, dy + textY, label, rect[3], 0, rect[4], rect[5], rect[6]);
                        }

                        // Drawing stops once the running y passes maxy, and the clip hides
                        // anything beyond the box.
                        if ((ty += rect[2]) > maxy) break;
                    }
                }
            } else {
                // Horizontal ticker
                int maxx, tx = header[4];
                maxx = tx + header[2];
                tx = -tx;
                for (int i = 0; i < items.size(); i++) {
                    Object obj = items.elementAt(i);
                    int[] rect = (int[]) positions.elementAt(i);
                    if (tx + rect[1] < 0) {
                        tx += rect[1];
                    } else {
                        int dx = tx + cx;
                        if (obj instanceof String) {
                            int textY;
                            int anchor;
                            // After masking with 0x32, 2 centres the text vertically, 16 puts it
                            // at the top, and anything else at the bottom.
                            switch (rect[0] & 0x32) {
                                case 2:
                                    textY = cy + ch / 2;
                                    anchor = 16;
                                    break;
                                case 16:
                                    textY = cy;
                                    anchor = 0;
                                    break;
                                default:
                                    textY = cy + ch;
                                    anchor = 32;
                            }
                            String text = (String) obj;
                            if (header[6] == 0) {
                                text = text + text;
                            }
                            HG.drawText(g, dx, textY, text + text, rect[3], anchor, rect[4], rect[5], rect[6]);
                        }
                        // The ticker stops once the running x passes maxx.
                        if ((tx += rect[1]) > maxx) break;
                    }
                }
            }
            HG.resetClip(g);
            // Scroll arrows
            if (header[1] != 0) {
                // Arrow sprite frame 0 shows when the list is scrolled down at all. Frame 1 shows
                // at the bottom when content remains below the box.
                int iconH = HG.spriteData[header[1] * 10 + 5];
                if (header[5] > 0) {
                    HG.drawSprite(g, cx + cw - 1, cy, header[1], 0);
                }
                if (header[3] < header[9] - header[5]) {
                    HG.drawSprite(g, cx + cw - 1, cy + ch - iconH, header[1], 1);
                }
            }
            // The caller's clip is restored after the arrows are drawn.
            g.setClip(clipx, clipy, clipwidth, clipheight);
        }
    }

    /**
     * One reusable slot for unwrapped text, so drawText need not allocate an array each call.
     */
    private String[] messages = new String[1];

    public final void drawText(String text, int item, int extra, Graphics graphics, int anchor, int color, int outlineColor) {
        // Items that setItem never enabled are skipped.
        if (this.itemBoxes[item * 10 + 5] != 1) return;
        short flags = this.itemBoxes[item * 10 + 4];
        // Flag 0x20 wraps the text to the box width with fonts[1]. Otherwise the text is drawn as
        // a single line.
        boolean wrap = (flags & 0x20) == 32;
        String[] lines;
        if (wrap) {
            lines = HG.wrapText(text, fonts[1], this.itemBoxes[item * 10 + 2], 0);
        } else {
            lines = this.messages;
            lines[0] = text;
        }
        int font = 1;
        if (this.itemBoxes[item * 10 + 5] != 1) return;
        flags = this.itemBoxes[item * 10 + 4];
        short left = this.itemBoxes[item * 10];
        int top = this.itemBoxes[item * 10 + 1];
        short width = this.itemBoxes[item * 10 + 2];
        short height = this.itemBoxes[item * 10 + 3];
        int lineHeight = HG.fontHeight(font);
        // Flag 8 centres one line vertically. Example: box height 30 with a 14-pixel line moves it
        // down 8.
        if ((flags & 8) == 8) {
            top += (height - lineHeight) / 2;
        }
        int textHeight = lines.length * lineHeight;
        int textWidth = fonts[font].stringWidth(lines[0]);
        boolean alignLeft = (flags & 1) == 1;
        boolean alignRight = (flags & 2) == 2;
        boolean alignCenter = (flags & 4) == 4;
        boolean scrolling = (flags & 0x10) == 16;
        boolean clampScroll = (flags & 0x40) == 64;
        int x = 0;
        boolean horizontal = this.itemScroll[item * 5] != 0;
        short stepX = this.itemScroll[item * 5];
        short stepY = this.itemScroll[item * 5 + 1];
        boolean overflow = false;
        // distance at which a second copy of an overflowing line is drawn, -1 for none
        int repeatGap = -1;
        // Flag 0x40 selects clamped scrolling. Without it, flag 0x10 gives free-running scrolling,
        // and the measurements below use only the first line's width.
        if (!clampScroll) {
            if (scrolling) {
                // Example: textWidth 150 in a 100-pixel box gives a limit of 2 × 150 - 100 + 40 =
                // 240. The offset returns to 0 once its size reaches that.
                int limit = textWidth * 2 - width + 40;
                int offset = this.itemScroll[item * 5 + 2];
                if (offset < 0) {
                    offset = -offset;
                }
                if (textWidth > width) {
                    overflow = true;
                    // The start delay in slot [4] counts down only on frames where the text
                    // overflows.
                    if (this.itemScroll[item * 5 + 3] > 0 && this.itemScroll[item * 5 + 4] >= 0) {
                        this.itemScroll[item * 5 + 4]--;
                    }
                    // An overflowing line is drawn twice, 20 pixels apart, so the ticker has no
                    // empty stretch. Example: width 150 gives a gap of 170.
                    repeatGap = textWidth + 20;
                } else if (stepY == 0) {
                    this.itemScroll[item * 5 + 2] = 0;
                }
                if (stepY != 0 && textHeight > height) {
                    overflow = true;
                    if (this.itemScroll[item * 5 + 3] > 0 && this.itemScroll[item * 5 + 4] >= 0) {
                        this.itemScroll[item * 5 + 4]--;
                    }
                    // When vertical scrolling has moved past the whole text, the offset jumps to
                    // the box height so the text re-enters from below.
                    if (textHeight <= offset) {
                        this.itemScroll[item * 5 + 2] = height;
                    }
                } else {
                    if (stepX == 0) {
                        this.itemScroll[item * 5 + 2] = 0;
                    }
                    if (offset >= limit) {
                        this.itemScroll[item * 5 + 2] = 0;
                    }
                }
            }
        } else if (scrolling) {
            if (textWidth > width) {
                overflow = true;
            } else if (stepY == 0) {
                this.itemScroll[item * 5 + 2] = 0;
            }
            if (textHeight > height) {
                overflow = true;
            } else if (stepX == 0) {
                this.itemScroll[item * 5 + 2] = 0;
            }
        }
        // Clamped mode keeps the offset between height - textHeight and 0, and records which edge
        // held it. Example: height 60 with 100 pixels of text allows -40 to 0.
        if (clampScroll && overflow) {
            short offset = this.itemScroll[item * 5 + 2];
            int minOffset = height - textHeight;
            this.itemScrollEdge[item] = 0;
            if (offset < minOffset) {
                this.itemScroll[item * 5 + 2] = (short)minOffset;
                this.itemScrollEdge[item] = 1;
            }
            if (offset > 0) {
                this.itemScroll[item * 5 + 2] = 0;
                this.itemScrollEdge[item] = 2;
            }
        }
        // Each line takes the alignment chosen by flags 1, 2 or 4. A centred line wider than the
        // box starts at the box's left edge. Example: width 100 with a 60-pixel line starts 20 in.
        for (int line = 0; line < lines.length; ++line) {
            int lineWidth = fonts[font].stringWidth(lines[line]);
            if (alignLeft) {
                x = left;
            } else if (alignRight) {
                x = left + (width - lineWidth);
            } else if (alignCenter && (x = left + (width - lineWidth >> 1)) < this.itemBoxes[item * 10]) {
                x = this.itemBoxes[item * 10];
            }
            int y = top;
            if (horizontal) {
                stepX = this.itemScroll[item * 5];
                if (stepX != 0) {
                    x += this.itemScroll[item * 5 + 2];
                    // The offset returns to 0 once the second copy has reached the box's left
                    // edge, which makes the loop seamless. Example: left 10 and gap 170 reset it
                    // at offset -170.
                    if (lineWidth > width && x + repeatGap <= this.itemBoxes[item * 10] && repeatGap != -1) {
                        this.itemScroll[item * 5 + 2] = 0;
                    }
                }
            } else {
                y += this.itemScroll[item * 5 + 2];
            }
            HG.drawText(graphics, x, y + line * lineHeight, lines[line], font, 0, anchor, color, outlineColor);
            if (repeatGap > 0) {
                HG.drawText(graphics, x + repeatGap, y + line * lineHeight, lines[line], font, 0, anchor, color, outlineColor);
            }
        }
        // After drawing, the offset advances by stepX if that is non-zero, otherwise by stepY, but
        // only in free mode once the delay has run out.
        if (overflow) {
            fonts[font].stringWidth(lines[0]);
            if (!clampScroll && this.itemScroll[item * 5 + 4] <= 0) {
                if (stepX != 0) {
                    this.itemScroll[item * 5 + 2] += stepX;
                    return;
                }
                this.itemScroll[item * 5 + 2] += stepY;
            }
        }
    }

    /**
     * Stores a second rectangle in slots 6 to 9. drawText does not read these slots.
     */
    public final void setItemRect(int item, int left, int top, int width, int height) {
        this.itemBoxes[item * 10 + 6] = (short)left;
        this.itemBoxes[item * 10 + 7] = (short)top;
        this.itemBoxes[item * 10 + 8] = (short)width;
        this.itemBoxes[item * 10 + 9] = (short)height;
    }

    /**
     * Defines the item's box and flags and enables it. The scroll state in itemScroll is left as
     * it was.
     */
    public final void setItem(int item, int left, int top, int width, int height, int flags) {
        this.itemBoxes[item * 10] = (short)left;
        this.itemBoxes[item * 10 + 1] = (short)top;
        this.itemBoxes[item * 10 + 2] = (short)width;
        this.itemBoxes[item * 10 + 3] = (short)height;
        this.itemBoxes[item * 10 + 4] = (short)flags;
        this.itemBoxes[item * 10 + 5] = 1;
    }

    /**
     * Sets the scroll steps and restarts the offset from 0. The start delay slots are left alone.
     */
    public final void setScrollData(int item, int stepX, int stepY) {
        this.itemScroll[item * 5] = (short)stepX;
        this.itemScroll[item * 5 + 1] = (short)stepY;
        this.itemScroll[item * 5 + 2] = 0;
    }

    /**
     * Starts in full-screen mode, records the size and derives contentHeight for the touch panel.
     * The forced updateLayout makes a landscape start set startedLandscape. An open touch menu
     * then limits screenHeight to contentHeight.
     */
    public Effects(HG midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        canvasHeight = screenHeight = this.getHeight();
        contentHeight = screenHeight - 96;
        this.updateLayout(screenWidth, canvasHeight, true);
        if (HG.menuActive && HG.menuId != -1) {
            screenHeight = contentHeight;
            return;
        }
        screenHeight = canvasHeight;
    }

    /**
     * Three modes: the overlay scene alone, normal drawing with an optional touch panel and pause
     * screen, or a black screen with centered message lines when landscape or startedLandscape is set.
     */
    public final void paint(Graphics graphics) {
        if (screenState == 7 && overlay != null && (!HG.menuActive || HG.menuId == -1)) {
            overlay.draw(graphics);
        } else if (!landscape && !startedLandscape) {
            HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
            // The pause screen is drawn only while paused with no dialog. A dialog keeps the
            // normal drawing even when paused.
            if (gamePaused && dialog == null) {
                // The bit is set before it is tested, so this block runs on every paused paint. It
                // is cleared again at the end.
                if (((SceneRenderer.repaintFlags |= 0x40000000) & 0x40000000) != 0) {
                    if (!HG.menuActive || HG.menuId == -1 || (HG.menuFlags & 2) != 0) {
                        Effects.paintState(graphics, screenState);
                    }
                    if (HG.menuActive && HG.menuId != -1) {
                        HG.drawMenu(graphics, HG.menuId);
                    }
                    HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
                    graphics.setColor(8421504);
                    // shaded diagonal lines over the screen, then a centered message
                    for (int x = 0; x < screenWidth; x += 2) {
                        int shade = (x << 7) / screenWidth;
                        graphics.setColor(shade << 16 | shade << 8 | shade);
                        graphics.drawLine(x, 0, 0, x);
                    }
                    // Starting at screenWidth & 1 keeps the sum of x and y even, so these lines
                    // continue every other diagonal of the first loop down the rest of the screen.
                    for (int y = screenWidth & 1; y < screenHeight; y += 2) {
                        int shade = (screenHeight - y << 7) / screenHeight;
                        graphics.setColor(shade << 16 | shade << 8 | shade);
                        graphics.drawLine(screenWidth, y, 0, screenWidth + y);
                    }
                    // The pause text is centred on the screen with its middle at mid-height.
                    HG.drawText(graphics, screenWidth / 2, screenHeight / 2 - HG.fontHeight(1) / 2, HG.getText(78), 1, 1, 3, 0xFFFFFF, 0);
                    SceneRenderer.repaintFlags &= 0xbfffffff;
                }
            } else {
                if (!HG.menuActive || HG.menuId == -1 || (HG.menuFlags & 2) != 0) {
                    Effects.paintState(graphics, screenState);
                }
                if (HG.menuActive && HG.menuId != -1) {
                    HG.drawMenu(graphics, HG.menuId);
                }
            }
        } else {
            // The landscape view fills the whole canvas, including the 96-pixel panel strip, in
            // black.
            graphics.setClip(0, 0, screenWidth, screenHeight + 96);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight + 96);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(fonts[2]);
            if (labels != null) {
                int count = labels.length;
                int lineHeight = HG.fontHeight(2) + 2;
                // The block of lines is centred vertically. Example: height 416 with 3 lines of 18
                // starts at 208 - 27 = 181.
                int y = (screenHeight + 96 >> 1) - (count * lineHeight >> 1);
                for (int i = 0; i < count; ++i) {
                    graphics.drawString(labels[i], screenWidth >> 1, y, 17);
                    y += lineHeight;
                }
            } else {
                try {
                    String message = startedLandscape ? HG.getText(95) : HG.getText(94);
                    // The message is wrapped and the game paused once. Later paints reuse labels
                    // until sizeChanged clears them.
                    if (!message.equals("")) {
                        labels = HG.wrapText(message, fonts[2], screenWidth - 10, 0);
                        Effects.pauseGame();
                    }
                }
                catch (Exception exception) {}
            }
        }
        if (!landscape && !startedLandscape) {
            // With a menu other than 12 open, the game area shrinks to contentHeight and the touch
            // panel is drawn in the 96 pixels below. The panel appears only once images 10 to 18
            // are loaded.
            if (HG.menuActive && HG.menuId != -1 && HG.menuId != 12) {
                screenHeight = contentHeight;
                if (HG.images != null && HG.spriteData != null
                        && HG.images[10] != null && HG.images[11] != null && HG.images[12] != null
                        && HG.images[13] != null && HG.images[14] != null && HG.images[15] != null
                        && HG.images[16] != null && HG.images[17] != null && HG.images[18] != null) {
                    int panelTop = screenHeight;
                    // The four regions are built on the first panel paint and then kept, so they
                    // keep the positions from that paint's screenHeight.
                    if (touchRegions == null) {
                        // each button: packed x/y, packed width/height, two timers and its key code
                        touchRegions = new int[4][5];
                        int x0 = HG.spriteData[104] / 3;
                        int y0 = screenHeight + HG.spriteData[125] / 3;
                        short w0 = HG.spriteData[114];
                        short h0 = HG.spriteData[115];
                        // x goes into the low 16 bits and y into the high 16 bits, which is the
                        // packing findRegion reads back.
                        Effects.touchRegions[0][0] = (short)x0 & 65535 | (short)y0 << 16 & -65536;
                        Effects.touchRegions[0][1] = w0 & 65535 | h0 << 16 & -65536;
                        Effects.touchRegions[0][2] = 0;
                        Effects.touchRegions[0][3] = 0;
                        int x1 = (screenWidth >> 1) - (HG.spriteData[134] >> 1);
                        int y1 = screenHeight + HG.spriteData[135] / 3;
                        short w1 = HG.spriteData[134];
                        short h1 = HG.spriteData[135];
                        Effects.touchRegions[1][0] = (short)x1 & 65535 | (short)y1 << 16 & -65536;
                        Effects.touchRegions[1][1] = w1 & 65535 | h1 << 16 & -65536;
                        Effects.touchRegions[1][2] = 0;
                        Effects.touchRegions[1][3] = 0;
                        int x2 = (screenWidth >> 1) - (HG.spriteData[134] >> 1);
                        int y2 = screenHeight + (HG.spriteData[145] / 3 << 2);
                        short w2 = HG.spriteData[144];
                        short h2 = HG.spriteData[145];
                        Effects.touchRegions[2][0] = (short)x2 & 65535 | (short)y2 << 16 & -65536;
                        Effects.touchRegions[2][1] = w2 & 65535 | h2 << 16 & -65536;
                        Effects.touchRegions[2][2] = 0;
                        Effects.touchRegions[2][3] = 0;
                        int x3 = screenWidth - (HG.spriteData[104] / 3 + HG.spriteData[124]);
                        int y3 = screenHeight + HG.spriteData[115] / 3;
                        short w3 = HG.spriteData[124];
                        short h3 = HG.spriteData[125];
                        Effects.touchRegions[3][0] = (short)x3 & 65535 | (short)y3 << 16 & -65536;
                        Effects.touchRegions[3][1] = w3 & 65535 | h3 << 16 & -65536;
                        Effects.touchRegions[3][2] = 0;
                        Effects.touchRegions[3][3] = 0;
                        // The regions send key codes -6, 105, 58 and -7, which keyPressed maps to
                        // buttons 18, 7, 13 and 17. Region 0 therefore triggers actions 45 and 80,
                        // and region 3 triggers 50, 40 and 85.
                        Effects.touchRegions[0][4] = -6;
                        Effects.touchRegions[1][4] = 105;
                        Effects.touchRegions[2][4] = 58;
                        Effects.touchRegions[3][4] = -7;
                    }
                    graphics.setColor(0);
                    graphics.setClip(0, screenHeight, screenWidth, 96);
                    graphics.fillRect(0, screenHeight, screenWidth, 96);
                    HG.setClip(graphics, 0, 0, screenWidth, screenHeight + 96);
                    // The panel background is a left cap, frame 1 repeated at each x across the
                    // middle, and a right cap.
                    HG.drawSprite(graphics, 0, panelTop, 10, 0);
                    for (int x = HG.spriteData[104]; x < screenWidth - HG.spriteData[104]; ++x) {
                        HG.drawSprite(graphics, x, panelTop, 10, 1);
                    }
                    HG.drawSprite(graphics, screenWidth - HG.spriteData[104], panelTop, 10, 2);
                    HG.drawSprite(graphics, HG.spriteData[104] / 3, panelTop + HG.spriteData[125] / 3, 11, 0);
                    HG.drawSprite(graphics, HG.spriteData[104] / 2, panelTop + HG.spriteData[125] / 2, 2, HG.leftKeyFrame);
                    HG.drawSprite(graphics, (screenWidth >> 1) - (HG.spriteData[134] >> 1), panelTop + HG.spriteData[135] / 3, 13, 0);
                    HG.drawSprite(graphics, (screenWidth >> 1) - (HG.spriteData[144] >> 1), panelTop + (HG.spriteData[145] / 3 << 2), 14, 0);
                    HG.drawSprite(graphics, screenWidth - (HG.spriteData[104] / 3 + HG.spriteData[124]), panelTop + HG.spriteData[115] / 3, 12, 0);
                    HG.drawSprite(graphics, screenWidth - HG.spriteData[104], panelTop + HG.spriteData[115] / 2, 2, HG.rightKeyFrame);
                    // A control is drawn highlighted while its pressed flag or its timer is
                    // positive, and its timer is reduced after each highlighted draw.
                    for (int slot = 0; slot < 4; ++slot) {
                        if (touchRegions[slot][2] <= 0 && touchRegions[slot][3] <= 0) continue;
                        switch (slot) {
                            case 0: {
                                HG.drawSprite(graphics, HG.spriteData[104] / 3, screenHeight + HG.spriteData[165] / 3, 15, 0);
                                HG.drawSprite(graphics, HG.spriteData[104] / 2, screenHeight + HG.spriteData[125] / 2, 2, HG.leftKeyFrame);
                                break;
                            }
                            case 1: {
                                HG.drawSprite(graphics, (screenWidth >> 1) - (HG.spriteData[174] >> 1), screenHeight + HG.spriteData[175] / 3, 17, 0);
                                break;
                            }
                            case 2: {
                                HG.drawSprite(graphics, (screenWidth >> 1) - (HG.spriteData[184] >> 1), screenHeight + (HG.spriteData[185] / 3 << 2), 18, 0);
                                break;
                            }
                            case 3: {
                                HG.drawSprite(graphics, screenWidth - (HG.spriteData[104] / 3 + HG.spriteData[164]), screenHeight + HG.spriteData[155] / 3, 16, 0);
                                HG.drawSprite(graphics, screenWidth - HG.spriteData[104], screenHeight + HG.spriteData[115] / 2, 2, HG.rightKeyFrame);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        int[] entry = touchRegions[slot];
                        entry[3] = (int)(entry[3] - frameTime);
                    }
                    HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
                }
                // Returning here leaves screenHeight at contentHeight while the panel shows.
                return;
            }
            // Without the panel, the full height is restored and the clip reset to the whole game
            // area.
            screenHeight = canvasHeight;
            graphics.setColor(0xFFFFFF);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
        }
    }

    public final void hideNotify() {
        // Losing the display sends the game through the same pause path as pauseGame.
        Effects.pauseGame();
    }

    /**
     * Coming back on screen sets every repaint flag so the next paint redraws everything.
     */
    public final void showNotify() {
        SceneRenderer.repaintFlags = Integer.MAX_VALUE;
    }

    public static void reset() {
        // Leaving the pause in play counts down into play again (state 22). The loader's reset,
        // and back into the in-game menu, which clears gamePaused first, leave no pause in play.
        if (gamePaused && screenState == 16 && !HG.menuActive) {
            setState(22);
        }
        // The loop's gamePaused check sees false from here on, and repaintFlags forces a full
        // redraw.
        gamePaused = false;
        HG.resumeSound();
        SceneRenderer.repaintFlags = Integer.MAX_VALUE;
        // Releasing every button and clearing all actions, then updating, means keys held during
        // the pause do not fire on resume.
        Effects.resetKeys();
        Effects.clearActionStates();
        Effects.updateKeyStates();
    }

    public static void pauseGame() {
        // A pause is taken whenever a menu is open, and otherwise in any state except the splash
        // and loading states 1, 2 and 9.
        if (HG.menuActive && HG.menuId != -1 || screenState != 2 && screenState != 9 && screenState != 1) {
            SceneRenderer.repaintFlags = Integer.MAX_VALUE;
            // With gamePaused set and no dialog open, paint draws the pause screen.
            gamePaused = true;
            // randomSeed is cleared each time the game pauses.
            SceneRenderer.randomSeed = 0L;
            if (HG.checkMode(1)) {
                HG.enterPause();
                return;
            }
            HG.pause();
        }
    }

    /**
     * Example: (-5, 0, 100) gives 0, (150, 0, 100) gives 100 and (40, 0, 100) gives 40.
     */
    private static final int clamp(int value, int unusedMin, int max) {
        if (value < 0) return 0;
        if (value > max) return max;
        return value;
    }

    /**
     * The layout's header (slot 0) takes the scroll speed: x at index 6 and y at index 7, which
     * drawTextLayout adds to the offsets each frame. Written under the layout's lock.
     */
    public static void setScrollSpeed(Object[] layout, int speedX, int speedY) {
        synchronized (layout) {
            int[] header = (int[])layout[0];
            header[6] = speedX;
            header[7] = speedY;
        }
    }

    /**
     * True once the remaining content fits the box. Example: height 200, content 800 and offset
     * 600 give true. A layout shorter than its box is at the end from the start.
     */
    private static boolean isAtEnd(Object[] layout) {
        boolean atEnd = false;
        synchronized (layout) {
            int[] header = (int[])layout[0];
            if (header[3] >= header[9] - header[5]) {
                atEnd = true;
            }
        }
        return atEnd;
    }

    /**
     * Adds straight to the y offset. drawTextLayout applies its mode's wrap or clamp on the next
     * draw.
     */
    public static void advance(Object[] layout, int amount) {
        int[] header = (int[])layout[0];
        header[5] += amount;
    }

    private static boolean initialized = false;

    public final void run() {
        while(this.running) {
            // On screen 7 with no menu the overlay takes all input, and the rest of this input
            // block is skipped.
            if(screenState == 7 && overlay != null && (!HG.menuActive || HG.menuId == -1)) {
                overlay.handleInput();
            } else if(gamePaused) {
                int input = -1;
                if(!isActionActive(90) && !SceneRenderer.pauseTouched) {
                    // Back leaves only from states above 9 or from a menu. Of the menus, only 15
                    // leaves, and it first pushes its id, cursor and scroll onto screenStack.
                    if(isActionActive(85) && (screenState > 9 || HG.menuActive && HG.menuId != -1)) {
                        int handled = 1;
                        if(HG.menuActive && HG.menuId != -1) {
                            switch(HG.menuId) {
                            case 15:
                                HG.screenStack.push(new Integer(HG.menuId));
                                HG.screenStack.push(new Integer(HG.menuCursor));
                                HG.screenStack.push(new Integer(HG.menuScroll));
                                handled = 1;
                                break;
                            default:
                                handled = 0;
                            }
                        } else {
                            HG.screenStack.removeAllElements();
                        }

                        // Leaving clears gamePaused and key state before screen 13 is applied, so held
                        // keys do not carry into the new screen.
                        if(handled != 0) {
                            gamePaused = false;
                            reset();
                            HG.setScreen(13);
                            HG.applyScreen();
                        }
                    } else if(buttonStates[16] == 20) {
                        input = 0;
                    } else if(buttonStates[6] == 20) {
                        input = 1;
                    } else if(buttonStates[7] == 20) {
                        input = 2;
                    } else if(buttonStates[8] == 20) {
                        input = 3;
                    } else if(buttonStates[9] == 20) {
                        input = 4;
                    } else if(buttonStates[10] == 20) {
                        input = 5;
                    } else if(buttonStates[11] == 20) {
                        input = 6;
                    } else if(buttonStates[12] == 20) {
                        input = 7;
                    } else if(buttonStates[13] == 20) {
                        input = 8;
                    } else if(buttonStates[14] == 20) {
                        input = 9;
                    }
                } else {
                    SceneRenderer.pauseTouched = false;
                    reset();
                }

                // digits typed while paused are collected into a cheat code
                if(input >= 0) {
                    int handled = 1;
                    // Each digit shifts the code left by four bits and fills the low bits, so the
                    // code holds the most recent digits. Example: digits 1 then 2 give 0x12, which
                    // is 18.
                    SceneRenderer.cheatCode <<= 4;
                    SceneRenderer.cheatCode |= input;
                    if(SceneRenderer.cheatCode == 626341941L) {
                        SceneRenderer.cheatTicks = 30;
                        if(SceneRenderer.cheatLevel == 0) {
                            SceneRenderer.cheatLevel = 1;
                        }
                    }

                    if(SceneRenderer.cheatCode == 36905588L) {
                        SceneRenderer.score += 1000;
                    }

                    if(SceneRenderer.cheatCode == 41362547L) {
                        SceneRenderer.energy = 95;
                        SceneRenderer.maxEnergy = 100;
                        SceneRenderer.strength = 40;
                        SceneRenderer.fatigue = 0;
                        SceneRenderer.rank = 1;
                        SceneRenderer.accuracy = 10;
                    }

                    if(SceneRenderer.cheatCode == 427318L) {
                        // This code sets every inventory entry to 99. input is reused as the loop
                        // index because it is not read again.
                        input = SceneRenderer.inventory.length;

                        while(--input >= 0) {
                            SceneRenderer.inventory[input] = 99;
                        }
                    }

                    if(SceneRenderer.cheatCode == 41325363L) {
                        // This code enlarges the actor table to 300 actors and resets the level
                        // with it.
                        SceneRenderer.actorCount = 300;
                        SceneRenderer.initialSpawnCount = 300;
                        SceneRenderer.actors = new short[SceneRenderer.actorCount][11];
                        SceneRenderer.resetLevel();
                    } else {
                        handled = 0;
                    }

                    if(handled != 0 && HG.isOptionOn(4)) {
                        Display.getDisplay(this.midlet).vibrate(200);
                    }
                }
            } else if(!isActionActive(90) && !SceneRenderer.pauseTouched) {
                // With a menu open, the actions drive the menu cursor and the soft targets. The
                // play-state input below is not read.
                if(HG.menuActive && HG.menuId != -1) {
                    if(isActionActive(56)) {
                        HG.menuCursorDown();
                    }

                    if(isActionActive(55)) {
                        HG.menuCursorUp();
                    }

                    // Each soft action opens its target menu when one is set, and otherwise closes
                    // or backs out of the menu.
                    if(isActionActive(80)) {
                        if(HG.leftSoftTarget >= 0) {
                            HG.openMenu(HG.leftSoftTarget);
                        } else {
                            HG.closeMenu();
                        }
                    }

                    if(isActionActive(65)) {
                        if(HG.selectTarget >= 0) {
                            HG.openMenu(HG.selectTarget);
                        } else {
                            HG.closeMenu();
                        }
                    }

                    if(isActionActive(85) || SceneRenderer.backTouched) {
                        SceneRenderer.backTouched = false;
                        if(HG.rightSoftTarget >= 0) {
                            HG.openMenu(HG.rightSoftTarget);
                        } else {
                            HG.menuBack();
                        }
                    }
                } else if(!isActionActive(85) && !SceneRenderer.backTouched || screenState <= 9) {
                    // Action 99 skips splash state 5 or leaves the credits in state 6. Other
                    // states ignore it here.
                    if(isActionActive(99)) {
                        switch(screenState) {
                        case 5:
                            clearActionStates();
                            splashTime = 0L;
                            break;
                        case 6:
                            HG.setScreen(14);
                            HG.applyScreen();
                        }
                    }

                    switch(screenState) {
                    case 16:
                        // Switching is refused while a throw, use or melee timer runs. A bomb
                        // waiting for its trigger (pendingBombSlot) is set off first.
                        if(isActionActive(20) && !SceneRenderer.weaponSwitchLocked) {
                            if(SceneRenderer.cooldown == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                if(SceneRenderer.pendingBombSlot != 0) {
                                    SceneRenderer.detonatePendingBomb();
                                }

                                // The first switch press only opens the weapon bar for 30 ticks on
                                // the current tile. Later presses while it shows step the tile and
                                // keep it open 25 ticks.
                                if(SceneRenderer.weaponBarTimer == 0) {
                                    SceneRenderer.barFirstTile = SceneRenderer.currentTile;
                                    SceneRenderer.cursorIndex = 0;
                                    SceneRenderer.weaponBarTimer = 30;
                                } else {
                                    SceneRenderer.weaponBarTimer = 25;
                                    SceneRenderer.currentTile = SceneRenderer.prevTile(SceneRenderer.currentTile);
                                    // cursorIndex is the highlight row inside the menu. When it is
                                    // already at the top edge, the visible window (barFirstTile) scrolls
                                    // instead.
                                    if(SceneRenderer.cursorIndex > 0) {
                                        --SceneRenderer.cursorIndex;
                                    } else {
                                        SceneRenderer.barFirstTile = SceneRenderer.prevTile((byte)SceneRenderer.barFirstTile);
                                    }
                                }

                                SceneRenderer.idleTime = 0;
                            }

                            if(SceneRenderer.bottomMidFlag) {
                                SceneRenderer.hintDone[8] = true;
                            }

                            if(SceneRenderer.hintWeapon) {
                                SceneRenderer.hintDone[2] = true;
                            }
                        }

                        // The next-weapon action mirrors the previous-weapon one, moving the
                        // highlight down until visibleCellCount - 1 and then scrolling the window.
                        if(isActionActive(15) && !SceneRenderer.weaponSwitchLocked) {
                            if(SceneRenderer.cooldown == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                if(SceneRenderer.pendingBombSlot != 0) {
                                    SceneRenderer.detonatePendingBomb();
                                }

                                if(SceneRenderer.weaponBarTimer == 0) {
                                    SceneRenderer.barFirstTile = SceneRenderer.currentTile;
                                    SceneRenderer.cursorIndex = 0;
                                    SceneRenderer.weaponBarTimer = 30;
                                } else {
                                    SceneRenderer.weaponBarTimer = 25;
                                    SceneRenderer.currentTile = SceneRenderer.nextTile(SceneRenderer.currentTile);
                                    if(SceneRenderer.cursorIndex < SceneRenderer.visibleCellCount - 1) {
                                        ++SceneRenderer.cursorIndex;
                                    } else {
                                        SceneRenderer.barFirstTile = SceneRenderer.nextTile((byte)SceneRenderer.barFirstTile);
                                    }
                                }

                                SceneRenderer.idleTime = 0;
                            }

                            if(SceneRenderer.hintWeapon) {
                                SceneRenderer.hintDone[2] = true;
                            }

                            if(SceneRenderer.bottomMidFlag) {
                                SceneRenderer.hintDone[8] = true;
                            }
                        }

                        // Touch flags are cleared as soon as they are read, so one touch moves the
                        // unit only once.
                        if((isActionActive(25) || SceneRenderer.leftTouched) && !SceneRenderer.moveLocked) {
                            SceneRenderer.leftTouched = false;
                            SceneRenderer.facing = 0;
                            if(SceneRenderer.hintLeft) {
                                SceneRenderer.hintDone[4] = true;
                            }

                            // Pressing in the current direction of travel (travelDirection) accelerates
                            // travelSpeed by acceleration up to topSpeed. Pressing against it takes
                            // off braking, and the direction flips only once the speed reaches 0.
                            // For example, speed 2 with braking 3 gives -1, which becomes direction
                            // reversed at speed 0.
                            if(SceneRenderer.travelDirection == 0 && !SceneRenderer.stunned) {
                                SceneRenderer.travelSpeed += SceneRenderer.acceleration;
                                if(SceneRenderer.travelSpeed >= SceneRenderer.topSpeed) {
                                    SceneRenderer.travelSpeed = SceneRenderer.topSpeed;
                                }
                            } else if(SceneRenderer.travelDirection == 1 && !SceneRenderer.stunned) {
                                SceneRenderer.travelSpeed -= SceneRenderer.braking;
                                if(SceneRenderer.travelSpeed <= 0) {
                                    SceneRenderer.travelDirection = 0;
                                    SceneRenderer.travelSpeed = 0;
                                }
                            }
                        }

                        if((isActionActive(30) || SceneRenderer.rightTouched) && !SceneRenderer.moveLocked) {
                            SceneRenderer.rightTouched = false;
                            SceneRenderer.facing = 1;
                            if(SceneRenderer.hintRight) {
                                SceneRenderer.hintDone[6] = true;
                            }

                            if(SceneRenderer.travelDirection == 1 && !SceneRenderer.stunned) {
                                SceneRenderer.travelSpeed += SceneRenderer.acceleration;
                                if(SceneRenderer.travelSpeed >= SceneRenderer.topSpeed) {
                                    SceneRenderer.travelSpeed = SceneRenderer.topSpeed;
                                }
                            } else if(SceneRenderer.travelDirection == 0 && !SceneRenderer.stunned) {
                                SceneRenderer.travelSpeed -= SceneRenderer.braking;
                                if(SceneRenderer.travelSpeed <= 0) {
                                    SceneRenderer.travelDirection = 1;
                                    SceneRenderer.travelSpeed = 0;
                                }
                            }
                        }

                        // A side attack saves the facing and weapon, then picks the best melee
                        // tile in stock: 12, then 11, then 10. It then enters state 19. The
                        // state-19 tick swings throwPower and the release handler below delivers
                        // the blow.
                        if((isActionActive(36) || SceneRenderer.actionLeftTouched) && !SceneRenderer.sideActionsLocked) {
                            SceneRenderer.actionLeftTouched = false;
                            if(SceneRenderer.hintActionLeft) {
                                SceneRenderer.hintDone[1] = true;
                            }

                            if(SceneRenderer.cooldown == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                SceneRenderer.previousFacing = SceneRenderer.facing;
                                SceneRenderer.facing = 0;
                                SceneRenderer.sideAttackActive = 1;
                                SceneRenderer.savedWeapon = SceneRenderer.currentTile;
                                if(SceneRenderer.inventory[12] > 0) {
                                    SceneRenderer.currentTile = 12;
                                } else if(SceneRenderer.inventory[11] > 0) {
                                    SceneRenderer.currentTile = 11;
                                } else {
                                    SceneRenderer.currentTile = 10;
                                }

                                // throwPower becomes -3 for the left attack and 3 for the right,
                                // so the swing starts on that side.
                                SceneRenderer.throwPower = 0;
                                SceneRenderer.switchMarks = -1;
                                SceneRenderer.throwPower = (short)(3 * SceneRenderer.switchMarks);
                                setState(19);
                            }
                        }

                        if((isActionActive(37) || SceneRenderer.actionRightTouched) && !SceneRenderer.sideActionsLocked) {
                            SceneRenderer.actionRightTouched = false;
                            if(SceneRenderer.hintActionRight) {
                                SceneRenderer.hintDone[3] = true;
                            }

                            if(SceneRenderer.cooldown == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                SceneRenderer.previousFacing = SceneRenderer.facing;
                                SceneRenderer.facing = 1;
                                SceneRenderer.sideAttackActive = 1;
                                SceneRenderer.savedWeapon = SceneRenderer.currentTile;
                                if(SceneRenderer.inventory[12] > 0) {
                                    SceneRenderer.currentTile = 12;
                                } else if(SceneRenderer.inventory[11] > 0) {
                                    SceneRenderer.currentTile = 11;
                                } else {
                                    SceneRenderer.currentTile = 10;
                                }

                                SceneRenderer.throwPower = 0;
                                SceneRenderer.switchMarks = 1;
                                SceneRenderer.throwPower = (short)(3 * SceneRenderer.switchMarks);
                                setState(19);
                            }
                        }

                        if((isActionActive(35) || SceneRenderer.fireTouched) && !SceneRenderer.fireLocked) {
                            SceneRenderer.fireTouched = false;
                            if(SceneRenderer.hintFire) {
                                SceneRenderer.hintDone[5] = true;
                            }

                            // Firing needs no pending bomb (pendingBombSlot) and every action timer at 0,
                            // including hitTimer.
                            if(SceneRenderer.pendingBombSlot == 0 && SceneRenderer.cooldown == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0 && SceneRenderer.hitTimer == 0) {
                                SceneRenderer.throwPower = 0;
                                if(SceneRenderer.inventory[SceneRenderer.currentTile] > 0) {
                                    // Level 33 fires at once on targetIndex with a 25-tick
                                    // cooldown. bestCombo keeps the longest gap between shots.
                                    if(SceneRenderer.difficultyLevel == 33) {
                                        SceneRenderer.cooldown = 25;
                                        SceneRenderer.triggerSpecial(SceneRenderer.targetIndex);
                                        if(SceneRenderer.bestCombo < SceneRenderer.ticksSinceShot) {
                                            SceneRenderer.bestCombo = SceneRenderer.ticksSinceShot;
                                        }

                                        SceneRenderer.ticksSinceShot = 0;
                                    } else {
                                        // Melee tiles start with throwPower at 3 in the facing
                                        // direction. Other tiles start from 0 and build power in
                                        // state 19 while fire is held.
                                        if(SceneRenderer.currentTile >= 10 && SceneRenderer.currentTile <= 12) {
                                            if(SceneRenderer.facing == 1) {
                                                SceneRenderer.switchMarks = 1;
                                            } else {
                                                SceneRenderer.switchMarks = -1;
                                            }

                                            SceneRenderer.throwPower = (short)(3 * SceneRenderer.switchMarks);
                                        }

                                        setState(19);
                                    }
                                } else {
                                    if(SceneRenderer.currentTile > 0 && SceneRenderer.currentTile <= 9) {
                                        SceneRenderer.currentTile = SceneRenderer.firstTile();
                                    }

                                    if(SceneRenderer.currentTile > 9) {
                                        if(SceneRenderer.inventory[SceneRenderer.fallbackTile] > 0) {
                                            SceneRenderer.currentTile = (byte)SceneRenderer.fallbackTile;
                                        } else {
                                            SceneRenderer.currentTile = SceneRenderer.firstTile();
                                        }
                                    }
                                }
                            }

                            // A pending bomb is set off by the fire action even when firing was
                            // refused above.
                            if(SceneRenderer.pendingBombSlot != 0) {
                                SceneRenderer.detonatePendingBomb();
                            }
                        }

                        // The menu action opens the weapon bar for 30 ticks, or shortens it to 5
                        // when it already shows. A pending bomb is set off instead.
                        if((isActionActive(80) || SceneRenderer.menuTouched) && !SceneRenderer.weaponSwitchLocked) {
                            SceneRenderer.menuTouched = false;
                            SceneRenderer.idleTime = 0;
                            if(SceneRenderer.pendingBombSlot == 0) {
                                if(SceneRenderer.cooldown == 0 && SceneRenderer.useTimer == 0) {
                                    if(SceneRenderer.weaponBarTimer == 0) {
                                        SceneRenderer.barFirstTile = SceneRenderer.currentTile;
                                        SceneRenderer.cursorIndex = 0;
                                        SceneRenderer.weaponBarTimer = 30;
                                    } else {
                                        SceneRenderer.weaponBarTimer = 5;
                                    }
                                }
                            } else {
                                SceneRenderer.detonatePendingBomb();
                            }
                        }
                        break;
                    case 19:
                        // Actions 35 to 37 repeat while held, so this block waits for their
                        // release before delivering the throw or blow.
                        if(!isActionActive(35) && !isActionActive(36) && !isActionActive(37) && !SceneRenderer.fireTouched && !SceneRenderer.actionLeftTouched && !SceneRenderer.actionRightTouched) {
                            short weaponXOffset = 5;
                            int weaponYOffset = 0;
                            // Every tile except melee tiles 10 to 12 spends one unit when used.
                            if(SceneRenderer.currentTile < 10 || SceneRenderer.currentTile > 12) {
                                SceneRenderer.inventory[SceneRenderer.currentTile]--;
                            }

                            // Thrown weapons record themselves as fallbackTile. In the tutorial
                            // (tutorialStep above 0) the unit just spent is refunded, so throws
                            // are free, and steps 4 to 6 keep the throw's power in stepCounter.
                            if(SceneRenderer.currentTile > 0 && SceneRenderer.currentTile <= 9) {
                                SceneRenderer.fallbackTile = SceneRenderer.currentTile;
                                SceneRenderer.cooldown = 4;
                                if(SceneRenderer.tutorialStep > 3 && SceneRenderer.tutorialStep < 7) {
                                    SceneRenderer.stepCounter = SceneRenderer.throwPower;
                                }

                                if(SceneRenderer.tutorialStep > 0) {
                                    ++SceneRenderer.inventory[SceneRenderer.currentTile];
                                }

                                HG.playSound(17);
                            }

                            if(SceneRenderer.currentTile >= 10 && SceneRenderer.currentTile <= 12) {
                                // Tile 10 gives 4 ticks and a reach of 10, tile 11 gives 6 and 20,
                                // and tile 12 gives 8 and 30, each with its own sound.
                                int baseReach = 0;
                                if(SceneRenderer.currentTile == 10) {
                                    SceneRenderer.meleeTimer = 4;
                                    baseReach = 10;
                                    HG.playSound(13);
                                }

                                if(SceneRenderer.currentTile == 12) {
                                    SceneRenderer.meleeTimer = 8;
                                    baseReach = 30;
                                    HG.playSound(15);
                                }

                                if(SceneRenderer.currentTile == 11) {
                                    SceneRenderer.meleeTimer = 6;
                                    baseReach = 20;
                                    HG.playSound(14);
                                }

                                // Reach is scaled by scaleNum/scaleDiv, with the
                                // multiply done first to keep precision. For example, 30 at a
                                // scale of 3/2 gives 45.
                                short meleeRange = (short)(baseReach * SceneRenderer.scaleNum / SceneRenderer.scaleDiv);
                                // The hit is centred at the world x of the last touch, viewX plus
                                // pointerX.
                                SceneRenderer.checkEnemyHit(SceneRenderer.viewX + pointerX, meleeRange);
                                // In tutorial steps 15 to 17, a melee hit inside a target's sprite
                                // width, centred targetOffset left or right of screen centre,
                                // switches that target off.
                                if(SceneRenderer.tutorialStep >= 15 && SceneRenderer.tutorialStep <= 17) {
                                    short targetOffset = (short)(40 * SceneRenderer.scaleNum / SceneRenderer.scaleDiv);
                                    int touchX = pointerX;
                                    if(SceneRenderer.leftTargetOn && touchX >= -targetOffset + screenWidth / 2 - HG.spriteData[764] / 2 && touchX <= -targetOffset + screenWidth / 2 + HG.spriteData[764] / 2) {
                                        SceneRenderer.leftTargetOn = false;
                                    }

                                    if(SceneRenderer.rightTargetOn && touchX >= targetOffset + screenWidth / 2 - HG.spriteData[764] / 2 && touchX <= targetOffset + screenWidth / 2 + HG.spriteData[764] / 2) {
                                        SceneRenderer.rightTargetOn = false;
                                    }
                                }
                            }

                            // Tiles above 12 start the 6-tick use timer, which updateState counts
                            // down to reselect or fall back.
                            if(SceneRenderer.currentTile > 12) {
                                SceneRenderer.useTimer = 6;
                            }

                            if(SceneRenderer.currentTile == 20) {
                                weaponXOffset = -7;
                                weaponYOffset = 5;
                            }

                            if(SceneRenderer.currentTile == 18) {
                                weaponXOffset = 8;
                            }

                            if(SceneRenderer.currentTile == 16) {
                                weaponYOffset = 5;
                            }

                            if(SceneRenderer.currentTile == 17) {
                                weaponYOffset = 1;
                                --weaponXOffset;
                            }

                            if(SceneRenderer.currentTile == 19) {
                                HG.playSound(18);
                            }

                            // Weapons 10 to 12, 14 and 15 spawn no projectile. The spawn point is
                            // the hand position plus a per-weapon offset, scaled the same way as
                            // reach, at the height the hand is drawn.
                            if(SceneRenderer.currentTile != 15 && SceneRenderer.currentTile != 14 && SceneRenderer.currentTile != 10 && SceneRenderer.currentTile != 11 && SceneRenderer.currentTile != 12) {
                                // The sign of the power gives the direction: positive facing
                                // right, negated facing left. The spawn height is frontRowY plus
                                // the scaled playerY and weapon offset, plus half the banner, less
                                // the unit's height.
                                if(SceneRenderer.facing == 1) {
                                    SceneRenderer.spawnBullet(SceneRenderer.currentTile, (byte)SceneRenderer.throwPower, (short)(SceneRenderer.playerWorldX + (SceneRenderer.aimOffset + weaponXOffset) * SceneRenderer.scaleNum / SceneRenderer.scaleDiv), (short)(SceneRenderer.frontRowY + (SceneRenderer.playerY + weaponYOffset) * SceneRenderer.scaleNum / SceneRenderer.scaleDiv + SceneRenderer.bannerHeight / 2 - SceneRenderer.unitHeight));
                                }

                                if(SceneRenderer.facing == 0) {
                                    SceneRenderer.spawnBullet(SceneRenderer.currentTile, (byte)( - SceneRenderer.throwPower), (short)(SceneRenderer.playerWorldX + (SceneRenderer.aimOffset + weaponXOffset) * SceneRenderer.scaleNum / SceneRenderer.scaleDiv), (short)(SceneRenderer.frontRowY + (SceneRenderer.playerY + weaponYOffset) * SceneRenderer.scaleNum / SceneRenderer.scaleDiv + SceneRenderer.bannerHeight / 2 - SceneRenderer.unitHeight));
                                }
                            }

                            if(SceneRenderer.currentTile == 15 && SceneRenderer.currentTile == 14) {
                                SceneRenderer.useTimer = 6;
                                --SceneRenderer.inventory[SceneRenderer.currentTile];
                                if(SceneRenderer.currentTile == 14) {
                                    SceneRenderer.currentTile = (byte)SceneRenderer.fallbackTile;
                                }
                            }

                            // Every delivered throw or blow returns to play through state 16.
                            setState(16);
                        }

                        // Touch flags are cleared on each state-19 tick, whether or not the throw
                        // fired.
                        SceneRenderer.fireTouched = false;
                        SceneRenderer.actionLeftTouched = false;
                        SceneRenderer.actionRightTouched = false;
                        break;
                    case 21:
                        // Select by action 80 closes state 21 at once. Fire or a select touch
                        // closes it only once closeDelay is 0.
                        if(isActionActive(80) || (isActionActive(35) || SceneRenderer.selectTouched) && SceneRenderer.closeDelay == 0) {
                            SceneRenderer.selectTouched = false;
                            setState(16);
                            SceneRenderer.closeDelay = 0;
                        }

                        // Scrolling brakes 2 a tick when reversing from a positive speed, then
                        // speeds up 1 a tick to -8. Example: 5 goes to 3, 1, 0, -1. With neither
                        // action, the speed eases 1 a tick toward 0.
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        } else {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        }
                        break;
                    case 33:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.menuLabels != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        }

                        // Left and right move the list only when inputDelay is 0 and no hint
                        // message is showing. The first step waits 6 ticks and later steps 2.
                        if((isActionActive(25) || SceneRenderer.leftTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.leftTouched = false;
                            SceneRenderer.noRoomMessage = false;
                            SceneRenderer.noMoneyMessage = false;
                            // The selection is cellCursor + cursorIndex. The cursor moves within
                            // the visible rows, and the list scrolls once the cursor is at the
                            // edge.
                            if(SceneRenderer.cellCursor + SceneRenderer.listTop > 0) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cellCursor > 0) {
                                    --SceneRenderer.cellCursor;
                                } else {
                                    --SceneRenderer.listTop;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            }

                            SceneRenderer.selectedOption = SceneRenderer.listTop + SceneRenderer.cellCursor;
                        }

                        if((isActionActive(30) || SceneRenderer.rightTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.rightTouched = false;
                            SceneRenderer.noRoomMessage = false;
                            SceneRenderer.noMoneyMessage = false;
                            // The list stops at its ends here. State 97 wraps around instead.
                            if(SceneRenderer.cellCursor + SceneRenderer.listTop < SceneRenderer.optionCount - 1) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cellCursor < SceneRenderer.visibleCells - 1) {
                                    ++SceneRenderer.cellCursor;
                                } else {
                                    ++SceneRenderer.listTop;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            }

                            SceneRenderer.selectedOption = SceneRenderer.listTop + SceneRenderer.cellCursor;
                        }

                        if((isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            SceneRenderer.noRoomMessage = false;
                            SceneRenderer.noMoneyMessage = false;
                            // A purchase needs an item id from 1 to 20, stock in bits 0 to 4 of
                            // its slotFlags entry, enough cash, and room for its weight under
                            // capacity.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] > 0 && SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] < 21 && (SceneRenderer.slotFlags[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 1] & 31) > 0) {
                                if(SceneRenderer.cash >= SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]]) {
                                    if(SceneRenderer.cargoLoad + SceneRenderer.itemWeight[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]] <= SceneRenderer.capacity) {
                                        HG.playSound(28);
                                        SceneRenderer.pushStack((byte)SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]);
                                        SceneRenderer.cash -= SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]];
                                        SceneRenderer.slotFlags[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 1]--;
                                        // A purchase adds units by id band: 10 for ids 1 to 3, 8
                                        // for 4 to 6, 5 for 7 to 9, and 1 for ids above 9.
                                        int amount = 10;
                                        if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] <= 9) {
                                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] >= 7) {
                                                amount = 5;
                                            } else if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] >= 4) {
                                                amount = 8;
                                            }
                                        } else {
                                            amount = 1;
                                        }

                                        // itemScrollEdge entries hold the item id in the low byte and the count above it
                                        short slot = SceneRenderer.ownedCount;

                                        // The search has no break, so the last matching slot wins.
                                        // slot stays at ownedCount when nothing matches.
                                        for(short index = 0; index < SceneRenderer.ownedCount; ++index) {
                                            if(SceneRenderer.ownedItems[index] % 256 == SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]) {
                                                slot = index;
                                            }
                                        }

                                        if(slot < SceneRenderer.ownedCount) {
                                            SceneRenderer.ownedItems[slot] += amount * 256;
                                        } else {
                                            // ownedItems packs each entry as the id in the low
                                            // byte plus the unit count times 256. Example: id 5
                                            // bought twice gives 5 + 16 × 256 = 4101.
                                            SceneRenderer.ownedItems[SceneRenderer.ownedCount] = SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] + amount * 256;
                                            ++SceneRenderer.ownedCount;
                                        }

                                        // Ammo for the item grows by the same number of units
                                        // added to itemScrollEdge.
                                        SceneRenderer.inventory[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]] += amount;
                                        SceneRenderer.inputDelay = 4;
                                        SceneRenderer.shopChanged = true;
                                    } else {
                                        SceneRenderer.noRoomMessage = true;
                                        SceneRenderer.inputDelay = 3;
                                        SceneRenderer.shopChanged = true;
                                    }
                                } else {
                                    SceneRenderer.noMoneyMessage = true;
                                    SceneRenderer.inputDelay = 3;
                                    SceneRenderer.shopChanged = true;
                                    SceneRenderer.messageTimer = 0;
                                }
                            }

                            // Option 40 runs buyItems once per visit. bonusTaken blocks it until
                            // an undo clears the flag.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 40 && SceneRenderer.bonusTaken == 0) {
                                HG.playSound(28);
                                SceneRenderer.buyItems();
                                SceneRenderer.bonusTaken = 1;
                                SceneRenderer.shopChanged = true;
                            }

                            // Undo reverses the last purchase: ammo, money, stock and itemScrollEdge
                            // count all go back by the same unit rule used when buying.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 42) {
                                HG.playSound(24);
                                SceneRenderer.bonusTaken = 0;
                                // Undo needs a pushed purchase. It also clears bonusTaken, so
                                // option 40 can be used again.
                                if(SceneRenderer.stackDepth > 0) {
                                    byte weaponType = SceneRenderer.popStack();
                                    int amount = 10;
                                    if(weaponType <= 9) {
                                        if(weaponType >= 7) {
                                            amount = 5;
                                        } else if(weaponType >= 4) {
                                            amount = 8;
                                        }
                                    } else {
                                        amount = 1;
                                    }

                                    SceneRenderer.inventory[weaponType] -= amount;
                                    SceneRenderer.cash += SceneRenderer.costTable[weaponType];
                                    SceneRenderer.slotFlags[weaponType - 1]++;

                                    // find the itemScrollEdge slot holding this item
                                    short index;
                                    // This search has no bound, so the undone item has to be
                                    // present in itemScrollEdge.
                                    for(index = 0; SceneRenderer.ownedItems[index] % 256 != weaponType; ++index) {
                                        ;
                                    }

                                    SceneRenderer.ownedItems[index] -= amount * 256;
                                    // An entry below 256 has a count of 0, so it no longer counts
                                    // towards ownedCount.
                                    if(SceneRenderer.ownedItems[index] < 256) {
                                        --SceneRenderer.ownedCount;
                                    }

                                    SceneRenderer.inputDelay = 3;
                                }
                            }

                            // Leaving for the upgrade screen removes the basic tile 10 when a
                            // better melee tile, 11 or 12, is owned.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 44 && SceneRenderer.lastWeaponSlot > 0) {
                                if(SceneRenderer.inventory[11] > 0 || SceneRenderer.inventory[12] > 0) {
                                    SceneRenderer.inventory[10] = 0;
                                }

                                setState(96);
                            }
                        }

                        // While a hint message shows, select only dismisses it and forces a
                        // rebuild.
                        if((isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) && SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            SceneRenderer.inputDelay = 4;
                            SceneRenderer.messageShown = false;
                            SceneRenderer.shopChanged = true;
                            SceneRenderer.scrollSpeed = 0;
                        }

                        // With none of the shop's actions active, inputDelay and repeatCount
                        // clear, so the next press waits the full first delay.
                        if(!isActionActive(25) && !isActionActive(30) && !isActionActive(52) && !isActionActive(51) && !isActionActive(35) && !isActionActive(80) && !SceneRenderer.selectTouched && !SceneRenderer.backTouched) {
                            SceneRenderer.inputDelay = 0;
                            SceneRenderer.repeatCount = 0;
                        }
                        break;
                    case 49:
                        // The first select finishes the tally at once. Later selects leave the
                        // results screen.
                        if(isActionActive(65) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            if(SceneRenderer.resultShown) {
                                // A failed level and any level up to 30 both go on to the briefing
                                // through state 80. Past level 30, showBadge starts the end
                                // sequence instead.
                                if(SceneRenderer.balance < 0) {
                                    setState(80);
                                } else if(SceneRenderer.difficultyLevel <= 30) {
                                    setState(80);
                                } else {
                                    SceneRenderer.showBadge = true;
                                    // The return to screen 0 happens only on a press made after
                                    // resultOffset has passed screen centre plus half the width of the
                                    // sprite at index 1904. The game is saved before it is reset.
                                    if(SceneRenderer.resultOffset >= screenWidth / 2 + HG.spriteData[1904] / 2) {
                                        SceneRenderer.saveProgress();
                                        HG.resetGame();
                                        SceneRenderer.selectedLevel = -1;
                                        HG.playSound(1);
                                        HG.screenStack.removeAllElements();
                                        HG.setScreen(0);
                                        HG.applyScreen();
                                    }
                                }
                            } else {
                                // The rest of the tally is applied once, when the result is first
                                // shown, and comes off the target first. The coin stops, so the
                                // tick does not add the reward a second time.
                                SceneRenderer.coinX = 0;
                                SceneRenderer.resultShown = true;
                                if(SceneRenderer.firstScore > 0) {
                                    short remaining = SceneRenderer.firstScore;
                                    SceneRenderer.firstScore -= remaining;
                                    SceneRenderer.targetLeft -= remaining;
                                    if(SceneRenderer.targetLeft < 0) {
                                        SceneRenderer.secondScore -= SceneRenderer.targetLeft;
                                        SceneRenderer.targetLeft = 0;
                                    }
                                }

                                // difficultyLevel is 1-based, so its row is difficultyLevel - 1.
                                // Column 43 × 10 is added to secondScore only up to level 30, and
                                // only with the target used up.
                                if(SceneRenderer.difficultyLevel <= 30 && SceneRenderer.secondScore >= 0 && SceneRenderer.targetLeft <= 0) {
                                    SceneRenderer.secondScore += SceneRenderer.levelTable[SceneRenderer.difficultyLevel - 1][43] * 10;
                                }

                                // secondScore never shows below 0 on the result screen.
                                if(SceneRenderer.secondScore < 0) {
                                    SceneRenderer.secondScore = 0;
                                }
                            }
                        }
                        break;
                    case 65:
                        // The info screens scroll their dialog layout with the same braking rule
                        // as state 21.
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.dialogLayout != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        }

                        // Select on state 65 starts the level through state 17.
                        if(isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            setState(17);
                        }
                        break;
                    case 70:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.dialogLayout != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        }

                        // Select on state 70 goes on to the level result through state 48.
                        if(isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            setState(48);
                        }
                        break;
                    case 81:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.dialogLayout != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setScrollSpeed(SceneRenderer.dialogLayout, 0, SceneRenderer.scrollSpeed);
                        }

                        if(isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            // In the level list the page (levelPage) advances. After the last of
                            // the levelPageCount pages the list returns to screen 0; otherwise the next
                            // page is loaded through state 80. The briefing goes on to the shop.
                            if(SceneRenderer.levelListMode) {
                                // Each select in the level list advances levelPage. After the last
                                // page the game resets to screen 0.
                                if(++SceneRenderer.levelPage == SceneRenderer.levelPageCount) {
                                    HG.resetGame();
                                    SceneRenderer.selectedLevel = -1;
                                    HG.playSound(1);
                                    HG.screenStack.removeAllElements();
                                    HG.setScreen(0);
                                    HG.applyScreen();
                                } else {
                                    setState(80);
                                }
                            } else {
                                setState(32);
                            }
                        }
                        break;
                    case 97:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.menuLabels != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setScrollSpeed(SceneRenderer.menuLabels, 0, SceneRenderer.scrollSpeed);
                        }

                        // In state 97, left wraps from the first option to the last and right
                        // wraps back to the first, with a 4-tick delay.
                        if((isActionActive(25) || SceneRenderer.leftTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.leftTouched = false;
                            if(SceneRenderer.cellCursor + SceneRenderer.listTop > 0) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cellCursor > 0) {
                                    --SceneRenderer.cellCursor;
                                } else {
                                    --SceneRenderer.listTop;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            } else {
                                // wrap around to the last entry
                                SceneRenderer.inputDelay = 4;
                                // Example: 10 options with 4 visible cells put the cursor at 3
                                // with listTop 6, which selects option 9.
                                SceneRenderer.cellCursor = (short)(SceneRenderer.optionCount - 1);
                                if(SceneRenderer.cellCursor > SceneRenderer.visibleCells - 1) {
                                    short overflow = (short)(SceneRenderer.cellCursor - (SceneRenderer.visibleCells - 1));
                                    SceneRenderer.cellCursor -= overflow;
                                    SceneRenderer.listTop = overflow;
                                } else {
                                    SceneRenderer.listTop = 0;
                                }
                            }

                            SceneRenderer.selectedOption = SceneRenderer.listTop + SceneRenderer.cellCursor;
                        }

                        if((isActionActive(30) || SceneRenderer.rightTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.rightTouched = false;
                            if(SceneRenderer.cellCursor + SceneRenderer.listTop < SceneRenderer.optionCount - 1) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cellCursor < SceneRenderer.visibleCells - 1) {
                                    ++SceneRenderer.cellCursor;
                                } else {
                                    ++SceneRenderer.listTop;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            } else {
                                // Wrapping right returns to the first option with the list
                                // unscrolled.
                                SceneRenderer.inputDelay = 4;
                                SceneRenderer.cellCursor = 0;
                                SceneRenderer.listTop = 0;
                            }

                            SceneRenderer.selectedOption = SceneRenderer.listTop + SceneRenderer.cellCursor;
                        }

                        if((isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) && SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            SceneRenderer.inputDelay = 3;
                            SceneRenderer.messageShown = false;
                            SceneRenderer.shopChanged = true;
                            SceneRenderer.messageTimer = 0;
                            SceneRenderer.scrollSpeed = 0;
                        }

                        // Action 80 selects here only on option 44. Fire and a select touch select
                        // any option.
                        if((isActionActive(35) || isActionActive(80) && SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 44 || SceneRenderer.selectTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            // Upgrades 30 to 34 are priced from costTable[21] to costTable[25],
                            // multiplied by mapUnitIndex(unitType) + 1. For example, a price of 100 at tier
                            // 2 costs 300.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] >= 30 && SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] <= 34 && SceneRenderer.cash >= SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 30 + 21] * (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1)) {
                                // Upgrade ids map to bits: 30 gives 1, 31 gives 8, 32 gives 4, 33
                                // gives 16 and 34 gives 2. Buying an owned upgrade does nothing.
                                int flag = 0;
                                if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 30) {
                                    flag = 1;
                                }

                                if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 31) {
                                    flag = 8;
                                }

                                if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 32) {
                                    flag = 4;
                                }

                                if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 33) {
                                    flag = 16;
                                }

                                if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 34) {
                                    flag = 2;
                                }

                                if((SceneRenderer.upgradeFlags & flag) == 0) {
                                    HG.playSound(29);
                                    SceneRenderer.pushStack((byte)SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop]);
                                    SceneRenderer.cash -= SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] - 30 + 21] * (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1);
                                    SceneRenderer.upgradeFlags |= flag;
                                    SceneRenderer.inputDelay = 3;
                                    SceneRenderer.shopChanged = true;
                                    SceneRenderer.messageTimer = 0;
                                }
                            }

                            // Undo pops the last upgrade, refunds its current price and removes
                            // its bit.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 42 && SceneRenderer.stackDepth > 0) {
                                int flag = 0;
                                byte upgradeType;
                                if((upgradeType = SceneRenderer.popStack()) == 30) {
                                    flag = 1;
                                }

                                if(upgradeType == 31) {
                                    flag = 8;
                                }

                                if(upgradeType == 32) {
                                    flag = 4;
                                }

                                if(upgradeType == 33) {
                                    flag = 16;
                                }

                                if(upgradeType == 34) {
                                    flag = 2;
                                }

                                HG.playSound(24);
                                SceneRenderer.cash += SceneRenderer.costTable[upgradeType - 30 + 21] * (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1);
                                SceneRenderer.upgradeFlags -= flag;
                                SceneRenderer.inputDelay = 3;
                            }

                            // The tier upgrade needs all five upgrade bits set (31), can happen
                            // once per visit, and costs costTable[26] × (mapUnitIndex(unitType) + 1).
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 43 && SceneRenderer.upgradeFlags == 31 && !SceneRenderer.tierUpgraded && SceneRenderer.cash >= SceneRenderer.costTable[26] * (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1)) {
                                SceneRenderer.cash -= (short)(SceneRenderer.costTable[26] * (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1));
                                SceneRenderer.upgradeFlags = 0;
                                SceneRenderer.stackDepth = 0;
                                // The tier upgrade moves unitType to the next unit index, clears
                                // all upgrade bits and the undo stack, and sets tierUpgraded so it
                                // happens once.
                                SceneRenderer.unitType = SceneRenderer.unitForIndex((byte)(SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1));
                                SceneRenderer.inputDelay = 3;
                                SceneRenderer.tierUpgraded = true;
                                HG.playSound(26);
                                HG.playSound(11);
                                SceneRenderer.shopChanged = true;
                                SceneRenderer.messageTimer = 0;
                            }

                            // Option 44 leaves the upgrade screen through state 64.
                            if(SceneRenderer.optionList[SceneRenderer.cellCursor + SceneRenderer.listTop] == 44) {
                                setState(64);
                            }
                        }

                        if(!isActionActive(25) && !isActionActive(30) && !isActionActive(52) && !isActionActive(51) && !isActionActive(35) && !isActionActive(80) && !SceneRenderer.selectTouched && !SceneRenderer.backTouched) {
                            SceneRenderer.inputDelay = 0;
                            SceneRenderer.repeatCount = 0;
                        }
                        break;
                    default:
                        break;
                    }
                } else {
                    // Back in a game state clears the stack and leaves to screen 13 without
                    // pausing.
                    SceneRenderer.backTouched = false;
                    gamePaused = false;
                    HG.screenStack.removeAllElements();
                    HG.setScreen(13);
                    HG.applyScreen();
                }
            } else {
                // Action 90 or a pause touch while not gamePaused calls pauseGame(). While gamePaused, the
                // same input calls reset() instead.
                SceneRenderer.pauseTouched = false;
                pauseGame();
            }

            // This runs after the frame's input checks, so a button that keyPressed set to 20
            // becomes ACTION_PRESSED here and is read as a press by the next frame's checks. The
            // update after that makes it ACTION_HELD.
            updateKeyStates();
            // With a menu open, logic runs only on odd frameCounter values, so play runs at half
            // rate behind the menu. Logic never runs while gamePaused is set.
            if(!HG.menuActive || HG.menuId == -1 || (HG.frameCounter & 1) != 0) {
                if(!gamePaused) {
                    if(screenState == 7 && overlay != null && (!HG.menuActive || HG.menuId == -1)) {
                        overlay.update();
                    } else {
                        updateState();
                    }
                }
            }

            try {
                repaint();
                serviceRepaints();
            } catch (Exception ignored) {
                ;
            }

            // keep each frame at least 100 ms long
            long timeTaken;
            if((timeTaken = System.currentTimeMillis() - frameTime) < 100L) {
                try {
                    Thread.sleep(100L - timeTaken);
                } catch (Exception ignored) {
                    ;
                }
            }

            // frameTime is taken after the sleep, so the next frame's 100 ms budget counts
            // everything from here, repaint included. Example: 30 ms of work sleeps 70 ms.
            frameTime = System.currentTimeMillis();
        }

        // After the loop stops, actions still pressed are demoted to held.
        for(int i = 0; i < actionCount; ++i) {
            int index = findActionIndex(actionTable[i][0]);
            if(actionStates[index] == ACTION_PRESSED) {
                actionStates[index] = ACTION_HELD;
            }
        }

    }

    public final void sizeChanged(int width, int height) {
        // The new size is stored first because updateLayout wraps the landscape message to
        // screenWidth.
        screenWidth = width;
        screenHeight = height;

        // Clearing labels while startedLandscape forces updateLayout to wrap its text again for the new
        // width.
        if(startedLandscape) {
            labels = null;
        }

        // A resize is never forced, so a landscape size sets landscape rather than
        // startedLandscape.
        this.updateLayout(width, height, false);

        screenHeight -= 96;
        // The size is then read back from the canvas, so screenHeight ends as the full height,
        // with contentHeight 96 less and canvasHeight equal to it.
        screenWidth = getWidth();
        screenHeight = getHeight();
        contentHeight = screenHeight - 96;
        canvasHeight = screenHeight;

        // With autoRestore on and a slot chosen, the slot is restored before states are
        // re-applied.
        if(HG.autoRestore && HG.restoreSlot != -1) {
            HG.restoreFromSlot(HG.restoreSlot);
        }

        // The listed states are re-applied after a resize only while no dialog is open; any other
        // state, including the initial -1, is left as it is. The result screen (49) is not listed:
        // its apply passes the level.
        if(dialog == null) {
            switch(screenState) {
            case 16:
            case 32:
            case 33:
            case 48:
            case 64:
            case 65:
            case 69:
            case 70:
            case 80:
            case 81:
            case 96:
            case 97:
            case 112:
            case 113:
                // Re-applying rebuilds the layouts for the new size. State 17 is not listed, so a
                // resize never restarts a level.
                applyState();
            default:
            }
        }

        // Both a resize and a stage load end by setting repaintFlags to the largest int, so code
        // reading it sees the same value after either.
        SceneRenderer.repaintFlags = Integer.MAX_VALUE;
        return;
    }

    // HG.spriteData holds ten shorts per sprite: offset 8 is its load group, offset 9 its load flag.
    public final void loadStage(int stage) {
        // Cleared first so nothing treats the canvas as paused while a stage is being set up.
        gamePaused = false;
        Runtime.getRuntime();

        // Stage 1 also sets up the platform and passes the upper-cased "microedition.locale"
        // value. When the property is missing, null is passed.
        if(stage == 1) {
            HG.initPlatform();
            String locale;
            if((locale = System.getProperty("microedition.locale")) != null) {
                locale = locale.toUpperCase();
            }

            HG.setLocale(locale);
        }

        // When started landscape, no flags are touched and repaintFlags is left alone, yet loadMarkedImages still runs;
        // the method then returns before finishLoad and loadLevelTable.
        if(!startedLandscape) {

            switch(stage) {
                case 1: {
                    HG.initAssets();
                    HG.initGameData();
                    // Stage 1 marks group 1 only. There is nothing from an earlier stage to clear
                    // first.
                    int index = HG.images.length;
                    // The index counts down from the last entry to 0; with no sprites the loop body
                    // never runs.
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Indices such as 649 are the flag slots of entries 64 to 67 (64 × 10 + 9).
                    // Every stage enables these four.
                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;
                    // dialog must already be open here, because each stage writes its flags and
                    // the null case is not checked.
                    dialog.flags = 1540;
                    SceneRenderer.cellBoundsA = new int[25][4];
                    SceneRenderer.menuRect = new int[4];
                    SceneRenderer.leftArrowA = new int[4];
                    SceneRenderer.buttonRects = new int[12][4];
                    SceneRenderer.rightArrowA = new int[4];
                    SceneRenderer.leftArrowB = new int[4];
                    SceneRenderer.rightArrowB = new int[4];
                    SceneRenderer.playAreaBox = new int[4];
                    SceneRenderer.tileBox = new int[4];
                    SceneRenderer.playerBox = new int[4];
                    SceneRenderer.leftZone = new int[4];
                    SceneRenderer.rightZone = new int[4];
                    SceneRenderer.upperLeftZone = new int[4];
                    SceneRenderer.upperRightZone = new int[4];
                    SceneRenderer.hudBounds = new int[4];
                    SceneRenderer.farmHitRect = new int[4];
                    // The touch and layout rectangles are created before initBounds fills them.
                    SceneRenderer.initBounds();
                    dialog.rowCount = 25;
                    Thread.yield();
                    // The overlay scene is created once, in stage 1, after the bounds are set.
                    overlay = new GameScene(midlet);
                    SceneRenderer.initStrip();
                    break;
                }
                case 2: {
                    // Later stages clear every load flag first, so only the groups they enable
                    // below stay marked.
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 5) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Stage 2 also enables entries 80 and 58, and enables entry 190 only in level
                    // 30.
                    HG.spriteData[809] = 1;
                    HG.spriteData[589] = 1;
                    if(SceneRenderer.difficultyLevel == 30) {
                        HG.spriteData[1909] = 1;
                    }

                    dialog.flags = 12548;
                    // pendingAction records the follow-up for each stage: stage 2 gives 96, 3
                    // gives 32, 4 gives 48, 5 gives 4, 6 gives 80, 7 gives 117 and 8 gives 112.
                    SceneRenderer.pendingAction = 96;
                    break;
                }
                case 3: {
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 2) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 8) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Two adjacent entries are enabled per floorStyle step; floorStyle 2 gives
                    // entries 140 and 141, that is indices 1409 and 1419.
                    HG.spriteData[(136 + (SceneRenderer.floorStyle << 1)) * 10 + 9] = 1;
                    HG.spriteData[(136 + (SceneRenderer.floorStyle << 1) + 1) * 10 + 9] = 1;
                    // markUnitSprites runs after the group loops and adds the current unit's
                    // entries.
                    SceneRenderer.markUnitSprites(SceneRenderer.unitType);
                    // These clears run after the type loops and markUnitSprites, so they override any
                    // enable set there; level 31 keeps all three and also enables entry 109, and
                    // level 33 keeps only 779.
                    if(SceneRenderer.difficultyLevel != 31) {
                        HG.spriteData[769] = 0;
                        HG.spriteData[789] = 0;
                        if(SceneRenderer.difficultyLevel != 33) {
                            HG.spriteData[779] = 0;
                        }
                    } else {
                        HG.spriteData[1099] = 1;
                    }

                    dialog.flags = 4612;
                    SceneRenderer.pendingAction = 32;
                    break;
                }
                case 4: {
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 3) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 11) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[809] = 1;
                    // Level-list mode enables three consecutive entries per levelPage, so levelPage
                    // 1 gives entries 163 to 165; otherwise one entry per level, so level 1 gives
                    // entry 160 at index 1609.
                    if(SceneRenderer.levelListMode) {
                        // The level list enables three icons from 160 + 3 × levelPage. Example:
                        // page 1 enables entries 163 to 165.
                        for(short slot = 0; slot < 3; ++slot) {
                            HG.spriteData[(160 + 3 * SceneRenderer.levelPage + slot) * 10 + 9] = 1;
                        }
                    } else {
                        HG.spriteData[(160 + SceneRenderer.difficultyLevel - 1) * 10 + 9] = 1;
                    }

                    dialog.flags = 20740;
                    SceneRenderer.pendingAction = 48;
                    break;
                }
                case 5: {
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 7) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Stage 5 enables group 7 and group 12, and also entries 56, 79 and 80.
                    HG.spriteData[569] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[799] = 1;
                    HG.spriteData[809] = 1;
                    dialog.flags = 8452;
                    SceneRenderer.pendingAction = 4;
                    break;
                }
                case 6: {
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Stage 6 enables entry 67 before group 4 and the other three base entries
                    // after it.
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 4) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Entries 108 to 112 are enabled for the upgrade screen.
                    HG.spriteData[1089] = 1;
                    HG.spriteData[1099] = 1;
                    HG.spriteData[1109] = 1;
                    HG.spriteData[1119] = 1;
                    HG.spriteData[1129] = 1;
                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    // Entry 124 + unitType is enabled and entry 159 is disabled; unitType 3
                    // gives index 1279.
                    HG.spriteData[(124 + SceneRenderer.unitType) * 10 + 9] = 1;
                    HG.spriteData[1599] = 0;
                    SceneRenderer.markUnitSprites(SceneRenderer.unitType);
                    // The following unit is always computed, but its tiles are marked only while
                    // unitType is below 7.
                    short nextUnit = SceneRenderer.unitForIndex((byte) (SceneRenderer.mapUnitIndex(SceneRenderer.unitType) + 1));
                    if(SceneRenderer.unitType < 7) {
                        SceneRenderer.markUnitSprites(nextUnit);
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[799] = 1;
                    HG.spriteData[809] = 1;
                    dialog.flags = 24836;
                    SceneRenderer.pendingAction = 80;
                    break;
                }
                case 7: {
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 6) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 11) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 8) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    // Stages 7 and 8 both enable groups 6, 8, 11 and 12 and entries 59 to 63.
                    // Stage 8 adds entries 70, 49, 50, 52 and 53, and stage 7 adds entry 80.
                    HG.spriteData[599] = 1;
                    HG.spriteData[609] = 1;
                    HG.spriteData[619] = 1;
                    HG.spriteData[629] = 1;
                    HG.spriteData[639] = 1;
                    HG.spriteData[809] = 1;
                    dialog.flags = 17924;
                    SceneRenderer.pendingAction = 117;
                    break;
                }
                case 8: {
                    int index = HG.images.length;
                    while(--index >= 0) {
                        HG.spriteData[index * 10 + 9] = 0;
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 1) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[649] = 1;
                    HG.spriteData[659] = 1;
                    HG.spriteData[669] = 1;
                    HG.spriteData[679] = 1;

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 6) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 11) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 12) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.images.length;
                    while(--index >= 0) {
                        if(HG.spriteData[index * 10 + 8] == 8) {
                            HG.spriteData[index * 10 + 9] = 1;
                        }
                    }

                    HG.spriteData[599] = 1;
                    HG.spriteData[609] = 1;
                    HG.spriteData[619] = 1;
                    HG.spriteData[629] = 1;
                    HG.spriteData[639] = 1;
                    HG.spriteData[709] = 1;
                    HG.spriteData[499] = 1;
                    HG.spriteData[509] = 1;
                    HG.spriteData[539] = 1;
                    HG.spriteData[529] = 1;
                    dialog.flags = 16644;
                    SceneRenderer.pendingAction = 112;
                    break;
                }
                // Any other stage number changes no flags but still resets repaintFlags and commits
                // state.
                default:
                    break;
            }

            SceneRenderer.repaintFlags = Integer.MAX_VALUE;
        }

        // The marked images are loaded even after a landscape start, but the load is not finished
        // and the level table is not read.
        HG.loadMarkedImages();
        if(startedLandscape) {
            return;
        }

        // finishLoad and loadLevelTable run last, after the flags and repaintFlags are set.
        HG.finishLoad();
        SceneRenderer.loadLevelTable();
        return;
    }

    /**
     * A landscape size never clears startedLandscape, and once startedLandscape is set the landscape flag no longer
     * changes in either direction.
     */
    private void updateLayout(int width, int height, boolean forced) {
        // Only a wider-than-tall size counts as landscape. Turning back to portrait clears
        // landscape unless the app started landscape.
        if(width > height) {
            // Only a forced call sets startedLandscape; an unforced call marks landscape unless startedLandscape is
            // already set.
            if(forced) {
                // Only the constructor's forced call sets startedLandscape.
                startedLandscape = true;
            } else if(!startedLandscape) {
                landscape = true;
            }

            // Labels are built once and reused until cleared; text 95 is used while startedLandscape and text
            // 94 otherwise.
            if(labels == null) {
                String text;
                if(startedLandscape) {
                    text = HG.getText(95);
                } else {
                    text = HG.getText(94);
                }

                // An empty text leaves labels null, so pauseGame is not called.
                if(!text.equals("")) {
                    labels = HG.wrapText(text, fonts[2], screenWidth - 10, 0);
                }
            }

            // Whenever landscape message lines exist, the game is paused, each time this runs with
            // a landscape size.
            if(labels != null) {
                pauseGame();
            }
        } else if(!startedLandscape) {
            landscape = false;
        }
    }
    /**
     * Declared last, but Java runs static initialisers in textual order, so actionCount already
     * holds the row count here. There is one entry per actionTable row, holding 0, ACTION_PRESSED
     * or ACTION_HELD.
     */
    private static byte[] actionStates = new byte[actionCount];
}
