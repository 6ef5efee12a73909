import java.io.DataInputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class SceneRenderer {

    public static HG midlet;

    public static short cameraX = 0;

    public static short screenHeight;

    private static short scrollOffsetX = 0;

    private static short scrollOffsetY = 0;

    public static short unitWidth;

    public static short viewHeight;

    public static short hudTop;

    public static short groundTop;

    public static short horizonY;

    public static short skyHeight;

    public static short laneHeight;

    public static short laneCount;

    private static short laneSpacing;

    public static short tileWidth;

    public static short tileHeight;

    public static short tileColumns;

    public static short tileRows;

    private static short tileOffset;

    public static short spriteWidth;

    public static short spriteHeight;

    public static short iconWidth;

    public static short iconHeight;

    private static short iconSpacing;

    public static short fontHeight;

    public static short lineSpacing;

    public static short waterLevel;

    private static short waveHeight;

    public static short cloudLevel;

    public static short menuX;

    public static short menuY;

    public static short menuBoxHeight;

    public static short menuBoxWidth;

    public static short menuItemHeight;

    public static short menuItemCount;

    public static short worldWidth;

    public static short thiefCruiseHeight;

    public static short thiefFrameWidth;

    public static short itemDiveDistance;

    public static short thiefFrameHeight;

    public static short playerDiveDistance;

    private static short diveMargin;

    private static short diveSpeed;

    public static boolean pause = false;

    /**
     * Speeds and several distances are scaled by scaleNum / scaleDiv, which is 8 / 2
     * = 4 by default. scaleDiv must not be 0.
     */
    public static short scaleDiv = 2;

    public static short scaleNum = 8;

    public static short roundTimeLimit = 600;

    public static short roundTimeLeft = 600;

    public static short comboCount = 0;

    public static short comboTimer = 0;

    public static short maxCombo = 0;

    public static short shotsFired = 0;

    public static short shotsHit = 0;

    public static short itemsCollected = 0;

    private static short itemsLost = 0;

    public static short actorCount = 70;

    public static short particleCapacity = 50;

    public static short[][] actors;

    public static short[][] enemyTypes;

    private static short[][] particles;

    private static byte particleLife = 3;

    private static short[][] effects;

    public static short effectCount = 0;

    public static int score;

    public static int highScore;

    public static int totalScore;

    public static int frameCount;

    public static int lastFrameTime;

    public static int elapsedTime;

    public static int levelStartTime;

    public static int levelElapsed;

    public static byte level32BestRound;

    private static short stateTimer;

    public static int pendingScore;

    public static short missionGoal;

    public static short objectiveBonus;

    public static short objectiveCode;

    public static short objectiveCount;

    public static short objectiveProgress;

    public static short bonusBannerTimer = 0;

    public static short lastBonus;

    public static short bonusX;

    public static short bonusY = 10;

    public static short messageTimer;

    public static short messageId = 0;

    public static short healthMax = 100;

    public static short shieldMax = 50;

    private static short regenThreshold = 75;

    private static short regenAmount = 25;

    private static short damageAmount = 50;

    private static short stolenCount = 0;

    private static short droppedCount = 0;

    private static short recoveredCount = 0;

    public static short livesLeft = 2;

    private static short invincibleTime = 50;

    private static short blinkRate = 5;

    private static short blinkDuration = 10;

    private static short blinkTimer;

    private static short shakeAmount = 5;

    private static short shakeDuration = 10;

    private static short shakeTimer;

    private static short flashRate = 5;

    private static short flashDuration = 7;

    private static short flashColor;

    private static short spawnDelay = 20;

    private static short spawnInterval = 200;

    private static short[][] spawnTable;

    private static short enemySpeed = 40;

    private static short enemyAccel = 5;

    private static short enemyTurnRate = 5;

    private static short enemyRange = 25;

    private static short enemyAttackRange = 25;

    private static short enemyRetreatRange = 25;

    /**
     * Aggression is compared with the fixed cutoffs 2500 and 7500 in updateEnemies, so the start,
     * step and maximum set how soon thieves switch from roaming to items to the player.
     */
    public static short thiefAggressionStart = 1000;

    public static short thiefAggressionMax = 9000;

    private static short thiefSpeedMin = 100;

    private static short thiefSpeedMax = 300;

    public static short thiefAggressionStep = 2;

    public static short thiefCount = 4;

    public static short thiefRespawnMin = 100;

    public static short thiefRespawnMax = 100;

    // 每行: 0 x, 1 y, 2/3 速度, 4/5 小数累积, 6 攻击性, 7 状态, 8 计时, 9 飞行阶段, 10 携带物品
    private static short[][] thieves;

    public static short projectileSpeed = 15;

    public static short projectileRange = 70;

    public static byte weaponLevel = 1;

    public static short[] inventory;

    private static short[][] projectiles;

    public static short projectileCount = 1;

    public static short projectileIndex = 0;

    private static byte weaponCooldown;

    public static byte selectedWeapon;

    private static short weaponNameX;

    public static short farmTopMargin;

    public static short farmSkyPadding;

    public static short statKills = 0;

    public static short statMisses = 0;

    public static short statItems = 0;

    public static short statBonus = 0;

    public static short statTime = 0;

    public static short statDamage = 0;

    public static short statHeals = 0;

    public static short statCombos = 0;

    public static short statStolen = 0;

    public static short statRecovered = 0;

    public static short statRounds = 0;

    private static byte statPage = 0;

    public static byte resultPage = 0;

    public static short[][] shopItems;

    public static short shopPrice = 50;

    public static short[] shopStock;

    private static short shopCursor;

    public static String titleText;

    public static short titleTimer;

    public static String messageText;

    public static short messageScroll;

    public static byte[] saveData;

    private static byte[] loadBuffer;

    public static byte saveSlot = 0;

    public static short[][] achievements;

    public static boolean soundEnabled;

    public static boolean musicEnabled;

    public static boolean vibrationEnabled;

    public static boolean tutorialShown;

    public static boolean levelFailed;

    public static boolean bossActive;

    public static boolean bossDefeated;

    public static short tutorialStep;

    public static boolean missionComplete;

    public static boolean missionFailed;

    public static boolean missionStarted;

    public static boolean missionShown;

    public static boolean hintShown;

    public static boolean dialogOpen;

    public static boolean shopOpen;

    public static short dialogId;

    public static short dialogLine;

    public static short dialogTimer;

    private static short dialogScroll;

    public static short missionTarget;

    public static short cargoLoad;

    public static short missionTimer;

    public static boolean keyLeft;

    public static boolean keyRight;

    public static boolean keyFire;

    public static boolean[] keyStates;

    public static short cursorMax;

    public static short cursorTimer;

    public static int[] farmHitRect;

    public static int[] paletteTable;

    public static boolean redrawAll = false;

    public static boolean redrawHud = false;

    public static boolean redrawMenu = false;

    public static boolean redrawWorld = false;

    public static boolean redrawDialog = false;

    public static short fadeStep = 0;

    public static short fadeTarget = 0;

    public static short transitionTimer = 0;

    public static short transitionType = 0;

    public static short transitionState = 0;

    public static short loadingProgress;

    public static GameSprite[] sprites;

    public static byte[] spriteFlags;

    private static byte[] spriteStates;

    public static short[] spriteX;

    public static short[] spriteY;

    public static short[] spriteFrame;

    public static short spriteCount;

    public static short[] layerOffsets;

    public static short layerCount;

    public static short backgroundX;

    public static short backgroundY;

    public static short foregroundX;

    public static short foregroundY;

    public static short cloudX;

    public static boolean cloudsVisible;

    public static short sunX;

    public static short sunY;

    public static boolean nightMode;

    public static boolean rainActive;

    public static short[] rainDrops;

    public static short rainCount;

    private static short rainTimer;

    public static Object[] animationFrames;

    public static int animationX;

    public static int animationY;

    public static int animationWidth;

    public static int animationHeight;

    public static int[] animationTimes;

    public static int[] animationIndices;

    public static Object[] effectFrames;

    public static int effectX;

    public static int effectY;

    public static int effectWidth;

    public static int effectHeight;

    public static int[] effectTimes;

    public static boolean effectPlaying;

    public static boolean effectLooping;

    public static short explosionX;

    public static short explosionY;

    public static short explosionFrame;

    public static short explosionTimer;

    public static short smokeX;

    public static short smokeY;

    public static short smokeFrame;

    public static short smokeTimer;

    public static short sparkX;

    public static short sparkY;

    public static short sparkFrame;

    public static byte sparkState = 0;

    public static byte sparkType;

    public static short barFirstTile;

    public static short bossY;

    public static short bossHealth;

    public static short bossState;

    public static short bossTimer;

    public static short bossHealthMax = 3000;

    public static short bossAttackDelay = 100;

    public static byte difficultyLevel = 1;

    public static byte stageMax = 1;

    public static boolean stageCleared;

    public static byte stageTheme;

    public static byte stageWeather;

    public static short[] stageGoals;

    public static short stageGoalCount;

    public static Object[] tileImages;

    public static int tileOriginX;

    public static int tileOriginY;

    public static int tileAreaWidth;

    public static int tileAreaHeight;

    public static int[] tileIds;

    public static int[][] tileMap;

    public static int[] tileColors;

    public static int[][] tileLayers;

    public static short mapWidth;

    public static short mapHeight;

    public static short mapScroll;

    public static boolean mapLoaded = false;

    public static String mapName;

    public static short playerMaxSpeed = 800;

    public static short playerAccel = 25;

    public static short playerJumpPower = 45;

    public static short playerVelocityX = 0;

    public static short playerLives = 3;

    public static short playerVelocityY = 0;

    public static short playerHealth = 100;

    public static short inventoryTotal = 0;

    public static short playerEnergy = 100;

    public static short playerShield = 0;

    public static short playerXFraction;

    public static short playerFrameTimer = 0;

    public static short playerDirection;

    public static short playerAnim;

    public static short playerState;

    public static short playerStateTimer;

    public static short playerSubX = 0;

    public static short playerSubY = 0;

    public static short playerTargetX = 0;

    public static short playerTargetY = 0;

    public static short playerBounce = 0;

    public static short playerRecoil = 0;

    private static short[][] playerTrail;

    public static short playerWidth = 20;

    public static short aimOffset = 6;

    public static short playerGunOffset = -5;

    public static short playerCarry = 0;

    public static short playerCarryTimer = 0;

    public static boolean playerHurt;

    public static short vehicleX;

    public static short vehicleY;

    public static short vehicleSpeed;

    public static short vehicleState;

    public static short vehicleTimer;

    public static short vehicleFuel;

    public static short vehicleFuelMax;

    public static short vehicleDamage;

    public static short cargoX;

    public static short cargoY;

    public static short cargoCount;

    public static short cargoMax;

    public static short cargoValue;

    public static short deliveryX;

    public static short deliveryY;

    public static short deliveryTimer;

    public static short deliveryCount;

    public static byte deliveryState;

    public static byte deliveryType;

    public static short windX;

    public static short windY;

    public static short windTimer;

    public static short windStrength;

    public static short gustTimer;

    public static short gustStrength;

    public static short tideLevel;

    public static short tideTimer;

    public static short tideDirection;

    public static short lightLevel;

    public static short lightTimer;

    public static short shadowX;

    public static short shadowY;

    public static short shadowWidth;

    public static short shadowHeight;

    public static short soundId;

    public static short soundTimer;

    public static boolean soundPlaying;

    public static boolean musicPlaying;

    public static short musicTrack;

    public static boolean musicLooping;

    public static short volumeLevel = 0;

    public static byte languageIndex = 0;

    public static byte menuIndex;

    public static boolean menuLocked;

    public static int[][] highScoreTable = null;

    public static int highScoreRank = 0;

    public static int highScoreCount = 0;

    public static int highScorePos = 0;

    public static byte recordState = 0;

    public static long lastUpdateTime = 0L;

    public static int[][] textLines;

    public static int[] textWidths;

    public static int[] textOffsets;

    public static int[][] textBlocks;

    public static int[] textColors;

    public static int[] textStyles;

    public static int textCount;

    public static int[] charWidths;

    public static int[] charHeights;

    public static int[] charOffsetsX;

    public static int[] charOffsetsY;

    public static int[] glyphX;

    public static int[] glyphY;

    public static int[] glyphWidths;

    public static int[] glyphHeights;

    public static int glyphCount;

    public static int[] glyphMap;

    public static boolean fontLoaded;

    public static boolean imagesLoaded;

    public static boolean soundsLoaded;

    public static boolean dataLoaded;

    public static boolean levelLoaded;

    public static boolean resourcesReady;

    private static byte loadStep = 1;

    static byte[][] resourceBuffers = null;

    // Fields shared with Effects (layout values, shop, results and touch state).
    public static int accuracy;
    public static boolean actionLeftTouched;
    public static boolean actionRightTouched;
    public static short aimBaseInner;
    public static short aimRangeInner;
    public static boolean tierUpgraded;
    public static boolean backTouched;
    public static short farmFarRowHeight;
    public static int bestCombo;
    public static short shelfHeight;
    public static int bonusStep;
    public static int bonusTaken;
    public static int bottomMargin;
    public static int bulletCount;
    public static int lastListTop;
    public static int castShadow;
    public static int[][] dialogEntryStyles;
    public static int[] levelIconStyle;
    public static int[][] dialogIconStyles;
    public static int[] dialogTextStyle;
    public static int changeActor;
    public static long cheatCode;
    public static int cheatLevel;
    public static int cheatTicks;
    public static int closeDelay;
    public static short secondLabelHeight;
    public static int columnCount;
    public static byte[] columnTypes;
    public static short pendingUnit;
    public static int unitSlideStep;
    public static int messageAnimTimer;
    public static short farScrollLength;
    public static int fatigue;
    public static int levelPage;
    public static boolean fireTouched;
    public static int flashCount;
    public static boolean startNewGame;
    public static int viewPanStep;
    public static int gravityStep;
    public static short groundStripHeight;
    public static boolean helpOpen;
    public static boolean[] hintDone;
    public static short shopSpareHeight;
    public static int idleTime;
    public static int idleTimer;
    public static int inputDelay;
    public static boolean levelListMode;
    public static byte levelPageCount;
    public static int sideAttackActive;
    public static int scrollOffsetTarget;
    public static short labelHeight;
    public static boolean leftTouched;
    public static short listItemHeight;
    public static int maxEnergy;
    public static int[] labelTextStyle;
    public static int[] menuTitleStyle;
    public static int[] menuBodyStyle;
    public static boolean menuTouched;
    public static boolean messageShown;
    public static int minimumCash = 100;
    public static short farmNearRowHeight;
    public static short nearScrollLength;
    public static boolean noMoneyMessage;
    public static boolean noRoomMessage;
    public static boolean optionsMenu;
    public static short firstValueHeight;
    public static boolean pauseTouched;
    public static int pendingAction;
    public static short previousFacing;
    public static long randomSeed;
    public static int rank;
    public static int repaintFlags;
    public static short flashRowHeight;
    public static int repeatCount;
    public static boolean rightTouched;
    public static short dialogWidth;
    public static short dialogHeight;
    public static int savedCash;
    public static short savedUpgradeFlags;
    public static short savedUnitType;
    public static int savedCampaignScore;
    public static short savedWeapon;
    public static boolean selectTouched;
    public static int selectedLevel;
    public static boolean shopChanged;
    public static MenuItem[] slotTable;
    public static short farmButtonRowHeight;
    public static int spawnTimer;
    public static int lastCellCursor;
    public static int campaignScore;
    public static int startingCash = 300;
    public static short startingUnitType = 0;
    public static int strength;
    public static boolean stunned;
    public static int switchMarks;
    public static int tapCount;
    public static int tickCount;
    public static short levelPrice;
    public static int titleOverflow;
    public static int titleScroll;
    public static int touchY;
    public static int turnSpeed;
    public static short buttonRowHeight;
    public static int comboTargetTimer;

    public static void initEnemies() {
        // Allocates 10 rows of 11 columns, laid out as the comment on thieves describes.
        thieves = new short[10][11];
    }

    public static void spawnEnemies() {

        // Stage 31 uses one fixed thief speed of 150; other stages draw from 100 to 300.
        if(difficultyLevel != 31) {
            thiefSpeedMin        = 100;
            thiefSpeedMax        = 300;
        }
 else {
            thiefSpeedMin        = 150;
            thiefSpeedMax        = 150;
        }

        // Only the first thiefCount rows are used, so initEnemies must have run and thiefCount
        // must stay within its 10 rows. Each row waits in state 1 for a random delay before it
        // enters.
        for(short a = 0; a < thiefCount; a++) {
            thieves[a][7] = 1;
            thieves[a][8] = (short) HG.randomRange(thiefRespawnMin, thiefRespawnMax);
        }

    }

    /**
     * Knocks down every active thief whose x lies strictly within halfWidth of hitX on the wrapped
     * world; no vertical position is compared. Rows in states 0,
     * 1 and 2 are ignored, so a falling thief cannot be hit twice.
     */
    public static void checkEnemyHit(int hitX, short halfWidth) {

        for(int g = 0; g < thiefCount; g++) {
            int d = hitX - thieves[g][0];
            // Takes the shortest horizontal distance around the wrapped world, so d ends in
            // -worldWidth/2..worldWidth/2. The same wrap is repeated for every distance below.
            if (d > worldWidth / 2) {
                d -= worldWidth;
            }
            if (d < -worldWidth / 2) {
                d += worldWidth;
            }

            if(d < halfWidth && d > -halfWidth) {
                if(thieves[g][7] != 2 && thieves[g][7] != 1 && thieves[g][7] != 0) {
                    thieves[g][7] = 2;
                     // 200 ticks is the longest fall. If the thief has not passed areaTop by
                     // then, the end-of-tick block sends it to respawn wait without dropping what
                     // it carries.
                     thieves[g][8] =200;
                    // Kicks the thief upward. From a cruise vertical speed of 0 it starts at -200,
                    // and with +35 per tick while falling it turns downward on the sixth tick
                    // (-200 + 6 * 35 = 10).
                    thieves[g][3] -= 200;

                    thieves[g][2] = (short) - thieves[g][2];
                    thieves[g][9] = 3;

                    // Bits 0x70 equal to 0x40 mark a mission that counts hits. The bonus is paid
                    // only when the count equals objectiveCount exactly, so later hits pay nothing
                    // more.
                    if ((objectiveCode & 0x70) == 0x40) {
                        objectiveProgress++;

                        if(objectiveProgress == objectiveCount) {
                            score   += objectiveBonus;

                            bonusBannerTimer       = 30;
                            setHudIcon((short) 7);
                            lastBonus = objectiveBonus;
                        }

                    }

                    if(tutorialStep == 18) {
                        stepProgress      = 1;
                    }
                }
            }
        }
    }

    /**
     * Runs once per tick. Column 7 is the state: 0 unused, 1 waiting to enter, 2 knocked down, 3
     * roaming, 5 going for dropped items, 6 going for the player. Column 9 is the flight phase: 0
     * cruising, 1 diving, 2 climbing back, 3 falling after a hit.
     */
    public static void updateEnemies() {

        for(short a = 0; a < thiefCount; a++) {
            if(thieves[a][7] == 0) {} else {
                thieves[a][8]--;

                // Aggression rises by thiefAggressionStep every active tick, capped at
                // thiefAggressionMax. At 2 per tick from 1000 it reaches 2500 after 750 ticks and
                // 7500 after 3250.
                thieves[a][6] += thiefAggressionStep;
                if(thieves[a][6] > thiefAggressionMax) {
                    thieves[a][6] = thiefAggressionMax;
                }

                // 速度系数
                thieves[a][4] += thieves[a][2] * scaleNum / scaleDiv;

                thieves[a][5] += thieves[a][3] * scaleNum / scaleDiv;

                // Columns 4 and 5 hold hundredths of a position step. These loops carry whole
                // steps into x and y and leave a remainder strictly between -100 and 100. With the
                // defaults 8/2, a speed of 200 adds 800 hundredths, which is 8 steps per tick.
                // Speeds up to 600 scale to 2400, well inside short range.
                while(thieves[a][4] >= 100) {
                    thieves[a][4] -= 100;
                    thieves[a][0]++;
                }

                while(thieves[a][4] <= -100) {
                    thieves[a][4] += 100;
                    thieves[a][0]--;
                }

                while(thieves[a][5] >= 100) {
                    thieves[a][5] -= 100;
                    thieves[a][1]++;
                }

                while(thieves[a][5] <= -100) {
                    thieves[a][5] += 100;
                    thieves[a][1]--;
                }

                // Wraps x into 0..worldWidth-1. This relies on x never falling below -worldWidth
                // in one tick, and worldWidth must be positive; zero throws ArithmeticException.
                thieves[a][0] = (short)((thieves[a][0] + worldWidth) % worldWidth);

                // While cruising, vertical speed only carries the thief to the cruise height and
                // holds it there. A new thief starts at y 0 with vertical speed 100 and settles at
                // thiefCruiseHeight.
                if(thieves[a][9] == 0) {
                    if(thieves[a][3] > 0) {
                        if(thieves[a][1] > thiefCruiseHeight) {
                            thieves[a][1] = thiefCruiseHeight;
                        }

                    }
                    if(thieves[a][3] < 0) {
                        if(thieves[a][1] < thiefCruiseHeight) {
                            thieves[a][1] = thiefCruiseHeight;
                        }

                    }

                }
                if(thieves[a][9] == 3) {
                    if(thieves[a][7] > 1) {

                        // Falling after a hit, horizontal speed keeps 87% per tick (200, 174, 151,
                        // ...) and vertical speed gains 35 per tick. The state test skips rows
                        // already back in respawn wait, whose phase is still 3.
                        thieves[a][2] = (short)(thieves[a][2] * 87 / 100);
                        thieves[a][3] += 35;

                        if(thieves[a][1] > areaTop) {
                            // Zeroing the timer makes the block at the end of this tick move the
                            // row from state 2 to respawn wait. Later ticks then skip this branch,
                            // so the drop below runs only once per hit.
                            thieves[a][8]        = 0;
                            addTimer(thieves[a][0]);

                            // Codes 1 to 63 name an actor type (an enemyTypes row) and are put back as a dropped
                            // item. Code 64 marks a special item, which is not returned when the
                            // thief is shot.
                            if(thieves[a][10] > 0 && thieves[a][10] < 64) {

                                short dropX = thieves[a][0];

                                short itemType = thieves[a][10];

                                short slot;

                                // Stops at the first empty slot or at the last slot. The check
                                // below covers a full table, in which case the item is not
                                // dropped.
                                for(slot = 0; actors[slot][4] != 0 && slot < actorCount - 1; slot++) {}

                                if(actors[slot][4] == 0) {
                                    actors[slot][4] = itemType;
                                    actors[slot][8] = 7;
                                    actors[slot][9] = 0;
                                    actors[slot][0] = dropX;
                                    // Starts at minus half the HG.spriteData entry for this item
                                    // type. For type 3 the index is (113 + 2) * 10 + 5 = 1155.
                                    actors[slot][1] = (short) (-HG.spriteData[(113 + (actors[slot][4] - 1)) * 10 + 5] / 2);

                                    actors[slot][10] = 0;
                                    actors[slot][5] = 0;
                                    // This is -20 scaled by the speed factor, which gives -80 with
                                    // the defaults 8/2.
                                    actors[slot][6] = (short)( - 20 * scaleNum / scaleDiv);
                                    actors[slot][7] = 0;
                                }
                            }

                        }
                    }

                }

                if(thieves[a][9] == 0) {
                    if(thieves[a][7] == 5) {
                        for(short b = 0; b < actorCount; b++) {
                            // Only dropped items marked 7 in column 8 with column 1 at or below 0
                            // count as targets. The same test picks the target and the item
                            // grabbed.
                            if (actors[b][8] == 7) {
                                if (actors[b][4] != 0) {
                                    if(actors[b][1] <= 0) {
                                        int dx = actors[b][0] - thieves[a][0];
                                        if (dx > worldWidth / 2) {
                                            dx -= worldWidth;
                                        }
                                        if (dx < -worldWidth / 2) {
                                            dx += worldWidth;
                                        }

                                        // A dive starts only when an eligible item is
                                        // itemDiveDistance ± 5 away on either side. Setting b to
                                        // actorCount ends the search after the first match.
                                        if(dx > itemDiveDistance - 5 && dx < itemDiveDistance + 5) {
                                            thieves[a][9] = 1;

                                            thieves[a][2] = thiefSpeedMax;
                                            thieves[a][3] = thiefSpeedMax;

                                            b = actorCount;
                                        }

                                        if(dx > -(itemDiveDistance + 5) && dx < -(itemDiveDistance - 5)) {
                                            thieves[a][9] = 1;

                                            thieves[a][2] = (short) - thiefSpeedMax;
                                            thieves[a][3] = thiefSpeedMax;

                                            b = actorCount;
                                        }

                                    }

                                }
                            }

                        }

                    }

                }
                if(thieves[a][9] == 0) {
                    if(thieves[a][7] == 6) {

                        // Aims at a point (aimOffset + 5) scaled by the speed factor past
                        // playerWorldX, 44 with the defaults. The dive uses double the top speed,
                        // which is 600 when thiefSpeedMax is 300.
                        int dx = playerWorldX + (aimOffset + 5) * scaleNum / scaleDiv - thieves[a][0];

                        if (dx > worldWidth / 2) {
                            dx -= worldWidth;
                        }
                        if (dx < -worldWidth / 2) {
                            dx += worldWidth;
                        }

                        if(dx > playerDiveDistance - 5 && dx < playerDiveDistance + 5) {
                            thieves[a][9] = 1;
                            thieves[a][2] = (short) (thiefSpeedMax << 1);
                            thieves[a][3] = (short) (thiefSpeedMax << 1);
                        }

                        if(dx > -(playerDiveDistance + 5) && dx < -(playerDiveDistance - 5)) {
                            thieves[a][9] = 1;
                            thieves[a][2] = (short) (-thiefSpeedMax << 1);
                            thieves[a][3] = (short) (thiefSpeedMax << 1);
                        }

                    }

                }

                 if(thieves[a][9] == 1) {
                    if(thieves[a][7] == 5) {

                        // Pickup happens once the thief has descended to areaTop less
                        // spriteData[705]. Only the first eligible item within 10 scaled by the
                        // speed factor (40 with the defaults) is taken. The thief climbs back
                        // whether or not it caught anything.
                        if (thieves[a][1] >= areaTop - HG.spriteData[705]) {

                            for (short b = 0; b < actorCount; b++) {
                                if (actors[b][8] == 7) {

                                    if (actors[b][1] <= 0) {
                                        if(actors[b][4] != 0) {
                                            int dx = actors[b][0] - thieves[a][0];

                                            if (dx < 10 * scaleNum / scaleDiv && dx > -(10 * scaleNum / scaleDiv)) {
                                                stolenCount++;
                                                thieves[a][10] = actors[b][4];
                                                actors[b][4] = 0;

                                                setHudIcon((short) 5);

                                                b = actorCount;
                                            }
                                        }
                                    }
                                }

                            }

                            thieves[a][9] = 2;
                            thieves[a][3] = (short) - thieves[a][3];

                            addTimer(thieves[a][0]);

                        }

                    }

                }
                
                if(thieves[a][9] == 1) {
                    if(thieves[a][7] == 6) {

                        // The steal is tried when the thief has descended playerDiveDistance below
                        // cruise height, and only if it lies within half a view width of
                        // playerWorldX + unitWidth / 2.
                        if (thieves[a][1] >= playerDiveDistance + thiefCruiseHeight) {

                            int d = (playerWorldX + unitWidth / 2 - thieves[a][0]);
                            if (d < unitWidth / 2 && d > -unitWidth / 2) {

                                short threshold = (short)(7500 + HG.random(3500));
                                // Below a threshold of 7500 plus a random amount, a caught
                                // creature (column 12 of an enemyTypes row) is taken; otherwise an inventory item 1..9.
                                // Aggression is capped at thiefAggressionMax, 9000 by default, so
                                // the special branch needs the random part to come out low.
                                if(thieves[a][6] < threshold) {

                                    short startRow = (short) HG.random(12);
                                    short step = 0;

                                    // The scan starts at a random row among 1..12 and walks the
                                    // rest in turn until it finds a nonzero count in column 12.
                                    // The check below handles all rows being empty. The row's
                                    // column 10 is taken off score, and its index 1..12 is what
                                    // the thief carries.
                                    for(step = 0; enemyTypes[(startRow + step) % 12 + 1][12] == 0 && step < 12; step++) {
                                    }

                                    if(enemyTypes[(startRow + step) % 12 + 1][12] > 0) {

                                        enemyTypes[(startRow + step) % 12 + 1][12]--;
                                        score      -= enemyTypes[(startRow + step) % 12 + 1][10];

                                        caughtCount--;
                                        thieves[a][10] = (short)((startRow + step) % 12 + 1);
                                        setHudIcon((short) 5);

                                        if (HG.isOptionOn(4)) {
                                            Display.getDisplay(midlet).vibrate(100);
                                        }
                                    }

                                }
 else {
                                    short startSlot = (short) HG.random(9);

                                    short step = 0;

                                    // This is the same scan over inventory 1..9. The thief
                                    // carries the marker 64 instead of an index.
                                    for(step = 0; inventory[(startSlot + step) % 9 + 1] == 0 && step < 9; step++) {}

                                    if(inventory[(startSlot + step) % 9 + 1] > 0) {
                                        inventory[(startSlot + step) % 9 + 1]--;
                                        thieves[a][10] = 64;

                                        setHudIcon((short) 5);

                                        if (HG.isOptionOn(4)) {
                                            Display.getDisplay(midlet).vibrate(100);
                                        }
                                    }

                                }
                            }

                            thieves[a][9] = 2;
                            // The thief climbs back at half its vertical speed and keeps half its
                            // horizontal speed.
                            thieves[a][3]       = (short) (- thieves[a][3] / 2);
                            thieves[a][2]     = (short) (thieves[a][2] / 2);

                        }

                    }

                }
                if(thieves[a][9] == 2) {
                    // Back at cruise height the carried code is cleared, so an item not recovered
                    // by shooting the thief during the climb is lost. Zeroing the timer makes the
                    // end of this tick pick a new action.
                    if(thieves[a][1] <= thiefCruiseHeight) {
                        thieves[a][9] = 0;
                        thieves[a][3]       = 0;
                        thieves[a][8] = 0;
                        thieves[a][10] = 0;
                    }

                }

            }
            if(thieves[a][8] > 0 || thieves[a][7] == 0) {} else {
                if(thieves[a][7] == 1) {
                    thieves[a][7] = 0;
                    short k = 0;
                    // This row was just set to 0 and a is below thiefCount, so the search always
                    // finds a free row, this one at the latest. An earlier free row is filled
                    // first, in which case this slot stays empty.
                    for(k = 0; thieves[k][7] != 0 && k < thiefCount - 1; k++) {}

                    if(thieves[k][7] == 0) {
                        thieves[k][0] = (short) HG.random(worldWidth);
                        // A new thief enters at a random x with y 0. Vertical speed 100 carries it
                        // down to cruise height, and the 50-tick timer delays its first decision.
                        thieves[k][1] = 0;
                        thieves[k][2] = 200;
                        thieves[k][3] = 100;
                        thieves[k][6] = thiefAggressionStart;
                        thieves[k][9] = 0;
                        thieves[k][7] = 3;
                        thieves[k][10] = 0;
                        thieves[k][8] = 50;
                    }
                }
 else
                if(thieves[a][7] == 2) {
                    thieves[a][7] = 1;
                    thieves[a][8] = (short) HG.randomRange(thiefRespawnMin, thiefRespawnMax);

                }
 else {
                    // New actions are chosen only while cruising. Aggression below 2500 always
                    // roams. From 2500 to 7499 the thief goes for items when above 2500 plus a
                    // random amount, and roams otherwise. At 7500 and up it goes for the player
                    // when above 7500 plus a random amount, and for items otherwise.
                    if(thieves[a][9] != 0) {} else {
                        if(thieves[a][6] < 2500) {
                            thieves[a][7] = 3;
                        }

                        if(thieves[a][6] < 7500 && thieves[a][6] >= 2500) {
                            short threshold = (short) (2500 + HG.random(5000));
                            if(thieves[a][6] > threshold) {
                                thieves[a][7] = 5;

                            }
 else {
                                thieves[a][7] = 3;
                            }

                        }
                        if(thieves[a][6] >= 7500) {
                            short threshold = (short) (7500 + HG.random(2500));
                            if(thieves[a][6] > threshold) {
                                thieves[a][7] = 6;

                            }
 else {
                                thieves[a][7] = 5;
                            }

                        }
                        if(thieves[a][7] == 5) {

                            int nearest   = 99999;
                            int direction   = 0;

                            for(short b = 0; b < actorCount; b++) {
                                if (actors[b][8] == 7) {
                                    if(actors[b][1] <= 0 && actors[b][4] != 0) {

                                        int dx = actors[b][0] - thieves[a][0];
                                        if (dx > worldWidth / 2) {
                                            dx -= worldWidth;
                                        }
                                        if (dx < -worldWidth / 2) {
                                            dx += worldWidth;
                                        }

                                        if(dx >= 0 && dx < nearest) {
                                            nearest = dx;
                                            direction = 1;
                                        }

                                        if(dx < 0 && -dx < nearest) {
                                            nearest = -dx;
                                            direction = -1;
                                        }

                                    }

                                }
                            }

                            // With no eligible item, the thief heads toward the player
                            // horizontally and roams for a short random time starting at 20 ticks
                            // before deciding again.
                            if(nearest == 99999) {
                                int dx = playerWorldX - thieves[a][0];
                                if (dx > worldWidth / 2) {
                                    dx -= worldWidth;
                                }
                                if (dx < -worldWidth / 2) {
                                    dx += worldWidth;
                                }

                                // Speed is a random value in the stage range plus aggression /
                                // 100, so aggression 5000 adds 50.
                                thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);

                                if(dx < 0) {
                                    thieves[a][2] = (short) - thieves[a][2];
                                }

                                thieves[a][3]       = 0;
                                thieves[a][9] = 0;
                                thieves[a][8] = (short)(20 + HG.random(20));

                                thieves[a][7] = 3;

                            }
 else {

                                thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);
                                thieves[a][2] *= direction;
                                thieves[a][3]       = 0;
                                thieves[a][9] = 0;
                                thieves[a][8] = 200;

                            }

                        }
 else
                        if(thieves[a][7] == 3) {
                            thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);
                            if(HG.random(2) == 0) {
                                thieves[a][2] = (short) - thieves[a][2];
                            }

                            thieves[a][3]       = 0;
                            thieves[a][9] = 0;
                            // Roaming time shrinks as aggression grows: 95 ticks at 1000, 55 at
                            // 9000.
                            thieves[a][8] = (short)(100 - thieves[a][6] / 200);
                        }
 else
                        if(thieves[a][7] == 6) {


                            int dx = thieves[a][0] - (playerWorldX + aimOffset * scaleNum / scaleDiv);
                            if (dx > worldWidth / 2) {
                                dx -= worldWidth;
                            }
                            if (dx < -worldWidth / 2) {
                                dx += worldWidth;
                            }

                            thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);

                            // dx is thief minus target, so a positive value means the target lies
                            // to the left and the speed is made negative.
                            if(dx > 0) {
                                thieves[a][2] = (short) - thieves[a][2];
                            }

                            thieves[a][3]       = 0;
                            thieves[a][9] = 0;
                            thieves[a][8] = 200;

                        }

                    }

                }
            }

        }

    }

   public static short bonusTimerBase;

   public static short unitFrameStep;

   public static short playerSpeedY;

   public static short health;

   public static short skyTopY;

   public static short farRowHeight;

   public static short bannerHeight;

   public static short areaHeight;

   public static short keyState;

   private static short bonusFlags;

   public static short levelTimeLimit = 600;

   public static short levelTimeLeft = 600;

   public static short bonusTimer = 0;

   public static short bonusStage = 0;

   public static short weaponBarTimer = 0;

   public static short initialSpawnCount = 50;

   private static short[][] targetPoints;

   /**
    * This is the number of target points in targetPoints, and resetLevel keeps it at 19 or less.
    */
   private static byte targetPointCount = 3;

   private static short timeBonus;

   private static short maxSpawnDelay = 25;

   private static short spawnBase = 50;

   private static short queuedSpawns = 0;

   private static short queuedSpawnTimer = 0;

   private static short spawnCountdown = 0;

   private static short creepsLeft;

   private static short creepQuota = 20;

   private static short creepLiveTime = 200;

   public static byte currentTile = 1;

   public static boolean moveLocked;

   public static boolean weaponSwitchLocked;

   public static boolean sideActionsLocked;

   public static boolean fireLocked;

   public static short stepProgress;

   public static short level32Round;

   public static short bannerTimer;

   public static short alarm;

   public static short holdCapacity = 100;

   public static short caughtCount = 0;

   public static short playerWorldX = 0;

   public static void allocateActors() {
      actors = new short[actorCount][11];
      targetPoints = new short[20][4];
   }

   public static void initEnemyTable() {
      enemyTypes = new short[13][15];
      fillEnemyTable();
   }

   private static void fillEnemyTable() {
      enemyTypes[1][0] = 25;
      enemyTypes[1][2] = 25;
      enemyTypes[1][1] = 50;
      enemyTypes[1][3] = 25;
      enemyTypes[1][4] = 0;
      enemyTypes[1][5] = 100;
      enemyTypes[1][6] = 50;
      enemyTypes[1][7] = 100;
      enemyTypes[1][8] = 6;
      enemyTypes[1][9] = 9;
      enemyTypes[2][0] = 10;
      enemyTypes[2][2] = 50;
      enemyTypes[2][1] = 75;
      enemyTypes[2][3] = 50;
      enemyTypes[2][4] = 40;
      enemyTypes[2][5] = 100;
      enemyTypes[2][6] = 100;
      enemyTypes[2][7] = 200;
      enemyTypes[2][8] = 7;
      enemyTypes[2][9] = 11;
      enemyTypes[3][0] = 10;
      enemyTypes[3][2] = 75;
      enemyTypes[3][1] = 50;
      enemyTypes[3][3] = 75;
      enemyTypes[3][4] = 70;
      enemyTypes[3][5] = 100;
      enemyTypes[3][6] = 50;
      enemyTypes[3][7] = 100;
      enemyTypes[3][8] = 9;
      enemyTypes[3][9] = 14;
      enemyTypes[4][0] = 10;
      enemyTypes[4][2] = 90;
      enemyTypes[4][1] = 60;
      enemyTypes[4][3] = 50;
      enemyTypes[4][4] = 0;
      enemyTypes[4][5] = 40;
      enemyTypes[4][6] = 150;
      enemyTypes[4][7] = 300;
      enemyTypes[4][8] = 11;
      enemyTypes[4][9] = 14;
      enemyTypes[5][0] = 10;
      enemyTypes[5][2] = 25;
      enemyTypes[5][1] = 35;
      enemyTypes[5][3] = 15;
      enemyTypes[5][4] = 30;
      enemyTypes[5][5] = 70;
      enemyTypes[5][6] = 100;
      enemyTypes[5][7] = 200;
      enemyTypes[5][8] = 13;
      enemyTypes[5][9] = 19;
      enemyTypes[6][0] = 10;
      enemyTypes[6][2] = 50;
      enemyTypes[6][1] = 75;
      enemyTypes[6][3] = 50;
      enemyTypes[6][4] = 0;
      enemyTypes[6][5] = 100;
      enemyTypes[6][6] = 150;
      enemyTypes[6][7] = 300;
      enemyTypes[6][8] = 17;
      enemyTypes[6][9] = 23;
      enemyTypes[7][0] = 10;
      enemyTypes[7][2] = 80;
      enemyTypes[7][1] = 80;
      enemyTypes[7][3] = 75;
      enemyTypes[7][4] = 50;
      enemyTypes[7][5] = 95;
      enemyTypes[7][6] = 50;
      enemyTypes[7][7] = 100;
      enemyTypes[7][8] = 21;
      enemyTypes[7][9] = 27;
      enemyTypes[8][0] = 10;
      enemyTypes[8][2] = 50;
      enemyTypes[8][1] = 15;
      enemyTypes[8][3] = 70;
      enemyTypes[8][4] = 0;
      enemyTypes[8][5] = 100;
      enemyTypes[8][6] = 100;
      enemyTypes[8][7] = 200;
      enemyTypes[8][8] = 30;
      enemyTypes[8][9] = 40;
      enemyTypes[9][0] = 10;
      enemyTypes[9][2] = 25;
      enemyTypes[9][1] = 25;
      enemyTypes[9][3] = 15;
      enemyTypes[9][4] = 50;
      enemyTypes[9][5] = 95;
      enemyTypes[9][6] = 150;
      enemyTypes[9][7] = 300;
      enemyTypes[9][8] = 35;
      enemyTypes[9][9] = 45;
      enemyTypes[10][0] = 10;
      enemyTypes[10][2] = 50;
      enemyTypes[10][1] = 10;
      enemyTypes[10][3] = 50;
      enemyTypes[10][4] = 60;
      enemyTypes[10][5] = 90;
      enemyTypes[10][6] = 150;
      enemyTypes[10][7] = 300;
      enemyTypes[10][8] = 45;
      enemyTypes[10][9] = 55;
      enemyTypes[11][0] = 10;
      enemyTypes[11][2] = 10;
      enemyTypes[11][1] = 10;
      enemyTypes[11][3] = 85;
      enemyTypes[11][4] = 70;
      enemyTypes[11][5] = 100;
      enemyTypes[11][6] = 50;
      enemyTypes[11][7] = 100;
      enemyTypes[11][8] = 80;
      enemyTypes[11][9] = 95;
   }

   // Low nibble of the flags selects the enemy type (15 = all types), high nibble the speed modifier.
   public static void applyBonusFlags() {
      // Refilling first means the modifiers apply to the base values instead of compounding over
      // repeated calls. For example, flags 0x34 raise type 4's column 7 from 300 to 1200.
      fillEnemyTable();
      if ((bonusFlags & 15) > 0 && (bonusFlags & 15) <= 15) {
         short last;
         short first;
         if ((bonusFlags & 15) != 15) {
            first = last = (short)(bonusFlags & 15);
         } else {
            first = 1;
            last = 12;
         }

         // With a low nibble of 15, the loop also touches row 12, which fillEnemyTable leaves at
         // zero. High nibbles outside 0x10..0x60 leave the speeds unchanged.
         for(short type = first; type <= last; ++type) {
            if ((bonusFlags & 240) == 16) {
               enemyTypes[type][6] = (short)(enemyTypes[type][6] << 1);
               enemyTypes[type][7] = (short)(enemyTypes[type][7] << 1);
            }

            if ((bonusFlags & 240) == 32) {
               enemyTypes[type][6] = (short)(enemyTypes[type][6] * 3);
               enemyTypes[type][7] = (short)(enemyTypes[type][7] * 3);
            }

            if ((bonusFlags & 240) == 48) {
               enemyTypes[type][6] = (short)(enemyTypes[type][6] << 2);
               enemyTypes[type][7] = (short)(enemyTypes[type][7] << 2);
            }

            if ((bonusFlags & 240) == 64) {
               enemyTypes[type][6] = (short)(enemyTypes[type][6] / 2);
               enemyTypes[type][7] = (short)(enemyTypes[type][7] / 2);
            }

            if ((bonusFlags & 240) == 80) {
               enemyTypes[type][6] = (short)(enemyTypes[type][6] / 3);
               enemyTypes[type][7] = (short)(enemyTypes[type][7] / 3);
            }

            if ((bonusFlags & 240) == 96) {
               enemyTypes[type][6] = (short)(enemyTypes[type][6] / 4);
               enemyTypes[type][7] = (short)(enemyTypes[type][7] / 4);
            }
         }
      }

   }

   public static void computeEnemyScores() {
      for(int type = 0; type < 12; ++type) {
         // This rolls each type's score for the level between its column 8 and column 9 values.
         enemyTypes[type][10] = (short)HG.randomRange(enemyTypes[type][8], enemyTypes[type][9]);
      }

   }

   public static void resetLevel() {
      for(int type = 0; type < 12; ++type) {
         enemyTypes[type][12] = 0;
         short usableHeight;
         // usableHeight is areaHeight minus 8 * scaleNum / scaleDiv, which is 32 with the defaults.
         // Columns 13 and 14 take the percentages in columns 4 and 5 of it. For example, areaHeight
         // 232 gives 200, and type 2 gets bounds 80 and 200.
         enemyTypes[type][14] = (short)((usableHeight = (short)(areaHeight - 8 * scaleNum / scaleDiv)) * enemyTypes[type][5] / 100);
         enemyTypes[type][13] = (short)(usableHeight * enemyTypes[type][4] / 100);
      }

      // There is one target point per 250 scaled units, plus one. worldWidth 2000 gives 2000 * 2 /
      // 8 / 250 + 1 = 3. The cap of 19 keeps indices inside the 20 rows of targetPoints.
      targetPointCount = (byte)(worldWidth * scaleDiv / scaleNum / 250 + 1);
      if (targetPointCount >= 20) {
         targetPointCount = 19;
      }

      byte slices = targetPointCount;

      // One target point per equal slice of the world width.
      for(byte point = 0; point < slices; ++point) {
         short pointY = (short)(HG.random(areaHeight) - 8 * scaleNum / scaleDiv);
         // Point i lies in slice i. With worldWidth 2000 and 3 points, the slices are 666 wide, so
         // point 1 starts at 666.
         short pointX = (short)(HG.random(worldWidth / slices) + worldWidth / slices * point);
         targetPoints[point][0] = pointX;
         targetPoints[point][1] = pointY;
         targetPoints[point][2] = 1;
         // Column 3 is the divisor actors use when travelling to this point, and it changes every
         // tick in updateActors.
         targetPoints[point][3] = (short)HG.randomRange(25, 100);
      }

      for(short spawned = 0; spawned < initialSpawnCount; ++spawned) {
         gvSpawn(false);
      }

      queuedSpawnTimer = maxSpawnDelay;
      spawnCountdown = spawnBase;
   }

   public static void knockOutActor(short actor) {
      // This launches the actor in state 7 with vy = -35 * scaleNum / scaleDiv, which is -140 with
      // the defaults. Only state 7 actors can pass the lower y bound and be counted as escaped.
      actors[actor][8] = 7;
      actors[actor][5] = 0;
      actors[actor][6] = (short)(-35 * scaleNum / scaleDiv);
   }

   public static void updateActors() {
      // aimX sits aimOffset scaled units past playerWorldX, which is 24 with the defaults.
      short aimX = (short)(playerWorldX + aimOffset * scaleNum / scaleDiv);

      for(short actor = 0; actor < actorCount; ++actor) {
         if (actors[actor][4] != 0) {
            byte frameExtra = 0;
            if (actors[actor][4] == 6) {
               frameExtra = 2;
            }

            --actors[actor][9];
            // Frames 0 to frameExtra + 3 move the actor. Beyond that the frame keeps counting
            // without moving and wraps to 0 at frameExtra + 7. Setting frame 4 on a turn therefore
            // pauses most types for frames 4, 5 and 6. Type 6 keeps moving, because 4 lies inside
            // its 0..5 moving range.
            if (actors[actor][7] < frameExtra + 4) {
               actors[actor][7] = (short)((actors[actor][7] + 1) % (frameExtra + 4));
               // Velocities are in hundredths of a unit, scaled by scaleNum / scaleDiv. A vx of
               // 100 adds 400, which the carry below turns into 4 whole units.
               actors[actor][2] += actors[actor][5] * scaleNum / scaleDiv;
               actors[actor][3] += actors[actor][6] * scaleNum / scaleDiv;
            } else {
               actors[actor][7] = (short)((actors[actor][7] + 1) % (frameExtra + 4 + 2 + 1));
            }

            // Carry the sub-unit remainders into the whole coordinates.
            while(actors[actor][2] >= 100) {
               actors[actor][2] -= 100;
               ++actors[actor][0];
            }

            while(actors[actor][2] <= -100) {
               actors[actor][2] += 100;
               --actors[actor][0];
            }

            while(actors[actor][3] >= 100) {
               actors[actor][3] -= 100;
               ++actors[actor][1];
            }

            while(actors[actor][3] <= -100) {
               actors[actor][3] += 100;
               --actors[actor][1];
            }

            // This wraps x into 0..worldWidth - 1. It holds as long as one tick never moves an
            // actor a full world width to the left.
            actors[actor][0] = (short)((actors[actor][0] + worldWidth) % worldWidth);
            // Columns 13 and 14 are the lower and upper y bounds set in resetLevel. Below the
            // lower bound while moving down-axis, the actor reverses vy, except in state 7, where
            // it may pass and leave.
            if (actors[actor][1] < enemyTypes[actors[actor][4]][13] && actors[actor][6] < 0) {
               if (actors[actor][8] != 7) {
                  short[] row = actors[actor];
                  row[6] = (short)(-row[6]);
               } else if (actors[actor][1] <= -HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2) {
                  // The snap only applies within 2 * scaleNum / scaleDiv units (8 by default) past
                  // half of this type's HG.spriteData value. An actor farther out is tested for
                  // leaving instead.
                  if (actors[actor][1] + 2 * scaleNum / scaleDiv >= -HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2) {
                     actors[actor][1] = (short)(-HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2);
                     // The aim window is 12 * scaleNum / scaleDiv units (48 with the defaults) on
                     // either side of aimX. It is tested at x, x - worldWidth and x + worldWidth,
                     // so an actor near the wrap seam still matches. Raising vy also needs fewer
                     // than holdCapacity escapes on this level.
                     if ((actors[actor][0] < aimX + 12 * scaleNum / scaleDiv && actors[actor][0] > aimX - 12 * scaleNum / scaleDiv || actors[actor][0] - worldWidth < aimX + 12 * scaleNum / scaleDiv && actors[actor][0] - worldWidth > aimX - 12 * scaleNum / scaleDiv || actors[actor][0] + worldWidth < aimX + 12 * scaleNum / scaleDiv && actors[actor][0] + worldWidth > aimX - 12 * scaleNum / scaleDiv) && caughtCount < holdCapacity) {
                        // The divide by 5 runs before the multiply by 100, so vy is always a whole
                        // multiple of 100. With bannerHeight + farRowHeight = 42 it becomes 100 *
                        // (-8) = -800.
                        actors[actor][6] = (short)(100 * ((-bannerHeight - farRowHeight) / 5));
                        // Moving 12 units (with the defaults) past the snap line puts y + 8 below
                        // the line, so the snap branch does not catch the same actor again on the
                        // next tick.
                        actors[actor][1] = (short)(actors[actor][1] - 3 * scaleNum / scaleDiv);
                     }
                  } else if (actors[actor][1] < -(bannerHeight + farRowHeight)) {
                     enemyTypes[actors[actor][4]][12]++;
                     score += enemyTypes[actors[actor][4]][10];
                     if (tutorialStep >= 10 && tutorialStep <= 12) {
                        ++stepProgress;
                     }

                     setHudIcon((short)4);
                     // Bits 4-6 of objectiveCode pick the bonus mode and the low nibble picks the
                     // enemy type. Modes 0x20 and 0x50 pay once, when objectiveProgress reaches objectiveCount
                     // exactly. Mode 0x10 pays on every escape of that type.
                     if ((objectiveCode & 112) == 32 || (objectiveCode & 112) == 80) {
                        if (actors[actor][4] == (objectiveCode & 15)) {
                           ++objectiveProgress;
                           if (objectiveProgress == objectiveCount) {
                              score += objectiveBonus;
                              bonusBannerTimer = 30;
                              setHudIcon((short)7);
                              lastBonus = objectiveBonus;
                           }
                        }
                     }

                     if ((objectiveCode & 112) == 16 && actors[actor][4] == (objectiveCode & 15)) {
                        score += objectiveBonus;
                        bonusBannerTimer = 30;
                        setHudIcon((short)7);
                        lastBonus = objectiveBonus;
                     }

                     ++caughtCount;
                     ++queuedSpawns;
                     // Type 0 marks a free slot. Row 0 of enemyTypes is never filled, so the later
                     // reads of it in this tick stay in bounds and see zeros.
                     actors[actor][4] = 0;
                     // The first time holdCapacity is reached, on any level but 31 and 32, this
                     // starts eventTimer at 50, capped to levelTimeLeft - 1. While eventTimer is
                     // non-zero, further escapes change nothing here.
                     if (caughtCount >= holdCapacity && difficultyLevel != 31) {
                        if (difficultyLevel == 32 || eventTimer != 0) {
                           if (difficultyLevel == 32) {
                              eventTimer = 0;
                              bonusStage = 0;
                              alarm = 0;
                              moveLocked = false;
                              fireLocked = false;
                              sideActionsLocked = false;
                              weaponSwitchLocked = false;
                              caughtCount = 0;
                              timeBonus = 0;
                              // The level reward is 600 - 50 * level32Round below level 10,
                              // otherwise 150, plus 150, 100 or 50 on levels 0, 1 and 2. Level 0
                              // gives 750, level 3 gives 450 and level 12 gives 150. The total is
                              // capped at levelTimeLimit.
                              if (level32Round < 10) {
                                 timeBonus += 600 - level32Round * 50;
                              } else {
                                 timeBonus += 150;
                              }

                              if (level32Round == 0) {
                                 timeBonus += 150;
                              }

                              if (level32Round == 1) {
                                 timeBonus += 100;
                              }

                              if (level32Round == 2) {
                                 timeBonus += 50;
                              }

                              if ((levelTimeLeft = (short)(levelTimeLeft + timeBonus)) > levelTimeLimit) {
                                 levelTimeLeft = levelTimeLimit;
                              }

                              // This adds 4 only when actorCount is below 46, so this growth never
                              // takes it past 49.
                              if (actorCount < 46 && level32Round > 2) {
                                 actorCount = (short)(actorCount + 4);
                              }

                              if (maxSpawnDelay > 0) {
                                 --maxSpawnDelay;
                              }

                              if (thiefRespawnMin > 0) {
                                 --thiefRespawnMin;
                              }

                              if (thiefRespawnMax > 0) {
                                 --thiefRespawnMax;
                              }

                              if (level32Round % 2 == 0) {
                                 if (thiefCount < 10) {
                                    ++thiefCount;
                                 }

                                 ++thiefAggressionStep;
                              }

                              // From level 3 on, this overwrites the decrement above.
                              // maxSpawnDelay becomes 2 * level32Round when level32Round % 3 == 2,
                              // and 0 otherwise.
                              if (level32Round > 2) {
                                 if (level32Round % 3 == 2) {
                                    maxSpawnDelay = (short)(level32Round << 1);
                                 } else {
                                    maxSpawnDelay = 0;
                                 }
                              }

                              ++level32Round;
                              weaponBarTimer = 30;
                              short level = level32Round;
                              short rounds;
                              // The number of rounds is 4 - level / 5, at least 1, so level 7
                              // gives 3. Each round adds 10 - level / 5, at least 5, to slot 3 or
                              // slot 6.
                              if ((rounds = (short)(4 - level / 5)) <= 0) {
                                 rounds = 1;
                              }

                              // Level reward: refill some of the inventory slots, capped at 99.
                              for(short round = 0; round < rounds; ++round) {
                                 short slot = (short)(3 + HG.random(2) * 3);
                                 short amount;
                                 if ((amount = (short)(10 - level / 5)) < 5) {
                                    amount = 5;
                                 }

                                 inventory[slot] = (short)(inventory[slot] + amount);
                                 if (inventory[slot] > 99) {
                                    inventory[slot] = 99;
                                 }
                              }

                              for(short round = 0; round < 2; ++round) {
                                 short slot = (short)HG.random(3);
                                 ++inventory[17 + slot];
                                 if (inventory[17 + slot] > 99) {
                                    inventory[17 + slot] = 99;
                                 }
                              }

                              // An extra inventory[20] is granted on levels 5, 10, 20, 30, 45, 60,
                              // 75 and 90.
                              if (level == 5) {
                                 ++inventory[20];
                              }

                              if (level >= 10 && level <= 30 && level % 10 == 0) {
                                 ++inventory[20];
                              }

                              if (level > 40 && level < 100 && level % 15 == 0) {
                                 ++inventory[20];
                              }

                              barFirstTile = currentTile;
                              cursorIndex = 0;
                              bannerTimer = 50;
                              // creepsLeft keeps the previous creepQuota before it is reset to 10.
                              // creepLiveTime falls by 10 per level from 200 and stops at 50.
                              creepsLeft = creepQuota;
                              creepQuota = 10;
                              if (creepLiveTime > 50) {
                                 creepLiveTime = (short)(creepLiveTime - 10);
                              }

                              HG.playSound(26);
                           }
                        } else {
                           eventTimer = 50;
                           bonusStage = 1;
                           if (eventTimer >= levelTimeLeft) {
                              eventTimer = (short)(levelTimeLeft - 1);
                           }
                        }
                     }
                  }
               }
            }

            // The upper-bound bounce applies in every state, including state 7.
            if (actors[actor][1] > enemyTypes[actors[actor][4]][14] && actors[actor][6] > 0) {
               short[] row = actors[actor];
               row[6] = (short)(-row[6]);
            }

            // Each actor rethinks its movement only every fifth tick.
            if (actor % 5 == levelTimeLeft % 5) {
               // Actors in state 7 never rethink. State 6 damps its velocity to 95% on each
               // rethink.
               byte keepFollowing = 0;
               if (actors[actor][8] != 7) {
                  if (actors[actor][8] == 4 && actors[actor][9] > 0) {
                     keepFollowing = 1;
                  }

                  if (actors[actor][8] == 6) {
                     actors[actor][5] = (short)(actors[actor][5] * 95 / 100);
                     actors[actor][6] = (short)(actors[actor][6] * 95 / 100);
                  }

                  if (actors[actor][9] <= 0 || keepFollowing != 0) {
                     actors[actor][10] = 0;
                     short followWeight = (short)HG.random(enemyTypes[actors[actor][4]][1]);
                     short targetWeight = (short)HG.random(enemyTypes[actors[actor][4]][2]);
                     short idleWeight = (short)HG.random(enemyTypes[actors[actor][4]][3]);
                     // Follow wins when its roll is not below either other roll, or when a
                     // following actor still has timer left. Otherwise travel wins when its roll
                     // is at least both others, and wander takes the rest.
                     if ((followWeight < targetWeight || followWeight < idleWeight) && keepFollowing == 0) {
                        if (targetWeight < followWeight || targetWeight < idleWeight) {
                           short speedX = (short)(HG.random(100) + 50);
                           if (HG.random(2) == 0) {
                              speedX = (short)(-speedX);
                           }

                           short speedY = (short)HG.random(75);
                           if (HG.random(2) == 0) {
                              speedY = (short)(-speedY);
                           }

                           if (speedX > 0 && actors[actor][5] < 0 || speedX < 0 && actors[actor][5] > 0) {
                              actors[actor][7] = 4;
                           }

                           actors[actor][5] = speedX;
                           actors[actor][6] = speedY;
                           // The timer is 100 minus the idle roll, so a higher idle roll gives a
                           // shorter move.
                           actors[actor][9] = (short)(100 - idleWeight);
                           actors[actor][8] = 3;
                        } else {
                           short distance = 0;
                           short pointIndex = 0;

                           // Pick a random target point at least 100 units away.
                           while(distance < 100) {
                              // The distance ignores wraparound. The loop ends only once some
                              // target point lies 100 or more units away in x.
                              pointIndex = (short)HG.random(targetPointCount);
                              if (actors[actor][0] > targetPoints[pointIndex][0]) {
                                 distance = (short)(actors[actor][0] - targetPoints[pointIndex][0]);
                              } else {
                                 distance = (short)(targetPoints[pointIndex][0] - actors[actor][0]);
                              }
                           }

                           short deltaX = (short)(targetPoints[pointIndex][0] - actors[actor][0]);
                           // Dividing by the tile's column 3, which ranges over 25..100, gives
                           // between a quarter of the delta and the full delta. For example, a
                           // delta of 400 over 50 gives 200.
                           short velocityY = (short)((targetPoints[pointIndex][1] - actors[actor][1]) * 25 / targetPoints[pointIndex][3]);
                           // This takes the shorter way round the wrapped world, so |deltaX| ends
                           // at no more than worldWidth / 2.
                           if (deltaX > worldWidth / 2) {
                              deltaX = (short)(deltaX - worldWidth);
                           }

                           if (deltaX < -worldWidth / 2) {
                              deltaX = (short)(deltaX + worldWidth);
                           }

                           short velocityX = (short)(deltaX * 25 / targetPoints[pointIndex][3]);
                           // The trip is split into steps so each axis stays near column 7's speed
                           // limit. A velocity of 200 with a limit of 100 gives 3 steps of 66. The
                           // idle roll is divided too, so the timer grows with the step count.
                           short stepsX = 1;
                           if (velocityX > enemyTypes[actors[actor][4]][7]) {
                              stepsX = (short)(velocityX / enemyTypes[actors[actor][4]][7] + 1);
                           }

                           if (velocityX < -enemyTypes[actors[actor][4]][7]) {
                              stepsX = (short)(-(velocityX / enemyTypes[actors[actor][4]][7] - 1));
                           }

                           velocityX = (short)(velocityX / stepsX);
                           velocityY = (short)(velocityY / stepsX);
                           idleWeight = (short)(idleWeight / stepsX);
                           short stepsY = 1;
                           if (velocityY > enemyTypes[actors[actor][4]][7]) {
                              stepsY = (short)(velocityY / enemyTypes[actors[actor][4]][7] + 1);
                           }

                           if (velocityY < -enemyTypes[actors[actor][4]][7]) {
                              stepsY = (short)(-(velocityY / enemyTypes[actors[actor][4]][7] - 1));
                           }

                           velocityX = (short)(velocityX / stepsY);
                           velocityY = (short)(velocityY / stepsY);
                           idleWeight = (short)(idleWeight / stepsY);
                           if (velocityX > 0 && actors[actor][5] < 0 || velocityX < 0 && actors[actor][5] > 0) {
                              actors[actor][7] = 4;
                           }

                           actors[actor][5] = velocityX;
                           actors[actor][6] = velocityY;
                           actors[actor][9] = (short)(100 - idleWeight);
                           actors[actor][8] = 5;
                        }
                     } else {
                        // Nearest is measured as x distance plus y distance, without wraparound.
                        // Gaps of 10 or less are skipped, which also skips the actor itself. With
                        // no candidate, actor 0's velocity is copied.
                        short bestDistance = 9999;
                        short nearest = 0;

                        // Copy the velocity of the nearest wandering or travelling actor.
                        for(short other = 0; other < actorCount; ++other) {
                           if (actors[other][8] == 3 || actors[other][8] == 5) {
                              short gap;
                              if (actors[actor][0] > actors[other][0]) {
                                 gap = (short)(actors[actor][0] - actors[other][0]);
                              } else {
                                 gap = (short)(actors[other][0] - actors[actor][0]);
                              }

                              if (actors[actor][1] > actors[other][1]) {
                                 gap = (short)(gap + actors[actor][1] - actors[other][1]);
                              } else {
                                 gap = (short)(gap + actors[other][1] - actors[actor][1]);
                              }

                              if (gap < bestDistance && gap > 10) {
                                 bestDistance = gap;
                                 nearest = other;
                              }
                           }
                        }

                        short followX = actors[nearest][5];
                        short followY = actors[nearest][6];
                        if (followX > 0 && actors[actor][5] < 0 || followX < 0 && actors[actor][5] > 0) {
                           actors[actor][7] = 4;
                        }

                        actors[actor][5] = followX;
                        actors[actor][6] = followY;
                        actors[actor][8] = 4;
                        // A continuing follower keeps its running timer, so following ends when
                        // that timer runs out.
                        if (keepFollowing == 0) {
                           actors[actor][9] = (short)(100 - idleWeight);
                        }
                     }
                  }
               }
            }
         }
      }

      // Each point's divisor counts down every tick and is re-rolled from 25..100 once it drops
      // below 25. This keeps the travel division away from zero.
      for(short point = 0; point < targetPointCount; ++point) {
         --targetPoints[point][3];
         if (targetPoints[point][3] < 25) {
            targetPoints[point][3] = (short)HG.randomRange(25, 100);
         }
      }

      // A sprite spawns every spawnBase ticks regardless. Each escape queued in queuedSpawns adds one
      // more, spaced maxSpawnDelay ticks apart. With maxSpawnDelay 0, queuedSpawnTimer goes to -1 and a
      // queued spawn happens every tick.
      if (--spawnCountdown <= 0) {
         spawnCountdown = spawnBase;
         gvSpawn(true);
      }

      if (queuedSpawns > 0 && --queuedSpawnTimer <= 0) {
         queuedSpawnTimer = maxSpawnDelay;
         gvSpawn(true);
         --queuedSpawns;
      }

   }

    public static short levelIndex = 0;

    public static short groundHeight;

    public static short lives;

    public static short shotCount;

    public static short topBarHeight;

    public static short floorRowHeight;

    public static short nearRowY;

    public static short poseCycle;

    public static short farTileWidth;

    public static short nearRowHeight;

    public static short areaTop;

    public static boolean tallScreen = false;

    private static short[][] effectTimers;

    private static short airSpawnChance = 75;

    public static short worldColumns = 70;

    private static short[][] bullets;

    public static short fallbackTile = 1;

    public static short viewX = 0;

    private static byte hudIconFrame = 0;

    public static byte hudIconTimer = 0;

    public static short[][] comboTable;

    public static short slotTicks = 50;

    public static short[] slotHits;

    private static short comboRewardUnit;

    public static int[] menuRect;

    public static boolean hoverChanged = false;

    public static boolean hoverLeft = false;

    public static byte[] slotFlags;

    public static short[] costTable;

    public static short cellCursor;

    public static short listTop;

    public static short optionCount;

    public static short visibleCells;

    public static Object[] menuLabels;

    public static short dragDelta = 0;

    public static Object[] dialogLayout;

    public static int[][] buttonRects;

    public static int[] leftArrowA;

    public static int[] rightArrowA;

    public static int[] leftArrowB;

    public static int[] rightArrowB;

    public static int selectedOption;

    public static int[] playAreaBox;

    public static int[] tileBox;

    public static int[] playerBox;

    public static int[] leftZone;

    public static int[] rightZone;

    public static int[] upperLeftZone;

    public static int[] upperRightZone;

    public static int[] hudBounds;

    public static int[] textBoxRect;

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
            short type = 0;
            // Picks the first type whose column 11 is above the roll, so column 11 must rise
            // from row to row and its last used row must cover the largest roll, or type runs past
            // the table.
            while (enemyTypes[type][11] <= roll) {
                type++;
            }
            // When bits 4-6 of objectiveCode equal 1, the spawn on which objectiveProgress reaches objectiveCount
            // is forced to the type in the low nibble; 0x13 forces type 3. The test is an
            // equality, so it fires once until objectiveProgress is reset.
            if ((objectiveCode & 0x70) == 16) {
                if (++objectiveProgress == objectiveCount) {
                    type = (short) (objectiveCode & 0xf);
                }
            }
            actors[free][2] = 0;
            actors[free][3] = 0;
            actors[free][4] = type;
            actors[free][7] = (short) HG.random(4);
            // airSpawnChance is the percent chance of a free-placed spawn; the rest spawn on the
            // ground.
            if (HG.random(100) < airSpawnChance) {
                short y = (short) HG.random(areaHeight);
                short x = (short) HG.random(worldWidth);
                // Shifts x by one worldWidth so it lies within half a world of viewX. With
                // worldWidth 1000, viewX 100 and x 900, dx is 800, so x becomes -100.
                short dx = (short) (x - viewX);
                if (dx > worldWidth / 2) {
                    x -= worldWidth;
                }
                if (dx < -worldWidth / 2) {
                    x += worldWidth;
                }
                // keep rerolling while the spawn point lies inside the visible screen
                while (x > viewX && x < viewX + Effects.screenWidth && avoidScreen) {
                    x = (short) HG.random(worldWidth);
                    dx = (short) (x - viewX);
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
                actors[free][5] = (short) HG.randomRange(enemyTypes[type][6], enemyTypes[type][7]);
                if (HG.random(2) == 0) {
                    actors[free][5] = (short) -actors[free][5];
                }
                actors[free][6] = (short) HG.random(enemyTypes[type][7] / 2);
                if (HG.random(2) == 0) {
                    actors[free][6] = (short) -actors[free][6];
                }
                actors[free][8] = 0;
                actors[free][9] = 0;
            } else {
                short column = (short) HG.random(worldColumns);
                // Walks right from a random column, wrapping by worldColumns, to one whose low
                // nibble is 12 or 13. If no column qualifies, this loop never ends.
                while ((tileFlags[column % worldColumns] & 0xf) != 12
                        && (tileFlags[column % worldColumns] & 0xf) != 13) {
                    column++;
                }
                column = (short) (column % worldColumns);
                actors[free][0] = (short) (column * tileWidth);
                // Lifts the actor off the bottom by a per-type value. For type = 1 the value is read
                // from HG.spriteData[1135].
                actors[free][1] = (short) (areaHeight - HG.spriteData[(type + 113 - 1) * 10 + 5]);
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
            if (x > leftZone[0] && x < leftZone[2]
                    && y > leftZone[1] && y < leftZone[3]) {
                gesture = 3;
            }
            if (x > rightZone[0] && x < rightZone[2]
                    && y > rightZone[1] && y < rightZone[3]) {
                gesture = 4;
            }
            if (x > upperLeftZone[0] && x < upperLeftZone[2]
                    && y > upperLeftZone[1] && y < upperLeftZone[3]) {
                gesture = 5;
            }

            if (x > upperRightZone[0] && x < upperRightZone[2]
                    && y > upperRightZone[1] && y < upperRightZone[3]) {
                gesture = 6;
            }
            if (x > playerBox[0] && x < playerBox[2]
                    && y > playerBox[1] && y < playerBox[3]) {
                gesture = 2;
            }
            if (x > hudBounds[0] && x < hudBounds[2]
                    && y > hudBounds[1] && y < hudBounds[3]) {
                gesture = 9;
            }
            if (difficultyLevel == (5 + 4 + 8 + 16)
                    && x > playAreaBox[0] && x < playAreaBox[2]
                    && y > playAreaBox[1] && y < playAreaBox[3]) {
                gesture = 2;
            }
            for (int i = 0; i < cellBoundsA.length; i++) {
                if (x > cellBoundsA[i][0] && x < cellBoundsA[i][2]
                        && y > cellBoundsA[i][1] && y < cellBoundsA[i][3]) {
                    gesture = i + 40;
                }
            }
            if (x > tileBox[0] && x < tileBox[2]
                    && y > tileBox[1] && y < tileBox[3]) {
                gesture = 1;
            }
        }
        if (type != 5 + 4 + 8 + 16 || messageShown) {
            // Corner buttons are squares 16 * scaleNum / scaleDiv wide; with the defaults 8 and 2
            // that is 64 pixels. On screen type 33 they only respond while messageShown is set.
            if (x > 0
                    && x < 16 * scaleNum / scaleDiv
                    && y > Effects.screenHeight - 16 * scaleNum / scaleDiv
                    && y < Effects.screenHeight
                    && type != 16) {
                gesture = 98;
            }
            if (x > Effects.screenWidth - 16 * scaleNum / scaleDiv
                    && x < Effects.screenWidth
                    && y > Effects.screenHeight - 16 * scaleNum / scaleDiv
                    && y < Effects.screenHeight
                    && (type == 16 || type == 81)) {
                gesture = 99;
            }
        }
        // && binds tighter than ||, so resultShown gates only type 49; the other listed screens
        // always test the list rectangles.
        if (type == 81 || type == 65 || type == 70
                || type == 5 + 4 + 8 + 16 || type == 97
                || type == 21 || type == 49 && resultShown) {
            if (x > textBoxRect[0] && x < textBoxRect[2]
                    && y > textBoxRect[1] && y < textBoxRect[3]) {
                gesture = 70;
            }

            // Codes 71 and 72 are strips along the right edge of textBoxRect, twice HG.spriteData[1564]
            // wide and twice HG.spriteData[1565] tall, at its top and bottom. They are tested after
            // 70, so they take priority inside the list.
            if (x > textBoxRect[2] - (HG.spriteData[1564] << 1) && x < textBoxRect[2]
                    && y > textBoxRect[1]
                    && y < textBoxRect[1] + (HG.spriteData[1565] << 1)) {
                gesture = 71;
            }
            if (x > textBoxRect[2] - (HG.spriteData[1564] << 1) && x < textBoxRect[2]
                    && y > textBoxRect[3] - (HG.spriteData[1565] << 1)
                    && y < textBoxRect[3]) {
                gesture = 72;
            }
        }
        if (type == 97) {
            if (x > farmHitRect[0] && x < farmHitRect[2]
                    && y > farmHitRect[1] && y < farmHitRect[3]) {
                gesture = 92;
            }
            if (x > menuRect[0] && x < menuRect[2]
                    && y > menuRect[1] && y < menuRect[3]) {
                gesture = 91;
            }
        }
        if (type == 97) {
            for (int i = 0; i < buttonRects.length; i++) {
                if (x > buttonRects[i][0] && x < buttonRects[i][2]
                        && y > buttonRects[i][1] && y < buttonRects[i][3]) {
                    gesture = i + 40;
                }
            }
            if (x > leftArrowB[0] && x < leftArrowB[2]
                    && y > leftArrowB[1] && y < leftArrowB[3]) {
                gesture = 64 + 4;
            }
            if (x > rightArrowB[0] && x < rightArrowB[2]
                    && y > rightArrowB[1] && y < rightArrowB[3]) {
                gesture = 64 + 4 + 1;
            }
        }
        if (type == (5 + 4 + 8 + 16)) {
            for (int i = 0; i < cellBoundsA.length; i++) {
                if (x > cellBoundsA[i][0] && x < cellBoundsA[i][2]
                        && y > cellBoundsA[i][1] && y < cellBoundsA[i][3]) {
                    gesture = i + 40;
                }
            }
            if (x > leftArrowA[0] && x < leftArrowA[2]
                    && y > leftArrowA[1] && y < leftArrowA[3]) {
                gesture = 64 + 4;
            }
            if (x > rightArrowA[0] && x < rightArrowA[2]
                    && y > rightArrowA[1] && y < rightArrowA[3]) {
                gesture = 64 + 4 + 1;
            }
        }
        // handleAction reads Effects.lastHit later, so it always reflects the most recent hitTest
        // call, whatever screen type it used.
        Effects.lastHit = gesture;
        return gesture;
    }

    public static boolean handleAction(Object[] layout, int gesture)
    {
        boolean result = false;
        int scrolled = 0;
        if (Effects.dragged) {
            if (gesture == 71 && layout != null) {
                Effects.advance(layout, -(HG.fontHeight(2) * 50) / 100);
                scrolled = 1;
            }

            if (gesture == 72 && layout != null) {
                Effects.advance(layout, HG.fontHeight(2) * 50 / 100);
                scrolled = 1;
            }
        }
        if (scrolled == 0) {
            if (Effects.pointerDown) {
                if (gesture == 70 && layout != null) {
                    Effects.advance(layout, -Effects.flingDistance);
                    Effects.flingDistance = 0;
                }
            } else if (Effects.released && gesture == 70) {
                Effects.released = false;
                if (Effects.dragMoves <= 2 * difficulty
                        && 0 <= 3 * difficulty) {
                    result = true;
                }
            } else if (Effects.lastHit > 0
                    && layout != null) {
                Effects.advance(layout, -Effects.scrollStep);
            }
        }
        return result;
    }

    public static void resetInput()
    {
        // A zero rectangle can never contain a point because its bounds are exclusive, so code 70
        // is dead until textBoxRect is rebuilt.
        textBoxRect = new int[4];
        Effects.tapped = false;
        Effects.released = false;
        Effects.pointerDown = false;
        Effects.dragged = false;
        pauseTouched = false;
        selectTouched = false;
        backTouched = false;
        hoverChanged = false;
        hoverLeft = false;
        actionLeftTouched = false;
        actionRightTouched = false;
        rightTouched = false;
        leftTouched = false;
        fireTouched = false;
        menuTouched = false;
    }

    public static void handleUpgradeInput()
    {
        int hit = hitTest(Effects.pointerX, Effects.pointerY, 97);
        if (Effects.tapped) {
            Effects.tapped = false;
            if (hit == 99) {
                backTouched = true;
            }
            if (hit == 98) {
                selectTouched = true;
            }
            if (hit == 68) leftTouched = true;
            if (hit == 69) rightTouched = true;
            if (hit >= 40 && hit < 68) {
                int selected = hit - 40;
                // Tapping the item that is already selected confirms it; any other item only moves
                // the highlight.
                if (selectedOption == selected) {
                    selectTouched = true;
                } else {
                    selectedOption = selected;
                    cellCursor = (short) (selected - listTop);
                }
            }
        }
        hoverChanged = false;
        hoverLeft = false;
        if (Effects.dragged) {
            if (Effects.dragY > HG.spriteData[1084] && hit >= 40 && hit < 68) {
                Effects.dragY = 0;
                dragDelta = 0;
                // listTop is the first row shown and cellCursor the row within the view, so
                // their sum is the selected item. A downward drag moves the view first, then the
                // highlight.
                if (listTop > 0) {
                    listTop--;
                } else if (cellCursor > 0) {
                    cellCursor--;
                } else {
                    listTop = cellCursor = 0;
                }
            }
            // The cells lie on the screen's bottom edge: an upward swipe over them starts on them.
            int start = hitTest(Effects.pointerX, Effects.pointerY - Effects.dragY, 97);
            if (Effects.dragY < -1 * HG.spriteData[1084]
                    && start >= 40 && start < 68) {
                Effects.dragY = 0;
                dragDelta = 0;
                if (cellCursor + listTop < optionCount - 1) {
                    if (listTop < optionCount - visibleCells) {
                        listTop++;
                    } else {
                        cellCursor++;
                    }
                } else {
                    // Jumps to the last item. With optionCount 10 and visibleCells 4, adj is 6, the
                    // view starts at 6 and the highlight sits on row 3, selecting item 9.
                    cellCursor = (short) (optionCount - 1);
                    if (cellCursor > visibleCells - 1) {
                        short adj = (short) (optionCount - visibleCells);
                        cellCursor -= adj;
                        listTop = adj;
                    } else {
                        listTop = 0;
                    }
                }
            }
            selectedOption = listTop + cellCursor;
        }
        if (handleAction(menuLabels, hit) && messageShown) {
            selectTouched = true;
        }
    }

    public static void handleResultInput()
    {
        int hit = hitTest(Effects.pointerX, Effects.pointerY, 81);
        if (Effects.tapped) {
            Effects.tapped = false;
            if (hit == 99) {
                backTouched = true;
            }
            if (hit == 98) {
                selectTouched = true;
            }
        }
    }

    public static void handlePlayInput()
    {
        int action = hitTest(Effects.pointerX, Effects.pointerY, 16);
        // These flags are held states: they stay set while the pointer drags or presses on the
        // control and are only cleared by resetInput.
        if (Effects.dragged || Effects.tapped) {
            if (action == 3) {
                leftTouched = true;
            }
            if (action == 4) {
                rightTouched = true;
            }
            if (action == 5) {
                actionLeftTouched = true;
            }
            if (action == 6) {
                actionRightTouched = true;
            }
            if (action == 2) {
                fireTouched = true;
            }
            if (action == 9) {
                pauseTouched = true;
            }
        }
        if (Effects.tapped) {
            Effects.tapped = false;
            if (action == 99) {
                backTouched = true;
            }
            if (action == 1) {
                menuTouched = true;
            }
            if (action >= 40 && action < 68 && weaponBarTimer > 0 && Effects.screenState != 21) {
                for (int i = 0; i < action - 40; i++) {
                    // Steps barFirstTile, the bar's first cell, forward once per position past 40
                    // through the nextTile cycle, so cell i picks the tile drawn in it.
                    barFirstTile = nextTile((byte) barFirstTile);
                }
                // Restarts the window in which taps can change tiles; with difficulty 1 it is 25.
                weaponBarTimer = (short) (30 * difficulty - 5);
                currentTile = (byte) barFirstTile;
            }
        }
    }

    public static void handleInfoScreenInput()
    {
        int sel = hitTest(Effects.pointerX, Effects.pointerY, 65);
        if (Effects.tapped) {
            Effects.tapped = false;
            if (sel == 99) {
                backTouched = true;
            }
            if (sel == 98) {
                selectTouched = true;
            }
        }
        handleAction(dialogLayout, sel);
    }

    public static void handleBriefingInput()
    {
        int sel = hitTest(Effects.pointerX, Effects.pointerY, 81);
        if (Effects.tapped) {
            Effects.tapped = false;
            if (sel == 99) {
                backTouched = true;
            }
            if (sel == 98) {
                selectTouched = true;
            }
        }
        handleAction(dialogLayout, sel);
    }

    public static void handleSelectInput()
    {
        int hit = hitTest(Effects.pointerX, Effects.pointerY, 5 + 4 + 8 + 16);
        if (Effects.tapped) {
            Effects.tapped = false;
            if (hit == 99) {
                backTouched = true;
            }
            if (hit == 98) {
                selectTouched = true;
            }
            if (hit == 68) leftTouched = true;
            if (hit == 69) rightTouched = true;
            if (hit >= 40 && hit < 68) {
                int sel = hit - 40;
                if (selectedOption == sel) {
                    selectTouched = true;
                } else {
                    selectedOption = sel;
                    cellCursor = (short) (sel - listTop);
                    // allowedCount is 2 plus the number of the first 20 slots with bit 0x20 set; picks at or
                    // beyond allowedCount snap back to item 0. With three flagged slots, items 0 to 4 are
                    // accepted.
                    int allowedCount = 2;
                    for (int i = 0; i < 20; i++) {
                        if ((slotFlags[i] & 0x20) == 32) {
                            allowedCount++;
                        }
                    }
                    if (allowedCount <= sel) {
                        hit = 0;
                        selectedOption = cellCursor = 0;
                    }
                }
            }
        }
        hoverChanged = false;
        hoverLeft = false;
        if (Effects.dragged) {
            if (Effects.dragY > HG.spriteData[1084] && hit >= 40 && hit < 68) {
                Effects.dragY = 0;
                dragDelta = 0;
                if (listTop > 0) {
                    listTop--;
                } else if (cellCursor > 0) {
                    cellCursor--;
                } else {
                    listTop = cellCursor = 0;
                }
            }
            // The cells lie on the screen's bottom edge: an upward swipe over them starts on them.
            int start = hitTest(Effects.pointerX, Effects.pointerY - Effects.dragY, 5 + 4 + 8 + 16);
            if (Effects.dragY < -1 * HG.spriteData[1084]
                    && start >= 40 && start < 68) {
                Effects.dragY = 0;
                dragDelta = 0;
                if (cellCursor + listTop < optionCount - 1) {
                    if (listTop < optionCount - visibleCells) {
                        listTop++;
                    } else {
                        cellCursor++;
                    }
                } else {
                    cellCursor = (short) (optionCount - 1);
                    if (cellCursor > visibleCells - 1) {
                        short adj = (short) (optionCount - visibleCells);
                        cellCursor -= adj;
                        listTop = adj;
                    } else {
                        listTop = 0;
                    }
                }
            }
            selectedOption = listTop + cellCursor;
        }
        if (handleAction(menuLabels, hit)) {
            if (messageShown) {
                selectTouched = true;
            }
        }
    }

    public static void initSlots()
    {
        bullets = new short[25][9];
        costTable = new short[25];
    }

    public static void initComboTable()
    {
        comboTable = new short[8][3];
        slotHits = new short[20];
        for (short i = 0; i < 8; i++) {
            comboTable[i][0] = 0;
        }
        for (short i = 0; i < 20; i++) {
            slotHits[i] = 0;
        }

        comboTable[0][1] = 2;
        // Column 2 scales with comboRewardUnit as it stands at this call, so comboRewardUnit must be set
        // first.
        comboTable[0][2] = (short) (1 * comboRewardUnit);
        comboTable[1][1] = 4;
        comboTable[1][2] = (short) (3 * comboRewardUnit);
        comboTable[2][1] = 7;
        comboTable[2][2] = (short) (5 * comboRewardUnit);
        comboTable[3][1] = 10;
        comboTable[3][2] = (short) (8 * comboRewardUnit);
        comboTable[4][1] = 2;
        comboTable[4][2] = (short) (5 * comboRewardUnit);
        comboTable[5][1] = 3;
        comboTable[5][2] = (short) (7 * comboRewardUnit);
        comboTable[6][1] = 4;
        comboTable[6][2] = (short) (10 * comboRewardUnit);
        comboTable[7][1] = 5;
        comboTable[7][2] = (short) (15 * comboRewardUnit);
    }

    public static void setHudIcon(short frame)
    {
        // A lower frame than the current one is accepted only if it is below 3. Coming from 6 or
        // above, such a request steps hudIconFrame down by one, or from exactly 6 drops it to 3.
        if (frame >= hudIconFrame || frame < 3) {
            if (hudIconFrame >= 6 && frame <= 2) {
                if (hudIconFrame > 6) {
                    hudIconFrame--;
                } else {
                    hudIconFrame = 3;
                }
                hudIconTimer = 5;
            } else {
                hudIconFrame = (byte) frame;
                if (hudIconFrame <= 2) {
                    hudIconTimer = 10;
                }
                if (hudIconFrame == 3) {
                    hudIconTimer = 20;
                }
                if (hudIconFrame == 4) {
                    hudIconTimer = 10;
                }
                if (hudIconFrame == 5) {
                    hudIconTimer = 20;
                }
                if (hudIconFrame >= 6) {
                    // The byte cast wraps slotTicks values above 127.
                    hudIconTimer = (byte) slotTicks;
                }
            }
            // Halves whichever value was just chosen, so 20 becomes 10.
            if (tutorialStep > 0) {
                hudIconTimer /= 2;
            }
        }
    }

    public static void initTimers()
    {
        effectTimers = new short[10][2];
    }

    public static void tickTimers()
    {
        for (short i = 0; i < 10; i++) {
            // Column 1 counts age from 1 and a zero marks a free slot. A timer added at 1 is
            // cleared on its fourth tick.
            if (effectTimers[i][1] != 0) {
                effectTimers[i][1]++;
                if (effectTimers[i][1] > 4) {
                    effectTimers[i][1] = 0;
                }
            }
        }
    }

    private static void addTimer(short worldX)
    {
        short timerID = 0;
        // When all ten timers are busy, the scan stops on slot 9 and the effect is dropped.
        while (effectTimers[timerID][1] != 0 && timerID < 9) {
            timerID++;
        }
        if (effectTimers[timerID][1] == 0) {
            effectTimers[timerID][1] = 1;
            effectTimers[timerID][0] = worldX;
        }
    }

    public static void initTiles()
    {
        inventory = new short[21];
        fallbackTile = 0;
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
            fallbackTile = idx;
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
            fallbackTile = tile;
        }

        return tile;
    }

    public static boolean hasOnlyBasicTiles()
    {
        boolean onlyBasic = true;

        for (short i = 1; i < 21; i++) {
            // True when every owned tile is one of 10-14 or 16; an empty inventory also gives
            // true.
            if (inventory[i] > 0 && (i < 10 || i > 12)
                    && i != 13 && i != 14 && i != 16) {
                onlyBasic = false;
            }
        }

        return onlyBasic;
    }

    private static byte advanceTile(byte tile, byte steps)
    {
        byte mytile = tile;
        for (byte i = 0; i < steps; i++) {
            mytile = nextTile(mytile);
        }
        return mytile;
    }

    public static void blastAtActor(short index)
    {
        // Always overwrites bullet slot 0 and turns the actor's y into a scrolled coordinate by
        // adding areaTop.
        bullets[0][0] = actors[index][0];
        bullets[0][1] = (short) (actors[index][1] + areaTop);
        bullets[0][2] = 0;
        bullets[0][3] = 0;
        bullets[0][4] = 1;
        bullets[0][5] = 2;
        bullets[0][6] = 1;
    }

  public static short groundBottomY;

  public static short itemCount;

  public static short bottomY;

  public static short eventTimer;

  public static short layerOffset;

  public static int cash;

  private static short objectChance = 50;

  private static short pickCountMin = 5;

  private static short pickCountMax = 10;

  private static short pickCount;

  private static short minSpawn = 5;

  private static short maxSpawn = 10;

  private static short burstCount;

  private static short creepCountMin = 5;

  private static short creepCountMax = 7;

  private static short creepCount;

  /**
   * Each row is a creep: [0] tile index, [1] countdown, [2] state (0 free, 1 placed, 2 and 3 live,
   * 4 and 5 expiring, 6 parked), [3] reward code.
   */
  private static short[][] creepTable;

  private static short creepPointsMax = 40;

  private static short creepPointsMin = 5;

  private static short bonusMultiplier = 5;

  private static short throwItemChance = 25;

  private static short useItemChance = 25;

  private static short commonChance = 25;

  private static byte[] tileFlags;

  private static byte[] stackBuffer;

  public static short[] itemWeight;

  // low byte holds the item id, the bits above it the count
  public static int[] ownedItems;

  public static short ownedCount;

  public static short[] optionList;

  public static byte stackDepth = 0;

  public static byte minStockBonus = 1;

  public static short[] briefingEntries;

  public static short rowCount;

  public static short topSpeed = 800;

  public static short acceleration = 25;

  public static short braking = 45;

  public static short stability = 0;

  public static short speedDrag = 3;

  public static short capacity = 100;

  public static short upgradeFlags = 0;

  public static short unitType = 0;

  private static short[][] unitStats;

  public static void generateStrip() {
    for (short tile = 0; tile < worldColumns; ++tile) {
      // Bits 4-5 hold a colour 1..3 and the low nibble holds the tile content. The low nibble is
      // still zero here, so "% 0b00110000 + 0b00010000" steps the colour 1 to 2, 2 to 3 and 3 to
      // 1.
      tileFlags[tile] = (byte)((HG.random(3) + 1) << 4);
      if (tile > 0
          && (tileFlags[tile] & 0b00110000) == (tileFlags[tile - 1] & 0b00110000)) {
        tileFlags[tile] = (byte)(tileFlags[tile] % 0b00110000 + 0b00010000);
      }

      // The strip wraps, so the last tile is compared with tile 0. After that shift it is checked
      // against its left neighbour again, and a second shift gives the third colour.
      if (tile == worldColumns - 1
          && (tileFlags[tile] & 0b00110000) == (tileFlags[0] & 0b00110000)) {
        tileFlags[tile] = (byte)(tileFlags[tile] % 0b00110000 + 0b00010000);
        if ((tileFlags[tile] & 0b00110000) == (tileFlags[tile - 1] & 0b00110000)) {
          tileFlags[tile] = (byte)(tileFlags[tile] % 0b00110000 + 0b00010000);
        }
      }

      // With objectChance at 50 this means a roll below 25, a one-in-four chance of content 1..3.
      if ((HG.random(100) << 1) < objectChance) {
        tileFlags[tile] += HG.random(3) + 1;
      }
    }

    // Half of a value drawn between minSpawn and maxSpawn.
    burstCount = (short)((burstCount = (short) HG.randomRange(minSpawn, maxSpawn)) / 2);
    short kind = (short) HG.random(6);
    for (short i = 0; i < burstCount; ++i) {
      short pos;
      // Content above 5 marks a placed burst, pick or creep. The scan walks forward around the
      // strip and ends only when some tile still has content 5 or less.
      for (pos = (short) HG.random(worldColumns); (tileFlags[pos % worldColumns] & 0x0F) > 5;
          ++pos);
      short slot = (short)(pos % worldColumns);
      // The colour bits are kept and the content is replaced: bursts use 6..11 with kind cycling
      // through all six, picks use 12..13 and creeps use 14.
      tileFlags[slot] &= 0b00110000;
      tileFlags[slot] += kind + 6;
      kind = (short)((kind + 1) % 6);
    }

    pickCount = (short) HG.randomRange(pickCountMin, pickCountMax);
    short pick = (short) HG.random(2);
    for (short i = 0; i < pickCount; ++i) {
      short pos;
      for (pos = (short) HG.random(worldColumns); (tileFlags[pos % worldColumns] & 0x0F) > 5;
          ++pos);
      short slot = (short)(pos % worldColumns);
      tileFlags[slot] &= 0b00110000;
      tileFlags[slot] += pick + 12;
      pick = (short)((pick + 1) % 2);
    }

    // At most 19 creeps. Each one placed here counts against creepsLeft.
    if ((creepCount = (short) HG.randomRange(creepCountMin, creepCountMax)) > 19)
      creepCount = 19;

    for (short i = 0; i < creepCount; ++i) {
      creepTable[i][2] = 0;
      placeCreep();
      --creepsLeft;
    }
  }

  /**
   * Fills the first row in state 0. Reward codes are points below 1000, 1000 + item id, or 2000 +
   * bonus pick.
   */
  private static void placeCreep() {
    short slot;
    // This scan has no bound and relies on a free row existing.
    for (slot = 0; creepTable[slot][2] != 0; ++slot);
    if (slot < creepCount) {
      short pos;
      for (pos = (short) HG.random(worldColumns); (tileFlags[pos % worldColumns] & 0x0F) > 5;
          ++pos);
      short tileIndex = (short)(pos % worldColumns);
      tileFlags[tileIndex] &= 0b00110000;
      tileFlags[tileIndex] += 14;
      creepTable[slot][0] = tileIndex;
      creepTable[slot][2] = 1;
      creepTable[slot][1] = 10;

      // Points are a multiple of 5, drawn between creepPointsMin / 5 and creepPointsMax / 5 + 1 and then
      // scaled back up.
      short points = (short)(HG.randomRange(creepPointsMin / 5, creepPointsMax / 5 + 1) * 5);
      short roll;
      if ((roll = (short) HG.random(100)) < throwItemChance) {
        short idx;
        // Looks for an item 1..9 whose slotFlags bit 6 is set, stopping after about 50 positions.
        // If none is flagged, the creep falls back to points.
        for (idx = (short) HG.random(9); (slotFlags[idx % 9] & 0b01000000)
            != 0b01000000 && idx < 50; ++idx);
        short itemId = (short)((idx % 9) + 1);
        if ((slotFlags[itemId - 1] & 0b01000000) == 0b01000000) {
          creepTable[slot][3] = (short)(itemId + 1000);
          return;
        }
        creepTable[slot][3] = points;
        return;
      }

      if (roll >= throwItemChance && roll < throwItemChance + useItemChance) {
        short idx;
        // The same search over items 13..20. slotFlags is indexed by item - 1.
        for (idx = (short) HG.random(8); (slotFlags[idx % 8 + 13 - 1] & 0b01000000)
            != 0b01000000 && idx < 50; ++idx);
        short itemId = (short)((idx % 8) + 13);
        if ((slotFlags[itemId - 1] & 0b01000000) == 0b01000000) {
          creepTable[slot][3] = (short)(itemId + 1000);
          return;
        }
        creepTable[slot][3] = points;
        return;
      }

      if (roll >= throwItemChance + useItemChance && roll < throwItemChance + useItemChance + commonChance) {
        short pick = (short) HG.random(5);
        // When bits 4-6 of objectiveCode read 3, the pick already named in its low nibble is skipped
        // for the next of the five.
        if ((objectiveCode & 0b01110000) == 0b00110000
            && pick + 1 == (objectiveCode & 0b00001111))
          pick = (short)((pick + 1) % 5);
        creepTable[slot][3] = (short)(pick + 2000);
        return;
      }

      creepTable[slot][3] = points;
    }
  }

  public static void updateCreeps() {
    for (short i = 0; i < creepCount; ++i) {
      // Parked creeps in state 6 keep their countdown.
      if (creepTable[i][2] != 6)
        --creepTable[i][1];
      // While tutorialStep is non-zero, creeps past state 1 are topped up, so their countdown
      // never runs out on its own.
      if (creepTable[i][1] < 2 && creepTable[i][2] != 1 && tutorialStep != 0)
        creepTable[i][1] += 10;
      if (creepTable[i][2] == 3) {
        // scaleNum / scaleDiv is 4 with the defaults, so a countdown of 90 gives aimX = 40.
        short aimX = (short)((100 - creepTable[i][1]) * scaleNum / scaleDiv);
        short aimPos = (short)(playerWorldX + aimOffset * scaleNum / scaleDiv);
        short dx;
        // The world wraps, so dx is folded into -worldWidth/2..worldWidth/2 before the distance
        // test.
        if ((dx = (short)(creepTable[i][0] * tileWidth - aimPos))
            > worldWidth / 2)
          dx -= worldWidth;
        if (dx < -worldWidth / 2)
          dx += worldWidth;
        // Collected once aimX passes areaHeight and the creep lies within 12 scaled units of aimPos
        // (48 at the default scale).
        if (aimX > areaHeight && dx < 12 * scaleNum / scaleDiv
            && dx > -(12 * scaleNum / scaleDiv)) {
          HG.playSound(24);
          creepTable[i][2] = 5;
          // A zero countdown lets the state-5 branch below clear the tile in this same pass.
          creepTable[i][1] = 0;
          if (tutorialStep == 20)
            stepProgress = 1;

          if (creepTable[i][3] < 1000) {
            score += creepTable[i][3];
            levelBonus += creepTable[i][3];
          } else if (creepTable[i][3] < 2000) {
            if (creepTable[i][3] - 1000 > 0
                && creepTable[i][3] - 1000 <= 3)
              inventory[creepTable[i][3] - 1000] += 10;
            if (creepTable[i][3] - 1000 >= 4
                && creepTable[i][3] - 1000 <= 6)
              inventory[creepTable[i][3] - 1000] += 8;
            if (creepTable[i][3] - 1000 >= 7
                && creepTable[i][3] - 1000 <= 9)
              inventory[creepTable[i][3] - 1000] += 5;
            if (creepTable[i][3] - 1000 >= 13)
              ++inventory[creepTable[i][3] - 1000];
            if (eventTimer < 120 && eventTimer > 0 && levelTimeLeft > 50
                && bonusStage == 2) {
              eventTimer = 0;
              bonusStage = 0;
            }
          } else {
            // Pick p scores (p + 2) * bonusMultiplier, so pick 4 gives 30 at the default 5.
            score += (creepTable[i][3] - 2000 + 2) * bonusMultiplier;
            levelBonus += (creepTable[i][3] - 2000 + 2) * bonusMultiplier;
            if ((objectiveCode & 0b01110000) == 0b00110000
                && (objectiveCode & 0b00001111) == creepTable[i][3] - 2000 + 1) {
              score += objectiveBonus;
              bonusBannerTimer = 30;
              setHudIcon((short) 7);
              lastBonus = objectiveBonus;
            }
          }
        }
      }

      if (creepTable[i][1] <= 0) {
        if (creepTable[i][2] == 1) {
          creepTable[i][2] = 2;
          // A placed creep goes live for creepLiveTime - 10 plus up to 19 ticks, which is 190..209
          // with the default 200.
          creepTable[i][1] = (short)(creepLiveTime - 10 + HG.random(20));
        } else if (creepTable[i][2] == 2 || creepTable[i][2] == 3) {
          if (creepTable[i][2] == 2)
            creepTable[i][2] = 4;
          if (creepTable[i][2] == 3)
            creepTable[i][2] = 5;
          creepTable[i][1] = 16;
        } else if (creepTable[i][2] == 4 || creepTable[i][2] == 5) {
          tileFlags[creepTable[i][0]] &= 0b00110000;
          // Only state-5 creeps park once creepsLeft is used up. State-4 rows are always refilled.
          if (creepsLeft <= 0 && creepTable[i][2] != 4)
            creepTable[i][2] = 6;
          else {
            creepTable[i][2] = 0;
            placeCreep();
          }
        }
      }
    }
  }

  public static void initBriefingEntries() {
    briefingEntries = new short[30];
  }

  /**
   * Splits remaining into rows. Each row takes a value from one band, unique among the rows so
   * far: 1000 uses 0..4, 500 uses 5..9, 200 uses 10..19, 100 uses 20..24 and 50 uses 25..29. For
   * example, 350 gives one row from 10..19, one from 20..24 and one from 25..29.
   */
  public static void pickBriefingEntries(short remaining) {
    short value = 0;
    rowCount = 0;
    while (remaining > 0) {
      short kind = (short) HG.random(2);
      int retry = 1;
      if (remaining <= 1500
          && (remaining < 1000 || kind != 0 || rowCount >= 5)) {
        if (remaining <= 750
            && (remaining < 500 || kind != 0 || rowCount >= 10)) {
          if (remaining <= 300 && (remaining < 200 || kind != 0)) {
            if (remaining <= 100 && (remaining < 100 || kind != 0)) {
              if (remaining > 0) {
                // Each band has only 5 or 10 values and briefingEntries holds 30, so remaining must
                // never need more rows of a band than it has values.
                while (retry == 1) {
                  value = (short)(HG.random(5) + 25);
                  retry = 0;
                  for (short j = 0; j < rowCount; ++j)
                    if (value == briefingEntries[j])
                      retry = 1;
                }
                briefingEntries[rowCount] = value;
                rowCount = (short)(rowCount + 1);
                // remaining may drop below zero here, which ends the loop.
                remaining -= 50;
              }
              continue;
            }
            while (retry == 1) {
              value = (short)(HG.random(5) + 20);
              retry = 0;
              for (short j = 0; j < rowCount; ++j) {
                if (value == briefingEntries[j])
                  retry = 1;
              }
            }

            briefingEntries[rowCount] = value;
            rowCount = (short)(rowCount + 1);
            remaining -= 100;
            continue;
          }
          while (retry == 1) {
            value = (short)(HG.random(10) + 10);
            retry = 0;
            for (short j = 0; j < rowCount; ++j) {
              if (value == briefingEntries[j]) {
                retry = 1;
              }
            }
          }

          briefingEntries[rowCount] = value;
          rowCount = (short)(rowCount + 1);
          remaining -= 200;
          continue;
        }
        while (retry == 1) {
          value = (short)(HG.random(5) + 5);
          retry = 0;
          for (short j = 0; j < rowCount; ++j) {
            if (value == briefingEntries[j]) {
              retry = 1;
            }
          }
        }

        briefingEntries[rowCount] = value;
        rowCount = (short)(rowCount + 1);
        remaining -= 500;
        continue;
      }
      while (retry == 1) {
        value = (short) HG.random(5);
        retry = 0;
        for (short j = 0; j < rowCount; ++j) {
          if (value == briefingEntries[j]) {
            retry = 1;
          }
        }
      }

      briefingEntries[rowCount] = value;
      rowCount = (short)(rowCount + 1);
      remaining -= 1000;
    }
  }

  /**
   * Index 0 is unused in both tables. costTable runs to 26 and itemWeight to 20.
   */
  public static void initShopTables() {
    slotFlags = new byte[21];
    stackBuffer = new byte[100];
    costTable = new short[27];
    itemWeight = new short[22];
    ownedItems = new int[21];
    rowLift = new short[21];
    optionList = new short[27];
    stackDepth = 0;
    ownedCount = 0;
    costTable[1] = 50;
    itemWeight[1] = 3;
    costTable[2] = 75;
    itemWeight[2] = 5;
    costTable[3] = 100;
    itemWeight[3] = 7;
    costTable[4] = 50;
    itemWeight[4] = 3;
    costTable[5] = 75;
    itemWeight[5] = 5;
    costTable[6] = 100;
    itemWeight[6] = 7;
    costTable[7] = 50;
    itemWeight[7] = 3;
    costTable[8] = 75;
    itemWeight[8] = 5;
    costTable[9] = 100;
    itemWeight[9] = 7;
    costTable[10] = 0;
    itemWeight[10] = 0;
    costTable[11] = 75;
    itemWeight[11] = 4;
    costTable[12] = 150;
    itemWeight[12] = 8;
    costTable[13] = 20;
    itemWeight[13] = 1;
    costTable[14] = 30;
    itemWeight[14] = 3;
    costTable[15] = 30;
    itemWeight[15] = 4;
    costTable[16] = 30;
    itemWeight[16] = 4;
    costTable[17] = 50;
    itemWeight[17] = 8;
    costTable[18] = 50;
    itemWeight[18] = 8;
    costTable[19] = 50;
    itemWeight[19] = 6;
    costTable[20] = 200;
    itemWeight[20] = 25;
    costTable[21] = 350;
    costTable[22] = 250;
    costTable[23] = 250;
    costTable[24] = 200;
    costTable[25] = 150;
    costTable[26] = 400;
  }

  public static void buildOptionList() {
    for (short i = 0; i < 26; ++i)
      optionList[i] = 0;

    optionCount = 0;
    // Lists items 1..20 with bit 5 set, except item 10, then the fixed entries 40, 42 and 44.
    // optionCount ends as the entry count.
    for (short i = 1; i < 21; ++i) {
      if ((slotFlags[i - 1] & 0b00100000) != 0 && i != 10) {
        optionList[optionCount] = i;
        ++optionCount;
      }
    }

    optionList[optionCount] = 40;
    ++optionCount;
    optionList[optionCount] = 42;
    ++optionCount;
    optionList[optionCount] = 44;
    ++optionCount;
  }

  public static void buyItems() {
    short total = 0;
    short money;
    if ((money = (short) cash) > 0) {
      // Buys from item 9 down to 1 until items 1..9 total 30 + minStockBonus. One pass may buy
      // several items and overshoot.
      while (total < 30 + minStockBonus) {
        total = 0;
        for (short item = 1; item <= 9; ++item)
          total += inventory[item];

        if (total < 30 + minStockBonus) {
          int bought = 0;
          for (short item = 9; item > 0; --item) {
            // The low five bits of slotFlags are the stock left. itemWeight adds to cargoLoad, which
            // must stay within capacity.
            if ((slotFlags[item - 1] & 0b00011111) > 0
                && itemWeight[item] + cargoLoad <= capacity && money >= costTable[item]) {
              bought = 1;
              cash -= costTable[item];
              money -= costTable[item];
              int gain = 10;
              if (item >= 7) {
                gain = 5;
              } else if (item >= 4) {
                gain = 8;
              }
              short existing = ownedCount;
              for (short j = 0; j < ownedCount; ++j)
                if (ownedItems[j] % 256 == item)
                  existing = j;

              if (existing < ownedCount)
                ownedItems[existing] += gain * 256;
              else {
                ownedItems[ownedCount] = item + gain * 256;
                ownedCount = (short)(ownedCount + 1);
              }

              inventory[item] += gain;
              cargoLoad += itemWeight[item];
              // Each purchase is recorded so popStack returns them in reverse order.
              pushStack((byte)item);
              --slotFlags[item - 1];
            }
          }

          if (bought == 0) {
            // Ends the outer loop when nothing could be bought.
            total = 9999;
          }
        }
      }

      // Up to ten passes over items 20..11, buying one unit of each affordable item per pass.
      for (short i = 0; i < 10; ++i) {
        for (short j = 20; j >= 11; --j) {
          if ((slotFlags[j - 1] & 0b00011111) > 0
              && itemWeight[j] + cargoLoad <= capacity && money >= costTable[j]) {
            cash -= costTable[j];
            money -= costTable[j];
            short existing = ownedCount;
            for (short k = 0; k < ownedCount; ++k) {
              if (ownedItems[k] % 256 == j) {
                existing = k;
              }
            }

            if (existing < ownedCount) {
              ownedItems[existing] += 256;
            } else {
              ownedItems[ownedCount] = j + 256;
              ownedCount = (short)(ownedCount + 1);
            }

            inventory[j]++;
            cargoLoad += itemWeight[j];
            pushStack((byte)j);
            --slotFlags[j - 1];
          }
        }
      }
    }
  }

  public static void buildDefaultOptions() {
    for (short i = 0; i < 26; ++i)
      optionList[i] = 0;

    optionCount = 0;
    for (short i = 30; i <= 34; ++i) {
      optionList[optionCount] = i;
      ++optionCount;
    }

    optionList[optionCount] = 42;
    ++optionCount;
    if (unitType < 7) {
      optionList[optionCount] = 43;
      ++optionCount;
    }

    optionList[optionCount] = 44;
    ++optionCount;
  }

  /**
   * stackDepth is the stack depth and stackBuffer holds 100 entries. Neither method checks
   * bounds, so pops must follow pushes.
   */
  public static void pushStack(byte value) {
    stackBuffer[stackDepth] = value;
    ++stackDepth;
  }

  public static byte popStack() {
    --stackDepth;
    return stackBuffer[stackDepth];
  }

  /**
   * One row per unit type. Columns are 0 topSpeed, 1 acceleration, 2 braking, 3 capacity, 4
   * holdCapacity and 5 stability, as read by loadUnitStats.
   */
  public static void initUnitStats() {
    (unitStats = new short[6][6])[0][0] = 400;
    unitStats[0][1] = 20;
    unitStats[0][2] = 25;
    unitStats[0][5] = 10;
    unitStats[0][3] = 15;
    unitStats[0][4] = 50;
    unitStats[1][0] = 450;
    unitStats[1][1] = 27;
    unitStats[1][2] = 33;
    unitStats[1][5] = 25;
    unitStats[1][3] = 25;
    unitStats[1][4] = 60;
    unitStats[2][0] = 525;
    unitStats[2][1] = 35;
    unitStats[2][2] = 45;
    unitStats[2][5] = 45;
    unitStats[2][3] = 35;
    unitStats[2][4] = 75;
    unitStats[3][0] = 600;
    unitStats[3][1] = 43;
    unitStats[3][2] = 55;
    unitStats[3][5] = 65;
    unitStats[3][3] = 50;
    unitStats[3][4] = 90;
    unitStats[4][0] = 700;
    unitStats[4][1] = 50;
    unitStats[4][2] = 65;
    unitStats[4][5] = 75;
    unitStats[4][3] = 75;
    unitStats[4][4] = 110;
    unitStats[5][0] = 800;
    unitStats[5][1] = 58;
    unitStats[5][2] = 80;
    unitStats[5][5] = 80;
    unitStats[5][3] = 100;
    unitStats[5][4] = 135;
  }

  /**
   * Items 1..9 count by pack, using the pack sizes from buyItems: 17 of item 4 is 2 packs, giving
   * 2 * 3 = 6. Items 10..20 count per unit.
   */
  public static short computeCargoLoad() {
    short total = 0;
    for (short i = 1; i < 21; ++i) {
      if (i > 0 && i <= 3)
        total += inventory[i] / 10 * itemWeight[i];
      else if (i >= 4 && i <= 6)
        total += inventory[i] / 8 * itemWeight[i];
      else if (i >= 7 && i <= 9)
        total += inventory[i] / 5 * itemWeight[i];
      else {
        total += inventory[i] * itemWeight[i];
      }
    }
    return total;
  }

  public static void loadUnitStats(short unit) {
    short type = mapUnitIndex(unit);
    topSpeed = unitStats[type][0];
    acceleration = unitStats[type][1];
    braking = unitStats[type][2];
    stability = unitStats[type][5];
    holdCapacity = unitStats[type][4];
    capacity = unitStats[type][3];
    // Boosts use integer percent, so topSpeed 400 becomes 440 and acceleration 20 becomes 23.
    if ((upgradeFlags & 1) == 1) {
      topSpeed = (short)(topSpeed * 110 / 100);
      acceleration = (short)(acceleration * 115 / 100);
    }

    if ((upgradeFlags & 2) == 2) {
      braking = (short)(braking * 115 / 100);
    }

    if ((upgradeFlags & 4) == 4) {
      capacity = (short)(capacity * 120 / 100);
    }

    if ((upgradeFlags & 8) == 8) {
      holdCapacity = (short)(holdCapacity * 120 / 100);
    }

    if ((upgradeFlags & 16) == 16) {
      stability += 10;
    }

    // stability 80 gives a drag of 4 - 3 = 1 per tick. The result never goes below zero.
    if ((speedDrag = (short)(4 - stability / 25)) < 0) {
      speedDrag = 0;
    }
  }

  /**
   * Maps unit ids 0..3, 5 and 7 to rows 0..5. Any other id above 3 maps to row 0. unitForIndex
   * maps rows 4 and 5 back to 5 and 7.
   */
  public static byte mapUnitIndex(short unit) {
    byte index = 0;
    if (unit <= 3)
      index = (byte) unit;
    if (unit == 5)
      index = 4;
    if (unit == 7)
      index = 5;
    return index;
  }

  public static byte unitForIndex(short unit) {
    byte index = 0;
    if (unit <= 3)
      index = (byte) unit;
    if (unit == 4)
      index = 5;
    if (unit == 5)
      index = 7;
    return index;
  }

  /**
   * At the default scale of 4, unit 1 gives -8, units 2 and 3 give 8 and unit 5 gives 4.
   */
  private static short unitOffset(short unit) {
    short offset = 0;
    if (unit == 1)
      offset = (short)(-2 * scaleNum / scaleDiv);
    if (unit == 2)
      offset = (short)(2 * scaleNum / scaleDiv);
    if (unit == 3)
      offset = (short)(2 * scaleNum / scaleDiv);
    if (unit == 5)
      offset = (short)(1 * scaleNum / scaleDiv);
    return offset;
  }

  public static void markUnitSprites(short index) {
    if (index < 7) {
      // HG.spriteData is used in records of 10, and slot 9 is set. Index 0 sets 1249, and indexes
      // 3..6 also set the next record, so 3 sets 1279 and 1289.
      HG.spriteData[(index + 124) * 10 + 9] = 1;
      if (index > 2 && index < 7)
        HG.spriteData[(index + 124 + 1) * 10 + 9] = 1;
    } else {
      // Records 131..135.
      HG.spriteData[1319] = 1;
      HG.spriteData[1329] = 1;
      HG.spriteData[1339] = 1;
      HG.spriteData[1349] = 1;
      HG.spriteData[1359] = 1;
    }
  }

  /**
   * Maps directions 0..4 to the single bits 1, 8, 4, 16 and 2. Anything else gives 0.
   */
  public static byte upgradeBit(short dir) {
    int mask = 0;
    if (dir == 0)
      mask = 1;
    if (dir == 1)
      mask = 8;
    if (dir == 2)
      mask = 4;
    if (dir == 3)
      mask = 16;
    if (dir == 4)
      mask = 2;
    return (byte) mask;
  }

	public static short facing = 0;

	public static short densityExp;

	public static short barY;

	public static int storedCash;

	public static int storedCampaignScore;

	public static int level32BestScore;

	public static short savedLevel;

	public static short cooldown = 0;

	public static short useTimer=0;

	public static short cooldown2=0;

	public static boolean actorsFrozen;

	public static boolean enemiesFrozen;

	public static boolean creepsFrozen;

	public static boolean hintWeapon;

	public static boolean bottomMidFlag;

	public static boolean hintLeft;

	public static boolean hintRight;

	public static boolean hintFire;

	public static boolean hintActionLeft;

	public static boolean hintActionRight;

	public static short hudHint;

	public static short messageRepeatTimer;

	public static short stepDelay;

	public static short stepCounter;

	public static boolean leftTargetOn;

	public static boolean rightTargetOn;

	public static int infoPanelHeight;

	public static short effectCounter=0;

	public static byte resumeMode=1;

	public static byte music=1;

	public static short storedUpgradeFlags;

	public static short storedUnitType=0;

	public static short centerOffset=6;

	public static short storedLevel=0;

	public static byte progressSaved=0;

	public static byte pendingAction2=0;

	// Writes the progress values to record 3.
	public static void saveProgress() {
		// Level is capped at 30 before saving and again after loading, so a stored value above 30
		// never reaches the game.
		if (storedLevel>30){
			storedLevel=30;
		}
		try {
			HG.openOutput();
			// The write order here must match the read order in loadProgress field for field.
			// Inserting or reordering a value shifts every later one in existing records.
			HG.dataOut.writeShort(storedLevel);
			HG.dataOut.writeByte(progressSaved);
			HG.dataOut.writeByte(music);
			HG.dataOut.writeInt(storedCash);
			HG.dataOut.writeShort(storedUnitType);
			HG.dataOut.writeInt(storedCampaignScore);
			HG.dataOut.writeShort(storedUpgradeFlags);
			HG.dataOut.writeInt(HG.maxScore);
			HG.dataOut.writeByte(level32BestRound);
			HG.dataOut.writeInt(level32BestScore);
			HG.dataOut.writeShort(savedLevel);
			HG.writeRecord(3);
			// The streams are dropped after use, so the next openOutput or openInput must create
			// them again.
			HG.byteOut = null;
			HG.dataOut = null;
			HG.byteIn = null;
			HG.dataIn = null;
		} catch (Exception e) {
		}
	}

	// Reads the progress values from record 3, or resets them when the record is missing.
	public static void loadProgress() {
		try {
			if (HG.recordExists(3)) {
				HG.openInput(3);
				// Reads mirror saveProgress exactly. A record with another layout yields shifted
				// values, or an exception the catch swallows, which keeps the fields already read.
				storedLevel=HG.dataIn.readShort();
				progressSaved=HG.dataIn.readByte();
				music=HG.dataIn.readByte();
				storedCash=HG.dataIn.readInt();
				storedUnitType=HG.dataIn.readShort();
				storedCampaignScore=HG.dataIn.readInt();
				storedUpgradeFlags=HG.dataIn.readShort();
				HG.maxScore=HG.dataIn.readInt();
				level32BestRound=HG.dataIn.readByte();
				level32BestScore=HG.dataIn.readInt();
				savedLevel=HG.dataIn.readShort();
				HG.byteOut = null;
				HG.dataOut = null;
				HG.byteIn = null;
				HG.dataIn = null;
			} else {
				// Only these fields reset when record 3 is absent; storedLevel, music, storedCash,
				// storedUnitType, storedCampaignScore and storedUpgradeFlags keep whatever they held.
				progressSaved=0;
				HG.maxScore=0;
				savedLevel=0;
				level32BestRound=0;
				level32BestScore=0;
			}
			if (storedLevel>30){
				storedLevel=30;
			}
		} catch (Exception e) {
		}
	}

	public static void showTutorialStep(short step, boolean reminder) {
				menuLabels = null;
				menuLabels = Effects.createTextLayout(labelsWidth,infoPanelHeight,0,156);
				Effects.setScrollSpeed(menuLabels,0,0);
				effectCounter=0;
				helpOpen=false;
				Effects.setState(21);
				closeDelay=15;
				// When reminder is true the per-level flag setup is skipped, and levels 1, 2 and 7
				// become 25, 26 and 27 before the message and timer are chosen.
				if(!reminder){

					hintWeapon=false;
					bottomMidFlag=false;
					hintLeft=false;
					hintRight=false;
					hintFire=false;
					hintActionLeft=false;
					hintActionRight=false;
				// Level 16 keeps stepCounter and stepProgress from the level before.
				if(step!=16){
					stepCounter = 0;
					stepProgress=0;
				}
				if(step==1){
					hintLeft=true;
					hintRight=true;
					leftTargetOn = false;
					rightTargetOn=false;
					messageText=HG.getText(131072)+": "+ HG.getText(131077);
				}
				if(step==2){
					hintRight=true;
				}

				if(step==3){
					hintFire=true;
					fireLocked=false;
				}
				if(step==4 || step==5 || step==6){
					hintFire=true;
					fireLocked=false;

				}

				if(step==7){
					hintFire=true;
					fireLocked=false;

				}

				if(step==8){
					hintRight=true;
					fireLocked=false;
				}

				if(step==9){
					hintRight=true;
					fireLocked=false;
					hintLeft=true;
					hintFire=true;
					actorsFrozen=false;
				}

				if(step==11){
					hudHint=1;
					fireLocked=false;

				}

				if(step==12){
					hudHint=2;
					fireLocked=false;
					stepProgress=5;
				}

				if(step==13){
					hudHint=3;
					fireLocked=false;
					levelTimeLeft=300;
					levelTimeLimit=300;
				}
				if(step==14){
					hudHint=0;
					hintWeapon=true;
					bottomMidFlag=true;
					weaponSwitchLocked =false;
					levelTimeLeft=30000;
					levelTimeLimit=30000;
				}
				if(step==15){
					hintActionLeft=true;
					hintActionRight=true;
					sideActionsLocked=false;
					leftTargetOn = true;
					rightTargetOn=true;
					currentTile=2;
				}
				if(step==16){
					fireLocked=false;
					currentTile=2;
					// Levels 15 and 17 both leave leftTargetOn and rightTargetOn true, and those
					// flags decide the starting hintActionRight and hintActionLeft here.
					if(leftTargetOn == false){
						hintActionRight=true;
						hintActionLeft=false;
					} else{
						if(rightTargetOn == false){
							hintActionRight=false;
							hintActionLeft=true;
						} else {
							hintActionRight=false;
							hintActionLeft=false;
						}
					}
				}
				if(step==17){
					hintActionLeft=true;
					hintActionRight=true;
					sideActionsLocked=false;
					leftTargetOn = true;
					rightTargetOn=true;
					currentTile=2;
				}
				if(step==18){
					enemiesFrozen=false;
					moveLocked=false;
					currentTile=2;
				}
				if(step==19){
					creepsFrozen=false;
					fireLocked=false;
					currentTile=2;
				}
				if(step==21){
					hintWeapon=true;
					bottomMidFlag=true;
					weaponSwitchLocked =false;
				}

				if(step==22){
					hintFire=true;
					fireLocked=false;
					currentTile=17;
				}
				if(step==24){
					// Update case 24 counts this down by one per call.
					stepCounter=25;
					moveLocked=true;
					fireLocked=true;
				}

				} else {
					if(step==1){
						step=25;
					}
					if(step==2){
						step=26;
					}
					if(step==7){
						step=27;
					}
				}

				if(step==3){
					messageText=HG.getText(131075)+": "+ HG.getText(131078);
				}
				if(step==4){
					messageText=HG.getText(131080);
				}
				if(step==14){
					messageText=HG.getText(131081);
				}
				if(step==15){
					messageText=HG.getText(131073)+": "+ HG.getText(131076);
				}
				if(step==21){
					messageText=HG.getText(131082);
				}
				if(step==22){
					messageText=HG.getText(131074)+": "+ HG.getText(131078);
				}
				if(step==27){
					messageText=HG.getText(131084);
				}
				// Every level without its own message takes string 65753 + step - 1. For
				// example, level 2 uses 65754 and level 25 uses 65777. Level 1 is excluded because
				// its text is set only during fresh setup.
				if(step != 1 && step != 3 && step != 4 && step != 14 && step != 15 && step != 21 && step != 22 && step != 27){
					messageText=HG.getText(65753 + step - 1);
				}
				Effects.addTextItem(menuLabels, messageText, labelTextStyle);
				messageRepeatTimer=0;
				if((step>0 && step<=8) || (step>=14 && step<=22) || (step>=25 && step<=27)){
					messageRepeatTimer=150;
				}
				// This runs after the 150-tick rule, so levels 18 and 19 end with 300.
				if((step==9) || (step==10) || (step==18) || (step==19)){
					messageRepeatTimer=300;
				}
	}

	private static void advanceTutorialStep() {
		// Value 17 is skipped, so 16 advances straight to 18.
		tutorialStep++;
		if(tutorialStep==17){
			tutorialStep++;
		}
		helpOpen=true;
		// Callers add their own delay on top of this base of 5 ticks.
		stepDelay=5;
		cooldown2=5;
		setHudIcon((short)6);

	}

	public static void updateTutorialStep(short step) {
		// Both timers tick down before the switch and stop at zero.
		if (cooldown2>0){
			cooldown2--;
		}
		if (comboTimer>0){
			comboTimer--;
		}
		switch(step){
			case 1 :
				// Because && short-circuits, stepCounter (travelDirection 1) or stepProgress (travelDirection 0)
				// adds travelSpeed on each call. Once it passes 1200 the matching flag clears.
				if(travelDirection==1 && (stepCounter+=travelSpeed)>1200){
					hintRight=false;
					setHudIcon((short)3);
				}
				if(travelDirection==0 && (stepProgress+=travelSpeed)>1200){
					hintLeft=false;
					setHudIcon((short)3);

				}
				if(!hintRight && !hintLeft){
					advanceTutorialStep();
				}
				break;
			case 2 :
				if(travelDirection==1 && hintRight && travelSpeed>topSpeed-20){
					hintRight=false;
					hintLeft=true;
					setHudIcon((short)3);
				}
				if(travelDirection==0 && hintLeft && travelSpeed<20){
					hintLeft=false;
					advanceTutorialStep();
				}
			break;
			case 3 :
				if (cooldown>0){
					advanceTutorialStep();
					stepDelay+=35;
					hintFire=false;
				}
				break;
			case 4 :
				// Values from 7 to 15 trigger nothing. The upper branch advances tutorialStep one
				// extra step before advanceTutorialStep.
				if (stepCounter<7 && cooldown>0){

					advanceTutorialStep();
					hintFire=false;
					fireLocked=true;
					stepDelay+=25;

				}
				if (stepCounter>15 && cooldown>0){
					tutorialStep++;
					advanceTutorialStep();
					hintFire=false;
					fireLocked=true;
					stepDelay+=25;
				}
				break;
			case 5 :

				if(stepCounter>15 &&cooldown>0){
					hintFire=false;
					tutorialStep++;
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=25;
				}

				break;
			case 6 :

				if(stepCounter<7 &&cooldown>0){
					hintFire=false;
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=25;
				}

				break;
			case 7 :
				// Each qualifying hit reopens a 15-tick window, and when the window closes the
				// streak resets. The HUD icon frame is 6 + stepProgress/3, so hits 1 and 2 give 6 and
				// hits 3 to 5 give 7. The fifth hit in a streak completes the goal.
				if (stepCounter<10 && cooldown ==1){
					stepProgress++;
					comboTimer=15;
					setHudIcon((short) (6+stepProgress/3));
				}
				if (comboTimer==0){
					stepProgress=0;
				}
				if(stepProgress==5){
					hintFire=false;
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=25;
				}
				break;
			case 8 :
				// These checks run in sequence within one call, so a flag set by an earlier check
				// can trigger a later one in the same tick.
				if(travelDirection==1 && hintRight && travelSpeed>topSpeed-20){
					hintRight=false;
					hintLeft=true;
					setHudIcon((short)3);
				}
				if(facing==0 && hintLeft){
					hintLeft=false;
					hintFire=true;
					setHudIcon((short)3);
				}
				if(facing==0 && hintFire && travelDirection==1 && cooldown ==1){
					hintFire=false;
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=25;
				}
				if(facing!=0 && hintFire){
					hintFire=false;
					hintRight=false;
					hintLeft=true;
				}
				if(travelDirection!=1 && hintFire){
					hintFire=false;
					hintRight=true;
					hintLeft=false;
				}
				break;
			case 9 :
				if(stepCounter ==1 ){
					hintFire=false;
					hintRight=false;
					hintLeft=false;
					fireLocked=true;
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=5;
				}

				break;
			case 10 :
				if(stepProgress ==0 ){
				// find the actor of type 7
				short i=0;
				// Linear search on column 8. If no actor has type 7, the search stops at the last
				// actor and uses it.
				while(actors[i][8]!= 7 && i<actorCount-1){
					i++;
				}
				// With the defaults 6, 8 and 2, centerOffset*scaleNum/scaleDiv is 24. The
				// difference is then wrapped into half a world width each way, so the shorter
				// direction around the world is taken.
				short dx=(short) (playerWorldX+ (centerOffset*scaleNum/scaleDiv)-actors[i][0]);
				if(dx>worldWidth/2){
					dx-=worldWidth;
				}
				if(dx<-worldWidth/2){
					dx+=worldWidth;
				}
				// Thresholds here are in raw units, while cases 18 to 20 scale dx first.
				if(dx<-25){
					hintLeft=false;
					hintRight=true;
				} else{
					if(dx>25){
						hintLeft=true;
						hintRight=false;
					}else{
						hintLeft=false;
						hintRight=false;
					}

				}
				} else {
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=15;
					stepProgress=0;
					hintLeft=false;
					hintRight=false;
				}

				break;

			case 11 :
				if(stepProgress>=5){
					advanceTutorialStep();
				}
			break;
			case 12 :

				if(stepProgress>=10){
					advanceTutorialStep();
				}
			break;
			case 13 :
				if(levelTimeLeft<=10){
					advanceTutorialStep();
					fireLocked=true;
					levelTimeLeft=300;
					levelTimeLimit=300;
				}
			break;
			case 14 :
				if(currentTile==10 ){
					weaponSwitchLocked =true;
					moveLocked=true;
					hintWeapon=false;
					bottomMidFlag=false;
					advanceTutorialStep();
					stepDelay+=15;
					stepProgress=0;
					stepCounter=0;
				}
			break;
			case 15 :
				// Both counters rise by 5 per call and stop at 50 when they start from a multiple
				// of 5.
				if(stepCounter<50){stepCounter+=5;}
				if(stepProgress<50){stepProgress+=5;}
				// Here clearing either flag completes the goal; case 17 needs both cleared.
				if(leftTargetOn == false || rightTargetOn==false){
					advanceTutorialStep();
					fireLocked=true;
				}
				if(leftTargetOn == false){
					hintActionLeft=false;
				}
				if(rightTargetOn==false){
					hintActionRight=false;
				}
			break;
			case 16 :
				if(leftTargetOn == false && rightTargetOn==false){
					hintActionRight=false;
					hintActionLeft=false;
					advanceTutorialStep();
					fireLocked=true;
				}
			break;
			case 17 :
				if(stepCounter<50){stepCounter+=5;}
				if(stepProgress<50){stepProgress+=5;}
				if(leftTargetOn == false && rightTargetOn==false){
					advanceTutorialStep();
					fireLocked=true;
				}
				if(leftTargetOn == false){
					hintActionLeft=false;
				}
				if(rightTargetOn==false){
					hintActionRight=false;
				}
			break;
			case 18 :
				if(thieves[0][7] != 1 && stepProgress ==0){
					short dx=(short) (playerWorldX+ (centerOffset*scaleNum/scaleDiv)-thieves[0][0]);
					if(dx>worldWidth/2){
						dx-=worldWidth;
					}
					if(dx<-worldWidth/2){
						dx+=worldWidth;
					}
					// With the default scale this is dx/4, so the threshold of 20 below equals 80
					// raw units.
					dx=(short) (dx*scaleDiv/scaleNum);
					if(dx<-20){
						hintLeft=false;
						hintRight=true;
					}else if(dx>20){
						hintLeft=true;
						hintRight=false;
					} else {
						hintLeft=false;
						hintRight=false;
					}
					if(dx>-60 && dx<0){
						hintActionRight=true;
						hintActionLeft=false;
					}else if(dx>0 && dx<60 ){

						hintActionRight=false;
						hintActionLeft=true;
					} else {

						hintActionLeft=false;
						hintActionRight=false;
					}
				}
				if(stepProgress >0){
					advanceTutorialStep();
					fireLocked=true;
					stepDelay+=25;
					stepProgress=0;
					hintActionLeft=false;
					hintActionRight=false;
					hintLeft=false;
					hintRight=false;
				}

					break;
			case 19 :
				if(stepProgress ==0){
					short dx=(short) (playerWorldX+ (centerOffset*scaleNum/scaleDiv)-(creepTable[0][0]*tileWidth+(HG.spriteData[324]/2)));
					if(dx>worldWidth/2){
						dx-=worldWidth;
					}
					if(dx<-worldWidth/2){
						dx+=worldWidth;
					}
					dx=(short) (dx*scaleDiv/scaleNum);
					if(dx<-50){
						hintLeft=false;
						hintRight=true;
						hintFire=false;
					}else if(dx>50){
						hintLeft=true;
						hintRight=false;
						hintFire=false;
					} else {
						hintLeft=false;
						hintRight=false;
						if(dx>-25 && dx<25){
							hintFire=false;
						}else {
							hintFire=true;
						}
					}
				} else {
					advanceTutorialStep();
					fireLocked=true;
					stepProgress=0;
				}
					break;
			case 20 :
				if(stepProgress ==0){
					short dx=(short) (playerWorldX+ (centerOffset*scaleNum/scaleDiv)-(creepTable[0][0]*tileWidth+(HG.spriteData[324]/2)));
					if(dx>worldWidth/2){
						dx-=worldWidth;
					}
					if(dx<-worldWidth/2){
						dx+=worldWidth;
					}
					dx=(short) (dx*scaleDiv/scaleNum);
				if(dx<-8){
						hintLeft=false;
						hintRight=true;
					}else if(dx>8){
						hintLeft=true;
						hintRight=false;
					} else {
						hintLeft=false;
						hintRight=false;
						hintActionLeft=false;
						hintActionRight=false;
					}
				} else {
					advanceTutorialStep();
					fireLocked=true;
					stepProgress=0;

				}
					break;
			case 21 :
				if(currentTile==17){
					weaponSwitchLocked=true;
					hintWeapon=false;
					bottomMidFlag=false;
					advanceTutorialStep();
					stepProgress=0;
					stepCounter=0;
				}
			break;
			case 22 :
				if(useTimer==1 ){
					advanceTutorialStep();
					stepDelay+=75;
					hintFire=false;
				}
			break;
			case 23 :
					advanceTutorialStep();
					stepDelay+=15;
			break;
			case 24 :
				// stepCounter counts down once per call. At zero the run ends with a full reset to
				// state 1, unless playerHidden is set, which restarts with score 0 instead.
				if(stepCounter<=0){
					if(!playerHidden){
						HG.resetGame();
						pendingAction2=-1;
						HG.playSound(1);
		    			HG.screenStack.removeAllElements();
		    			HG.setScreen(0);
		    			HG.applyScreen();
					} else{
						resumeMode=1;
						score=0;
						Effects.setState(80);
					}

				} else {
					stepCounter--;
				}
				break;

		}

	}

	private static void drawHud(Graphics g, int scoreVal, boolean drawTimerTick, boolean drawProgressBar, boolean drawScoreText) {

		if (drawTimerTick){

			HG.drawSprite(g,0,HG.spriteData[1515]-4,148,0);

			// Integer math: levelTimeLeft 300 of levelTimeLimit 600 gives 11 - 6 = 5. A full timer gives
			// -1, which is clamped to 0, and an empty one gives 11. The product is computed as
			// int, so level 14's 30000 does not overflow.
			short timerFrame =(short) (11- levelTimeLeft*12/levelTimeLimit);

			if(timerFrame<0){timerFrame=0;}

			if(timerFrame>11){
				timerFrame=11;
			}

			if (levelTimeLeft>0){

				// blinks once fewer than 50 ticks remain
				if((levelTimeLeft<50 && levelTimeLeft/2%2==0)||levelTimeLeft>=50){
					HG.drawSprite(g,8*scaleNum/scaleDiv,HG.spriteData[1515]+2*scaleNum/scaleDiv-3,81,timerFrame);
				}

			}
			if(hudHint==3){
				HG.drawSprite(g,HG.spriteData[1484]/2,HG.spriteData[1515]+HG.spriteData[1485],77,0);
			}

		}

		HG.drawSprite(g,0,0,151,16736);

		short middleWidth = (short) (Effects.screenWidth -HG.spriteData[1514]*2);
		// This rounds up so tiles cover the gap. For example, a width of 100 with 16-wide tiles
		// gives 7 tiles, and startX centres the 12-unit overshoot by starting 6 left of the cap
		// edge. A zero width still yields one tile, because integer division truncates toward
		// zero.
		short count = (short) ((middleWidth - 1)/HG.spriteData[1504] + 1);

		short startX = (short) ((middleWidth - count * HG.spriteData[1504]) / 2 + HG.spriteData[1514]);

		for (int i = 0; i < count; i++) {

			HG.drawSprite(g, startX+ i * HG.spriteData[1504],0,150, 0);

		}

		HG.drawSprite(g, Effects.screenWidth-HG.spriteData[1514],0,151,16737);//right line

		short statusBarX = (short) (Effects.screenWidth-HG.spriteData[1484] - HG.spriteData[1554]-HG.spriteData[1494]-HG.spriteData[804]*5);

		if(drawProgressBar){
			HG.drawSprite(g, 0, 0, 154, 0);

			// The fill width is proportional, so a hold of 100 with 50 caught shows half the bar.
			// holdCapacity must not be zero.
			g.clipRect(0,0,(short)(caughtCount*HG.spriteData[1554]/holdCapacity),HG.spriteData[1555]);

			HG.drawSprite(g, 0, 0, 155, 0);

			HG.resetClip(g);
			if (hudHint==2){
				// (closeDelay+levelTimeLeft)%5 bobs the icon through offsets 0 to 4.
				HG.drawSprite(g,HG.spriteData[1554]/2+statusBarX/2, HG.spriteData[1555]-5-(closeDelay+levelTimeLeft)%5, 77, 0);
			}

		}

		if(drawScoreText){
			//TEXT
			HG.drawText(g, Effects.screenWidth,(HG.spriteData[1495]-HG.spriteData[805])/2,scoreVal+"",99,2,80,0,0);

			if (hudHint==1){
				HG.drawSprite(g,Effects.screenWidth-(HG.spriteData[1494]-statusBarX/3)/2, HG.spriteData[1495]-5-(closeDelay+levelTimeLeft)%5, 77, 0);
			}

		}

	}

	private static void drawPauseButton(Graphics g){
		HG.drawSprite(g, Effects.screenWidth-HG.spriteData[754],Effects.screenHeight-HG.spriteData[25],2,5);
		// hudBounds needs at least four entries, holding the left, top, right and bottom edges.
		hudBounds[0]=Effects.screenWidth-HG.spriteData[754]-HG.spriteData[24];
		hudBounds[1]=Effects.screenHeight-HG.spriteData[754];
		hudBounds[2]=Effects.screenWidth-HG.spriteData[24];
		hudBounds[3]=Effects.screenHeight;
	}

	private static void drawBottomBar(Graphics g){
		short topY = (short) (Effects.screenHeight-HG.spriteData[1535]);
		HG.drawSprite(g,0,topY,153, 16738);
		short middleWidth = (short) (Effects.screenWidth - HG.spriteData[1534]*2);
		short count = (short) ((middleWidth - 1)/HG.spriteData[1524] + 1);
		short startX = (short) ((middleWidth - count * HG.spriteData[1524]) / 2 + HG.spriteData[1534]);
		for (short i = 0; i < count; i++) {

			HG.drawSprite(g, startX+ i * HG.spriteData[1524],topY,152, 0);

		}
		HG.drawSprite(g, Effects.screenWidth-HG.spriteData[1534],topY,153,16739);
	}

	private static void drawSelectButton(Graphics g){
		HG.drawSprite(g,2,Effects.screenHeight-HG.spriteData[25]-1,2,0);
	}

	private static void drawTrackLines(Graphics g, short startY, short endY) {
		short length = (short) (endY - startY);
		short step = (HG.spriteData[1445]);

		short totalWidth = (short) (Effects.screenWidth -HG.spriteData[1474]*2+10*scaleNum/scaleDiv);
		short count = (short) (totalWidth / step + 1);
		short remainder = (short) (totalWidth % step);
        short startX = (short) ((11*scaleNum/scaleDiv) );
		// Rows round up so a partial last row is still drawn.
		short rows = (short) (length / step);
		if (length%step!=0){
			rows++;
		}
		if(remainder==0){
			count--;
		}
        for (short i = 0; i < count; i++) {
			if (i==0){
		        	HG.drawSprite(g,startX,startY,145,0);
			}else if(i==count/2){
				HG.drawSprite(g,startX+step*i, startY,146,2);

			}else if(i==count/2+1){
				HG.drawSprite(g, startX+step*i, startY,146,3);
			}else if (i==count-1){
		        	// The last column is pulled left by step-remainder so it ends flush. For
		        	// example, totalWidth 100 and step 16 give count 7 and remainder 4, which
		        	// places the last tile at startX+84.
		        	HG.drawSprite(g,startX-(step-remainder)+step*i,startY,145,1);
			}else {
				HG.drawSprite(g,startX+step*i,startY,146,i%2);

			}
		}
		// Row 0 is drawn above. Row 1 uses frames 16 and 17 of sprite 145 for its edges, and later
		// rows use sprite 144.
		for (short j = 1; j < rows; j++) {
			for (short i = 0; i < count; i++) {
		        	if (i==0){
		        		if (j>1){
		        			HG.drawSprite(g,startX+i*step,startY+j*step,144,0);
		        		}else {
		        			HG.drawSprite(g,startX+i*step,startY+j*step,145,16);
		        		}
		        	}else if (i==count-1){
		        		if (j>1){
		        			HG.drawSprite(g,startX-(step-remainder)+i*step,startY+j*step,144,2);
		        		}else {
		        			HG.drawSprite(g,startX-(step-remainder)+i*step,startY+j*step,145,17);
		        		}

					}
					else {
						HG.drawSprite(g,startX+i*step,startY+j*step,144,1);

					}

			}

		}
		HG.drawSprite(g,0,endY-HG.spriteData[1475],147,16735);
		HG.drawSprite(g,Effects.screenWidth-HG.spriteData[1474],endY-HG.spriteData[1475],147,16734);

	}

    private static short immuneTypeMask;

	public static short playTicks = 0;

	public static short elementsInRing = 70;

	public static short maxRadius = 50;

	public static short bonusTime = 0;

	public static int deltaTicks;

	public static short comboVolatility = 10;

	public static short comboTarget = 100;

	public static short comboTargetMax = 150;

	public static short comboTargetMin = 50;

	public static short floorStyle = 2;

	private static short itemWidth;

	public static short visibleCellCount;

	public static boolean hasScroll;

    public static int labelsWidth;

    public static int labelsLeft;

    public static int menuCount;

	public static byte lastWeaponSlot;

	public static short levelTarget = 3000;

	public static short effectFrame = 0;

	public static byte extraFlag;

	public static int[][] cellBoundsA;

	/**
	 * Filled by loadLevelTable with one row per level, and read by loadLevelSettings.
	 */
	static byte[][] levelTable = null;

    /**
     * Draws visibleCells cells starting at optionList[startIndex], with scroll arrows when hasScroll
     * is set. Bounds go into the screenState 33 or 97 arrays as {left, top, right, bottom}. A
     * rectangle with right below left, such as {1, 1, -1, -1}, marks something not shown.
     */
    private static void drawTileRow(Graphics g, short y, short startIndex, short selectedIndex) {
        // Ряд ячеек со стрелками прокрутки; границы ячеек запоминаются для выбора нажатием
        short x = 0;
        short startX = 0;

        // With a 240-pixel screen, 16-pixel arrows and five 40-pixel cells, startX is 16 + (240 -
        // 32 - 200) / 2 = 20. Without scrolling it stays 0.
        if(hasScroll){
            // arrow begin
            if(startIndex > 0){
                HG.drawSprite(g, 1, y + 4 * scaleNum / scaleDiv, 156, 2);
            }
            if(startIndex > 0){
                if(Effects.screenState == 33){
                    leftArrowA[0] = x;							 /*текущая левая граница кнопки*/
                    leftArrowA[1] = y + 4 * scaleNum / scaleDiv;	 /*расчитанный y*/
                    leftArrowA[2] = x + 3 * scaleNum / scaleDiv + HG.spriteData[1564];
                    leftArrowA[3] = y + 4 * scaleNum / scaleDiv + HG.spriteData[1565] + 2;
                } else if(Effects.screenState == 97){
                    leftArrowB[0] = x;					   /*текущая левая граница кнопки*/
                    leftArrowB[1] = y + 4 * scaleNum / scaleDiv;	   /*расчитанный y*/
                    leftArrowB[2] = x + 3 * scaleNum / scaleDiv + HG.spriteData[1564];
                    leftArrowB[3] = y + 4 * scaleNum / scaleDiv + HG.spriteData[1565] + 2;
                }
            } else {
                // There is no left arrow at the first position, so its bounds are made empty and
                // cannot be hit.
                if(Effects.screenState == 33){
                    leftArrowA[0] = 1;
                    leftArrowA[1] = 1;
                    leftArrowA[2] = -1;
                    leftArrowA[3] = -1;
                } else if(Effects.screenState == 97){
                    leftArrowB[0] = 1;
                    leftArrowB[1] = 1;
                    leftArrowB[2] = -1;
                    leftArrowB[3] = -1;
                }
            }
            // arrow end

            // Доп. вычисление первой ячейки: ряд центрируется между стрелками
            startX = (short)(HG.spriteData[1564] + (Effects.screenWidth - 2 * HG.spriteData[1564] - visibleCells * HG.spriteData[1084]) / 2);
        }

        // plank
        HG.drawSprite(g, startX + selectedIndex * HG.spriteData[1084], y, 108, 1);

        // All cell bounds are cleared first, so only cells drawn this frame keep a hit area.
        if(Effects.screenState == 33){
            for(short i = 0; i < cellBoundsA.length; i++){
                cellBoundsA[i][0] = 0;
                cellBoundsA[i][1] = 0;
                cellBoundsA[i][2] = -1;
                cellBoundsA[i][3] = -1;
            }
        } else if(Effects.screenState == 97){
            for(short i = 0; i < buttonRects.length; i++){
                buttonRects[i][0] = 0;
                buttonRects[i][1] = 0;
                buttonRects[i][2] = -1;
                buttonRects[i][3] = -1;
            }
        }

        for ( short i = 0; i < visibleCells; ++i )
        {
            // Codes 1 to 20 are slots, and 30 to 34 and 40 to 44 are other entries. Any other code
            // draws nothing but still gets bounds. optionList must hold startIndex + visibleCells
            // entries.
            short j = optionList[startIndex+i];

            if ( j > 0 && j < 21)
            {
                j -= 1;

                // Background frame 0 is drawn only for slots whose low five bits are zero.
                if ( (slotFlags[j] & 0x1f) <= 0 ) HG.drawSprite(g, startX + x, y, 108, 0);

                // The frame packs column j % 5 and row j / 5 in the high nibble; slot 7 gives 2 |
                // 16 = 18.
                HG.drawSprite(g, startX + x + scaleNum / scaleDiv, y + scaleNum/scaleDiv, 56, j%5 | (j/5 << 4) );
            }

            if ( j >= 30 && j < 35 )
            {
                // Each of codes 30 to 34 tests its own bit of upgradeFlags, not in code order:
                // 30 is bit 1, 31 bit 8, 32 bit 4, 33 bit 16 and 34 bit 2.
                if ( (j == 30 && (upgradeFlags & 1) == 1 ) || (j == 34 && (upgradeFlags & 2) == 2 ) || (j == 32 && (upgradeFlags & 4) == 4 ) || (j == 31 && (upgradeFlags & 8) == 8 ) || (j == 33 && (upgradeFlags & 0x10) == 0x10 ) ) HG.drawSprite(g, startX + x, y, 108, 0);

                HG.drawSprite(g, startX + x + scaleNum / scaleDiv, y + scaleNum / scaleDiv, 111, (j-30) );
            }

            if ( j >= 40 && j <= 44 )
            {
                // The background is skipped when the entry's condition holds. Code 43 needs all
                // five upgradeFlags bits set.
                if ( !( ( j == 44 && lastWeaponSlot > 0) || (j == 42 && stackDepth > 0) || (j == 43 && (upgradeFlags & 0x1f) == 0x1f ) || (j == 40 && bonusTaken == 0 ) ) ) HG.drawSprite(g, startX + x, y, 108, 0);
                HG.drawSprite(g, startX + x + scaleNum / scaleDiv, y + scaleNum/scaleDiv, 111, (j-40) | (1 << 4) );
            }

            if ( Effects.screenState == 33) {
                // Bounds are indexed by absolute option number, so cellBoundsA and buttonRects
                // must hold every option, not just the visible ones.
                cellBoundsA[startIndex + i][0] = x + startX + scaleNum / scaleDiv;
                cellBoundsA[startIndex + i][1] = y + scaleNum / scaleDiv;
                cellBoundsA[startIndex + i][2] = x + startX + scaleNum / scaleDiv + HG.spriteData[1114];
                cellBoundsA[startIndex + i][3] = y + scaleNum / scaleDiv + HG.spriteData[1115];
            } else if (Effects.screenState == 97) {
                buttonRects[startIndex + i][0] = x + startX + scaleNum / scaleDiv;
                buttonRects[startIndex + i][1] = y + scaleNum / scaleDiv;
                buttonRects[startIndex + i][2] = x + startX + scaleNum / scaleDiv + HG.spriteData[1114];
                buttonRects[startIndex + i][3] = y + scaleNum / scaleDiv + HG.spriteData[1115];
            }

            x += HG.spriteData[1084];
        }

        // The plank is drawn again after the cells so that its frame 1 lies over them.
        HG.drawSprite(g, startX + selectedIndex * HG.spriteData[1084], y, 108, 1);

        if(hasScroll){
            // arrow begin
            if( startIndex >= optionCount - visibleCells ){
                if(Effects.screenState == 33){
                    rightArrowA[0] = 1;
                    rightArrowA[1] = 1;
                    rightArrowA[2] = -1;
                    rightArrowA[3] = -1;
                } else if(Effects.screenState == 97){
                    rightArrowB[0] = 1;
                    rightArrowB[1] = 1;
                    rightArrowB[2] = -1;
                    rightArrowB[3] = -1;
                }
            } else {
                HG.drawSprite(g, Effects.screenWidth - HG.spriteData[1564] - 1, y + 4 * scaleNum / scaleDiv, 156, 3);
                if(Effects.screenState == 33){
                    rightArrowA[0] = Effects.screenWidth - HG.spriteData[1564] - 3 * scaleNum / scaleDiv;
                    rightArrowA[1] = y + 4 * scaleNum / scaleDiv;
                    rightArrowA[2] = Effects.screenWidth;
                    rightArrowA[3] = y + 4 * scaleNum / scaleDiv + HG.spriteData[1565] + 2;
                } else if(Effects.screenState == 97){
                    rightArrowB[0] = Effects.screenWidth - HG.spriteData[1564] - 3 * scaleNum / scaleDiv;
                    rightArrowB[1] = y + 4 * scaleNum / scaleDiv;
                    rightArrowB[2] = Effects.screenWidth;
                    rightArrowB[3] = y + 4 * scaleNum / scaleDiv + HG.spriteData[1565] + 2;
                }
            }
            // arrow end
        }
    }

	private static void drawTiledPanel(final Graphics g, final short x1, final short y1, final short x2, final short y2) {
        short width = (short)(x2 - x1);
        short height = (short)(y2 - y1);

        short fw = (short)(width % HG.spriteData[1094]);
        short fh = (short)(height % HG.spriteData[1095]);
        short cols = (short)(width / HG.spriteData[1094]);
        short rows = (short)(height / HG.spriteData[1095]);

        short x, y, row, col;

        // A leftover adds one more tile. With no leftover, fw becomes a full tile, so the advance
        // at column 1 stays uniform.
        if ( fw != 0 ) cols++; else fw = HG.spriteData[1094];
        if ( fh != 0 ) rows++; else fh = HG.spriteData[1095];

        y = y1; // y offset
        for (row = 0; row < rows; row++)
        {
            x = x1;
            for (col = 0; col < cols; col++)
            {
                // кадр: угол, край или середина панели
                short frame = 0;
                // The low nibble picks the left 0, middle 1 or right 2 frame, and the row adds 0,
                // 16 or 32 for top, middle or bottom. A single column gets the right-edge frame.
                if ( col > 0 && col < cols - 1 ) frame = 1;
                if ( col == cols - 1 ) frame = 2;

                if ( row > 0 && row < rows - 1 ) frame += 16;
                if ( row == rows - 1 ) frame += 32;
                HG.drawSprite(g, x, y, 109, frame);
                // Column 1 advances only by the leftover width, so later tiles overlap it and the
                // last tile ends exactly at x2. A width of 100 with 30-pixel tiles puts tiles at
                // 0, 30, 40 and 70. Rows follow the same rule.
                if ( col != 1 ) x += HG.spriteData[1094]; else x += fw;
            }
            if ( row != 1 ) y += HG.spriteData[1095]; else y += fh;
        }
    }

	private static void drawLeftEdge(final Graphics g, final short x, final short y){
        // Первый спрайт, затем спрайты влево до края экрана
        int posX = x - HG.spriteData[1314];
        int posY = y - HG.spriteData[1315];

        HG.drawSprite(g, posX, posY, 131, 0);
        // The test comes before the step, so the last sprite starts below x = 0 and covers the
        // screen's left edge.
        while( posX >= 0 ){
            posX -= HG.spriteData[1334];
            posY = y - HG.spriteData[1335];
            HG.drawSprite(g, posX, posY, 133, 0);
        }
    }

	/**
	 * Draws three rows, each one sprite height above the last. The first and third rows repeat
	 * frames 0, 0, 1, and the second row uses frame 1 on every fourth sprite.
	 */
	private static void drawBackdrop(final Graphics g, final short x, final short y){
        int offset = 6 * scaleNum / scaleDiv;

        int posX = x - HG.spriteData[1314] - 12 * scaleNum / scaleDiv;
        int posY = y - HG.spriteData[1335] + offset;

        HG.drawSprite(g, posX, posY - HG.spriteData[1325], 132, 0);
        int spriteIndex = 0;

        // Each row starts at its first sprite and continues left to the screen edge
        while( posX >= 0 )
        {
            posX -= HG.spriteData[1344];

            if ( ( spriteIndex % 3 ) < 2 )
            {
                HG.drawSprite(g, posX, posY - HG.spriteData[1345], 134, 0);
            }
            else
            {
                HG.drawSprite(g, posX, posY - HG.spriteData[1345], 134, 1);
            }
            spriteIndex++;
        }

        // Поднимаемся на следующий ряд
        posY -= HG.spriteData[1345];
        posX = x - HG.spriteData[1354] - 38 * scaleNum / scaleDiv;
        HG.drawSprite(g, posX, posY - HG.spriteData[1355], 135, 2);

        spriteIndex = 0;
        while( posX >= 0 )
        {
            posX -= HG.spriteData[1354];
            if ( spriteIndex % 4 == 0 )
            {
                HG.drawSprite(g, posX, posY - HG.spriteData[1355], 135, 1);
            }
            else
                HG.drawSprite(g, posX, posY - HG.spriteData[1355], 135, 0);

            spriteIndex++;
        }

        posY -= HG.spriteData[1355];
        posX = x - HG.spriteData[1324] - 35 * scaleNum / scaleDiv;

        HG.drawSprite(g, posX, posY - HG.spriteData[1325], 132, 0);
        spriteIndex = 0;
        while( posX >= 0 )
        {
            posX -= HG.spriteData[1344];

            if ( ( spriteIndex % 3 ) < 2 )
                HG.drawSprite(g, posX, posY - HG.spriteData[1345], 134, 0);
            else
                HG.drawSprite(g, posX, posY - HG.spriteData[1345], 134, 1);

            spriteIndex++;
        }
    }

	/**
	 * The panel frames the menu with a margin of 2 units, 8 pixels at the default scale, on each
	 * side. labelsLeft and menuTop are its x and y, and labelsWidth and infoPanelHeight are its width
	 * and height.
	 */
	private static void drawInfoPanel(final Graphics g)
	{
		// Draw tiled panel fill
		drawTiledPanel(g, (short)(labelsLeft - 2 * scaleNum / scaleDiv),
                (short)(menuTop - 2 * scaleNum / scaleDiv),
                (short)(labelsLeft + labelsWidth + 2 * scaleNum / scaleDiv),
                (short)(menuTop + infoPanelHeight + 2 * scaleNum / scaleDiv));

		// draw menu
		Effects.drawTextLayout(g, menuLabels, labelsLeft, menuTop, 0x14);
	}

	/**
	 * Walks a 3 by 3 grid where i is the row and j the column. Each enabled cell takes its
	 * rectangle from the matching bounds array.
	 */
	private static void drawSelectionBoxes(Graphics g, short state)
    {
        // Рамки выбора. choice boxes drawing
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        for (short i = 0; i < 3; ++i)
        {

            for (short j = 0; j < 3; ++j)
            {
                // draw only available
                if (( ( hintActionLeft == true  && j == 0 && i == 0 ) ||
            			( hintWeapon    == true  && j == 1 && i == 0 ) ||
            			( hintActionRight  == true  && j == 2 && i == 0 ) ||
            			( hintLeft   == true  && j == 0 && i == 1 ) ||
            			( hintFire       == true  && j == 1 && i == 1 ) ||
            			( hintRight       == true  && j == 2 && i == 1 ) ||
            			( bottomMidFlag           == true  && j == 1 && i == 2 ) ) && !(bottomMidFlag== true  && j == 1 && i == 2) && Effects.screenState != 21 )
            	{
                    // Выбор координат рамки  setting coords of current box
                    if ( j == 0 && i == 0 )
                    {
                        x1 = upperLeftZone[0];
                        y1 = upperLeftZone[1];
                        x2 = upperLeftZone[2];
                        y2 = upperLeftZone[3];
                    }

                    if ( j == 1 && i == 0 )
                    {
                        if ( weaponBarTimer == 0 )
                        {
                            x1 = tileBox[0];
                            y1 = tileBox[1];
                            x2 = tileBox[2];
                            y2 = tileBox[3];
                        }
                        else
                        {
                            x1 = tileBox[0];
                            y1 = tileBox[1];
                            // widen the box by the extra sectors
                            x2 = tileBox[2] + ( visibleCellCount - 1 ) * itemWidth;
                            y2 = tileBox[3];
                        }
                    }

                    if ( j == 2 && i == 0 )
                    {
                        x1 = upperRightZone[0];
                        y1 = upperRightZone[1];
                        x2 = upperRightZone[2];
                        y2 = upperRightZone[3];
                    }

                    if ( j == 0 && i == 1 )
                    {
                        x1 = leftZone[0];
                        y1 = leftZone[1];
                        x2 = leftZone[2];
                        y2 = leftZone[3];
                    }

                    if ( j == 1 && i == 1 )
                    {
                        x1 = playerBox[0];
                        y1 = playerBox[1];
                        x2 = playerBox[2];
                        y2 = playerBox[3];
                    }

                    if ( j == 2 && i == 1)
                    {
                        x1 = rightZone[0];
                        y1 = rightZone[1];
                        x2 = rightZone[2];
                        y2 = rightZone[3];
                    }

                    // shrink//expand effect
                    int pulse = playTicks % (10*difficulty) - 5*difficulty;

                    if ( difficulty == 1 )
                        pulse = pulse << 1;

                    // A negative pulse grows the box and a positive one shrinks it. At the default
                    // scale, pulse = -10 moves every edge out by 20 pixels.
                    x1 += ( pulse * scaleNum / ( scaleDiv << 1 ) );
                    y1 += ( pulse * scaleNum / ( scaleDiv << 1 ) );
                    x2 -= ( pulse * scaleNum / ( scaleDiv << 1 ) );
                    y2 -= ( pulse * scaleNum / ( scaleDiv << 1 ) );

                    if ( weaponSwitchLocked == true )
                    {
                        // The shield sprite is centred on the pulsing box before it is clamped.
                        HG.drawSprite(g, (x2+x1)/2-HG.spriteData[1594]/2, (y2+y1)/2-HG.spriteData[1595]/2, 159,0x0);
                    }

                    // keep the box inside the screen
                    if (x1 < 1 * scaleNum / scaleDiv) x1 = 1 * scaleNum / scaleDiv;

                    if (x2 > Effects.screenWidth - 1 * scaleNum / scaleDiv) x2 = Effects.screenWidth - 1 * scaleNum / scaleDiv;

                    if (y1 < 1 * scaleNum / scaleDiv) y1 =1 * scaleNum / scaleDiv;

                    if (y2 > Effects.screenHeight - 1 * scaleNum / scaleDiv) y2 = Effects.screenHeight - 1 * scaleNum / scaleDiv;

                    int boxHeight = y2 - y1;
                    int boxWidth = x2 - x1;

                    // Draw boxes: white, gray, black
                    g.setColor(0xffffff);
                    g.drawRect(x1, y1, boxWidth, boxHeight);

                    g.setColor(0x7f7f7f);
                    g.drawRect( x1+1, y1+1, boxWidth-2, boxHeight-2);

                    g.setColor(0x000000);
                    g.drawRect( x1+2, y1+2, boxWidth-4, boxHeight-4);
                }
            }
        }

        // The stepProgress count shows only in states 7, 11 and 12, and only while stepDelay is 0.
        if ( ( state == 7 || state == 11 || state == 12 ) && stepProgress > 0 && stepDelay == 0 )
        {
            HG.drawText(g, Effects.screenWidth / 2, areaTop + 2 * scaleNum / scaleDiv, "" + stepProgress, 99, 1, 80, 0, 0);
        }

        // stepCounter moves this marker vertically: at 47 it sits on barY, and each unit away
        // shifts it 4 pixels at the default scale.
        if ( leftTargetOn == true ) HG.drawSprite(g, Effects.screenWidth /2 - 40 * scaleNum / scaleDiv - HG.spriteData[764]/2, barY + ( stepCounter - 47 ) * scaleNum / scaleDiv, 76, 0);

        if ( rightTargetOn == true ) HG.drawSprite(g, Effects.screenWidth /2 + 40 * scaleNum / scaleDiv  - HG.spriteData[764]/2, barY + ( stepProgress - 47 ) * scaleNum / scaleDiv, 76, 0);
    }

    /** The tables and settings a level starts from, for state 80 and the special levels. */
    public static void buildLevelTables() {
        initEnemyTable();
        initTiles();
        initShopTables();
        initBriefingEntries();
        initUnitStats();
        loadLevelSettings(difficultyLevel);
    }

	public static void loadLevelSettings(byte levelNumber) {

		// Индекс массива с 0, поэтому вычитаем 1
        byte index = (byte) (levelNumber-1);
        floorStyle = levelTable[index][0];
        // The strip ring is the table value plus 50 tiles, and the floor ring a fifth of it; 25
        // gives 75 strip tiles and 15 floor columns.
        columnCount = (short)((worldColumns = (short)(levelTable[index][1] + 50)) / 5);  // ширина и радиус
        levelTimeLimit = (short)(levelTable[index][2] * 100);
        // Column 3 packs two values. The tens digit scales charge and health, and the units digit
        // is comboVolatility. For 47, comboTargetMin is 100, comboTargetMax 140, health 120 and comboVolatility 7.
        comboTargetMin = (short)(levelTable[index][3] / 10 * 25);
        comboTargetMax = (short)(levelTable[index][3] / 10 * 35);
        // Needs comboTargetMin and comboTargetMax from the two lines above. comboCount starts equal to
        // comboTarget.
        comboCount = comboTarget = (short)((comboTargetMin + comboTargetMax)/2);
        comboVolatility = (short)(levelTable[index][3] % 10);
        levelTarget = (short)(levelTable[index][4] * 100);
        objectiveBonus = (short)(levelTable[index][5] * 50);
        objectiveCode = levelTable[index][6];
        objectiveCount = levelTable[index][7];
        // The ammo count is taken in tens only when bits 4 to 6 of objectiveCode equal 1.
        if ((objectiveCode & 0x70) == 0x10) objectiveCount *= 10;
        bonusTime = (short)(levelTable[index][8] * 10);
        effectFrame = levelTable[index][9];

        pickCountMin = pickCountMax = levelTable[index][10];
        minSpawn = maxSpawn = levelTable[index][11];

        objectChance = levelTable[index][12];

        creepPointsMin = (short)(levelTable[index][13] * 5);
        creepPointsMax = (short)(levelTable[index][14] * 5);

        creepCountMin = creepCountMax = levelTable[index][15];
        creepQuota = levelTable[index][16];
        creepLiveTime = (short)(levelTable[index][17] * 10);
        throwItemChance = levelTable[index][18];

        useItemChance = levelTable[index][19];

        commonChance = levelTable[index][20];
        bonusMultiplier = levelTable[index][21];

        thiefCount = levelTable[index][22];

        thiefAggressionStart = (short)(levelTable[index][23] * 100);
        thiefAggressionMax = (short)(levelTable[index][24] * 100);

        thiefAggressionStep = levelTable[index][25];

        thiefRespawnMin = (short)(levelTable[index][26] * 10);
        thiefRespawnMax = (short)(levelTable[index][27] * 10);

        elementsInRing = levelTable[index][28];
        maxRadius = levelTable[index][29];

        // Table values are halved, so 70 becomes 35.
        elementsInRing /= 2;
        maxRadius /= 2;

        // Reduces to two-thirds with truncation after the optional times-ten step, so 9 becomes 6
        // and a scaled 90 becomes 60.
        objectiveCount = (short)(objectiveCount * 10 / 15);

        // Reduces to two-thirds with truncation, but only while difficultyLevel is at most 30. A
        // table value of 9 gives 900 and then 600.
        if (difficultyLevel <= 30) levelTimeLimit = (short)(levelTimeLimit * 10 / 15);
        // * 0.8 с округлением вниз до сотен
        levelTarget = (short)((levelTarget = (short)((levelTarget << 3) / 10)) / 100);
        levelTarget *= 100;

        // 127 в таблице означает 30000
        maxSpawnDelay = (short) (levelTable[index][30] * 10);
        // 30000 still fits a short; any other value is at most 126 * 10 = 1260.
        if(levelTable[index][30] == 127) maxSpawnDelay = 10*3000;

        spawnBase = (short) (levelTable[index][31] * 10);
        if(levelTable[index][31] == 127) spawnBase = 10*3000;
        airSpawnChance = levelTable[index][32];

        // накопленные веса десяти типов предметов
        short weightTotal = 0;
        // Rows 1 to 10 of column 11 get running totals of the ten weights in columns 33 to 42, and
        // rows 0 and 11 are zeroed. enemyTypes needs at least 12 rows of 12 entries.
        enemyTypes[0][11] = 0;
        enemyTypes[11][11] = 0;
        for(short t = 0; t < 10; ++t)
        {
            weightTotal += levelTable[index][t+33];
            // A zero weight stores 0 instead of the running total, so that type gets no range of
            // its own; weights 5, 0, 3 give 5, 0, 8.
            if(levelTable[index][t+33] == 0)
                enemyTypes[t+1][11] = 0;
            else
                enemyTypes[t+1][11] = weightTotal;
        }
        deltaTicks = levelTable[index][43] * 10;

        for(short t = 0; t < 20; ++t)
        {
            // slotFlags must hold at least 20 entries.
            slotFlags[t] = levelTable[index][t+44];
            // slots with a count or the flag already set get bit 0x20
            if((slotFlags[t] & 0x1f) > 0 || (slotFlags[t] & 0x20) != 0) slotFlags[t] |= 0x20;
        }

        comboRewardUnit = levelTable[index][64];
        bonusFlags = levelTable[index][65];
        immuneTypeMask = levelTable[index][66];
        extraFlag = levelTable[index][67];

        // Set last so that levelTimeLeft starts from the already reduced levelTimeLimit.
        levelTimeLeft = levelTimeLimit;
    }

	public static void loadLevelTable()
	{
	    DataInputStream dis = null;
	    
	    try
	    {
	    	// Any read failure is swallowed. levelTable keeps its previous value if the count
	    	// cannot be read, and rows after the failure stay null.
	    	dis = new DataInputStream(HG.instance.getClass().getResourceAsStream("/leveltable"));

	    	// File layout is a big-endian short row count, then for each row a short length
	    	// followed by that many bytes.
	    	levelTable = new byte[ dis.readShort() ][ ];
	    	
	    	for(int i = 0; i < levelTable.length; i++)
	    	{
	    		levelTable[i] = new byte[ dis.readShort() ];
	    		dis.readFully(levelTable[i]);
	    	}
	    }
	    catch(Exception ex)
	    {
	    	;
	    }
	    finally
	    {
	    	// Close errors are ignored as well.
	    	try{dis.close();}catch(Exception ex) {;}
	    }
	}

    public static short sceneTimer = 0;

    public static short introFrame = 0;

    public static int spareHudMode;

    public static short[] offsetTable;

    public static byte[] flagTable;

    /**
     * At least 40 entries, each an x and a y, read by state 22.
     */
    public static short[][] starPositions;

    public static short animTick = 0;

    public static short scrollOffset = 0;

    public static short loaderFrame = 0;

    public static short walkerX = 0;

    public static short walkerTargetX = 0;

    public static short smokeTick;

    /**
     * Shelf lift per row in pixels for rows 0 to 2, moved toward its target by drawScene in state
     * 33.
     */
    public static short[] rowLift;

    public static short maxRowLift;

    public static Object[] menuItems;

    public static int menuTop;

    public static short hintArrowY;

    public static short counterY;

    public static short counterHeight;

    public static short shelfY;

    public static short buttonRowY;

    public static short optionRowY;

    public static short hintStep;

    public static short hintStepX;

    public static short hintStepY;

    public static boolean resultShown;

    public static int dialogX;

    public static int dialogY;

    public static short backdropHeight;

    public static short backdropY;

    public static short backdropEnd;

    public static short energyMax = 100;

    public static short energy = 0;

    public static short plantX;

    public static short shownUnit;

    public static short skyBottomY;

    public static short midRowY;

    public static short groundRowY;

    public static short groundRowHeight;

    public static short baseRowY;

    public static short panelY;

    public static short panelHeight;

    public static short farmerY;

    public static short panelExtra;

    public static short farmButtonRowY;

    public static short optionRowHeight;

    public static byte windOffset;

    public static byte groundFrame;

    public static short targetLeft;

    public static short firstScore;

    public static short secondScore;

    public static short balance;

    public static short firstLabelY;

    public static short firstValueY;

    public static short resultIconY;

    public static short secondLabelY;

    public static short secondValueY;

    public static short barHeight;

    public static short coinX;

    public static short coinTick;

    public static boolean showBadge;

    public static short resultOffset;

    public static boolean showResultIcon;

    public static boolean popupVisible;

    /**
     * Draws one frame for the given game state, and states not listed draw nothing. State 33 also
     * advances rowLift, so each redraw changes state.
     */
    public static void drawScene(Graphics graphics, int state) {
        switch (state) {
            case 16:
            case 19:
            case 20:
            case 21:
                paintScene(graphics);
                return;

            case 22:
                // Each scene first sets the clip to the full screen so the background fill reaches
                // every pixel.
                HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                // starPositions needs at least 40 [x, y] entries. Brightness is picked again on
                // every call, so each star's grey changes from frame to frame.
                for (short star = 0; star < 40; star++) {
                    short brightness = (short) (HG.random(50) + 150);
                    graphics.setColor(brightness, brightness, brightness);
                    graphics.fillRect(starPositions[star][0], starPositions[star][1], 1, 1);
                }
                HG.drawSprite(graphics, Effects.screenWidth / 2, Effects.screenHeight / 2, 82, 0);
                if (introFrame > 4 && introFrame < 21) {
                    // This counts down frames 3 to 0 as introFrame goes from 5 to 20. Values 5 to
                    // 8 give 3, 9 to 12 give 2, 13 to 16 give 1, and 17 to 20 give 0.
                    HG.drawSprite(graphics, Effects.screenWidth / 2, Effects.screenHeight / 2, 83, (20 - introFrame) / 4);
                }
                drawHud(graphics, score, true, true, true);
                return;

            case 81:
                HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                // A backdrop taller than half the screen is shortened by the height of sprite 152
                // and gets the overlay. Shorter ones are drawn down to backdropEnd.
                if (backdropHeight > Effects.screenHeight / 2) {
                    drawTrackLines(graphics, backdropY, (short) (backdropEnd - HG.spriteData[1525]));
                    drawBottomBar(graphics);
                } else {
                    drawTrackLines(graphics, backdropY, backdropEnd);
                }
                drawHud(graphics, 0, false, false, false);
                Effects.drawTextLayout(graphics, dialogLayout, dialogX, dialogY, 20);
                // The briefing's top-left banner displays the level's target, levelTarget. The level
                // list draws only sprite 2, placed at the bottom-right corner one pixel in from
                // the right edge.
                if (!levelListMode) {
                    HG.drawSprite(graphics, 0, 0, 157, 0);
                    HG.drawSprite(graphics, HG.spriteData[1574], (4 * scaleNum) / scaleDiv, 158, 0);
                    HG.drawText(
                            graphics,
                            HG.spriteData[1574] + HG.spriteData[1584],
                            (HG.spriteData[1495] - HG.spriteData[805]) / 2,
                            (new StringBuffer()).append("").append(levelTarget).toString(),
                            99,
                            0,
                            80,
                            0,
                            0);
                } else {
                    HG.drawSprite(graphics, Effects.screenWidth - 1 - HG.spriteData[24], Effects.screenHeight - HG.spriteData[25], 2, 2);
                }
                if (popupVisible) {
                    drawInfoPanel(graphics);
                }
                return;

            case 97:
                HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x86BBE8);
                graphics.fillRect(0, 0, Effects.screenWidth, skyBottomY);
                // The <= draws one tile past the screen width to cover any remainder: width 176
                // with tile 32 gives columns 0 to 5. When the width divides evenly, the last tile
                // starts off screen.
                for (short column = 0; column <= Effects.screenWidth / HG.spriteData[644]; column++) {
                    HG.drawSprite(graphics, column * HG.spriteData[644], skyBottomY, 66, windOffset);
                    HG.drawSprite(graphics, column * HG.spriteData[644], midRowY, 65, windOffset);
                }

                // Stages 3 and 5 add sprite 124 + stage + 1 beside the main one, placed using the
                // main sprite's height. It is drawn first so the main sprite covers it. Stage 6
                // draws no plant, and stage 7 draws two parts instead.
                if (shownUnit == 3) {
                    HG.drawSprite(
                            graphics,
                            plantX + (20 * scaleNum) / scaleDiv,
                            unitOffset(shownUnit) + windOffset + (10 * scaleNum) / scaleDiv + groundRowY + groundRowHeight / 2
                            - HG.spriteData[(124 + shownUnit) * 10 + 5],
                            124 + shownUnit + 1,
                            0x4123);
                }

                if (shownUnit == 5) {
                    HG.drawSprite(
                            graphics,
                            plantX + (6 * scaleNum) / scaleDiv,
                            unitOffset(shownUnit) + windOffset + groundRowY + groundRowHeight / 2
                            - HG.spriteData[(124 + shownUnit) * 10 + 5],
                            124 + shownUnit + 1,
                            0x4123);
                }

                if (shownUnit <= 5) {
                    HG.drawSprite(
                            graphics,
                            plantX,
                            unitOffset(shownUnit) + windOffset + groundRowY + groundRowHeight / 2
                            - HG.spriteData[(124 + shownUnit) * 10 + 5],
                            124 + shownUnit,
                            0x4123);
                }

                if (shownUnit == 7) {
                    drawBackdrop(graphics, plantX, (short) (windOffset + groundRowY));
                    drawLeftEdge(graphics, plantX, (short) (windOffset + groundRowY));
                }
                // The ground tiles are drawn after the plant so they cover its lower edge.
                for (short column = 0; column <= Effects.screenWidth / HG.spriteData[644]; column++) {
                    HG.drawSprite(graphics, column * HG.spriteData[644], groundRowY, 64, groundFrame);
                }

                for (short column = 0; column <= Effects.screenWidth / HG.spriteData[864]; column++) {
                    HG.drawSprite(graphics, column * HG.spriteData[864], baseRowY, 86, 0);
                    if (column == 2 || column == 5) {
                        HG.drawSprite(
                                graphics,
                                column * HG.spriteData[864] - (7 * scaleNum) / scaleDiv,
                                baseRowY - (6 * scaleNum) / scaleDiv,
                                87,
                                0);
                    }
                }

                graphics.setColor(0x7A6D76);
                graphics.fillRect(0, panelY, Effects.screenWidth, panelHeight + panelExtra);
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[844] - 2, farmerY - (2 * scaleNum) / scaleDiv, 84, 0);
                // Only random results 0 and 1 draw a work frame. Any other result draws nothing
                // for this frame, so the effect flickers.
                if (messageAnimTimer > 0 && !Effects.gamePaused) {
                    short workFrame = (short) HG.random(3);
                    if (workFrame < 2) {
                        HG.drawSprite(
                                graphics,
                                (Effects.screenWidth - HG.spriteData[844] - 2) + (8 * scaleNum) / scaleDiv,
                                (farmerY - (2 * scaleNum) / scaleDiv) + (14 * scaleNum) / scaleDiv,
                                85,
                                workFrame);
                    }
                }
                HG.drawSprite(graphics, 0, farmButtonRowY, 112, 0x4098);
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[1124], farmButtonRowY, 112, 0x4099);
                // The tool slots run left to right for bits 1, 8, 4, 0x10 and 2, which is not bit
                // order. Slot n draws sprite 111 frame n. Slots step by the width of sprite 88
                // minus 2 scaled units, so neighbours overlap.
                if ((upgradeFlags & 1) != 0) {
                    HG.drawSprite(graphics, 0, panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885], 88, 0);
                    HG.drawSprite(graphics, (5 * scaleNum) / scaleDiv, (panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885]) + (7 * scaleNum) / scaleDiv, 111, 0);
                }
                if ((upgradeFlags & 8) != 0) {
                    HG.drawSprite(
                            graphics,
                            HG.spriteData[884] - (2 * scaleNum) / scaleDiv,
                            panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885],
                            88,
                            0);
                    HG.drawSprite(
                            graphics,
                            (5 * scaleNum) / scaleDiv + (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            (panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885]) + (7 * scaleNum) / scaleDiv,
                            111,
                            1);
                }
                if ((upgradeFlags & 4) != 0) {
                    HG.drawSprite(
                            graphics,
                            2 * (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885],
                            88,
                            0);
                    HG.drawSprite(
                            graphics,
                            (5 * scaleNum) / scaleDiv + 2 * (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            (panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885]) + (7 * scaleNum) / scaleDiv,
                            111,
                            2);
                }
                if ((upgradeFlags & 0x10) != 0) {
                    HG.drawSprite(
                            graphics,
                            3 * (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885],
                            88,
                            0);
                    HG.drawSprite(
                            graphics,
                            (5 * scaleNum) / scaleDiv + 3 * (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            (panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885]) + (7 * scaleNum) / scaleDiv,
                            111,
                            3);
                }
                if ((upgradeFlags & 2) != 0) {
                    HG.drawSprite(
                            graphics,
                            4 * (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885],
                            88,
                            0);
                    HG.drawSprite(
                            graphics,
                            (5 * scaleNum) / scaleDiv + 4 * (HG.spriteData[884] - (2 * scaleNum) / scaleDiv),
                            (panelY + (2 * scaleNum) / scaleDiv - HG.spriteData[885]) + (7 * scaleNum) / scaleDiv,
                            111,
                            4);
                }

                drawHud(graphics, cash, false, false, true);
                // An open popup replaces the status bar and info text rather than drawing over
                // them.
                if (!popupVisible) {
                    HG.resetClip(graphics);
                    drawTileRow(
                            graphics,
                            (short) (Effects.screenHeight - optionRowHeight),
                            listTop,
                            cellCursor);
                    Effects.drawTextLayout(graphics, menuItems, menuX, menuY, 20);
                } else {
                    drawInfoPanel(graphics);
                }
                // The hint arrow shows while hintStep is below 10. Its start moves by hintStepX
                // and hintStepY per step toward a fixed target near sprite 84. The hint text
                // appears only at step 0.
                if (hintStep < 10 && !optionsMenu) {
                    short arrowX = (short) (2 + hintStep * hintStepX);
                    short arrowY = (short) (panelY + (3 * scaleNum) / scaleDiv + hintStep * hintStepY);
                    drawTiledPanel(graphics,
                            arrowX,
                            arrowY,
                            (short) (Effects.screenWidth - HG.spriteData[844]),
                            (short) (farmButtonRowY - (scaleNum << 3) / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (Effects.screenWidth - HG.spriteData[844] - scaleNum / scaleDiv),
                            (short) (farmButtonRowY - scaleNum * 25 / scaleDiv),
                            110,
                            0);
                    if (hintStep == 0) {
                        Effects.drawTextLayout(graphics, menuLabels, labelsLeft, menuTop, 20);
                        return;
                    }
                }
                return;

            case 65:
            case 70:
                HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);

                // The horizon is the height of sprite 92 plus that of sprite 152. The lower fill
                // and its edge line start here, and the ground sprites are placed by their heights
                // above it.
                short splitY = (short) (HG.spriteData[925] + HG.spriteData[1525]);
                graphics.setColor(0xA8BACD);
                graphics.fillRect(0, splitY, Effects.screenWidth, Effects.screenHeight - splitY);

                graphics.setColor(0x6899BE);
                graphics.drawLine(0, splitY, Effects.screenWidth, splitY);

                if (backdropHeight > Effects.screenHeight / 2) {
                    drawTrackLines(graphics, backdropY, (short) (backdropEnd - HG.spriteData[1525]));
                    drawBottomBar(graphics);
                } else {
                    drawTrackLines(graphics, backdropY, backdropEnd);
                }

                Effects.drawTextLayout(graphics, dialogLayout, dialogX, dialogY, 20);
                // State 65 shows the scene still. State 70 shifts the buildings left by
                // scrollOffset and adds the walker and the group entering from the right.
                if (Effects.screenState == 65) {
                    HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[924], splitY - HG.spriteData[925], 92, 0);
                    // The smoke frame counts down 3, 2, 1, 0, holding each frame for two ticks:
                    // smokeTick 0 and 1 give 3, and 6 and 7 give 0. smokeTick must stay
                    // non-negative, because a negative remainder pushes the frame above 3.
                    HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[994], splitY - HG.spriteData[925], 99, 3 - (smokeTick / 2) % 4);
                    HG.drawSprite(graphics, Effects.screenWidth / 2, backdropY - HG.spriteData[955], 95, 0);
                }

                if (Effects.screenState == 70) {
                    HG.drawSprite(graphics, (Effects.screenWidth - HG.spriteData[924]) - scrollOffset, splitY - HG.spriteData[925], 92, 0);
                    HG.drawSprite(graphics, (Effects.screenWidth - HG.spriteData[994]) - scrollOffset, splitY - HG.spriteData[925], 99, 3 - (smokeTick / 2) % 4);

                    // The walker uses frame 0 while walkerX is below walkerTargetX. Otherwise
                    // frames 1 and 2 alternate with animTick.
                    if (walkerX < walkerTargetX) {
                        HG.drawSprite(graphics, walkerX - scrollOffset, splitY - HG.spriteData[965], 96, 0);
                    } else {
                        HG.drawSprite(graphics, walkerX - scrollOffset, splitY - HG.spriteData[965], 96, 1 + animTick % 2);
                    }

                    if (scrollOffset > 0) {
                        HG.drawSprite(graphics, Effects.screenWidth - scrollOffset, splitY - HG.spriteData[935], 93, 0);
                        // Two copies of sprite 91 run half a cycle apart on a 24-tick loop. At the
                        // defaults each moves 4 px per tick, up to 92 px from its start.
                        HG.drawSprite(graphics, ((Effects.screenWidth + HG.spriteData[934]) - scrollOffset) + (4 * scaleNum) / scaleDiv + (animTick % 24 * scaleNum) / scaleDiv, splitY - (11 * scaleNum) / scaleDiv, 91, 0);
                        HG.drawSprite(graphics, ((Effects.screenWidth + HG.spriteData[934]) - scrollOffset) + (4 * scaleNum) / scaleDiv + ((animTick + 12) % 24 * scaleNum) / scaleDiv, splitY - (11 * scaleNum) / scaleDiv, 91, 0);
                        HG.drawSprite(graphics, (Effects.screenWidth + HG.spriteData[934]) - scrollOffset, splitY - HG.spriteData[945], 94, 0);
                        // The loader frame uses the same packing with eight columns. Frame 11
                        // gives 11 % 8 = 3 in the low bits and row 1 above them, so 0x13.
                        HG.drawSprite(graphics, ((Effects.screenWidth + HG.spriteData[934]) - HG.spriteData[984] / 2) - scrollOffset, splitY - (14 * scaleNum) / scaleDiv, 98, loaderFrame % 8 | (loaderFrame / 8) << 4);
                        HG.drawSprite(graphics, ((Effects.screenWidth + HG.spriteData[934]) + HG.spriteData[944]) - (6 * scaleNum) / scaleDiv - scrollOffset, splitY - HG.spriteData[975], 97, 0);
                    }
                }
                if (Effects.screenState == 65) {
                    drawHud(graphics, 0, false, false, false);
                }
                if (Effects.screenState == 70) {
                    drawHud(graphics, score, false, false, true);
                }
                if (popupVisible) {
                    drawInfoPanel(graphics);
                }
                return;

            case 33:
                HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, groundTop);
                graphics.setColor(0x456077);
                graphics.fillRect(0, groundTop, Effects.screenWidth, groundHeight + counterHeight);
                // This rounds up. Width 176 with tile 32 gives 5 tiles plus one for the 16 px
                // remainder, so 6 in all. A tile metric of 0 would divide by zero.
                short groundTiles = (short) (Effects.screenWidth / HG.spriteData[1024]);
                if (Effects.screenWidth % HG.spriteData[1024] != 0) {
                    groundTiles++;
                }
                for (short tile = 0; tile < groundTiles; tile++) {
                    HG.drawSprite(graphics, HG.spriteData[1024] * tile, groundTop, 102, 0);
                }

                HG.drawSprite(graphics, 0, counterY, 103, 0);
                graphics.setColor(0x9F6C4F);
                graphics.fillRect(
                        HG.spriteData[1034],
                        counterY,
                        Effects.screenWidth - HG.spriteData[1034],
                        counterHeight);
                graphics.setColor(0x4E3226);
                graphics.drawLine(
                        HG.spriteData[1034],
                        counterY - 1,
                        Effects.screenWidth,
                        counterY - 1);

                HG.drawSprite(
                        graphics,
                        HG.spriteData[1034] + Effects.screenWidth / 8,
                        counterY - 1,
                        104,
                        0);
                HG.drawSprite(
                        graphics,
                        Effects.screenWidth - HG.spriteData[1004],
                        groundTop + HG.spriteData[1015],
                        100,
                        0);

                // While busy and not paused, the sprite takes a random frame on each redraw.
                // Otherwise it rests on frame 0.
                if (messageAnimTimer != 0 && !Effects.gamePaused) {
                    HG.drawSprite(
                            graphics,
                            (Effects.screenWidth - HG.spriteData[1014]) - 3 * scaleNum / scaleDiv,
                            groundTop,
                            101,
                            HG.random(3));
                } else {
                    HG.drawSprite(
                            graphics,
                            (Effects.screenWidth - HG.spriteData[1014]) - 3 * scaleNum / scaleDiv,
                            groundTop,
                            101,
                            0);
                }
                drawHud(graphics, cash, false, false, true);
                // This is the width right of the counter sprite divided by a 15-unit slot. At the
                // default scale a slot is 15 * 8 / 2 = 60 px, so 200 px fits 3. It must be at
                // least 1, or the division just below fails.
                short slotsPerRow = (short) ((Effects.screenWidth - HG.spriteData[1034]) / ((15 * scaleNum) / scaleDiv));
                if (ownedCount > 0) {
                    // This is one more row than the number of full rows. With 3 slots per row, 2
                    // items give 1 row, 3 items give 2 and 6 give 3, so a new row starts moving as
                    // soon as the row below it fills.
                    rowCount = (short) (ownedCount / slotsPerRow + 1);
                    // rows slide up or down depending on how many are in use
                    if (rowCount == 1) {
                        // The lifts change on every call, so their speed follows the redraw rate.
                        // With one row, row 0 sinks 4 scaled units per frame (16 px at the
                        // defaults) and is clamped at 0.
                        if (rowLift[0] > 0) {
                            rowLift[0] -= (scaleNum << 2) / scaleDiv;
                        }
                        if (rowLift[0] < 0) {
                            rowLift[0] = 0;
                        }
                        rowLift[1] = 0;
                    }
                    // With two rows, row 0 rises to maxRowLift while row 1 sinks by 2 scaled
                    // units. The clamps after each step stop overshoot when the step doesn't
                    // divide the distance.
                    if (rowCount == 2) {
                        if (rowLift[0] < maxRowLift) {
                            rowLift[0] += (scaleNum << 2) / scaleDiv;
                        }
                        if (rowLift[0] > maxRowLift) {
                            rowLift[0] = maxRowLift;
                        }
                        if (rowLift[1] > 0) {
                            rowLift[1] -= (scaleNum << 1) / scaleDiv;
                        }
                        if (rowLift[1] < 0) {
                            rowLift[1] = 0;
                        }
                        rowLift[2] = 0;
                    }
                    // With three rows, row 0 rises to maxRowLift and row 1 to half of it, and
                    // rowLift[2] is left unchanged. Row counts above 3 match no branch and move
                    // nothing.
                    if (rowCount == 3) {
                        if (rowLift[0] < maxRowLift) {
                            rowLift[0] += (scaleNum << 2) / scaleDiv;
                        }
                        if (rowLift[0] > maxRowLift) {
                            rowLift[0] = maxRowLift;
                        }
                        if (rowLift[1] < maxRowLift / 2) {
                            rowLift[1] += (scaleNum << 2) / scaleDiv;
                        }
                        if (rowLift[1] > maxRowLift / 2) {
                            rowLift[1] = (short) (maxRowLift / 2);
                        }
                    }
                    for (short slot = 0; slot < ownedCount; slot++) {
                        // ownedItems keeps the type in the low byte and the amount in the bits above it.
                        short itemType = (short) (ownedItems[slot] % 256);
                        // rowLift needs an entry for every row index that slot / slotsPerRow can
                        // reach.
                        short row = (short) (slot / slotsPerRow);
                        // Each lifted row also shifts right by half its lift, so higher rows sit
                        // diagonally over the one below. The slot sprite cycles through frames 0,
                        // 1 and 2 along the shelf.
                        HG.drawSprite(
                                graphics,
                                (10 * scaleNum) / scaleDiv + (slot % slotsPerRow * (15 * scaleNum)) / scaleDiv + rowLift[row] / 2,
                                shelfY - HG.spriteData[1075] - (2 * scaleNum) / scaleDiv - rowLift[row],
                                107,
                                slot % 3);
                        // The icon frame packs a grid cell, with the column in the low four bits
                        // and the row shifted up by four. Type 7 gives (6 % 5) | (6 / 5) << 4 =
                        // 0x11. Types start at 1, because type 0 would give a frame of -1.
                        HG.drawSprite(
                                graphics,
                                (10 * scaleNum) / scaleDiv + (slot % slotsPerRow * (15 * scaleNum)) / scaleDiv + rowLift[row] / 2 + (3 * scaleNum) / scaleDiv,
                                shelfY - HG.spriteData[1075] - (2 * scaleNum) / scaleDiv - rowLift[row] + (8 * scaleNum) / scaleDiv,
                                56,
                                (itemType - 1) % 5 | ((itemType - 1) / 5) << 4);
                        short itemAmount = (short) (ownedItems[slot] / 256);
                        HG.drawText(graphics,
                                (10 * scaleNum) / scaleDiv + (slot % slotsPerRow * (15 * scaleNum)) / scaleDiv + rowLift[row] / 2 + (9 * scaleNum) / scaleDiv,
                                shelfY - HG.spriteData[1075] - (2 * scaleNum) / scaleDiv - rowLift[row] + (10 * scaleNum) / scaleDiv,
                                (new StringBuffer()).append("").append(itemAmount).toString(),
                                99,
                                0x21,
                                0x4f,
                                0,
                                0);
                    }
                }
                HG.drawSprite(graphics, 0, shelfY, 105, 0);
                short shelfTiles = (short) (Effects.screenWidth / HG.spriteData[1054]);
                if (Effects.screenWidth % HG.spriteData[1054] != 0) {
                    shelfTiles++;
                }
                // Tile 0 uses frame 0 as the left end, and the remaining tiles use frame 1.
                for (short tile = 1; tile < shelfTiles; tile++) {
                    HG.drawSprite(graphics, HG.spriteData[1054] * tile, shelfY, 105, 1);
                }

                HG.drawSprite(graphics, 0, buttonRowY, 112, 0x4098);
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[1124], buttonRowY, 112, 0x4099);
                Effects.drawTextLayout(graphics, menuItems, menuX, menuY, 20);
                if (hintStep < 10 && !optionsMenu) {
                    drawTiledPanel(graphics,
                            (short) (2 + hintStep * hintStepX),
                            (short) (hintArrowY + hintStep * hintStepY),
                            (short) (Effects.screenWidth - HG.spriteData[1004] + scaleNum * 12 / scaleDiv),
                            (short) (counterY - scaleNum * 15 / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (Effects.screenWidth - HG.spriteData[1004] + scaleNum * 11 / scaleDiv),
                            (short) (counterY - scaleNum * 25 / scaleDiv),
                            110,
                            0);
                    if (hintStep == 0) {
                        Effects.drawTextLayout(graphics, menuLabels, labelsLeft, menuTop, 20);
                    }
                }
                // load meter: the full image is clipped to the filled height
                short meterHeight = HG.spriteData[1065];
                // The fill height is integer math. A load of 40, image height 50 and capacity 100
                // give 20, so only the bottom 20 px of the full image cover the empty one.
                // capacity must not be 0, and cargoLoad above capacity shows the whole image.
                short meterFill = (short) (cargoLoad * meterHeight / capacity);
                HG.drawSprite(graphics, 0, 0, 106, 1);
                // clipRect intersects with the clip already set, so only the area from the fill
                // line down stays drawable.
                graphics.clipRect(0, HG.spriteData[1065] - meterFill, Effects.screenWidth, Effects.screenHeight);
                HG.drawSprite(graphics, 0, 0, 106, 0);
                HG.resetClip(graphics);
                HG.drawText(graphics,
                        HG.spriteData[1064] + 2,
                        0 + 1 * scaleNum / scaleDiv,
                        (new StringBuffer()).append("").append(cargoLoad).toString(),
                        99,
                        0,
                        80,
                        0,
                        0);
                if (!popupVisible) {
                    drawTileRow(graphics, optionRowY, listTop, cellCursor);
                    return;
                }
                drawInfoPanel(graphics);
                return;

            case 49:
                HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                drawHud(graphics, targetLeft, false, false, true);
                HG.drawText(graphics,
                        Effects.screenWidth / 2,
                        firstLabelY,
                        HG.getText(65623),
                        2,
                        1,
                        3,
                        0xffffff,
                        0);
                HG.drawText(
                        graphics,
                        Effects.screenWidth / 2,
                        firstValueY,
                        (new StringBuffer()).append("").append(firstScore).toString(),
                        99,
                        1,
                        80,
                        0,
                        0);
                if (showResultIcon) {
                    // spriteAnims must hold at least 22 rows here, with columns 5 and 6 used as
                    // sprite id and frame. A negative balance shows row 21 centred. Otherwise row
                    // 20 is shifted right by twice resultOffset, and the badge is centred on
                    // resultOffset.
                    if (balance < 0) {
                        HG.drawSprite(graphics,
                                Effects.screenWidth / 2,
                                resultIconY,
                                spriteAnims[21][5],
                                spriteAnims[21][6]);
                    } else {
                        HG.drawSprite(graphics,
                                (resultOffset << 1) + Effects.screenWidth / 2,
                                resultIconY,
                                spriteAnims[20][5],
                                spriteAnims[20][6]);
                        if (showBadge) {
                            HG.drawSprite(graphics,
                                    resultOffset - HG.spriteData[1904] / 2,
                                    resultIconY,
                                    190,
                                    0);
                        }
                    }
                }

                HG.drawText(graphics,
                        Effects.screenWidth / 2,
                        secondLabelY,
                        HG.getText(65626),
                        2,
                        1,
                        3,
                        0xffffff,
                        0);
                HG.drawText(graphics,
                        Effects.screenWidth / 2,
                        secondValueY,
                        (new StringBuffer()).append("").append(secondScore).toString(),
                        99,
                        1,
                        80,
                        0,
                        0);
                // A coinX of 0 or less hides the coin. Its frame cycles 0 to 2 with coinTick.
                if (coinX > 0) {
                    HG.drawSprite(graphics,
                            coinX,
                            secondValueY - (scaleNum << 3) / scaleDiv,
                            58,
                            coinTick % 3);
                }
                // The bar is red for a negative balance, blue while difficultyLevel is 30 or less,
                // and yellow otherwise. The balance test takes priority.
                if (balance < 0) {
                    graphics.setColor(0xff0000);
                } else if (difficultyLevel <= 30) {
                    graphics.setColor(0x517fbe);
                } else {
                    graphics.setColor(0xffc800);
                }
                graphics.fillRect(2,
                        barY,
                        Effects.screenWidth - 4,
                        barHeight);
                Effects.drawTextLayout(graphics, menuLabels, labelsLeft, menuTop, 20);
                // The overlay and an open popup are drawn last so they sit over the result screen.
                drawBottomBar(graphics);
                if (popupVisible) {
                    drawInfoPanel(graphics);
                }
                return;
        }
    }

    public static short displayWidth;

    private static short cooldownA2 = 0;

    private static short unitBobY = 0;

    private static short cooldownC = 0;

    public static short unitHeight;

    public static short floorRowY;

    private static short floorRowOffset;

    public static short floorTileWidth;

    public static short floorScrollRate;

    public static short farRowY;

    private static short farRowOffset;

    public static short frontRowY;

    private static short frontRowOffset;

    public static short frontRowWidth;

    public static byte pendingBombSlot = 0;

    public static short throwPower = 0;

    public static short meleeTimer = 0;

    public static short targetIndex = 0;

    public static short ticksSinceShot = 0;

    public static byte blastFlash = 0;

    public static boolean playerHidden;

    public static short travelDirection = 0;

    public static short playerY = -5;

    public static short partOffsetX = 0;

    public static short partOffsetY = 0;

    /**
     * Rows are read at columns 5 and 6, passed to drawSprite as sprite and frame.
     */
    public static int[][] spriteAnims = null;

    private static void paintScene(Graphics graphics)
    {
        HG.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
        graphics.setColor(14332508);
        graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, Effects.screenWidth, topBarHeight);
        graphics.setColor(9683950);
        // The upper band starts 5 pixels above skyTopY and is grown by 5 to match.
        graphics.fillRect(0, skyTopY - 5, Effects.screenWidth, groundHeight / 2 + 5);
        graphics.setColor(12637169);
        // The +1 covers the pixel lost when groundHeight is odd. For example, 21 gives halves of
        // 10 and 11, so the lower band ends at skyTopY + 21.
        graphics.fillRect(0, skyTopY + groundHeight / 2, Effects.screenWidth, groundHeight / 2 + 1);
        cooldownA2 = 0;
        unitBobY = 0;
        cooldownC = 0;
        // For item frame 7 the bob stays 0 here, and drawBackdrop uses that value. The jittered
        // value is set only later, just before drawLeftEdge.
        if (unitType != 7)
        {
            unitBobY = unitOffset(unitType);
        }

        for (short column = 0; column <= Effects.screenWidth / HG.spriteData[194]; column++)
        {
            // Sprites are centred vertically in the ground band. The <= bound draws one extra
            // sprite so the right edge is covered.
            HG.drawSprite(graphics, column * HG.spriteData[194], skyTopY + (groundHeight - HG.spriteData[195]) / 2, 19, 0);
        }

        // floor tile row, picked from the level data
        int floorScroll = viewX * floorScrollRate / worldWidth;
        floorRowOffset = (short) (floorScroll % floorTileWidth);
        // The loop runs to screenWidth / width + 1 so that tiles shifted left still reach the
        // right edge.
        for (short column = 0; column <= Effects.screenWidth / floorTileWidth + 1; column++)
        {
            // floorScroll 250 with floorTileWidth 16 gives shift 10 and tile 15, which wraps to (15 +
            // 0 + 15) % 15 = 0 with columnCount 15. Adding columnCount before % keeps the index
            // non-negative only while the tile index is not below -columnCount. columnTypes needs
            // at least columnCount entries.
            if (columnTypes[(floorScroll / floorTileWidth + column + columnCount) % columnCount] < 3)
            {
                // Values below 3 use the first sprite; 3 and up use the next sprite with the frame
                // rebased by 3.
                HG.drawSprite(graphics, column * floorTileWidth - floorRowOffset, floorRowY, 136 + (floorStyle << 1), 16714 + columnTypes[(floorScroll / floorTileWidth + column + columnCount) % columnCount]);
            }
            else
            {
                HG.drawSprite(graphics, column * floorTileWidth - floorRowOffset, floorRowY, 137 + (floorStyle << 1), 16717 + columnTypes[(floorScroll / floorTileWidth + column + columnCount) % columnCount] - 3);
            }
        }

        // Same parallax rule with rate farScrollLength; the remainder is taken in one step.
        farRowOffset = (short) (viewX * farScrollLength / worldWidth % farTileWidth);
        for (short column = 0; column <= Effects.screenWidth / farTileWidth + 1; column++)
        {
            HG.drawSprite(graphics, column * farTileWidth - farRowOffset, farRowY, spriteAnims[0][5], spriteAnims[0][6]);
        }

        int offsetX = viewX * nearScrollLength / worldWidth;
        nearRowOffset = (short) (offsetX % nearRowWidth);
        short shift;
        for (shift = 0; shift <= Effects.screenWidth / nearRowWidth + 1; shift++)
        {
            HG.drawSprite(graphics, shift * nearRowWidth - nearRowOffset, nearRowY, spriteAnims[1][5], spriteAnims[1][6]);
        }

        if (!playerHidden)
        {
            int doorX;
            if (travelDirection != 0 && unitType != 6)
            {
                // With a bonus level (except item frame 6), the x shifts by the difference of
                // entry 4 between sprite 124 + unitType and the next sprite. In this case the
                // recoil is subtracted instead of added.
                doorX = playerWorldX - viewX + HG.spriteData[(124 + unitType) * 10 + 4] - HG.spriteData[(124 + unitType + 1) * 10 + 4] - partOffsetX * scaleNum / scaleDiv;
            }
            else
            {
                doorX = playerWorldX - viewX + partOffsetX * scaleNum / scaleDiv;
            }

            // wrap around the level width
            if (doorX > worldWidth / 2)
            {
                doorX -= worldWidth;
            }

            if (doorX < -worldWidth / 2)
            {
                doorX += worldWidth;
            }

            // Frames 3 to 5 draw sprite 124 + unitType + 1 before the player figure, so it ends
            // up under it. Sprite 124 + unitType is drawn after the figure, on top.
            if (unitType >= 3 && unitType <= 5)
            {
                HG.drawSprite(graphics, doorX, frontRowY + unitBobY + bannerHeight / 2 - unitHeight + scaleNum * partOffsetY / scaleDiv, 124 + unitType + 1, 16672 + travelDirection * unitFrameStep);
            }

            if (unitType == 7)
            {
                drawBackdrop(graphics, (short) (doorX + Effects.screenWidth / 2), (short) (frontRowY + unitBobY + bannerHeight / 2));
            }

            // x-offset of the player figure relative to the camera
            if ((offsetX = playerWorldX - viewX) > worldWidth / 2)
            {
                offsetX -= worldWidth;
            }

            if (offsetX < -worldWidth / 2)
            {
                offsetX += worldWidth;
            }

            // shift keeps the unscaled x offset of the last body part placed. The clip boxes below
            // use its final value.
            if (facing == 1)
            {
                shift = 0;
                if (Effects.screenState != 19 && currentTile > 0 && currentTile <= 9)
                {
                    if (cooldown == 0)
                    {
                        if (poseCycle > 99)
                        {
                            HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + (playerY + 1) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[11][5], spriteAnims[11][6]);
                        }
                        else if (pendingBombSlot != 0)
                        {
                            HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 37, 16428 + levelTimeLeft % 2);
                        }
                        else
                        {
                            HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[3][5], spriteAnims[3][6]);
                        }
                    }
                    else if (currentTile >= 7 && currentTile <= 9)
                    {
                        HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 37, 16428 + levelTimeLeft % 2);
                    }
                    else
                    {
                        HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 34, 16410 - cooldown);
                    }
                }

                if (Effects.screenState == 19 && currentTile > 0 && currentTile <= 9)
                {
                    HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 34, 16406);
                }
            }
            else
            {
                shift = -8;
                if (Effects.screenState != 19 && currentTile > 0 && currentTile <= 9)
                {
                    if (cooldown == 0)
                    {
                        if (poseCycle > 99 && pendingBombSlot == 0)
                        {
                            HG.drawSprite(graphics, offsetX + aimOffset * scaleNum / scaleDiv, frontRowY + (playerY + 1) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[10][5], spriteAnims[10][6]);
                        }
                        else if (pendingBombSlot != 0)
                        {
                            shift = 4;
                            HG.drawSprite(graphics, offsetX + (aimOffset + 4) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 37, 16426 + levelTimeLeft % 2);
                        }
                        else
                        {
                            HG.drawSprite(graphics, offsetX + (aimOffset - 8) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[4][5], spriteAnims[4][6]);
                        }
                    }
                    else if (currentTile >= 7 && currentTile <= 9)
                    {
                        shift = 4;
                        HG.drawSprite(graphics, offsetX + (aimOffset + 4) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 37, 16426 + levelTimeLeft % 2);
                    }
                    else
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset - 8) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 34, 16404 - cooldown);
                    }
                }

                if (Effects.screenState == 19 && currentTile > 0 && currentTile <= 9)
                {
                    HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 34, 16400);
                }
            }

            if (currentTile >= 10 && currentTile <= 12)
            {
                shift = 5;
                int spriteIncrement = 0;
                short aimLevel = 0;
                int weaponRaise = 0;
                int weaponRecoil = 0;
                short flipSpan = 0;
                short retreat = 0;
                int advance = 1;

                // Recoil of 2 units applies for meleeTimer 2 or 3 on tiles 10 and 11, or any odd
                // meleeTimer on tile 12; && binds tighter than ||.
                if ((currentTile == 10 || currentTile == 11) && meleeTimer > 1 && meleeTimer < 4 || currentTile == 12 && meleeTimer % 2 == 1)
                {
                    weaponRecoil = 2;
                }

                if (Effects.screenState == 19 || meleeTimer > 0)
                {
                    int aimLeft = (aimOffset + 5) * scaleNum / scaleDiv;
                    int aimRight = (aimOffset + 5) * scaleNum / scaleDiv + HG.spriteData[344];

                    if (Effects.pointerX < aimLeft)
                    {
                        // aimLevel counts how many thirds of the gap to the left screen edge the
                        // pointer is past the aim box. For example, aimLeft 44 and pointerX 14 give
                        // 30 / (44 / 3 = 14) = 2. upperLeftZone and upperRightZone are rebuilt near
                        // the end of this method, so this reads the boxes from the previous call.
                        aimLevel = (short) ((aimLeft - Effects.pointerX) / ((aimLeft - upperLeftZone[0]) / 3));
                    }

                    if (Effects.pointerX > aimRight)
                    {
                        aimLevel = (short) ((Effects.pointerX - aimRight) / ((upperRightZone[2] - aimRight) / 3));
                    }

                    if (aimLevel < 0)
                    {
                        aimLevel = (short) -aimLevel;
                    }

                    // Clamped so aimLevel stays 0 to 2; the aimLevel == 0, 1 and 2 cases below and the
                    // frame offsets rely on that range.
                    if (aimLevel > 2)
                    {
                        aimLevel = 2;
                    }
                }

                // Facing 1 selects the second grid row (9 instead of 8) and the mirrored frame
                // set, and advance -1 sends the recoil the other way.
                if (facing == 1)
                {
                    spriteIncrement = 1;
                    shift = 2;
                    advance = -1;
                }

                if (currentTile == 10)
                {
                    if (scaleNum == 8)
                    {
                        weaponRaise = 3;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift + weaponRecoil * advance) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[spriteIncrement + 8][5], spriteAnims[spriteIncrement + 8][6]);
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift + weaponRecoil * advance + spriteIncrement * 10) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 38, 16430 + (HG.spriteData[381] * spriteIncrement + aimLevel));
                    }
                    else
                    {
                        // The (27 - 2 * recoil) term mirrors the offset when facing 1. With recoil
                        // 0, the other facing gives 5 - 16 = -11 and facing 1 gives 2 - 16 + 27 =
                        // 13. Recoil 2 moves these to -9 and 11, so the recoil pushes in opposite
                        // directions.
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 16 + weaponRecoil + (27 - (weaponRecoil << 1)) * spriteIncrement) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 4 + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 38, 16430 + (HG.spriteData[381] * spriteIncrement + aimLevel));
                    }
                }

                if (currentTile == 11)
                {
                    if (scaleNum == 8)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift + weaponRecoil * advance) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[spriteIncrement + 8][5], spriteAnims[spriteIncrement + 8][6]);
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 1 + weaponRecoil * advance + spriteIncrement * -1) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 2 + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 39, 16436 + (HG.spriteData[391] * spriteIncrement + aimLevel));
                    }
                    else
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 16 + weaponRecoil + (27 - (weaponRecoil << 1)) * spriteIncrement) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 1 + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 39, 16436 + (HG.spriteData[391] * spriteIncrement + aimLevel));
                    }

                    if (meleeTimer > 0 && meleeTimer < 5)
                    {
                        int step = 0;

                        if (aimLevel == 0)
                        {
                            step = 1;
                        }

                        // throwPower keeps its sign, with magnitude 9 for aimLevel 0 or 1 and 18 for
                        // aimLevel 2. It then scales half the screen width by 1/20; for example,
                        // width 240 with 18 gives 108 pixels.
                        if (throwPower < 0)
                        {
                            throwPower = (short) ((aimLevel + step) * -9);
                        }
                        else
                        {
                            throwPower = (short) ((aimLevel + step) * 9);
                        }

                        int markX;
                        if ((markX = playerWorldX - viewX + aimOffset * scaleNum / scaleDiv + (short) (Effects.screenWidth / 2 * throwPower / 20)) > worldWidth / 2)
                        {
                            markX -= worldWidth;
                        }

                        if (markX < -worldWidth / 2)
                        {
                            markX += worldWidth;
                        }

                        if (scaleNum == 8)
                        {
                            // Smaller aimLevel lifts the mark higher: aimLevel 0 puts it 27 pixels above
                            // thiefCruiseHeight, aimLevel 2 only 9.
                            HG.drawSprite(graphics, markX, thiefCruiseHeight - (2 - aimLevel + 1) * 9, 68, 16518 - meleeTimer);
                        }
                        else
                        {
                            HG.drawSprite(graphics, markX, thiefCruiseHeight, 68, 16518 - meleeTimer);
                        }
                    }
                }

                if (currentTile == 12)
                {
                    if (scaleNum == 8)
                    {
                        weaponRaise = 6;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift + weaponRecoil * advance) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[spriteIncrement + 8][5], spriteAnims[spriteIncrement + 8][6]);
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift + weaponRecoil * advance + spriteIncrement * 12) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 40, 16442 + (HG.spriteData[401] * spriteIncrement + aimLevel));
                    }
                    else
                    {
                        flipSpan = 1;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 19 + weaponRecoil + (33 - (weaponRecoil << 1)) * spriteIncrement) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 4 + weaponRecoil) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 40, 16442 + (HG.spriteData[401] * spriteIncrement + aimLevel));
                    }
                }

                // At the other scale the grid part is drawn after the weapon, so it lies on top;
                // at scale 8 it is drawn first.
                if (scaleNum != 8)
                {
                    HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[spriteIncrement + 8][5], spriteAnims[spriteIncrement + 8][6]);
                }

                // Sprite 41 is drawn only while there is recoil; flipSpan and retreat shift it by
                // aimLevel. Tile 12 at the other scale starts flipSpan at 1.
                if (weaponRecoil > 0)
                {
                    if (scaleNum == 8 && currentTile == 11)
                    {
                        if (aimLevel == 0)
                        {
                            flipSpan = (short) (flipSpan + 4);
                            retreat = 5;
                        }

                        if (aimLevel == 1)
                        {
                            flipSpan = (short) (flipSpan + 3);
                            retreat = (short) (retreat + 6);
                        }

                        if (aimLevel == 2)
                        {
                            flipSpan = (short) (flipSpan + 2);
                            retreat = (short) (retreat + 11);
                        }
                    }
                    else
                    {
                        if (aimLevel == 1)
                        {
                            flipSpan = (short) (flipSpan - 8);
                            retreat = 5;
                        }

                        if (aimLevel == 2)
                        {
                            flipSpan = (short) (flipSpan - 13);
                            retreat = (short) (retreat + 9);
                        }
                    }

                    // Tiles 10 and 11 share one placement; tile 12 has its own per scale.
                    if (currentTile < 12)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 11 + flipSpan + (26 - (flipSpan << 1)) * spriteIncrement) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 14 - weaponRaise + retreat) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 41, 0);
                    }
                    else if (scaleNum == 8)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 12 + flipSpan + (26 - (flipSpan << 1)) * spriteIncrement) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 11 - weaponRaise + retreat) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 41, 0);
                    }
                    else
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift - 10 + flipSpan + (29 - (flipSpan << 1)) * spriteIncrement) * scaleNum / scaleDiv, frontRowY + (playerY + spriteIncrement - 11 - weaponRaise + retreat) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 41, 0);
                    }
                }
            }

            if (Effects.screenState != 19 && currentTile >= 13)
            {
                shift = 5;
                int spriteIncrement = 0;
                if (currentTile == 14)
                {
                    shift = 2;
                }

                if (facing == 1)
                {
                    spriteIncrement = 1;
                    if (currentTile == 14)
                    {
                        shift += 4;
                    }
                }

                // Tiles 14 and 15 use sprites 46 and 47, with a frame offset from column 1 of that
                // sprite's row. The other tiles draw a body plus at most one extra piece, and the
                // pieces show only while useTimer is 0.
                if (currentTile != 14 && currentTile != 15)
                {
                    if (useTimer == 0)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[spriteIncrement + 6][5], spriteAnims[spriteIncrement + 6][6]);
                    }
                    else
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 35, 16413 + spriteIncrement * HG.spriteData[351]);
                    }

                    if (currentTile == 13 && useTimer == 0)
                    {
                        shift += 2;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 5) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[12][5], spriteAnims[12][6]);
                    }

                    if (currentTile == 19 && useTimer == 0)
                    {
                        shift += 2;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 5) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[13][5], spriteAnims[13][6]);
                    }

                    if (currentTile == 18 && useTimer == 0)
                    {
                        shift += 4;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 8) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 50, 0);
                    }

                    if (currentTile == 16 && useTimer == 0)
                    {
                        shift += 3;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 12) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 48, 0);
                    }

                    if (currentTile == 17 && useTimer == 0)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 8) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 49, 0);
                    }

                    if (currentTile == 20 && useTimer == 0)
                    {
                        shift -= 10;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 12) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 52, 0);
                    }
                }
                else
                {
                    HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 46 + currentTile - 14, 16463 + spriteIncrement * HG.spriteData[(46 + currentTile - 14) * 10 + 1]);
                }
            }

            // Mode 19 repeats the layout with pieces one unit lower and frame 16412 instead of
            // 16413. Here the pieces for tiles 13 and 19 ignore useTimer.
            if (Effects.screenState == 19 && currentTile >= 13)
            {
                shift = 5;
                int spriteIncrement = 0;
                if (currentTile == 14)
                {
                    shift = 2;
                }

                if (facing == 1)
                {
                    spriteIncrement = 1;
                    if (currentTile == 14)
                    {
                        shift += 4;
                    }
                }

                if (currentTile != 14 && currentTile != 15)
                {
                    HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 35, 16412 + spriteIncrement * HG.spriteData[351]);
                    if (currentTile == 13)
                    {
                        shift += 2;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 6) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[12][5], spriteAnims[12][6]);
                    }

                    if (currentTile == 19)
                    {
                        shift += 2;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 6) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, spriteAnims[13][5], spriteAnims[13][6]);
                    }

                    if (currentTile == 18 && useTimer == 0)
                    {
                        shift += 4;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 9) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 50, 0);
                    }

                    if (currentTile == 16 && useTimer == 0)
                    {
                        shift += 3;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 13) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 48, 0);
                    }

                    if (currentTile == 17 && useTimer == 0)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 9) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 49, 0);
                    }

                    if (currentTile == 20 && useTimer == 0)
                    {
                        shift -= 10;
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + (playerY + 13) * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 52, 0);
                    }
                }
                else
                {
                    if (currentTile == 14)
                    {
                        // Java keeps throwPower's sign in the remainder, so a negative throwPower gives
                        // -1 here.
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 46, 16464 + spriteIncrement * HG.spriteData[461] + throwPower % 2);
                    }

                    if (currentTile == 15)
                    {
                        HG.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleNum / scaleDiv, frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight, 47, 16469 + spriteIncrement * HG.spriteData[471] + throwPower % 3);
                    }
                }
            }

            if (unitType <= 5)
            {
                HG.drawSprite(graphics, offsetX, frontRowY + unitBobY + bannerHeight / 2 - unitHeight, 124 + unitType, 16672 + travelDirection * unitFrameStep);
            }

            if (unitType == 7)
            {
                // This bob affects only drawLeftEdge; unitBobY is reset at the start of the next
                // call.
                unitBobY = (short) (-4 * scaleNum / scaleDiv + HG.random(2));
                drawLeftEdge(graphics, (short) (offsetX + Effects.screenWidth / 2), (short) (frontRowY + unitBobY + bannerHeight / 2));
            }
        }

        // boxes around the player figure and the regions beside, below and above it
        playAreaBox[0] = 0;
        playAreaBox[1] = frontRowY;
        playAreaBox[2] = Effects.screenWidth;
        playAreaBox[3] = bottomY;
        playerBox[0] = offsetX + (aimOffset + shift) * scaleNum / scaleDiv;
        playerBox[1] = frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight;
        playerBox[2] = offsetX + (aimOffset + shift) * scaleNum / scaleDiv + HG.spriteData[344];
        playerBox[3] = frontRowY + playerY * scaleNum / scaleDiv + bannerHeight / 2 - unitHeight + HG.spriteData[345];
        leftZone[1] = playerBox[1];
        leftZone[0] = 0;
        leftZone[2] = playerBox[0];
        leftZone[3] = bottomY;
        rightZone[1] = playerBox[1];
        rightZone[0] = playerBox[2];
        rightZone[2] = Effects.screenWidth;
        rightZone[3] = bottomY;
        upperLeftZone[1] = 0;
        upperLeftZone[0] = 0;
        upperLeftZone[2] = playerBox[0];
        upperLeftZone[3] = playerBox[1];
        upperRightZone[1] = 0;
        upperRightZone[0] = playerBox[2];
        upperRightZone[2] = Effects.screenWidth;
        upperRightZone[3] = playerBox[1];

        frontRowOffset = (short) (viewX % frontRowWidth);
        for (short column = 0; column <= Effects.screenWidth / frontRowWidth + 1; column++)
        {
            HG.drawSprite(graphics, column * frontRowWidth - frontRowOffset, frontRowY, spriteAnims[2][5], spriteAnims[2][6]);
        }

        HG.resetClip(graphics);
        graphics.setColor(1655878);
        if (blastFlash > 9 && blastFlash <= 15)
        {
            // The weights (blastFlash - 10) and (20 - blastFlash) add up to 10. At 10 the result is
            // exactly 16777215; at 15 it is (1655878 * 5 + 16777215 * 5) / 10 = 9216546. The
            // largest product stays well inside int.
            graphics.setColor((1655878 * (blastFlash - 10) + 16777215 * (20 - blastFlash)) / 10);
        }

        graphics.fillRect(0, areaTop, Effects.screenWidth, areaHeight);

        // actors
        for (short index = 0; index < actorCount; index++)
        {
            if (actors[index][4] > 0)
            {
                short frame = 0;
                short kind;
                // Actor kind is actors[index][4] - 1, and 0 means the slot is empty. The state in
                // [7] collapses to a pose, and the pose moves to the second set when [5] is
                // positive for low poses or negative for high ones. A [5] of 0 never does.
                if ((kind = (short) (actors[index][4] - 1)) != 5)
                {
                    if ((frame = actors[index][7]) == 3)
                    {
                        frame = 1;
                    }

                    if (frame == 4 || frame == 5)
                    {
                        frame = 3;
                    }

                    if (frame == 6)
                    {
                        frame = 4;
                    }

                    if (frame < 3 && actors[index][5] > 0)
                    {
                        frame += 6;
                    }
                    else if (frame >= 3 && actors[index][5] < 0)
                    {
                        frame += 6;
                    }
                }

                // Kind 5 has its own state-to-pose map, and its high poses move by 7 instead of 6.
                if (kind == 5)
                {
                    if ((frame = actors[index][7]) == 4)
                    {
                        frame = 2;
                    }
                    if (frame == 5)
                    {
                        frame = 1;
                    }
                    if (frame == 6 || frame == 7)
                    {
                        frame = 4;
                    }
                    if (frame == 8)
                    {
                        frame = 5;
                    }
                    if (frame < 4 && actors[index][5] > 0)
                    {
                        frame += 6;
                    }
                    else if (frame >= 4 && actors[index][5] < 0)
                    {
                        frame += 7;
                    }
                }

                int screenX;
                // The difference is cut to 16 bits before the wrap.
                if ((screenX = (short) (actors[index][0] - viewX)) > worldWidth / 2)
                {
                    screenX -= worldWidth;
                }
                if (screenX < -worldWidth / 2)
                {
                    screenX += worldWidth;
                }
                // State 7 in [8] draws a fixed frame and no marks.
                if (actors[index][8] != 7)
                {
                    HG.drawSprite(graphics, screenX, actors[index][1] + areaTop, kind + 113, frame + 16538);
                    short marks;
                    // A mark shows for marks + 2 out of every 20 ticks, and adding index staggers
                    // the actors. The >= 0 test drops ticks where the sum is negative and Java's %
                    // returns a negative value.
                    if ((marks = actors[index][10]) > 0 && (levelTimeLeft + index) % 20 >= 0 && (levelTimeLeft + index) % 20 < marks + 2)
                    {
                        short markIndex = (short) (marks - 1);
                        // Mark sprites start at 54 for one mark; the mark is raised by entry 5 of
                        // that sprite's row.
                        HG.drawSprite(graphics, screenX, actors[index][1] + areaTop - HG.spriteData[(markIndex + 54) * 10 + 5], markIndex + 54, (index + levelTimeLeft) % 20);
                    }
                }
                else if (kind != 5)
                {
                    HG.drawSprite(graphics, screenX, actors[index][1] + areaTop, kind + 113, 16543);
                }
                else
                {
                    HG.drawSprite(graphics, screenX, actors[index][1] + areaTop, 118, 16604);
                }

                // The marker appears only at difficulty 33, over the targeted actor, while
                // ticksSinceShot is 6 to 94. Its x adds half of entry 4 of the actor's sprite row.
                if (difficultyLevel == 33 && index == targetIndex && ticksSinceShot < 95 && ticksSinceShot > 5)
                {
                    HG.drawSprite(graphics, screenX + HG.spriteData[(113 + actors[index][4] - 1) * 10 + 4] / 2, actors[index][1] - HG.spriteData[775] + areaTop - 3 * scaleNum / scaleDiv, 77, 1);
                }
            }
        }

        // thieves
        for (short index = 0; index < thiefCount; index++)
        {
            // Enemy rows hold x in [0] and a y used as is, without areaTop. The sign of [2] picks
            // the side, [7] must exceed 1 for the enemy to be drawn, [9] selects body type 0 to 3,
            // and [10] is a carried item.
            if (thieves[index][7] > 1)
            {
                int side = 0;
                int screenX = (short) (thieves[index][0] - viewX);
                if (thieves[index][2] > 0)
                {
                    side = 1;
                }
                if (screenX > worldWidth / 2)
                {
                    screenX -= worldWidth;
                }
                if (screenX < -worldWidth / 2)
                {
                    screenX += worldWidth;
                }
                if (thieves[index][9] == 0)
                {
                    HG.drawSprite(graphics, screenX, thieves[index][1], spriteAnims[side + 18][5], spriteAnims[side + 18][6]);
                }
                else if (thieves[index][9] == 1)
                {
                    HG.drawSprite(graphics, screenX, thieves[index][1], 71, 16528 + (side << 1) + levelTimeLeft % 2);
                }
                else if (thieves[index][9] == 2)
                {
                    HG.drawSprite(graphics, screenX, thieves[index][1], 72, 16532 + (side << 1) + levelTimeLeft % 2);
                }
                if (thieves[index][9] == 3)
                {
                    HG.drawSprite(graphics, screenX, thieves[index][1], 73, 0);
                }

                if (thieves[index][10] != 0)
                {
                    if (thieves[index][10] == 64)
                    {
                        HG.drawSprite(graphics, screenX, thieves[index][1], 43, 16454);
                    }
                    else if (thieves[index][10] != 6)
                    {
                        // The item x adds half the difference between entry 704 and the item
                        // sprite's entry 4.
                        HG.drawSprite(graphics, screenX + (HG.spriteData[704] - HG.spriteData[(113 + thieves[index][10] - 1) * 10 + 4]) / 2, thieves[index][1], 113 + thieves[index][10] - 1, 16543);
                    }
                    else
                    {
                        HG.drawSprite(graphics, screenX, thieves[index][1], 118, 16604);
                    }
                }
            }
        }
        // paintForeground draws last, over everything painted here.
        paintForeground(graphics);
    }

    public static byte cursorIndex;

    public static String subtitleText;

    public static short subtitleTimer;

    private static byte itemCursorDrop;

    public static short frameCounter = 0;

    public static short bonusPoint;

    public static String message;

    public static int slideOffset;

    private static void paintForeground(Graphics graphics) {
        short scrollX = viewX;
        // tileOffset is the pixel offset within the first tile; tileWidth must not be 0.
        tileOffset = ((short) (scrollX % tileWidth));
        // Drawing screenWidth / tileWidth + 2 columns covers partial tiles at both edges. Example:
        // width 240 and tileWidth 32 draw columns 0 to 8. The object pass below adds one column on
        // each side so objects wider than a tile still show at the edges.
        for (int col = 0; col <= Effects.screenWidth / tileWidth + 1; col++) {
            // Adding worldColumns before the modulo keeps the ring index non-negative for the column
            // left of the screen (col -1 in the object pass), given viewX is not negative.
            // tileFlags needs at least worldColumns entries.
            int tile = tileFlags[((scrollX / tileWidth + col + worldColumns) % worldColumns)];
            HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset, bottomY, 20, 16391 + tile / 16 - 1);
        }
        for (int col = -1; col <= Effects.screenWidth / tileWidth + 2; col++) {
            // Each tileFlags byte packs two values: the high nibble picks the ground frame drawn
            // in the first pass, and the low nibble the object kind drawn here.
            int tile = tileFlags[((scrollX / tileWidth + col + worldColumns) % worldColumns)] & 0xF;
            // Object kinds map to sprite ids: 1-5 to 21-25, 6-11 to 24-29 and 12-13 to 30-31.
            // Kinds 14-15 are creeps drawn from sprite 32.
            if ((tile > 0) && (tile <= 5)) {
                // Each object is centred across its cell using spriteData entries id*10+4 and
                // id*10+5. Its bottom sits at the cell's vertical middle.
                HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[(tile + 21 - 1) * 10 + 4]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[((tile + 21 - 1) * 10 + 5)], tile + 21 - 1, 0);
            }
            if ((tile >= 12) && (tile <= 13)) {
                HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[(tile + 30 - 12) * 10 + 4]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[((tile + 30 - 12) * 10 + 5)], tile + 30 - 12, 0);
            }
            if ((tile >= 14) && (tile <= 15)) {
                if (!creepsFrozen) {
                    // Find the creep entry that belongs to this column
                    int slot;
                    // The search has no upper bound. Every column whose low nibble is 14 or 15
                    // must have a creepTable row whose first entry equals that column's ring
                    // index, or the loop runs off the table.
                    for (slot = 0; creepTable[slot][0] != (scrollX / tileWidth + col + worldColumns) % worldColumns; slot++) {
                    }
                    if ((creepTable[slot][2] != 1) && (creepTable[slot][2] != 4) && (creepTable[slot][2] != 5)) {
                        HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[324]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[325], 32, tile + 16394 - 14);
                        if (tutorialStep == 19) {
                            HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[774]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[325] - HG.spriteData[775] - ((6 - levelTimeLeft % 5) * scaleNum << 1)
                                    / scaleDiv, 77, 1);
                        }
                        // In state 3 the item blinks once creepTable[slot][1] reaches 20 or below,
                        // drawing only on even ticks.
                        if ((creepTable[slot][2] == 3) && ((creepTable[slot][1] > 20) || (levelTimeLeft % 2 == 0))) {
                            // Lift rises as creepTable[slot][1] falls from 100 and is capped at
                            // thiefCruiseHeight. Example at default scale: 60 gives 40 * 8 / 2 = 160 pixels,
                            // or thiefCruiseHeight if that is smaller.
                            int lift = (short) ((100 - creepTable[slot][1]) * scaleNum / scaleDiv);
                            if (lift > thiefCruiseHeight) {
                                lift = thiefCruiseHeight;
                            }
                            HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[584]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[585] - lift, spriteAnims[17][5], spriteAnims[17][6]);
                            // creepTable[slot][3] is one encoded value. Below 1000 it is shown as
                            // a number, 1000 to 1999 as item icon (value - 1000), and 2000 and up
                            // as sprite 59 + (value - 2000).
                            if (creepTable[slot][3] < 1000) {
                                HG.drawText(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[584]) / 2 + HG.spriteData[584] / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[585] - lift - (HG.spriteData[805] - HG.spriteData[585]) / 2, "" + creepTable[slot][3], 99, 1, 80, 0, 0);
                            } else {
                                if ((creepTable[slot][3] >= 1000) && (creepTable[slot][3] < 2000)) {
                                    int itemId = creepTable[slot][3] - 1000;
                                    // Item ids start at 1 and are laid out five per row, with rows
                                    // 16 frames apart. Example: id 7 gives 1 + (1 << 4) = 17.
                                    short iconFrame = (short) ((itemId - 1) % 5 + ((itemId - 1) / 5 << 4));
                                    HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[584]) / 2 - (HG.spriteData[564] - HG.spriteData[584]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[585] - lift - (HG.spriteData[565] - HG.spriteData[585]) / 2, 56, iconFrame);
                                } else if (creepTable[slot][3] >= 2000) {
                                    HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[584]) / 2 - (HG.spriteData[(59 + creepTable[slot][3] - 2000) * 10 + 4] - HG.spriteData[584]) / 2,
                                            bottomY
                                                    + HG.spriteData[205] / 2
                                                    - HG.spriteData[585]
                                                    - lift
                                                    - (HG.spriteData[(59 + creepTable[slot][3] - 2000) * 10 + 5] - HG.spriteData[585]) / 2, 59 + creepTable[slot][3] - 2000, 0);
                                }
                            }
                        }
                    } else {
                        // States 1, 4 and 5 slide the creep inside a clip of its own box. States 4
                        // and 5 run the slide in reverse from 16 units. Example: value 4 at
                        // default scale lifts 16 pixels, reversed 64 - 16 = 48.
                        int lift = (short) (creepTable[slot][1] * scaleNum / scaleDiv);
                        if ((creepTable[slot][2] == 4) || (creepTable[slot][2] == 5)) {
                            lift = (short) (16 * scaleNum / scaleDiv - lift);
                        }
                        graphics.clipRect(col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[324]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[325], HG.spriteData[324], HG.spriteData[325]);
                        HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[324]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[325] + lift, 32, tile + 16394 - 14);
                        // Clearing the clip here keeps the rest of the scene from being cut to
                        // this one cell.
                        HG.resetClip(graphics);
                    }
                }
            }
            if ((tile >= 6) && (tile <= 11)) {
                HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[(tile + 24 - 6) * 10 + 4]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[(tile + 24 - 6) * 10 + 5], tile + 24 - 6, 0);
            }
        }
        for (int shot = 0; shot < 25; shot++) {
            // The world wraps around, so take the nearer copy of the position
            int screenX = bullets[shot][0] - viewX;
            // Positions live on a ring of worldWidth pixels. One correction each way maps the
            // offset into about -worldWidth/2..worldWidth/2 when both positions lie in
            // 0..worldWidth. Example: worldWidth 2000, a bullet at 1950 and viewX 10 give
            // 1940, which is drawn at -60.
            if (screenX > worldWidth / 2) {
                screenX -= worldWidth;
            }
            if (screenX < -worldWidth / 2) {
                screenX += worldWidth;
            }
            int kind = bullets[shot][4];
            // A kind of 0 marks an unused slot; bullets holds 25 rows.
            if (kind != 0) {
                if (bullets[shot][6] == 0) {
                    if ((kind > 0) && (kind <= 9)) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[5][5], spriteAnims[5][6]);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[14][5], spriteAnims[14][6]);
                    }
                    if (kind == 18) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 50, 0);
                    }
                    if (kind == 20) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 52, 0);
                    }
                    if (kind == 17) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 49, 16483);
                    }
                    if (kind == 13) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[12][5], spriteAnims[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 48, 16475);
                    }
                }
                if (bullets[shot][6] == 1) {
                    if ((kind > 0) && (kind <= 9)) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 44, levelTimeLeft % 2);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[14][5], spriteAnims[14][6]);
                    }
                    if (kind == 18) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 50, 0);
                    }
                    if (kind == 20) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 52, 0);
                    }
                    if (kind == 13) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[12][5], spriteAnims[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[15][5], spriteAnims[15][6]);
                    }
                    if (kind == 17) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], spriteAnims[16][5], spriteAnims[16][6]);
                    }
                }
                if (bullets[shot][6] == 2) {
                    if ((kind > 0) && (kind <= 9)) {
                        if ((kind == 3) || (kind == 6) || (kind == 9)) {
                            // In phase 2, bullets[shot][5] counts down from 0. The frame advances
                            // as it falls, and the burst stops once its magnitude reaches field 1
                            // of sprite 68's (or 67's) record.
                            if (HG.spriteData[681] > -bullets[shot][5]) {
                                HG.drawSprite(graphics, screenX, bullets[shot][1], 68, 16514 - bullets[shot][5]);
                            }
                        } else if (HG.spriteData[671] > -bullets[shot][5]) {
                            HG.drawSprite(graphics, screenX, bullets[shot][1], 67, 16510 - bullets[shot][5]);
                        }
                    }
                    if ((kind == 18) && (HG.spriteData[681] > -bullets[shot][5])) {
                        // This is centred on sprite 50's box. Java's remainder keeps the sign of a
                        // negative operand, so the frame offset is 4 minus a value between -19 and
                        // 19.
                        HG.drawSprite(graphics, screenX - (short) ((HG.spriteData[684] - HG.spriteData[504]) / 2), bullets[shot][1] - (HG.spriteData[685] - HG.spriteData[505]) / 2, 68, 16514 + (4 - (4 + bullets[shot][5]) % 20));
                    }

                    if (((kind == 19) || (kind == 17)) && (HG.spriteData[681] > -bullets[shot][5])) {
                        int halfWidth = HG.spriteData[684] / 2;
                        // Spread grows linearly from 0 to half the sprite width over that range.
                        // The five draws place the burst at the centre and on four diagonals.
                        // Example: half width 20, range 10, [5] = -5 gives 10.
                        int spread = (short) (-bullets[shot][5] * halfWidth / HG.spriteData[681]);
                        HG.drawSprite(graphics, screenX - spread, bullets[shot][1] - spread, 68, 16514 - bullets[shot][5]);
                        HG.drawSprite(graphics, screenX - spread, bullets[shot][1] + spread, 68, 16514 - bullets[shot][5]);
                        HG.drawSprite(graphics, screenX + spread, bullets[shot][1] - spread, 68, 16514 - bullets[shot][5]);
                        HG.drawSprite(graphics, screenX + spread, bullets[shot][1] + spread, 68, 16514 - bullets[shot][5]);
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 68, 16514 - bullets[shot][5]);
                    }
                }
            }
        }
        int groundY = (short) (frontRowY + bannerHeight / 2 - HG.spriteData[695]);
        for (int n = 0; n < 10; n++) {
            int screenX = effectTimers[n][0] - viewX;
            if (screenX > worldWidth / 2) {
                screenX -= worldWidth;
            }
            if (screenX < -worldWidth / 2) {
                screenX += worldWidth;
            }
            // effectTimers frame numbers are stored from 1.
            HG.drawSprite(graphics, screenX, groundY, 69, effectTimers[n][1] - 1);
        }
        if ((blastFlash > 0) && (blastFlash <= 10) && (blastFlash % 2 == 0)) {
            // Only even values from 2 to 10 paint, so the fill blinks while blastFlash counts.
            graphics.setColor((16777215 * blastFlash + 16777152 * (10 - blastFlash)) / 10);
            graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
        }
        // The screen flashes white on even bannerTimer values above 40 while level32Round is
        // non-zero.
        if ((bannerTimer > 40) && (bannerTimer % 2 == 0) && (level32Round != 0)) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
        }
        if (bonusBannerTimer > 0) {
            // Sound and vibration fire only on the tick the timer reads 29, not on every frame of
            // the flash.
            if (bonusBannerTimer == 29) {
                HG.playSound(26);
                HG.playSound(12);
                if (HG.isOptionOn(4)) {
                    Display.getDisplay(midlet).vibrate(300);
                }
            }
            // The timer times 8 lands in the green byte over full blue; 20 gives green 160.
            HG.drawText(graphics, Effects.screenWidth / 2, areaTop + 2, HG.getText(65641) + " $" + objectiveBonus, 1, 1, 3, 255 + (bonusBannerTimer << 3 << 8), 16711840 * (levelTimeLeft % 2));
        } else if ((messageTimer > 0) && (difficultyLevel != 33)) {
            HG.drawText(graphics, Effects.screenWidth / 2, areaTop + 2 + messageTimer, "" + message, 1, 1, 3, 255 + (messageTimer << 3) * 65792, 16711680 * (levelTimeLeft % 2));
        }
        if ((subtitleTimer > 0) && (difficultyLevel != 33)) {
            if (subtitleTimer % 2 == 0) {
                HG.drawText(graphics, Effects.screenWidth / 2, bottomY + 2 + subtitleTimer, "" + subtitleText, 1, 33, 3, 16776960, 8421504 * (levelTimeLeft % 2));
            } else {
                HG.drawText(graphics, Effects.screenWidth / 2, bottomY + 2 + subtitleTimer, "" + subtitleText, 1, 33, 3, 14737408, 8421504 * (levelTimeLeft % 2));
            }
        }

        if (Effects.screenState == 19) {
            int gaugeX = playerWorldX - viewX + aimOffset * scaleNum / scaleDiv;

            if (gaugeX > worldWidth / 2) {
                gaugeX -= worldWidth;
            }
            if (gaugeX < -worldWidth / 2) {
                gaugeX += worldWidth;
            }
            int gaugeTop = thiefCruiseHeight;

            graphics.setColor(255, 255, 255);
            if ((currentTile < 10) || (currentTile > 12)) {
                // A throwPower of 20 fills the whole interior inset by 4 pixels. Example: width 60
                // and throwPower 10 give 56 * 10 / 20 = 28.
                int fillWidth = (short) ((HG.spriteData[344] - 4) * throwPower / 20);
                graphics.drawRect(gaugeX, gaugeTop, HG.spriteData[344], 6 * scaleNum / scaleDiv);
                graphics.fillRect(gaugeX + 2, gaugeTop + 2, fillWidth, 6 * scaleNum / scaleDiv - 4);
            }
        }
        // The level banner slides in during the first 10 of its last 50 ticks and out during the
        // final 10. Example, levelTimeLimit 600 at default scale: tick 555 gives (560 - 555) * 8 = 40
        // pixels up, and tick 595 gives (590 - 595) * -8 = 40.
        if ((levelTimeLeft > levelTimeLimit - 50) && (difficultyLevel != 31) && (difficultyLevel != 32) && (difficultyLevel != 33)) {
            int slide = 0;
            if (levelTimeLeft < levelTimeLimit - 40) {
                slide = (levelTimeLimit - 40 - levelTimeLeft) * (2 * scaleNum / scaleDiv);
            }
            if (levelTimeLeft > levelTimeLimit - 10) {
                slide = (levelTimeLimit - 10 - levelTimeLeft) * (-2 * scaleNum / scaleDiv);
            }
            HG.drawText(graphics, Effects.screenWidth / 2 + titleScroll, skyTopY + 4 * scaleNum / scaleDiv - slide + 60, HG.getText(65644 + difficultyLevel), 2, 1, 3, 14737488, 14737568 - 263169 * (levelTimeLimit - levelTimeLeft));
            // titleScroll is decremented while painting, so the banner's horizontal drift follows
            // the repaint rate.
            if ((titleOverflow > 0) && (!Effects.gamePaused)) {
                titleScroll -= 4;
            }
        }
        // This is the same slide as the banner above, over bannerTimer 1 to 9 and above 40, at
        // twice the speed.
        if ((difficultyLevel == 32) && (bannerTimer > 0)) {
            int slide = 0;
            if (bannerTimer < 10) {
                slide = (10 - bannerTimer) * (4 * scaleNum / scaleDiv);
            }
            if (bannerTimer > 40) {
                slide = (40 - bannerTimer) * (-4 * scaleNum / scaleDiv);
            }
            HG.drawText(graphics, Effects.screenWidth / 2, skyTopY + 4 * scaleNum / scaleDiv - slide + 60, HG.getText(7) + " " + (level32Round + 1), 1, 1, 3, 16769104, 14680064 - 262144 * bannerTimer);
            if (alarm > 0) {
                HG.drawText(graphics, Effects.screenWidth / 2, HG.fontHeight(1) + skyTopY + 4 * scaleNum / scaleDiv - slide + 60, HG.getText(4), 1, 1, 3, 14737632, 14737568 - 263169 * bannerTimer);
            } else if (level32Round == 0) {
                if ((titleOverflow > 0) && (!Effects.gamePaused)) {
                    titleScroll -= 4;
                }
                HG.drawText(graphics, Effects.screenWidth / 2 + titleScroll, HG.fontHeight(1) + skyTopY + 4 * scaleNum / scaleDiv - slide + 60, HG.getText(5), 1, 1, 3, 14737632, 14737568 - 263169 * bannerTimer);
            } else {
                HG.drawText(graphics, Effects.screenWidth / 2, HG.fontHeight(1) + skyTopY + 4 * scaleNum / scaleDiv - slide + 60, HG.getText(2) + timeBonus / 10 + HG.getText(3), 1, 1, 3, 14737632, 14737568 - 263169 * bannerTimer);
            }
        }
        if ((eventTimer > 0) && (eventTimer < 100) && (alarm == 0)) {
            if (bonusStage == 1) {
                HG.drawText(graphics, Effects.screenWidth / 2, skyTopY + 4 * scaleNum / scaleDiv + 60, HG.getText(65644), 2, 1, 3, 16776960 + 80 * (levelTimeLeft % 3), 0);
            }
            if (bonusStage == 3) {
                HG.drawText(graphics, Effects.screenWidth / 2, skyTopY + 4 * scaleNum / scaleDiv + 60, HG.getText(46), 2, 1, 3, 16776960 + 80 * (levelTimeLeft % 3), 0);
            }
            if (bonusStage == 2) {
                HG.drawText(graphics, Effects.screenWidth / 2, skyTopY + 4 * scaleNum / scaleDiv + 60, HG.getText(45), 2, 1, 3, 16776960 + 80 * (levelTimeLeft % 3), 0);
            }

            // eventTimer is shown in tenths, truncated: 95 shows 9.
            HG.drawText(graphics, Effects.screenWidth / 2, skyTopY + 4 * scaleNum / scaleDiv + HG.fontHeight(2) + 2 + 60, HG.getText(44) + " " + eventTimer / 10, 2, 1, 3,
                    16776960 + 112 * (levelTimeLeft % 2), 0);
        }
        // HUD flags loosen with tutorialStep only in level 31. Level 33 passes a score of 0 with
        // every flag false.
        if (difficultyLevel == 33) {
            drawHud(graphics, 0, false, false, false);
        } else if (difficultyLevel == 31) {
            if (tutorialStep < 12) {
                drawHud(graphics, score, false, false, true);
            } else if (tutorialStep == 12) {
                drawHud(graphics, score, false, true, true);
            } else {
                drawHud(graphics, score, true, true, true);
            }
        } else {
            drawHud(graphics, score, true, true, true);
        }
        if (tallScreen) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, groundBottomY, Effects.screenWidth, bottomMargin);

            drawBottomBar(graphics);
        }
        if (!playerHidden) {
            if ((weaponBarTimer == 0) && (Effects.screenState != 21)) {
                // This uses the same icon layout as the creep icons: five per row, rows 16 frames
                // apart.
                int iconFrame = (currentTile - 1) % 5 + ((currentTile - 1) / 5 << 4);

                HG.drawSprite(graphics, 0, Effects.screenHeight - HG.spriteData[335], 33, 0);
                // tileBox and cellBoundsA hold left, top, right and bottom, not width and height.
                tileBox[0] = 0;
                tileBox[1] = (Effects.screenHeight - HG.spriteData[335]);
                tileBox[2] = HG.spriteData[334];
                tileBox[3] = Effects.screenHeight;

                HG.drawSprite(graphics, 1 * scaleNum / scaleDiv, Effects.screenHeight - HG.spriteData[335] + 4 * scaleNum / scaleDiv, 56, iconFrame);

                HG.drawText(graphics, HG.spriteData[334] - 2 * scaleNum / scaleDiv, Effects.screenHeight - 2 * scaleNum / scaleDiv, "" + inventory[currentTile], 99, 34, 79, 0, 0);
            }
            if ((weaponBarTimer > 0) && (Effects.screenState != 21)) {
                // weaponNameX is the label's x position. It is held at 2 while the timer is above
                // 20, then moves 4 pixels left per repaint.
                if (weaponBarTimer > 20) {
                    weaponNameX = 2;
                } else {
                    weaponNameX = ((short) (weaponNameX - 4));
                }
                int ownedCount = 0;
                int slot = 0;
                for (slot = 0; slot < 21; slot++) {
                    if (inventory[slot] > 0) {
                        ownedCount++;
                    }
                }
                itemWidth = ((short) (HG.spriteData[334] - 4 * scaleNum / scaleDiv));
                // visibleCellCount is the number of visible item cells. It is as many as fit
                // in the screen width less a 30-unit margin, capped at the owned count. Example:
                // width 240, itemWidth 40, default scale: (240 - 120) / 40 = 3. spriteData[334]
                // must exceed 4 scaled units so itemWidth stays positive.
                visibleCellCount = ((short) ((Effects.screenWidth - 30 * scaleNum / scaleDiv) / itemWidth));
                if (visibleCellCount > ownedCount) {
                    visibleCellCount = ((short) ownedCount);
                }
                // The bar opens over the first five ticks and closes from 25 to 30. Cell width
                // scales with the timer, and itemCursorDrop pushes the cursor down. Example:
                // weaponBarTimer 27 gives 3/5 of the width and itemCursorDrop (5 - 3) * 8 / 2 * 2 = 16.
                // Width is narrowed after the count above, so the count always uses the full
                // width.
                if (weaponBarTimer <= 5) {
                    itemWidth = ((short) (itemWidth * weaponBarTimer / 5));
                    itemCursorDrop = ((byte) (10 * scaleNum / scaleDiv));
                } else if (weaponBarTimer >= 25) {
                    itemWidth = ((short) (itemWidth * (30 - weaponBarTimer) / 5));
                    itemCursorDrop = ((byte) ((5 - (30 - weaponBarTimer)) * scaleNum / scaleDiv << 1));
                } else {
                    itemCursorDrop = 0;
                }
                tileBox[0] = 0;
                tileBox[1] = (Effects.screenHeight - HG.spriteData[335]);
                tileBox[2] = HG.spriteData[334];
                tileBox[3] = Effects.screenHeight;
                // Cells are spaced itemWidth apart, but the cell sprite is 4 scaled pixels wider.
                // Drawing from the right lets each left cell cover its neighbour's edge.
                for (slot = ((short) (visibleCellCount - 1)); slot >= 0; slot--) {
                    byte itemId = advanceTile((byte) barFirstTile, (byte) slot);

                    int iconFrame = (itemId - 1) % 5 + ((itemId - 1) / 5 << 4);

                    HG.drawSprite(graphics, slot * itemWidth, Effects.screenHeight - HG.spriteData[335], 33, slot % 2);

                    HG.drawSprite(graphics, 1 * scaleNum / scaleDiv + slot * itemWidth, Effects.screenHeight - HG.spriteData[335] + 4 * scaleNum / scaleDiv, 56, iconFrame);
                    HG.drawText(graphics, HG.spriteData[334] - 2 * scaleNum / scaleDiv + slot * itemWidth, Effects.screenHeight - 2 * scaleNum / scaleDiv, "" + inventory[itemId], 99, 34, 79, 0, 0);

                    cellBoundsA[slot][0] = (slot * itemWidth);
                    cellBoundsA[slot][1] = (Effects.screenHeight - HG.spriteData[335]);
                    cellBoundsA[slot][2] = (slot * itemWidth + itemWidth);
                    cellBoundsA[slot][3] = Effects.screenHeight;
                }
                // With no owned items visibleCellCount is 0, and this sets cursorIndex to -1.
                if (cursorIndex > visibleCellCount - 1) {
                    cursorIndex = ((byte) (visibleCellCount - 1));
                }
                // When the cursor's cell does not hold currentTile, the cursor moves to a cell
                // that does. If none matches, it keeps its place.
                if (advanceTile((byte) barFirstTile, cursorIndex) != currentTile) {
                    for (slot = 0; slot < visibleCellCount; slot++) {
                        if (advanceTile((byte) barFirstTile, (byte) slot) == currentTile) {
                            cursorIndex = ((byte) slot);
                        }
                    }
                }
                HG.drawSprite(graphics, cursorIndex * itemWidth + 2 * scaleNum / scaleDiv, Effects.screenHeight - HG.spriteData[575] + itemCursorDrop, 57, 0);
                if ((bannerTimer > 0) && (difficultyLevel == 32) && (level32Round > 0)) {
                    HG.drawText(graphics, 0, Effects.screenHeight - HG.spriteData[335], HG.getText(6), 1, 32, 0, 16711680 + levelTimeLeft % 2 * 65535, 16777215);
                } else {
                    HG.drawText(graphics, weaponNameX, Effects.screenHeight - HG.spriteData[335], HG.getText(95 + currentTile), 1, 32, 0, 16777215, 16777215);
                }
            }
            // hudIconFrame 9 swaps in a three-frame animated sprite.
            if (hudIconFrame != 9) {
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[744], Effects.screenHeight - HG.spriteData[745], 74, hudIconFrame);
            } else {
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[754], Effects.screenHeight - HG.spriteData[755], 75, levelTimeLeft % 3);
            }
            drawPauseButton(graphics);
        } else if (difficultyLevel == 33) {
            if (hudIconFrame != 9) {
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[744], Effects.screenHeight - HG.spriteData[745], 74, hudIconFrame);
            } else {
                HG.drawSprite(graphics, Effects.screenWidth - HG.spriteData[754], Effects.screenHeight - HG.spriteData[755], 75, levelTimeLeft % 3);
            }
            drawPauseButton(graphics);
        }
        if (tutorialStep > 0) {
            drawSelectionBoxes(graphics, tutorialStep);
        }
        if (Effects.screenState == 21) {
            drawSelectButton(graphics);

            drawInfoPanel(graphics);
        }
    }

    public static void spawnBullet(byte bulletType, byte bulletStyle, short posX, short posY)
    {
        // find the first free bullet slot
        byte slot = 0;
        // If indices 0 to 23 are all busy, slot stops at 24 and that index is checked last. If it
        // is busy too, nothing spawns.
        for(int k = 0; k < 24 && bullets[k][4] != 0; k++) 
        {
            slot++;
        }

        if(bullets[slot][4] == 0)
        {
            bullets[slot][0] = posX;
            bullets[slot][1] = posY;
            bullets[slot][2] = 0;
            bullets[slot][3] = 0;
            bullets[slot][4] = bulletType;
            bullets[slot][6] = 0;
            // Both branches shorten the lifetime. For example, style 10 gives 30 - 5 = 25, and
            // style -10 gives 30 + (-5) = 25.
            if(bulletType > 0 && bulletType <= 3)
            {
                bullets[slot][5] = 30;
                if(bulletStyle > 0)
                    bullets[slot][5] -= bulletStyle / 2;
                else
                    bullets[slot][5] += bulletStyle / 2;
            }
            if(bulletType >= 7 && bulletType <= 9)
                pendingBombSlot = (byte)(slot + 1);
            if(bulletType >= 4 && bulletType <= 9)
                bullets[slot][5] = 80;
            if(bulletType > 0 && bulletType <= 9)
            {
                if(bulletStyle > 0)
                {
                    // For example, style 10 with travelSpeed 0 gives x speed 400 and y speed -100.
                    // With the defaults 8 / 2, the start x moves by 28 here, or back by 12 in the
                    // other branch.
                    bullets[slot][7] = (short)(300 + bulletStyle * 10 + (short)(travelSpeed * 12 / 10));
                    bullets[slot][8] = (short)(-bulletStyle * 400 / 20 + 100);
                    bullets[slot][0] += 7 * scaleNum / scaleDiv;
                } else
                {
                    bullets[slot][7] = (short)(-300 + bulletStyle * 10 + (short)(-travelSpeed * 12 / 10));
                    bullets[slot][8] = (short)(bulletStyle * 400 / 20 + 100);
                    bullets[slot][0] -= 3 * scaleNum / scaleDiv;
                }
            }
            if(bulletType == 13 || bulletType == 19 || bulletType == 18 || bulletType == 20 || bulletType == 16 || bulletType == 17)
            {
                bullets[slot][1] += 5 * scaleNum / scaleDiv;
                if(bulletType == 13)
                    bullets[slot][5] = 300;
                if(bulletType == 19)
                    bullets[slot][5] = 40;
                if(bulletType == 16)
                    bullets[slot][5] = 100;
                if(bulletType == 17)
                    bullets[slot][5] = 60;
                if(bulletType == 18)
                {
                    bullets[slot][5] = 80;
                    // Style -99 is outside both ranges checked below, so this random launch
                    // velocity is kept. A child's lifetime starts at 59 minus HG.random(6). While
                    // that stays under 60, its first blast is at 40 and it is still in state 1 at
                    // 56, so children never spawn further children.
                    if(bulletStyle == -99)
                    {
                        bullets[slot][5] = (short)(59 - HG.random(6));
                        bullets[slot][6] = 1;
                        bullets[slot][7] = (short)(HG.random(600) - 300);
                        bullets[slot][8] = 120;
                    }
                }
                if(bulletType == 20)
                    bullets[slot][5] = 100;
                if(bulletStyle > 0 && bulletStyle <= 20)
                {
                    // For example, style 20 gives y speed 20 × -250 / 20 = -250.
                    bullets[slot][7] = (short)(travelSpeed * 12 / 10);
                    bullets[slot][8] = (short)(bulletStyle * -250 / 20);
                } else
                if(bulletStyle <= 0 && bulletStyle >= -20)
                {
                    bullets[slot][7] = (short)(-travelSpeed * 12 / 10);
                    bullets[slot][8] = (short)(bulletStyle * 250 / 20);
                }
            }
        }
    }

    public static void updateBullets()
    {
        for(byte slot = 0; slot < 25; slot++)
            if(bullets[slot][4] != 0)
            {
                byte bType = (byte)bullets[slot][4];
                // Speeds are in hundredths of a position unit and are scaled by scaleNum /
                // scaleDiv, which is 4 with the defaults. For example, speed 400 moves 16 units
                // per tick.
                bullets[slot][2] += bullets[slot][7] * scaleNum / scaleDiv;
                bullets[slot][3] += bullets[slot][8] * scaleNum / scaleDiv;
                // Only bullets still in flight (state 0) drift. For example, comboCount 200 adds
                // 150 hundredths per tick.
                if(bullets[slot][6] == 0 && comboCount > 150)
                    bullets[slot][2] += (comboCount - 150) * 3;
                if(bullets[slot][6] == 0 && comboCount < -150)
                    bullets[slot][2] += (comboCount + 150) * 3;
                // carry sub-unit motion into whole position steps
                for(; bullets[slot][2] >= 100; bullets[slot][0]++)
                    bullets[slot][2] -= 100;
                for(; bullets[slot][2] <= -100; bullets[slot][0]--)
                    bullets[slot][2] += 100;
                for(; bullets[slot][3] >= 100; bullets[slot][1]++)
                    bullets[slot][3] -= 100;
                for(; bullets[slot][3] <= -100; bullets[slot][1]--)
                    bullets[slot][3] += 100;
                bullets[slot][5]--;
                if(bType == 20 && bullets[slot][5] <= 20)
                {
                    // Exposes the last 20 ticks of the type 20 countdown. At exactly 10 the sweep
                    // fires once.
                    blastFlash = (byte)bullets[slot][5];
                    if(bullets[slot][5] == 10)
                    {
                        for(short actor = 0; actor < actorCount; actor++)
                        {
                            // bType - 16 << 4 parses as (bType - 16) << 4, so type 20 matches a
                            // high nibble of 0x40. An actor is reset unless the low nibble of
                            // immuneTypeMask is 15 or its own type, or unless that high nibble matches.
                            if(actors[actor][8] != 7 && actors[actor][4] != 0 && (((immuneTypeMask & 0xf) != 15 && (immuneTypeMask & 0xf) != actors[actor][4]) || bType - 16 << 4 == (immuneTypeMask & 0xf0)))
                            {
                                knockOutActor(actor);
                                // The bucket is levelTimeLeft / slotTicks mod 20; with the defaults
                                // that is 600 / 50 = 12.
                                slotHits[(levelTimeLeft / slotTicks) % 20]++;
                                if((objectiveCode & 0x70) == 96 && bType == 13 + (objectiveCode & 0xf))
                                {
                                    objectiveProgress++;
                                    if(objectiveProgress == objectiveCount)
                                    {
                                        score += objectiveBonus;
                                        bonusBannerTimer = 30;
                                        setHudIcon((short)7);
                                        lastBonus = objectiveBonus;
                                    }
                                }
                            }
                            HG.playSound(22);
                        }
    
                        travelSpeed = topSpeed;
                        setHudIcon((short)9);
                    }
                }
                // This proximity check runs before the blast check in the same tick. A zeroed
                // lifetime therefore detonates the bullet now, not one tick later.
                if(bullets[slot][4] >= 4 && bullets[slot][4] <= 6)
                {
                    int dx = 0;
                    short half = (short)(HG.spriteData[434] / 2);
                    // range is 8 × half and is compared with the squared distance. For example, half = 8 gives range = 64, so
                    // an actor triggers the bullet within a distance of under 8.
                    short range = (short)(half << 3);
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][4] != 0 && actors[actor][8] != 7)
                        {
                            // horizontal distance, wrapped around the world width
                            if((dx = (short)(bullets[slot][0] + half - (actors[actor][0] + HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 4] / 2))) > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            int distSq = dx * dx;
                            if(distSq < range)
                            {
                                short dy;
                                int total = distSq + (dy = (short)((bullets[slot][1] - areaTop + half) - (actors[actor][1] + HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2))) * dy;
                                if(actors[actor][8] != 1 && total < range)
                                {
                                    if(bullets[slot][5] > 0)
                                        bullets[slot][5] = 0;
                                    // Jumping the index to actorCount ends the scan at the first
                                    // actor in range.
                                    actor = actorCount;
                                }
                            }
                        }
    
                }
                if((bullets[slot][4] == 16 || bullets[slot][4] == 17) && bullets[slot][6] == 1)
                {
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][8] != 7 && actors[actor][4] != 0)
                        {
                            short dx = (short)((bullets[slot][0] - actors[actor][0]));
                            short dy = (short)(bullets[slot][1] - areaTop - actors[actor][1]);
                            if(dx > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            if(dx > -HG.pullRange && dx < HG.pullRange)
                            {
                                // split the pull into steps no larger than the enemy's top speed
                                short stepsX = 1;
                                if(dx > enemyTypes[actors[actor][4]][7])
                                    stepsX = (short)(dx / enemyTypes[actors[actor][4]][7] + 1);
                                if(dx < -enemyTypes[actors[actor][4]][7])
                                    stepsX = (short)(-(dx / enemyTypes[actors[actor][4]][7] - 1));
                                short stepY;
                                short stepX = (short)(dx / stepsX);
                                stepY = (short)(dy / stepsX);
                                short stepsY = 1;
                                if(stepY > enemyTypes[actors[actor][4]][7])
                                    stepsY = (short)(stepY / enemyTypes[actors[actor][4]][7] + 1);
                                if(stepY < -enemyTypes[actors[actor][4]][7])
                                    stepsY = (short)(-(stepY / enemyTypes[actors[actor][4]][7] - 1));
                                // The y step is clamped the same way, and its step count also
                                // divides the x step, so neither component exceeds the top speed.
                                short velX = (short)(stepX / stepsY);
                                short velY = (short)(stepY / stepsY);
                                if((velX > 0 && actors[actor][5] < 0) || (velX < 0 && actors[actor][5] > 0))
                                    actors[actor][7] = 4;
                                actors[actor][8] = 3;
                                actors[actor][10] = 2;
                                actors[actor][9] = 10;
                                actors[actor][5] = velX;
                                actors[actor][6] = velY;
                            }
                        }
    
                }
                // Runs every other tick. It slows actors that are horizontally close and whose y
                // is above the bullet's lower edge.
                if((bullets[slot][4] == 13 || bullets[slot][4] == 16 || bullets[slot][4] == 17) && bullets[slot][5] % 2 == 0)
                {
                    int dx = 0;
                    short size = 0;
                    if(bullets[slot][4] == 13)
                        size = HG.spriteData[454];
                    if(bullets[slot][4] == 16 || bullets[slot][4] == 17)
                        size = (short)(HG.spriteData[494] << 1);
                    short half = (short)(size / 2);
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][4] != 0 && actors[actor][8] != 7)
                        {
                            if((dx = (short)(bullets[slot][0] + half - (actors[actor][0] + HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 4] / 2))) > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            int distSq = dx * dx;
                            if(distSq < size * 3 && bullets[slot][1] - areaTop + half > actors[actor][1])
                            {
                                actors[actor][9] = 5;
                                actors[actor][5] /= 2;
                                actors[actor][6] = (short)((actors[actor][6] * 75) / 100);
                                if(bullets[slot][4] == 13)
                                    actors[actor][10] = 1;
                                // Type 16 also stops horizontal motion inside a tighter band of
                                // twice the size.
                                if(distSq < size << 1 && bType == 16)
                                    actors[actor][5] = 0;
                            }
                        }
    
                }
                // blast: on timeout, and every 20 ticks for type 18
                if(bullets[slot][5] == 0 || (bullets[slot][5] % 20 == 0 && bType == 18))
                {
                    bullets[slot][6] = 2;
                    bullets[slot][7] = 0;
                    bullets[slot][8] /= 2;
                    short half = 0;
                    short reach = 0;
                    // The bullet is moved back by half the size difference so the larger blast
                    // sprite stays centred on the old bullet sprite. For example, with a 40-wide
                    // blast sprite: half = 20, reach = 40, type 2 gives 50, squared 2500.
                    if(bType > 0 && bType <= 9)
                    {
                        if(bType == 1 || bType == 2 || bType == 4 || bType == 5 || bType == 7 || bType == 8)
                        {
                            bullets[slot][0] -= (HG.spriteData[674] - HG.spriteData[434]) / 2;
                            bullets[slot][1] -= (HG.spriteData[675] - HG.spriteData[435]) / 2;
                            reach = HG.spriteData[674];
                        }
                        if(bType == 3 || bType == 6 || bType == 9)
                        {
                            bullets[slot][0] -= (HG.spriteData[684] - HG.spriteData[434]) / 2;
                            bullets[slot][1] -= (HG.spriteData[685] - HG.spriteData[435]) / 2;
                            reach = HG.spriteData[684];
                        }
                        half = (short)(reach / 2);
                        if(bType == 2 || bType == 5 || bType == 8)
                            reach += reach / 4;
                        reach *= reach;
                        // Clears the pending slot so detonatePendingBomb does not touch a bullet that
                        // has already blasted.
                        if(bType >= 7 && bType <= 9)
                            pendingBombSlot = 0;
                    }
                    if(bType == 19 || bType == 17)
                    {
                        bullets[slot][0] -= (HG.spriteData[684] - HG.spriteData[514]) / 2;
                        bullets[slot][1] -= (HG.spriteData[685] - HG.spriteData[515]) / 2;
                        short size;
                        half = (short)((size = (short)(HG.spriteData[684] << 1)) / 4);
                        reach = (short)(size * size);
                    }
                    if(bType == 18)
                    {
                        short size;
                        half = (short)((size = HG.spriteData[684]) / 2);
                        reach = (short)(size * size);
                    }
                    // Types 13, 16 and 20 leave half and reach at 0. No squared distance is below
                    // 0, so their blasts hit no creep or actor.
                    for(short creep = 0; creep < creepCount; creep++)
                    {
                        if(creepTable[creep][2] != 2)
                            continue;
                        int dx;
                        // A creep's x is its column times tileWidth. Only creeps in state 2 can be
                        // hit, and a hit sets state 3 with timer 100.
                        if((dx = (short)(bullets[slot][0] + half - (creepTable[creep][0] * tileWidth + HG.spriteData[324] / 2))) > worldWidth / 2)
                            dx -= worldWidth;
                        if(dx < -worldWidth / 2)
                            dx += worldWidth;
                        int distSq = dx * dx;
                        if(distSq < reach << 2 && distSq + (short)(bullets[slot][1] - areaTop + half - (areaHeight - HG.spriteData[325] / 2)) * (short)(bullets[slot][1] - areaTop + half - (areaHeight - HG.spriteData[325] / 2)) < reach << 1)
                        {
                            if(tutorialStep == 19)
                                stepProgress = 1;
                            creepTable[creep][2] = 3;
                            creepTable[creep][1] = 100;
                            // Bits 4 to 6 of objectiveCode equal to 3 count creep hits. Equal to 6,
                            // they count hits by bullet type 13 + low nibble.
                            if((objectiveCode & 0x70) == 48)
                            {
                                objectiveProgress++;
                                if(objectiveProgress == objectiveCount)
                                    creepTable[creep][3] = (short)(2000 + (objectiveCode & 0xf) - 1);
                            }
                            creepsLeft--;
                            // The creep column indexes tileFlags, so it must stay below
                            // worldColumns, the size used in initStrip.
                            tileFlags[creepTable[creep][0]]++;
                        }
                    }
    
                    short kills = 0;
                    for(short actor = 0; actor < actorCount; actor++)
                        if(actors[actor][4] != 0 && actors[actor][8] != 7)
                        {
                            int dx;
                            if((dx = (short)(bullets[slot][0] + half - (actors[actor][0] + HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 4] / 2))) > worldWidth / 2)
                                dx -= worldWidth;
                            if(dx < -worldWidth / 2)
                                dx += worldWidth;
                            int distSq = dx * dx;
                            // A cheap pre-test on the horizontal distance only, before the squared
                            // vertical term is added.
                            if(distSq < reach * 10)
                            {
                                short dy;
                                int total = distSq + (dy = (short)(bullets[slot][1] - areaTop + half - (actors[actor][1] + HG.spriteData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2))) * dy;
                                // Zones: under reach kills; under 3 × reach knocks back a
                                // non-state-1 actor; under 4 × reach scatters a state-1 actor.
                                if(actors[actor][8] != 1 && total < reach)
                                {
                                    // Same filter as the timed sweep. A protected actor is skipped
                                    // unless the high nibble of immuneTypeMask matches this bullet type.
                                    if((immuneTypeMask & 0xf) == 15 || (immuneTypeMask & 0xf) == actors[actor][4])
                                        if(bType - 16 << 4 != (immuneTypeMask & 0xf0))
                                            continue;
                                    knockOutActor(actor);
                                    kills++;
                                    if(tutorialStep == 9)
                                        stepCounter = 1;
                                    if((objectiveCode & 0x70) == 96 && bType == 13 + (objectiveCode & 0xf))
                                    {
                                        objectiveProgress++;
                                        if(objectiveProgress == objectiveCount)
                                        {
                                            score += objectiveBonus;
                                            bonusBannerTimer = 30;
                                            setHudIcon((short)7);
                                            lastBonus = objectiveBonus;
                                        }
                                    }
                                } else
                                if(actors[actor][8] != 1 && total < reach * 3)
                                {
                                    int offset;
                                    if((offset = (short)(bullets[slot][0] - actors[actor][0])) > worldWidth / 2)
                                        offset -= worldWidth;
                                    if(offset < -worldWidth / 2)
                                        offset += worldWidth;
                                    // If the actor is moving toward the bullet, its direction is
                                    // reversed first so the doubled speed pushes it away.
                                    if((offset > 0 && actors[actor][5] > 0) || (offset < 0 && actors[actor][5] < 0))
                                    {
                                        actors[actor][5] = (short)(-actors[actor][5]);
                                        actors[actor][7] = 4;
                                    }
                                    actors[actor][5] <<= 1;
                                    actors[actor][6] <<= 1;
                                    actors[actor][8] = 6;
                                    actors[actor][9] = 20;
                                } else
                                if(actors[actor][8] == 1 && total < reach << 2)
                                {
                                    actors[actor][5] = (short)HG.randomRange(enemyTypes[actors[actor][4]][6], enemyTypes[actors[actor][4]][7]);
                                    if(HG.random(2) == 0)
                                        actors[actor][5] = (short)(-actors[actor][5]);
                                    actors[actor][6] = (short)-HG.randomRange(enemyTypes[actors[actor][4]][6], enemyTypes[actors[actor][4]][7]);
                                    actors[actor][5] <<= 1;
                                    actors[actor][8] = 6;
                                    actors[actor][9] = 20;
                                }
                            }
                        }
    
                    // Centres one timer sprite on the blast.
                    addTimer((short)(bullets[slot][0] + (half - HG.spriteData[694] / 2)));
                    if(kills > 0)
                    {
                        HG.playSound(22);
                        slotHits[(levelTimeLeft / slotTicks) % 20] += kills;
                        // A count equal to comboTable[0][1] passes both this check and the next
                        // one. The later setHudIcon call then runs last.
                        if(kills > 0 && kills <= comboTable[0][1])
                            setHudIcon((short)3);
                        if(kills >= comboTable[0][1] && kills < comboTable[1][1])
                        {
                            comboTable[0][0]++;
                            score += comboTable[0][2];
                            setHudIcon((short)6);
                            message = HG.getText(10);
                            messageTimer = 20;
                        }
                        if(kills >= comboTable[1][1] && kills < comboTable[2][1])
                        {
                            comboTable[1][0]++;
                            score += comboTable[1][2];
                            setHudIcon((short)7);
                            message = HG.getText(9);
                            messageTimer = 20;
                        }
                        if(kills >= comboTable[2][1] && kills < comboTable[3][1])
                        {
                            comboTable[2][0]++;
                            score += comboTable[2][2];
                            setHudIcon((short)8);
                            message = HG.getText(15);
                            messageTimer = 20;
                        }
                        if(kills >= comboTable[3][1])
                        {
                            comboTable[3][0]++;
                            score += comboTable[3][2];
                            setHudIcon((short)9);
                            message = HG.getText(8);
                            messageTimer = 20;
                            HG.playSound(11);
                            HG.playSound(26);
                        }
                    } else
                    {
                        HG.playSound(23);
                    }
                }
                // After reaching 0, the blast stays for ticks 0 through -3. The slot is freed at
                // -4, but the rest of this pass still runs on it.
                if(bullets[slot][5] == -4)
                    bullets[slot][4] = 0;
                if(bType > 0 && bType <= 9)
                {
                    // Crossing frontRowY while flying lands the bullet. The new y speed is
                    // multiplied back by scaleNum / scaleDiv when integrated, so the scaling
                    // cancels.
                    if(bullets[slot][1] > frontRowY && bullets[slot][6] == 0)
                    {
                        bullets[slot][6] = 1;
                        bullets[slot][8] = (short)(5 * areaHeight * scaleDiv / scaleNum);
                        addTimer(bullets[slot][0]);
                        HG.playSound(21);
                    }
                    if(bullets[slot][6] == 0)
                    {
                        // Flight adds gravity of +60 per tick and keeps 98% of x speed.
                        bullets[slot][8] += 60;
                        bullets[slot][7] = (short)((bullets[slot][7] * 98) / 100);
                        if(comboCount > 150)
                            bullets[slot][7] += (comboCount - 150) / 5;
                        if(comboCount < -150)
                            bullets[slot][7] += (comboCount + 150) / 5;
                    }
                    if(bullets[slot][6] == 1)
                    {
                        bullets[slot][8] = (short)((bullets[slot][8] * 97) / 100);
                        bullets[slot][7] = (short)(bullets[slot][7] / 2);
                    }
                    // Clamps to the floor, less the sprite height, and stops all motion.
                    if(bullets[slot][1] > bottomY + groundStripHeight / 2 - HG.spriteData[435])
                    {
                        bullets[slot][1] = (short)(bottomY + groundStripHeight / 2 - HG.spriteData[435]);
                        bullets[slot][7] = 0;
                        bullets[slot][8] = 0;
                    }
                }
                if(bType >= 13)
                {
                    if(bullets[slot][1] > frontRowY && bullets[slot][6] == 0)
                    {
                        bullets[slot][6] = 1;
                        bullets[slot][8] = (short)(4 * areaHeight * scaleDiv / scaleNum);
                        addTimer(bullets[slot][0]);
                        HG.playSound(21);
                        // Type 20 lays three timers spaced one timer-sprite width apart.
                        if(bType == 20)
                        {
                            addTimer((short)(bullets[slot][0] + HG.spriteData[694]));
                            addTimer((short)(bullets[slot][0] + (HG.spriteData[694] << 1)));
                        }
                    }
                    if(bullets[slot][6] == 0)
                    {
                        bullets[slot][8] += 60;
                        bullets[slot][7] = (short)((bullets[slot][7] * 98) / 100);
                    }
                    if(bullets[slot][6] == 1)
                    {
                        bullets[slot][8] = (short)((bullets[slot][8] * 97) / 100);
                        if(bType == 16 || bType == 17)
                            bullets[slot][8] = (short)((bullets[slot][8] * 98) / 100);
                        // Type 18 keeps most of its x speed while lifetime is 60 or less;
                        // otherwise x speed drops to 70% per tick.
                        if(bType == 18 && bullets[slot][5] <= 60)
                            bullets[slot][7] = (short)((bullets[slot][7] * 97) / 100);
                        else
                            bullets[slot][7] = (short)((bullets[slot][7] * 7) / 10);
                        // A late hop: lifting for lifetimes 9 to 4, then falling for 3 to 1.
                        if(bType == 19)
                        {
                            if(bullets[slot][5] < 10 && bullets[slot][5] > 3)
                                bullets[slot][8] -= 40;
                            if(bullets[slot][5] < 4 && bullets[slot][5] > 0)
                                bullets[slot][8] += 50;
                        }
                    }
                    // Type 18 relaunches 4 ticks after each periodic blast, at lifetimes 56, 36
                    // and 16. The upward kick (negative y speed) is given only at 36, where
                    // lifetime / 20 == 1. Positive y is downward here, since gravity adds +60 per
                    // tick.
                    if(bullets[slot][6] == 2 && bType == 18 && bullets[slot][5] % 20 == 16)
                    {
                        bullets[slot][6] = 1;
                        bullets[slot][7] = (short)(HG.random(400) - 200);
                        bullets[slot][8] = 150;
                        if(bullets[slot][5] / 20 == 1)
                            bullets[slot][8] = (short)(-bullets[slot][8]);
                        if(bullets[slot][5] == 56)
                        {
                            // A child can land in a slot with a higher index than this one, and
                            // then it is updated later in this same pass.
                            spawnBullet(bType, (byte)-99, (short)(bullets[slot][0] + 5), bullets[slot][1]);
                            spawnBullet(bType, (byte)-99, (short)(bullets[slot][0] - 5), bullets[slot][1]);
                        }
                    }
                    // Each type from 13 up reads its height from record bType + 32. For example,
                    // type 17 uses entry 495, next to 494 used above.
                    if(bullets[slot][1] > bottomY + groundStripHeight / 2 - HG.spriteData[(bType + 49 - 17) * 10 + 5])
                    {
                        bullets[slot][1] = (short)(bottomY + groundStripHeight / 2 - HG.spriteData[(bType + 49 - 17) * 10 + 5]);
                        bullets[slot][7] = 0;
                        bullets[slot][8] = 0;
                    }
                }
            }
    
    }

    public static void detonatePendingBomb()
    {
        if(pendingBombSlot != 0)
        {
            // Lifetime 1 becomes 0 on the next updateBullets pass, which fires the blast.
            bullets[pendingBombSlot - 1][5] = 1;
            pendingBombSlot = 0;
            cooldown = 5;
        }
    }

    public static void initStrip()
    {
        tileFlags = new byte[worldColumns];
        creepTable = new short[20][4];
        // Lifetime of these tables starts here: creep state and per-column kill counts are
        // cleared, and no bomb is waiting.
        creepsLeft = creepQuota;
        pendingBombSlot = 0;
    }

    public static short nearRowWidth;

    public static short travelSpeed = 0;
    public static short scrollSpeed = 0;
    public static short hitTimer;
    private static short nearRowOffset;

    public static int levelBonus;

    public static byte levelMode;

    /** Restarts the scripted steps: the tutorial begins at step 1, every other level has none. */
    public static void resetTutorial() {
        tutorialStep = (short) (difficultyLevel == 31 ? 1 : 0);
        messageRepeatTimer = 0;
        stepDelay = 0;
        cooldown2 = 0;
        comboTimer = 0;
    }

    /**
     * Level 33's special: blastAtActor, which nothing else calls, sets off bullet slot 0 as a blast
     * on the target actor.
     */
    public static void triggerSpecial(int target) {
        blastAtActor((short) target);
    }

    /** Marks every touch rectangle that loadStage(1) allocates as not shown until it is drawn. */
    public static void initBounds() {
        int[][] bounds = {menuRect, leftArrowA, rightArrowA, leftArrowB, rightArrowB,
            playAreaBox, tileBox, playerBox, leftZone, rightZone, upperLeftZone, upperRightZone, hudBounds,
            farmHitRect};
        for (int i = 0; i < bounds.length; i++) {
            bounds[i][0] = 1;
            bounds[i][1] = 1;
            bounds[i][2] = -1;
            bounds[i][3] = -1;
        }
    }
}
