/*
 * Removes an album's password after the user enters it again, and the entry must equal the stored
 * password exactly. A mismatch shakes and clears the field and shows the error text, and the
 * dialog stays open. A match writes a single space as the password and "false" as the flag to the
 * database and to the AlbumItem. It then refreshes the adapter and closes both this dialog and the
 * row menu.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.model.AlbumItem;
import app.util.GalleryDatabase;

class PasswordSetConfirmListener implements View.OnClickListener {
    final PasswordSetDialogListener setDialogListener;
    final EditText passwordField;
    final Context appContext;
    final TextView errorView;
    final Dialog dialog;

    PasswordSetConfirmListener(PasswordSetDialogListener setDialogListener, EditText passwordField, Context appContext, TextView errorView, Dialog dialog) {
        this.setDialogListener = setDialogListener;
        this.passwordField = passwordField;
        this.appContext = appContext;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        String inputPassword = passwordField.getText().toString();
        String currentPassword = ((AlbumItem) AlbumAdapter.albums.get(setDialogListener.menuListener.position)).getPassword();

        // The comparison uses the password held on the in-memory AlbumItem, not a fresh database
        // read.
        if (!inputPassword.equals(currentPassword)) {
            setDialogListener.menuListener.adapter.shakeAnimation = AnimationUtils.loadAnimation(appContext, app.res.AnimIds.shake);
            passwordField.startAnimation(setDialogListener.menuListener.adapter.shakeAnimation);
            // Clearing the field fires PasswordHintWatcher, which hides errorView. The visibility
            // must therefore be set after setText, or the message would be hidden at once.
            passwordField.setText("");
            errorView.setVisibility(View.VISIBLE);
            return;
        }

        setDialogListener.menuListener.adapter.passwordVerified = false;
        GalleryDatabase db = new GalleryDatabase(context);
        // A single space, not an empty string, is stored as the cleared password, together with
        // the flag "false".
        db.updateFolderPassword(((AlbumItem) AlbumAdapter.albums.get(setDialogListener.menuListener.position)).getId(), " ", "false");

        ((AlbumItem) AlbumAdapter.albums.get(setDialogListener.menuListener.position)).setPasswordEnabled("false");
        ((AlbumItem) AlbumAdapter.albums.get(setDialogListener.menuListener.position)).setPassword(" ");

        setDialogListener.menuListener.adapter.notifyItemChanged(setDialogListener.menuListener.position);
        // The two-argument overload passes the list size as a payload for this one position.
        setDialogListener.menuListener.adapter.notifyItemChanged(setDialogListener.menuListener.position, AlbumAdapter.albums.size());

        db.getAllFolders();
        setDialogListener.menuListener.adapter.notifyDataSetChanged();

        errorView.setVisibility(View.GONE);
        dialog.dismiss();
        // The row menu stayed open behind this dialog until now, because PasswordSetDialogListener
        // does not close it.
        AlbumAdapter.menuDialog.dismiss();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
