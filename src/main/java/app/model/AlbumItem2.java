// Model of one hidden image or video in an album: a row of the image table (GalleryDatabase.getImagesInFolder).
package app.model;

/**
 * Extends MediaItem, so name and path are inherited and the item is Serializable, which lets it
 * travel in the move flow's "textData" list.
 */
public class AlbumItem2 extends MediaItem {

    /**
     * A fixed serialVersionUID keeps the class compatible with its serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** imageID; callers also read it as the item's position. */
    private int id;
    /** folderID of the album that holds the item. */
    private int folderId;
    private String size;
    private String height;
    private String width;
    /** imageOriginalPath: where the file came from (also read as the note). */
    private String originalPath;
    /** imageCaptureDate: the file's own date (also read as the modified date). */
    private String createdDate;
    /** imageAddedDate: the column holds the vault copy's path (also read as the added date). */
    private String filePath;
    /**
     * Set only by the ten-argument constructor; the other constructors leave it false, and this
     * class has no setter for it.
     */
    private boolean checked;

    /**
     * For rows read column by column through the setters.
     */
    public AlbumItem2() {
    }

    public AlbumItem2(int id) {
        this.id = id;
    }

    /**
     * Takes width before height, while the fields list height first; swapping the two arguments
     * would mix up the dimensions.
     */
    public AlbumItem2(int id, String name, String size, String width, String height, String path, String originalPath, String filePath, String createdDate) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.width = width;
        this.height = height;
        this.path = path;
        this.originalPath = originalPath;
        this.filePath = filePath;
        this.createdDate = createdDate;
    }

    public AlbumItem2(int id, String name, String size, String width, String height, String path, String originalPath, String filePath, String createdDate, boolean checked) {
        // Delegates to the nine-argument constructor and then sets the check mark.
        this(id, name, size, width, height, path, originalPath, filePath, createdDate);
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the database id, not an index in any list.
     */
    public int getPosition() {
        return id;
    }

    public void setImageId(int id) {
        this.id = id;
    }

    public int getAlbumId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * setName and setImageName both write the inherited name field.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setImageName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setImageSize(String size) {
        this.size = size;
    }

    public String getHeight() {
        return height;
    }

    public void setImageHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setImageWidth(String width) {
        this.width = width;
    }

    public String getImagePath() {
        return path;
    }

    /**
     * Writes the path field inherited from MediaItem, which getPath also returns.
     */
    public void setImagePath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * getNote returns the same originalPath field as getOriginalPath.
     */
    public String getNote() {
        return originalPath;
    }

    public void setImageOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * getModifiedDate returns the same field as getCreatedDate, which setCaptureDate writes.
     */
    public String getModifiedDate() {
        return createdDate;
    }

    public void setCaptureDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * getAddedDate and getFilePath return one field, which setAddedDate writes.
     */
    public String getAddedDate() {
        return filePath;
    }

    public void setAddedDate(String filePath) {
        this.filePath = filePath;
    }

    public boolean isChecked() {
        return checked;
    }
}
