/*
 * Deletes the album at the menu's position: first its rows in the "image" table by folder id, then
 * the folder record, then the list entry. It then notifies the adapter and closes the dialog.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.model.AlbumItem;
import app.util.GalleryDatabase;

class DeleteConfirmListener implements View.OnClickListener {
    final DeleteAlbumDialogListener deleteListener;
    final Dialog dialog;

    DeleteConfirmListener(DeleteAlbumDialogListener deleteListener, Dialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        GalleryDatabase db = new GalleryDatabase(context);
        AlbumItem toDelete = (AlbumItem) AlbumAdapter.albums.get(deleteListener.menuListener.position);

        // Images matched by folderID are deleted before deleteFolder removes the folder itself.
        db.getWritableDatabase().delete("image", "folderID = ?", new String[]{String.valueOf(toDelete.getId())});
        db.deleteFolder(toDelete.getId());
        // Removing by int index shifts every later album down by one. This must come after the id
        // is read above.
        AlbumAdapter.albums.remove(deleteListener.menuListener.position);

        deleteListener.menuListener.adapter.notifyItemRemoved(deleteListener.menuListener.position);
        deleteListener.menuListener.adapter.notifyItemRangeChanged(deleteListener.menuListener.position, AlbumAdapter.albums.size());

        db.getAllFolders();
        deleteListener.menuListener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
