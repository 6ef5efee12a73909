import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startLoadsAndReachesTheMainMenu() {
        Game.start();
        // the loader has filled the sprite table, loaded group 1 and read the texts
        assertTrue(HG.images[10] != null && HG.spriteData[104] > 0);
        assertEquals("#87", HG.getText(87));
        // the intro text leads to the title scene (state 7), whose key opens the main menu
        while (Effects.screenState == 6) {
            Game.key(-5);
        }
        assertEquals(7, Effects.screenState);
        Game.key(-5);
        Game.waitForMenu(0);
        assertEquals(5, Effects.screenState);
    }
}
