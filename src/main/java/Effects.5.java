import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

/**
 * Canvas that runs the game's frame loop on its own thread. Most state is static and shared with
 * HG and SceneRenderer, so each frame reads and writes globals rather than instance fields.
 */
public final class Effects extends Canvas implements Runnable {
    private HG midlet;
    private boolean running = true;
    static boolean active = false;
    private static long frameTime;
    Thread thread = null;
    static int screenWidth = 0;
    static int screenHeight = 0;
    static int[] colorTable;
    static Font[] fonts;
    private static long idleTicks = 0L;
    static GameScene overlay = null;
    static boolean landscape = false;
    static String[] labels = null;
    public static int screenState = -1;
    private static boolean initialized = false;
    public static int pointerX = 0;
    public static int cursorState = 0;
    public static int dragY = 0;
    public static int highScore = 0;
    public static int gap = 0;
    public static int dragCount = 0;
    public static boolean musicOn;
    public static boolean released;
    public static boolean dragged;
    public static boolean fullscreen;
    private static byte[][] actionTable;
    private static int actionCount;
    /**
     * One entry per key slot. A value of 20 is what the run loop treats as a fresh press when it
     * reads the digit keys.
     */
    private static byte[] buttonStates = new byte[22];
    private static byte[] keyRepeatTimers = new byte[22];
    private short[] entityX = new short[100];
    private short[] entityY = new short[50];

    /**
     * One pass of the loop is one frame. It handles input for the current screen, advances key
     * states, runs game logic, repaints, then sleeps so the frame lasts at least 100 ms. The loop
     * ends only when running is cleared.
     */
    public final void run() {
        while(this.running) {
            Effects self = this;
            // On screen 7 with an overlay, the overlay takes the input, unless a menu (menuId
            // other than -1) is open.
            if(screenState == 7 && overlay != null && (!HG.menuActive || HG.menuId == -1)) {
                overlay.handleInput();
            } else if(active) {
                int input = -1;
                if(!isActionActive(90) && !SceneRenderer.pauseTouched) {
                    // Back (action 85) here only acts on screens above 9 or while a menu is open.
                    // On lower screens it falls through to the digit checks.
                    if(isActionActive(85) && (screenState > 9 || HG.menuActive && HG.menuId != -1)) {
                        int handled = 1;
                        // Only menu 15 is saved before leaving. Any other open menu leaves handled
                        // at 0, so back does nothing.
                        if(HG.menuActive && HG.menuId != -1) {
                            switch(HG.menuId) {
                            case 15:
                                // Id, cursor and scroll are pushed in that order, so whoever
                                // restores them pops scroll first, then cursor, then id.
                                HG.screenStack.push(new Integer(HG.menuId));
                                HG.screenStack.push(new Integer(HG.menuCursor));
                                HG.screenStack.push(new Integer(HG.menuScroll));
                                handled = 1;
                                break;
                            default:
                                handled = 0;
                            }
                        } else {
                            // With no menu open, going to screen 13 starts from an empty screen
                            // stack.
                            HG.screenStack.removeAllElements();
                        }

                        // Leaving clears active and key state before screen 13 is applied, so held
                        // keys do not carry into the new screen.
                        if(handled != 0) {
                            active = false;
                            reset();
                            HG.setScreen(13);
                            HG.applyScreen();
                        }
                    } else if(buttonStates[16] == 20) {
                        input = 0;
                    } else if(buttonStates[6] == 20) {
                        input = 1;
                    } else if(buttonStates[7] == 20) {
                        input = 2;
                    } else if(buttonStates[8] == 20) {
                        input = 3;
                    } else if(buttonStates[9] == 20) {
                        input = 4;
                    } else if(buttonStates[10] == 20) {
                        input = 5;
                    } else if(buttonStates[11] == 20) {
                        input = 6;
                    } else if(buttonStates[12] == 20) {
                        input = 7;
                    } else if(buttonStates[13] == 20) {
                        input = 8;
                    } else if(buttonStates[14] == 20) {
                        input = 9;
                    }
                } else {
                    SceneRenderer.pauseTouched = false;
                    reset();
                }

                // digits typed while paused are collected into a cheat code
                if(input >= 0) {
                    int handled = 1;
                    // Each digit takes 4 bits and older digits shift left. Typing 1 then 2 leaves
                    // the low byte as 0x12 (18). The long keeps the last 16 digits, and the codes
                    // below match only when the most recent digits, together with any earlier ones
                    // still held, equal the whole value.
                    SceneRenderer.cheatCode <<= 4;
                    SceneRenderer.cheatCode |= (long)input;
                    if(SceneRenderer.cheatCode == 626341941L) {
                        SceneRenderer.cheatTicks = 30;
                        if(SceneRenderer.cheatLevel == 0) {
                            SceneRenderer.cheatLevel = 1;
                        }
                    }

                    if(SceneRenderer.cheatCode == 36905588L) {
                        SceneRenderer.score += 1000;
                    }

                    if(SceneRenderer.cheatCode == 41362547L) {
                        SceneRenderer.energy = 95;
                        SceneRenderer.maxEnergy = 100;
                        SceneRenderer.strength = 40;
                        SceneRenderer.fatigue = 0;
                        SceneRenderer.rank = 1;
                        SceneRenderer.accuracy = 10;
                    }

                    if(SceneRenderer.cheatCode == 427318L) {
                        // The loop reuses input as a countdown index and sets every ammo slot,
                        // from the last down to 0, to 99.
                        input = SceneRenderer.ammo.length;

                        while(--input >= 0) {
                            SceneRenderer.ammo[input] = 99;
                        }
                    }

                    if(SceneRenderer.cheatCode == 41325363L) {
                        // The object table is rebuilt at 300 rows of 11 shorts and then
                        // reinitialised, so existing objects are discarded.
                        SceneRenderer.objectCapacity = 300;
                        SceneRenderer.objectLimit = 300;
                        SceneRenderer.objects = new short[SceneRenderer.objectCapacity][11];
                        SceneRenderer.initObjects();
                    } else {
                        handled = 0;
                    }

                    if(handled != 0 && HG.isOptionOn(4)) {
                        Display.getDisplay(self.midlet).vibrate(200);
                    }
                }
            } else if(!isActionActive(90) && !SceneRenderer.pauseTouched) {
                // With a menu open, keys only move or select within the menu. Game screens below
                // get no input this frame.
                if(HG.menuActive && HG.menuId != -1) {
                    if(isActionActive(56)) {
                        HG.menuPrevious();
                    }

                    if(isActionActive(55)) {
                        HG.menuNext();
                    }

                    if(isActionActive(80)) {
                        if(HG.leftSoftTarget >= 0) {
                            HG.openMenu(HG.leftSoftTarget);
                        } else {
                            HG.closeMenu();
                        }
                    }

                    if(isActionActive(65)) {
                        if(HG.selectTarget >= 0) {
                            HG.openMenu(HG.selectTarget);
                        } else {
                            HG.closeMenu();
                        }
                    }

                    // A touch on back is consumed here whether or not a right soft target exists.
                    if(isActionActive(85) || SceneRenderer.backTouched) {
                        SceneRenderer.backTouched = false;
                        if(HG.rightSoftTarget >= 0) {
                            HG.openMenu(HG.rightSoftTarget);
                        } else {
                            HG.menuBack();
                        }
                    }
                } else if(!isActionActive(85) && !SceneRenderer.backTouched || screenState <= 9) {
                    // On screen 5, action 99 clears all action states and the idle counter. On
                    // screen 6 it moves to screen 14.
                    if(isActionActive(99)) {
                        switch(screenState) {
                        case 5:
                            clearActionStates();
                            idleTicks = 0L;
                            break;
                        case 6:
                            HG.setScreen(14);
                            HG.applyScreen();
                        }
                    }

                    // screenState selects the handler. 16 is free play, 19 is a held attack, and
                    // 21, 33, 49, 65, 70, 81 and 97 are list or result screens. Any other value
                    // ignores input.
                    switch(screenState) {
                    case 16:
                        // Switching is refused while a throw, use or melee timer runs. Any aim in
                        // progress is cancelled first.
                        if(isActionActive(20) && !SceneRenderer.weaponSwitchLocked) {
                            if(SceneRenderer.throwTimer == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                if(SceneRenderer.aimMode != 0) {
                                    SceneRenderer.cancelAim();
                                }

                                // The first press only opens the weapon menu for 30 ticks on the
                                // current weapon. Later presses while it is open change weapon and
                                // hold the menu at 25 ticks.
                                if(SceneRenderer.weaponMenuTimer == 0) {
                                    SceneRenderer.menuWeapon = (short)SceneRenderer.currentWeapon;
                                    SceneRenderer.menuOffset = 0;
                                    SceneRenderer.weaponMenuTimer = 30;
                                } else {
                                    SceneRenderer.weaponMenuTimer = 25;
                                    SceneRenderer.currentWeapon = SceneRenderer.previousWeapon(SceneRenderer.currentWeapon);
                                    // menuOffset is the highlight row inside the menu. When it is
                                    // already at the top edge, the visible window (menuWeapon)
                                    // scrolls instead.
                                    if(SceneRenderer.menuOffset > 0) {
                                        --SceneRenderer.menuOffset;
                                    } else {
                                        SceneRenderer.menuWeapon = (short)SceneRenderer.previousWeapon((byte)SceneRenderer.menuWeapon);
                                    }
                                }

                                SceneRenderer.idleTime = 0;
                            }

                            if(SceneRenderer.hintWeaponDown) {
                                SceneRenderer.hintDone[8] = true;
                            }

                            if(SceneRenderer.hintWeaponUp) {
                                SceneRenderer.hintDone[2] = true;
                            }
                        }

                        if(isActionActive(15) && !SceneRenderer.weaponSwitchLocked) {
                            if(SceneRenderer.throwTimer == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                if(SceneRenderer.aimMode != 0) {
                                    SceneRenderer.cancelAim();
                                }

                                if(SceneRenderer.weaponMenuTimer == 0) {
                                    SceneRenderer.menuWeapon = (short)SceneRenderer.currentWeapon;
                                    SceneRenderer.menuOffset = 0;
                                    SceneRenderer.weaponMenuTimer = 30;
                                } else {
                                    SceneRenderer.weaponMenuTimer = 25;
                                    SceneRenderer.currentWeapon = SceneRenderer.nextWeapon(SceneRenderer.currentWeapon);
                                    if(SceneRenderer.menuOffset < SceneRenderer.menuSize - 1) {
                                        ++SceneRenderer.menuOffset;
                                    } else {
                                        SceneRenderer.menuWeapon = (short)SceneRenderer.nextWeapon((byte)SceneRenderer.menuWeapon);
                                    }
                                }

                                SceneRenderer.idleTime = 0;
                            }

                            if(SceneRenderer.hintWeaponUp) {
                                SceneRenderer.hintDone[2] = true;
                            }

                            if(SceneRenderer.hintWeaponDown) {
                                SceneRenderer.hintDone[8] = true;
                            }
                        }

                        // The left and right touch flags are consumed on use, so one touch gives
                        // one frame of movement.
                        if((isActionActive(25) || SceneRenderer.leftTouched) && !SceneRenderer.moveLocked) {
                            SceneRenderer.leftTouched = false;
                            SceneRenderer.facing = 0;
                            if(SceneRenderer.hintLeft) {
                                SceneRenderer.hintDone[4] = true;
                            }

                            // Pressing in the current direction of travel accelerates up to
                            // maxSpeed. Pressing against it brakes, and the direction flips only
                            // once speed reaches 0. For example, speed 2 with deceleration 3 gives
                            // -1, which becomes direction reversed at speed 0.
                            if(SceneRenderer.moveDirection == 0 && !SceneRenderer.stunned) {
                                SceneRenderer.speed += SceneRenderer.acceleration;
                                if(SceneRenderer.speed >= SceneRenderer.maxSpeed) {
                                    SceneRenderer.speed = SceneRenderer.maxSpeed;
                                }
                            } else if(SceneRenderer.moveDirection == 1 && !SceneRenderer.stunned) {
                                SceneRenderer.speed -= SceneRenderer.deceleration;
                                if(SceneRenderer.speed <= 0) {
                                    SceneRenderer.moveDirection = 0;
                                    SceneRenderer.speed = 0;
                                }
                            }
                        }

                        if((isActionActive(30) || SceneRenderer.rightTouched) && !SceneRenderer.moveLocked) {
                            SceneRenderer.rightTouched = false;
                            SceneRenderer.facing = 1;
                            if(SceneRenderer.hintRight) {
                                SceneRenderer.hintDone[6] = true;
                            }

                            if(SceneRenderer.moveDirection == 1 && !SceneRenderer.stunned) {
                                SceneRenderer.speed += SceneRenderer.acceleration;
                                if(SceneRenderer.speed >= SceneRenderer.maxSpeed) {
                                    SceneRenderer.speed = SceneRenderer.maxSpeed;
                                }
                            } else if(SceneRenderer.moveDirection == 0 && !SceneRenderer.stunned) {
                                SceneRenderer.speed -= SceneRenderer.deceleration;
                                if(SceneRenderer.speed <= 0) {
                                    SceneRenderer.moveDirection = 1;
                                    SceneRenderer.speed = 0;
                                }
                            }
                        }

                        // Side actions pick the best melee weapon that has ammo, 12 before 11.
                        // Weapon 10 is the fallback with no ammo check. The previous weapon and
                        // facing are saved before switching.
                        if((isActionActive(36) || SceneRenderer.actionLeftTouched) && !SceneRenderer.actionLocked) {
                            SceneRenderer.actionLeftTouched = false;
                            if(SceneRenderer.hintActionLeft) {
                                SceneRenderer.hintDone[1] = true;
                            }

                            // A new attack cannot start while a throw, use or melee timer is still
                            // running.
                            if(SceneRenderer.throwTimer == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                SceneRenderer.previousFacing = SceneRenderer.facing;
                                SceneRenderer.facing = 0;
                                SceneRenderer.attackStage = 1;
                                SceneRenderer.savedWeapon = (short)SceneRenderer.currentWeapon;
                                if(SceneRenderer.ammo[12] > 0) {
                                    SceneRenderer.currentWeapon = 12;
                                } else if(SceneRenderer.ammo[11] > 0) {
                                    SceneRenderer.currentWeapon = 11;
                                } else {
                                    SceneRenderer.currentWeapon = 10;
                                }

                                SceneRenderer.throwPower = 0;
                                SceneRenderer.throwDirection = -1;
                                SceneRenderer.throwPower = (short)(3 * SceneRenderer.throwDirection);
                                setState(19);
                            }
                        }

                        if((isActionActive(37) || SceneRenderer.actionRightTouched) && !SceneRenderer.actionLocked) {
                            SceneRenderer.actionRightTouched = false;
                            if(SceneRenderer.hintActionRight) {
                                SceneRenderer.hintDone[3] = true;
                            }

                            if(SceneRenderer.throwTimer == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0) {
                                SceneRenderer.previousFacing = SceneRenderer.facing;
                                SceneRenderer.facing = 1;
                                SceneRenderer.attackStage = 1;
                                SceneRenderer.savedWeapon = (short)SceneRenderer.currentWeapon;
                                if(SceneRenderer.ammo[12] > 0) {
                                    SceneRenderer.currentWeapon = 12;
                                } else if(SceneRenderer.ammo[11] > 0) {
                                    SceneRenderer.currentWeapon = 11;
                                } else {
                                    SceneRenderer.currentWeapon = 10;
                                }

                                SceneRenderer.throwPower = 0;
                                SceneRenderer.throwDirection = 1;
                                SceneRenderer.throwPower = (short)(3 * SceneRenderer.throwDirection);
                                setState(19);
                            }
                        }

                        // A fire touch is consumed here even when the attack is refused.
                        if((isActionActive(35) || SceneRenderer.fireTouched) && !SceneRenderer.fireLocked) {
                            SceneRenderer.fireTouched = false;
                            if(SceneRenderer.hintFire) {
                                SceneRenderer.hintDone[5] = true;
                            }

                            // Firing needs no aim mode and every action timer at 0, including
                            // hitTimer.
                            if(SceneRenderer.aimMode == 0 && SceneRenderer.throwTimer == 0 && SceneRenderer.useTimer == 0 && SceneRenderer.meleeTimer == 0 && SceneRenderer.hitTimer == 0) {
                                SceneRenderer.throwPower = 0;
                                if(SceneRenderer.ammo[SceneRenderer.currentWeapon] > 0) {
                                    // Level 33 fires a special straight away and closes the
                                    // current combo, keeping the best value. There is no held
                                    // attack state on this level.
                                    if(SceneRenderer.levelNumber == 33) {
                                        SceneRenderer.throwTimer = 25;
                                        SceneRenderer.triggerSpecial(SceneRenderer.specialTarget);
                                        if(SceneRenderer.bestCombo < SceneRenderer.combo) {
                                            SceneRenderer.bestCombo = SceneRenderer.combo;
                                        }

                                        SceneRenderer.combo = 0;
                                    } else {
                                        if(SceneRenderer.currentWeapon >= 10 && SceneRenderer.currentWeapon <= 12) {
                                            if(SceneRenderer.facing == 1) {
                                                SceneRenderer.throwDirection = 1;
                                            } else {
                                                SceneRenderer.throwDirection = -1;
                                            }

                                            SceneRenderer.throwPower = (short)(3 * SceneRenderer.throwDirection);
                                        }

                                        setState(19);
                                    }
                                } else {
                                    // With no ammo, a thrown weapon (1 to 9) is swapped for the
                                    // first available one. Weapons above 9 go back to the last
                                    // thrown weapon if it still has ammo.
                                    if(SceneRenderer.currentWeapon > 0 && SceneRenderer.currentWeapon <= 9) {
                                        SceneRenderer.currentWeapon = SceneRenderer.firstAvailableWeapon();
                                    }

                                    if(SceneRenderer.currentWeapon > 9) {
                                        if(SceneRenderer.ammo[SceneRenderer.lastThrowable] > 0) {
                                            SceneRenderer.currentWeapon = (byte)SceneRenderer.lastThrowable;
                                        } else {
                                            SceneRenderer.currentWeapon = SceneRenderer.firstAvailableWeapon();
                                        }
                                    }
                                }
                            }

                            if(SceneRenderer.aimMode != 0) {
                                SceneRenderer.cancelAim();
                            }
                        }

                        if((isActionActive(80) || SceneRenderer.menuTouched) && !SceneRenderer.weaponSwitchLocked) {
                            SceneRenderer.menuTouched = false;
                            SceneRenderer.idleTime = 0;
                            if(SceneRenderer.aimMode == 0) {
                                if(SceneRenderer.throwTimer == 0 && SceneRenderer.useTimer == 0) {
                                    if(SceneRenderer.weaponMenuTimer == 0) {
                                        SceneRenderer.menuWeapon = (short)SceneRenderer.currentWeapon;
                                        SceneRenderer.menuOffset = 0;
                                        SceneRenderer.weaponMenuTimer = 30;
                                    } else {
                                        SceneRenderer.weaponMenuTimer = 5;
                                    }
                                }
                            } else {
                                SceneRenderer.cancelAim();
                            }
                        }
                        break;
                    case 19:
                        // The attack is released only on the first frame with fire and both side
                        // actions up, whether keys or touches.
                        if(!isActionActive(35) && !isActionActive(36) && !isActionActive(37) && !SceneRenderer.fireTouched && !SceneRenderer.actionLeftTouched && !SceneRenderer.actionRightTouched) {
                            short weaponXOffset = 5;
                            int weaponYOffset = 0;
                            // Melee weapons 10 to 12 never use ammo. Every other weapon spends one
                            // unit on release.
                            if(SceneRenderer.currentWeapon < 10 || SceneRenderer.currentWeapon > 12) {
                                SceneRenderer.ammo[SceneRenderer.currentWeapon]--;
                            }

                            // Thrown weapons record themselves as lastThrowable. A powerUp above 0
                            // refunds the unit just spent, so throws are free.
                            if(SceneRenderer.currentWeapon > 0 && SceneRenderer.currentWeapon <= 9) {
                                SceneRenderer.lastThrowable = (short)SceneRenderer.currentWeapon;
                                SceneRenderer.throwTimer = 4;
                                if(SceneRenderer.powerUp > 3 && SceneRenderer.powerUp < 7) {
                                    SceneRenderer.savedPower = SceneRenderer.throwPower;
                                }

                                if(SceneRenderer.powerUp > 0) {
                                    ++SceneRenderer.ammo[SceneRenderer.currentWeapon];
                                }

                                HG.playSound(17);
                            }

                            if(SceneRenderer.currentWeapon >= 10 && SceneRenderer.currentWeapon <= 12) {
                                int weaponSpacing = 0;
                                // Melee timers and reach grow with weapon tier: 10 gives 4 ticks
                                // and 10 units, 11 gives 6 and 20, 12 gives 8 and 30.
                                if(SceneRenderer.currentWeapon == 10) {
                                    SceneRenderer.meleeTimer = 4;
                                    weaponSpacing = 10;
                                    HG.playSound(13);
                                }

                                if(SceneRenderer.currentWeapon == 12) {
                                    SceneRenderer.meleeTimer = 8;
                                    weaponSpacing = 30;
                                    HG.playSound(15);
                                }

                                if(SceneRenderer.currentWeapon == 11) {
                                    SceneRenderer.meleeTimer = 6;
                                    weaponSpacing = 20;
                                    HG.playSound(14);
                                }

                                // Reach is scaled by scaleNumerator/scaleDenominator, with the
                                // multiply done first to keep precision. For example, 30 at a
                                // scale of 3/2 gives 45.
                                short meleeRange = (short)(weaponSpacing * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator);
                                SceneRenderer.meleeAttack(SceneRenderer.playerX + pointerX, meleeRange);
                                // With powerUp 15 to 17, a melee hit inside a target's sprite
                                // width, centred targetOffset left or right of screen centre,
                                // switches that target off.
                                if(SceneRenderer.powerUp >= 15 && SceneRenderer.powerUp <= 17) {
                                    short targetOffset = (short)(40 * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator);
                                    int touchX = pointerX;
                                    if(SceneRenderer.leftTargetActive && touchX >= -targetOffset + screenWidth / 2 - HG.spriteWidths[764] / 2 && touchX <= -targetOffset + screenWidth / 2 + HG.spriteWidths[764] / 2) {
                                        SceneRenderer.leftTargetActive = false;
                                    }

                                    if(SceneRenderer.rightTargetActive && touchX >= targetOffset + screenWidth / 2 - HG.spriteWidths[764] / 2 && touchX <= targetOffset + screenWidth / 2 + HG.spriteWidths[764] / 2) {
                                        SceneRenderer.rightTargetActive = false;
                                    }
                                }
                            }

                            // Weapons above 12 start the use timer instead of a melee or throw
                            // timer.
                            if(SceneRenderer.currentWeapon > 12) {
                                SceneRenderer.useTimer = 6;
                            }

                            if(SceneRenderer.currentWeapon == 20) {
                                weaponXOffset = -7;
                                weaponYOffset = 5;
                            }

                            if(SceneRenderer.currentWeapon == 18) {
                                weaponXOffset = 8;
                            }

                            if(SceneRenderer.currentWeapon == 16) {
                                weaponYOffset = 5;
                            }

                            if(SceneRenderer.currentWeapon == 17) {
                                weaponYOffset = 1;
                                --weaponXOffset;
                            }

                            if(SceneRenderer.currentWeapon == 19) {
                                HG.playSound(18);
                            }

                            // Weapons 10 to 12, 14 and 15 spawn no projectile. The spawn point is
                            // the hand position plus a per-weapon offset, scaled the same way as
                            // reach and measured relative to cameraY.
                            if(SceneRenderer.currentWeapon != 15 && SceneRenderer.currentWeapon != 14 && SceneRenderer.currentWeapon != 10 && SceneRenderer.currentWeapon != 11 && SceneRenderer.currentWeapon != 12) {
                                if(SceneRenderer.facing == 1) {
                                    SceneRenderer.spawnProjectile(SceneRenderer.currentWeapon, (byte)SceneRenderer.throwPower, (short)(SceneRenderer.playerScreenX + (SceneRenderer.handX + weaponXOffset) * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator), (short)(SceneRenderer.playerScreenY + (SceneRenderer.handY + weaponYOffset) * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator + SceneRenderer.playerHeight / 2 - SceneRenderer.cameraY));
                                }

                                // Facing left sends the projectile with the power negated.
                                if(SceneRenderer.facing == 0) {
                                    SceneRenderer.spawnProjectile(SceneRenderer.currentWeapon, (byte)( - SceneRenderer.throwPower), (short)(SceneRenderer.playerScreenX + (SceneRenderer.handX + weaponXOffset) * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator), (short)(SceneRenderer.playerScreenY + (SceneRenderer.handY + weaponYOffset) * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator + SceneRenderer.playerHeight / 2 - SceneRenderer.cameraY));
                                }
                            }

                            if(SceneRenderer.currentWeapon == 15 && SceneRenderer.currentWeapon == 14) {
                                SceneRenderer.useTimer = 6;
                                --SceneRenderer.ammo[SceneRenderer.currentWeapon];
                                if(SceneRenderer.currentWeapon == 14) {
                                    SceneRenderer.currentWeapon = (byte)SceneRenderer.lastThrowable;
                                }
                            }

                            // Releasing always returns to free play (state 16), whichever weapon
                            // fired.
                            setState(16);
                        }

                        // Touch flags are cleared every frame in this state, so a held touch has
                        // to keep setting them. The first frame without them counts as the
                        // release.
                        SceneRenderer.fireTouched = false;
                        SceneRenderer.actionLeftTouched = false;
                        SceneRenderer.actionRightTouched = false;
                        break;
                    case 21:
                        // The && binds tighter than ||. Action 80 closes this screen at any time,
                        // while fire or a touch closes it only once closeDelay is 0.
                        if(isActionActive(80) || (isActionActive(35) || SceneRenderer.selectTouched) && SceneRenderer.closeDelay == 0) {
                            SceneRenderer.selectTouched = false;
                            setState(16);
                            SceneRenderer.closeDelay = 0;
                        }

                        // Holding up while still scrolling down brakes by 2 per frame: 3 becomes 1
                        // in one frame. After that it builds speed by 1 per frame down to -8. Down
                        // mirrors this up to +8.
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        } else {
                            // With no scroll key held, speed decays by 1 per frame towards 0. For
                            // example, 5 takes five frames to stop.
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        }
                        break;
                    case 33:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.shopList != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        }

                        // Shop movement waits for inputDelay to run out and is ignored while a
                        // message is showing. Any move clears the no-room and no-money notices.
                        if(isActionActive(25) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.noRoomMessage = false;
                            SceneRenderer.noMoneyMessage = false;
                            // The selection is scrollIndex + cursorIndex. The cursor moves within
                            // the visible rows, and the list scrolls once the cursor is at the
                            // edge.
                            if(SceneRenderer.cursorIndex + SceneRenderer.scrollIndex > 0) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cursorIndex > 0) {
                                    --SceneRenderer.cursorIndex;
                                } else {
                                    --SceneRenderer.scrollIndex;
                                }

                                // A held key moves once, waits 6 frames, then repeats every 2
                                // frames. repeatCount returns to 0 only when every key is
                                // released.
                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            }

                            SceneRenderer.shopSelection = SceneRenderer.scrollIndex + SceneRenderer.cursorIndex;
                        }

                        if(isActionActive(30) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.noRoomMessage = false;
                            SceneRenderer.noMoneyMessage = false;
                            // The shop list stops at its ends. Only the upgrade screen (state 97)
                            // wraps around.
                            if(SceneRenderer.cursorIndex + SceneRenderer.scrollIndex < SceneRenderer.itemCount - 1) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cursorIndex < SceneRenderer.visibleRows - 1) {
                                    ++SceneRenderer.cursorIndex;
                                } else {
                                    ++SceneRenderer.scrollIndex;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            }

                            SceneRenderer.shopSelection = SceneRenderer.scrollIndex + SceneRenderer.cursorIndex;
                        }

                        // A purchase needs inputDelay at 0 and no message showing. Select, fire
                        // and a touch all count as the buy press.
                        if((isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            SceneRenderer.noRoomMessage = false;
                            SceneRenderer.noMoneyMessage = false;
                            // Only item ids 1 to 20 can be bought, and only while the low 5 bits
                            // of their stock byte, stored at index id - 1, are above 0.
                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] > 0 && SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] < 21 && (SceneRenderer.stock[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] - 1] & 31) > 0) {
                                // Money is checked before carried weight. Each failure sets its
                                // own notice and a 3-frame input delay.
                                if(SceneRenderer.money >= SceneRenderer.prices[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]]) {
                                    if(SceneRenderer.carriedWeight + SceneRenderer.weights[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]] <= SceneRenderer.maxWeight) {
                                        HG.playSound(28);
                                        SceneRenderer.buyItem((byte)SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]);
                                        SceneRenderer.money -= SceneRenderer.prices[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]];
                                        SceneRenderer.stock[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] - 1]--;
                                        // Units per purchase: ids 1 to 3 give 10, 4 to 6 give 8, 7
                                        // to 9 give 5, and ids above 9 give 1.
                                        int amount = 10;
                                        if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] <= 9) {
                                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] >= 7) {
                                                amount = 5;
                                            } else if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] >= 4) {
                                                amount = 8;
                                            }
                                        } else {
                                            amount = 1;
                                        }

                                        // inventory entries hold the item id in the low byte and the count above it
                                        short slot = SceneRenderer.inventoryCount;

                                        // The search has no break, so the last matching slot wins.
                                        // slot stays at inventoryCount when nothing matches.
                                        for(short index = 0; index < SceneRenderer.inventoryCount; ++index) {
                                            if(SceneRenderer.inventory[index] % 256 == SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]) {
                                                slot = index;
                                            }
                                        }

                                        // A matching entry gains amount × 256, which leaves the id
                                        // byte alone. For example, item 5 with 8 units is stored
                                        // as 5 + 2048 = 2053.
                                        if(slot < SceneRenderer.inventoryCount) {
                                            SceneRenderer.inventory[slot] += (short)(amount * 256);
                                        } else {
                                            SceneRenderer.inventory[SceneRenderer.inventoryCount] = (short)(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] + amount * 256);
                                            ++SceneRenderer.inventoryCount;
                                        }

                                        // Ammo for the item grows by the same number of units
                                        // added to inventory.
                                        SceneRenderer.ammo[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]] += amount;
                                        SceneRenderer.inputDelay = 4;
                                        SceneRenderer.shopChanged = true;
                                    } else {
                                        SceneRenderer.noRoomMessage = true;
                                        SceneRenderer.inputDelay = 3;
                                        SceneRenderer.shopChanged = true;
                                    }
                                } else {
                                    SceneRenderer.noMoneyMessage = true;
                                    SceneRenderer.inputDelay = 3;
                                    SceneRenderer.shopChanged = true;
                                    SceneRenderer.messageTimer = 0;
                                }
                            }

                            // The bonus (item 40) can be taken once. Undo (item 42) clears
                            // bonusTaken so it can be taken again.
                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 40 && SceneRenderer.bonusTaken == 0) {
                                HG.playSound(28);
                                SceneRenderer.applyBonus();
                                SceneRenderer.bonusTaken = 1;
                                SceneRenderer.bonusChanged = true;
                            }

                            // Undo reverses the last purchase: ammo, money, stock and inventory
                            // count all go back by the same unit rule used when buying.
                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 42) {
                                HG.playSound(24);
                                SceneRenderer.bonusTaken = 0;
                                if(SceneRenderer.purchaseCount > 0) {
                                    byte weaponType = SceneRenderer.undoLastPurchase();
                                    int amount = 10;
                                    if(weaponType <= 9) {
                                        if(weaponType >= 7) {
                                            amount = 5;
                                        } else if(weaponType >= 4) {
                                            amount = 8;
                                        }
                                    } else {
                                        amount = 1;
                                    }

                                    // Ammo drops by the units the purchase gave, and the full
                                    // price is refunded.
                                    SceneRenderer.ammo[weaponType] -= amount;
                                    SceneRenderer.money += SceneRenderer.prices[weaponType];
                                    SceneRenderer.stock[weaponType - 1]++;

                                    // find the inventory slot holding this item
                                    short index;
                                    // This search has no bound, so the undone item has to be
                                    // present in inventory.
                                    for(index = 0; SceneRenderer.inventory[index] % 256 != weaponType; ++index) {
                                        ;
                                    }

                                    SceneRenderer.inventory[index] -= amount * 256;
                                    // An entry below 256 has a count of 0, so it no longer counts
                                    // towards inventoryCount.
                                    if(SceneRenderer.inventory[index] < 256) {
                                        --SceneRenderer.inventoryCount;
                                    }

                                    SceneRenderer.inputDelay = 3;
                                }
                            }

                            // Leaving (item 44) needs at least one weapon. Owning ammo for weapon
                            // 11 or 12 empties weapon 10 first.
                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 44 && SceneRenderer.weaponCount > 0) {
                                if(SceneRenderer.ammo[11] > 0 || SceneRenderer.ammo[12] > 0) {
                                    SceneRenderer.ammo[10] = 0;
                                }

                                setState(96);
                            }
                        }

                        // While a message is showing, select only dismisses it and stops any
                        // scrolling.
                        if((isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) && SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            SceneRenderer.inputDelay = 4;
                            SceneRenderer.messageShown = false;
                            SceneRenderer.shopChanged = true;
                            SceneRenderer.scrollSpeed = 0;
                        }

                        // Only when every navigation and select input is up does the key-repeat
                        // delay reset.
                        if(!isActionActive(25) && !isActionActive(30) && !isActionActive(52) && !isActionActive(51) && !isActionActive(35) && !isActionActive(80) && !SceneRenderer.selectTouched && !SceneRenderer.backTouched) {
                            SceneRenderer.inputDelay = 0;
                            SceneRenderer.repeatCount = 0;
                        }
                        break;
                    case 49:
                        // The first press reveals the result. Later presses leave the screen.
                        if(isActionActive(65) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            // Negative results, and levels up to 30, go to state 80. Later levels
                            // slide the panel out and return to the title.
                            if(SceneRenderer.resultShown) {
                                if(SceneRenderer.resultValue < 0) {
                                    setState(80);
                                } else if(SceneRenderer.levelNumber <= 30) {
                                    setState(80);
                                } else {
                                    SceneRenderer.leaving = true;
                                    // The return to screen 0 happens only on a press made after
                                    // slideX has passed screen centre plus half the width of the
                                    // sprite at index 1904. The game is saved before it is reset.
                                    if(SceneRenderer.slideX >= screenWidth / 2 + HG.spriteWidths[1904] / 2) {
                                        SceneRenderer.saveProgress();
                                        HG.resetGame();
                                        SceneRenderer.selectedLevel = -1;
                                        HG.playSound(1);
                                        HG.screenStack.removeAllElements();
                                        HG.setScreen(0);
                                        HG.applyScreen();
                                    }
                                }
                            } else {
                                // Pending damage is applied once, when the result is first shown,
                                // and comes off armor first.
                                SceneRenderer.resultTimer = 0;
                                SceneRenderer.resultShown = true;
                                if(SceneRenderer.pendingDamage > 0) {
                                    short armorDamage = SceneRenderer.pendingDamage;
                                    SceneRenderer.pendingDamage -= armorDamage;
                                    SceneRenderer.armor -= armorDamage;
                                    if(SceneRenderer.armor < 0) {
                                        SceneRenderer.health -= SceneRenderer.armor;
                                        SceneRenderer.armor = 0;
                                    }
                                }

                                // levelNumber is 1-based, so its row is levelNumber - 1. Column 43
                                // × 10 is added to health only below level 30, and only with armor
                                // used up.
                                if(SceneRenderer.levelNumber < 30 && SceneRenderer.health >= 0 && SceneRenderer.armor <= 0) {
                                    SceneRenderer.health += (short)(SceneRenderer.levelData[SceneRenderer.levelNumber - 1][43] * 10);
                                }

                                // Health never shows below 0 on the result screen.
                                if(SceneRenderer.health < 0) {
                                    SceneRenderer.health = 0;
                                }
                            }
                        }
                        break;
                    case 65:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.infoList != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        }

                        if(isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            setState(17);
                        }
                        break;
                    case 70:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.infoList != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        }

                        if(isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            setState(48);
                        }
                        break;
                    case 81:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.infoList != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setPosition(SceneRenderer.infoList, 0, SceneRenderer.scrollSpeed);
                        }

                        if(isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) {
                            SceneRenderer.selectTouched = false;
                            // When a level is completed, the stage index advances. Reaching
                            // stageCount ends the run and returns to screen 0; otherwise play
                            // moves to state 80.
                            if(SceneRenderer.levelComplete) {
                                if(++SceneRenderer.stageIndex == SceneRenderer.stageCount) {
                                    HG.resetGame();
                                    SceneRenderer.selectedLevel = -1;
                                    HG.playSound(1);
                                    HG.screenStack.removeAllElements();
                                    HG.setScreen(0);
                                    HG.applyScreen();
                                } else {
                                    setState(80);
                                }
                            } else {
                                setState(32);
                            }
                        }
                        break;
                    case 97:
                        if(isActionActive(51)) {
                            if(--SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < -8) {
                                SceneRenderer.scrollSpeed = -8;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        } else if(isActionActive(52)) {
                            if(++SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed > 8) {
                                SceneRenderer.scrollSpeed = 8;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        } else if(SceneRenderer.shopList != null) {
                            if(SceneRenderer.scrollSpeed > 0) {
                                --SceneRenderer.scrollSpeed;
                            }

                            if(SceneRenderer.scrollSpeed < 0) {
                                ++SceneRenderer.scrollSpeed;
                            }

                            setPosition(SceneRenderer.shopList, 0, SceneRenderer.scrollSpeed);
                        }

                        if(isActionActive(25) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            if(SceneRenderer.cursorIndex + SceneRenderer.scrollIndex > 0) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cursorIndex > 0) {
                                    --SceneRenderer.cursorIndex;
                                } else {
                                    --SceneRenderer.scrollIndex;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            } else {
                                // wrap around to the last entry
                                SceneRenderer.inputDelay = 4;
                                // Moving up from the first entry wraps to the last and scrolls so
                                // it sits on the bottom row. For example, 10 items with 4 visible
                                // rows give cursor 3 and scroll 6, which selects 9.
                                SceneRenderer.cursorIndex = (short)(SceneRenderer.itemCount - 1);
                                if(SceneRenderer.cursorIndex > SceneRenderer.visibleRows - 1) {
                                    short overflow = (short)(SceneRenderer.cursorIndex - (SceneRenderer.visibleRows - 1));
                                    SceneRenderer.cursorIndex -= overflow;
                                    SceneRenderer.scrollIndex = overflow;
                                } else {
                                    SceneRenderer.scrollIndex = 0;
                                }
                            }

                            SceneRenderer.upgradeSelection = SceneRenderer.scrollIndex + SceneRenderer.cursorIndex;
                        }

                        if(isActionActive(30) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            if(SceneRenderer.cursorIndex + SceneRenderer.scrollIndex < SceneRenderer.itemCount - 1) {
                                SceneRenderer.scrollSpeed = 0;
                                if(SceneRenderer.cursorIndex < SceneRenderer.visibleRows - 1) {
                                    ++SceneRenderer.cursorIndex;
                                } else {
                                    ++SceneRenderer.scrollIndex;
                                }

                                if(SceneRenderer.repeatCount == 0) {
                                    SceneRenderer.inputDelay = 6;
                                } else {
                                    SceneRenderer.inputDelay = 2;
                                }

                                ++SceneRenderer.repeatCount;
                            } else {
                                // Moving down from the last entry wraps back to the top.
                                SceneRenderer.inputDelay = 4;
                                SceneRenderer.cursorIndex = 0;
                                SceneRenderer.scrollIndex = 0;
                            }

                            SceneRenderer.upgradeSelection = SceneRenderer.scrollIndex + SceneRenderer.cursorIndex;
                        }

                        if((isActionActive(35) || isActionActive(80) || SceneRenderer.selectTouched) && SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            SceneRenderer.inputDelay = 3;
                            SceneRenderer.messageShown = false;
                            SceneRenderer.shopChanged = true;
                            SceneRenderer.messageTimer = 0;
                            SceneRenderer.scrollSpeed = 0;
                        }

                        // The && binds tighter than ||. Fire or a touch acts on any entry, but
                        // action 80 only acts on item 44.
                        if((isActionActive(35) || isActionActive(80) && SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 44 || SceneRenderer.selectTouched) && SceneRenderer.inputDelay == 0 && !SceneRenderer.messageShown) {
                            SceneRenderer.selectTouched = false;
                            // Upgrades 30 to 34 are priced from prices[21] to prices[25],
                            // multiplied by tierOf(tier) + 1. For example, a price of 100 at tier
                            // 2 costs 300.
                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] >= 30 && SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] <= 34 && SceneRenderer.money >= SceneRenderer.prices[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] - 30 + 21] * (SceneRenderer.tierOf(SceneRenderer.tier) + 1)) {
                                int flag = 0;
                                // Each upgrade owns one bit of upgradeFlags (30:1, 31:8, 32:4,
                                // 33:16, 34:2). A bit already set blocks buying that upgrade
                                // again.
                                if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 30) {
                                    flag = 1;
                                }

                                if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 31) {
                                    flag = 8;
                                }

                                if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 32) {
                                    flag = 4;
                                }

                                if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 33) {
                                    flag = 16;
                                }

                                if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 34) {
                                    flag = 2;
                                }

                                if((SceneRenderer.upgradeFlags & flag) == 0) {
                                    HG.playSound(29);
                                    SceneRenderer.buyItem((byte)SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex]);
                                    SceneRenderer.money -= SceneRenderer.prices[SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] - 30 + 21] * (SceneRenderer.tierOf(SceneRenderer.tier) + 1);
                                    SceneRenderer.upgradeFlags |= flag;
                                    SceneRenderer.inputDelay = 3;
                                    SceneRenderer.shopChanged = true;
                                    SceneRenderer.messageTimer = 0;
                                }
                            }

                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 42 && SceneRenderer.purchaseCount > 0) {
                                // flag stays 0 when the undone id is outside 30 to 34, so the
                                // subtraction below leaves the flags unchanged.
                                int flag = 0;
                                byte upgradeType;
                                if((upgradeType = SceneRenderer.undoLastPurchase()) == 30) {
                                    flag = 1;
                                }

                                if(upgradeType == 31) {
                                    flag = 8;
                                }

                                if(upgradeType == 32) {
                                    flag = 4;
                                }

                                if(upgradeType == 33) {
                                    flag = 16;
                                }

                                if(upgradeType == 34) {
                                    flag = 2;
                                }

                                HG.playSound(24);
                                SceneRenderer.money += SceneRenderer.prices[upgradeType - 30 + 21] * (SceneRenderer.tierOf(SceneRenderer.tier) + 1);
                                SceneRenderer.upgradeFlags -= flag;
                                SceneRenderer.inputDelay = 3;
                            }

                            // The tier upgrade needs all five upgrade bits set (31), can happen
                            // once per visit, and costs prices[26] × (tierOf(tier) + 1).
                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 43 && SceneRenderer.upgradeFlags == 31 && !SceneRenderer.tierUpgraded && SceneRenderer.money >= SceneRenderer.prices[26] * (SceneRenderer.tierOf(SceneRenderer.tier) + 1)) {
                                SceneRenderer.money -= (short)(SceneRenderer.prices[26] * (SceneRenderer.tierOf(SceneRenderer.tier) + 1));
                                // Flags and the purchase count are cleared, so upgrades bought
                                // before the tier rise cannot be undone afterwards.
                                SceneRenderer.upgradeFlags = 0;
                                SceneRenderer.purchaseCount = 0;
                                SceneRenderer.tier = (short)SceneRenderer.tierCode((byte)(SceneRenderer.tierOf(SceneRenderer.tier) + 1));
                                SceneRenderer.inputDelay = 3;
                                SceneRenderer.tierUpgraded = true;
                                HG.playSound(26);
                                HG.playSound(11);
                                SceneRenderer.shopChanged = true;
                                SceneRenderer.messageTimer = 0;
                            }

                            if(SceneRenderer.shopItems[SceneRenderer.cursorIndex + SceneRenderer.scrollIndex] == 44) {
                                setState(64);
                            }
                        }

                        if(!isActionActive(25) && !isActionActive(30) && !isActionActive(52) && !isActionActive(51) && !isActionActive(35) && !isActionActive(80) && !SceneRenderer.selectTouched && !SceneRenderer.backTouched) {
                            SceneRenderer.inputDelay = 0;
                            SceneRenderer.repeatCount = 0;
                        }
                        break;
                    default:
                        break;
                    }
                } else {
                    // Back on a screen above 9 with no menu open clears the screen stack and goes
                    // to screen 13.
                    SceneRenderer.backTouched = false;
                    active = false;
                    HG.screenStack.removeAllElements();
                    HG.setScreen(13);
                    HG.applyScreen();
                }
            } else {
                // Action 90 or a pause touch while not active calls resume(). While active, the
                // same input calls reset() instead.
                SceneRenderer.pauseTouched = false;
                resume();
            }

            // Key states advance only after this frame's input has been handled.
            updateKeyStates();
            // With a menu open, logic runs only on odd frameCounter values, so play runs at half
            // rate behind the menu. Logic never runs while active is set.
            if(!HG.menuActive || HG.menuId == -1 || (HG.frameCounter & 1) != 0) {
                if(!active) {
                    if(screenState == 7 && overlay != null && (!HG.menuActive || HG.menuId == -1)) {
                        overlay.update();
                    } else {
                        updateState();
                    }
                }
            }

            // Repaint errors are ignored so one bad frame does not end the loop.
            try {
                repaint();
                serviceRepaints();
            } catch (Exception ignored) {
                ;
            }

            // keep each frame at least 100 ms long
            long timeTaken;
            // A frame taking 30 ms sleeps the remaining 70, capping the loop at 10 frames per
            // second. Slow frames do not sleep.
            if((timeTaken = System.currentTimeMillis() - frameTime) < 100L) {
                try {
                    Thread.sleep(100L - timeTaken);
                } catch (Exception ignored) {
                    ;
                }
            }

            // The timestamp is taken after the sleep, so the next frame is measured from the point
            // this one finished pacing.
            frameTime = System.currentTimeMillis();
        }

        for(int i = 0; i < actionCount; ++i) {
            byte[] record = actionTable[i];
            int index = findActionIndex(record[0]);
            if(dataBuffer[index] == 5) {
                dataBuffer[index] = 10;
            }
        }

    }
}
