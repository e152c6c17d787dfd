/*
 * Shows a fixed list of panic options and, while visible, watches either the accelerometer or the
 * proximity sensor according to the type stored in panicSwiftPref, ending the whole process when
 * the gesture fires. Creation also starts a front-camera session and registers the activity as a
 * process lifecycle observer. After the app returns from the background, a non-cancelable dialog
 * asks for the PIN, pattern or password named by the saved lock type. All three modes share one
 * attemptsLeft counter, and once it reaches zero every wrong entry takes a picture that is saved
 * privately and logged with a timestamp through GalleryDatabase.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;
import com.utility.secretVault.service.SensorMonitoringService;

import app.album.PanicTypeAdapter;
import app.res.AnimIds;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;
import listener.PatternListener;
import app.model.PanicType;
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

/**
 * Implements LifecycleObserver so the annotated methods receive process-wide start and stop events
 * from ProcessLifecycleOwner rather than this activity's own, and SensorEventListener so one
 * callback serves both the shake and the proximity sensor; which one is registered depends on
 * swiftType.
 */
public class Activity_PanicSwift extends BaseCameraActivity implements
        LifecycleObserver, SensorEventListener {

    //pin lock
    public EditText pinDigit1, pinDigit2, pinDigit3, pinDigit4;
    /**
     * Each pinDot takes the place of its pinDigit field once a digit is typed, so the PIN shows as
     * dots; the four boxes are the tap targets and the views that shake on a wrong PIN.
     */
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    public RelativeLayout pinBox1, pinBox2, pinBox3, pinBox4;
    public TextView pinSubmitButton, pinErrorText, titleText, patternErrorText;

    //alert dialog layouts
    public RelativeLayout pinLayout, passwordLayout, patternLayout, submitPasswordLayout;

    //Pattern Lock View
    public PatternLockView patternLockView;

    //password edit text
    public EditText passwordEditText;
    /**
     * Renders swiftOptions; this class never writes the chosen panic type, it only reads
     * prefKeySwiftType in onCreate.
     */
    PanicTypeAdapter optionsAdapter;

    ComponentName adminComponent;
    RecyclerView optionsRecycler;
    RecyclerView.LayoutManager layoutManager;
    List swiftOptions;
    GalleryDatabase fileUploader;
    DevicePolicyManager devicePolicyManager;
    /**
     * Directory of the last successful saveBitmap call; onImageCaptured joins it with
     * imageFileName to build the path it records.
     */
    String saveDirPath;
    /**
     * Set by exitApp just before the process is ended.
     */
    int randomNumber;
    /**
     * Rebuilt on every return to the foreground; the setup methods and onActivityResult act on the
     * views of the most recent one.
     */
    Dialog passwordDialog;
    /**
     * Read once in onCreate with an empty default; onPause, onResume and onSensorChanged call
     * contains on it, so they rely on onCreate having run first.
     */
    String swiftType;
    TextView passwordErrorText, emptyPasswordError;
    String enteredPassword;
    /**
     * Starts false so the ON_START event delivered when this observer is first added in onCreate
     * does not show the lock; only a process stop arms it.
     */
    boolean shouldShowLock = false;
    /**
     * Shared by the PIN, pattern and password checks. Each wrong entry while it is above zero
     * decrements it, so starting from 2 the third wrong entry is the first to trigger takePicture.
     * A new instance created by recreate() starts again at 2.
     */
    int attemptsLeft = 2;
    String enteredPattern;
    /**
     * Cast to Activity before the dialog is shown so isFinishing can be checked.
     */
    Context contextRef = this;
    /**
     * savedPassword holds the secret for whichever lock type is saved: a PIN, a pattern string
     * from PatternUtils, or a password, all under the same cPassword key.
     */
    String enteredPin, savedPassword, savedLockType, imageFileName, savedEmail;
    private RelativeLayout closeOverlay;
    private ImageView closeButton;
    private Animation shakeAnimation;
    private SensorManager palmSensorManager;
    private Sensor palmSensor;
    private SensorManager shakeSensorManager;
    private Sensor shakeSensor;
    /**
     * Accelerometer reading from the last accepted sample, used to measure the change since then.
     */
    private float lastX, lastY, lastZ;
    /**
     * Zero at start, so the first accelerometer sample sees a very large interval, gives a
     * near-zero speed and only seeds lastX, lastY and lastZ.
     */
    private long lastShakeTime = 0;
    private RelativeLayout overlayLayout;
    boolean appForegrounded = false;
    private CameraConfigBuilder adConfig;
    /**
     * Preferences file and key holding the panic type; the value is matched with contains against
     * Shake, Palm on Screen and None.
     */
    public final String prefName = "panicSwiftPref";
    public final String prefKeySwiftType = "swiftType";


    /**
     * Runs when the whole app process goes to the background, not merely when this screen is
     * covered, and arms the lock that onAppForegrounded shows.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        shouldShowLock = true;
        wasBackgrounded = true;

    }

    /**
     * Builds a fresh dialog each time the process comes back while the lock is armed; any previous
     * dialog is dismissed first so two never stack.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        appForegrounded = true;
        if (shouldShowLock) {
            if (passwordDialog != null) passwordDialog.dismiss();
            passwordDialog = new Dialog(this, StyleIds.alertDialogTheme);
            // Not cancelable, so back or an outside tap cannot skip the unlock.
            passwordDialog.setCancelable(false);
            passwordDialog.setContentView(LayoutIds.Dialog_UnlockPassword);
            // Binding must happen right after setContentView and before any setup call, because
            // every listener reads the fields it fills.
            bindDialogViews(passwordDialog);

            // pin Listener
            setupPinListeners();


            TextView forgotText = passwordDialog.findViewById(ViewIds.forgotPasswordText);
            forgotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Switches the password check to the online sign-in path in
                    // setupPasswordListeners; the flag is static, so it stays set across
                    // instances.
                    resetRequested = true;

                    Intent i = new Intent(Activity_PanicSwift.this, Activity_ResetPassword.class);
                    // onActivityResult acts on result code 123 coming back from this screen, not
                    // on this request code.
                    startActivityForResult(i, 123);
                }
            });


            // The same cPassword value is compared against a PIN, a pattern string or a password,
            // depending on the saved type.
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            savedLockType = sharedPreferences.getString("type", "");

            // Matched with contains, and PIN is tested first; with the empty default no branch
            // runs and the dialog keeps the visibility set in its layout.
            if (savedLockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_your_pin));
                setupPinListeners();
            } else if (savedLockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.connect_the_dots));
                setupPatternListener();
            } else if (savedLockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                // Password mode reuses the enter_your_pin title string.
                titleText.setText(getResources().getString(StringIds.enter_your_pin));
                setupPasswordListeners();
            }


            // Showing a dialog on a finishing activity makes the window manager throw, so it is
            // skipped in that case.
            if (!((Activity) contextRef).isFinishing()) {
                //show dialog
                passwordDialog.show();
            }

        }

    }

    /**
     * Static, so it survives recreate() and is visible to other screens; set when the user asks to
     * reset the password.
     */
    public static boolean resetRequested;

    /**
     * Set on every process stop; static so other screens can read it.
     */
    public static boolean wasBackgrounded = false;

    /**
     * Set when this screen is left after a completed reset, for other screens to read.
     */
    public static boolean exitRequested = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed already finishes the activity; the flag is raised before the extra
        // finish call.
        if (Activity_ResetPassword.passwordResetDone) {
            exitRequested = true;
        }

        this.finish();

    }

    /**
     * Checks the same set that requestCameraPermissions asks for: camera plus storage read and
     * write below API 33, camera alone from API 33 on.
     */
    private boolean hasCameraPermissions() {
        int cameraAllowed = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readStorageAllowed = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageAllowed = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion < Build.VERSION_CODES.TIRAMISU) {
            return cameraAllowed == PackageManager.PERMISSION_GRANTED &&
                    readStorageAllowed == PackageManager.PERMISSION_GRANTED &&
                    writeStorageAllowed == PackageManager.PERMISSION_GRANTED;
        } else {
            return cameraAllowed == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Day/month/year, a comma, then a 24-hour time with an AM/PM marker appended, in the device
     * locale; a capture at fourteen past two in the afternoon shows the time as 14:14 PM.
     */
    private String formatTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        Date date = new Date();

        return simpleDateFormat.format(date);
    }

    /**
     * Draws six distinct numbers from 1 to 48, stores the first in randomNumber, then closes every
     * activity in the task and ends the process.
     */
    private void exitApp() {

        // random number
        ArrayList numbers = new ArrayList();
        for (int i = 0; i < 6; i++) {
            Random rand = new Random();
            // nextInt(48) yields 0 to 47, so adding 1 gives 1 to 48.
            int rand_int1 = rand.nextInt(48) + 1;
            // A repeat is retried by stepping i back, so the loop ends only with six different
            // values; it always can, since 48 possible values exceed six.
            if (!numbers.contains(rand_int1)) {
                numbers.add(rand_int1);
            } else
                i = i - 1;
        }

        randomNumber = (int) numbers.get(0);
        // finishAffinity closes this task's activities, and System.exit(0) then ends the process
        // at once without waiting for their lifecycle callbacks.
        finishAffinity();
        System.exit(0);
    }

    /**
     * Uses request code 200 and the same version split as hasCameraPermissions, so both agree on
     * what counts as granted.
     */
    private void requestCameraPermissions() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    200
            );
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    200
            );
        }
    }

    /**
     * Writes the bitmap into a private directory from getDir, which the platform names with an
     * app_ prefix, and records both the directory and the generated file name in fields for
     * onImageCaptured.
     */
    private String saveBitmap(Bitmap bitmap) {
        // File saved to the app's private data directory
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        // Month, day, a literal T and the time to the second: month 03, day 05 at 14:07:09 gives
        // Img_0305T140709.jpg, so two captures in the same second share a name and the later one
        // overwrites the earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd'T'HHmmss");
        imageFileName = "Img_" + sdf.format(new Date()) + ".jpg";
        File path = new File(directory, imageFileName);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            // Only reached when compress did not throw, so after a failure saveDirPath keeps its
            // previous value.
            saveDirPath = directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory, not the file path; a caller that needs the file joins it with
        // imageFileName.
        return directory.getAbsolutePath();
    }

    /**
     * Code 3136 sends the user to the app's permission settings and 8722 shows a toast about the
     * missing front camera; any other code is ignored.
     */
    @Override
    public void onCameraError(int type) {

        switch (type) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }


    }

    /**
     * Called by the camera base class after takePicture; the image is decoded, saved again into
     * private storage and logged as a break-in alert.
     */
    @Override
    public void onImageCaptured(File file) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving decode memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        String selectedImagePath = file.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        // Must run before the path below is built, because it sets both saveDirPath and
        // imageFileName.
        saveBitmap(bitmap);

        String imagePath = saveDirPath + "/" + imageFileName;

        // Records the private copy's path together with the current time from formatTimestamp.
        fileUploader.insertBreakInAlert(imagePath, formatTimestamp());

    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from
     * that view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Two paths: after a reset request the entry is checked by signing in online with the stored
     * email, otherwise by comparing it with savedPassword. Either way, wrong entries first count
     * down attemptsLeft, and once it is zero each wrong entry takes a picture.
     */
    public void setupPasswordListeners() {

        submitPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email comes from emailPref and is read on every tap, so a value saved
                // elsewhere after the dialog opened is still used.
                SharedPreferences emailPref = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                savedEmail = emailPref.getString("email", "");

                // String.valueOf turns a null into the text null, which is why that literal is
                // rejected below.
                enteredPassword = String.valueOf(passwordEditText.getText());

                if (resetRequested) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    if (enteredPassword == null || enteredPassword.isEmpty() || enteredPassword.equals("null")) {
                        emptyPasswordError.setVisibility(View.VISIBLE);
                    } else {
                        emptyPasswordError.setVisibility(View.GONE);
                        // Asynchronous: the listener runs later on the main thread, so
                        // attemptsLeft is read at completion time, not at tap time.
                        firebaseAuth.signInWithEmailAndPassword(savedEmail, enteredPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // While attempts remain, success stores the entered password
                                // locally as cPassword so later local checks use it; failure
                                // clears the field and spends an attempt.
                                if (attemptsLeft != 0) {
                                    if (task.isSuccessful()) {
                                        SharedPreferences pref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();
                                        passwordDialog.dismiss();
                                        passwordErrorText.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    } else {
                                        passwordErrorText.setVisibility(View.VISIBLE);
                                        passwordEditText.setText("");
                                        attemptsLeft--;
                                    }
                                } else {

                                    // With no attempts left, failure takes a picture, and success
                                    // also recreates the activity, which restarts the counter at
                                    // 2.
                                    if (!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    passwordEditText.setText("");
                                    if (task.isSuccessful()) {
                                        SharedPreferences pref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();
                                        passwordDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();
                                        recreate();
                                    }

                                }
                                task.isSuccessful();
                            }
                        });
                    }
                } else {
                    // Local check: a correct entry falls through to dismiss whether or not
                    // attempts remain.
                    if (attemptsLeft != 0) {
                        // Tracing from 2: two wrong entries leave 0; the third wrong entry takes a
                        // picture and returns, while a correct one dismisses.
                        if (!savedPassword.equals(enteredPassword)) {
                            passwordErrorText.setVisibility(View.VISIBLE);
                            passwordEditText.setText("");
                            attemptsLeft--;
                            return;
                        }

                    } else {
                        hideKeyboard();
                        passwordEditText.setText("");
                        if (!savedPassword.equals(enteredPassword)) takePicture();
                        if (!savedPassword.equals(enteredPassword))
                            return;
                    }
                    passwordDialog.dismiss();

                }

            }
        });

    }

    /**
     * The drawn pattern is turned into a string by PatternUtils and compared with the same saved
     * value that the PIN and password modes use.
     */
    public void setupPatternListener() {

        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);

                // While attempts remain, a miss clears the grid, shows the error and spends one
                // attempt; a match dismisses the dialog and stops the camera.
                if (attemptsLeft != 0) {
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();

                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                } else {
                    // At zero attempts the grid is cleared first; a miss takes a picture, and a
                    // match also recreates the activity to reset the counter.
                    patternLockView.clearPattern();

                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {

                        passwordDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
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
     * Wires the submit button, box taps, per-digit text watchers, backspace handling and the
     * keyboard Done action; every handler reads the fields set by bindDialogViews, so that must
     * run first.
     */
    public void setupPinListeners() {
        pinSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four boxes must hold a digit before any check, so a partial PIN entered with
                // this button never costs an attempt.
                if (pinDigit1.getText().toString().isEmpty() || pinDigit2.getText().toString().isEmpty() || pinDigit3.getText().toString().isEmpty() || pinDigit4.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_PanicSwift.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                } else {
                    // The leading empty string forces string concatenation of the four Editable
                    // values; typing 1, 2, 3 and 4 gives 1234.
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                    if (attemptsLeft != 0) {
                        // A miss resets the boxes to empty visible fields with the cursor only in
                        // the first, shakes them and spends an attempt.
                        if (!enteredPin.equals(savedPassword)) {
                            pinDigit1.getText().clear();
                            pinDigit2.getText().clear();
                            pinDigit3.getText().clear();
                            pinDigit4.getText().clear();
                            pinDigit1.setCursorVisible(true);
                            pinDigit2.setCursorVisible(false);
                            pinDigit3.setCursorVisible(false);
                            pinDigit4.setCursorVisible(false);
                            pinDot1.setVisibility(View.GONE);
                            pinDot2.setVisibility(View.GONE);
                            pinDot3.setVisibility(View.GONE);
                            pinDot4.setVisibility(View.GONE);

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
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                        }
                    } else {
                        // At zero attempts the boxes are reset before the comparison; enteredPin
                        // was captured above, so the check still sees what was typed.
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();
                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);
                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);
                        pinBox1.startAnimation(shakeAnimation);
                        pinBox2.startAnimation(shakeAnimation);
                        pinBox3.startAnimation(shakeAnimation);
                        pinBox4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        // A miss takes a picture; a match also stops the camera and recreates the
                        // activity, which restarts attemptsLeft at 2.
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();

                }
            }
        });


        ////for pin lock
        pinDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the first field directly only brings back its cursor and keyboard; the
                // box taps below also swap the dot back for the field.
                pinDigit1.setCursorVisible(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // A box tap hides its dot and shows its field again so the digit can be retyped.
        pinBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit1.setCursorVisible(true);
                pinDot1.setVisibility(View.GONE);
                pinDigit1.requestFocus();
                pinDigit1.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit2.setCursorVisible(true);
                pinDot2.setVisibility(View.GONE);
                pinDigit2.requestFocus();
                pinDigit2.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit3.setCursorVisible(true);
                pinDot3.setVisibility(View.GONE);
                pinDigit3.requestFocus();
                pinDigit3.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit4.setCursorVisible(true);
                pinDot4.setVisibility(View.GONE);
                pinDigit4.requestFocus();
                pinDigit4.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Each watcher swaps its field for a dot as soon as the field holds one character and
        // moves focus to the next box, so the four boxes fill from left to right.
        pinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    pinDot1.setVisibility(View.VISIBLE);
                    pinDigit2.requestFocus();
                } else if (s.length() == 0) {
                    // An emptied first box keeps focus, as there is no earlier box.
                    pinDigit1.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A count of 0 means the change inserted nothing, as with a deletion, so focus
                // steps back to the previous box.
                if (count == 0) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.VISIBLE);

                }

                // Moves focus forward again based on the field's whole text rather than on the
                // size of the change.
                String str = pinDigit2.getText().toString();
                if (str.length() == 1) {
                    pinDigit3.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same left-to-right rule; here the forward move is tested before the deletion
                // check.
                String str = pinDigit3.getText().toString();
                if (str.length() == 1) {
                    pinDigit4.requestFocus();
                }
                if (count == 0) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The last box has no next field, so it only swaps in its dot.
        pinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit4.setVisibility(View.INVISIBLE);
                    pinDot4.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Backspace in a box moves focus to the previous one and makes it editable again.
        // Returning false lets the field still handle the key, and because the action is not
        // checked this runs for both key down and key up.
        pinDigit4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.GONE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit3.setCursorVisible(true);
                }

                return false;
            }
        });


        // Same backspace handling, stepping from the third box back to the second.
        pinDigit3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.GONE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit2.setCursorVisible(true);
                }

                return false;
            }
        });

        // Same backspace handling, stepping from the second box back to the first.
        pinDigit2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                    pinDot1.setVisibility(View.GONE);
                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit1.setCursorVisible(true);
                }

                return false;
            }
        });


        // Loaded after the listeners that use it are set; those run only on user input, so the
        // animation is in place before any wrong PIN.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);


        // Done on the last box runs the same check as the submit button but without the empty-box
        // guard, so a partial PIN is compared and can spend an attempt.
        pinDigit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();

                    if (attemptsLeft != 0) {
                        if (!enteredPin.equals(savedPassword)) {
                            pinDigit1.getText().clear();
                            pinDigit2.getText().clear();
                            pinDigit3.getText().clear();
                            pinDigit4.getText().clear();
                            pinDigit1.setCursorVisible(true);
                            pinDigit2.setCursorVisible(false);
                            pinDigit3.setCursorVisible(false);
                            pinDigit4.setCursorVisible(false);
                            pinDot1.setVisibility(View.GONE);
                            pinDot2.setVisibility(View.GONE);
                            pinDot3.setVisibility(View.GONE);
                            pinDot4.setVisibility(View.GONE);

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
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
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
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);
                        pinDigit1.setVisibility(View.VISIBLE);
                        pinDigit2.setVisibility(View.VISIBLE);
                        pinDigit3.setVisibility(View.VISIBLE);
                        pinDigit4.setVisibility(View.VISIBLE);
                        pinBox1.startAnimation(shakeAnimation);
                        pinBox2.startAnimation(shakeAnimation);
                        pinBox3.startAnimation(shakeAnimation);
                        pinBox4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();

                    // Returning true consumes Done so the keyboard does not also apply its default
                    // action.
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Fills every dialog field from the given dialog's layout; a view missing from that layout
     * leaves its field null.
     */
    public void bindDialogViews(Dialog passwordDialog) {
        pinDigit1 = passwordDialog.findViewById(ViewIds.pinDigit1);
        pinDigit2 = passwordDialog.findViewById(ViewIds.pinDigit2);
        pinDigit3 = passwordDialog.findViewById(ViewIds.pinDigit3);
        pinDigit4 = passwordDialog.findViewById(ViewIds.pinDigit4);
        pinSubmitButton = passwordDialog.findViewById(ViewIds.submitButton);
        pinDot1 = passwordDialog.findViewById(ViewIds.pinDot1);
        pinDot2 = passwordDialog.findViewById(ViewIds.pinDot2);
        pinDot3 = passwordDialog.findViewById(ViewIds.pinDot3);
        pinDot4 = passwordDialog.findViewById(ViewIds.pinDot4);
        pinErrorText = passwordDialog.findViewById(ViewIds.pinPasswordErrorText);
        pinBox1 = passwordDialog.findViewById(ViewIds.pinBox1);
        pinBox2 = passwordDialog.findViewById(ViewIds.pinBox2);
        pinBox3 = passwordDialog.findViewById(ViewIds.pinBox3);
        pinBox4 = passwordDialog.findViewById(ViewIds.pinBox4);
        pinLayout = passwordDialog.findViewById(ViewIds.pinLayout);
        patternLayout = passwordDialog.findViewById(ViewIds.patternLayout);
        passwordLayout = passwordDialog.findViewById(ViewIds.passwordLayout);
        titleText = passwordDialog.findViewById(ViewIds.pinTitle);
        patternErrorText = passwordDialog.findViewById(ViewIds.patternErrorText);
        patternLockView = passwordDialog.findViewById(ViewIds.patternLockView);
        passwordEditText = passwordDialog.findViewById(ViewIds.passwordEditText);
        submitPasswordLayout = passwordDialog.findViewById(ViewIds.submitPasswordLayout);
        passwordErrorText = passwordDialog.findViewById(ViewIds.passwordErrorText);
        emptyPasswordError = passwordDialog.findViewById(ViewIds.emptyPasswordError);
    }

    /**
     * Accelerometer events are used only when the type contains Shake; proximity events reach the
     * second branch, and that sensor is only registered for Palm on Screen.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;

        if (swiftType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTime = System.currentTimeMillis();

            // sample at most every 100 ms and exit on a strong enough shake
            if ((currentTime - lastShakeTime) > 100) {
                // Speed is the change in the summed axes per millisecond, scaled by 10000. With
                // 200 ms between samples and a summed change of 15, 15 / 200 * 10000 = 750, which
                // is above the 600 threshold, so the app exits; a change of 10 gives 500 and does
                // not.
                long diff = (currentTime - lastShakeTime);
                lastShakeTime = currentTime;
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;

                if (speed > 600) {
                    exitApp();
                }

                // Saved only for accepted samples, so the next comparison is against the last
                // sample that is at least 100 ms old.
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Proximity readings are distances in centimetres; anything below 2 or above 100
            // exits, while a reading of 5 keeps the app running.
            float distance = event.values[0];

            // exit when the proximity reading leaves the 2..100 range
            if (!(distance >= 2 && distance <= 100)) {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * When the reset screen returns result code 123, the new lock type and secret are reloaded and
     * the matching listeners are attached to the views of the last dialog, so a dialog must
     * already have been built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 123) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            savedLockType = sharedPreferences.getString("type", "");

            if (savedLockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_your_pin));
                setupPinListeners();
            } else if (savedLockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.connect_the_dots));
                setupPatternListener();

            } else if (savedLockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_your_pin));
                setupPasswordListeners();
            }
        }
    }

    /**
     * Order matters: the locale is applied before setContentView so the layout inflates with
     * localized strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // fetch saved language locale and set the app language accordingly
        SharedPreferences languages = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String localeCode = languages.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, localeCode);


        setContentView(LayoutIds.Activity_PanicSwift);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorIds.statusBar));


        optionsRecycler = findViewById(ViewIds.recyclerPanicSwift);
        swiftOptions = new ArrayList();

        // Three fixed options with the same icon; their labels are the values that swiftType is
        // matched against.
        swiftOptions.add(new PanicType("Shake", DrawableIds.e_circle));
        swiftOptions.add(new PanicType("Palm on Screen", DrawableIds.e_circle));
        swiftOptions.add(new PanicType("None", DrawableIds.e_circle));

        layoutManager = new LinearLayoutManager(this);
        optionsAdapter = new PanicTypeAdapter(getApplicationContext(), (ArrayList) swiftOptions);
        optionsRecycler.setHasFixedSize(true);
        optionsRecycler.setLayoutManager(layoutManager);
        optionsRecycler.setAdapter(optionsAdapter);

        // Tapping the coach overlay hides it for this instance only; nothing is saved.
        overlayLayout = findViewById(ViewIds.relativeLayoutCoach);
        closeOverlay = findViewById(ViewIds.closeOverlayTapReliLayout);
        closeOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
            }
        });

        closeButton = findViewById(ViewIds.closePanicSwiftButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing after a completed reset raises exitRequested before finishing; otherwise
                // the screen just finishes.
                if (Activity_ResetPassword.passwordResetDone) {
                    exitRequested = true;
                    finish();
                } else {
                    finish();

                }
            }
        });

        fileUploader = new GalleryDatabase(this);

        // Adding the observer replays ON_START at once if the app is already started;
        // shouldShowLock is still false then, so no dialog appears on first open. onDestroy
        // removes it again because ProcessLifecycleOwner outlives this activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Permissions are only requested here; the camera is started right after without waiting
        // for the answer.
        if (!hasCameraPermissions()) {
            requestCameraPermissions();
        }

        // Front camera with a 270-degree image rotation; the resolution and format values are
        // passed to CameraConfigBuilder as they stand.
        adConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        // The camera runs from creation so takePicture can capture at once on a failed unlock;
        // successful unlocks call stopCamera.
        startCamera(adConfig);

        SharedPreferences swiftPref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The empty default matches none of the contains checks below, so no sensor is registered.
        swiftType = swiftPref.getString(prefKeySwiftType, "");

        //initiate service
        Intent intent = new Intent(this, SensorMonitoringService.class);
        // Starts the sensor service on every creation; ContextCompat uses startForegroundService
        // from API 26 on and startService before that.
        ContextCompat.startForegroundService(this, intent);


        if (swiftType.contains("Shake")) {

            // SENSOR_DELAY_NORMAL delivers events roughly every 200 ms, so the 100 ms gate in
            // onSensorChanged rarely drops a sample.
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);


            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);
        } else if (swiftType.contains("Palm on Screen")) {

            palmSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // A device without a proximity sensor returns null, and registration is skipped.
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (swiftType.contains("None")) {
        }


    }


    @Override
    protected void onStart() {
        super.onStart();

        // A completed reset clears the armed lock, so this screen does not ask again for it.
        if (Activity_ResetPassword.passwordResetDone) {
            shouldShowLock = false;
        }
    }

    /**
     * Sensors are unregistered while the screen is not in front, so the panic gesture works only
     * while this activity is resumed; onResume registers the same sensor again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swiftType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (swiftType.contains("None")) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (swiftType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("None")) {

        }

    }

    /**
     * Removes the process observer so the process-wide ProcessLifecycleOwner stops holding and
     * calling this finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }
}
