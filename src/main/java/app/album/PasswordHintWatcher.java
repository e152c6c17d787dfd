/*
 * Hides the wrong-password text in the remove-password dialog whenever the field's text changes.
 * The message from a failed attempt therefore goes away as soon as the user types again.
 */
package app.album;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class PasswordHintWatcher implements TextWatcher {
    final PasswordSetDialogListener setDialogListener;
    final TextView errorView;

    PasswordHintWatcher(PasswordSetDialogListener setDialogListener, TextView errorView) {
        this.setDialogListener = setDialogListener;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
