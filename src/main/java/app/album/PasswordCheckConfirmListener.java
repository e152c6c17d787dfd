/*
 * Stores a new password for the album at the menu's position. An empty entry shows an error and
 * stops. Otherwise the password and the flag "true" are written to the database and to the
 * AlbumItem in memory. The adapter is then refreshed, the keyboard hidden and the dialog closed.
 */
package app.album;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.model.AlbumItem;
import app.util.GalleryDatabase;

class PasswordCheckConfirmListener implements View.OnClickListener {
    final PasswordCheckDialogListener checkDialogListener;
    final EditText passwordField;
    final Context appContext;
    final Dialog dialog;

    PasswordCheckConfirmListener(PasswordCheckDialogListener checkDialogListener, EditText passwordField, Context appContext, Dialog dialog) {
        this.checkDialogListener = checkDialogListener;
        this.passwordField = passwordField;
        this.appContext = appContext;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        String enteredPassword = String.valueOf(passwordField.getText());
        // Only the empty string is rejected; any other text, spaces included, is stored as it is.
        if (enteredPassword.isEmpty()) {
            passwordField.setError("Password required");
            return;
        }

        GalleryDatabase db = new GalleryDatabase(context);
        int folderId = ((AlbumItem) AlbumAdapter.albums.get(checkDialogListener.menuListener.position)).getId();

        // Written to the database first, then copied onto the AlbumItem, so a row tap sees the new
        // flag and password without a reload.
        db.updateFolderPassword(folderId, enteredPassword, "true");

        ((AlbumItem) AlbumAdapter.albums.get(checkDialogListener.menuListener.position)).setPasswordEnabled("true");
        ((AlbumItem) AlbumAdapter.albums.get(checkDialogListener.menuListener.position)).setPassword(enteredPassword);

        // Rebinds the row so it reflects the updated item.
        checkDialogListener.menuListener.adapter.notifyItemChanged(checkDialogListener.menuListener.position);
        passwordField.setError(null);

        // With two arguments this is notifyItemChanged(int, Object), so the list size is passed as
        // a change payload for the same position, not as a range.
        checkDialogListener.menuListener.adapter.notifyItemChanged(checkDialogListener.menuListener.position, AlbumAdapter.albums.size());

        db.getAllFolders();
        checkDialogListener.menuListener.adapter.notifyDataSetChanged();

        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

        dialog.dismiss();
        // Set only on the success path, after the dialog is closed.
        checkDialogListener.menuListener.adapter.passwordVerified = true;
    }
}
