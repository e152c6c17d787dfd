/*
 * Runs the change-lock screen of the vault. It reads the saved secret and lock type from the
 * "myPref" preferences, shows the PIN, pattern or text-password panel to match, checks the old
 * secret, then takes a new one twice before writing it back under "cPassword". Each time the whole
 * app returns from the background, it covers the screen with a full-screen verify dialog whose
 * views reuse the screen's ids, so the same fields are rebound to the dialog and back again on
 * dismiss. Misses in that dialog count down remainingAttempts; at zero each miss calls
 * takePicture, and onImageCaptured records the photo with a timestamp. A shake or proximity
 * listener, chosen by the saved panic type, ends the whole process.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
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
import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import listener.PatternListener;
import pattern.PatternUtils;

import camera.CameraConfigBuilder;
import camera.BaseCameraActivity;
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

public class Activity_ChangePassword extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {

    /**
     * Static, so it outlives this instance and any recreate(). The dialog's forgot-password link
     * sets it before opening Activity_ResetPassword. While it is true, onTextPasswordCheck checks
     * the typed text by signing in to the account instead of comparing it with the stored secret.
     * onPasswordUpdateResult clears it after a successful sign-in.
     */
    public static boolean forgotPasswordFlow;
    /**
     * Set to true by the back handler and the close button, but only while
     * Activity_ResetPassword.passwordResetDone is true. This class writes it and never reads it.
     */
    public static boolean resetRequested;

    private RelativeLayout textPasswordSubmitLayout, patternModeLayout, oldPatternLayout, newPatternLayout, confirmPatternLayout,
            newTextPasswordLayout, oldTextPasswordLayout, pinEntryLayout, pinNextLayout, pinReentryLayout, oldPinLayout;
    /**
     * Shared scratch values whose meaning changes with the step. secondEntry starts as the stored
     * secret from onCreate, and old PINs, patterns and passwords are compared with it until a PIN
     * confirm step or a text-password save overwrites it. firstEntry holds the old entry during
     * the check and the new entry afterwards. firstPattern and confirmPattern hold the two
     * drawings of the new pattern; the dialog's pattern check also writes confirmPattern.
     */
    String firstEntry, secondEntry, savedLockType, firstPattern, confirmPattern;
    private EditText oldTextPasswordField, textPasswordField, newTextPasswordField;
    /**
     * Set by the process ON_STOP callback and never cleared, so once the app has been in the
     * background, every later return to the foreground rebuilds the verify dialog. Starting false
     * makes the catch-up ON_START, which the lifecycle library delivers when the observer is added
     * in onCreate, do nothing on first launch.
     */
    boolean wasStopped = false;

    RelativeLayout firstPinBox1Layout, firstPinBox2Layout, firstPinBox3Layout, firstPinBox4Layout,
            secondPinBox1Layout, secondPinBox2Layout, secondPinBox3Layout, secondPinBox4Layout,
            thirdPinBox1Layout, thirdPinBox2Layout, thirdPinBox3Layout, thirdPinBox4Layout, oldPinOkLayout;

    PatternLockView oldPatternLock;
    PatternLockView newPatternLock;
    PatternLockView confirmPatternLock;
    /**
     * Misses allowed in the verify dialog before photos start. While it is above zero, each wrong
     * PIN, pattern or password lowers it by one; at zero, each wrong entry calls takePicture
     * instead. Example: starting at 2, the first miss leaves 1, the second leaves 0, and the third
     * and every later miss each trigger a capture. It is an instance field, so recreate() after a
     * correct entry at zero brings it back to 2.
     */
    int remainingAttempts = 2;
    private TextView pinInstructionText;
    private TextView pinNextButton;
    private TextView oldPinInstructionText;
    private TextView newPinInstructionText;
    private TextView pinErrorText;
    private TextView oldPasswordMismatchError;
    private TextView patternErrorText;
    private TextView confirmPatternErrorText;
    private TextView textPasswordLengthError;
    private TextView patternTooShortError;
    private TextView firstPatternTooShortError;
    private TextView oldPasswordLengthError;
    public TextView dialogErrorText;
    public TextView textPasswordError;

    /**
     * The same object as this. onAppForegrounded casts it back to Activity to call isFinishing
     * before it shows the dialog.
     */
    private final Context activityContext = this;

    private EditText firstPinInput1;         //New pin digit fields (old pin digit fields inside the verify dialog)
    private EditText firstPinInput2;
    private EditText firstPinInput3;
    private EditText firstPinInput4;
    /**
     * Bound only by bindDialogViews, to the dialog's next_button. setupPinInputs makes it submit
     * the old PIN for checking.
     */
    public TextView pinNextLabel;

    private EditText secondPinInput1;        //Confirm pin digit fields
    private EditText secondPinInput2;
    private EditText secondPinInput3;
    private EditText secondPinInput4;

    private EditText thirdPinInput1;         //Old pin digit fields
    private EditText thirdPinInput2;
    private EditText thirdPinInput3;
    private EditText thirdPinInput4;

    /**
     * These four are assigned only in bindDialogViews. They point at the dialog's views while it
     * is open and at whatever the screen window returns for the same ids after it is dismissed.
     */
    public TextView lockTypeTitle;
    public TextView dialogPinErrorText;
    public RelativeLayout pinModeLayout;
    public RelativeLayout passwordModeLayout;
    private ImageView firstPinHint1, firstPinHint2, firstPinHint3, firstPinHint4, thirdPinHint1, thirdPinHint2, thirdPinHint3, thirdPinHint4, secondPinHint1, secondPinHint2, secondPinHint3, secondPinHint4;
    /**
     * Built anew on each foreground return, after the previous one is dismissed, so dialogs never
     * stack. Its dismiss listener points the shared fields back at the screen; cancelling it
     * finishes the activity.
     */
    Dialog verifyDialog;
    private Animation shakeAnimation;
    /**
     * Dialog-side state. storedPassword and lockType are reread from "myPref" each time the dialog
     * is built or the reset screen returns. typedPin is the four PIN boxes joined in order and is
     * compared with storedPassword as a plain string.
     */
    public String typedPin, storedPassword, lockType;
    String typedPassword;
    /**
     * Written by resetAndExitApp just before the process ends.
     */
    int lotteryNumber;
    TextView oldPinOkButton;

    /**
     * Directory of the last saved capture, set by saveBitmapToStorage. onImageCaptured joins it
     * with imageFileName to form the path it records.
     */
    String savedImagePath;
    private CameraConfigBuilder cameraConfig;
    /**
     * Preference file and key that hold the panic type. onCreate reads the same two names, written
     * as literals, into panicType.
     */
    public final String panicPrefName = "panicSwiftPref";         //Storage key
    public final String panicTypeKey = "swiftType";
    /**
     * The chosen panic gesture, read once in onCreate. A value containing "Shake" selects the
     * accelerometer and one containing "Palm on Screen" selects the proximity sensor. A value
     * containing neither registers no sensor, and onPause and onResume then do nothing.
     */
    String panicType;

    private SensorManager shakeSensorManager, proximitySensorManager;
    private Sensor shakeSensor, proximitySensor;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    /**
     * Minimum gap in milliseconds between accelerometer samples that are evaluated. A sample
     * arriving sooner is ignored and does not update the stored axes or the time.
     */
    private static final long SHAKE_INTERVAL = 100;              // Define shake thresholds
    /**
     * Axis values of the last evaluated sample, starting at zero.
     */
    private float lastX, lastY, lastZ;
    /**
     * Starts at 0, so the first evaluated sample is divided by the whole epoch time. Its factor
     * therefore stays near zero, and that sample only seeds lastX, lastY and lastZ.
     */
    private long lastShakeTimeMillis = 0;
    /**
     * Trigger level for the scaled change computed in onSensorChanged; the factor must be strictly
     * greater than it.
     */
    private static final float SHAKE_THRESHOLD = 600;

    String userEmail;

    StringBuilder textBuilder = new StringBuilder();
    /**
     * False while the screen's first PIN boxes collect the new PIN. It becomes true once a
     * four-character new PIN has been taken, after which onPinSubmitClick reads the confirm boxes
     * instead.
     */
    private boolean firstPinStepDone;
    /**
     * Name of the last saved capture. saveBitmapToStorage writes it before onImageCaptured builds
     * the recorded path from it.
     */
    String imageFileName;
    /**
     * Created in onCreate. onImageCaptured records each capture's path and time through
     * insertBreakInAlert.
     */
    GalleryDatabase photoStore;

    private Button resetNewPatternButton, clearConfirmPatternButton, patternNextButton, patternCheckButton;



    /**
     * Request 123 is the code the dialog's forgot-password link uses to start
     * Activity_ResetPassword. On return, the secret and type are reread so the dialog checks
     * against what is saved now. The matching panel is then shown with its handlers rebound, and a
     * type containing "None" finishes the screen. The layout fields used here are whatever
     * bindDialogViews last bound.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            storedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            // The branches test with contains, in the order PIN, Pattern, Password, None, so a
            // type naming several kinds takes the first match. A type that matches none leaves the
            // panels as they were.
            if (lockType.contains("PIN")) {
                pinModeLayout.setVisibility(View.VISIBLE);
                patternModeLayout.setVisibility(View.GONE);
                passwordModeLayout.setVisibility(View.GONE);
                lockTypeTitle.setText(getResources().getString(R.string.enter_password));
                setupPinInputs();
            } else if (lockType.contains("Pattern")) {
                patternModeLayout.setVisibility(View.VISIBLE);
                passwordModeLayout.setVisibility(View.GONE);
                pinModeLayout.setVisibility(View.GONE);
                lockTypeTitle.setText(getResources().getString(R.string.draw_pattern));
                setupOldPatternLock();
            } else if (lockType.contains("Password")) {
                passwordModeLayout.setVisibility(View.VISIBLE);
                patternModeLayout.setVisibility(View.GONE);
                pinModeLayout.setVisibility(View.GONE);
                lockTypeTitle.setText(getResources().getString(R.string.enter_password));
                bindTextPasswordCheck();
            } else if (lockType.contains("None")) {
                finish();
            }
        }
    }

    /**
     * This is the process-wide ON_STOP from ProcessLifecycleOwner, not this activity's own stop.
     * It fires only when the whole app leaves the foreground, so opening Activity_ResetPassword on
     * top of this screen does not set the flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        wasStopped = true;
    }

    /**
     * Runs on every process ON_START. After a trip to the background, it builds a fresh
     * full-screen verify dialog, points the shared view fields at it, wires the PIN controls and
     * the forgot-password link, then shows the panel for the saved type. bindDialogViews must come
     * before every setup call, because the setup methods attach listeners to whatever views the
     * fields reference at that moment.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (wasStopped) {
            if (verifyDialog != null) verifyDialog.dismiss();
            verifyDialog = new Dialog(this, R.style.FullScreenDialogStyle);
            verifyDialog.setContentView(R.layout.dialog_password_check);
            bindDialogViews(verifyDialog.getWindow());
            verifyDialog.setOnDismissListener(dialog -> bindDialogViews(getWindow()));   //The screen's views have the same ids: bind them back
            // Cancelling the dialog, for example with back, finishes the activity instead of
            // returning to the change screen underneath.
            verifyDialog.setOnCancelListener(dialog -> finish());
            // Called before the type is known, so the PIN controls work whichever panel is shown.
            // When the type is PIN it runs again below; addTextChangedListener appends rather than
            // replaces, so the dialog's boxes then carry two sets of watchers.
            setupPinInputs();
            TextView forgotPasswordLink = verifyDialog.findViewById(R.id.forgot_password_text);
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the dialog's text check into reset mode. From then on a typed
                    // password is checked by a Firebase sign-in and, if that succeeds, becomes the
                    // new stored secret.
                    forgotPasswordFlow = true;
                    Intent nextEmail = new Intent(Activity_ChangePassword.this, Activity_ResetPassword.class);
                    // Started for a result so that onActivityResult, matching code 123, can
                    // rebuild the dialog's panel when the reset screen returns.
                    startActivityForResult(nextEmail, 123);
                }
            });

            // Reread on each rebuild so that a secret or type saved on another screen is the one
            // checked.
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            storedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            if (lockType.contains("PIN")) {
                pinModeLayout.setVisibility(View.VISIBLE);
                patternModeLayout.setVisibility(View.GONE);
                passwordModeLayout.setVisibility(View.GONE);
                lockTypeTitle.setText(getResources().getString(R.string.enter_password));
                setupPinInputs();
            } else if (lockType.contains("Pattern")) {
                patternModeLayout.setVisibility(View.VISIBLE);
                passwordModeLayout.setVisibility(View.GONE);
                pinModeLayout.setVisibility(View.GONE);
                lockTypeTitle.setText(getResources().getString(R.string.draw_pattern));
                setupOldPatternLock();
            } else if (lockType.contains("Password")) {
                passwordModeLayout.setVisibility(View.VISIBLE);
                patternModeLayout.setVisibility(View.GONE);
                pinModeLayout.setVisibility(View.GONE);
                lockTypeTitle.setText(getResources().getString(R.string.enter_password));
                bindTextPasswordCheck();
            } else if (lockType.contains("None")) {
                finish();
            }

            // finish() in the None branch only schedules the close. isFinishing is checked so the
            // dialog is not shown over a screen that is already going away.
            if (!((Activity) activityContext).isFinishing()) {
                verifyDialog.show();
            }
        }

    }

    /**
     * Sets the submit listener on the view textPasswordSubmitLayout points to now, normally the
     * dialog's button. This replaces any earlier listener on that view, while the screen's own
     * save button keeps its onCreate listener.
     */
    public void bindTextPasswordCheck() {
        textPasswordSubmitLayout.setOnClickListener(v -> onTextPasswordCheck(v));
    }

    /**
     * Checks the dialog's text password. In reset mode the text goes to a Firebase sign-in with
     * the saved email, and the result is handled later in onPasswordUpdateResult. Otherwise the
     * text is compared as a plain string with storedPassword; misses count down remainingAttempts,
     * and once none remain each miss is photographed.
     */
    private void onTextPasswordCheck(View v) {
        userEmail = getSharedPreferences("emailPref", MODE_PRIVATE).getString("email", "");
        typedPassword = String.valueOf(textPasswordField.getText());
        String enteredPassword = typedPassword;

        if (forgotPasswordFlow) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // Rejects an empty field and the literal text "null", which is what String.valueOf
            // produces for a null reference.
            if (typedPassword == null || typedPassword.isEmpty() || typedPassword.equals("null")) {
                textPasswordError.setVisibility(View.VISIBLE);
                return;
            }
            textPasswordError.setVisibility(View.GONE);
            // The completion listener runs later on the main thread. onPasswordUpdateResult saves
            // the field typedPassword rather than a copy, so that field must not change before
            // then.
            auth.signInWithEmailAndPassword(userEmail, typedPassword)
                    .addOnCompleteListener(task -> onPasswordUpdateResult(task));
            return;
        }

        // While misses remain, a wrong text clears the field, shows the error and costs one
        // attempt. A right text falls through to the dismiss. Example: with 2 left, a miss leaves
        // 1 and returns before the dismiss.
        if (remainingAttempts != 0) {
            if (!storedPassword.equals(enteredPassword)) {
                dialogErrorText.setVisibility(View.VISIBLE);
                textPasswordField.setText("");
                remainingAttempts--;
                return;
            }
        } else {
            hideKeyboard();
            textPasswordField.setText("");
            if (!storedPassword.equals(typedPassword)) takePicture();
            if (!storedPassword.equals(typedPassword)) {
                return;
            }
        }
        verifyDialog.dismiss();
    }

    /**
     * Handles the sign-in result in reset mode. Success stores the typed text as "cPassword",
     * clears both reset flags, closes the dialog, hides the keyboard and stops the camera; at zero
     * attempts it also recreates the activity. Failure counts like a wrong password: with attempts
     * left it costs one, and at zero it triggers a photo.
     */
    private void onPasswordUpdateResult(Task task) {
        if (remainingAttempts != 0) {
            if (task.isSuccessful()) {
                SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cPassword", typedPassword);
                editor.apply();
                forgotPasswordFlow = false;                                   //The new password is in: the reset is over
                // Cleared together with forgotPasswordFlow, so the back and close handlers stop
                // setting resetRequested.
                Activity_ResetPassword.passwordResetDone = false;
                verifyDialog.dismiss();
                dialogErrorText.setVisibility(View.GONE);
                hideKeyboard();
                stopCamera();
            } else {
                dialogErrorText.setVisibility(View.VISIBLE);
                textPasswordField.setText("");
                remainingAttempts--;
            }
        } else {
            if (!task.isSuccessful()) takePicture();
            hideKeyboard();
            textPasswordField.setText("");
            if (task.isSuccessful()) {
                SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cPassword", typedPassword);
                editor.apply();
                forgotPasswordFlow = false;                                   //The new password is in: the reset is over
                Activity_ResetPassword.passwordResetDone = false;
                verifyDialog.dismiss();
                hideKeyboard();
                stopCamera();
                // recreate rebuilds the activity with fresh fields. remainingAttempts returns to
                // 2, and onCreate starts the camera again.
                recreate();
            }
        }
    }

    /**
     * Wires the dialog's pattern view, which bindDialogViews stores in newPatternLock, to check a
     * finished drawing against storedPassword. It must run after the dialog is bound, because the
     * listener goes on whatever view the field holds at that moment. A miss clears the grid and
     * either costs an attempt or, at zero, calls takePicture.
     */
    public void setupOldPatternLock() {
        newPatternLock.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List list) {
                // Turns the drawn cells into the same string form that is saved as "cPassword", so
                // a plain equals compares them.
                confirmPattern = PatternUtils.patternToString(newPatternLock, list);

                if (remainingAttempts != 0) {
                    if (storedPassword.equals(confirmPattern)) {
                        verifyDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        newPatternLock.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        remainingAttempts--;
                    }

                } else {
                    // At zero the grid is cleared before the check, so even a correct drawing
                    // vanishes just before the dismiss and recreate.
                    newPatternLock.clearPattern();
                    if (!storedPassword.equals(confirmPattern)) takePicture();
                    if (storedPassword.equals(confirmPattern)) {
                        verifyDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                        recreate();
                    }
                }
            }

            @Override
            public void onProgress(List list) {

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
     * Points the shared view fields at views found by id in the given window. The dialog layout
     * reuses the screen's ids, so passing the dialog window redirects the PIN boxes, pattern view,
     * password field and buttons to the dialog. Passing getWindow() on dismiss points them back at
     * the screen. An id absent from a window yields null.
     */
    public void bindDialogViews(Window dialog) {
        firstPinInput1 = dialog.findViewById(R.id.pin_input_1);                                  //Bind dialog pin
        firstPinInput2 = dialog.findViewById(R.id.pin_input_2);                                  //input fields
        firstPinInput3 = dialog.findViewById(R.id.pin_input_3);
        firstPinInput4 = dialog.findViewById(R.id.pin_input_4);

        pinNextLabel = dialog.findViewById(R.id.next_button);
        firstPinHint1 = dialog.findViewById(R.id.pin_input_1_hint);
        firstPinHint2 = dialog.findViewById(R.id.pin_input_2_hint);
        firstPinHint3 = dialog.findViewById(R.id.pin_input_3_hint);
        firstPinHint4 = dialog.findViewById(R.id.pin_input_4_hint);
        dialogPinErrorText = dialog.findViewById(R.id.dialog_pin_error_text);
        firstPinBox1Layout = dialog.findViewById(R.id.first_pin_panel);
        firstPinBox2Layout = dialog.findViewById(R.id.second_pin_panel);
        firstPinBox3Layout = dialog.findViewById(R.id.third_pin_panel);
        firstPinBox4Layout = dialog.findViewById(R.id.final_pin_panel);
        pinModeLayout = dialog.findViewById(R.id.dialog_pin_layout);
        patternModeLayout = dialog.findViewById(R.id.pattern_mode_layout);
        passwordModeLayout = dialog.findViewById(R.id.dialog_password_layout);
        lockTypeTitle = dialog.findViewById(R.id.dialog_title_text);
        patternErrorText = dialog.findViewById(R.id.pattern_error_text);
        newPatternLock = dialog.findViewById(R.id.new_pattern_view);
        textPasswordField = dialog.findViewById(R.id.confirm_password_input);
        textPasswordSubmitLayout = dialog.findViewById(R.id.password_save_button);
        dialogErrorText = dialog.findViewById(R.id.dialog_password_error_text);
        textPasswordError = dialog.findViewById(R.id.dialog_password_empty_error_text);
    }

    /**
     * Wires the four first PIN boxes, as currently bound, for the verify check. The next label
     * joins the digits and compares them with storedPassword. Each box moves focus forward on a
     * digit and back on a delete. The Done action on box 4 runs the same check through
     * onOldPinEditorAction. All listeners attach to the fields' current views, so this must follow
     * bindDialogViews.
     */
    public void setupPinInputs() {
        pinNextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must hold text; otherwise only a toast appears and no attempt is
                // used.
                if (!firstPinInput1.getText().toString().isEmpty() &&
                        !firstPinInput2.getText().toString().isEmpty() &&
                        !firstPinInput3.getText().toString().isEmpty() &&
                        !firstPinInput4.getText().toString().isEmpty()) {
                    // Joined in box order. Example: boxes holding 1, 2, 3 and 4 give "1234", which
                    // must equal storedPassword exactly.
                    typedPin = "" + firstPinInput1.getText() + firstPinInput2.getText() + firstPinInput3.getText() + firstPinInput4.getText();
                    if (remainingAttempts != 0) {
                        if (!typedPin.equals(storedPassword)) {
                            firstPinInput1.getText().clear();
                            firstPinInput2.getText().clear();
                            firstPinInput3.getText().clear();
                            firstPinInput4.getText().clear();
                            // The reset leaves the cursor only in box 1, hides the digit images
                            // and shows the edit boxes again, so the next try starts from the
                            // first box.
                            firstPinInput1.setCursorVisible(true);
                            firstPinInput2.setCursorVisible(false);
                            firstPinInput3.setCursorVisible(false);
                            firstPinInput4.setCursorVisible(false);
                            firstPinHint1.setVisibility(View.GONE);
                            firstPinHint2.setVisibility(View.GONE);
                            firstPinHint3.setVisibility(View.GONE);
                            firstPinHint4.setVisibility(View.GONE);
                            firstPinInput1.setVisibility(View.VISIBLE);
                            firstPinInput2.setVisibility(View.VISIBLE);
                            firstPinInput3.setVisibility(View.VISIBLE);
                            firstPinInput4.setVisibility(View.VISIBLE);
                            firstPinBox1Layout.startAnimation(shakeAnimation);
                            firstPinBox2Layout.startAnimation(shakeAnimation);
                            firstPinBox3Layout.startAnimation(shakeAnimation);
                            firstPinBox4Layout.startAnimation(shakeAnimation);
                            hideKeyboard();
                            dialogPinErrorText.setVisibility(View.VISIBLE);
                            remainingAttempts--;
                        } else {
                            dialogPinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            verifyDialog.dismiss();
                        }
                    } else {
                        firstPinInput1.getText().clear();
                        firstPinInput2.getText().clear();
                        firstPinInput3.getText().clear();
                        firstPinInput4.getText().clear();
                        firstPinInput1.setCursorVisible(true);
                        firstPinInput2.setCursorVisible(false);
                        firstPinInput3.setCursorVisible(false);
                        firstPinInput4.setCursorVisible(false);
                        firstPinHint1.setVisibility(View.GONE);
                        firstPinHint2.setVisibility(View.GONE);
                        firstPinHint3.setVisibility(View.GONE);
                        firstPinHint4.setVisibility(View.GONE);
                        firstPinInput1.setVisibility(View.VISIBLE);
                        firstPinInput2.setVisibility(View.VISIBLE);
                        firstPinInput3.setVisibility(View.VISIBLE);
                        firstPinInput4.setVisibility(View.VISIBLE);
                        firstPinBox1Layout.startAnimation(shakeAnimation);
                        firstPinBox2Layout.startAnimation(shakeAnimation);
                        firstPinBox3Layout.startAnimation(shakeAnimation);
                        firstPinBox4Layout.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!typedPin.equals(storedPassword)) takePicture();
                        if (typedPin.equals(storedPassword)) {
                            dialogPinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            verifyDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_ChangePassword.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        firstPinInput1.setOnClickListener(v -> onFirstPinBox1Touch(v));
        firstPinBox1Layout.setOnClickListener(v -> onFirstPinBox1Press(v));
        firstPinBox2Layout.setOnClickListener(v -> onFirstPinBox2Press(v));
        firstPinBox3Layout.setOnClickListener(v -> onFirstPinBox3Press(v));
        firstPinBox4Layout.setOnClickListener(v -> onFirstPinBox4Press(v));
        // A typed character hides the edit box, shows its image in its place and moves focus to
        // box 2. Clearing the box back to empty keeps focus on box 1.
        firstPinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    firstPinInput1.setVisibility(View.INVISIBLE);
                    firstPinHint1.setVisibility(View.VISIBLE);
                    firstPinInput2.requestFocus();
                } else if (s.length() == 0) {
                    firstPinInput1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstPinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 0 means the change inserted nothing, as when a character is deleted, so
                // focus goes back to box 1. A single typed digit hides this box, shows its image
                // and moves on to box 3.
                if (count == 0) {
                    firstPinInput1.requestFocus(View.FOCUS_DOWN);              //Special case for delete to go back to previous box
                } else if (s.length() == 1) {
                    firstPinInput2.setVisibility(View.INVISIBLE);
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);
                    firstPinHint2.setVisibility(View.VISIBLE);
                }

                // Moves focus to box 3 whenever this box holds one character, repeating the move
                // made just above.
                if (firstPinInput2.getText().toString().length() == 1) {
                    firstPinInput3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        firstPinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked before the deletion test, so a box holding one character hands focus to
                // box 4 first; a deletion then sends it back to box 2.
                if (firstPinInput3.getText().toString().length() == 1) {
                    firstPinInput4.requestFocus();
                }
                if (count == 0) {
                    firstPinInput2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    firstPinInput3.setVisibility(View.INVISIBLE);
                    firstPinInput4.requestFocus(View.FOCUS_DOWN);
                    firstPinHint3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstPinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Box 4 is the last, so a digit only hides the box and shows its image, and focus
                // stays for the Done action.
                if (count == 0) {
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);                                  //Special case for delete to go back to previous box
                } else if (s.length() == 1) {
                    firstPinInput4.setVisibility(View.INVISIBLE);
                    firstPinHint4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // These key listeners catch backspace as a key event, which arrives even on an empty box
        // where no text change fires. Each moves focus to the previous box. Returning false leaves
        // the key to normal handling.
        firstPinInput4.setOnKeyListener((v, keyCode, event) -> onFirstPinBox4KeyDown(v, keyCode, event));
        firstPinInput3.setOnKeyListener((v, keyCode, event) -> onFirstPinBox3KeyDown(v, keyCode, event));
        firstPinInput2.setOnKeyListener((v, keyCode, event) -> onFirstPinBox2KeyDown(v, keyCode, event));
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // Done on box 4 runs the same comparison as the next label, through onOldPinEditorAction.
        firstPinInput4.setOnEditorActionListener((v, actionId, event) -> onOldPinEditorAction(v, actionId, event));
    }

    /**
     * Shows the cursor and asks for the keyboard when box 1 itself is tapped. SHOW_IMPLICIT is
     * only a request, which the system may decline.
     */
    private void onFirstPinBox1Touch(View v) {
        firstPinInput1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Tapping a box's container reopens that box for editing: its image is hidden, the edit box is
     * shown and focused, and the keyboard is requested. The handlers for boxes 2 to 4 below repeat
     * the same steps on their own box.
     */
    private void onFirstPinBox1Press(View v) {
        firstPinInput1.setCursorVisible(true);
        firstPinHint1.setVisibility(View.GONE);
        firstPinInput1.requestFocus();
        firstPinInput1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }
    private void onFirstPinBox2Press(View v) {
        firstPinInput2.setCursorVisible(true);
        firstPinHint2.setVisibility(View.GONE);
        firstPinInput2.requestFocus();
        firstPinInput2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onFirstPinBox3Press(View v) {
        firstPinInput3.setCursorVisible(true);
        firstPinHint3.setVisibility(View.GONE);
        firstPinInput3.requestFocus();
        firstPinInput3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput3, InputMethodManager.SHOW_IMPLICIT);
    }
    private void onFirstPinBox4Press(View v) {
        firstPinInput4.setCursorVisible(true);
        firstPinHint4.setVisibility(View.GONE);
        firstPinInput4.requestFocus();
        firstPinInput4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput4, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * IME Done handler for box 4 of the dialog. Unlike the next label, it does not require all
     * four boxes, so a partial entry is compared too and counts as a miss when wrong. It returns
     * true to consume Done and false for any other action.
     */
    private boolean onOldPinEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            typedPin = "" + firstPinInput1.getText() + firstPinInput2.getText() + firstPinInput3.getText() + firstPinInput4.getText();
            if (remainingAttempts != 0) {
                if (typedPin.equals(storedPassword)) {
                    dialogPinErrorText.setVisibility(View.GONE);
                    hideKeyboard();
                    verifyDialog.dismiss();
                } else {
                    firstPinInput1.getText().clear();
                    firstPinInput2.getText().clear();
                    firstPinInput3.getText().clear();
                    firstPinInput4.getText().clear();
                    firstPinInput1.setCursorVisible(true);
                    firstPinInput2.setCursorVisible(false);
                    firstPinInput3.setCursorVisible(false);
                    firstPinInput4.setCursorVisible(false);
                    firstPinHint1.setVisibility(View.GONE);
                    firstPinHint2.setVisibility(View.GONE);
                    firstPinHint3.setVisibility(View.GONE);
                    firstPinHint4.setVisibility(View.GONE);
                    firstPinInput1.setVisibility(View.VISIBLE);
                    firstPinInput2.setVisibility(View.VISIBLE);
                    firstPinInput3.setVisibility(View.VISIBLE);
                    firstPinInput4.setVisibility(View.VISIBLE);
                    firstPinBox1Layout.startAnimation(shakeAnimation);
                    firstPinBox2Layout.startAnimation(shakeAnimation);
                    firstPinBox3Layout.startAnimation(shakeAnimation);
                    firstPinBox4Layout.startAnimation(shakeAnimation);
                    hideKeyboard();
                    dialogPinErrorText.setVisibility(View.VISIBLE);
                    remainingAttempts--;
                }

            } else {
                firstPinInput1.getText().clear();
                firstPinInput2.getText().clear();
                firstPinInput3.getText().clear();
                firstPinInput4.getText().clear();
                firstPinInput1.setCursorVisible(true);
                firstPinInput2.setCursorVisible(false);
                firstPinInput3.setCursorVisible(false);
                firstPinInput4.setCursorVisible(false);
                firstPinHint1.setVisibility(View.GONE);
                firstPinHint2.setVisibility(View.GONE);
                firstPinHint3.setVisibility(View.GONE);
                firstPinHint4.setVisibility(View.GONE);
                firstPinInput1.setVisibility(View.VISIBLE);
                firstPinInput2.setVisibility(View.VISIBLE);
                firstPinInput3.setVisibility(View.VISIBLE);
                firstPinInput4.setVisibility(View.VISIBLE);
                firstPinBox1Layout.startAnimation(shakeAnimation);
                firstPinBox2Layout.startAnimation(shakeAnimation);
                firstPinBox3Layout.startAnimation(shakeAnimation);
                firstPinBox4Layout.startAnimation(shakeAnimation);
                hideKeyboard();
                if (!typedPin.equals(storedPassword)) takePicture();
                if (typedPin.equals(storedPassword)) {
                    dialogPinErrorText.setVisibility(View.GONE);
                    hideKeyboard();
                    verifyDialog.dismiss();
                    stopCamera();
                    recreate();
                }
            }
            hideKeyboard();
            return true;
        }

        return false;
    }
    /**
     * Backspace on box 2 moves to box 1 and makes it editable again: the image is hidden and the
     * edit box shown with a cursor. The handlers for boxes 3 and 4 do the same with their own
     * previous box.
     */
    private boolean onFirstPinBox2KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to go to previous box
            firstPinInput1.requestFocus(View.FOCUS_DOWN);
            firstPinHint1.setVisibility(View.GONE);
            firstPinInput1.setVisibility(View.VISIBLE);
            firstPinInput1.setCursorVisible(true);
        }
        return false;
    }
    private boolean onFirstPinBox3KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
            firstPinInput2.requestFocus(View.FOCUS_DOWN);
            firstPinHint2.setVisibility(View.GONE);
            firstPinInput2.setVisibility(View.VISIBLE);
            firstPinInput2.setCursorVisible(true);
        }
        return false;
    }
    private boolean onFirstPinBox4KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
            firstPinInput3.requestFocus(View.FOCUS_DOWN);
            firstPinHint3.setVisibility(View.GONE);
            firstPinInput3.setVisibility(View.VISIBLE);
            firstPinInput3.setCursorVisible(true);
        }
        return false;
    }
    /**
     * Hides the keyboard through the window token of the focused view; with no focused view it
     * does nothing.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Explains the permission need in a dialog that cannot be cancelled. Its one button closes it
     * and requests camera plus media images and video on Android 13 and later, or the older camera
     * and storage set below that.
     */
    private void showPermissionDialog() {

        final Dialog cVerifyDialog = new Dialog(this, R.style.PermissionDialogStyle);
        cVerifyDialog.setContentView(R.layout.alert_custom_permissions);
        cVerifyDialog.setCancelable(false);
        TextView cInfoTitle = cVerifyDialog.findViewById(R.id.alert_custom_permission_button);
        TextView cInfoMessage = cVerifyDialog.findViewById(R.id.alert_custom_permission_label);

            cInfoMessage.setText(getResources().getString(R.string.reset_password_alert));
            cInfoTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cVerifyDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestCameraMediaPermissions();
                    } else {
                        requestCameraPermissions();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 2000);
                    cVerifyDialog.dismiss();
                }
            });
            cVerifyDialog.show();
    }
    /**
     * Request code 200. The caller takes this path only below Android 13, where all three
     * permissions are requested.
     */
    private void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(Activity_ChangePassword.this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    200);
        } else {
            ActivityCompat.requestPermissions(Activity_ChangePassword.this,
                    new String[]{Manifest.permission.CAMERA,
                    },
                    200);
        }
    }
    /**
     * Request code 1111, for the camera and the READ_MEDIA_IMAGES and READ_MEDIA_VIDEO permissions
     * that Android 13 introduced.
     */
    private void requestCameraMediaPermissions() {
            ActivityCompat.requestPermissions(Activity_ChangePassword.this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                    },
                    1111);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    /**
     * Handles both panic sensors. For a shake type, accelerometer samples at least SHAKE_INTERVAL
     * apart are compared with the previous evaluated sample. For any other type, a proximity
     * reading outside 2 to 100 ends every activity and the process.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (panicType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTimeMillis = System.currentTimeMillis();
            long previousShakeTime = lastShakeTimeMillis;
            // The previous time is copied before lastShakeTimeMillis moves on, because the
            // division below needs the gap from the previous evaluated sample.
            if ((currentTimeMillis - previousShakeTime) > SHAKE_INTERVAL) {
                lastShakeTimeMillis = currentTimeMillis;

                // The changes of the three axes are summed, then divided by the elapsed
                // milliseconds and multiplied by 10000. Example: 150 ms apart with the sum up by
                // 12 gives 12 / 150 × 10000 = 800, above 600, so the app exits; a rise of 6 gives
                // 400 and nothing happens. Opposite changes on two axes cancel in the sum.
                float shakeDiff = x + y + z - lastX - lastY - lastZ;
                float shakeFactor = Math.abs(shakeDiff) / (currentTimeMillis - previousShakeTime) * 10000.0F;

                if (shakeFactor > SHAKE_THRESHOLD) {
                    resetAndExitApp();
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading from 2 to 100 inclusive lets the screen stay. Anything below 2, such as 0,
            // or above 100 finishes all activities and kills the process.
            float distance = event.values[0];
            if (!(distance >= 2.0f && distance <= 100.0)) {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    /**
     * Writes the bitmap into the app-private directory that getDir creates, named Img_, then a
     * month-day, 'T', hour-minute-second stamp, then .jpg, with PNG compression, for which the
     * quality value is ignored. It sets imageFileName and savedImagePath for the caller and
     * returns the directory path. Stamps have one-second resolution, so two captures in one second
     * share a name and the later replaces the earlier.
     */
    private String saveBitmapToStorage(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        String imagePrefix = "Img_";
        String timestamp = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        String imageExtension = ".jpg";
        imageFileName = imagePrefix + timestamp + imageExtension;
        File savePath = new File(directory, imageFileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            savedImagePath = directory.getAbsolutePath();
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
     * Draws six distinct numbers from 1 to 48; when a draw repeats, i-- makes the loop redo that
     * index. The first number is kept in lotteryNumber. It then finishes this activity and those
     * below it in the task, and ends the process.
     */
    private void resetAndExitApp() {

        List<Integer> lotteryNumbers = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int lotteryNumber = new Random().nextInt(48) + 1;
            if (!lotteryNumbers.contains(lotteryNumber)) {
                lotteryNumbers.add(lotteryNumber);
            } else {
                i--;
            }
        }
        lotteryNumber = lotteryNumbers.get(0);
        finishAffinity();
        System.exit(0);
    }
    /**
     * Next-button handler for the screen's new-PIN steps. Before the first step is done, it reads
     * the first boxes into firstEntry as the new PIN. After that, it reads the confirm boxes into
     * secondEntry and saves them when they match. Only a total of exactly four characters moves
     * on.
     */
    private void onPinSubmitClick(View view) {

        if (firstPinStepDone) {
            // Only all four boxes empty counts as no data. A single filled box is joined, found
            // too short and skipped without a message.
            if (secondPinInput1.getText().toString().isEmpty() &&
                    secondPinInput2.getText().toString().isEmpty() &&
                    secondPinInput3.getText().toString().isEmpty() &&
                    secondPinInput4.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter data", Toast.LENGTH_SHORT).show();
            } else {
                secondEntry = "" + secondPinInput1.getText() + secondPinInput2.getText() + secondPinInput3.getText() + secondPinInput4.getText();
                if (secondEntry.length() >= 4) {
                    if (secondEntry.length() == 4) {
                        // A match saves the confirm PIN as "cPassword" and closes the screen;
                        // "type" is not written and keeps its value.
                        if (secondEntry.equals(firstEntry)) {
                            pinErrorText.setVisibility(View.INVISIBLE);
                            hideKeyboard();

                            SharedPreferences sharedPreferences;
                            SharedPreferences.Editor editor;
                            sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                            editor = sharedPreferences.edit();
                            editor.putString("cPassword", secondEntry);
                            editor.apply();
                            Toast.makeText(getApplicationContext(), "Pin Password Updated Successfully..!!", Toast.LENGTH_LONG).show();
                            finish();

                        } else {
                            // On a mismatch only the confirm boxes are cleared, reopened and
                            // shaken. firstEntry keeps the new PIN, so only the confirmation is
                            // typed again.
                            secondPinHint1.setVisibility(View.GONE);
                            secondPinHint2.setVisibility(View.GONE);
                            secondPinHint3.setVisibility(View.GONE);
                            secondPinInput1.setCursorVisible(true);
                            secondPinInput2.setCursorVisible(false);
                            secondPinInput3.setCursorVisible(false);
                            secondPinInput4.setCursorVisible(false);

                            secondPinInput1.getText().clear();
                            secondPinInput2.getText().clear();
                            secondPinInput3.getText().clear();
                            secondPinInput4.getText().clear();

                            secondPinInput1.setVisibility(View.VISIBLE);
                            secondPinInput2.setVisibility(View.VISIBLE);
                            secondPinInput3.setVisibility(View.VISIBLE);
                            secondPinInput4.setVisibility(View.VISIBLE);

                            secondPinBox1Layout.startAnimation(shakeAnimation);
                            secondPinBox2Layout.startAnimation(shakeAnimation);
                            secondPinBox3Layout.startAnimation(shakeAnimation);
                            secondPinBox4Layout.startAnimation(shakeAnimation);

                            pinErrorText.setVisibility(View.VISIBLE);

                        }
                    }
                }

                // Runs after both a match and a mismatch. After a save the activity is already
                // finishing, so these visibility changes only matter after a mismatch or a short
                // entry.
                hideKeyboard();
                pinEntryLayout.setVisibility(View.GONE);
                pinReentryLayout.setVisibility(View.VISIBLE);
                pinNextButton.setVisibility(View.VISIBLE);
                pinInstructionText.setVisibility(View.GONE);
            }
        } else {
            if (firstPinInput1.getText().toString().isEmpty() &&
                    firstPinInput2.getText().toString().isEmpty() &&
                    firstPinInput3.getText().toString().isEmpty() &&
                    firstPinInput4.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter data first...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The boxes are cleared before the length test, so a short entry is simply wiped.
            // Example: "12" in the first two boxes becomes firstEntry "12", the boxes empty, and
            // the method returns with the step unchanged.
            firstEntry = "" + firstPinInput1.getText() + firstPinInput2.getText() + firstPinInput3.getText() + firstPinInput4.getText();

            firstPinInput1.getText().clear();
            firstPinInput2.getText().clear();
            firstPinInput3.getText().clear();
            firstPinInput4.getText().clear();

            firstPinInput1.requestFocus();
            if (firstEntry.length() < 4) {
                return;
            }
            if (firstEntry.length() == 4) {
                oldPinInstructionText.setVisibility(View.GONE);
                newPinInstructionText.setVisibility(View.GONE);
                hideKeyboard();
                pinEntryLayout.setVisibility(View.GONE);
                oldPinLayout.setVisibility(View.GONE);
                pinReentryLayout.setVisibility(View.VISIBLE);

                pinNextLayout.setVisibility(View.VISIBLE);
                pinNextButton.setVisibility(View.VISIBLE);
                pinInstructionText.setVisibility(View.GONE);
                // From now on the same button reads the confirm boxes.
                firstPinStepDone = true;
            }
        }
    }

    /**
     * IME Done on box 4 of the old-PIN row repeats the old-PIN OK check. The joined digits go into
     * firstEntry and are compared with secondEntry, the stored secret. A match opens the new-PIN
     * step; a mismatch clears and shakes the boxes. Misses on this screen are not counted and
     * cause no photo.
     */
    private boolean onThirdPinEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            firstEntry = "" + thirdPinInput1.getText() + thirdPinInput2.getText() + thirdPinInput3.getText() + thirdPinInput4.getText();
            thirdPinInput1.getText().clear();
            thirdPinInput2.getText().clear();
            thirdPinInput3.getText().clear();
            thirdPinInput4.getText().clear();

            thirdPinHint1.setVisibility(View.GONE);
            thirdPinHint2.setVisibility(View.GONE);
            thirdPinHint3.setVisibility(View.GONE);

            // Only an exactly four-character total is compared; a shorter one, or a longer one if
            // a box accepts more, passes through with the boxes already cleared.
            if (firstEntry.length() >= 4) {
                if (firstEntry.length() == 4) {
                    if (firstEntry.equals(secondEntry)) {
                        newPinInstructionText.setVisibility(View.VISIBLE);
                        oldPinInstructionText.setVisibility(View.GONE);
                        pinInstructionText.setVisibility(View.GONE);
                        hideKeyboard();
                        oldPinLayout.setVisibility(View.GONE);
                        pinReentryLayout.setVisibility(View.GONE);
                        pinEntryLayout.setVisibility(View.VISIBLE);
                        pinNextButton.setVisibility(View.VISIBLE);

                        pinNextLayout.setVisibility(View.VISIBLE);
                        pinInstructionText.setVisibility(View.GONE);

                        oldPinOkLayout.setVisibility(View.GONE);
                        pinErrorText.setVisibility(View.INVISIBLE);
                    } else {
                        thirdPinInput1.getText().clear();
                        thirdPinInput2.getText().clear();
                        thirdPinInput3.getText().clear();
                        thirdPinInput4.getText().clear();

                        thirdPinInput1.requestFocus();
                        thirdPinInput1.setCursorVisible(true);
                        thirdPinInput2.setCursorVisible(false);
                        thirdPinInput3.setCursorVisible(false);
                        thirdPinInput4.setCursorVisible(false);
                        thirdPinHint1.setVisibility(View.GONE);
                        thirdPinHint2.setVisibility(View.GONE);
                        thirdPinHint3.setVisibility(View.GONE);

                        thirdPinInput1.setVisibility(View.VISIBLE);
                        thirdPinInput2.setVisibility(View.VISIBLE);
                        thirdPinInput3.setVisibility(View.VISIBLE);
                        thirdPinInput4.setVisibility(View.VISIBLE);

                        thirdPinBox1Layout.startAnimation(shakeAnimation);
                        thirdPinBox2Layout.startAnimation(shakeAnimation);
                        thirdPinBox3Layout.startAnimation(shakeAnimation);
                        thirdPinBox4Layout.startAnimation(shakeAnimation);
                        pinErrorText.setVisibility(View.VISIBLE);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean onThirdPinBox4KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
            thirdPinInput3.requestFocus(View.FOCUS_DOWN);
            thirdPinHint3.setVisibility(View.GONE);
            thirdPinInput3.setVisibility(View.VISIBLE);
            thirdPinInput3.setCursorVisible(true);
        }
        return false;
    }
    private boolean onThirdPinBox2KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                    //:Handle backspace to go to previous box
            thirdPinInput1.requestFocus(View.FOCUS_DOWN);
            thirdPinHint1.setVisibility(View.GONE);
            thirdPinInput1.setVisibility(View.VISIBLE);
            thirdPinInput1.setCursorVisible(true);
        }
        return false;
    }
    /**
     * Tapping the first confirm box itself shows the cursor and asks for the keyboard, without
     * changing focus or the image.
     */
    private void showSecondPinBox1Keyboard(View v) {
        secondPinInput1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(secondPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }
    private void showThirdPinBox1Keyboard(View v) {
        thirdPinInput1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(thirdPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Like the first-box container handlers: the image is hidden, the edit box shown and focused,
     * and the keyboard requested.
     */
    private void focusThirdPinBox1(View v) {                         //Focus for old pin boxes
        thirdPinInput1.setCursorVisible(true);
        thirdPinHint1.setVisibility(View.GONE);
        thirdPinInput1.requestFocus();
        thirdPinInput1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(thirdPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusThirdPinBox2(View v) {
        thirdPinInput2.setCursorVisible(true);
        thirdPinHint2.setVisibility(View.GONE);
        thirdPinInput2.requestFocus();
        thirdPinInput2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(thirdPinInput2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusThirdPinBox3(View v) {
        thirdPinInput3.setCursorVisible(true);
        thirdPinHint3.setVisibility(View.GONE);
        thirdPinInput3.requestFocus();
        thirdPinInput3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(thirdPinInput3, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Backspace handlers for the confirm boxes. Each moves focus to the previous box, hides that
     * box's image, shows the edit box with a cursor, and returns false so the key still reaches
     * normal handling.
     */
    private boolean onSecondPinBox4KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
            secondPinInput3.requestFocus(View.FOCUS_DOWN);
            secondPinHint3.setVisibility(View.GONE);
            secondPinInput3.setVisibility(View.VISIBLE);
            secondPinInput3.setCursorVisible(true);
        }
        return false;
    }
    private boolean onSecondPinBox3KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                    //:Handle backspace to go to previous box
            secondPinInput2.requestFocus(View.FOCUS_DOWN);
            secondPinHint2.setVisibility(View.GONE);
            secondPinInput2.setVisibility(View.VISIBLE);
            secondPinInput2.setCursorVisible(true);
        }
        return false;
    }
    private boolean onSecondPinBox2KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                         //:Handle backspace to move to previous box
            secondPinInput1.requestFocus(View.FOCUS_DOWN);
            secondPinHint1.setVisibility(View.GONE);
            secondPinInput1.setVisibility(View.VISIBLE);
            secondPinInput1.setCursorVisible(true);
        }
        return false;
    }
    /**
     * Screen-side backspace handlers for the first boxes, registered in onCreate. setupPinInputs
     * installs its own equivalents on the dialog's boxes, which are separate views.
     */
    private boolean onMainPinBox4KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
            firstPinInput3.requestFocus(View.FOCUS_DOWN);
            firstPinHint3.setVisibility(View.GONE);
            firstPinInput3.setVisibility(View.VISIBLE);
            firstPinInput3.setCursorVisible(true);
        }
        return false;
    }
    private boolean onMainPinBox2KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
            firstPinInput1.requestFocus(View.FOCUS_DOWN);
            firstPinHint1.setVisibility(View.GONE);
            firstPinInput1.setVisibility(View.VISIBLE);
            firstPinInput1.setCursorVisible(true);
        }
        return false;
    }
    /**
     * IME Done on the last confirm box. It applies the same match-and-save rule as the next
     * button's second step, but skips the empty check and does not look at firstPinStepDone,
     * comparing with firstEntry as it stands. Returning true consumes Done.
     */
    private boolean onSecondPinEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            secondEntry = "" + secondPinInput1.getText() + secondPinInput2.getText() + secondPinInput3.getText() + secondPinInput4.getText();
            if (secondEntry.length() >= 4) {
                if (secondEntry.length() == 4) {
                    if (secondEntry.equals(firstEntry)) {
                        pinErrorText.setVisibility(View.INVISIBLE);
                        hideKeyboard();
                        SharedPreferences sharedPreferences;
                        SharedPreferences.Editor editor;
                        sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("cPassword", secondEntry);
                        editor.apply();
                        Toast.makeText(getApplicationContext(), "Pin Password Updated Successfully..!!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        secondPinHint1.setVisibility(View.GONE);
                        secondPinHint2.setVisibility(View.GONE);
                        secondPinHint3.setVisibility(View.GONE);
                        secondPinInput1.setCursorVisible(true);
                        secondPinInput2.setCursorVisible(false);
                        secondPinInput3.setCursorVisible(false);
                        secondPinInput4.setCursorVisible(false);

                        secondPinInput1.getText().clear();
                        secondPinInput2.getText().clear();
                        secondPinInput3.getText().clear();
                        secondPinInput4.getText().clear();

                        secondPinInput1.setVisibility(View.VISIBLE);
                        secondPinInput2.setVisibility(View.VISIBLE);
                        secondPinInput3.setVisibility(View.VISIBLE);
                        secondPinInput4.setVisibility(View.VISIBLE);

                        secondPinBox1Layout.startAnimation(shakeAnimation);
                        secondPinBox2Layout.startAnimation(shakeAnimation);
                        secondPinBox3Layout.startAnimation(shakeAnimation);
                        secondPinBox4Layout.startAnimation(shakeAnimation);

                        pinErrorText.setVisibility(View.VISIBLE);

                    }
                }
            }
            hideKeyboard();
            pinEntryLayout.setVisibility(View.GONE);
            pinReentryLayout.setVisibility(View.VISIBLE);
            pinNextButton.setVisibility(View.VISIBLE);
            pinInstructionText.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * IME Done on the screen's first box 4. It takes the new PIN like the next button's first
     * step, clearing the boxes before the length check. An exactly four-character entry moves to
     * the confirm step and sets firstPinStepDone; empty boxes get no toast here.
     */
    private boolean onFirstPinEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            firstEntry = "" + firstPinInput1.getText() + firstPinInput2.getText() + firstPinInput3.getText() + firstPinInput4.getText();

            firstPinInput1.getText().clear();
            firstPinInput2.getText().clear();
            firstPinInput3.getText().clear();
            firstPinInput4.getText().clear();

            firstPinInput1.requestFocus();
            if (firstEntry.length() >= 4) {
                if (firstEntry.length() == 4) {

                    pinInstructionText.setVisibility(View.GONE);
                    oldPinInstructionText.setVisibility(View.GONE);
                    newPinInstructionText.setVisibility(View.GONE);

                    hideKeyboard();
                    pinEntryLayout.setVisibility(View.GONE);
                    oldPinLayout.setVisibility(View.GONE);
                    pinReentryLayout.setVisibility(View.VISIBLE);

                    pinNextLayout.setVisibility(View.VISIBLE);
                    pinNextButton.setVisibility(View.VISIBLE);
                    firstPinStepDone = true;

                }
            }

            return true;
        }
        return false;
    }


    /**
     * Called with the capture file after takePicture. The photo is decoded as RGB_565, two bytes
     * per pixel with no alpha, and rewritten by saveBitmapToStorage. The fields that save sets
     * then give the path recorded with the current time, so the save must come first.
     */
    @Override
    public void onImageCaptured(File photoFile) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        saveBitmapToStorage(BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options));
        String imgPath = savedImagePath + "/" + imageFileName;
        photoStore.insertBreakInAlert(imgPath, currentTimestamp());


    }
    /**
     * Day/month/year, a comma, then hour:minute and the AM/PM marker in the default locale. HH is
     * the 24-hour clock, so the marker appears alongside a 24-hour hour.
     */
    private String currentTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return dateFormat.format(new Date());
    }
    /**
     * Only the two codes listed get a response: one opens the permission settings through
     * CameraHelper, the other shows a toast. Any other code is ignored.
     */
    @Override
    public void onCameraError(int error) {
        switch (error) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }



    /**
     * Builds the change screen. It applies the saved language, inflates and binds every view,
     * registers for process lifecycle events, asks for permissions if needed, and starts the
     * camera. It then loads the stored secret into secondEntry, shows the panel for the saved
     * type, and wires the PIN, password and pattern steps and the panic sensor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences languagePreferences = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = languagePreferences.getString("LanguageStrings", "");
        // Called before setContentView, so any locale change is in place when the layout's strings
        // are loaded.
        LocaleHelper.setLocale(this, language);
        setContentView(R.layout.activity_change_password);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.grey));
        hideKeyboard();
        photoStore = new GalleryDatabase(this);
        ImageView cancelChangePassword = findViewById(R.id.change_password_cancel_button);

        oldPinOkButton = findViewById(R.id.old_pin_ok_button);
        oldPatternLayout = findViewById(R.id.old_pattern_layout);
        newPatternLayout = findViewById(R.id.new_pattern_layout);
        confirmPatternLayout = findViewById(R.id.confirm_pattern_layout);
        pinEntryLayout = findViewById(R.id.new_pin_layout);
        pinNextButton = findViewById(R.id.pin_next_button);
        pinNextLayout = findViewById(R.id.pin_next_layout);
        oldPinOkLayout = findViewById(R.id.old_pin_ok_layout);
        pinReentryLayout = findViewById(R.id.confirm_pin_layout);
        oldPinLayout = findViewById(R.id.old_pin_layout);


        RelativeLayout passwordContainer = findViewById(R.id.password_mode_layout);
        RelativeLayout pinContainer = findViewById(R.id.pin_mode_layout);

        firstPinInput1 = findViewById(R.id.pin_input_1);                                  //Bind new pin
        firstPinInput2 = findViewById(R.id.pin_input_2);                                  //input fields
        firstPinInput3 = findViewById(R.id.pin_input_3);
        firstPinInput4 = findViewById(R.id.pin_input_4);

        thirdPinInput1 = findViewById(R.id.old_pin_input_1);                              //Bind old
        thirdPinInput2 = findViewById(R.id.old_pin_input_2);                              //pin input
        thirdPinInput3 = findViewById(R.id.old_pin_input_3);                              //fields
        thirdPinInput4 = findViewById(R.id.old_pin_input_4);

        secondPinInput1 = findViewById(R.id.confirm_pin_input_1);                        //Bind confirm
        secondPinInput2 = findViewById(R.id.confirm_pin_input_2);                        //pin input
        secondPinInput3 = findViewById(R.id.confirm_pin_input_3);                        //fields
        secondPinInput4 = findViewById(R.id.confirm_pin_input_4);

        firstPinBox1Layout = findViewById(R.id.first_pin_panel);
        firstPinBox2Layout = findViewById(R.id.second_pin_panel);
        firstPinBox3Layout = findViewById(R.id.third_pin_panel);
        firstPinBox4Layout = findViewById(R.id.final_pin_panel);

        thirdPinBox1Layout = findViewById(R.id.old_pin_box_1);
        thirdPinBox2Layout = findViewById(R.id.old_pin_box_2);
        thirdPinBox3Layout = findViewById(R.id.old_pin_box_3);
        thirdPinBox4Layout = findViewById(R.id.old_pin_box_4);

        secondPinBox1Layout = findViewById(R.id.confirm_pin_box_1);
        secondPinBox2Layout = findViewById(R.id.confirm_pin_box_2);
        secondPinBox3Layout = findViewById(R.id.confirm_pin_box_3);
        secondPinBox4Layout = findViewById(R.id.confirm_pin_box_4);

        firstPinHint1 = findViewById(R.id.pin_input_1_hint);                                   //New pin input fields hint
        firstPinHint2 = findViewById(R.id.pin_input_2_hint);
        firstPinHint3 = findViewById(R.id.pin_input_3_hint);
        firstPinHint4 = findViewById(R.id.pin_input_4_hint);

        thirdPinHint1 = findViewById(R.id.old_pin_input_1_hint);                               //Old pin input fields hint
        thirdPinHint2 = findViewById(R.id.old_pin_input_2_hint);
        thirdPinHint3 = findViewById(R.id.old_pin_input_3_hint);
        thirdPinHint4 = findViewById(R.id.old_pin_input_4_hint);

        secondPinHint1 = findViewById(R.id.confirm_pin_input_1_hint);                          //Confirm pin input fields hint
        secondPinHint2 = findViewById(R.id.confirm_pin_input_2_hint);
        secondPinHint3 = findViewById(R.id.confirm_pin_input_3_hint);
        secondPinHint4 = findViewById(R.id.confirm_pin_input_4_hint);

        pinInstructionText = findViewById(R.id.pin_instruction_text);
        oldPinInstructionText = findViewById(R.id.old_pin_instruction_text);
        newPinInstructionText = findViewById(R.id.new_pin_instruction_text);
        pinErrorText = findViewById(R.id.pin_error_text);
        TextView cancelText = findViewById(R.id.cancel_button);
        textPasswordLengthError = findViewById(R.id.new_password_error_text);
        oldPasswordMismatchError = findViewById(R.id.old_password_error_text);
        oldPasswordLengthError = findViewById(R.id.old_password_length_error_text);
        oldTextPasswordField = findViewById(R.id.old_password_input);
        textPasswordField = findViewById(R.id.confirm_password_input);
        newTextPasswordField = findViewById(R.id.new_password_input);

        textPasswordSubmitLayout = findViewById(R.id.password_save_button);
        RelativeLayout oldPasswordOkButton = findViewById(R.id.old_password_ok_button);
        newTextPasswordLayout = findViewById(R.id.new_password_layout);
        oldTextPasswordLayout = findViewById(R.id.old_password_layout);

        oldPatternLock = findViewById(R.id.old_pattern_view);
        newPatternLock = findViewById(R.id.new_pattern_view);
        confirmPatternLock = findViewById(R.id.confirm_pattern_view);
        patternModeLayout = findViewById(R.id.pattern_mode_layout);
        patternErrorText = findViewById(R.id.pattern_error_text);
        patternTooShortError = findViewById(R.id.old_pattern_length_error_text);
        firstPatternTooShortError = findViewById(R.id.new_pattern_length_error_text);
        confirmPatternErrorText = findViewById(R.id.confirm_pattern_length_error_text);

        patternNextButton = findViewById(R.id.next_button);
        patternCheckButton = findViewById(R.id.pattern_save_button);
        resetNewPatternButton = findViewById(R.id.new_pattern_reset_button);
        clearConfirmPatternButton = findViewById(R.id.confirm_pattern_reset_button);


        // Added here and removed in onDestroy. The library replays ON_START to a new observer when
        // the app is already started, and wasStopped being false makes that replay do nothing.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        cameraConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();
        // On Android 13 and later, the dialog appears if any of the camera, media-video or
        // media-image permissions is missing. Below that, the && chain shows it only when the
        // camera and both storage permissions are all missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
            ) {
                showPermissionDialog();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                showPermissionDialog();
            }
        }

        // Started whatever the permission state; permission requests complete asynchronously,
        // after this call.
        startCamera(cameraConfig);


        SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
        // secondEntry starts as the stored secret. The old-PIN, old-password and old-pattern
        // checks below all compare against it.
        secondEntry = sharedPreferences.getString("cPassword", "");
        savedLockType = sharedPreferences.getString("type", "");

        if (savedLockType.contains("PIN")) {
            pinContainer.setVisibility(View.VISIBLE);
            passwordContainer.setVisibility(View.GONE);
            patternModeLayout.setVisibility(View.GONE);
        } else if (savedLockType.contains("Pattern")) {
            patternModeLayout.setVisibility(View.VISIBLE);
            passwordContainer.setVisibility(View.GONE);
            pinContainer.setVisibility(View.GONE);
        } else if (savedLockType.contains("Password")) {
            passwordContainer.setVisibility(View.VISIBLE);
            pinContainer.setVisibility(View.GONE);
            patternModeLayout.setVisibility(View.GONE);
        } else if (savedLockType.contains("None")) {
            // A "None" type opens Activity_LockType without finishing this screen.
            Intent nextScreen = new Intent(this, Activity_LockType.class);
            startActivity(nextScreen);
        }
        // Back closes the screen; if a reset was just completed, resetRequested is set first.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (Activity_ResetPassword.passwordResetDone)
                    resetRequested = true;
                hideKeyboard();
                finish();
            }
        });
        // Read with the literal names that panicPrefName and panicTypeKey hold.
        panicType = getSharedPreferences("panicSwiftPref", MODE_PRIVATE).getString("swiftType", "");
        // Old-PIN OK. At least one box must hold text. The boxes are joined into firstEntry and
        // cleared, and an exactly four-character entry is compared with the stored secret. A match
        // hides the old step and shows the new-PIN boxes. A mismatch reopens and shakes the boxes
        // and shows pinErrorText, with no attempt count.
        oldPinOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdPinInput1.getText().toString().isEmpty() &&
                        thirdPinInput2.getText().toString().isEmpty() &&
                        thirdPinInput3.getText().toString().isEmpty() &&
                        thirdPinInput4.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_ChangePassword.this, "Please Enter Data..", Toast.LENGTH_SHORT).show();
                } else {
                    firstEntry = "" + thirdPinInput1.getText() + thirdPinInput2.getText() + thirdPinInput3.getText() + thirdPinInput4.getText();

                    thirdPinInput1.getText().clear();
                    thirdPinInput2.getText().clear();
                    thirdPinInput3.getText().clear();
                    thirdPinInput4.getText().clear();

                    thirdPinHint1.setVisibility(View.GONE);
                    thirdPinHint2.setVisibility(View.GONE);
                    thirdPinHint3.setVisibility(View.GONE);
                    if (firstEntry.length() >= 4) {
                        if (firstEntry.length() == 4) {       //Check if the old pin is entered correctly
                            if (!firstEntry.equals(secondEntry)) {
                                thirdPinInput1.getText().clear();
                                thirdPinInput2.getText().clear();
                                thirdPinInput3.getText().clear();
                                thirdPinInput4.getText().clear();

                                thirdPinInput1.requestFocus();
                                thirdPinInput1.setCursorVisible(true);
                                thirdPinInput2.setCursorVisible(false);
                                thirdPinInput3.setCursorVisible(false);
                                thirdPinInput4.setCursorVisible(false);
                                thirdPinHint1.setVisibility(View.GONE);
                                thirdPinHint2.setVisibility(View.GONE);
                                thirdPinHint3.setVisibility(View.GONE);

                                thirdPinInput1.setVisibility(View.VISIBLE);
                                thirdPinInput2.setVisibility(View.VISIBLE);
                                thirdPinInput3.setVisibility(View.VISIBLE);
                                thirdPinInput4.setVisibility(View.VISIBLE);

                                thirdPinBox1Layout.startAnimation(shakeAnimation);
                                thirdPinBox2Layout.startAnimation(shakeAnimation);
                                thirdPinBox3Layout.startAnimation(shakeAnimation);
                                thirdPinBox4Layout.startAnimation(shakeAnimation);

                                pinErrorText.setVisibility(View.VISIBLE);
                            } else {
                                newPinInstructionText.setVisibility(View.VISIBLE);
                                oldPinInstructionText.setVisibility(View.GONE);
                                hideKeyboard();
                                oldPinLayout.setVisibility(View.GONE);
                                pinReentryLayout.setVisibility(View.GONE);
                                pinEntryLayout.setVisibility(View.VISIBLE);
                                pinNextLayout.setVisibility(View.VISIBLE);
                                pinNextButton.setVisibility(View.VISIBLE);
                                pinInstructionText.setVisibility(View.GONE);
                                oldPinOkLayout.setVisibility(View.GONE);
                                pinErrorText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        });
        pinNextButton.setOnClickListener(v -> onPinSubmitClick(v));
        // Registers only the sensor for the chosen gesture; for a shake type, the device-policy
        // handle and admin component are also obtained. Proximity registration is skipped when the
        // device reports no such sensor.
        if (panicType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
        } else if (panicType.contains("Palm on Screen")) {
            proximitySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = proximitySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null) {
                proximitySensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        // Watchers for the screen's old-PIN row. A digit hides its box and shows its image, then
        // moves focus forward; a deletion, seen as count 0, moves focus back one box.
        thirdPinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    thirdPinInput1.setVisibility(View.INVISIBLE);
                    thirdPinHint1.setVisibility(View.VISIBLE);
                    thirdPinInput2.requestFocus();
                } else if (s.length() == 0) {
                    thirdPinInput1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        thirdPinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    thirdPinInput1.requestFocus(View.FOCUS_DOWN);                                  //Special case for delete to go back to previous box
                } else if (s.length() == 1) {
                    thirdPinInput2.setVisibility(View.INVISIBLE);
                    thirdPinInput3.requestFocus();
                    thirdPinHint2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        thirdPinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    thirdPinInput2.requestFocus(View.FOCUS_DOWN);                               //Special case for delete to go back to previous box
                } else if (s.length() == 1) {
                    thirdPinInput3.setVisibility(View.INVISIBLE);
                    thirdPinInput4.requestFocus(View.FOCUS_DOWN);
                    thirdPinHint3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Box 4 only steps back on a deletion; a typed digit stays visible in the box until Done
        // or OK.
        thirdPinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    thirdPinInput3.requestFocus(View.FOCUS_DOWN);                                  //Special case for delete to go back to previous box
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        thirdPinInput4.setOnKeyListener((v, keyCode, event) -> onThirdPinBox4KeyDown(v, keyCode, event));
        thirdPinInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
                    thirdPinInput2.requestFocus(View.FOCUS_DOWN);
                    thirdPinHint2.setVisibility(View.GONE);
                    thirdPinInput2.setVisibility(View.VISIBLE);
                    thirdPinInput2.setCursorVisible(true);
                }
                return false;
            }
        });
        thirdPinInput2.setOnKeyListener((v, keyCode, event) -> onThirdPinBox2KeyDown(v, keyCode, event));
        thirdPinInput1.setOnClickListener(v -> showThirdPinBox1Keyboard(v));
        thirdPinBox1Layout.setOnClickListener(v -> focusThirdPinBox1(v));
        thirdPinBox2Layout.setOnClickListener(v -> focusThirdPinBox2(v));
        thirdPinBox3Layout.setOnClickListener(v -> focusThirdPinBox3(v));
        thirdPinBox4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPinInput4.setCursorVisible(true);
                thirdPinHint4.setVisibility(View.GONE);
                thirdPinInput4.requestFocus();
                thirdPinInput4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(thirdPinInput4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // IME Done is forced on the last box so the keyboard offers the action that
        // onThirdPinEditorAction waits for.
        thirdPinInput4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        thirdPinInput4.setOnEditorActionListener((v, actionId, event) -> onThirdPinEditorAction(v, actionId, event));
        // Watchers for the screen's first PIN row, used for the new PIN; the dialog's boxes get
        // their own in setupPinInputs.
        firstPinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    firstPinInput1.setVisibility(View.INVISIBLE);
                    firstPinHint1.setVisibility(View.VISIBLE);
                    firstPinInput2.requestFocus();
                } else if (s.length() == 0) {
                    firstPinInput1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        firstPinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    firstPinInput1.requestFocus(View.FOCUS_DOWN);                                  //Special case for delete to go back to previous box
                } else if (s.length() == 1) {
                    firstPinInput2.setVisibility(View.INVISIBLE);
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);
                    firstPinHint2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstPinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    firstPinInput2.requestFocus(View.FOCUS_DOWN);                               //Special case for delete to go back to previous box
                } else if (s.length() == 1) {
                    firstPinInput3.setVisibility(View.INVISIBLE);
                    firstPinInput4.requestFocus(View.FOCUS_DOWN);
                    firstPinHint3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        firstPinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    firstPinInput3.requestFocus(View.FOCUS_DOWN);                               //Special case for delete to go back to previous box
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Backspace on boxes 2 to 4 of the first row moves back one box. Box 3's handler is inline
        // and does the same as the named ones.
        firstPinInput4.setOnKeyListener((v, keyCode, event) -> onMainPinBox4KeyDown(v, keyCode, event));
        firstPinInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {                       //:Handle backspace to move to previous box
                    firstPinInput2.requestFocus(View.FOCUS_DOWN);
                    firstPinHint2.setVisibility(View.GONE);
                    firstPinInput2.setVisibility(View.VISIBLE);
                    firstPinInput2.setCursorVisible(true);
                }
                return false;
            }
        });
        firstPinInput2.setOnKeyListener((v, keyCode, event) -> onMainPinBox2KeyDown(v, keyCode, event));
        firstPinInput1.setOnClickListener(v -> onFirstPinBox1Focus(v));
        firstPinBox1Layout.setOnClickListener(v -> onFirstPinBox1Click(v));
        firstPinBox2Layout.setOnClickListener(v -> onFirstPinBox2Click(v));
        firstPinBox3Layout.setOnClickListener(v -> onFirstPinBox3Click(v));
        firstPinBox4Layout.setOnClickListener(v -> onFirstPinBox4Click(v));
        // Gives box 4 a Done key so onFirstPinEditorAction can take the new PIN without the next
        // button.
        firstPinInput4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        firstPinInput4.setOnEditorActionListener((v, actionId, event) -> onFirstPinEditorAction(v, actionId, event));

        // Watchers for the confirm row, following the same advance-on-digit and
        // step-back-on-delete rule as the other rows.
        secondPinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    secondPinInput1.setVisibility(View.INVISIBLE);
                    secondPinHint1.setVisibility(View.VISIBLE);
                    secondPinInput2.requestFocus();
                } else if (s.length() == 0) {
                    secondPinInput1.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        secondPinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    secondPinInput1.requestFocus(View.FOCUS_DOWN);                                  //:Special case for delete to go back to
                }                                                                                    //  previous box
                else if (s.length() == 1) {
                    secondPinInput2.setVisibility(View.INVISIBLE);
                    secondPinInput3.requestFocus(View.FOCUS_DOWN);
                    secondPinHint2.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        secondPinInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    secondPinInput2.requestFocus(View.FOCUS_DOWN);                               //:Special case for delete to go back to
                }                                                                                 //  previous box
                else if (s.length() == 1) {
                    secondPinInput3.setVisibility(View.INVISIBLE);
                    secondPinInput4.requestFocus(View.FOCUS_DOWN);
                    secondPinHint3.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        secondPinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    secondPinInput3.requestFocus(View.FOCUS_DOWN);                               //:Special case for delete to go back to
                }                                                                                 //   previous box
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        secondPinInput4.setOnKeyListener((v, keyCode, event) -> onSecondPinBox4KeyDown(v, keyCode, event));
        secondPinInput3.setOnKeyListener((v, keyCode, event) -> onSecondPinBox3KeyDown(v, keyCode, event));
        secondPinInput2.setOnKeyListener((v, keyCode, event) -> onSecondPinBox2KeyDown(v, keyCode, event));
        secondPinInput1.setOnClickListener(v -> showSecondPinBox1Keyboard(v));
        secondPinBox1Layout.setOnClickListener(v -> focusSecondPinBox1(v));
        secondPinBox2Layout.setOnClickListener(v -> focusSecondPinBox2(v));
        secondPinBox3Layout.setOnClickListener(v -> focusSecondPinBox3(v));
        secondPinBox4Layout.setOnClickListener(v -> focusSecondPinBox4(v));
        // Loaded here for the screen. Every shake on either screen or dialog boxes starts this one
        // Animation object.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        secondPinInput4.setOnEditorActionListener((v, actionId, event) -> onSecondPinEditorAction(v, actionId, event));
        // The old-password OK button checks the typed old password before the new-password fields
        // are shown.
        oldPasswordOkButton.setOnClickListener(v -> onTextPasswordSubmit(v));
        // Any edit to the old field hides both old-password errors, so a stale message does not
        // stay while the user retypes.
        oldTextPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPasswordMismatchError.setVisibility(View.GONE);
                oldPasswordLengthError.setVisibility(View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newTextPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textPasswordLengthError.setVisibility(View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs on every change to the confirm field but measures the new-password field. The
        // length error shows while that field has fewer than 6 characters. Example: "abc12" (5)
        // shows it, "abc123" (6) hides it. It also overwrites firstEntry with the new text.
        textPasswordField.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           }
           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               firstEntry = String.valueOf(newTextPasswordField.getText());
               if (firstEntry.length() < 6) {
                   textPasswordLengthError.setVisibility(View.VISIBLE);
               } else {
                   textPasswordLengthError.setVisibility(View.GONE);
               }
           }
           @Override
           public void afterTextChanged(Editable s) {
           }
        });
        // Saves a text password. The confirm text must be at least 6 characters and equal the new
        // text. It is then written as "cPassword" with "type" set to "Password", and the screen
        // closes. A mismatch clears only the confirm field, shakes it and shows the same length
        // error text.
        textPasswordSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstEntry = String.valueOf(newTextPasswordField.getText());
                secondEntry = String.valueOf(textPasswordField.getText());

                if (secondEntry.length() < 6) {
                    textPasswordLengthError.setVisibility(View.VISIBLE);
                } else if (secondEntry.length() >= 6) {
                    textPasswordLengthError.setVisibility(View.GONE);

                    if (!secondEntry.equals(firstEntry)) {
                        textPasswordField.getText().clear();
                        textPasswordField.startAnimation(shakeAnimation);
                        textPasswordLengthError.setVisibility(View.VISIBLE);
                        hideKeyboard();
                    }else{
                        // Both values are already equal; this leaves secondEntry holding the saved
                        // text.
                        secondEntry = firstEntry;
                        newTextPasswordField.setError(null);
                        textPasswordField.setError(null);

                        hideKeyboard();
                        textPasswordLengthError.setVisibility(View.GONE);

                        SharedPreferences.Editor editor;
                        SharedPreferences sharedPreferences;
                        sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("cPassword", secondEntry);
                        editor.putString("type","Password");
                        editor.apply();

                        finish();
                        Toast.makeText(Activity_ChangePassword.this,"Text Password Updated Successfully",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Old pattern. A finished drawing becomes a string in firstEntry. Under 4 characters shows
        // the too-short error; otherwise the string must equal the stored secret to reveal the
        // new-pattern step. setViewMode gets 0 on a match and 2 on a mismatch. The length is
        // measured on the string form, not counted in dots.
        oldPatternLock.addPatternLockListener(new PatternListener() {
            @Override
            public void onProgress(List list) {

            }

            @Override
            public void onComplete(List list) {
                firstEntry = PatternUtils.patternToString(newPatternLock, list);

                if (firstEntry.length() < 4) {
                    patternTooShortError.setVisibility(View.VISIBLE);
                } else if (firstEntry.length() >= 4) {
                    patternTooShortError.setVisibility(View.GONE);

                    if (firstEntry.equals(secondEntry)) {
                        oldPatternLock.setViewMode(0);
                        patternErrorText.setVisibility(View.GONE);
                        oldPatternLayout.setVisibility(View.GONE);
                        newPatternLayout.setVisibility(View.VISIBLE);
                    } else {
                        oldPatternLock.setViewMode(2);
                        patternErrorText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });
        // Only records the drawing; the next button decides whether it is long enough.
        newPatternLock.addPatternLockListener(new PatternListener() {
            @Override
            public void onProgress(List list) {

            }

            @Override
            public void onComplete(List list) {
                firstPattern = PatternUtils.patternToString(newPatternLock, list);
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });
        // Next on the new-pattern step. Until a pattern is drawn, firstPattern is null and the
        // click does nothing. A string under 4 characters is cleared with a shake; otherwise the
        // confirm step is shown.
        patternNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (firstPattern != null && firstPattern.length() < 4) {
                    firstPatternTooShortError.setVisibility(View.VISIBLE);
                    newPatternLock.clearPattern();
                    newPatternLock.startAnimation(shakeAnimation);
                } else if (firstPattern != null && firstPattern.length() >= 4) {
                    firstPatternTooShortError.setVisibility(View.GONE);
                    confirmPatternLayout.setVisibility(View.VISIBLE);
                    newPatternLayout.setVisibility(View.GONE);
                }
            }
        });

        resetNewPatternButton.setOnClickListener(v -> clearNewPattern(v));
        clearConfirmPatternButton.setOnClickListener(v -> clearConfirmPattern(v));
        cancelText.setOnClickListener(v -> onCancelClick(v));

        // Only records the confirm drawing; onPatternCheckClick validates and saves it.
        confirmPatternLock.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List list) {
                confirmPattern = PatternUtils.patternToString(confirmPatternLock, list);
            }

            @Override
            public void onProgress(List list) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });
        patternCheckButton.setOnClickListener(v -> onPatternCheckClick(v));
        cancelChangePassword.setOnClickListener(v -> onDismissClick(v));
    }

    /**
     * Save on the confirm step. A confirm pattern of at least 4 characters equal to firstPattern
     * is written as "cPassword" with type "Pattern", and the screen closes. A mismatch sets view
     * mode 2, shakes and clears only the confirm grid, so firstPattern stays for the next try.
     * While confirmPattern is null the click does nothing.
     */
    private void onPatternCheckClick(View v) {
        if (confirmPattern != null && confirmPattern.length() < 4) {
            confirmPatternErrorText.setVisibility(View.VISIBLE);
            confirmPatternLock.clearPattern();
        } else if (confirmPattern != null && confirmPattern.length() >= 4) {
            confirmPatternErrorText.setVisibility(View.GONE);

            if (!confirmPattern.equals(firstPattern)) {
                confirmPatternLock.setViewMode(2);
                confirmPatternLock.startAnimation(shakeAnimation);
                patternErrorText.setVisibility(View.VISIBLE);
                confirmPatternLock.clearPattern();
            } else {
                confirmPatternLock.setViewMode(0);
                patternErrorText.setVisibility(View.GONE);

                SharedPreferences.Editor editor;
                SharedPreferences sharedPreferences;
                sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                editor = sharedPreferences.edit();
                editor.putString("cPassword", confirmPattern);
                editor.putString("type", "Pattern");
                editor.apply();
                finish();
            }
        }
    }

    /**
     * Close button. It behaves like back: it flags resetRequested after a completed reset, hides
     * the keyboard and finishes.
     */
    private void onDismissClick(View v) {
        if (Activity_ResetPassword.passwordResetDone)
            resetRequested = true;
        hideKeyboard();
        finish();
    }



    private void clearNewPattern(View v) {
        newPatternLock.clearPattern();
    }
    /**
     * Also hides the mismatch error so the next attempt starts without it.
     */
    private void clearConfirmPattern(View v) {
        confirmPatternLock.clearPattern();
        patternErrorText.setVisibility(View.GONE);
    }
    /**
     * Old text password OK. Fewer than 6 characters shows the length error without comparing. Six
     * or more is compared with the stored secret: a mismatch clears the field and shows the
     * mismatch error, and a match hides the old step and reveals the new-password fields.
     */
    private void onTextPasswordSubmit(View v) {

        firstEntry = String.valueOf(oldTextPasswordField.getText());
        if (firstEntry.length() < 6) {
            oldPasswordLengthError.setVisibility(View.VISIBLE);
            oldPasswordMismatchError.setVisibility(View.GONE);
            hideKeyboard();
        } else if (firstEntry.length() >= 6) {
            if (!firstEntry.equals(secondEntry)) {
                oldTextPasswordField.getText().clear();
                oldPasswordMismatchError.setVisibility(View.VISIBLE);
                oldPasswordLengthError.setVisibility(View.GONE);

            }else{
                oldPasswordMismatchError.setVisibility(View.GONE);
                oldPasswordLengthError.setVisibility(View.GONE);
                newTextPasswordLayout.setVisibility(View.VISIBLE);

                oldTextPasswordLayout.setVisibility(View.GONE);

            }
            hideKeyboard();
        }
    }
    private void onCancelClick(View v) {
        hideKeyboard();
        finish();
    }
    /**
     * Screen-side twins of the dialog's first-row tap handlers, attached to the screen's views in
     * onCreate.
     */
    private void onFirstPinBox1Focus(View v) {
        firstPinInput1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }
    private void onFirstPinBox1Click(View v) {
        firstPinInput1.setCursorVisible(true);
        firstPinHint1.setVisibility(View.GONE);
        firstPinInput1.requestFocus();
        firstPinInput1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }
    private void onFirstPinBox2Click(View v) {
        firstPinInput2.setCursorVisible(true);
        firstPinHint2.setVisibility(View.GONE);
        firstPinInput2.requestFocus();
        firstPinInput2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput2, InputMethodManager.SHOW_IMPLICIT);
    }
    private void onFirstPinBox3Click(View v) {
        firstPinInput3.setCursorVisible(true);
        firstPinHint3.setVisibility(View.GONE);
        firstPinInput3.requestFocus();
        firstPinInput3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput3, InputMethodManager.SHOW_IMPLICIT);
    }
    private void onFirstPinBox4Click(View v) {
        firstPinInput4.setCursorVisible(true);
        firstPinHint4.setVisibility(View.GONE);
        firstPinInput4.requestFocus();
        firstPinInput4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstPinInput4, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Container taps on the confirm row reopen the tapped box: the image is hidden, the edit box
     * shown and focused, and the keyboard requested.
     */
    private void focusSecondPinBox1(View v) {
        secondPinInput1.setCursorVisible(true);
        secondPinHint1.setVisibility(View.GONE);
        secondPinInput1.requestFocus();
        secondPinInput1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(secondPinInput1, InputMethodManager.SHOW_IMPLICIT);
    }
    private void focusSecondPinBox2(View v) {
        secondPinInput2.setCursorVisible(true);
        secondPinHint2.setVisibility(View.GONE);
        secondPinInput2.requestFocus();
        secondPinInput2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(secondPinInput2, InputMethodManager.SHOW_IMPLICIT);
    }
    private void focusSecondPinBox3(View v) {
        secondPinInput3.setCursorVisible(true);
        secondPinHint3.setVisibility(View.GONE);
        secondPinInput3.requestFocus();
        secondPinInput3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(secondPinInput3, InputMethodManager.SHOW_IMPLICIT);
    }
    private void focusSecondPinBox4(View v) {
        secondPinInput4.setCursorVisible(true);
        secondPinHint4.setVisibility(View.GONE);
        secondPinInput4.requestFocus();
        secondPinInput4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(secondPinInput4, InputMethodManager.SHOW_IMPLICIT);

    }
    /**
     * Stops sensor delivery while the screen is paused, and onResume starts it again. Only the
     * manager for the chosen gesture was created in onCreate, so these branches must match
     * onCreate's.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (panicType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (panicType.contains("Palm on Screen")) {
            proximitySensorManager.unregisterListener(this);
        }
    }

    /**
     * Registers again on every resume, including the first one right after onCreate's own
     * registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (panicType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicType.contains("Palm on Screen")) {
            proximitySensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Removes the process observer before teardown, so a destroyed activity is not asked to build
     * a dialog on a later foreground return.
     */
    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

}
