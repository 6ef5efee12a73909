public final class SceneRenderer {
   public static HG canvas;
   public static short cursorX;
   public static short cursorY;
   public static short bonusTimerBase;
   public static short bonus;
   public static short playerSpeedY;
   public static short health;
   public static short ammo;
   public static short coinCount3;
   public static short bannerHeight;
   public static short areaWidth;
   public static short worldWidth;
   public static short keyState;
   private static short bonusFlags;
   /**
    * The ratio scaleDen / scaleDiv, 4 by default, scales design units. The code multiplies before
    * dividing so the ratio is not truncated first.
    */
   public static short scaleDiv = 2;
   public static short scaleDen = 8;
   public static short maxHeight = 600;
   public static short frameTick = 600;
   public static short bonusTimer = 0;
   public static short bonusStage = 0;
   public static short flashTimer = 0;
   public static short actorCount = 70;
   public static short gridHeight = 50;
   public static short[][] actors;
   public static short[][] enemyTypes;
   private static short[][] mapTiles;
   /**
    * This is the number of target points in mapTiles, and resetLevel keeps it at 19 or less.
    */
   private static byte particleCount = 3;
   public static int score;
   private static short coins;
   public static short bonusPoints2;
   public static short packedSlot;
   public static short ammoCount;
   public static short hitCounter;
   public static short flashTimer2 = 0;
   public static short lastBonus;
   private static short maxSpawnDelay = 25;
   private static short spawnBase = 50;
   private static short hitsTotal = 0;
   private static short assists = 0;
   private static short deaths = 0;
   private static short creepsLeft;
   private static short dropChance = 20;
   private static short dropChance2 = 200;
   public static short hpRegen = 2;
   public static short enemyCount = 4;
   public static short cooldownA = 100;
   public static short cooldownB = 100;
   public static byte currentTile = 1;
   public static short[] inventory;
   public static byte cursorIndex;
   public static short bossX;
   public static boolean gameOverFlag;
   public static boolean hasShield;
   public static boolean gameOver;
   public static boolean crashFlag;
   public static short attackPattern;
   public static short bossAlert;
   public static short cameraShake;
   public static short cameraTarget;
   public static short alarm;
   public static byte difficultyLevel = 1;
   public static short killTarget = 100;
   public static short bombsLeft = 0;
   public static short cameraTarget2 = 0;
   public static short aimOffset = 6;

   public static void allocateActors() {
      actors = new short[50][11];
      mapTiles = new short[20][4];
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
         // usableHeight is areaWidth minus 8 * scaleDen / scaleDiv, which is 32 with the defaults.
         // Columns 13 and 14 take the percentages in columns 4 and 5 of it. For example, areaWidth
         // 232 gives 200, and type 2 gets bounds 80 and 200.
         enemyTypes[type][14] = (short)((usableHeight = (short)(areaWidth - 8 * scaleDen / scaleDiv)) * enemyTypes[type][5] / 100);
         enemyTypes[type][13] = (short)(usableHeight * enemyTypes[type][4] / 100);
      }

      // There is one target point per 250 scaled units, plus one. worldWidth 2000 gives 2000 * 2 /
      // 8 / 250 + 1 = 3. The cap of 19 keeps indices inside the 20 rows of mapTiles.
      particleCount = (byte)(worldWidth * scaleDiv / scaleDen / 250 + 1);
      if (particleCount >= 20) {
         particleCount = 19;
      }

      byte slices;
      byte tileCount = slices = particleCount;

      // One target point per equal slice of the world width.
      for(byte tile = 0; tile < tileCount; ++tile) {
         short tileY = (short)(HG.random(areaWidth) - 8 * scaleDen / scaleDiv);
         // Point i lies in slice i. With worldWidth 2000 and 3 points, the slices are 666 wide, so
         // point 1 starts at 666.
         short tileX = (short)(HG.random(worldWidth / slices) + worldWidth / slices * tile);
         mapTiles[tile][0] = tileX;
         mapTiles[tile][1] = tileY;
         mapTiles[tile][2] = 1;
         // Column 3 is the divisor actors use when travelling to this point, and it changes every
         // tick in updateActors.
         mapTiles[tile][3] = (short)HG.randomRange(25, 100);
      }

      for(short spawned = 0; spawned < gridHeight; ++spawned) {
         spawnSprite(false);
      }

      assists = maxSpawnDelay;
      deaths = spawnBase;
   }

   public static void resetActor(short actor) {
      // This launches the actor in state 7 with vy = -35 * scaleDen / scaleDiv, which is -140 with
      // the defaults. Only state 7 actors can pass the lower y bound and be counted as escaped.
      actors[actor][8] = 7;
      actors[actor][5] = 0;
      actors[actor][6] = (short)(-35 * scaleDen / scaleDiv);
   }

   public static void updateActors() {
      // aimX sits aimOffset scaled units past cameraTarget2, which is 24 with the defaults.
      short aimX = (short)(cameraTarget2 + aimOffset * scaleDen / scaleDiv);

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
               // Velocities are in hundredths of a unit, scaled by scaleDen / scaleDiv. A vx of
               // 100 adds 400, which the carry below turns into 4 whole units.
               actors[actor][2] += actors[actor][5] * scaleDen / scaleDiv;
               actors[actor][3] += actors[actor][6] * scaleDen / scaleDiv;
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
               } else if (actors[actor][1] <= -HG.unitData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2) {
                  // The snap only applies within 2 * scaleDen / scaleDiv units (8 by default) past
                  // half of this type's HG.unitData value. An actor farther out is tested for
                  // leaving instead.
                  if (actors[actor][1] + 2 * scaleDen / scaleDiv >= -HG.unitData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2) {
                     actors[actor][1] = (short)(-HG.unitData[(113 + (actors[actor][4] - 1)) * 10 + 5] / 2);
                     // The aim window is 12 * scaleDen / scaleDiv units (48 with the defaults) on
                     // either side of aimX. It is tested at x, x - worldWidth and x + worldWidth,
                     // so an actor near the wrap seam still matches. Raising vy also needs fewer
                     // than killTarget escapes on this level.
                     if ((actors[actor][0] < aimX + 12 * scaleDen / scaleDiv && actors[actor][0] > aimX - 12 * scaleDen / scaleDiv || actors[actor][0] - worldWidth < aimX + 12 * scaleDen / scaleDiv && actors[actor][0] - worldWidth > aimX - 12 * scaleDen / scaleDiv || actors[actor][0] + worldWidth < aimX + 12 * scaleDen / scaleDiv && actors[actor][0] + worldWidth > aimX - 12 * scaleDen / scaleDiv) && bombsLeft < killTarget) {
                        // The divide by 5 runs before the multiply by 100, so vy is always a whole
                        // multiple of 100. With bannerHeight + coinCount3 = 42 it becomes 100 *
                        // (-8) = -800.
                        actors[actor][6] = (short)(100 * ((-bannerHeight - coinCount3) / 5));
                        // Moving 12 units (with the defaults) past the snap line puts y + 8 below
                        // the line, so the snap branch does not catch the same actor again on the
                        // next tick.
                        actors[actor][1] = (short)(actors[actor][1] - 3 * scaleDen / scaleDiv);
                     }
                  } else if (actors[actor][1] < -(bannerHeight + coinCount3)) {
                     enemyTypes[actors[actor][4]][12]++;
                     score += enemyTypes[actors[actor][4]][10];
                     if (attackPattern >= 10 && attackPattern <= 12) {
                        ++bossAlert;
                     }

                     setSpawnRate((short)4);
                     // Bits 4-6 of packedSlot pick the bonus mode and the low nibble picks the
                     // enemy type. Modes 0x20 and 0x50 pay once, when hitCounter reaches ammoCount
                     // exactly. Mode 0x10 pays on every escape of that type.
                     if ((packedSlot & 112) == 32 || (packedSlot & 112) == 80) {
                        if (actors[actor][4] == (packedSlot & 15)) {
                           ++hitCounter;
                           if (hitCounter == ammoCount) {
                              score += bonusPoints2;
                              flashTimer2 = 30;
                              setSpawnRate((short)7);
                              lastBonus = bonusPoints2;
                           }
                        }
                     }

                     if ((packedSlot & 112) == 16 && actors[actor][4] == (packedSlot & 15)) {
                        score += bonusPoints2;
                        flashTimer2 = 30;
                        setSpawnRate((short)7);
                        lastBonus = bonusPoints2;
                     }

                     ++bombsLeft;
                     ++hitsTotal;
                     // Type 0 marks a free slot. Row 0 of enemyTypes is never filled, so the later
                     // reads of it in this tick stay in bounds and see zeros.
                     actors[actor][4] = 0;
                     // The first time killTarget is reached, on any level but 31 and 32, this
                     // starts bonusTimer at 50, capped to frameTick - 1. While bonusTimer is
                     // non-zero, further escapes change nothing here.
                     if (bombsLeft >= killTarget && difficultyLevel != 31) {
                        if (difficultyLevel == 32 || bonusTimer != 0) {
                           if (difficultyLevel == 32) {
                              bonusTimer = 0;
                              bonusStage = 0;
                              alarm = 0;
                              gameOverFlag = false;
                              crashFlag = false;
                              gameOver = false;
                              hasShield = false;
                              bombsLeft = 0;
                              coins = 0;
                              // The level reward is 600 - 50 * cameraShake below level 10,
                              // otherwise 150, plus 150, 100 or 50 on levels 0, 1 and 2. Level 0
                              // gives 750, level 3 gives 450 and level 12 gives 150. The total is
                              // capped at maxHeight.
                              if (cameraShake < 10) {
                                 coins += (short)(600 - cameraShake * 50);
                              } else {
                                 coins += 150;
                              }

                              if (cameraShake == 0) {
                                 coins += 150;
                              }

                              if (cameraShake == 1) {
                                 coins += 100;
                              }

                              if (cameraShake == 2) {
                                 coins += 50;
                              }

                              if ((frameTick = (short)(frameTick + coins)) > maxHeight) {
                                 frameTick = maxHeight;
                              }

                              // This adds 4 only when actorCount is below 46, so this growth never
                              // takes it past 49.
                              if (actorCount < 46 && cameraShake > 2) {
                                 actorCount = (short)(actorCount + 4);
                              }

                              if (maxSpawnDelay > 0) {
                                 --maxSpawnDelay;
                              }

                              if (cooldownA > 0) {
                                 --cooldownA;
                              }

                              if (cooldownB > 0) {
                                 --cooldownB;
                              }

                              if (cameraShake % 2 == 0) {
                                 if (enemyCount < 10) {
                                    ++enemyCount;
                                 }

                                 ++hpRegen;
                              }

                              // From level 3 on, this overwrites the decrement above.
                              // maxSpawnDelay becomes 2 * cameraShake when cameraShake % 3 == 2,
                              // and 0 otherwise.
                              if (cameraShake > 2) {
                                 if (cameraShake % 3 == 2) {
                                    maxSpawnDelay = (short)(cameraShake << 1);
                                 } else {
                                    maxSpawnDelay = 0;
                                 }
                              }

                              ++cameraShake;
                              flashTimer = 30;
                              short level = cameraShake;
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

                              bossX = (short)currentTile;
                              cursorIndex = 0;
                              cameraTarget = 50;
                              // creepsLeft keeps the previous dropChance before it is reset to 10.
                              // dropChance2 falls by 10 per level from 200 and stops at 50.
                              creepsLeft = dropChance;
                              dropChance = 10;
                              if (dropChance2 > 50) {
                                 dropChance2 = (short)(dropChance2 - 10);
                              }

                              HG.playSound(26);
                           }
                        } else {
                           bonusTimer = 50;
                           bonusStage = 1;
                           if (bonusTimer >= frameTick) {
                              bonusTimer = (short)(frameTick - 1);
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
            if (actor % 5 == frameTick % 5) {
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
                           short tileIndex = 0;

                           // Pick a random target point at least 100 units away.
                           while(distance < 100) {
                              // The distance ignores wraparound. The loop ends only once some
                              // target point lies 100 or more units away in x.
                              tileIndex = (short)HG.random(particleCount);
                              if (actors[actor][0] > mapTiles[tileIndex][0]) {
                                 distance = (short)(actors[actor][0] - mapTiles[tileIndex][0]);
                              } else {
                                 distance = (short)(mapTiles[tileIndex][0] - actors[actor][0]);
                              }
                           }

                           short deltaX = (short)(mapTiles[tileIndex][0] - actors[actor][0]);
                           // Dividing by the tile's column 3, which ranges over 25..100, gives
                           // between a quarter of the delta and the full delta. For example, a
                           // delta of 400 over 50 gives 200.
                           short velocityY = (short)((mapTiles[tileIndex][1] - actors[actor][1]) * 25 / mapTiles[tileIndex][3]);
                           // This takes the shorter way round the wrapped world, so |deltaX| ends
                           // at no more than worldWidth / 2.
                           if (deltaX > worldWidth / 2) {
                              deltaX = (short)(deltaX - worldWidth);
                           }

                           if (deltaX < -worldWidth / 2) {
                              deltaX = (short)(deltaX + worldWidth);
                           }

                           short velocityX = (short)(deltaX * 25 / mapTiles[tileIndex][3]);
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
                                 gap = (short)(gap + (short)(actors[actor][1] - actors[other][1]));
                              } else {
                                 gap = (short)(gap + (short)(actors[other][1] - actors[actor][1]));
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
      for(short tile = 0; tile < particleCount; ++tile) {
         --mapTiles[tile][3];
         if (mapTiles[tile][3] < 25) {
            mapTiles[tile][3] = (short)HG.randomRange(25, 100);
         }
      }

      // A sprite spawns every spawnBase ticks regardless. Each escape queued in hitsTotal adds one
      // more, spaced maxSpawnDelay ticks apart. With maxSpawnDelay 0, assists goes to -1 and a
      // queued spawn happens every tick.
      if (--deaths <= 0) {
         deaths = spawnBase;
         spawnSprite(true);
      }

      if (hitsTotal > 0 && --assists <= 0) {
         assists = maxSpawnDelay;
         spawnSprite(true);
         --hitsTotal;
      }

   }


}
