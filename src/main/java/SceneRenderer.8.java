import javax.microedition.lcdui.Graphics;

// Paints the play scene: the backdrop and bands, the scrolling tile rows, the player figure
// with its weapon and item parts, the actor and enemy sprites, and the final overlay.
public final class SceneRenderer
{
    public static GameUtil gameUtil;

    public static short facing = 0;

    public static short displayWidth;
    private static short cooldownA2 = 0;
    private static short cooldownB2 = 0;
    private static short cooldownC = 0;
    public static short screenHeight;
    public static short offsetE;
    public static short bonus;
    public static short health;
    public static short ammo;
    public static short groundHeight;
    public static short floorRowY;
    private static short comboTimer2;
    public static short ammoCount2;
    public static short floorScrollRate;
    public static short ammo2;
    private static short offsetC;
    public static short fuel;
    public static short bullets2;
    public static short jumpPower;
    private static short hitTimer;
    public static short chainCount;
    public static short keyCount;
    public static short bannerY;
    public static short bannerHeight;
    private static short frontRowOffset;
    public static short frontRowWidth;
    public static short scrollY;
    public static short areaWidth;
    public static short bottomY;
    public static short worldWidth;
    public static short barY;

    /**
     * Unscaled offsets become pixels as value * scaleDen / scaleDiv, multiplying first. With 8 and
     * 2, aimOffset 6 gives 24 and playerY -5 gives -20. Several layouts test scaleDen == 8
     * directly, so other values take the alternate placements.
     */
    public static short scaleDiv = 2, scaleDen = 8;
    public static short frameTick = 600;
    public static short coinCount = 0;
    public static short actorCount = 70;
    /**
     * Actor rows are read at [0] x, [1] y relative to scrollY, [4] kind + 1, [5] signed direction,
     * [7] state, [8] special state and [10] mark count.
     */
    public static short[][] actors;

    public static int score;
    public static int bonusTotal;

    public static short animSpeed = 2;
    public static short enemyCount = 4;
    private static short[][] enemies;
    public static short enemyRadius = 15;
    public static byte currentTile = 1, flag = 0;
    public static short[] inventory;
    public static short bounceX = 0, cooldown = 0, powerFlag = 0, bonusMarks = 0, doorMarks = 0, targetIndex = 0, pickupMarks = 0;

    public static byte[] levelData;
    public static byte dirtyFlag = 0;
    public static boolean bossDead;

    public static byte difficultyLevel = 1;

    public static short bonusLevel = 0;
    public static short cameraTarget2 = 0;
    public static short itemFrame = 0;

    public static short aimOffset = 6;
    public static short playerY = -5;
    public static short recoilTimer = 0;
    public static short aimTimer = 0;
    /**
     * Rows are read at columns 5 and 6, passed to drawSprite as sprite and frame.
     */
    public static int[][] regionGrid = null;
    public static int[] clipBoxA;
    public static int[] clipBoxB;
    public static int[] clipBoxC;
    public static int[] clipBoxD;
    public static int[] clipBoxE;
    public static int[] bottomBoxBounds;

    private static void paintScene(Graphics graphics)
    {
        GameUtil.drawBackground(graphics, 0, 0, Effects.screenWidth, Effects.screenHeight);
        graphics.setColor(14332508);
        graphics.fillRect(0, 0, Effects.screenWidth, Effects.screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, Effects.screenWidth, health);
        graphics.setColor(9683950);
        // The upper band starts 5 pixels above ammo and is grown by 5 to match.
        graphics.fillRect(0, ammo - 5, Effects.screenWidth, groundHeight / 2 + 5);
        graphics.setColor(12637169);
        // The +1 covers the pixel lost when groundHeight is odd. For example, 21 gives halves of
        // 10 and 11, so the lower band ends at ammo + 21.
        graphics.fillRect(0, ammo + groundHeight / 2, Effects.screenWidth, groundHeight / 2 + 1);
        int tileStartX = 0;
        cooldownA2 = 0;
        cooldownB2 = 0;
        cooldownC = 0;
        // For item frame 7 the bob stays 0 here, and drawBackdrop uses that value. The jittered
        // value is set only later, just before drawLeftEdge.
        if (itemFrame != 7)
        {
            cooldownB2 = getSpeedOffset(itemFrame);
        }

        for (short column = 0; column <= Effects.screenWidth / GameUtil.frameTable[194]; column++)
        {
            // Sprites are centred vertically in the ground band. The <= bound draws one extra
            // sprite so the right edge is covered.
            GameUtil.drawSprite(graphics, column * GameUtil.frameTable[194], ammo + (groundHeight - GameUtil.frameTable[195]) / 2, 19, 0);
        }

        // floor tile row, picked from the level data
        int floorScroll = doorMarks * floorScrollRate / worldWidth;
        comboTimer2 = (short) (floorScroll % ammoCount2);
        // The loop runs to screenWidth / width + 1 so that tiles shifted left still reach the
        // right edge.
        for (short column = 0; column <= Effects.screenWidth / ammoCount2 + 1; column++)
        {
            // floorScroll 250 with ammoCount2 16 gives shift 10 and tile 15, which wraps to (15 +
            // 0 + 15) % 15 = 0 with enemyRadius 15. Adding enemyRadius before % keeps the index
            // non-negative only while the tile index is not below -enemyRadius. levelData needs at
            // least enemyRadius entries.
            if (levelData[(floorScroll / ammoCount2 + column + enemyRadius) % enemyRadius] < 3)
            {
                // Values below 3 use the first sprite; 3 and up use the next sprite with the frame
                // rebased by 3.
                GameUtil.drawSprite(graphics, column * ammoCount2 - comboTimer2, floorRowY, 136 + (animSpeed << 1), 16714 + levelData[(floorScroll / ammoCount2 + column + enemyRadius) % enemyRadius]);
            }
            else
            {
                GameUtil.drawSprite(graphics, column * ammoCount2 - comboTimer2, floorRowY, 137 + (animSpeed << 1), 16717 + levelData[(floorScroll / ammoCount2 + column + enemyRadius) % enemyRadius] - 3);
            }
        }

        // Same parallax rule with rate bullets2; the remainder is taken in one step.
        offsetC = (short) (doorMarks * bullets2 / worldWidth % fuel);
        for (short column = 0; column <= Effects.screenWidth / fuel + 1; column++)
        {
            GameUtil.drawSprite(graphics, column * fuel - offsetC, ammo2, regionGrid[0][5], regionGrid[0][6]);
        }

        int offsetX = doorMarks * keyCount / worldWidth;
        hitTimer = (short) (offsetX % chainCount);
        short shift;
        for (shift = 0; shift <= Effects.screenWidth / chainCount + 1; shift++)
        {
            GameUtil.drawSprite(graphics, shift * chainCount - hitTimer, jumpPower, regionGrid[1][5], regionGrid[1][6]);
        }

        if (!bossDead)
        {
            int doorX;
            if (bonusLevel != 0 && itemFrame != 6)
            {
                // With a bonus level (except item frame 6), the x shifts by the difference of
                // entry 4 between sprite 124 + itemFrame and the next sprite. In this case the
                // recoil is subtracted instead of added.
                doorX = cameraTarget2 - doorMarks + GameUtil.frameTable[(124 + itemFrame) * 10 + 4] - GameUtil.frameTable[(124 + itemFrame + 1) * 10 + 4] - recoilTimer * scaleDen / scaleDiv;
            }
            else
            {
                doorX = cameraTarget2 - doorMarks + recoilTimer * scaleDen / scaleDiv;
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

            // Frames 3 to 5 draw sprite 124 + itemFrame + 1 before the player figure, so it ends
            // up under it. Sprite 124 + itemFrame is drawn after the figure, on top.
            if (itemFrame >= 3 && itemFrame <= 5)
            {
                GameUtil.drawSprite(graphics, doorX, bannerY + cooldownB2 + bannerHeight / 2 - offsetE + scaleDen * aimTimer / scaleDiv, 124 + itemFrame + 1, 16672 + bonusLevel * bonus);
            }

            if (itemFrame == 7)
            {
                drawBackdrop(graphics, (short) (doorX + Effects.screenWidth / 2), (short) (bannerY + cooldownB2 + bannerHeight / 2));
            }

            // x-offset of the player figure relative to the camera
            if ((offsetX = cameraTarget2 - doorMarks) > worldWidth / 2)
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
                if (Effects.mode != 19 && currentTile > 0 && currentTile <= 9)
                {
                    if (cooldown == 0)
                    {
                        if (coinCount > 99)
                        {
                            GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + (playerY + 1) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[11][5], regionGrid[11][6]);
                        }
                        else if (flag != 0)
                        {
                            GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 37, 16428 + frameTick % 2);
                        }
                        else
                        {
                            GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[3][5], regionGrid[3][6]);
                        }
                    }
                    else if (currentTile >= 7 && currentTile <= 9)
                    {
                        GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 37, 16428 + frameTick % 2);
                    }
                    else
                    {
                        GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 34, 16410 - cooldown);
                    }
                }

                if (Effects.mode == 19 && currentTile > 0 && currentTile <= 9)
                {
                    GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 34, 16406);
                }
            }
            else
            {
                shift = -8;
                if (Effects.mode != 19 && currentTile > 0 && currentTile <= 9)
                {
                    if (cooldown == 0)
                    {
                        if (coinCount > 99 && flag == 0)
                        {
                            GameUtil.drawSprite(graphics, offsetX + aimOffset * scaleDen / scaleDiv, bannerY + (playerY + 1) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[10][5], regionGrid[10][6]);
                        }
                        else if (flag != 0)
                        {
                            shift = 4;
                            GameUtil.drawSprite(graphics, offsetX + (aimOffset + 4) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 37, 16426 + frameTick % 2);
                        }
                        else
                        {
                            GameUtil.drawSprite(graphics, offsetX + (aimOffset - 8) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[4][5], regionGrid[4][6]);
                        }
                    }
                    else if (currentTile >= 7 && currentTile <= 9)
                    {
                        shift = 4;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + 4) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 37, 16426 + frameTick % 2);
                    }
                    else
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset - 8) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 34, 16404 - cooldown);
                    }
                }

                if (Effects.mode == 19 && currentTile > 0 && currentTile <= 9)
                {
                    GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 34, 16400);
                }
            }

            if (currentTile >= 10 && currentTile <= 12)
            {
                shift = 5;
                int spriteIncrement = 0;
                short shake = 0;
                int weaponRaise = 0;
                int increasingRange = 0;
                short flipSpan = 0;
                short retreat = 0;
                int advance = 1;

                // Recoil of 2 units applies for bonusMarks 2 or 3 on tiles 10 and 11, or any odd
                // bonusMarks on tile 12; && binds tighter than ||.
                if ((currentTile == 10 || currentTile == 11) && bonusMarks > 1 && bonusMarks < 4 || currentTile == 12 && bonusMarks % 2 == 1)
                {
                    increasingRange = 2;
                }

                if (Effects.mode == 19 || bonusMarks > 0)
                {
                    int aimLeft = (aimOffset + 5) * scaleDen / scaleDiv;
                    int aimRight = (aimOffset + 5) * scaleDen / scaleDiv + GameUtil.frameTable[344];

                    if (Effects.playerX < aimLeft)
                    {
                        // shake counts how many thirds of the gap to the left screen edge the
                        // player is past the aim box. For example, aimLeft 44 and playerX 14 give
                        // 30 / (44 / 3 = 14) = 2. clipBoxE and bottomBoxBounds are rebuilt near
                        // the end of this method, so this reads the boxes from the previous call.
                        shake = (short) ((aimLeft - Effects.playerX) / ((aimLeft - clipBoxE[0]) / 3));
                    }

                    if (Effects.playerX > aimRight)
                    {
                        shake = (short) ((Effects.playerX - aimRight) / ((bottomBoxBounds[2] - aimRight) / 3));
                    }

                    if (shake < 0)
                    {
                        shake = (short) -shake;
                    }

                    // Clamped so shake stays 0 to 2; the shake == 0, 1 and 2 cases below and the
                    // frame offsets rely on that range.
                    if (shake > 2)
                    {
                        shake = 2;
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
                    if (scaleDen == 8)
                    {
                        weaponRaise = 3;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift + increasingRange * advance) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[spriteIncrement + 8][5], regionGrid[spriteIncrement + 8][6]);
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift + increasingRange * advance + spriteIncrement * 10) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 38, 16430 + (GameUtil.frameTable[381] * spriteIncrement + shake));
                    }
                    else
                    {
                        // The (27 - 2 * range) term mirrors the offset when facing 1. With range
                        // 0, the other facing gives 5 - 16 = -11 and facing 1 gives 2 - 16 + 27 =
                        // 13. Range 2 moves these to -9 and 11, so the recoil pushes in opposite
                        // directions.
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 16 + increasingRange + (27 - (increasingRange << 1)) * spriteIncrement) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 4 + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 38, 16430 + (GameUtil.frameTable[381] * spriteIncrement + shake));
                    }
                }

                if (currentTile == 11)
                {
                    if (scaleDen == 8)
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift + increasingRange * advance) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[spriteIncrement + 8][5], regionGrid[spriteIncrement + 8][6]);
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 1 + increasingRange * advance + spriteIncrement * -1) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 2 + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 39, 16436 + (GameUtil.frameTable[391] * spriteIncrement + shake));
                    }
                    else
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 16 + increasingRange + (27 - (increasingRange << 1)) * spriteIncrement) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 1 + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 39, 16436 + (GameUtil.frameTable[391] * spriteIncrement + shake));
                    }

                    if (bonusMarks > 0 && bonusMarks < 5)
                    {
                        int step = 0;

                        if (shake == 0)
                        {
                            step = 1;
                        }

                        // bounceX keeps its sign, with magnitude 9 for shake 0 or 1 and 18 for
                        // shake 2. It then scales half the screen width by 1/20; for example,
                        // width 240 with 18 gives 108 pixels.
                        if (bounceX < 0)
                        {
                            bounceX = (short) ((shake + step) * -9);
                        }
                        else
                        {
                            bounceX = (short) ((shake + step) * 9);
                        }

                        int markX;
                        if ((markX = cameraTarget2 - doorMarks + aimOffset * scaleDen / scaleDiv + (short) (Effects.screenWidth / 2 * bounceX / 20)) > worldWidth / 2)
                        {
                            markX -= worldWidth;
                        }

                        if (markX < -worldWidth / 2)
                        {
                            markX += worldWidth;
                        }

                        if (scaleDen == 8)
                        {
                            // Smaller shake lifts the mark higher: shake 0 puts it 27 pixels above
                            // barY, shake 2 only 9.
                            GameUtil.drawSprite(graphics, markX, barY - (2 - shake + 1) * 9, 68, 16518 - bonusMarks);
                        }
                        else
                        {
                            GameUtil.drawSprite(graphics, markX, barY, 68, 16518 - bonusMarks);
                        }
                    }
                }

                if (currentTile == 12)
                {
                    if (scaleDen == 8)
                    {
                        weaponRaise = 6;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift + increasingRange * advance) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[spriteIncrement + 8][5], regionGrid[spriteIncrement + 8][6]);
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift + increasingRange * advance + spriteIncrement * 12) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 40, 16442 + (GameUtil.frameTable[401] * spriteIncrement + shake));
                    }
                    else
                    {
                        flipSpan = 1;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 19 + increasingRange + (33 - (increasingRange << 1)) * spriteIncrement) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 4 + increasingRange) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 40, 16442 + (GameUtil.frameTable[401] * spriteIncrement + shake));
                    }
                }

                // At the other scale the grid part is drawn after the weapon, so it lies on top;
                // at scale 8 it is drawn first.
                if (scaleDen != 8)
                {
                    GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[spriteIncrement + 8][5], regionGrid[spriteIncrement + 8][6]);
                }

                // Sprite 41 is drawn only while there is recoil; flipSpan and retreat shift it by
                // shake. Tile 12 at the other scale starts flipSpan at 1.
                if (increasingRange > 0)
                {
                    if (scaleDen == 8 && currentTile == 11)
                    {
                        if (shake == 0)
                        {
                            flipSpan = (short) (flipSpan + 4);
                            retreat = 5;
                        }

                        if (shake == 1)
                        {
                            flipSpan = (short) (flipSpan + 3);
                            retreat = (short) (retreat + 6);
                        }

                        if (shake == 2)
                        {
                            flipSpan = (short) (flipSpan + 2);
                            retreat = (short) (retreat + 11);
                        }
                    }
                    else
                    {
                        if (shake == 1)
                        {
                            flipSpan = (short) (flipSpan - 8);
                            retreat = 5;
                        }

                        if (shake == 2)
                        {
                            flipSpan = (short) (flipSpan - 13);
                            retreat = (short) (retreat + 9);
                        }
                    }

                    // Tiles 10 and 11 share one placement; tile 12 has its own per scale.
                    if (currentTile < 12)
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 11 + flipSpan + (26 - (flipSpan << 1)) * spriteIncrement) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 14 - weaponRaise + retreat) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 41, 0);
                    }
                    else if (scaleDen == 8)
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 12 + flipSpan + (26 - (flipSpan << 1)) * spriteIncrement) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 11 - weaponRaise + retreat) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 41, 0);
                    }
                    else
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift - 10 + flipSpan + (29 - (flipSpan << 1)) * spriteIncrement) * scaleDen / scaleDiv, bannerY + (playerY + spriteIncrement - 11 - weaponRaise + retreat) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 41, 0);
                    }
                }
            }

            if (Effects.mode != 19 && currentTile >= 13)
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
                // pieces show only while powerFlag is 0.
                if (currentTile != 14 && currentTile != 15)
                {
                    if (powerFlag == 0)
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[spriteIncrement + 6][5], regionGrid[spriteIncrement + 6][6]);
                    }
                    else
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 35, 16413 + spriteIncrement * GameUtil.frameTable[351]);
                    }

                    if (currentTile == 13 && powerFlag == 0)
                    {
                        shift += 2;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 5) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[12][5], regionGrid[12][6]);
                    }

                    if (currentTile == 19 && powerFlag == 0)
                    {
                        shift += 2;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 5) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[13][5], regionGrid[13][6]);
                    }

                    if (currentTile == 18 && powerFlag == 0)
                    {
                        shift += 4;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 8) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 50, 0);
                    }

                    if (currentTile == 16 && powerFlag == 0)
                    {
                        shift += 3;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 12) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 48, 0);
                    }

                    if (currentTile == 17 && powerFlag == 0)
                    {
                        shift = (short) shift;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 8) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 49, 0);
                    }

                    if (currentTile == 20 && powerFlag == 0)
                    {
                        shift -= 10;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 12) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 52, 0);
                    }
                }
                else
                {
                    GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 46 + currentTile - 14, 16463 + spriteIncrement * GameUtil.frameTable[(46 + currentTile - 14) * 10 + 1]);
                }
            }

            // Mode 19 repeats the layout with pieces one unit lower and frame 16412 instead of
            // 16413. Here the pieces for tiles 13 and 19 ignore powerFlag.
            if (Effects.mode == 19 && currentTile >= 13)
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
                    GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 35, 16412 + spriteIncrement * GameUtil.frameTable[351]);
                    if (currentTile == 13)
                    {
                        shift += 2;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 6) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[12][5], regionGrid[12][6]);
                    }

                    if (currentTile == 19)
                    {
                        shift += 2;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 6) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, regionGrid[13][5], regionGrid[13][6]);
                    }

                    if (currentTile == 18 && powerFlag == 0)
                    {
                        shift += 4;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 9) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 50, 0);
                    }

                    if (currentTile == 16 && powerFlag == 0)
                    {
                        shift += 3;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 13) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 48, 0);
                    }

                    if (currentTile == 17 && powerFlag == 0)
                    {
                        shift = (short) shift;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 9) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 49, 0);
                    }

                    if (currentTile == 20 && powerFlag == 0)
                    {
                        shift -= 10;
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + (playerY + 13) * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 52, 0);
                    }
                }
                else
                {
                    if (currentTile == 14)
                    {
                        // Java keeps bounceX's sign in the remainder, so a negative bounceX gives
                        // -1 here.
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 46, 16464 + spriteIncrement * GameUtil.frameTable[461] + bounceX % 2);
                    }

                    if (currentTile == 15)
                    {
                        GameUtil.drawSprite(graphics, offsetX + (aimOffset + shift) * scaleDen / scaleDiv, bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE, 47, 16469 + spriteIncrement * GameUtil.frameTable[471] + bounceX % 3);
                    }
                }
            }

            if (itemFrame <= 5)
            {
                GameUtil.drawSprite(graphics, offsetX, bannerY + cooldownB2 + bannerHeight / 2 - offsetE, 124 + itemFrame, 16672 + bonusLevel * bonus);
            }

            if (itemFrame == 7)
            {
                // This bob affects only drawLeftEdge; cooldownB2 is reset at the start of the next
                // call.
                cooldownB2 = (short) (-4 * scaleDen / scaleDiv + GameUtil.randomBelow(2));
                drawLeftEdge(graphics, (short) (offsetX + Effects.screenWidth / 2), (short) (bannerY + cooldownB2 + bannerHeight / 2));
            }
        }

        // boxes around the player figure and the regions beside, below and above it
        clipBoxA[0] = 0;
        clipBoxA[1] = bannerY;
        clipBoxA[2] = Effects.screenWidth;
        clipBoxA[3] = bottomY;
        clipBoxB[0] = offsetX + (aimOffset + shift) * scaleDen / scaleDiv;
        clipBoxB[1] = bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE;
        clipBoxB[2] = offsetX + (aimOffset + shift) * scaleDen / scaleDiv + GameUtil.frameTable[344];
        clipBoxB[3] = bannerY + playerY * scaleDen / scaleDiv + bannerHeight / 2 - offsetE + GameUtil.frameTable[345];
        clipBoxC[1] = clipBoxB[1];
        clipBoxC[0] = 0;
        clipBoxC[2] = clipBoxB[0];
        clipBoxC[3] = bottomY;
        clipBoxD[1] = clipBoxB[1];
        clipBoxD[0] = clipBoxB[2];
        clipBoxD[2] = Effects.screenWidth;
        clipBoxD[3] = bottomY;
        clipBoxE[1] = 0;
        clipBoxE[0] = 0;
        clipBoxE[2] = clipBoxB[0];
        clipBoxE[3] = clipBoxB[1];
        bottomBoxBounds[1] = 0;
        bottomBoxBounds[0] = clipBoxB[2];
        bottomBoxBounds[2] = Effects.screenWidth;
        bottomBoxBounds[3] = clipBoxB[1];
        bottomBoxBounds[1] = 0;
        bottomBoxBounds[0] = clipBoxB[2];
        bottomBoxBounds[2] = Effects.screenWidth;
        bottomBoxBounds[3] = clipBoxB[1];

        frontRowOffset = (short) (doorMarks % frontRowWidth);
        for (short column = 0; column <= Effects.screenWidth / frontRowWidth + 1; column++)
        {
            GameUtil.drawSprite(graphics, column * frontRowWidth - frontRowOffset, bannerY, regionGrid[2][5], regionGrid[2][6]);
        }

        GameUtil.flush(graphics);
        graphics.setColor(1655878);
        if (dirtyFlag > 9 && dirtyFlag <= 15)
        {
            // The weights (dirtyFlag - 10) and (20 - dirtyFlag) add up to 10. At 10 the result is
            // exactly 16777215; at 15 it is (1655878 * 5 + 16777215 * 5) / 10 = 9216546. The
            // largest product stays well inside int.
            graphics.setColor((1655878 * (dirtyFlag - 10) + 16777215 * (20 - dirtyFlag)) / 10);
        }

        graphics.fillRect(0, scrollY, Effects.screenWidth, areaWidth);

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
                if ((screenX = (short) (actors[index][0] - doorMarks)) > worldWidth / 2)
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
                    GameUtil.drawSprite(graphics, screenX, actors[index][1] + scrollY, kind + 113, frame + 16538);
                    short marks;
                    // A mark shows for marks + 2 out of every 20 ticks, and adding index staggers
                    // the actors. The >= 0 test drops ticks where the sum is negative and Java's %
                    // returns a negative value.
                    if ((marks = actors[index][10]) > 0 && (frameTick + index) % 20 >= 0 && (frameTick + index) % 20 < marks + 2)
                    {
                        short markIndex = (short) (marks - 1);
                        // Mark sprites start at 54 for one mark; the mark is raised by entry 5 of
                        // that sprite's row.
                        GameUtil.drawSprite(graphics, screenX, actors[index][1] + scrollY - GameUtil.frameTable[(markIndex + 54) * 10 + 5], markIndex + 54, (index + frameTick) % 20);
                    }
                }
                else if (kind != 5)
                {
                    GameUtil.drawSprite(graphics, screenX, actors[index][1] + scrollY, kind + 113, 16543);
                }
                else
                {
                    GameUtil.drawSprite(graphics, screenX, actors[index][1] + scrollY, 118, 16604);
                }

                // The marker appears only at difficulty 33, over the targeted actor, while
                // pickupMarks is 6 to 94. Its x adds half of entry 4 of the actor's sprite row.
                if (difficultyLevel == 33 && index == targetIndex && pickupMarks < 95 && pickupMarks > 5)
                {
                    GameUtil.drawSprite(graphics, screenX + GameUtil.frameTable[(113 + actors[index][4] - 1) * 10 + 4] / 2, actors[index][1] - GameUtil.frameTable[775] + scrollY - 3 * scaleDen / scaleDiv, 77, 1);
                }
            }
        }

        // enemies
        for (short index = 0; index < enemyCount; index++)
        {
            // Enemy rows hold x in [0] and a y used as is, without scrollY. The sign of [2] picks
            // the side, [7] must exceed 1 for the enemy to be drawn, [9] selects body type 0 to 3,
            // and [10] is a carried item.
            if (enemies[index][7] > 1)
            {
                int side = 0;
                int screenX = (short) (enemies[index][0] - doorMarks);
                if (enemies[index][2] > 0)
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
                if (enemies[index][9] == 0)
                {
                    GameUtil.drawSprite(graphics, screenX, enemies[index][1], regionGrid[side + 18][5], regionGrid[side + 18][6]);
                }
                else if (enemies[index][9] == 1)
                {
                    GameUtil.drawSprite(graphics, screenX, enemies[index][1], 71, 16528 + (side << 1) + frameTick % 2);
                }
                else if (enemies[index][9] == 2)
                {
                    GameUtil.drawSprite(graphics, screenX, enemies[index][1], 72, 16532 + (side << 1) + frameTick % 2);
                }
                if (enemies[index][9] == 3)
                {
                    GameUtil.drawSprite(graphics, screenX, enemies[index][1], 73, 0);
                }

                if (enemies[index][10] != 0)
                {
                    if (enemies[index][10] == 64)
                    {
                        GameUtil.drawSprite(graphics, screenX, enemies[index][1], 43, 16454);
                    }
                    else if (enemies[index][10] != 6)
                    {
                        // The item x adds half the difference between entry 704 and the item
                        // sprite's entry 4.
                        GameUtil.drawSprite(graphics, screenX + (GameUtil.frameTable[704] - GameUtil.frameTable[(113 + enemies[index][10] - 1) * 10 + 4]) / 2, enemies[index][1], 113 + enemies[index][10] - 1, 16543);
                    }
                    else
                    {
                        GameUtil.drawSprite(graphics, screenX, enemies[index][1], 118, 16604);
                    }
                }
            }
        }
        // paintScene2 draws last, over everything painted here.
        paintScene2(graphics);
    }
}
