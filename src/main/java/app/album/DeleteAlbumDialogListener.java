/*
 * Closes the row menu and shows a confirmation dialog that names the album. The dialog's cancel
 * and confirm buttons are given to DeleteCancelListener and DeleteConfirmListener together with
 * the dialog.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Keeps the menu listener so that the confirm step can reach the album's position and the adapter.
 */
class DeleteAlbumDialogListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    DeleteAlbumDialogListener(AlbumMenuListener menuListener) { this.menuListener = menuListener; }

    @Override
    public void onClick(View v) {
        // The menu is closed first, so only the confirmation dialog is left on screen.
        AlbumAdapter.menuDialog.dismiss();

        final Context context = v.getContext();
        Dialog deleteDialog = new Dialog(context);
        deleteDialog.setContentView(app.res.LayoutIds.dialogDeleteAlbum);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deleteDialog.setCanceledOnTouchOutside(true);

        TextView messageView = (TextView) deleteDialog.findViewById(app.res.ViewIds.deleteMessage);
        String albumName = String.valueOf(menuListener.holder.nameView.getText());
        // The message is the deleteAlbumPrompt string, a space, then the displayed name; for an
        // album named Holiday it ends in " Holiday".
        String message = context.getResources().getString(app.res.StringIds.deleteAlbumPrompt) + " " + albumName;
        messageView.setText(message);

        RelativeLayout cancelButton = (RelativeLayout) deleteDialog.findViewById(app.res.ViewIds.cancel);
        cancelButton.setOnClickListener(new DeleteCancelListener(this, deleteDialog));

        RelativeLayout okButton = (RelativeLayout) deleteDialog.findViewById(app.res.ViewIds.deleteConfirm);
        okButton.setOnClickListener(new DeleteConfirmListener(this, deleteDialog));

        deleteDialog.show();
    }
}
