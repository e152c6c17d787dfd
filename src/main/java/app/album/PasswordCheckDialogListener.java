/*
 * Handles the menu's set-password entry: closes the menu and builds a dialog with a password
 * field. The field, the context and the dialog are then handed to the click, watch, confirm and
 * cancel listeners that do the work.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

class PasswordCheckDialogListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    PasswordCheckDialogListener(AlbumMenuListener menuListener) { this.menuListener = menuListener; }
    @Override
    public void onClick(View v) {
        // The menu is closed first, so the new-password dialog is the only one left open.
        AlbumAdapter.menuDialog.dismiss();

        final Context context = v.getContext();
        final Dialog checkDialog = new Dialog(context);
        // The layout must contain newPasswordInput, confirm and cancel. Otherwise findViewById
        // returns null and the setOnClickListener call that follows throws.
        checkDialog.setContentView(app.res.LayoutIds.dialogSetPassword);
        checkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        checkDialog.setCanceledOnTouchOutside(true);

        final EditText passwordField = (EditText) checkDialog.findViewById(app.res.ViewIds.newPasswordInput);
        passwordField.setOnClickListener(new PasswordCheckFieldClickListener(this, passwordField));
        passwordField.addTextChangedListener(new PasswordCheckWatcher(this, passwordField, context));

        RelativeLayout okButton = (RelativeLayout) checkDialog.findViewById(app.res.ViewIds.confirm);
        // Confirm stores the entered text as the album's password; cancel discards it.
        okButton.setOnClickListener(new PasswordCheckConfirmListener(this, passwordField, context, checkDialog));

        RelativeLayout cancelButton = (RelativeLayout) checkDialog.findViewById(app.res.ViewIds.cancel);
        cancelButton.setOnClickListener(new PasswordCheckCancelListener(this, context, passwordField, checkDialog));

        checkDialog.show();
    }
}
