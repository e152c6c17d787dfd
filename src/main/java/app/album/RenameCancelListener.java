/*
 * Cancel button of the rename dialog: hides the keyboard and closes the dialog without saving the
 * typed name.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RenameCancelListener implements View.OnClickListener {
    final RenameDialogListener renameListener;
    final Dialog dialog;

    RenameCancelListener(RenameDialogListener renameListener, Dialog dialog) {
        this.renameListener = renameListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the tapped button, which is in the same dialog window as the text
        // field.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dialog.dismiss();
    }
}
