/*
 * Shows one vault item full screen and locks it behind a dialog whenever the whole app comes back
 * from the background. For an image, onCreate displays it with rotate and info controls, registers
 * this activity as a process-wide lifecycle observer, starts the capture camera and arms an
 * optional panic gesture read from shared preferences. When the app stops, needsAuth is set; when
 * it starts again, onAppForegrounded builds a fresh dialog, binds its views through
 * bindDialogViews and attaches the PIN, pattern or password check chosen by the stored type. All
 * checks share attemptsLeft: once it reaches zero, each wrong entry calls takePicture, and
 * onImageCaptured saves the shot privately and records it through GalleryDatabase.
 */
package com.utility.secretVault.Activity;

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
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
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
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.Utils.TouchImageView;
import com.utility.secretVault.lock.PatternLockView;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import listener.PatternListener;
import pattern.PatternUtils;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The same instance receives process-wide start and stop events as a LifecycleObserver and
 * accelerometer or proximity readings as a SensorEventListener, so both kinds of callback read and
 * write the fields below.
 */
public class Activity_FullScreen extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {

    /**
     * Static, so it outlives this instance; set to true when the reset screen is opened from the
     * lock dialog, and while it is true the password check sends the entry to Firebase sign-in
     * instead of comparing it with the stored value.
     */
    public static boolean useFirebaseAuth = false;
    /**
     * Written by the back and close handlers to record whether the viewer was left while a lock
     * was pending.
     */
    public static boolean lockBypassed = false;
    /**
     * Set only by the close button, when a password reset has been done and no lock is pending.
     */
    public static boolean resetCompleted = false;
    public static TextView titleView;
    /**
     * Preferences file and key holding the chosen panic gesture; onCreate reads it once into
     * swiftType.
     */
    public final String panicPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    /**
     * The four PIN boxes joined in order, then compared with savedPassword.
     */
    public String enteredPin;
    public ImageView pinDot1;
    public EditText pinInput1;
    public ImageView pinDot2;
    public EditText pinInput2;
    public ImageView pinDot3;
    public EditText pinInput3;
    public ImageView pinDot4;
    public EditText pinInput4;
    public PatternLockView patternLockView;
    public TextView passwordErrorText;
    public EditText passwordInput;
    public RelativeLayout pinLayout1;
    public RelativeLayout pinLayout2;
    public RelativeLayout pinLayout3;
    public RelativeLayout pinLayout4;
    public TextView pinSubmitButton;
    public RelativeLayout passwordLayout;
    Dialog lockDialog;
    /**
     * Reloaded from the "myPref" preferences each time the dialog is built or refreshed; the PIN,
     * pattern and password checks all compare against savedPassword, and savedType picks which
     * panel is shown.
     */
    public String savedPassword;
    public String savedType;
    public RelativeLayout pinContainer;
    public RelativeLayout patternContainer;
    public RelativeLayout passwordContainer;
    public TextView promptText;
    ImageView infoButton;
    ImageView rotateButton;
    TouchImageView zoomImageView;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    String imagePath = "";
    Context context = this;
    ImageView closeButton;
    RelativeLayout imageLayout;
    private VideoView videoView;
    /**
     * Playback offset in milliseconds, saved in onPause and applied again in onResume and onStart.
     */
    int videoPosition;
    public TextView pinErrorText;
    public TextView patternErrorText;
    public TextView passwordEmptyText;
    /**
     * Written only by exitWithRandomCode, just before the process ends.
     */
    int randomCode;
    String enteredPattern;
    private Animation shakeAnimation;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    String enteredPassword;
    int imagePosition;
    GalleryDatabase imageSaver;
    private final int NONE = 0;
    /**
     * Stays empty unless onCreate opened an image and read the panic preference; while empty, the
     * gesture branches in onPause, onResume and the shake case of onSensorChanged never run, so
     * the sensor managers are never touched.
     */
    String swiftType = "";
    Matrix savedMatrix = new Matrix();
    Matrix currentMatrix = new Matrix();
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float currentScale = 1f;
    String userEmail;
    /**
     * Set on every app-wide stop unless a password reset has been done; it decides whether the
     * next app-wide start shows the lock dialog and which flag the close button sets.
     */
    boolean needsAuth = false;
    /**
     * Number of wrong entries allowed before capture begins: two misses take it from 2 to 0, and
     * from then on each wrong entry calls takePicture and the counter stays at 0. recreate resets
     * it to 2 through field initialisation.
     */
    int attemptsLeft = 2;
    /**
     * Written by saveBitmap and read straight after it by onImageCaptured to build the path stored
     * with the alert.
     */
    String savedDirPath;
    String savedFileName;
    private SensorManager sensorManager;
    private SensorManager palmSensorManager;
    private Sensor shakeSensor;
    private Sensor palmSensor;
    /**
     * Previous accelerometer reading and the time of that sample in milliseconds; lastShakeTime
     * starts at 0, so the first reading's interval is huge and its computed speed is near zero.
     */
    private float lastX, lastY, lastZ;
    private long lastShakeTime = 0;
    /**
     * Built once in onCreate and passed to startCamera; later takePicture calls use the camera
     * started with these options.
     */
    private CameraConfigBuilder cameraOptions;

    /**
     * Below API 33 the camera and both storage permissions must all be granted; from API 33 only
     * the camera is checked, matching the set that requestPermissions asks for.
     */
    private boolean hasRequiredPermissions() {
        int camPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storagePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writchperm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < 33) {
            return camPerm == PackageManager.PERMISSION_GRANTED &&
                   storagePerm == PackageManager.PERMISSION_GRANTED &&
                   writchperm == PackageManager.PERMISSION_GRANTED;
        } else {
            return camPerm == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Timestamp stored with each break-in alert: day/month/year, a literal comma, then 24-hour
     * hours and minutes followed by the AM/PM marker, formatted in the device locale.
     */
    private String formatCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault()).format(new Date());
    }

    /**
     * Fills a list with six distinct numbers from 1 to 48; a repeat decrements i so the loop draws
     * again for the same slot. randomCode keeps the first number, then finishAffinity closes this
     * task's activities and System.exit ends the process, so nothing after it runs.
     */
    private void exitWithRandomCode() {
        ArrayList<Integer> codes = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // nextInt(48) yields 0 to 47, so adding one gives 1 to 48.
            int code = new Random().nextInt(48) + 1;
            if (!codes.contains(code))
                codes.add(code);
            else
                i--;
        }
        randomCode = codes.get(0);
        finishAffinity();
        System.exit(0);
    }

    /**
     * Uses request code 200 for both sets; the result is asynchronous and this method returns at
     * once.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA }, 200);
        }
    }

    /**
     * With no focused view there is no window token to pass, so the call is skipped.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Error codes come from the camera base class: 3136 sends the user to this app's permission
     * settings, 8722 shows a toast about the missing front camera, and any other code is ignored.
     */
    @Override
    public void onCameraError(int contextCode) {
        switch (contextCode) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.",
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Runs when a takePicture call finishes. Decoding as RGB_565 uses two bytes per pixel instead
     * of four, halving the bitmap's memory. saveBitmap must run first because it sets savedDirPath
     * and savedFileName, which the next line joins into the path stored with the alert and the
     * current formatted date.
     */
    @Override
    public void onImageCaptured(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        saveBitmap(bitmap);
        String imageFilePath = savedDirPath + "/" + savedFileName;
        imageSaver.insertBreakInAlert(imageFilePath, formatCurrentDate());
    }

    /**
     * getDir returns an app-private directory, creating it when absent. The file name is "Img_"
     * plus month, day, a literal T and hours, minutes and seconds, so two captures in the same
     * second get the same name and the later write replaces the earlier file. The returned
     * directory path is not read by onImageCaptured, which uses the fields instead.
     */
    private String saveBitmap(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        String timeStamp = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        savedFileName = "Img" + "_" + timeStamp + ".jpg";
        File imgPath = new File(directory, savedFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Assigned only after compress returns without an exception, so a failed write leaves
            // the previous directory value in place.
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
     * Runs on a click of the password submit layout. With useFirebaseAuth set, the entry is sent
     * as an email/password sign-in for the email kept in "emailPref", and a successful sign-in
     * stores the entry as the new cPassword; otherwise the entry is compared with savedPassword
     * directly.
     */
    public void setupPasswordListener() {
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences emailPref = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                userEmail = emailPref.getString("email", "");
                enteredPassword = String.valueOf(passwordInput.getText());
                if (useFirebaseAuth) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    // Rejects an empty entry and the literal text "null", which String.valueOf
                    // produces for a null reference; only then is the empty-field message hidden
                    // and sign-in started.
                    if (enteredPassword != null && !enteredPassword.isEmpty() && !enteredPassword.equals("null")) {
                        passwordEmptyText.setVisibility(View.GONE);
                        auth.signInWithEmailAndPassword(userEmail, enteredPassword)
                                .addOnCompleteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(Task task) {
                                        // While attempts remain, success stores the password,
                                        // closes the dialog, hides the keyboard and stops the
                                        // camera; failure shows the error, clears the field and
                                        // uses up one attempt.
                                        if (attemptsLeft != 0) {
                                            if (task.isSuccessful()) {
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
                                            // With no attempts left, a failed sign-in captures a
                                            // photo, while a successful one stores the password,
                                            // closes the dialog, stops the camera and recreates
                                            // the activity.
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
                                                recreate();
                                            }
                                        }
                                        if (!task.isSuccessful()) {
                                        }
                                    }
                                });
                    } else {
                        passwordEmptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Local check with the same attempt rules: two wrong entries bring
                    // attemptsLeft to zero.
                    if (attemptsLeft != 0) {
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
                        // At zero attempts every wrong entry captures a photo, and a correct one
                        // only closes the dialog.
                        if (!savedPassword.equals(enteredPassword)) takePicture();
                        if (savedPassword.equals(enteredPassword)) {
                            lockDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only onComplete acts; the progress, start and clear callbacks do nothing. The finished
     * pattern is converted to a string by PatternUtils and compared with savedPassword under the
     * same attempt rules as the PIN and password checks.
     */
    public void setupPatternListener() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onProgress(List pattern) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onComplete(List pattern) {
                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);
                if (attemptsLeft != 0) {
                    if (savedPassword.equals(enteredPattern)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        // Clearing the drawn pattern lets the next attempt start on a blank grid.
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                } else {
                    // Cleared before the comparison, so the grid is blank whether or not a photo
                    // is taken.
                    patternLockView.clearPattern();
                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                        // Rebuilding the activity after a correct pattern at zero attempts also
                        // restores attemptsLeft to 2.
                        recreate();
                    }
                }
            }
        });
    }

    /**
     * Wires the four single-character PIN boxes: typing swaps a box for its dot and moves focus
     * forward, delete moves focus back, and the submit button or the keyboard Done action on the
     * fourth box runs the check. It also loads shakeAnimation, so it must run before any wrong PIN
     * is handled.
     */
    public void setupPinListeners() {
        pinSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must hold a character; otherwise only a toast appears and no
                // attempt is counted.
                if (!pinInput1.getText().toString().isEmpty() && !pinInput2.getText().toString().isEmpty() &&
                    !pinInput3.getText().toString().isEmpty() && !pinInput4.getText().toString().isEmpty()) {
                    enteredPin = "" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText();
                    if (attemptsLeft != 0) {
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            // Wrong PIN with attempts left: empty all boxes, show the editable
                            // boxes again instead of the dots, put the cursor on the first box
                            // only, shake all four layouts and use up one attempt.
                            pinInput1.getText().clear();
                            pinInput2.getText().clear();
                            pinInput3.getText().clear();
                            pinInput4.getText().clear();
                            pinInput1.setCursorVisible(true);
                            pinInput2.setCursorVisible(false);
                            pinInput3.setCursorVisible(false);
                            pinInput4.setCursorVisible(false);
                            pinDot1.setVisibility(View.GONE);
                            pinDot2.setVisibility(View.GONE);
                            pinDot3.setVisibility(View.GONE);
                            pinDot4.setVisibility(View.GONE);
                            pinInput1.setVisibility(View.VISIBLE);
                            pinInput2.setVisibility(View.VISIBLE);
                            pinInput3.setVisibility(View.VISIBLE);
                            pinInput4.setVisibility(View.VISIBLE);
                            pinLayout1.startAnimation(shakeAnimation);
                            pinLayout2.startAnimation(shakeAnimation);
                            pinLayout3.startAnimation(shakeAnimation);
                            pinLayout4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        }
                    } else {
                        // At zero attempts the boxes are reset and shaken before the comparison,
                        // whatever the result.
                        pinInput1.getText().clear();
                        pinInput2.getText().clear();
                        pinInput3.getText().clear();
                        pinInput4.getText().clear();
                        pinInput1.setCursorVisible(true);
                        pinInput2.setCursorVisible(false);
                        pinInput3.setCursorVisible(false);
                        pinInput4.setCursorVisible(false);
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);
                        pinInput1.setVisibility(View.VISIBLE);
                        pinInput2.setVisibility(View.VISIBLE);
                        pinInput3.setVisibility(View.VISIBLE);
                        pinInput4.setVisibility(View.VISIBLE);
                        pinLayout1.startAnimation(shakeAnimation);
                        pinLayout2.startAnimation(shakeAnimation);
                        pinLayout3.startAnimation(shakeAnimation);
                        pinLayout4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        // enteredPin was built before the boxes were cleared, so this still
                        // compares the typed digits: a wrong PIN captures a photo, a correct one
                        // closes the dialog, stops the camera and recreates the activity.
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_FullScreen.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // SHOW_IMPLICIT asks for the soft keyboard without forcing it open.
        pinInput1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Tapping a box's layout hides its dot, brings back the editable box, focuses it and asks
        // for the keyboard, so a filled digit can be retyped; the other three layouts below do the
        // same for their boxes.
        pinLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput1.setCursorVisible(true);
                pinDot1.setVisibility(View.GONE);
                pinInput1.requestFocus();
                pinInput1.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput2.setCursorVisible(true);
                pinDot2.setVisibility(View.GONE);
                pinInput2.requestFocus();
                pinInput2.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput3.setCursorVisible(true);
                pinDot3.setVisibility(View.GONE);
                pinInput3.requestFocus();
                pinInput3.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput4.setCursorVisible(true);
                pinDot4.setVisibility(View.GONE);
                pinInput4.requestFocus();
                pinInput4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // One character hides the first box behind its dot and moves focus to the second; emptying
        // it keeps focus on the first.
        pinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    pinInput1.setVisibility(View.INVISIBLE);
                    pinDot1.setVisibility(View.VISIBLE);
                    pinInput2.requestFocus();
                } else if (s.length() == 0) {
                    pinInput1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        pinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so 0 means the change only removed
                // text and focus goes back to the first box.
                if (count == 0) {
                    pinInput1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput2.setVisibility(View.INVISIBLE);
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.VISIBLE);
                }
                // Checks the box's current text rather than s and moves focus to the third box
                // whenever the second holds one character.
                if (pinInput2.getText().toString().length() == 1)
                    pinInput3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        pinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In the third box the forward move runs first, then a change that only removed
                // text sends focus back to the second box.
                if (pinInput3.getText().toString().length() == 1)
                    pinInput4.requestFocus();
                if (count == 0) {
                    pinInput2.requestFocus(View.FOCUS_DOWN);
                } else {
                    if (s.length() == 1) {
                        pinInput3.setVisibility(View.INVISIBLE);
                        pinInput4.requestFocus(View.FOCUS_DOWN);
                        pinDot3.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        pinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fourth box has no box after it; filling it only swaps it for its dot,
                // leaving focus there for the Done action.
                if (count == 0) {
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput4.setVisibility(View.INVISIBLE);
                    pinDot4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        // Delete on the fourth box moves focus to the third and shows it as editable with a
        // cursor. The event action is not checked, so this runs for both key down and key up;
        // returning false leaves the key to the EditText's normal handling.
        pinInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.GONE);
                    pinInput3.setVisibility(View.VISIBLE);
                    pinInput3.setCursorVisible(true);
                }
                return false;
            }
        });
        pinInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinInput2.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.GONE);
                    pinInput2.setVisibility(View.VISIBLE);
                    pinInput2.setCursorVisible(true);
                }
                return false;
            }
        });
        pinInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinInput1.requestFocus(View.FOCUS_DOWN);
                    pinDot1.setVisibility(View.GONE);
                    pinInput1.setVisibility(View.VISIBLE);
                    pinInput1.setCursorVisible(true);
                }
                return false;
            }
        });
        // Loaded here because the wrong-PIN paths above start this animation; they can only run
        // after this method has finished.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
        // Done on the fourth box runs the same attempt logic as the submit button, building
        // enteredPin from whatever the boxes hold without the all-filled test. Returning true
        // consumes Done; any other action returns false and falls through to the default handling.
        pinInput4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText();
                    if (attemptsLeft != 0) {
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            pinInput1.getText().clear();
                            pinInput2.getText().clear();
                            pinInput3.getText().clear();
                            pinInput4.getText().clear();
                            pinInput1.setCursorVisible(true);
                            pinInput2.setCursorVisible(false);
                            pinInput3.setCursorVisible(false);
                            pinInput4.setCursorVisible(false);
                            pinDot1.setVisibility(View.GONE);
                            pinDot2.setVisibility(View.GONE);
                            pinDot3.setVisibility(View.GONE);
                            pinDot4.setVisibility(View.GONE);
                            pinInput1.setVisibility(View.VISIBLE);
                            pinInput2.setVisibility(View.VISIBLE);
                            pinInput3.setVisibility(View.VISIBLE);
                            pinInput4.setVisibility(View.VISIBLE);
                            pinLayout1.startAnimation(shakeAnimation);
                            pinLayout2.startAnimation(shakeAnimation);
                            pinLayout3.startAnimation(shakeAnimation);
                            pinLayout4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(View.VISIBLE);
                            attemptsLeft--;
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
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);
                        pinInput1.setVisibility(View.VISIBLE);
                        pinInput2.setVisibility(View.VISIBLE);
                        pinInput3.setVisibility(View.VISIBLE);
                        pinInput4.setVisibility(View.VISIBLE);
                        pinLayout1.startAnimation(shakeAnimation);
                        pinLayout2.startAnimation(shakeAnimation);
                        pinLayout3.startAnimation(shakeAnimation);
                        pinLayout4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Must run on the current dialog before any setup call, because those handlers dereference the
     * fields assigned here. The EditText boxes come from the ids pinDot1 to pinDot4, and the dot
     * images from pinDot and pinDot_2 to pinDot_4.
     */
    public void bindDialogViews(Dialog dialog) {
        pinInput1 = dialog.findViewById(ViewIds.pinDot1);
        pinInput2 = dialog.findViewById(ViewIds.pinDot2);
        pinInput3 = dialog.findViewById(ViewIds.pinDot3);
        pinInput4 = dialog.findViewById(ViewIds.pinDot4);
        pinSubmitButton = dialog.findViewById(ViewIds.pinSubmitButton);
        pinDot1 = dialog.findViewById(ViewIds.pinDot);
        pinDot2 = dialog.findViewById(ViewIds.pinDot_2);
        pinDot3 = dialog.findViewById(ViewIds.pinDot_3);
        pinDot4 = dialog.findViewById(ViewIds.pinDot_4);
        pinErrorText = dialog.findViewById(ViewIds.pinErrorText);
        pinLayout1 = dialog.findViewById(ViewIds.pinLayout1);
        pinLayout2 = dialog.findViewById(ViewIds.pinLayout2);
        pinLayout3 = dialog.findViewById(ViewIds.pinLayout3);
        pinLayout4 = dialog.findViewById(ViewIds.pinLayout4);
        pinContainer = dialog.findViewById(ViewIds.pinLayout);
        patternContainer = dialog.findViewById(ViewIds.patternLayout);
        passwordContainer = dialog.findViewById(ViewIds.passwordLayout);
        promptText = dialog.findViewById(ViewIds.promptText);
        patternErrorText = dialog.findViewById(ViewIds.patternErrorText);
        patternLockView = dialog.findViewById(ViewIds.patternLockView);
        passwordInput = dialog.findViewById(ViewIds.passwordInput);
        passwordLayout = dialog.findViewById(ViewIds.passwordLayout_2);
        passwordErrorText = dialog.findViewById(ViewIds.passwordErrorText);
        passwordEmptyText = dialog.findViewById(ViewIds.passwordEmptyText);
    }

    /**
     * Fires on the process-wide stop reported by ProcessLifecycleOwner, not on this activity's own
     * stop, so moving between the app's own screens does not arm the lock.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        needsAuth = !Activity_ResetPassword.passwordResetDone;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Request 123 is the reset screen opened by the dialog's change-password button. On return the
     * stored secret and type are read again, the matching panel and listener are set up on the
     * existing dialog, and the dialog is shown unless the activity is finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPref.getString("cPassword", "");
            savedType = sharedPref.getString("type","");
            // contains is used rather than equals, so any stored type containing "PIN" selects the
            // PIN panel; when no type matches, no panel is switched and no listener is attached.
            if (savedType.contains("PIN")) {
                pinContainer.setVisibility(View.VISIBLE);
                patternContainer.setVisibility(View.GONE);
                passwordContainer.setVisibility(View.GONE);
                promptText.setText(getResources().getString(StringIds.pin_hint));
                setupPinListeners();
            }else if (savedType.contains("Pattern")) {
                patternContainer.setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                promptText.setText(getResources().getString(StringIds.pattern_hint));
                setupPatternListener();
            }else if (savedType.contains("Password")) {
                passwordContainer.setVisibility(View.VISIBLE);
                patternContainer.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                promptText.setText(getResources().getString(StringIds.pin_hint));
                setupPasswordListener();
            }

            // Showing a dialog while its activity is finishing would fail on the window, so the
            // call is skipped in that case.
            if(!((Activity) context).isFinishing())
            {
                lockDialog.show();
            }
        }
    }

    /**
     * On an app-wide start with needsAuth set, any earlier dialog is dismissed and a fresh
     * non-cancelable one is built, so the back key cannot close it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (needsAuth) {
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(Activity_FullScreen.this, StyleIds.Dialog_theme);
            lockDialog.setCancelable(false);
            lockDialog.setContentView(LayoutIds.dialog_layout_1);
            bindDialogViews(lockDialog);
            // Runs before the type check, so shakeAnimation is loaded whichever lock type is
            // stored.
            setupPinListeners();
            TextView changePassBtn = lockDialog.findViewById(ViewIds.changePassBtn);
            // Setting the static flag before launching the reset screen makes later password
            // checks go through sign-in.
            changePassBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_FullScreen.useFirebaseAuth = true;
                    Intent intent = new Intent(Activity_FullScreen.this, Activity_ResetPassword.class);
                    startActivityForResult(intent, 123);
                }
            });
            SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPref.getString("cPassword", "");
            savedType = sharedPref.getString("type","");
            if (savedType.contains("PIN")) {
                pinContainer.setVisibility(View.VISIBLE);
                patternContainer.setVisibility(View.GONE);
                passwordContainer.setVisibility(View.GONE);
                promptText.setText(getResources().getString(StringIds.pin_hint));
                setupPinListeners();
            }else if (savedType.contains("Pattern")) {
                patternContainer.setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                promptText.setText(getResources().getString(StringIds.pattern_hint));
                setupPatternListener();
            }else if (savedType.contains("Password")) {
                passwordContainer.setVisibility(View.VISIBLE);
                patternContainer.setVisibility(View.GONE);
                pinContainer.setVisibility(View.GONE);
                promptText.setText(getResources().getString(StringIds.pin_hint));
                setupPasswordListener();
            }

            if(!((Activity) context).isFinishing())
            {
                lockDialog.show();
            }
        }
    }

    /**
     * Back sets lockBypassed only after a password reset has been done; otherwise the flag keeps
     * its previous value.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Activity_ResetPassword.passwordResetDone)
            Activity_FullScreen.lockBypassed = true;
        finish();
    }

    /**
     * The saved language is applied before setContentView so the inflated layout uses that
     * locale's strings. Only paths ending in .jpg, .png or .jpeg get the image view, the lifecycle
     * observer, the camera and the panic gesture, and imagePath must be present in the intent
     * because endsWith is called on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("Language", MODE_PRIVATE);
        String Language = sharedPreferences.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, Language);
        setContentView(LayoutIds.activity_full_sreen);
        Window window = this.getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // translucent status flag is cleared, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(getResources().getColor(ColorIds.futuristic_black));
        topLayout = findViewById(ViewIds.topLayout);
        bottomLayout = findViewById(ViewIds.bottomLayout);
        infoButton = findViewById(ViewIds.infoButton);
        videoView = findViewById(ViewIds.videoView);
        titleView = findViewById(ViewIds.titleView);
        imageLayout = findViewById(ViewIds.imageLayout);
        zoomImageView = findViewById(ViewIds.zoomImageView);
        rotateButton = findViewById(ViewIds.rotateButton);
        // The position, display name and file path all come from intent extras.
        imagePosition = getIntent().getIntExtra("position", 0);
        String imageName = getIntent().getStringExtra("imageName");
        titleView.setText(imageName);
        imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") || imagePath.endsWith(".jpeg")) {
            imageLayout.setVisibility(View.VISIBLE);
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap adds 90 degrees to the view's rotation; the value is never wrapped,
                    // so four taps give 360, which draws like 0.
                    zoomImageView.setRotation(zoomImageView.getRotation() + 90);
                }
            });
            zoomImageView.setImageURI(Uri.parse(imagePath));
            imageSaver = new GalleryDatabase(this);
            // Registered only for images, so the lock-on-return applies only there; onDestroy
            // removes it again.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            cameraOptions = new CameraConfigBuilder().setContext(this.getApplicationContext())
                                                            .setCameraFacing(1)
                                                            .setResolution(7895).setImageFormat(849).setImageRotation(270).build();
            // The permission request is asynchronous, and startCamera is called right after it is
            // made.
            if (!hasRequiredPermissions())
                requestPermissions();
            startCamera(cameraOptions);

            SharedPreferences swiftPref = getSharedPreferences(panicPrefName, Context.MODE_PRIVATE);
            swiftType = swiftPref.getString(swiftTypeKey, "");
            // Shake mode listens to the accelerometer at the normal rate, and onSensorChanged
            // turns the readings into a speed; the device policy manager and admin component are
            // fetched here as well.
            if (swiftType.contains("Shake")) {
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);

                devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                adminComponent = new ComponentName(this, DeviceAdmin.class);
                devicePolicyManager.isAdminActive(adminComponent);
            }else if (swiftType.contains("Palm on Screen")) {
                palmSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (palmSensor != null) {
                    palmSensorManager.registerListener(this,  palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }else if (swiftType.contains("None")) {

            }
        }

        // The info dialog shows metadata passed in intent extras; dimensions are joined as height
        // then width, so a height of 1080 and a width of 1920 display as "1080*1920".
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(LayoutIds.custom_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                String imageName = getIntent().getStringExtra("imageName");
                String size = getIntent().getStringExtra("size");
                String oPath = getIntent().getStringExtra("oPath");
                final String height = getIntent().getStringExtra("height");
                final String width = getIntent().getStringExtra("width");
                String aDate = getIntent().getStringExtra("aDate");
                String cDate = getIntent().getStringExtra("cDate");

                TextView imageNameTextView = dialog.findViewById(ViewIds.imageNameTextView);
                imageNameTextView.setText(imageName);

                TextView imagePathTextView = dialog.findViewById(ViewIds.imagePathTextView);
                imagePathTextView.setText(imagePath);

                TextView originalPathTextView = dialog.findViewById(ViewIds.originalPathTextView);
                originalPathTextView.setText(oPath);

                TextView sizeTextView = dialog.findViewById(ViewIds.sizeTextView);
                sizeTextView.setText(size);

                TextView dimensionsTextView = dialog.findViewById(ViewIds.dimensionsTextView);
                dimensionsTextView.setText(height + "*" + width);

                TextView addedDateTextView = dialog.findViewById(ViewIds.addedDateTextView);
                addedDateTextView.setText(aDate);

                TextView createdDateTextView = dialog.findViewById(ViewIds.createdDateTextView);
                createdDateTextView.setText(cDate);

                dialog.show();
            }
        });

        // Close reports how the viewer was left: lockBypassed becomes true while a lock is
        // pending, resetCompleted becomes true after a reset with no lock pending, and otherwise
        // lockBypassed becomes false. The stored settings are read again but only these flags are
        // affected.
        closeButton = findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                savedPassword = sharedPref.getString("cPassword", "");
                savedType = sharedPref.getString("type","");
                if (needsAuth) {
                    Activity_FullScreen.lockBypassed = true;
                } else {
                    if (Activity_ResetPassword.passwordResetDone && !needsAuth)
                        Activity_FullScreen.resetCompleted = true;
                    else {
                        if (savedType.contains("PIN")) { } else if (savedType.contains("Pattern")) { }
                        Activity_FullScreen.lockBypassed = false;
                    }
                }
                finish();
            }
        });
    }

    /**
     * For video paths, saves the position, pauses and suspends playback. The listener for the
     * chosen panic gesture is unregistered so no sensor readings arrive while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp") || imagePath.endsWith(".wmv")) {
            if (videoView != null) {
                videoPosition = videoView.getCurrentPosition();
            }
            videoView.seekTo(videoPosition);
            videoView.pause();
            videoView.suspend();
        }
        if (swiftType.contains("Shake")) {
            sensorManager.unregisterListener(this);
        }else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        }else if (swiftType.contains("None")) { }
    }

    /**
     * Undoes onPause: for video paths playback resumes from the saved position, and the gesture
     * listener is registered again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp") || imagePath.endsWith(".wmv")) {
            videoView.resume();
            if (videoView != null) {
                videoView.seekTo(videoPosition);
            }
            videoView.start();
        }
        if (swiftType.contains("Shake")) {
            sensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this,  palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }else if (swiftType.contains("None")) { }
    }

    /**
     * Stores the position under "pos" only while the video is playing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp") || imagePath.endsWith(".wmv")) {
            if (videoView.isPlaying()) {
                outState.putInt("pos", videoView.getCurrentPosition());
            }
        }
    }

    /**
     * Shake readings are sampled at most once every 100 ms; a reading from the proximity sensor
     * goes to the second branch.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor source = event.sensor;

        if (swiftType.contains("Shake") && source.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            long curTime = System.currentTimeMillis();
            if ((curTime - lastShakeTime) > 100) {

                // speed is the change in x+y+z divided by the interval in milliseconds, times
                // 10000. If the sum moves from 9.8 to 17.8 over 120 ms, 8 / 120 * 10000 is about
                // 667, which exceeds 600 and ends the app; the same change over 200 ms gives 400
                // and is ignored.
                long diffTime = (curTime - lastShakeTime);
                lastShakeTime = curTime;
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;

                // A hard enough shake closes the app
                if (speed > 600) {
                    exitWithRandomCode();
                }

                // The stored values are updated for every sample past the 100 ms gap, not only
                // after a shake.
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // values[0] is the measured distance: a reading of 0 falls below 2 and ends the app,
            // while a reading of 5 is inside the range and nothing happens. This branch does not
            // check swiftType, but proximity events arrive only when palm mode registered the
            // sensor.
            float distance = event.values[0];
            // A reading outside 2..100 (screen covered) closes the app
            if (distance >= 2.0 && distance <= 100 ) {
            }else {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    /**
     * For video paths, seeks to the saved offset and starts playback; onResume follows and does
     * the same again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp") || imagePath.endsWith(".wmv")) {
            if (videoView != null) {
                videoView.seekTo(videoPosition);
            }
            videoView.start();
        }
    }

    /**
     * Removed before super runs because the process lifecycle is app-wide and would otherwise keep
     * calling this destroyed activity.
     */
    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

}
