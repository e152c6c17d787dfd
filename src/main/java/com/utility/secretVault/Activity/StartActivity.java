/*
 * Entry screen that applies the saved language and shows an agreement checkbox, share, rate and
 * privacy buttons, and possibly a native ad. It then forwards to MainActivity or
 * Activity_Password, depending on SettingsFlags.flag. On API 33 and above, onCreate registers the
 * permission launcher and immediately asks for notification permission, so
 * requestNotificationPermission relies on that launcher already being set. Continue proceeds only
 * while the checkbox is ticked. Otherwise the box takes a warning tint until its checked state
 * next changes.
 */
package com.utility.secretVault.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import ads.NativeAdStyle;
import app.res.ColorIds;
import app.res.RawIds;
import app.res.ViewIds;
import app.ui.binding.ActivityStartBinding;
import app.util.LocaleHelper;
import app.util.SettingsFlags;

import com.utility.secretVault.Activity.Password.Activity_Password;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StartActivity extends AppCompatActivity
{
    ActivityStartBinding binding;
    private CheckBox checkBox;
    ColorDrawable adBackground;

    boolean showCustomDialog;
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * Reached only from the API 33 branch of onCreate, after permissionLauncher is assigned. An
     * already granted permission skips the prompt.
     */
    private void requestNotificationPermission() {
        if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Opens the store details page for this app's own package through a market URI.
     * FLAG_ACTIVITY_NEW_TASK lets any Context start it. When no app handles the URI, a toast is
     * shown instead of the exception escaping.
     */
    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }
    private static void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
        }
    }
    /**
     * With flag true the next screen is MainActivity, otherwise Activity_Password. finish()
     * removes this screen, so Back from the next screen does not return here.
     */
    private void openMainOrPassword() {
        Intent intent = SettingsFlags.flag ? new Intent(StartActivity.this, MainActivity.class) : new Intent(StartActivity.this, Activity_Password.class);
        startActivity(intent);
        finish();
    }
    private void proceedToNextScreen() {
        openMainOrPassword();
    }

    
    /**
     * Copies the raw share image into image.png in the external cache, then sends it through the
     * chooser as a FileProvider content URI, along with a store link. Any exception during the
     * copy returns early, so no chooser appears.
     */
    public void shareImage(Context context) {
        InputStream inputStream = getResources().openRawResource(RawIds.shareImage);
        File file = new File(getExternalCacheDir(), "image.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream. Writing only length bytes keeps a short final
            // chunk exact: for example, 2,300 bytes are written as 1,024, 1,024 and 276.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority is the package name plus ".provider". FileProvider requires it to match a
        // provider declared for this app.
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share Image using"));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        // The language saved under LanguageStrings is applied before the binding is inflated, so
        // any locale change it makes is already in place when the views load. An empty string is
        // passed when nothing is saved.
        SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
        String selectedLanguage = pref.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, selectedLanguage);
        binding = ActivityStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootLayout());
        // The progress bar stays visible unless the ad branch below replaces it with the native ad
        // view.
        binding.progressBar.setVisibility(View.VISIBLE);
        checkBox = findViewById(ViewIds.agreeCheckBox);
        // The box starts ticked, so Continue proceeds at once unless the user unticks it.
        checkBox.setChecked(true);
        // The ad is shown only when flag is false and Activity_SplashScreen.startnative already
        // holds an ad. Otherwise the ad view's visibility is left as the layout sets it.
        if (!SettingsFlags.flag && Activity_SplashScreen.startnative!=null)
        {
            NativeAdStyle styles2 = new NativeAdStyle.Builder()
                    .withBackground(adBackground)
                    .build();

            binding.nativeAdView.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            binding.nativeAdView.setStyles(styles2);
            binding.nativeAdView.setNativeAd(Activity_SplashScreen.startnative);
        }
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share button onClick listener
                shareImage(StartActivity.this);
            }
        });
        binding.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate button onClick listener
                openPlayStore(StartActivity.this);
            }
        });
        binding.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Privacy button onClick listener
                if (LocaleHelper.isNetworkAvailable(StartActivity.this)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/home"));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // registerForActivityResult has to be called while the activity is being created, so the
        // launcher is set up here. It is set up before the request on the next line uses it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> onPermissionResult(isGranted)
            );
            requestNotificationPermission();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The flag defaults to false when MyPrefs has no showCustomDialog entry.
        showCustomDialog = sharedPreferences.getBoolean("showCustomDialog", false);
        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    proceedToNextScreen();
                } else {
                    // The warning tint marks the unticked box. The checked-change listener below
                    // restores the normal tint on the next toggle.
                    checkBox.setButtonTintList(ColorStateList.valueOf(getApplicationContext().getColor(ColorIds.warningTint)));
                    Toast.makeText(StartActivity.this, "Please Check this button", Toast.LENGTH_LONG).show();
                }
            }
        });
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Any toggle, ticking or unticking, resets the tint to checkBoxTint and clears an
            // earlier warning.
            buttonView.setButtonTintList(ColorStateList.valueOf(getApplicationContext().getColor(ColorIds.checkBoxTint)));
        });
    }
}
