public final class SceneRenderer {
  public static short cursorX;
  public static short cursorY;
  public static short bonusTimerBase;
  public static short bonus;
  public static short scrollY;
  public static short areaWidth;
  public static short maxDrop;
  public static short itemCount;
  public static short bottomY;
  public static short eventTimer;
  public static short tileWidth;
  public static short worldWidth;
  public static short layerOffset;
  public static short scaleDiv = 2;
  public static short scaleDen = 8;
  public static short frameTick = 600;
  public static short bonusCharge = 0;
  public static short bonusStage = 0;

  public static short[][] actors;
  public static short[][] enemyTypes;

  public static int score;
  public static int cash;
  public static int bonusTotal;
  public static byte gameState;

  public static short bonusPoints2;
  public static short packedSlot;
  public static short flashTimer2 = 0;
  public static short lastBonus;
  public static short bonusTimer;

  private static short enemyDamage = 50;
  private static short maxWeaponA = 5;
  private static short bounceLimit = 10;
  private static short restTimer;
  private static short minSpawn = 5;
  private static short maxSpawn = 10;
  private static short burstCount;
  private static short burstGap = 5;
  private static short fireRateB = 7;
  private static short creepCount;
  private static short creepsLeft;
  private static short dropChance2 = 200;
  /**
   * Each row is a creep: [0] tile index, [1] countdown, [2] state (0 free, 1 placed, 2 and 3 live,
   * 4 and 5 expiring, 6 parked), [3] reward code.
   */
  private static short[][] creepTable;
  private static short bulletSpeed = 40;
  private static short coinValue2 = 5;
  private static short bonusMultiplier = 5;
  private static short enemyWeight = 25;
  private static short ammoStep = 25;
  private static short commonChance = 25;
  public static short enemyWidth = 70;

  public static short[] inventory;
  private static byte[] tileFlags;

  public static short attackPattern;
  public static short bossAlert;

  public static byte[] slotFlags;
  private static byte[] stackBuffer;
  public static short[] costTable;
  public static short[] waveStep;
  // low byte holds the item id, high byte the count
  public static short[] ownedItems;
  public static short ownedCount;
  public static short[] optionList;
  public static short cameraMinY;
  public static short[] lineBuffer;
  public static byte controlMode = 0;
  public static byte minStockBonus = 1;

  public static short[] rowHeights;
  public static short rowCount;

  public static short maxCharge = 800;
  public static short attackPower = 25;
  public static short defense = 45;
  public static short goldBonus = 0;
  public static short maxLives = 3;
  public static short killTarget = 100;
  public static short capacity = 100;
  public static short bossPhase = 0;
  public static short collectedFlags = 0;
  public static short cameraTarget2 = 0;

  public static short itemFrame = 0;
  private static short[][] effectGrid;
  public static short aimOffset = 6;

  public static void generateSlots() {
    for (short tile = 0; tile < enemyWidth; ++tile) {
      // Bits 4-5 hold a colour 1..3 and the low nibble holds the tile content. The low nibble is
      // still zero here, so "% 0b00110000 + 0b00010000" steps the colour 1 to 2, 2 to 3 and 3 to
      // 1.
      tileFlags[tile] = (byte)((HG.random(3) + 1) << 4);
      if (tile > 0 && tile < enemyWidth - 1
          && (tileFlags[tile] & 0b00110000) == (tileFlags[tile - 1] & 0b00110000)) {
        tileFlags[tile] = (byte)(tileFlags[tile] % 0b00110000 + 0b00010000);
      }

      // The strip wraps, so the last tile is compared with tile 0. After that shift it is checked
      // against its left neighbour again, and a second shift gives the third colour.
      if (tile == enemyWidth - 1
          && (tileFlags[tile] & 0b00110000) == (tileFlags[0] & 0b00110000)) {
        tileFlags[tile] = (byte)(tileFlags[tile] % 0b00110000 + 0b00010000);
        if ((tileFlags[tile] & 0b00110000) == (tileFlags[tile - 1] & 0b00110000)) {
          tileFlags[tile] = (byte)(tileFlags[tile] % 0b00110000 + 0b00010000);
        }
      }

      short roll;
      short rollCheck;
      // With enemyDamage at 50 this means roll < 25, a one-in-four chance of content 1..3.
      if ((rollCheck = (short)((roll = (short) HG.random(100)) << 1)) < enemyDamage) {
        tileFlags[tile] += HG.random(3) + 1;
      }
    }

    // Half of a value drawn between minSpawn and maxSpawn.
    burstCount = (short)((burstCount = (short) HG.randomBetween(minSpawn, maxSpawn)) / 2);
    short kind = (short) HG.random(6);
    for (short i = 0; i < burstCount; ++i) {
      short pos;
      // Content above 5 marks a placed burst, pick or creep. The scan walks forward around the
      // strip and ends only when some tile still has content 5 or less.
      for (pos = (short) HG.random(enemyWidth); (tileFlags[pos % enemyWidth] & 0x0F) > 5;
          ++pos);
      short slot = (short)(pos % enemyWidth);
      // The colour bits are kept and the content is replaced: bursts use 6..11 with kind cycling
      // through all six, picks use 12..13 and creeps use 14.
      tileFlags[slot] &= 0b00110000;
      tileFlags[slot] += kind + 6;
      kind = (short)((kind + 1) % 6);
    }

    restTimer = (short) HG.randomBetween(maxWeaponA, bounceLimit);
    short pick = (short) HG.random(2);
    for (short i = 0; i < restTimer; ++i) {
      short pos;
      for (pos = (short) HG.random(enemyWidth); (tileFlags[pos % enemyWidth] & 0x0F) > 5;
          ++pos);
      short slot = (short)(pos % enemyWidth);
      tileFlags[slot] &= 0b00110000;
      tileFlags[slot] += pick + 12;
      pick = (short)((pick + 1) % 2);
    }

    // At most 19 creeps. Each one placed here counts against creepsLeft.
    if ((creepCount = (short) HG.randomBetween(burstGap, fireRateB)) > 19)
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
      for (pos = (short) HG.random(enemyWidth); (tileFlags[pos % enemyWidth] & 0x0F) > 5;
          ++pos);
      short tileIndex = (short)(pos % enemyWidth);
      tileFlags[tileIndex] &= 0b00110000;
      tileFlags[tileIndex] += 14;
      creepTable[slot][0] = tileIndex;
      creepTable[slot][2] = 1;
      creepTable[slot][1] = 10;

      // Points are a multiple of 5, drawn between coinValue2 / 5 and bulletSpeed / 5 + 1 and then
      // scaled back up.
      short dmg = (short)(HG.randomBetween(coinValue2 / 5, bulletSpeed / 5 + 1) * 5);
      short roll;
      if ((roll = (short) HG.random(100)) < enemyWeight) {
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
        creepTable[slot][3] = dmg;
        return;
      }

      if (roll >= enemyWeight && roll < enemyWeight + ammoStep) {
        short idx;
        // The same search over items 13..20. slotFlags is indexed by item - 1.
        for (idx = (short) HG.random(8); (slotFlags[idx % 8 + 13 - 1] & 0b01000000)
            != 0b01000000 && idx < 50; ++idx);
        short itemId = (short)((idx % 8) + 13);
        if ((slotFlags[itemId - 1] & 0b01000000) == 0b01000000) {
          creepTable[slot][3] = (short)(itemId + 1000);
          return;
        }
        creepTable[slot][3] = dmg;
        return;
      }

      if (roll >= enemyWeight + ammoStep && roll < enemyWeight + ammoStep + commonChance) {
        short pick = (short) HG.random(5);
        // When bits 4-6 of packedSlot read 3, the pick already named in its low nibble is skipped
        // for the next of the five.
        if ((packedSlot & 0b01110000) == 0b00110000
            && pick + 1 == (packedSlot & 0b00001111))
          pick = (short)((pick + 1) % 5);
        creepTable[slot][3] = (short)(pick + 2000);
        return;
      }

      creepTable[slot][3] = dmg;
    }
  }

  public static void updateCreeps() {
    for (short i = 0; i < creepCount; ++i) {
      // Parked creeps in state 6 keep their countdown.
      if (creepTable[i][2] != 6)
        --creepTable[i][1];
      // While attackPattern is non-zero, creeps past state 1 are topped up, so their countdown
      // never runs out on its own.
      if (creepTable[i][1] < 2 && creepTable[i][2] != 1 && attackPattern != 0)
        creepTable[i][1] += 10;
      if (creepTable[i][2] == 3) {
        // scaleDen / scaleDiv is 4 with the defaults, so a countdown of 90 gives aimX = 40.
        short aimX = (short)((100 - creepTable[i][1]) * scaleDen / scaleDiv);
        short aimPos = (short)(cameraTarget2 + aimOffset * scaleDen / scaleDiv);
        short dx;
        // The world wraps, so dx is folded into -worldWidth/2..worldWidth/2 before the distance
        // test.
        if ((dx = (short)(creepTable[i][0] * tileWidth - aimPos))
            > worldWidth / 2)
          dx -= worldWidth;
        if (dx < -worldWidth / 2)
          dx += worldWidth;
        // Collected once aimX passes areaWidth and the creep lies within 12 scaled units of aimPos
        // (48 at the default scale).
        if (aimX > areaWidth && dx < 12 * scaleDen / scaleDiv
            && dx > -(12 * scaleDen / scaleDiv)) {
          HG.playSound(24);
          creepTable[i][2] = 5;
          // A zero countdown lets the state-5 branch below clear the tile in this same pass.
          creepTable[i][1] = 0;
          if (attackPattern == 20)
            bossAlert = 1;

          if (creepTable[i][3] < 1000) {
            score += creepTable[i][3];
            bonusTimer += creepTable[i][3];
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
            if (bonusCharge < 120 && bonusCharge > 0 && frameTick > 50
                && bonusStage == 2) {
              bonusCharge = 0;
              bonusStage = 0;
            }
          } else {
            // Pick p scores (p + 2) * bonusMultiplier, so pick 4 gives 30 at the default 5.
            score += (creepTable[i][3] - 2000 + 2) * bonusMultiplier;
            bonusTimer += (creepTable[i][3] - 2000 + 2) * bonusMultiplier;
            if ((packedSlot & 0b01110000) == 0b00110000
                && (packedSlot & 0b00001111) == creepTable[i][3] - 2000 + 1) {
              score += bonusPoints2;
              flashTimer2 = 30;
              setSpawnRate((short) 7);
              lastBonus = bonusPoints2;
            }
          }
        }
      }

      if (creepTable[i][1] <= 0) {
        if (creepTable[i][2] == 1) {
          creepTable[i][2] = 2;
          // A placed creep goes live for dropChance2 - 10 plus up to 19 ticks, which is 190..209
          // with the default 200.
          creepTable[i][1] = (short)(dropChance2 - 10 + HG.random(20));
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

  public static void initCreepTable() {
    rowHeights = new short[30];
  }

  /**
   * Splits remaining into rows. Each row takes a value from one band, unique among the rows so
   * far: 1000 uses 0..4, 500 uses 5..9, 200 uses 10..19, 100 uses 20..24 and 50 uses 25..29. For
   * example, 350 gives one row from 10..19, one from 20..24 and one from 25..29.
   */
  public static void pickItems(short remaining) {
    short value = 0;
    rowCount = 0;
    while (remaining > 0) {
      short kind = (short) HG.random(2);
      int retry = 1;
      if (remaining <= 1500
          && (remaining < 1000 || kind != 0 || rowCount >= 5)) {
        if (remaining <= 7500
            && (remaining < 500 || kind != 0 || rowCount >= 10)) {
          if (remaining <= 300 && (remaining < 200 || kind != 0)) {
            if (remaining <= 100 && (remaining < 100 || kind != 0)) {
              if (remaining > 0) {
                // Each band has only 5 or 10 values and rowHeights holds 30, so remaining must
                // never need more rows of a band than it has values.
                while (retry == 1) {
                  value = (short)(HG.random(5) + 25);
                  retry = 0;
                  for (short j = 0; j < rowCount; ++j)
                    if (value == rowHeights[j])
                      retry = 1;
                }
                rowHeights[rowCount] = value;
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
                if (value == rowHeights[j])
                  retry = 1;
              }
            }

            rowHeights[rowCount] = value;
            rowCount = (short)(rowCount + 1);
            remaining -= 100;
            continue;
          }
          while (retry == 1) {
            value = (short)(HG.random(10) + 10);
            retry = 0;
            for (short j = 0; j < rowCount; ++j) {
              if (value == rowHeights[j]) {
                retry = 1;
              }
            }
          }

          rowHeights[rowCount] = value;
          rowCount = (short)(rowCount + 1);
          remaining -= 200;
          continue;
        }
        while (retry == 1) {
          value = (short)(HG.random(5) + 5);
          retry = 0;
          for (short j = 0; j < rowCount; ++j) {
            if (value == rowHeights[j]) {
              retry = 1;
            }
          }
        }

        rowHeights[rowCount] = value;
        rowCount = (short)(rowCount + 1);
        remaining -= 500;
        continue;
      }
      while (retry == 1) {
        value = (short) HG.random(5);
        retry = 0;
        for (short j = 0; j < rowCount; ++j) {
          if (value == rowHeights[j]) {
            retry = 1;
          }
        }
      }

      rowHeights[rowCount] = value;
      rowCount = (short)(rowCount + 1);
      remaining -= 1000;
    }
  }

  /**
   * Index 0 is unused in both tables. costTable runs to 26 and waveStep to 20.
   */
  public static void initShopTables() {
    slotFlags = new byte[21];
    stackBuffer = new byte[100];
    costTable = new short[27];
    waveStep = new short[22];
    ownedItems = new short[21];
    lineBuffer = new short[3];
    optionList = new short[27];
    controlMode = 0;
    ownedCount = 0;
    costTable[1] = 50;
    waveStep[1] = 3;
    costTable[2] = 75;
    waveStep[2] = 5;
    costTable[3] = 100;
    waveStep[3] = 7;
    costTable[4] = 50;
    waveStep[4] = 3;
    costTable[5] = 75;
    waveStep[5] = 5;
    costTable[6] = 100;
    waveStep[6] = 7;
    costTable[7] = 50;
    waveStep[7] = 3;
    costTable[8] = 75;
    waveStep[8] = 5;
    costTable[9] = 100;
    waveStep[9] = 7;
    costTable[10] = 0;
    waveStep[10] = 0;
    costTable[11] = 75;
    waveStep[11] = 4;
    costTable[12] = 150;
    waveStep[12] = 8;
    costTable[13] = 20;
    waveStep[13] = 1;
    costTable[14] = 30;
    waveStep[14] = 3;
    costTable[15] = 30;
    waveStep[15] = 4;
    costTable[16] = 30;
    waveStep[16] = 4;
    costTable[17] = 50;
    waveStep[17] = 8;
    costTable[18] = 50;
    waveStep[18] = 8;
    costTable[19] = 50;
    waveStep[19] = 6;
    costTable[20] = 200;
    waveStep[20] = 25;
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

    cameraMinY = 0;
    // Lists items 1..20 with bit 5 set, except item 10, then the fixed entries 40, 42 and 44.
    // cameraMinY ends as the entry count.
    for (short i = 1; i < 21; ++i) {
      if ((slotFlags[i - 1] & 0b00100000) != 0 && i != 10) {
        optionList[cameraMinY] = (short)(i + 0);
        ++cameraMinY;
      }
    }

    optionList[cameraMinY] = 40;
    ++cameraMinY;
    optionList[cameraMinY] = 42;
    ++cameraMinY;
    optionList[cameraMinY] = 44;
    ++cameraMinY;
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
          int scratch = 0;
          for (short item = 9; item > 0; --item) {
            // The low five bits of slotFlags are the stock left. waveStep adds to bossPhase, which
            // must stay within capacity.
            if ((slotFlags[item - 1] & 0b00011111) > 0
                && waveStep[item] + bossPhase <= capacity && money >= costTable[item]) {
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
                ownedItems[ownedCount] = (short)(item + gain * 256);
                ownedCount = (short)(ownedCount + 1);
              }

              inventory[item] += gain;
              bossPhase += waveStep[item];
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
              && waveStep[j] + bossPhase <= capacity && money >= costTable[j]) {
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
              ownedItems[ownedCount] = (short)(j + 256);
              ownedCount = (short)(ownedCount + 1);
            }

            inventory[j]++;
            bossPhase += waveStep[j];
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

    cameraMinY = 0;
    for (short i = 30; i <= 34; ++i) {
      optionList[cameraMinY] = i;
      ++cameraMinY;
    }

    optionList[cameraMinY] = 42;
    ++cameraMinY;
    if (itemFrame < 7) {
      optionList[cameraMinY] = 43;
      ++cameraMinY;
    }

    optionList[cameraMinY] = 44;
    ++cameraMinY;
  }

  /**
   * controlMode is the stack depth and stackBuffer holds 100 entries. Neither method checks
   * bounds, so pops must follow pushes.
   */
  public static void pushStack(byte value) {
    stackBuffer[controlMode] = value;
    ++controlMode;
  }

  public static byte popStack() {
    --controlMode;
    byte value;
    return value = stackBuffer[controlMode];
  }

  /**
   * One row per unit type. Columns are 0 maxCharge, 1 attackPower, 2 defense, 3 capacity, 4
   * killTarget and 5 goldBonus, as read by loadUnitStats.
   */
  public static void initUnitStats() {
    (effectGrid = new short[6][6])[0][0] = 400;
    effectGrid[0][1] = 20;
    effectGrid[0][2] = 25;
    effectGrid[0][5] = 10;
    effectGrid[0][3] = 15;
    effectGrid[0][4] = 50;
    effectGrid[1][0] = 450;
    effectGrid[1][1] = 27;
    effectGrid[1][2] = 33;
    effectGrid[1][5] = 25;
    effectGrid[1][3] = 25;
    effectGrid[1][4] = 60;
    effectGrid[2][0] = 525;
    effectGrid[2][1] = 35;
    effectGrid[2][2] = 45;
    effectGrid[2][5] = 45;
    effectGrid[2][3] = 35;
    effectGrid[2][4] = 75;
    effectGrid[3][0] = 600;
    effectGrid[3][1] = 43;
    effectGrid[3][2] = 55;
    effectGrid[3][5] = 65;
    effectGrid[3][3] = 50;
    effectGrid[3][4] = 90;
    effectGrid[4][0] = 700;
    effectGrid[4][1] = 50;
    effectGrid[4][2] = 65;
    effectGrid[4][5] = 75;
    effectGrid[4][3] = 75;
    effectGrid[4][4] = 110;
    effectGrid[5][0] = 800;
    effectGrid[5][1] = 58;
    effectGrid[5][2] = 80;
    effectGrid[5][5] = 80;
    effectGrid[5][3] = 100;
    effectGrid[5][4] = 135;
  }

  /**
   * Items 1..9 count by pack, using the pack sizes from buyItems: 17 of item 4 is 2 packs, giving
   * 2 * 5 = 10. Items 10..20 count per unit.
   */
  public static short computeTotalValue() {
    short total = 0;
    for (short i = 1; i < 21; ++i) {
      if (i > 0 && i <= 3)
        total += (short)(inventory[i] / 10 * waveStep[i]);
      else if (i >= 4 && i <= 6)
        total += (short)(inventory[i] / 8 * waveStep[i]);
      else if (i >= 7 && i <= 9)
        total += (short)(inventory[i] / 5 * waveStep[i]);
      else {
        total += (short)(inventory[i] * waveStep[i]);
      }
    }
    return total;
  }

  public static void loadUnitStats(short unit) {
    short type = mapUnitIndex(unit);
    maxCharge = effectGrid[type][0];
    attackPower = effectGrid[type][1];
    defense = effectGrid[type][2];
    goldBonus = effectGrid[type][5];
    killTarget = effectGrid[type][4];
    capacity = effectGrid[type][3];
    // Boosts use integer percent, so maxCharge 400 becomes 440 and attackPower 20 becomes 23.
    if ((collectedFlags & 1) == 1) {
      maxCharge = (short)(maxCharge * 110 / 100);
      attackPower = (short)(attackPower * 115 / 100);
    }

    if ((collectedFlags & 2) == 2) {
      defense = (short)(defense * 115 / 100);
    }

    if ((collectedFlags & 4) == 4) {
      capacity = (short)(capacity * 120 / 100);
    }

    if ((collectedFlags & 8) == 8) {
      killTarget = (short)(killTarget * 120 / 100);
    }

    if ((collectedFlags & 16) == 16) {
      goldBonus += 10;
    }

    // goldBonus 80 gives 4 - 3 = 1 life. The result never goes below zero.
    if ((maxLives = (short)(4 - goldBonus / 25)) < 0) {
      maxLives = 0;
    }
  }

  /**
   * Maps unit ids 0..3, 5 and 7 to rows 0..5. Any other id above 3 maps to row 0. mapUnitIndexAlt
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

  public static byte mapUnitIndexAlt(short unit) {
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
      offset = (short)(-2 * scaleDen / scaleDiv);
    if (unit == 2)
      offset = (short)(2 * scaleDen / scaleDiv);
    if (unit == 3)
      offset = (short)(2 * scaleDen / scaleDiv);
    if (unit == 5)
      offset = (short)(1 * scaleDen / scaleDiv);
    return offset;
  }

  public static void markTiles(short index) {
    if (index < 7) {
      // stateFlags is used in records of 10, and slot 9 is set. Index 0 sets 1249, and indexes
      // 3..6 also set the next record, so 3 sets 1279 and 1289.
      HG.stateFlags[(index + 124) * 10 + 9] = 1;
      if (index > 2 && index < 7)
        HG.stateFlags[(index + 124 + 1) * 10 + 9] = 1;
    } else {
      // Records 131..135.
      HG.stateFlags[1319] = 1;
      HG.stateFlags[1329] = 1;
      HG.stateFlags[1339] = 1;
      HG.stateFlags[1349] = 1;
      HG.stateFlags[1359] = 1;
    }
  }

  /**
   * Maps directions 0..4 to the single bits 1, 8, 4, 16 and 2. Anything else gives 0.
   */
  public static byte directionMask(short dir) {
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
}
