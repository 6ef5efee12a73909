import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet. Starts the canvas and holds the static helpers the game calls: the sprite table and
 * its images, drawing, texts, random numbers, sound and options, the record store and the menus.
 */
public class HG extends MIDlet {

    /** The running MIDlet and its canvas. */
    public static HG instance;

    static Effects canvas;

    /** Ten shorts per sprite id: 1 frames, 2 grid columns, 3 grid rows, 4 width, 5 height, 8 load group, 9 load flag. */
    public static short[] spriteData;

    /** One image per sprite id; null while the sprite is not loaded. */
    public static Image[] images;

    /** Frame descriptors behind 0x4000 | n: column, row and mirror flag of a cell. */
    private static short[][] frameDescriptors;

    /** Animation sequences by id: [0] loop flag, then the frame values. */
    private static short[][] animations;

    private static String[][] texts = new String[3][];

    private static String locale;

    private static final Random rng = new Random();

    /** Pull range of the vacuum items, set from the screen width when the platform starts. */
    public static int pullRange;

    // record store
    private static final String STORE = "HG";
    public static ByteArrayOutputStream byteOut;
    public static DataOutputStream dataOut;
    public static ByteArrayInputStream byteIn;
    public static DataInputStream dataIn;
    public static int maxScore;

    // options: index 4 is vibration; sound is SceneRenderer.music
    private static final int OPTIONS_RECORD = 1;
    private static boolean[] options = {false, false, false, false, true};
    private static Player player;

    // menus
    public static boolean menuActive;
    public static int menuId = -1;
    public static int menuCursor;
    public static int menuScroll;
    public static int menuFlags;
    public static int frameCounter;
    public static int leftSoftTarget = -1;
    public static int rightSoftTarget = -1;
    public static int selectTarget = -1;
    public static int leftKeyFrame;
    public static int rightKeyFrame;
    public static Stack screenStack = new Stack();
    public static boolean autoRestore = true;
    public static int restoreSlot = -1;
    private static int pendingScreen = -1;
    private static Vector menuHistory = new Vector();
    private static int[] entryTargets = new int[0];

    // menu commands (targets of 100 and above run a command instead of opening a menu)
    private static final int NEW_GAME = 100, CONTINUE = 101, LEVEL_LIST = 102, TUTORIAL = 103,
            ENDLESS = 104, LEVEL_33 = 105, EXIT = 106, RESUME = 107, MAIN_MENU = 108,
            VIBRATION = 109, SOUND = 110, STAY = 111;

    /**
     * Menus by id: title text, left soft, right soft, flags, then pairs of entry text and target.
     * 0 main menu, 13 in-game menu, 15 options; screen 14 is the title scene (canvas state 7).
     * Left soft with no target closes the menu (the in-game menu resumes play); STAY keeps it open.
     */
    private static final int[][] MENUS = new int[16][];
    static {
        MENUS[0] = new int[] {120, STAY, -1, 2, 121, NEW_GAME, 122, CONTINUE, 123, LEVEL_LIST,
            124, TUTORIAL, 125, ENDLESS, 126, LEVEL_33, 127, 15, 128, EXIT};
        MENUS[13] = new int[] {129, -1, RESUME, 2, 130, RESUME, 127, 15, 131, MAIN_MENU};
        MENUS[15] = new int[] {127, STAY, -1, 0, 133, VIBRATION, 134, SOUND};
    }

    public HG() {
        instance = this;
    }

    protected void startApp() {
        if (canvas != null) {
            return;
        }
        canvas = new Effects(this);
        SceneRenderer.midlet = this;
        Display.getDisplay(this).setCurrent(canvas);
        Effects.fonts = new Font[] {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)};
        // 0 loading background, 6 title outline, 10 title and bar, 19.. splash backgrounds
        Effects.colorTable = new int[] {0x102040, 0, 0, 0, 0, 0, 0x000000, 0, 0, 0, 0xFFD040,
            0, 0, 0, 0, 0, 0, 0, 0, 0xFFFFFF, 0xFFFFFF, 0x000000, 0xFFFFFF};
        loadOptions();
        canvas.thread = new Thread(canvas);
        canvas.thread.start();
        Effects.setState(2);
    }

    protected void pauseApp() {
        Effects.pauseGame();
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
        stopSound();
        notifyDestroyed();
    }

    // ---------------------------------------------------------------- loading

    static void initPlatform() {
        rng.setSeed(System.currentTimeMillis());
        pullRange = Effects.screenWidth / 2;
    }

    /** Reads the text banks for the locale, so texts are there even when nothing else loads. */
    static void setLocale(String name) {
        locale = name;
        for (int bank = 0; bank < 3; bank++) {
            texts[bank] = readTexts(bank);
        }
    }

    /** Reads the sprite table; no image is loaded yet. */
    static void initAssets() {
        short[][] rows = readTable("/sprites");
        int count = 0;
        for (int i = 0; i < rows.length; i++) {
            count = Math.max(count, rows[i][0] + 1);
        }
        spriteData = new short[count * 10];
        images = new Image[count];
        for (int i = 0; i < rows.length; i++) {
            short[] r = rows[i];
            int base = r[0] * 10;
            spriteData[base + 1] = r[1];
            spriteData[base + 2] = r[2];
            spriteData[base + 3] = r[3];
            spriteData[base + 4] = r[4];
            spriteData[base + 5] = r[5];
            spriteData[base + 8] = r[6];
        }
    }

    /** Reads the frame descriptors and the animations. */
    static void initGameData() {
        frameDescriptors = index(readTable("/frames"));
        animations = index(readTable("/anims"));
    }

    /** Loads the image of every sprite whose slot 9 is set and drops the others. */
    static void loadMarkedImages() {
        if (images == null) {
            return;
        }
        for (int id = 0; id < images.length; id++) {
            if (spriteData[id * 10 + 9] == 0) {
                images[id] = null;
            } else if (images[id] == null) {
                int w = Math.max(1, spriteData[id * 10 + 4] * Math.max(1, spriteData[id * 10 + 2]));
                int h = Math.max(1, spriteData[id * 10 + 5] * Math.max(1, spriteData[id * 10 + 3]));
                // the game ships no art: each sprite is a blank placeholder of its grid's size
                images[id] = Image.createRGBImage(new int[w * h], w, h, true);
            }
            if (Effects.dialog != null && id % 20 == 0) {
                Effects.dialog.show(10 + id * 80 / images.length);
            }
        }
    }

    static void finishLoad() {
        System.gc();
        if (Effects.dialog != null) {
            Effects.dialog.show(100);
        }
    }

    static void releaseResources() {
        stopSound();
        System.gc();
    }

    private static short[][] readTable(String path) {
        Vector rows = new Vector();
        String data = readResource(path);
        int start = 0;
        while (start < data.length()) {
            int end = data.indexOf('\n', start);
            if (end < 0) {
                end = data.length();
            }
            String line = data.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            Vector values = new Vector();
            int p = 0;
            while (p < line.length()) {
                int q = line.indexOf(' ', p);
                if (q < 0) {
                    q = line.length();
                }
                if (q > p) {
                    values.addElement(line.substring(p, q));
                }
                p = q + 1;
            }
            short[] row = new short[values.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = (short) Integer.parseInt((String) values.elementAt(i));
            }
            rows.addElement(row);
        }
        short[][] table = new short[rows.size()][];
        rows.copyInto(table);
        return table;
    }

    /** Puts each row at the index its first value names, keeping the values after it. */
    private static short[][] index(short[][] rows) {
        int size = 0;
        for (int i = 0; i < rows.length; i++) {
            size = Math.max(size, rows[i][0] + 1);
        }
        short[][] byId = new short[size][];
        for (int i = 0; i < rows.length; i++) {
            byId[rows[i][0]] = new short[rows[i].length - 1];
            System.arraycopy(rows[i], 1, byId[rows[i][0]], 0, rows[i].length - 1);
        }
        return byId;
    }

    private static String readResource(String path) {
        try {
            InputStream in = HG.class.getResourceAsStream(path);
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- texts

    /** Lines "index text" of /text<bank>, or of /text<bank>_<locale> when the locale has one. */
    private static String[] readTexts(int bank) {
        String data = locale == null ? "" : readResource("/text" + bank + "_" + locale);
        if (data.length() == 0) {
            data = readResource("/text" + bank);
        }
        Vector lines = new Vector();
        int start = 0;
        while (start < data.length()) {
            int end = data.indexOf('\n', start);
            if (end < 0) {
                end = data.length();
            }
            String line = data.substring(start, end);
            start = end + 1;
            int space = line.indexOf(' ');
            if (line.length() == 0 || line.charAt(0) == '#' || space < 0) {
                continue;
            }
            int index = Integer.parseInt(line.substring(0, space));
            while (lines.size() <= index) {
                lines.addElement(null);
            }
            StringBuffer text = new StringBuffer();
            for (int i = space + 1; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                    text.append('\n');
                    i++;
                } else if (c != '\r') {
                    text.append(c);
                }
            }
            lines.setElementAt(text.toString(), index);
        }
        String[] bankTexts = new String[lines.size()];
        lines.copyInto(bankTexts);
        return bankTexts;
    }

    /** Text id = bank << 16 | index; "" for a text that is missing or not loaded yet. */
    public static String getText(int id) {
        int bank = id >> 16;
        int index = id & 0xFFFF;
        if (bank < 0 || bank >= texts.length || texts[bank] == null || index >= texts[bank].length
                || texts[bank][index] == null) {
            return "";
        }
        return texts[bank][index];
    }

    /** Breaks text at spaces and '\n' into lines no wider than width. */
    public static String[] wrapText(String text, Font font, int width, int unused) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int newline = text.indexOf('\n', start);
            String paragraph = text.substring(start, newline < 0 ? text.length() : newline);
            String line = "";
            int p = 0;
            while (p < paragraph.length()) {
                int q = paragraph.indexOf(' ', p);
                if (q < 0) {
                    q = paragraph.length();
                }
                String word = paragraph.substring(p, q);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                p = q + 1;
            }
            lines.addElement(line);
            if (newline < 0) {
                break;
            }
            start = newline + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Line height of Effects.fonts[font]. */
    public static int fontHeight(int font) {
        return Effects.fonts[font].getHeight();
    }

    // ---------------------------------------------------------------- drawing

    private static int clipX, clipY, clipW, clipH;

    /** Sets the clip and keeps it as the one resetClip restores. */
    public static void setClip(Graphics g, int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
        g.setClip(x, y, w, h);
    }

    public static void resetClip(Graphics g) {
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws one frame of a sprite with its top-left at x, y. A frame below 0x4000 is the cell
     * (frame & 15, frame >> 4) of the sprite's grid; 0x4000 | n is frame descriptor n. Sprites 0,
     * 82, 83, 89, 90 and 95 are centred on x. A negative frame draws nothing.
     */
    public static void drawSprite(Graphics g, int x, int y, int id, int frame) {
        // a negative frame draws nothing (an empty slot)
        if (frame < 0 || images == null || id < 0 || id >= images.length || images[id] == null) {
            return;
        }
        int w = spriteData[id * 10 + 4];
        int h = spriteData[id * 10 + 5];
        int col = frame & 15;
        int row = (frame >> 4) & 0x3FF;
        int transform = Sprite.TRANS_NONE;
        if ((frame & 0x4000) != 0) {
            short[] descriptor = frameDescriptors[frame & 0x3FFF];
            col = descriptor[0];
            row = descriptor[1];
            transform = descriptor[2] != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        }
        if (id == 0 || id == 82 || id == 83 || id == 89 || id == 90 || id == 95) {
            x -= w / 2;
        }
        Image image = images[id];
        if (w <= 0 || h <= 0 || (col + 1) * w > image.getWidth() || (row + 1) * h > image.getHeight()) {
            return;
        }
        g.drawRegion(image, col * w, row * h, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws text in Effects.fonts[font], or digits from sprite style when font is 99. Anchor: 0
     * left, 1 centre, 2 right, +16 vertical centre, +32 bottom. Style 1 adds a shadow and 3 an
     * outline in color2.
     */
    public static void drawText(Graphics g, int x, int y, String text, int font, int anchor,
            int style, int color, int color2) {
        int width;
        int height;
        Font f = null;
        if (font == 99) {
            width = text.length() * spriteData[style * 10 + 4];
            height = spriteData[style * 10 + 5];
        } else {
            f = Effects.fonts[font];
            width = f.stringWidth(text);
            height = f.getHeight();
        }
        if ((anchor & 3) == 1) {
            x -= width / 2;
        } else if ((anchor & 3) == 2) {
            x -= width;
        }
        if ((anchor & 32) != 0) {
            y -= height;
        } else if ((anchor & 16) != 0) {
            y -= height / 2;
        }
        if (font == 99) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= '0' && c <= '9') {
                    drawSprite(g, x + i * spriteData[style * 10 + 4], y, style, c - '0');
                }
            }
            return;
        }
        g.setFont(f);
        if (style == 1 || style == 3) {
            g.setColor(color2);
            g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            if (style == 3) {
                g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(text, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(text, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // ---------------------------------------------------------------- animations

    /** An animation player of a sprite: [0] animation, [1] step, [5] sprite id, [6] current frame. */
    public static int[] createAnimPlayer(int unused1, int unused2, int spriteId, int unused3) {
        int[] row = new int[7];
        row[0] = -1;
        row[5] = spriteId;
        return row;
    }

    public static void startAnimation(int[] row, int animation) {
        row[0] = animation;
        row[1] = 0;
        row[6] = animations[animation][1];
    }

    /** Advances the animation by one frame; at its end it loops or holds the last frame. */
    public static void advanceAnimation(int[] row) {
        if (row[0] < 0) {
            return;
        }
        short[] sequence = animations[row[0]];
        int step = row[1] + 1;
        if (step >= sequence.length - 1) {
            step = sequence[0] != 0 ? 0 : sequence.length - 2;
        }
        row[1] = step;
        row[6] = sequence[step + 1];
    }

    // ---------------------------------------------------------------- random

    /** A value in [0, n). */
    public static int random(int n) {
        return n <= 0 ? 0 : rng.nextInt(n);
    }

    /** A value from min to max, both included. */
    public static int randomRange(int min, int max) {
        if (max < min) {
            return max + random(min - max + 1);
        }
        return min + random(max - min + 1);
    }

    // ---------------------------------------------------------------- sound and options

    /** Plays sound id while sound is on; with no audio device the game goes on silent. */
    public static void playSound(int id) {
        if (SceneRenderer.music == 0) {
            return;
        }
        stopSound();
        try {
            InputStream in = HG.class.getResourceAsStream("/s" + id + ".wav");
            if (in != null) {
                player = Manager.createPlayer(in, "audio/x-wav");
                player.start();
            }
        } catch (Throwable e) {
            player = null;
        }
    }

    private static void stopSound() {
        try {
            if (player != null) {
                player.close();
            }
        } catch (Throwable e) {
        }
        player = null;
    }

    public static boolean isOptionOn(int option) {
        return options[option];
    }

    /** Mode 1: a menu is open. */
    static boolean checkMode(int mode) {
        return mode == 1 && menuActive && menuId != -1;
    }

    /** Vibration is kept in the options record, sound in the saved game's music byte. */
    private static void loadOptions() {
        SceneRenderer.music = 1;
        SceneRenderer.loadProgress();
        try {
            if (recordExists(OPTIONS_RECORD)) {
                openInput(OPTIONS_RECORD);
                options[4] = dataIn.readBoolean();
            }
        } catch (Exception e) {
        }
    }

    private static void saveOptions() {
        try {
            openOutput();
            dataOut.writeBoolean(options[4]);
            writeRecord(OPTIONS_RECORD);
        } catch (Exception e) {
        }
    }

    // ---------------------------------------------------------------- record store

    public static void openOutput() {
        byteOut = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(byteOut);
    }

    /** Stores what was written to dataOut as record id, adding empty records up to it. */
    public static void writeRecord(int id) throws Exception {
        dataOut.flush();
        byte[] data = byteOut.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            while (store.getNextRecordID() <= id) {
                store.addRecord(new byte[0], 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }

    public static boolean recordExists(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                return id < store.getNextRecordID() && store.getRecordSize(id) > 0;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void openInput(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            byteIn = new ByteArrayInputStream(store.getRecord(id));
            dataIn = new DataInputStream(byteIn);
        } finally {
            store.closeRecordStore();
        }
    }

    // ---------------------------------------------------------------- pause

    private static boolean soundPaused;

    /** Pausing holds the sound that is playing. */
    public static void pause() {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
                soundPaused = true;
            }
        } catch (Throwable e) {
        }
    }

    /** Pausing over an open menu: the menu stays, the sound is held. */
    public static void enterPause() {
        pause();
    }

    /** Leaving the pause: the held sound goes on. */
    public static void resumeSound() {
        try {
            if (soundPaused && player != null) {
                player.start();
            }
        } catch (Throwable e) {
        }
        soundPaused = false;
    }

    /** Reopens menu slot with its cursor kept inside the entries. */
    public static void restoreFromSlot(int slot) {
        int cursor = menuCursor;
        openMenu(slot);
        select(Math.min(cursor, entryTargets.length - 1));
    }

    // ---------------------------------------------------------------- menus

    public static void setScreen(int screen) {
        pendingScreen = screen;
    }

    /** Opens the screen chosen by setScreen: a menu over the current canvas state. */
    public static void applyScreen() {
        // screen 13 over the menu kept on screenStack (back and resume return to it) leaves that
        // menu's history as it is
        if (pendingScreen == 13 && screenStack.size() >= 3) {
            menuActive = false;
        } else {
            menuHistory.removeAllElements();
        }
        if (pendingScreen == 14) {
            closeMenu();
            Effects.setState(7);
            return;
        }
        if (pendingScreen == 0) {
            // the main menu stands over the logo screen
            Effects.setState(5);
        }
        openMenu(pendingScreen);
    }

    /** Opens menu id, or runs the command id names (100 and above). */
    public static void openMenu(int id) {
        if (id >= 100) {
            runCommand(id);
            return;
        }
        if (menuActive && menuId != -1 && menuId != id) {
            menuHistory.addElement(new Integer(menuId));
        }
        int[] menu = MENUS[id];
        menuActive = true;
        menuId = id;
        restoreSlot = id;
        menuCursor = 0;
        menuScroll = 0;
        leftSoftTarget = menu[1];
        rightSoftTarget = menu[2];
        menuFlags = menu[3];
        leftKeyFrame = leftSoftTarget >= 0 && leftSoftTarget != STAY ? 1 : 0;
        rightKeyFrame = 2;
        // the title stands in the canvas' text item 0, centred, scrolling when it is too wide
        int rowHeight = menuRowHeight();
        canvas.setItem(0, 8, rowHeight / 2, Effects.screenWidth - 16, rowHeight, 4 | 0x10);
        canvas.setScrollData(0, -2, 0);
        entryTargets = new int[(menu.length - 4) / 2];
        for (int i = 0; i < entryTargets.length; i++) {
            entryTargets[i] = menu[5 + 2 * i];
        }
        select(0);
        if (id == 0) {
            savedGame = hasSavedGame();
        }
    }

    public static void closeMenu() {
        menuActive = false;
        menuId = -1;
        restoreSlot = -1;
        menuHistory.removeAllElements();
    }

    /** Back: to the menu kept on screenStack, to the menu opened before this one, or closed. */
    public static void menuBack() {
        if (menuId == 13 && screenStack.size() >= 3) {
            int scroll = ((Integer) screenStack.pop()).intValue();
            int cursor = ((Integer) screenStack.pop()).intValue();
            int id = ((Integer) screenStack.pop()).intValue();
            menuActive = false;
            openMenu(id);
            menuScroll = scroll;
            select(cursor);
        } else if (!menuHistory.isEmpty()) {
            int previous = ((Integer) menuHistory.lastElement()).intValue();
            menuHistory.removeElementAt(menuHistory.size() - 1);
            menuActive = false;
            openMenu(previous);
        } else if (menuId == 13) {
            closeMenu();
        }
    }

    /** Action 56 (down): the cursor goes to the entry below, from the last back to the first. */
    public static void menuCursorDown() {
        select(menuCursor < entryTargets.length - 1 ? menuCursor + 1 : 0);
    }

    /** Action 55 (up): the cursor goes to the entry above, from the first round to the last. */
    public static void menuCursorUp() {
        select(menuCursor > 0 ? menuCursor - 1 : entryTargets.length - 1);
    }

    private static void select(int cursor) {
        menuCursor = cursor;
        selectTarget = entryTargets.length > 0 ? entryTargets[cursor] : -1;
        if (menuCursor < menuScroll) {
            menuScroll = menuCursor;
        }
        int rows = visibleRows();
        if (menuCursor >= menuScroll + rows) {
            menuScroll = menuCursor - rows + 1;
        }
    }

    private static int visibleRows() {
        int rowHeight = menuRowHeight();
        return Math.max(1, (Effects.screenHeight - 3 * rowHeight) / rowHeight);
    }

    /** The height of a menu row: the title's and each entry's, which taps are mapped by. */
    static int menuRowHeight() {
        return fontHeight(2) + 8;
    }

    /** A tap on a menu entry selects it; a tap on the selected entry opens it; none while turned. */
    static void menuPointer(int x, int y) {
        int rowHeight = menuRowHeight();
        int row = (y - 2 * rowHeight) / rowHeight;
        if (Effects.landscape || y < 2 * rowHeight || row >= visibleRows()
                || menuScroll + row >= entryTargets.length) {
            return;
        }
        if (menuScroll + row != menuCursor) {
            select(menuScroll + row);
        } else {
            openMenu(selectTarget);
        }
    }

    /** Draws the open menu: its title and its entries, the selected one highlighted. */
    public static void drawMenu(Graphics g, int id) {
        frameCounter++;
        int[] menu = MENUS[id];
        int w = Effects.screenWidth;
        int rowHeight = menuRowHeight();
        if ((menuFlags & 2) == 0) {
            g.setColor(Effects.colorTable[0]);
            g.fillRect(0, 0, w, Effects.screenHeight);
        }
        canvas.drawText(getText(menu[0]), 0, 0, g, 3, Effects.colorTable[10], 0);
        int rows = Math.min(visibleRows(), entryTargets.length - menuScroll);
        for (int i = 0; i < rows; i++) {
            int entry = menuScroll + i;
            int y = (2 + i) * rowHeight;
            if (entry == menuCursor) {
                g.setColor(Effects.colorTable[10]);
                g.fillRect(8, y, w - 16, rowHeight - 2);
            }
            String label = getText(menu[4 + 2 * entry]);
            int target = entryTargets[entry];
            if (target == VIBRATION || target == SOUND) {
                boolean on = target == VIBRATION ? options[4] : SceneRenderer.music != 0;
                label = label + " " + getText(on ? 135 : 136);
            } else if (target == CONTINUE && !savedGame) {
                label = "(" + label + ")";
            }
            drawText(g, w / 2, y + 4, label, 2, 1, 0, entry == menuCursor ? 0 : 0xFFFFFF, 0);
        }
    }

    // ---------------------------------------------------------------- game session

    /** Whether record 3 holds a game to continue, as the main menu was opened. */
    private static boolean savedGame;

    private static boolean hasSavedGame() {
        SceneRenderer.loadProgress();
        return SceneRenderer.progressSaved == 1;
    }

    private static void runCommand(int command) {
        switch (command) {
            case NEW_GAME:
                closeMenu();
                SceneRenderer.levelListMode = false;
                SceneRenderer.startNewGame = true;
                SceneRenderer.difficultyLevel = 1;
                Effects.setState(80);
                break;
            case CONTINUE:
                if (!hasSavedGame()) {
                    break;
                }
                closeMenu();
                SceneRenderer.levelListMode = false;
                SceneRenderer.startNewGame = false;
                SceneRenderer.difficultyLevel = (byte) SceneRenderer.storedLevel;
                SceneRenderer.cash = SceneRenderer.storedCash;
                SceneRenderer.unitType = SceneRenderer.storedUnitType;
                SceneRenderer.campaignScore = SceneRenderer.storedCampaignScore;
                SceneRenderer.upgradeFlags = SceneRenderer.storedUpgradeFlags;
                Effects.setState(80);
                break;
            case LEVEL_LIST:
                closeMenu();
                SceneRenderer.loadProgress();
                if (SceneRenderer.savedLevel < 1) {
                    SceneRenderer.savedLevel = 1;
                } else if (SceneRenderer.savedLevel > 30) {
                    SceneRenderer.savedLevel = 30;
                }
                SceneRenderer.levelListMode = true;
                SceneRenderer.levelPage = 0;
                Effects.setState(80);
                break;
            case TUTORIAL:
                startSpecialLevel(31);
                break;
            case ENDLESS:
                startSpecialLevel(32);
                break;
            case LEVEL_33:
                startSpecialLevel(33);
                break;
            case EXIT:
                closeMenu();
                Effects.setState(3);
                break;
            case RESUME:
                menuBack();
                break;
            case MAIN_MENU:
                resetGame();
                screenStack.removeAllElements();
                setScreen(0);
                applyScreen();
                break;
            case VIBRATION:
                options[4] = !options[4];
                saveOptions();
                break;
            case SOUND:
                SceneRenderer.music = (byte) (SceneRenderer.music != 0 ? 0 : 1);
                if (SceneRenderer.music == 0) {
                    stopSound();
                }
                SceneRenderer.saveProgress();
                break;
        }
    }

    /** The tutorial, endless mode and level 33 start from the level start with fresh tables. */
    private static void startSpecialLevel(int level) {
        closeMenu();
        SceneRenderer.levelListMode = false;
        SceneRenderer.difficultyLevel = (byte) level;
        SceneRenderer.buildLevelTables();
        // the catch prices, which state 96 rolls before every campaign level
        SceneRenderer.computeEnemyScores();
        // The mode's items (state 17 selects the first one owned): the tutorial's steps throw item
        // 2 (free while a step runs), switch to item 10 and use item 17; endless mode's rounds
        // restock items 3 and 6; level 33's fire needs an item and blasts as item 1 does.
        SceneRenderer.inventory[10] = 1;
        if (level == 31) {
            SceneRenderer.inventory[2] = 10;
            SceneRenderer.inventory[17] = 1;
        }
        if (level == 32) {
            // its end keeps the best score and round with the stored progress
            SceneRenderer.loadProgress();
            SceneRenderer.inventory[3] = 10;
            SceneRenderer.inventory[6] = 10;
        }
        if (level == 33) {
            SceneRenderer.inventory[1] = 1;
        }
        Effects.setState(17);
    }

    /** Ends the session: the game's state goes back to what a new start has. */
    public static void resetGame() {
        closeMenu();
        stopSound();
        Effects.gamePaused = false;
        SceneRenderer.levelListMode = false;
        SceneRenderer.startNewGame = false;
        // the tutorial's step: play outside the tutorial reads 0 (free throws, targets and hint
        // boxes only in its steps)
        SceneRenderer.tutorialStep = 0;
    }
}
