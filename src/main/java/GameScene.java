import javax.microedition.lcdui.Graphics;

/**
 * The title scene (canvas state 7), where the intro text leads: the logo and the game's title over
 * the loading colours; any key or tap opens the main menu.
 */
public class GameScene {

    private int ticks;

    public GameScene(HG midlet) {
    }

    public void draw(Graphics g) {
        int w = Effects.screenWidth;
        int h = Effects.screenHeight;
        g.setColor(Effects.colorTable[0]);
        g.fillRect(0, 0, w, h);
        HG.drawSprite(g, w / 2, h / 3 - HG.spriteData[5] / 2, 0, 0);
        HG.drawText(g, w / 2, h / 2, HG.getText(120), 1, 1, 3, Effects.colorTable[10], 0);
        // the prompt blinks, one second on and half a second off
        if (ticks % 15 < 10) {
            HG.drawText(g, w / 2, h * 3 / 4, HG.getText(137), 2, 1, 0, 0xFFFFFF, 0);
        }
    }

    public void update() {
        ticks++;
    }

    public void handleInput() {
        if (Effects.isActionActive(99)) {
            Effects.clearActionStates();
            openMainMenu();
        }
    }

    public void handlePointer(int x, int y) {
        // a tap on the turned screen does no more than a key, which is refused
        if (!Effects.landscape) {
            openMainMenu();
        }
    }

    private void openMainMenu() {
        HG.setScreen(0);
        HG.applyScreen();
    }
}
