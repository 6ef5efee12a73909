import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** The level briefing, the level list and a level's result (states 80/81 and 48/49). */
public class ResultTest {

    @BeforeClass
    public static void startGame() {
        Game.start();
    }

    /** A press and release within one frame: fire also repeats while held, which skips screens. */
    private static void tap(int code) {
        HG.canvas.keyPressed(code);
        HG.canvas.keyReleased(code);
        Game.sleep(300);
    }

    /** Opens the main menu and there the entry that runs command. */
    private static void start(int command) {
        HG.resetGame();
        HG.setScreen(0);
        HG.applyScreen();
        Game.waitForMenu(0);
        while (HG.selectTarget != command) {
            tap(-2);
        }
        tap(-5);
        Game.waitForState(81);
    }

    private static String briefing() {
        Vector items = (Vector) SceneRenderer.dialogLayout[1];
        String text = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            text += (item instanceof MenuItem ? ((MenuItem) item).label : item) + "\n";
        }
        return text;
    }

    @Test
    public void newGameOpensTheLevelOneBriefing() {
        start(100);
        Game.sleep(500);
        assertEquals(81, Effects.screenState);
        assertEquals(1, SceneRenderer.difficultyLevel);
        // level name and fee, then the target
        assertTrue(briefing(), briefing().indexOf("#65582 $100") >= 0);
        assertTrue(briefing(), briefing().indexOf("$" + SceneRenderer.levelTarget + ".") >= 0);
    }

    private static void finishLevel(int score) {
        // as after playing: state 18 has built the animation rows
        SceneRenderer.spriteAnims = new int[22][];
        SceneRenderer.score = score;
        Game.setState(48);
        Game.waitForState(49);
    }

    private static void leaveResult() {
        while (Effects.screenState == 49) {
            tap(-5);
        }
        Game.waitForState(81);
    }

    @Test
    public void resultPassesAtTheTargetAndRetriesBelowIt() {
        start(100);
        int cash = SceneRenderer.cash;
        finishLevel(SceneRenderer.levelTarget);
        // turning the phone on the result screen and back (which pauses) passes the level once
        HG.canvas.sizeChanged(320, 240);
        HG.canvas.sizeChanged(240, 320);
        Game.key(46);
        assertEquals(2, SceneRenderer.difficultyLevel);
        assertEquals(cash + SceneRenderer.levelTable[1][43] * 10, SceneRenderer.cash);
        SceneRenderer.storedLevel = 0;
        SceneRenderer.loadProgress();
        assertEquals(2, SceneRenderer.storedLevel);
        assertEquals(SceneRenderer.cash, SceneRenderer.storedCash);
        leaveResult();
        assertEquals(2, SceneRenderer.difficultyLevel);

        cash = SceneRenderer.cash;
        SceneRenderer.cash -= 50;
        finishLevel(SceneRenderer.levelTarget - 100);
        assertTrue(SceneRenderer.balance < 0);
        assertEquals(cash, SceneRenderer.cash);
        leaveResult();
        assertEquals(2, SceneRenderer.difficultyLevel);
    }

    @Test
    public void catchValuesAndEarningsListTheirRows() {
        start(100);
        SceneRenderer.spriteAnims = new int[22][];
        Game.setState(64);
        Game.waitForState(65);
        // the catch values' title, a price per creature type and the objective's bonus
        assertTrue(briefing(), briefing().indexOf("#65640") >= 0);
        assertTrue(briefing(), briefing().indexOf(" $" + SceneRenderer.enemyTypes[1][10]) >= 0);
        assertTrue(briefing(), briefing().indexOf("$" + SceneRenderer.objectiveBonus) >= 0);
        // the earnings (of a level that state 17 started): the creeps' points are a row of their
        // own
        SceneRenderer.initComboTable();
        SceneRenderer.levelBonus = 40;
        Game.setState(69);
        Game.waitForState(70);
        assertTrue(briefing(), briefing().indexOf("#65636") >= 0);
        assertTrue(briefing(), briefing().indexOf("#65631") >= 0);
        assertTrue(briefing(), briefing().indexOf("$40") > briefing().indexOf("#65631"));
    }

    /** Fire goes through the level list's pages, and after the last back to the main menu. */
    private static void pageThrough(int pages) {
        for (int page = 1; page <= pages; page++) {
            assertTrue(SceneRenderer.levelListMode);
            assertTrue(briefing(), briefing().indexOf("#65752 " + page + "/" + pages) >= 0);
            tap(-5);
            if (page < pages) {
                final int next = page;
                Game.waitFor("page " + (next + 1), new Game.Condition() {
                    public boolean holds() {
                        return SceneRenderer.levelPage == next && Effects.screenState == 81
                            && Effects.dialog == null;
                    }
                });
            }
        }
        Game.waitForMenu(0);
        assertEquals(5, Effects.screenState);
        assertFalse(SceneRenderer.levelListMode);
    }

    @Test
    public void levelListPagesBackToTheMainMenu() {
        SceneRenderer.savedLevel = 7;
        SceneRenderer.saveProgress();
        start(102);
        pageThrough(3);
    }

    @Test
    public void levelListAfterTheCampaignHoldsItsThirtyLevels() {
        start(100);
        SceneRenderer.difficultyLevel = 30;
        Game.setState(80);
        Game.waitForState(81);
        finishLevel(SceneRenderer.levelTarget);
        // the pass raises savedLevel to 31, and the result saves it on its way to the main menu
        assertEquals(31, SceneRenderer.savedLevel);
        for (int i = 0; i < 50 && !HG.menuActive; i++) {
            tap(-5);
        }
        Game.waitForMenu(0);
        start(102);
        pageThrough(10);
    }
}
