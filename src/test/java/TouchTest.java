import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Taps: on the title, on menu entries and on the touch bar under the menus. */
public class TouchTest {

    private static void tap(int x, int y) {
        HG.canvas.pointerPressed(x, y);
        HG.canvas.pointerReleased(x, y);
        Game.sleep(300);
    }

    @Test
    public void tapsOpenTheMenuSelectEntriesAndPressTheBar() {
        Game.start();
        while (Effects.screenState == 6) {
            Game.key(-5);
        }
        tap(120, 160);
        Game.waitForMenu(0);
        // the first tap on an entry selects it, the second opens it: the options
        Game.key(-1);
        Game.key(-1);
        int rowHeight = HG.menuRowHeight();
        int row = HG.menuCursor - HG.menuScroll;
        Game.key(-2);
        tap(120, (2 + row) * rowHeight + rowHeight / 2);
        assertEquals(15, HG.selectTarget);
        tap(120, (2 + row) * rowHeight + rowHeight / 2);
        Game.waitForMenu(15);
        // the bar's right button is right soft: back to the main menu
        tap(Effects.screenWidth - 20, Effects.screenHeight + 48);
        Game.waitForMenu(0);
        assertTrue(Effects.screenHeight < HG.canvas.getHeight());
    }
}
