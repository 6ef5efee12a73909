import static org.junit.Assert.fail;

/**
 * Runs the game in MicroEmulator headless, its classes in the test's own class loader, and plays it
 * through the canvas' key handlers. Each test class runs in a JVM of its own.
 */
final class Game {

    private Game() {
    }

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet (once per JVM) and waits for the title scene. */
    static void start() {
        if (HG.canvas == null) {
            System.setProperty("java.awt.headless", "true");
            new Thread(new Runnable() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320",
                        "--rms", "memory", "--appclassloader", "system", "HG"});
                }
            }).start();
        }
        waitFor("the intro text", new Condition() {
            public boolean holds() {
                return Effects.screenState == 6 || Effects.screenState == 7;
            }
        });
    }

    /** Starts the game and goes past the intro and the title to the main menu. */
    static void toMainMenu() {
        start();
        for (int i = 0; i < 10 && !(HG.menuActive && HG.menuId == 0); i++) {
            key(-5);
        }
        waitForMenu(0);
    }

    /**
     * From the main menu, starts a level's play as the main menu starts its special levels, with
     * the items given as pairs of item and count.
     */
    static void startLevel(int level, int[] items) {
        toMainMenu();
        HG.closeMenu();
        SceneRenderer.levelListMode = false;
        SceneRenderer.difficultyLevel = (byte) level;
        SceneRenderer.buildLevelTables();
        for (int i = 0; i < items.length; i += 2) {
            SceneRenderer.inventory[items[i]] = (short) items[i + 1];
        }
        setState(17);
        waitForState(16);
    }

    /**
     * Enters a state from the test's thread, as the frame loop would: the loop runs no tick while
     * the state is applied.
     */
    static void setState(int state) {
        Effects.gamePaused = true;
        Effects.setState(state);
        Effects.gamePaused = false;
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + Effects.screenState + ", menu "
                    + HG.menuId + ")");
            }
            sleep(20);
        }
    }

    static void waitForState(final int state) {
        waitFor("state " + state, new Condition() {
            public boolean holds() {
                return Effects.screenState == state && Effects.dialog == null;
            }
        });
    }

    static void waitForMenu(final int menu) {
        waitFor("menu " + menu, new Condition() {
            public boolean holds() {
                return HG.menuActive && HG.menuId == menu;
            }
        });
    }

    /** Taps a key (the next frame sees one press), then waits three frames. */
    static void key(int code) {
        HG.canvas.keyPressed(code);
        HG.canvas.keyReleased(code);
        sleep(300);
    }

    /** Moves the menu cursor to the entry that opens target, then selects it. */
    static void choose(int target) {
        for (int i = 0; i < 20 && HG.selectTarget != target; i++) {
            key(-2);
        }
        key(-5);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
