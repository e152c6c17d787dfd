// Model of one break-in alert: the intruder photo's path and when it was taken (break_in_alert table).
package app.model;

/**
 * A holder filled through setters; selected is not a table column and starts false.
 */
public class BreakInAlertModel {

    private int id;
    private String image;
    private String dateTime;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored dateTime text unchanged, to be shown under the photo.
     */
    public String getCaption() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
