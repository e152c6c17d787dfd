/*
 * Runs a feedback screen that sends typed text through an email chooser, and it guards the screen
 * with a lock. The lock is a full-screen dialog that appears whenever the whole app comes back
 * from the background. The dialog checks a stored PIN, pattern or password, or a Firebase sign-in
 * after a reset. Wrong entries count down a shared counter, and once it reaches zero, each further
 * wrong entry captures a camera picture that is saved privately and recorded as a break-in alert
 * in GalleryDatabase. An optional panic mode watches the accelerometer or proximity sensor and
 * kills the process when triggered.
 */
package com.utility.secretVault.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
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
import android.widget.Button;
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
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.res.R;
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

/**
 * Holds all lock-dialog state in fields shared by the PIN, pattern and password handlers. The view
 * fields are filled by bindDialogViews each time a new dialog is built. The counters and flags
 * live as long as this instance; recreate() starts a fresh one.
 */
public class Activity_Feedback extends camera.BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    ImageView closeButton;
    /**
     * Captured at construction and used wherever a Context is needed for dialogs, preferences and
     * intents, including inside anonymous listeners.
     */
    Context context = this;
    Button sendButton;
    EditText feedbackInput;
    String feedbackText;
    private camera.CameraConfigBuilder cameraConfig;
    GalleryDatabase uploader;
    /**
     * Set to true by the process-wide ON_STOP callback and cleared when the send button is
     * pressed. onAppForegrounded shows the lock dialog only while it is true, and the close button
     * uses it to decide whether to raise shouldExit.
     */
    boolean wasBackgrounded = false;
    /**
     * One counter shared by all three lock methods. Worked example: starting at 2, the first wrong
     * entry drops it to 1 and the second to 0. From then on every wrong entry takes a picture
     * instead of decrementing, and a correct entry also calls recreate().
     */
    int remainingAttempts = 2;
    public TextView passwordErrorText,emptyPasswordText;
    public EditText passwordInput;
    public RelativeLayout passwordLayout;
    public TextView pinSubmitButton,pinErrorText;
    /**
     * Static, so its value outlives this instance. It becomes true when the reset-password link is
     * tapped, and from then on setupPasswordListeners checks the password by Firebase sign-in
     * instead of comparing it to the stored one.
     */
    public static boolean resetViaFirebase = false;
    String enteredPassword,email;
    public EditText digitBox1, digitBox2, digitBox3, digitBox4;
    public RelativeLayout digitLayout1, digitLayout2, digitLayout3, digitLayout4;
    public String savedPassword;
    public String lockType,pinInput;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    private Animation shakeAnimation;
    public RelativeLayout patternLayout,passwordSubmitButton,pinLayout;
    public TextView promptText,patternErrorText;
    public PatternLockView patternLockView;
    String patternInput;
    /**
     * Static flag that is raised when the screen closes after a completed password reset, or after
     * the app has been in the background.
     */
    public static boolean shouldExit = false;
    /**
     * Together with saveDirectory, this is written by saveBitmap and read right afterwards by
     * onImageCaptured to build the stored image path.
     */
    String imageFileName;
    String saveDirectory;
    private SensorManager sensorManager,palmSensorManager;
    private Sensor shakeSensor,palmSensor;

    /**
     * Previous accelerometer reading and the time it was taken. onSensorChanged compares each
     * sample against these to estimate how hard the device is being shaken.
     */
    private float lastX, lastY, lastZ;
    private long lastShakeTime = 0;
    /**
     * Panic setting read once in onCreate. It is matched with contains(), and "Shake" is tested
     * before "Palm on Screen", so a value holding both words acts as Shake.
     */
    String panicMode;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    Dialog lockDialog;
    int randomNumber;
    /**
     * Below API 33 (TIRAMISU), camera plus read and write storage must all be granted. On 33 and
     * later only the camera is checked, matching what requestCameraPermissions asks for.
     */
    private boolean hasPermissions() {
        int res1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int res3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return (res1 == PackageManager.PERMISSION_GRANTED) && res2 == PackageManager.PERMISSION_GRANTED && res3 == PackageManager.PERMISSION_GRANTED;
        } else {
            return res1 == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * Gives day/month/year, a comma, then the 24-hour hour, minutes and the locale's AM/PM marker.
     * This is the timestamp stored with each break-in alert.
     */
    private String formatCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return sdf.format(new Date());
    }
    /**
     * Draws six distinct values in 1..48, since nextInt(48)+1 spans 1 to 48. A duplicate steps i
     * back so the loop retries until six unique numbers exist. The first value is kept in the
     * field. Then every activity in the task is finished and the process is ended with
     * System.exit(0), so nothing after this call runs.
     */
    private void resetAndExit() {
        ArrayList<Integer> randomNumbers = new ArrayList<>();
        for (int i=0; i<6; i++) {
            int randomNumber = new Random().nextInt(48) + 1;
            if (!randomNumbers.contains(randomNumber)) {
                randomNumbers.add(randomNumber);
            } else {
                i--; // Decrement i to generate another random number
            }
        }
        randomNumber = randomNumbers.get(0);
        finishAffinity();
        System.exit(0);
    }
    /**
     * Request code 200 identifies this prompt. The permission set mirrors the API-level split in
     * hasPermissions.
     */
    private void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }
    /**
     * Writes into the app-private directory from getDir, which is created if missing. The name is
     * "Img_" plus month and day, 'T', then hours, minutes and seconds, so two captures in the same
     * second get the same name and the second one replaces the first. The bitmap is compressed as
     * PNG despite the .jpg suffix. saveDirectory is set only after the stream opens, so a failure
     * leaves its previous value in place.
     */
    private String saveBitmap(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        imageFileName = "Img_" + new SimpleDateFormat("MMdd'T'HHmmss").format(new Date()) + ".jpg";
        File path = new File(directory, imageFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            saveDirectory = directory.getAbsolutePath();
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
    // Camera error callback with the library's error codes
    @Override
    public void onCameraError(int error) {
        switch (error) {
            case 3136:
                // Sends the user to the app's permission settings so the camera can be granted.
                camera.CameraHelper.openPermissionSettings(this);
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }
    // Called with the captured image file
    @Override
    public void onImageCaptured(File imageFile) {
        // RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888 for a photo that needs no transparency.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);
        saveBitmap(bitmap);
        // Built from the fields saveBitmap just set rather than from its return value. This only
        // works because saveBitmap runs synchronously on the line above.
        String imagePath = saveDirectory + "/" + imageFileName;
        String imageDate = formatCurrentDate();
        uploader.insertBreakInAlert(imagePath, imageDate);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before setContentView, so the inflated layout and later
        // getString calls use that locale. An empty code is passed through to LocaleHelper as it
        // stands.
        super.onCreate(savedInstanceState);
        SharedPreferences langPref = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String languageCode = langPref.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, languageCode);
        setContentView(R.layout.activity_feedback);
        feedbackInput= (EditText) findViewById(R.id.feedbackInput);
        sendButton = (Button) findViewById(R.id.sendButton);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        // The cursor is made visible only when the field is tapped, so focus alone does not show
        // it.
        feedbackInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackInput.setCursorVisible(true);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that the screen is not treated as backgrounded when the email app
                // opens on top of it.
                wasBackgrounded = false;
                feedbackText = feedbackInput.getText().toString();
                String email = "feedback@vaultmail.example";
                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. setData
                // clears the type set on the previous line, so the matching is done on the scheme
                // alone.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("message/rfc822");
                emailIntent.setData(Uri.parse("mailto:" + email));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                String subject = "My Feedback for Secret Vault App";
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackText );
                try {
                    // Request code 100 makes onActivityResult show the confirmation dialog,
                    // whatever result the mail app returns.
                    startActivityForResult(Intent.createChooser(emailIntent, "My Feedback for Secret Vault App"), 100);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Activity_Feedback.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                hideKeyboard();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a finished password reset or an earlier trip to the background raises
                // shouldExit before closing. Otherwise the screen closes without setting it.
                if(Activity_ResetPassword.passwordResetDone) {
                    shouldExit = true;
                    finish();
                }
                if (wasBackgrounded) {
                    shouldExit = true;
                }
                finish();
            }
        });
        uploader = new GalleryDatabase(this);
        // Observes the process lifecycle rather than this activity, so ON_STOP and ON_START fire
        // only when the whole app leaves or returns to the foreground. The observer is removed in
        // onDestroy so the singleton does not keep this activity alive.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The camera settings are handed to the camera library unchanged. takePicture and
        // stopCamera, used by the lock handlers, act on the camera started with this config.
        cameraConfig = new camera.CameraConfigBuilder()
                .setContext(getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();
        // The permission prompt is asynchronous, and startCamera runs immediately afterwards
        // without waiting for the user's answer.
        if (!hasPermissions()) {
            requestCameraPermissions();
        }
        startCamera(cameraConfig);
        // panicPrefName and swiftTypeKey are declared further down, but instance field
        // initializers run before onCreate, so both are already set here.
        SharedPreferences panicPref = getSharedPreferences(panicPrefName, MODE_PRIVATE);
        panicMode = panicPref.getString(swiftTypeKey, "");
        // Shake mode listens to the accelerometer. It also obtains the device policy manager and
        // the DeviceAdmin component.
        if(panicMode.contains("Shake")){
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(Activity_Feedback.this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);
        }
        else if(panicMode.contains("Palm on Screen")){
            palmSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if(palmSensor!=null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (panicMode.contains("None")) {
        }
    }
    public final String panicPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    ArrayList items = new ArrayList();
    StringBuilder textBuilder = new StringBuilder();
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (panicMode.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            long curTime = System.currentTimeMillis();
            if ((curTime - lastShakeTime) > 100) {
                long diffTime = (curTime - lastShakeTime);
                lastShakeTime = curTime;
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;
                if (speed > 600) {
                    resetAndExit();
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Readings from 2 to 100 count as uncovered and do nothing. Anything else, such as the
            // 0 many sensors report when covered, finishes all activities and ends the process.
            float distance = event.values[0];
            if (distance >= 2 && distance <= 100) {

            } else {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    @Override
    public void onResume() {
        // Re-registers the panic sensor each time the screen becomes visible; 3 is the value of
        // SensorManager.SENSOR_DELAY_NORMAL. An empty or "None" setting registers nothing.
        super.onResume();
        if(panicMode.contains("Shake")) {
            sensorManager.registerListener(Activity_Feedback.this, shakeSensor, 3);
        } else if (panicMode.contains("Palm on Screen")) {
            palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicMode.contains("None")) {
        }
    }
    @Override
    public void onPause() {
        // Unregisters the same listener that onResume added, so sensors fire only while the screen
        // is in front.
        super.onPause();
        if(panicMode.contains("Shake")) {
            sensorManager.unregisterListener(Activity_Feedback.this);
        } else if (panicMode.contains("Palm on Screen")) {
            palmSensorManager.unregisterListener(this);
        } else if (panicMode.contains("None")) {
        }
    }
    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        //App in background
        wasBackgrounded = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        if (wasBackgrounded) {
            if (lockDialog != null) lockDialog.dismiss();
            lockDialog = new Dialog(context, R.style.FullScreenDialogStyle);
            lockDialog.setCancelable(false);
            lockDialog.setContentView(R.layout.dialog_screen_for_home);
            bindDialogViews(lockDialog);
            setupPinListeners();

            TextView resetPasswordText = (TextView) lockDialog.findViewById(R.id.resetPassword);
            resetPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the static flag before launching the reset screen with request code
                    // 123, so the next password submit goes through Firebase.
                    resetViaFirebase = true;
                    Intent intent = new Intent(context, Activity_ResetPassword.class);
                    startActivityForResult(intent, 123);
                }
            });

            // cPassword holds the secret for whichever lock type is stored: the four-digit PIN,
            // the password, or the pattern's string form. type selects which input layout is
            // shown.
            SharedPreferences myPref = context.getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = myPref.getString("cPassword", "");
            lockType = myPref.getString("type", "");

            // Exactly one of the three layouts is made visible and wired. If type contains none of
            // the three words, the layouts keep their layout-defined visibility and no further
            // listeners are set.
            if (lockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.enter_your_secret_code_to_unlock));
                setupPinListeners();
            } else if (lockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.draw_your_lock_pattern));
                setupPatternListeners();
            } else if (lockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.enter_your_secret_code_to_unlock));
                setupPasswordListeners();
            }

            // Skips showing when the activity is finishing, since a dialog window cannot be
            // attached to an activity that is going away.
            if(!((Activity)context).isFinishing()) {
                lockDialog.show();
            }
        }
    }
    public void hideKeyboard () {
        // Uses the focused view's window token, and does nothing when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100) {
            Dialog okDialog;
            // Transparent window background so only the layout's own shape shows. A touch outside
            // does not close it; only the OK button does.
            okDialog = new Dialog(context);
            okDialog.setContentView(R.layout.ok_dialog);
            okDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            okDialog.setCanceledOnTouchOutside(false);

            Button okButton = (Button) okDialog.findViewById(R.id.okDialog);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okDialog.dismiss();
                }
            });
            okDialog.show();
        }
        else if(resultCode == 123) {

            SharedPreferences myPref = context.getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = myPref.getString("cPassword", "");
            lockType = myPref.getString("type", "");

            if (lockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.enter_your_secret_code_to_unlock));
                setupPinListeners();
            } else if (lockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.draw_your_lock_pattern));
                setupPatternListeners();
            } else if (lockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.enter_your_secret_code_to_unlock));
                setupPasswordListeners();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The flag is set afterwards and finish
        // is called again, which has no further effect.
        super.onBackPressed();
        if (Activity_ResetPassword.passwordResetDone) {
            shouldExit = true;
        }
        finish();
    }
    /**
     * The Firebase path reads the account email from emailPref and rejects empty text or the
     * literal "null" before signing in. A successful sign-in stores the typed password as the new
     * local cPassword, so later unlocks can compare it directly. The local path compares against
     * savedPassword. In both paths, entries made after remainingAttempts reaches 0 take a picture
     * when wrong, and a correct one also recreates the activity.
     */
    public void setupPasswordListeners() {
        passwordSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs= getSharedPreferences("emailPref", MODE_PRIVATE);
                email = prefs.getString("email", "");
                // String.valueOf on the Editable returns its text, so the null test below passes
                // for any input, and only empty text or the text "null" is rejected.
                enteredPassword = String.valueOf(passwordInput.getText());
                if (resetViaFirebase) {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    if (enteredPassword != null && !enteredPassword.isEmpty() && !enteredPassword.equals("null")) {
                        emptyPasswordText.setVisibility(View.GONE);
                        mAuth.signInWithEmailAndPassword(email,enteredPassword)
                                .addOnCompleteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(Task task) {
                                        // The sign-in result is handled asynchronously, so
                                        // remainingAttempts is read when the callback runs, not
                                        // when submit was pressed.
                                        if (remainingAttempts != 0) {
                                            if (task.isSuccessful()) {
                                                SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = myPref.edit();
                                                editor.putString("cPassword", enteredPassword);
                                                editor.apply();
                                                lockDialog.dismiss();
                                                passwordErrorText.setVisibility(View.GONE);
                                                hideKeyboard();
                                                // The camera is stopped once unlocked, so no more
                                                // break-in pictures can be taken from this session.
                                                stopCamera();
                                            } else {
                                                passwordErrorText.setVisibility(View.VISIBLE);
                                                passwordInput.setText("");
                                                remainingAttempts--;
                                            }
                                        } else {
                                            // After the counter is exhausted, a failed sign-in
                                            // captures a picture. The field is cleared either way
                                            // so the next attempt starts empty.
                                            if (!task.isSuccessful()) takePicture();
                                            hideKeyboard();
                                            passwordInput.setText("");
                                            if (task.isSuccessful()) {
                                                SharedPreferences myPref = getSharedPreferences("myPref", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = myPref.edit();
                                                editor.putString("cPassword", enteredPassword);
                                                editor.apply();
                                                lockDialog.dismiss();
                                                hideKeyboard();
                                                stopCamera();
                                                // recreate() gives a fresh instance, which also
                                                // starts the counter at 2 again.
                                                recreate();
                                            }
                                        }
                                        if (task.isSuccessful()) {
                                        } else {
                                        }
                                    }
                                });
                    } else {
                        emptyPasswordText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Plain string comparison against the stored password. A wrong entry shows the
                    // error, clears the field and spends one attempt.
                    if (remainingAttempts != 0) {
                        if (savedPassword.equals(enteredPassword)) {
                            lockDialog.dismiss();
                        } else {
                            passwordErrorText.setVisibility(View.VISIBLE);
                            passwordInput.setText("");
                            remainingAttempts--;
                        }
                    } else {
                        hideKeyboard();
                        passwordInput.setText("");
                        // Exhausted attempts: a wrong entry captures a picture and leaves the
                        // dialog open, while a right one just dismisses it.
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
     * Wires the four single-digit boxes. Each digit is hidden behind a dot once typed, focus
     * advances and retreats between boxes, and the code is checked by the submit button or the
     * keyboard's Done action on the last box. shakeAnimation is loaded at the end of this method,
     * but it is only used inside click and editor callbacks, which run after this method has
     * returned.
     */
    public void setupPinListeners() {
        pinSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with any box empty only shows a toast and does not spend an attempt.
                if (!digitBox1.getText().toString().isEmpty() &&
                        !digitBox2.getText().toString().isEmpty() &&
                        !digitBox3.getText().toString().isEmpty() &&
                        !digitBox4.getText().toString().isEmpty()) {

                    // Concatenates the boxes in order. For example, 1, 2, 3 and 4 give "1234",
                    // which must equal savedPassword exactly.
                    pinInput = "" + digitBox1.getText() + digitBox2.getText() + digitBox3.getText() + digitBox4.getText();
                    if (remainingAttempts != 0) {
                        if (pinInput.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            // Resets the PIN row to its starting look: all boxes emptied and
                            // visible, dots hidden, cursor only on the first box, and the row
                            // shaken to signal the error.
                            digitBox1.getText().clear();
                            digitBox2.getText().clear();
                            digitBox3.getText().clear();
                            digitBox4.getText().clear();
                            digitBox1.setCursorVisible(true);
                            digitBox2.setCursorVisible(false);
                            digitBox3.setCursorVisible(false);
                            digitBox4.setCursorVisible(false);
                            pinDot1.setVisibility(View.GONE);
                            pinDot2.setVisibility(View.GONE);
                            pinDot3.setVisibility(View.GONE);
                            pinDot4.setVisibility(View.GONE);
                            digitBox1.setVisibility(View.VISIBLE);
                            digitBox2.setVisibility(View.VISIBLE);
                            digitBox3.setVisibility(View.VISIBLE);
                            digitBox4.setVisibility(View.VISIBLE);
                            digitLayout1.startAnimation(shakeAnimation);
                            digitLayout2.startAnimation(shakeAnimation);
                            digitLayout3.startAnimation(shakeAnimation);
                            digitLayout4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(View.VISIBLE);
                            remainingAttempts--;
                        }
                    } else {
                        // The boxes are cleared before the comparison below. This is fine because
                        // pinInput was already built from their text.
                        digitBox1.getText().clear();
                        digitBox2.getText().clear();
                        digitBox3.getText().clear();
                        digitBox4.getText().clear();
                        digitBox1.setCursorVisible(true);
                        digitBox2.setCursorVisible(false);
                        digitBox3.setCursorVisible(false);
                        digitBox4.setCursorVisible(false);
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);
                        digitBox1.setVisibility(View.VISIBLE);
                        digitBox2.setVisibility(View.VISIBLE);
                        digitBox3.setVisibility(View.VISIBLE);
                        digitBox4.setVisibility(View.VISIBLE);
                        digitLayout1.startAnimation(shakeAnimation);
                        digitLayout2.startAnimation(shakeAnimation);
                        digitLayout3.startAnimation(shakeAnimation);
                        digitLayout4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!pinInput.equals(savedPassword)) takePicture();
                        if (pinInput.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(Activity_Feedback.this,"Please Enter Data First!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping a box or its surrounding layout reveals the box, hides its dot, gives it focus
        // and asks for the soft keyboard. This lets the user retype a single digit.
        digitBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitBox1.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(digitBox1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitBox1.setCursorVisible(true);
                pinDot1.setVisibility(View.GONE);
                digitBox1.requestFocus();
                digitBox1.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(digitBox1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitBox2.setCursorVisible(true);
                pinDot2.setVisibility(View.GONE);
                digitBox2.requestFocus();
                digitBox2.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(digitBox2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitBox3.setCursorVisible(true);
                pinDot3.setVisibility(View.GONE);
                digitBox3.requestFocus();
                digitBox3.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(digitBox3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitBox4.setCursorVisible(true);
                pinDot4.setVisibility(View.GONE);
                digitBox4.requestFocus();
                digitBox4.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(digitBox4, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // One character in the first box hides the box behind its dot and moves focus to the
        // second. When it is emptied, focus stays on it.
        digitBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    digitBox1.setVisibility(View.INVISIBLE);
                    pinDot1.setVisibility(View.VISIBLE);
                    digitBox2.requestFocus();
                } else if (s.length() == 0) {
                    digitBox1.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        digitBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 0 means the change removed text, for example when the box is cleared,
                // so focus moves back to the first box. One new character masks this box and moves
                // on to the third. The length check that follows repeats that advance.
                if (count == 0) {
                    digitBox1.requestFocus(View.FOCUS_DOWN);
                } else {
                    if (s.length() == 1) {
                        digitBox2.setVisibility(View.INVISIBLE);
                        digitBox3.requestFocus(View.FOCUS_DOWN);
                        pinDot2.setVisibility(View.VISIBLE);
                    }
                }
                String digitText = digitBox2.getText().toString();
                if(digitText.length() == 1)
                    digitBox3.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        digitBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same scheme as the second box, shifted by one: deleting moves focus to the
                // second box, and typing masks this box and advances to the fourth.
                String digitText = digitBox3.getText().toString();
                if (digitText.length() == 1) {
                    digitBox4.requestFocus();
                }
                if (count == 0) {
                    digitBox2.requestFocus(View.FOCUS_DOWN);
                } else {
                    if (s.length() == 1) {
                        digitBox3.setVisibility(View.INVISIBLE);
                        digitBox4.requestFocus(View.FOCUS_DOWN);
                        pinDot3.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        digitBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As the last box it has nothing to advance to. Typing only masks it, and deleting
                // moves focus back to the third.
                if (count == 0) {
                    digitBox3.requestFocus(View.FOCUS_DOWN);
                } else {
                    if (s.length() == 1) {
                        digitBox4.setVisibility(View.INVISIBLE);
                        pinDot4.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        digitBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete key on this box moves focus back one box and reveals the previous digit
                // for editing. Returning false lets the key event continue to the EditText's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digitBox3.requestFocus(View.FOCUS_DOWN);
                    pinDot3.setVisibility(View.GONE);
                    digitBox3.setVisibility(View.VISIBLE);
                    digitBox3.setCursorVisible(true);
                }
                return false;
            }
        });
        digitBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digitBox2.requestFocus(View.FOCUS_DOWN);
                    pinDot2.setVisibility(View.GONE);
                    digitBox2.setVisibility(View.VISIBLE);
                    digitBox2.setCursorVisible(true);
                }
                return false;
            }
        });
        digitBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digitBox1.requestFocus(View.FOCUS_DOWN);
                    pinDot1.setVisibility(View.GONE);
                    digitBox1.setVisibility(View.VISIBLE);
                    digitBox1.setCursorVisible(true);
                }
                return false;
            }
        });
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // Performs the same check as the submit button when the keyboard's Done action is used on
        // the last box. Unlike the button, it does not require all four boxes to be filled first.
        // It returns true only for Done, so other editor actions keep their default behaviour.
        digitBox4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Built again here because Done can arrive without the submit button ever
                    // having run.
                    pinInput = "" + digitBox1.getText() + digitBox2.getText() + digitBox3.getText() + digitBox4.getText();
                    if (remainingAttempts != 0) {
                        if (pinInput.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            digitBox1.getText().clear();
                            digitBox2.getText().clear();
                            digitBox3.getText().clear();
                            digitBox4.getText().clear();
                            digitBox1.setCursorVisible(true);
                            digitBox2.setCursorVisible(false);
                            digitBox3.setCursorVisible(false);
                            digitBox4.setCursorVisible(false);
                            pinDot1.setVisibility(View.GONE);
                            pinDot2.setVisibility(View.GONE);
                            pinDot3.setVisibility(View.GONE);
                            pinDot4.setVisibility(View.GONE);
                            digitBox1.setVisibility(View.VISIBLE);
                            digitBox2.setVisibility(View.VISIBLE);
                            digitBox3.setVisibility(View.VISIBLE);
                            digitBox4.setVisibility(View.VISIBLE);
                            digitLayout1.startAnimation(shakeAnimation);
                            digitLayout2.startAnimation(shakeAnimation);
                            digitLayout3.startAnimation(shakeAnimation);
                            digitLayout4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(View.VISIBLE);
                            remainingAttempts--;
                        }
                    } else {
                        digitBox1.getText().clear();
                        digitBox2.getText().clear();
                        digitBox3.getText().clear();
                        digitBox4.getText().clear();
                        digitBox1.setCursorVisible(true);
                        digitBox2.setCursorVisible(false);
                        digitBox3.setCursorVisible(false);
                        digitBox4.setCursorVisible(false);
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);
                        digitBox1.setVisibility(View.VISIBLE);
                        digitBox2.setVisibility(View.VISIBLE);
                        digitBox3.setVisibility(View.VISIBLE);
                        digitBox4.setVisibility(View.VISIBLE);
                        digitLayout1.startAnimation(shakeAnimation);
                        digitLayout2.startAnimation(shakeAnimation);
                        digitLayout3.startAnimation(shakeAnimation);
                        digitLayout4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!pinInput.equals(savedPassword)) takePicture();
                        if (pinInput.equals(savedPassword)) {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    }
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
    }
    /**
     * Turns the drawn cells into a string with PatternUtils.patternToString and compares it with
     * the stored secret, so a pattern lock's cPassword must hold that same string form. The
     * attempt counting follows the same rules as the PIN and password handlers. Only onComplete
     * acts; the other callbacks are empty.
     */
    public void setupPatternListeners() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                patternInput = PatternUtils.patternToString(patternLockView, pattern);
                if (remainingAttempts != 0) {
                    if (savedPassword.equals(patternInput)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        // The drawing is cleared on every wrong attempt so the grid is ready for
                        // the next try.
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        remainingAttempts--;
                    }
                } else {
                    patternLockView.clearPattern();
                    if (!savedPassword.equals(patternInput)) takePicture();
                    if (savedPassword.equals(patternInput)) {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                        recreate();
                    }
                }
            }
            @Override
            public void onCleared() {
            }
            @Override
            public void onStarted() {
            }
            @Override
            public void onProgress(List pattern) {
            }
        });
    }
    /**
     * Must be called with the dialog after its setContentView, or every lookup returns null. It
     * overwrites all the view fields each time a new dialog is built, so the handlers always refer
     * to the dialog currently shown. Note that passwordErrorText is looked up by the id
     * emptyPasswordText, and emptyPasswordText by the id passwordErrorText.
     */
    public void bindDialogViews(Dialog dialog) {
        digitBox1 = dialog.findViewById(R.id.pin1);
        digitBox2 = dialog.findViewById(R.id.pin2);
        digitBox3 = dialog.findViewById(R.id.pin3);
        digitBox4 = dialog.findViewById(R.id.pin4);
        pinSubmitButton = dialog.findViewById(R.id.pinSubmitButton);
        pinDot1 = dialog.findViewById(R.id.pinLayout1);
        pinDot2 = dialog.findViewById(R.id.pinLayout2);
        pinDot3 = dialog.findViewById(R.id.pinLayout3);
        pinDot4 = dialog.findViewById(R.id.pinLayout4);
        pinErrorText = dialog.findViewById(R.id.pinErrorText);
        digitLayout1 = dialog.findViewById(R.id.pinBox1);
        digitLayout2 = dialog.findViewById(R.id.pinBox2);
        digitLayout3 = dialog.findViewById(R.id.pinBox3);
        digitLayout4 = dialog.findViewById(R.id.pinBox4);
        pinLayout = dialog.findViewById(R.id.enterPin);
        patternLayout = dialog.findViewById(R.id.enterPattern);
        passwordLayout = dialog.findViewById(R.id.enterPassword);
        promptText = dialog.findViewById(R.id.promptText);
        patternErrorText = dialog.findViewById(R.id.promptText1);
        patternLockView = dialog.findViewById(R.id.patternLockView);
        passwordInput = dialog.findViewById(R.id.passwordInput);
        passwordSubmitButton = dialog.findViewById(R.id.PasswordSubmitButton);
        passwordErrorText = dialog.findViewById(R.id.emptyPasswordText);
        emptyPasswordText = dialog.findViewById(R.id.passwordErrorText);
    }
}
