import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Turning the phone: landscape shows its message and pauses, portrait lays the screen out again. */
public class DeviceTest {

    @Test
    public void landscapeShowsItsMessageAndPauses() {
        Game.toMainMenu();
        HG.canvas.sizeChanged(320, 240);
        assertTrue(Effects.landscape);
        assertTrue(Effects.gamePaused);
        assertEquals("#94", Effects.labels[0]);
        // keys are ignored while the phone lies on its side
        Game.key(46);
        assertTrue(Effects.gamePaused);
        HG.canvas.sizeChanged(240, 320);
        assertFalse(Effects.landscape);
        Game.key(46);
        assertFalse(Effects.gamePaused);
    }
}
