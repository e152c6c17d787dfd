/*
 * Tapping the new-password field shows its cursor and clears any error on it, such as the length
 * message from PasswordCheckWatcher.
 */
package app.album;

import android.view.View;
import android.widget.EditText;

class PasswordCheckFieldClickListener implements View.OnClickListener {
    final PasswordCheckDialogListener checkDialogListener;
    final EditText passwordField;
    PasswordCheckFieldClickListener(PasswordCheckDialogListener checkDialogListener, EditText passwordField) {
        this.checkDialogListener = checkDialogListener;
        this.passwordField = passwordField;
    }
    @Override
    public void onClick(View v) {
        passwordField.setCursorVisible(true);
        passwordField.setError(null);
    }
}
