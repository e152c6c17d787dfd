/*
 * Tapping the current-password field in the remove-password dialog shows its cursor and clears any
 * error set on the field.
 */
package app.album;

import android.view.View;
import android.widget.EditText;

class PasswordFieldClickListener implements View.OnClickListener {
    final PasswordSetDialogListener setDialogListener;
    final EditText passwordField;

    PasswordFieldClickListener(PasswordSetDialogListener setDialogListener, EditText passwordField) {
        this.setDialogListener = setDialogListener;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        passwordField.setCursorVisible(true);
        passwordField.setError(null);
    }
}
