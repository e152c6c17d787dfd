/*
 * Saves the typed name for the album at the menu's position to the database and to the AlbumItem.
 * It then refreshes the list, hides the keyboard and closes the dialog.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.model.AlbumItem;
import app.util.GalleryDatabase;

class RenameSaveListener implements View.OnClickListener {
    final RenameDialogListener renameListener;
    final EditText nameField;
    final Dialog dialog;

    RenameSaveListener(RenameDialogListener renameListener, EditText nameField, Dialog dialog) {
        this.renameListener = renameListener;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        GalleryDatabase db = new GalleryDatabase(context);
        // The text is not checked, so an empty name is saved as it is.
        String newName = nameField.getText().toString();

        // The database is updated first and the in-memory item second, so the row shows the same
        // name the database holds.
        db.updateFolderName(((AlbumItem) AlbumAdapter.albums.get(renameListener.menuListener.position)).getId(), newName);

        ((AlbumItem) AlbumAdapter.albums.get(renameListener.menuListener.position)).setName(newName);

        renameListener.menuListener.adapter.notifyItemChanged(renameListener.menuListener.position);
        // notifyDataSetChanged rebinds every row, so bindItem shows the new name from the
        // AlbumItem.
        renameListener.menuListener.adapter.notifyDataSetChanged();
        renameListener.menuListener.adapter.notifyItemRangeChanged(renameListener.menuListener.position, AlbumAdapter.albums.size());

        db.getAllFolders();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        dialog.dismiss();
    }
}
