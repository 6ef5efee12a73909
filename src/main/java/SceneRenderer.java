import javax.microedition.lcdui.Display;

public final class SceneRenderer {
    public static HG midlet;
    public static short cameraX = 0;
    public static short cameraY = 0;
    public static short screenHeight;
    private static short scrollOffsetX = 0;
    private static short scrollOffsetY = 0;
    private static short scrollSpeed = 0;
    public static short viewWidth;
    public static short viewHeight;
    public static short hudTop;
    public static short hudBottom;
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
    public static short groundLevel;
    public static short waterLevel;
    private static short waveHeight;
    public static short cloudLevel;
    public static short pickupHeight;
    public static short menuX;
    public static short menuY;
    public static short menuWidth;
    public static short menuHeight;
    public static short menuItemHeight;
    public static short menuItemCount;
    private static short menuScroll;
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
     * Speeds and several distances are scaled by speedNumerator / speedDenominator, which is 8 / 2
     * = 4 by default. speedDenominator must not be 0.
     */
    public static short speedDenominator = 2;
    public static short speedNumerator = 8;
    public static short roundTimeLimit = 600;
    public static short roundTimeLeft = 600;
    public static short comboCount = 0;
    public static short comboTimer = 0;
    public static short maxCombo = 0;
    public static short shotsFired = 0;
    public static short shotsHit = 0;
    public static short itemsCollected = 0;
    private static short itemsLost = 0;
    public static short droppedItemCapacity = 70;
    public static short particleCapacity = 50;
    public static short[][] droppedItems;
    public static short[][] inventory;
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
    public static byte gameState;
    private static short stateTimer;
    public static int pendingScore;
    public static short missionGoal;
    public static short missionBonus;
    public static short missionType;
    public static short ammoCount;
    public static short hitCounter;
    public static short bonusDisplayTimer = 0;
    public static short lastBonus;
    public static short bonusX;
    public static short bonusY = 10;
    public static short messageTimer;
    public static short messageId = 0;
    public static short healthMax = 100;
    public static short energyMax = 150;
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
    private static short flashTimer;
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
    public static short[] specialItemCounts;
    private static short[][] projectiles;
    public static short projectileCount = 1;
    public static short projectileIndex = 0;
    public static byte weaponType = 0;
    private static byte weaponCooldown;
    public static byte selectedWeapon;
    private static short reloadTimer;
    public static short aimX;
    public static short aimY;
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
    public static boolean levelComplete;
    public static boolean levelFailed;
    public static boolean bossActive;
    public static boolean bossDefeated;
    public static short currentMission;
    public static boolean missionComplete;
    public static boolean missionFailed;
    public static boolean missionStarted;
    public static boolean missionShown;
    public static boolean hintShown;
    public static boolean dialogOpen;
    public static boolean menuOpen;
    public static boolean shopOpen;
    public static short dialogId;
    public static short dialogLine;
    public static short dialogTimer;
    private static short dialogScroll;
    public static short missionTarget;
    public static short missionTriggered;
    public static short missionTimer;
    public static boolean keyLeft;
    public static boolean keyRight;
    public static boolean keyFire;
    public static boolean[] keyStates;
    public static short cursorX;
    public static short cursorY;
    public static short cursorIndex;
    public static short cursorMax;
    public static short cursorTimer;
    public static int[] colorTable;
    public static int[] paletteTable;
    public static boolean redrawAll = false;
    public static boolean redrawHud = false;
    public static boolean redrawMenu = false;
    public static boolean redrawWorld = false;
    public static boolean redrawDialog = false;
    public static short fadeLevel = 0;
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
    public static short bossX;
    public static short bossY;
    public static short bossHealth;
    public static short bossState;
    public static short bossTimer;
    public static short bossHealthMax = 3000;
    public static short bossAttackDelay = 100;
    public static short bossPhase = 0;
    public static byte stage = 1;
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
    public static short playerFrame;
    public static short playerFrameTimer = 0;
    public static short playerDirection;
    public static short playerAnim;
    public static short playerState;
    public static short playerStateTimer;
    public static short playerY;
    public static short playerX = 0;
    public static short playerSubX = 0;
    public static short playerSubY = 0;
    public static short playerTargetX = 0;
    public static short playerTargetY = 0;
    public static short playerBounce = 0;
    public static short playerRecoil = 0;
    private static short[][] playerTrail;
    public static short playerWidth = 20;
    public static short playerOffset = 6;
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

    public static void initEnemies() {
        // Allocates 10 rows of 11 columns, laid out as the comment on thieves describes.
        thieves = new short[10][11];
    }

    public static void spawnEnemies() {

        // Stage 31 uses one fixed thief speed of 150; other stages draw from 100 to 300.
        if(stage != 31) {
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
     * Knocks down every active thief whose x lies strictly within Y of XF on the wrapped world. Y
     * is used only as a horizontal half-width; no vertical position is compared. Rows in states 0,
     * 1 and 2 are ignored, so a falling thief cannot be hit twice.
     */
    public static void checkEnemyHit(int XF, short Y) {

        for(int g = 0; g < thiefCount; g++) {
            int d = XF - thieves[g][0];
            // Takes the shortest horizontal distance around the wrapped world, so d ends in
            // -worldWidth/2..worldWidth/2. The same wrap is repeated for every distance below.
            if (d > worldWidth / 2) {
                d -= worldWidth;
            }
            if (d < -worldWidth / 2) {
                d += worldWidth;
            }

            if(d < Y && d > -Y) {
                if(thieves[g][7] != 2 && thieves[g][7] != 1 && thieves[g][7] != 0) {
                    thieves[g][7] = 2;
                     // 200 ticks is the longest fall. If the thief has not passed groundLevel by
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
                    // only when the count equals ammoCount exactly, so later hits pay nothing
                    // more.
                    if ((missionType & 0x70) == 0x40) {
                        hitCounter++;

                        if(hitCounter == ammoCount) {
                            score   += missionBonus;

                            bonusDisplayTimer       = 30;
                            spawnRate((short) 7);
                            lastBonus = missionBonus;
                        }

                    }

                    if(currentMission == 18) {
                        missionTriggered      = 1;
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
                thieves[a][4] += thieves[a][2] * speedNumerator / speedDenominator;

                thieves[a][5] += thieves[a][3] * speedNumerator / speedDenominator;

                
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

                        if(thieves[a][1] > groundLevel) {
                            // Zeroing the timer makes the block at the end of this tick move the
                            // row from state 2 to respawn wait. Later ticks then skip this branch,
                            // so the drop below runs only once per hit.
                            thieves[a][8]        = 0;
                            addTimer(thieves[a][0]);

                            // Codes 1 to 63 name an inventory row and are put back as a dropped
                            // item. Code 64 marks a special item, which is not returned when the
                            // thief is shot.
                            if(thieves[a][10] > 0 && thieves[a][10] < 64) {

                                short k = thieves[a][10];
                                short q = thieves[a][0];

                                short itemType = k;

                                short ticks;

                                // Stops at the first empty slot or at the last slot. The check
                                // below covers a full table, in which case the item is not
                                // dropped.
                                for(ticks = 0; droppedItems[ticks][4] != 0 && ticks < droppedItemCapacity - 1; ticks++) {}

                                if(droppedItems[ticks][4] == 0) {
                                    droppedItems[ticks][4] = itemType;
                                    droppedItems[ticks][8] = 7;
                                    droppedItems[ticks][9] = 0;
                                    droppedItems[ticks][0] = q;
                                    // Starts at minus half the HG.frameData entry for this item
                                    // type. For type 3 the index is (113 + 2) * 10 + 5 = 1155.
                                    droppedItems[ticks][1] = (short) (-HG.frameData[(113 + (droppedItems[ticks][4] - 1)) * 10 + 5] / 2);

                                    droppedItems[ticks][10] = 0;
                                    droppedItems[ticks][5] = 0;
                                    // This is -20 scaled by the speed factor, which gives -80 with
                                    // the defaults 8/2.
                                    droppedItems[ticks][6] = (short)( - 20 * speedNumerator / speedDenominator);
                                    droppedItems[ticks][7] = 0;
                                }
                            }

                        }
                    }

                }

                if(thieves[a][9] == 0) {
                    if(thieves[a][7] == 5) {
                        int u = 0;
                        for(short b = 0; b < droppedItemCapacity; b++) {
                            // Only dropped items marked 7 in column 8 with column 1 at or below 0
                            // count as targets. The same test picks the target and the item
                            // grabbed.
                            if (droppedItems[b][8] == 7) {
                                if (droppedItems[b][4] != 0) {
                                    if(droppedItems[b][1] <= 0) {
                                        int d10 = droppedItems[b][0] - thieves[a][0];
                                        if (d10 > worldWidth / 2) {
                                            d10 -= worldWidth;
                                        }
                                        if (d10 < -worldWidth / 2) {
                                            d10 += worldWidth;
                                        }

                                        // A dive starts only when an eligible item is
                                        // itemDiveDistance ± 5 away on either side. Setting b to
                                        // the capacity ends the search after the first match.
                                        if(d10 > itemDiveDistance - 5 && d10 < itemDiveDistance + 5) {
                                            thieves[a][9] = 1;

                                            thieves[a][2] = thiefSpeedMax;
                                            thieves[a][3] = thiefSpeedMax;

                                            b = droppedItemCapacity;
                                        }

                                        if(d10 > -(itemDiveDistance + 5) && d10 < -(itemDiveDistance - 5)) {
                                            thieves[a][9] = 1;

                                            thieves[a][2] = (short) - thiefSpeedMax;
                                            thieves[a][3] = thiefSpeedMax;

                                            b = droppedItemCapacity;
                                        }

                                    }

                                }
                            }

                        }

                    }

                }
                if(thieves[a][9] == 0) {
                    if(thieves[a][7] == 6) {

                        // Aims at a point (playerOffset + 5) scaled by the speed factor past
                        // playerX, 44 with the defaults. The dive uses double the top speed, which
                        // is 600 when thiefSpeedMax is 300.
                        int d6 = playerX + (playerOffset + 5) * speedNumerator / speedDenominator - thieves[a][0];

                        if (d6 > worldWidth / 2) {
                            d6 -= worldWidth;
                        }
                        if (d6 < -worldWidth / 2) {
                            d6 += worldWidth;
                        }

                        if(d6 > playerDiveDistance - 5 && d6 < playerDiveDistance + 5) {
                            thieves[a][9] = 1;
                            thieves[a][2] = (short) (thiefSpeedMax << 1);
                            thieves[a][3] = (short) (thiefSpeedMax << 1);
                        }

                        if(d6 > -(playerDiveDistance + 5) && d6 < -(playerDiveDistance - 5)) {
                            thieves[a][9] = 1;
                            thieves[a][2] = (short) (-thiefSpeedMax << 1);
                            thieves[a][3] = (short) (thiefSpeedMax << 1);
                        }

                    }

                }

                 if(thieves[a][9] == 1) {
                    if(thieves[a][7] == 5) {

                        // Pickup happens once the thief has descended to pickupHeight less
                        // frameData[705]. Only the first eligible item within 10 scaled by the
                        // speed factor (40 with the defaults) is taken. The thief climbs back
                        // whether or not it caught anything.
                        if (thieves[a][1] >= pickupHeight - HG.frameData[705]) {

                            int d = 0;
                            for (short b = 0; b < droppedItemCapacity; b++) {
                                if (droppedItems[b][8] == 7) {

                                    if (droppedItems[b][1] <= 0) {
                                        if(droppedItems[b][4] != 0) {
                                            int d10 = droppedItems[b][0] - thieves[a][0];

                                            if (d10 < 10 * speedNumerator / speedDenominator && d10 > -(10 * speedNumerator / speedDenominator)) {
                                                stolenCount++;
                                                thieves[a][10] = droppedItems[b][4];
                                                droppedItems[b][4] = 0;

                                                spawnRate((short) 5);

                                                b = droppedItemCapacity;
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
                        // cruise height, and only if it lies within half a view width of playerX +
                        // viewWidth / 2.
                        if (thieves[a][1] >= playerDiveDistance + thiefCruiseHeight) {

                            int d = (playerX + viewWidth / 2 - thieves[a][0]);
                            if (d < viewWidth / 2 && d > -viewWidth / 2) {

                                short ae = (short)(7500 + HG.random(3500));
                                // Below a threshold of 7500 plus a random amount, a regular
                                // inventory item is taken; otherwise a special one is taken.
                                // Aggression is capped at thiefAggressionMax, 9000 by default, so
                                // the special branch needs the random part to come out low.
                                if(thieves[a][6] < ae) {

                                    short KI = (short) HG.random(12);
                                    short K = 0;

                                    // The scan starts at a random row among 1..12 and walks the
                                    // rest in turn until it finds a nonzero count in column 12.
                                    // The check below handles all rows being empty. The row's
                                    // column 10 is taken off score, and its index 1..12 is what
                                    // the thief carries.
                                    for(K = 0; inventory[(KI + K) % 12 + 1][12] == 0 && K < 12; K++) {
                                    }

                                    if(inventory[(KI + K) % 12 + 1][12] > 0) {

                                        inventory[(KI + K) % 12 + 1][12]--;
                                        score      -= inventory[(KI + K) % 12 + 1][10];

                                        inventoryTotal--;
                                        thieves[a][10] = (short)((KI + K) % 12 + 1);
                                        spawnRate((short) 5);

                                        if (HG.isOptionOn(4)) {
                                            Display.getDisplay(midlet).vibrate(100);
                                        }
                                    }

                                }
 else {
                                    short KC = (short) HG.random(9);

                                    short K = 0;

                                    // This is the same scan over specialItemCounts 1..9. The thief
                                    // carries the marker 64 instead of an index.
                                    for(K = 0; specialItemCounts[(KC + K) % 9 + 1] == 0 && K < 9; K++) {}

                                    if(specialItemCounts[(KC + K) % 9 + 1] > 0) {
                                        specialItemCounts[(KC + K) % 9 + 1]--;
                                        thieves[a][10] = 64;

                                        spawnRate((short) 5);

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
                            short ae = (short) (2500 + HG.random(5000));
                            if(thieves[a][6] > ae) {
                                thieves[a][7] = 5;

                            }
 else {
                                thieves[a][7] = 3;
                            }

                        }
                        if(thieves[a][6] >= 7500) {
                            short ae = (short) (7500 + HG.random(2500));
                            if(thieves[a][6] > ae) {
                                thieves[a][7] = 6;

                            }
 else {
                                thieves[a][7] = 5;
                            }

                        }
                        if(thieves[a][7] == 5) {

                            int d   = 99999;
                            int SA   = 0;

                            for(short b = 0; b < droppedItemCapacity; b++) {
                                if (droppedItems[b][8] == 7) {
                                    if(droppedItems[b][1] <= 0) {

                                        int d10 = droppedItems[b][0] - thieves[a][0];
                                        if (d10 > worldWidth / 2) {
                                            d10 -= worldWidth;
                                        }
                                        if (d10 < -worldWidth / 2) {
                                            d10 += worldWidth;
                                        }

                                        if(d10 < d) {
                                            d = d10;
                                            SA = 1;
                                        }

                                        if(-d10 < d) {
                                            d = -d10;
                                            SA = -1;
                                        }

                                    }

                                }
                            }

                            // With no eligible item, the thief heads toward the player
                            // horizontally and roams for a short random time starting at 20 ticks
                            // before deciding again.
                            if(d == 99999) {
                                int d10 = playerX - thieves[a][0];
                                if (d10 > worldWidth / 2) {
                                    d10 -= worldWidth;
                                }
                                if (d10 < -worldWidth / 2) {
                                    d10 += worldWidth;
                                }

                                // Speed is a random value in the stage range plus aggression /
                                // 100, so aggression 5000 adds 50.
                                thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);

                                if(d10 < 0) {
                                    thieves[a][2] = (short) - thieves[a][2];
                                }

                                thieves[a][3]       = 0;
                                thieves[a][9] = 0;
                                thieves[a][8] = (short)(20 + HG.random(20));

                                thieves[a][7] = 3;

                            }
 else {

                                thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);
                                thieves[a][2] *= -SA;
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

                            int d10 = 0;

                            d10 = thieves[a][0] - (playerX + playerOffset * speedNumerator / speedDenominator);
                            if (d10 > worldWidth / 2) {
                                d10 -= worldWidth;
                            }
                            if (d10 < -worldWidth / 2) {
                                d10 += worldWidth;
                            }

                            thieves[a][2] = (short)(HG.randomRange(thiefSpeedMin, thiefSpeedMax) + thieves[a][6] / 100);

                            // d10 is thief minus target, so a positive value means the target lies
                            // to the left and the speed is made negative.
                            if(d10 > 0) {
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

}
