/**
 * An entry of the text layouts: an icon sprite and a label drawn right of it.
 */
public class MenuItem {

    public short id;

    public String label;

    public MenuItem(short id, String label) {
        this.id = id;
        this.label = label;
    }
}
