import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu's tutorial (level 31), endless mode (32) and level 33. */
public class SpecialLevelsTest {

    // the main menu's entries for them, and the in-game menu's way back
    private static final int TUTORIAL = 103, ENDLESS = 104, LEVEL_33 = 105, MAIN_MENU = 108;

    /** A step's popup (state 21) shows; left soft closes it, back to play. */
    private static void dismissPopup(int step) {
        Game.waitForState(21);
        assertEquals(step, SceneRenderer.tutorialStep);
        Game.key(-6);
        Game.waitForState(16);
    }

    @Test
    public void tutorialStepsLevel33SpecialAndEndlessBest() throws Exception {
        Game.toMainMenu();
        Game.choose(TUTORIAL);
        dismissPopup(1);
        // step 14, as the end of step 13 leaves it: its popup, then item 10 picked with up
        SceneRenderer.tutorialStep = 14;
        SceneRenderer.helpOpen = true;
        dismissPopup(14);
        for (int i = 0; i < 6 && SceneRenderer.tutorialStep == 14; i++) {
            Game.key(-1);
        }
        assertEquals(10, SceneRenderer.currentTile);
        assertEquals(15, SceneRenderer.tutorialStep);
        Game.key(-7);
        Game.waitForMenu(13);
        Game.choose(MAIN_MENU);
        Game.waitForMenu(0);

        // fire sets off the special at once: a blast in bullet slot 0 on the target actor
        Game.choose(LEVEL_33);
        Game.waitForState(16);
        Game.key(-5);
        assertEquals(33, SceneRenderer.difficultyLevel);
        java.lang.reflect.Field bullets = SceneRenderer.class.getDeclaredField("bullets");
        bullets.setAccessible(true);
        assertEquals(2, ((short[][]) bullets.get(null))[0][6]);
        Game.key(-7);
        Game.waitForMenu(13);
        Game.choose(MAIN_MENU);
        Game.waitForMenu(0);

        // the run's end keeps its score as the best in the record store, then the main menu
        Game.choose(ENDLESS);
        Game.waitForState(16);
        SceneRenderer.score = 4321;
        SceneRenderer.levelTimeLeft = 60;
        Game.waitForMenu(0);
        int best = SceneRenderer.level32BestScore;
        assertTrue(best >= 4321);
        SceneRenderer.level32BestScore = 0;
        SceneRenderer.loadProgress();
        assertEquals(best, SceneRenderer.level32BestScore);
    }
}
