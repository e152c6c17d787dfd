/*
 * Drives an album row's menu on the main screen. Each helper clicks a view through AppFlow and
 * takes the dialog that click opened as the latest one ShadowDialog saw, while the assertions
 * check both the screen text and the GalleryDatabase rows. The first test walks one album through
 * rename, set and remove password, and open, then deletes the second album together with its
 * media. The second test checks that an empty or wrong password leaves the album locked. tearDown
 * clears the screens MainScreenTest keeps, so each test starts a new main screen.
 */
package app.album;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.utility.secretVault.AppFlow;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.MainScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.AlbumItem;
import app.res.R;
import app.util.GalleryDatabase;

@RunWith(RobolectricTestRunner.class)
public class AlbumMenuTest {

    /**
     * Filled by openMain, which every test calls first. db is opened on main's context, so its
     * reads reflect what the screen saved.
     */
    private MainActivity main;
    private RecyclerView list;
    private GalleryDatabase db;

    @After
    public void tearDown() {
        MainScreenTest.forgetScreens();
    }

    private void openMain() {
        main = MainScreenTest.openMain(true);
        list = main.findViewById(R.id.albumRecycler);
        db = new GalleryDatabase(main);
    }

    /**
     * row is a child index of the RecyclerView, so it reaches only laid-out rows; these tests use
     * rows 0 and 1.
     */
    private Dialog menuOf(int row) {
        AppFlow.click(list.getChildAt(row).findViewById(R.id.albumMenu));
        // getLatestDialog returns the most recently created dialog, so it is read right after the
        // click that shows it.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the row's menu, clicks the item and returns the newest dialog. If the item opened no
     * dialog, the result would be the menu itself.
     */
    private Dialog choose(int row, int item) {
        AppFlow.click(menuOf(row).findViewById(item));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Relies on getAllFolders listing albums in the same order as the rows, so album(0) is the
     * album shown on row 0.
     */
    private AlbumItem album(int row) {
        return (AlbumItem) db.getAllFolders().get(row);
    }

    /**
     * Sets the whole text at once instead of typing it key by key, then clicks the dialog's
     * button.
     */
    private static void type(Dialog dialog, int field, String text, int button) {
        ((EditText) dialog.findViewById(field)).setText(text);
        AppFlow.click(dialog.findViewById(button));
    }

    @Test
    public void menuRenamesProtectsUnprotectsOpensDeletesAndCancels() {
        openMain();
        Dialog menu = menuOf(0);
        // Row 0 of a new main screen is My Picture, and the menu's title carries that name.
        assertEquals("My Picture", ((TextView) menu.findViewById(R.id.menuTitle)).getText().toString());
        AppFlow.click(menu.findViewById(R.id.menuCancel));
        assertFalse(menu.isShowing());

        Dialog rename = choose(0, R.id.menuRename);
        assertEquals("My Picture", ((EditText) rename.findViewById(R.id.renameInput)).getText().toString());
        type(rename, R.id.renameInput, "Holiday", R.id.renameSave);
        assertEquals("Holiday", album(0).getName());
        assertEquals("Holiday", ((TextView) list.getChildAt(0).findViewById(R.id.albumName)).getText().toString());

        // Saving a password stores both the text "77" and the string flag "true". The flag decides
        // which of the two password items the menu shows next.
        type(choose(0, R.id.menuSetPassword), R.id.newPasswordInput, "77", R.id.confirm);
        assertEquals("77", album(0).getPassword());
        assertEquals("true", album(0).getPasswordEnabled());
        menu = menuOf(0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuRemovePassword).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuSetPassword).getVisibility());
        AppFlow.click(menu.findViewById(R.id.menuRemovePassword));
        // Remove password opens its own dialog, which needs the current password before it sets
        // the flag to "false".
        type(ShadowDialog.getLatestDialog(), R.id.removePasswordInput, "77", R.id.confirm);
        assertEquals("false", album(0).getPasswordEnabled());

        // The open intent carries the album's id and its new name, so the rename has already been
        // saved by this point.
        AppFlow.click(menuOf(0).findViewById(R.id.menuOpen));
        Intent open = AppFlow.nextIntent(main);
        assertEquals(album(0).getId(), open.getIntExtra("folderID", -1));
        assertEquals("Holiday", open.getStringExtra("folderName"));

        // Album 1's id is read first so the image table can be queried for it after the album is
        // gone.
        int video = album(1).getId();
        // A clip row is put straight into album 1, so the delete below is checked for removing
        // media as well as the album.
        db.insertImage(video, "clip.mp4", "1 MB", 10, 10, "/vault/clip.mp4", "/sdcard/clip.mp4", "2024-05-01", "2024-05-01", false);
        Dialog delete = choose(1, R.id.menuDelete);
        // The confirmation message names the album being deleted.
        assertEquals("Delete the album My Video", ((TextView) delete.findViewById(R.id.deleteMessage)).getText().toString());
        AppFlow.click(delete.findViewById(R.id.deleteConfirm));
        // One album is left in the database and one row in the adapter, so the list was updated
        // without reopening the screen.
        assertEquals(1, db.getAllFolders().size());
        assertEquals(1, list.getAdapter().getItemCount());
        // A raw query on the image table by the deleted folderID shows its media rows were removed
        // too.
        try (Cursor images = db.getReadableDatabase().rawQuery("SELECT imageID FROM image WHERE folderID = ?", new String[]{String.valueOf(video)})) {
            assertEquals(0, images.getCount());
        }
        db.close();
    }

    @Test
    public void wrongOrEmptyPasswordKeepsTheAlbumLocked() {
        openMain();
        // The album gets password "77" so the dialogs below have something to check against.
        type(choose(0, R.id.menuSetPassword), R.id.newPasswordInput, "77", R.id.confirm);

        Dialog remove = choose(0, R.id.menuRemovePassword);
        TextView wrong = remove.findViewById(R.id.wrongPasswordText);
        // An empty entry counts as wrong: the warning shows, the dialog stays open and the flag
        // stays "true".
        type(remove, R.id.removePasswordInput, "", R.id.confirm);
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertTrue(remove.isShowing());
        assertEquals("true", album(0).getPasswordEnabled());

        // Cancel closes the remove dialog without touching the password.
        AppFlow.click(remove.findViewById(R.id.cancel));

        AppFlow.click(menuOf(0).findViewById(R.id.menuOpen));   // a locked album asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText password = ask.findViewById(R.id.albumPasswordInput);
        password.setText("12");
        // The wrong password "12" starts an animation on the field and starts no screen.
        ask.findViewById(R.id.confirm).performClick();
        assertNotNull("shakes", password.getAnimation());
        assertNull(AppFlow.nextIntent(main));
        // With "77" the album opens by id and the password dialog closes.
        password.setText("77");
        AppFlow.click(ask.findViewById(R.id.confirm));
        assertEquals(album(0).getId(), AppFlow.nextIntent(main).getIntExtra("folderID", -1));
        assertFalse(ask.isShowing());
    }
}
