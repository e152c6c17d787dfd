/*
 * Handles the menu's remove-password entry. It builds a dialog that asks for the current password
 * and has a wrong-password text. The field and buttons are wired to listeners that clear errors,
 * check the entry or cancel. Unlike the other entries, it leaves the row menu open behind the
 * dialog.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PasswordSetDialogListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    PasswordSetDialogListener(AlbumMenuListener menuListener) { this.menuListener = menuListener; }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        final Dialog passwordDialog = new Dialog(context);
        passwordDialog.setContentView(app.res.LayoutIds.dialogRemovePassword);
        passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        passwordDialog.setCanceledOnTouchOutside(true);

        // Shared by PasswordHintWatcher, which hides it on typing, and PasswordSetConfirmListener,
        // which shows it on a mismatch.
        TextView errorView = (TextView) passwordDialog.findViewById(app.res.ViewIds.wrongPasswordText);
        final EditText passwordField = (EditText) passwordDialog.findViewById(app.res.ViewIds.removePasswordInput);

        passwordField.setOnClickListener(new PasswordFieldClickListener(this, passwordField));
        passwordField.addTextChangedListener(new PasswordHintWatcher(this, errorView));

        RelativeLayout cancelButton = (RelativeLayout) passwordDialog.findViewById(app.res.ViewIds.cancel);
        cancelButton.setOnClickListener(new PasswordSetCancelListener(this, passwordDialog));

        RelativeLayout okButton = (RelativeLayout) passwordDialog.findViewById(app.res.ViewIds.confirm);
        // The context is passed so the confirm step can load the shake animation and hide the
        // keyboard.
        okButton.setOnClickListener(new PasswordSetConfirmListener(this, passwordField, context, errorView, passwordDialog));

        passwordDialog.show();
    }
}
