import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu's modes, the in-game menu, pause and the options, run in one game. */
public class MenusTest {

    @Test
    public void menusStartModesPauseAndKeepOptions() {
        Game.toMainMenu();
        // left soft leaves the main menu and the options open; over the options, pause and back
        // open the in-game menu, whose resume returns to them, and back from them to the main menu
        Game.key(-6);
        Game.waitForMenu(0);
        Game.choose(15);
        Game.key(-6);
        Game.waitForMenu(15);
        Game.key(46);
        Game.key(-7);
        Game.waitForMenu(13);
        Game.choose(107);
        Game.waitForMenu(15);
        Game.key(-7);
        Game.waitForMenu(0);
        assertEquals(5, Effects.screenState);

        // a tap while the phone is turned changes nothing; turned back, '.' leaves the pause
        int cursor = HG.menuCursor;
        HG.canvas.sizeChanged(320, 240);
        int rowHeight = HG.menuRowHeight();
        for (int i = 0; i < 2; i++) {
            HG.canvas.pointerPressed(120, 2 * rowHeight + rowHeight / 2);
            HG.canvas.pointerReleased(120, 2 * rowHeight + rowHeight / 2);
        }
        Game.sleep(300);
        assertEquals(5, Effects.screenState);
        assertEquals(cursor, HG.menuCursor);
        HG.canvas.sizeChanged(240, 320);
        Game.key(46);
        assertFalse(Effects.gamePaused);

        // a new game: level 1's briefing with the starting cash and unit
        Game.choose(100);
        Game.waitForState(81);
        assertEquals(1, SceneRenderer.difficultyLevel);
        assertEquals(SceneRenderer.startingCash, SceneRenderer.cash);
        assertEquals(SceneRenderer.startingUnitType, SceneRenderer.unitType);

        // pause: the game stops, digits typed form a cheat code (2332274: score + 1000), '.'
        // resumes
        Game.key(46);
        assertTrue(Effects.gamePaused);
        int score = SceneRenderer.score;
        int[] digits = {105, 111, 111, 105, 105, 109, 106};
        for (int i = 0; i < digits.length; i++) {
            Game.key(digits[i]);
        }
        assertEquals(score + 1000, SceneRenderer.score);
        Game.key(46);
        assertFalse(Effects.gamePaused);

        // back opens the in-game menu over the briefing; resume closes it
        Game.key(-7);
        Game.waitForMenu(13);
        assertEquals(81, Effects.screenState);
        Game.choose(107);
        assertFalse(HG.menuActive);

        // options from the in-game menu: vibration is kept in the record store
        Game.key(-7);
        Game.waitForMenu(13);
        Game.choose(15);
        Game.waitForMenu(15);
        boolean vibration = HG.isOptionOn(4);
        Game.choose(109);
        assertEquals(!vibration, HG.isOptionOn(4));
        try {
            HG.openInput(1);
            assertEquals(!vibration, HG.dataIn.readBoolean());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // pause and back over these options: the in-game menu, then back to them with their cursor
        Game.key(-2);
        Game.key(46);
        Game.key(-7);
        Game.waitForMenu(13);
        Game.key(-7);
        Game.waitForMenu(15);
        assertEquals(1, HG.menuCursor);
        Game.key(-7);
        Game.waitForMenu(13);
        Game.choose(108);
        Game.waitForMenu(0);
        assertEquals(5, Effects.screenState);

        // continue is refused without a saved game, and restores one that was saved
        Game.choose(101);
        assertTrue(HG.menuActive && HG.menuId == 0);
        SceneRenderer.storedLevel = 4;
        SceneRenderer.storedCash = 777;
        SceneRenderer.storedUnitType = 1;
        SceneRenderer.progressSaved = 1;
        SceneRenderer.saveProgress();
        SceneRenderer.storedCash = 0;
        Game.choose(101);
        Game.waitForState(81);
        assertEquals(4, SceneRenderer.difficultyLevel);
        assertEquals(777, SceneRenderer.cash);
        assertEquals(1, SceneRenderer.unitType);
        Game.key(-7);
        Game.waitForMenu(13);
        Game.choose(108);
        Game.waitForMenu(0);

        // exit ends the MIDlet
        Game.choose(106);
        Game.waitFor("the exit", new Game.Condition() {
            public boolean holds() {
                return !HG.canvas.running;
            }
        });
    }
}
