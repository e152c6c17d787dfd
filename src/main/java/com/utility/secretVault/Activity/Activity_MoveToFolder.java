/*
 * Shows the vault's folders as a list so the user can pick one as a move target or for import, and
 * lets the user add a folder when SettingsFlags.flag is set. Whenever the whole app returns from
 * the background, it rebuilds a non-cancelable lock dialog, binds its views and then attaches PIN,
 * pattern or password listeners, chosen by the stored "type" preference. All three modes share
 * attemptsLeft; once it reaches zero, each wrong entry calls takePicture, and onImageCaptured
 * stores the photo privately and records it in GalleryDatabase. A shake or proximity reading,
 * chosen by a separate preference, can end the whole process.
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
import android.graphics.drawable.ColorDrawable;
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

import app.album.AlbumAdapter2;
import app.album.ImportAdapter;
import app.gallery.GalleryFragment;
import app.res.AnimIds;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.util.SettingsFlags;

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

public class Activity_MoveToFolder extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    /**
     * Name of the preferences file that holds the panic setting read in onCreate.
     */
    public final String panicPrefKey = "panicSwiftPref";
    /**
     * Key in that file whose value decides which sensor, if any, is watched for the panic exit.
     */
    public final String swiftTypeKey = "swiftType";
    /**
     * Static, so it keeps a reference to this activity's view after the activity is gone.
     */
    public static TextView backButton;
    /**
     * Set by the forgot-password link in this file. While true, the password submit button checks
     * the typed text with Firebase email sign-in instead of comparing it with storedPassword.
     */
    public static boolean resetPasswordRequested;
    /**
     * Set on back press only when Activity_ResetPassword.passwordResetDone is already true, so
     * other screens can read that a reset happened.
     */
    public static boolean passwordResetDone;
    public RelativeLayout digitBox4;
    public RelativeLayout submitButton;
    public RelativeLayout pinLayout;
    public RelativeLayout patternLayout;
    public RelativeLayout passwordLayout;
    public TextView unlockButton;
    public TextView pinMismatchText;
    public TextView titleText;
    public TextView patternErrorText;
    public TextView passwordErrorText;
    public TextView emptyInputText;
    /**
     * Four single-digit fields joined in order, for example "1","2","3","4" becomes "1234", then
     * compared with storedPassword.
     */
    public String enteredPin;
    /**
     * Secret loaded from "cPassword" in "myPref". The same string is compared with a PIN, with the
     * string form of a pattern or with a typed password, depending on passwordType.
     */
    public String storedPassword;
    /**
     * Value of "type" in "myPref". It is matched with contains, testing "PIN" first, then
     * "Pattern", then "Password".
     */
    public String passwordType;
    public ImageView pinDot1;
    public ImageView pinDot2;
    public ImageView pinDot3;
    public ImageView pinDot4;
    public EditText passwordInput;
    /**
     * String form of the last drawn pattern, produced by PatternUtils.patternToString.
     */
    String enteredPattern;
    /**
     * Text from passwordInput at submit time. It is kept in a field so the asynchronous Firebase
     * callback can store it as the new cPassword.
     */
    String typedPassword;
    public PatternLockView patternLockView;
    private Animation shakeAnimation;
    private CameraConfigBuilder cameraConfig;
    /**
     * Written by saveBitmap only after a successful compress, and read by onImageCaptured to build
     * the stored path.
     */
    String savedDirPath;
    /**
     * Set by saveBitmap before the file is opened. onImageCaptured joins it with savedDirPath.
     */
    String imageFileName;
    /**
     * Email loaded from "emailPref" on each submit and passed to Firebase sign-in during a reset.
     */
    String userEmail;
    private ImageView addButton;
    private SensorManager shakeSensorManager;
    GalleryDatabase dataManager;
    private SensorManager palmSensorManager;
    private Sensor shakeSensor;
    ImportAdapter adapter;
    private Sensor palmSensor;
    /**
     * lastAccelX, lastAccelY and lastAccelZ hold the previous accelerometer reading. They start at
     * zero, so the first measured change is the full reading.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    String panicType;
    /**
     * Written just before the process exits in generateCodeAndExit.
     */
    int randomDigit;
    private TextView headerText;
    /**
     * Current lock dialog. onAppForegrounded replaces it each time, and the listener setup methods
     * dismiss it on a correct entry.
     */
    Dialog lockDialog;
    public EditText pinInput1;
    public EditText pinInput2;
    public EditText pinInput3;
    public EditText pinInput4;
    public RelativeLayout digitBox1;
    public RelativeLayout digitBox2;
    public RelativeLayout digitBox3;
    /**
     * Folder rows from GalleryDatabase.getAllFolders, handed to ImportAdapter as an ArrayList.
     */
    List items = new ArrayList();
    /**
     * The activity itself, used wherever a Context or an Activity is needed inside listeners.
     */
    private Context activityContext = this;
    /**
     * Set by the process-level ON_STOP event and never cleared in this class. After the first trip
     * to the background, every later ON_START rebuilds the lock dialog.
     */
    boolean inBackground = false;
    /**
     * Shared by the PIN, pattern and password checks. Starting at 2, a first miss leaves 1 and a
     * second miss leaves 0; from then on, every wrong entry takes a picture. recreate() builds a
     * new instance, so the count goes back to 2.
     */
    int attemptsLeft = 2;
    /**
     * Starting at 0 means the first accelerometer event always passes the 100 ms gate in
     * onSensorChanged.
     */
    private long lastShakeTime = 0;

    ArrayList tempList = new ArrayList();

    StringBuilder tempBuilder = new StringBuilder();

    /**
     * A value of 0 is PackageManager.PERMISSION_GRANTED. Below API 33, camera, read and write
     * storage must all be granted; from 33 on, only the camera counts, which matches what
     * requestPermissions asks for.
     */
    private boolean hasCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean allGranted = false;
        if (Build.VERSION.SDK_INT < 33) {
            if (cameraPermission == 0 && readPermission == 0 && writePermission == 0) {
                allGranted = true;
            }
            return allGranted;
        } else if (cameraPermission == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Local-time stamp stored with each break-in record, for example "2024-01-05 13:07:42" in that
     * format.
     */
    private String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * nextInt(48) + 1 yields 1 to 48. A duplicate does count-- before count++, so the loop runs
     * until it holds six distinct values. After randomDigit is set, finishAffinity closes every
     * activity in the task and System.exit(0) ends the process.
     */
    private void generateCodeAndExit() {
        List digits = new ArrayList();
        int count = 0;
        while (count < 6) {
            int digit = new Random().nextInt(48) + 1;
            if (!digits.contains(Integer.valueOf(digit))) {
                digits.add(Integer.valueOf(digit));
            } else {
                count--;
            }
            count++;
        }
        this.randomDigit = ((Integer) digits.get(0)).intValue();
        finishAffinity();
        System.exit(0);
    }

    /**
     * Request code 200 is used for both branches. Below API 33 the storage pair is requested along
     * with the camera, mirroring hasCameraPermissions.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * Saves into the app's private directory named "SecretVaultAppData", which getDir creates on
     * demand. The name has one-second resolution, so a second capture in the same second reuses
     * the same file name. The caller does not use the returned directory path; it reads the fields
     * instead.
     */
    private String saveBitmap(Bitmap bitmapImage) {
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File directory = contextWrapper.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        this.imageFileName = "Img_" + new SimpleDateFormat("MMdd'T'HHmmss").format(new Date()) + ".jpg";
        File imageFile = new File(directory, imageFileName);
        FileOutputStream imageOutputStream = null;
        try {
            imageOutputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest compression quality setting.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, imageOutputStream);
            savedDirPath = directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                imageOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Called with the captured image file. RGB_565 uses two bytes per pixel instead of four,
     * halving the decoded bitmap's memory.
     */
    @Override
    public void onImageCaptured(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Must run before the next line, because saveBitmap sets imageFileName and savedDirPath
        // that the path is built from.
        saveBitmap(imageBitmap);
        String imagePath = savedDirPath + "/" + imageFileName;
        // Each wrong entry at zero attempts leads here, adding one row with the image path and the
        // time of capture.
        dataManager.insertBreakInAlert(imagePath, currentTimestamp());
    }

    /**
     * Uses the focused view's window token. When nothing has focus there is no token to pass, so
     * the call is skipped.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Attaches the submit handler for password mode. The Firebase path is asynchronous, so
     * attemptsLeft is read when the result arrives, not at the click. The local path compares
     * directly with storedPassword.
     */
    public void setupPasswordListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is read on every click, so a change made on another screen is picked
                // up without rebuilding the dialog.
                SharedPreferences sharedPreferences1 = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                userEmail = sharedPreferences1.getString("email", "");
                typedPassword = String.valueOf(passwordInput.getText());
                // After "forgot password", the account password replaces the local one: a
                // successful Firebase sign-in stores the typed text as cPassword.
                if (resetPasswordRequested) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    // Empty text and the literal "null" are rejected. String.valueOf returns
                    // "null" for a null object. Rejected input shows emptyInputText and does not
                    // cost an attempt.
                    if (typedPassword != null && !typedPassword.isEmpty() && !typedPassword.equals("null")) {
                        emptyInputText.setVisibility(View.GONE);
                        firebaseAuth.signInWithEmailAndPassword(userEmail, typedPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // With attempts left, success stores the new password, closes the
                                // dialog and stops the camera, while failure clears the field and
                                // spends one attempt.
                                if (attemptsLeft != 0) {
                                    if (task.isSuccessful()) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("cPassword", typedPassword);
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
                                    // With no attempts left, a failed sign-in takes a picture. A
                                    // success also calls recreate(), which rebuilds the activity
                                    // and so restores attemptsLeft to 2.
                                    if (!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    passwordInput.setText("");
                                    if (task.isSuccessful()) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        lockDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();
                                        recreate();
                                    }
                                }
                                task.isSuccessful();
                            }
                        });
                    } else {
                        emptyInputText.setVisibility(View.VISIBLE);
                    }
                } else if (attemptsLeft == 0) {
                    hideKeyboard();
                    passwordInput.setText("");
                    if (!storedPassword.equals(typedPassword)) takePicture();
                    if (!storedPassword.equals(typedPassword)) {
                        return;
                    } else {
                        lockDialog.dismiss();
                    }
                } else if (!storedPassword.equals(typedPassword)) {
                    passwordErrorText.setVisibility(View.VISIBLE);
                    passwordInput.setText("");
                    attemptsLeft--;
                } else {
                    lockDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only onComplete acts; progress, start and clear events are ignored. The drawn cells are
     * turned into a string and compared with storedPassword, so the stored value for pattern mode
     * must use the same PatternUtils format.
     */
    public void setupPatternListener() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List list) {
                enteredPattern = PatternUtils.patternToString(patternLockView, list);
                // Same attempt rules as the PIN: two misses spend the count, then each wrong
                // pattern takes a picture, and a right one at zero also stops the camera and
                // recreates the activity.
                if (attemptsLeft != 0) {
                    if (storedPassword.equals(enteredPattern)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        // Clearing right away lets the user draw again without clearing the grid
                        // by hand.
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                } else {
                    patternLockView.clearPattern();
                    if (!storedPassword.equals(enteredPattern)) takePicture();
                    if (storedPassword.equals(enteredPattern)) {
                        lockDialog.dismiss();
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
     * Wires the four-box PIN entry. Each box holds one digit and is swapped for a dot once filled.
     * Watchers move focus forward, key listeners move it back on delete, and the unlock button and
     * the keyboard's Done action run the same check. The method also loads shakeAnimation, so it
     * must run before any check can fire.
     */
    public void setupPinListeners() {
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must hold text before any check. Otherwise only a toast appears
                // and no attempt is spent.
                if (!pinInput1.getText().toString().isEmpty() && !pinInput2.getText().toString().isEmpty() && !pinInput3.getText().toString().isEmpty() && !pinInput4.getText().toString().isEmpty()) {
                    enteredPin = "" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText();
                    // With no attempts left, the boxes are reset and shaken first. A wrong PIN
                    // then takes a picture, and a right one closes the dialog, stops the camera
                    // and recreates the activity.
                    if (attemptsLeft == 0) {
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
                        digitBox1.startAnimation(shakeAnimation);
                        digitBox2.startAnimation(shakeAnimation);
                        digitBox3.startAnimation(shakeAnimation);
                        digitBox4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!enteredPin.equals(storedPassword)) takePicture();
                        if (enteredPin.equals(storedPassword)) {
                            pinMismatchText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    } else if (!enteredPin.equals(storedPassword)) {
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
                        digitBox1.startAnimation(shakeAnimation);
                        digitBox2.startAnimation(shakeAnimation);
                        digitBox3.startAnimation(shakeAnimation);
                        digitBox4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        pinMismatchText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    } else {
                        pinMismatchText.setVisibility(View.GONE);
                        hideKeyboard();
                        lockDialog.dismiss();
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_MoveToFolder.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the first field shows the soft keyboard. SHOW_IMPLICIT lets the system decline
        // if the user dismissed it explicitly.
        pinInput1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Tapping a box reveals the field hidden under its dot and focuses it, so a filled digit
        // can be retyped.
        digitBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput1.setCursorVisible(true);
                pinDot1.setVisibility(View.GONE);
                pinInput1.requestFocus();
                pinInput1.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput2.setCursorVisible(true);
                pinDot2.setVisibility(View.GONE);
                pinInput2.requestFocus();
                pinInput2.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput3.setCursorVisible(true);
                pinDot3.setVisibility(View.GONE);
                pinInput3.requestFocus();
                pinInput3.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput4.setCursorVisible(true);
                pinDot4.setVisibility(View.GONE);
                pinInput4.requestFocus();
                pinInput4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The first field never moves focus back. At length 0 it keeps focus, and at length 1 it
        // hides itself behind its dot and passes focus to the second field.
        pinInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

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
            public void afterTextChanged(Editable s) {
            }
        });
        pinInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Zero means a deletion, so focus
                // goes back to the first field; otherwise a filled box turns into a dot and focus
                // moves on.
                if (count == 0) {
                    pinInput1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput2.setVisibility(View.INVISIBLE);
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.VISIBLE);
                }
                if (pinInput2.getText().toString().length() == 1) {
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
                // Checks the field's own text first, so focus moves to the fourth field as soon as
                // this one holds a digit, before the deletion test below.
                if (pinInput3.getText().toString().length() == 1) {
                    pinInput4.requestFocus();
                }
                if (count == 0) {
                    pinInput2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput3.setVisibility(View.INVISIBLE);
                    pinInput4.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pinInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Last field: a digit only swaps the box for its dot, because there is no next
                // field. A deletion sends focus back to the third field.
                if (count == 0) {
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinInput4.setVisibility(View.INVISIBLE);
                    pinDot4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Delete in a field moves focus to the previous field and uncovers it. Returning false
        // lets the EditText still handle the delete key itself.
        pinInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinInput3.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.GONE);
                    pinInput3.setVisibility(View.VISIBLE);
                    pinInput3.setCursorVisible(true);
                    return false;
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
                    return false;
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
                    return false;
                }
                return false;
            }
        });
        // Loaded here, after the unlock listener is set but before any click can run, so both
        // checks always see a loaded animation.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
        // Only IME_ACTION_DONE is handled; other actions return false for default handling. Unlike
        // the button, this path does not require all four boxes, so a partial entry such as "12"
        // is compared and, if wrong, spends an attempt.
        pinInput4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                enteredPin = "" + pinInput1.getText() + pinInput2.getText() + pinInput3.getText() + pinInput4.getText();
                if (attemptsLeft == 0) {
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
                    digitBox1.startAnimation(shakeAnimation);
                    digitBox2.startAnimation(shakeAnimation);
                    digitBox3.startAnimation(shakeAnimation);
                    digitBox4.startAnimation(shakeAnimation);
                    hideKeyboard();
                    if (!enteredPin.equals(storedPassword)) takePicture();
                    if (enteredPin.equals(storedPassword)) {
                        pinMismatchText.setVisibility(View.GONE);
                        hideKeyboard();
                        lockDialog.dismiss();
                        stopCamera();
                        recreate();
                    }
                } else if (!enteredPin.equals(storedPassword)) {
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
                    digitBox1.startAnimation(shakeAnimation);
                    digitBox2.startAnimation(shakeAnimation);
                    digitBox3.startAnimation(shakeAnimation);
                    digitBox4.startAnimation(shakeAnimation);
                    hideKeyboard();
                    pinMismatchText.setVisibility(View.VISIBLE);
                    attemptsLeft--;
                } else {
                    pinMismatchText.setVisibility(View.GONE);
                    hideKeyboard();
                    lockDialog.dismiss();
                }
                hideKeyboard();
                // Returning true consumes the Done action, so the keyboard takes no default action
                // for it.
                return true;
            }
        });
    }

    /**
     * Looks up every lock view inside the given dialog. It must run after the dialog's
     * setContentView and before any setup method, because those methods dereference these fields.
     */
    public void bindViews(Dialog dialog) {
        pinInput1 = dialog.findViewById(ViewIds.pinInput1);
        pinInput2 = dialog.findViewById(ViewIds.pinInput2);
        pinInput3 = dialog.findViewById(ViewIds.pinInput3);
        pinInput4 = dialog.findViewById(ViewIds.pinInput4);
        unlockButton = dialog.findViewById(ViewIds.unlockButton);
        pinDot1 = dialog.findViewById(ViewIds.pinDot1);
        pinDot2 = dialog.findViewById(ViewIds.pinDot2);
        pinDot3 = dialog.findViewById(ViewIds.pinDot3);
        pinDot4 = dialog.findViewById(ViewIds.pinDot4);
        pinMismatchText = dialog.findViewById(ViewIds.pinMismatchText);
        digitBox1 = dialog.findViewById(ViewIds.digitBox1);
        digitBox2 = dialog.findViewById(ViewIds.digitBox2);
        digitBox3 = dialog.findViewById(ViewIds.digitBox3);
        digitBox4 = dialog.findViewById(ViewIds.digitBox4);
        pinLayout = dialog.findViewById(ViewIds.pinLayout);
        patternLayout = dialog.findViewById(ViewIds.patternLayout);
        passwordLayout = dialog.findViewById(ViewIds.passwordLayout);
        titleText = dialog.findViewById(ViewIds.titleText);
        patternErrorText = dialog.findViewById(ViewIds.patternErrorText);
        patternLockView = dialog.findViewById(ViewIds.patternLockView);
        passwordInput = dialog.findViewById(ViewIds.passwordInput);
        submitButton = dialog.findViewById(ViewIds.submitButton);
        passwordErrorText = dialog.findViewById(ViewIds.passwordErrorText);
        emptyInputText = dialog.findViewById(ViewIds.emptyInputText);
    }

    /**
     * Codes are handled as the camera library reports them: 3136 opens the permission settings,
     * 8722 shows a no-front-camera toast, and any other code is ignored.
     */
    @Override
    public void onCameraError(int status) {
        switch (status) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Tests resultCode, not requestCode, for 123. After a reset it reloads the secret and type and
     * attaches the matching listeners to the dialog views already bound by onAppForegrounded. A
     * type matching none of the three leaves the layouts unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 123) {
            SharedPreferences sharedPreferences1 = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            storedPassword = sharedPreferences1.getString("cPassword", "");
            passwordType = sharedPreferences1.getString("type", "");
            if (passwordType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enterPassword));
                setupPinListeners();
            } else if (passwordType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.setGesture));
                setupPatternListener();
            } else if (passwordType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enterPassword));
                setupPasswordListeners();
            }
        }
    }

    /**
     * The observer is registered on ProcessLifecycleOwner, so this fires when the whole app goes
     * to the background, not when this activity alone stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        inBackground = true;
    }

    /**
     * Builds a fresh lock dialog on each return to the foreground. The previous dialog is
     * dismissed first, so only one is on screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // inBackground starts false, so the ON_START that the lifecycle registry delivers when the
        // observer is added in onCreate does nothing. Only a real return from the background
        // locks.
        if (inBackground) {
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(Activity_MoveToFolder.this, StyleIds.Transparent);
            // Not cancelable, so back presses and outside taps cannot close it. Only a correct
            // entry dismisses it.
            lockDialog.setCancelable(false);
            lockDialog.setContentView(LayoutIds.dialoge_enter_password);
            bindViews(lockDialog);
            // Runs for every type so the PIN fields and shakeAnimation are set up. In PIN mode it
            // runs again below, and addTextChangedListener adds rather than replaces, so each
            // field then carries two watchers.
            setupPinListeners();
            TextView forgotPassword = lockDialog.findViewById(ViewIds.forgotPassword);
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes the next password submit go through Firebase sign-in. The reset
                    // screen's answer comes back through onActivityResult.
                    resetPasswordRequested = true;
                    Intent resetIntent = new Intent(Activity_MoveToFolder.this, Activity_ResetPassword.class);
                    startActivityForResult(resetIntent, 123);
                }
            });
            SharedPreferences sharedPreferences1 = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            storedPassword = sharedPreferences1.getString("cPassword", "");
            passwordType = sharedPreferences1.getString("type", "");
            if (passwordType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enterPassword));
                setupPinListeners();
            } else if (passwordType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.setGesture));
                setupPatternListener();
            } else if (passwordType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(StringIds.enterPassword));
                setupPasswordListeners();
            }
            // While GalleryFragment.cameraPending is set, the dialog is built but closed instead
            // of shown. Otherwise it is shown only if the activity is not finishing, because
            // showing a dialog for a finishing activity fails.
            if (GalleryFragment.cameraPending) {
                lockDialog.dismiss();
            } else if (!((Activity) activityContext).isFinishing()) {
                lockDialog.show();
            }
        }
    }

    /**
     * Sets up the folder list, the add-folder button, the break-in camera and the panic sensor. It
     * also registers this activity as a process lifecycle observer, removed again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences languagePrefs = getSharedPreferences("Language", MODE_PRIVATE);
        String selectedLanguage = languagePrefs.getString("LanguageStrings", "");
        // The saved language is applied before setContentView, so the layout is inflated after the
        // locale change.
        LocaleHelper.setLocale(Activity_MoveToFolder.this, selectedLanguage);
        setContentView(LayoutIds.activity_subfolder_picture);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ColorIds.title_bg_optout));
        dataManager = new GalleryDatabase(this);
        // Observing the process lifecycle is what drives onAppBackgrounded and onAppForegrounded.
        // onDestroy removes the observer so a destroyed activity gets no more events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Front-camera configuration passed to startCamera and used by takePicture for every
        // break-in capture.
        cameraConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();
        // The camera starts only if it is already allowed. Requesting permissions below does not
        // start it again within this method.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(cameraConfig);
        }
        if (!hasCameraPermissions()) {
            requestPermissions();
        }
        headerText = findViewById(ViewIds.headerText);
        // AlbumAdapter2.moveMode picks the header: choosing a destination folder or importing
        // files.
        if (AlbumAdapter2.moveMode) {
            headerText.setText(getResources().getString(StringIds.selectFolder));
        } else if (!AlbumAdapter2.moveMode) {
            headerText.setText(getResources().getString(StringIds.importFiles));
        }
        recyclerView = findViewById(ViewIds.recyclerView);
        backButton = findViewById(ViewIds.backButton);
        // Before closing, copies the reset flag from Activity_ResetPassword into this class's own
        // static flag.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Activity_ResetPassword.passwordResetDone) {
                    passwordResetDone = true;
                }
                finish();
            }
        });
        addButton = findViewById(ViewIds.addButton);
        // Opens an add-folder dialog. Cancel only closes it, while create either inserts a folder
        // or, without SettingsFlags.flag, opens SubscriptionActivity with "ivpro" set to true.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activityContext);
                dialog.setContentView(LayoutIds.dialoge_addfolder);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout save = dialog.findViewById(ViewIds.cancelButton);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                EditText editText = dialog.findViewById(ViewIds.folderNameInput);
                RelativeLayout save1 = dialog.findViewById(ViewIds.createButton);
                save1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new folder stores the typed name, MainActivity.pictureFolderPath,
                        // thumbnail type "0", the arrow drawable, a single-space field, hidden
                        // "false" and today's date as yyyy-MM-dd. recreate() then reloads the list
                        // in a new instance.
                        if (SettingsFlags.flag) {
                            String title = String.valueOf(editText.getText());
                            int drawableId = DrawableIds.rightarrow;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String currentDateandTime = sdf.format(new Date());
                            String thumbnailType = "0";
                            String hiddenFolder = "false";
                            dataManager.insertFolder(title, MainActivity.pictureFolderPath, thumbnailType, drawableId, " ", hiddenFolder, currentDateandTime);
                            dialog.dismiss();
                            recreate();
                            dataManager.getAllFolders();
                        } else {
                            startActivity(new Intent(Activity_MoveToFolder.this, SubscriptionActivity.class).putExtra("ivpro", true));
                        }
                    }
                });
                dialog.show();
            }
        });
        // A second GalleryDatabase replaces the one made above. The list is read from it and
        // handed to the adapter before the layout manager is set.
        dataManager = new GalleryDatabase(this);
        dataManager.getAllFolders();
        layoutManager = new LinearLayoutManager(activityContext);
        items = new ArrayList();
        items = dataManager.getAllFolders();
        adapter = new ImportAdapter(activityContext, (ArrayList) items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
        // Reads which panic trigger to use. "Shake" watches the accelerometer and "Palm on Screen"
        // the proximity sensor; "None" or an unknown value registers nothing.
        SharedPreferences panicPrefs = getSharedPreferences(panicPrefKey, MODE_PRIVATE);
        panicType = panicPrefs.getString(swiftTypeKey, "");
        if (panicType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(Activity_MoveToFolder.this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(Activity_MoveToFolder.this, DeviceAdmin.class);
            // Checks whether DeviceAdmin is an active admin; the boolean result is not used.
            devicePolicyManager.isAdminActive(adminComponent);
        } else if (panicType.contains("Palm on Screen")) {
            palmSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // Registers only if the device has a proximity sensor.
            if (palmSensor != null) {
                palmSensorManager.registerListener(Activity_MoveToFolder.this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (panicType.contains("None")) {
        }
    }

    /**
     * Unregisters the panic sensor while paused so it only triggers while this screen is in front.
     * panicType is null only if onCreate has not set it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (panicType == null) {
            return;
        }
        if (panicType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (panicType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (panicType.contains("None")) {
        }
    }

    /**
     * Registers the same sensor again that onCreate chose, mirroring onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (panicType == null) {
            return;
        }
        if (panicType.contains("Shake")) {
            shakeSensorManager.registerListener(Activity_MoveToFolder.this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(Activity_MoveToFolder.this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicType.contains("None")) {
        }
    }

    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Shake mode: readings closer than 100 ms to the last measured one are skipped. A measured
     * reading compares the sum of all three axes with the previous sum, scaled per millisecond.
     * Proximity: any reading outside 2 to 100 ends the process.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (panicType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float accelX = event.values[0];
            float accelY = event.values[1];
            float accelZ = event.values[2];
            long currentTime = System.currentTimeMillis();
            // Because lastShakeTime starts at 0, the first event gets a huge timeDiff (the current
            // epoch time in ms), so its speed is near zero even though lastAccel starts at 0.
            if ((currentTime - lastShakeTime) > 100) {
                long timeDiff = currentTime - lastShakeTime;
                lastShakeTime = currentTime;
                // A hard enough shake closes the app
                float speed = Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / timeDiff * 10000;
                if (speed > 6e2f) {
                    generateCodeAndExit();
                }
                // Stored only for measured readings, so the next comparison is always against the
                // last reading that passed the 100 ms gate.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distanceFromTouch = event.values[0];
            // A reading of 0, such as a palm on the sensor, or anything above 100 closes every
            // activity in the task and ends the process. A reading of 5 keeps the app running.
            if (!((distanceFromTouch >= 2) && (distanceFromTouch <= 100))) {
                finishAffinity();
                System.exit(0);
            }
        }
    }
}
