/*
 * Shows a vault image full screen and guards it with the app's own PIN, pattern or password lock,
 * taking a picture of whoever keeps failing it. It observes the whole process lifecycle. When the
 * app returns from the background, it builds a fresh lock dialog, binds its views, reads the lock
 * type and saved secret from the "myPref" preferences, and wires the matching input listeners. All
 * three lock types share one attempt counter; once it reaches zero, each wrong entry asks the
 * camera for a picture, which onImageCaptured stores privately and records with a timestamp in
 * GalleryDatabase. A panic preference can instead register a shake or proximity sensor whose
 * trigger closes all tasks and ends the process. Static flags are shared with the reset-password
 * and login screens to track whether a reset happened around a stop.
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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.utility.secretVault.Activity.Password.Activity_Login;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.R;
import app.album.SettingsFlags;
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
 * Extends BaseCameraActivity for the capture callbacks, observes the process lifecycle rather than
 * its own, and listens to sensors for the panic exit.
 */
public class Activity_BreakFullScreen extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    /**
     * Every lock-dialog view field is filled by bindDialogViews and stays null until it runs, so
     * each setup method below assumes binding already happened for the current dialog.
     */
    public TextView tvWrongPinError,tvTitle;
    public EditText etPin1, etPin2, etPin3, etPin4;
    public TextView tvSubmitPin;
    public PatternLockView patternLock;
    public TextView tvWrongPatternError;

    public RelativeLayout layoutPin1, layoutPin2, layoutPin3, layoutPin4,layoutPinLock,layoutPatternLock,layoutPasswordLock;
    public ImageView ivDot1, ivDot2, ivDot3, ivDot4;
    /**
     * Set by the process ON_STOP callback and read on ON_START to decide whether to lock; nothing
     * in this class clears it once a stop without a finished reset sets it, so every later return
     * to the foreground locks again.
     */
    boolean isBackgrounded = false;
    /**
     * Created in onCreate and replaced by a new instance on each locked return; the listeners
     * dismiss whichever instance the field holds when they run.
     */
    Dialog lockDialog;
    /**
     * Wrong entries allowed before capture begins: two wrong tries take it from 2 to 0, and every
     * wrong try after that takes a picture. It is shared by all three lock types and goes back to
     * 2 only on a new instance, for example after recreate().
     */
    int attemptsLeft = 2;
    /**
     * savedPassword holds the stored secret for whichever lock type is active (PIN digits, pattern
     * string or text); lockType holds the raw "type" preference.
     */
    public String  savedPassword, enteredPin,lockType;
    private Animation shakeAnimation;
    ImageView ivImage,ivDownloadedImage;
    GalleryDatabase uploader;
    /**
     * Written by saveBitmapToAppDir and then read by onImageCaptured to build the stored path, so
     * the save must finish before the path is assembled.
     */
    String fileName,savedDirPath;
    ArrayList dataList = new ArrayList();
    StringBuilder stringBuilder = new StringBuilder();
    //Reset Password Activity Dialog
    public TextView tvWrongPasswordError, tvEmailRequired;
    public EditText etPassword;
    public RelativeLayout layoutPassword;
    /**
     * email comes from the "emailPref" preferences and typedPassword from the password field, both
     * read fresh on each click.
     */
    String email, typedPassword;

    /**
     * Bound to this instance; used to check isFinishing before the dialog is shown.
     */
    private Context context = Activity_BreakFullScreen.this;
    /**
     * Static flags shared across instances and read by other screens; this one is set on a process
     * stop when Activity_ResetPassword.passwordResetDone is already true.
     */
    public static boolean resumedFromReset = false;
    /**
     * Set by onBackPressed when a reset was done or a stop outside a reset was recorded.
     */
    public static boolean backPressedAfterReset = false;
    /**
     * Set on every process stop while Activity_ResetPassword.passwordResetDone is false, and by
     * onBackPressed when resumedFromReset is set.
     */
    public static boolean stoppedDuringReset = false;
    /**
     * Set when the reset link in a foreground-built dialog is tapped; it switches the password
     * lock from comparing with savedPassword to signing in with Firebase.
     */
    public static boolean resetRequested = false;


    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    /**
     * One manager per panic mode; only the one matching swiftType is fetched in onCreate, and the
     * other stays null.
     */
    private SensorManager sensorManager;
    private SensorManager palmSensorManager;
    private Sensor shakeSensor;
    private Sensor palmSensor;
    /**
     * Accelerometer values from the last sampled event; they start at 0, so the first difference
     * is just that sample's own sum.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    /**
     * Time in ms of the last sampled event; starting at 0 makes the first interval the whole epoch
     * time, so the first computed speed is near zero.
     */
    private long lastShakeTime = 0;
    // Panic Swift
    public final String panicSwiftPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    String swiftType;

    //Take Intruder Pic
    private CameraConfigBuilder cameraConfig;
    /**
     * Written by generateCodeAndExit just before the process ends.
     */
    int randomCode;


    //PatterLock
    String patternInput;


    /**
     * Below API 33, camera, read and write must all be granted; from 33 on, only the camera is
     * checked, matching the set that requestCameraAndStoragePermissions asks for at each level.
     */
    private boolean hasCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < 33) {
            if (cameraPermission == PackageManager.PERMISSION_GRANTED
                    && readPermission == PackageManager.PERMISSION_GRANTED
                    && writePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        return (cameraPermission == PackageManager.PERMISSION_GRANTED);
    }

    private String currentDateString() {
        // The pattern gives day/month/year, a literal comma, then hour and minute in 24-hour form
        // followed by the AM/PM marker, in the device locale; the result is stored next to each
        // captured image.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Draws six distinct values in 1..48: nextInt(48) gives 0..47 and the +1 shifts the range. A
     * repeat undoes the step with i-- and draws again, so the loop always ends with six entries,
     * of which only the first is kept.
     */
    private void generateCodeAndExit() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 6; i++) {
            int nextInt = new Random().nextInt(48) + 1;
            if (!arrayList.contains(nextInt)) {
                arrayList.add(nextInt);
            } else {
                i--;
            }
        }

        randomCode = (Integer) arrayList.get(0);
        // finishAffinity closes this task's activities, then System.exit(0) ends the process;
        // since exit does not return, the caller's later steps never run.
        finishAffinity();
        System.exit(0);
    }

    /**
     * requestCode is not checked; only result code 123 triggers a reload. The secret and lock type
     * are read again because a reset may have changed them, and then only the matching layout is
     * shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 123) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            // The contains checks run in this order, so the first match wins. "None" closes the
            // activity with no lock, and any other value leaves the layouts as they were.
            if (lockType.contains("PIN")) {
                layoutPinLock.setVisibility(View.VISIBLE);
                layoutPatternLock.setVisibility(View.GONE);
                layoutPasswordLock.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.pin));
                setupPinListeners();

            } else if (lockType.contains("Pattern")) {
                layoutPatternLock.setVisibility(View.VISIBLE);
                layoutPasswordLock.setVisibility(View.GONE);
                layoutPinLock.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.pattern));
                setupPatternListener();
            } else if (lockType.contains("Password")) {
                layoutPasswordLock.setVisibility(View.VISIBLE);
                layoutPatternLock.setVisibility(View.GONE);
                layoutPinLock.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.pin));
                setupPasswordListeners();
            } else if (lockType.contains("None")) {
                finish();
            }

        }
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP when the whole app leaves the foreground, not when only
     * this activity stops. If a reset has just finished, the next return is not locked.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        if (Activity_ResetPassword.passwordResetDone) {
            isBackgrounded = false;
            resumedFromReset = true;
        } else {
            isBackgrounded = true;
            stoppedDuringReset = true;
        }

    }

    /**
     * Locks only when the previous stop marked the app as backgrounded; if a lock dialog is
     * already showing, that one is kept rather than stacking a second.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (isBackgrounded) {
            if (lockDialog != null && lockDialog.isShowing()) {
                return;
            }
            // A fresh dialog gives clean views and listeners each time; setCancelable(false) stops
            // back presses and outside taps from closing it, so only a correct entry dismisses it.
            lockDialog = new Dialog(Activity_BreakFullScreen.this, R.style.Theme_FullScreenDialog);
            lockDialog.setCancelable(false);
            lockDialog.setContentView(R.layout.activity_lock_pin);
            // Binding must come before the listener setup, which reads the bound fields.
            bindDialogViews(lockDialog);
            // PIN listeners are wired here for every lock type, and again below when the stored
            // type is PIN.
            setupPinListeners();


      /*Reset Password Listener*/
            TextView tvResetPassword = lockDialog.findViewById(R.id.tvResetPassword);
            // Unlike the reset link built in onCreate, this one sets resetRequested and waits for
            // a result, which onActivityResult handles when code 123 comes back.
            tvResetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetRequested = true;
                    Intent intent = new Intent(Activity_BreakFullScreen.this, Activity_ResetPassword.class);
                    startActivityForResult(intent, 123);

                }
            });


            // Same type dispatch as onActivityResult, run on every lock so that a changed lock
            // type takes effect.
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            if (lockType.contains("PIN")) {
                layoutPinLock.setVisibility(View.VISIBLE);
                layoutPatternLock.setVisibility(View.GONE);
                layoutPasswordLock.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.pin));
                setupPinListeners();

            } else if (lockType.contains("Pattern")) {
                layoutPatternLock.setVisibility(View.VISIBLE);
                layoutPasswordLock.setVisibility(View.GONE);
                layoutPinLock.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.pattern));
                setupPatternListener();

            } else if (lockType.contains("Password")) {
                layoutPasswordLock.setVisibility(View.VISIBLE);
                layoutPatternLock.setVisibility(View.GONE);
                layoutPinLock.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.pin));
                setupPasswordListeners();

            } else if (lockType.contains("None")) {
                finish();


            }
            // The "None" branch may already have called finish(); a dialog shown for a finishing
            // activity would outlive its window, so showing is skipped then.
            if (!((Activity) context).isFinishing()) {
                lockDialog.show();
            }
        }
    }

    /**
     * The click on layoutPassword acts as submit. The entry is checked against Firebase when a
     * reset was requested and against savedPassword otherwise, and both paths share attemptsLeft.
     */
    public void setupPasswordListeners() {
        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = getSharedPreferences("emailPref", MODE_PRIVATE);
                email = sharedPreferences.getString("email", "");
                // String.valueOf turns a null text into the literal "null", which is why the check
                // below rejects that word as well as an empty entry.
                typedPassword = String.valueOf(etPassword.getText());


                // A password reset was requested: verify the password against Firebase
                if (resetRequested) {

                    FirebaseAuth mAuth = FirebaseAuth.getInstance();

                    if (typedPassword != null && !typedPassword.isEmpty() && !typedPassword.equals("null")) {
                        tvEmailRequired.setVisibility(View.GONE);
                        // Sign-in is asynchronous and the listener runs later on the main thread,
                        // so attemptsLeft is read when the result arrives, not at the click.
                        mAuth.signInWithEmailAndPassword(email, typedPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                if (attemptsLeft != 0) {
                                    // A successful sign-in stores the typed text as the new
                                    // cPassword, so later non-reset checks compare against it.
                                    if (task.isSuccessful()) {
                                        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        lockDialog.dismiss();
                                        tvWrongPasswordError.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();


                                    } else {
                                        tvWrongPasswordError.setVisibility(View.VISIBLE);
                                        etPassword.setText("");
                                        attemptsLeft--;
                                    }
                                } else {
                                    // Once attempts are used up, a failed sign-in triggers a
                                    // capture; a success still unlocks and then recreate() builds
                                    // a new instance with attemptsLeft back at 2.
                                    if (!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    etPassword.setText("");
                                    if (task.isSuccessful()) {

                                        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        lockDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();
                                        recreate();
                                    }
                                }

                                if (task.isSuccessful()) {
                                }
                            }
                        });
                    } else {
                        tvEmailRequired.setVisibility(View.VISIBLE);
                    }
                } else { // Verify against the stored password
                    // Plain text comparison: with attemptsLeft at 2, two wrong entries leave 0 and
                    // the third wrong entry calls takePicture.
                    if (attemptsLeft != 0) {
                        if (!savedPassword.equals(typedPassword)) {
                            tvWrongPasswordError.setVisibility(View.VISIBLE);
                            etPassword.setText("");
                            attemptsLeft--;

                        } else {
                            lockDialog.dismiss();
                        }


                    } else {
                        hideKeyboard();
                        etPassword.setText("");
                        // The field is cleared first, but typedPassword was read earlier, so the
                        // comparison still uses what was entered.
                        if (!savedPassword.equals(typedPassword)) takePicture();

                        if (savedPassword.equals(typedPassword)) {

                            lockDialog.dismiss();
                        }

                    }


                }
            }
        });

    }

    /**
     * Completion fires when a drawn pattern ends; PatternUtils turns the node list into the same
     * string form that savedPassword holds.
     */
    public void setupPatternListener() {


        patternLock.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onComplete(List pattern) {
                patternInput = PatternUtils.patternToString(patternLock, pattern);
                // Same counter rule as the PIN: the first two wrong patterns clear the board and
                // show the error, and later wrong ones also capture. A match dismisses the dialog
                // and stops the camera.
                if (attemptsLeft != 0) {
                    if (savedPassword.equals(patternInput)) {

                        lockDialog.dismiss();
                        tvWrongPatternError.setVisibility(View.GONE);
                        stopCamera();


                    } else {
                        patternLock.clearPattern();
                        tvWrongPatternError.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                } else {
                    // The board is cleared before the comparison, but patternInput was already
                    // taken from it, so clearing does not change the check.
                    patternLock.clearPattern();
                    if (!savedPassword.equals(patternInput)) takePicture();
                    if (savedPassword.equals(patternInput)) {
                        lockDialog.dismiss();
                        tvWrongPatternError.setVisibility(View.GONE);
                        stopCamera();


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
     * Wires the four one-digit boxes. A box hides behind a dot once it holds a digit and focus
     * moves on; tapping a box reopens it; delete steps back; and submit (the button, or Done on
     * the last box) joins the digits and checks them.
     */
    public void setupPinListeners() {
        tvSubmitPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must hold a digit; otherwise only a toast appears and no attempt
                // is used.
                if (etPin1.getText().toString().isEmpty() || etPin2.getText().toString().isEmpty() || etPin3.getText().toString().isEmpty() || etPin4.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_BreakFullScreen.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                } else {
                    // The leading "" forces string concatenation of the Editables; digits 1, 2, 3,
                    // 4 give "1234", compared as text with savedPassword.
                    enteredPin = "" + etPin1.getText() + etPin2.getText() + etPin3.getText() + etPin4.getText();
                    if (attemptsLeft != 0) {

                        // A wrong PIN empties and reshows all four boxes, hides the dots, puts the
                        // cursor on the first box, shakes the row and uses one attempt.
                        if (!enteredPin.equals(savedPassword)) {
                            etPin1.getText().clear();
                            etPin2.getText().clear();
                            etPin3.getText().clear();
                            etPin4.getText().clear();
                            etPin1.setCursorVisible(true);
                            etPin2.setCursorVisible(false);
                            etPin3.setCursorVisible(false);
                            etPin4.setCursorVisible(false);
                            ivDot1.setVisibility(View.GONE);
                            ivDot2.setVisibility(View.GONE);
                            ivDot3.setVisibility(View.GONE);
                            ivDot4.setVisibility(View.GONE);
                            etPin1.setVisibility(View.VISIBLE);
                            etPin2.setVisibility(View.VISIBLE);
                            etPin3.setVisibility(View.VISIBLE);
                            etPin4.setVisibility(View.VISIBLE);
                            layoutPin1.startAnimation(shakeAnimation);
                            layoutPin2.startAnimation(shakeAnimation);
                            layoutPin3.startAnimation(shakeAnimation);
                            layoutPin4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            tvWrongPinError.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        } else {
                            tvWrongPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();

                        }
                    } else {

                        // After attempts run out, the boxes are reset before the check whatever
                        // the result; the comparison uses enteredPin, taken before the reset.
                        etPin1.getText().clear();
                        etPin2.getText().clear();
                        etPin3.getText().clear();
                        etPin4.getText().clear();
                        etPin1.setCursorVisible(true);
                        etPin2.setCursorVisible(false);
                        etPin3.setCursorVisible(false);
                        etPin4.setCursorVisible(false);
                        ivDot1.setVisibility(View.GONE);
                        ivDot2.setVisibility(View.GONE);
                        ivDot3.setVisibility(View.GONE);
                        ivDot4.setVisibility(View.GONE);
                        etPin1.setVisibility(View.VISIBLE);
                        etPin2.setVisibility(View.VISIBLE);
                        etPin3.setVisibility(View.VISIBLE);
                        etPin4.setVisibility(View.VISIBLE);
                        layoutPin1.startAnimation(shakeAnimation);
                        layoutPin2.startAnimation(shakeAnimation);
                        layoutPin3.startAnimation(shakeAnimation);
                        layoutPin4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        // Wrong means a capture; right means unlock, stop the camera and recreate,
                        // which restores attemptsLeft to 2.
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            tvWrongPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();
                }
            }


        });


        // Tapping the box itself only shows the cursor and asks for the keyboard; tapping its
        // surrounding layout also removes the dot and moves focus back.
        etPin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPin1.setCursorVisible(true);
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(etPin1, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        // Reopens a filled box: the dot is hidden and the field shown again so its digit can be
        // changed.
        layoutPin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPin1.setCursorVisible(true);
                ivDot1.setVisibility(View.GONE);

                etPin1.requestFocus();

                etPin1.setVisibility(View.VISIBLE);


                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(etPin1, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        layoutPin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPin2.setCursorVisible(true);
                ivDot2.setVisibility(View.GONE);
                etPin2.requestFocus();

                etPin2.setVisibility(View.VISIBLE);

                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(etPin2, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        layoutPin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPin3.setCursorVisible(true);
                ivDot3.setVisibility(View.GONE);
                etPin3.requestFocus();
                etPin3.setVisibility(View.VISIBLE);


                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(etPin3, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        layoutPin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPin4.setCursorVisible(true);
                ivDot4.setVisibility(View.GONE);
                etPin4.requestFocus();
                etPin4.setVisibility(View.VISIBLE);

                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(etPin4, InputMethodManager.SHOW_IMPLICIT);

            }
        });


        // Box one advances as soon as it holds one character; emptying it keeps focus on itself.
        etPin1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    etPin1.setVisibility(View.INVISIBLE);
                    ivDot1.setVisibility(View.VISIBLE);
                    etPin2.requestFocus();
                } else if (s.length() == 0) {
                    etPin1.requestFocus();


                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        etPin2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // count is the number of characters just inserted, so 0 means text was removed and
                // focus returns to box one. Otherwise a single digit hides the box behind its dot
                // and moves on to box three.
                if (count == 0) {
                    etPin1.requestFocus(View.FOCUS_DOWN);

                } else if (s.length() == 1) {
                    etPin2.setVisibility(View.INVISIBLE);
                    etPin3.requestFocus(View.FOCUS_DOWN);
                    ivDot2.setVisibility(View.VISIBLE);
                }
                // A second advance check on the field's full text, repeating the move to box
                // three.
                if (etPin2.getText().toString().length() == 1)
                {

                    etPin3.requestFocus();
                }



            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        etPin3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Box three mirrors box two, with the text-length advance checked first.
                if (etPin3.getText().toString().length() == 1)
                {
                    etPin4.requestFocus();
                }

                if (count == 0) {

                    etPin2.requestFocus(View.FOCUS_DOWN);

                } else if (s.length() == 1) {
                    etPin3.setVisibility(View.INVISIBLE);
                    etPin4.requestFocus(View.FOCUS_DOWN);
                    ivDot3.setVisibility(View.VISIBLE);

                }

            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        etPin4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no box after it; a digit only swaps it for its dot, and
                // submitting is left to the button or the Done action.
                if (count == 0) {

                    etPin3.requestFocus(View.FOCUS_DOWN);

                } else if (s.length() == 1) {
                    etPin4.setVisibility(View.INVISIBLE);
                    ivDot4.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Delete on a box steps back to the previous box and reopens it. onKey fires for both key
        // down and key up, so this runs twice per press, each run setting the same state.
        // Returning false lets the field still apply the delete itself.
        etPin4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etPin3.requestFocus(View.FOCUS_DOWN);
                    ivDot3.setVisibility(View.GONE);
                    etPin3.setVisibility(View.VISIBLE);

                    etPin3.setCursorVisible(true);
                }
                return false;
            }
        });

        etPin3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etPin2.requestFocus(View.FOCUS_DOWN);
                    ivDot2.setVisibility(View.GONE);
                    etPin2.setVisibility(View.VISIBLE);

                    etPin2.setCursorVisible(true);
                }
                return false;
            }
        });

        etPin2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etPin1.requestFocus(View.FOCUS_DOWN);
                    ivDot1.setVisibility(View.GONE);
                    etPin1.setVisibility(View.VISIBLE);

                    etPin1.setCursorVisible(true);
                }
                return false;
            }
        });

        // Loaded on each setup; the submit handlers above read it only when clicked, by which time
        // it is set.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeanim);

        // Done on the last box submits like the button but does not check for empty boxes, so an
        // incomplete entry counts as a wrong attempt. On its last-attempt success path it does not
        // recreate, so attemptsLeft stays at 0.
        etPin4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + etPin1.getText() + etPin2.getText() + etPin3.getText() + etPin4.getText();
                    if (attemptsLeft != 0) {

                        if (!enteredPin.equals(savedPassword)) {
                            etPin1.getText().clear();
                            etPin2.getText().clear();
                            etPin3.getText().clear();
                            etPin4.getText().clear();
                            etPin1.setCursorVisible(true);
                            etPin2.setCursorVisible(false);
                            etPin3.setCursorVisible(false);
                            etPin4.setCursorVisible(false);
                            ivDot1.setVisibility(View.GONE);
                            ivDot2.setVisibility(View.GONE);
                            ivDot3.setVisibility(View.GONE);
                            ivDot4.setVisibility(View.GONE);
                            etPin1.setVisibility(View.VISIBLE);
                            etPin2.setVisibility(View.VISIBLE);
                            etPin3.setVisibility(View.VISIBLE);
                            etPin4.setVisibility(View.VISIBLE);
                            layoutPin1.startAnimation(shakeAnimation);
                            layoutPin2.startAnimation(shakeAnimation);
                            layoutPin3.startAnimation(shakeAnimation);
                            layoutPin4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            tvWrongPinError.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        } else {
                            tvWrongPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();

                        }
                    } else {


                        etPin1.getText().clear();
                        etPin2.getText().clear();
                        etPin3.getText().clear();
                        etPin4.getText().clear();
                        etPin1.setCursorVisible(true);
                        etPin2.setCursorVisible(false);
                        etPin3.setCursorVisible(false);
                        etPin4.setCursorVisible(false);
                        ivDot1.setVisibility(View.GONE);
                        ivDot2.setVisibility(View.GONE);
                        ivDot3.setVisibility(View.GONE);
                        ivDot4.setVisibility(View.GONE);
                        etPin1.setVisibility(View.VISIBLE);
                        etPin2.setVisibility(View.VISIBLE);
                        etPin3.setVisibility(View.VISIBLE);
                        etPin4.setVisibility(View.VISIBLE);
                        layoutPin1.startAnimation(shakeAnimation);
                        layoutPin2.startAnimation(shakeAnimation);
                        layoutPin3.startAnimation(shakeAnimation);
                        layoutPin4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!enteredPin.equals(savedPassword)) takePicture();

                        if (enteredPin.equals(savedPassword)) {
                            tvWrongPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                        }


                    }
                    hideKeyboard();
                    // Returning true consumes Done so the keyboard's default action does not also
                    // run; any other action returns false and keeps the default.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Uses the focused view's window token; with no focused view there is no token to pass, so
     * nothing happens.
     */
    public void hideKeyboard() {

        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    /**
     * Looks up every lock view in the given dialog and stores it in the shared fields, replacing
     * references to any earlier dialog. It must run before any setup method on each new dialog.
     */
    public void bindDialogViews(Dialog lockDialog) {
        etPin1 = lockDialog.findViewById(R.id.etPin1);
        etPin2 = lockDialog.findViewById(R.id.etPin2);
        etPin3 = lockDialog.findViewById(R.id.etPin3);
        etPin4 = lockDialog.findViewById(R.id.etPin4);

        tvSubmitPin = lockDialog.findViewById(R.id.tvSubmitPin);

        ivDot1 = lockDialog.findViewById(R.id.ivDot1);
        ivDot2 = lockDialog.findViewById(R.id.ivDot2);
        ivDot3 = lockDialog.findViewById(R.id.ivDot3);
        ivDot4 = lockDialog.findViewById(R.id.ivDot4);

        tvWrongPinError = lockDialog.findViewById(R.id.tvWrongPinError);

        layoutPin1 = lockDialog.findViewById(R.id.layoutPin1);
        layoutPin2 = lockDialog.findViewById(R.id.layoutPin2);
        layoutPin3 = lockDialog.findViewById(R.id.layoutPin3);
        layoutPin4 = lockDialog.findViewById(R.id.layoutPin4);

        layoutPinLock = lockDialog.findViewById(R.id.layoutPinLock);
        layoutPatternLock = lockDialog.findViewById(R.id.layoutPatternLock);
        layoutPasswordLock = lockDialog.findViewById(R.id.layoutPasswordLock);
        tvTitle = lockDialog.findViewById(R.id.tvTitle);

        tvWrongPatternError = lockDialog.findViewById(R.id.tvWrongPatternError);
        patternLock = lockDialog.findViewById(R.id.patternLock);
        etPassword = lockDialog.findViewById(R.id.etPassword);

        layoutPassword = lockDialog.findViewById(R.id.layoutPassword);
        tvWrongPasswordError = lockDialog.findViewById(R.id.tvWrongPasswordError);
        tvEmailRequired = lockDialog.findViewById(R.id.tvEmailRequired);


    }

    /**
     * Request code 200; the permission set matches the one hasCameraPermissions checks at the
     * running API level.
     */
    private void requestCameraAndStoragePermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    200);
        }
    }

    /**
     * Called by the camera base class with the captured file. RGB_565 decodes at two bytes per
     * pixel instead of four, halving the bitmap's memory.
     */
    @Override
    public void onImageCaptured(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Must run before the next line, because it sets fileName and savedDirPath, which form the
        // stored path: the private directory, a slash, then "Img_" with month, day, "T", hour,
        // minute and second.
        saveBitmapToAppDir(decodeFile);
        String finalPath = savedDirPath + "/" + fileName;

        // Records the image path with the readable capture time from currentDateString.
        uploader.insertBreakInAlert(finalPath, currentDateString());
    }

    /**
     * Code 3136 opens the app's permission settings through CameraHelper, 8722 shows a
     * no-front-camera toast, and any other code is ignored.
     */
    @Override
    public void onCameraError(int errorCode) {
        if (errorCode != 3136) {
            if (errorCode == 8722) {
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        CameraHelper.openPermissionSettings(this);
    }

    /**
     * Writes the bitmap into the app-private directory returned by getDir, which creates it when
     * missing. The MMdd'T'HHmmss name has no year and second resolution, so two captures in the
     * same second get the same name and the later one overwrites the file.
     */
    private String saveBitmapToAppDir(Bitmap finalBitmap) {


        ContextWrapper cw = new ContextWrapper(this);
        File pictureDir = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        SimpleDateFormat sdf3 = new SimpleDateFormat("MMdd'T'HHmmss");
        String currentDateTime = sdf3.format(new Date());
        String fileName = "Img_" + currentDateTime + ".jpg";
        // Stored in the field so onImageCaptured can build the full path after this method
        // returns.
        this.fileName = fileName;
        File file = new File(pictureDir, fileName);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // Quality 100 is the top of the 0..100 range; the format written is PNG.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            // Set only after compress returns; if an exception occurs, any path from an earlier
            // save stays in the field.
            savedDirPath = pictureDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pictureDir.getAbsolutePath();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        //Language Code  ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        SharedPreferences sharedPreferences = getSharedPreferences("Language",MODE_PRIVATE);
        String language = sharedPreferences.getString("LanguageStrings","");
        LocaleHelper.setLocale(this,language);

        setContentView(R.layout.activity_b);

        // This first dialog is neither bound nor shown here; locking happens in onAppForegrounded,
        // which replaces it with a new one.
        lockDialog = new Dialog(Activity_BreakFullScreen.this, R.style.Theme_FullScreenDialog);
        lockDialog.setContentView(R.layout.activity_lock_pin);


        //Reset Password
        TextView tvResetPassword = lockDialog.findViewById(R.id.tvResetPassword);
        // This reset link sets Activity_Login.resetPasswordPending and opens the reset screen
        // without waiting for a result.
        tvResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Login.resetPasswordPending = true;
                Intent intent = new Intent(Activity_BreakFullScreen.this, Activity_ResetPassword.class);
                startActivity(intent);

            }
        });


        ivImage=findViewById(R.id.ivImage);
        ivDownloadedImage=findViewById(R.id.ivDownloadedImage);
        // SettingsFlags.imageClicked picks the source: Picasso loads the "download_imagePath"
        // extra; otherwise the "image_path" extra is parsed as a URI into the local image view.
        if(SettingsFlags.imageClicked){
            ivDownloadedImage.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
            Picasso.get().load(this.getIntent().getStringExtra("download_imagePath")).into(ivDownloadedImage);

        }else{
            ivDownloadedImage.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            String intentStringUri = this.getIntent().getStringExtra("image_path");
            ivImage.setImageURI(Uri.parse(intentStringUri));
        }

        //Lifecycle Listener
        uploader = new GalleryDatabase(this);
        // Observing the process lifecycle makes onAppBackgrounded and onAppForegrounded fire for
        // the app as a whole; onDestroy removes the observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);


        // Check Camera and Storage Permissions
        if (!hasCameraPermissions()) {
            // The request is asynchronous; the camera is started below without waiting for the
            // answer.
            requestCameraAndStoragePermissions();

        }
        //Taking Intruder Pic
        cameraConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        // The configuration is built once here; the later takePicture and stopCamera calls in the
        // lock listeners act on the session started with it.
        startCamera(cameraConfig);

        // Panic Swift

        SharedPreferences sharedPreferences1 = getSharedPreferences(panicSwiftPrefName, MODE_PRIVATE);
        // Read once here and defaulting to "", so onPause, onResume and onSensorChanged can call
        // contains on it without a null check.
        swiftType = sharedPreferences1.getString(swiftTypeKey, "");

        if (swiftType.contains("Shake")) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);

            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);

        } else if (swiftType.contains("Palm on Screen")) {
            // getDefaultSensor returns null when the device has no proximity sensor, and then
            // nothing is registered here.
            palmSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }


    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Both sensor types feed this method; swiftType and the sensor type decide which branch
        // reacts.
        Sensor sensor = sensorEvent.sensor;

        if (swiftType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float accelX = sensorEvent.values[0];
            float accelY = sensorEvent.values[1];
            float accelZ = sensorEvent.values[2];


            long currentTime = System.currentTimeMillis();
            long previousTime = lastShakeTime;
            // Samples are taken at most every 100 ms; events closer together are skipped entirely,
            // stored values included.
            if (currentTime - previousTime > 100) {
                lastShakeTime = currentTime;
                // Shake speed from the change of the summed acceleration since the previous sample
                float speed = Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / (currentTime - previousTime) * 10000;
                // For example, a summed reading that moves from 9.8 to 16.0 over 101 ms gives 6.2
                // / 101 * 10000 ≈ 614, above 600, so the app exits; the same change over 110 ms
                // gives ≈ 564 and does not.
                if (speed > 600) {
                    generateCodeAndExit();
                }
                // Updated only for sampled events, so the next difference is measured against the
                // last sample rather than the last raw event.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;

            }


        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Any reading outside 2..100 ends the process: a covered sensor reading 0 exits, while
            // 5 keeps running. A NaN reading also exits, since both comparisons fail.
            float proximityValue = sensorEvent.values[0];
            if (!(proximityValue >= 2) || !(proximityValue <= 100)) {
                finishAffinity();
                System.exit(0);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onPause() {
        // Sensors are released while the activity is not in the foreground and registered again in
        // onResume according to swiftType; "None" and other values do nothing.
        super.onPause();

        if (swiftType.contains("Shake")) {
            sensorManager.unregisterListener(this);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (swiftType.contains("None")) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (swiftType.contains("Shake")) {
            sensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("None")) {

        }
    }

    @Override
    public void onDestroy() {
        // Needed because ProcessLifecycleOwner outlives this activity; left registered, it would
        // keep this instance reachable and keep calling its callbacks after destruction.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // A finished reset, or a stop recorded outside a reset, sets backPressedAfterReset;
        // failing both, a stop that followed a finished reset sets stoppedDuringReset.
        if (Activity_ResetPassword.passwordResetDone || stoppedDuringReset) {
            backPressedAfterReset = true;
        } else if (resumedFromReset) {
            stoppedDuringReset = true;
        }
        // The dialog is dismissed before finishing so its window is not left attached to a
        // finishing activity.
        lockDialog.dismiss();
        finish();
        super.onBackPressed();

    }
}
