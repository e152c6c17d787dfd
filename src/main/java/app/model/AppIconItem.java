// One launcher icon choice in the change-icon screen: its picture, check mark, name and saved position key.
package app.model;

/**
 * The icon, the check mark and the name are fixed at construction, while the position key and the
 * selection can change afterwards.
 */
public class AppIconItem {

    /**
     * Drawable resource ids for the icon picture and its check mark.
     */
    private final int iconRes;
    private final int checkRes;
    private final String name;
    /** Key saved in AppIconPref "position" for the chosen icon. */
    private String position;
    /**
     * False until setSelected is called; the screen decides which item is marked.
     */
    private boolean selected;

    public AppIconItem(int iconRes, int checkRes, String name, String position) {
        this.iconRes = iconRes;
        this.checkRes = checkRes;
        this.name = name;
        this.position = position;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCheckRes() {
        return checkRes;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Lets a caller change the key that is saved for this choice.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
