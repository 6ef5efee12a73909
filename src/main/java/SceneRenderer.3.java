public final class SceneRenderer
{
    public static HG midlet;
    public static short levelIndex = 0;
    public static short health;
    public static short groundHeight;
    public static short lives;
    public static short ammo;
    public static short shotCount;
    public static short gravity;
    public static short fuel;
    public static short bonusTimer;
    public static short jumpPower;
    public static short coinCount;
    public static short chainCount;
    public static short keyCount;
    public static short cursorX;
    public static short cursorY;
    public static short bossX;
    public static short scrollY;
    public static short areaWidth;
    public static short tileWidth;
    public static short worldWidth;
    public static boolean paused = false;
    public static short scaleDiv = 2;
    public static short scaleDen = 8;
    public static short flashTimer = 0;
    public static short actorCount = 70;
    public static short[][] actors;
    public static short[][] enemyTypes;
    private static short[][] backupGrid;
    public static short packedSlot;
    public static short ammoCount;
    public static short hitCounter;
    private static short minSpawnDelay = 75;
    public static short enemyWidth = 70;
    public static byte currentTile = 1;
    public static short[] inventory;
    private static short[][] bullets;
    public static short firstTileIndex = 1;
    public static short selectedTile;
    public static short doorMarks = 0;
    private static byte pauseMode = 0;
    public static byte loadState = 0;
    public static short[][] levelTable2;
    public static short bossRange = 50;
    public static short[] bonusTimers;
    private static short animTimer;
    private static byte[] killCounts;
    public static short attackPattern;
    public static int[] colorTable;
    public static int[] menuRect;
    public static boolean scoreGained = false;
    public static boolean requestNext = false;
    public static boolean requestBack = false;
    public static boolean hoverChanged = false;
    public static boolean hoverLeft = false;
    public static byte[] slotFlags;
    public static short[] costTable;
    public static short scrollIndex;
    public static short cameraMinX;
    public static short cameraMinY;
    public static short cameraMaxY;
    public static Object[] menuLabels;
    public static short dragDelta = 0;
    public static byte difficultyLevel = 1;
    public static Object[] lowerButtons;
    public static boolean allowScroll;
    public static boolean inputLocked;
    public static int[][] buttonRects;
    public static int[] heightRow;
    public static int[] leftScrollBounds;
    public static int[][] itemRects;
    public static int[] rightHudBounds;
    public static int[] scrollDownRect;
    public static int scanCount;
    public static int[] clipBoxA;
    public static int[] backRect;
    public static int[] clipBoxB;
    public static int[] clipBoxC;
    public static int[] clipBoxD;
    public static int[] clipBoxE;
    public static int[] bottomBoxBounds;
    public static int[] hudBounds;
    public static int patternCount;
    public static int[] downRect;
    public static boolean isLocked;
    public static boolean isHidden;
    public static boolean downPressed;
    public static boolean isVisible;
    public static boolean isSelected;
    public static boolean helpPressed;
    private static byte difficulty = 1;

    private static void gvSpawn(boolean avoidScreen)
    {
        short free;
        // A slot is free when column 4 is zero. The scan stops at actorCount - 1, so when every
        // slot is taken it lands on a busy last slot and nothing spawns.
        for (free = 0; actors[free][4] != 0 && free < actorCount - 1; free++) {
        }
        if (actors[free][4] == 0) {
            short roll = (short) HG.random(100);
            short t = 0;
            // Picks the first type whose column 11 is not below the roll, so column 11 must rise
            // from row to row and its last used row must cover the largest roll, or t runs past
            // the table.
            while (enemyTypes[t][11] < roll) {
                t++;
            }
            // When bits 4-6 of packedSlot equal 1, the spawn on which hitCounter reaches ammoCount
            // is forced to the type in the low nibble; 0x13 forces type 3. The test is an
            // equality, so it fires once until hitCounter is reset.
            if ((packedSlot & 0x70) == 16) {
                if (++hitCounter == ammoCount) {
                    t = (short) (packedSlot & 0xf);
                }
            }
            actors[free][2] = 0;
            actors[free][3] = 0;
            actors[free][4] = t;
            actors[free][7] = (short) HG.random(4);
            // minSpawnDelay is the percent chance of a free-placed spawn; the rest spawn on the
            // ground.
            if (HG.random(100) < minSpawnDelay) {
                short y = (short) HG.random(areaWidth);
                short x = (short) HG.random(worldWidth);
                // Shifts x by one worldWidth so it lies within half a world of doorMarks. With
                // worldWidth 1000, doorMarks 100 and x 900, dx is 800, so x becomes -100.
                short dx = (short) (x - doorMarks);
                if (dx > worldWidth / 2) {
                    x -= worldWidth;
                }
                if (dx < -worldWidth / 2) {
                    x += worldWidth;
                }
                // keep rerolling while the spawn point lies inside the visible screen
                while (x > doorMarks && x < doorMarks + Effects.screenWidth && avoidScreen) {
                    x = (short) HG.random(worldWidth);
                    dx = (short) (x - doorMarks);
                    if (dx > worldWidth / 2) {
                        x -= worldWidth;
                    }
                    if (dx < -worldWidth / 2) {
                        x += worldWidth;
                    }
                }
                actors[free][0] = x;
                actors[free][1] = y;
                // Horizontal speed magnitude lies between columns 6 and 7 of the type, with a
                // random sign. Vertical speed is limited by half of column 7.
                actors[free][5] = (short) HG.randomBetween(enemyTypes[t][6], enemyTypes[t][7]);
                if (HG.random(2) == 0) {
                    actors[free][5] = (short) -actors[free][5];
                }
                actors[free][6] = (short) HG.random(enemyTypes[t][7] / 2);
                if (HG.random(2) == 0) {
                    actors[free][6] = (short) -actors[free][6];
                }
                actors[free][8] = 0;
                actors[free][9] = 0;
            } else {
                short sx = (short) HG.random(enemyWidth);
                // Walks right from a random column, wrapping by enemyWidth, to one whose low
                // nibble is 12 or 13. If no column qualifies, this loop never ends.
                while ((killCounts[sx % enemyWidth] & 0xf) != 12
                        && (killCounts[sx % enemyWidth] & 0xf) != 13) {
                    sx++;
                }
                sx = (short) (sx % enemyWidth);
                actors[free][0] = (short) (sx * tileWidth);
                // Lifts the actor off the bottom by a per-type value. For t = 1 the value is read
                // from dataTable[1135].
                actors[free][1] = (short) (areaWidth - HG.dataTable[(t + 113 - 1) * 10 + 5]);
                actors[free][5] = 0;
                actors[free][6] = 0;
                actors[free][8] = 1;
                actors[free][9] = (short) (300 + HG.random(600));
            }
        }
    }

    // Returns the code of the button under (x, y) on the given screen type.
    public static int hitTest(int x, int y, int type)
    {
        int gesture = 0;
        if (type == 16) {
            if (x > clipBoxC[0] && x < clipBoxC[2]
                    && y > clipBoxC[1] && y < clipBoxC[3]) {
                gesture = 3;
            }
            if (x > clipBoxD[0] && x < clipBoxD[2]
                    && y > clipBoxD[1] && y < clipBoxD[3]) {
                gesture = 4;
            }
            if (x > clipBoxE[0] && x < clipBoxE[2]
                    && y > clipBoxE[1] && y < clipBoxE[3]) {
                gesture = 5;
            }

            if (x > bottomBoxBounds[0] && x < bottomBoxBounds[2]
                    && y > bottomBoxBounds[1] && y < bottomBoxBounds[3]) {
                gesture = 6;
            }
            if (x > clipBoxB[0] && x < clipBoxB[2]
                    && y > clipBoxB[1] && y < clipBoxB[3]) {
                gesture = 2;
            }
            if (x > hudBounds[0] && x < hudBounds[2]
                    && y > hudBounds[1] && y < hudBounds[3]) {
                gesture = 9;
            }
            if (difficultyLevel == (5 + 4 + 8 + 16)
                    && x > clipBoxA[0] && x < clipBoxA[2]
                    && y > clipBoxA[1] && y < clipBoxA[3]) {
                gesture = 2;
            }
            for (int i = 0; i < buttonRects.length; i++) {
                if (x > buttonRects[i][0] && x < buttonRects[i][2]
                        && y > buttonRects[i][1] && y < buttonRects[i][3]) {
                    gesture = i + 40;
                }
            }
            if (x > backRect[0] && x < backRect[2]
                    && y > backRect[1] && y < backRect[3]) {
                gesture = 1;
            }
        }
        if (type != 5 + 4 + 8 + 16 || inputLocked) {
            // Corner buttons are squares 16 * scaleDen / scaleDiv wide; with the defaults 8 and 2
            // that is 64 pixels. On screen type 33 they only respond while inputLocked is set.
            if (x > 0
                    && x < 16 * scaleDen / scaleDiv
                    && y > Effects.screenHeight - 16 * scaleDen / scaleDiv
                    && y < Effects.screenHeight
                    && type != 16) {
                gesture = 98;
            }
            if (x > Effects.screenWidth - 16 * scaleDen / scaleDiv
                    && x < Effects.screenWidth
                    && y > Effects.screenHeight - 16 * scaleDen / scaleDiv
                    && y < Effects.screenHeight
                    && (type == 16 || type == 81)) {
                gesture = 99;
            }
        }
        // && binds tighter than ||, so allowScroll gates only type 49; the other listed screens
        // always test the list rectangles.
        if (type == 81 || type == 65 || type == 70
                || type == 5 + 4 + 8 + 16 || type == 97
                || type == 21 || type == 49 && allowScroll) {
            if (x > downRect[0] && x < downRect[2]
                    && y > downRect[1] && y < downRect[3]) {
                gesture = 70;
            }

            // Codes 71 and 72 are strips along the right edge of downRect, twice dataTable[1564]
            // wide and twice dataTable[1565] tall, at its top and bottom. They are tested after
            // 70, so they take priority inside the list.
            if (x > downRect[2] - (HG.dataTable[1564] << 1) && x < downRect[2]
                    && y > downRect[1]
                    && y < downRect[1] + (HG.dataTable[1565] << 1)) {
                gesture = 71;
            }
            if (x > downRect[2] - (HG.dataTable[1564] << 1) && x < downRect[2]
                    && y > downRect[3] - (HG.dataTable[1565] << 1)
                    && y < downRect[3]) {
                gesture = 72;
            }
        }
        if (type == 97) {
            if (x > colorTable[0] && x < colorTable[2]
                    && y > colorTable[1] && y < colorTable[3]) {
                gesture = 92;
            }
            if (x > menuRect[0] && x < menuRect[2]
                    && y > menuRect[1] && y < menuRect[3]) {
                gesture = 91;
            }
        }
        if (type == 97) {
            for (int i = 0; i < itemRects.length; i++) {
                if (x > itemRects[i][0] && x < itemRects[i][2]
                        && y > itemRects[i][1] && y < itemRects[i][3]) {
                    gesture = i + 40;
                }
            }
            if (x > rightHudBounds[0] && x < rightHudBounds[2]
                    && y > rightHudBounds[1] && y < rightHudBounds[3]) {
                gesture = 64 + 4;
            }
            if (x > scrollDownRect[0] && x < scrollDownRect[2]
                    && y > scrollDownRect[1] && y < scrollDownRect[3]) {
                gesture = 64 + 4 + 1;
            }
        }
        if (type == (5 + 4 + 8 + 16)) {
            for (int i = 0; i < buttonRects.length; i++) {
                if (x > buttonRects[i][0] && x < buttonRects[i][2]
                        && y > buttonRects[i][1] && y < buttonRects[i][3]) {
                    gesture = i + 40;
                }
            }
            if (x > heightRow[0] && x < heightRow[2]
                    && y > heightRow[1] && y < heightRow[3]) {
                gesture = 64 + 4;
            }
            if (x > leftScrollBounds[0] && x < leftScrollBounds[2]
                    && y > leftScrollBounds[1] && y < leftScrollBounds[3]) {
                gesture = 64 + 4 + 1;
            }
        }
        // handleAction reads Effects.lastHit later, so it always reflects the most recent hitTest
        // call, whatever screen type it used.
        Effects.lastHit = gesture;
        return gesture;
    }

    public static boolean handleAction(Object[] obj, int state)
    {
        boolean result = false;
        int hit = 0;
        if (Effects.dragging) {
            if (state == 71 && obj != null) {
                Effects.scrollList(obj, -(HG.getMetric(2) * 50) / 100);
                hit = 1;
            }

            if (state == 72 && obj != null) {
                Effects.scrollList(obj, HG.getMetric(2) * 50 / 100);
                hit = 1;
            }
        }
        if (hit == 0) {
            if (Effects.flinging) {
                if (state == 70 && obj != null) {
                    Effects.scrollList(obj, -Effects.flingDistance);
                    Effects.flingDistance = 0;
                }
            } else if (Effects.tapped && state == 70) {
                Effects.tapped = false;
                if (Effects.pressDuration <= 2 * difficulty
                        && 0 <= 3 * difficulty) {
                    result = true;
                }
            } else if (Effects.lastHit > 0
                    && obj != null) {
                Effects.scrollList(obj, -Effects.scrollStep);
            }
        }
        return result;
    }

    public static void resetInput()
    {
        // A zero rectangle can never contain a point because its bounds are exclusive, so code 70
        // is dead until downRect is rebuilt.
        downRect = new int[4];
        Effects.pressed = false;
        Effects.tapped = false;
        Effects.flinging = false;
        Effects.dragging = false;
        scoreGained = false;
        requestNext = false;
        requestBack = false;
        hoverChanged = false;
        hoverLeft = false;
        isLocked = false;
        isHidden = false;
        downPressed = false;
        isVisible = false;
        isSelected = false;
        helpPressed = false;
    }

    public static void handleSlotInput()
    {
        int action1 = hitTest(Effects.pointerX, Effects.pointerY, 97);
        if (Effects.pressed) {
            Effects.pressed = false;
            if (action1 == 99) {
                requestBack = true;
            }
            if (action1 == 98) {
                requestNext = true;
            }
            if (action1 >= 40 && action1 < 68) {
                int selected = action1 - 40;
                // Tapping the item that is already selected confirms it; any other item only moves
                // the highlight.
                if (scanCount == selected) {
                    requestNext = true;
                } else {
                    scanCount = selected;
                    scrollIndex = (short) (selected - cameraMinX);
                }
            }
        }
        hoverChanged = false;
        hoverLeft = false;
        if (Effects.dragging) {
            if (Effects.dragDeltaY > HG.dataTable[1084] && action1 >= 40 && action1 < 68) {
                Effects.dragDeltaY = 0;
                dragDelta = 0;
                // cameraMinX is the first row shown and scrollIndex the row within the view, so
                // their sum is the selected item. A downward drag moves the view first, then the
                // highlight.
                if (cameraMinX > 0) {
                    cameraMinX--;
                } else if (scrollIndex > 0) {
                    scrollIndex--;
                } else {
                    cameraMinX = scrollIndex = 0;
                }
            }
            if (Effects.dragDeltaY < -1 * HG.dataTable[1084]
                    && action1 >= 40 && action1 < 68) {
                Effects.dragDeltaY = 0;
                dragDelta = 0;
                if (scrollIndex + cameraMinX < cameraMinY - 1) {
                    if (cameraMinX < cameraMinY - cameraMaxY) {
                        cameraMinX++;
                    } else {
                        scrollIndex++;
                    }
                } else {
                    // Jumps to the last item. With cameraMinY 10 and cameraMaxY 4, adj is 7, the
                    // view starts at 7 and the highlight sits on row 2, selecting item 9.
                    scrollIndex = (short) (cameraMinY - 1);
                    if (scrollIndex > cameraMaxY - 1) {
                        short adj = (short) (cameraMinY - (cameraMaxY - 1));
                        scrollIndex -= adj;
                        cameraMinX = adj;
                    } else {
                        cameraMinX = 0;
                    }
                }
            }
            patternCount = cameraMinX + scrollIndex;
        }
        if (handleAction(menuLabels, action1) && inputLocked) {
            requestNext = true;
        }
    }

    public static void handleQuitInput()
    {
        int action1 = hitTest(Effects.pointerX, Effects.pointerY, 81);
        if (Effects.pressed) {
            Effects.pressed = false;
            if (action1 == 99) {
                requestBack = true;
            }
            if (action1 == 98) {
                requestNext = true;
            }
        }
    }

    public static void handleWeaponInput()
    {
        int action = hitTest(Effects.pointerX, Effects.pointerY, 16);
        // These flags are held states: they stay set while the pointer drags or presses on the
        // control and are only cleared by resetInput.
        if (Effects.dragging || Effects.pressed) {
            if (action == 3) {
                isVisible = true;
            }
            if (action == 4) {
                downPressed = true;
            }
            if (action == 5) {
                isLocked = true;
            }
            if (action == 6) {
                isHidden = true;
            }
            if (action == 2) {
                isSelected = true;
            }
            if (action == 9) {
                scoreGained = true;
            }
        }
        if (Effects.pressed) {
            Effects.pressed = false;
            if (action == 99) {
                requestBack = true;
            }
            if (action == 1) {
                helpPressed = true;
            }
            if (action >= 40 && action < 68 && flashTimer > 0 && Effects.currentState != 21) {
                for (int i = 0; i < action - 40; i++) {
                    // Steps selectedTile forward once per position past 40 through the nextTile
                    // cycle, so item i picks the i-th owned tile after the current one.
                    selectedTile = (short) nextTile((byte) selectedTile);
                }
                // Restarts the window in which taps can change tiles; with difficulty 1 it is 25.
                flashTimer = (short) (30 * difficulty - 5);
                currentTile = (byte) selectedTile;
            }
        }
    }

    public static void handleDownInput()
    {
        int sel = hitTest(Effects.pointerX, Effects.pointerY, 65);
        if (Effects.pressed) {
            Effects.pressed = false;
            if (sel == 99) {
                requestBack = true;
            }
            if (sel == 98) {
                requestNext = true;
            }
        }
        handleAction(lowerButtons, sel);
    }

    public static void handleRotateInput()
    {
        int sel = hitTest(Effects.pointerX, Effects.pointerY, 81);
        if (Effects.pressed) {
            Effects.pressed = false;
            if (sel == 99) {
                requestBack = true;
            }
            if (sel == 98) {
                requestNext = true;
            }
        }
        handleAction(lowerButtons, sel);
    }

    public static void handleSelectInput()
    {
        int action2 = hitTest(Effects.pointerX, Effects.pointerY, 5 + 4 + 8 + 16);
        if (Effects.pressed) {
            Effects.pressed = false;
            if (action2 == 99) {
                requestBack = true;
            }
            if (action2 == 98) {
                requestNext = true;
            }
            if (action2 >= 40 && action2 < 68) {
                int sel = action2 - 40;
                if (patternCount == sel) {
                    requestNext = true;
                } else {
                    patternCount = sel;
                    scrollIndex = (short) (sel - cameraMinX);
                    // v is 2 plus the number of the first 20 slots with bit 0x20 set; picks at or
                    // beyond v snap back to item 0. With three flagged slots, items 0 to 4 are
                    // accepted.
                    int v = 2;
                    for (int i = 0; i < 20; i++) {
                        if ((slotFlags[i] & 0x20) == 32) {
                            v++;
                        }
                    }
                    if (v <= sel) {
                        action2 = 0;
                        patternCount = scrollIndex = 0;
                    }
                }
            }
        }
        hoverChanged = false;
        hoverLeft = false;
        if (Effects.dragging) {
            if (Effects.dragDeltaY > HG.dataTable[1084] && action2 >= 40 && action2 < 68) {
                Effects.dragDeltaY = 0;
                dragDelta = 0;
                if (cameraMinX > 0) {
                    cameraMinX--;
                } else if (scrollIndex > 0) {
                    scrollIndex--;
                } else {
                    cameraMinX = scrollIndex = 0;
                }
            }
            if (Effects.dragDeltaY < -1 * HG.dataTable[1084]
                    && action2 >= 40 && action2 < 68) {
                Effects.dragDeltaY = 0;
                dragDelta = 0;
                if (scrollIndex + cameraMinX < cameraMinY - 1) {
                    if (cameraMinX < cameraMinY - (cameraMaxY - 1)) {
                        cameraMinX++;
                    } else {
                        scrollIndex++;
                    }
                } else {
                    scrollIndex = (short) (cameraMinY - 1);
                    if (scrollIndex > cameraMaxY - 1) {
                        short adj = (short) (cameraMinY - (cameraMaxY - 1));
                        scrollIndex -= adj;
                        cameraMinX = adj;
                    } else {
                        cameraMinX = 0;
                    }
                }
            }
            patternCount = cameraMinX + scrollIndex;
        }
        if (handleAction(menuLabels, action2)) {
            if (inputLocked) {
                requestNext = true;
            }
        }
    }

    public static void initSlots()
    {
        bullets = new short[25][9];
        costTable = new short[25];
    }

    public static void initLevelTable()
    {
        levelTable2 = new short[8][3];
        bonusTimers = new short[20];
        for (short i = 0; i < 8; i++) {
            levelTable2[i][0] = 0;
        }
        for (short i = 0; i < 20; i++) {
            bonusTimers[i] = 0;
        }

        levelTable2[0][1] = 2;
        // Column 2 scales with animTimer as it stands at this call, so animTimer must be set
        // first.
        levelTable2[0][2] = (short) (1 * animTimer);
        levelTable2[1][1] = 4;
        levelTable2[1][2] = (short) (3 * animTimer);
        levelTable2[2][1] = 7;
        levelTable2[2][2] = (short) (5 * animTimer);
        levelTable2[3][1] = 10;
        levelTable2[3][2] = (short) (8 * animTimer);
        levelTable2[4][1] = 2;
        levelTable2[4][2] = (short) (5 * animTimer);
        levelTable2[5][1] = 3;
        levelTable2[5][2] = (short) (7 * animTimer);
        levelTable2[6][1] = 4;
        levelTable2[6][2] = (short) (10 * animTimer);
        levelTable2[7][1] = 5;
        levelTable2[7][2] = (short) (15 * animTimer);
    }

    public static void setSpawnRate(short type)
    {
        // A lower type than the current one is accepted only if it is below 3. Coming from 6 or
        // above, such a request steps pauseMode down by one, or from exactly 6 drops it to 3.
        if (type >= pauseMode || type < 3) {
            if (pauseMode >= 6 && type <= 2) {
                if (pauseMode > 6) {
                    pauseMode--;
                } else {
                    pauseMode = 3;
                }
                loadState = 5;
            } else {
                pauseMode = (byte) type;
                if (pauseMode <= 2) {
                    loadState = 10;
                }
                if (pauseMode == 3) {
                    loadState = 20;
                }
                if (pauseMode == 4) {
                    loadState = 10;
                }
                if (pauseMode == 5) {
                    loadState = 20;
                }
                if (pauseMode >= 6) {
                    // The byte cast wraps bossRange values above 127.
                    loadState = (byte) bossRange;
                }
            }
            // Halves whichever value was just chosen, so 20 becomes 10.
            if (attackPattern > 0) {
                loadState /= 2;
            }
        }
    }

    public static void initTimers()
    {
        backupGrid = new short[10][2];
    }

    public static void tickTimers()
    {
        for (short i = 0; i < 10; i++) {
            // Column 1 counts age from 1 and a zero marks a free slot. A timer added at 1 is
            // cleared on its fourth tick.
            if (backupGrid[i][1] != 0) {
                backupGrid[i][1]++;
                if (backupGrid[i][1] > 4) {
                    backupGrid[i][1] = 0;
                }
            }
        }
    }

    private static void addTimer(short reward)
    {
        short timerID = 0;
        // When all ten timers are busy, the scan stops on slot 9 and the reward is dropped.
        while (backupGrid[timerID][1] != 0 && timerID < 9) {
            timerID++;
        }
        if (backupGrid[timerID][1] == 0) {
            backupGrid[timerID][1] = 1;
            backupGrid[timerID][0] = reward;
        }
    }

    public static void initTiles()
    {
        inventory = new short[21];
        firstTileIndex = 0;
        currentTile = 0;
    }

    public static void updateSelectedTile()
    {
        short idx = 0;
        // Index 0 is included, and at least one entry must be nonzero or the scan runs off the
        // array.
        while (inventory[idx] == 0) {
            idx++;
        }
        currentTile = (byte) idx;
        idx = 0;
        while (inventory[idx] == 0 && idx <= 9) {
            idx++;
        }
        if (idx <= 9) {
            firstTileIndex = idx;
        }
    }

    public static byte nextTile(byte tileType)
    {
        byte id = tileType;
        short n = 0;

        for (short i = 1; i < 21; i++) {
            if (inventory[i] > 0) {
                n++;
            }
        }

        // With fewer than two owned tiles, the input is returned unchanged. Otherwise the loop
        // moves at least one step, since it skips tileType itself.
        if (n > 1) {
            // tiles 10-12 come after 13-20 in the cycle
            while (inventory[id % 21] <= 0 || id == tileType)
            {
                id++;
                // Cycle order is 1-9, 13-20, 10-12, then back to 1. With 3 and 15 owned, from 3 it
                // walks 4-9, jumps to 13 and stops at 15.
                if (id % 21 == 10) {
                    id = 13;
                } else if (id % 21 == 13) {
                    id = 1;
                } else if (id % 21 == 0) {
                    id = 10;
                }
            }
            id = (byte) (id % 21);
        }
        return id;
    }

    public static byte prevTile(byte tileType)
    {
        // Works offset by 21 so the index stays positive while stepping down. It walks the same
        // cycle as nextTile in reverse.
        byte id = (byte) (tileType + 21);
        short n = 0;

        for (short i = 1; i < 21; i++) {
            if (inventory[i] > 0) {
                n++;
            }
        }

        if (n > 1) {
            while (inventory[id % 21] <= 0 || id == tileType + 21)
            {
                id--;
                if (id % 21 == 20) {
                    id = 12;
                } else if (id % 21 == 9) {
                    id = 20;
                } else if (id % 21 == 12) {
                    id = 9;
                }
            }
        }
        id = (byte) (id % 21);
        return id;
    }

    public static byte firstTile()
    {
        byte tile = 1;

        while (inventory[tile] <= 0 && tile < 10) {
            tile++;
        }

        // Falls back to 10-12 only when none of 1-9 is owned; if none of those is owned either, it
        // returns 13.
        if (tile > 9) {
            tile = 10;
            while (inventory[tile] <= 0 && tile <= 12) {
                tile++;
            }
            firstTileIndex = tile;
        }

        return tile;
    }

    public static boolean hasOnlyBasicTiles()
    {
        boolean bAir = true;

        for (short i = 1; i < 21; i++) {
            // True when every owned tile is one of 10-14 or 16; an empty inventory also gives
            // true.
            if (inventory[i] > 0 && (i < 10 || i > 12)
                    && i != 13 && i != 14 && i != 16) {
                bAir = false;
            }
        }

        return bAir;
    }

    private static byte advanceTile(byte tile, byte mode)
    {
        byte mytile = tile;
        for (byte i = 0; i < mode; i++) {
            mytile = nextTile(mytile);
        }
        return mytile;
    }

    public static void copySprite(short index)
    {
        // Always overwrites bullet slot 0 and turns the actor's y into a scrolled coordinate by
        // adding scrollY.
        bullets[0][0] = actors[index][0];
        bullets[0][1] = (short) (actors[index][1] + scrollY);
        bullets[0][2] = 0;
        bullets[0][3] = 0;
        bullets[0][4] = 1;
        bullets[0][5] = 2;
        bullets[0][6] = 1;
    }
}
