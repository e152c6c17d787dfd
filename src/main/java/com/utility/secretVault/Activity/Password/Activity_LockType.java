/*
 * Runs the lock-type chooser screen and, whenever the whole process comes back to the foreground,
 * covers it with a non-cancelable lock dialog that checks a PIN, pattern or password against the
 * value stored under "cPassword" in the "myPref" preferences. The stored "type" string picks which
 * of the dialog's three layouts is shown and which setup method wires its listeners. Each wrong
 * entry decrements attemptsLeft; once it is zero, every further wrong entry calls takePicture, and
 * onImageCaptured saves the image and logs its path with a timestamp in GalleryDatabase. Static
 * flags shared with the reset and change-type screens decide whether the dialog is shown or
 * dismissed. A panic setting can register a shake or proximity listener that ends the app.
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

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.album.LockTypeAdapter;
import app.model.LockType;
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
 * Observes the process lifecycle rather than just its own, so the lock dialog follows the whole
 * app going to and from the background, and receives sensor events for the panic setting.
 */
public class Activity_LockType extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {

    RecyclerView typeRecyclerView;
    LockTypeAdapter typeAdapter;
    RecyclerView.LayoutManager typeLayoutManager;
    private ImageView backButton;
    List typeItems;
    Context activityContext;
    String patternInput;
    /**
     * Wrong entries allowed before capture begins. The constructor sets it to 2, so the first
     * wrong entry leaves 1, the second leaves 0, and from the third on every wrong entry takes a
     * picture. It is never reset except by recreate(), which builds a new instance.
     */
    int attemptsLeft;
    public TextView wrongAttemptText;
    public EditText pinDigitOne;
    public EditText pinDigitTwo;
    public EditText pinDigitThree;
    public EditText pinDigitFour;
    public TextView submitButton;
    public ImageView pinMaskOne;
    public ImageView pinMaskTwo;
    public ImageView pinMaskThree;
    public ImageView pinMaskFour;
    public String enteredPin;
    /**
     * Reloaded from preferences every time the dialog is built or the reset screen returns;
     * depending on savedType it holds the PIN digits, the pattern string or the text password.
     */
    public String savedPassword;
    public RelativeLayout pinBoxOne;
    public RelativeLayout pinBoxTwo;
    public RelativeLayout pinBoxThree;
    public RelativeLayout pinBoxFour;
    private Animation shakeAnimation;
    public Activity_LockType() {
        this.attemptsLeft = 2;
        this.activityContext = this;
    }
    public EditText passwordInput;
    String typedPassword;
    String savedEmail;
    public RelativeLayout forgotLayout;
    public TextView wrongPasswordText;
    public TextView emptyEmailText;
    /**
     * Static, so it outlives this instance: set on process ON_STOP and read on ON_START to decide
     * whether a new lock dialog is needed.
     */
    public static boolean wasInBackground;
    public static boolean activityCreated = false;
    public RelativeLayout pinLayout;
    public RelativeLayout patternLayout;
    public RelativeLayout passwordLayout;
    public TextView titleText;
    public String savedType;
    public TextView patternErrorText;
    public PatternLockView patternLockView;
    /**
     * When true, the password entry is checked by a Firebase sign-in with the stored email instead
     * of a local comparison.
     */
    public static boolean usesEmailReset;
    public static boolean passwordReset;
    public Dialog passwordDialog;
    private SensorManager shakeSensorManager;
    private Sensor shakeSensor;
    /**
     * Starts at 0, so the first accelerometer sample sees a huge elapsed time and a speed near
     * zero; it only primes the lastAccel values.
     */
    private long lastShakeTime = 0;
    private SensorManager palmSensorManager;
    private Sensor palmSensor;
    public final String panicPrefFile = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    String panicSwiftSetting;
    /**
     * Previous accelerometer sample, compared with the next one to measure how fast the summed
     * acceleration changes.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    int randomCode;
    private CameraConfigBuilder captureConfig;
    /**
     * Set by saveBitmap and read right after it by onImageCaptured to build the stored image path.
     */
    String savedImageDir;
    String imageFileName;
    GalleryDatabase galleryDatabase;


    /**
     * Delete key in the second box moves focus back to the first box and shows its field again.
     * Returning false leaves the key event unconsumed, so the field still handles the delete
     * itself.
     */
    private boolean handleSecondPinKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigitOne.requestFocus(View.FOCUS_DOWN);
            pinMaskOne.setVisibility(View.GONE);
            pinDigitOne.setVisibility(View.VISIBLE);
            pinDigitOne.setCursorVisible(true);
        }
return false;
    }

    /**
     * Below API 33 the storage permissions are requested along with the camera; from API 33 only
     * the camera is. hasPermissions uses the same split.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * Writes the bitmap into the app-private directory "SecretVaultAppData" from getDir, named
     * from month, day and time to the second, for example "Img_0303T140509.jpg" at 14:05:09 on the
     * 3rd of March. savedImageDir is set only when the write succeeds, while the directory path is
     * always returned.
     */
    private String saveBitmap(Bitmap finalBitmap) {
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File saveDirectory = contextWrapper.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        imageFileName = "Img_" + new SimpleDateFormat("MMdd'T'HHmmss").format(new Date()) + ".jpg";
        File mypath = new File(saveDirectory, imageFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            savedImageDir = saveDirectory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveDirectory.getAbsolutePath();
    }

    /**
     * Grants are read up front, but below API 33 all three must be granted, while from API 33 only
     * the camera grant counts.
     */
    private boolean hasPermissions() {
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int externalStoragePermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (permissionState == PackageManager.PERMISSION_GRANTED && externalStoragePermissionState == PackageManager.PERMISSION_GRANTED && writePermissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } else if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Day/month/year, a comma, then 24-hour hours and minutes followed by the AM/PM marker, in the
     * device locale; used as the break-in record's time.
     */
    private String currentTimestamp() {
        return new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault()).format(new Date());
    }

    // Panic action: closes the whole app.
    private void resetAndExit() {
        // Builds six distinct numbers from 1 to 48, stepping j back on a duplicate so the loop
        // retries that slot; only the first number is kept in randomCode.
        List numberList = new ArrayList();
        for (int j = 0; j < 6; j++) {
            int random = new Random().nextInt(48) + 1;
            if (!numberList.contains(random)) {
                numberList.add(random);
            } else {
                j--;
            }
        }
        randomCode = (Integer) numberList.get(0);
        // finishAffinity closes every activity in this task, then System.exit ends the process.
        finishAffinity();
        System.exit(0);
    }

    /**
     * Sets the email-reset mode before opening the reset screen; when that screen returns with
     * result code 123, onActivityResult reloads the stored password and type.
     */
    private void onResetPasswordClick(View v) {
        usesEmailReset = true;
        startActivityForResult(new Intent(this, Activity_ResetPassword.class), 123);
    }

    /**
     * Both branches return an empty Intent with result code 3; the only difference is that a
     * finished reset also sets passwordReset.
     */
    private void onBackClick(View v) {
        Intent result;
        if (Activity_ResetPassword.passwordResetDone) {
            passwordReset = true;
            result = new Intent();
        } else {
            result = Activity_ChangePasswordType.passwordResetDone ? new Intent() : new Intent();
        }
        setResult(3, result);
        finish();
    }

    /**
     * The forgot layout acts as the submit control for password mode. In email-reset mode the
     * typed text is the password for signing in with the stored email, and PasswordUpdateListener
     * handles the result asynchronously. Otherwise the text is compared locally: while attempts
     * remain, a mismatch shows the error and decrements; at zero a mismatch takes a picture and
     * keeps the dialog open. Only a match reaches the dismiss at the end.
     */
    private void onEmailVerifyClick(View v) {
        savedEmail = getSharedPreferences("emailPref", Context.MODE_PRIVATE).getString("email", "");
        typedPassword = String.valueOf(passwordInput.getText());
        if (usesEmailReset) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            // Also rejects the literal text "null", besides null and empty, before any sign-in is
            // attempted.
            if (typedPassword == null || typedPassword.isEmpty() || typedPassword.equals("null")) {
                emptyEmailText.setVisibility(View.VISIBLE);
                return;
            }
            emptyEmailText.setVisibility(View.GONE);
            firebaseAuth.signInWithEmailAndPassword(savedEmail, typedPassword).addOnCompleteListener(new PasswordUpdateListener(this));
            return;
        }
        if (attemptsLeft != 0) {
            if (!savedPassword.equals(typedPassword)) {
                wrongPasswordText.setVisibility(View.VISIBLE);
                passwordInput.setText("");
                attemptsLeft--;
                return;
            }
        } else {
            hideKeyboard();
            passwordInput.setText("");
            if (!savedPassword.equals(typedPassword)) takePicture();
            if (!savedPassword.equals(typedPassword)) {
                return;
            }
        }
        passwordDialog.dismiss();
    }

    /**
     * Checks the four single-digit boxes. All four must hold a digit, otherwise a toast is shown
     * and nothing is counted.
     */
    private void onPinSubmitClick(View v) {
        if (pinDigitOne.getText().toString().isEmpty() || pinDigitTwo.getText().toString().isEmpty() || pinDigitThree.getText().toString().isEmpty() || pinDigitFour.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the four boxes in order, so digits 1, 2, 3 and 4 give "1234", which must equal
        // savedPassword exactly.
        enteredPin = "" + pinDigitOne.getText() + pinDigitTwo.getText() + pinDigitThree.getText() + pinDigitFour.getText();
        if (attemptsLeft != 0) {
            // While attempts remain, a wrong PIN resets the boxes (cleared, cursor on the first,
            // masks hidden), shakes them, shows the error and spends one attempt; a right PIN only
            // hides the error and dismisses the dialog.
            if (!enteredPin.equals(savedPassword)) {
                pinDigitOne.getText().clear();
                pinDigitTwo.getText().clear();
                pinDigitThree.getText().clear();
                pinDigitFour.getText().clear();
                pinDigitOne.setCursorVisible(true);
                pinDigitTwo.setCursorVisible(false);
                pinDigitThree.setCursorVisible(false);
                pinDigitFour.setCursorVisible(false);
                pinMaskOne.setVisibility(View.GONE);
                pinMaskTwo.setVisibility(View.GONE);
                pinMaskThree.setVisibility(View.GONE);
                pinMaskFour.setVisibility(View.GONE);
                pinDigitOne.setVisibility(View.VISIBLE);
                pinDigitTwo.setVisibility(View.VISIBLE);
                pinDigitThree.setVisibility(View.VISIBLE);
                pinDigitFour.setVisibility(View.VISIBLE);
                pinBoxOne.startAnimation(shakeAnimation);
                pinBoxTwo.startAnimation(shakeAnimation);
                pinBoxThree.startAnimation(shakeAnimation);
                pinBoxFour.startAnimation(shakeAnimation);
                hideKeyboard();
                wrongAttemptText.setVisibility(View.VISIBLE);
                attemptsLeft--;
            } else {
                wrongAttemptText.setVisibility(View.GONE);
                hideKeyboard();
                passwordDialog.dismiss();
            }
        } else {
            // With no attempts left, the boxes are reset and shaken before the comparison, even
            // for a correct PIN. A wrong PIN only adds a picture; a correct one dismisses the
            // dialog, stops the camera, clears wasInBackground so the new instance does not lock
            // again at once, and recreates the activity.
            pinDigitOne.getText().clear();
            pinDigitTwo.getText().clear();
            pinDigitThree.getText().clear();
            pinDigitFour.getText().clear();
            pinDigitOne.setCursorVisible(true);
            pinDigitTwo.setCursorVisible(false);
            pinDigitThree.setCursorVisible(false);
            pinDigitFour.setCursorVisible(false);
            pinMaskOne.setVisibility(View.GONE);
            pinMaskTwo.setVisibility(View.GONE);
            pinMaskThree.setVisibility(View.GONE);
            pinMaskFour.setVisibility(View.GONE);
            pinDigitOne.setVisibility(View.VISIBLE);
            pinDigitTwo.setVisibility(View.VISIBLE);
            pinDigitThree.setVisibility(View.VISIBLE);
            pinDigitFour.setVisibility(View.VISIBLE);
            pinBoxOne.startAnimation(shakeAnimation);
            pinBoxTwo.startAnimation(shakeAnimation);
            pinBoxThree.startAnimation(shakeAnimation);
            pinBoxFour.startAnimation(shakeAnimation);
            hideKeyboard();
            if (!enteredPin.equals(savedPassword)) takePicture();
            if (enteredPin.equals(savedPassword)) {
                wrongAttemptText.setVisibility(View.GONE);
                hideKeyboard();
                passwordDialog.dismiss();
                stopCamera();
                wasInBackground = false;
                recreate();
            }
        }
        hideKeyboard();
    }

    /**
     * Same check as the submit button, started by the keyboard's Done action on the fourth box.
     * Unlike the button, it does not reject empty boxes, so a partial PIN simply fails to match.
     * Returning true consumes Done, while other actions return false and are left to the default
     * handling.
     */
    private boolean onPinEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        enteredPin = "" + pinDigitOne.getText() + pinDigitTwo.getText() + pinDigitThree.getText() + pinDigitFour.getText();
        if (attemptsLeft != 0) {
            if (!enteredPin.equals(savedPassword)) {
                pinDigitOne.getText().clear();
                pinDigitTwo.getText().clear();
                pinDigitThree.getText().clear();
                pinDigitFour.getText().clear();
                pinDigitOne.setCursorVisible(true);
                pinDigitTwo.setCursorVisible(false);
                pinDigitThree.setCursorVisible(false);
                pinDigitFour.setCursorVisible(false);
                pinMaskOne.setVisibility(View.GONE);
                pinMaskTwo.setVisibility(View.GONE);
                pinMaskThree.setVisibility(View.GONE);
                pinMaskFour.setVisibility(View.GONE);
                pinDigitOne.setVisibility(View.VISIBLE);
                pinDigitTwo.setVisibility(View.VISIBLE);
                pinDigitThree.setVisibility(View.VISIBLE);
                pinDigitFour.setVisibility(View.VISIBLE);
                pinBoxOne.startAnimation(shakeAnimation);
                pinBoxTwo.startAnimation(shakeAnimation);
                pinBoxThree.startAnimation(shakeAnimation);
                pinBoxFour.startAnimation(shakeAnimation);
                hideKeyboard();
                wrongAttemptText.setVisibility(View.VISIBLE);
                attemptsLeft--;
            } else {
                wrongAttemptText.setVisibility(View.GONE);
                hideKeyboard();
                passwordDialog.dismiss();
            }
        } else {
            pinDigitOne.getText().clear();
            pinDigitTwo.getText().clear();
            pinDigitThree.getText().clear();
            pinDigitFour.getText().clear();
            pinDigitOne.setCursorVisible(true);
            pinDigitTwo.setCursorVisible(false);
            pinDigitThree.setCursorVisible(false);
            pinDigitFour.setCursorVisible(false);
            pinMaskOne.setVisibility(View.GONE);
            pinMaskTwo.setVisibility(View.GONE);
            pinMaskThree.setVisibility(View.GONE);
            pinMaskFour.setVisibility(View.GONE);
            pinDigitOne.setVisibility(View.VISIBLE);
            pinDigitTwo.setVisibility(View.VISIBLE);
            pinDigitThree.setVisibility(View.VISIBLE);
            pinDigitFour.setVisibility(View.VISIBLE);
            pinBoxOne.startAnimation(shakeAnimation);
            pinBoxTwo.startAnimation(shakeAnimation);
            pinBoxThree.startAnimation(shakeAnimation);
            pinBoxFour.startAnimation(shakeAnimation);
            hideKeyboard();
            if (!enteredPin.equals(savedPassword)) takePicture();
            if (enteredPin.equals(savedPassword)) {
                wrongAttemptText.setVisibility(View.GONE);
                hideKeyboard();
                passwordDialog.dismiss();
                stopCamera();
                wasInBackground = false;
                recreate();
            }
        }
        hideKeyboard();
        return true;
    }

    /**
     * Shows the cursor and asks for the soft keyboard with the implicit flag (1); focus and the
     * mask are left as they are.
     */
    private void onPinOneClick(View v) {
        pinDigitOne.setCursorVisible(true);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(pinDigitOne, 1);
    }

    /**
     * Tapping a box reveals its field under the mask, focuses it and asks for the keyboard, so a
     * digit can be re-entered in any position.
     */
    private void onPinBoxOneClick(View v) {
        pinDigitOne.setCursorVisible(true);
        pinMaskOne.setVisibility(View.GONE);
        pinDigitOne.requestFocus();
        pinDigitOne.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(pinDigitOne, 1);
    }

    private void onPinBoxTwoClick(View v) {
        pinDigitTwo.setCursorVisible(true);
        pinMaskTwo.setVisibility(View.GONE);
        pinDigitTwo.requestFocus();
        pinDigitTwo.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(pinDigitTwo, 1);
    }

    private void onPinBoxThreeClick(View v) {
        pinDigitThree.setCursorVisible(true);
        pinMaskThree.setVisibility(View.GONE);
        pinDigitThree.requestFocus();
        pinDigitThree.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(pinDigitThree, 1);
    }

    private void onPinBoxFourClick(View v) {
        pinDigitFour.setCursorVisible(true);
        pinMaskFour.setVisibility(View.GONE);
        pinDigitFour.requestFocus();
        pinDigitFour.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(pinDigitFour, 1);
    }

    /**
     * Delete in the fourth box steps back to the third, mirroring the handler for the second box.
     */
    private boolean handleFourthPinKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigitThree.requestFocus(View.FOCUS_DOWN);
            pinMaskThree.setVisibility(View.GONE);
            pinDigitThree.setVisibility(View.VISIBLE);
            pinDigitThree.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Delete in the third box steps back to the second; the event is still not consumed.
     */
    private boolean handleThirdPinKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            pinDigitTwo.requestFocus(View.FOCUS_DOWN);
            pinMaskTwo.setVisibility(View.GONE);
            pinDigitTwo.setVisibility(View.VISIBLE);
            pinDigitTwo.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Password mode has no separate submit button: tapping the forgot layout runs the verification
     * in onEmailVerifyClick.
     */
    public void setupPasswordMode() {
        View.OnClickListener forgotListener = v -> onEmailVerifyClick(v);
        forgotLayout.setOnClickListener(forgotListener);
    }

    /**
     * Completed patterns are turned into a string by PatternUtils and compared with savedPassword.
     * While attempts remain, a match dismisses and stops the camera without recreating, and a
     * mismatch clears the pattern, shows the error and spends an attempt. At zero the pattern is
     * always cleared, a mismatch takes a picture, and a match also recreates the activity.
     */
    public void setupPatternMode() {
        this.patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List list) {
                Activity_LockType activity = Activity_LockType.this;
                activity.patternInput = PatternUtils.patternToString(activity.patternLockView, list);
                if (activity.attemptsLeft != 0) {
                    if (activity.savedPassword.equals(activity.patternInput)) {
                        activity.passwordDialog.dismiss();
                        activity.patternErrorText.setVisibility(View.GONE);
                        activity.stopCamera();
                    } else {
                        activity.patternLockView.clearPattern();
                        activity.patternErrorText.setVisibility(View.VISIBLE);
                        activity.attemptsLeft--;
                    }
                } else {
                    activity.patternLockView.clearPattern();
                    if (!activity.savedPassword.equals(activity.patternInput)) activity.takePicture();
                    if (activity.savedPassword.equals(activity.patternInput)) {
                        activity.passwordDialog.dismiss();
                        activity.patternErrorText.setVisibility(View.GONE);
                        activity.stopCamera();
                        wasInBackground = false;
                        activity.recreate();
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
     * Wires the four-box PIN entry: typing a digit masks that box and moves focus on, deleting
     * moves focus back, and Done on the last box or the submit button checks the PIN. It also
     * loads shakeAnimation, which both PIN checks need, so it must run before either can fire.
     */
    public void setupPinMode() {
        submitButton.setOnClickListener(v -> onPinSubmitClick(v));
        pinDigitOne.setOnClickListener(v -> onPinOneClick(v));
        pinBoxOne.setOnClickListener(v -> onPinBoxOneClick(v));
        pinBoxTwo.setOnClickListener(v -> onPinBoxTwoClick(v));
        pinBoxThree.setOnClickListener(v -> onPinBoxThreeClick(v));
        pinBoxFour.setOnClickListener(v -> onPinBoxFourClick(v));
        pinDigitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length 1 means a digit was typed: the field is hidden behind its mask and focus
                // moves to box two. Length 0 keeps focus here.
                if (s.length() == 1) {
                    pinDigitOne.setVisibility(View.INVISIBLE);
                    pinMaskOne.setVisibility(View.VISIBLE);
                    pinDigitTwo.requestFocus();
                } else if (s.length() == 0) {
                    pinDigitOne.requestFocus();
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count 0 means characters were removed rather than added, so focus goes back to
                // box one; a typed digit masks this box and moves on to box three.
                if (count == 0) {
                    pinDigitOne.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigitTwo.setVisibility(View.INVISIBLE);
                    pinDigitThree.requestFocus(View.FOCUS_DOWN);
                    pinMaskTwo.setVisibility(View.VISIBLE);
                }
                if (pinDigitTwo.getText().toString().length() == 1) {
                    pinDigitThree.requestFocus();
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves to box four before the count check runs, so a deletion that leaves a
                // digit behind still ends on box two.
                if (pinDigitThree.getText().toString().length() == 1) {
                    pinDigitFour.requestFocus();
                }
                if (count == 0) {
                    pinDigitTwo.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigitThree.setVisibility(View.INVISIBLE);
                    pinDigitFour.requestFocus(View.FOCUS_DOWN);
                    pinMaskThree.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        pinDigitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next field: a digit only masks it, and the check waits for
                // Done or the submit button.
                if (count == 0) {
                    pinDigitThree.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigitFour.setVisibility(View.INVISIBLE);
                    pinMaskFour.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Key listeners cover Delete pressed in an already empty box, where no text change fires,
        // so the user can still step back.
        pinDigitFour.setOnKeyListener((v, keyCode, event) -> handleFourthPinKey(v, keyCode, event));
        pinDigitThree.setOnKeyListener((v, keyCode, event) -> handleThirdPinKey(v, keyCode, event));
        pinDigitTwo.setOnKeyListener((v, keyCode, event) -> handleSecondPinKey(v, keyCode, event));
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
        pinDigitFour.setOnEditorActionListener((v, actionId, event) -> onPinEditorAction(v, actionId, event));
    }

    /**
     * Must run after the dialog's content view is set and before any setup method, because those
     * methods and the click handlers use these fields directly. passwordInput is taken from the
     * view with id emailField, and that is the text the password path reads.
     */
    public void bindDialogViews(Dialog dialog) {
        pinDigitOne = dialog.findViewById(ViewIds.pinDigitOne);
        pinDigitTwo = dialog.findViewById(ViewIds.pinDigitTwo);
        pinDigitThree = dialog.findViewById(ViewIds.pinDigitThree);
        pinDigitFour = dialog.findViewById(ViewIds.pinDigitFour);
        submitButton = dialog.findViewById(ViewIds.submitButton);
        pinMaskOne = dialog.findViewById(ViewIds.pinMaskOne);
        pinMaskTwo = dialog.findViewById(ViewIds.pinMaskTwo);
        pinMaskThree = dialog.findViewById(ViewIds.pinMaskThree);
        pinMaskFour = dialog.findViewById(ViewIds.pinMaskFour);
        wrongAttemptText = dialog.findViewById(ViewIds.wrongAttemptText);
        pinBoxOne = dialog.findViewById(ViewIds.pinBoxOne);
        pinBoxTwo = dialog.findViewById(ViewIds.pinBoxTwo);
        pinBoxThree = dialog.findViewById(ViewIds.pinBoxThree);
        pinBoxFour = dialog.findViewById(ViewIds.pinBoxFour);
        pinLayout = dialog.findViewById(ViewIds.pinLayout);
        patternLayout = dialog.findViewById(ViewIds.patternLayout);
        passwordLayout = dialog.findViewById(ViewIds.passwordLayout);
        titleText = dialog.findViewById(ViewIds.titleText);
        patternErrorText = dialog.findViewById(ViewIds.patternErrorText);
        patternLockView = dialog.findViewById(ViewIds.patternLockView);
        passwordInput = dialog.findViewById(ViewIds.emailField);
        forgotLayout = dialog.findViewById(ViewIds.forgotLayout);
        wrongPasswordText = dialog.findViewById(ViewIds.wrongPasswordText);
        emptyEmailText = dialog.findViewById(ViewIds.emptyEmailText);
    }

    /**
     * Decodes the captured file as RGB_565, which uses two bytes per pixel instead of four, then
     * saves it into private storage. The record path is rebuilt from the fields saveBitmap sets,
     * so the save must come first.
     */
    @Override
    public void onImageCaptured(File capturedImage) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap imageBitmap = BitmapFactory.decodeFile(capturedImage.getAbsolutePath(), bitmapOptions);
        saveBitmap(imageBitmap);
        String imagePath = savedImageDir + "/" + imageFileName;
        galleryDatabase.insertBreakInAlert(imagePath, currentTimestamp());
    }

    /**
     * Hiding needs the focused view's window token; with no focused view this does nothing.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Code 3136 opens the permission settings through CameraHelper, 8722 shows a toast, and any
     * other code is ignored.
     */
    @Override
    public void onCameraError(int errorCode) {
        if (errorCode == 3136) {
            CameraHelper.openPermissionSettings(this);
        } else if (errorCode == 8722) {
            Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code. It then reloads password and type and
        // switches the already built dialog to the matching layout. The type is matched with
        // contains in the order PIN, Pattern, Password, and the first hit wins.
        if (resultCode == 123) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            savedType = sharedPreferences.getString("type", "");
            if (savedType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.password));
                setupPinMode();
                return;
            }
            if (savedType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.pattern));
                setupPatternMode();
                return;
            }
            if (savedType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.password));
                setupPasswordMode();
                return;
            }
            return;
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP only when the whole app leaves the foreground. A
     * finished reset leaves the flag false, so returning from that flow does not bring up the lock
     * again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        if (Activity_ResetPassword.passwordResetDone) {
            wasInBackground = false;
        } else {
            wasInBackground = true;
        }
    }

    /**
     * Each return to the foreground builds a new dialog, dismissing any older one, so the view
     * fields always point at the dialog being shown. setupPinMode runs before the type is known so
     * the animation and PIN listeners exist whatever mode is chosen. attemptsLeft is not reset
     * here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (wasInBackground) {
            if (passwordDialog != null) passwordDialog.dismiss();
            passwordDialog = new Dialog(this, StyleIds.dialogTheme);
            passwordDialog.setCancelable(false);
            passwordDialog.setContentView(LayoutIds.lockDialog);
            bindDialogViews(passwordDialog);
            setupPinMode();
            ((TextView) passwordDialog.findViewById(ViewIds.resetPasswordText)).setOnClickListener(v -> onResetPasswordClick(v));
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            savedType = sharedPreferences.getString("type", "");
            if (savedType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.password));
                setupPinMode();
            } else if (savedType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.pattern));
                setupPatternMode();
            } else if (savedType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.password));
                setupPasswordMode();
            }
            // The dialog is shown only if the activity is not finishing, since it would have no
            // live window to attach to.
            if (!((Activity) activityContext).isFinishing()) {
                passwordDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout and the getString labels below
        // use the chosen language.
        LocaleHelper.setLocale(this, getSharedPreferences("Language", Context.MODE_PRIVATE).getString("LanguageStrings", ""));
        setContentView(LayoutIds.activityLockType);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, ColorIds.statusBar));
        typeRecyclerView = findViewById(ViewIds.typeRecyclerView);
        typeItems = new ArrayList();
        typeItems.add(new LockType(getString(StringIds.pin), DrawableIds.lockTypeIcon));
        typeItems.add(new LockType(getString(StringIds.pattern), DrawableIds.lockTypeIcon));
        typeItems.add(new LockType(getString(StringIds.password), DrawableIds.lockTypeIcon));
        typeLayoutManager = new LinearLayoutManager(this);
        typeAdapter = new LockTypeAdapter((ArrayList) typeItems, getApplicationContext());
        typeRecyclerView.setHasFixedSize(true);
        typeRecyclerView.setLayoutManager(typeLayoutManager);
        typeRecyclerView.setAdapter(typeAdapter);
        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(v -> onBackClick(v));
        activityCreated = true;
        galleryDatabase = new GalleryDatabase(this);
        // Registered on the process lifecycle, which outlives this activity, so onDestroy must
        // remove it. wasInBackground starts false, so any event replayed when the observer is
        // added does not open the dialog.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(Activity_LockType.this);
        // Capture settings are built once and the camera is started even when permissions were
        // only just requested, since the request does not wait for an answer.
        captureConfig = new CameraConfigBuilder().setContext(getApplicationContext()).setCameraFacing(1).setResolution(7895).setImageFormat(849).setImageRotation(270).build();
        if (!hasPermissions()) {
            requestPermissions();
        }
        startCamera(captureConfig);
        // The panic setting is read once. "Shake" registers the accelerometer and also fetches the
        // device policy service and admin component; "Palm on Screen" registers the proximity
        // sensor only if the device has one. onPause and onResume rely on this choice.
        panicSwiftSetting = getSharedPreferences(panicPrefFile, Context.MODE_PRIVATE).getString(swiftTypeKey, "");
        if (panicSwiftSetting.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
        } else if (panicSwiftSetting.contains("Palm on Screen")) {
            palmSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else {
            panicSwiftSetting.contains("None");
        }
        // Back press follows the same path as the back button: result code 3 with an empty Intent,
        // flagging passwordReset only after a finished reset.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent;
                if (Activity_ResetPassword.passwordResetDone) {
                    passwordReset = true;
                    intent = new Intent();
                } else {
                    intent = new Intent();
                }
                setResult(3, intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the observer here keeps the process lifecycle from calling into a destroyed
        // instance.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(Activity_LockType.this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters whichever panic sensor onCreate chose, so no panic exit fires while the
        // screen is paused.
        if (panicSwiftSetting.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (panicSwiftSetting.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (panicSwiftSetting.contains("None")) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finished lock-type change dismisses any pending lock dialog, and the adapter is
        // refreshed to show the current choice.
        if (Activity_ChangePasswordType.passwordResetDone && passwordDialog != null) {
            passwordDialog.dismiss();
        }
        typeAdapter.notifyDataSetChanged();
        if (panicSwiftSetting.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicSwiftSetting.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor activeSensor = event.sensor;
        if (panicSwiftSetting.contains("Shake") && activeSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float accelX = event.values[0];
            float accelY = event.values[1];
            float accelZ = event.values[2];
            long currentTime = System.currentTimeMillis();
            // Sample at most every 100 ms; a fast enough change counts as a shake.
            if (currentTime - lastShakeTime > 100) {
                long elapsedTime = currentTime - lastShakeTime;
                lastShakeTime = currentTime;
                // Dividing the change in the summed axes by elapsed ms and multiplying by 10000
                // means the threshold of 600 is a change above 0.06 per ms. For example, a change
                // of 9 over 120 ms gives 9 / 120 * 10000 = 750, which exits the app.
                float shakeSpeed = Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / elapsedTime * 10000;
                if (shakeSpeed > 600) {
                    resetAndExit();
                }
                // The sample is stored only when the 100 ms window passed, so the next speed is
                // measured against the last sample actually used.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float proximityValue = event.values[0];
            // A reading outside 2..100 means something covers the sensor.
            if (!(proximityValue >= 2.0f && proximityValue <= 100.0d)) {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same dismissal as in onResume, so a finished type change never leaves the old dialog
        // on screen.
        if (Activity_ChangePasswordType.passwordResetDone && passwordDialog != null) {
            passwordDialog.dismiss();
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
