/*
 * Lets the user save a recovery e-mail address or skip that step, then opens MainActivity or
 * SubscriptionActivity depending on SettingsFlags.flag. The activity observes the whole process
 * lifecycle. When the app returns to the foreground after being stopped, it builds a lock dialog
 * that cannot be cancelled, in PIN, pattern or password form, chosen by the "type" value in
 * "myPref", and checks the entry against "cPassword". The PIN, pattern and password handlers share
 * attemptsLeft. After two wrong entries, every further wrong entry calls takePicture. The photo
 * arrives in onImageCaptured, is written to private storage and is recorded in GalleryDatabase
 * with a timestamp.
 */
package com.utility.secretVault.Activity.Password;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SubscriptionActivity;
import com.utility.secretVault.lock.PatternLockView;

import core.AppUtils;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

import listener.PatternListener;
import pattern.PatternUtils;

import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.util.SettingsFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

public class Activity_SetEmail extends BaseCameraActivity implements LifecycleObserver {
    /**
     * Set only by the process-wide ON_STOP callback and never cleared here, so after the first
     * trip to the background every later ON_START rebuilds and shows the lock dialog.
     */
    boolean wasBackgrounded = false;
    /**
     * Wrong entries allowed before photos are taken, shared by all three lock types. Each failure
     * lowers it, 2 then 1 then 0, so the third and later wrong entries take pictures. recreate()
     * builds a new instance, which starts again at 2.
     */
    int attemptsLeft = 2;
    /**
     * Always this activity; onAppForegrounded casts it back to Activity to call isFinishing.
     */
    private Context activityContext = this;
    private EditText editEmail;
    private TextView textChangeEmail, textPasswordLink;
    private ImageView imageClearEmail;
    private RelativeLayout layoutSaveEmail, layoutRoot;
    SharedPreferences emailPrefs;
    /**
     * Built once in onCreate and passed to startCamera; the values are used exactly as given.
     */
    private CameraConfigBuilder imagePicker;
    /**
     * Receives one break-in row, holding a file path and a timestamp, per captured photo.
     */
    GalleryDatabase imageStore;
    /**
     * The lock dialog currently shown. onAppForegrounded replaces it on each return to the
     * foreground, and the unlock handlers dismiss it.
     */
    Dialog passwordDialog;
    String savedEmail;
    public EditText editPinBox1, editPinBox2, editPinBox3, editPinBox4;
    public TextView textPinError, textPatternError, textConfirm, textTitle, textPasswordError, textEmptyError;
    public PatternLockView patternLockView;
    public ImageView indicatorDot1, indicatorDot2, indicatorDot3, indicatorDot4;
    public RelativeLayout layoutPinBox1, layoutPinBox2, layoutPinBox3, layoutPinBox4, layoutSubmitPassword;
    public RelativeLayout layoutPinType, layoutPasswordType, layoutPatternType;
    /**
     * savedPassword is loaded from "cPassword" in onAppForegrounded and is the value that PIN
     * digits, pattern strings and typed passwords are compared against. It stays null until the
     * app has been backgrounded once.
     */
    public String savedPassword, enteredPin, lockType;
    public EditText editPassword;
    String enteredPattern, enteredPassword;
    private Animation shakeAnimation;
    /**
     * Written by saveBitmapToFile and read right afterwards by onImageCaptured to build the stored
     * path, so the two calls must run in that order.
     */
    String imageDirPath, imageFileName;

    /**
     * Formats the current time as day/month/year, a comma, then 24-hour hours and minutes followed
     * by the AM/PM marker, in the device locale. The result is the timestamp stored with each
     * break-in row.
     */
    private String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Writes the bitmap into the app's private "SecretVaultAppData" directory under the name
     * "Img_" plus month, day and time down to the second. Two captures in the same second
     * therefore share one name. It returns the directory path, but callers read the file name and
     * path from the fields instead.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File directory = contextWrapper.getDir("SecretVaultAppData", Context.MODE_PRIVATE);

        SimpleDateFormat sdf = new SimpleDateFormat("MMdd'T'HHmmss");
        imageFileName = "Img_" + (sdf.format(new Date())) + ".jpg";
        File file = new File(directory, imageFileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            // imageDirPath is updated only after compress returns without throwing; on failure it
            // keeps its earlier value.
            imageDirPath = directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Called with the captured photo file. It decodes the photo, saves a copy in private storage,
     * then records the copy's full path and the current time as a break-in alert.
     */
    @Override
    public void onImageCaptured(File photoFile) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves the memory
        // used by the decoded photo.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bitmapOptions);
        saveBitmapToFile(bitmap);
        String path = imageDirPath + "/" + imageFileName;
        imageStore.insertBreakInAlert(path, formatTimestamp());
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Handles the password form. When Activity_Login.resetPasswordPending is set, the entry is
     * verified by signing in to FirebaseAuth with the saved e-mail. Otherwise it is compared
     * locally with savedPassword.
     */
    public void setupPasswordListeners() {
        layoutSubmitPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The e-mail is re-read on every tap, so an address saved by the e-mail form of
                // this screen is picked up without rebuilding the dialog.
                SharedPreferences prefs = getSharedPreferences("emailPref", MODE_PRIVATE);
                savedEmail = prefs.getString("email", "");

                enteredPassword = String.valueOf(editPassword.getText());

                if (Activity_Login.resetPasswordPending) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();

                    // String.valueOf turns a null Editable into the text "null", so that literal
                    // is rejected along with the empty string. The empty-field message is shown
                    // instead of contacting the server.
                    if (enteredPassword != null && !enteredPassword.isEmpty() && !enteredPassword.equals("null")) {
                        textEmptyError.setVisibility(View.GONE);

                        auth.signInWithEmailAndPassword(savedEmail, enteredPassword)
                                .addOnCompleteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(Task task) {
                                        // This runs asynchronously when sign-in finishes, so
                                        // attemptsLeft is read at completion time, not at the
                                        // moment of the tap.
                                        if (attemptsLeft != 0) {
                                            if (task.isSuccessful()) {
                                                // A successful sign-in makes the typed password the
                                                // new local "cPassword", which later local checks
                                                // then compare against.
                                                SharedPreferences saveRecentPassword = getSharedPreferences("myPref", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = saveRecentPassword.edit();
                                                editor.putString("cPassword", enteredPassword);
                                                editor.apply();
                                                passwordDialog.dismiss();
                                                textPasswordError.setVisibility(View.GONE);

                                                hideKeyboard();
                                                stopCamera();
                                            } else {
                                                textPasswordError.setVisibility(View.VISIBLE);
                                                editPassword.setText("");
                                                // Trace: 2 becomes 1 after the first failed sign-in
                                                // and 0 after the second; the next completion takes
                                                // the exhausted branch below.
                                                --attemptsLeft;
                                            }
                                        } else {
                                            // attempts used up: photograph the intruder
                                            if (!task.isSuccessful()) takePicture();
                                            hideKeyboard();
                                            editPassword.setText("");

                                            // Once attempts are used up, a correct password still
                                            // unlocks. recreate() then replaces the activity, so
                                            // the counter starts again at 2.
                                            if (task.isSuccessful()) {
                                                SharedPreferences saveRecentPassword = getSharedPreferences("myPref", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = saveRecentPassword.edit();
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
                    } else {
                        textEmptyError.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Local check. savedPassword must already be loaded from "myPref", which
                    // onAppForegrounded does before showing the dialog.
                    if (attemptsLeft != 0) {
                        if (savedPassword.equals(enteredPassword)) {
                            passwordDialog.dismiss();
                        } else {
                            textPasswordError.setVisibility(View.VISIBLE);
                            editPassword.setText("");
                            --attemptsLeft;
                        }
                    } else {
                        hideKeyboard();
                        editPassword.setText("");
                        // The counter stays at 0 from here on, so every further wrong password
                        // takes another picture.
                        if (!savedPassword.equals(enteredPassword)) takePicture();
                        if (savedPassword.equals(enteredPassword)) {
                            passwordDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles the pattern form. PatternUtils converts the drawn cells into a string, and that
     * string is compared with savedPassword.
     */
    public void setupPatternListeners() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);

                if (attemptsLeft != 0) {
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();
                        textPatternError.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        // Clearing the grid lets the user draw again straight away; the error text
                        // stays visible until a correct pattern is drawn.
                        patternLockView.clearPattern();
                        textPatternError.setVisibility(View.VISIBLE);
                        --attemptsLeft;
                    }
                } else {
                    patternLockView.clearPattern();
                    // With no attempts left, each wrong pattern takes a picture. A correct one
                    // unlocks, stops the camera and recreates the activity, which resets the
                    // counter.
                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();
                        textPatternError.setVisibility(View.GONE);
                        stopCamera();
                        recreate();
                    }
                }
            }

            // Only completed patterns are checked; progress, start and clear events are ignored.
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
     * Handles the four single-digit PIN boxes. Typing in a box hides it behind a dot and moves
     * focus to the next box; Delete moves back. The confirm button and the keyboard's Done action
     * both build the PIN and check it.
     */
    public void setupPinListeners() {
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must hold a digit; otherwise only a toast appears and no attempt
                // is used.
                if (!editPinBox1.getText().toString().isEmpty() && !editPinBox2.getText().toString().isEmpty() && !editPinBox3.getText().toString().isEmpty() && !editPinBox4.getText().toString().isEmpty()) {
                    // The boxes are joined in order, so "1", "2", "3", "4" give "1234", which must
                    // equal savedPassword exactly.
                    enteredPin = "" + editPinBox1.getText() + editPinBox2.getText() +
                            editPinBox3.getText() + editPinBox4.getText();

                    if (attemptsLeft != 0) {
                        if (enteredPin.equals(savedPassword)) {
                            textPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                        } else {
                            // Reset after a wrong PIN: clear every box, show the cursor only in
                            // the first box, hide the dots and shake the row. Clearing the text
                            // also fires the box TextWatchers below, which move focus.
                            editPinBox1.getText().clear();
                            editPinBox2.getText().clear();
                            editPinBox3.getText().clear();
                            editPinBox4.getText().clear();
                            editPinBox1.setCursorVisible(true);
                            editPinBox2.setCursorVisible(false);
                            editPinBox3.setCursorVisible(false);
                            editPinBox4.setCursorVisible(false);

                            indicatorDot1.setVisibility(View.GONE);
                            indicatorDot2.setVisibility(View.GONE);
                            indicatorDot3.setVisibility(View.GONE);
                            indicatorDot4.setVisibility(View.GONE);
                            editPinBox1.setVisibility(View.VISIBLE);
                            editPinBox2.setVisibility(View.VISIBLE);
                            editPinBox3.setVisibility(View.VISIBLE);
                            editPinBox4.setVisibility(View.VISIBLE);

                            layoutPinBox1.startAnimation(shakeAnimation);
                            layoutPinBox2.startAnimation(shakeAnimation);
                            layoutPinBox3.startAnimation(shakeAnimation);
                            layoutPinBox4.startAnimation(shakeAnimation);

                            hideKeyboard();
                            textPinError.setVisibility(View.VISIBLE);
                            // Only the failing branch lowers the counter; an empty-box toast does
                            // not.
                            --attemptsLeft;
                        }
                    } else {

                        editPinBox1.getText().clear();
                        editPinBox2.getText().clear();
                        editPinBox3.getText().clear();
                        editPinBox4.getText().clear();
                        editPinBox1.setCursorVisible(true);
                        editPinBox2.setCursorVisible(false);
                        editPinBox3.setCursorVisible(false);
                        editPinBox4.setCursorVisible(false);

                        indicatorDot1.setVisibility(View.GONE);
                        indicatorDot2.setVisibility(View.GONE);
                        indicatorDot3.setVisibility(View.GONE);
                        indicatorDot4.setVisibility(View.GONE);
                        editPinBox1.setVisibility(View.VISIBLE);
                        editPinBox2.setVisibility(View.VISIBLE);
                        editPinBox3.setVisibility(View.VISIBLE);
                        editPinBox4.setVisibility(View.VISIBLE);

                        layoutPinBox1.startAnimation(shakeAnimation);
                        layoutPinBox2.startAnimation(shakeAnimation);
                        layoutPinBox3.startAnimation(shakeAnimation);
                        layoutPinBox4.startAnimation(shakeAnimation);

                        hideKeyboard();
                        // At zero, every wrong PIN takes a picture. A correct PIN unlocks, stops
                        // the camera and recreates the activity, which resets the counter.
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            textPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();

                            stopCamera();
                            recreate();
                        }

                    }
                    // Runs after both outcomes, so the keyboard is always closed after a full
                    // four-digit submission.
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_SetEmail.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Click Listeners For PIN and PIN Boxes
        editPinBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPinBox1.setCursorVisible(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editPinBox1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Tapping a box's container undoes the filled state: the dot is hidden, the input is shown
        // and focused, and the keyboard is requested for it.
        layoutPinBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPinBox1.setCursorVisible(true);
                indicatorDot1.setVisibility(View.GONE);
                editPinBox1.requestFocus();
                editPinBox1.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editPinBox1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        layoutPinBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPinBox2.setCursorVisible(true);
                indicatorDot2.setVisibility(View.GONE);
                editPinBox2.requestFocus();
                editPinBox2.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editPinBox2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        layoutPinBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPinBox3.setCursorVisible(true);
                indicatorDot3.setVisibility(View.GONE);
                editPinBox3.requestFocus();
                editPinBox3.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editPinBox3, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        layoutPinBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPinBox4.setCursorVisible(true);
                indicatorDot4.setVisibility(View.GONE);
                editPinBox4.requestFocus();
                editPinBox4.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editPinBox4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        editPinBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // One character means the box is filled: it is hidden behind its dot and focus
                // moves to box 2. An empty box keeps focus.
                if (s.length() == 1) {
                    editPinBox1.setVisibility(View.INVISIBLE);
                    indicatorDot1.setVisibility(View.VISIBLE);
                    editPinBox2.requestFocus();
                } else if (s.length() == 0) {
                    editPinBox1.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPinBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count == 0 means the change inserted nothing, such as a deletion, so focus
                // returns to the previous box.
                if (count == 0) {
                    editPinBox1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    editPinBox2.setVisibility(View.INVISIBLE);
                    editPinBox3.requestFocus(View.FOCUS_DOWN);
                    indicatorDot2.setVisibility(View.VISIBLE);
                }
                // A filled box 2 sends focus on to box 3, even when this change came from
                // elsewhere.
                if (editPinBox2.getText().toString().length() == 1) {
                    editPinBox3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPinBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Box 3 follows the same pattern as box 2: when filled, focus goes to box 4; on
                // deletion, focus goes back to box 2.
                if (editPinBox3.getText().toString().length() == 1) {
                    editPinBox4.requestFocus();
                }

                if (count == 0) {
                    editPinBox2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    editPinBox3.setVisibility(View.INVISIBLE);
                    editPinBox4.requestFocus(View.FOCUS_DOWN);
                    indicatorDot3.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPinBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Box 4 is last, so filling it only shows its dot; the Done action or the confirm
                // button submits.
                if (count == 0) {
                    editPinBox3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    editPinBox4.setVisibility(View.INVISIBLE);
                    indicatorDot4.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Delete in box 4 moves focus to box 3 and makes it visible again so that its digit can be
        // removed. The event action is not checked, so both key-down and key-up run this.
        // Returning false lets the normal delete still happen.
        editPinBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editPinBox3.requestFocus(View.FOCUS_DOWN);
                    indicatorDot3.setVisibility(View.GONE);
                    editPinBox3.setVisibility(View.VISIBLE);
                    editPinBox3.setCursorVisible(true);
                }
                return false;
            }
        });

        // Delete in box 3 steps back to box 2 in the same way.
        editPinBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editPinBox2.requestFocus(View.FOCUS_DOWN);
                    indicatorDot2.setVisibility(View.GONE);
                    editPinBox2.setVisibility(View.VISIBLE);

                    editPinBox2.setCursorVisible(true);
                }
                return false;
            }
        });

        // Delete in box 2 steps back to box 1 in the same way.
        editPinBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editPinBox1.requestFocus(View.FOCUS_DOWN);
                    indicatorDot1.setVisibility(View.GONE);
                    editPinBox1.setVisibility(View.VISIBLE);
                    editPinBox1.setCursorVisible(true);
                }
                return false;
            }
        });

        //shake animation set

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);

        //"Done" on the last PIN box submits the PIN

        editPinBox4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Same check as the confirm button, but without the all-boxes-filled test. A shorter
            // string such as "12" is compared too and, when wrong, uses up an attempt.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + editPinBox1.getText() + editPinBox2.getText() +
                            editPinBox3.getText() + editPinBox4.getText();
                    if (attemptsLeft != 0) {
                        if (enteredPin.equals(savedPassword)) {
                            textPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                        } else {
                            editPinBox1.getText().clear();
                            editPinBox2.getText().clear();
                            editPinBox3.getText().clear();
                            editPinBox4.getText().clear();
                            editPinBox1.setCursorVisible(true);
                            editPinBox2.setCursorVisible(false);
                            editPinBox3.setCursorVisible(false);
                            editPinBox4.setCursorVisible(false);

                            indicatorDot1.setVisibility(View.GONE);
                            indicatorDot2.setVisibility(View.GONE);
                            indicatorDot3.setVisibility(View.GONE);
                            indicatorDot4.setVisibility(View.GONE);
                            editPinBox1.setVisibility(View.VISIBLE);
                            editPinBox2.setVisibility(View.VISIBLE);
                            editPinBox3.setVisibility(View.VISIBLE);
                            editPinBox4.setVisibility(View.VISIBLE);

                            layoutPinBox1.startAnimation(shakeAnimation);
                            layoutPinBox2.startAnimation(shakeAnimation);
                            layoutPinBox3.startAnimation(shakeAnimation);
                            layoutPinBox4.startAnimation(shakeAnimation);

                            hideKeyboard();
                            textPinError.setVisibility(View.VISIBLE);
                            --attemptsLeft;
                        }
                    } else {

                        editPinBox1.getText().clear();
                        editPinBox2.getText().clear();
                        editPinBox3.getText().clear();
                        editPinBox4.getText().clear();
                        editPinBox1.setCursorVisible(true);
                        editPinBox2.setCursorVisible(false);
                        editPinBox3.setCursorVisible(false);
                        editPinBox4.setCursorVisible(false);

                        indicatorDot1.setVisibility(View.GONE);
                        indicatorDot2.setVisibility(View.GONE);
                        indicatorDot3.setVisibility(View.GONE);
                        indicatorDot4.setVisibility(View.GONE);
                        editPinBox1.setVisibility(View.VISIBLE);
                        editPinBox2.setVisibility(View.VISIBLE);
                        editPinBox3.setVisibility(View.VISIBLE);
                        editPinBox4.setVisibility(View.VISIBLE);

                        layoutPinBox1.startAnimation(shakeAnimation);
                        layoutPinBox2.startAnimation(shakeAnimation);
                        layoutPinBox3.startAnimation(shakeAnimation);
                        layoutPinBox4.startAnimation(shakeAnimation);

                        hideKeyboard();
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            textPinError.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();

                            stopCamera();
                            recreate();
                        }

                    }
                    hideKeyboard();

                    // Returning true consumes Done, so the keyboard does not perform its own
                    // default action afterwards.
                    return true;
                }
                // Other editor actions are left to their default handling.
                return false;
            }
        });

    }

    /**
     * Looks up the views inside the given dialog, not the activity. It must run after
     * setContentView on that dialog and before any setup*Listeners call, because those handlers
     * use these fields.
     */
    public void bindDialogViews(Dialog passwordDialog) {
        editPinBox1 = passwordDialog.findViewById(ViewIds.pinBox1);
        editPinBox2 = passwordDialog.findViewById(ViewIds.pinBox2);
        editPinBox3 = passwordDialog.findViewById(ViewIds.pinBox3);
        editPinBox4 = passwordDialog.findViewById(ViewIds.pinBox4);
        textConfirm = passwordDialog.findViewById(ViewIds.pinConfirm);
        indicatorDot1 = passwordDialog.findViewById(ViewIds.pinDot1);
        indicatorDot2 = passwordDialog.findViewById(ViewIds.pinDot2);
        indicatorDot3 = passwordDialog.findViewById(ViewIds.pinDot3);
        indicatorDot4 = passwordDialog.findViewById(ViewIds.pinDot4);
        textPinError = passwordDialog.findViewById(ViewIds.pinError);
        layoutPinBox1 = passwordDialog.findViewById(ViewIds.pinBoxLayout1);
        layoutPinBox2 = passwordDialog.findViewById(ViewIds.pinBoxLayout2);
        layoutPinBox3 = passwordDialog.findViewById(ViewIds.pinBoxLayout3);
        layoutPinBox4 = passwordDialog.findViewById(ViewIds.pinBoxLayout4);
        layoutPinType = passwordDialog.findViewById(ViewIds.pinLayout);
        layoutPatternType = passwordDialog.findViewById(ViewIds.patternLayout);
        layoutPasswordType = passwordDialog.findViewById(ViewIds.passwordLayout);
        textTitle = passwordDialog.findViewById(ViewIds.lockTitle);
        textPatternError = passwordDialog.findViewById(ViewIds.patternError);
        patternLockView = passwordDialog.findViewById(ViewIds.patternLock);
        editPassword = passwordDialog.findViewById(ViewIds.passwordInput);
        layoutSubmitPassword = passwordDialog.findViewById(ViewIds.passwordSubmit);
        textPasswordError = passwordDialog.findViewById(ViewIds.passwordError);
        textEmptyError = passwordDialog.findViewById(ViewIds.passwordEmptyError);
    }

    /**
     * Other error codes are ignored, so the camera simply stays unused.
     */
    @Override
    public void onCameraError(int errorCode) {
        // this camera error is resolved by the user in the permission settings
        if (errorCode == 3136) {
            CameraHelper.openPermissionSettings(this);
        }
    }

    /**
     * Registered on ProcessLifecycleOwner, so this fires when the whole app leaves the foreground,
     * not when this activity alone is covered by another one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        wasBackgrounded = true;
    }

    /**
     * Rebuilds the lock dialog on every return to the foreground once the app has been
     * backgrounded, then chooses which lock form to show.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        if (wasBackgrounded) {
            // The previous dialog is dismissed first so that repeated returns to the foreground do
            // not stack several lock dialogs.
            if (passwordDialog != null) passwordDialog.dismiss();
            passwordDialog = new Dialog(Activity_SetEmail.this, StyleIds.lockDialog);
            // Not cancellable, so Back or an outside tap cannot dismiss the lock; only a correct
            // entry does.
            passwordDialog.setCancelable(false);
            passwordDialog.setContentView(LayoutIds.lockDialog);
            bindDialogViews(passwordDialog);
            setupPinListeners();

            SharedPreferences saveRecentPassword = getSharedPreferences("myPref", MODE_PRIVATE);
            // Both values default to the empty string. A "type" that contains none of the checked
            // words leaves all three forms as the layout defines them and still shows the dialog.
            savedPassword = saveRecentPassword.getString("cPassword", "");
            lockType = saveRecentPassword.getString("type", "");
            // contains is used, and the checks run in order, so a type holding both "PIN" and
            // "Pattern" is treated as PIN.
            if (lockType.contains("PIN")) {
                layoutPinType.setVisibility(View.VISIBLE);
                layoutPatternType.setVisibility(View.GONE);
                layoutPasswordType.setVisibility(View.GONE);
                textTitle.setText(getResources().getString(StringIds.enterPassword));
                setupPinListeners();
            } else if (lockType.contains("Pattern")) {
                layoutPatternType.setVisibility(View.VISIBLE);
                layoutPasswordType.setVisibility(View.GONE);
                layoutPinType.setVisibility(View.GONE);
                textTitle.setText(getResources().getString(StringIds.drawPattern));
                setupPatternListeners();

            } else if (lockType.contains("Password")) {
                layoutPasswordType.setVisibility(View.VISIBLE);
                layoutPatternType.setVisibility(View.GONE);
                layoutPinType.setVisibility(View.GONE);
                textTitle.setText(getResources().getString(StringIds.enterPassword));
                setupPasswordListeners();

            } else if (lockType.contains("None")) {
                // With no lock configured, the activity finishes, and the isFinishing test below
                // then skips showing a dialog on a closing activity.
                finish();
            }
            if (!((Activity) activityContext).isFinishing()) {
                passwordDialog.show();
            }
        }
    }

    /**
     * Applies the saved language before setContentView so the layout inflates with that locale's
     * strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = prefs.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, language);
        setContentView(LayoutIds.activitySetEmail);

        Window window = this.getWindow();
        // The status bar colour takes effect only when system bar backgrounds are drawn and the
        // translucent status flag is cleared, so both flags are changed before setting the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, ColorIds.statusBar));

        editEmail = findViewById(ViewIds.emailInput);
        layoutSaveEmail = findViewById(ViewIds.saveEmail);
        textChangeEmail = findViewById(ViewIds.changeEmail);
        layoutRoot = findViewById(ViewIds.rootLayout);


        editEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEmail.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editEmail, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Saves the typed e-mail when it is valid, creates the recovery account and navigates on;
        // an invalid entry shows an error on the field instead.
        layoutSaveEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String value1 = String.valueOf(editEmail.getText()).trim();

                    // Patterns.EMAIL_ADDRESS is matched against the trimmed text, while the length
                    // check uses the raw text.
                    if (Patterns.EMAIL_ADDRESS.matcher(editEmail.getEditableText().toString().trim()).matches() && editEmail.getText().toString().length() > 0) {
                        editEmail.setError(null);
                        emailPrefs = getSharedPreferences("emailPref", MODE_PRIVATE);
                        SharedPreferences.Editor emailEditor = emailPrefs.edit();
                        // "email" is what the password handler later reads as savedEmail, and
                        // "setEmailValue" records that this step has been answered.
                        emailEditor.putString("email", value1);
                        emailEditor.putBoolean("setEmailValue", true);
                        emailEditor.apply();
                        // the recovery account, made as the settings' recovery e-mail screen makes it
                        AppUtils.initialize(Activity_SetEmail.this);
                        // The account creation task is not observed; navigation below happens at
                        // once, whatever the server's result.
                        FirebaseAuth.getInstance().createUserWithEmailAndPassword(value1, Activity_SetEditEmail.generateAccountPassword());

                        // SettingsFlags.flag picks the next screen: MainActivity with "Login" set,
                        // or SubscriptionActivity with "ads" set. This activity is not finished
                        // and stays in the back stack.
                        if (SettingsFlags.flag) {
                            Intent i1 = new Intent(Activity_SetEmail.this, MainActivity.class);
                            i1.putExtra("Login", true);
                            startActivity(i1);
                        } else {
                            Intent i1 = new Intent(Activity_SetEmail.this, SubscriptionActivity.class);
                            i1.putExtra("ads", true);
                            startActivity(i1);
                        }
                    } else {
                        editEmail.setError(activityContext.getString(StringIds.invalidEmail));
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a confirmation dialog. OK records "setEmailValue" as true without storing an
        // address, Cancel records false, and both then open the same next screen as a save does.
        textChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog confirmDialog = new Dialog(activityContext);
                confirmDialog.setContentView(LayoutIds.confirmDialog);
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                Objects.requireNonNull(confirmDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                RelativeLayout ok = confirmDialog.findViewById(ViewIds.dialogOk);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        confirmDialog.dismiss();
                        Intent i;
                        emailPrefs = context.getSharedPreferences("emailPref", MODE_PRIVATE);
                        SharedPreferences.Editor emailEditor = emailPrefs.edit();
                        emailEditor.putBoolean("setEmailValue", true);
                        emailEditor.apply();

                        if (SettingsFlags.flag) {
                            i = new Intent(Activity_SetEmail.this, MainActivity.class);
                            i.putExtra("Login", true);
                        } else {
                            i = new Intent(Activity_SetEmail.this, SubscriptionActivity.class);
                            i.putExtra("ads", true);
                        }
                        startActivity(i);
                    }
                });

                RelativeLayout cancel = confirmDialog.findViewById(ViewIds.dialogCancel);
                // Unlike OK, this handler does not dismiss the confirmation dialog before starting
                // the next screen.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent i;
                        emailPrefs = context.getSharedPreferences("emailPref", MODE_PRIVATE);
                        SharedPreferences.Editor emailEditor = emailPrefs.edit();
                        emailEditor.putBoolean("setEmailValue", false);
                        emailEditor.apply();

                        if (SettingsFlags.flag) {
                            i = new Intent(Activity_SetEmail.this, MainActivity.class);
                            i.putExtra("Login", true);
                        } else {
                            i = new Intent(Activity_SetEmail.this, SubscriptionActivity.class);
                            i.putExtra("ads", true);
                        }
                        startActivity(i);

                    }
                });

                confirmDialog.show();

            }
        });

        // Tapping empty space clears the e-mail error and closes the keyboard.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEmail.setError(null);
                hideKeyboard();
            }
        });

        // Opens Activity_Password on top of this screen; this screen stays in the back stack.
        textPasswordLink = findViewById(ViewIds.passwordLink);

        textPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_SetEmail.this, Activity_Password.class);
                startActivity(i);
            }
        });

        imageClearEmail = findViewById(ViewIds.clearEmail);
        imageClearEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEmail.setText("");
                editEmail.setError(null);
            }
        });

        // The clear icon is shown only while the field holds text, and it is updated after every
        // edit, including the setText("") done by the icon itself.
        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!editEmail.getText().toString().isEmpty()) {
                    imageClearEmail.setVisibility(View.VISIBLE);
                } else {
                    imageClearEmail.setVisibility(View.GONE);
                }
            }
        });

        // Created before the observer and camera are set up, so a capture can always insert its
        // row.
        imageStore = new GalleryDatabase(Activity_SetEmail.this);
        // Registering adds this activity as an observer of the app-wide lifecycle. wasBackgrounded
        // is still false at that point, so no lock dialog appears on first launch. onDestroy
        // removes the observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(Activity_SetEmail.this);
        imagePicker = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        // Without camera permission the method returns early, so the camera is not started here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startCamera(imagePicker);

    }

    /**
     * ProcessLifecycleOwner lives longer than any activity, so the observer is removed here,
     * including when recreate() replaces this instance. Otherwise a destroyed activity would keep
     * receiving ON_START and ON_STOP.
     */
    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }
}
