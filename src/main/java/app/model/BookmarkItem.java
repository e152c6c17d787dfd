// Model of one browser bookmark: a row of the bookmark table (GalleryDatabase.getAllBookmarks).
package app.model;

/**
 * Filled through the six-argument constructor or, from an empty object, through the setters.
 */
public class BookmarkItem {

    private int id;
    private String name;
    private String url;
    /** Drawable resource id of the site icon. */
    private int webIcon;
    /** Path of the page thumbnail file. */
    private String thumbImage;
    /**
     * Kept as the text the table holds; this class gives it no meaning.
     */
    private String status;

    public BookmarkItem() {
    }

    /**
     * The arguments are in column order: id, name, url, icon, thumbnail path and status.
     */
    public BookmarkItem(int id, String name, String url, int webIcon, String thumbImage, String status) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.webIcon = webIcon;
        this.thumbImage = thumbImage;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getTitle returns the name field that setName writes.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIconRes() {
        return webIcon;
    }

    public void setWebIcon(int webIcon) {
        this.webIcon = webIcon;
    }

    public String getThumbnailPath() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
