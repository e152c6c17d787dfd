// Opened by Back on the main screen: asks whether to close the app; Exit closes every screen of the app, Cancel returns.
package com.utility.secretVault.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.R;
import app.util.LocaleHelper;

/**
 * Confirmation screen for leaving the app. Exit finishes this task's activities (finishAffinity);
 * Cancel and Back just close this screen, so MainActivity shows again.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is read and applied before setContentView, so the Exit and Cancel
        // texts are inflated in it; an empty saved value goes to LocaleHelper unchanged.
        String language = getSharedPreferences("Language", MODE_PRIVATE)
                .getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, language);
        setContentView(R.layout.activity_exit);

        TextView exitButton = findViewById(R.id.exitConfirm);
        exitButton.setOnClickListener(v -> finishAffinity());

        TextView cancelButton = findViewById(R.id.exitCancel);
        cancelButton.setOnClickListener(v -> finish());
    }
}
