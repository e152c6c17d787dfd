// One lock type choice (PIN, pattern, password) in the lock type screen's list.
package app.model;

/**
 * The name and the icon are fixed, and only the selection changes.
 */
public class LockType {

    private final String name;
    /** Drawable resource id shown for the choice. */
    private final int icon;
    /**
     * Starts false; the list sets it for the chosen type.
     */
    private boolean selected;

    public LockType(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
