import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

/** The shop (state 33) and the upgrades (state 97) of a new game's first level. */
public class ShopTest {

    private static int selected() {
        return SceneRenderer.cellCursor + SceneRenderer.listTop;
    }

    /** Moves the selection with left and right to the option with this id. */
    private static void select(int id) {
        int target = 0;
        while (SceneRenderer.optionList[target] != id) {
            target++;
        }
        for (int i = 0; i < 12 && selected() != target; i++) {
            Game.key(selected() < target ? -4 : -3);
        }
        assertEquals(id, SceneRenderer.optionList[selected()]);
    }

    /** Presses the middle of a rectangle {left, top, right, bottom}, drags it dy down, lets go. */
    private static void touch(int[] r, int dy) {
        int x = (r[0] + r[2]) / 2;
        int y = (r[1] + r[3]) / 2;
        HG.canvas.pointerPressed(x, y);
        Game.sleep(300);
        HG.canvas.pointerDragged(x, y + dy);
        Game.sleep(300);
        HG.canvas.pointerReleased(x, y + dy);
        Game.sleep(300);
    }

    /** The first line the shopkeeper says. */
    private static Object said() {
        return ((Vector) SceneRenderer.menuLabels[1]).elementAt(0);
    }

    @Test
    public void buyUndoNoticeLeaveAndUpgrade() {
        Game.start();
        // fire goes on past the intro and the title, picks the main menu's first entry (a new
        // game) and goes on past the briefing to the shop; the level's hint there is dismissed
        for (int i = 0; i < 150 && (Effects.screenState != 33 || Effects.dialog != null); i++) {
            if (Effects.dialog == null && (Effects.screenState == 6 || Effects.screenState == 7
                || Effects.screenState == 81 || HG.menuActive && HG.menuId == 0)) {
                Game.key(-5);
            }
            Game.sleep(100);
        }
        Game.waitForState(33);
        Game.sleep(300);
        if (SceneRenderer.messageShown) {
            Game.key(-5);
        }
        // a held key moves once, then repeats after a pause
        int first = selected();
        HG.canvas.keyPressed(-4);
        Game.sleep(1200);
        HG.canvas.keyReleased(-4);
        Game.sleep(200);
        assertTrue(selected() > first + 1);

        int cash = SceneRenderer.cash;
        int load = SceneRenderer.cargoLoad;
        int units = SceneRenderer.inventory[1];
        select(1);
        Game.key(-5);
        assertEquals(cash - SceneRenderer.costTable[1], SceneRenderer.cash);
        assertEquals(load + SceneRenderer.itemWeight[1], SceneRenderer.cargoLoad);
        assertEquals(units + 10, SceneRenderer.inventory[1]);
        select(42);
        Game.key(-5);
        assertEquals(cash, SceneRenderer.cash);
        assertEquals(load, SceneRenderer.cargoLoad);
        assertEquals(units, SceneRenderer.inventory[1]);

        // thirteen packs of item 1 (130 units) stay one entry, which undo and buying go on using
        int entries = SceneRenderer.ownedCount;
        int room = SceneRenderer.capacity;
        SceneRenderer.cash = 10000;
        SceneRenderer.capacity = 100;
        SceneRenderer.slotFlags[0] = (byte) (SceneRenderer.slotFlags[0] & ~31 | 13);
        select(1);
        for (int i = 0; i < 13; i++) {
            Game.key(-5);
        }
        select(42);
        Game.key(-5);
        select(1);
        Game.key(-5);
        assertEquals(units + 130, SceneRenderer.inventory[1]);
        assertEquals(entries + 1, SceneRenderer.ownedCount);
        select(42);
        for (int i = 0; i < 13; i++) {
            Game.key(-5);
        }
        SceneRenderer.capacity = (short) room;

        SceneRenderer.cash = 10;
        select(1);
        Game.key(-5);
        assertEquals(10, SceneRenderer.cash);
        assertEquals(HG.getText(65798), said());

        SceneRenderer.cash = cash;
        Game.key(-5);
        // a full hold refuses with its own notice
        int bought = SceneRenderer.cash;
        int capacity = SceneRenderer.capacity;
        SceneRenderer.capacity = SceneRenderer.cargoLoad;
        Game.key(-5);
        assertEquals(bought, SceneRenderer.cash);
        assertEquals(HG.getText(65788), said());
        SceneRenderer.capacity = (short) capacity;
        // by touch: a tap on leave, the last entry, selects it and a second tap leaves
        touch(SceneRenderer.cellBoundsA[SceneRenderer.optionCount - 1], 0);
        touch(SceneRenderer.cellBoundsA[SceneRenderer.optionCount - 1], 0);
        Game.waitForState(97);
        Game.sleep(300);

        cash = SceneRenderer.cash;
        select(34);
        Game.key(-5);
        assertEquals(cash - SceneRenderer.costTable[25], SceneRenderer.cash);
        assertTrue((SceneRenderer.upgradeFlags & 2) != 0);
        select(42);
        Game.key(-5);
        assertEquals(cash, SceneRenderer.cash);
        assertEquals(0, SceneRenderer.upgradeFlags);

        // by touch: an upward swipe from a cell selects it and steps on, the right arrow steps
        // on as right does, and a tap on the selected entry, leave, uses it
        touch(SceneRenderer.buttonRects[2], -60);
        assertEquals(33, SceneRenderer.optionList[selected()]);
        touch(SceneRenderer.buttonRects[6], 0);
        touch(SceneRenderer.rightArrowB, 0);
        assertEquals(44, SceneRenderer.optionList[selected()]);
        touch(SceneRenderer.buttonRects[7], 0);
        Game.waitForState(65);
    }
}
