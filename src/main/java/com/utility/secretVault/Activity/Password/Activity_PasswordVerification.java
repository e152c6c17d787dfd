/*
 * Verifies the user's stored lock (PIN, pattern or password) before opening the lock-type screen,
 * and re-locks the app with a full-screen dialog each time the whole process comes back to the
 * foreground. onCreate reads the saved secret and lock type from the "myPref" preferences, shows
 * the matching layout and wires its listeners; a correct entry there starts Activity_LockType with
 * a "LoginInfo" extra of "success". As a process lifecycle observer, onAppBackgrounded arms
 * showLockDialog and onAppForegrounded builds the dialog, points the shared view fields at it
 * through bindDialogViews, and wires them with setupPinMode, setupPatternMode or
 * setupPasswordMode. In the dialog, once attemptsLeft has run down to zero, every wrong entry
 * calls takePicture, and onImageCaptured saves the photo and records a break-in alert in
 * GalleryDatabase. Accelerometer or proximity readings can close the whole app, depending on the
 * saved panic setting.
 */
package com.utility.secretVault.Activity.Password;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.R;

import app.gallery.ThirdTabFragment;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import listener.PatternListener;
import pattern.PatternUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

public class Activity_PasswordVerification extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {

    //Save password
    String savedPassword, typedPassword;
    /**
     * savedPassword holds the stored secret for whichever lock type is active: the four digits,
     * the pattern string or the text password, all read from the key "cPassword". typedPassword is
     * the last text read from the password field, and onResetTaskComplete also writes it back as
     * the new secret. savedEmail comes from "emailPref" and is used only as the account name for
     * the online sign-in in reset mode.
     */
    String savedEmail;
    /**
     * Set only in resetAndExit, just before the process ends.
     */
    int randomCode;

    //Save type
    String savedType;
    /**
     * savedType is read once in onCreate for the main screen. currentType is re-read each time the
     * dialog is built or a reset returns, so the dialog follows a lock type changed after
     * onCreate.
     */
    public String currentType;

    //Views
    private EditText pinDigit1, pinDigit2, pinDigit3, pinDigit4;
    /**
     * The PIN is typed into four one-character fields. The value compared with savedPassword is
     * always their text joined in order 1 to 4. Each mask image covers its field once the field
     * holds a character, so the digit is not shown.
     */
    private ImageView pinMask1, pinMask2, pinMask3, pinMask4;
    /**
     * submitButton exists only on the main screen. pinSubmitButton is only ever assigned in
     * bindDialogViews, so it is the dialog's button, or whatever the activity layout holds under
     * that id after the dialog closes.
     */
    TextView submitButton;
    public TextView pinSubmitButton;
    /**
     * The four boxes wrap the PIN fields. Tapping a box reveals and focuses its field, and all
     * four boxes are shaken together on a wrong PIN.
     */
    private RelativeLayout pinBox1, pinBox2, pinBox3, pinBox4;
    /**
     * passwordErrorText reports a wrong PIN on the main screen, while pinErrorText does the same
     * inside the dialog.
     */
    private TextView passwordErrorText;
    public TextView emailErrorText;
    public TextView pinErrorText;
    private TextView wrongAttemptText;

    //Containers
    private RelativeLayout patternLayout, passwordLayout;
    /**
     * bindDialogViews reassigns most of these view fields, so during the dialog they point at the
     * dialog's views, and after dismissal they point back at the activity's. pinLayout,
     * patternLockView, submitButton, passwordErrorText and backButton are never rebound, so they
     * always belong to the main screen.
     */
    private RelativeLayout verifyButton, pinLayout;
    private PatternLockView patternLockView;
    public RelativeLayout pinContainer;
    /**
     * The name of the preference file and the key holding the panic setting. The stored value is
     * matched with contains against "Shake", "Palm on Screen" and "None".
     */
    public final String panicPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    private TextView patternErrorText;
    /**
     * Only the manager that matches swiftType is ever assigned; the other stays null. That is why
     * onPause and onResume select the manager with the same contains tests as onCreate.
     */
    private SensorManager shakeSensorManager;
    private SensorManager palmSensorManager;
    private Sensor shakeSensor;
    private Sensor palmSensor;
    /**
     * These keep the previous accelerometer reading and the time it was taken, for the speed check
     * in onSensorChanged. lastShakeTime starts at 0, so the first reading always passes the 100 ms
     * gate, and its time difference is the whole epoch time, which makes the first computed speed
     * tiny.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    private long lastShakeTime = 0;
    /**
     * Looked up only when the panic setting is "Shake".
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    //Camera
    private CameraConfigBuilder cameraConfig;

    //Variables
    int attemptsLeft = 2;
    /**
     * Equal to this. It is used only to ask whether the activity is finishing before the lock
     * dialog is shown.
     */
    Context activityContext = this;
    /**
     * Read in onCreate from the panic preferences, defaulting to an empty string. onPause,
     * onResume and onSensorChanged call contains on it, so it must be set before they run. An
     * empty value matches none of the three modes.
     */
    String swiftType;
    String enteredPin;

    //lifecycle variables
    public static boolean showLockDialog = false;
    /**
     * These statics are shared by all instances. showLockDialog is set when the process stops and
     * read when it starts again; the final-chance unlock paths clear it just before recreate().
     * openingResetPassword is set when the dialog's reset link is tapped and makes
     * onPasswordVerifyClick sign in online; nothing in this class clears it again.
     */
    public static boolean openingResetPassword;
    /**
     * exitRequested is set when leaving through back in certain cases. appStarted becomes true at
     * the first process ON_START, and the back button reads it to decide whether to clear
     * Activity_LockType.passwordReset.
     */
    public static boolean exitRequested, appStarted = false;

    //Back button
    private ImageView backButton;
    /**
     * Rebound to the dialog's title while the dialog is showing, so the mode switches in
     * onActivityResult and onAppForegrounded retitle the dialog.
     */
    public TextView titleText;
    /**
     * Loaded in both onCreate and setupPinMode. It must exist before any wrong-PIN branch starts
     * it on the four boxes.
     */
    private Animation shakeAnimation;
    public PatternLockView dialogPatternView;
    String enteredPattern;
    /**
     * Null until the first foreground event with showLockDialog set. The dialog's PIN, pattern and
     * password handlers all call dismiss on it, so they rely on the dialog having been built
     * first.
     */
    Dialog lockDialog;
    private EditText password;

    //database
    GalleryDatabase galleryDatabase;
    /**
     * Both are set as a side effect of saveBitmap and read immediately afterwards by
     * onImageCaptured to build the stored path, so saveBitmap must run first.
     */
    String savedImageDir, imageFileName;

    /**
     * Accuracy changes need no handling; only the values in onSensorChanged matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Runs when a started activity returns, most notably Activity_ResetPassword, which is started
     * with request code 123 from the dialog's reset link. The method acts only on a result code of
     * 123, whatever the request code. It then re-reads the secret and the type, so the still-open
     * dialog checks against the new value and shows the layout for the new type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 123) {
            SharedPreferences passwordPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = passwordPref.getString("cPassword", "");

            // Another name for the same preferences object; the lock type is stored under "type"
            // next to "cPassword".
            SharedPreferences typePref = passwordPref;
            currentType = typePref.getString("type", "");

            // The checks use contains and are tried in order, PIN first. A type string matching
            // none of them leaves every visibility as it was. pinContainer is only ever assigned
            // in bindDialogViews, so this branch relies on the dialog having been built.
            if (currentType.contains("PIN")) {
                //initialise pin code layout
                pinContainer.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_lock_type));
                setupPinMode();
            } else if (currentType.contains("Pattern")) {

                //initialise pattern layout
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_set_pattern));

                setupPatternMode();
            } else if (currentType.contains("Password")) {

                //initialize password layout
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_lock_type));

                setupPasswordMode();

            }
        }
    }

    /**
     * Fires on ON_STOP of the whole process, when the app as a whole leaves the foreground, not
     * just this screen. It arms the lock dialog for the next foreground event, unless
     * Activity_ResetPassword reports that a password reset has been done.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {

        if (Activity_ResetPassword.passwordResetDone) {
            showLockDialog = false;
        } else {
            showLockDialog = true;
        }
    }


    /**
     * Fires on ON_START of the whole process. When the dialog is armed it rebuilds the lock dialog
     * from scratch on every return to the foreground, binds and wires its views, shows the layout
     * for the current lock type, and then shows the dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        // Marks that the process has come to the foreground at least once. The back button uses
        // this to choose between a plain exit and clearing the reset flags.
        appStarted = true;

        if (showLockDialog) {

            // Any earlier dialog is dismissed before being replaced, so that only one lock dialog
            // is ever attached.
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(Activity_PasswordVerification.this, R.style.LockDialogTheme);
            // Cannot be cancelled, so back presses and outside touches do not close it. Only a
            // handler that calls dismiss after a correct entry removes it.
            lockDialog.setCancelable(false);
            lockDialog.setContentView(R.layout.fragment_lock);
            // Must run before setupPinMode and the mode switch below, because both act on the view
            // fields that this call repoints at the dialog's views.
            bindDialogViews(lockDialog.getWindow());
            // Unlocked: the fields point at the screen's own views again
            lockDialog.setOnDismissListener(dialog -> bindDialogViews(getWindow()));
            // PIN mode is wired here for every lock type, before the type is known. This also
            // loads shakeAnimation and sets the dialog's PIN listeners even when the dialog will
            // show a pattern or a password.
            setupPinMode();

            // The reset link flags openingResetPassword, which turns the dialog's password check
            // into an online sign-in. It then opens Activity_ResetPassword for request code 123,
            // which is handled in onActivityResult.
            TextView resetPass = lockDialog.findViewById(R.id.resetPasswordText);
            resetPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openingResetPassword = true;
                    Intent ac = new Intent(Activity_PasswordVerification.this, Activity_ResetPassword.class);
                    startActivityForResult(ac, 123);
                }
            });

            // Re-read each time the dialog is built, so a secret or type saved since onCreate is
            // used.
            SharedPreferences passwordPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = passwordPref.getString("cPassword", "");

            SharedPreferences typePref = passwordPref;
            currentType = typePref.getString("type", "");

            if (currentType.contains("PIN")) {
                //initialise pin code layout
                pinContainer.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_lock_type));

                setupPinMode();
            } else if (currentType.contains("Pattern")) {

                //initialise pattern layout
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_set_pattern));

                setupPatternMode();
            } else if (currentType.contains("Password")) {

                //initialize password layout
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_lock_type));

                setupPasswordMode();
            }

            // The dialog is attached only while the activity is not finishing; showing a dialog on
            // an activity window that is being torn down would fail.
            if (!((Activity) activityContext).isFinishing()) {
                //show dialog
                lockDialog.show();
            }
        }
    }

    /**
     * Leaves with result code 3 and an empty intent in both branches. The branches differ only in
     * that exitRequested is set when a password reset has been done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i;
        if (Activity_ResetPassword.passwordResetDone) {
            exitRequested = true;
            i = new Intent();
        } else {
            i = new Intent();
        }
        setResult(3, i);
        finish();
    }

    //key listeners
    private boolean handlePinDigit4Key(View view, int keyCode, KeyEvent event) {
        // On the delete key, moves focus back to the third field, removes its mask and shows its
        // cursor. It returns false, so the key still reaches the EditText and deletes normally.
        // The key action is not checked, so this runs for both the press and the release of the
        // key.
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            pinDigit3.requestFocus(View.FOCUS_DOWN);
            pinMask3.setVisibility(View.GONE);
            pinDigit3.setVisibility(View.VISIBLE);
            pinDigit3.setCursorVisible(true);
        }
        return false;
    }

    private boolean handlePinDigit3Key(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            pinDigit2.requestFocus(View.FOCUS_DOWN);
            pinMask2.setVisibility(View.GONE);
            pinDigit2.setVisibility(View.VISIBLE);
            pinDigit2.setCursorVisible(true);
        }
        return false;
    }

    private boolean handlePinDigit2Key(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            pinDigit1.requestFocus(View.FOCUS_DOWN);
            pinMask1.setVisibility(View.GONE);
            pinDigit1.setVisibility(View.VISIBLE);
            pinDigit1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Handles the keyboard's Done action on the fourth dialog field. The check matches the
     * pinSubmitButton handler except that fields are not required to be filled, so a partial entry
     * such as "12" is compared as typed, fails against a four-digit secret, and counts as a wrong
     * attempt.
     */
    private boolean onPinDigit4EditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();

            // attemptsLeft starts at 2 and is shared by all dialog modes. The first two wrong
            // entries only decrement it (2 to 1 to 0). After that, every wrong entry takes a
            // photo, and attemptsLeft stays at 0 until recreate() builds a new instance.
            if (attemptsLeft != 0) {
                if (!enteredPin.equals(savedPassword)) {

                    //PIN Digits
                    pinDigit1.getText().clear();
                    pinDigit2.getText().clear();
                    pinDigit3.getText().clear();
                    pinDigit4.getText().clear();

                    pinDigit1.setCursorVisible(true);
                    pinDigit2.setCursorVisible(false);
                    pinDigit3.setCursorVisible(false);
                    pinDigit4.setCursorVisible(false);

                    pinMask1.setVisibility(View.GONE);
                    pinMask2.setVisibility(View.GONE);
                    pinMask3.setVisibility(View.GONE);
                    pinMask4.setVisibility(View.GONE);

                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit4.setVisibility(View.VISIBLE);

                    // The same Animation object is started on all four boxes, so they shake in
                    // step.
                    pinBox1.startAnimation(shakeAnimation);
                    pinBox2.startAnimation(shakeAnimation);
                    pinBox3.startAnimation(shakeAnimation);
                    pinBox4.startAnimation(shakeAnimation);

                    hideKeyboard();

                    pinErrorText.setVisibility(View.VISIBLE);
                    attemptsLeft--;

                } else {
                    //correct password
                    pinErrorText.setVisibility(View.GONE);
                    hideKeyboard();
                    // Dismissing fires the listener set in onAppForegrounded, which binds the view
                    // fields back to the activity's own window.
                    lockDialog.dismiss();
                }
            } else {
                // Final-chance phase: the fields are reset and shaken before the comparison, so
                // the entry is cleared whether or not it matches.
                pinDigit1.getText().clear();
                pinDigit2.getText().clear();
                pinDigit3.getText().clear();
                pinDigit4.getText().clear();

                pinDigit1.setCursorVisible(true);
                pinDigit2.setCursorVisible(false);
                pinDigit3.setCursorVisible(false);
                pinDigit4.setCursorVisible(false);

                pinMask1.setVisibility(View.GONE);
                pinMask2.setVisibility(View.GONE);
                pinMask3.setVisibility(View.GONE);
                pinMask4.setVisibility(View.GONE);

                pinDigit1.setVisibility(View.VISIBLE);
                pinDigit2.setVisibility(View.VISIBLE);
                pinDigit3.setVisibility(View.VISIBLE);
                pinDigit4.setVisibility(View.VISIBLE);

                pinBox1.startAnimation(shakeAnimation);
                pinBox2.startAnimation(shakeAnimation);
                pinBox3.startAnimation(shakeAnimation);
                pinBox4.startAnimation(shakeAnimation);

                hideKeyboard();

                // A wrong PIN here only takes a photo, and the dialog stays. A correct one stops
                // the camera, disarms the lock flag and recreates the activity.
                if (!enteredPin.equals(savedPassword)) takePicture();
                if (enteredPin.equals(savedPassword)) {
                    //correct password
                    pinErrorText.setVisibility(View.GONE);
                    hideKeyboard();
                    lockDialog.dismiss();
                    stopCamera();
                    showLockDialog = false;
                    // recreate() rebuilds the activity as a new instance, which brings
                    // attemptsLeft back to its starting value of 2.
                    recreate();
                }
            }
            // Returning true consumes the Done action, so the keyboard does not apply its default
            // Done handling as well.
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Shows a non-cancellable explanation dialog. Its OK button requests media and camera
     * permissions on API 33 and above, or camera and storage permissions below that.
     */
    private void showPermissionDialog() {
        Dialog d = new Dialog(Activity_PasswordVerification.this, R.style.MenuDialogTheme);
        d.setContentView(R.layout.permission_dialog_layout);
        d.setCancelable(false);
        View okButton = d.findViewById(R.id.permissionOkButton);
        TextView perMessage = d.findViewById(R.id.permissionMessage);

        perMessage.setText(getResources().getString(R.string.permission_message2));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermission();
                } else {
                    requestCameraPermission();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
                d.dismiss();
            }
        });
        d.show();
    }

    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below API 33, camera and both external storage permissions are requested together
            // under request code 200.
            ActivityCompat.requestPermissions(
                    Activity_PasswordVerification.this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    200);
        } else {
            ActivityCompat.requestPermissions(
                    Activity_PasswordVerification.this,
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    200);
        }
    }

    /**
     * Used on API 33 (TIRAMISU) and above, where media reads need READ_MEDIA_VIDEO and
     * READ_MEDIA_IMAGES. Request code 1111 keeps these results apart from the 200 used for camera
     * requests.
     */
    private void requestMediaPermission() {
        ActivityCompat.requestPermissions(
                Activity_PasswordVerification.this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                },
                1111);
    }


    /**
     * Called with the captured photo file. It decodes the file as RGB_565, which needs 2 bytes per
     * pixel instead of 4 for ARGB_8888, so a 1000 by 1000 image takes about 2 MB in memory instead
     * of 4 MB. It then saves a copy into app-private storage and records that copy's path and a
     * formatted time as a break-in alert.
     */
    @Override
    public void onImageCaptured(File file) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);

        saveBitmap(bitmap);
        String intruder_image = savedImageDir + "/" + imageFileName;
        String intruder_time = currentTimestamp();

        galleryDatabase.insertBreakInAlert(intruder_image, intruder_time);
    }

    /**
     * Writes the bitmap into the private directory returned by getDir("SecretVaultAppData"). The
     * name is "Img_" plus month, day, "T", and 24-hour time to the second, so two captures within
     * the same second share a name, and the later file replaces the earlier one. savedImageDir and
     * imageFileName are left for onImageCaptured to read.
     */
    private String saveBitmap(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        String timeStamp = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        imageFileName = "Img_" + timeStamp + ".jpg";
        File file = new File(directory, imageFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Set only once compression has finished without an exception.
            savedImageDir = directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Handles camera failures by code. One code opens the app's permission settings through
     * CameraHelper, another shows a toast saying there is no front camera, and every other code is
     * ignored.
     */
    @Override
    public void onCameraError(int errorCode) {
        if (errorCode == 3136) {
            CameraHelper.openPermissionSettings(Activity_PasswordVerification.this);
        } else if (errorCode == 8722) {
            Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats the current time in the default locale as day/month/year, a comma, 24-hour hour and
     * minute, and then the AM/PM marker. The result is the time string stored with each break-in
     * alert.
     */
    private String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * The dialog's password check, which works in two modes. After the reset link has been tapped,
     * the typed text is sent to Firebase as the password of the stored email, and the result
     * arrives later in onResetTaskComplete. Otherwise the text is compared with savedPassword,
     * using the same attempt counting as the PIN and pattern modes.
     */
    private void onPasswordVerifyClick(View v) {
        SharedPreferences prefsEmail = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        savedEmail = prefsEmail.getString("email", "");

        // The field's text is read into typedPassword, which onResetTaskComplete may later store
        // as the new secret.
        typedPassword = String.valueOf(password.getText());

        if (openingResetPassword) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // Empty text and the literal text "null" are both rejected with the email error
            // message, and no sign-in is attempted.
            if (typedPassword != null && !typedPassword.isEmpty() && !typedPassword.equals("null")) {
                emailErrorText.setVisibility(View.GONE);
                mAuth.signInWithEmailAndPassword(savedEmail, typedPassword).addOnCompleteListener(this::onResetTaskComplete);
            } else emailErrorText.setVisibility(View.VISIBLE);
        } else {
            // Normal phase: a wrong entry clears the field and uses up one attempt, and a correct
            // entry closes the dialog.
            if (attemptsLeft != 0) {
                if (!savedPassword.equals(typedPassword)) {
                    wrongAttemptText.setVisibility(View.VISIBLE);
                    password.setText("");
                    attemptsLeft--;
                } else {
                    lockDialog.dismiss();
                }
            } else {
                // Final-chance phase: the field is cleared before the comparison. A wrong entry
                // takes a photo and returns with the dialog still open, and only a match reaches
                // dismiss.
                hideKeyboard();
                password.setText("");
                if (!savedPassword.equals(typedPassword)) takePicture();
                if (!savedPassword.equals(typedPassword)) return;
                lockDialog.dismiss();
            }
        }
    }

    /**
     * Picks six distinct numbers from 1 to 48, keeps the first in randomCode, then closes every
     * activity in the task and ends the process.
     */
    private void resetAndExit() {
        List<Integer> combinations = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // nextInt(48) gives 0 to 47, so adding 1 gives 1 to 48. A duplicate decrements i, so
            // that pass is repeated and the list always ends with exactly six distinct values.
            int combination = new Random().nextInt(48) + 1;
            if (!combinations.contains(combination)) {
                combinations.add(combination);
            } else i--;
        }

        randomCode = combinations.get(0);
        // finishAffinity closes this activity and the activities below it in the same task.
        // System.exit(0) then ends the process, so no later lifecycle code in this class runs.
        finishAffinity();
        System.exit(0);
    }

    /**
     * Receives the Firebase sign-in result for reset mode. A successful sign-in stores the typed
     * password as the new "cPassword" and closes the dialog, and a failed one counts as a wrong
     * attempt, following the same two phases as the other modes.
     */
    private void onResetTaskComplete(Task task) {
        if (attemptsLeft != 0) {
            if (task.isSuccessful()) {
                SharedPreferences updatedPassword = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor updatedPasswordEditor = updatedPassword.edit();
                // apply writes asynchronously, and savedPassword in memory keeps the old value
                // until it is read again in onAppForegrounded or onActivityResult.
                updatedPasswordEditor.putString("cPassword", typedPassword);
                updatedPasswordEditor.apply();

                lockDialog.dismiss();
                wrongAttemptText.setVisibility(View.GONE);
                hideKeyboard();
                stopCamera();
            } else {
                wrongAttemptText.setVisibility(View.VISIBLE);
                password.setText("");
                attemptsLeft--;
            }
        } else {
            // Final-chance phase: a failed sign-in takes a photo and leaves the dialog open. A
            // successful one saves the new secret, stops the camera, disarms the lock flag and
            // recreates the activity.
            if (!task.isSuccessful()) takePicture();
            hideKeyboard();
            password.setText("");

            if (task.isSuccessful()) {
                SharedPreferences updatedPassword = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor updatedPasswordEditor = updatedPassword.edit();
                updatedPasswordEditor.putString("cPassword", typedPassword);
                updatedPasswordEditor.apply();

                lockDialog.dismiss();
                hideKeyboard();
                stopCamera();
                showLockDialog = false;
                recreate();
            }
        }
    }

    public void setupPasswordMode() {
        // setOnClickListener replaces the verify button's main-screen listener, so while this
        // field points at the dialog's button, the dialog's button gets the dialog behaviour.
        verifyButton.setOnClickListener(this::onPasswordVerifyClick);
    }

    /**
     * Adds a completion listener to the dialog's pattern view. It compares the drawn pattern with
     * savedPassword using the same two-phase attempt counting as the PIN dialog, and pattern
     * drawing does not use the progress, start and clear callbacks.
     */
    public void setupPatternMode() {
        dialogPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                // PatternUtils converts the drawn cells into a string, which is compared with
                // savedPassword, so the stored secret must have been saved in the same form.
                enteredPattern = PatternUtils.patternToString(dialogPatternView, pattern);
                if (attemptsLeft != 0) {
                    if (savedPassword.equals(enteredPattern)) {
                        //correct password
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        dialogPatternView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                } else {
                    // Final-chance phase: the pattern is cleared first. A wrong pattern then takes
                    // a photo, while a correct one also disarms the lock flag and recreates the
                    // activity.
                    dialogPatternView.clearPattern();
                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {
                        //correct password
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                        showLockDialog = false;
                        recreate();
                    }
                }
            }

            @Override
            public void onProgress(List pattern) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCleared() {
            }
        });

    }

    /**
     * Wires the PIN fields, boxes and submit button currently held in the view fields, which are
     * the dialog's views when this is called from onAppForegrounded. The submit button and the
     * Done action check the PIN with the two-phase attempt counting. The text watchers move focus
     * forward as digits are typed and back on delete, masking each filled field.
     */
    public void setupPinMode() {
        pinSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be filled, otherwise a toast is shown and no attempt is
                // used.
                if (!pinDigit1.getText().toString().isEmpty() && !pinDigit2.getText().toString().isEmpty() && !pinDigit3.getText().toString().isEmpty() && !pinDigit4.getText().toString().isEmpty()) {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();

                    // Normal phase: a wrong PIN clears and shakes the fields and uses up one
                    // attempt, and a correct one just closes the dialog.
                    if (attemptsLeft != 0) {
                        if (!enteredPin.equals(savedPassword)) {

                            //PIN Digits
                            pinDigit1.getText().clear();
                            pinDigit2.getText().clear();
                            pinDigit3.getText().clear();
                            pinDigit4.getText().clear();

                            pinDigit1.setCursorVisible(true);
                            pinDigit2.setCursorVisible(false);
                            pinDigit3.setCursorVisible(false);
                            pinDigit4.setCursorVisible(false);

                            pinMask1.setVisibility(View.GONE);
                            pinMask2.setVisibility(View.GONE);
                            pinMask3.setVisibility(View.GONE);
                            pinMask4.setVisibility(View.GONE);

                            pinDigit1.setVisibility(View.VISIBLE);
                            pinDigit2.setVisibility(View.VISIBLE);
                            pinDigit3.setVisibility(View.VISIBLE);
                            pinDigit4.setVisibility(View.VISIBLE);

                            pinBox1.startAnimation(shakeAnimation);
                            pinBox2.startAnimation(shakeAnimation);
                            pinBox3.startAnimation(shakeAnimation);
                            pinBox4.startAnimation(shakeAnimation);

                            hideKeyboard();

                            pinErrorText.setVisibility(View.VISIBLE);
                            attemptsLeft--;

                        } else {
                            //correct password
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        }
                    } else {
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();

                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);

                        pinMask1.setVisibility(View.GONE);
                        pinMask2.setVisibility(View.GONE);
                        pinMask3.setVisibility(View.GONE);
                        pinMask4.setVisibility(View.GONE);

                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);

                        pinBox1.startAnimation(shakeAnimation);
                        pinBox2.startAnimation(shakeAnimation);
                        pinBox3.startAnimation(shakeAnimation);
                        pinBox4.startAnimation(shakeAnimation);

                        hideKeyboard();

                        // Final-chance phase: a wrong PIN takes a photo, and only a correct one
                        // stops the camera and rebuilds the activity.
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            //correct password
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            showLockDialog = false;
                            recreate();
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_PasswordVerification.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A tap on the first field shows its cursor and asks for the soft keyboard, so the field
        // can be edited after the dialog hides the keyboard.
        pinDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if pinField is focused than allow user to enter data into it
                pinDigit1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Tapping a box removes its mask, makes the field visible and focused, and opens the
        // keyboard, so a masked digit can be retyped.
        pinBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit1.setCursorVisible(true);
                pinMask1.setVisibility(View.GONE);
                pinDigit1.requestFocus();
                pinDigit1.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit2.setCursorVisible(true);
                pinMask2.setVisibility(View.GONE);
                pinDigit2.requestFocus();
                pinDigit2.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit3.setCursorVisible(true);
                pinMask3.setVisibility(View.GONE);
                pinDigit3.requestFocus();
                pinDigit3.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit4.setCursorVisible(true);
                pinMask4.setVisibility(View.GONE);
                pinDigit4.requestFocus();
                pinDigit4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One character hides the field behind its mask and moves focus to field 2.
                // Clearing the field keeps focus on field 1.
                if (s.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    pinMask1.setVisibility(View.VISIBLE);
                    pinDigit2.requestFocus();
                } else if (s.length() == 0) {
                    pinDigit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so 0 means the change was a
                // deletion, which moves focus back to field 1.
                if (count == 0) {
                    //Moving 1 position back if backspace is pressed
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {

                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinMask2.setVisibility(View.VISIBLE);
                }

                // Focus is moved to field 3 whenever field 2 holds one character, in addition to
                // the move made in the branch above.
                if (pinDigit2.getText().toString().length() == 1) {
                    pinDigit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The forward move to field 4 is checked before the deletion test. A deletion that
                // leaves one character would move focus forward and then back to field 2.
                if (pinDigit3.getText().toString().length() == 1) {
                    pinDigit4.requestFocus();
                }

                if (count == 0) {
                    //Moving 1 position back if backspace is pressed
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {

                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    pinMask3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last field masks itself after input but moves focus nowhere. Deleting from
                // it returns focus to field 3.
                if (count == 0) {
                    //Moving 1 position back if backspace is pressed
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {

                    pinDigit4.setVisibility(View.INVISIBLE);
                    pinMask4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Delete-key handling exists only for fields 2 to 4, since field 1 has no earlier field to
        // step back to.
        pinDigit4.setOnKeyListener((view, keyCode, event) -> handlePinDigit4Key(view, keyCode, event));

        //Handling delete button click
        pinDigit3.setOnKeyListener((view, keyCode, event) -> handlePinDigit3Key(view, keyCode, event));

        //Handling delete button click
        pinDigit2.setOnKeyListener((view, keyCode, event) -> handlePinDigit2Key(view, keyCode, event));
        // Loaded here so that the dialog's wrong-PIN branches always have an animation to start.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        // The keyboard's Done on the fourth field runs the same check as the submit button,
        // through onPinDigit4EditorAction.
        pinDigit4.setOnEditorActionListener((v, actionId, event) -> onPinDigit4EditorAction(v, actionId, event));

    }

    /**
     * Points the shared view fields at the views found in the given window. It is called with the
     * dialog's window when the dialog is built, and with the activity's window when the dialog is
     * dismissed. Any id that the window's layout lacks yields null, so fields found only in the
     * dialog layout, such as pinContainer, are null after the dialog closes.
     */
    public void bindDialogViews(Window d) {

        //Pin Fields
        pinDigit1 = d.findViewById(R.id.pinDigit1);
        pinDigit2 = d.findViewById(R.id.pinDigit2);
        pinDigit3 = d.findViewById(R.id.pinDigit3);
        pinDigit4 = d.findViewById(R.id.pinDigit4);

        //Text
        pinSubmitButton = d.findViewById(R.id.pinSubmitButton);

        //Images
        pinMask1 = d.findViewById(R.id.pinMask1);
        pinMask2 = d.findViewById(R.id.pinMask2);
        pinMask3 = d.findViewById(R.id.pinMask3);
        pinMask4 = d.findViewById(R.id.pinMask4);

        //Texts
        pinErrorText = d.findViewById(R.id.pinErrorText);

        //Relative
        pinBox1 = d.findViewById(R.id.pinBox1);
        pinBox2 = d.findViewById(R.id.pinBox2);
        pinBox3 = d.findViewById(R.id.pinBox3);
        pinBox4 = d.findViewById(R.id.pinBox4);
        pinContainer = d.findViewById(R.id.pinContainer);

        //Layout
        patternLayout = d.findViewById(R.id.patternLayout);
        passwordLayout = d.findViewById(R.id.passwordLayout);
        titleText = d.findViewById(R.id.titleText);

        //Text Views
        patternErrorText = d.findViewById(R.id.patternErrorText);

        //Views
        dialogPatternView = d.findViewById(R.id.dialogPatternView);

        //password
        password = d.findViewById(R.id.passwordField);
        verifyButton = d.findViewById(R.id.verifyButton);
        wrongAttemptText = d.findViewById(R.id.wrongAttemptText);
        emailErrorText = d.findViewById(R.id.emailErrorText);
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public void hideKeyboard() {
        //Hide keyboard
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Sets the locale, layout and status bar, registers for process lifecycle events, and starts
     * the camera. It then checks permissions, sets up the panic sensor, and wires the main-screen
     * PIN, pattern and password checks. A correct entry on the main screen starts
     * Activity_LockType without counting attempts or taking photos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language is applied before setContentView, so the layout inflates with strings
        // in that language.
        SharedPreferences langPref = getSharedPreferences("Language", MODE_PRIVATE);
        String lang = langPref.getString("LanguageStrings", "");

        LocaleHelper.setLocale(Activity_PasswordVerification.this, lang);
        setContentView(R.layout.activity_password_verification);
        Window window = getWindow();
        // Drawing the system bar background and clearing translucent status are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.material_deep_teal_500));

        // Clearing this static means onStart keeps the activity open, unless
        // Activity_LockType.passwordReset is set.
        Activity_LockType.activityCreated = false;
        galleryDatabase = new GalleryDatabase(Activity_PasswordVerification.this);

        //Observe the whole app going to foreground and background
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The camera is configured and started as soon as the screen is created, before any
        // verification, so takePicture can be called from any failed attempt. stopCamera is called
        // only on successful dialog unlocks.
        cameraConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        startCamera(cameraConfig);

        //Checking for permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, the dialog appears when any one of camera, video or image
            // access is missing.
            if (ContextCompat.checkSelfPermission(Activity_PasswordVerification.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Activity_PasswordVerification.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Activity_PasswordVerification.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                //Showing permission pop-up to user if not granted
                showPermissionDialog();
            }
        } else {
            // Below API 33, the dialog appears only when camera, read storage and write storage
            // are all denied.
            if (ContextCompat.checkSelfPermission(Activity_PasswordVerification.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Activity_PasswordVerification.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Activity_PasswordVerification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //Showing permission pop-up to user if not granted
                showPermissionDialog();
            }
        }
        //panic swift
        SharedPreferences prefPanic = getSharedPreferences(panicPrefName, MODE_PRIVATE);
        // An unset panic setting reads as an empty string, which matches no mode, so no sensor is
        // registered.
        swiftType = prefPanic.getString(swiftTypeKey, "");

        // Shake mode listens to the accelerometer at the normal rate. onSensorChanged exits the
        // app when the computed speed goes over 600.
        if (swiftType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);

            // In shake mode the device policy service and this app's DeviceAdmin component are
            // also looked up.
            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);

        } else if (swiftType.contains("Palm on Screen")) {

            // Palm mode uses the proximity sensor. Registration is skipped on devices without one,
            // because getDefaultSensor returns null there.
            palmSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

        } else if (swiftType.contains("None")) {
            // no panic action
        }

        // The secret and type for the main screen are read once here. A value changed later is
        // seen only when the dialog path re-reads it.
        SharedPreferences passwordPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        savedPassword = passwordPref.getString("cPassword", "");

        SharedPreferences typePref = passwordPref;
        savedType = typePref.getString("type", "");

        //PIN Digits
        pinDigit1 = findViewById(R.id.pinDigit1);
        pinDigit2 = findViewById(R.id.pinDigit2);
        pinDigit3 = findViewById(R.id.pinDigit3);
        pinDigit4 = findViewById(R.id.pinDigit4);
        password = findViewById(R.id.passwordField);

        //submit button
        submitButton = findViewById(R.id.submitButton);

        //Three Layout
        pinLayout = findViewById(R.id.pinLayout);
        patternLayout = findViewById(R.id.patternLayout);
        passwordLayout = findViewById(R.id.passwordLayout);

        verifyButton = findViewById(R.id.verifyButton);

        //PIN Field Masks
        pinMask1 = findViewById(R.id.pinMask1);
        pinMask2 = findViewById(R.id.pinMask2);
        pinMask3 = findViewById(R.id.pinMask3);
        pinMask4 = findViewById(R.id.pinMask4);

        passwordErrorText = findViewById(R.id.passwordErrorText);

        wrongAttemptText = findViewById(R.id.wrongAttemptText);
        patternErrorText = findViewById(R.id.patternErrorText);

        //Relative layouts for pin field
        pinBox1 = findViewById(R.id.pinBox1);
        pinBox2 = findViewById(R.id.pinBox2);
        pinBox3 = findViewById(R.id.pinBox3);
        pinBox4 = findViewById(R.id.pinBox4);

        //Pattern view
        patternLockView = findViewById(R.id.patternLockView);

        //Layout
        backButton = findViewById(R.id.backButton);

        // The first type that the stored string contains decides the visible layout, checked in
        // the order PIN, Pattern, Password.
        if (savedType.contains("PIN")) {
            //initialise pin layout
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);

        } else if (savedType.contains("Pattern")) {
            //initialize pattern Layout
            patternLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);

        } else if (savedType.contains("Password")) {
            //initialise Password Layout
            passwordLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
        }


        //back button click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves with result code 3 in every case. exitRequested is set and
                // Activity_LockType.passwordReset is cleared when a reset has been done, or when
                // the process has not yet come to the foreground.
                Intent i;
                if (Activity_ResetPassword.passwordResetDone) {
                    exitRequested = true;
                    Activity_LockType.passwordReset = false;
                    i = new Intent();
                } else {
                    if (appStarted) {
                        i = new Intent();
                    } else {
                        exitRequested = true;
                        Activity_LockType.passwordReset = false;
                        i = new Intent();
                    }
                }
                setResult(3, i);
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an entry with all four fields empty is rejected. A partly filled entry is
                // joined and compared, so it fails as a wrong PIN.
                if (pinDigit1.getText().toString().isEmpty() && pinDigit2.getText().toString().isEmpty() && pinDigit3.getText().toString().isEmpty() && pinDigit4.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_PasswordVerification.this, "Enter data", Toast.LENGTH_SHORT).show();
                } else {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();

                    // A wrong PIN on the main screen clears and shakes the fields and shows the
                    // error, but it does not count attempts or take a photo.
                    if (!enteredPin.equals(savedPassword)) {
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();

                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);

                        pinMask1.setVisibility(View.GONE);
                        pinMask2.setVisibility(View.GONE);
                        pinMask3.setVisibility(View.GONE);
                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);
                        pinBox1.startAnimation(shakeAnimation);
                        pinBox2.startAnimation(shakeAnimation);
                        pinBox3.startAnimation(shakeAnimation);
                        pinBox4.startAnimation(shakeAnimation);
                        hideKeyboard();

                        passwordErrorText.setVisibility(View.VISIBLE);
                    } else {
                        passwordErrorText.setVisibility(View.GONE);
                        hideKeyboard();

                        // On success this activity stays in the back stack and starts
                        // Activity_LockType with the success extra.
                        Intent showLockIntent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                        showLockIntent.putExtra("LoginInfo", "success");
                        startActivity(showLockIntent);
                    }
                    hideKeyboard();
                }
            }
        });

        pinDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if pinField is focused than allow user to enter data into it
                pinDigit1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit1.setCursorVisible(true);
                pinMask1.setVisibility(View.GONE);
                pinDigit1.requestFocus();
                pinDigit1.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit2.setCursorVisible(true);
                pinMask2.setVisibility(View.GONE);
                pinDigit2.requestFocus();
                pinDigit2.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit3.setCursorVisible(true);
                pinMask3.setVisibility(View.GONE);
                pinDigit3.requestFocus();
                pinDigit3.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDigit4.setCursorVisible(true);
                pinMask4.setVisibility(View.GONE);
                pinDigit4.requestFocus();
                pinDigit4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        //auto focus

        pinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // One character hides field 1 behind its mask and moves focus to field 2, and an
                // emptied field takes focus back.
                if (s.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    pinMask1.setVisibility(View.VISIBLE);
                    pinDigit2.requestFocus();
                } else if (s.length() == 0) {
                    pinDigit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Zero inserted characters means a deletion, which returns focus to field 1. A
                // single character masks field 2 and moves on to field 3.
                if (count == 0) {
                    //Moving 1 position back if backspace is pressed
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinMask2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    //Moving 1 position back if backspace is pressed
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    pinMask3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On the main screen the last field never hides itself or shows its mask; only a
                // deletion moves focus back to field 3.
                if (count == 0) {
                    //Moving 1 position back if backspace is pressed
                    pinDigit3.requestFocus(View.FOCUS_DOWN);

                } else if (s.length() == 1) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Handling delete button click
        pinDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The delete key moves back to field 3 and unmasks it. Returning false lets the
                // EditText still perform the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinMask3.setVisibility(View.GONE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit3.setCursorVisible(true);
                }
                return false;
            }
        });

        //Handling delete button click
        pinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                    pinMask2.setVisibility(View.GONE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit2.setCursorVisible(true);
                }
                return false;
            }
        });

        //Handling delete button click
        pinDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);

                    pinMask1.setVisibility(View.GONE);
                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit1.setCursorVisible(true);

                }
                return false;
            }
        });

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        pinDigit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the fourth field runs the same main-screen check as the submit button
                // but skips the empty-field test, so an empty entry is compared as "" and shown as
                // wrong.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();

                    if (!enteredPin.equals(savedPassword)) {

                        //PIN Digits
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();

                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);

                        pinMask1.setVisibility(View.GONE);
                        pinMask2.setVisibility(View.GONE);
                        pinMask3.setVisibility(View.GONE);

                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);

                        pinBox1.startAnimation(shakeAnimation);
                        pinBox2.startAnimation(shakeAnimation);
                        pinBox3.startAnimation(shakeAnimation);
                        pinBox4.startAnimation(shakeAnimation);

                        hideKeyboard();

                        passwordErrorText.setVisibility(View.VISIBLE);

                    } else {

                        //correct password
                        passwordErrorText.setVisibility(View.GONE);
                        hideKeyboard();

                        Intent showLockIntent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                        showLockIntent.putExtra("LoginInfo", "success");
                        startActivity(showLockIntent);
                    }
                    hideKeyboard();
                    return true;
                }

                return false;
            }
        });

        //receiving pattern
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {

                //getting pattern
                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);

                // A matching pattern opens Activity_LockType. A wrong one is cleared and shows the
                // error, with no limit on retries.
                if (savedPassword.equals(enteredPattern)) {
                    //correct password
                    Intent showLockIntent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                    showLockIntent.putExtra("LoginInfo", "success");
                    startActivity(showLockIntent);

                    patternErrorText.setVisibility(View.GONE);
                } else {
                    patternLockView.clearPattern();
                    patternErrorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(List pattern) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCleared() {

            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typedPassword = String.valueOf(password.getText());
                // A matching password also clears Activity_ChangePasswordType.passwordResetDone
                // before opening Activity_LockType. A wrong password clears the field for another
                // try.
                if (savedPassword.equals(typedPassword)) {
                    Activity_ChangePasswordType.passwordResetDone = false;
                    Intent showLockIntent = new Intent(Activity_PasswordVerification.this, Activity_LockType.class);
                    showLockIntent.putExtra("LoginInfo", "success");
                    startActivity(showLockIntent);

                    wrongAttemptText.setVisibility(View.GONE);

                } else {
                    wrongAttemptText.setVisibility(View.VISIBLE);
                    password.setText("");
                }
                hideKeyboard();
            }
        });
    }

    /**
     * Unregisters the panic listener chosen by the same test used in onCreate, so the manager used
     * is the one that was assigned.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swiftType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (swiftType.contains("None")) {
            // no panic action
        }
    }

    /**
     * Registers again on resume, using the manager and sensor for the mode set in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (swiftType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("None")) {
            // no panic action
        }
    }

    @Override
    public void onDestroy() {
        // The observer is removed before teardown, so the process lifecycle does not keep calling
        // this instance after it is destroyed.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;
        // The shake test runs only for accelerometer events in shake mode. Proximity events are
        // handled below whatever the mode, but they arrive only when palm mode registered the
        // sensor.
        if (swiftType.contains("Shake") && mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTime = System.currentTimeMillis();

            // Readings less than 100 ms after the last accepted one are dropped, so speed is
            // always measured over at least 100 ms.
            if ((currentTime - lastShakeTime) > 100) {
                long diffTime = (currentTime - lastShakeTime);
                lastShakeTime = currentTime;
                // The change in the sum of the three axes is divided by the elapsed milliseconds
                // and scaled by 10000. For example, a sum change of 5 over 100 ms gives 500 and
                // the app stays open, while a change of 7 gives 700, which is over 600 and calls
                // resetAndExit.
                float speed = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ) / diffTime * 10000;
                if (speed > 600) {
                    resetAndExit();
                }
                // The previous values are updated only when a reading passes the time gate, so the
                // next comparison uses the last accepted reading.
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The app closes unless the distance is between 2 and 100 inclusive. A reading of 0 or
            // 1 exits, while 5 keeps the app open.
            float distance = event.values[0];
            // Exit unless the reading is inside the expected range
            if (!(distance >= 2f && distance <= 100f)) {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When Activity_LockType is marked as created, this screen finishes. Otherwise it finishes
        // only when Activity_LockType.passwordReset is set, and it dismisses any open lock dialog
        // first.
        if (!Activity_LockType.activityCreated) {
            if (Activity_LockType.passwordReset) {
                if (lockDialog != null) lockDialog.dismiss();
                finish();
            } else {
                TextView tvTest = ThirdTabFragment.textView;
                return;
            }
        } else {
            finish();
        }
    }
}
