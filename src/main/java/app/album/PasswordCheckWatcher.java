/*
 * Watches the new-password field. After each edit, it shows the passwordLengthError message once
 * the text is four or more characters long.
 */
package app.album;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PasswordCheckWatcher implements TextWatcher {
    final PasswordCheckDialogListener checkDialogListener;
    final EditText passwordField;
    final Context appContext;

    PasswordCheckWatcher(PasswordCheckDialogListener checkDialogListener, EditText passwordField, Context appContext) {
        this.checkDialogListener = checkDialogListener;
        this.passwordField = passwordField;
        this.appContext = appContext;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = passwordField.getText().toString();
        // At three characters nothing happens. At four, for example after typing "abcd", the error
        // is set and focus is requested so that it shows. Deleting characters does not clear it;
        // tapping the field does.
        if (input.length() >= 4) {
            passwordField.requestFocus();
            passwordField.setError(appContext.getString(app.res.StringIds.passwordLengthError));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
