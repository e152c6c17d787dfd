/*
 * Lets the user enter an email address, store it locally and ask Firebase Authentication to send a
 * password-reset message, while also re-locking the screen each time the app returns from the
 * background. The lock dialog is rebuilt in onAppForegrounded, shows a PIN, pattern or password
 * view depending on the "type" value in "myPref", and compares input with the stored "cPassword".
 * Wrong entries count down attemptsLeft; once it reaches zero, each further wrong entry calls
 * takePicture, and onImageCaptured saves the photo privately and records its path and time in
 * GalleryDatabase. A setting in "panicSwiftPref" can register an accelerometer or proximity
 * listener that ends the whole process. Static flags owned by other screens decide whether a reset
 * email is sent and which result code is returned on close or back.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.utility.secretVault.Activity.Activity_AlbumDetail;
import com.utility.secretVault.Activity.Activity_BreakFullScreen;
import com.utility.secretVault.Activity.Activity_Change_App_Icon;
import com.utility.secretVault.Activity.Activity_Feedback;
import com.utility.secretVault.Activity.Activity_FullScreen;
import com.utility.secretVault.Activity.Activity_MoveToFolder;
import com.utility.secretVault.Activity.Activity_PanicSwift;
import com.utility.secretVault.Activity.DownLoadImageActivity;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SearchBrowserActivity;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import app.gallery.ThirdTabFragment;
import listener.PatternListener;
import core.AppUtils;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;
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
import java.util.UUID;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

/**
 * Extends BaseCameraActivity so that takePicture and stopCamera are available and captured files
 * arrive in onImageCaptured. It observes the process lifecycle, not just its own, so that it can
 * re-lock when the whole app returns to the foreground. It also acts as its own
 * SensorEventListener for the panic gestures.
 */
public class Activity_ResetPassword extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    /**
     * Request code for the pre-Android 13 permission request, which includes storage access.
     */
    private static final int REQUEST_CODE = 200;
    /**
     * Request code for the Android 13 media-permission request, kept separate from REQUEST_CODE so
     * the two requests can be told apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 1111;
    /**
     * Preference file that holds the panic setting. onCreate reads it once into panicSwiftType.
     */
    public final String panicPrefName = "panicSwiftPref";
    /**
     * Key whose value is matched with contains against "Shake", "Palm on Screen" and "None".
     */
    public final String swiftTypeKey = "swiftType";
    /**
     * The lock-dialog views below are assigned by bindDialogViews and are replaced each time
     * onAppForegrounded builds a new dialog. They stay null until the app has been backgrounded at
     * least once.
     */
    public RelativeLayout pinLayout;
    public RelativeLayout patternLayout;
    public RelativeLayout passwordLayout;
    public RelativeLayout digitBox1Layout;
    public RelativeLayout digitBox2Layout;
    public RelativeLayout digitBox3Layout;
    public RelativeLayout digitBox4Layout;
    public EditText pinInput1;
    public EditText pinInput2;
    public EditText pinInput3;
    public EditText pinInput4;
    public TextView passwordErrorText;
    public TextView pinErrorText;
    public TextView pinSubmitView;
    public TextView titleText;
    public TextView patternErrorText;
    public PatternLockView patternLockView;
    public EditText passwordInput;
    public RelativeLayout passwordSubmitLayout;
    public TextView passwordEmptyText;
    /**
     * Copy of the "type" entry from "myPref", read once in onCreate. The lock dialog reads its own
     * copy into lockType instead.
     */
    String savedLockType;
    TextView closeButton;
    /**
     * Random UUID used as the account password in saveEmailAndSendCode. A new one is drawn on
     * every tap, and this screen never shows or stores it.
     */
    String defaultPassword;
    /**
     * Stored credential from "myPref"/"cPassword". It is compared as a plain string with the
     * joined PIN digits, the pattern string or the typed password, and defaults to an empty string
     * when the entry is missing.
     */
    public String savedPassword;
    /**
     * Wrong tries left before photo capture starts. It is set only when the object is built and is
     * not reset when the dialog is rebuilt. Starting at 2, one wrong entry gives 1 and a second
     * gives 0; from then on every wrong entry calls takePicture and the count stays at 0.
     */
    int attemptsLeft = 2;
    public ImageView digitCheck1View;
    public ImageView digitCheck2View;
    public ImageView digitCheck3View;
    public ImageView digitCheck4View;
    TextView emailInvalidError;
    String emailAddress;
    RelativeLayout emailSubmitLayout;
    TextView emailEmptyError;
    /**
     * Held so that onAppForegrounded can check isFinishing on this activity before showing the
     * dialog.
     */
    Context context = this;
    TextView emailHintText;
    public String lockType;
    String enteredPattern;
    String enteredPassword;
    public String enteredPin;
    /**
     * imageFileName and savedDirPath are written by saveBitmap and then read straight away by
     * onImageCaptured to build the stored path.
     */
    String imageFileName;
    String savedDirPath;
    GalleryDatabase galleryDatabase;
    private SensorManager shakeSensorManager;
    private SensorManager palmSensorManager;
    private Sensor shakeSensor;
    private Sensor palmSensor;
    /**
     * Last accelerometer reading and the time it was taken, used by onSensorChanged to measure
     * change between samples. lastShakeTime starts at 0, so the first sample always passes the 100
     * ms gate and only records a baseline.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    private long lastShakeTime = 0;
    private Animation shakeAnimation;
    private FirebaseAuth firebaseAuth;

    /**
     * Assigned in resetAndExit just before the process exits.
     */
    int randomNumber;

    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    /**
     * Static, so it outlives this activity. It is set true only when the reset-link dialog is
     * confirmed while one of the reset-flow flags is set.
     */
    public static boolean passwordResetDone;
    /**
     * Set true when back is pressed outside every reset flow, alongside result code 3.
     */
    public static boolean closeAppOnExit = false;
    private EditText emailInput;

    /**
     * The current lock dialog. It is dismissed and replaced on each return from the background so
     * that only one is shown at a time.
     */
    Dialog lockDialog;

    String panicSwiftType;
    private CameraConfigBuilder cameraConfig;

    /**
     * Timestamp stored with each break-in photo. The format is day/month/four-digit year, a comma,
     * then a 24-hour hour and minute followed by the locale's AM/PM marker. Because HH is used,
     * the marker appears alongside a 24-hour value.
     */
    private String formatCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Runs when a shake is detected. It draws six distinct values in 1..48, since nextInt(48)
     * gives 0..47 and 1 is added. It keeps the first value in randomNumber, then closes every
     * activity in the task and stops the process.
     */
    private void resetAndExit() {

        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < 6; ++i) {
            int randomNumber = new Random().nextInt(48) + 1;
            if (!numbers.contains(randomNumber)) {
                numbers.add(randomNumber);
            } else {
                // Stepping i back repeats the same slot, so a duplicate draw never counts. The
                // list therefore ends with exactly six different values.
                --i;
            }
        }
        randomNumber = numbers.get(0);

        // finishAffinity closes this activity and the ones below it in the task. System.exit then
        // ends the process, which also clears every static flag.
        finishAffinity();
        System.exit(0);
    }

    /**
     * Non-cancelable prompt that explains the permission request before the system dialog appears.
     * Pressing OK picks the request that matches the running Android version.
     */
    private void showPermissionDialog() {
        Dialog dialog = new Dialog(this, StyleIds.permissionDialog);
        dialog.setContentView(LayoutIds.dialogPermission);
        dialog.setCancelable(false);
        TextView ok = dialog.findViewById(ViewIds.permissionOk);
        TextView titrl = dialog.findViewById(ViewIds.permissionMessage);
        titrl.setText(StringIds.permissionMessage);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Android 13 (TIRAMISU) uses READ_MEDIA_IMAGES and READ_MEDIA_VIDEO in place of
                // the storage permissions.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermissions();
                } else {
                    requestLegacyPermissions();

                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }

                }, 2000);
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Reads the email field and shows the "empty" error for a blank value. Otherwise it checks the
     * value against Patterns.EMAIL_ADDRESS and shows the "invalid" error when it does not match. A
     * valid address is saved to "emailPref" and used to create an account with defaultPassword.
     * The email button calls this first and only afterwards decides whether to send a reset
     * message.
     */
    private void saveEmailAndSendCode() {
        emailAddress = String.valueOf(emailInput.getText());
        defaultPassword = UUID.randomUUID().toString();


        // String.valueOf on a null Editable produces the text "null", so that value is treated as
        // empty as well.
        if (emailAddress.isEmpty() || emailAddress.equals("null")) {
            emailEmptyError.setVisibility(View.VISIBLE);
        } else {
            emailEmptyError.setVisibility(View.GONE);
            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && emailInput.getText().toString().length() > 0) {
                {

                    // The address is stored and setEmailValue marked before account creation
                    // finishes, so it is kept even if creation fails. onCreate later uses this to
                    // pre-fill the field.
                    SharedPreferences sharedPreferences = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("email", emailAddress);
                    editor.putBoolean("setEmailValue", true);
                    editor.apply();


                    // Passing this activity scopes the listener to it, so the listener is removed
                    // when the activity stops. A failed creation, for example an address that is
                    // already registered, shows nothing to the user.
                    firebaseAuth.createUserWithEmailAndPassword(emailAddress, defaultPassword).addOnCompleteListener(this,
                            new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    if (!task.isSuccessful()) {
                                        FirebaseAuthException firebaseAuthException = (FirebaseAuthException) task.getException();

                                    }
                                }
                            });

                    emailInvalidError.setVisibility(View.GONE);
                }

            } else {
                emailInvalidError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from showPermissionDialog only below Android 13. There it asks for the camera plus
     * read and write storage under REQUEST_CODE.
     */
    private void requestLegacyPermissions() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }

    }

    /**
     * Android 13 and later: asks for the camera and both media-read permissions under
     * PERMISSION_REQUEST_CODE.
     */
    private void requestMediaPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES
        }, PERMISSION_REQUEST_CODE);
    }

    /**
     * Writes the captured image into the app-private directory from getDir, which Android creates
     * as "app_SecretVaultAppData" under the app's data folder. The name is "Img_" plus month, day,
     * "T", hour, minute and second, so two captures in the same second overwrite one another. It
     * returns the directory path, not the file path.
     */
    private String saveBitmap(Bitmap bitmapImage) {

            // The bytes are PNG-encoded even though the name ends in ".jpg". The quality argument
            // 100 has no effect because PNG is lossless.
            ContextWrapper cw = new ContextWrapper(this);
            File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);

        SimpleDateFormat s = new SimpleDateFormat("MMdd'T'HHmmss");

        imageFileName = "Img_" + s.format(new Date()) + ".jpg";
            File mypath = new File(directory, imageFileName);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mypath);
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // savedDirPath is set only once compress has run without throwing. If writing
                // fails, it keeps the value from an earlier capture, or null.
                savedDirPath = directory.getAbsolutePath();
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
     * Receives each file produced by takePicture. It decodes the file, saves a copy through
     * saveBitmap, and records that copy's path with the formatted time as a break-in entry.
     */
    @Override
    public void onImageCaptured(File capturedFile) {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so a 1000x1000
        // frame needs about 2 MB instead of 4 MB.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(capturedFile.getAbsolutePath(), bmOptions);
        saveBitmap(bitmap);
        // Depends on saveBitmap having just set both fields, so these two steps must stay in this
        // order.
        String savedPath = savedDirPath + "/" + imageFileName;
        String dateTime = formatCurrentDate();
        galleryDatabase.insertBreakInAlert(savedPath, dateTime);

    }

    /**
     * Does nothing when no view has focus, because the window token used to close the keyboard
     * comes from the focused view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Wires the password submit button. In a reset flow (Activity_Login.resetPasswordPending) the
     * typed password is checked by signing in to the saved email's account, and on success it
     * becomes the new local "cPassword". Otherwise it is compared locally with savedPassword. Both
     * paths share attemptsLeft with the PIN and pattern handlers.
     */
    public void setupPasswordListeners() {
        passwordSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                emailAddress = sharedPreferences.getString("email", "");
                enteredPassword = String.valueOf(passwordInput.getText());

                if (Activity_Login.resetPasswordPending) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();

                    // An empty entry only shows the empty-field message. It costs no attempt and
                    // sends nothing.
                    if (enteredPassword == null || enteredPassword.isEmpty() || enteredPassword.equals("null")) {
                        passwordEmptyText.setVisibility(View.VISIBLE);
                    } else {

                        passwordEmptyText.setVisibility(View.GONE);
                        // Sign-in is asynchronous, so attemptsLeft is read when the result
                        // arrives, not when the button is tapped.
                        auth.signInWithEmailAndPassword(emailAddress, enteredPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if (attemptsLeft != 0) {
                                    if (task.isSuccessful()) {
                                        // Saving the password that just signed in keeps the local
                                        // lock in step with the account. This lets a password set
                                        // through the reset email become the unlock password.
                                        SharedPreferences.Editor editor = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();

                                        lockDialog.dismiss();
                                        passwordErrorText.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();

                                    } else {

                                        passwordErrorText.setVisibility(View.VISIBLE);
                                        passwordInput.setText("");
                                        attemptsLeft--;
                                    }

                                } else {
                                    // Once attempts are used up, a failed sign-in triggers a photo
                                    // and attemptsLeft is no longer lowered. Every later failure
                                    // therefore captures again.
                                    if (!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    passwordInput.setText("");

                                    if (task.isSuccessful()) {
                                        SharedPreferences.Editor editor = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();

                                        lockDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();

                                        // After a success that came once attempts were used up,
                                        // the activity is recreated, so the new instance starts
                                        // again with attemptsLeft at 2.
                                        recreate();
                                    }

                                }
                                task.isSuccessful();
                            }
                        });
                    }
                } else if (attemptsLeft != 0) {
                    // Local check used when no reset is pending. A match only closes the dialog,
                    // and the camera keeps running.
                    if (savedPassword.equals(enteredPassword)) {
                        lockDialog.dismiss();
                    } else {
                        passwordErrorText.setVisibility(View.VISIBLE);
                        passwordInput.setText("");
                        attemptsLeft--;
                    }

                } else {
                    hideKeyboard();
                    passwordInput.setText("");
                    // The result is checked twice, so a wrong entry captures a photo and a right
                    // one closes the dialog. The field is cleared either way.
                    if (!savedPassword.equals(enteredPassword)) takePicture();
                    if (savedPassword.equals(enteredPassword)) {
                        lockDialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Status codes come from the camera library. 3136 sends the user to the app's permission
     * settings, and 8722 shows a toast. Any other code is ignored.
     */
    @Override
    public void onCameraError(int statusCode) {
        switch (statusCode) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                // device does not have front camera.
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Registers a listener on the pattern view. Only onComplete acts: the drawn cells are turned
     * into a string by PatternUtils.patternToString and compared with savedPassword under the same
     * attempt rules as the PIN and password paths.
     */
    public void setupPatternListeners() {

        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onComplete(List pattern) {

                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);
                if (attemptsLeft != 0) {
                    if (savedPassword.equals(enteredPattern)) {
                        // Correct pattern
                        lockDialog.dismiss();

                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();

                    } else {

                        // Clearing the drawn pattern lets the user try again at once while the
                        // error text stays visible.
                        patternLockView.clearPattern();
                        // Incorrect pattern
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                } else {
                    patternLockView.clearPattern();
                    // With no attempts left, a wrong pattern captures a photo. The pattern is
                    // cleared for both outcomes.
                    if (!savedPassword.equals(enteredPattern)) takePicture();

                    if (savedPassword.equals(enteredPattern)) {
                        // Correct pattern
                        lockDialog.dismiss();

                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                        // Recreating restarts the activity with a fresh attempt count and camera
                        // state.
                        recreate();
                    }

                }
            }

            @Override
            public void onProgress(List pattern) {

            }

            @Override
            public void onCleared() {

            }
        });
    }

    /**
     * Wires the four one-digit PIN boxes and the submit button. Digits are joined in box order, so
     * "1", "2", "3", "4" give "1234", which is compared with savedPassword. The text watchers move
     * focus forward as digits are typed, and the delete-key handlers move it back. A typed digit
     * is hidden behind its dot image.
     */
    public void setupPinListeners() {
        pinSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submitting with any box empty only shows a toast. It costs no attempt and never
                // triggers a photo.
                if (pinInput1.getText().toString().isEmpty() || pinInput2.getText().toString().isEmpty() || pinInput3.getText().toString().isEmpty() || pinInput4.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_ResetPassword.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();

                } else {
                    enteredPin = "" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText();
                    if (attemptsLeft != 0) {
                        // A mismatch resets the whole row: it clears the digits, puts the cursor
                        // on the first box, hides the dots, shows the fields again and shakes each
                        // box.
                        if (!enteredPin.equals(savedPassword)) {
                            pinInput1.getText().clear();
                            pinInput2.getText().clear();
                            pinInput3.getText().clear();
                            pinInput4.getText().clear();

                            pinInput1.setCursorVisible(true);
                            pinInput2.setCursorVisible(false);
                            pinInput3.setCursorVisible(false);
                            pinInput4.setCursorVisible(false);

                            digitCheck1View.setVisibility(View.GONE);
                            digitCheck2View.setVisibility(View.GONE);
                            digitCheck3View.setVisibility((View.GONE));
                            digitCheck4View.setVisibility((View.GONE));

                            pinInput1.setVisibility(View.VISIBLE);
                            pinInput2.setVisibility(View.VISIBLE);
                            pinInput3.setVisibility((View.VISIBLE));
                            pinInput4.setVisibility((View.VISIBLE));

                            digitBox1Layout.startAnimation(shakeAnimation);
                            digitBox2Layout.startAnimation(shakeAnimation);
                            digitBox3Layout.startAnimation(shakeAnimation);
                            digitBox4Layout.startAnimation(shakeAnimation);

                            hideKeyboard();
                            // Wrong pin
                            pinErrorText.setVisibility(View.VISIBLE);
                            // Only the branch where attempts remain lowers the counter. It goes
                            // from 2 to 1 to 0 and then stays at 0.
                            attemptsLeft--;
                        } else {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            // Correct pin

                            lockDialog.dismiss();
                        }
                    } else {
                        // With no attempts left, the row is reset and shaken even when the PIN is
                        // right, before the result is checked.
                        pinInput1.getText().clear();
                        pinInput2.getText().clear();
                        pinInput3.getText().clear();
                        pinInput4.getText().clear();

                        pinInput1.setCursorVisible(true);
                        pinInput2.setCursorVisible(false);
                        pinInput3.setCursorVisible(false);
                        pinInput4.setCursorVisible(false);

                        digitCheck1View.setVisibility(View.GONE);
                        digitCheck2View.setVisibility(View.GONE);
                        digitCheck3View.setVisibility((View.GONE));
                        digitCheck4View.setVisibility((View.GONE));

                        pinInput1.setVisibility(View.VISIBLE);
                        pinInput2.setVisibility(View.VISIBLE);
                        pinInput3.setVisibility((View.VISIBLE));
                        pinInput4.setVisibility((View.VISIBLE));

                        digitBox1Layout.startAnimation(shakeAnimation);
                        digitBox2Layout.startAnimation(shakeAnimation);
                        digitBox3Layout.startAnimation(shakeAnimation);
                        digitBox4Layout.startAnimation(shakeAnimation);

                        hideKeyboard();

                        // A wrong PIN here captures a photo. A right one closes the dialog, stops
                        // the camera and recreates the activity.
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            // Correct pin

                            lockDialog.dismiss();

                            stopCamera();

                            recreate();
                        }

                    }
                    hideKeyboard();

                }

            }
        });
        // Tapping the first field shows its cursor and asks for the soft keyboard without moving
        // focus.
        pinInput1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Tapping a box hides its dot and shows its field again, so an already filled digit can be
        // retyped. The same applies to boxes 2 to 4 below.
        digitBox1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinInput1.setCursorVisible(true);
                digitCheck1View.setVisibility(View.GONE);
                pinInput1.requestFocus();
                pinInput1.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitBox2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinInput2.setCursorVisible(true);
                digitCheck2View.setVisibility(View.GONE);
                pinInput2.requestFocus();
                pinInput2.setVisibility((View.VISIBLE));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput2, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        digitBox3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinInput3.setCursorVisible(true);
                digitCheck3View.setVisibility(View.GONE);
                pinInput3.requestFocus();
                pinInput3.setVisibility((View.VISIBLE));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitBox4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinInput4.setCursorVisible(true);
                digitCheck4View.setVisibility((View.GONE));
                pinInput4.requestFocus();
                pinInput4.setVisibility((View.VISIBLE));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // When the first box gets its one character, the field is hidden, its dot is shown and
        // focus moves to box 2. When it becomes empty, focus stays on box 1.
        pinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    pinInput1.setVisibility(View.INVISIBLE);
                    digitCheck1View.setVisibility((View.VISIBLE));
                    pinInput2.requestFocus();
                } else if (s.length() == 0) {
                    pinInput1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this change, so 0 means a
                // deletion. A deletion sends focus back to the previous box.
                if (count == 0) {
                    pinInput1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput2.setVisibility(View.INVISIBLE);
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    digitCheck2View.setVisibility((View.VISIBLE));
                }
                if (pinInput2.getText().toString().length() == 1)
                {
                    pinInput3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Box 3 checks its length before the count test, so a typed digit moves focus to
                // box 4 even before the branch below hides the field.
                if (pinInput3.getText().toString().length() == 1)
                {
                    pinInput4.requestFocus();
                }
                if (count == 0) {
                    pinInput2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput3.setVisibility(View.INVISIBLE);
                    pinInput4.requestFocus(View.FOCUS_DOWN);
                    digitCheck3View.setVisibility((View.VISIBLE));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Box 4 has no next box. A typed digit only swaps the field for its dot, and submission
        // waits for the button or the keyboard's done action.
        pinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    pinInput3.requestFocus(View.FOCUS_DOWN);

                } else if (s.length() == 1) {
                    pinInput4.setVisibility(View.INVISIBLE);
                    digitCheck4View.setVisibility((View.VISIBLE));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // onKey is called for both key-down and key-up because the action is not checked, so this
        // runs twice per backspace. Returning false lets the EditText still handle the delete
        // itself.
        pinInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    digitCheck3View.setVisibility(View.GONE);
                    pinInput3.setVisibility(View.VISIBLE);
                    pinInput3.setCursorVisible(true);
                    //KeyEvent.KEYCODE_DEL this is for backspace
                }
                return false;
            }
        });
        pinInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinInput2.requestFocus(View.FOCUS_DOWN);
                    digitCheck2View.setVisibility(View.GONE);
                    pinInput2.setVisibility(View.VISIBLE);
                    pinInput2.setCursorVisible(true);
                    //KeyEvent.KEYCODE_DEL this is for backspace
                }
                return false;
            }
        });
        pinInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinInput1.requestFocus(View.FOCUS_DOWN);
                    digitCheck1View.setVisibility(View.GONE);
                    pinInput1.setVisibility(View.VISIBLE);
                    pinInput1.setCursorVisible(true);
                    //KeyEvent.KEYCODE_DEL this is for backspace
                }
                return false;
            }
        });

        // The shake animation is loaded here rather than in onCreate, so setupPinListeners must
        // run before any PIN mismatch animates the boxes. onAppForegrounded calls it right after
        // binding the views.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);

        // The keyboard's done action runs the same check as the submit button but without the
        // empty-box test. A partial entry such as "12" is therefore compared as it is and can use
        // up an attempt.
        pinInput4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText();
                    if (attemptsLeft != 0) {
                        if (!enteredPin.equals(savedPassword)) {
                            pinInput1.getText().clear();
                            pinInput2.getText().clear();
                            pinInput3.getText().clear();
                            pinInput4.getText().clear();

                            pinInput1.setCursorVisible(true);
                            pinInput2.setCursorVisible(false);
                            pinInput3.setCursorVisible(false);
                            pinInput4.setCursorVisible(false);

                            digitCheck1View.setVisibility(View.GONE);
                            digitCheck2View.setVisibility(View.GONE);
                            digitCheck3View.setVisibility((View.GONE));
                            digitCheck4View.setVisibility((View.GONE));

                            pinInput1.setVisibility(View.VISIBLE);
                            pinInput2.setVisibility(View.VISIBLE);
                            pinInput3.setVisibility((View.VISIBLE));
                            pinInput4.setVisibility((View.VISIBLE));

                            digitBox1Layout.startAnimation(shakeAnimation);
                            digitBox2Layout.startAnimation(shakeAnimation);
                            digitBox3Layout.startAnimation(shakeAnimation);
                            digitBox4Layout.startAnimation(shakeAnimation);

                            hideKeyboard();
                            // Wrong pin
                            pinErrorText.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        } else {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            // Correct pin

                            lockDialog.dismiss();
                        }
                    } else {
                        pinInput1.getText().clear();
                        pinInput2.getText().clear();
                        pinInput3.getText().clear();
                        pinInput4.getText().clear();

                        pinInput1.setCursorVisible(true);
                        pinInput2.setCursorVisible(false);
                        pinInput3.setCursorVisible(false);
                        pinInput4.setCursorVisible(false);

                        digitCheck1View.setVisibility(View.GONE);
                        digitCheck2View.setVisibility(View.GONE);
                        digitCheck3View.setVisibility((View.GONE));
                        digitCheck4View.setVisibility((View.GONE));

                        pinInput1.setVisibility(View.VISIBLE);
                        pinInput2.setVisibility(View.VISIBLE);
                        pinInput3.setVisibility((View.VISIBLE));
                        pinInput4.setVisibility((View.VISIBLE));

                        digitBox1Layout.startAnimation(shakeAnimation);
                        digitBox2Layout.startAnimation(shakeAnimation);
                        digitBox3Layout.startAnimation(shakeAnimation);
                        digitBox4Layout.startAnimation(shakeAnimation);

                        hideKeyboard();

                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            // Correct pin

                            lockDialog.dismiss();

                            stopCamera();

                            recreate();
                        }

                    }
                    hideKeyboard();
                    // Returning true consumes the done action, so the keyboard's default handling
                    // does not also run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Must be called after the dialog's content view is set. Every field it assigns then points
     * into that dialog, and the views of any previous dialog are no longer referenced.
     */
    public void bindDialogViews(Dialog dialog) {
        pinInput1 = dialog.findViewById(ViewIds.pinDigit1);
        pinInput2 = dialog.findViewById(ViewIds.pinDigit2);
        pinInput3 = dialog.findViewById(ViewIds.pinDigit3);
        pinInput4 = dialog.findViewById(ViewIds.pinDigit4);
        pinSubmitView = dialog.findViewById(ViewIds.pinSubmit);
        digitCheck1View = dialog.findViewById(ViewIds.pinDot1);
        digitCheck2View = dialog.findViewById(ViewIds.pinDot2);
        digitCheck3View = dialog.findViewById(ViewIds.pinDot3);
        digitCheck4View = dialog.findViewById(ViewIds.pinDot4);
        pinErrorText = dialog.findViewById(ViewIds.pinError);
        digitBox1Layout = dialog.findViewById(ViewIds.pinBox1);
        digitBox2Layout = dialog.findViewById(ViewIds.pinBox2);
        digitBox3Layout = dialog.findViewById(ViewIds.pinBox3);
        digitBox4Layout = dialog.findViewById(ViewIds.pinBox4);
        pinLayout = dialog.findViewById(ViewIds.pinLayout);
        patternLayout = dialog.findViewById(ViewIds.patternLayout);
        passwordLayout = dialog.findViewById(ViewIds.passwordLayout);
        titleText = dialog.findViewById(ViewIds.lockTitle);
        patternErrorText = dialog.findViewById(ViewIds.patternError);
        patternLockView = dialog.findViewById(ViewIds.patternLockView);
        passwordInput = dialog.findViewById(ViewIds.passwordInput);
        passwordSubmitLayout = dialog.findViewById(ViewIds.passwordSubmit);
        passwordErrorText = dialog.findViewById(ViewIds.passwordError);
        passwordEmptyText = dialog.findViewById(ViewIds.passwordEmpty);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    /**
     * ProcessLifecycleOwner sends ON_STOP only after every activity of the app has stopped, so
     * switching between the app's own screens does not set this flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        wasBackgrounded = true;
    }

    /**
     * Starts false. When the observer is added in onCreate, the lifecycle replays ON_START for an
     * app already in the foreground, and this flag keeps that replay from showing the dialog. Once
     * set it is never cleared, so every later return to the foreground re-locks.
     */
    boolean wasBackgrounded = false;

    /**
     * Rebuilds the lock dialog from scratch each time the app comes back from the background. It
     * reloads the lock type and stored credential so that changes made meanwhile are used.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        if (wasBackgrounded) {
            // Dismissing the old dialog first stops lock dialogs from stacking when the app is
            // backgrounded several times.
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(this, StyleIds.lockDialog);
            lockDialog.setCancelable(false);
            lockDialog.setContentView(LayoutIds.dialogLock);
            bindDialogViews(lockDialog);
            // Called for every lock type, which also loads shakeAnimation before any handler can
            // use it.
            setupPinListeners();
            TextView forgot = lockDialog.findViewById(ViewIds.forgotPassword);

            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the reset flag, then opens a new instance of this screen. That instance
                    // sends reset emails and returns 123, and in the password path it verifies
                    // through an account sign-in.
                    Activity_Login.resetPasswordPending = true;
                    Intent intent = new Intent(Activity_ResetPassword.this, Activity_ResetPassword.class);
                    startActivity(intent);
                }
            });

            // lockType is matched with contains, and the first match among PIN, Pattern and
            // Password wins. For any other value, none of the three setup calls runs and the
            // layouts keep their default visibility.
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            if (lockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.lockTitle));
                setupPinListeners();

            } else if (lockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.patternTitle));
                setupPatternListeners();

            } else if (lockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.lockTitle));
                setupPasswordListeners();
            }
            // Showing a dialog on an activity that is finishing can fail with a window-token
            // error, so it is shown only while the activity is active.
            if (!((Activity) context).isFinishing()) {
                lockDialog.show();
            }

        }

    }

    /**
     * Inside any reset flow, marked by a static flag on another screen, back finishes with result
     * 123. Otherwise it sets closeAppOnExit and finishes with result 3.
     */
    @Override
    public void onBackPressed() {
        Intent intent;

        if (Activity_Login.resetPasswordPending || ThirdTabFragment.isResetFromThirdTab || Activity_AlbumDetail.resetRequested
                || Activity_FullScreen.useFirebaseAuth || Activity_Change_App_Icon.isResetPasswordFlow
                || Activity_ChangePasswordType.forgotPasswordFlow || Activity_Feedback.resetViaFirebase
                || Activity_LockType.usesEmailReset || Activity_MoveToFolder.resetPasswordRequested
                || Activity_PanicSwift.resetRequested || Activity_PasswordVerification.openingResetPassword
                || DownLoadImageActivity.isResetFlow || SearchBrowserActivity.cloudAuth
                || MainActivity.isEmailLogin || Activity_SetEditEmail.fromResetPassword
                || Activity_ChangePassword.forgotPasswordFlow || Activity_BreakFullScreen.resetRequested

        ) {

            intent = new Intent();
            setResult(123, intent);
            finish();

        } else {
            closeAppOnExit = true;
            intent = new Intent();
            setResult(3, intent);
            finish();
        }
    }

    /**
     * The locale is applied before setContentView so that the layout inflates with strings in the
     * saved language. The camera is started here so that takePicture can be used later from the
     * lock dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences1 = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String lang = sharedPreferences1.getString("LanguageStrings", "");

        LocaleHelper.setLocale(Activity_ResetPassword.this, lang);
        setContentView(LayoutIds.activityResetPassword);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorIds.statusBar));

        closeButton = findViewById(ViewIds.closeButton);
        emailEmptyError = findViewById(ViewIds.emailEmptyError);
        emailInput = findViewById(ViewIds.emailInput);
        emailInput.setCursorVisible(true);
        emailSubmitLayout = findViewById(ViewIds.emailSubmit);
        emailInvalidError = findViewById(ViewIds.emailInvalidError);
        emailHintText = findViewById(ViewIds.emailHint);
        galleryDatabase = new GalleryDatabase(this);

        // The process lifecycle outlives this activity, so onDestroy must remove the observer.
        // Otherwise it keeps a reference to a destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // On Android 13 and later, the prompt appears if any of the three permissions is missing.
        // Below 13 the checks are joined with &&, so the prompt appears only when all three are
        // missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(Activity_ResetPassword.this, Manifest.permission
                    .CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(Activity_ResetPassword.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(Activity_ResetPassword.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }

        } else if (ContextCompat.checkSelfPermission(Activity_ResetPassword.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(Activity_ResetPassword.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(Activity_ResetPassword.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            showPermissionDialog();
        }

        // Camera settings go to the camera library as raw values and are used by startCamera.
        // takePicture results then arrive in onImageCaptured, and errors arrive in onCameraError.
        cameraConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        startCamera(cameraConfig);


        AppUtils.initialize(this);
        firebaseAuth = FirebaseAuth.getInstance();
        SharedPreferences sharedPreferences = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        String savedEmail = sharedPreferences.getString("email", "");
        Boolean setEmailValue = sharedPreferences.getBoolean("setEmailValue", false);
        SharedPreferences sharedPreferences1_ = getSharedPreferences(panicPrefName, Context.MODE_PRIVATE);
        panicSwiftType = sharedPreferences1_.getString(swiftTypeKey, "");
        // Only the listener for the chosen panic mode is registered. onPause and onResume switch
        // on the same substrings so that they unregister and register the same sensor.
        if (panicSwiftType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);

        } else if (panicSwiftType.contains("Palm on Screen")) {
            palmSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // Devices without a proximity sensor return null here, and then no listener is
            // registered.
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

        } else if (panicSwiftType.contains("None")) {

        }

        SharedPreferences sharedPreferences2 = getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        savedLockType = sharedPreferences2.getString("type", "");

        // The field is pre-filled with the saved address only after saveEmailAndSendCode has
        // stored one, and the cursor is placed at its end.
        if (setEmailValue) {
            emailInput.setText(savedEmail);
            emailInput.setSelection(emailInput.getText().length());
        }


        // Each tap first runs saveEmailAndSendCode, which stores the address and creates an
        // account. Only inside a reset flow is the address checked again and a reset email sent.
        // Any exception thrown on the way is caught and printed, so the tap then has no visible
        // effect.
        emailSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveEmailAndSendCode();
                    if (Activity_Login.resetPasswordPending || ThirdTabFragment.isResetFromThirdTab || Activity_AlbumDetail.resetRequested
                            || Activity_FullScreen.useFirebaseAuth || Activity_Change_App_Icon.isResetPasswordFlow
                            || Activity_ChangePasswordType.forgotPasswordFlow || Activity_Feedback.resetViaFirebase
                            || Activity_LockType.usesEmailReset || Activity_MoveToFolder.resetPasswordRequested
                            || Activity_PanicSwift.resetRequested || Activity_PasswordVerification.openingResetPassword
                            || DownLoadImageActivity.isResetFlow || SearchBrowserActivity.cloudAuth
                            || MainActivity.isEmailLogin || Activity_SetEditEmail.fromResetPassword
                            || Activity_ChangePassword.forgotPasswordFlow || Activity_BreakFullScreen.resetRequested
                    ) {
                        emailAddress = String.valueOf(emailInput.getText());
                        if (emailAddress == null || emailAddress.isEmpty() || emailAddress.equals("null")) {
                            emailEmptyError.setVisibility(View.VISIBLE);
                        } else {
                            FirebaseAuth auth = FirebaseAuth.getInstance();
                            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && emailInput.getText().toString().length() > 0) {
                                {
                                    // Only a successful send shows the confirmation dialog. A
                                    // failure, such as an address with no account, shows nothing.
                                    auth.sendPasswordResetEmail(emailAddress).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Dialog dialog = new Dialog(Activity_ResetPassword.this);
                                                dialog.setContentView(LayoutIds.dialogResetLink);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                Button ok = dialog.findViewById(ViewIds.resetOk);
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent;
                                                        // The outer check has already required some flag,
                                                        // and this list leaves out
                                                        // Activity_Login.resetPasswordPending. So the first
                                                        // branch runs when that is the only flag set as OK
                                                        // is tapped. Both branches store the same values,
                                                        // and only the second also sets passwordResetDone.
                                                        if (!Activity_AlbumDetail.resetRequested && !Activity_FullScreen.useFirebaseAuth
                                                                && !Activity_Change_App_Icon.isResetPasswordFlow
                                                                && !Activity_ChangePasswordType.forgotPasswordFlow
                                                                && !Activity_Feedback.resetViaFirebase && !Activity_LockType.usesEmailReset
                                                                && !Activity_MoveToFolder.resetPasswordRequested
                                                                && !Activity_PanicSwift.resetRequested
                                                                && !Activity_PasswordVerification.openingResetPassword
                                                                && !DownLoadImageActivity.isResetFlow
                                                                && !SearchBrowserActivity.cloudAuth && !MainActivity.isEmailLogin
                                                                && !Activity_SetEditEmail.fromResetPassword
                                                                && !Activity_ChangePassword.forgotPasswordFlow && !Activity_BreakFullScreen.resetRequested
                                                                && !ThirdTabFragment.isResetFromThirdTab
                                                        ) {

                                                            SharedPreferences.Editor editor = getSharedPreferences
                                                                    ("myPref", Context.MODE_PRIVATE).edit();
                                                            // Switching the lock type to "Password" means the
                                                            // next lock dialog asks for a password. In the
                                                            // reset-pending path that password is checked
                                                            // against the account.
                                                            editor.putString("type", "Password");
                                                            editor.apply();

                                                            SharedPreferences sharedPreferences = getSharedPreferences
                                                                    ("emailPref", Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor editor2 = sharedPreferences.edit();
                                                            editor2.putString("email", emailAddress);
                                                            editor2.putBoolean("setEmailValue", true);
                                                            editor2.apply();

                                                            dialog.dismiss();
                                                            intent = new Intent();

                                                        } else {

                                                            passwordResetDone = true;


                                                            SharedPreferences.Editor editor = getSharedPreferences
                                                                    ("myPref", Context.MODE_PRIVATE).edit();
                                                            editor.putString("type", "Password");
                                                            editor.apply();

                                                            SharedPreferences sharedPreferences = getSharedPreferences
                                                                    ("emailPref", Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor editor2 = sharedPreferences.edit();
                                                            editor2.putString("email", emailAddress);
                                                            editor2.putBoolean("setEmailValue", true);
                                                            editor2.apply();

                                                            dialog.dismiss();
                                                            intent = new Intent();

                                                        }
                                                        // Both branches end with result 123 and finish this
                                                        // screen.
                                                        setResult(123, intent);
                                                        finish();

                                                    }
                                                });
                                                dialog.show();
                                            }
                                        }
                                    });

                                    emailEmptyError.setVisibility(View.GONE);
                                    emailInvalidError.setVisibility(View.GONE);
                                }

                            } else {
                                emailInvalidError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Closes the screen with result 123 only in a reset flow. Outside one, the tap does
        // nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Activity_Login.resetPasswordPending || ThirdTabFragment.isResetFromThirdTab || Activity_AlbumDetail.resetRequested
                        || Activity_FullScreen.useFirebaseAuth || Activity_Change_App_Icon.isResetPasswordFlow
                        || Activity_ChangePasswordType.forgotPasswordFlow || Activity_Feedback.resetViaFirebase
                        || Activity_LockType.usesEmailReset || Activity_MoveToFolder.resetPasswordRequested
                        || Activity_PanicSwift.resetRequested || Activity_PasswordVerification.openingResetPassword
                        || DownLoadImageActivity.isResetFlow || SearchBrowserActivity.cloudAuth
                        || MainActivity.isEmailLogin || Activity_SetEditEmail.fromResetPassword
                        || Activity_ChangePassword.forgotPasswordFlow || Activity_BreakFullScreen.resetRequested
                ) {

                    final Intent intent = new Intent();
                    setResult(123, intent);
                    finish();
                }
            }
        });

    }

    /**
     * Signing out ends any session opened here by account creation or password sign-in, so it does
     * not carry over to the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Stops sensor updates while the screen is not in the foreground, so no shake or proximity
     * reading can close the app in the meantime.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (panicSwiftType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (panicSwiftType.contains("None")) {

        }
    }

    /**
     * Registers again for the sensor chosen in onCreate, so the panic gesture works only while
     * this screen is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (panicSwiftType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicSwiftType.contains("None")) {

        }
    }

    /**
     * For shakes, this measures how fast the sum of the three axes changes, scaled per 10 seconds.
     * From a sum of 9.8 to 25.0 in 150 ms, the result is 15.2/150*10000, about 1013. That is above
     * 600, so resetAndExit runs. A still device keeps the sum almost constant and stays near 0.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;

        if (panicSwiftType.contains("Shake") && mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTime = System.currentTimeMillis();

            // Samples closer together than 100 ms are dropped, which caps the check at about ten
            // per second and keeps diffTime well above zero.
            if ((currentTime - lastShakeTime) > 100) {
                long diffTime = (currentTime - lastShakeTime);
                lastShakeTime = currentTime;
                float speed = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ) / diffTime * 10000;

                if (speed > 600) {
                    resetAndExit();
                }
                // The baseline is updated only for samples that pass the time gate. A rejected
                // sample is never compared against.
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
            }

        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The proximity branch does not check panicSwiftType, but this sensor is registered
            // only for "Palm on Screen". Readings from 2 to 100 inclusive are ignored. Anything
            // below 2, which includes a covered sensor reporting 0, or above 100 ends the process.
            float distance = event.values[0];

            if (distance >= 2 && distance <= 100) {

            } else {
                // something is close to the sensor: close the app
                finishAffinity();
                System.exit(0);


            }
        }
    }

    /**
     * Adds nothing beyond the base class. Re-locking is driven by the process-level ON_START in
     * onAppForegrounded, not by this activity's own start.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }
}
