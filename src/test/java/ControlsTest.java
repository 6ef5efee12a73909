import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

/** The controls in play (states 16 and 19): a side attack, a theft, a throw, moving both ways. */
public class ControlsTest {

    /** A private table of SceneRenderer (thieves, bullets). */
    private static short[][] table(String name) throws Exception {
        Field field = SceneRenderer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (short[][]) field.get(null);
    }

    private static void hold(int code, long ms) {
        HG.canvas.keyPressed(code);
        Game.sleep(ms);
        HG.canvas.keyReleased(code);
        Game.sleep(300);
    }

    /** How far x has gone right of from on the wrapped world, negative for left. */
    private static int moved(int from, int x) {
        int d = (x - from + SceneRenderer.worldWidth) % SceneRenderer.worldWidth;
        return d > SceneRenderer.worldWidth / 2 ? d - SceneRenderer.worldWidth : d;
    }

    @Test
    public void strikeThrowAndMove() throws Exception {
        // level 7 (two thieves), with ten of item 1
        Game.startLevel(7, new int[] {1, 10, 10, 1, 12, 1});

        // 'u' strikes with the best melee item where the pointer points (no touch yet: the left
        // edge of the view); a thief let in at once and held still there is knocked down
        final short[][] thieves = table("thieves");
        thieves[0][8] = 1;
        Game.waitFor("a thief", new Game.Condition() {
            public boolean holds() {
                return thieves[0][7] >= 3;
            }
        });
        thieves[0][0] = (short) (SceneRenderer.viewX + Effects.pointerX);
        thieves[0][2] = 0;
        thieves[0][8] = 100;
        hold(117, 250);
        assertEquals(2, thieves[0][7]);
        Game.waitFor("the item back in hand", new Game.Condition() {
            public boolean holds() {
                return SceneRenderer.currentTile == 1;
            }
        });

        // the other thief, diving at the unit, takes the one caught creature out of the hold
        SceneRenderer.enemyTypes[2][12] = 1;
        SceneRenderer.caughtCount = 1;
        final short[] thief = thieves[1];
        thief[0] = (short) (SceneRenderer.playerWorldX + SceneRenderer.unitWidth / 2);
        thief[1] = (short) (SceneRenderer.playerDiveDistance + SceneRenderer.thiefCruiseHeight);
        thief[2] = thief[3] = thief[6] = 0;
        thief[8] = 100;
        thief[9] = 1;
        thief[7] = 6;
        Game.waitFor("the theft", new Game.Condition() {
            public boolean holds() {
                return thief[10] == 2;
            }
        });
        assertEquals(0, SceneRenderer.caughtCount);

        // fire held charges (state 19); the release throws item 1
        HG.canvas.keyPressed(-5);
        Game.sleep(800);
        assertEquals(19, Effects.screenState);
        HG.canvas.keyReleased(-5);
        Game.waitForState(16);
        assertEquals(9, SceneRenderer.inventory[1]);
        boolean flying = false;
        short[][] bullets = table("bullets");
        for (int i = 0; i < bullets.length; i++) {
            flying |= bullets[i][4] == 1 && bullets[i][6] == 0;
        }
        assertTrue(flying);

        // right accelerates to the right; left brakes, turns and goes left
        int x = SceneRenderer.playerWorldX;
        hold(-4, 600);
        assertEquals(1, SceneRenderer.travelDirection);
        assertTrue(moved(x, SceneRenderer.playerWorldX) > 0);
        hold(-3, 2000);
        assertEquals(0, SceneRenderer.travelDirection);
        x = SceneRenderer.playerWorldX;
        Game.sleep(300);
        assertTrue(moved(x, SceneRenderer.playerWorldX) < 0);
    }
}
