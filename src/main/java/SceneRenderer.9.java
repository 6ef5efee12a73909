import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * All state is static. The paint method also moves some animation fields on (bgLayer, reloadTimer,
 * itemWidth, bossHp, cursorIndex, menuScroll2), so every repaint advances them, not only game
 * ticks.
 */
public final class SceneRenderer {
    public static HG canvas;
    /**
     * Design sizes are scaled as value * scaleDen / scaleDiv, multiplying first so small sizes
     * keep precision. The defaults give a factor of 4.
     */
    public static short scaleDiv = 2;
    public static short scaleDen = 8;

    public static short scrollY;
    public static short bottomY;
    public static short tileWidth;
    public static short maxHeight = 600;
    public static short frameTick = 600;
    public static byte currentTile = 1;
    public static short[] inventory;
    public static byte cursorIndex;
    public static short bossHp;
    public static short bossX;
    public static short doorMarks = 0;
    public static short[] bonusTimers;
    public static String subtitleText;
    public static short subtitleTimer;
    public static byte[] levelData;
    private static short[][] creepTable;
    public static boolean bossDead;
    public static short attackPattern;
    private static short tileOffset;
    public static short bgLayer;
    public static int score;
    public static int bestScore2;
    private static short coins;
    public static short bonusPoints2;
    public static short flashTimer2 = 0;

    public static short cameraTarget2 = 0;
    public static short aimOffset = 6;
    public static boolean paused = false;
    public static short barY;
    private static short reloadTimer = 0;
    public static short ammo;
    public static boolean boostFlag;

    public static short cameraShake;
    public static short cameraTarget;
    public static short alarm;
    public static short bgSpeed;

    public static int[] backRect;
    private static byte pauseMode = 0;

    public static short enemyWidth = 70;
    public static short itemCount;

    public static short maxDrop;
    private static byte menuScroll2;
    private static short itemWidth;
    public static short bounceX = 0;
    public static byte dirtyFlag = 0;
    public static short frameCounter = 0;

    public static byte difficultyLevel = 1;
    public static short worldWidth;

    public static short bannerHeight;
    public static int[][] cellBoundsA;

    private static short[][] backupGrid;

    public static short bonusStage = 0;
    private static short[][] bullets;
    public static short countdown = 0;
    public static short flashTimer = 0;

    public static short bonusTotal;

    public static short bonus;
    public static short bannerY;
    public static short cursorY;

    public static short bonusPoint;

    private static byte[] killCounts;

    public static int[][] regionGrid = null;
    public static short messageTimer;
    public static String message;
    public static int slideOffset;

    private static void paintScene2(Graphics graphics) {
        short scrollX = doorMarks;
        // tileOffset is the pixel offset within the first tile; tileWidth must not be 0.
        tileOffset = ((short) (scrollX % tileWidth));
        // Drawing screenWidth / tileWidth + 2 columns covers partial tiles at both edges. Example:
        // width 240 and tileWidth 32 draw columns 0 to 8. The object pass below adds one column on
        // each side so objects wider than a tile still show at the edges.
        for (int col = 0; col <= GameCanvas.screenWidth / tileWidth + 1; col++) {
            // Adding enemyWidth before the modulo keeps the ring index non-negative for the column
            // left of the screen (col -1 in the object pass), given doorMarks is not negative.
            // killCounts needs at least enemyWidth entries.
            int tile = (short) killCounts[((scrollX / tileWidth + col + enemyWidth) % enemyWidth)];
            HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset, bottomY, 20, 16391 + tile / 16 - 1);
        }
        short objectScrollX = doorMarks;
        for (int col = -1; col <= GameCanvas.screenWidth / tileWidth + 2; col++) {
            // Each killCounts byte packs two values: the high nibble picks the ground frame drawn
            // in the first pass, and the low nibble the object kind drawn here.
            int tile = (short) (killCounts[((objectScrollX / tileWidth + col + enemyWidth) % enemyWidth)] & 0xF);
            // Object kinds map to sprite ids: 1-5 to 21-25, 6-11 to 24-29 and 12-13 to 30-31.
            // Kinds 14-15 are creeps drawn from sprite 32.
            if ((tile > 0) && (tile <= 5)) {
                // Each object is centred across its cell using spriteData entries id*10+4 and
                // id*10+5. Its bottom sits at the cell's vertical middle.
                HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset - (HG.spriteData[204] - HG.spriteData[(tile + 21 - 1) * 10 + 4]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[((tile + 21 - 1) * 10 + 5)], tile + 21 - 1, 0);
            }
            if ((tile >= 12) && (tile <= 13)) {
                HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset - (HG.spriteData[204] - HG.spriteData[(tile + 30 - 12) * 10 + 4]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[((tile + 30 - 12) * 10 + 5)], tile + 30 - 12, 0);
            }
            if ((tile >= 14) && (tile <= 15)) {
                if (!boostFlag) {
                    // Find the creep entry that belongs to this column
                    int slot;
                    // The search has no upper bound. Every column whose low nibble is 14 or 15
                    // must have a creepTable row whose first entry equals that column's ring
                    // index, or the loop runs off the table.
                    for (slot = 0; creepTable[slot][0] != (objectScrollX / tileWidth + col + enemyWidth) % enemyWidth; slot++) {
                    }
                    if ((creepTable[slot][2] != 1) && (creepTable[slot][2] != 4) && (creepTable[slot][2] != 5)) {
                        HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[324]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[325], 32, tile + 16394 - 14);
                        if (attackPattern == 19) {
                            HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[774]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[325] - HG.spriteData[775] - ((6 - frameTick % 5) * scaleDen << 1)
                                    / scaleDiv, 77, 1);
                        }
                        // In state 3 the item blinks once creepTable[slot][1] reaches 20 or below,
                        // drawing only on even ticks.
                        if ((creepTable[slot][2] == 3) && ((creepTable[slot][1] > 20) || (frameTick % 2 == 0))) {
                            // Lift rises as creepTable[slot][1] falls from 100 and is capped at
                            // barY. Example at default scale: 60 gives 40 * 8 / 2 = 160 pixels, or
                            // barY if that is smaller.
                            int lift = (short) ((100 - creepTable[slot][1]) * scaleDen / scaleDiv);
                            if (lift > barY) {
                                lift = barY;
                            }
                            HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[584]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[585] - lift, regionGrid[17][5], regionGrid[17][6]);
                            // creepTable[slot][3] is one encoded value. Below 1000 it is shown as
                            // a number, 1000 to 1999 as item icon (value - 1000), and 2000 and up
                            // as sprite 59 + (value - 2000).
                            if (creepTable[slot][3] < 1000) {
                                HG.drawText(graphics, col * HG.spriteData[204] - tileOffset + (HG.spriteData[204] - HG.spriteData[584]) / 2 + HG.spriteData[584] / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[585] - lift - (HG.spriteData[805] - HG.spriteData[585]) / 2, "" + creepTable[slot][3], 99, 1, 80, 0, 0);
                            } else {
                                if ((creepTable[slot][3] >= 1000) && (creepTable[slot][3] < 2000)) {
                                    int itemId = (short) (creepTable[slot][3] - 1000);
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
                        int lift = (short) (creepTable[slot][1] * scaleDen / scaleDiv);
                        if ((creepTable[slot][2] == 4) || (creepTable[slot][2] == 5)) {
                            lift = (short) (16 * scaleDen / scaleDiv - lift);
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
                HG.drawSprite(graphics, col * HG.spriteData[204] - tileOffset - (HG.spriteData[204] - HG.spriteData[(tile + 24 - 6) * 10 + 4]) / 2, bottomY + HG.spriteData[205] / 2 - HG.spriteData[(tile + 24 - 6) * 10 + 5], tile + 24 - 6, 0);
            }
        }
        for (int shot = 0; shot < 25; shot++) {
            // The world wraps around, so take the nearer copy of the position
            int screenX = bullets[shot][0] - doorMarks;
            // Positions live on a ring of worldWidth pixels. One correction each way maps the
            // offset into about -worldWidth/2..worldWidth/2 when both positions lie in
            // 0..worldWidth. Example: worldWidth 2000, a bullet at 1950 and doorMarks 10 give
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
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[5][5], regionGrid[5][6]);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[14][5], regionGrid[14][6]);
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
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[12][5], regionGrid[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 48, 16475);
                    }
                }
                if (bullets[shot][6] == 1) {
                    if ((kind > 0) && (kind <= 9)) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 44, frameTick % 2);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[14][5], regionGrid[14][6]);
                    }
                    if (kind == 18) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 50, 0);
                    }
                    if (kind == 20) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], 52, 0);
                    }
                    if (kind == 13) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[12][5], regionGrid[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[15][5], regionGrid[15][6]);
                    }
                    if (kind == 17) {
                        HG.drawSprite(graphics, screenX, bullets[shot][1], regionGrid[16][5], regionGrid[16][6]);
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
                        int halfWidth = (short) (HG.spriteData[684] / 2);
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
        int groundY = (short) (bannerY + bannerHeight / 2 - HG.spriteData[695]);
        for (int n = 0; n < 10; n++) {
            int screenX = backupGrid[n][0] - doorMarks;
            if (screenX > worldWidth / 2) {
                screenX -= worldWidth;
            }
            if (screenX < -worldWidth / 2) {
                screenX += worldWidth;
            }
            // backupGrid frame numbers are stored from 1.
            HG.drawSprite(graphics, screenX, groundY, 69, backupGrid[n][1] - 1);
        }
        if ((dirtyFlag > 0) && (dirtyFlag <= 10) && (dirtyFlag % 2 == 0)) {
            // Only even values from 2 to 10 paint, so the fill blinks while dirtyFlag counts.
            graphics.setColor((16777215 * dirtyFlag + 16777152 * (10 - dirtyFlag)) / 10);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // The screen flashes white on even cameraTarget values above 40 while cameraShake is
        // non-zero.
        if ((cameraTarget > 40) && (cameraTarget % 2 == 0) && (cameraShake != 0)) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (flashTimer2 > 0) {
            // Sound and vibration fire only on the tick the timer reads 29, not on every frame of
            // the flash.
            if (flashTimer2 == 29) {
                HG.playSound(26);
                HG.playSound(12);
                if (HG.isOptionOn(4)) {
                    Display.getDisplay(canvas).vibrate(300);
                }
            }
            // The timer times 8 lands in the green byte over full blue; 20 gives green 160.
            HG.drawText(graphics, GameCanvas.screenWidth / 2, scrollY + 2, HG.getText(65641) + " $" + bonusPoints2, 1, 1, 3, 255 + (flashTimer2 << 3 << 8), 16711840 * (frameTick % 2));
        } else if ((messageTimer > 0) && (difficultyLevel != 33)) {
            HG.drawText(graphics, GameCanvas.screenWidth / 2, scrollY + 2 + messageTimer, "" + message, 1, 1, 3, 255 + (messageTimer << 3) * 65792, 16711680 * (frameTick % 2));
        }
        if ((subtitleTimer > 0) && (difficultyLevel != 33)) {
            if (subtitleTimer % 2 == 0) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, bottomY + 2 + subtitleTimer, "" + subtitleText, 1, 33, 3, 16776960, 8421504 * (frameTick % 2));
            } else {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, bottomY + 2 + subtitleTimer, "" + subtitleText, 1, 33, 3, 14737408, 8421504 * (frameTick % 2));
            }
        }

        if (GameCanvas.gameState == 19) {
            int gaugeX = cameraTarget2 - doorMarks + aimOffset * scaleDen / scaleDiv;

            if (gaugeX > worldWidth / 2) {
                gaugeX -= worldWidth;
            }
            if (gaugeX < -worldWidth / 2) {
                gaugeX += worldWidth;
            }
            int gaugeTop = cursorY;

            graphics.setColor(255, 255, 255);
            if ((currentTile < 10) || (currentTile > 12)) {
                // A bounceX of 20 fills the whole interior inset by 4 pixels. Example: width 60
                // and bounceX 10 give 56 * 10 / 20 = 28.
                int fillWidth = (short) ((HG.spriteData[344] - 4) * bounceX / 20);
                graphics.drawRect(gaugeX, gaugeTop, HG.spriteData[344], 6 * scaleDen / scaleDiv);
                graphics.fillRect(gaugeX + 2, gaugeTop + 2, fillWidth, 6 * scaleDen / scaleDiv - 4);
            }
        }
        // The level banner slides in during the first 10 of its last 50 ticks and out during the
        // final 10. Example, maxHeight 600 at default scale: tick 555 gives (560 - 555) * 8 = 40
        // pixels up, and tick 595 gives (590 - 595) * -8 = 40.
        if ((frameTick > maxHeight - 50) && (difficultyLevel != 31) && (difficultyLevel != 32) && (difficultyLevel != 33)) {
            int slide = 0;
            if (frameTick < maxHeight - 40) {
                slide = (maxHeight - 40 - frameTick) * (2 * scaleDen / scaleDiv);
            }
            if (frameTick > maxHeight - 10) {
                slide = (maxHeight - 10 - frameTick) * (-2 * scaleDen / scaleDiv);
            }
            HG.drawText(graphics, GameCanvas.screenWidth / 2 + bgLayer, ammo + 4 * scaleDen / scaleDiv - slide + 60, HG.getText(65644 + difficultyLevel), 2, 1, 3, 14737488, 14737568 - 263169 * (maxHeight - frameTick));
            // bgLayer is decremented while painting, so the banner's horizontal drift follows the
            // repaint rate.
            if ((bgSpeed > 0) && (!GameCanvas.suspended)) {
                bgLayer -= 4;
            }
        }
        // This is the same slide as the banner above, over cameraTarget 1 to 9 and above 40, at
        // twice the speed.
        if ((difficultyLevel == 32) && (cameraTarget > 0)) {
            int slide = 0;
            if (cameraTarget < 10) {
                slide = (10 - cameraTarget) * (4 * scaleDen / scaleDiv);
            }
            if (cameraTarget > 40) {
                slide = (40 - cameraTarget) * (-4 * scaleDen / scaleDiv);
            }
            HG.drawText(graphics, GameCanvas.screenWidth / 2, ammo + 4 * scaleDen / scaleDiv - slide + 60, HG.getText(7) + " " + (cameraShake + 1), 1, 1, 3, 16769104, 14680064 - 262144 * cameraTarget);
            if (alarm > 0) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, HG.getFontHeight(1) + ammo + 4 * scaleDen / scaleDiv - slide + 60, HG.getText(4), 1, 1, 3, 14737632, 14737568 - 263169 * cameraTarget);
            } else if (cameraShake == 0) {
                if ((bgSpeed > 0) && (!GameCanvas.suspended)) {
                    bgLayer -= 4;
                }
                HG.drawText(graphics, GameCanvas.screenWidth / 2 + bgLayer, HG.getFontHeight(1) + ammo + 4 * scaleDen / scaleDiv - slide + 60, HG.getText(5), 1, 1, 3, 14737632, 14737568 - 263169 * cameraTarget);
            } else {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, HG.getFontHeight(1) + ammo + 4 * scaleDen / scaleDiv - slide + 60, HG.getText(2) + coins / 10 + HG.getText(3), 1, 1, 3, 14737632, 14737568 - 263169 * cameraTarget);
            }
        }
        if ((countdown > 0) && (countdown < 100) && (alarm == 0)) {
            if (bonusStage == 1) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, ammo + 4 * scaleDen / scaleDiv + 60, HG.getText(65644), 2, 1, 3, 16776960 + 80 * (frameTick % 3), 0);
            }
            if (bonusStage == 3) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, ammo + 4 * scaleDen / scaleDiv + 60, HG.getText(46), 2, 1, 3, 16776960 + 80 * (frameTick % 3), 0);
            }
            if (bonusStage == 2) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, ammo + 4 * scaleDen / scaleDiv + 60, HG.getText(45), 2, 1, 3, 16776960 + 80 * (frameTick % 3), 0);
            }

            // countdown is shown in tenths, truncated: 95 shows 9.
            HG.drawText(graphics, GameCanvas.screenWidth / 2, ammo + 4 * scaleDen / scaleDiv + HG.getFontHeight(2) + 2 + 60, HG.getText(44) + " " + countdown / 10, 2, 1, 3,
                    16776960 + 112 * (frameTick % 2), 0);
        }
        // HUD flags loosen with attackPattern only in level 31. Level 33 passes a score of 0 with
        // every flag false.
        if (difficultyLevel == 33) {
            drawHud(graphics, 0, false, false, false);
        } else if (difficultyLevel == 31) {
            if (attackPattern < 12) {
                drawHud(graphics, score, false, false, true);
            } else if (attackPattern == 12) {
                drawHud(graphics, score, false, true, true);
            } else {
                drawHud(graphics, score, true, true, true);
            }
        } else {
            drawHud(graphics, score, true, true, true);
        }
        if (paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, maxDrop, GameCanvas.screenWidth, itemCount);

            drawTopBorder(graphics);
        }
        if (!bossDead) {
            if ((flashTimer == 0) && (GameCanvas.gameState != 21)) {
                // This uses the same icon layout as the creep icons: five per row, rows 16 frames
                // apart.
                int iconFrame = (short) ((currentTile - 1) % 5 + ((currentTile - 1) / 5 << 4));

                HG.drawSprite(graphics, 0, GameCanvas.screenHeight - HG.spriteData[335], 33, 0);
                // backRect and cellBoundsA hold left, top, right and bottom, not width and height.
                backRect[0] = 0;
                backRect[1] = (GameCanvas.screenHeight - HG.spriteData[335]);
                backRect[2] = HG.spriteData[334];
                backRect[3] = GameCanvas.screenHeight;

                HG.drawSprite(graphics, 1 * scaleDen / scaleDiv, GameCanvas.screenHeight - HG.spriteData[335] + 4 * scaleDen / scaleDiv, 56, iconFrame);

                HG.drawText(graphics, HG.spriteData[334] - 2 * scaleDen / scaleDiv, GameCanvas.screenHeight - 2 * scaleDen / scaleDiv, "" + inventory[currentTile], 99, 34, 79, 0, 0);
            }
            if ((flashTimer > 0) && (GameCanvas.gameState != 21)) {
                // reloadTimer is the label's x position. It is held at 2 while the timer is above
                // 20, then moves 4 pixels left per repaint.
                if (flashTimer > 20) {
                    reloadTimer = 2;
                } else {
                    reloadTimer = ((short) (reloadTimer - 4));
                }
                int ownedCount = 0;
                int slot = 0;
                for (slot = 0; slot < 21; slot++) {
                    if (inventory[slot] > 0) {
                        ownedCount++;
                    }
                }
                itemWidth = ((short) (HG.spriteData[334] - 4 * scaleDen / scaleDiv));
                // bossHp is reused here as the number of visible item cells. It is as many as fit
                // in the screen width less a 30-unit margin, capped at the owned count. Example:
                // width 240, itemWidth 40, default scale: (240 - 120) / 40 = 3. spriteData[334]
                // must exceed 4 scaled units so itemWidth stays positive.
                bossHp = ((short) ((GameCanvas.screenWidth - 30 * scaleDen / scaleDiv) / itemWidth));
                if (bossHp > ownedCount) {
                    bossHp = ((short) ownedCount);
                }
                // The bar opens over the first five ticks and closes from 25 to 30. Cell width
                // scales with the timer, and menuScroll2 pushes the cursor down. Example:
                // flashTimer 27 gives 3/5 of the width and menuScroll2 (5 - 3) * 8 / 2 * 2 = 16.
                // Width is narrowed after the count above, so the count always uses the full
                // width.
                if (flashTimer <= 5) {
                    itemWidth = ((short) (itemWidth * flashTimer / 5));
                    menuScroll2 = ((byte) (10 * scaleDen / scaleDiv));
                } else if (flashTimer >= 25) {
                    itemWidth = ((short) (itemWidth * (30 - flashTimer) / 5));
                    menuScroll2 = ((byte) ((5 - (30 - flashTimer)) * scaleDen / scaleDiv << 1));
                } else {
                    menuScroll2 = 0;
                }
                backRect[0] = 0;
                backRect[1] = (GameCanvas.screenHeight - HG.spriteData[335]);
                backRect[2] = HG.spriteData[334];
                backRect[3] = GameCanvas.screenHeight;
                // Cells are spaced itemWidth apart, but the cell sprite is 4 scaled pixels wider.
                // Drawing from the right lets each left cell cover its neighbour's edge.
                for (slot = ((short) (bossHp - 1)); slot >= 0; slot = ((short) (slot - 1))) {
                    byte itemId = advanceTile((byte) bossX, (byte) slot);

                    int iconFrame = (short) ((itemId - 1) % 5 + ((itemId - 1) / 5 << 4));

                    HG.drawSprite(graphics, slot * itemWidth, GameCanvas.screenHeight - HG.spriteData[335], 33, slot % 2);

                    HG.drawSprite(graphics, 1 * scaleDen / scaleDiv + slot * itemWidth, GameCanvas.screenHeight - HG.spriteData[335] + 4 * scaleDen / scaleDiv, 56, iconFrame);
                    HG.drawText(graphics, HG.spriteData[334] - 2 * scaleDen / scaleDiv + slot * itemWidth, GameCanvas.screenHeight - 2 * scaleDen / scaleDiv, "" + inventory[itemId], 99, 34, 79, 0, 0);

                    cellBoundsA[slot][0] = (slot * itemWidth);
                    cellBoundsA[slot][1] = (GameCanvas.screenHeight - HG.spriteData[335]);
                    cellBoundsA[slot][2] = (slot * itemWidth + itemWidth);
                    cellBoundsA[slot][3] = GameCanvas.screenHeight;
                }
                // With no owned items bossHp is 0, and this sets cursorIndex to -1.
                if (cursorIndex > bossHp - 1) {
                    cursorIndex = ((byte) (bossHp - 1));
                }
                // When the cursor's cell does not hold currentTile, the cursor moves to a cell
                // that does. If none matches, it keeps its place.
                if (advanceTile((byte) bossX, cursorIndex) != currentTile) {
                    for (slot = 0; slot < (short) (bossHp - 1); slot = (short) (slot + 1)) {
                        if (advanceTile((byte) bossX, (byte) slot) == currentTile) {
                            cursorIndex = ((byte) slot);
                        }
                    }
                }
                HG.drawSprite(graphics, cursorIndex * itemWidth + 2 * scaleDen / scaleDiv, GameCanvas.screenHeight - HG.spriteData[575] + menuScroll2, 57, 0);
                if ((cameraTarget > 0) && (difficultyLevel == 32) && (cameraShake > 0)) {
                    HG.drawText(graphics, 0, GameCanvas.screenHeight - HG.spriteData[335], HG.getText(6), 1, 32, 0, 16711680 + frameTick % 2 * 65535, 16777215);
                } else {
                    HG.drawText(graphics, reloadTimer, GameCanvas.screenHeight - HG.spriteData[335], HG.getText(95 + currentTile), 1, 32, 0, 16777215, 16777215);
                }
            }
            // pauseMode 9 swaps in a three-frame animated sprite.
            if (pauseMode != 9) {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[744], GameCanvas.screenHeight - HG.spriteData[745], 74, pauseMode);
            } else {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[754], GameCanvas.screenHeight - HG.spriteData[755], 75, frameTick % 3);
            }
            computeHudBounds(graphics);
        } else if (difficultyLevel == 33) {
            if (pauseMode != 9) {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[744], GameCanvas.screenHeight - HG.spriteData[745], 74, pauseMode);
            } else {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[754], GameCanvas.screenHeight - HG.spriteData[755], 75, frameTick % 3);
            }
            computeHudBounds(graphics);
        }
        if (attackPattern > 0) {
            drawSelectionBoxes(graphics, attackPattern);
        }
        if (GameCanvas.gameState == 21) {
            drawBottomBorder(graphics);

            drawInfoPanel(graphics);
        }
    }
}
