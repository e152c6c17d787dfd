// A media file handed between screens (the move flow's "textData" list): its name and its path.
package app.model;

import java.io.Serializable;

/**
 * Holds only a name and a path; subclasses fill both fields directly.
 */
public class MediaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so that subclasses such as AlbumItem2 can assign them in their constructors and
     * setters.
     */
    protected String name;
    protected String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
