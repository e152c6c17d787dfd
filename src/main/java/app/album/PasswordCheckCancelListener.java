/*
 * Cancel button of the new-password dialog: hides the keyboard for the password field and closes
 * the dialog without saving anything.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PasswordCheckCancelListener implements View.OnClickListener {
    final PasswordCheckDialogListener checkDialogListener;
    final Context appContext;
    final EditText passwordField;
    final Dialog dialog;

    PasswordCheckCancelListener(PasswordCheckDialogListener checkDialogListener, Context appContext, EditText passwordField, Dialog dialog) {
        this.checkDialogListener = checkDialogListener;
        this.appContext = appContext;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden through the field's window token before dismiss, while that
        // window still exists.
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        dialog.dismiss();
    }
}
