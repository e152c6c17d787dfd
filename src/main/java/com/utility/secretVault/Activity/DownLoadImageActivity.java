/*
 * Shows a two-column grid of images passed in the launching intent and guards it with a lock
 * dialog that reappears whenever the whole app returns from the background. onAppForegrounded
 * builds the dialog, bindDialogViews fills the view fields, and the PIN, pattern or password
 * handlers are wired according to the lock type stored in the "myPref" preferences. All handlers
 * share remainingAttempts; once it reaches zero, every wrong entry calls takePicture, and
 * onImageCaptured stores the capture as a file and records it with a timestamp. A stored panic
 * setting can make accelerometer or proximity events close the app's activities and end the
 * process.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.album.ImportAdapter;
import app.album.SettingsFlags;
import app.res.AttrIds;
import app.res.DimenIds;
import app.res.MenuIds;
import app.res.StringIds;
import app.res.TextAppearanceIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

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

public class DownLoadImageActivity extends BaseCameraActivity implements SensorEventListener, LifecycleObserver {

    ImageView backButton;
    /**
     * Lock dialog, rebuilt on every return to the foreground; the lock handlers dismiss it when
     * the entry matches savedPassword.
     */
    Dialog passwordDialog;
    /**
     * Loaded in setupPinListeners and played on all four PIN boxes after a rejected entry; it is
     * assigned before any submit can run, because the dialog is wired first.
     */
    private Animation shakeAnimation;
    //Sensor
    private SensorManager shakeSensorManager, palmSensorManager;
    /**
     * Only one of these pairs is set, chosen in onCreate by panicSwiftType; the other stays null.
     */
    private Sensor shakeSensor, palmSensor;
    /**
     * Panic trigger read in onCreate from panicPrefName/swiftTypeKey; onPause, onResume and
     * onSensorChanged all branch on it with contains().
     */
    String panicSwiftType;
    /**
     * Set only when the panic trigger is "Shake".
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * Axis readings from the last accelerometer sample that was processed, used to measure how
     * much the summed acceleration changed since then.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    /**
     * Set by resetAndExit to the first of six distinct random numbers, just before the process
     * exits.
     */
    int randomCode;
    /**
     * Wall-clock time in milliseconds of the last processed accelerometer sample. Starting at 0
     * makes the first gap enormous, so the first computed speed is near zero and can't trigger an
     * exit.
     */
    private long lastShakeTime = 0;
    /**
     * Static, so they hold the views of the most recently created instance and can be reached
     * without a reference to the activity; assigned in onCreate.
     */
    public static ImageView headerImage;
    public static TextView titleText;
    public static TextView subtitleText;
    public static TextView footerText;
    /**
     * Raw list read from the "urlData" Serializable extra and handed to the grid adapter.
     */
    ArrayList imageUrls;

    String savedEmail, enteredPassword, enteredPattern;
    /**
     * savedPassword holds the stored credential for whichever lock type is active: a
     * four-character PIN string, a pattern string from PatternUtils, or a text password.
     */
    public String savedPassword, savedLockType, enteredPin;
    /**
     * Receives one break-in record (file path and timestamp) for each captured picture.
     */
    GalleryDatabase imageUploader;
    /**
     * Static flags shared across instances: isResetFlow switches the password handler to online
     * sign-in, wasBackgrounded marks that the app went to the background, and authPassed is set
     * when leaving after a reset or a background return.
     */
    public static boolean isResetFlow, authPassed, wasBackgrounded;
    Context context = this;

    /**
     * Set by saveBitmapToFile and read right after it by onImageCaptured to build the stored path,
     * so the two calls must stay in that order.
     */
    String savedFileName;
    String savedDirectoryPath;

    private CameraConfigBuilder lockConfig;
    /**
     * Dialog views, null until bindDialogViews runs on a freshly built dialog; every lock handler
     * relies on them.
     */
    public EditText pinDigit1, pinDigit2, pinDigit3, pinDigit4, passwordInput;
    public RelativeLayout pinLayout, patternLayout;
    public RelativeLayout pinBox1, pinBox2, pinBox3, pinBox4;
    public RelativeLayout passwordLayout, passwordSubmitLayout;
    public TextView pinSubmitButton, pinErrorText, patternErrorText, passwordErrorText, emptyPasswordText;
    public TextView dialogTitleText;
    public ImageView pinDotView1, pinDotView2, pinDotView3, pinDotView4;
    public PatternLockView patternLockView;
    /**
     * Preference file and key that hold the panic trigger type.
     */
    public final String panicPrefName = "panicSwiftPref", swiftTypeKey = "swiftType";
    RecyclerView recyclerView;
    SettingsFlags imageAdapter;
    RecyclerView.LayoutManager gridLayoutManager;
    ArrayList cachedItems = new ArrayList();
    StringBuilder logBuilder = new StringBuilder();

    /**
     * Written when the app goes to the background and read when it returns, deciding whether the
     * lock dialog is rebuilt.
     */
    boolean needsPasswordDialog = false;
    /**
     * Wrong tries allowed before wrong entries start taking a picture, shared by the PIN, pattern
     * and password handlers. Starting at 2: the first miss gives 1, the second gives 0, and the
     * third and every later miss calls takePicture. It is only ever decremented; recreate()
     * produces a new instance that starts again at 2.
     */
    int remainingAttempts = 2;

    /**
     * Returns true when the needed permissions are granted (0 is PERMISSION_GRANTED). Below API 33
     * it needs camera plus storage read and write; from 33 on, only the camera.
     */
    private boolean checkPermissions() {
        int cameraPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT < 33) {
            return cameraPerm == 0 && readPerm == 0 && writePerm == 0;
        }

        return cameraPerm == 0;
    }

    /**
     * Formats the current time as day/month/year, a comma, a 24-hour hour and minute, then an
     * AM/PM marker. Because HH is 24-hour, 2:07 in the afternoon prints as "14:07 PM".
     */
    private String getCurrentTimestamp() {
        return new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault()).format(new Date());
    }

    /**
     * Fills a list with six distinct values in 1..48, keeps the first in randomCode, then
     * finishAffinity closes this activity and those beneath it with the same affinity, and
     * System.exit(0) ends the process.
     */
    private void resetAndExit() {
        ArrayList<Integer> mArr = new ArrayList<Integer>();
        for (int loop = 0; loop < 6; loop++) {
            // nextInt(48) yields 0..47, so adding 1 gives 1..48.
            int random = new Random().nextInt(48) + 1;
            if (!mArr.contains(random)) {
                mArr.add(random);
            } else {
                // A duplicate undoes the loop step, so the same slot is drawn again until the
                // value is new; the list always ends with six distinct entries.
                loop--;
            }
        }
        randomCode = mArr.get(0);
        finishAffinity();
        System.exit(0);
    }

    /**
     * Asks for the same permissions checkPermissions tests, using request code 200: camera plus
     * storage below API 33, camera alone from 33 on.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA
            }, 200);
        }
    }

    /**
     * Writes the bitmap into the app-private "SecretVaultAppData" directory, under a name built
     * from month, day, 'T' and hours-minutes-seconds. Two captures within the same second get the
     * same name, and the later one replaces the earlier. savedDirectoryPath is updated only when
     * compression succeeds, but the folder path is returned either way.
     */
    private String saveBitmapToFile(Bitmap bmp) {
        File folder = new ContextWrapper(this).getDir("SecretVaultAppData", MODE_PRIVATE);
        SimpleDateFormat timestampFormat = new SimpleDateFormat("MMdd'T'HHmmss");
        savedFileName = "Img_" + timestampFormat.format(new Date()) + ".jpg";
        File imageFile = new File(folder, savedFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            savedDirectoryPath = folder.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Decodes the captured file as RGB_565, which uses two bytes per pixel instead of four. It
     * then saves a copy through saveBitmapToFile and records that copy's path and the current time
     * in the database.
     */
    @Override
    public void onImageCaptured(File file) {
        Bitmap src;
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        src = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        saveBitmapToFile(src);
        // Relies on saveBitmapToFile having just set both fields for this capture.
        String fileName = savedDirectoryPath + "/" + savedFileName;
        String timeStamp = getCurrentTimestamp();
        imageUploader.insertBreakInAlert(fileName, timeStamp);
    }

    /**
     * 3136 sends the user to permission settings through CameraHelper, and 8722 shows a toast; any
     * other code is ignored.
     */
    @Override
    public void onCameraError(int requestCode) {
        switch (requestCode) {
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this,
                        "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Wires the password submit. In normal mode the entry is compared with the stored password. In
     * reset mode (isResetFlow) it signs in to FirebaseAuth with the email from "emailPref", and
     * success stores the entry as the new local password.
     */
    public void setupPasswordListeners() {
        passwordSubmitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences sharedEmailPref = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                savedEmail = sharedEmailPref.getString("email", "");
                enteredPassword = String.valueOf(passwordInput.getText());
                if (!isResetFlow) {
                    // While tries remain, a wrong entry shows the error, clears the field, uses up
                    // a try and returns. A match falls through to dismiss.
                    if (remainingAttempts != 0) {
                        if (!savedPassword.equals(enteredPassword)) {
                            passwordErrorText.setVisibility(TextView.VISIBLE);
                            passwordInput.setText("");
                            remainingAttempts--;
                            return;
                        }
                    } else {
                        // Once tries are used up, the field is cleared whatever was typed (the
                        // entry was already read above); a wrong entry takes a picture and
                        // returns, and a match dismisses.
                        hideKeyboard();
                        passwordInput.setText("");
                        if (!savedPassword.equals(enteredPassword)) takePicture();
                        if (!savedPassword.equals(enteredPassword)) {
                            return;
                        }
                    }
                    passwordDialog.dismiss();
                } else {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    // Blank input, or the literal text "null", shows the empty-password message
                    // instead of contacting the server.
                    if (enteredPassword != null && !enteredPassword.isEmpty() && !enteredPassword.equals("null")) {
                        emptyPasswordText.setVisibility(View.GONE);
                        // The sign-in is asynchronous, so the attempt counting and dismissal
                        // happen in the completion callback, not in this click.
                        auth.signInWithEmailAndPassword(savedEmail, enteredPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (remainingAttempts != 0) {
                                    // On success the signed-in password becomes the local
                                    // "cPassword", so later unlocks compare against it; the camera
                                    // is stopped because no further pictures are needed.
                                    if (task.isSuccessful()) {
                                        SharedPreferences sharedPreference = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreference.edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();
                                        passwordDialog.dismiss();
                                        passwordErrorText.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    } else {
                                        passwordErrorText.setVisibility(View.VISIBLE);
                                        passwordInput.setText("");
                                        remainingAttempts--;
                                    }
                                } else {
                                    // With no tries left, a failed sign-in takes a picture. A
                                    // successful one saves the password, dismisses, stops the
                                    // camera and recreates the activity, which brings back a fresh
                                    // attempt count.
                                    if (!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    passwordInput.setText("");
                                    if (task.isSuccessful()) {
                                        SharedPreferences sharedPreference = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreference.edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();
                                        passwordDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();
                                        recreate();
                                    }
                                }
                                if (!task.isSuccessful()) ;
                            }
                        });
                    } else {
                        emptyPasswordText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Wires the pattern lock; only onComplete acts. The drawn pattern is turned into a string by
     * PatternUtils and compared with savedPassword, with the same attempt rules as the other
     * handlers.
     */
    public void setupPatternListeners() {
        patternLockView.addPatternLockListener(new PatternListener() {

            @Override
            public void onComplete(List pattern) {
                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);
                // While tries remain, a match dismisses and stops the camera; a miss clears the
                // drawing, shows the error and uses up a try.
                if (remainingAttempts != 0) {
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        remainingAttempts--;
                    }
                } else {
                    // With no tries left the drawing is always cleared; a miss takes a picture and
                    // a match unlocks.
                    patternLockView.clearPattern();
                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    }
                }
            }

            @Override
            public void onProgress(List progressPattern) {
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onStarted() {
            }
        });
    }

    /**
     * Wires the four-box PIN entry. Each box shows an EditText until a digit is typed, then swaps
     * it for a dot. Submit joins the four digits and compares them with savedPassword under the
     * shared attempt rules.
     */
    public void setupPinListeners() {
        pinSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must hold something; otherwise only a toast is shown and no try
                // is used.
                if (!pinDigit1.getText().toString().isEmpty() && !pinDigit2.getText().toString().isEmpty() && !pinDigit3.getText().toString().isEmpty() && !pinDigit4.getText().toString().isEmpty()) {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                    if (remainingAttempts != 0) {
                        // A wrong PIN empties every box, shows the fields again instead of dots,
                        // puts the cursor back on the first box, shakes the boxes and uses up a
                        // try.
                        if (!enteredPin.equals(savedPassword)) {
                            pinDigit1.getText().clear();
                            pinDigit2.getText().clear();
                            pinDigit3.getText().clear();
                            pinDigit4.getText().clear();
                            pinDigit1.setCursorVisible(true);
                            pinDigit2.setCursorVisible(false);
                            pinDigit3.setCursorVisible(false);
                            pinDigit4.setCursorVisible(false);
                            pinDotView1.setVisibility(View.GONE);
                            pinDotView2.setVisibility(View.GONE);
                            pinDotView3.setVisibility(View.GONE);
                            pinDotView4.setVisibility(View.GONE);
                            pinDigit1.setVisibility(View.VISIBLE);
                            pinDigit2.setVisibility(View.VISIBLE);
                            pinDigit3.setVisibility(View.VISIBLE);
                            pinDigit4.setVisibility(View.VISIBLE);
                            pinBox1.startAnimation(shakeAnimation);
                            pinBox2.startAnimation(shakeAnimation);
                            pinBox3.startAnimation(shakeAnimation);
                            pinBox4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(TextView.VISIBLE);
                            remainingAttempts--;
                        } else {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                        }
                    } else {
                        // With no tries left the boxes are reset and shaken even for a correct
                        // PIN. A wrong PIN then takes a picture, while a correct one dismisses,
                        // stops the camera and recreates the activity with a fresh attempt count.
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();
                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);
                        pinDotView1.setVisibility(View.GONE);
                        pinDotView2.setVisibility(View.GONE);
                        pinDotView3.setVisibility(View.GONE);
                        pinDotView4.setVisibility(View.GONE);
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
                } else {
                    Toast.makeText(DownLoadImageActivity.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        pinDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit1.setCursorVisible(true);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Tapping a box replaces its dot with the editable field, focuses it and asks for the soft
        // keyboard, so one digit can be retyped.
        pinBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit1.setCursorVisible(true);
                pinDotView1.setVisibility(View.GONE);
                pinDigit1.requestFocus();
                pinDigit1.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit2.setCursorVisible(true);
                pinDotView2.setVisibility(View.GONE);
                pinDigit2.requestFocus();
                pinDigit2.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(pinDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit3.setCursorVisible(true);
                pinDotView3.setVisibility(View.GONE);
                pinDigit3.requestFocus();
                pinDigit3.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(pinDigit3, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDigit4.setCursorVisible(true);
                pinDotView4.setVisibility(View.GONE);
                pinDigit4.requestFocus();
                pinDigit4.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(pinDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        pinDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                View mView;
                if (s.length() == 1) {
                    pinDigit1.setVisibility(View.INVISIBLE);
                    pinDotView1.setVisibility(View.VISIBLE);
                    mView = pinDigit2;
                } else if (s.length() != 0) {
                    return;
                } else {
                    mView = pinDigit1;
                }
                mView.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        pinDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The last argument is the number of characters just inserted, so 0 means a
                // deletion, which sends focus back to box 1. One new digit hides this field behind
                // its dot and moves on to box 3.
                if (i2 == 0) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit2.setVisibility(View.INVISIBLE);
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDotView2.setVisibility(View.VISIBLE);
                }
                // Any time this box holds exactly one character, focus is pushed on to box 3
                // again.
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
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Same pattern one box later: a single character moves to box 4, a deletion goes
                // back to box 2.
                if (pinDigit3.getText().toString().length() == 1) {
                    pinDigit4.requestFocus();
                }
                if (i2 == 0) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit3.setVisibility(View.INVISIBLE);
                    pinDigit4.requestFocus(View.FOCUS_DOWN);
                    pinDotView3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        pinDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // As the last box it has nowhere to move forward. A digit only swaps the field for
                // its dot, and a deletion returns focus to box 3.
                if (i2 == 0) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    pinDigit4.setVisibility(View.INVISIBLE);
                    pinDotView4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Delete in a box moves focus back one box and shows that box's field instead of its dot.
        // Returning false lets the key still reach the field, so the deletion itself also happens.
        // onKey fires for both key down and key up, but the steps give the same result when
        // repeated.
        pinDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinDigit3.requestFocus(View.FOCUS_DOWN);
                    pinDotView3.setVisibility(View.GONE);
                    pinDigit3.setVisibility(View.VISIBLE);
                    pinDigit3.setCursorVisible(true);
                }
                return false;
            }
        });

        pinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinDigit2.requestFocus(View.FOCUS_DOWN);
                    pinDotView2.setVisibility(View.GONE);
                    pinDigit2.setVisibility(View.VISIBLE);
                    pinDigit2.setCursorVisible(true);
                }
                return false;
            }
        });

        pinDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    pinDigit1.requestFocus(View.FOCUS_DOWN);
                    pinDotView1.setVisibility(View.GONE);
                    pinDigit1.setVisibility(View.VISIBLE);
                    pinDigit1.setCursorVisible(true);
                }
                return false;
            }
        });

        // Loaded here, so the PIN handlers above have their animation whenever this method has run
        // before a submit.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.shakeAnimation);

        // The keyboard's Done key on the last box runs the same check as submit. Unlike submit, it
        // does not require all four boxes to be filled, and a correct PIN with no tries left
        // dismisses without recreating the activity.
        pinDigit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinDigit1.getText() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText();
                    if (remainingAttempts != 0) {
                        if (!enteredPin.equals(savedPassword)) {
                            pinDigit1.getText().clear();
                            pinDigit2.getText().clear();
                            pinDigit3.getText().clear();
                            pinDigit4.getText().clear();
                            pinDigit1.setCursorVisible(true);
                            pinDigit2.setCursorVisible(false);
                            pinDigit3.setCursorVisible(false);
                            pinDigit4.setCursorVisible(false);
                            pinDotView1.setVisibility(View.GONE);
                            pinDotView2.setVisibility(View.GONE);
                            pinDotView3.setVisibility(View.GONE);
                            pinDotView4.setVisibility(View.GONE);
                            pinDigit1.setVisibility(View.VISIBLE);
                            pinDigit2.setVisibility(View.VISIBLE);
                            pinDigit3.setVisibility(View.VISIBLE);
                            pinDigit4.setVisibility(View.VISIBLE);
                            pinBox1.startAnimation(shakeAnimation);
                            pinBox2.startAnimation(shakeAnimation);
                            pinBox3.startAnimation(shakeAnimation);
                            pinBox4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(TextView.VISIBLE);
                            remainingAttempts--;
                        } else {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                        }
                    } else {
                        //Take Intruder Selfie
                        pinDigit1.getText().clear();
                        pinDigit2.getText().clear();
                        pinDigit3.getText().clear();
                        pinDigit4.getText().clear();
                        pinDigit1.setCursorVisible(true);
                        pinDigit2.setCursorVisible(false);
                        pinDigit3.setCursorVisible(false);
                        pinDigit4.setCursorVisible(false);
                        pinDotView1.setVisibility(View.GONE);
                        pinDotView2.setVisibility(View.GONE);
                        pinDotView3.setVisibility(View.GONE);
                        pinDotView4.setVisibility(View.GONE);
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
                        }
                    }
                    hideKeyboard();
                    // Returning true consumes Done, so the keyboard's default action for it does
                    // not also run.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Looks up every lock view in the given dialog; it must run after the dialog's content view is
     * set and before any setup*Listeners call, since those dereference these fields.
     */
    public void bindDialogViews(Dialog dialog) {
        pinDigit1 = dialog.findViewById(ViewIds.pinDigit1);
        pinDigit2 = dialog.findViewById(ViewIds.pinDigit2);
        pinDigit3 = dialog.findViewById(ViewIds.pinDigit3);
        pinDigit4 = dialog.findViewById(ViewIds.pinDigit4);
        pinSubmitButton = dialog.findViewById(ViewIds.pinSubmitButton);
        pinDotView1 = dialog.findViewById(ViewIds.pinDot1);
        pinDotView2 = dialog.findViewById(ViewIds.pinDot2);
        pinDotView3 = dialog.findViewById(ViewIds.pinDot3);
        pinDotView4 = dialog.findViewById(ViewIds.pinDot4);
        pinErrorText = dialog.findViewById(ViewIds.pinErrorText);
        pinBox1 = dialog.findViewById(ViewIds.pinBox1);
        pinBox2 = dialog.findViewById(ViewIds.pinBox2);
        pinBox3 = dialog.findViewById(ViewIds.pinBox3);
        pinBox4 = dialog.findViewById(ViewIds.pinBox4);
        pinLayout = dialog.findViewById(ViewIds.pinLayout);
        patternLayout = dialog.findViewById(ViewIds.patternLayout);
        passwordLayout = dialog.findViewById(ViewIds.passwordLayout);
        dialogTitleText = dialog.findViewById(ViewIds.dialogTitleText);
        patternErrorText = dialog.findViewById(ViewIds.patternErrorText);
        patternLockView = dialog.findViewById(ViewIds.patternLockView);
        passwordInput = dialog.findViewById(ViewIds.passwordInput);
        passwordSubmitLayout = dialog.findViewById(ViewIds.passwordSubmitLayout);
        passwordErrorText = dialog.findViewById(ViewIds.passwordErrorText);
        emptyPasswordText = dialog.findViewById(ViewIds.emptyPasswordText);
    }

    /**
     * Result code 123 comes back from the reset screen. The credential and lock type are then
     * reloaded, and the matching layout is shown and wired in the dialog that is still open. Any
     * other result for request 1001 clears ImportAdapter.imported and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences sharedPreference;
        if (resultCode == 123) {
            sharedPreference = getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = sharedPreference.getString("cPassword", "");
            savedLockType = sharedPreference.getString("type", "");
            // The contains() checks are tried in order PIN, Pattern, Password; a type matching
            // none leaves the layouts as they were and adds no handlers.
            if (savedLockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                dialogTitleText.setText(getResources().getString(TextAppearanceIds.pinPasswordTitle));
                setupPinListeners();
            } else if (savedLockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                dialogTitleText.setText(getResources().getString(TextAppearanceIds.patternTitle));
                setupPatternListeners();
            } else if (savedLockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                dialogTitleText.setText(getResources().getString(TextAppearanceIds.pinPasswordTitle));
                setupPasswordListeners();
            }
        } else {
            if (requestCode == 1001) {
                ImportAdapter.imported = false;
                finish();
            }
        }
    }

    /**
     * Registered on ProcessLifecycleOwner, so this runs when the whole app stops being visible,
     * not when one activity is covered. A finished password reset suppresses the next lock dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        if (Activity_ResetPassword.passwordResetDone) {
            needsPasswordDialog = false;
        } else {
            needsPasswordDialog = true;
        }
        wasBackgrounded = true;
    }

    /**
     * Also runs right after the observer is added in onCreate, since a new observer is brought up
     * to the owner's current state. needsPasswordDialog is still false then, so the dialog only
     * appears after a real trip to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        SharedPreferences sharedPreference;
        if (needsPasswordDialog) {
            // Any earlier dialog is dismissed first, so returning several times does not stack
            // dialogs.
            if (passwordDialog != null) passwordDialog.dismiss();
            passwordDialog = new Dialog(this, MenuIds.dialogTheme);
            passwordDialog.setContentView(StringIds.passwordDialog);
            // Not cancelable, so Back cannot close the lock; only a matching entry dismisses it.
            passwordDialog.setCancelable(false);
            bindDialogViews(passwordDialog);
            // PIN handlers are wired whatever the lock type, which also loads shakeAnimation; the
            // type branch below may wire them again.
            setupPinListeners();
            TextView resetTxtBtn = passwordDialog.findViewById(ViewIds.resetPasswordText);
            resetTxtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches the password handler to online sign-in; the reset screen's 123
                    // result is handled in onActivityResult.
                    isResetFlow = true;
                    Intent in = new Intent(DownLoadImageActivity.this, Activity_ResetPassword.class);
                    startActivityForResult(in, 123);
                }
            });
            // The stored credential and type are re-read every time, so a change made elsewhere
            // (for example by the reset flow) is used at the next unlock.
            sharedPreference = getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = sharedPreference.getString("cPassword", "");
            savedLockType = sharedPreference.getString("type", "");
            if (savedLockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                dialogTitleText.setText(getResources().getString(TextAppearanceIds.pinPasswordTitle));
                setupPinListeners();
            } else if (savedLockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                dialogTitleText.setText(getResources().getString(TextAppearanceIds.patternTitle));
                setupPatternListeners();
            } else if (savedLockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                dialogTitleText.setText(getResources().getString(TextAppearanceIds.pinPasswordTitle));
                setupPasswordListeners();
            }
            // The dialog is not shown while the activity is finishing, because its window is being
            // torn down.
            if (!((Activity) context).isFinishing()) {
                passwordDialog.show();
            }
        }
    }

    /**
     * Leaving after a password reset, or after a return from the background, marks authPassed; the
     * background flag is cleared so it counts only once.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Activity_ResetPassword.passwordResetDone) {
            authPassed = true;
        } else if (wasBackgrounded) {
            authPassed = true;
            wasBackgrounded = false;
        }
        finish();
    }

    /**
     * Applies the saved language before inflating the layout so the inflated text uses it. It then
     * builds and starts the capture camera. If ImportAdapter.imported is set it closes at once;
     * otherwise it registers for app lifecycle events, sets up the panic sensor and fills the
     * image grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences languagePref = getSharedPreferences("Language", MODE_PRIVATE);
        String value = languagePref.getString("LanguageStrings", "");
        LocaleHelper.setLocale(DownLoadImageActivity.this, value);
        setContentView(StringIds.activityDownloadImage);
        imageUploader = new GalleryDatabase(DownLoadImageActivity.this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(DimenIds.statusBarColor));
        headerImage = findViewById(ViewIds.headerImage);
        backButton = findViewById(ViewIds.backButton);
        titleText = findViewById(ViewIds.titleText);
        subtitleText = findViewById(ViewIds.subtitleText);
        footerText = findViewById(ViewIds.footerText);

        // Capture settings handed to startCamera; takePicture uses them after enough wrong lock
        // entries.
        lockConfig = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        // Permissions are requested if missing, but startCamera is called in either case without
        // waiting for the answer.
        if (!checkPermissions()) {
            requestPermissions();
        }
        startCamera(lockConfig);

        // The import flag is consumed here, so it causes only one immediate close.
        if (ImportAdapter.imported) {
            ImportAdapter.imported = false;
            finish();
        } else {
            // Makes onAppBackgrounded and onAppForegrounded receive app-wide start and stop
            // events; the observer is removed in onDestroy.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            SharedPreferences panicSwiftPref = getSharedPreferences(panicPrefName, MODE_PRIVATE);
            panicSwiftType = panicSwiftPref.getString(swiftTypeKey, "");
            // "Shake" listens to the accelerometer and "Palm on Screen" to the proximity sensor;
            // "None", or any other value, registers nothing.
            if (panicSwiftType.contains("Shake")) {
                shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
                devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                adminComponent = new ComponentName(this, DeviceAdmin.class);
                devicePolicyManager.isAdminActive(adminComponent);
            } else if (panicSwiftType.contains("Palm on Screen")) {
                palmSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                // Devices without a proximity sensor return null here, and no listener is
                // registered.
                if (palmSensor != null) {
                    palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            } else if (panicSwiftType.contains("None")) {
            }

            ((Activity) context).getIntent();
            // The empty list is replaced at once by the intent extra, so a missing "urlData" extra
            // leaves imageUrls null.
            imageUrls = new ArrayList();
            imageUrls = (ArrayList) getIntent().getSerializableExtra("urlData");

            recyclerView = findViewById(ViewIds.recyclerView);
            // Two-column grid with zero item offsets, so the images sit edge to edge.
            gridLayoutManager = new GridLayoutManager(context, 2);
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.setEmpty();
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
            imageAdapter = new SettingsFlags(context, imageUrls);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();

            // The on-screen back button applies the same authPassed rules as onBackPressed before
            // closing.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Activity_ResetPassword.passwordResetDone) {
                        authPassed = true;
                    } else if (wasBackgrounded) {
                        authPassed = true;
                        wasBackgrounded = false;
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Sensor listeners are dropped while the activity is paused and added back in onResume, so
     * panic exits fire only while this screen is in front.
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
     * Shake mode samples at most once per 100 ms. speed is the change in the summed x+y+z
     * acceleration, divided by the gap in milliseconds and multiplied by 10000. For example, a
     * change of 7 over 110 ms gives about 636, which is above 600 and calls resetAndExit; a change
     * of 6 gives about 545 and is ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;
        if (panicSwiftType.contains("Shake") && mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float accelX = event.values[0];
            float accelY = event.values[1];
            float accelZ = event.values[2];
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastShakeTime > 100) {
                long timeGap = currentTime - lastShakeTime;
                lastShakeTime = currentTime;
                float speed = Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / timeGap * 10000;
                if (speed > 600) {
                    resetAndExit();
                }
                // The new readings are stored only for processed samples, so the next comparison
                // is against this sample rather than every reading in between.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
            }
        } else {
            // Proximity readings from 2 to 100 inclusive keep the app running; anything outside
            // that range, such as 0 or 1, closes the activities and ends the process at once.
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float distance = event.values[0];
                if (distance >= 2 && distance <= 100) {
                } else {
                    finishAffinity();
                    System.exit(0);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The observer is removed before super so app-wide lifecycle events stop reaching this
     * destroyed instance and its dialog code.
     */
    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }
}
