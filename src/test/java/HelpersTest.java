import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** HG's helpers, as the loaded game uses them. */
public class HelpersTest {

    @BeforeClass
    public static void startGame() {
        Game.start();
    }

    @Test
    public void textsAreLookedUpByBankAndIndex() {
        assertEquals("#78", HG.getText(78));
        assertEquals("#65643", HG.getText(1 << 16 | 107));
        assertEquals("#131084", HG.getText(2 << 16 | 12));
        // a text that is missing, in a bank or past the banks, is empty
        assertEquals("", HG.getText(1 << 16 | 4000));
        assertEquals("", HG.getText(5 << 16));
    }

    /**
     * Draws frame of sprite 3, given a 16x16 grid of 4x4 cells where each pixel's colour tells
     * its cell and its x in the cell, and returns the colour drawn at x, y.
     */
    private static int drawnColour(int frame, int x, int y) {
        int[] rgb = new int[64 * 64];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xFF000000 | (i % 64 / 4) << 16 | (i / 64 / 4) << 8 | i % 4;
        }
        HG.images[3] = Image.createRGBImage(rgb, 64, 64, false);
        HG.spriteData[34] = 4;
        HG.spriteData[35] = 4;
        Image canvas = Image.createImage(4, 4);
        Graphics g = canvas.getGraphics();
        HG.setClip(g, 0, 0, 4, 4);
        HG.drawSprite(g, 0, 0, 3, frame);
        int[] out = new int[1];
        canvas.getRGB(out, 0, 4, x, y, 1, 1);
        return out[0] & 0xFFFFFF;
    }

    @Test
    public void spriteFramesSelectGridCellsAndDescriptors() {
        assertEquals(0x000000, drawnColour(0, 0, 0));
        // low 4 bits the column, the bits above the row
        assertEquals(0x050200, drawnColour(5 | 2 << 4, 0, 0));
        assertEquals(0x050203, drawnColour(5 | 2 << 4, 3, 1));
        // 0x4000 | n is frame descriptor n of /frames: its cell, mirrored when it says so
        String[] lines = new String(readAll("/frames")).split("\n");
        boolean mirrored = false;
        for (int i = 0; i < lines.length; i++) {
            String[] d = lines[i].trim().split(" ");
            if (d.length < 4 || d[0].startsWith("#")) {
                continue;
            }
            int n = Integer.parseInt(d[0]);
            int cell = Integer.parseInt(d[1]) << 16 | Integer.parseInt(d[2]) << 8;
            boolean mirror = !d[3].equals("0");
            mirrored |= mirror;
            assertEquals("descriptor " + n, cell | (mirror ? 3 : 0), drawnColour(0x4000 | n, 0, 0));
        }
        assertTrue(mirrored);
    }

    private static byte[] readAll(String path) {
        try {
            java.io.InputStream in = HG.class.getResourceAsStream(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void progressSurvivesTheRecordStore() {
        SceneRenderer.storedLevel = 7;
        SceneRenderer.storedCash = 1234;
        SceneRenderer.savedLevel = 9;
        SceneRenderer.progressSaved = 1;
        SceneRenderer.saveProgress();
        SceneRenderer.storedLevel = 0;
        SceneRenderer.storedCash = 0;
        SceneRenderer.savedLevel = 0;
        SceneRenderer.loadProgress();
        assertEquals(7, SceneRenderer.storedLevel);
        assertEquals(1234, SceneRenderer.storedCash);
        assertEquals(9, SceneRenderer.savedLevel);
        assertTrue(HG.recordExists(3));
        assertFalse(HG.recordExists(40));
    }
}
