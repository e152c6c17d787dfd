/*
 * Closes the delete confirmation dialog without touching the database or the album list.
 */
package app.album;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final DeleteAlbumDialogListener deleteListener;
    final Dialog dialog;

    DeleteCancelListener(DeleteAlbumDialogListener deleteListener, Dialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
