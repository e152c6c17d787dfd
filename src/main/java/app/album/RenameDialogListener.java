/*
 * Handles the menu's rename entry. It closes the menu and opens a dialog whose text field starts
 * with the row's displayed name. The save and cancel buttons are wired to RenameSaveListener and
 * RenameCancelListener.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

class RenameDialogListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    RenameDialogListener(AlbumMenuListener menuListener) { this.menuListener = menuListener; }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        AlbumAdapter.menuDialog.dismiss();

        final Dialog renameDialog = new Dialog(context);
        renameDialog.setContentView(app.res.LayoutIds.dialogRenameAlbum);
        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        renameDialog.setCanceledOnTouchOutside(true);

        final EditText nameField = (EditText) renameDialog.findViewById(app.res.ViewIds.renameInput);
        // The name comes from the row's view, not the AlbumItem, and the cast requires the
        // displayed text to be a String.
        String currentName = (String) menuListener.holder.nameView.getText();

        // The field is prefilled after its click listener is set, so the first tap puts the cursor
        // after the current name.
        nameField.setOnClickListener(new RenameFieldFocusListener(this, nameField));
        nameField.setText(currentName);

        RelativeLayout saveButton = (RelativeLayout) renameDialog.findViewById(app.res.ViewIds.renameSave);
        saveButton.setOnClickListener(new RenameSaveListener(this, nameField, renameDialog));

        RelativeLayout cancelButton = (RelativeLayout) renameDialog.findViewById(app.res.ViewIds.cancel);
        cancelButton.setOnClickListener(new RenameCancelListener(this, renameDialog));

        renameDialog.show();
    }
}
