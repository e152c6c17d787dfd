/*
 * Locks the vault behind a PIN, a pattern or a text password, chosen by the "type" preference, and
 * on success opens either MainActivity or SubscriptionActivity depending on SettingsFlags.flag.
 * All three input paths compare against the same "cPassword" preference and share one
 * remainingAttempts counter. The first two failures only count down; every failure after that asks
 * the camera base class for a front-camera picture, which onImageCaptured copies into private
 * storage and records in GalleryDatabase as a break-in alert. The forgot-password link sets a
 * static flag so the password path verifies the typed text through Firebase email sign-in instead
 * and stores it as the new code. While the screen is resumed, an optional shake or
 * palm-over-proximity gesture read from another preference ends the whole process at once.
 */
package com.utility.secretVault.Activity.Password;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SubscriptionActivity;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.R;

import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.util.SettingsFlags;

import listener.PatternListener;
import pattern.PatternUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

/**
 * Relies on BaseCameraActivity for startCamera, takePicture, stopCamera and the capture callbacks,
 * and registers itself as the SensorEventListener for the panic gestures between onResume and
 * onPause.
 */
public class Activity_Login extends BaseCameraActivity implements SensorEventListener {
    /**
     * The four single-character PIN boxes. Their texts are joined in order to form the entered
     * PIN, and each box is hidden behind its dot view once it holds a digit.
     */
    private EditText pinDigit1, pinDigit2, pinDigit3, pinDigit4;
    RelativeLayout firstDigitLayout;
    RelativeLayout secondDigitLayout;
    RelativeLayout thirdDigitLayout;
    RelativeLayout fourthDigitLayout;
    /**
     * savedPassword is the stored secret for whichever lock type is active and is read once per
     * onCreate; enteredPassword is the joined PIN from the last submit.
     */
    String savedPassword, enteredPassword;
    /**
     * Failures allowed before photos start. Each wrong PIN, pattern or password while this is
     * above zero subtracts one. Starting from 2, the first failure leaves 1 and the second leaves
     * 0; from then on the counter stays at 0 and every wrong entry calls takePicture. The value
     * lives in the instance, so recreate() after a reset starts it at 2 again.
     */
    int remainingAttempts = 2;
    public RelativeLayout patternLayout;
    RelativeLayout pinLayout;
    TextView submitButton;
    public RelativeLayout pinOrPasswordLayout;
    private EditText passwordInput;
    RelativeLayout passwordLayout;
    Animation shakeAnimation;
    private TextView patternErrorText, passwordErrorText, emailErrorText;
    String typedPassword, lockType;
    private TextView forgotPasswordLink;
    /**
     * Set by saveBitmap and read straight after by onImageCaptured to rebuild the full path of the
     * picture just written.
     */
    String savedDirectoryPath, imageFileName;
    GalleryDatabase photoStore;
    private CameraConfigBuilder cameraConfig;
    String patternInput;
    PatternLockView patternLockView;
    private TextView attemptsWarningText;
    private ImageView firstDotView, secondDotView, thirdDotView, fourthDotView;
    String savedEmail;


    /**
     * Request code 200 is the one onRequestPermissionsResult handles. From API 33 only the camera
     * is requested, matching the split used in hasCameraPermissions.
     */
    private void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(Activity_Login.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {
            ActivityCompat.requestPermissions(Activity_Login.this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Writes the bitmap into a private app directory, keeps the file name in imageFileName and
     * returns the directory path. The stamp holds month, day, hour, minute and second but no year,
     * so two captures in the same second get the same name and the later write replaces the
     * earlier file.
     */
    private String saveBitmap(Bitmap bitmap) {
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File dir = contextWrapper.getDir("SecretVaultAppData", MODE_PRIVATE);
        String format = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        imageFileName = "Img_" + format + ".jpg";
        File myPath = new File(dir, imageFileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(myPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            // Set only after the stream opened and compress returned without throwing; on a
            // failure the field keeps whatever an earlier call stored.
            savedDirectoryPath = dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The returned value is the directory, not the file, and it is returned whether or not the
        // write succeeded.
        return dir.getAbsolutePath();
    }

    /**
     * Two-button alert; Cancel has a null listener, so it only dismisses the dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Activity_Login.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * All three permissions are queried, but the storage results count only below API 33; on newer
     * devices the camera grant alone makes this true.
     */
    private boolean hasCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(Activity_Login.this.getApplicationContext(), Manifest.permission.CAMERA);
        int storageReadPermission = ContextCompat.checkSelfPermission(Activity_Login.this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int storageWritePermission = ContextCompat.checkSelfPermission(Activity_Login.this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT < 33) {
            // Android versions below 13 (Tiramisu)
            return cameraPermission == PackageManager.PERMISSION_GRANTED &&
                    storageReadPermission == PackageManager.PERMISSION_GRANTED &&
                    storageWritePermission == PackageManager.PERMISSION_GRANTED;
        } else {
            // Android 13 and above
            return cameraPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Formats the current time for the alert record as day/month/year, a comma, then a 24-hour
     * HH:mm followed by the AM/PM marker in the device locale, so an afternoon time reads like
     * 14:05 PM.
     */
    private String currentDateTimeString() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // The check is on the result code, not the request code. A result of 123 rebuilds the
        // activity, so onCreate reads the type and cPassword preferences again and picks up a
        // changed code.
        if (i2 == 123) {
            recreate();
        }
    }

    /**
     * Static, so it survives recreate() and any new instance for the life of the process. It is
     * true from the moment the forgot link is tapped until a Firebase sign-in succeeds on the
     * password path. While it is true, that path checks the typed text against Firebase instead of
     * cPassword.
     */
    public static boolean resetPasswordPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView so it is in place when the layout is
        // inflated; when nothing was saved, an empty string is passed.
        SharedPreferences pref = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = pref.getString("LanguageStrings", "");
        LocaleHelper.setLocale(Activity_Login.this, language);
        setContentView(R.layout.activity_login);
        Window window = Activity_Login.this.getWindow();
        // Dark status-bar icons, with content laid out under the bar; the white bar colour is set
        // on the next line.
        Activity_Login.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        submitButton = findViewById(R.id.buttonNextFrom_loginActivity);
        // Database helper used only by onImageCaptured, to insert break-in records.
        photoStore = new GalleryDatabase(getApplicationContext());
        // If the required permissions are missing, a custom prompt is shown. The real permission
        // request only starts when its allow text is tapped; cancelling the prompt leaves
        // permissions unrequested for now.
        if (!hasCameraPermissions()) {
            final Dialog dialog = new Dialog(Activity_Login.this, R.style.MyAlertDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.camera_permission_prompt);
            dialog.show();
            TextView allowPermissionTextView = dialog.findViewById(R.id.allow_camera_permission);
            allowPermissionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    requestCameraPermissions();
                }
            });
        }
        // Front-camera configuration kept in a field so the same configuration can be started
        // again after a late permission grant. The numeric resolution and format values are passed
        // to the builder unchanged.
        cameraConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();
        // Started before the permission outcome is known; onRequestPermissionsResult calls
        // startCamera again with the same configuration when access is granted.
        startCamera(cameraConfig);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotPasswordLink);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching the reset screen so that, when it returns, the password
                // path uses Firebase sign-in instead of a local comparison.
                resetPasswordPending = true;
                Intent intent = new Intent(Activity_Login.this, Activity_ResetPassword.class);
                startActivityForResult(intent, 123);
            }
        });
        // Both values are read once per onCreate. The PIN, pattern and password paths all compare
        // against this one cPassword string, and an empty type matches none of the branches below.
        SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
        savedPassword = sharedPreferences.getString("cPassword","");
        lockType   = sharedPreferences.getString("type","");

        pinDigit1 = findViewById(R.id.num1_loginActivity);
        pinDigit1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the first PIN box can be typed into without a tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        pinDigit2 = findViewById(R.id.num2_loginActivity);
        pinDigit3 = findViewById(R.id.num3_loginActivity);
        pinDigit4 = findViewById(R.id.num4_loginActivity);

        firstDotView = findViewById(R.id.blackPoint1);
        secondDotView = findViewById(R.id.blackPoint2);
        thirdDotView = findViewById(R.id.blackPoint3);
        fourthDotView = findViewById(R.id.blackPoint4);
        attemptsWarningText = (TextView) findViewById(R.id.textView34);
        firstDigitLayout = findViewById(R.id.layout1_login);
        secondDigitLayout = findViewById(R.id.layout2_login);
        thirdDigitLayout = findViewById(R.id.layout3_login);
        fourthDigitLayout = findViewById(R.id.layout4_login);
        patternLayout = findViewById(R.id.patternLayout);
        pinOrPasswordLayout = findViewById(R.id.pinOrPasswordLayout);
        lockHintText = findViewById(R.id.textView39);
        pinLayout = findViewById(R.id.pinLayout);
        patternErrorText = findViewById(R.id.textPatternError);
        patternLockView = findViewById(R.id.patternLockView);
        passwordInput = findViewById(R.id.passwordInput);
        passwordLayout = findViewById(R.id.passwordLayout);
        passwordErrorText = findViewById(R.id.passwordErrorText);
        emailErrorText = findViewById(R.id.emailErrorText);


        // The contains tests run in this order, so a type string containing PIN takes priority.
        // Each branch shows one input layout and hides the other two. When nothing matches, the
        // layouts keep the visibility set in the layout file.
        if (lockType.contains("PIN")) {
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinOrPasswordLayout.setVisibility(View.GONE);
            lockHintText.setText(Activity_Login.this.getResources().getString(R.string.enterPassword));
        } else if (lockType.contains("Pattern")) {
            patternLayout.setVisibility(View.VISIBLE);
            pinOrPasswordLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            lockHintText.setText(Activity_Login.this.getResources().getString(R.string.drawPattern));
        } else if (lockType.contains("Password")){
            pinOrPasswordLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            lockHintText.setText(Activity_Login.this.getResources().getString(R.string.enterPassword));
        } else if(lockType.contains("None")){
            if (SettingsFlags.flag) {
                Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                intent.putExtra("Login", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                intent.putExtra("ads", true);
                startActivity(intent);
            }
        }
        submitButton.setOnClickListener(this::onSubmitClicked);
        pinDigit1.setOnClickListener(this::onFirstDigitClicked);
        firstDigitLayout.setOnClickListener(this::onFirstDigitBoxClicked);
        // Tapping the second box swaps its dot back for the editable box, focuses it and asks for
        // the keyboard, so that digit can be retyped in place.
        secondDigitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit2.setCursorVisible(true);
                secondDotView.setVisibility(View.GONE);
                pinDigit2.requestFocus();
                pinDigit2.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The third and fourth containers use method references whose names are shifted by one:
        // onSecondDigitBoxClicked works on pinDigit3 and onThirdDigitBoxClicked works on
        // pinDigit4.
        thirdDigitLayout.setOnClickListener(this::onSecondDigitBoxClicked);
        fourthDigitLayout.setOnClickListener(this::onThirdDigitBoxClicked);
        pinDigit1.addTextChangedListener(new TextWatcher() {
            // One digit hides this box, shows the first dot and moves focus to box 2. Emptying the
            // box keeps focus here. Any other length returns without moving focus.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                EditText nextEditText;
                if (text.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    firstDotView.setVisibility(View.VISIBLE);
                    nextEditText = pinDigit2;
                } else if (text.length() == 0) {
                    nextEditText = pinDigit1;
                } else {
                    return;
                }
                nextEditText.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        pinDigit2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence text, int i, int i1, int count) {
                // A count of 0 means nothing was inserted, as with a deletion or a clear, so focus
                // steps back to box 1. A single digit hides this box, shows its dot and moves on
                // to box 3.
                if(count==0){
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                }
                else if(text.length()==1) {
                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    secondDotView.setVisibility(View.VISIBLE);
                }

            }
        });


        pinDigit3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence text, int i, int i1, int count) {

                // Same rule one box later: a deletion steps back to box 2, and one digit hides
                // this box, shows the third dot and moves on to box 4.
                if(count==0){
                    pinDigit2.requestFocus(View.FOCUS_DOWN);

                }
              else if(text.length()==1) {
                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    thirdDotView.setVisibility(View.VISIBLE);
                }

            }
        });
        pinDigit4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence text, int i, int i1, int count) {
                // The last box has no dot step when a digit is typed; only a deletion is handled,
                // and it steps focus back to box 3.
                if(count==0){
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                }

            }
        });

        // The delete key moves focus to box 3 and shows that box again in place of its dot.
        // Returning false lets the EditText still handle the key itself.
        pinDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    thirdDotView.setVisibility(View.GONE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit3.setCursorVisible(true);
                }
                return false;
            }
        });
        // Delete in box 3 does the same one step back: box 2 is focused and shown again in place
        // of its dot.
        pinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                    secondDotView.setVisibility(View.GONE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit2.setCursorVisible(true);
                }
                return false;
            }
        });

        // Delete in box 2 returns to box 1 and shows it again in place of the first dot.
        pinDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                    firstDotView.setVisibility(View.GONE);
                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit1.setCursorVisible(true);
                }
                return false;
            }
        });

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        // Pressing Done on the last box submits the PIN with the same attempt rules as
        // onSubmitClicked, except that empty boxes are not refused first. Any other editor action
        // returns false so the default handling still runs.
        pinDigit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // Joins the four boxes in order, so 1, 2, 3, 4 gives "1234"; an empty box adds
                // nothing to the string.
                enteredPassword = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                if (remainingAttempts != 0) {
                    // A wrong PIN resets every box to empty and visible, with the cursor on box 1
                    // only. Clearing the texts also fires the watchers above, which move focus
                    // backwards, so box 1 is focused explicitly afterwards and the keyboard is
                    // forced open again.
                    if (!enteredPassword.equals(savedPassword)) {
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();

                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);

                        firstDotView.setVisibility(View.GONE);
                        secondDotView.setVisibility(View.GONE);
                        thirdDotView.setVisibility(View.GONE);

                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);

                        hideKeyboard();
                        attemptsWarningText.setVisibility(View.VISIBLE);
                        pinDigit1.requestFocus();

                        InputMethodManager inputmethodmanager = (InputMethodManager) Activity_Login.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputmethodmanager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                        // Decremented after the reset: 2 becomes 1 on the first failure and 0 on
                        // the second.
                        remainingAttempts--;
                    } else {
                        attemptsWarningText.setVisibility(View.GONE);
                        hideKeyboard();

                        if (SettingsFlags.flag) {
                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                            intent.putExtra("Login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                            intent.putExtra("ads", true);
                            startActivity(intent);
                        }
                    }
                } else {
                    // No attempts left: the boxes are reset first, whatever the outcome. A wrong
                    // PIN then takes a picture, while a correct one still unlocks and stops the
                    // camera.
                    pinDigit1.getText().clear();
                    pinDigit2.getText().clear();
                    pinDigit3.getText().clear();
                    pinDigit4.getText().clear();

                    pinDigit1.setCursorVisible(true);
                    pinDigit2.setCursorVisible(false);
                    pinDigit3.setCursorVisible(false);
                    pinDigit4.setCursorVisible(false);

                    firstDotView.setVisibility(View.GONE);
                    secondDotView.setVisibility(View.GONE);
                    thirdDotView.setVisibility(View.GONE);

                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit4.setVisibility(View.VISIBLE);

                    hideKeyboard();

                    if (!enteredPassword.equals(savedPassword)) takePicture();

                    if (enteredPassword.equals(savedPassword)) {
                        attemptsWarningText.setVisibility(View.GONE);
                        hideKeyboard();
                        if (SettingsFlags.flag) {

                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                            intent.putExtra("Login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                            intent.putExtra("ads", true);
                            startActivity(intent);
                        }
                        stopCamera();
                    }
                }
                hideKeyboard();
                // Returning true marks the Done action as consumed.
                return true;
            }
        });

        patternLockView.addPatternLockListener(new PatternListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List pattern) {
            }

            @Override
            public void onComplete(List pattern) {
                // PatternUtils turns the drawn cells into a string, which is compared with the
                // same cPassword value a PIN would use.
                patternInput = PatternUtils.patternToString(patternLockView, pattern);
                if (remainingAttempts != 0) {
                    if (savedPassword.equals(patternInput)) {
                        if (SettingsFlags.flag) {
                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                            intent.putExtra("Login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                            intent.putExtra("ads", true);
                            startActivity(intent);
                        }
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        // A wrong pattern is wiped from the view, the error text is shown and one
                        // attempt is used.
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        remainingAttempts--;
                    }
                } else {
                    // Once the counter is at zero, a wrong pattern takes a picture. The view is
                    // cleared either way before success is checked, and the counter is not changed
                    // again.
                    if (!savedPassword.equals(patternInput)) takePicture();
                    patternLockView.clearPattern();
                    if (savedPassword.equals(patternInput)) {
                        if (SettingsFlags.flag) {

                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                            intent.putExtra("Login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                            intent.putExtra("ads", true);
                            startActivity(intent);
                        }
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    }
                }
            }

            @Override
            public void onCleared() {
            }
        });


        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is read again on every tap, so a change saved elsewhere is picked up;
                // a missing key gives an empty string.
                SharedPreferences sharedPreferences1 = getSharedPreferences("emailPref", MODE_PRIVATE);
                savedEmail = sharedPreferences1.getString("email", "");
                // String.valueOf yields the text "null" for a null reference, which is why that
                // exact string is refused below along with empty input.
                typedPassword = String.valueOf(passwordInput.getText());
                if(resetPasswordPending){
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    // Refused input only shows the email error. It makes no Firebase call and does
                    // not use an attempt.
                    if(typedPassword!=null && !typedPassword.isEmpty() && !typedPassword.equals("null")){
                        emailErrorText.setVisibility(View.GONE);
                        // Sign-in completes asynchronously, so remainingAttempts is read when the
                        // result arrives, not when the button was tapped.
                        auth.signInWithEmailAndPassword(savedEmail,typedPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (remainingAttempts != 0) {
                                    if (task.isSuccessful()) {
                                        // A successful sign-in stores the typed text as the new
                                        // cPassword and clears the pending flag, so later logins
                                        // compare locally again.
                                        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        resetPasswordPending = false;
                                        if (SettingsFlags.flag) {

                                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                                            intent.putExtra("Login", true);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                                            intent.putExtra("ads", true);
                                            startActivity(intent);
                                        }
                                        passwordErrorText.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    } else {
                                        passwordErrorText.setVisibility(View.VISIBLE);
                                        pinDigit1.setCursorVisible(true);
                                        passwordInput.setText("");
                                        remainingAttempts--;
                                    }
                                } else {
                                    // With no attempts left, a failed sign-in takes a picture. The
                                    // field is cleared in both cases, and a success runs the same
                                    // save-and-open steps as above.
                                    if (!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    passwordInput.setText("");
                                    if (task.isSuccessful()) {

                                        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        resetPasswordPending = false;
                                        if (SettingsFlags.flag) {

                                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                                            intent.putExtra("Login", true);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                                            intent.putExtra("ads", true);
                                            startActivity(intent);
                                        }
                                        passwordErrorText.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    }
                                }
                            }
                        });
                    }
                    else
                        emailErrorText.setVisibility(View.VISIBLE);
                }
                else{
                // Local password path: a direct string comparison with cPassword under the same
                // two-stage attempt rule as the PIN and pattern paths.
                if (remainingAttempts != 0) {
                    if (savedPassword.equals(typedPassword)) {
                        if (SettingsFlags.flag) {
                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                            intent.putExtra("Login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                            intent.putExtra("ads", true);
                            startActivity(intent);
                        }
                        passwordErrorText.setVisibility(View.GONE);
                        hideKeyboard();
                        stopCamera();
                    } else {
                        passwordErrorText.setVisibility(View.VISIBLE);
                        pinDigit1.setCursorVisible(true);
                        passwordInput.setText("");
                        remainingAttempts--;
                    }
                } else {
                    // At zero attempts a wrong password takes a picture, while a correct one still
                    // opens the next screen and stops the camera.
                    if (!savedPassword.equals(typedPassword)) takePicture();
                    hideKeyboard();
                    passwordInput.setText("");
                    if (savedPassword.equals(typedPassword)) {
                        if (SettingsFlags.flag) {
                            Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                            intent.putExtra("Login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                            intent.putExtra("ads", true);

                            startActivity(intent);
                        }
                        passwordErrorText.setVisibility(View.GONE);
                        hideKeyboard();
                        stopCamera();
                    }
                }
            }}
        });

        // Applies the same layout choice as earlier, after all listeners are attached; here a None
        // type changes nothing.
        if (lockType.contains("PIN")) {
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinOrPasswordLayout.setVisibility(View.GONE);
            lockHintText.setText(Activity_Login.this.getResources().getString(R.string.enterPassword));
        } else if (lockType.contains("Pattern")) {
            patternLayout.setVisibility(View.VISIBLE);
            pinOrPasswordLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            lockHintText.setText(Activity_Login.this.getResources().getString(R.string.drawPattern));
        } else if (lockType.contains("Password")){
            pinOrPasswordLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            lockHintText.setText(Activity_Login.this.getResources().getString(R.string.enterPassword));
        }
    }

    /**
     * Submit handler. Only an entry with all four boxes empty is refused with a toast. A partial
     * entry is compared as it is, so "12" against a stored "1234" fails and uses an attempt.
     */
    private void onSubmitClicked(View ignored) {
        if (pinDigit1.getText().toString().isEmpty() && pinDigit2.getText().toString().isEmpty() && pinDigit3.getText().toString().isEmpty() && pinDigit4.getText().toString().isEmpty()) {
            Toast.makeText(this, "Enter data first", Toast.LENGTH_SHORT).show();
        } else {
            enteredPassword = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
            // Worked case with a stored "1234": a first wrong "1111" leaves 1 attempt, a second
            // leaves 0, and a third wrong entry reaches the else branch below and takes a picture.
            if (remainingAttempts != 0) {
                if (!enteredPassword.equals(savedPassword)) {
                    pinDigit1.getText().clear();
                    pinDigit2.getText().clear();
                    pinDigit3.getText().clear();
                    pinDigit4.getText().clear();

                    pinDigit1.setCursorVisible(true);
                    pinDigit2.setCursorVisible(false);
                    pinDigit3.setCursorVisible(false);
                    pinDigit4.setCursorVisible(false);

                    firstDotView.setVisibility(View.GONE);
                    secondDotView.setVisibility(View.GONE);
                    thirdDotView.setVisibility(View.GONE);

                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit4.setVisibility(View.VISIBLE);

                    hideKeyboard();

                    attemptsWarningText.setVisibility(View.VISIBLE);
                    pinDigit1.requestFocus();
                    InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmethodmanager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                    remainingAttempts--;
                } else {
                    //allowed person
                    attemptsWarningText.setVisibility(View.GONE);
                    hideKeyboard();
                    if (SettingsFlags.flag) {
                        Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                        intent.putExtra("Login", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                        intent.putExtra("ads", true);
                        startActivity(intent);
                    }
                }
            } else {    //if no attempts remaining then take photo
                pinDigit1.getText().clear();
                pinDigit2.getText().clear();
                pinDigit3.getText().clear();
                pinDigit4.getText().clear();

                pinDigit1.setCursorVisible(true);
                pinDigit2.setCursorVisible(false);
                pinDigit3.setCursorVisible(false);
                pinDigit4.setCursorVisible(false);

                firstDotView.setVisibility(View.GONE);
                secondDotView.setVisibility(View.GONE);
                thirdDotView.setVisibility(View.GONE);

                pinDigit1.setVisibility(View.VISIBLE);
                pinDigit2.setVisibility(View.VISIBLE);
                pinDigit3.setVisibility(View.VISIBLE);
                pinDigit4.setVisibility(View.VISIBLE);

                hideKeyboard();

                // Only a wrong entry takes a picture. The boxes were already reset above, so a
                // correct entry here unlocks with empty boxes left behind.
                if (!enteredPassword.equals(savedPassword)) takePicture();
                if (enteredPassword.equals(savedPassword)) {
                    attemptsWarningText.setVisibility(View.GONE);
                    hideKeyboard();
                    if (SettingsFlags.flag) {

                        Intent intent = new Intent(Activity_Login.this, MainActivity.class);
                        intent.putExtra("Login", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Activity_Login.this, SubscriptionActivity.class);
                        intent.putExtra("ads", true);
                        startActivity(intent);
                    }
                    stopCamera();
                }
            }
            hideKeyboard();
        }
    }

    /**
     * A tap on the first box itself only restores its cursor and asks for the keyboard; focus and
     * visibility are left unchanged.
     */
    private void onFirstDigitClicked(View ignored) {
        pinDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A tap on the first container swaps the dot back for the editable box, focuses it and asks
     * for the keyboard.
     */
    private void onFirstDigitBoxClicked(View ignored) {
        pinDigit1.setCursorVisible(true);
        firstDotView.setVisibility(View.GONE);
        pinDigit1.requestFocus();
        pinDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Attached to the third container: reveals and focuses pinDigit3 in place of the third dot.
     */
    private void onSecondDigitBoxClicked(View ignored) {
        pinDigit3.setCursorVisible(true);
        thirdDotView.setVisibility(View.GONE);
        pinDigit3.requestFocus();
        pinDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Attached to the fourth container: reveals and focuses pinDigit4 and hides the fourth dot.
     */
    private void onThirdDigitBoxClicked(View ignored) {
        pinDigit4.setCursorVisible(true);
        fourthDotView.setVisibility(View.GONE);
        pinDigit4.requestFocus();
        pinDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
    }

    private TextView lockHintText;
    /**
     * One SensorManager field per gesture. Both hold the same system service, and onPause
     * unregisters this listener through a fresh lookup, so it works whichever field was set.
     */
    private SensorManager sensorManager, proximitySensorManager;
    private Sensor shakeSensor, proximitySensor;
    /**
     * Time and axis values of the last sampled accelerometer event. Starting lastShakeTime at 0
     * makes the first gap huge, so the first sample never counts as a shake.
     */
    private long lastShakeTime = 0;
    private float lastAccelX, lastAccelY, lastAccelZ;
    StringBuilder pinBuffer = new StringBuilder();
    int randomNumber;
    String panicGesture;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * Preference file and key that hold the panic gesture name read in onResume.
     */
    public final String panicPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";

    @Override
    public void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gesture is read again on every resume, so a change in settings takes effect the next
        // time this screen returns. An empty value registers no sensor.
        SharedPreferences prefs = getSharedPreferences(panicPrefName, MODE_PRIVATE);
        panicGesture = prefs.getString(swiftTypeKey, "");
        if (panicGesture.contains("Shake")) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(Activity_Login.this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(Activity_Login.this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);
        } else if (panicGesture.contains("Palm on Screen")) {
            proximitySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            proximitySensor = proximitySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // Devices without a proximity sensor get no registration, so the palm gesture has no
            // effect there.
            if (proximitySensor != null) {
                proximitySensorManager.registerListener(Activity_Login.this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        // The shake branch requires both the Shake setting and an accelerometer event.
        if (panicGesture.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            long currentTime = System.currentTimeMillis();
            // Samples are processed at most once every 100 ms. Events in between are dropped
            // without updating the stored values.
            if ((currentTime - lastShakeTime) > 100) {
                long timeDifference = currentTime - lastShakeTime;
                lastShakeTime = currentTime;
                // Change in the sum of the three axes per millisecond, scaled by 10000. For
                // example, a sum moving from 9.8 to 17.8 over 120 ms gives 8 / 120 × 10000 ≈ 667,
                // above the 600 threshold, so the app exits; the same change over 200 ms gives 400
                // and is ignored.
                float shakeSpeed = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ) / timeDifference * 10000;
                float shakeThreshold = 600;
                if (shakeSpeed > shakeThreshold) {
                    generateRandomAndExit();
                }
                // Stored after the check, so the next sample is compared with this one.
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = sensorEvent.values[0];
            // Readings outside 2 to 100 count as a covered sensor: 0 with a palm on it triggers
            // the exit, while 5 is left alone.
            if (!(distance >= 2 && distance <= 100)) {
                // finishAffinity closes this task's activities, and System.exit then ends the
                // process.
                finishAffinity();
                System.exit(0);
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Draws six distinct numbers from 1 to 48, retrying a duplicate by stepping i back. It keeps
     * the first in the randomNumber field and then ends the app the same way as the palm gesture.
     */
    private void generateRandomAndExit() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            Random random = new Random();
            int randomNumber = random.nextInt(48) + 1;
            if (!arrayList.contains(randomNumber)) {
                arrayList.add(randomNumber);
            } else {
                i--;
            }
        }
        randomNumber = arrayList.get(0);
        finishAffinity();
        System.exit(0);
    }

    @Override
    public void onImageCaptured(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and no alpha, half the memory of the default ARGB_8888
        // decode.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String directoryPath = saveBitmap(bitmap);
        // saveBitmap returns only the directory, so the full file path is rebuilt from the two
        // fields it set.
        directoryPath = savedDirectoryPath + "/" + imageFileName;
        String savedTime = currentDateTimeString();
        photoStore.insertBreakInAlert(directoryPath, savedTime);
    }

    @Override
    public void onCameraError(int errorCode) {
        // Only two codes are handled: 3136 opens the app's permission settings and 8722 shows a
        // toast. Any other code is ignored.
        switch (errorCode) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only request 200 is handled. iArr[0] is the camera result because CAMERA comes first in
        // both arrays that requestCameraPermissions sends.
        if (i == 200) {
            if (iArr.length > 0 && iArr[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(Activity_Login.this.getApplicationContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                // A grant starts the camera with the configuration built in onCreate.
                startCamera(cameraConfig);
            } else {
                Toast.makeText(Activity_Login.this.getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                // If the camera is still denied, the dialog's OK asks again and Cancel leaves
                // access denied.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("You need to allow access permissions", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCameraPermissions();
                        }
                    });
                    return;
                }

            }
        }
    }
}
