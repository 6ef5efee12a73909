import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class Effects extends Canvas implements Runnable {
  private HG midlet;
  static int screenWidth = 0;
  static int screenHeight = 0;
  private static long idleTicks = 0L;
  private static Image backgroundImage = null;
  private static int imageIndex = 0;
  public static int screenState = -1;
  public static int pointerX = 0;
  public static int pointerY = 0;
  public static int dragY = 0;
  public static boolean musicOn;

  /**
   * This advances the current screenState by one tick. Every region in regionGrid is released
   * first, from the last index down, whatever the state.
   */
  private void updateState() {
    if (SceneRenderer.regionGrid != null) {
      int i = SceneRenderer.regionGrid.length;
      while (--i >= 0) {
        if (SceneRenderer.regionGrid[i] != null)
          HG.releaseRegion(SceneRenderer.regionGrid[i]);
      }
    }
    switch (screenState) {
      case 2:
        // show the next splash image every 3 seconds
        if ((System.currentTimeMillis() < idleTicks + 3000L) && (idleTicks != 0L))
          break;
        // idleTicks of 0 means no image has been shown yet, so the first one loads at once. The
        // timer restarts before loading, so a failed load waits 3 seconds before trying the same
        // index again.
        idleTicks = System.currentTimeMillis();
        try {
          // Indices below 10 are zero-padded, so 3 loads "/s03.png" and 12 loads "/s12.png". The
          // index only advances when loading succeeds.
          if (imageIndex < 10) {
            backgroundImage = Image.createImage("/s0" + imageIndex + "." + "png");
          } else {
            backgroundImage = Image.createImage("/s" + imageIndex + "." + "png");
          }
          imageIndex += 1;
        } catch (Exception ex) {
          new Dialog(HG.display, 1, -1);
        }
        break;
      case 3:
        HG.instance.destroyApp(false);
        break;
      case 6:
        if (SceneRenderer.menuItems != null && isLayoutComplete(SceneRenderer.menuItems)) {
          HG.showScreen(14);
          HG.refreshScreen();
        }
        break;
      case 16:
      case 19:
      case 20:
        SceneRenderer.handleWeaponInput();
        // In difficultyLevel 33, frameTick gets 1000 added whenever it drops below 100. Once it is
        // above zero it cannot fall under 50, so the countdown at the next test never starts
        // there.
        if (SceneRenderer.frameTick > 0) {
          SceneRenderer.frameTick -= 1;
          SceneRenderer.coinCount += 1;
          if ((SceneRenderer.difficultyLevel == 33) && (SceneRenderer.frameTick < 100))
            SceneRenderer.frameTick += 1000;
        }
        if (SceneRenderer.alarm > 0) {
          SceneRenderer.alarm -= 1;
        }
        if ((SceneRenderer.frameTick < 50) && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 31)) {
          SceneRenderer.eventTimer = 50;
          SceneRenderer.bonusStage = 3;
        }
        // eventTimer counts down to 1 and then stays there. A value of 1 starts the end sequence
        // below, and 0 means no countdown is running.
        if (SceneRenderer.eventTimer > 1)
          SceneRenderer.eventTimer -= 1;
        if (SceneRenderer.coinCount > 110) {
          SceneRenderer.coinCount = 0;
        }
        // This runs only on the tick cooldown reaches zero. An exhausted tile is swapped for
        // firstTile before checking for the basic-tiles-only countdown.
        if ((SceneRenderer.cooldown > 0) && (--SceneRenderer.cooldown == 0)) {
          if (SceneRenderer.inventory[SceneRenderer.currentTile] <= 0)
            SceneRenderer.currentTile = SceneRenderer.firstTile();
          if (SceneRenderer.hasOnlyBasicTiles() && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 33)) {
            SceneRenderer.eventTimer = 120;
            SceneRenderer.bonusStage = 2;
            // The countdown is capped below frameTick so it reaches 1 before frameTick runs out.
            // With frameTick at 80 it becomes 79.
            if (SceneRenderer.eventTimer >= SceneRenderer.frameTick)
              SceneRenderer.eventTimer = (short) (SceneRenderer.frameTick - 1);
          }
        }
        SceneRenderer.dropCount += 1;
        // While help is open, bonusPoints drains each tick, and running out reloads the level with
        // false. In level 31, the reload happens with true instead, when messageTimer2 reaches
        // zero.
        if (SceneRenderer.helpOpen) {
          SceneRenderer.bonusPoints -= 1;
          if ((SceneRenderer.attackPattern == 15) && (SceneRenderer.enemyFrame > 0)) {
            SceneRenderer.enemyFrame -= 25;
            if (SceneRenderer.enemyFrame < 0)
              SceneRenderer.enemyFrame = 0;
          }
          if (SceneRenderer.bonusPoints <= 0) {
            SceneRenderer.loadLevel(SceneRenderer.attackPattern, false);
          }
        } else if (SceneRenderer.difficultyLevel == 31) {
          SceneRenderer.update(SceneRenderer.attackPattern);
          if ((SceneRenderer.messageTimer2 > 0) && (--SceneRenderer.messageTimer2 == 0))
            SceneRenderer.loadLevel(SceneRenderer.attackPattern, true);
        }
        if (SceneRenderer.difficultyLevel == 33) {
          SceneRenderer.pickupMarks += 1;
          // Actors whose column 8 is 7 are skipped as targets. Indexing inside the loop is taken
          // modulo actorCount, and the stored index is reduced afterwards.
          if (SceneRenderer.actors[SceneRenderer.targetIndex][8] == 7) {
            while (SceneRenderer.actors[(SceneRenderer.targetIndex % SceneRenderer.actorCount)][8] == 7)
              SceneRenderer.targetIndex += 1;
            SceneRenderer.targetIndex %= SceneRenderer.actorCount;
          } else {
            // The world wraps, so the offset is folded into ±worldWidth/2 to take the shorter way
            // around. With worldWidth 1000, a raw offset of 900 becomes -100.
            short offset = (short) (SceneRenderer.actors[SceneRenderer.targetIndex][0] - (SceneRenderer.doorMarks + screenWidth / 2));
            if (offset > SceneRenderer.worldWidth / 2)
              offset -= SceneRenderer.worldWidth;
            if (offset < -SceneRenderer.worldWidth / 2)
              offset += SceneRenderer.worldWidth;
            // gemMarks ramps by 2 per tick toward offset/10 and is clamped so it does not
            // overshoot. An offset of 300 gives a target of 30, reached after 15 ticks. Java
            // division truncates, so -45 gives -4.
            if ((offset > 0) && (SceneRenderer.gemMarks < offset / 10))
              SceneRenderer.gemMarks += 2;
            if ((offset < 0) && (SceneRenderer.gemMarks > offset / 10))
              SceneRenderer.gemMarks -= 2;
            if ((offset > 0) && (SceneRenderer.gemMarks > offset / 10))
              SceneRenderer.gemMarks = (short) (offset / 10);
            if ((offset < 0) && (SceneRenderer.gemMarks < offset / 10))
              SceneRenderer.gemMarks = (short) (offset / 10);
            SceneRenderer.doorMarks += SceneRenderer.gemMarks;
          }
        }
        // powerFlag counts down from 6, which is set when a tile 14 or 15 fires. At 3 an exhausted
        // tile is reselected. At 1, tiles 13, 16, 17 and 20 fall back to firstTileIndex.
        if (SceneRenderer.powerFlag > 0) {
          if (--SceneRenderer.powerFlag == 3) {
            if (SceneRenderer.inventory[SceneRenderer.currentTile] <= 0)
              SceneRenderer.currentTile = (byte) SceneRenderer.firstTileIndex;
          }
          if (SceneRenderer.powerFlag == 1) {
            if ((SceneRenderer.currentTile == 13) || (SceneRenderer.currentTile == 16) || (SceneRenderer.currentTile == 17) || (SceneRenderer.currentTile == 20))
              SceneRenderer.currentTile = (byte) SceneRenderer.firstTileIndex;
            if (SceneRenderer.hasOnlyBasicTiles() && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 33)) {
              SceneRenderer.eventTimer = 120;
              SceneRenderer.bonusStage = 2;
              if (SceneRenderer.eventTimer >= SceneRenderer.frameTick)
                SceneRenderer.eventTimer = (short) (SceneRenderer.frameTick - 1);
            }
          }
        }
        if (SceneRenderer.bonusMarks > 0) {
          SceneRenderer.bonusMarks -= 1;
          if ((SceneRenderer.keyMarks > 0) && (SceneRenderer.bonusMarks == 0)) {
            SceneRenderer.keyMarks = 0;
            SceneRenderer.currentTile = (byte) SceneRenderer.levelEnd;
            if (SceneRenderer.inventory[SceneRenderer.currentTile] == 0)
              SceneRenderer.currentTile = SceneRenderer.nextTile(SceneRenderer.currentTile);
            SceneRenderer.facing = SceneRenderer.cursorX;
          }
          if (SceneRenderer.hasOnlyBasicTiles() && (SceneRenderer.eventTimer == 0) && (SceneRenderer.difficultyLevel != 33)) {
            SceneRenderer.eventTimer = 120;
            SceneRenderer.bonusStage = 2;
            if (SceneRenderer.eventTimer >= SceneRenderer.frameTick)
              SceneRenderer.eventTimer = (short) (SceneRenderer.frameTick - 1);
          }
        }
        if (SceneRenderer.messageTimer > 0 && --SceneRenderer.messageTimer <= 0)
          SceneRenderer.message = "";
        if (SceneRenderer.cameraTarget > 0)
          SceneRenderer.cameraTarget -= 1;
        if (SceneRenderer.subtitleTimer > 0 && --SceneRenderer.subtitleTimer <= 0)
          SceneRenderer.subtitleText = "";
        if (SceneRenderer.flashTimer2 > 0)
          SceneRenderer.flashTimer2 -= 1;
        if (SceneRenderer.flashTimer > 0)
          SceneRenderer.flashTimer -= 1;
        if (SceneRenderer.warpCount > 0)
          SceneRenderer.warpCount -= 1;
        else {
          // When warpCount runs out, a new period of 250 minus 25 per unit of the random pick is
          // set, so a pick of 4 gives 150 ticks. A new comboCount target is also drawn, and it is
          // negated only when comboCount is already positive.
          SceneRenderer.warpCount = (short) (250 - HG.randomRange(SceneRenderer.speedBonus / 2, SceneRenderer.speedBonus) * 25);
          SceneRenderer.healthValue = (short) HG.randomRange(SceneRenderer.chargeStep, SceneRenderer.healthHigh);
          if ((HG.randomInt(10) < SceneRenderer.speedBonus) && (SceneRenderer.comboCount > 0))
            SceneRenderer.healthValue = (short) -SceneRenderer.healthValue;
        }
        // comboCount eases toward healthValue by healthHigh/20 per tick without overshooting. A
        // healthHigh of 200 gives steps of 10.
        if (SceneRenderer.healthValue != SceneRenderer.comboCount) {
          if (SceneRenderer.comboCount < SceneRenderer.healthValue) {
            SceneRenderer.comboCount += SceneRenderer.healthHigh / 20;
            if (SceneRenderer.comboCount > SceneRenderer.healthValue)
              SceneRenderer.comboCount = SceneRenderer.healthValue;
          }
          if (SceneRenderer.comboCount > SceneRenderer.healthValue) {
            SceneRenderer.comboCount -= SceneRenderer.healthHigh / 20;
            if (SceneRenderer.comboCount < SceneRenderer.healthValue)
              SceneRenderer.comboCount = SceneRenderer.healthValue;
          }
        }
        SceneRenderer.updateBullets();
        if (!SceneRenderer.stopFlag)
          SceneRenderer.updateActors();
        if (!SceneRenderer.brakeFlag)
          SceneRenderer.updateEnemies();
        if (!SceneRenderer.boostFlag)
          SceneRenderer.updateCreeps();

        SceneRenderer.tickTimers();
        // Past ±100, comboCount pushes enemyFrame. For comboCount 160 and goldBonus 20: the excess
        // is 60, minus goldBonus gives 40, times 80/100 gives 32, and a fifth of that is a push of
        // 6. With bonusLevel 0 a positive combo lowers enemyFrame, and with bonusLevel 1 it raises
        // it. A negative combo does the reverse.
        if (SceneRenderer.comboCount > 100) {
          short excess = (short) (SceneRenderer.comboCount - 100);
          short reduced = (short) (excess - SceneRenderer.goldBonus);
          short scaled = (short) (reduced * (100 - SceneRenderer.goldBonus) / 100);
          short push = (short) (scaled / 5);
          if ((push > 0) && (SceneRenderer.bonusLevel == 0))
            SceneRenderer.enemyFrame -= push;
          else if ((push > 0) && (SceneRenderer.bonusLevel == 1))
            SceneRenderer.enemyFrame += push;
        } else if (SceneRenderer.comboCount < -100) {
          short excess = (short) (SceneRenderer.comboCount + 100);
          short reduced = (short) (excess + SceneRenderer.goldBonus);
          short scaled = (short) (reduced * (100 - SceneRenderer.goldBonus) / 100);
          short push = (short) (scaled / 5);
          if ((push < 0) && (SceneRenderer.bonusLevel == 1))
            SceneRenderer.enemyFrame += push;
          else if ((push < 0) && (SceneRenderer.bonusLevel == 0))
            SceneRenderer.enemyFrame -= push;
        }
        // enemyFrame is capped at maxCharge and then drained by maxLives each tick, never below 0.
        if (SceneRenderer.enemyFrame >= SceneRenderer.maxCharge)
          SceneRenderer.enemyFrame = SceneRenderer.maxCharge;
        if (SceneRenderer.enemyFrame > 0)
          SceneRenderer.enemyFrame -= SceneRenderer.maxLives;
        if (SceneRenderer.enemyFrame < 0)
          SceneRenderer.enemyFrame = 0;
        if (SceneRenderer.bonusLevel == 1)
          SceneRenderer.playerFrame += SceneRenderer.enemyFrame * SceneRenderer.scaleDen / SceneRenderer.scaleDiv;
        else
          SceneRenderer.playerFrame -= SceneRenderer.enemyFrame * SceneRenderer.scaleDen / SceneRenderer.scaleDiv;
        // playerFrame holds fractions of a unit and carries whole hundreds into cameraTarget2. A
        // playerFrame of 250 adds 2 and leaves 50.
        while (SceneRenderer.playerFrame >= 100) {
          SceneRenderer.playerFrame -= 100;
          SceneRenderer.cameraTarget2 += 1;
        }
        while (SceneRenderer.playerFrame <= -100) {
          SceneRenderer.playerFrame += 100;
          SceneRenderer.cameraTarget2 -= 1;
        }
        if (SceneRenderer.difficultyLevel != 33)
          SceneRenderer.doorMarks = (short) (SceneRenderer.cameraTarget2 - (screenWidth - HG.spriteData[(124 + SceneRenderer.itemFrame) * 10 + 4]) / 2);
        if (SceneRenderer.bonusLevel == 0)
          SceneRenderer.doorMarks -= (short) ((screenWidth / 2 - SceneRenderer.gravityStep * SceneRenderer.scaleDen / SceneRenderer.scaleDiv) * SceneRenderer.enemyFrame / SceneRenderer.maxCharge);
        if (SceneRenderer.bonusLevel == 1)
          SceneRenderer.doorMarks += (short) ((screenWidth / 2 - SceneRenderer.gravityStep * SceneRenderer.scaleDen / SceneRenderer.scaleDiv) * SceneRenderer.enemyFrame / SceneRenderer.maxCharge);
        // Adding worldWidth before % keeps results in 0..worldWidth-1 for values down to
        // -worldWidth.
        SceneRenderer.cameraTarget2 = (short) ((SceneRenderer.cameraTarget2 + SceneRenderer.worldWidth) % SceneRenderer.worldWidth);
        SceneRenderer.doorMarks = (short) ((SceneRenderer.doorMarks + SceneRenderer.worldWidth) % SceneRenderer.worldWidth);
        if (--SceneRenderer.loadState <= 0) {
          SceneRenderer.setSpawnRate((short) HG.randomInt(3));
        }
        // combo bonus from hits in consecutive time slots
        if ((SceneRenderer.frameTick % SceneRenderer.bossRange == 0) && (SceneRenderer.alarm == 0)) {
          // At a slot boundary frameTick is a multiple of bossRange. Because frameTick counts
          // down, bonusTimers[slot] holds the hits of the slot that just ended, and slot+1, slot+2
          // and so on hold the slots before it. Clearing (slot+19)%20 empties the slot about to be
          // filled.
          int originX = 0;
          int originY = 0;
          short slot = (short) (SceneRenderer.frameTick / SceneRenderer.bossRange % 20);
          SceneRenderer.bonusTimers[(slot + 20 - 1) % 20] = 0;
          // Each later test overwrites a lower level. Level 4 needs the last two slots at
          // levelTable2[4][1]. Levels 5, 6 and 7 need three, four and five slots, with the newest
          // slots held to the higher thresholds of their own rows.
          if (SceneRenderer.bonusTimers[slot] >= SceneRenderer.levelTable2[4][1]) {
            int level = 0;
            if (SceneRenderer.bonusTimers[(slot + 1) % 20] >= SceneRenderer.levelTable2[4][1])
              level = 4;
            if ((SceneRenderer.bonusTimers[slot] >= SceneRenderer.levelTable2[5][1]) && (SceneRenderer.bonusTimers[(slot + 1) % 20] >= SceneRenderer.levelTable2[4][1]) && (SceneRenderer.bonusTimers[(slot + 2) % 20] >= SceneRenderer.levelTable2[4][1]))
              level = 5;
            if ((SceneRenderer.bonusTimers[slot] >= SceneRenderer.levelTable2[6][1]) && (SceneRenderer.bonusTimers[(slot + 1) % 20] >= SceneRenderer.levelTable2[5][1]) && (SceneRenderer.bonusTimers[(slot + 2) % 20] >= SceneRenderer.levelTable2[4][1]) && (SceneRenderer.bonusTimers[(slot + 3) % 20] >= SceneRenderer.levelTable2[4][1]))
              level = 6;
            if ((SceneRenderer.bonusTimers[slot] >= SceneRenderer.levelTable2[7][1]) && (SceneRenderer.bonusTimers[(slot + 1) % 20] >= SceneRenderer.levelTable2[6][1]) && (SceneRenderer.bonusTimers[(slot + 2) % 20] >= SceneRenderer.levelTable2[5][1]) && (SceneRenderer.bonusTimers[(slot + 3) % 20] >= SceneRenderer.levelTable2[4][1]) && (SceneRenderer.bonusTimers[(slot + 4) % 20] >= SceneRenderer.levelTable2[4][1]))
              level = 7;
            // The award bumps that level's counter in column 0 and adds its column-2 score. It
            // sets spawn rate level+2, so level 4 gives 6 and level 7 gives 9.
            if (level >= 4) {
              SceneRenderer.levelTable2[level][0] += 1;
              SceneRenderer.score += SceneRenderer.levelTable2[level][2];
              SceneRenderer.setSpawnRate((short) (level + 6 - 4));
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
                if (HG.isEnabled(4))
                  Display.getDisplay(this.midlet).vibrate(300);
              }
              SceneRenderer.subtitleTimer = 20;
            }
          }
        }
        if (screenState == 19) {
          // For tiles 10 to 12, bounceX swings between about -20 and 20, and facing follows its
          // sign. Other tiles climb to 20, and tiles 1 to 9 climb twice as fast.
          if ((SceneRenderer.currentTile >= 10) && (SceneRenderer.currentTile <= 12)) {
            if ((SceneRenderer.bounceX += SceneRenderer.switchMarks) >= 20)
              SceneRenderer.switchMarks = -1;
            if (SceneRenderer.bounceX <= -20)
              SceneRenderer.switchMarks = 1;
            if (SceneRenderer.bounceX > 0)
              SceneRenderer.facing = 1;
            else
              SceneRenderer.facing = 0;
          } else {
            if (SceneRenderer.bounceX < 20)
              SceneRenderer.bounceX += 1;
            if ((SceneRenderer.bounceX < 20) && (SceneRenderer.currentTile > 0) && (SceneRenderer.currentTile <= 9))
              SceneRenderer.bounceX += 1;
          }
          // Tiles 14 and 15 fire once bounceX reaches 20. Firing uses up one from the inventory
          // and switches to state 16. Tile 14 is then replaced by firstTileIndex, so the scatter
          // below is skipped on that tick unless firstTileIndex is 14.
          if (((SceneRenderer.currentTile == 15) || (SceneRenderer.currentTile == 14)) && (SceneRenderer.bounceX == 20)) {
            setState(16);
            SceneRenderer.powerFlag = 6;
            SceneRenderer.inventory[SceneRenderer.currentTile] -= 1;
            if (SceneRenderer.currentTile == 14)
              SceneRenderer.currentTile = (byte) SceneRenderer.firstTileIndex;
          }
          if (SceneRenderer.currentTile == 14) {
            int originX = 0;
            int originY = 0;
            if (SceneRenderer.bounceX % 2 == 0)
              HG.playSound(19);
            for (short actor = 0; actor < SceneRenderer.actorCount; actor++)
              if ((SceneRenderer.actors[actor][8] != 7) && (SceneRenderer.actors[actor][4] != 0)) {
                // The velocity toward the aim point is divided into equal steps so neither part
                // exceeds the type's limit in enemyTypes column 7. With a limit of 10 and dx 35
                // there are 4 steps, giving a dx of 8, and dy is divided by the same 4.
                short dx = (short) (SceneRenderer.cameraTarget2 + SceneRenderer.aimOffset * SceneRenderer.scaleDen / SceneRenderer.scaleDiv - SceneRenderer.actors[actor][0]);
                short dy = (short) (originY - SceneRenderer.actors[actor][1]);
                if (dx > SceneRenderer.worldWidth / 2)
                  dx -= SceneRenderer.worldWidth;
                if (dx < -SceneRenderer.worldWidth / 2)
                  dx += SceneRenderer.worldWidth;
                short stepsX = 1;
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
                // An actor whose new horizontal direction is opposite to its old velocity gets 4
                // in column 7 before the velocity is overwritten.
                if (((dx > 0) && (SceneRenderer.actors[actor][5] < 0)) || ((dx < 0) && (SceneRenderer.actors[actor][5] > 0)))
                  SceneRenderer.actors[actor][7] = 4;
                SceneRenderer.actors[actor][8] = 3;
                SceneRenderer.actors[actor][10] = 2;
                SceneRenderer.actors[actor][9] = (short) (50 + HG.randomInt(50));
                SceneRenderer.actors[actor][5] = dx;
                SceneRenderer.actors[actor][6] = dy;
              }
          }
          if ((SceneRenderer.currentTile == 15) && (SceneRenderer.bounceX % 3 == 0)) {
            for (short actor = 0; actor < SceneRenderer.actorCount; actor++) {
              if ((SceneRenderer.actors[actor][4] != 0) && (SceneRenderer.actors[actor][8] != 7)) {
                short distanceX;
                // The distance is measured from the view centre to the actor's centre, using half
                // of a spriteData entry for its type, then wrapped and made absolute.
                if ((distanceX = (short) (SceneRenderer.doorMarks + screenWidth / 2 - (SceneRenderer.actors[actor][0] + HG.spriteData[(113 + (SceneRenderer.actors[actor][4] - 1)) * 10 + 4] / 2))) > SceneRenderer.worldWidth / 2)
                  distanceX -= SceneRenderer.worldWidth;
                if (distanceX < -SceneRenderer.worldWidth / 2)
                  distanceX += SceneRenderer.worldWidth;
                if (distanceX < 0)
                  distanceX = (short) -distanceX;
                // Only one actor is removed per pass. Setting actor to actorCount ends the loop,
                // and the hit is counted in the current combo slot.
                if (distanceX < screenWidth / 2) {
                  SceneRenderer.resetActor(actor);
                  HG.playSound(20);
                  SceneRenderer.bonusTimers[(SceneRenderer.frameTick / SceneRenderer.bossRange % 20)] += 1;
                  SceneRenderer.setSpawnRate((short) 3);
                  actor = SceneRenderer.actorCount;
                }
              }
            }
          }
        }
        // The end sequence runs in two phases. On the first tick with alarm 0 it sets the flags,
        // arms alarm and returns for this tick. alarm then falls each tick at the top of this
        // case, and at 2 or 1 the screen changes. While waiting, enemyFrame decays by 15 a tick.
        if (SceneRenderer.eventTimer == 1) {
          if (SceneRenderer.alarm == 0) {
            SceneRenderer.gameOverFlag = true;
            SceneRenderer.crashFlag = true;
            SceneRenderer.gameOver = true;
            SceneRenderer.hasShield = true;
            SceneRenderer.alarm = 30;
            if (SceneRenderer.difficultyLevel == 32) {
              SceneRenderer.alarm = 60;
              SceneRenderer.cameraTarget = 50;
            }
            break;
          }
          if ((SceneRenderer.alarm > 0) && (SceneRenderer.alarm < 3)) {
            if (SceneRenderer.difficultyLevel < 31)
              setState(69);
            // Level 32 keeps the best score in distance and the best cameraShake in gameState
            // before saving. It then clears the screen stack and returns to screen 0.
            if (SceneRenderer.difficultyLevel == 32) {
              if (SceneRenderer.score > SceneRenderer.distance)
                SceneRenderer.distance = SceneRenderer.score;
              if (SceneRenderer.cameraShake > SceneRenderer.gameState)
                SceneRenderer.gameState = (byte) SceneRenderer.cameraShake;
              SceneRenderer.saveProgress();
              HG.resetSession();
              SceneRenderer.pendingAction = -1;
              HG.playSound(1);
              HG.screenStack.removeAllElements();
              HG.showScreen(0);
              HG.refreshScreen();
            }
            break;
          }
          if (SceneRenderer.enemyFrame > 0)
            SceneRenderer.enemyFrame -= 15;
        }
        break;
      // Each of the entry states 17, 32, 48, 64, 69, 80 and 96 moves to its running state on the
      // next tick.
      case 17:
        setState(16);
        break;
      case 21: {
        int hit = SceneRenderer.hitTest(pointerX, pointerY, 21);
        // musicOn acts as a one-shot tap flag here. It is cleared on use, and hit codes 99 and 98
        // request back and next.
        if (musicOn) {
          musicOn = false;
          if (hit == 99)
            SceneRenderer.requestBack = true;
          if (hit == 98)
            SceneRenderer.requestNext = true;
        }
        if (SceneRenderer.handleAction(SceneRenderer.menuLabels, hit)) {
          if (SceneRenderer.alertLevel == 0)
            SceneRenderer.requestNext = true;
        }
        if (SceneRenderer.alertLevel > 0)
          SceneRenderer.alertLevel -= 1;
        break;
      }
      case 22:
        if (SceneRenderer.bossCount > 0)
          SceneRenderer.bossCount -= 1;
        // bossCount is decremented before these tests, so the warning at 20 and the return to
        // state 16 at 0 each fire once.
        if (SceneRenderer.bossCount == 20) {
          HG.playSound(27);
          if (HG.isEnabled(4)) {
            Display.getDisplay(this.midlet).vibrate(1000);
          }
        }
        if (SceneRenderer.bossCount == 0) {
          HG.playSound(26);
          HG.playSound(11);
          setState(16);
        }
        break;
      case 32:
        setState(33);
        break;
      case 33: {
        SceneRenderer.handleSelectInput();
        if (SceneRenderer.touchX > 0)
          SceneRenderer.touchX -= 1;
        if (SceneRenderer.touchY > 0)
          SceneRenderer.touchY -= 1;
        if (SceneRenderer.fadeSpeed > 0)
          SceneRenderer.fadeSpeed -= 1;
        SceneRenderer.bossPhase = SceneRenderer.computeTotalValue();
        short lastOwned = 0;
        // inputMode becomes one plus the index of the last owned item whose low byte is 1 to 9, or
        // 0 if there is none. Negative entries never match because Java % keeps the sign.
        for (short i = 0; i < SceneRenderer.ownedCount; i++)
          if ((SceneRenderer.ownedItems[i] % 256 > 0) && (SceneRenderer.ownedItems[i] % 256 <= 9))
            lastOwned = (short) (i + 1);
        SceneRenderer.inputMode = (byte) lastOwned;
        // Menus are rebuilt only when the selection changes or pauseMenu forces it. stageHeight
        // and cameraMaxX remember the last selection, and touchY is kept only on a forced rebuild.
        if ((SceneRenderer.scrollIndex != SceneRenderer.stageHeight) || (SceneRenderer.cameraMinX != SceneRenderer.cameraMaxX) || SceneRenderer.pauseMenu) {
          SceneRenderer.stageHeight = SceneRenderer.scrollIndex;
          SceneRenderer.cameraMaxX = SceneRenderer.cameraMinX;
          if (SceneRenderer.pauseMenu)
            SceneRenderer.pauseMenu = false;
          else
            SceneRenderer.touchY = 0;
          SceneRenderer.optionsMenu = false;
          SceneRenderer.menuItems = null;
          SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuHeight, SceneRenderer.menuWidth, 5, 0);
          setPosition(SceneRenderer.menuItems, 4, 0);
          SceneRenderer.menuLabels = null;
          SceneRenderer.menuLabels = createTextLayout(SceneRenderer.menuScroll, SceneRenderer.menuCursor, 0, 156);
          setPosition(SceneRenderer.menuLabels, 0, 0);
          if (SceneRenderer.inputLocked) {
            SceneRenderer.messageText = HG.getText(65705 + SceneRenderer.difficultyLevel - 1);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
            SceneRenderer.fadeSpeed = 80;
          } else if (SceneRenderer.fadeIn) {
            SceneRenderer.messageText = HG.getText(65798);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
            SceneRenderer.fadeSpeed = 20;
          } else if (SceneRenderer.fadeOut) {
            SceneRenderer.messageText = HG.getText(65788);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
            SceneRenderer.fadeSpeed = 20;
          } else if (SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] <= 21) {
            SceneRenderer.messageText = " " + HG.getText(96 + SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 1) + " ";
            addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuRowHeights);
            if (SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] <= 9)
              SceneRenderer.messageText = HG.getText(65792) + " $" + SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX]] + "\n";
            else
              SceneRenderer.messageText = HG.getText(65791) + " $" + SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX]] + "\n";
            // The low five bits of slotFlags, 0 to 31, are shown as a count. Zero shows the
            // alternative text.
            if ((SceneRenderer.slotFlags[SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] - 1] & 0x1F) != 0)
              SceneRenderer.messageText += HG.getText(65790) + " " + (SceneRenderer.slotFlags[SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] - 1] & 0x1F);
            else
              SceneRenderer.messageText += HG.getText(65789);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
            SceneRenderer.messageText = "\n" + HG.getText(65799 + SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 1);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
            SceneRenderer.fadeSpeed = 40;
          } else if ((SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] >= 40) && (SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] <= 44)) {
            SceneRenderer.messageText = " " + HG.getText(65793 + SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 40) + " ";
            addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuRowHeights);
            if (SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] == 44) {
              if (SceneRenderer.inputMode == 0) {
                SceneRenderer.messageText = HG.getText(65787);
                addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
                SceneRenderer.fadeSpeed = 40;
              } else
                SceneRenderer.optionsMenu = true;
            } else if (SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] == 40) {
              if (SceneRenderer.fadeLevel == 0) {
                SceneRenderer.messageText = HG.getText(65783);
                addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
                SceneRenderer.fadeSpeed = 40;
              } else
                SceneRenderer.optionsMenu = true;
            } else
              SceneRenderer.optionsMenu = true;
          }
        }
        // When an option opens the options menu, no hint text is faded.
        if (SceneRenderer.optionsMenu) {
          SceneRenderer.fadeSpeed = 0;
        }
        break;
      }
      case 48:
        setState(49);
        break;
      case 49:
        SceneRenderer.updateTally();
        if (SceneRenderer.armorValue > 0) {
          int step;
          // The tally step shrinks near zero, so armorValue lands exactly on 0 and never goes
          // below. From 237 it goes 187, 137, 87, then down by 5 to 7, then by 1.
          if (SceneRenderer.armorValue > 100)
            step = 50;
          else if (SceneRenderer.armorValue > 10)
            step = 5;
          else
            step = 1;
          SceneRenderer.armorValue -= step;
          SceneRenderer.armorMax -= step;
          // armorMax is drained by the same steps. Any shortfall below zero is added to
          // shieldValue.
          if (SceneRenderer.armorMax < 0) {
            SceneRenderer.shieldValue -= SceneRenderer.armorMax;
            SceneRenderer.armorMax = 0;
          }
        }
        if (SceneRenderer.armorValue <= 0) {
          if (SceneRenderer.armorMax == 0) {
            // After the tally, gemMax slides toward half the screen width while scoreValue falls.
            // The level bonus at the end reads levelTable row difficultyLevel-1, so it needs
            // difficultyLevel of 1 or more.
            if (SceneRenderer.gemMax > screenWidth / 2) {
              SceneRenderer.gemMax -= 3 * SceneRenderer.scaleDen / SceneRenderer.scaleDiv;
              SceneRenderer.scoreValue -= 1;
            } else if (SceneRenderer.gemMax != 0) {
              SceneRenderer.gemMax = 0;
              SceneRenderer.allowScroll = true;
              if (SceneRenderer.difficultyLevel <= 30)
                SceneRenderer.shieldValue += (short) (SceneRenderer.levelTable[SceneRenderer.difficultyLevel - 1][43] * 10);
            }
          } else
            SceneRenderer.allowScroll = true;
        }
        if (SceneRenderer.showMap && (SceneRenderer.mapScale <= screenWidth / 2 + HG.spriteData[1904] / 2))
          SceneRenderer.mapScale += 2 * SceneRenderer.scaleDen / SceneRenderer.scaleDiv;
        break;
      case 64:
        setState(65);
        break;
      case 65:
        SceneRenderer.updateEndScreen();
        // Wrapping by 10000 keeps continueCount in 0..9999 if it starts there.
        if (--SceneRenderer.continueCount < 0)
          SceneRenderer.continueCount += 10000;
        break;
      case 69:
        setState(70);
        break;
      case 70:
        SceneRenderer.updateEndScreen();
        if (--SceneRenderer.continueCount < 0)
          SceneRenderer.continueCount += 10000;
        // potions count up to bombsOwned first. After that coinsOwned rises each tick, and
        // gemsOwned follows toward keysOwned only once coinsOwned is past 20.
        if (SceneRenderer.potions < SceneRenderer.bombsOwned)
          SceneRenderer.potions += 1;
        else {
          SceneRenderer.coinsOwned += 1;
          if ((SceneRenderer.gemsOwned < SceneRenderer.keysOwned) && (SceneRenderer.coinsOwned > 20))
            SceneRenderer.gemsOwned += 1;
        }
        break;
      case 80:
        setState(81);
        break;
      case 81:
        SceneRenderer.handleRotateInput();
        break;
      case 96:
        setState(97);
        break;
      case 97:
        SceneRenderer.weaponType = (byte) HG.randomInt(2);
        SceneRenderer.armorType = (byte) HG.randomInt(2);
        SceneRenderer.handleSlotInput();
        if (SceneRenderer.touchX > 0)
          SceneRenderer.touchX -= 1;
        if (SceneRenderer.touchY > 0)
          SceneRenderer.touchY -= 1;
        if (SceneRenderer.fadeSpeed > 0)
          SceneRenderer.fadeSpeed -= 1;
        // explodeTimer slides by explodeRadius each tick. A negative radius slides the current
        // unit out, and a positive radius slides the next one in. Unit 7 uses triple speed and a
        // 400 limit instead of 20.
        SceneRenderer.explodeTimer += SceneRenderer.explodeRadius * SceneRenderer.scaleDen / SceneRenderer.scaleDiv;
        if ((SceneRenderer.debrisCount == 7) && (SceneRenderer.explodeTimer % 400 < 50))
          HG.playSound(29);
        if ((SceneRenderer.debrisCount < 7) && (SceneRenderer.explodeRadius > 0) && (SceneRenderer.explodeTimer > 20 * SceneRenderer.scaleDen / SceneRenderer.scaleDiv))
          SceneRenderer.explodeRadius = 0;
        if ((SceneRenderer.debrisCount == 7) && (SceneRenderer.explodeRadius > 0) && (SceneRenderer.explodeTimer > 400 * SceneRenderer.scaleDen / SceneRenderer.scaleDiv))
          SceneRenderer.explodeRadius = 0;
        // Once the slide-out passes the width taken from spriteData, the direction flips and the
        // pending unit in debrisTimer becomes current.
        if ((SceneRenderer.explodeRadius < 0) && (SceneRenderer.explodeTimer < -HG.spriteData[(124 + SceneRenderer.debrisCount) * 10 + 4])) {
          SceneRenderer.explodeRadius = (short) -SceneRenderer.explodeRadius;
          SceneRenderer.debrisCount = SceneRenderer.debrisTimer;
        }
        if ((SceneRenderer.optionList[(SceneRenderer.scrollIndex + SceneRenderer.cameraMinX)] != 43) || SceneRenderer.aiming) {
          if (SceneRenderer.itemFrame != SceneRenderer.debrisCount) {
            SceneRenderer.debrisTimer = SceneRenderer.itemFrame;
            SceneRenderer.explodeRadius = -6;
            if (SceneRenderer.debrisCount == 7)
              SceneRenderer.explodeRadius *= 3;
          }
          if (SceneRenderer.itemFrame == SceneRenderer.debrisCount) {
            SceneRenderer.explodeRadius = 6;
            if ((SceneRenderer.debrisCount < 7) && (SceneRenderer.explodeTimer > 20 * SceneRenderer.scaleDen / SceneRenderer.scaleDiv))
              SceneRenderer.explodeRadius = 0;
            if ((SceneRenderer.debrisCount == 7) && (SceneRenderer.explodeTimer > 400 * SceneRenderer.scaleDen / SceneRenderer.scaleDiv))
              SceneRenderer.explodeRadius = 0;
          }
        } else if ((SceneRenderer.explodeRadius == 0) && (SceneRenderer.debrisCount == SceneRenderer.itemFrame)) {
          SceneRenderer.debrisTimer = (short) SceneRenderer.mapUnitIndexAlt((byte) (SceneRenderer.mapUnitIndex(SceneRenderer.itemFrame) + 1));
          SceneRenderer.explodeRadius = -6;
          if (SceneRenderer.debrisCount == 7)
            SceneRenderer.explodeRadius *= 3;
        }
        // As in state 33, the menus are rebuilt only when the selection changed or pauseMenu is
        // set.
        if ((SceneRenderer.scrollIndex == SceneRenderer.stageHeight) && (SceneRenderer.cameraMinX == SceneRenderer.cameraMaxX) && !SceneRenderer.pauseMenu)
          break;
        SceneRenderer.stageHeight = SceneRenderer.scrollIndex;
        SceneRenderer.cameraMaxX = SceneRenderer.cameraMinX;
        if (SceneRenderer.pauseMenu)
          SceneRenderer.pauseMenu = false;
        else
          SceneRenderer.touchY = 0;
        SceneRenderer.optionsMenu = false;
        SceneRenderer.menuItems = null;
        SceneRenderer.menuItems = createTextLayout(SceneRenderer.menuHeight, SceneRenderer.menuWidth, 5, 0);
        setPosition(SceneRenderer.menuItems, 4, 0);
        SceneRenderer.menuLabels = null;
        SceneRenderer.menuLabels = createTextLayout(SceneRenderer.menuScroll, SceneRenderer.menuCursor, 0, 156);
        setPosition(SceneRenderer.menuLabels, 0, 0);
        if (SceneRenderer.inputLocked) {
          SceneRenderer.messageText = HG.getText(65675 + SceneRenderer.difficultyLevel - 1);
          addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
          SceneRenderer.fadeSpeed = 80;
          break;
        }
        if ((SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] >= 30) && (SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] <= 34)) {
          SceneRenderer.messageText = " " + HG.getText(65543 + SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 30) + " ";
          addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuRowHeights);
          // The price is costTable[option + fixed offset] times one more than
          // mapUnitIndex(itemFrame). For option 32 at unit index 2, that is costTable[23] × 3.
          if ((SceneRenderer.collectedFlags & SceneRenderer.directionMask((byte) (SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 30))) == 0)
            SceneRenderer.messageText = HG.getText(65548) + " $" + (SceneRenderer.costTable[SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 30 + 21] * (SceneRenderer.mapUnitIndex(SceneRenderer.itemFrame) + 1));
          else
            SceneRenderer.messageText = HG.getText(65542);
          addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
          SceneRenderer.messageText = "\n" + HG.getText(65537 + SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 30);
          addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
          SceneRenderer.fadeSpeed = 40;
          break;
        }
        if ((SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] >= 40) && (SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] <= 44)) {
          SceneRenderer.messageText = " " + HG.getText(65793 + SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] - 40) + " ";
          addTextItem(SceneRenderer.menuItems, SceneRenderer.messageText, SceneRenderer.menuRowWidths);
          if (SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] == 44)
            SceneRenderer.optionsMenu = true;
          else if (SceneRenderer.optionList[SceneRenderer.scrollIndex + SceneRenderer.cameraMinX] == 43) {
            // The price is offered only when all five low bits of collectedFlags are set and
            // aiming is off.
            if (((SceneRenderer.collectedFlags & 0x1F) == 31) && !SceneRenderer.aiming)
              SceneRenderer.messageText = HG.getText(65786) + " $" + ((SceneRenderer.mapUnitIndex(SceneRenderer.itemFrame) + 1) * SceneRenderer.costTable[26]);
            else if (SceneRenderer.aiming)
              SceneRenderer.messageText = HG.getText(65784);
            else
              SceneRenderer.messageText = HG.getText(65785);
            addTextItem(SceneRenderer.menuLabels, SceneRenderer.messageText, SceneRenderer.menuCosts);
            SceneRenderer.fadeSpeed = 40;
          } else
            SceneRenderer.optionsMenu = true;
          if (SceneRenderer.optionsMenu) {
            SceneRenderer.fadeSpeed = 0;
          }
        }
        break;
      default:
        break;
    }
  }

}
