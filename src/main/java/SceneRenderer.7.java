import javax.microedition.lcdui.Graphics;

/**
 * spriteMetrics holds ten entries per sprite id. Here entry id * 10 + 4 serves as a sprite's width
 * and id * 10 + 5 as its height, e.g. 644 is the tile width of sprite 64 and 925 the height of
 * sprite 92.
 */
public final class SceneRenderer {

    public static GameUtil gameUtil;

    public static short sceneTimer = 0;
    public static short cursorX;
    public static short cursorY;
    /**
     * Sizes are written n * scaleMul / scaleDiv, multiplying before dividing to keep precision.
     * The defaults scale by 4, so 4 units become 16 px. scaleDiv must not be 0.
     */
    public static short scaleDiv = 2;
    public static short scaleMul = 8;
    public static short introFrame = 0;
    public static int introHudMode;
    public static int playHudMode;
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
    // low byte: item type, high byte: amount
    public static short[] itemSlots;
    public static short itemCount;
    public static short statusValue;
    public static short statusIcon;
    public static short busyCount;
    /**
     * Shelf lift per row in pixels for rows 0 to 2, moved toward its target by drawScene in state
     * 33.
     */
    public static short[] rowLift;
    public static short maxRowLift;
    /**
     * Recomputed from itemCount on every state-33 draw that has items.
     */
    private static short rowCount;
    public static Object[] infoLines;
    public static int infoX;
    public static int infoY;
    public static Object[] hintLines;
    public static int hintX;
    public static int hintY;
    public static boolean hintsDisabled;
    public static short hintArrowY;
    public static short groundTop;
    public static short groundHeight;
    public static short counterY;
    public static short counterHeight;
    public static short shelfY;
    public static short buttonRowY;
    public static short statusBarY;
    public static short hintStep;
    public static short hintStepX;
    public static short hintStepY;
    public static short scoreGoal = 3000;
    public static byte levelTimer = 1;
    public static boolean resultShown;
    public static Object[] dialogLines;
    public static int dialogX;
    public static int dialogY;
    public static short backdropHeight;
    public static short backdropY;
    public static short backdropEnd;
    public static short energyMax = 100;
    public static short energy = 0;
    // bit flags of the tool slots shown in the bottom panel
    public static short unlockedTools = 0;
    public static short plantX;
    public static short plantStage;
    public static short skyHeight;
    public static short hillY;
    public static short fieldY;
    public static short fieldHeight;
    public static short fenceY;
    public static short panelY;
    public static short panelHeight;
    public static short farmerY;
    public static short panelExtra;
    public static short farmButtonRowY;
    public static short farmStatusOffset;
    public static byte windOffset;
    public static byte groundFrame;
    public static short resultHudMode;
    public static short firstScore;
    public static short secondScore;
    public static short balance;
    public static short firstLabelY;
    public static short firstValueY;
    public static short resultIconY;
    public static short secondLabelY;
    public static short secondValueY;
    public static short barY;
    public static short barHeight;
    public static short coinX;
    public static short coinTick;
    public static boolean showBadge;
    public static short resultOffset;
    public static boolean showResultIcon;
    public static boolean popupVisible;
    /**
     * Null until loaded. State 49 reads rows 20 and 21 when showResultIcon is set.
     */
    public static int[][] itemDefs = null;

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
                drawStandardScene(graphics);
                return;

            case 22:
                // Each scene first sets the clip to the full screen so the background fill reaches
                // every pixel.
                GameUtil.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                // starPositions needs at least 40 [x, y] entries. Brightness is picked again on
                // every call, so each star's grey changes from frame to frame.
                for (short star = 0; star < 40; star++) {
                    short brightness = (short) (GameUtil.random(50) + 150);
                    graphics.setColor(brightness, brightness, brightness);
                    graphics.fillRect(starPositions[star][0], starPositions[star][1], 1, 1);
                }
                GameUtil.drawSprite(graphics, Effects.screenWidth / 2, Effects.screenHeight / 2, 82, 0);
                if (introFrame > 4 && introFrame < 21) {
                    // This counts down frames 3 to 0 as introFrame goes from 5 to 20. Values 5 to
                    // 8 give 3, 9 to 12 give 2, 13 to 16 give 1, and 17 to 20 give 0.
                    GameUtil.drawSprite(graphics, Effects.screenWidth / 2, Effects.screenHeight / 2, 83, (20 - introFrame) / 4);
                }
                drawSoftKeys(graphics, introHudMode, true, true, true);
                return;

            case 81:
                GameUtil.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                // A backdrop taller than half the screen is shortened by the height of sprite 152
                // and gets the overlay. Shorter ones are drawn down to backdropEnd.
                if (backdropHeight > Effects.screenHeight / 2) {
                    drawBackdrop(graphics, backdropY, (short) (backdropEnd - GameUtil.spriteMetrics[1525]));
                    drawOverlay(graphics);
                } else {
                    drawBackdrop(graphics, backdropY, backdropEnd);
                }
                drawSoftKeys(graphics, 0, false, false, false);
                Effects.drawTextBlock(graphics, dialogLines, dialogX, dialogY, 20);
                // Until the result is shown, the top-left banner displays scoreGoal. After that,
                // only sprite 2 is drawn, placed at the bottom-right corner one pixel in from the
                // right edge.
                if (!resultShown) {
                    GameUtil.drawSprite(graphics, 0, 0, 157, 0);
                    GameUtil.drawSprite(graphics, GameUtil.spriteMetrics[1574], (4 * scaleMul) / scaleDiv, 158, 0);
                    GameUtil.drawText(
                            graphics,
                            GameUtil.spriteMetrics[1574] + GameUtil.spriteMetrics[1584],
                            (GameUtil.spriteMetrics[1495] - GameUtil.spriteMetrics[805]) / 2,
                            (new StringBuffer()).append("").append(scoreGoal).toString(),
                            99,
                            0,
                            80,
                            0,
                            0);
                } else {
                    GameUtil.drawSprite(graphics, Effects.screenWidth - 1 - GameUtil.spriteMetrics[24], Effects.screenHeight - GameUtil.spriteMetrics[25], 2, 2);
                }
                drawPopup(graphics);
                return;

            case 97:
                GameUtil.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x86BBE8);
                graphics.fillRect(0, 0, Effects.screenWidth, skyHeight);
                // The <= draws one tile past the screen width to cover any remainder: width 176
                // with tile 32 gives columns 0 to 5. When the width divides evenly, the last tile
                // starts off screen.
                for (short column = 0; column <= Effects.screenWidth / GameUtil.spriteMetrics[644]; column++) {
                    GameUtil.drawSprite(graphics, column * GameUtil.spriteMetrics[644], skyHeight, 66, windOffset);
                    GameUtil.drawSprite(graphics, column * GameUtil.spriteMetrics[644], hillY, 65, windOffset);
                }

                // Stages 3 and 5 add sprite 124 + stage + 1 beside the main one, placed using the
                // main sprite's height. It is drawn first so the main sprite covers it. Stage 6
                // draws no plant, and stage 7 draws two parts instead.
                if (plantStage == 3) {
                    GameUtil.drawSprite(
                            graphics,
                            plantX + (20 * scaleMul) / scaleDiv,
                            rowOffset(plantStage) + windOffset + (10 * scaleMul) / scaleDiv + fieldY + fieldHeight / 2
                            - GameUtil.spriteMetrics[(124 + plantStage) * 10 + 5],
                            124 + plantStage + 1,
                            0x4123);
                }

                if (plantStage == 5) {
                    GameUtil.drawSprite(
                            graphics,
                            plantX + (6 * scaleMul) / scaleDiv,
                            rowOffset(plantStage) + windOffset + fieldY + fieldHeight / 2
                            - GameUtil.spriteMetrics[(124 + plantStage) * 10 + 5],
                            124 + plantStage + 1,
                            0x4123);
                }

                if (plantStage <= 5) {
                    GameUtil.drawSprite(
                            graphics,
                            plantX,
                            rowOffset(plantStage) + windOffset + fieldY + fieldHeight / 2
                            - GameUtil.spriteMetrics[(124 + plantStage) * 10 + 5],
                            124 + plantStage,
                            0x4123);
                }

                if (plantStage == 7) {
                    drawBackPart(graphics, plantX, (short) (windOffset + fieldY));
                    drawFrontPart(graphics, plantX, (short) (windOffset + fieldY));
                }
                // The ground tiles are drawn after the plant so they cover its lower edge.
                for (short column = 0; column <= Effects.screenWidth / GameUtil.spriteMetrics[644]; column++) {
                    GameUtil.drawSprite(graphics, column * GameUtil.spriteMetrics[644], fieldY, 64, groundFrame);
                }

                for (short column = 0; column <= Effects.screenWidth / GameUtil.spriteMetrics[864]; column++) {
                    GameUtil.drawSprite(graphics, column * GameUtil.spriteMetrics[864], fenceY, 86, 0);
                    if (column == 2 || column == 5) {
                        GameUtil.drawSprite(
                                graphics,
                                column * GameUtil.spriteMetrics[864] - (7 * scaleMul) / scaleDiv,
                                fenceY - (6 * scaleMul) / scaleDiv,
                                87,
                                0);
                    }
                }

                graphics.setColor(0x7A6D76);
                graphics.fillRect(0, panelY, Effects.screenWidth, panelHeight + panelExtra);
                GameUtil.drawSprite(graphics, Effects.screenWidth - GameUtil.spriteMetrics[844] - 2, farmerY - (2 * scaleMul) / scaleDiv, 84, 0);
                // Only random results 0 and 1 draw a work frame. Any other result draws nothing
                // for this frame, so the effect flickers.
                if (busyCount > 0 && !Effects.paused) {
                    short workFrame = (short) GameUtil.random(3);
                    if (workFrame < 2) {
                        GameUtil.drawSprite(
                                graphics,
                                (Effects.screenWidth - GameUtil.spriteMetrics[844] - 2) + (8 * scaleMul) / scaleDiv,
                                (farmerY - (2 * scaleMul) / scaleDiv) + (14 * scaleMul) / scaleDiv,
                                85,
                                workFrame);
                    }
                }
                GameUtil.drawSprite(graphics, 0, farmButtonRowY, 112, 0x4098);
                GameUtil.drawSprite(graphics, Effects.screenWidth - GameUtil.spriteMetrics[1124], farmButtonRowY, 112, 0x4099);
                // The tool slots run left to right for bits 1, 8, 4, 0x10 and 2, which is not bit
                // order. Slot n draws sprite 111 frame n. Slots step by the width of sprite 88
                // minus 2 scaled units, so neighbours overlap.
                if ((unlockedTools & 1) != 0) {
                    GameUtil.drawSprite(graphics, 0, panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885], 88, 0);
                    GameUtil.drawSprite(graphics, (5 * scaleMul) / scaleDiv, (panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885]) + (7 * scaleMul) / scaleDiv, 111, 0);
                }
                if ((unlockedTools & 8) != 0) {
                    GameUtil.drawSprite(
                            graphics,
                            GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv,
                            panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885],
                            88,
                            0);
                    GameUtil.drawSprite(
                            graphics,
                            (5 * scaleMul) / scaleDiv + (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            (panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885]) + (7 * scaleMul) / scaleDiv,
                            111,
                            1);
                }
                if ((unlockedTools & 4) != 0) {
                    GameUtil.drawSprite(
                            graphics,
                            2 * (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885],
                            88,
                            0);
                    GameUtil.drawSprite(
                            graphics,
                            (5 * scaleMul) / scaleDiv + 2 * (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            (panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885]) + (7 * scaleMul) / scaleDiv,
                            111,
                            2);
                }
                if ((unlockedTools & 0x10) != 0) {
                    GameUtil.drawSprite(
                            graphics,
                            3 * (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885],
                            88,
                            0);
                    GameUtil.drawSprite(
                            graphics,
                            (5 * scaleMul) / scaleDiv + 3 * (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            (panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885]) + (7 * scaleMul) / scaleDiv,
                            111,
                            3);
                }
                if ((unlockedTools & 2) != 0) {
                    GameUtil.drawSprite(
                            graphics,
                            4 * (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885],
                            88,
                            0);
                    GameUtil.drawSprite(
                            graphics,
                            (5 * scaleMul) / scaleDiv + 4 * (GameUtil.spriteMetrics[884] - (2 * scaleMul) / scaleDiv),
                            (panelY + (2 * scaleMul) / scaleDiv - GameUtil.spriteMetrics[885]) + (7 * scaleMul) / scaleDiv,
                            111,
                            4);
                }

                drawSoftKeys(graphics, playHudMode, false, false, true);
                // An open popup replaces the status bar and info text rather than drawing over
                // them.
                if (!popupVisible) {
                    GameUtil.resetClip(graphics);
                    drawStatusBar(
                            graphics,
                            (short) (Effects.screenHeight - farmStatusOffset),
                            statusIcon,
                            statusValue);
                    Effects.drawTextBlock(graphics, infoLines, infoX, infoY, 20);
                } else {
                    drawPopup(graphics);
                }
                // The hint arrow shows while hintStep is below 10. Its start moves by hintStepX
                // and hintStepY per step toward a fixed target near sprite 84. The hint text
                // appears only at step 0.
                if (hintStep < 10 && !hintsDisabled) {
                    short arrowX = (short) (2 + hintStep * hintStepX);
                    short arrowY = (short) (panelY + (3 * scaleMul) / scaleDiv + hintStep * hintStepY);
                    int targetX = Effects.screenWidth - GameUtil.spriteMetrics[844];
                    short scale = scaleMul;
                    drawHintArrow(graphics,
                            arrowX,
                            arrowY,
                            (short) (targetX + 0 / scaleDiv),
                            (short) (farmButtonRowY - (scaleMul << 3) / scaleDiv));
                    GameUtil.drawSprite(graphics,
                            (short) (Effects.screenWidth - GameUtil.spriteMetrics[844] - scaleMul / scaleDiv),
                            (short) (farmButtonRowY - scaleMul * 25 / scaleDiv),
                            110,
                            0);
                    if (hintStep == 0) {
                        Effects.drawTextBlock(graphics, hintLines, hintX, hintY, 20);
                        return;
                    }
                }
                return;

            case 65:
            case 70:
                GameUtil.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);

                // The horizon is the height of sprite 92 plus that of sprite 152. The lower fill
                // and its edge line start here, and the ground sprites are placed by their heights
                // above it.
                short splitY = (short) (GameUtil.spriteMetrics[925] + GameUtil.spriteMetrics[1525]);
                graphics.setColor(0xA8BACD);
                graphics.fillRect(0, splitY, Effects.screenWidth, Effects.screenHeight - splitY);

                graphics.setColor(0x6899BE);
                graphics.drawLine(0, splitY, Effects.screenWidth, splitY);

                if (backdropHeight > Effects.screenHeight / 2) {
                    drawBackdrop(graphics, backdropY, (short) (backdropEnd - GameUtil.spriteMetrics[1525]));
                    drawOverlay(graphics);
                } else {
                    drawBackdrop(graphics, backdropY, backdropEnd);
                }

                Effects.drawTextBlock(graphics, dialogLines, dialogX, dialogY, 20);
                // State 65 shows the scene still. State 70 shifts the buildings left by
                // scrollOffset and adds the walker and the group entering from the right.
                if (Effects.gameState == 65) {
                    GameUtil.drawSprite(graphics, Effects.screenWidth - GameUtil.spriteMetrics[924], splitY - GameUtil.spriteMetrics[925], 92, 0);
                    // The smoke frame counts down 3, 2, 1, 0, holding each frame for two ticks:
                    // smokeTick 0 and 1 give 3, and 6 and 7 give 0. smokeTick must stay
                    // non-negative, because a negative remainder pushes the frame above 3.
                    GameUtil.drawSprite(graphics, Effects.screenWidth - GameUtil.spriteMetrics[994], splitY - GameUtil.spriteMetrics[925], 99, 3 - (smokeTick / 2) % 4);
                    GameUtil.drawSprite(graphics, Effects.screenWidth / 2, backdropY - GameUtil.spriteMetrics[955], 95, 0);
                }

                if (Effects.gameState == 70) {
                    GameUtil.drawSprite(graphics, (Effects.screenWidth - GameUtil.spriteMetrics[924]) - scrollOffset, splitY - GameUtil.spriteMetrics[925], 92, 0);
                    GameUtil.drawSprite(graphics, (Effects.screenWidth - GameUtil.spriteMetrics[994]) - scrollOffset, splitY - GameUtil.spriteMetrics[925], 99, 3 - (smokeTick / 2) % 4);

                    // The walker uses frame 0 while walkerX is below walkerTargetX. Otherwise
                    // frames 1 and 2 alternate with animTick.
                    if (walkerX < walkerTargetX) {
                        GameUtil.drawSprite(graphics, walkerX - scrollOffset, splitY - GameUtil.spriteMetrics[965], 96, 0);
                    } else {
                        GameUtil.drawSprite(graphics, walkerX - scrollOffset, splitY - GameUtil.spriteMetrics[965], 96, 1 + animTick % 2);
                    }

                    if (scrollOffset > 0) {
                        GameUtil.drawSprite(graphics, Effects.screenWidth - scrollOffset, splitY - GameUtil.spriteMetrics[935], 93, 0);
                        // Two copies of sprite 91 run half a cycle apart on a 24-tick loop. At the
                        // defaults each moves 4 px per tick, up to 92 px from its start.
                        GameUtil.drawSprite(graphics, ((Effects.screenWidth + GameUtil.spriteMetrics[934]) - scrollOffset) + (4 * scaleMul) / scaleDiv + (animTick % 24 * scaleMul) / scaleDiv, splitY - (11 * scaleMul) / scaleDiv, 91, 0);
                        GameUtil.drawSprite(graphics, ((Effects.screenWidth + GameUtil.spriteMetrics[934]) - scrollOffset) + (4 * scaleMul) / scaleDiv + ((animTick + 12) % 24 * scaleMul) / scaleDiv, splitY - (11 * scaleMul) / scaleDiv, 91, 0);
                        GameUtil.drawSprite(graphics, (Effects.screenWidth + GameUtil.spriteMetrics[934]) - scrollOffset, splitY - GameUtil.spriteMetrics[945], 94, 0);
                        // The loader frame uses the same packing with eight columns. Frame 11
                        // gives 11 % 8 = 3 in the low bits and row 1 above them, so 0x13.
                        GameUtil.drawSprite(graphics, ((Effects.screenWidth + GameUtil.spriteMetrics[934]) - GameUtil.spriteMetrics[984] / 2) - scrollOffset, splitY - (14 * scaleMul) / scaleDiv, 98, loaderFrame % 8 | (loaderFrame / 8) << 4);
                        GameUtil.drawSprite(graphics, ((Effects.screenWidth + GameUtil.spriteMetrics[934]) + GameUtil.spriteMetrics[944]) - (6 * scaleMul) / scaleDiv - scrollOffset, splitY - GameUtil.spriteMetrics[975], 97, 0);
                    }
                }
                if (Effects.gameState == 65) {
                    drawSoftKeys(graphics, 0, false, false, false);
                }
                if (Effects.gameState == 70) {
                    drawSoftKeys(graphics, introHudMode, false, false, true);
                }
                drawPopup(graphics);
                return;

            case 33:
                GameUtil.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, groundTop);
                graphics.setColor(0x456077);
                graphics.fillRect(0, groundTop, Effects.screenWidth, groundHeight + counterHeight);
                // This rounds up. Width 176 with tile 32 gives 5 tiles plus one for the 16 px
                // remainder, so 6 in all. A tile metric of 0 would divide by zero.
                short groundTiles = (short) (Effects.screenWidth / GameUtil.spriteMetrics[1024]);
                if (Effects.screenWidth % GameUtil.spriteMetrics[1024] != 0) {
                    groundTiles++;
                }
                for (short tile = 0; tile < groundTiles; tile++) {
                    GameUtil.drawSprite(graphics, GameUtil.spriteMetrics[1024] * tile, groundTop, 102, 0);
                }

                GameUtil.drawSprite(graphics, 0, counterY, 103, 0);
                graphics.setColor(0x9F6C4F);
                graphics.fillRect(
                        GameUtil.spriteMetrics[1034],
                        counterY,
                        Effects.screenWidth - GameUtil.spriteMetrics[1034],
                        counterHeight);
                graphics.setColor(0x4E3226);
                graphics.drawLine(
                        GameUtil.spriteMetrics[1034],
                        counterY - 1,
                        Effects.screenWidth,
                        counterY - 1);

                GameUtil.drawSprite(
                        graphics,
                        GameUtil.spriteMetrics[1034] + Effects.screenWidth / 8,
                        counterY - 1,
                        104,
                        0);
                GameUtil.drawSprite(
                        graphics,
                        Effects.screenWidth - GameUtil.spriteMetrics[1004],
                        groundTop + GameUtil.spriteMetrics[1015],
                        100,
                        0);

                // While busy and not paused, the sprite takes a random frame on each redraw.
                // Otherwise it rests on frame 0.
                if (busyCount != 0 && !Effects.paused) {
                    GameUtil.drawSprite(
                            graphics,
                            (Effects.screenWidth - GameUtil.spriteMetrics[1014]) - 3 * scaleMul / scaleDiv,
                            groundTop,
                            101,
                            GameUtil.random(3));
                } else {
                    GameUtil.drawSprite(
                            graphics,
                            (Effects.screenWidth - GameUtil.spriteMetrics[1014]) - 3 * scaleMul / scaleDiv,
                            groundTop,
                            101,
                            0);
                }
                boolean popupWasVisible = popupVisible;
                drawSoftKeys(graphics, playHudMode, false, false, true);
                // This is the width right of the counter sprite divided by a 15-unit slot. At the
                // default scale a slot is 15 * 8 / 2 = 60 px, so 200 px fits 3. It must be at
                // least 1, or the division just below fails.
                short slotsPerRow = (short) ((Effects.screenWidth - GameUtil.spriteMetrics[1034]) / ((15 * scaleMul) / scaleDiv));
                if (itemCount > 0) {
                    // This is one more row than the number of full rows. With 3 slots per row, 2
                    // items give 1 row, 3 items give 2 and 6 give 3, so a new row starts moving as
                    // soon as the row below it fills.
                    rowCount = (short) (itemCount / slotsPerRow + 1);
                    // rows slide up or down depending on how many are in use
                    if (rowCount == 1) {
                        // The lifts change on every call, so their speed follows the redraw rate.
                        // With one row, row 0 sinks 4 scaled units per frame (16 px at the
                        // defaults) and is clamped at 0.
                        if (rowLift[0] > 0) {
                            rowLift[0] -= (scaleMul << 2) / scaleDiv;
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
                            rowLift[0] += (scaleMul << 2) / scaleDiv;
                        }
                        if (rowLift[0] > maxRowLift) {
                            rowLift[0] = maxRowLift;
                        }
                        if (rowLift[1] > 0) {
                            rowLift[1] -= (scaleMul << 1) / scaleDiv;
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
                            rowLift[0] += (scaleMul << 2) / scaleDiv;
                        }
                        if (rowLift[0] > maxRowLift) {
                            rowLift[0] = maxRowLift;
                        }
                        if (rowLift[1] < maxRowLift / 2) {
                            rowLift[1] += (scaleMul << 2) / scaleDiv;
                        }
                        if (rowLift[1] > maxRowLift / 2) {
                            rowLift[1] = (short) (maxRowLift / 2);
                        }
                    }
                    for (short slot = 0; slot < itemCount; slot++) {
                        // itemSlots keeps the type in the low byte and the amount above it, so an
                        // amount over 127 overflows the short to a negative value, and then both %
                        // 256 and / 256 come out negative.
                        short itemType = (short) (itemSlots[slot] % 256);
                        // rowLift needs an entry for every row index that slot / slotsPerRow can
                        // reach.
                        short row = (short) (slot / slotsPerRow);
                        // Each lifted row also shifts right by half its lift, so higher rows sit
                        // diagonally over the one below. The slot sprite cycles through frames 0,
                        // 1 and 2 along the shelf.
                        GameUtil.drawSprite(
                                graphics,
                                (10 * scaleMul) / scaleDiv + (slot % slotsPerRow * (15 * scaleMul)) / scaleDiv + rowLift[row] / 2,
                                shelfY - GameUtil.spriteMetrics[1075] - (2 * scaleMul) / scaleDiv - rowLift[row],
                                107,
                                slot % 3);
                        // The icon frame packs a grid cell, with the column in the low four bits
                        // and the row shifted up by four. Type 7 gives (6 % 5) | (6 / 5) << 4 =
                        // 0x11. Types start at 1, because type 0 would give a frame of -1.
                        GameUtil.drawSprite(
                                graphics,
                                (10 * scaleMul) / scaleDiv + (slot % slotsPerRow * (15 * scaleMul)) / scaleDiv + rowLift[row] / 2 + (3 * scaleMul) / scaleDiv,
                                shelfY - GameUtil.spriteMetrics[1075] - (2 * scaleMul) / scaleDiv - rowLift[row] + (8 * scaleMul) / scaleDiv,
                                56,
                                (itemType - 1) % 5 | ((itemType - 1) / 5) << 4);
                        short itemAmount = (short) (itemSlots[slot] / 256);
                        GameUtil.drawText(graphics,
                                (10 * scaleMul) / scaleDiv + (slot % slotsPerRow * (15 * scaleMul)) / scaleDiv + rowLift[row] / 2 + (9 * scaleMul) / scaleDiv,
                                shelfY - GameUtil.spriteMetrics[1075] - (2 * scaleMul) / scaleDiv - rowLift[row] + (10 * scaleMul) / scaleDiv,
                                (new StringBuffer()).append("").append(itemAmount).toString(),
                                99,
                                0x21,
                                0x4f,
                                0,
                                0);
                    }
                }
                GameUtil.drawSprite(graphics, 0, shelfY, 105, 0);
                short shelfTiles = (short) (Effects.screenWidth / GameUtil.spriteMetrics[1054]);
                if (Effects.screenWidth % GameUtil.spriteMetrics[1054] != 0) {
                    shelfTiles++;
                }
                // Tile 0 uses frame 0 as the left end, and the remaining tiles use frame 1.
                for (short tile = 1; tile < shelfTiles; tile++) {
                    GameUtil.drawSprite(graphics, GameUtil.spriteMetrics[1054] * tile, shelfY, 105, 1);
                }

                GameUtil.drawSprite(graphics, 0, buttonRowY, 112, 0x4098);
                GameUtil.drawSprite(graphics, Effects.screenWidth - GameUtil.spriteMetrics[1124], buttonRowY, 112, 0x4099);
                Effects.drawTextBlock(graphics, infoLines, infoX, infoY, 20);
                if (hintStep < 10 && !hintsDisabled) {
                    drawHintArrow(graphics,
                            (short) (2 + hintStep * hintStepX),
                            (short) (hintArrowY + hintStep * hintStepY),
                            (short) (Effects.screenWidth - GameUtil.spriteMetrics[1004] + scaleMul * 12 / scaleDiv),
                            (short) (counterY - scaleMul * 15 / scaleDiv));
                    GameUtil.drawSprite(graphics,
                            (short) (Effects.screenWidth - GameUtil.spriteMetrics[1004] + scaleMul * 11 / scaleDiv),
                            (short) (counterY - scaleMul * 25 / scaleDiv),
                            110,
                            0);
                    if (hintStep == 0) {
                        Effects.drawTextBlock(graphics, hintLines, hintX, hintY, 20);
                    }
                }
                // energy meter: the full image is clipped to the filled height
                short meterHeight = GameUtil.spriteMetrics[1065];
                // The fill height is integer math. Energy 40, image height 50 and energyMax 100
                // give 20, so only the bottom 20 px of the full image cover the empty one.
                // energyMax must not be 0, and energy above energyMax shows the whole image.
                short meterFill = (short) (energy * meterHeight / energyMax);
                GameUtil.drawSprite(graphics, 0, 0, 106, 1);
                // clipRect intersects with the clip already set, so only the area from the fill
                // line down stays drawable.
                graphics.clipRect(0, GameUtil.spriteMetrics[1065] - meterFill, Effects.screenWidth, Effects.screenHeight);
                GameUtil.drawSprite(graphics, 0, 0, 106, 0);
                GameUtil.resetClip(graphics);
                GameUtil.drawText(graphics,
                        GameUtil.spriteMetrics[1064] + 2,
                        0 + 1 * scaleMul / scaleDiv,
                        (new StringBuffer()).append("").append(energy).toString(),
                        99,
                        0,
                        80,
                        0,
                        0);
                if (!popupVisible) {
                    drawStatusBar(graphics, statusBarY, statusIcon, statusValue);
                    return;
                }
                drawPopup(graphics);
                return;

            case 49:
                GameUtil.setClip(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
                drawSoftKeys(graphics, resultHudMode, false, false, true);
                GameUtil.drawText(graphics,
                        Effects.screenWidth / 2,
                        firstLabelY,
                        GameUtil.getText(65623),
                        2,
                        1,
                        3,
                        0xffffff,
                        0);
                GameUtil.drawText(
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
                    // itemDefs must hold at least 22 rows here, with columns 5 and 6 used as
                    // sprite id and frame. A negative balance shows row 21 centred. Otherwise row
                    // 20 is shifted right by twice resultOffset, and the badge is centred on
                    // resultOffset.
                    if (balance < 0) {
                        GameUtil.drawSprite(graphics,
                                Effects.screenWidth / 2,
                                resultIconY,
                                itemDefs[21][5],
                                itemDefs[21][6]);
                    } else {
                        GameUtil.drawSprite(graphics,
                                (resultOffset << 1) + Effects.screenWidth / 2,
                                resultIconY,
                                itemDefs[20][5],
                                itemDefs[20][6]);
                        if (showBadge) {
                            GameUtil.drawSprite(graphics,
                                    resultOffset - GameUtil.spriteMetrics[1904] / 2,
                                    resultIconY,
                                    190,
                                    0);
                        }
                    }
                }

                GameUtil.drawText(graphics,
                        Effects.screenWidth / 2,
                        secondLabelY,
                        GameUtil.getText(65626),
                        2,
                        1,
                        3,
                        0xffffff,
                        0);
                GameUtil.drawText(graphics,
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
                    GameUtil.drawSprite(graphics,
                            coinX,
                            secondValueY - (scaleMul << 3) / scaleDiv,
                            58,
                            coinTick % 3);
                }
                // The bar is red for a negative balance, blue while levelTimer is 30 or less, and
                // yellow otherwise. The balance test takes priority.
                if (balance < 0) {
                    graphics.setColor(0xff0000);
                } else if (levelTimer <= 30) {
                    graphics.setColor(0x517fbe);
                } else {
                    graphics.setColor(0xffc800);
                }
                graphics.fillRect(2,
                        barY,
                        Effects.screenWidth - 4,
                        barHeight);
                Effects.drawTextBlock(graphics, hintLines, hintX, hintY, 20);
                // The overlay and popup are drawn last so they sit over the result screen.
                drawOverlay(graphics);
                drawPopup(graphics);
                return;
        }
    }
}
