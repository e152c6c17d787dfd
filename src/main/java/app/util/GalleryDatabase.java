/*
 * Keeps the gallery's SQLite store of folders, images, bookmarks and break-in alert records, built
 * by onCreate and rebuilt from scratch by onUpgrade. Each public method opens the writable
 * database, runs one insert, update, delete or query, and closes the database before returning, so
 * no connection is held between calls. Readers copy every row into a new model object by column
 * position, so the column order in the CREATE TABLE statements and the getter indices must change
 * together. getImagesInFolder also switches toolbar views on Activity_AlbumDetail, so it needs
 * that activity's static views in place and the UI thread.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import app.res.DrawableIds;

import com.utility.secretVault.Activity.Activity_AlbumDetail;

import app.model.AlbumItem;
import app.model.AlbumItem2;
import app.model.BookmarkItem;
import app.model.BreakInAlertModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryDatabase extends SQLiteOpenHelper {

    /**
     * Each of the four list readers stores its query cursor here and then closes that cursor
     * before returning.
     */
    public static Cursor lastCursor = null;

    /**
     * Opens galleryDB.db at schema version 1; raising that number makes the framework call
     * onUpgrade on existing installs.
     */
    public GalleryDatabase(Context context) {
        super(context, "galleryDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The readers below depend on this column order, e.g. getAllFolders reads folderName at
        // index 1 and folderCreatedAt at index 7.
        db.execSQL("CREATE TABLE folder(folderID INTEGER PRIMARY KEY AUTOINCREMENT,folderName TEXT,folderImage TEXT,folderCountImage TEXT,folderImageMore TEXT,folderPassword TEXT,folderIsPassword TEXT,folderCreatedAt DATETIME)");
        db.execSQL("CREATE TABLE image(imageID INTEGER PRIMARY KEY AUTOINCREMENT,folderID INTEGER,imageName TEXT,imageSize TEXT,imageHeight INTEGER,imageWidth INTEGER,imagePath TEXT,imageOriginalPath TEXT,imageCaptureDate DATETIME,imageAddedDate DATETIME,imageIsHidden INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE bookmark(bookmarkID INTEGER PRIMARY KEY AUTOINCREMENT,bookmarkName TEXT,bookmarkURL TEXT,bookmarkWebIcon BLOB,bookmarkThumbImage BLOB,bookmarkStatus TEXT )");
        db.execSQL("CREATE TABLE break_in_alert(breakID INTEGER PRIMARY KEY AUTOINCREMENT,breakImage TEXT,breakDateTime TEXT )");

        // The seed rows store drawable resource ids, not image bytes, in bookmarkWebIcon; each id
        // is quoted into the SQL as text and getAllBookmarks reads it back with getInt(3).
        int facebook = DrawableIds.facebookIcon;
        int instagram = DrawableIds.instagramIcon;
        int flickr = DrawableIds.flickrIcon;
        int px = DrawableIds.pxIcon;
        // Each seed row gets a single space as its thumbnail and the string 'true' as its status.
        String query_facebook = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) " +
                "VALUES ('Facebook','http://facebook.com','" + facebook + "',' ', 'true')";
        String query_instagram = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) " +
                "VALUES ('Instagram','http://instagram.com','" + instagram + "',' ', 'true')";
        String query_flickr = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) " +
                "VALUES ('Flickr','http://flickr.com','" + flickr + "',' ', 'true')";
        String query_px = "INSERT INTO bookmark (bookmarkName,bookmarkURL,bookmarkWebIcon,bookmarkThumbImage,bookmarkStatus) " +
                "VALUES ('500 px','http://500px.com','" + px + "',' ', 'true')";

        // Seeding happens only inside onCreate, so the four default bookmarks appear only after a
        // fresh create or an upgrade.
        db.execSQL(query_facebook);
        db.execSQL(query_instagram);
        db.execSQL(query_flickr);
        db.execSQL(query_px);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Every table is dropped whatever the old and new versions are, so all folders, images,
        // bookmarks and alerts are lost before onCreate rebuilds and reseeds them.
        db.execSQL("DROP TABLE IF EXISTS folder");
        db.execSQL("DROP TABLE IF EXISTS image");
        db.execSQL("DROP TABLE IF EXISTS bookmark");
        db.execSQL("DROP TABLE IF EXISTS break_in_alert");
        onCreate(db);
    }

    /**
     * Returns one AlbumItem per folder row in table order, or an empty list when the table has no
     * rows.
     */
    public List getAllFolders() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from folder;", null);
        lastCursor = cursor;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                AlbumItem albumItem = new AlbumItem();
                albumItem.setId(cursor.getInt(0));
                albumItem.setName(cursor.getString(1));
                albumItem.setImage(cursor.getString(2));
                albumItem.setCountImage(cursor.getString(3));
                // folderImageMore is declared TEXT but is read as an int; insertFolder writes it
                // as an int, so stored values stay numeric.
                albumItem.setMore(cursor.getInt(4));
                albumItem.setPassword(cursor.getString(5));
                albumItem.setIsPassword(cursor.getString(6));
                albumItem.setCreatedAt(cursor.getString(7));

                list.add(albumItem);
            } while (cursor.moveToNext());
        }
        // Cursor and database are both closed before returning, so the list holds plain copies and
        // no open handle.
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Returns one AlbumItem2 per image in the given folder and sets the album toolbar to match: an
     * empty result shows the title label and icons two and five, while a non-empty one shows icon
     * one and the sort button.
     */
    public List getImagesInFolder(String id) {
        List list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();

        // The folder id is bound as an argument instead of being concatenated into the SQL
        Cursor cursor = db.rawQuery("SELECT * FROM image, folder WHERE image.folderID = folder.folderID AND folder.folderID = ?", new String[]{String.valueOf(id)});
        lastCursor = cursor;
        // A null id becomes the string "null" through String.valueOf(Object), which matches no
        // folderID, so it lands in this empty branch.
        if (cursor.getCount() == 0) {
            Activity_AlbumDetail.toolbarTitleLabel.setVisibility(View.VISIBLE);
            Activity_AlbumDetail.toolbarIconOne.setVisibility(View.GONE);
            Activity_AlbumDetail.gridIcon.setVisibility(View.GONE);
            Activity_AlbumDetail.listIcon.setVisibility(View.GONE);
            Activity_AlbumDetail.sortMenuButton.setVisibility(View.GONE);
            Activity_AlbumDetail.toolbarIconTwo.setVisibility(View.VISIBLE);
            Activity_AlbumDetail.toolbarIconFive.setVisibility(View.VISIBLE);
            Activity_AlbumDetail.toolbarIconFour.setVisibility(View.GONE);
        } else if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            Activity_AlbumDetail.toolbarTitleLabel.setVisibility(View.GONE);
            Activity_AlbumDetail.toolbarIconOne.setVisibility(View.VISIBLE);
            Activity_AlbumDetail.listIcon.setVisibility(View.GONE);
            Activity_AlbumDetail.sortMenuButton.setVisibility(View.VISIBLE);
            Activity_AlbumDetail.toolbarIconTwo.setVisibility(View.GONE);
            Activity_AlbumDetail.toolbarIconFive.setVisibility(View.GONE);
            Activity_AlbumDetail.toolbarIconThree.setVisibility(View.GONE);
            do {
                AlbumItem2 albumItem2 = new AlbumItem2();
                // SELECT * on the join returns the eleven image columns first, then the folder
                // columns; indices 0 to 9 cover the image fields, and imageIsHidden and the folder
                // columns are not read.
                albumItem2.setImageId(cursor.getInt(0));
                albumItem2.setFolderId(cursor.getInt(1));
                albumItem2.setImageName(cursor.getString(2));
                albumItem2.setImageSize(cursor.getString(3));
                // Height and width are INTEGER columns read back as strings, e.g. a stored 1080
                // comes back as "1080".
                albumItem2.setImageHeight(cursor.getString(4));
                albumItem2.setImageWidth(cursor.getString(5));
                albumItem2.setImagePath(cursor.getString(6));
                albumItem2.setImageOriginalPath(cursor.getString(7));
                albumItem2.setCaptureDate(cursor.getString(8));
                albumItem2.setAddedDate(cursor.getString(9));

                list.add(albumItem2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;

    }

    /**
     * Adds one folder row with folderID assigned by AUTOINCREMENT; the row id that insert returns
     * is not passed back to the caller.
     */
    public void insertFolder(String folderName, String folderImage, String folderCountImage, int folderImageMore, String folderPassword, String folderIsPassword, String folderCreatedAt) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderName", folderName);
        values.put("folderImage", folderImage);
        values.put("folderCountImage", folderCountImage);
        values.put("folderImageMore", folderImageMore);
        values.put("folderPassword", folderPassword);
        values.put("folderIsPassword", folderIsPassword);
        values.put("folderCreatedAt", folderCreatedAt);

        db.insert("folder", null, values);
        db.close();
    }

    /**
     * bookmarkWebIcon takes a drawable resource id, as the seed rows do, so getAllBookmarks can
     * read every row with getInt.
     */
    public void insertBookmark(String bookmarkName, String bookmarkURL, int bookmarkWebIcon, String bookmarkThumbImage, String bookmarkStatus) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bookmarkName", bookmarkName);
        values.put("bookmarkURL", bookmarkURL);
        values.put("bookmarkWebIcon", bookmarkWebIcon);
        values.put("bookmarkThumbImage", bookmarkThumbImage);
        values.put("bookmarkStatus", bookmarkStatus);

        db.insert("bookmark", null, values);
        db.close();
    }

    /**
     * imageIsHidden is not put into the values, so each new row gets the column default 0.
     */
    public void insertImage(int folderID, String imageName, String imageSize, int imageHeight, int imageWidth, String imagePath, String imageOriginalPath, String imageCaptureDate, String imageAddedDate, boolean replace) {
        SQLiteDatabase db = this.getWritableDatabase();

        // With replace set, every existing row with the same imageName in this folder is deleted
        // before the insert. Without it, duplicate names simply build up.
        if (replace) {
            // The lookup and the delete bind the same name and folder, so only rows matching both
            // are removed; a file of that name in folder 3 leaves folder 4 untouched.
            Cursor cursor = db.query("image", null, "imageName = ? AND folderID = ?", new String[]{imageName, String.valueOf(folderID)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                db.delete("image", "imageName = ? AND folderID = ?", new String[]{imageName, String.valueOf(folderID)});
            }
            if (cursor != null)
                cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("folderID", folderID);
        values.put("imageName", imageName);
        values.put("imageSize", imageSize);
        values.put("imageHeight", imageHeight);
        values.put("imageWidth", imageWidth);
        values.put("imagePath", imagePath);
        values.put("imageOriginalPath", imageOriginalPath);
        values.put("imageCaptureDate", imageCaptureDate);
        values.put("imageAddedDate", imageAddedDate);

        // The insert runs whether or not a row was deleted, so with replace the folder holds one
        // row of that name once the insert succeeds.
        db.insert("image", null, values);
        db.close();
    }

    /**
     * Stores an image reference and date-time text for one break-in alert; breakID is assigned
     * automatically.
     */
    public void insertBreakInAlert(String breakImage, String breakDateTime) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("breakImage", breakImage);
        values.put("breakDateTime", breakDateTime);
        db.insert("break_in_alert", null, values);
        db.close();
    }

    /**
     * The where clause is built from an int, so only digits reach the SQL; an id matching no row
     * changes nothing.
     */
    public void updateFolderCountImage(int id, String folderCountImage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderCountImage", folderCountImage);
        db.update("folder", values, "folderID=" + id, null);
        db.close();
    }

    /**
     * Password and its flag are written in one update statement, so both change together.
     */
    public void updateFolderPassword(int id, String folderPassword, String folderIsPassword) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderPassword", folderPassword);
        values.put("folderIsPassword", folderIsPassword);
        db.update("folder", values, "folderID=" + id, null);
        db.close();
    }

    public void updateFolderName(int id, String folderName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderName", folderName);
        db.update("folder", values, "folderID=" + id, null);
        db.close();
    }

    /**
     * Clears every image row in every folder; folder rows, including their stored counts, are left
     * as they are.
     */
    public void deleteAllImages() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("image", null, null);
        db.close();
    }

    public void deleteBookmark(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Long.toString gives the same digits as the int id, e.g. 7 becomes "7" for the bound
        // argument.
        db.delete("bookmark", "bookmarkID = ?", new String[]{Long.toString(id)});
        db.close();
    }

    public void updateFolderImage(int id, String folderImage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("folderImage", folderImage);
        db.update("folder", values, "folderID=" + id, null);
        db.close();
    }

    public void deleteBreakInAlert(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("break_in_alert", "breakID = ?", new String[]{Long.toString(id)});
        db.close();
    }

    public void updateImageName(int id, String imageName) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imageName", imageName);
        db.update("image", values, "imageID=" + id, null);
        db.close();
    }

    public void updateBookmarkThumbImage(int id, String bookmarkThumbImage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bookmarkThumbImage", bookmarkThumbImage);
        db.update("bookmark", values, "bookmarkID=" + id, null);
        db.close();
    }

    public void deleteFolder(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the folder row is deleted; the schema declares no foreign key, so image rows with
        // this folderID remain until removed separately.
        db.delete("folder", "folderID = ?", new String[]{Long.toString(id)});
        db.close();
    }

    public void deleteImage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("image", "imageID = ?", new String[]{Long.toString(id)});
        db.close();
    }

    /**
     * Returns every bookmark, seeded ones included, in table order.
     */
    public List getAllBookmarks() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from bookmark;", null);
        lastCursor = cursor;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                BookmarkItem bookmarkItem = new BookmarkItem();
                bookmarkItem.setId(cursor.getInt(0));
                bookmarkItem.setName(cursor.getString(1));
                bookmarkItem.setUrl(cursor.getString(2));
                bookmarkItem.setWebIcon(cursor.getInt(3));
                bookmarkItem.setThumbImage(cursor.getString(4));
                bookmarkItem.setStatus(cursor.getString(5));
                list.add(bookmarkItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;
    }

    public List getAllBreakInAlerts() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from break_in_alert;", null);
        lastCursor = cursor;
        // moveToFirst is false on an empty table, so an empty list comes back without entering the
        // loop.
        if (cursor.moveToFirst()) {
            do {
                BreakInAlertModel breakInAlertModel = new BreakInAlertModel();
                breakInAlertModel.setId(cursor.getInt(0));
                breakInAlertModel.setImage(cursor.getString(1));
                breakInAlertModel.setDateTime(cursor.getString(2));
                list.add(breakInAlertModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
}
