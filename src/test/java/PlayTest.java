import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/** A level started is laid out, drawn and played without input to its end. */
public class PlayTest {

    @Test
    public void levelOnePlaysToItsEnd() {
        // a new game's first level with the item the shop always gives
        Game.startLevel(1, new int[] {10, 1});

        // the round is the level's 60 seconds, the world a ring of its 71 strip tiles
        assertEquals(600, SceneRenderer.maxHeight);
        assertEquals(71 * HG.spriteData[204], SceneRenderer.worldWidth);
        assertTrue(SceneRenderer.bannerY > SceneRenderer.floorRowY);
        assertTrue(SceneRenderer.scrollY < SceneRenderer.bottomY);
        Image frame = Image.createImage(Effects.screenWidth, HG.canvas.getHeight());
        HG.canvas.paint(frame.getGraphics());

        // with little time left the countdown runs out and the level ends (state 69 opens the
        // loader of the earnings screen)
        SceneRenderer.frameTick = 60;
        Game.waitFor("the end of the level", new Game.Condition() {
            public boolean holds() {
                return Effects.screenState == 70
                    || Effects.dialog != null && Effects.dialog.state == 7;
            }
        });

        // the next level starts with no countdown left over from this one
        Game.waitForState(70);
        Game.setState(17);
        Game.waitForState(16);
        Game.sleep(600);
        assertEquals(16, Effects.screenState);
        assertEquals(0, SceneRenderer.eventTimer);

        // leaving the pause ('.') counts down (state 22) into play
        Game.key(46);
        assertTrue(Effects.active);
        Game.key(46);
        assertEquals(22, Effects.screenState);
        Game.waitForState(16);
    }
}
