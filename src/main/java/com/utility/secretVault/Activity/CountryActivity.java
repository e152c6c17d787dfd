// First-run language screen opened by the splash: the user picks the app language, which is saved to
// SharedPreferences "Language" / "LanguageStrings" (read by every screen through LocaleHelper.setLocale),
// and goes on to StartActivity. Shows the splash's preloaded country native ad when there is one.
package com.utility.secretVault.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.utility.secretVault.ads.TemplateView;

import ads.NativeAdStyle;
import app.res.R;
import app.util.LocaleHelper;
import app.util.SettingsFlags;

public class CountryActivity extends AppCompatActivity {

    // The offered languages: names in their own language, and the codes saved for LocaleHelper.
    private static final String[] LANGUAGE_NAMES = {"English", "Español", "Français", "Deutsch", "हिन्दी"};
    private static final String[] LANGUAGE_CODES = {"en", "es", "fr", "de", "hi"};

    private RadioGroup languageGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
        // Empty when no language has been chosen yet; it is applied before setContentView so the
        // layout inflates in that language.
        String savedLanguage = pref.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, savedLanguage);
        setContentView(R.layout.activity_country);

        languageGroup = findViewById(R.id.languageGroup);
        // The saved language is ticked; with none saved, English is.
        int checkedIndex = 0;
        // One radio button per code, built in array order, so child index i of the group always
        // matches LANGUAGE_NAMES[i] and LANGUAGE_CODES[i].
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            RadioButton button = new RadioButton(this);
            // A generated ID is needed because RadioGroup.check and getCheckedRadioButtonId work
            // by view ID.
            button.setId(View.generateViewId());
            button.setText(LANGUAGE_NAMES[i]);
            // The code travels on the button as its tag and is read back in
            // saveLanguageAndContinue.
            button.setTag(LANGUAGE_CODES[i]);
            button.setTextSize(18);
            button.setPadding(0, 16, 0, 16);
            languageGroup.addView(button);
            // A saved code that matches none of the codes leaves index 0.
            if (LANGUAGE_CODES[i].equals(savedLanguage)) {
                checkedIndex = i;
            }
        }
        languageGroup.check(languageGroup.getChildAt(checkedIndex).getId());

        TemplateView nativeAdView = findViewById(R.id.countryNativeAd);
        // The ad appears only when SettingsFlags.flag is false and the splash screen has one
        // loaded; otherwise the view keeps the visibility the layout gives it.
        if (!SettingsFlags.flag && Activity_SplashScreen.Countrynative != null) {
            nativeAdView.setStyles(new NativeAdStyle.Builder().build());
            nativeAdView.setNativeAd(Activity_SplashScreen.Countrynative);
            nativeAdView.setVisibility(View.VISIBLE);
        }

        Button continueButton = findViewById(R.id.languageContinue);
        continueButton.setOnClickListener(v -> saveLanguageAndContinue());
    }

    private void saveLanguageAndContinue() {
        RadioButton checked = findViewById(languageGroup.getCheckedRadioButtonId());
        // If nothing is checked, the first code, "en", is saved.
        String code = checked != null ? (String) checked.getTag() : LANGUAGE_CODES[0];
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so StartActivity already reads the new value.
        getSharedPreferences("Language", MODE_PRIVATE).edit().putString("LanguageStrings", code).apply();
        LocaleHelper.setLocale(this, code);
        startActivity(new Intent(CountryActivity.this, StartActivity.class));
        // Finished so that Back from StartActivity doesn't return to the language picker.
        finish();
    }
}
