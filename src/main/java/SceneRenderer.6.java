import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;

public final class SceneRenderer 
{
	public static GameUtil util;

	public static short cursorX, cursorY, scrollY, barY, baseX;
	private static short bonusFlags, colTimer;

	// экранные размеры масштабируются как * scaleDen / scaleDiv
	public static short scaleDiv = 2;
	/**
	 * With 8 and 2, one design unit is 4 pixels. Multiplying before dividing keeps precision, so 3
	 * * 8 / 2 gives 12.
	 */
	public static short scaleDen = 8;

	public static short maxHeight = 600;
	public static short frameTick = 600;

	public static short dropCount = 0;
	public static short flashTimer = 0;
	public static short elementsInRing = 70;
	public static short maxRadius = 50;
	public static short[][] HARDCODED_DATA;

	public static short bonusTime = 0;

	public static int deltaTicks;

	public static short bonusPoints2;
	public static short packedSlot;
	public static short ammoCount;

	public static short speedBonus = 10;
	public static short comboCount = 0;
	public static short healthValue = 100;
	public static short healthHigh = 150;
	public static short chargeStep = 50;

	private static short minSpawnDelay = 75;
	private static short maxSpawnDelay = 25;
	private static short spawnBase = 50;

	public static short animSpeed = 2;

	private static short enemyDamage = 50;

	private static short maxWeaponA = 5;
	private static short bounceLimit = 10;

	private static short minSpawn = 5;
	private static short maxSpawn = 10;

	private static short burstGap = 5;
	private static short fireRateB = 7;

	private static short dropChance = 20;
	private static short dropChance2 = 200;

	private static short bulletSpeed = 40;
	private static short coinValue2 = 5;
	private static short bonusMultiplier = 5;
	private static short enemyWeight = 25;
  	private static short ammoStep = 25;
	private static short commonChance = 25;

	public static short enemyMaxHp = 1000;
	public static short enemyHpCap = 9000;
	public static short hpRegen = 2;
	public static short enemyCount = 4;

	public static short cooldownA = 100;
	public static short cooldownB = 100;

	public static short enemyRadius = 15;
	public static short enemyWidth = 70;

	public static byte currentTile = 1;

	private static short itemWidth;

	public static short bossHp;

	private static short animTimer;

	// флаги управления
	public static boolean hasShield, hasGun, bottomMidFlag, hasJetpack, isDoubleJump, canFire, canJump, onGround;

	public static short bonusPoints, extraLives, bossAlert;
	public static boolean leftBonusFlag, optionsOpen;

	/**
	 * Each slot byte holds a count in the low five bits, and bit 0x20 is set when that count is
	 * non-zero.
	 */
	public static byte[] slotFlags;

	public static short[] optionList;

	/**
	 * drawTileRow uses cameraMinY as the option count and cameraMaxY as the number of visible
	 * cells.
	 */
	public static short cameraMinY;
	public static short cameraMaxY;

	public static boolean hasScroll;

	public static short fadeLevel;

	public static Object[] menuLabels;
	public static int menuCursor, menuScroll, menuSelect, menuCount;

	public static byte controlMode = 0;
	public static byte inputMode;
	public static short maxTime = 3000;
	public static byte difficultyLevel = 1;

	public static short collectedFlags = 0;

	public static short effectFrame = 0;

	public static byte extraFlag;

	public static int[][] cellBoundsA;
	public static int[] heightRow;
	public static int[] leftScrollBounds;

	public static int[][] buttonRects;
	public static int[] rightHudBounds;
	public static int[] downRect;
	public static int[] backRect;

	public static int[] clipBoxB;
	public static int[] clipBoxC;
	public static int[] clipBoxD;
	public static int[] clipBoxE;
	public static int[] bottomBoxBounds;	

	private static byte difficulty = 1;

	/**
	 * Filled by loadLevelTable with one row per level, and read by loadLevelSettings.
	 */
	static byte[][] levelTable = null;

    /**
     * Draws cameraMaxY cells starting at optionList[startIndex], with scroll arrows when hasScroll
     * is set. Bounds go into the screenType 33 or 97 arrays as {left, top, right, bottom}. A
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
                GameUtil.drawSprite(g, 1, y + 4 * scaleDen / scaleDiv, 156, 2);
            }
            if(startIndex > 0){
                if(Effects.screenType == 33){
                    heightRow[0] = x;							 /*текущая левая граница кнопки*/
                    heightRow[1] = y + 4 * scaleDen / scaleDiv;	 /*расчитанный y*/
                    heightRow[2] = x + 3 * scaleDen / scaleDiv + GameUtil.constants[1564];
                    heightRow[3] = y + 4 * scaleDen / scaleDiv + GameUtil.constants[1565] + 2;
                } else if(Effects.screenType == 97){
                    rightHudBounds[0] = x;					   /*текущая левая граница кнопки*/
                    rightHudBounds[1] = y + 4 * scaleDen / scaleDiv;	   /*расчитанный y*/
                    rightHudBounds[2] = x + 3 * scaleDen / scaleDiv + GameUtil.constants[1564];
                    rightHudBounds[3] = y + 4 * scaleDen / scaleDiv + GameUtil.constants[1565] + 2;
                }
            } else {
                // There is no left arrow at the first position, so its bounds are made empty and
                // cannot be hit.
                if(Effects.screenType == 33){
                    heightRow[0] = 1;
                    heightRow[1] = 1;
                    heightRow[2] = -1;
                    heightRow[3] = -1;
                } else if(Effects.screenType == 97){
                    rightHudBounds[0] = 1;
                    rightHudBounds[1] = 1;
                    rightHudBounds[2] = -1;
                    rightHudBounds[3] = -1;
                }
            }
            // arrow end

            // Доп. вычисление первой ячейки: ряд центрируется между стрелками
            startX = (short)(GameUtil.constants[1564] + (Effects.screenWidth - 2 * GameUtil.constants[1564] - cameraMaxY * GameUtil.constants[1084]) / 2);
        }

        // plank
        GameUtil.drawSprite(g, startX + selectedIndex * GameUtil.constants[1084], y, 108, 1);

        // All cell bounds are cleared first, so only cells drawn this frame keep a hit area.
        if(Effects.screenType == 33){
            for(short i = 0; i < cellBoundsA.length; i++){
                cellBoundsA[i][0] = 0;
                cellBoundsA[i][1] = 0;
                cellBoundsA[i][2] = -1;
                cellBoundsA[i][3] = -1;
            }
        } else if(Effects.screenType == 97){
            for(short i = 0; i < buttonRects.length; i++){
                buttonRects[i][0] = 0;
                buttonRects[i][1] = 0;
                buttonRects[i][2] = -1;
                buttonRects[i][3] = -1;
            }
        }

        for ( short i = 0; i < cameraMaxY; ++i )
        {
            // Codes 1 to 20 are slots, and 30 to 34 and 40 to 44 are other entries. Any other code
            // draws nothing but still gets bounds. optionList must hold startIndex + cameraMaxY
            // entries.
            short j = optionList[startIndex+i];

            if ( j > 0 && j < 21)
            {
                j -= 1;

                // Background frame 0 is drawn only for slots whose low five bits are zero.
                if ( (slotFlags[j] & 0x1f) <= 0 ) GameUtil.drawSprite(g, startX + x, y, 108, 0);

                // The frame packs column j % 5 and row j / 5 in the high nibble; slot 7 gives 2 |
                // 16 = 18.
                GameUtil.drawSprite(g, startX + x + scaleDen / scaleDiv, y + scaleDen/scaleDiv, 56, j%5 | (j/5 << 4) );
            }

            if ( j >= 30 && j < 35 )
            {
                // Each of codes 30 to 34 tests its own bit of collectedFlags, not in code order:
                // 30 is bit 1, 31 bit 8, 32 bit 4, 33 bit 16 and 34 bit 2.
                if ( (j == 30 && (collectedFlags & 1) == 1 ) || (j == 34 && (collectedFlags & 2) == 2 ) || (j == 32 && (collectedFlags & 4) == 4 ) || (j == 31 && (collectedFlags & 8) == 8 ) || (j == 33 && (collectedFlags & 0x10) == 0x10 ) ) GameUtil.drawSprite(g, startX + x, y, 108, 0);

                GameUtil.drawSprite(g, startX + x + scaleDen / scaleDiv, y + scaleDen / scaleDiv, 111, (j-30) );
            }

            if ( j >= 40 && j <= 44 )
            {
                // The background is skipped when the entry's condition holds. Code 43 needs all
                // five collectedFlags bits set.
                if ( !( ( j == 44 && inputMode > 0) || (j == 42 && controlMode > 0) || (j == 43 && (collectedFlags & 0x1f) == 0x1f ) || (j == 40 && fadeLevel == 0 ) ) ) GameUtil.drawSprite(g, startX + x, y, 108, 0);
                GameUtil.drawSprite(g, startX + x + scaleDen / scaleDiv, y + scaleDen/scaleDiv, 111, (j-40) | (1 << 4) );
            }

            if ( Effects.screenType == 33) {
                // Bounds are indexed by absolute option number, so cellBoundsA and buttonRects
                // must hold every option, not just the visible ones.
                cellBoundsA[startIndex + i][0] = x + startX + scaleDen / scaleDiv;
                cellBoundsA[startIndex + i][1] = y + scaleDen / scaleDiv;
                cellBoundsA[startIndex + i][2] = x + startX + scaleDen / scaleDiv + GameUtil.constants[1114];
                cellBoundsA[startIndex + i][3] = y + scaleDen / scaleDiv + GameUtil.constants[1115];
            } else if (Effects.screenType == 97) {
                buttonRects[startIndex + i][0] = x + startX + scaleDen / scaleDiv;
                buttonRects[startIndex + i][1] = y + scaleDen / scaleDiv;
                buttonRects[startIndex + i][2] = x + startX + scaleDen / scaleDiv + GameUtil.constants[1114];
                buttonRects[startIndex + i][3] = y + scaleDen / scaleDiv + GameUtil.constants[1115];
            }

            x += GameUtil.constants[1084];
        }

        // The plank is drawn again after the cells so that its frame 1 lies over them.
        GameUtil.drawSprite(g, startX + selectedIndex * GameUtil.constants[1084], y, 108, 1);

        if(hasScroll){
            // arrow begin
            if( startIndex >= cameraMinY - cameraMaxY ){
                if(Effects.screenType == 33){
                    leftScrollBounds[0] = 1;
                    leftScrollBounds[1] = 1;
                    leftScrollBounds[2] = -1;
                    leftScrollBounds[3] = -1;
                } else if(Effects.screenType == 97){
                    downRect[0] = 1;
                    downRect[1] = 1;
                    downRect[2] = -1;
                    downRect[3] = -1;
                }
            } else {
                GameUtil.drawSprite(g, Effects.screenWidth - GameUtil.constants[1564] - 1, y + 4 * scaleDen / scaleDiv, 156, 3);
                if(Effects.screenType == 33){
                    leftScrollBounds[0] = Effects.screenWidth - GameUtil.constants[1564] - 3 * scaleDen / scaleDiv;
                    leftScrollBounds[1] = y + 4 * scaleDen / scaleDiv;
                    leftScrollBounds[2] = Effects.screenWidth;
                    leftScrollBounds[3] = y + 4 * scaleDen / scaleDiv + GameUtil.constants[1565] + 2;
                } else if(Effects.screenType == 97){
                    downRect[0] = Effects.screenWidth - GameUtil.constants[1564] - 3 * scaleDen / scaleDiv;
                    downRect[1] = y + 4 * scaleDen / scaleDiv;
                    downRect[2] = Effects.screenWidth;
                    downRect[3] = y + 4 * scaleDen / scaleDiv + GameUtil.constants[1565] + 2;
                }
            }
            // arrow end
        }
    }
    
	private static void drawTiledPanel(final Graphics g, final short x1, final short y1, final short x2, final short y2) {
        short width = (short)(x2 - x1);
        short height = (short)(y2 - y1);

        short fw = (short)(width % GameUtil.constants[1094]);
        short fh = (short)(height % GameUtil.constants[1095]);
        short cols = (short)(width / GameUtil.constants[1094]);
        short rows = (short)(height / GameUtil.constants[1095]);

        short xi, yi, rarr, carr;

        // A leftover adds one more tile. With no leftover, fw becomes a full tile, so the advance
        // at column 1 stays uniform.
        if ( fw != 0 ) cols++; else fw = GameUtil.constants[1094];
        if ( fh != 0 ) rows++; else fh = GameUtil.constants[1095];

        yi = y1; // y offset
        for (rarr = 0; rarr < rows; rarr++)
        {
            xi = x1;
            for (carr = 0; carr < cols; carr++)
            {
                // кадр: угол, край или середина панели
                short hf = 0;
                // The low nibble picks the left 0, middle 1 or right 2 frame, and the row adds 0,
                // 16 or 32 for top, middle or bottom. A single column gets the right-edge frame.
                if ( carr > 0 && carr < cols - 1 ) hf = 1;
                if ( carr == cols - 1 ) hf = 2;

                if ( rarr > 0 && rarr < rows - 1 ) hf += 16;
                if ( rarr == rows - 1 ) hf += 32;
                GameUtil.drawSprite(g, xi, yi, 109, hf);
                // Column 1 advances only by the leftover width, so later tiles overlap it and the
                // last tile ends exactly at x2. A width of 100 with 30-pixel tiles puts tiles at
                // 0, 30, 40 and 70. Rows follow the same rule at line 300.
                if ( carr != 1 ) xi += GameUtil.constants[1094]; else xi += fw;
            }
            if ( rarr != 1 ) yi += GameUtil.constants[1095]; else yi += fh;
        }
    }
	
	private static void drawLeftEdge(final Graphics g, final short x, final short y){
        // Первый спрайт, затем спрайты влево до края экрана
        int posX = x - GameUtil.constants[1314];
        int posY = y - GameUtil.constants[1315];

        GameUtil.drawSprite(g, posX, posY, 131, 0);
        // The test comes before the step, so the last sprite starts below x = 0 and covers the
        // screen's left edge.
        while( posX >= 0 ){
            posX -= GameUtil.constants[1334];
            posY = y - GameUtil.constants[1335];
            GameUtil.drawSprite(g, posX, posY, 133, 0);
        }
    }
	
	/**
	 * Draws three rows, each one sprite height above the last. The first and third rows repeat
	 * frames 0, 0, 1, and the second row uses frame 1 on every fourth sprite.
	 */
	private static void drawBackdrop(final Graphics g, final short x, final short y){
        int offset = 6 * scaleDen / scaleDiv;

        int posX = x - GameUtil.constants[1314] - 12 * scaleDen / scaleDiv;
        int posY = y - GameUtil.constants[1335] + offset;

        GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1325], 132, 0);
        int spriteIndex = 0;

        // Each row starts at its first sprite and continues left to the screen edge
        while( posX >= 0 )
        {
            posX -= GameUtil.constants[1344];

            if ( ( spriteIndex % 3 ) < 2 )
            {
                GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1345], 134, 0);
            }
            else
            {
                GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1345], 134, 1);
            }
            spriteIndex++;
        }

        // Поднимаемся на следующий ряд
        posY -= GameUtil.constants[1345];
        posX = x - GameUtil.constants[1354] - 38 * scaleDen / scaleDiv;
        GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1355], 135, 2);

        spriteIndex = 0;
        while( posX >= 0 )
        {
            posX -= GameUtil.constants[1354];
            if ( spriteIndex % 4 == 0 )
            {
                GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1355], 135, 1);
            }
            else
                GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1355], 135, 0);

            spriteIndex++;
        }

        posY -= GameUtil.constants[1355];
        posX = x - GameUtil.constants[1324] - 35 * scaleDen / scaleDiv;

        GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1325], 132, 0);
        spriteIndex = 0;
        while( posX >= 0 )
        {
            posX -= GameUtil.constants[1344];

            if ( ( spriteIndex % 3 ) < 2 )
                GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1345], 134, 0);
            else
                GameUtil.drawSprite(g, posX, posY - GameUtil.constants[1345], 134, 1);

            spriteIndex++;
        }
    }
	
	/**
	 * The panel frames the menu with a margin of 2 units, 8 pixels at the default scale, on each
	 * side. menuSelect and menuCount are its x and y, and menuScroll and menuCursor are its width
	 * and height.
	 */
	private static void drawInfoPanel(final Graphics g)
	{
		// Draw tiled panel fill
		drawTiledPanel(g, (short)(menuSelect - 2 * scaleDen / scaleDiv),
                (short)(menuCount - 2 * scaleDen / scaleDiv),
                (short)(menuSelect + menuScroll + 2 * scaleDen / scaleDiv),
                (short)(menuCount + menuCursor + 2 * scaleDen / scaleDiv));

		// draw menu
		Effects.drawMenu(g, menuLabels, menuSelect, menuCount, 0x14);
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
                if (( ( canJump == true  && j == 0 && i == 0 ) ||
            			( hasGun    == true  && j == 1 && i == 0 ) ||
            			( onGround  == true  && j == 2 && i == 0 ) ||
            			( hasJetpack   == true  && j == 0 && i == 1 ) ||
            			( canFire       == true  && j == 1 && i == 1 ) ||
            			( isDoubleJump       == true  && j == 2 && i == 1 ) ||
            			( bottomMidFlag           == true  && j == 1 && i == 2 ) ) && !(bottomMidFlag== true  && j == 1 && i == 2) && Effects.screenType != 21 )
            	{
                    // Выбор координат рамки  setting coords of current box
                    if ( j == 0 && i == 0 )
                    {
                        x1 = clipBoxE[0];
                        y1 = clipBoxE[1];
                        x2 = clipBoxE[2];
                        y2 = clipBoxE[3];
                    }

                    if ( j == 1 && i == 0 )
                    {
                        if ( flashTimer == 0 )
                        {
                            x1 = backRect[0];
                            y1 = backRect[1];
                            x2 = backRect[2];
                            y2 = backRect[3];
                        }
                        else
                        {
                            x1 = backRect[0];
                            y1 = backRect[1];
                            // widen the box by the extra sectors
                            x2 = backRect[2] + ( bossHp - 1 ) * itemWidth;
                            y2 = backRect[3];
                        }
                    }

                    if ( j == 2 && i == 0 )
                    {
                        x1 = bottomBoxBounds[0];
                        y1 = bottomBoxBounds[1];
                        x2 = bottomBoxBounds[2];
                        y2 = bottomBoxBounds[3];
                    }

                    if ( j == 0 && i == 1 )
                    {
                        x1 = clipBoxC[0];
                        y1 = clipBoxC[1];
                        x2 = clipBoxC[2];
                        y2 = clipBoxC[3];
                    }

                    if ( j == 1 && i == 1 )
                    {
                        x1 = clipBoxB[0];
                        y1 = clipBoxB[1];
                        x2 = clipBoxB[2];
                        y2 = clipBoxB[3];
                    }

                    if ( j == 2 && i == 1)
                    {
                        x1 = clipBoxD[0];
                        y1 = clipBoxD[1];
                        x2 = clipBoxD[2];
                        y2 = clipBoxD[3];
                    }

                    // shrink//expand effect
                    int tmp = dropCount % (10*difficulty) - 5*difficulty;

                    if ( difficulty == 1 )
                        tmp = tmp << 1;

                    // A negative tmp grows the box and a positive one shrinks it. At the default
                    // scale, tmp = -10 moves every edge out by 20 pixels.
                    x1 += ( tmp * scaleDen / ( scaleDiv << 1 ) );
                    y1 += ( tmp * scaleDen / ( scaleDiv << 1 ) );
                    x2 -= ( tmp * scaleDen / ( scaleDiv << 1 ) );
                    y2 -= ( tmp * scaleDen / ( scaleDiv << 1 ) );

                    if ( hasShield == true )
                    {
                        // The shield sprite is centred on the pulsing box before it is clamped.
                        GameUtil.drawSprite(g, (x2+x1)/2-GameUtil.constants[1594]/2, (y2+y1)/2-GameUtil.constants[1595]/2, 159,0x0);
                    }

                    // keep the box inside the screen
                    if (x1 < 1 * scaleDen / scaleDiv) x1 = 1 * scaleDen / scaleDiv;

                    if (x2 > Effects.screenWidth - 1 * scaleDen / scaleDiv) x2 = Effects.screenWidth - 1 * scaleDen / scaleDiv;

                    if (y1 < 1 * scaleDen / scaleDiv) y1 =1 * scaleDen / scaleDiv;

                    if (y2 > Effects.screenHeight - 1 * scaleDen / scaleDiv) y2 = Effects.screenHeight - 1 * scaleDen / scaleDiv;

                    int tmpheight = y2 - y1;
                    int tmpwidth = x2 - x1;

                    // Draw boxes: white, gray, black
                    g.setColor(0xffffff);
                    g.drawRect(x1, y1, tmpwidth, tmpheight);

                    g.setColor(0x7f7f7f);
                    g.drawRect( x1+1, y1+1, tmpwidth-2, tmpheight-2);

                    g.setColor(0x000000);
                    g.drawRect( x1+2, y1+2, tmpwidth-4, tmpheight-4);
                }
            }
        }

        // The bossAlert count shows only in states 7, 11 and 12, and only while bonusPoints is 0.
        if ( ( state == 7 || state == 11 || state == 12 ) && bossAlert > 0 && bonusPoints == 0 )
        {
            GameUtil.drawText(g, Effects.screenWidth / 2, scrollY + 2 * scaleDen / scaleDiv, "" + bossAlert, 99, 1, 80, 0, 0);
        }

        // extraLives moves this marker vertically: at 47 it sits on barY, and each unit away
        // shifts it 4 pixels at the default scale.
        if ( leftBonusFlag == true ) GameUtil.drawSprite(g, Effects.screenWidth /2 - 40 * scaleDen / scaleDiv - GameUtil.constants[764]/2, barY + ( extraLives - 47 ) * scaleDen / scaleDiv, 76, 0);

        if ( optionsOpen == true ) GameUtil.drawSprite(g, Effects.screenWidth /2 + 40 * scaleDen / scaleDiv  - GameUtil.constants[764]/2, barY + ( bossAlert - 47 ) * scaleDen / scaleDiv, 76, 0);
    }

	public static void loadLevelSettings(byte levelNumber) {

		// Индекс массива с 0, поэтому вычитаем 1
        byte index = (byte) (levelNumber-1);
        animSpeed = (short)levelTable[index][0];
        // Width is the table value plus 50, and the radius is a fifth of it; 25 gives width 75 and
        // radius 15.
        enemyRadius = (short)((enemyWidth = (short)(levelTable[index][1] + 50)) / 5);  // ширина и радиус
        maxHeight = (short)(levelTable[index][2] * 100);
        // Column 3 packs two values. The tens digit scales charge and health, and the units digit
        // is speedBonus. For 47, chargeStep is 100, healthHigh 140, health 120 and speedBonus 7.
        chargeStep = (short)(levelTable[index][3] / 10 * 25);
        healthHigh = (short)(levelTable[index][3] / 10 * 35);
        // Needs chargeStep and healthHigh from the two lines above. comboCount starts equal to
        // healthValue.
        comboCount = healthValue = (short)((chargeStep + healthHigh)/2);
        speedBonus = (short)(levelTable[index][3] % 10);
        maxTime = (short)(levelTable[index][4] * 100);
        bonusPoints2 = (short)(levelTable[index][5] * 50);
        packedSlot = (short)levelTable[index][6];
        ammoCount = (short)levelTable[index][7];
        // The ammo count is taken in tens only when bits 4 to 6 of packedSlot equal 1.
        if ((packedSlot & 0x70) == 0x10) ammoCount *= 10;
        bonusTime = (short)(levelTable[index][8] * 10);
        effectFrame = (short)levelTable[index][9];

        maxWeaponA = bounceLimit = (short)levelTable[index][10];
        minSpawn = maxSpawn = (short)levelTable[index][11];

        enemyDamage = (short)levelTable[index][12];

        coinValue2 = (short)(levelTable[index][13] * 5);
        bulletSpeed = (short)(levelTable[index][14] * 5);

        burstGap = fireRateB = (short)levelTable[index][15];
        dropChance = (short)levelTable[index][16];
        dropChance2 = (short)(levelTable[index][17] * 10);
        enemyWeight = (short)levelTable[index][18];

        ammoStep = (short)levelTable[index][19];

        commonChance = (short)levelTable[index][20];
        bonusMultiplier = (short)levelTable[index][21];

        enemyCount = (short)levelTable[index][22];

        enemyMaxHp = (short)(levelTable[index][23] * 100);
        enemyHpCap = (short)(levelTable[index][24] * 100);

        hpRegen = (short)levelTable[index][25];

        cooldownA = (short)(levelTable[index][26] * 10);
        cooldownB = (short)(levelTable[index][27] * 10);

        elementsInRing = (short)levelTable[index][28];
        maxRadius = (short)levelTable[index][29];

        // Table values are halved, so 70 becomes 35.
        elementsInRing /= 2;
        maxRadius /= 2;

        // Reduces to two-thirds with truncation after the optional times-ten step, so 9 becomes 6
        // and a scaled 90 becomes 60.
        ammoCount = (short)(ammoCount * 10 / 15);

        // Reduces to two-thirds with truncation, but only while difficultyLevel is at most 30. A
        // table value of 9 gives 900 and then 600.
        if (difficultyLevel <= 30) maxHeight = (short)(maxHeight * 10 / 15);
        // * 0.8 с округлением вниз до сотен
        maxTime = (short)((maxTime = (short)((maxTime = (short)((maxTime << 3) / 10)) / 100)));
        maxTime *= 100;

        // 127 в таблице означает 30000
        maxSpawnDelay = (short) (levelTable[index][30] * 10);
        // 30000 still fits a short; any other value is at most 126 * 10 = 1260.
        if(levelTable[index][30] == 127) maxSpawnDelay = 10*3000;

        spawnBase = (short) (levelTable[index][31] * 10);
        if(levelTable[index][31] == 127) spawnBase = 10*3000;
        minSpawnDelay = (short)levelTable[index][32];

        // накопленные веса десяти типов предметов
        short tmp = 0;
        // Rows 1 to 10 of column 11 get running totals of the ten weights in columns 33 to 42, and
        // rows 0 and 11 are zeroed. HARDCODED_DATA needs at least 12 rows of 12 entries.
        HARDCODED_DATA[0][11] = 0;
        HARDCODED_DATA[11][11] = 0;
        for(short t = 0; t < 10; ++t)
        {
            tmp += levelTable[index][t+33];
            // A zero weight stores 0 instead of the running total, so that type gets no range of
            // its own; weights 5, 0, 3 give 5, 0, 8.
            if(levelTable[index][t+33] == 0)
                HARDCODED_DATA[t+1][11] = 0;
            else
                HARDCODED_DATA[t+1][11] = tmp;
        }
        deltaTicks = (short)(levelTable[index][43] * 10);

        for(short t = 0; t < 20; ++t)
        {
            // slotFlags must hold at least 20 entries.
            slotFlags[t] = levelTable[index][t+44];
            // slots with a count or the flag already set get bit 0x20
            if((slotFlags[t] & 0x1f) > 0 || (slotFlags[t] & 0x20) != 0) slotFlags[t] |= 0x20;
        }

        animTimer = (short)levelTable[index][64];
        bonusFlags = (short)levelTable[index][65];
        colTimer = (short)levelTable[index][66];
        extraFlag = (byte)levelTable[index][67];

        // Set last so that frameTick starts from the already reduced maxHeight.
        frameTick = maxHeight;
    }
	
	public static void loadLevelTable()
	{
	    DataInputStream dis = null;
	    
	    try
	    {
	    	// Any read failure is swallowed. levelTable keeps its previous value if the count
	    	// cannot be read, and rows after the failure stay null.
	    	dis = new DataInputStream(GameUtil.midlet.getClass().getResourceAsStream("/leveltable"));

	    	// File layout is a big-endian short row count, then for each row a short length
	    	// followed by that many bytes.
	    	levelTable = new byte[ dis.readShort() ][ ];
	    	
	    	for(int i = 0; i < levelTable.length; i++)
	    	{
	    		levelTable[i] = new byte[ dis.readShort() ];
	    		dis.read(levelTable[i]);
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
}
