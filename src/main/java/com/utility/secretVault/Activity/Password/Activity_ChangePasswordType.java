/*
 * Lets the user replace the app's lock secret with a four-digit PIN, a pattern, or a password of
 * six or more characters. Each new secret is stored with its kind under "cPassword" and "type" in
 * the "myPref" preferences, and the screen then finishes. onCreate reads the "LockType" extra to
 * pick one of three panels and wires each panel's enter-then-confirm steps. When the whole app
 * returns to the foreground, onAppForegrounded covers the screen with a non-cancelable dialog that
 * asks for the current secret, pointing the shared view fields at the dialog's views until it
 * closes. Once the retry counter reaches zero, each wrong entry takes a camera picture that is
 * saved and logged through GalleryDatabase, and a shake or proximity reading chosen in
 * "panicSwiftPref" ends the process.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import camera.CameraConfigBuilder;
import camera.BaseCameraActivity;
import camera.CameraHelper;

/**
 * Relies on an inherited startCamera, takePicture and stopCamera, and overrides the
 * onImageCaptured and onCameraError callbacks. It registers itself with ProcessLifecycleOwner so
 * its ON_START and ON_STOP handlers follow the whole app rather than this one activity. It listens
 * to the sensor chosen for the panic exit.
 */
public class Activity_ChangePasswordType extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    /**
     * The three panel references are static, so all instances share them. onCreate points them at
     * this screen's panels, and bindDialogViews points them at the lock dialog's panels while the
     * dialog is up.
     */
    public static RelativeLayout pinLockLayout;
    public static RelativeLayout patternLockLayout;
    public static RelativeLayout passwordLockLayout;
    /**
     * Set on every app-level stop unless Activity_ResetPassword.passwordResetDone is already true.
     * onAppForegrounded shows the lock dialog only while this is true, and a correct entry made
     * after the retries ran out clears it before recreate().
     */
    public static boolean wasBackgrounded = false;
    /**
     * Set by the dialog's forgot-password link. After that, verifyCurrentPassword checks the typed
     * text through FirebaseAuth sign-in instead of comparing it with the stored secret. Because
     * the field is static, it stays set across recreate() and any new instance.
     */
    public static boolean forgotPasswordFlow = false;
    /**
     * Set to true by the back callback or the close button, and only when
     * Activity_ResetPassword.passwordResetDone is already true.
     */
    public static boolean passwordResetDone = false;
    /**
     * Set to true right before finish() whenever the PIN, pattern or password flow has written a
     * new secret to "myPref".
     */
    public static boolean passwordChanged = false;
    /**
     * Set by the close button when no reset has been completed in Activity_ResetPassword.
     */
    public static boolean resetCancelled = false;

    /**
     * Text typed in the dialog's password field. After a successful FirebaseAuth sign-in, this
     * text becomes the new "cPassword".
     */
    String typedPassword;
    /**
     * Assigned only in bindDialogViews, so it refers to the pin_container of whichever window was
     * bound most recently.
     */
    public RelativeLayout pinChangeLayout;
    public TextView dialogSubmitButton;
    /**
     * These four one-character boxes hold the first PIN entry. bindDialogViews reassigns the same
     * fields to the lock dialog's boxes, so every handler that reads them works on whichever set
     * is currently bound.
     */
    private EditText pinDigit1, pinDigit2, pinDigit3, pinDigit4;

    /**
     * A dot replaces its box once a digit is typed. Tapping the slot, or deleting back into that
     * box, hides the dot again and shows the box.
     */
    private ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    RelativeLayout firstPinLayout, confirmPinLayout, passcodeSlot1, passcodeSlot2, passcodeSlot3, passcodeSlot4;
    RelativeLayout confirmSlot1, confirmSlot2, confirmSlot3, confirmSlot4;
    TextView submitButton;
    /**
     * The current secret, read from "cPassword" when the dialog is built or when a reset result
     * arrives. PINs, patterns and passwords are all compared as plain strings against it.
     */
    public String savedPassword;
    /**
     * The stored kind of secret. It is matched with contains("PIN"), contains("Pattern") and
     * contains("Password") to choose which dialog panel to show.
     */
    public String lockType;
    ImageView closeButton;
    private TextView confirmPinPrompt;
    private ImageView confirmDot1, confirmDot2, confirmDot3, confirmDot4;
    private EditText confirmDigit1, confirmDigit2, pinDigit3Confirm, pinDigit4Confirm;
    /**
     * Loaded in onCreate and loaded again in setupDialogListeners. Any handler that starts it
     * therefore needs one of those two calls to have run first.
     */
    private Animation errorAnimation;
    /**
     * Name of the preferences file and key that hold the chosen panic trigger. onCreate tests the
     * stored value for "Shake", "Palm on Screen" or "None".
     */
    public final String panicPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    private TextView firstPinPrompt;
    private TextView confirmPinError;
    private TextView passwordLengthError;
    private TextView patternTooShortError;
    private TextView patternErrorText;
    private TextView confirmPatternTooShortError;
    /**
     * The first pattern as a string from PatternUtils.patternToString. It stays null until a
     * pattern has been completed on patternView.
     */
    String firstPassword;
    TextView passwordMismatchText;
    /**
     * The first PIN as the four boxes concatenated. The confirm step compares its own four boxes
     * against this value.
     */
    String firstPin;
    Context context = this;
    /**
     * The dialog built on each foreground return. The old one is dismissed before a new one
     * replaces it, so only one is ever shown.
     */
    Dialog lockDialog;
    EditText currentPasswordField;
    RelativeLayout verifyButton;
    String userEmail;
    public TextView emailErrorText;
    private PatternLockView patternView;
    private PatternLockView confirmPatternView;
    private RelativeLayout patternRetryLayout, patternNextLayout;
    private Button clearPatternButton, clearConfirmPatternButton, patternContinueButton, patternConfirmButton;
    /**
     * Stays false until a first PIN of exactly four characters has been accepted. From then on
     * onPinSubmitClick reads the confirm boxes instead of the first ones.
     */
    private boolean confirmingPin;
    private TextView spaceWarningText;

    EditText newPasswordField;
    EditText confirmPasswordField;
    /**
     * Shared by all three flows. It holds the confirmed PIN, the confirm pattern string set by
     * confirmPatternView, or the accepted password, and it is the value written to "cPassword".
     */
    String newPassword;
    /**
     * Wrong entries allowed before pictures start. Each miss while the counter is nonzero
     * decrements it, so starting from 2, the first miss leaves 1, the second leaves 0, and the
     * third and every later miss calls takePicture. recreate() builds a new instance, which starts
     * again at 2.
     */
    int attemptsLeft = 2;
    /**
     * The pattern drawn in the lock dialog, converted with PatternUtils.patternToString so it can
     * be compared with savedPassword.
     */
    String confirmPattern;
    /**
     * The four dialog PIN boxes concatenated when Done or the dialog's submit button is pressed.
     */
    public String currentInput;

    public TextView wrongPinText;
    public TextView titleText;

    /**
     * Both are obtained in onCreate, but only when the panic trigger contains "Shake".
     */
    DevicePolicyManager powerManager;
    ComponentName scanComponent;
    private SensorManager shakeSensorManager;
    private Sensor shakeSensor;
    /**
     * Time of the last accepted accelerometer sample. It starts at 0, so the first sample's time
     * gap is the whole epoch time, which makes the computed speed near zero and only seeds the
     * last readings.
     */
    private long lastShakeTime = 0;
    private float lastAccelX, lastAccelY, lastAccelZ;

    private SensorManager palmSensorManager;
    private Sensor palmSensor;
    private CameraConfigBuilder scannerOptions;
    /**
     * Read once in onCreate with an empty default. An empty value matches no branch, so no sensor
     * is registered and onPause and onResume do nothing.
     */
    String panicSwiftType;
    /**
     * Records each captured picture's path and timestamp through insertBreakInAlert.
     */
    GalleryDatabase photoSender;
    /**
     * Both are set by saveBitmapToFile. onImageCaptured joins them with "/" to form the full path
     * it records.
     */
    String imageFileName, imagePath;
    /**
     * Receives the first of the six numbers drawn in exitWithRandomCode, just before the process
     * exits.
     */
    int randomCode;

    /**
     * Requests permissions with request code 200. Below API 33 (TIRAMISU) it also asks for both
     * storage permissions. onCreate does not wait for the answer and calls startCamera right
     * afterwards.
     */
    private void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * Writes the picture into the app-private "SecretVaultAppData" directory, naming it from
     * month, day and time. A capture at 14:05:09 on the 3rd of March, for example, becomes
     * "Img_0303T140509.jpg". Two captures within the same second get the same name, and the second
     * one overwrites the first.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File directory = new ContextWrapper(this).getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd'T'HHmmss");
        imageFileName = "Img_" + dateFormat.format(new Date()) + ".jpg";
        File imageFile = new File(directory, imageFileName);
        FileOutputStream fileOutputStream = null;
        try {
            try {
                // If opening or compressing fails, the exception is printed and imagePath keeps
                // its previous value, yet the directory path is still returned.
                fileOutputStream = new FileOutputStream(imageFile);
                // The quality argument 100 asks for the highest quality the format supports.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                imagePath = directory.getAbsolutePath();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // This return runs the finally block below before the method exits, so the stream is
            // closed on both the success and failure paths.
            return directory.getAbsolutePath();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Compares each check with 0, which is PackageManager.PERMISSION_GRANTED. The storage
     * permissions count only below API 33, matching the set that requestCameraPermissions asks
     * for.
     */
    private boolean hasCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return cameraPermission == 0 && readStoragePermission == 0 && writeStoragePermission == 0;
        } else {
            return cameraPermission == 0;
        }
    }

    /**
     * Formats the current time with the default locale as day/month/year, a comma, then 24-hour
     * hours and minutes followed by the am/pm marker. Because HH is used, 14:05 comes out as
     * "14:05 PM".
     */
    private String currentTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Draws numbers from 1 to 48, since nextInt(48) gives 0 to 47. A repeat undoes the loop step
     * with i--, so the list always ends with six distinct values. The first value is kept, then
     * finishAffinity and System.exit(0) end the whole process.
     */
    private void exitWithRandomCode() {
        ArrayList<Integer> codeList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int randomNumber = new Random().nextInt(48) + 1;
            if (!codeList.contains(randomNumber)) {
                codeList.add(randomNumber);
            } else {
                i--;
            }
        }
        randomCode = codeList.get(0);
        finishAffinity();
        System.exit(0);
    }

    /**
     * The flag must be set before the reset screen opens so that a later password check takes the
     * FirebaseAuth path. onActivityResult reacts when the result code, not the request code,
     * equals 123.
     */
    private void openResetPassword(View view) {
        forgotPasswordFlow = true;
        startActivityForResult(new Intent(this, Activity_ResetPassword.class), 123);
    }

    /**
     * When delete is pressed in the fourth box, focus moves back to the third box and its digit is
     * shown instead of its dot. Returning false leaves the key unconsumed, so the box's own key
     * handling still runs.
     */
    private boolean onPinDigit4KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit3.requestFocus(View.FOCUS_DOWN);
            pinDot3.setVisibility(View.GONE);
            pinDigit3.setVisibility(View.VISIBLE);
            pinDigit3.setCursorVisible(true);
        }
        return false;
    }

    /**
     * When delete is pressed in the third box, focus moves back to the second box and that box
     * replaces its dot.
     */
    private boolean onPinDigit3KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit2.requestFocus(View.FOCUS_DOWN);
            pinDot2.setVisibility(View.GONE);
            pinDigit2.setVisibility(View.VISIBLE);
            pinDigit2.setCursorVisible(true);
        }
        return false;
    }

    /**
     * When delete is pressed in the second box, focus moves back to the first box and that box
     * replaces its dot.
     */
    private boolean onPinDigit2KeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit1.requestFocus(View.FOCUS_DOWN);
            pinDot1.setVisibility(View.GONE);
            pinDigit1.setVisibility(View.VISIBLE);
            pinDigit1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Makes the cursor visible in the first box and asks for the soft keyboard when that box is
     * tapped.
     */
    private void onPinDigit1Click(View view) {
        pinDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Handles Done from the fourth first-entry box. The boxes are always cleared, but the confirm
     * step opens only when the joined text has exactly four characters. For example, boxes "1",
     * "2", "" and "4" give "124", so the screen stays on the first step with empty boxes.
     * Returning true consumes the action.
     */
    private boolean onFirstPinEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Concatenating with "" first turns the four Editables into one String.
            firstPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
            pinDigit1.getText().clear();
            pinDigit2.getText().clear();
            pinDigit3.getText().clear();
            pinDigit4.getText().clear();
            // Clearing the boxes fires their text watchers, so focus is set back to the first box
            // only after all four are empty.
            pinDigit1.requestFocus();

            if (firstPin.length() >= 4) {
                if (firstPin.length() == 4) {
                    confirmPinPrompt.setVisibility(View.VISIBLE);
                    firstPinPrompt.setVisibility(View.GONE);
                    hideKeyboard();
                    firstPinLayout.setVisibility(View.GONE);
                    confirmPinLayout.setVisibility(View.VISIBLE);
                    confirmingPin = true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Handles Done from the fourth confirm box. An exact four-character match with firstPin saves
     * the PIN and finishes. A mismatch resets the confirm boxes, shakes their slots and shows the
     * error. Input shorter than four characters changes nothing except the layout calls at the
     * end.
     */
    private boolean onConfirmPinEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            newPassword = "" + confirmDigit1.getText() + confirmDigit2.getText() + pinDigit3Confirm.getText() + pinDigit4Confirm.getText();
            if (newPassword.length() >= 4) {
                if (newPassword.length() == 4) {
                    if (newPassword.equals(firstPin)) {
                        confirmPinError.setVisibility(View.GONE);
                        hideKeyboard();
                        // apply() writes to disk asynchronously. The in-memory preferences already
                        // hold the new values when finish() runs.
                        SharedPreferences.Editor preferences = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                        preferences.putString("cPassword", newPassword);
                        preferences.putString("type", "PIN");
                        preferences.apply();
                        passwordChanged = true;
                        finish();

                    } else {
                        confirmDot1.setVisibility(View.GONE);
                        confirmDot2.setVisibility(View.GONE);
                        confirmDot3.setVisibility(View.GONE);
                        confirmDigit1.setCursorVisible(true);
                        confirmDigit2.setCursorVisible(false);
                        pinDigit3Confirm.setCursorVisible(false);
                        pinDigit4Confirm.setCursorVisible(false);
                        confirmDigit1.getText().clear();
                        confirmDigit2.getText().clear();
                        pinDigit3Confirm.getText().clear();
                        pinDigit4Confirm.getText().clear();
                        confirmDigit1.setVisibility(View.VISIBLE);
                        confirmDigit2.setVisibility(View.VISIBLE);
                        pinDigit3Confirm.setVisibility(View.VISIBLE);
                        pinDigit4Confirm.setVisibility(View.VISIBLE);
                        confirmSlot1.startAnimation(errorAnimation);
                        confirmSlot2.startAnimation(errorAnimation);
                        confirmSlot3.startAnimation(errorAnimation);
                        confirmSlot4.startAnimation(errorAnimation);
                        confirmPinError.setVisibility(View.VISIBLE);
                    }
                }
            }
            // These run on every Done, even after finish(), and keep the confirm step visible
            // while the user retries.
            hideKeyboard();
            firstPinLayout.setVisibility(View.GONE);
            confirmPinLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * A single button serves both steps, and confirmingPin decides which boxes it reads. The
     * "enter data" toasts appear only when all four boxes are empty. A partial entry such as "12"
     * still falls through: on the first step it clears the boxes and stays there, and on the
     * confirm step it is ignored.
     */
    private void onPinSubmitClick(View view) {
        if (confirmingPin) {
            if (confirmDigit1.getText().toString().isEmpty() && confirmDigit2.getText().toString().isEmpty()
                    && pinDigit3Confirm.getText().toString().isEmpty() && pinDigit4Confirm.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter data", Toast.LENGTH_SHORT).show();
            } else {
                newPassword = "" + confirmDigit1.getText() + confirmDigit2.getText() + pinDigit3Confirm.getText() + pinDigit4Confirm.getText();
                if (newPassword.length() >= 4) {
                    if (newPassword.length() == 4) {
                        // The comparison is plain string equality, so the confirm digits must
                        // match the first PIN character for character.
                        if (newPassword.equals(firstPin)) {
                            confirmPinError.setVisibility(View.INVISIBLE);
                            hideKeyboard();
                            SharedPreferences.Editor preferences = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                            preferences.putString("cPassword", newPassword);
                            preferences.putString("type", "PIN");
                            preferences.apply();
                            passwordChanged = true;
                            finish();
                        } else {
                            confirmDot1.setVisibility(View.GONE);
                            confirmDot2.setVisibility(View.GONE);
                            confirmDot3.setVisibility(View.GONE);
                            confirmDigit1.setCursorVisible(true);
                            confirmDigit2.setCursorVisible(false);
                            pinDigit3Confirm.setCursorVisible(false);
                            pinDigit4Confirm.setCursorVisible(false);
                            confirmDigit1.getText().clear();
                            confirmDigit2.getText().clear();
                            pinDigit3Confirm.getText().clear();
                            pinDigit4Confirm.getText().clear();
                            confirmDigit1.setVisibility(View.VISIBLE);
                            confirmDigit2.setVisibility(View.VISIBLE);
                            pinDigit3Confirm.setVisibility(View.VISIBLE);
                            pinDigit4Confirm.setVisibility(View.VISIBLE);
                            confirmSlot1.startAnimation(errorAnimation);
                            confirmSlot2.startAnimation(errorAnimation);
                            confirmSlot3.startAnimation(errorAnimation);
                            confirmSlot4.startAnimation(errorAnimation);
                            confirmPinError.setVisibility(View.VISIBLE);
                            // Focus goes to the first-entry box here even though the confirm step
                            // stays visible.
                            pinDigit1.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Forces the soft keyboard open so the user can retype.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }
                }
                hideKeyboard();
                firstPinLayout.setVisibility(View.GONE);
                confirmPinLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (pinDigit1.getText().toString().isEmpty() && pinDigit2.getText().toString().isEmpty() && pinDigit3.getText().toString().isEmpty() && pinDigit4.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter data first", Toast.LENGTH_SHORT).show();
            } else {
                // Joins the four boxes before clearing them, because clearing changes the text
                // they hold.
                firstPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                pinDigit1.getText().clear();
                pinDigit2.getText().clear();
                pinDigit3.getText().clear();
                pinDigit4.getText().clear();
                pinDigit1.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                if (firstPin.length() >= 4) {
                    if (firstPin.length() == 4) {
                        confirmPinPrompt.setVisibility(View.VISIBLE);
                        firstPinPrompt.setVisibility(View.GONE);
                        firstPinLayout.setVisibility(View.GONE);
                        confirmPinLayout.setVisibility(View.VISIBLE);
                        // The view bound to patternContinueButton has the next_button id, and here
                        // it is relabelled with the confirm string once the PIN moves to its
                        // confirm step.
                        patternContinueButton.setText(getResources().getString(StringIds.confirm_label));
                        confirmingPin = true;

                        // The confirm step starts with focus in its first box and the keyboard
                        // forced open.
                        confirmDigit1.requestFocus();
                        InputMethodManager innM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        innM.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            }
        }
    }

    /**
     * Handles Done from the dialog's fourth box. While attemptsLeft is nonzero, a match only
     * dismisses the dialog and a miss resets the boxes and decrements the counter. At zero, a miss
     * takes a picture. A match at zero also stops the camera, clears wasBackgrounded and recreates
     * the activity, which resets attemptsLeft to 2.
     */
    private boolean onDialogPinEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            currentInput = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
            // Unlike the submit button, this path does not require all four boxes to be filled, so
            // fewer digits simply count as a miss.
            if (attemptsLeft != 0) {
                if (currentInput.equals(savedPassword)) {
                    wrongPinText.setVisibility(View.GONE);
                    hideKeyboard();
                    lockDialog.dismiss();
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
                    passcodeSlot1.startAnimation(errorAnimation);
                    passcodeSlot2.startAnimation(errorAnimation);
                    passcodeSlot3.startAnimation(errorAnimation);
                    passcodeSlot4.startAnimation(errorAnimation);
                    hideKeyboard();
                    wrongPinText.setVisibility(View.VISIBLE);
                    attemptsLeft--;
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
                passcodeSlot1.startAnimation(errorAnimation);
                passcodeSlot2.startAnimation(errorAnimation);
                passcodeSlot3.startAnimation(errorAnimation);
                passcodeSlot4.startAnimation(errorAnimation);
                hideKeyboard();
                // The picture is taken only for a wrong entry made after the retries have run out.
                if (!currentInput.equals(savedPassword)) takePicture();
                if (currentInput.equals(savedPassword)) {
                    wrongPinText.setVisibility(View.GONE);
                    hideKeyboard();
                    lockDialog.dismiss();
                    stopCamera();
                    wasBackgrounded = false;
                    // recreate() rebuilds the activity so its views, listeners and counter start
                    // fresh after the dialog has rebound the shared fields.
                    recreate();
                }
            }
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * The dialog version of the delete handling: on delete, focus moves to the first box and its
     * digit replaces the dot. Returning false lets the key continue to the box.
     */
    private boolean handleDialogPinDigit2Key(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit1.requestFocus(View.FOCUS_DOWN);
            pinDot1.setVisibility(View.GONE);
            pinDigit1.setVisibility(View.VISIBLE);
            pinDigit1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * On delete, focus moves back to the second dialog box and that box replaces its dot.
     */
    private boolean handleDialogPinDigit3Key(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit2.requestFocus(View.FOCUS_DOWN);
            pinDot2.setVisibility(View.GONE);
            pinDigit2.setVisibility(View.VISIBLE);
            pinDigit2.setCursorVisible(true);
        }
        return false;
    }

    /**
     * On delete, focus moves back to the third dialog box and that box replaces its dot.
     */
    private boolean handleDialogPinDigit4Key(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit3.requestFocus(View.FOCUS_DOWN);
            pinDot3.setVisibility(View.GONE);
            pinDigit3.setVisibility(View.VISIBLE);
            pinDigit3.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Tapping a slot reopens its box for editing: the cursor shows, the dot is hidden, the box
     * takes focus and the keyboard is requested. The other slot handlers below follow the same
     * steps for their own box.
     */
    private void focusDialogPinDigit4(View view) {
        pinDigit4.setCursorVisible(true);
        pinDot4.setVisibility(View.GONE);
        pinDigit4.requestFocus();
        pinDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusDialogPinDigit3(View view) {
        pinDigit3.setCursorVisible(true);
        pinDot3.setVisibility(View.GONE);
        pinDigit3.requestFocus();
        pinDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusPinDigit2(View view) {
        pinDigit2.setCursorVisible(true);
        pinDot2.setVisibility(View.GONE);
        pinDigit2.requestFocus();
        pinDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusPinDigit1(View view) {
        pinDigit1.setCursorVisible(true);
        pinDot1.setVisibility(View.GONE);
        pinDigit1.requestFocus();
        pinDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Unlike the slot handlers, tapping the box itself leaves the dot state alone and only shows
     * the cursor and the keyboard.
     */
    private void showKeyboardPinDigit1(View view) {
        pinDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * On delete in the fourth confirm box, focus moves back to the third confirm box and that box
     * replaces its dot.
     */
    private boolean handleConfirmDigit4Key(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigit3Confirm.requestFocus(View.FOCUS_DOWN);
            confirmDot3.setVisibility(View.GONE);
            pinDigit3Confirm.setVisibility(View.VISIBLE);
            pinDigit3Confirm.setCursorVisible(true);
        }
        return false;
    }

    /**
     * On delete in the third confirm box, focus moves back to the second confirm box and that box
     * replaces its dot.
     */
    private boolean handleConfirmDigit3Key(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            confirmDigit2.requestFocus(View.FOCUS_DOWN);
            confirmDot2.setVisibility(View.GONE);
            confirmDigit2.setVisibility(View.VISIBLE);
            confirmDigit2.setCursorVisible(true);
        }
        return false;
    }

    /**
     * On delete in the second confirm box, focus moves back to the first confirm box and that box
     * replaces its dot.
     */
    private boolean handleConfirmDigit2Key(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            confirmDigit1.requestFocus(View.FOCUS_DOWN);
            confirmDot1.setVisibility(View.GONE);
            confirmDigit1.setVisibility(View.VISIBLE);
            confirmDigit1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Tapping a confirm slot shows its box in place of the dot, focuses it and requests the
     * keyboard. The next three handlers do the same for slots 3, 2 and 1.
     */
    private void focusConfirmDigit4(View view) {
        pinDigit4Confirm.setCursorVisible(true);
        confirmDot4.setVisibility(View.GONE);
        pinDigit4Confirm.requestFocus();
        pinDigit4Confirm.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit4Confirm, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusConfirmDigit3(View view) {
        pinDigit3Confirm.setCursorVisible(true);
        confirmDot3.setVisibility(View.GONE);
        pinDigit3Confirm.requestFocus();
        pinDigit3Confirm.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit3Confirm, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusConfirmDigit2(View view) {
        confirmDigit2.setCursorVisible(true);
        confirmDot2.setVisibility(View.GONE);
        confirmDigit2.requestFocus();
        confirmDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusConfirmDigit1(View view) {
        confirmDigit1.setCursorVisible(true);
        confirmDot1.setVisibility(View.GONE);
        confirmDigit1.requestFocus();
        confirmDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Tapping the first confirm box itself only shows the cursor and the keyboard.
     */
    private void showKeyboardConfirmDigit1(View view) {
        confirmDigit1.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(confirmDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * These four main-screen slot handlers reopen their first-entry box. They do the same work as
     * focusPinDigit1 and related handlers, but are registered in onCreate rather than in
     * setupDialogListeners.
     */
    private void onPasscodeSlot1Click(View view) {
        pinDigit1.setCursorVisible(true);
        pinDot1.setVisibility(View.GONE);
        pinDigit1.requestFocus();
        pinDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onPasscodeSlot2Click(View view) {
        pinDigit2.setCursorVisible(true);
        pinDot2.setVisibility(View.GONE);
        pinDigit2.requestFocus();
        pinDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusPasscodeSlot3(
            View view
    )
    {
        pinDigit3.setCursorVisible(true);
        pinDot3.setVisibility(View.GONE);
        pinDigit3.requestFocus();
        pinDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void focusPasscodeSlot4(
            View view
    )
    {
        pinDigit4.setCursorVisible(true);
        pinDot4.setVisibility(View.GONE);
        pinDigit4.requestFocus();
        pinDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Receives the result of the FirebaseAuth sign-in started in verifyCurrentPassword. A success
     * writes typedPassword as the new "cPassword" and leaves "type" unchanged. A failure while
     * retries remain shows the error and decrements the counter. After the retries have run out, a
     * failure takes a picture, and a success also recreates the activity.
     */
    private void onPasswordResetComplete(Task task) {
        if (attemptsLeft != 0) {
            if (task.isSuccessful()) {
                SharedPreferences.Editor preferences = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                preferences.putString("cPassword", typedPassword);
                preferences.apply();
                lockDialog.dismiss();
                passwordMismatchText.setVisibility(View.GONE);
                hideKeyboard();
                stopCamera();
            } else {
                passwordMismatchText.setVisibility(View.VISIBLE);
                currentPasswordField.setText("");
                attemptsLeft--;
            }
        }
        else {
            // The picture is taken before the field is cleared, and only for a failed sign-in made
            // after the counter has reached zero.
            if (!task.isSuccessful()) takePicture();
            hideKeyboard();
            currentPasswordField.setText("");
            if (task.isSuccessful()) {
                SharedPreferences.Editor preferences = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                preferences.putString("cPassword", typedPassword);
                preferences.apply();
                lockDialog.dismiss();
                hideKeyboard();
                stopCamera();
                wasBackgrounded = false;
                recreate();
            }
        }
    }

    /**
     * Checks the dialog's password field. In the forgot-password flow it signs in to FirebaseAuth
     * with the email stored in "emailPref" and hands the result to onPasswordResetComplete.
     * Otherwise it compares the field directly with savedPassword, using the same counter and
     * picture rules as the PIN dialog.
     */
    private void verifyCurrentPassword(View btnReset) {
        userEmail = getSharedPreferences("emailPref", MODE_PRIVATE).getString("email", "");
        typedPassword = String.valueOf(currentPasswordField.getText());
        if (forgotPasswordFlow) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            // String.valueOf returns the text "null" when getText() gives null, so that case is
            // caught by the last check.
            if (typedPassword == null || typedPassword.isEmpty() || typedPassword.equals("null")) {
                emailErrorText.setVisibility(View.VISIBLE);
            } else {
                emailErrorText.setVisibility(View.GONE);
                // The listener runs later on completion, so the dialog stays open until
                // FirebaseAuth answers.
                firebaseAuth.signInWithEmailAndPassword(userEmail, typedPassword)
                        .addOnCompleteListener(task -> onPasswordResetComplete(task));
            }
        }
        else {
            if (attemptsLeft != 0) {
                if (savedPassword.equals(typedPassword)) {
                    lockDialog.dismiss();
                } else {
                    passwordMismatchText.setVisibility(View.VISIBLE);
                    currentPasswordField.setText("");
                    attemptsLeft--;
                }
            }
            else {
                hideKeyboard();
                currentPasswordField.setText("");
                // A wrong entry after the retries have run out takes a picture. A correct one only
                // dismisses the dialog, without recreate().
                if (!savedPassword.equals(typedPassword)) takePicture();
                if (savedPassword.equals(typedPassword)) {
                    lockDialog.dismiss();
                }
            }
        }
    }

    /**
     * setOnClickListener replaces whatever listener the bound view already had. Call this after
     * bindDialogViews so the dialog's password_submit, not the screen's save button, runs the
     * check.
     */
    public void setupPasswordListeners() {
        verifyButton.setOnClickListener(this::verifyCurrentPassword);
    }

    /**
     * Must run after bindDialogViews, so that patternView refers to the dialog's pattern view when
     * the listener is added.
     */
    public void setupPatternListeners() {
        patternView.addPatternLockListener(new PatternListener() {
            // Each completed dialog pattern is converted to a string and compared with
            // savedPassword, using the same counter rules as the PIN dialog.
            @Override
            public void onComplete(List pattern) {
                confirmPattern = PatternUtils.patternToString(patternView, pattern);
                if (attemptsLeft != 0) {
                    if (savedPassword.equals(confirmPattern)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        patternView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                }
                else {
                    patternView.clearPattern();
                    // Clearing happens first, so the user can redraw while the picture is being
                    // taken.
                    if (!savedPassword.equals(confirmPattern)) takePicture();
                    if (savedPassword.equals(confirmPattern)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                        wasBackgrounded = false;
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
     * Wires the submit button, slots, text watchers and delete keys to whatever views the shared
     * pin fields currently hold, so it must follow bindDialogViews. The submit button requires all
     * four boxes to be filled, otherwise it shows a toast. After that it follows the same counter
     * and picture rules as onDialogPinEditorAction.
     */
    public void setupDialogListeners() {
        dialogSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!pinDigit1.getText().toString().isEmpty() && !pinDigit2.getText().toString().isEmpty()
                        && !pinDigit3.getText().toString().isEmpty() && !pinDigit4.getText().toString().isEmpty()) {
                    currentInput = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                    if (attemptsLeft != 0) {
                        // A match while retries remain only closes the dialog. wasBackgrounded
                        // stays as it is until the next app-level stop sets it again.
                        if (currentInput.equals(savedPassword)) {
                            wrongPinText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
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
                            passcodeSlot1.startAnimation(errorAnimation);
                            passcodeSlot2.startAnimation(errorAnimation);
                            passcodeSlot3.startAnimation(errorAnimation);
                            passcodeSlot4.startAnimation(errorAnimation);
                            hideKeyboard();
                            wrongPinText.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        }
                    }
                    else {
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
                        passcodeSlot1.startAnimation(errorAnimation);
                        passcodeSlot2.startAnimation(errorAnimation);
                        passcodeSlot3.startAnimation(errorAnimation);
                        passcodeSlot4.startAnimation(errorAnimation);
                        hideKeyboard();
                        // At zero retries every miss takes another picture. The counter never goes
                        // below zero, so the user can keep trying.
                        if (!currentInput.equals(savedPassword)) takePicture();
                        if (currentInput.equals(savedPassword)) {
                            wrongPinText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            wasBackgrounded = false;
                            recreate();
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_ChangePasswordType.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pinDigit1.setOnClickListener(view -> showKeyboardPinDigit1(view));
        passcodeSlot1.setOnClickListener(view -> focusPinDigit1(view));
        passcodeSlot2.setOnClickListener(view -> focusPinDigit2(view));
        passcodeSlot3.setOnClickListener(view -> focusDialogPinDigit3(view));
        passcodeSlot4.setOnClickListener(view -> focusDialogPinDigit4(view));
        pinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // One character hides the box behind its dot and moves to the next box. Clearing
                // the text, as the reset paths do, puts focus back on the first box.
                if (charSequence.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    pinDot1.setVisibility(View.VISIBLE);
                    pinDigit2.requestFocus();
                } else if (charSequence.length() == 0) {
                    pinDigit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The fourth parameter is the number of characters just inserted. Zero means a
                // deletion or clear, which sends focus back one box.
                if (i3 == 0) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.VISIBLE);
                }
                // A second check moves focus on whenever this box already holds one character,
                // even when the edit replaced an existing digit.
                if (pinDigit2.getText().toString().length() == 1) {
                    pinDigit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Focus moves to the fourth box before the count check, so a deletion here ends
                // with focus on the second box.
                if (pinDigit3.getText().toString().length() == 1) {
                    pinDigit4.requestFocus();
                }
                if (i3 == 0) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The last box has no next box, so a typed digit only swaps the box for its dot. A
                // deletion moves focus back to the third box.
                if (i3 == 0) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    pinDigit4.setVisibility(View.INVISIBLE);
                    pinDot4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit4.setOnKeyListener((view, i, keyEvent) -> handleDialogPinDigit4Key(view, i, keyEvent));
        pinDigit3.setOnKeyListener((view, i, keyEvent) -> handleDialogPinDigit3Key(view, i, keyEvent));
        pinDigit2.setOnKeyListener((view, i, keyEvent) -> handleDialogPinDigit2Key(view, i, keyEvent));
        // The animation is loaded again here so that the dialog's error shakes have it, even when
        // this runs before anything else has used it.
        errorAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), AnimIds.error_animation);
        // Done on the dialog's fourth box runs the same check as the submit button.
        pinDigit4.setOnEditorActionListener((view, i, keyEvent) -> onDialogPinEditorAction(view, i, keyEvent));
    }

    /**
     * Points the shared fields at views inside the given window, which is the dialog's window
     * while it is shown and the activity's own window after it is dismissed. Window.findViewById
     * returns null for an id the window lacks, and that null is stored in the field.
     */
    public void bindDialogViews(Window lockDialog) {
        pinDigit1 = lockDialog.findViewById(ViewIds.pin_digit_1);
        pinDigit2 = lockDialog.findViewById(ViewIds.pin_digit_2);
        pinDigit3 = lockDialog.findViewById(ViewIds.pin_digit_3);
        pinDigit4 = lockDialog.findViewById(ViewIds.pin_digit_4);
        dialogSubmitButton = lockDialog.findViewById(ViewIds.next_button);
        pinDot1 = lockDialog.findViewById(ViewIds.pin_dot_1);
        pinDot2 = lockDialog.findViewById(ViewIds.pin_dot_2);
        pinDot3 = lockDialog.findViewById(ViewIds.pin_dot_3);
        pinDot4 = lockDialog.findViewById(ViewIds.pin_dot_4);
        wrongPinText = lockDialog.findViewById(ViewIds.wrong_pin_text);
        passcodeSlot1 = lockDialog.findViewById(ViewIds.pin_slot_1);
        passcodeSlot2 = lockDialog.findViewById(ViewIds.pin_slot_2);
        passcodeSlot3 = lockDialog.findViewById(ViewIds.pin_slot_3);
        passcodeSlot4 = lockDialog.findViewById(ViewIds.pin_slot_4);
        pinChangeLayout = lockDialog.findViewById(ViewIds.pin_container);
        patternLockLayout = lockDialog.findViewById(ViewIds.pattern_layout);
        passwordLockLayout = lockDialog.findViewById(ViewIds.password_layout);
        pinLockLayout = lockDialog.findViewById(ViewIds.pin_layout);
        titleText = lockDialog.findViewById(ViewIds.title_text);
        patternErrorText = lockDialog.findViewById(ViewIds.pattern_error_text);
        patternView = lockDialog.findViewById(ViewIds.pattern_view);
        currentPasswordField = lockDialog.findViewById(ViewIds.password_input);
        verifyButton = lockDialog.findViewById(ViewIds.password_submit);
        passwordMismatchText = lockDialog.findViewById(ViewIds.password_error_text);
        emailErrorText = lockDialog.findViewById(ViewIds.empty_password_text);
    }

    /**
     * Does nothing when no view has focus, because the hide call needs that view's window token.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Decodes the captured file with RGB_565, which uses two bytes per pixel instead of four, then
     * saves it and records it. The path is built from fields that saveBitmapToFile sets, so the
     * insert must come after the save.
     */
    @Override
    public void onImageCaptured(File file) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        saveBitmapToFile(bitmap);
        // This gives the directory path, a slash and the file name, for example
        // ".../Img_0303T140509.jpg".
        String filePath = imagePath + "/" + imageFileName;
        photoSender.insertBreakInAlert(filePath, currentTimestamp());
    }

    /**
     * Code 3136 opens the app's permission settings through CameraHelper, code 8722 shows the
     * front-camera toast, and every other code is ignored.
     */
    @Override
    public void onCameraError(int i) {
        if (i != 3136) {
            if (i != 8722) {
                return;
            }
            Toast.makeText(this, "Your device does not have front camera.", 1).show();

        } else {
            CameraHelper.openPermissionSettings(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Reacts only to result code 123, whatever the request code was. It re-reads the stored secret
     * and kind after a reset, shows the matching panel in whichever window the fields are bound
     * to, and wires that panel's check.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == 123) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            // The matches use contains, so the order of the checks decides which panel wins if a
            // stored kind contains more than one of these words.
            if (lockType.contains("PIN")) {
                pinChangeLayout.setVisibility(View.VISIBLE);
                patternLockLayout.setVisibility(View.GONE);
                passwordLockLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_password_title));
                setupDialogListeners();
            } else if (lockType.contains("Pattern")) {
                patternLockLayout.setVisibility(View.VISIBLE);
                passwordLockLayout.setVisibility(View.GONE);
                pinChangeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.pattern_title));
                setupPatternListeners();
            } else if (lockType.contains("Password")) {
                passwordLockLayout.setVisibility(View.VISIBLE);
                patternLockLayout.setVisibility(View.GONE);
                pinChangeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_password_title));
                setupPasswordListeners();
            }
        }
    }

    /**
     * Runs when the whole app leaves the foreground, not when this activity alone stops. A
     * completed reset in Activity_ResetPassword keeps the lock dialog from appearing on return.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        wasBackgrounded = !Activity_ResetPassword.passwordResetDone;
    }

    /**
     * Builds a fresh full-screen lock dialog each time the app returns to the foreground while
     * wasBackgrounded is set. The dialog can't be cancelled, so it closes only through a correct
     * entry. The shared fields are rebound to its views before any listener is wired.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        if (wasBackgrounded) {
            // Dismissing any earlier dialog first keeps two lock dialogs from stacking.
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(this, StyleIds.NewDialog);
            lockDialog.setCancelable(false);
            lockDialog.setContentView(LayoutIds.enterpassword);
            bindDialogViews(lockDialog.getWindow());
            // Unlocked: the fields point at the screen's own views again
            lockDialog.setOnDismissListener(dialog -> bindDialogViews(getWindow()));
            // This wires the PIN boxes for every kind of secret. The PIN branch below calls it
            // again after choosing its panel.
            setupDialogListeners();

            // The forgot-password link exists only in the dialog layout, so it is looked up on the
            // dialog rather than through the shared fields.
            TextView forgotPasswordText = lockDialog.findViewById(ViewIds.forgot_password_text);
            forgotPasswordText.setOnClickListener(view -> openResetPassword(view));
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            lockType = sharedPreferences.getString("type", "");
            if (lockType.contains("PIN")) {
                pinChangeLayout.setVisibility(View.VISIBLE);
                patternLockLayout.setVisibility(View.GONE);
                passwordLockLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_password_title));
                setupDialogListeners();
            } else if (lockType.contains("Pattern")) {
                patternLockLayout.setVisibility(View.VISIBLE);
                passwordLockLayout.setVisibility(View.GONE);
                pinChangeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.pattern_title));
                setupPatternListeners();
            } else if (lockType.contains("Password")) {
                passwordLockLayout.setVisibility(View.VISIBLE);
                patternLockLayout.setVisibility(View.GONE);
                pinChangeLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enter_password_title));
                setupPasswordListeners();
            }
            // Showing a dialog on an activity that is finishing would attach a window to a host
            // that is going away, so the show is skipped then.
            if (!((Activity) context).isFinishing()) {
                lockDialog.show();
            }
        }
    }

    /**
     * Unregisters whichever sensor onCreate chose, so no sensor events arrive while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (panicSwiftType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        }
    }

    /**
     * Registers the same sensor again when the screen returns. It relies on onCreate having set
     * panicSwiftType and the matching manager.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (panicSwiftType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Removes the observer added in onCreate. Without this, the process lifecycle would keep
     * calling the handlers of this destroyed instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Applies the stored language before inflating the layout so the views pick up the chosen
     * locale's strings. It then binds the views, starts the camera, shows the panel named by
     * "LockType", sets up the panic sensor and wires all three create flows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences setPreference = getSharedPreferences("Language", MODE_PRIVATE);
        String language = setPreference.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, language);
        setContentView(LayoutIds.change_password);
        Window window = getWindow();
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, ColorIds.black));
        pinLockLayout = findViewById(ViewIds.pin_layout);
        patternLockLayout = findViewById(ViewIds.pattern_layout);
        passwordLockLayout = findViewById(ViewIds.password_layout);
        firstPinLayout = findViewById(ViewIds.first_pin_layout);
        confirmPinLayout = findViewById(ViewIds.confirm_pin_layout);
        submitButton = findViewById(ViewIds.pin_submit);
        passcodeSlot1 = findViewById(ViewIds.pin_slot_1);
        passcodeSlot2 = findViewById(ViewIds.pin_slot_2);
        passcodeSlot3 = findViewById(ViewIds.pin_slot_3);
        passcodeSlot4 = findViewById(ViewIds.pin_slot_4);
        confirmSlot1 = findViewById(ViewIds.confirm_slot_1);
        confirmSlot2 = findViewById(ViewIds.confirm_slot_2);
        confirmSlot3 = findViewById(ViewIds.confirm_slot_3);
        confirmSlot4 = findViewById(ViewIds.confirm_slot_4);
        pinDigit1 = findViewById(ViewIds.pin_digit_1);
        pinDigit2 = findViewById(ViewIds.pin_digit_2);
        pinDigit3 = findViewById(ViewIds.pin_digit_3);
        pinDigit4 = findViewById(ViewIds.pin_digit_4);
        confirmDigit1 = findViewById(ViewIds.confirm_digit_1);
        confirmDigit2 = findViewById(ViewIds.confirm_digit_2);
        pinDigit3Confirm = findViewById(ViewIds.confirm_digit_3);
        pinDigit4Confirm = findViewById(ViewIds.confirm_digit_4);
        pinDot1 = findViewById(ViewIds.pin_dot_1);
        pinDot2 = findViewById(ViewIds.pin_dot_2);
        pinDot3 = findViewById(ViewIds.pin_dot_3);
        pinDot4 = findViewById(ViewIds.pin_dot_4);
        confirmDot1 = findViewById(ViewIds.confirm_dot_1);
        confirmDot2 = findViewById(ViewIds.confirm_dot_2);
        confirmDot3 = findViewById(ViewIds.confirm_dot_3);
        confirmDot4 = findViewById(ViewIds.confirm_dot_4);
        confirmPinPrompt = findViewById(ViewIds.confirm_pin_prompt);
        firstPinPrompt = findViewById(ViewIds.first_pin_prompt);
        confirmPinError = findViewById(ViewIds.confirm_pin_error);
        passwordLengthError = findViewById(ViewIds.password_length_error);
        patternTooShortError = findViewById(ViewIds.pattern_too_short_error);
        patternErrorText = findViewById(ViewIds.pattern_error_text);
        confirmPatternTooShortError = findViewById(ViewIds.confirm_pattern_too_short_error);
        spaceWarningText = findViewById(ViewIds.space_warning_text);
        patternView = findViewById(ViewIds.pattern_view);
        confirmPatternView = findViewById(ViewIds.confirm_pattern_view);
        patternRetryLayout = findViewById(ViewIds.pattern_first_layout);
        patternNextLayout = findViewById(ViewIds.pattern_confirm_layout);
        patternContinueButton = findViewById(ViewIds.next_button);
        patternConfirmButton = findViewById(ViewIds.confirm_button);
        clearPatternButton = findViewById(ViewIds.clear_button);
        clearConfirmPatternButton = findViewById(ViewIds.clear_confirm_button);
        passwordMismatchText = findViewById(ViewIds.password_error_text);
        confirmPasswordField = findViewById(ViewIds.password_input);
        newPasswordField = findViewById(ViewIds.new_password_input);
        verifyButton = findViewById(ViewIds.password_submit);
        photoSender = new GalleryDatabase(this);
        // The observer added here is removed in onDestroy. It drives onAppBackgrounded and
        // onAppForegrounded.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The builder values are passed unchanged to CameraConfigBuilder, and the built options
        // are then handed to startCamera.
        scannerOptions = new CameraConfigBuilder().setContext(this.getApplicationContext())
                .setCameraFacing(1).setResolution(7895)
                .setImageFormat(849).setImageRotation(270).build();

        if (!hasCameraPermissions()) {
            requestCameraPermissions();
        }
        // The camera starts right away, even when permissions were only just requested.
        startCamera(scannerOptions);


        Bundle extras = getIntent().getExtras();


        String data = extras.getString("LockType");
        // The PIN branch only shows the PIN panel and leaves the other two as the layout defines
        // them. The other branches hide both of the remaining panels.
        if (data.contains("PIN")) {
            pinLockLayout.setVisibility(View.VISIBLE);
        } else if (data.contains("Pattern")) {
            patternLockLayout.setVisibility(View.VISIBLE);
            pinLockLayout.setVisibility(View.GONE);
            passwordLockLayout.setVisibility(View.GONE);
        } else if (data.contains("Password")) {
            passwordLockLayout.setVisibility(View.VISIBLE);
            pinLockLayout.setVisibility(View.GONE);
            patternLockLayout.setVisibility(View.GONE);
        }
        panicSwiftType = getSharedPreferences(panicPrefName, MODE_PRIVATE).getString(swiftTypeKey, "");
        // Only one trigger is set up. Shake uses the accelerometer, and Palm on Screen uses the
        // proximity sensor when the device has one.
        if (panicSwiftType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            powerManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

            scanComponent = new ComponentName(this, DeviceAdmin.class);

        } else if (panicSwiftType.contains("Palm on Screen")) {
            palmSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (panicSwiftType.contains("None")) {
        }


        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        // Back leaves the screen without saving anything, and it records a completed reset only
        // when Activity_ResetPassword reports one.
        dispatcher.addCallback(new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                if (Activity_ResetPassword.passwordResetDone) {
                    passwordResetDone = true;
                }
                finish();
                hideKeyboard();
            }
        });
        // The main-screen watchers repeat the dialog's box-to-box focus logic for the first PIN
        // entry.
        pinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    pinDot1.setVisibility(View.VISIBLE);
                    pinDigit2.requestFocus();
                } else if (charSequence.length() == 0) {
                    pinDigit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // In this first-entry set, the last box keeps its digit visible, and only a
                // deletion moves focus back.
                if (i3 == 0) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Wires delete keys and taps for the first-entry boxes. The tap handlers reveal a box
        // again, and the submit button runs onPinSubmitClick.
        pinDigit4.setOnKeyListener((view, i, keyEvent) -> onPinDigit4KeyDown(view, i, keyEvent));
        pinDigit3.setOnKeyListener((view, i, keyEvent) -> onPinDigit3KeyDown(view, i, keyEvent));
        pinDigit2.setOnKeyListener((view, i, keyEvent) -> onPinDigit2KeyDown(view, i, keyEvent));
        pinDigit1.setOnClickListener(view -> onPinDigit1Click(view));
        submitButton.setOnClickListener(view -> onPinSubmitClick(view));
        passcodeSlot1.setOnClickListener(view -> onPasscodeSlot1Click(view));
        passcodeSlot2.setOnClickListener(view -> onPasscodeSlot2Click(view));
        passcodeSlot3.setOnClickListener(view -> focusPasscodeSlot3(view));
        passcodeSlot4.setOnClickListener(view -> focusPasscodeSlot4(view));


        // The confirm boxes get the same watcher chain, moving from one confirm box to the next.
        confirmDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() == 1) {
                    confirmDigit1.setVisibility(View.INVISIBLE);
                    confirmDot1.setVisibility(View.VISIBLE);
                    confirmDigit2.requestFocus();
                } else if (charSequence.length() == 0) {
                    confirmDigit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        confirmDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    confirmDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    confirmDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3Confirm.requestFocus(View.FOCUS_DOWN);
                    confirmDot2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit3Confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 == 0) {
                    confirmDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    pinDigit3Confirm.setVisibility(View.INVISIBLE);
                    pinDigit4Confirm.requestFocus(View.FOCUS_DOWN);
                    confirmDot3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit4Confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // A deletion in the last confirm box moves focus back to the third one. A typed
                // digit stays visible.
                if (i3 == 0) {
                    pinDigit3Confirm.requestFocus(View.FOCUS_DOWN);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigit4Confirm.setOnKeyListener((view, i, keyEvent) -> handleConfirmDigit4Key(view, i, keyEvent));
        pinDigit3Confirm.setOnKeyListener((view, i, keyEvent) -> handleConfirmDigit3Key(view, i, keyEvent));
        confirmDigit2.setOnKeyListener((view, i, keyEvent) -> handleConfirmDigit2Key(view, i, keyEvent));
        confirmDigit1.setOnClickListener(view -> showKeyboardConfirmDigit1(view));
        confirmSlot1.setOnClickListener(view -> focusConfirmDigit1(view));
        confirmSlot2.setOnClickListener(view -> focusConfirmDigit2(view));
        confirmSlot3.setOnClickListener(view -> focusConfirmDigit3(view));
        confirmSlot4.setOnClickListener(view -> focusConfirmDigit4(view));

        // IME_ACTION_DONE makes the keyboard show a Done key on the fourth box, which is what both
        // editor-action handlers listen for.
        pinDigit4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pinDigit4.setOnEditorActionListener((view, i, keyEvent) -> onFirstPinEditorAction(view, i, keyEvent));
        errorAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), AnimIds.error_animation);
        pinDigit4Confirm.setOnEditorActionListener((view, i, keyEvent) -> onConfirmPinEditorAction(view, i, keyEvent));


        // Records the latest first pattern. Drawing again overwrites it, and clearing the view
        // leaves the last value in place.
        patternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                firstPassword = PatternUtils.patternToString(patternView, pattern);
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

        patternContinueButton.setOnClickListener(view -> onPatternContinueClick(view));


        clearPatternButton.setOnClickListener(view -> clearFirstPattern(view));
        clearConfirmPatternButton.setOnClickListener(view -> clearConfirmPattern(view));

        // Records the latest confirm pattern in newPassword, which onPatternConfirmClick then
        // checks.
        confirmPatternView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                newPassword = PatternUtils.patternToString(confirmPatternView, pattern);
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

        patternConfirmButton.setOnClickListener(view -> onPatternConfirmClick(view));
        // This runs on edits to the confirm field but inspects the new-password field, so the
        // space warning updates only as the second field changes.
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (newPasswordField.getText().toString().contains(" "))
                    spaceWarningText.setVisibility(View.VISIBLE);
                else
                    spaceWarningText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // In the password panel the submit view saves a new password. setupPasswordListeners later
        // gives the dialog's own submit view the current-password check.
        verifyButton.setOnClickListener(view -> onPasswordSaveClick(view));
        closeButton = findViewById(ViewIds.close_button);
        closeButton.setOnClickListener(view -> onCloseClick(view));

    }

    /**
     * Nothing happens until a pattern has been drawn. A string shorter than four characters clears
     * the view and shows the error. Four or more characters moves on to the confirm pattern.
     */
    private void onPatternContinueClick(View view) {
        if (firstPassword != null && firstPassword.length() < 4) {
            patternTooShortError.setVisibility(View.VISIBLE);
            patternView.clearPattern();
            patternView.startAnimation(errorAnimation);
        } else if (firstPassword != null && firstPassword.length() >= 4) {
            patternTooShortError.setVisibility(View.GONE);
            patternNextLayout.setVisibility(View.VISIBLE);
            patternRetryLayout.setVisibility(View.GONE);
        }
    }

    private void clearFirstPattern(View view) {
        patternView.clearPattern();
    }

    /**
     * Clearing the confirm pattern also hides the mismatch message, so a fresh attempt starts
     * without the old error.
     */
    private void clearConfirmPattern(View view) {
        confirmPatternView.clearPattern();
        patternErrorText.setVisibility(View.GONE);
    }

    /**
     * Accepts the confirm pattern only when its string has at least four characters and equals
     * firstPassword. A match saves it with type "Pattern" and finishes. A mismatch shakes and
     * clears the view. A null confirm pattern returns without any message.
     */
    private void onPatternConfirmClick(View view) {
        if (newPassword != null && newPassword.length() < 4) {
            confirmPatternTooShortError.setVisibility(View.VISIBLE);
            confirmPatternView.clearPattern();
        } else {
            if (newPassword == null || newPassword.length() < 4) {
                return;
            }
            confirmPatternTooShortError.setVisibility(View.GONE);
            if (newPassword.equals(firstPassword)) {
                confirmPatternView.setViewMode(0);
                patternErrorText.setVisibility(View.GONE);
                SharedPreferences.Editor preferences = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                preferences.putString("cPassword", newPassword);
                preferences.putString("type", "Pattern");
                preferences.apply();
                passwordChanged = true;
                finish();
            } else {
                confirmPatternView.setViewMode(2);
                confirmPatternView.startAnimation(errorAnimation);
                patternErrorText.setVisibility(View.VISIBLE);
                confirmPatternView.clearPattern();
            }
        }
    }

    /**
     * Both fields need six or more characters. For example, "abc12" has five and shows the length
     * error. With both lengths met, a mismatch clears only the confirm field, and a match saves
     * the password with type "Password" and finishes.
     */
    private void onPasswordSaveClick(View view) {
        String firstEntry = String.valueOf(newPasswordField.getText());
        if (firstEntry.length() >= 6) {
            String secondEntry = String.valueOf(confirmPasswordField.getText());
            if (secondEntry.length() >= 6) {
                passwordLengthError.setVisibility(View.GONE);
                if (!secondEntry.equals(firstEntry)) {
                    confirmPasswordField.getText().clear();
                    confirmPasswordField.startAnimation(errorAnimation);
                    passwordMismatchText.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    return;
                }
                newPassword = secondEntry;
                newPasswordField.setError(null);
                confirmPasswordField.setError(null);
                hideKeyboard();
                passwordMismatchText.setVisibility(View.GONE);
                SharedPreferences.Editor preferences = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                preferences.putString("cPassword", newPassword);
                preferences.putString("type", "Password");
                preferences.apply();
                passwordChanged = true;
                finish();
                return;
            }
        }
        passwordLengthError.setVisibility(View.VISIBLE);
    }

    /**
     * Records whether a reset was completed or abandoned, then leaves without saving.
     */
    private void onCloseClick(View view) {
        if (Activity_ResetPassword.passwordResetDone) {
            passwordResetDone = true;
        } else {
            resetCancelled = true;
        }
        finish();
        hideKeyboard();
    }

    /**
     * Shake mode samples at most every 100 ms and measures the change in the sum of the three axes
     * between samples, scaled by time. For example, a change of 15 over 200 ms gives 15 / 200 ×
     * 10000 = 750, which is above 600 and ends the process. A change of 10 gives 500 and does not.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        final Sensor sensor = sensorEvent.sensor;
        if (panicSwiftType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastShakeTime;
            if (timeDiff > 100) {
                lastShakeTime = currentTime;
                // Summing the axes before subtracting means opposite changes on two axes can
                // cancel each other and go unnoticed.
                float accelX = x + y + z - lastAccelX - lastAccelY - lastAccelZ;
                float shakeSpeed = (Math.abs(accelX) / timeDiff) * 10000;
                // A strong enough shake closes the app
                if (shakeSpeed > 600.0f) { exitWithRandomCode(); }
                // The last readings are updated only on samples accepted by the 100 ms gate.
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Proximity events arrive only when the palm option registered the sensor. A reading
            // of 0 is below 2 and ends the process, while a reading of 5 keeps it running.
            float distance = sensorEvent.values[0];
            // Close the app unless the proximity reading lies between 2 and 100
            if (!(distance >= 2.0f) || !(distance <= 100.0)) {
                finishAffinity();
                System.exit(0);
            }
        }
    }
}
