import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas: screen painting, pointer and key input, action states
 * and scrolling text layouts.
 */
public final class Effects extends Canvas implements Runnable {
    /**
     * Held here so a tap or key on a dirty screen can call destroyApp on it.
     */
    private GameUtil midlet;
    static boolean active = false;
    private static long timestamp;
    static int screenWidth = 0;
    static int screenHeight = 0;
    static int[] colorTable;
    static Font[] fonts;
    private static long idleTicks = 0L;
    private static Image backgroundImage = null;
    private static int menuIndex = 0;
    static GameScene overlay = null;
    static boolean landscape = false;
    static boolean dirty = false;
    static Dialog dialog;
    public static int screenState = -1;
    // Touch regions: [0] packed x/y, [1] packed width/height, [2] pressed flag, [3] timer, [4] key code
    private static int[][] slotTable = null;
    private static int activeRegion = -1;
    public static int pointerX = 0;
    public static int pointerY = 0;
    public static int cursorState = 0;
    public static int dragY = 0;
    public static int highScore = 0;
    private static int pressedKeys = 0;
    private static int lastKey = 0;
    public static int gap = 0;
    public static int dragCount = 0;
    public static boolean musicOn;
    public static boolean released;
    public static boolean dragged;
    public static boolean fullscreen;
    // Each row: [0] action id, [1] repeat mode, [2..] button indices
    private static byte[][] actionTable;
    private static int actionCount;
    /**
     * Button state per slot: 20 pressed since the last update, 30 held, 10 released.
     */
    private static byte[] buttonStates = new byte[22];
    /**
     * Setting a slot to 10 here asks the next updateKeyStates to mark that button released.
     */
    private static byte[] keyRepeatTimers = new byte[22];

    private static void paintState(Graphics g, int state) {
        switch (state) {
            case 2: {
                try {
                    // With menuIndex 0 this reads colorTable[19]; any failure, such as a missing
                    // entry, falls back to white.
                    g.setColor(colorTable[20 + menuIndex - 1]);
                } catch (Exception e) {
                    g.setColor(0xFFFFFF);
                }
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (backgroundImage != null) {
                    g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                return;
            }
            case 5: {
                g.setColor(0x820812);
                g.fillRect(0, 0, screenWidth, screenHeight);
                GameUtil.drawIcon(g, screenWidth >> 1, screenHeight >> 1, 0, 0);
                break;
            }
            case 6: {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (active) {
                    setPosition(SceneRenderer.menuItems, 0, 0);
                } else {
                    setPosition(SceneRenderer.menuItems, 0, 1);
                }
                drawTextLayout(g, SceneRenderer.menuItems, SceneRenderer.menuX, SceneRenderer.menuY, 20);
                return;
            }
            case 9: {
                if (dialog != null) {
                    // Draw the progress screen
                    int currentY = screenHeight >> 1,
                            progressPercent;
                    int centerX = screenWidth >> 1;
                    // State 1 draws a plain bar, any other state draws the title and the icon bar.
                    switch (dialog.state) {
                        case 1:
                            g.setColor(0xFFFFFF);
                            g.fillRect(0, 0, screenWidth, screenHeight);
                            g.setColor(0x6989AF);
                            if (backgroundImage != null) {
                                g.drawImage(backgroundImage, centerX, currentY, Graphics.VCENTER | Graphics.HCENTER);
                                // Moves the bar below the image, e.g. screenHeight 320 gives (640
                                // / 3) + 4 = 217.
                                currentY = (screenHeight << 1) / 3 + 4;
                            }
                            break;
                        default:
                            int fontHeight = fonts[1].getHeight();
                            g.setColor(colorTable[0]);
                            g.fillRect(0, 0, screenWidth, screenHeight);
                            // Big Title
                            try {
                                GameUtil.drawStyledText(g, centerX, currentY - fontHeight, GameUtil.textOf(87),
                                        1, 1, 1,
                                        colorTable[10], colorTable[6]);
                            } catch (Exception ignored) {
                            }
                            currentY += 4;
                            g.setColor(colorTable[10]);
                            break;
                    }
                    // Clamped so the bar never draws wider than its frame.
                    if ((progressPercent = dialog.progress) > 100) progressPercent = 100;
                    // Progress bar
                    if (dialog.state == 1) {
                        // The frame is half the screen wide and centred, e.g. screenWidth 240
                        // gives x 60, width 120; at 50% the fill is (120 - 3) * 50 / 100 = 58.
                        g.drawRect(centerX - (screenWidth >> 1) / 2, currentY, screenWidth >> 1, 8);
                        g.fillRect(centerX + 2 - (screenWidth >> 1) / 2, currentY + 2, ((screenWidth >> 1) - 3) * progressPercent / 100, 5);
                    } else if (GameUtil.valueTable[54] > 0) {
                        // Progress bar icons
                        GameUtil.drawIcon(g, centerX - (screenWidth >> 1) / 2, currentY + 2, 4, 0);
                        // Length of the part still to fill, so it shrinks as progress grows, e.g.
                        // half width 120, offset 20, 25% gives 100 * 75 / 100 = 75.
                        int rectSize = ((screenWidth >> 1) - GameUtil.valueTable[44]) * (100 - progressPercent) / 100;
                        for (int i = 0; i < rectSize / GameUtil.valueTable[64]; i++) {
                            GameUtil.drawIcon(g, centerX - (screenWidth >> 1) / 2 + GameUtil.valueTable[44] + i * GameUtil.valueTable[64],
                                    currentY + SceneRenderer.scaleNumerator * 13 / SceneRenderer.scaleDenominator, 6, 0);
                        }
                        // When less than one tile remains, clips at the bar start so the last tile
                        // cannot draw left of it.
                        if (rectSize < GameUtil.valueTable[64])
                            g.clipRect(centerX - (screenWidth >> 1) / 2 + GameUtil.valueTable[44], 0, screenWidth, screenHeight);
                        GameUtil.drawIcon(g, centerX - (screenWidth >> 1) / 2 + GameUtil.valueTable[44] + rectSize - GameUtil.valueTable[64],
                                currentY + SceneRenderer.scaleNumerator * 13 / SceneRenderer.scaleDenominator, 6, 0);
                        // Must follow the tile draw so the clip set above does not reach the
                        // marker icon.
                        GameUtil.resetClip(g);

                        GameUtil.drawIcon(g, centerX - (screenWidth >> 1) / 2 + GameUtil.valueTable[44] + rectSize
                                        - SceneRenderer.scaleNumerator * 6 / SceneRenderer.scaleDenominator,
                                currentY + SceneRenderer.scaleNumerator * 6 / SceneRenderer.scaleDenominator - 1, 5, rectSize % 2);
                    }
                    return;
                }
                // With no dialog nothing is drawn for state 9.
                break;
            }
            default: {
                SceneRenderer.paintScene(g, state);
                break;
            }
        }
    }

    /**
     * Presses an on-screen control, forwards the tap, or starts tracking a drag.
     */
    protected final void pointerPressed(int x, int y) {
        // Once dirty, any tap ends the app instead of being handled.
        if (dirty) {
            midlet.destroyApp(false);
            return;
        }
        if (active && !landscape && !dirty) {
            reset();
            return;
        }

        // Pass the tap to the overlay
        if (screenState == 7 && overlay != null) {
            if (!GameUtil.touchMode || GameUtil.currentMode == -1) {
                overlay.handlePointer(x, y);
                return;
            }
        }

        // Touch controls
        if (GameUtil.touchMode && GameUtil.currentMode != -1 && GameUtil.currentMode != 12) {
            // Regions are searched from last to first, so the later region wins where two overlap.
            int idx = findRegion(x, y);
            if (idx >= 0) {
                activeRegion = idx;
                slotTable[idx][2] = 1;
                // Marks the region pressed and starts its timer before the mapped key is sent
                // through keyPressed.
                slotTable[idx][3] = 1000;
                keyPressed(slotTable[idx][4]);
            }
            return;
        }

        // On screen 6 a tap acts like key 107, and pointerReleased sends the matching release.
        if (screenState == 6) {
            keyPressed(107);
            return;
        }

        // A new gesture starts here: the position and all drag totals are reset.
        pointerX = x;
        pointerY = y;
        highScore = 0;
        cursorState = 0;
        dragY = 0;
        dragCount = 0;
        musicOn = true;
        fullscreen = true;
        released = false;
        pressedKeys = 0;
        lastKey = 0;
        gap = 0;

    }

    /**
     * Releases the active on-screen control or ends the drag.
     */
    protected final void pointerReleased(int x, int y) {
        if (dirty) return;
        if (GameUtil.touchMode && GameUtil.currentMode != -1 && GameUtil.currentMode != 12) {
            if (activeRegion >= 0) {
                slotTable[activeRegion][2] = 0;
                keyReleased(slotTable[activeRegion][4]);
            }
        } else {
            if (screenState == 6) {
                keyReleased(107);
                return;
            }
            pointerX = x;
            pointerY = y;
            // Must be read before dragY is cleared below.
            highScore = dragY; // Current total swipe deltaY
            cursorState = 0;
            dragY = 0;
            dragCount = 0;
            released = true;
            fullscreen = false;
            dragged = false;
        }
    }

    /**
     * Releases a control the pointer slid off, or accumulates drag deltas.
     */
    protected final void pointerDragged(int x, int y) {
        if (dirty) return;
        if (GameUtil.touchMode && GameUtil.currentMode != -1 && GameUtil.currentMode != 12) {
            int idx = findRegion(x, y);
            // Sliding off a control releases it, but sliding onto another one does not press it;
            // only pointerPressed does that.
            if (idx != activeRegion && activeRegion >= 0) {
                slotTable[activeRegion][2] = 0;
                keyReleased(slotTable[activeRegion][4]);
                activeRegion = -1;
            }
        } else {
            // Swipe scroll (accumulate deltas for direction detection)
            if (!active) {
                // cursorState and dragY are running totals since the press, while pressedKeys and
                // lastKey add those totals on every event. E.g. x steps of 5 and 5 give
                // cursorState 5 then 10 and pressedKeys 5 then 15.
                cursorState += x - pointerX;
                dragY += y - pointerY;
                pointerX = x;
                pointerY = y;
                pressedKeys += cursorState;
                lastKey += dragY;
                gap++;
                released = false;
                dragged = true;
            }
        }

    }

    /**
     * Find touch region index at given coordinates.
     */
    private static int findRegion(int x, int y) {
        if (slotTable != null) {
            // Edges are inclusive, so a point on a border counts as inside.
            for (int n = slotTable.length; --n >= 0; ) {
                short sx = (short) slotTable[n][0]; // left = low 16 bits
                short sy = (short) (slotTable[n][0] >> 16); // top = high 16 bits
                if (x >= sx && x <= sx + (short) slotTable[n][1] &&
                        y >= sy && y <= sy + (short) (slotTable[n][1] >> 16)) {
                    return n;
                }
            }
        }
        return -1;
    }

    /**
     * Must match the lengths of buttonStates and keyRepeatTimers.
     */
    private static final int MAX_ACTIONS = 22; // Number of button slots
    private static final byte ACTION_IDLE = 10;  // Action held since an earlier update
    private static final byte ACTION_PRESSED = 5;   // Action pressed in this update
    private static final byte ACTION_READY = 15; // Repeat mode: action also fires while held

    protected final void keyPressed(int n) {
        if (landscape) return;

        if (dirty) {
            midlet.destroyApp(false);
            return;
        }

        // All timers are set to 10 and applied at once, so a new press releases every other held
        // button before it is recorded.
        resetKeys();
        updateKeyStates();
        int nStates = -1;

        switch (n) {
            case -7:
                nStates = 17;
                break;
            case -6:
                nStates = 18;
                break;
            case -5:
                nStates = 4;
                break;
            case -4:
                nStates = 2;
                break;
            case -3:
                nStates = 1;
                break;
            case -2:
                nStates = 3;
                break;
            case -1:
                nStates = 0;
                break;
            case 39:
                nStates = 14;
                break;
            case 44:
                nStates = 16;
                break;
            case 46:
                nStates = 5;
                break;
            case 58:
                nStates = 13;
                break;
            case 63:
                nStates = 15;
                break;
            case 105:
                nStates = 7;
                break;
            case 106:
                nStates = 9;
                break;
            case 107:
                nStates = 10;
                break;
            case 108:
                nStates = 11;
                break;
            case 109:
                nStates = 12;
                break;
            case 111:
                nStates = 8;
                break;
            case 117:
                nStates = 6;
                break;
        }
        if (nStates >= 0) {
            // On screens 1 and 2 a mapped key only clears idleTicks and is not recorded as a
            // button press.
            if (screenState == 2 || screenState == 1) {
                idleTicks = 0L;
                return;
            }
            // The timer is cleared after the reset above so this button is not released by it.
            buttonStates[nStates] = 20;
            keyRepeatTimers[nStates] = 0;
        }
    }

    /**
     * Repeat events are ignored; a held button stays in state 30 until it is released.
     */
    protected final void keyRepeated(int n) {
    }

    /**
     * Marks the button mapped to the key as released.
     */
    protected final void keyReleased(int key) {
        if (landscape) return;
        if (dirty) {
            midlet.destroyApp(false);
            return;
        }
        // Only the timer is set, so a press and release within one update still give one update in
        // the pressed state. Unmapped keys do nothing.
        switch (key) {
            case -7:
                keyRepeatTimers[17] = 10;
                return;
            case -6:
                keyRepeatTimers[18] = 10;
                return;
            case -5:
                keyRepeatTimers[4] = 10;
                return;
            case -4:
                keyRepeatTimers[2] = 10;
                return;
            case -3:
                keyRepeatTimers[1] = 10;
                return;
            case -2:
                keyRepeatTimers[3] = 10;
                return;
            case -1:
                keyRepeatTimers[0] = 10;
                return;
            case 39:
                keyRepeatTimers[14] = 10;
                return;
            case 44:
                keyRepeatTimers[16] = 10;
                return;
            case 46:
                keyRepeatTimers[5] = 10;
                return;
            case 58:
                keyRepeatTimers[13] = 10;
                return;
            case 63:
                keyRepeatTimers[15] = 10;
                return;
            case 105:
                keyRepeatTimers[7] = 10;
                return;
            case 106:
                keyRepeatTimers[9] = 10;
                return;
            case 107:
                keyRepeatTimers[10] = 10;
                return;
            case 108:
                keyRepeatTimers[11] = 10;
                return;
            case 109:
                keyRepeatTimers[12] = 10;
                return;
            case 111:
                keyRepeatTimers[8] = 10;
                return;
            case 117:
                keyRepeatTimers[6] = 10;
                return;
        }
    }

    static void resetKeys() {
        for (int i = 0; i < MAX_ACTIONS; i++) {
            keyRepeatTimers[i] = 10;
        }
    }

    /**
     * Builds each action's state from its buttons, then moves pressed buttons to held and applies
     * pending releases. Must run before buttonStates are changed for a new press.
     */
    static void updateKeyStates() {

        for (int i = 0; i < actionCount; i++) {
            byte[] arr = actionTable[i];
            byte mapped = arr[0];
            // With duplicate action ids all rows write to the last matching row's slot, and the
            // row processed last wins.
            int idx = findActionIndex(mapped);
            int len = arr.length;

            boolean hasReleased = false;
            boolean hasHeld = false;
            int slot = 2;

            while (true) {
                if (slot < len) {
                    byte key = arr[slot];

                    if (buttonStates[key] == 20) {
                        hasHeld = true;
                    } else if (buttonStates[key] == 30) {
                        hasReleased = true;
                    }
                    ++slot;
                    continue;
                }
                break;
            }

            // A pressed button outranks a held one when a row lists several buttons.
            if (hasHeld) {
                dataBuffer[idx] = ACTION_PRESSED;
            } else if (hasReleased) {
                dataBuffer[idx] = ACTION_IDLE;
            } else {
                dataBuffer[idx] = 0;
            }
        }

        for (int i = 0; i < MAX_ACTIONS; i++) {
            if (buttonStates[i] == 20) {
                buttonStates[i] = 30;
            }

            // The release is applied only after the action states above have been built, so they
            // still see the button that was just released.
            if (keyRepeatTimers[i] == 10 || keyRepeatTimers[i] == 40) {
                buttonStates[i] = 10;
                keyRepeatTimers[i] = 0;
            }
        }
    }

    private static int findActionIndex(int n) {
        int x = -1;
        // Searches from the end, so for duplicate ids the last row is returned; -1 if none.
        int i = actionCount - 1;
        while (i >= 0) {
            if (n == actionTable[i][0]) {
                x = i;
                break;
            }
            --i;
        }
        return x;
    }

    /**
     * True on the update an action is pressed; while it is held only if the row's repeat mode is
     * ACTION_READY. Unknown actions give false.
     */
    static boolean isActionActive(int action) {
        boolean pressed = false;
        int index;

        if ((index = findActionIndex(action)) < 0) return pressed;

        if ((pressed = (dataBuffer[index] == ACTION_PRESSED))) return pressed;

        boolean hasReady;
        byte[] stateList = actionTable[index];

        if (!(hasReady = (dataBuffer[index] == ACTION_IDLE))) return pressed;

        pressed = pressed || (hasReady = (stateList[1] == ACTION_READY));

        return pressed;
    }

    static void clearActionStates() {
        int i = 0;
        int length = dataBuffer.length;
        while (i < length) {
            dataBuffer[i++] = 0;
        }
    }

    /**
     * Creates a text layout: a header of ten ints, the item list and the
     * per-item style list.
     */
    public static Object[] createTextLayout(int w, int h, int flags, int lineH) {
        Object[] layout = new Object[3];
        int[] header = new int[10];
        header[0] = flags;
        header[2] = w;
        if (lineH != 0)
            header[2] -= 6 * SceneRenderer.scaleNumerator / SceneRenderer.scaleDenominator;
        header[3] = h;
        header[1] = lineH;
        Vector items = new Vector();
        Vector rects = new Vector();
        layout[0] = header;
        layout[1] = items;
        layout[2] = rects;
        return layout;

    }

    /**
     * Adds a string, a sized entry, an icon or an icon with label to a layout
     * and grows the layout's content size.
     */
    public static void addTextItem(Object[] layout, Object obj, int[] rect) {
        // Shares its lock with drawTextLayout so an item is never half-added while being drawn.
        synchronized (layout) {

            int[] header = (int[]) layout[0];
            Vector items = (Vector) layout[1];
            Vector rects = (Vector) layout[2];
            int fontH = 0;
            // for text box
            if (obj instanceof String) {
                fontH = fonts[rect[3]].getHeight();
                // Flag bit 1 keeps the string as one item; flags 1 and 4 set together lay items in
                // a row by adding widths, otherwise they are stacked by adding heights.
                if ((header[0] & 1) == 1) {
                    items.addElement(obj);
                    rects.addElement(rect);
                    int textW = fonts[rect[3]].stringWidth((String) obj);
                    rect[1] = textW;
                    rect[2] = fontH;
                    if ((header[0] & 5) == 5) {
                        header[8] += textW;
                        header[9] = Math.max(header[9], fontH);
                    } else {
                        header[8] = Math.max(header[8], textW);
                        header[9] += fontH;
                    }
                } else {
                    // Wrap text to box width using font
                    String[] lines = GameUtil.wrapText((String) obj, fonts[rect[3]], header[2], 0);
                    int w = header[2];
                    rect[1] = w;
                    rect[2] = fontH;
                    for (int i = 0; i < lines.length; i++) {
                        items.addElement(lines[i]);
                        rects.addElement(rect);
                        header[9] += fontH;
                    }
                    header[8] = Math.max(header[8], w);
                }
            }

            // for an entry with a given height
            if (obj instanceof Byte) {
                fontH = ((Byte) obj).byteValue();
                items.addElement(obj);
                rects.addElement(rect);
                rect[1] = 0;
                rect[2] = fontH;
            }

            // for icon draw
            if (obj instanceof Integer) {
                int icon = ((Integer) obj).shortValue();
                fontH = GameUtil.valueTable[icon * 10 + 5];
                rect[1] = GameUtil.valueTable[icon * 10 + 4];
                rect[2] = fontH;
                header[9] += fontH;
                items.addElement(obj);
                rects.addElement(rect);
            }

            // for menu
            if (obj instanceof MenuItem) {
                MenuItem menuitem = (MenuItem) obj;
                int icon = menuitem.id;
                int iconH = GameUtil.valueTable[icon * 10 + 5];
                if ((fontH = fonts[rect[3]].getHeight()) > iconH)
                    iconH = fontH;
                rect[1] = GameUtil.valueTable[icon * 10 + 4] +
                        fonts[rect[3]].stringWidth(SceneRenderer.messageText);
                rect[2] = iconH;
                header[9] += iconH;
                items.addElement(obj);
                rects.addElement(rect);
            }
        }
    }

    public static void drawTextLayout(Graphics g, Object[] layout, int x, int y, int scrollDir) {
        synchronized (layout) {
            int[] header = (int[]) layout[0];
            // Empty content is skipped, which also keeps the modulo steps below from dividing by
            // zero.
            if (header[8] == 0 || header[9] == 0) return;
            if (header[3] >= header[9] && header[1] != 0)
                x += 6 * SceneRenderer.scaleNumerator / (SceneRenderer.scaleDenominator << 1);
            Vector items = (Vector) layout[1];
            Vector positions = (Vector) layout[2];
            // Offsets advance by the speeds only while not active.
            if (!active) {
                header[4] += header[6];
                header[5] += header[7];
            }
            // Flag 2 wraps both offsets into [0, content size), adding back the size after a
            // negative result.
            if ((header[0] & 2) == 2) {
                header[4] = header[4] % header[8];
                header[5] = header[5] % header[9];
                if (header[4] < 0)
                    header[4] += header[8];
                if (header[5] < 0)
                    header[5] += header[9];
            } else if ((header[0] & 5) == 5) {
                if (header[8] > header[2]) {
                    header[4] = header[4] % header[8];
                } else {
                    header[4] = 0;
                    header[6] = 0;
                }
            } else if ((header[0] & 8) == 8) {
                if (header[4] > header[8] - header[2] || header[4] < 0)
                    header[6] = -header[6];
                if (header[5] > header[9] - header[3] || header[5] < 0)
                    header[7] = -header[7];
            } else {
                header[4] = clamp(header[4], 0, header[8] - header[2]);
                if (header[9] > header[3]) {
                    header[5] = clamp(header[5], 0, header[9] - header[3]);
                } else {
                    header[5] = 0;
                    header[7] = 0;
                }
            }
            int clipx = g.getClipX();
            int clipy = g.getClipY();
            int clipheight = g.getClipHeight();
            int clipwidth = g.getClipWidth();
            int cx = Math.max(clipx, x);
            int cy = Math.max(clipy, y);
            // The box is intersected with the caller's clip; if nothing is left, nothing is drawn
            // and the clip is unchanged.
            int cw = Math.min(clipx - x + clipwidth, header[2]);
            int ch = Math.min(clipy - y + clipheight, header[3]);
            if (cw <= 0 || ch <= 0) return;
            g.setClip(cx, cy, cw, ch);

            // A zero horizontal speed selects the vertical list; any other speed selects the
            // ticker.
            if (header[6] == 0) {
                // Vertical list
                int maxy, ty = header[5];
                maxy = ty + header[3];
                ty = -ty;
                for (int i = 0; i < items.size(); i++) {
                    Object obj = items.elementAt(i);
                    int[] rect = (int[]) positions.elementAt(i);
                    // Rows wholly above the scroll offset are skipped; drawing stops once the
                    // running position passes maxy.
                    if (ty + rect[2] < 0) {
                        ty += rect[2];
                    } else {
                        int dy = ty + cy;
                        if (obj instanceof String) {
                            int align;
                            int align2;
                            // Only bits 1 and 8 pick centre or right alignment; any other value of
                            // rect[0] & 0xd, such as 9, falls back to left.
                            switch (rect[0] & 0xd) {
                                case 1:
                                    align2 = cx + cw / 2;
                                    align = 1;
                                    break;
                                case 8:
                                    align2 = cx + cw;
                                    align = 2;
                                    break;
                                default:
                                    align2 = cx;
                                    align = 0;
                            }
                            GameUtil.drawStyledText(g, align2, dy, (String) obj, rect[3], align, rect[4], rect[5], rect[6]);
                        }
                        if (obj instanceof Integer) {
                            int icon = ((Integer) obj).shortValue();
                            int dx;
                            switch (rect[0] & 0xd) {
                                case 1:
                                    dx = cx + (cw - rect[1]) / 2;
                                    break;
                                case 8:
                                    dx = cx + cw - rect[1];
                                    break;
                                default:
                                    dx = cx;
                            }
                            GameUtil.drawIcon(g, dx, dy, icon, 0);
                        }
                        if (obj instanceof MenuItem) {
                            MenuItem menuitem = (MenuItem) obj;
                            int icon = menuitem.id;
                            String label = menuitem.label;
                            short iconY = (short) ((rect[2] - GameUtil.valueTable[icon * 10 + 5]) / 2);
                            short textY = (short) ((rect[2] - fonts[rect[3]].getHeight()) / 2);
                            int dx;
                            switch (rect[0] & 0xd) {
                                case 1:
                                    dx = cx + (cw - rect[1]) / 2;
                                    break;
                                case 8:
                                    dx = cx + cw - rect[1];
                                    break;
                                default:
                                    dx = cx;
                            }
                            GameUtil.drawIcon(g, dx, dy + iconY, icon, 0);
                            int tx = dx + GameUtil.valueTable[icon * 10 + 4];
                            GameUtil.drawStyledText(g, tx, dy + textY, label, rect[3], 0, rect[4], rect[5], rect[6]);
                        }

                        if ((ty += rect[2]) > maxy) break;
                    }
                }
            } else {
                // Horizontal ticker
                int maxx, tx = header[4];
                maxx = tx + header[2];
                tx = -tx;
                for (int i = 0; i < items.size(); i++) {
                    Object obj = items.elementAt(i);
                    int[] rect = (int[]) positions.elementAt(i);
                    if (tx + rect[1] < 0) {
                        tx += rect[1];
                    } else {
                        int dx = tx + cx;
                        if (obj instanceof String) {
                            int lx;
                            int anchor;
                            // Bit 2 centres vertically, bit 16 aligns to the top, anything else to
                            // the bottom.
                            switch (rect[0] & 0x32) {
                                case 2:
                                    lx = cy + ch / 2;
                                    anchor = 16;
                                    break;
                                case 16:
                                    lx = cy;
                                    anchor = 0;
                                    break;
                                default:
                                    lx = cy + ch;
                                    anchor = 32;
                            }
                            String text = (String) obj;
                            if (header[6] == 0) {
                                text = text + text;
                            }
                            // The text is drawn twice in a row, so the space past the first copy
                            // still shows text once the offset has wrapped.
                            GameUtil.drawStyledText(g, dx, lx, text + text, rect[3], anchor, rect[4], rect[5], rect[6]);
                        }
                        if ((tx += rect[1]) > maxx) break;
                    }
                }
            }
            // Reset before the arrows so they are not clipped to the content box; the caller's
            // clip is restored at the end.
            GameUtil.resetClip(g);
            // Scroll arrows
            if (header[1] != 0) {
                int iconH = GameUtil.valueTable[header[1] * 10 + 5];
                // The up arrow shows when scrolled down, the down arrow when content remains below
                // the box.
                if (header[5] > 0) {
                    GameUtil.drawIcon(g, cx + cw - 1, cy, header[1], 0);
                }
                if (header[3] < header[9] - header[5]) {
                    GameUtil.drawIcon(g, cx + cw - 1, cy + ch - iconH, header[1], 1);
                }
            }
            g.setClip(clipx, clipy, clipwidth, clipheight);
        }
    }

}
