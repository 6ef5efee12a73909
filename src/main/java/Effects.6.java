import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas whose static fields hold the screen size, orientation, wrapped labels and shared dialog
 * for the game; sizeChanged and loadStage keep them in step.
 */
public final class Effects extends Canvas implements Runnable {

    private HG midlet;
    static boolean active;
    static int screenWidth;
    static int screenHeight;
    private static int contentHeight;
    private static int canvasHeight;
    static int[] colorTable;
    static Font[] fonts;
    private static Image backgroundImage;
    static GameScene overlay;
    static boolean landscape;
    static boolean dirty;
    static String[] labels;
    static Dialog dialog;
    /**
     * Starts at -1, which is not one of the states sizeChanged re-applies.
     */
    public static int screenState = -1;
    public static int pointerX;
    public static int cursorState;
    public static int highScore;

    /**
     * screenWidth is set from the new width before updateLayout, because the label wrap width
     * there is read from screenWidth.
     */
    public final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;

        // Clearing labels while dirty forces updateLayout to wrap its text again for the new
        // width.
        if(dirty) {
            labels = null;
        }

        this.updateLayout(width, height, false);

        screenHeight -= 96;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Content height leaves 96 pixels of the full height, so a 240 x 320 canvas gives 224;
        // canvasHeight keeps the full 320.
        contentHeight = screenHeight - 96;
        canvasHeight = screenHeight;

        // Saved state is restored only after the new size is known, and only when a slot is set; a
        // slot of -1 skips it.
        if(HG.autoRestore && HG.restoreSlot != -1) {
            HG.restoreFromSlot(HG.restoreSlot);
        }


        // The listed states are re-applied after a resize only while no dialog is open; any other
        // state, including the initial -1, is left as it is.
        if(dialog == null) {
            switch(screenState) {
            case 16:
            case 32:
            case 33:
            case 48:
            case 49:
            case 64:
            case 65:
            case 69:
            case 70:
            case 80:
            case 81:
            case 96:
            case 97:
            case 112:
            case 113:
                int state;
                screenState = state = screenState;
                applyState();
            default:
            }
        }

        // Both a resize and a stage load end by setting regionX to the largest int, so code
        // reading it sees the same value after either.
        SceneRenderer.regionX = Integer.MAX_VALUE;
        return;
    }

    // stateFlags holds ten ints per entry of stages: offset 8 is the entry's type, offset 9 its enabled flag.
    public final void loadStage(int stage) {
        // Cleared first so nothing treats the canvas as active while a stage is being set up.
        active = false;
        Runtime.getRuntime();

        if(stage == 1) {
            HG.initPlatform();
            String locale;
            // The locale property may be absent, in which case null is passed to setLocale;
            // otherwise it is upper-cased, so "en-US" becomes "EN-US".
            if((locale = System.getProperty("microedition.locale")) != null) {
                locale = locale.toUpperCase();
            }

            HG.setLocale(locale);
        }

        // When dirty, no flags are touched and regionX is left alone, yet commitState still runs;
        // the method then returns before finishLoad and loadLevelTable.
        if(!dirty) {

            switch(stage) {
                case 1: {
                    HG.initAssets();
                    HG.initGameData();
                    int index = HG.stages.length;
                    // The index counts down from the last entry to 0; with no stages the loop body
                    // never runs.
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;
                    dialog.flags = 1540;
                    // Every bounds array holds four ints and is allocated before initBounds runs;
                    // cellBoundsA has 25 rows, matching the rowCount of 25 set below.
                    SceneRenderer.cellBoundsA = new int[25][4];
                    SceneRenderer.titleBounds = new int[4];
                    SceneRenderer.footerBounds = new int[4];
                    SceneRenderer.buttonRects = new int[12][4];
                    SceneRenderer.leftKeyBounds = new int[4];
                    SceneRenderer.rightKeyBounds = new int[4];
                    SceneRenderer.upArrowBounds = new int[4];
                    SceneRenderer.downArrowBounds = new int[4];
                    SceneRenderer.leftArrowBounds = new int[4];
                    SceneRenderer.rightArrowBounds = new int[4];
                    SceneRenderer.okBounds = new int[4];
                    SceneRenderer.backBounds = new int[4];
                    SceneRenderer.menuBounds = new int[4];
                    SceneRenderer.mapBounds = new int[4];
                    SceneRenderer.infoBounds = new int[4];
                    SceneRenderer.statusBounds = new int[4];
                    SceneRenderer.initBounds();
                    dialog.rowCount = 25;
                    Thread.yield();
                    overlay = new GameScene(midlet);
                    SceneLoader.init();
                    break;
                }
                // Stages 2 to 8 first clear every enable flag, because the later loops only ever
                // set flags to 1; stage 1 skips this clearing and only adds to what initGameData
                // left.
                case 2: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    // The fixed indices follow entry * 10 + 9, so 649, 659, 669 and 679 enable
                    // entries 64 to 67, which every stage turns on alongside the type-1 entries.
                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 5) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[809] = 1;
                    HG.stateFlags[589] = 1;
                    if(SceneRenderer.difficultyLevel == 30) {
                        HG.stateFlags[1909] = 1;
                    }

                    dialog.flags = 12548;
                    SceneRenderer.pendingAction = 96;
                    break;
                }
                case 3: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 2) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 8) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    // Two adjacent entries are enabled per animSpeed step; animSpeed 2 gives
                    // entries 140 and 141, that is indices 1409 and 1419.
                    HG.stateFlags[(136 + (SceneRenderer.animSpeed << 1)) * 10 + 9] = 1;
                    HG.stateFlags[(136 + (SceneRenderer.animSpeed << 1) + 1) * 10 + 9] = 1;
                    SceneRenderer.markTiles(SceneRenderer.itemFrame);
                    // These clears run after the type loops and markTiles, so they override any
                    // enable set there; level 31 keeps all three and also enables entry 109, and
                    // level 33 keeps only 779.
                    if(SceneRenderer.difficultyLevel != 31) {
                        HG.stateFlags[769] = 0;
                        HG.stateFlags[789] = 0;
                        if(SceneRenderer.difficultyLevel != 33) {
                            HG.stateFlags[779] = 0;
                        }
                    } else {
                        HG.stateFlags[1099] = 1;
                    }

                    dialog.flags = 4612;
                    SceneRenderer.pendingAction = 32;
                    break;
                }
                case 4: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 3) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 11) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[809] = 1;
                    // Invincible mode enables three consecutive entries per fireMode, so fireMode
                    // 1 gives entries 163 to 165; otherwise one entry per level, so level 1 gives
                    // entry 160 at index 1609.
                    if(SceneRenderer.invincible) {
                        for(short slot = 0; slot < 3; ++slot) {
                            HG.stateFlags[(160 + 3 * SceneRenderer.fireMode + slot) * 10 + 9] = 1;
                        }
                    } else {
                        HG.stateFlags[(160 + SceneRenderer.difficultyLevel - 1) * 10 + 9] = 1;
                    }

                    dialog.flags = 20740;
                    SceneRenderer.pendingAction = 48;
                    break;
                }
                case 5: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 7) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[569] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[799] = 1;
                    HG.stateFlags[809] = 1;
                    dialog.flags = 8452;
                    SceneRenderer.pendingAction = 4;
                    break;
                }
                case 6: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 4) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[1089] = 1;
                    HG.stateFlags[1099] = 1;
                    HG.stateFlags[1109] = 1;
                    HG.stateFlags[1119] = 1;
                    HG.stateFlags[1129] = 1;
                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    // Entry 124 + itemFrame is enabled and entry 159 is disabled; itemFrame 3
                    // gives index 1279.
                    HG.stateFlags[(124 + SceneRenderer.itemFrame) * 10 + 9] = 1;
                    HG.stateFlags[1599] = 0;
                    SceneRenderer.markTiles(SceneRenderer.itemFrame);
                    // The following unit is always computed, but its tiles are marked only while
                    // itemFrame is below 7.
                    short nextUnit = (short) SceneRenderer.mapUnitIndexAlt((byte) (SceneRenderer.mapUnitIndex(SceneRenderer.itemFrame) + 1));
                    if(SceneRenderer.itemFrame < 7) {
                        SceneRenderer.markTiles(nextUnit);
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[799] = 1;
                    HG.stateFlags[809] = 1;
                    dialog.flags = 24836;
                    SceneRenderer.pendingAction = 80;
                    break;
                }
                case 7: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 6) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 11) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 8) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[599] = 1;
                    HG.stateFlags[609] = 1;
                    HG.stateFlags[619] = 1;
                    HG.stateFlags[629] = 1;
                    HG.stateFlags[639] = 1;
                    HG.stateFlags[809] = 1;
                    dialog.flags = 17924;
                    SceneRenderer.pendingAction = 117;
                    break;
                }
                case 8: {
                    int index = HG.stages.length;
                    while(--index >= 0) {
                        HG.stateFlags[index * 10 + 9] = 0;
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 1) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[649] = 1;
                    HG.stateFlags[659] = 1;
                    HG.stateFlags[669] = 1;
                    HG.stateFlags[679] = 1;

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 6) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 11) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 12) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    index = HG.stages.length;
                    while(--index >= 0) {
                        if(HG.stateFlags[index * 10 + 8] == 8) {
                            HG.stateFlags[index * 10 + 9] = 1;
                        }
                    }

                    HG.stateFlags[599] = 1;
                    HG.stateFlags[609] = 1;
                    HG.stateFlags[619] = 1;
                    HG.stateFlags[629] = 1;
                    HG.stateFlags[639] = 1;
                    HG.stateFlags[709] = 1;
                    HG.stateFlags[499] = 1;
                    HG.stateFlags[509] = 1;
                    HG.stateFlags[539] = 1;
                    HG.stateFlags[529] = 1;
                    dialog.flags = 16644;
                    SceneRenderer.pendingAction = 112;
                    break;
                }
                // Any other stage number changes no flags but still resets regionX and commits
                // state.
                default:
                    break;
            }

            SceneRenderer.regionX = Integer.MAX_VALUE;
        }

        HG.commitState();
        if(dirty) {
            return;
        }

        HG.finishLoad();
        SceneRenderer.loadLevelTable();
        return;
    }

    /**
     * A landscape size never clears dirty, and once dirty is set the landscape flag no longer
     * changes in either direction.
     */
    private void updateLayout(int width, int height, boolean forced) {
        if(width > height) {
            // Only a forced call sets dirty; an unforced call marks landscape unless dirty is
            // already set.
            if(forced) {
                dirty = true;
            } else if(!dirty) {
                landscape = true;
            }

            // Labels are built once and reused until cleared; text 95 is used while dirty and text
            // 94 otherwise.
            if(labels == null) {
                String text;
                if(dirty) {
                    text = HG.getText(95);
                } else {
                    text = HG.getText(94);
                }

                // An empty text leaves labels null, so resume is not called.
                if(!text.equals("")) {
                    // Text is wrapped 10 pixels narrower than the screen, so a 320-wide screen
                    // wraps at 310.
                    labels = HG.wrapText(text, fonts[2], screenWidth - 10, 0);
                }
            }

            if(labels != null) {
                resume();
            }
        } else if(!dirty) {
            landscape = false;
        }
    }

}
