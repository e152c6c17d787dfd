// Model of one album: a row of the folder table as GalleryDatabase.getAllFolders reads it.
package app.model;

/**
 * A plain holder with no constructor arguments; every field stays null or 0 until its setter is
 * called.
 */
public class AlbumItem {

    private int id;
    private String name;
    /** Cover path (folderImage); read back as the thumb path. */
    private String image;
    /** Item count, kept as text like the folderCountImage column. */
    private String countImage;
    private int more;
    private String password;
    /** "true" or "false", like the folderIsPassword column. */
    private String isPassword;
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * getThumbPath and getThumbnailPath both return the same image field, which setImage writes.
     */
    public String getThumbPath() {
        return image;
    }

    public String getThumbnailPath() {
        return image;
    }

    /**
     * Returns the count as text; a caller that needs a number has to parse it.
     */
    public String getCount() {
        return countImage;
    }

    public void setCountImage(String countImage) {
        this.countImage = countImage;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordEnabled() {
        return isPassword;
    }

    /**
     * setPasswordEnabled and setIsPassword both write the same isPassword field;
     * getPasswordEnabled returns it as text, to be compared with "true".
     */
    public void setPasswordEnabled(String isPassword) {
        this.isPassword = isPassword;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
