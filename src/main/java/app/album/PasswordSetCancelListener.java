/*
 * Closes only the remove-password dialog. The row menu behind it stays open, and the album keeps
 * its password.
 */
package app.album;

import android.app.Dialog;
import android.view.View;

class PasswordSetCancelListener implements View.OnClickListener {
    final PasswordSetDialogListener setDialogListener;
    final Dialog dialog;

    PasswordSetCancelListener(PasswordSetDialogListener setDialogListener, Dialog dialog) {
        this.setDialogListener = setDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
