/**
 * An entry of the text layouts: an icon sprite and a label drawn right of it.
 */
public class MenuItem {

    public short iconSprite;

    public String label;

    public MenuItem(short iconSprite, String label) {
        this.iconSprite = iconSprite;
        this.label = label;
    }
}
