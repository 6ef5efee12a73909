import javax.microedition.lcdui.Graphics;

// Game state: progress storage, level setup, per-tick objective checks and HUD drawing.
public final class SceneRenderer {

	public static HG canvas;
	public static short facing = 0;
	public static short cursorX;
	public static short densityExp;
	public static short tileWidth;
	public static short worldWidth;
	public static short barY;
	public static short ceilY;
	public static short scaleDiv=2;
	public static short scaleDen=8;
	public static short maxHeight=600;
	public static short frameTick=600;
	public static short actorCount=70;
	public static short[][] actors;
	public static int score;
	public static int bestScore2;
	public static int coinCount2;
	public static byte gameState;
	public static int distance;
	public static short bonusTime2;
	private static short[][] creepTable;
	private static short[][] enemies;
	public static byte playerTile=1;
	public static short cooldown = 0;
	public static short powerFlag=0;
	public static short cooldown2=0;
	public static boolean gameOverFlag;
	public static boolean stopFlag;
	public static boolean brakeFlag;
	public static boolean boostFlag;
	public static boolean hasShield;
	public static boolean invert;
	public static boolean crashFlag;
	public static short attackPattern;
	public static boolean hasKey;
	public static boolean hasGun;
	public static boolean bottomMidFlag;
	public static boolean hasJetpack;
	public static boolean isDoubleJump;
	public static boolean canFire;
	public static boolean canJump;
	public static boolean onGround;
	public static short powerupType;
	public static short messageTimer2;
	public static short bonusPoints;
	private static short comboTimer;
	public static short extraLives;
	public static short bossPhase;
	public static short timer;
	public static boolean leftBonusFlag;
	public static boolean optionsOpen;
	public static boolean menuOpen;
	public static Object[] data;
	public static int menuCursor;
	public static int menuScroll;
	public static int[] messageParams;
	public static short effectCounter=0;
	public static byte resumeMode=1;
	public static byte music=1;
	public static String messageText;
	public static short maxCharge=800;
	public static short difficultyLevel2=0;
	public static short killTarget=100;
	public static short killCount=0;
	public static short summoned;
	public static short cameraTarget2=0;
	public static short challengeTimer=0;
	public static short laserCount=0;
	public static short centerOffset=6;
	public static short level=0;
	public static byte lastInput=0;
	public static byte pendingAction2=0;
	public static int[] hudBounds;


	// Writes the progress values to record 3.
	public static void saveProgress() {
		// Level is capped at 30 before saving and again after loading, so a stored value above 30
		// never reaches the game.
		if (level>30){
			level=30;
		}
		try {
			HG.openOutput();
			// The write order here must match the read order in loadProgress field for field.
			// Inserting or reordering a value shifts every later one in existing records.
			HG.dataOut.writeShort(level);
			HG.dataOut.writeByte(lastInput);
			HG.dataOut.writeByte(music);
			HG.dataOut.writeInt(bestScore2);
			HG.dataOut.writeShort(laserCount);
			HG.dataOut.writeInt(coinCount2);
			HG.dataOut.writeShort(summoned);
			HG.dataOut.writeInt(HG.savedTotal);
			HG.dataOut.writeByte(gameState);
			HG.dataOut.writeInt(distance);
			HG.dataOut.writeShort(bonusTime2);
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
				level=HG.dataIn.readShort();
				lastInput=HG.dataIn.readByte();
				music=HG.dataIn.readByte();
				bestScore2=HG.dataIn.readInt();
				laserCount=HG.dataIn.readShort();
				coinCount2=HG.dataIn.readInt();
				summoned=HG.dataIn.readShort();
				HG.savedTotal=HG.dataIn.readInt();
				gameState=HG.dataIn.readByte();
				distance=HG.dataIn.readInt();
				bonusTime2=HG.dataIn.readShort();
				HG.byteOut = null;
				HG.dataOut = null;
				HG.byteIn = null;
				HG.dataIn = null;
			} else {
				// Only these fields reset when record 3 is absent; level, music, bestScore2,
				// laserCount, coinCount2 and summoned keep whatever they held.
				lastInput=0;
				HG.savedTotal=0;
				bonusTime2=0;
				gameState=0;
				distance=0;
			}
			if (level>30){
				level=30;
			}
		} catch (Exception e) {
		}
	}

	public static void loadLevel(short levelID, boolean saveF) {
				data = null;
				data = Effects.create(menuScroll,menuCursor,0,156);
				Effects.setPosition(data,0,0);
				effectCounter=0;
				menuOpen=false;
				Effects.start(21);
				timer=15;
				// When saveF is true the per-level flag setup is skipped, and levels 1, 2 and 7
				// become 25, 26 and 27 before the message and timer are chosen.
				if(!saveF){

					hasGun=false;
					bottomMidFlag=false;
					hasJetpack=false;
					isDoubleJump=false;
					canFire=false;
					canJump=false;
					onGround=false;
				// Level 16 keeps extraLives and bossPhase from the level before.
				if(levelID!=16){
					extraLives = 0;
					bossPhase=0;
				}
				if(levelID==1){
					hasJetpack=true;
					isDoubleJump=true;
					leftBonusFlag = false;
					optionsOpen=false;
					messageText=HG.getString(131072)+": "+ HG.getString(131077);
				}
				if(levelID==2){
					isDoubleJump=true;
				}

				if(levelID==3){
					canFire=true;
					crashFlag=false;
				}
				if(levelID==4 || levelID==5 || levelID==6){
					canFire=true;
					crashFlag=false;

				}

				if(levelID==7){
					canFire=true;
					crashFlag=false;

				}

				if(levelID==8){
					isDoubleJump=true;
					crashFlag=false;
				}

				if(levelID==9){
					isDoubleJump=true;
					crashFlag=false;
					hasJetpack=true;
					canFire=true;
					stopFlag=false;
				}

				if(levelID==11){
					powerupType=1;
					crashFlag=false;

				}

				if(levelID==12){
					powerupType=2;
					crashFlag=false;
					bossPhase=5;
				}

				if(levelID==13){
					powerupType=3;
					crashFlag=false;
					frameTick=300;
					maxHeight=300;
				}
				if(levelID==14){
					powerupType=0;
					hasGun=true;
					bottomMidFlag=true;
					hasShield =false;
					frameTick=30000;
					maxHeight=30000;
				}
				if(levelID==15){
					canJump=true;
					onGround=true;
					invert=false;
					leftBonusFlag = true;
					optionsOpen=true;
					playerTile=2;
				}
				if(levelID==16){
					crashFlag=false;
					playerTile=2;
					// Levels 15 and 17 both leave leftBonusFlag and optionsOpen true, and those
					// flags decide the starting onGround and canJump here.
					if(leftBonusFlag == false){
						onGround=true;
						canJump=false;
					} else{
						if(optionsOpen == false){
							onGround=false;
							canJump=true;
						} else {
							onGround=false;
							canJump=false;
						}
					}
				}
				if(levelID==17){
					canJump=true;
					onGround=true;
					invert=false;
					leftBonusFlag = true;
					optionsOpen=true;
					playerTile=2;
				}
				if(levelID==18){
					brakeFlag=false;
					gameOverFlag=false;
					playerTile=2;
				}
				if(levelID==19){
					boostFlag=false;
					crashFlag=false;
					playerTile=2;
				}
				if(levelID==21){
					hasGun=true;
					bottomMidFlag=true;
					hasShield =false;
				}

				if(levelID==22){
					canFire=true;
					crashFlag=false;
					playerTile=17;
				}
				if(levelID==24){
					// Update case 24 counts this down by one per call.
					extraLives=25;
					gameOverFlag=true;
					crashFlag=true;
				}

				} else {
					if(levelID==1){
						levelID=25;
					}
					if(levelID==2){
						levelID=26;
					}
					if(levelID==7){
						levelID=27;
					}
				}

				if(levelID==3){
					messageText=HG.getString(131075)+": "+ HG.getString(131078);
				}
				if(levelID==4){
					messageText=HG.getString(131080);
				}
				if(levelID==14){
					messageText=HG.getString(131081);
				}
				if(levelID==15){
					messageText=HG.getString(131073)+": "+ HG.getString(131076);
				}
				if(levelID==21){
					messageText=HG.getString(131082);
				}
				if(levelID==22){
					messageText=HG.getString(131074)+": "+ HG.getString(131078);
				}
				if(levelID==27){
					messageText=HG.getString(131084);
				}
				// Every level without its own message takes string 65753 + levelID - 1. For
				// example, level 2 uses 65754 and level 25 uses 65777. Level 1 is excluded because
				// its text is set only during fresh setup.
				if(levelID != 1 && levelID != 3 && levelID != 4 && levelID != 14 && levelID != 15 && levelID != 17 && levelID != 21 && levelID != 22 && levelID != 27){
					messageText=HG.getString(65753 + levelID - 1);
				}
				Effects.setText(data, messageText, messageParams);
				messageTimer2=0;
				if((levelID>0 && levelID<=8) || (levelID>=14 && levelID<=22) || (levelID>=25 && levelID<=27)){
					messageTimer2=150;
				}
				// This runs after the 150-tick rule, so levels 18 and 19 end with 300.
				if((levelID==9) || (levelID==10) || (levelID==18) || (levelID==19)){
					messageTimer2=300;
				}
	}

	private static void bumpScore() {
		// Value 17 is skipped, so 16 advances straight to 18.
		attackPattern++;
		if(attackPattern==17){
			attackPattern++;
		}
		menuOpen=true;
		// Callers add their own reward on top of this base of 5.
		bonusPoints=5;
		cooldown2=5;
		setSpawnRate((short)6);

	}
	public static void update(short deathState) {
		// Both timers tick down before the switch and stop at zero.
		if (cooldown2>0){
			cooldown2--;
		}
		if (comboTimer>0){
			comboTimer--;
		}
		switch(deathState){
			case 1 :
				// Because && short-circuits, extraLives (difficulty 1) or bossPhase (difficulty 0)
				// adds challengeTimer on each call. Once it passes 1200 the matching flag clears.
				if(difficultyLevel2==1 && (extraLives+=challengeTimer)>1200){
					isDoubleJump=false;
					setSpawnRate((short)3);
				}
				if(difficultyLevel2==0 && (bossPhase+=challengeTimer)>1200){
					hasJetpack=false;
					setSpawnRate((short)3);

				}
				if(!isDoubleJump && !hasJetpack){
					bumpScore();
				}
				break;
			case 2 :
				if(difficultyLevel2==1 && isDoubleJump && challengeTimer>maxCharge-20){
					isDoubleJump=false;
					hasJetpack=true;
					setSpawnRate((short)3);
				}
				if(difficultyLevel2==0 && hasJetpack && challengeTimer<20){
					hasJetpack=false;
					bumpScore();
				}
			break;
			case 3 :
				if (cooldown>0){
					bumpScore();
					bonusPoints+=35;
					canFire=false;
				}
				break;
			case 4 :
				// Values from 7 to 15 trigger nothing. The upper branch advances attackPattern one
				// extra step before bumpScore.
				if (extraLives<7 && cooldown>0){

					bumpScore();
					canFire=false;
					crashFlag=true;
					bonusPoints+=25;

				}
				if (extraLives>15 && cooldown>0){
					attackPattern++;
					bumpScore();
					canFire=false;
					crashFlag=true;
					bonusPoints+=25;
				}
				break;
			case 5 :

				if(extraLives>15 &&cooldown>0){
					canFire=false;
					attackPattern++;
					bumpScore();
					crashFlag=true;
					bonusPoints+=25;
				}

				break;
			case 6 :

				if(extraLives<7 &&cooldown>0){
					canFire=false;
					bumpScore();
					crashFlag=true;
					bonusPoints+=25;
				}

				break;
			case 7 :
				// Each qualifying hit reopens a 15-tick window, and when the window closes the
				// streak resets. The spawn rate is 6 + bossPhase/3, so hits 1 and 2 give 6 and
				// hits 3 to 5 give 7. The fifth hit in a streak completes the goal.
				if (extraLives<10 && cooldown ==1){
					bossPhase++;
					comboTimer=15;
					setSpawnRate((short) (6+bossPhase/3));
				}
				if (comboTimer==0){
					bossPhase=0;
				}
				if(bossPhase==5){
					canFire=false;
					bumpScore();
					crashFlag=true;
					bonusPoints+=25;
				}
				break;
			case 8 :
				// These checks run in sequence within one call, so a flag set by an earlier check
				// can trigger a later one in the same tick.
				if(difficultyLevel2==1 && isDoubleJump && challengeTimer>maxCharge-20){
					isDoubleJump=false;
					hasJetpack=true;
					setSpawnRate((short)3);
				}
				if(facing==0 && hasJetpack){
					hasJetpack=false;
					canFire=true;
					setSpawnRate((short)3);
				}
				if(facing==0 && canFire && difficultyLevel2==1 && cooldown ==1){
					canFire=false;
					bumpScore();
					crashFlag=true;
					bonusPoints+=25;
				}
				if(facing!=0 && canFire){
					canFire=false;
					isDoubleJump=false;
					hasJetpack=true;
				}
				if(difficultyLevel2!=1 && canFire){
					canFire=false;
					isDoubleJump=true;
					hasJetpack=false;
				}
				break;
			case 9 :
				if(extraLives ==1 ){
					canFire=false;
					isDoubleJump=false;
					hasJetpack=false;
					crashFlag=true;
					bumpScore();
					crashFlag=true;
					bonusPoints+=5;
				}

				break;
			case 10 :
				if(bossPhase ==0 ){
				// find the actor of type 7
				short i=0;
				// Linear search on column 8. If no actor has type 7, the search stops at the last
				// actor and uses it.
				while(actors[i][8]!= 7 && i<actorCount-1){
					i++;
				}
				// With the defaults 6, 8 and 2, centerOffset*scaleDen/scaleDiv is 24. The
				// difference is then wrapped into half a world width each way, so the shorter
				// direction around the world is taken.
				short dx=(short) (cameraTarget2+ (centerOffset*scaleDen/scaleDiv)-actors[i][0]);
				if(dx>worldWidth/2){
					dx-=worldWidth;
				}
				if(dx<-worldWidth/2){
					dx+=worldWidth;
				}
				// Thresholds here are in raw units, while cases 18 to 20 scale dx first.
				if(dx<-25){
					hasJetpack=false;
					isDoubleJump=true;
				} else{
					if(dx>25){
						hasJetpack=true;
						isDoubleJump=false;
					}else{
						hasJetpack=false;
						isDoubleJump=false;
					}

				}
				} else {
					bumpScore();
					crashFlag=true;
					bonusPoints+=15;
					bossPhase=0;
					hasJetpack=false;
					isDoubleJump=false;
				}

				break;

			case 11 :
				if(bossPhase>=5){
					bumpScore();
				}
			break;
			case 12 :

				if(bossPhase>=10){
					bumpScore();
				}
			break;
			case 13 :
				if(frameTick<=10){
					bumpScore();
					crashFlag=true;
					frameTick=300;
					maxHeight=300;
				}
			break;
			case 14 :
				if(playerTile==10 ){
					hasShield =true;
					gameOverFlag=true;
					hasGun=false;
					bottomMidFlag=false;
					bumpScore();
					bonusPoints+=15;
					bossPhase=0;
					extraLives=0;
				}
			break;
			case 15 :
				// Both counters rise by 5 per call and stop at 50 when they start from a multiple
				// of 5.
				if(extraLives<50){extraLives+=5;}
				if(bossPhase<50){bossPhase+=5;}
				// Here clearing either flag completes the goal; case 17 needs both cleared.
				if(leftBonusFlag == false || optionsOpen==false){
					bumpScore();
					crashFlag=true;
				}
				if(leftBonusFlag == false){
					canJump=false;
				}
				if(optionsOpen==false){
					onGround=false;
				}
			break;
			case 16 :
				if(leftBonusFlag == false && optionsOpen==false){
					onGround=false;
					canJump=false;
					bumpScore();
					crashFlag=true;
				}
			break;
			case 17 :
				if(extraLives<50){extraLives+=5;}
				if(bossPhase<50){bossPhase+=5;}
				if(leftBonusFlag == false && optionsOpen==false){
					bumpScore();
					crashFlag=true;
				}
				if(leftBonusFlag == false){
					canJump=false;
				}
				if(optionsOpen==false){
					onGround=false;
				}
			break;
			case 18 :
				if(enemies[0][7] != 1 && bossPhase ==0){
					short dx=(short) (cameraTarget2+ (centerOffset*scaleDen/scaleDiv)-enemies[0][0]);
					if(dx>worldWidth/2){
						dx-=worldWidth;
					}
					if(dx<-worldWidth/2){
						dx+=worldWidth;
					}
					// With the default scale this is dx/4, so the threshold of 20 below equals 80
					// raw units.
					dx=(short) (dx*scaleDiv/scaleDen);
					if(dx<-20){
						hasJetpack=false;
						isDoubleJump=true;
					}else if(dx>20){
						hasJetpack=true;
						isDoubleJump=false;
					} else {
						hasJetpack=false;
						isDoubleJump=false;
					}
					if(dx>-60 && dx<0){
						onGround=true;
						canJump=false;
					}else if(dx>0 && dx<60 ){

						onGround=false;
						canJump=true;
					} else {

						canJump=false;
						onGround=false;
					}
				}
				if(bossPhase >0){
					bumpScore();
					crashFlag=true;
					bonusPoints+=25;
					bossPhase=0;
					canJump=false;
					onGround=false;
					hasJetpack=false;
					isDoubleJump=false;
				}

					break;
			case 19 :
				if(bossPhase ==0){
					short dx=(short) (cameraTarget2+ (centerOffset*scaleDen/scaleDiv)-(creepTable[0][0]*tileWidth+(HG.sizes[324]/2)));
					if(dx>worldWidth/2){
						dx-=worldWidth;
					}
					if(dx<-worldWidth/2){
						dx+=worldWidth;
					}
					dx=(short) (dx*scaleDiv/scaleDen);
					if(dx<-50){
						hasJetpack=false;
						isDoubleJump=true;
						canFire=false;
					}else if(dx>50){
						hasJetpack=true;
						isDoubleJump=false;
						canFire=false;
					} else {
						hasJetpack=false;
						isDoubleJump=false;
						if(dx>-25 && dx<25){
							canFire=false;
						}else {
							canFire=true;
						}
					}
				} else {
					bumpScore();
					crashFlag=true;
					bossPhase=0;
				}
					break;
			case 20 :
				if(bossPhase ==0){
					short dx=(short) (cameraTarget2+ (centerOffset*scaleDen/scaleDiv)-(creepTable[0][0]*tileWidth+(HG.sizes[324]/2)));
					if(dx>worldWidth/2){
						dx-=worldWidth;
					}
					if(dx<-worldWidth/2){
						dx+=worldWidth;
					}
					dx=(short) (dx*scaleDiv/scaleDen);
				if(dx<-8){
						hasJetpack=false;
						isDoubleJump=true;
					}else if(dx>8){
						hasJetpack=true;
						isDoubleJump=false;
					} else {


						canJump=false;
						onGround=false;
					}
				} else {
					bumpScore();
					crashFlag=true;
					bossPhase=0;

				}
					break;
			case 21 :
				if(playerTile==17){
					hasShield=true;
					hasGun=false;
					bottomMidFlag=false;
					bumpScore();
					bossPhase=0;
					extraLives=0;
				}
			break;
			case 22 :
				if(powerFlag==1 ){
					bumpScore();
					bonusPoints+=75;
					canFire=false;
				}
			break;
			case 23 :
					bumpScore();
					bonusPoints+=15;
			break;
			case 24 :
				// extraLives counts down once per call. At zero the run ends with a full reset to
				// state 1, unless hasKey is set, which restarts with score 0 instead.
				if(extraLives<=0){
					if(!hasKey){
						HG.resetGame();
						pendingAction2=-1;
						HG.setState(1);
		    			HG.objects.removeAllElements();
		    			HG.setMenu(0);
		    			HG.refresh();
					} else{
						resumeMode=1;
						score=0;
						Effects.start(80);
					}

				} else {
					extraLives--;
				}
				break;

		}

	}

	private static void drawHud(Graphics g, int scoreVal, boolean drawTimerTick, boolean drawProgressBar, boolean drawScoreText) {

		if (drawTimerTick){

			HG.drawSprite(g,0,HG.sizes[1515]-4,148,0);

			// Integer math: frameTick 300 of maxHeight 600 gives 11 - 6 = 5. A full timer gives
			// -1, which is clamped to 0, and an empty one gives 11. The product is computed as
			// int, so level 14's 30000 does not overflow.
			short subSeg =(short) (11- frameTick*12/maxHeight);

			if(subSeg<0){subSeg=0;}

			if(subSeg>11){
				subSeg=11;
			}

			if (frameTick>0){

				// blinks once fewer than 50 ticks remain
				if((frameTick<50 && frameTick/2%2==0)||frameTick>=50){
					HG.drawSprite(g,8*scaleDen/scaleDiv,HG.sizes[1515]+2*scaleDen/scaleDiv-3,81,subSeg);
				}

			}
			if(powerupType==3){
				HG.drawSprite(g,HG.sizes[1484]/2,HG.sizes[1515]+HG.sizes[1485],77,0);
			}

		}

		HG.drawSprite(g,0,0,151,16736);

		short middleWidth = (short) (Effects.screenWidth -HG.sizes[1514]*2);
		// This rounds up so tiles cover the gap. For example, a width of 100 with 16-wide tiles
		// gives 7 tiles, and startX centres the 12-unit overshoot by starting 6 left of the cap
		// edge. A zero width still yields one tile, because integer division truncates toward
		// zero.
		short count = (short) ((middleWidth - 1)/HG.sizes[1504] + 1);

		short startX = (short) ((middleWidth - count * HG.sizes[1504]) / 2 + HG.sizes[1514]);

		for (int i = 0; i < count; i++) {

			HG.drawSprite(g, startX+ i * HG.sizes[1504],0,150, 0);

		}

		HG.drawSprite(g, Effects.screenWidth-HG.sizes[1514],0,151,16737);//right line


		short statusBarX = (short) (Effects.screenWidth-HG.sizes[1484] - HG.sizes[1554]-HG.sizes[1494]-HG.sizes[804]*5);

		if(drawProgressBar){
			HG.drawSprite(g, 0, 0, 154, 0);

			// The fill width is proportional, so 50 kills of 100 shows half the bar. killTarget
			// must not be zero.
			g.clipRect(0,0,(short)(killCount*HG.sizes[1554]/killTarget),HG.sizes[1555]);

			HG.drawSprite(g, 0, 0, 155, 0);

			HG.resetClip(g);
			if (powerupType==2){
				// (timer+frameTick)%5 bobs the icon through offsets 0 to 4.
				HG.drawSprite(g,HG.sizes[1554]/2+(short)(statusBarX/2), HG.sizes[1555]-5-(timer+frameTick)%5, 77, 0);
			}


		}

		if(drawScoreText){
			//TEXT
			HG.drawText(g, Effects.screenWidth,(HG.sizes[1495]-HG.sizes[805])/2,scoreVal+"",99,2,80,0,0);


			if (powerupType==1){
				HG.drawSprite(g,Effects.screenWidth-(HG.sizes[1494]-(short)(statusBarX/3))/2, HG.sizes[1495]-5-(timer+frameTick)%5, 77, 0);
			}

		}


	}
	private static void computeHudBounds(Graphics g){
		HG.drawSprite(g, Effects.screenWidth-HG.sizes[754],Effects.screenHeight-HG.sizes[25],2,5);
		// hudBounds needs at least four entries, holding the left, top, right and bottom edges.
		hudBounds[0]=Effects.screenWidth-HG.sizes[754]-HG.sizes[24];
		hudBounds[1]=Effects.screenHeight-HG.sizes[754];
		hudBounds[2]=Effects.screenWidth-HG.sizes[24];
		hudBounds[3]=Effects.screenHeight;
	}
	private static void drawTopBorder(Graphics g){
		short topY = (short) (Effects.screenHeight-HG.sizes[1535]);
		HG.drawSprite(g,0,topY,153, 16738);
		short middleWidth = (short) (Effects.screenWidth - HG.sizes[1534]*2);
		short count = (short) ((middleWidth - 1)/HG.sizes[1524] + 1);
		short startX = (short) ((middleWidth - count * HG.sizes[1524]) / 2 + HG.sizes[1534]);
		for (short i = 0; i < count; i++) {

			HG.drawSprite(g, startX+ i * HG.sizes[1524],topY,152, 0);

		}
		HG.drawSprite(g, Effects.screenWidth-HG.sizes[1534],topY,153,16739);
	}
	private static void drawBottomBorder(Graphics g){
		HG.drawSprite(g,2,Effects.screenHeight-HG.sizes[25]-1,2,0);
	}
	private static void drawTrackLines(Graphics g, short startY, short endY) {
		short length = (short) (endY - startY);
		short step = (HG.sizes[1445]);

		short totalWidth = (short) (Effects.screenWidth -HG.sizes[1474]*2+10*scaleDen/scaleDiv);
		short count = (short) (totalWidth / step + 1);
		short remainder = (short) (totalWidth % step);
        short startX = (short) ((11*scaleDen/scaleDiv) );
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
		HG.drawSprite(g,0,endY-HG.sizes[1475],147,16735);
		HG.drawSprite(g,Effects.screenWidth-HG.sizes[1474],endY-HG.sizes[1475],147,16734);

	}

}
