/*
 * Lets the user enter or change a recovery email address and registers it with Firebase
 * Authentication under a freshly generated random password; once that works, it stores the address
 * in the "emailPref" preferences and finishes with result code 3. The activity also observes the
 * whole process lifecycle. When the app comes back from the background, it rebuilds a lock dialog
 * showing the PIN, pattern or password screen, chosen from the "type" value in the "myPref"
 * preferences. It counts wrong entries in attemptsLeft, and once that reaches zero every further
 * failure takes a front-camera photo, which is saved to private storage and logged through
 * GalleryDatabase. A panic setting read from "panicSwiftPref" can register an accelerometer or
 * proximity listener that closes the whole app. The dialog view fields are shared state:
 * bindDialogViews must fill them before any setup*Listeners call attaches handlers.
 */
package com.utility.secretVault.Activity.Password;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.util.Base64;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.R;

import app.gallery.ThirdTabFragment;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import listener.PatternListener;
import pattern.PatternUtils;

import core.AppUtils;

import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Relies on BaseCameraActivity for startCamera, takePicture and stopCamera, and receives its
 * results through onImageCaptured and onCameraError. It is registered with ProcessLifecycleOwner
 * as a LifecycleObserver and also serves as the SensorEventListener for the panic gestures.
 */
public class Activity_SetEditEmail extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {

    /**
     * These views and the other dialog widgets below are filled only by bindDialogViews, so they
     * stay null until the first lock dialog is built in onAppForegrounded.
     */
    public TextView titleView, passwordErrorView, emptyErrorView, patternErrorView;
    public RelativeLayout passwordLayout, patternLayout, passwordSubmitLayout;
    /**
     * The stored secret from the "cPassword" key, compared with String.equals against the entered
     * PIN, the pattern string or the typed password.
     */
    public String savedPassword;
    /**
     * Read from the "type" key and tested with contains, so any value containing "PIN" selects the
     * PIN screen whatever else it holds.
     */
    public String passwordType;
    public EditText passwordInput;
    String enteredPassword;
    /**
     * Static, so the value outlives this instance. It is set when "forgot password" is tapped and
     * switches the password check from the local comparison to a Firebase sign-in.
     */
    public static boolean fromResetPassword;
    public RelativeLayout pinLayout, digitBox1Layout, digitBox2Layout, digitBox3Layout, digitBox4Layout;
    public EditText digit1Input, digit2Input, digit3Input, digit4Input;
    public ImageView digitCheck1View, digitCheck2View, digitCheck3View, digitCheck4View;
    public TextView pinSubmitView, pinErrorView;
    /**
     * Loaded at the end of setupPinListeners, before any of the click handlers that start it can
     * fire.
     */
    private Animation digitAnimation;
    public PatternLockView patternLockView;
    public String newPin;
    TextView emailEmptyError, emailInvalidError;
    /**
     * Kept so it can be cast to Activity for the isFinishing check before the lock dialog is
     * shown.
     */
    Context context = this;
    /**
     * Replaced with a new Dialog each time the app is foregrounded with the lock pending; the
     * handlers call dismiss on whichever one is current.
     */
    Dialog lockDialog;
    /**
     * Holds the random account password from generateAccountPassword, passed to
     * createUserWithEmailAndPassword.
     */
    String verificationCode;
    ComponentName adminComponent;
    DevicePolicyManager devicePolicyManager;
    /**
     * Panic mode read in onCreate; getString defaults to "", so with no saved setting none of the
     * contains checks match.
     */
    String swiftType;
    private FirebaseAuth firebaseAuth;
    private SensorManager shakeSensorManager;
    private SensorManager palmSensorManager;
    private Sensor shakeSensor;
    private Sensor palmSensor;
    /**
     * The last sampled accelerometer axes, starting at zero. They are updated only when a sample
     * is more than 100 ms after the previous one.
     */
    private float lastAccelX, lastAccelY, lastAccelZ;
    /**
     * Starts at 0, so the first accelerometer event sees a huge time difference and a tiny speed,
     * and can never trigger the panic exit on its own.
     */
    private long lastShakeTime = 0;
    /**
     * Written on process stop and read on process start to decide whether the lock dialog is
     * rebuilt.
     */
    boolean shouldShowLock = false;
    GalleryDatabase dataUploader;
    /**
     * Both are set by saveBitmapToFile and read straight after in onImageCaptured to build the
     * path stored with the alert.
     */
    String savedDirectoryPath;
    String imageFileName;
    /**
     * Counts down on each wrong entry. With 2, the first and second misses lower it to 1 and then
     * 0; from the third try on, each miss takes a photo and the counter stays at 0. recreate()
     * builds a new instance, which starts again at 2.
     */
    int attemptsLeft = 2;
    /**
     * Static flag set to true only after the email has been saved successfully.
     */
    public static boolean emailSetupDone;
    EditText emailInput;
    String passwordTypeSetting;
    public final String panicPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    private CameraConfigBuilder captureOptions;
    /**
     * Receives the first of the six numbers drawn in generateRandomCodeAndExit, just before the
     * process ends.
     */
    int randomCode;
    String patternInput;
    String emailAddress;
    TextView closeButton;
    RelativeLayout saveButton;


    /**
     * Below API 33 (TIRAMISU) this needs camera plus read and write storage permission. On 33 and
     * above only the camera counts, which matches the permissions asked for in
     * requestCameraPermissions.
     */
    private boolean hasAllPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(Activity_SetEditEmail.this.getApplicationContext(),
                Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(Activity_SetEditEmail.this.getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(Activity_SetEditEmail.this.getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return cameraPermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
        } else {
            return cameraPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tests the result code, not the request code: the forgot-password launch uses request
        // 123, and only a result of 123 reloads the lock. The dialog and its views must already
        // exist from onAppForegrounded, because the reset screen is only reachable from inside
        // that dialog.
        if (resultCode == 123) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // Read again because the reset screen may have stored a new secret or type since the
            // dialog was first set up.
            savedPassword = sharedPreferences.getString("cPassword", "");
            passwordType = sharedPreferences.getString("type", "");

            // The branches are tried in order, so a type containing "PIN" never reaches the
            // pattern or password checks. A "None" type closes the activity rather than showing a
            // lock.
            if (passwordType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.enter_pin));
                setupPinListeners();
            } else if (passwordType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.enter_pattern));
                setupPatternListeners();
            } else if (passwordType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.enter_pin));
                setupPasswordListeners();
            } else if (passwordType.contains("None")) {
                finish();
            }

            // Skips showing the dialog when the "None" branch, or anything else, has already
            // started finishing the activity, so no window is attached to an activity that is
            // going away.
            if (!((Activity) context).isFinishing()) {
                lockDialog.show();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // The process ON_STOP fires when the whole app leaves the foreground, not on each activity
        // change. A finished reset (passwordResetDone true) suppresses the lock on the next
        // return.
        shouldShowLock = !Activity_ResetPassword.passwordResetDone;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (shouldShowLock) {
            // Dismisses any earlier dialog before building a new one, so repeated foregrounding
            // does not stack lock windows.
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(this, R.style.DialogTheme);
            // Not cancelable, so the back key and outside taps cannot close the lock; only a
            // correct entry dismisses it.
            lockDialog.setCancelable(false);
            lockDialog.setContentView(R.layout.activity_password);

            // Must run before any setup*Listeners call, because those methods attach handlers to
            // the fields bound here; without it they would hit null views.
            bindDialogViews(lockDialog);
            setupPinListeners();

            TextView forgotPasswordView = lockDialog.findViewById(R.id.textForgotPassword);

            // Marks the reset flow so the password screen checks against Firebase afterwards. The
            // result of this launch returns through onActivityResult with request code 123.
            forgotPasswordView.setOnClickListener(v -> {
                fromResetPassword = true;
                Intent intent = new Intent(Activity_SetEditEmail.this, Activity_ResetPassword.class);
                startActivityForResult(intent, 123);
            });

            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            passwordType = sharedPreferences.getString("type", "");

            if (passwordType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.enter_pin));
                setupPinListeners();
            } else if (passwordType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.enter_pattern));
                setupPatternListeners();
            } else if (passwordType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.enter_pin));
                setupPasswordListeners();
            } else if (passwordType.contains("None")) {
                finish();
            }

            if (!((Activity) context).isFinishing()) {
                lockDialog.show();
            }
        }
    }


    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView so the layout inflates with strings
        // in the chosen locale.
        SharedPreferences shp = getSharedPreferences("Language", Activity.MODE_PRIVATE);
        String lang = shp.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, lang);

        setContentView(R.layout.activity_set_edit_email);

        Window window = Activity_SetEditEmail.this.getWindow();
        // Drawing the system bar backgrounds and clearing translucency is what lets
        // setStatusBarColor paint the status bar white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Activity_SetEditEmail.this.getResources().getColor(R.color.white));


        closeButton = findViewById(R.id.textClose);
        saveButton = findViewById(R.id.layoutSave);
        emailInput = findViewById(R.id.editEmail);
        emailEmptyError = findViewById(R.id.textEmailEmpty);
        emailInvalidError = findViewById(R.id.textEmailInvalid);

        // The observer is attached to the process-wide lifecycle, which outlives this activity, so
        // onDestroy removes it again.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        dataUploader = new GalleryDatabase(this);

        // Settings for BaseCameraActivity; the numeric arguments are passed through as they stand.
        // The camera is started here only when CAMERA permission is already held.
        captureOptions = new CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        if (ContextCompat.checkSelfPermission(Activity_SetEditEmail.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        } else {
            startCamera(captureOptions);
        }

        // When any needed permission is missing, a cancelable popup is shown. Its allow button
        // closes the popup and then asks the system for the permissions.
        if (!hasAllPermissions()) {
            final Dialog deleteAlertDialog = new Dialog(Activity_SetEditEmail.this, R.style.PopupTheme);
            deleteAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteAlertDialog.setCancelable(true);
            deleteAlertDialog.setContentView(R.layout.popup_for_allow);
            deleteAlertDialog.show();

            TextView can = deleteAlertDialog.findViewById(R.id.textAllow);

            can.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAlertDialog.cancel();
                    requestCameraPermissions();
                }
            });
        }

        SharedPreferences sharedPreferences = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email", "");
        boolean setEmail = sharedPreferences.getBoolean("setEmailValue", false);

        SharedPreferences sp = getSharedPreferences(panicPrefName, MODE_PRIVATE);
        swiftType = sp.getString(swiftTypeKey, "");

        // A previously saved address (setEmailValue true) is filled in, with the selection at the
        // end so typing appends to it. Otherwise the field stays empty with a visible cursor.
        if (setEmail || (setEmail && ThirdTabFragment.emailEditMode)) {
            emailInput.setText(email);
            emailInput.setCursorVisible(true);
            emailInput.setSelection(emailInput.getText().length());
        } else if (!setEmail || (!setEmail && ThirdTabFragment.emailEditMode)) {
            emailInput.setCursorVisible(true);
        }

        // Shake mode registers the accelerometer right away and also gets the device policy
        // manager and the DeviceAdmin component.
        if (swiftType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);

            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            if (!devicePolicyManager.isAdminActive(adminComponent)) {
            }
        } else if (swiftType.contains("Palm on Screen")) {
            // Not every device has a proximity sensor, so the listener is registered only when
            // getDefaultSensor returned one.
            palmSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (swiftType.contains("None")) {
        }

        passwordTypeSetting = getSharedPreferences("myPref", Context.MODE_PRIVATE)
                .getString("type", "");

        AppUtils.initialize(this);
        // Shared FirebaseAuth instance used by saveEmailAndSendCode. The password screen's reset
        // branch fetches its own instance.
        firebaseAuth = FirebaseAuth.getInstance();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                emailAddress = emailInput.getText().toString();

                // The literal "null" is treated as empty too. Error labels are only shown here:
                // the empty label is hidden in saveEmailAndSendCode and the invalid label only on
                // success.
                if (emailAddress.isEmpty() || emailAddress.equals("null")) {
                    emailEmptyError.setVisibility(View.VISIBLE);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() || emailInput.getText().toString().length() <= 0) {
                    emailInvalidError.setVisibility(View.VISIBLE);
                } else {
                    saveEmailAndSendCode(emailAddress);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // Closing uses the same result code 3 as a successful save, so a caller cannot
                // tell the two apart from the code alone.
                setResult(3, resultIntent);
                finish();
            }
        });
    }

    private void requestCameraPermissions() {
        // Asks for the same set that hasAllPermissions checks, with request code 200: storage too
        // below API 33, camera only on 33 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(Activity_SetEditEmail.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            ActivityCompat.requestPermissions(Activity_SetEditEmail.this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    private String formatTimestamp() {
        // Gives day/month/year, a comma, then 24-hour hours and minutes followed by the AM/PM
        // marker, in the device's default locale. Used as the time label of a break-in record.
        return new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault()).format(new Date());
    }

    private void generateRandomCodeAndExit() {
        List<Integer> randomNumbers = new ArrayList<>();
        // Draws six distinct values from 1 to 48 (nextInt(48) gives 0..47, plus 1). A repeat
        // undoes the step with i-- so the loop draws again, which ends because 48 values are more
        // than enough for six.
        for (int i = 0; i < 6; i++) {
            int randomNumber = new Random().nextInt(48) + 1;
            if (!randomNumbers.contains(randomNumber)) {
                randomNumbers.add(randomNumber);
            } else {
                i--;
            }
        }
        randomCode = randomNumbers.get(0);
        // finishAffinity closes this task's activities and System.exit ends the process, so
        // nothing after this line runs.
        finishAffinity();
        System.exit(0);
    }

    public void hideKeyboard() {
        // The window token comes from the focused view, so with no focus there is nothing to hide
        // and the call is skipped.
        if (Activity_SetEditEmail.this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) Activity_SetEditEmail.this.getSystemService(
                    Activity_SetEditEmail.this.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Activity_SetEditEmail.this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    static String generateAccountPassword() {
        // 24 random bytes encode to exactly 32 Base64 characters (24 / 3 × 4), so padding never
        // appears. URL_SAFE uses '-' and '_', and NO_WRAP keeps it on one line.
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }

    private void saveEmailAndSendCode(String emailInput) {
        // A new random password is generated on every save attempt and kept only in this field.
        verificationCode = generateAccountPassword();
        try {
            emailEmptyError.setVisibility(View.GONE);

            // Binding the listener to this activity means Firebase drops it when the activity
            // stops, so a late result cannot touch views of a stopped screen.
            firebaseAuth.createUserWithEmailAndPassword(emailInput, verificationCode).addOnCompleteListener(Activity_SetEditEmail.this, new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    // An address that already has its account (an earlier install or reset made it) is set as well
                    if (task.isSuccessful() || task.getException() instanceof FirebaseAuthUserCollisionException) {
                        emailInvalidError.setVisibility(View.GONE);

                        SharedPreferences sharedPreferences = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The address is saved only after Firebase reports success or a collision;
                        // a failure leaves the previous saved address in place.
                        editor.putString("email", emailInput);
                        editor.putBoolean("setEmailValue", true);
                        editor.apply();

                        Intent resultIntent = new Intent();
                        setResult(3, resultIntent);
                        emailSetupDone = true;
                        finish();
                    } else {
                        try {
                            // Rethrowing lets the catch clauses sort the failure: any
                            // FirebaseAuthException, such as a rejected address, shows the
                            // invalid-email label, and any other failure shows its message in a
                            // toast.
                            throw task.getException();
                        } catch (FirebaseAuthException e) {
                            emailInvalidError.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Toast.makeText(Activity_SetEditEmail.this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires the text-password screen. In reset mode the typed password is checked by signing into
     * Firebase with the saved email, and on success it becomes the new local cPassword. Otherwise
     * it is compared locally with savedPassword. Both paths use the same attemptsLeft counting.
     */
    public void setupPasswordListeners() {
        passwordSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = Activity_SetEditEmail.this.getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                // The saved recovery address is the sign-in account. If none was saved, it is "",
                // and the sign-in fails.
                emailAddress = sharedPreferences.getString("email", "");
                enteredPassword = String.valueOf(passwordInput.getText());

                if (fromResetPassword) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();

                    // String.valueOf never returns null here, but the literal "null" is rejected
                    // the same way as an empty field.
                    if (enteredPassword != null && !enteredPassword.isEmpty() && !enteredPassword.equals("null")) {
                        emptyErrorView.setVisibility(View.GONE);

                        auth.signInWithEmailAndPassword(emailAddress, enteredPassword).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // At zero a failed sign-in takes a photo and the field is cleared
                                // whatever the outcome. A success stores the password, clears both
                                // reset flags, and recreates the activity, which puts the counter
                                // back to 2.
                                if (attemptsLeft == 0) {
                                    if (!task.isSuccessful()) takePicture();

                                    hideKeyboard();
                                    passwordInput.setText("");
                                    if (task.isSuccessful()) {
                                        SharedPreferences sharedPreferences = Activity_SetEditEmail.this.getSharedPreferences(
                                                "myPref", Context.MODE_PRIVATE);

                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();
                                        fromResetPassword = false; // the new password is in: the reset is over
                                        Activity_ResetPassword.passwordResetDone = false;

                                        lockDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();
                                        recreate();
                                    }
                                } else {
                                    // With attempts left, a success stores the new password and
                                    // closes the lock without recreating. A failure shows the
                                    // error, clears the field, and spends one attempt.
                                    if (task.isSuccessful()) {
                                        SharedPreferences sharedPreferences = Activity_SetEditEmail.this.getSharedPreferences(
                                                "myPref", Context.MODE_PRIVATE);

                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("cPassword", enteredPassword);
                                        editor.apply();
                                        fromResetPassword = false; // the new password is in: the reset is over
                                        Activity_ResetPassword.passwordResetDone = false;

                                        lockDialog.dismiss();
                                        passwordErrorView.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    } else {
                                        passwordErrorView.setVisibility(View.VISIBLE);
                                        passwordInput.setText("");
                                        attemptsLeft--;
                                    }
                                }
                            }
                        });
                    } else {
                        emptyErrorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The local check runs when no reset is in progress. At zero every mismatch
                    // takes a photo; a match only dismisses the dialog.
                    if (attemptsLeft == 0) {
                        hideKeyboard();
                        passwordInput.setText("");
                        if (!savedPassword.equals(enteredPassword)) takePicture();
                        if (savedPassword.equals(enteredPassword)) {
                            lockDialog.dismiss();
                        }
                    } else {
                        if (!savedPassword.equals(enteredPassword)) {
                            passwordErrorView.setVisibility(View.VISIBLE);
                            passwordInput.setText("");
                            attemptsLeft--;
                        } else {
                            lockDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Each call adds another listener to the view. The drawn cells are turned into a string by
     * PatternUtils and compared with savedPassword.
     */
    public void setupPatternListeners() {

        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                patternInput = PatternUtils.patternToString(patternLockView, pattern);

                // At zero the drawing is cleared first, a mismatch takes a photo, and a match also
                // recreates the activity, putting attemptsLeft back to 2.
                if (attemptsLeft == 0) {
                    patternLockView.clearPattern();
                    if (!savedPassword.equals(patternInput)) takePicture();

                    if (savedPassword.equals(patternInput)) {
                        lockDialog.dismiss();
                        patternErrorView.setVisibility(View.GONE);
                        stopCamera();
                        recreate();
                    }
                } else {
                    // With attempts left, a match closes the lock and stops the camera; a miss
                    // clears the drawing, shows the error, and spends one attempt.
                    if (savedPassword.equals(patternInput)) {
                        lockDialog.dismiss();
                        patternErrorView.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        patternLockView.clearPattern();
                        patternErrorView.setVisibility(View.VISIBLE);
                        attemptsLeft--;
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
     * Wires the four-box PIN entry: submit and keyboard-done handlers verify the code, box taps
     * reveal and focus a digit, text watchers move focus forward as digits arrive, and delete keys
     * move it back.
     */
    public void setupPinListeners() {
        pinSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs all four boxes filled; otherwise only a toast appears and no
                // attempt is spent.
                if (!digit1Input.getText().toString().isEmpty() && !digit2Input.getText().toString().isEmpty() && !digit3Input.getText().toString().isEmpty() && !digit4Input.getText().toString().isEmpty()) {
                    // Concatenates the boxes in order, so digits 1, 2, 3, 4 give "1234", which
                    // must equal savedPassword exactly.
                    newPin = "" + digit1Input.getText() + digit2Input.getText() + digit3Input.getText() + digit4Input.getText();

                    // At zero the boxes are reset and shaken whatever the result. A mismatch takes
                    // a photo, and a match closes the lock and recreates the activity, which
                    // resets the counter.
                    if (attemptsLeft == 0) {
                        digit1Input.getText().clear();
                        digit2Input.getText().clear();
                        digit3Input.getText().clear();
                        digit4Input.getText().clear();

                        digit1Input.setCursorVisible(true);
                        digit2Input.setCursorVisible(false);
                        digit3Input.setCursorVisible(false);
                        digit4Input.setCursorVisible(false);

                        digitCheck1View.setVisibility(View.GONE);
                        digitCheck2View.setVisibility(View.GONE);
                        digitCheck3View.setVisibility(View.GONE);
                        digitCheck4View.setVisibility(View.GONE);

                        digit1Input.setVisibility(View.VISIBLE);
                        digit2Input.setVisibility(View.VISIBLE);
                        digit3Input.setVisibility(View.VISIBLE);
                        digit4Input.setVisibility(View.VISIBLE);

                        digitBox1Layout.startAnimation(digitAnimation);
                        digitBox2Layout.startAnimation(digitAnimation);
                        digitBox3Layout.startAnimation(digitAnimation);
                        digitBox4Layout.startAnimation(digitAnimation);

                        hideKeyboard();

                        if (!newPin.equals(savedPassword)) takePicture();

                        if (newPin.equals(savedPassword)) {
                            pinErrorView.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    } else {
                        // With attempts left, a match just closes the lock. A miss resets the
                        // boxes so input starts again at the first digit, shakes them, shows the
                        // error, and spends one attempt.
                        if (newPin.equals(savedPassword)) {
                            pinErrorView.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            digit1Input.getText().clear();
                            digit2Input.getText().clear();
                            digit3Input.getText().clear();
                            digit4Input.getText().clear();

                            digit1Input.setCursorVisible(true);
                            digit2Input.setCursorVisible(false);
                            digit3Input.setCursorVisible(false);
                            digit4Input.setCursorVisible(false);

                            digitCheck1View.setVisibility(View.GONE);
                            digitCheck2View.setVisibility(View.GONE);
                            digitCheck3View.setVisibility(View.GONE);
                            digitCheck4View.setVisibility(View.GONE);

                            digit1Input.setVisibility(View.VISIBLE);
                            digit2Input.setVisibility(View.VISIBLE);
                            digit3Input.setVisibility(View.VISIBLE);
                            digit4Input.setVisibility(View.VISIBLE);

                            digitBox1Layout.startAnimation(digitAnimation);
                            digitBox2Layout.startAnimation(digitAnimation);
                            digitBox3Layout.startAnimation(digitAnimation);
                            digitBox4Layout.startAnimation(digitAnimation);

                            hideKeyboard();

                            pinErrorView.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_SetEditEmail.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        digit1Input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digit1Input.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(digit1Input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Tapping a box hides its check mark, shows its input again, focuses it, and asks for the
        // soft keyboard, so a filled digit can be retyped.
        digitBox1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digit1Input.setCursorVisible(true);
                digitCheck1View.setVisibility(View.GONE);
                digit1Input.requestFocus();
                digit1Input.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(digit1Input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digitBox2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digit2Input.setCursorVisible(true);
                digitCheck2View.setVisibility(View.GONE);
                digit2Input.requestFocus();
                digit2Input.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(digit2Input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digitBox3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digit3Input.setCursorVisible(true);
                digitCheck3View.setVisibility(View.GONE);
                digit3Input.requestFocus();
                digit3Input.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(digit3Input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digitBox4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digit4Input.setCursorVisible(true);
                digitCheck4View.setVisibility(View.GONE);
                digit4Input.requestFocus();
                digit4Input.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(digit4Input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        digit1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // One character hides the input, shows the check mark in its place, and moves
                // focus to the second box. Emptying the box keeps focus on it.
                if (charSequence.length() == 1) {
                    digit1Input.setVisibility(View.INVISIBLE);
                    digitCheck1View.setVisibility(View.VISIBLE);
                    digit2Input.requestFocus();
                } else if (charSequence.length() == 0) {
                    digit1Input.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        digit2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count == 0 means the change inserted nothing, as when a digit is deleted, so
                // focus goes back to the first box. A single digit hides this input and moves on
                // to the third.
                if (count == 0) {
                    digit1Input.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    digit2Input.setVisibility(View.INVISIBLE);
                    digit3Input.requestFocus(View.FOCUS_DOWN);
                    digitCheck2View.setVisibility(View.VISIBLE);
                }

                String TEXT_A = digit2Input.getText().toString();

                if (TEXT_A.length() == 1) {
                    digit3Input.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        digit3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The box's current text decides the forward move, so focus goes on to the fourth
                // box whenever this box holds one character, even after the count check below.
                String TEXT_A = digit3Input.getText().toString();

                if (TEXT_A.length() == 1) {
                    digit4Input.requestFocus();
                }

                if (count == 0) {
                    digit2Input.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    digit3Input.setVisibility(View.INVISIBLE);
                    digit4Input.requestFocus(View.FOCUS_DOWN);
                    digitCheck3View.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        digit4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The last box has no next box: a digit only swaps the input for its check mark,
                // and a deletion sends focus back to the third box.
                if (count == 0) {
                    digit3Input.requestFocus(View.FOCUS_DOWN);
                } else if (charSequence.length() == 1) {
                    digit4Input.setVisibility(View.INVISIBLE);
                    digitCheck4View.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // On delete, the previous box is focused, its check mark hidden, and its input shown.
        // Returning false lets the EditText still handle the key itself.
        digit4Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digit3Input.requestFocus(View.FOCUS_DOWN);
                    digitCheck3View.setVisibility(View.GONE);
                    digit3Input.setVisibility(View.VISIBLE);
                    digit3Input.setCursorVisible(true);
                }
                return false;
            }
        });

        digit3Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digit2Input.requestFocus(View.FOCUS_DOWN);
                    digitCheck2View.setVisibility(View.GONE);
                    digit2Input.setVisibility(View.VISIBLE);
                    digit2Input.setCursorVisible(true);
                }
                return false;
            }
        });

        digit2Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digit1Input.requestFocus(View.FOCUS_DOWN);
                    digitCheck1View.setVisibility(View.GONE);
                    digit1Input.setVisibility(View.VISIBLE);
                    digit1Input.setCursorVisible(true);
                }
                return false;
            }
        });

        // Loaded here so the shake animation exists before any submit or done handler can start
        // it.
        digitAnimation = AnimationUtils.loadAnimation(Activity_SetEditEmail.this.getApplicationContext(), R.anim.shake);

        // The keyboard's done action on the last box runs the same check as the submit button. It
        // builds the PIN from whatever the four boxes hold and consumes the action by returning
        // true.
        digit4Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    newPin = "" + digit1Input.getText() + digit2Input.getText() + digit3Input.getText() + digit4Input.getText();

                    if (attemptsLeft == 0) {
                        digit1Input.getText().clear();
                        digit2Input.getText().clear();
                        digit3Input.getText().clear();
                        digit4Input.getText().clear();

                        digit1Input.setCursorVisible(true);
                        digit2Input.setCursorVisible(false);
                        digit3Input.setCursorVisible(false);
                        digit4Input.setCursorVisible(false);

                        digitCheck1View.setVisibility(View.GONE);
                        digitCheck2View.setVisibility(View.GONE);
                        digitCheck3View.setVisibility(View.GONE);
                        digitCheck4View.setVisibility(View.GONE);

                        digit1Input.setVisibility(View.VISIBLE);
                        digit2Input.setVisibility(View.VISIBLE);
                        digit3Input.setVisibility(View.VISIBLE);
                        digit4Input.setVisibility(View.VISIBLE);

                        digitBox1Layout.startAnimation(digitAnimation);
                        digitBox2Layout.startAnimation(digitAnimation);
                        digitBox3Layout.startAnimation(digitAnimation);
                        digitBox4Layout.startAnimation(digitAnimation);

                        hideKeyboard();

                        if (!newPin.equals(savedPassword)) takePicture();

                        if (newPin.equals(savedPassword)) {
                            pinErrorView.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    } else {
                        if (newPin.equals(savedPassword)) {
                            pinErrorView.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            digit1Input.getText().clear();
                            digit2Input.getText().clear();
                            digit3Input.getText().clear();
                            digit4Input.getText().clear();

                            digit1Input.setCursorVisible(true);
                            digit2Input.setCursorVisible(false);
                            digit3Input.setCursorVisible(false);
                            digit4Input.setCursorVisible(false);

                            digitCheck1View.setVisibility(View.GONE);
                            digitCheck2View.setVisibility(View.GONE);
                            digitCheck3View.setVisibility(View.GONE);
                            digitCheck4View.setVisibility(View.GONE);

                            digit1Input.setVisibility(View.VISIBLE);
                            digit2Input.setVisibility(View.VISIBLE);
                            digit3Input.setVisibility(View.VISIBLE);
                            digit4Input.setVisibility(View.VISIBLE);

                            digitBox1Layout.startAnimation(digitAnimation);
                            digitBox2Layout.startAnimation(digitAnimation);
                            digitBox3Layout.startAnimation(digitAnimation);
                            digitBox4Layout.startAnimation(digitAnimation);

                            hideKeyboard();

                            pinErrorView.setVisibility(View.VISIBLE);
                            attemptsLeft--;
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
     * Looks the widgets up in the given dialog's content, so it must be called after that dialog's
     * setContentView. Each call replaces the fields, leaving the earlier dialog's views
     * unreferenced here.
     */
    public void bindDialogViews(Dialog dialog) {

        digit1Input = dialog.findViewById(R.id.editDigit1);
        digit2Input = dialog.findViewById(R.id.editDigit2);
        digit3Input = dialog.findViewById(R.id.editDigit3);
        digit4Input = dialog.findViewById(R.id.editDigit4);
        pinSubmitView = dialog.findViewById(R.id.textPinSubmit);
        digitCheck1View = dialog.findViewById(R.id.imageDigit1);
        digitCheck2View = dialog.findViewById(R.id.imageDigit2);
        digitCheck3View = dialog.findViewById(R.id.imageDigit3);
        digitCheck4View = dialog.findViewById(R.id.imageDigit4);
        pinErrorView = dialog.findViewById(R.id.textPinError);
        digitBox1Layout = dialog.findViewById(R.id.layoutDigit1);
        digitBox2Layout = dialog.findViewById(R.id.layoutDigit2);
        digitBox3Layout = dialog.findViewById(R.id.layoutDigit3);
        digitBox4Layout = dialog.findViewById(R.id.layoutDigit4);

        pinLayout = dialog.findViewById(R.id.layoutPin);
        patternLayout = dialog.findViewById(R.id.layoutPattern);
        passwordLayout = dialog.findViewById(R.id.layoutPassword);

        titleView = dialog.findViewById(R.id.textTitle);

        patternErrorView = dialog.findViewById(R.id.textPatternError);
        patternLockView = dialog.findViewById(R.id.patternLockView);

        passwordInput = dialog.findViewById(R.id.editPassword);
        passwordSubmitLayout = dialog.findViewById(R.id.layoutPasswordSubmit);

        passwordErrorView = dialog.findViewById(R.id.textPasswordError);

        emptyErrorView = dialog.findViewById(R.id.textPasswordEmpty);

    }

    @Override
    public void onImageCaptured(File photoFile) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
        // photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);

        // Must run before the path is built below, because it sets savedDirectoryPath and
        // imageFileName. A failed decode gives a null bitmap, and the resulting exception is
        // caught inside saveBitmapToFile.
        saveBitmapToFile(bitmap);

        String timestamp = formatTimestamp();
        String imagePath = savedDirectoryPath + "/" + imageFileName;
        // Stores the private-storage path and the formatted time as a break-in record in
        // GalleryDatabase.
        dataUploader.insertBreakInAlert(imagePath, timestamp);

    }

    @Override
    public void onCameraError(int error) {
        // Only these two codes are handled: one shows a front-camera toast, the other opens the
        // permission settings. Any other code is ignored.
        switch (error) {
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
            case 3136:
                CameraHelper.openPermissionSettings(this);
                break;
        }
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        ContextWrapper contextWrapper = new ContextWrapper(this);
        // getDir creates the folder inside the app's private data directory if it is missing, and
        // the system adds an "app_" prefix to the folder name.
        File directory = contextWrapper.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        // The name holds month, day, and time to the second, so two captures within the same
        // second write to the same file.
        String timestamp = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        imageFileName = "Img_" + timestamp + ".jpg";
        File file = new File(directory, imageFileName);
        try {
            fileOutputStream = new FileOutputStream(file);
            // The data is written as PNG despite the .jpg name, and the quality value has no
            // effect for PNG. The directory path is recorded only if compress did not throw.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            savedDirectoryPath = directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress threw.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensor listeners are removed while the activity is paused so readings are not delivered
        // in the background. onResume adds them back in the same mode.
        if (swiftType == null) {
            return;
        }
        if (swiftType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (swiftType == null) {
            return;
        }
        if (swiftType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (swiftType.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // The shake math runs only in shake mode and only for accelerometer events.
        if (swiftType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTime = System.currentTimeMillis();
            long timeDifference = currentTime - lastShakeTime;

            // Samples less than 100 ms after the last one are skipped, which also leaves the
            // stored axes unchanged.
            if (timeDifference > 100) {
                lastShakeTime = currentTime;
                // The change in the sum of the three axes is divided by the elapsed milliseconds
                // and scaled by 10000. A sum rising from 9.8 to 19.8 over 150 ms gives 10 / 150 ×
                // 10000 ≈ 667, which is above 600 and exits; a change of 5 over 150 ms gives about
                // 333 and is ignored.
                float speed = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ) / timeDifference * 10000;
                if (speed > 600) {
                    generateRandomCodeAndExit();
                }
                // Saved after the check, so the next sample is compared with this one.
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];

            // Distances from 2 to 100 inclusive change nothing. Any other reading, such as a
            // covered sensor reporting 0, closes all activities and ends the process.
            if (distance >= 2 && distance <= 100) {

            } else {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onDestroy() {
        // ProcessLifecycleOwner lives as long as the process, so removing the observer stops a
        // destroyed activity from receiving later start and stop events and trying to show a lock
        // dialog.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

}
