import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Effects
extends Canvas
implements Runnable {
    private HG midlet;
    static boolean active = false;
    private static long frameTime;
    Thread thread = null;
    static int screenWidth = 0;
    static int screenHeight = 0;
    private static int contentHeight = 0;
    private static int canvasHeight = 0;
    static Font[] fonts;
    static GameScene overlay = null;
    static boolean landscape = false;
    static boolean dirty = false;
    static String[] labels = null;
    static Dialog dialog;
    public static int screenState = -1;
    private static int[][] slotTable = null;
    public static int pointerX = 0;
    public static int frame = 0;
    public static boolean musicOn;
    /**
     * Ten shorts per item, so ten items: left, top, width, height, flags, an enabled marker that
     * must be 1 for the item to draw, then a second rectangle at 6 to 9 written by setItemRect.
     */
    private short[] entityX = new short[100];
    /**
     * Five shorts per item: horizontal step, vertical step, current scroll offset, a delay
     * setting, and a countdown that must reach zero before the offset moves.
     */
    private short[] entityY = new short[50];
    /**
     * Per-item clamp state from drawText: 0 inside the range, 1 held at the lower limit, 2 held at
     * the top.
     */
    private short[] inventory = new short[10];
    /**
     * One-slot buffer reused by every unwrapped drawText call, so its contents last only until the
     * next call.
     */
    private String[] messages = new String[1];

    /**
     * Draws the text in an item's box and moves its scroll offset on by one step. Flag bits: 1
     * left, 2 right, 4 center, 8 vertical center, 0x10 scroll, 0x20 wrap, 0x40 clamp instead of
     * loop.
     */
    public final void drawText(String text, int item, int extra, Graphics graphics, int anchor, int color, int outlineColor) {
        if (this.entityX[item * 10 + 5] != 1) return;
        short flags = this.entityX[item * 10 + 4];
        boolean wrap = (flags & 0x20) == 32;
        String[] lines;
        if (wrap) {
            lines = HG.wrapText(text, fonts[1], this.entityX[item * 10 + 2], 0);
        } else {
            lines = this.messages;
            lines[0] = text;
        }
        int font = 1;
        if (this.entityX[item * 10 + 5] != 1) return;
        flags = this.entityX[item * 10 + 4];
        short left = this.entityX[item * 10];
        int top = this.entityX[item * 10 + 1];
        short width = this.entityX[item * 10 + 2];
        short height = this.entityX[item * 10 + 3];
        int lineHeight = HG.fontHeight(font);
        if ((flags & 8) == 8) {
            top += (height - lineHeight) / 2;
        }
        int textHeight = lines.length * lineHeight;
        // Only the first line's width decides horizontal overflow, even for wrapped text.
        int textWidth = fonts[font].stringWidth(lines[0]);
        boolean alignLeft = (flags & 1) == 1;
        boolean alignRight = (flags & 2) == 2;
        boolean alignCenter = (flags & 4) == 4;
        boolean scrolling = (flags & 0x10) == 16;
        boolean clampScroll = (flags & 0x40) == 64;
        int x = 0;
        // A nonzero horizontal step makes the offset move x; otherwise it moves y.
        boolean horizontal = this.entityY[item * 5] != 0;
        short stepX = this.entityY[item * 5];
        short stepY = this.entityY[item * 5 + 1];
        boolean overflow = false;
        // distance at which a second copy of an overflowing line is drawn, -1 for none
        int repeatGap = -1;
        if (!clampScroll) {
            if (scrolling) {
                // Point at which a horizontal loop restarts: text 100 wide in a box 80 wide gives
                // 100*2-80+40 = 160.
                int limit = textWidth * 2 - width + 40;
                int offset = this.entityY[item * 5 + 2];
                if (offset < 0) {
                    offset = -offset;
                }
                if (textWidth > width) {
                    overflow = true;
                    // Counts down the start delay while a delay is set; the offset advances only
                    // once this count is zero or below.
                    if (this.entityY[item * 5 + 3] > 0 && this.entityY[item * 5 + 4] >= 0) {
                        this.entityY[item * 5 + 4]--;
                    }
                    // The second copy trails by the text width plus 20, so text 100 wide repeats
                    // 120 pixels further right.
                    repeatGap = textWidth + 20;
                } else if (stepY == 0) {
                    this.entityY[item * 5 + 2] = 0;
                }
                if (stepY != 0 && textHeight > height) {
                    overflow = true;
                    if (this.entityY[item * 5 + 3] > 0 && this.entityY[item * 5 + 4] >= 0) {
                        this.entityY[item * 5 + 4]--;
                    }
                    // Once vertical text has scrolled its full height out of view, it restarts one
                    // box height away so it re-enters from the edge.
                    if (textHeight <= offset) {
                        this.entityY[item * 5 + 2] = (short)height;
                    }
                } else {
                    if (stepX == 0) {
                        this.entityY[item * 5 + 2] = 0;
                    }
                    if (offset >= limit) {
                        this.entityY[item * 5 + 2] = 0;
                    }
                }
            }
        } else if (scrolling) {
            if (textWidth > width) {
                overflow = true;
            } else if (stepY == 0) {
                this.entityY[item * 5 + 2] = 0;
            }
            if (textHeight > height) {
                overflow = true;
            } else if (stepX == 0) {
                this.entityY[item * 5 + 2] = 0;
            }
        }
        if (clampScroll && overflow) {
            short offset = this.entityY[item * 5 + 2];
            // Offsets are kept between height - textHeight and 0: a 40-high box with 100 of text
            // allows -60 to 0.
            int minOffset = height - textHeight;
            this.inventory[item] = 0;
            if (offset < minOffset) {
                this.entityY[item * 5 + 2] = (short)minOffset;
                this.inventory[item] = 1;
            }
            if (offset > 0) {
                this.entityY[item * 5 + 2] = 0;
                this.inventory[item] = 2;
            }
        }
        for (int line = 0; line < lines.length; ++line) {
            int lineWidth = fonts[font].stringWidth(lines[line]);
            if (alignLeft) {
                x = left;
            } else if (alignRight) {
                x = left + (width - lineWidth);
            } else if (alignCenter && (x = left + (width - lineWidth >> 1)) < this.entityX[item * 10]) {
                x = this.entityX[item * 10];
            }
            int y = top;
            if (horizontal) {
                stepX = this.entityY[item * 5];
                if (stepX != 0) {
                    x += this.entityY[item * 5 + 2];
                    // When the trailing copy reaches the box's left edge, the offset drops back to
                    // 0, which makes the loop seamless.
                    if (lineWidth > width && x + repeatGap <= this.entityX[item * 10] && repeatGap != -1) {
                        this.entityY[item * 5 + 2] = 0;
                    }
                }
            } else {
                y += this.entityY[item * 5 + 2];
            }
            HG.drawString(graphics, x, y + line * lineHeight, lines[line], font, 0, anchor, color, outlineColor);
            if (repeatGap > 0) {
                HG.drawString(graphics, x + repeatGap, y + line * lineHeight, lines[line], font, 0, anchor, color, outlineColor);
            }
        }
        if (overflow) {
            fonts[font].stringWidth(lines[0]);
            // Clamped items never advance here; their offset is left to whoever moves it, and is
            // only held in range above.
            if (!clampScroll && this.entityY[item * 5 + 4] <= 0) {
                if (stepX != 0) {
                    // A horizontal step wins over a vertical one; only one axis moves per frame.
                    this.entityY[item * 5 + 2] += stepX;
                    return;
                }
                this.entityY[item * 5 + 2] += stepY;
            }
        }
    }

    /**
     * Fills slots 6 to 9, which drawText never reads.
     */
    public final void setItemRect(int item, int left, int top, int width, int height) {
        this.entityX[item * 10 + 6] = (short)left;
        this.entityX[item * 10 + 7] = (short)top;
        this.entityX[item * 10 + 8] = (short)width;
        this.entityX[item * 10 + 9] = (short)height;
    }

    /**
     * Marks the item enabled; drawText skips any item not set up through here.
     */
    public final void setItem(int item, int left, int top, int width, int height, int flags) {
        this.entityX[item * 10] = (short)left;
        this.entityX[item * 10 + 1] = (short)top;
        this.entityX[item * 10 + 2] = (short)width;
        this.entityX[item * 10 + 3] = (short)height;
        this.entityX[item * 10 + 4] = (short)flags;
        this.entityX[item * 10 + 5] = 1;
    }

    /**
     * Also rewinds the offset to 0, so calling this again restarts the scroll.
     */
    public final void setScrollData(int item, int stepX, int stepY) {
        this.entityY[item * 5] = (short)stepX;
        this.entityY[item * 5 + 1] = (short)stepY;
        this.entityY[item * 5 + 2] = 0;
    }

    public Effects(HG midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        canvasHeight = screenHeight = this.getHeight();
        // The bottom 96 pixels are held back for the touch panel; screenHeight shrinks to this
        // only while a panel is shown.
        contentHeight = screenHeight - 96;
        Effects.updateLayout(screenWidth, canvasHeight, true);
        if (HG.touchControls && HG.touchPanel != -1) {
            screenHeight = contentHeight;
            return;
        }
        screenHeight = canvasHeight;
    }

    /**
     * Three modes: the overlay scene alone, normal drawing with an optional touch panel and pause
     * screen, or a black screen with centered message lines when landscape or dirty is set.
     */
    public final void paint(Graphics graphics) {
        if (screenState == 7 && overlay != null && (!HG.touchControls || HG.touchPanel == -1)) {
            overlay.draw(graphics);
        } else if (!landscape && !dirty) {
            HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
            if (active && dialog == null) {
                if (((SceneRenderer.regionX |= 0x40000000) & 0x40000000) != 0) {
                    if (!HG.touchControls || HG.touchPanel == -1 || (HG.touchFlags & 2) != 0) {
                        Effects.paintState(graphics, screenState);
                    }
                    if (HG.touchControls && HG.touchPanel != -1) {
                        HG.drawTouchPanel(graphics, HG.touchPanel);
                    }
                    HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
                    graphics.setColor(8421504);
                    // shaded diagonal lines over the screen, then a centered message
                    for (int x = 0; x < screenWidth; x += 2) {
                        // Grey level runs from 0 at the left to 127 at the right edge; the same
                        // value goes into red, green and blue.
                        int shade = (x << 7) / screenWidth;
                        graphics.setColor(shade << 16 | shade << 8 | shade);
                        graphics.drawLine(x, 0, 0, x);
                    }
                    // Starting at screenWidth & 1 keeps screenWidth + y even, so these diagonals
                    // keep the two-pixel spacing of the first set.
                    for (int y = screenWidth & 1; y < screenHeight; y += 2) {
                        int shade = (screenHeight - y << 7) / screenHeight;
                        graphics.setColor(shade << 16 | shade << 8 | shade);
                        graphics.drawLine(screenWidth, y, 0, screenWidth + y);
                    }
                    HG.drawString(graphics, screenWidth / 2, screenHeight / 2 - HG.fontHeight(1) / 2, HG.getText(78), 1, 1, 3, 0xFFFFFF, 0);
                    SceneRenderer.regionX &= 0xbfffffff;
                }
            } else {
                if (!HG.touchControls || HG.touchPanel == -1 || (HG.touchFlags & 2) != 0) {
                    Effects.paintState(graphics, screenState);
                }
                if (HG.touchControls && HG.touchPanel != -1) {
                    HG.drawTouchPanel(graphics, HG.touchPanel);
                }
            }
        } else {
            graphics.setClip(0, 0, screenWidth, screenHeight + 96);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight + 96);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(fonts[2]);
            if (labels != null) {
                int count = labels.length;
                int lineHeight = HG.fontHeight(2) + 2;
                // Centers the block in the full height including the panel area: three lines of 20
                // start 30 above the middle. Anchor 17 is HCENTER | TOP.
                int y = (screenHeight + 96 >> 1) - (count * lineHeight >> 1);
                for (int i = 0; i < count; ++i) {
                    graphics.drawString(labels[i], screenWidth >> 1, y, 17);
                    y += lineHeight;
                }
            } else {
                try {
                    // Built only while labels is null; an empty message leaves it null so the next
                    // paint tries again.
                    String message = dirty ? HG.getText(95) : HG.getText(94);
                    if (!message.equals("")) {
                        labels = HG.wrapText(message, fonts[2], screenWidth - 10, 0);
                        Effects.resume();
                    }
                }
                catch (Exception exception) {}
            }
        }
        if (!landscape && !dirty) {
            // Panel 12 gets no bottom panel and keeps the full canvas height.
            if (HG.touchControls && HG.touchPanel != -1 && HG.touchPanel != 12) {
                screenHeight = contentHeight;
                // The panel is drawn only once all its frames, images 10 to 18, are loaded.
                if (HG.images != null && HG.frameSizes != null
                        && HG.images[10] != null && HG.images[11] != null && HG.images[12] != null
                        && HG.images[13] != null && HG.images[14] != null && HG.images[15] != null
                        && HG.images[16] != null && HG.images[17] != null && HG.images[18] != null) {
                    int panelTop = screenHeight;
                    if (slotTable == null) {
                        // each button: packed x/y, packed width/height, two timers and its key code
                        slotTable = new int[4][5];
                        int x0 = HG.frameSizes[104] / 3;
                        int y0 = screenHeight + HG.frameSizes[125] / 3;
                        short w0 = HG.frameSizes[114];
                        short h0 = HG.frameSizes[115];
                        // Low 16 bits hold x and high 16 bits hold y: x 10 and y 300 pack as 10 |
                        // 300 << 16. The low half is masked so a negative x cannot spill into y.
                        Effects.slotTable[0][0] = (short)x0 & 65535 | (short)y0 << 16 & -65536;
                        Effects.slotTable[0][1] = (short)w0 & 65535 | (short)h0 << 16 & -65536;
                        Effects.slotTable[0][2] = 0;
                        Effects.slotTable[0][3] = 0;
                        int x1 = (screenWidth >> 1) - (HG.frameSizes[134] >> 1);
                        int y1 = screenHeight + HG.frameSizes[135] / 3;
                        short w1 = HG.frameSizes[134];
                        short h1 = HG.frameSizes[135];
                        Effects.slotTable[1][0] = (short)x1 & 65535 | (short)y1 << 16 & -65536;
                        Effects.slotTable[1][1] = (short)w1 & 65535 | (short)h1 << 16 & -65536;
                        Effects.slotTable[1][2] = 0;
                        Effects.slotTable[1][3] = 0;
                        int x2 = (screenWidth >> 1) - (HG.frameSizes[134] >> 1);
                        int y2 = screenHeight + (HG.frameSizes[145] / 3 << 2);
                        short w2 = HG.frameSizes[144];
                        short h2 = HG.frameSizes[145];
                        Effects.slotTable[2][0] = (short)x2 & 65535 | (short)y2 << 16 & -65536;
                        Effects.slotTable[2][1] = (short)w2 & 65535 | (short)h2 << 16 & -65536;
                        Effects.slotTable[2][2] = 0;
                        Effects.slotTable[2][3] = 0;
                        int x3 = screenWidth - (HG.frameSizes[104] / 3 + HG.frameSizes[124]);
                        int y3 = screenHeight + HG.frameSizes[115] / 3;
                        short w3 = HG.frameSizes[124];
                        short h3 = HG.frameSizes[125];
                        Effects.slotTable[3][0] = (short)x3 & 65535 | (short)y3 << 16 & -65536;
                        Effects.slotTable[3][1] = (short)w3 & 65535 | (short)h3 << 16 & -65536;
                        Effects.slotTable[3][2] = 0;
                        Effects.slotTable[3][3] = 0;
                        // Key code each button stands for.
                        Effects.slotTable[0][4] = -6;
                        Effects.slotTable[1][4] = 105;
                        Effects.slotTable[2][4] = 58;
                        Effects.slotTable[3][4] = -7;
                    }
                    graphics.setColor(0);
                    graphics.setClip(0, screenHeight, screenWidth, 96);
                    graphics.fillRect(0, screenHeight, screenWidth, 96);
                    HG.setClip(graphics, 0, 0, screenWidth, screenHeight + 96);
                    HG.drawFrame(graphics, 0, panelTop, 10, 0);
                    for (int x = HG.frameSizes[104]; x < screenWidth - HG.frameSizes[104]; ++x) {
                        HG.drawFrame(graphics, x, panelTop, 10, 1);
                    }
                    HG.drawFrame(graphics, screenWidth - HG.frameSizes[104], panelTop, 10, 2);
                    HG.drawFrame(graphics, HG.frameSizes[104] / 3, panelTop + HG.frameSizes[125] / 3, 11, 0);
                    HG.drawFrame(graphics, HG.frameSizes[104] / 2, panelTop + HG.frameSizes[125] / 2, 2, HG.leftKeyFrame);
                    HG.drawFrame(graphics, (screenWidth >> 1) - (HG.frameSizes[134] >> 1), panelTop + HG.frameSizes[135] / 3, 13, 0);
                    HG.drawFrame(graphics, (screenWidth >> 1) - (HG.frameSizes[144] >> 1), panelTop + (HG.frameSizes[145] / 3 << 2), 14, 0);
                    HG.drawFrame(graphics, screenWidth - (HG.frameSizes[104] / 3 + HG.frameSizes[124]), panelTop + HG.frameSizes[115] / 3, 12, 0);
                    HG.drawFrame(graphics, screenWidth - HG.frameSizes[104], panelTop + HG.frameSizes[115] / 2, 2, HG.rightKeyFrame);
                    for (int slot = 0; slot < 4; ++slot) {
                        // A button shows its pressed frames while either timer is above zero; the
                        // second timer drops by frameTime on every paint.
                        if (slotTable[slot][2] <= 0 && slotTable[slot][3] <= 0) continue;
                        switch (slot) {
                            case 0: {
                                HG.drawFrame(graphics, HG.frameSizes[104] / 3, screenHeight + HG.frameSizes[165] / 3, 15, 0);
                                HG.drawFrame(graphics, HG.frameSizes[104] / 2, screenHeight + HG.frameSizes[125] / 2, 2, HG.leftKeyFrame);
                                break;
                            }
                            case 1: {
                                HG.drawFrame(graphics, (screenWidth >> 1) - (HG.frameSizes[174] >> 1), screenHeight + HG.frameSizes[175] / 3, 17, 0);
                                break;
                            }
                            case 2: {
                                HG.drawFrame(graphics, (screenWidth >> 1) - (HG.frameSizes[184] >> 1), screenHeight + (HG.frameSizes[185] / 3 << 2), 18, 0);
                                break;
                            }
                            case 3: {
                                HG.drawFrame(graphics, screenWidth - (HG.frameSizes[104] / 3 + HG.frameSizes[164]), screenHeight + HG.frameSizes[155] / 3, 16, 0);
                                HG.drawFrame(graphics, screenWidth - HG.frameSizes[104], screenHeight + HG.frameSizes[115] / 2, 2, HG.rightKeyFrame);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        int[] entry = slotTable[slot];
                        entry[3] = (int)(entry[3] - frameTime);
                    }
                    HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
                }
                // Skips the full-height restore below, which would undo the smaller screenHeight
                // set for the panel.
                return;
            }
            // With no panel shown, the whole canvas is used again.
            screenHeight = canvasHeight;
            graphics.setColor(0xFFFFFF);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            HG.setClip(graphics, 0, 0, screenWidth, screenHeight);
        }
    }

    public final void hideNotify() {
        // Losing the display sends the game through the same pause path as resume.
        Effects.resume();
    }

    public final void showNotify() {
        SceneRenderer.regionX = Integer.MAX_VALUE;
    }

    public static void reset() {
        active = false;
        HG.clearState();
        SceneRenderer.regionX = Integer.MAX_VALUE;
        Effects.resetKeys();
        Effects.clearActionStates();
        Effects.updateKeyStates();
    }

    public static void resume() {
        // Runs whenever a touch panel is shown; without one, screen states 1, 2 and 9 are left
        // unpaused.
        if (HG.touchControls && HG.touchPanel != -1 || screenState != 2 && screenState != 9 && screenState != 1) {
            SceneRenderer.regionX = Integer.MAX_VALUE;
            // With active set and no dialog open, paint draws the pause screen.
            active = true;
            SceneRenderer.randomSeed = 0L;
            // Mode 1 goes to enterPause instead of pause.
            if (HG.checkMode(1)) {
                HG.enterPause();
                return;
            }
            HG.pause();
        }
    }

    /**
     * The middle argument is ignored; the lower bound is always 0, so clamp(-3, 5, 10) gives 0 and
     * clamp(12, 5, 10) gives 10.
     */
    private static final int clamp(int value, int unusedMin, int max) {
        if (value < 0) return 0;
        if (value > max) return max;
        return value;
    }

    /**
     * Entity slot 0 holds an int array; x goes to index 6 and y to index 7, written under the
     * entity's lock.
     */
    public static void setPosition(Object[] entity, int x, int y) {
        synchronized (entity) {
            int[] values = (int[])entity[0];
            values[6] = x;
            values[7] = y;
        }
    }

    private static boolean isAtEnd(Object[] entity) {
        boolean atEnd = false;
        synchronized (entity) {
            int[] values = (int[])entity[0];
            // Raising index 5 brings the end nearer: with index 9 at 100 and index 5 at 30, the
            // end is reached once index 3 is 70 or more.
            if (values[3] >= values[9] - values[5]) {
                atEnd = true;
            }
        }
        return atEnd;
    }

    /**
     * Adds to index 5, the amount isAtEnd takes off the end value at index 9.
     */
    public static void advance(Object[] entity, int amount) {
        int[] values = (int[])entity[0];
        values[5] += amount;
    }
}
