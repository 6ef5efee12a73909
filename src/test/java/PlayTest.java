import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** A level started is laid out, drawn and played without input to its end. */
public class PlayTest {

    @Test
    public void levelOnePlaysToItsEnd() throws Exception {
        // a new game's first level with the item the shop always gives
        Game.startLevel(1, new int[] {10, 1});

        // the round is the level's 60 seconds, the world a ring of its 71 strip tiles
        assertEquals(600, SceneRenderer.levelTimeLimit);
        assertEquals(71 * HG.spriteData[204], SceneRenderer.worldWidth);
        assertTrue(SceneRenderer.frontRowY > SceneRenderer.floorRowY);
        assertTrue(SceneRenderer.areaTop < SceneRenderer.bottomY);
        Image frame = Image.createImage(Effects.screenWidth, HG.canvas.getHeight());
        HG.canvas.paint(frame.getGraphics());

        // every spawn, with the level held still, is a creature of the level's types 1 to 3
        Method spawn = SceneRenderer.class.getDeclaredMethod("gvSpawn", boolean.class);
        spawn.setAccessible(true);
        Effects.gamePaused = true;
        short[] types = new short[SceneRenderer.actorCount];
        for (int i = 0; i < types.length; i++) {
            types[i] = SceneRenderer.actors[i][4];
            SceneRenderer.actors[i][4] = 1;
        }
        for (int i = 0; i < 2000; i++) {
            SceneRenderer.actors[0][4] = 0;
            spawn.invoke(null, Boolean.FALSE);
            assertTrue(SceneRenderer.actors[0][4] >= 1 && SceneRenderer.actors[0][4] <= 3);
        }
        for (int i = 0; i < types.length; i++) {
            SceneRenderer.actors[i][4] = types[i];
        }
        Effects.gamePaused = false;

        // with little time left the countdown runs out and the level ends (state 69 opens the
        // loader of the earnings screen); a remote bomb (item 7) thrown then is still waiting
        SceneRenderer.levelTimeLeft = 45;
        SceneRenderer.inventory[7] = 1;
        SceneRenderer.currentTile = 7;
        HG.canvas.keyPressed(-5);
        Game.sleep(800);
        HG.canvas.keyReleased(-5);
        Game.waitFor("the bomb", new Game.Condition() {
            public boolean holds() {
                return SceneRenderer.pendingBombSlot != 0;
            }
        });
        Game.waitFor("the end of the level", new Game.Condition() {
            public boolean holds() {
                return Effects.screenState == 70
                    || Effects.dialog != null && Effects.dialog.loadingStage == 7;
            }
        });

        // the next level starts with no countdown left over from this one
        Game.waitForState(70);
        Game.setState(17);
        Game.waitForState(16);
        Game.sleep(600);
        assertEquals(16, Effects.screenState);
        assertEquals(0, SceneRenderer.eventTimer);
        assertEquals(0, SceneRenderer.pendingBombSlot);

        // leaving the pause ('.') counts down (state 22) into play
        Game.key(46);
        assertTrue(Effects.gamePaused);
        Game.key(46);
        assertEquals(22, Effects.screenState);
        Game.waitForState(16);
    }
}
