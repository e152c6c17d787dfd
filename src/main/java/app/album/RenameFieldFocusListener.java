package app.album;

import android.view.View;
import android.widget.EditText;

class RenameFieldFocusListener implements View.OnClickListener {
    final RenameDialogListener renameListener;
    final EditText nameField;
    RenameFieldFocusListener(RenameDialogListener renameListener, EditText nameField) {
        this.renameListener = renameListener;
        this.nameField = nameField;
    }
    @Override
    public void onClick(View v) {
        // Shows the cursor and moves it to the end of the text; after "Trip" it lands at index 4.
        nameField.setCursorVisible(true);
        nameField.setSelection(nameField.getText().length());
    }
}
