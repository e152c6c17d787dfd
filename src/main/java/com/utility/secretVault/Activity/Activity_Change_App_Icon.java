/*
 * Shows a two-column grid of six alternative launcher icons and puts a lock dialog over it
 * whenever the app's process comes back from the background. onCreate registers the activity with
 * ProcessLifecycleOwner, so onAppBackgrounded marks it stopped and onAppForegrounded builds a
 * fullscreen dialog, binds its views through bindDialogViews and wires the PIN, pattern or
 * password handler picked by the stored "type" preference. All three unlock paths share
 * remainingAttempts, and once it reaches zero every wrong entry calls takePicture. onImageCaptured
 * then stores the photo path and a timestamp through GalleryDatabase. A panic preference can also
 * register an accelerometer or proximity listener that ends the whole task.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.album.AppIconAdapter;
import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;
import listener.PatternListener;
import app.model.AppIconItem;
import pattern.PatternUtils;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.util.SettingsFlags;

import app.res.R;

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
 * Extends BaseCameraActivity, which supplies startCamera, takePicture and stopCamera and calls
 * back into onImageCaptured and onCameraError. It also observes the process lifecycle and listens
 * to sensors for the panic exit.
 */
public
class Activity_Change_App_Icon extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    /**
     * Raw list of AppIconItem entries. onCreate fills it with exactly six items and hands it to
     * AppIconAdapter cast to ArrayList.
     */
    List iconList;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    AppIconAdapter iconAdapter;

    ImageView closeButton;

    RelativeLayout overlayCloseButton;
    RelativeLayout overlayLayout;
    /**
     * Written only by panicExit, which stores the first of six distinct random numbers here just
     * before the process exits.
     */
    int randomCode;
    /**
     * Fullscreen lock dialog. It stays null until the first return from the background, and every
     * unlock handler dismisses this instance, so bindDialogViews and the setup methods must have
     * run on it before any handler can fire.
     */
    Dialog lockDialog;
    public Handler uiHandler;
    public Dialog fallbackDialog;
    /**
     * Wrong-entry budget shared by the PIN, pattern and password handlers. Each miss while it is
     * non-zero decrements it, so two misses take it from 2 to 1 to 0, and every miss after that
     * calls takePicture. Nothing in this class resets it; recreate() starts a new instance with a
     * fresh 2.
     */
    int remainingAttempts = 2;
    /**
     * Kept so onAppForegrounded can check isFinishing() on this activity before showing the
     * dialog.
     */
    private Context activityContext = this;
    /**
     * Static switch set when the "forgot password" text is tapped. While true, the password
     * handler checks the typed text with FirebaseAuth instead of comparing it against
     * savedPassword.
     */
    public static boolean isResetPasswordFlow = false;
    /**
     * Static flag set on exit, by the close button or Back, when a password reset has completed or
     * the app had gone to the background. This class never reads it.
     */
    public static boolean closeAppOnExit = false;
    /**
     * Static, set on every process ON_STOP and never cleared in this class.
     */
    public static boolean wasBackgrounded = false;
    public RelativeLayout pinLayout;
    public RelativeLayout patternLayout;
    public RelativeLayout passwordLayout;
    public TextView titleText;
    public RelativeLayout firstDigitLayout;
    public RelativeLayout secondDigitLayout;
    public RelativeLayout thirdDigitLayout;
    public RelativeLayout fourthDigitLayout;
    public EditText firstDigitField;
    public EditText secondDigitField;
    public EditText thirdDigitField;
    public EditText fourthDigitField;
    public ImageView firstDigitDot;
    public ImageView secondDigitDot;
    public ImageView thirdDigitDot;
    public ImageView fourthDigitDot;
    public TextView pinConfirmButton;
    public TextView pinErrorText;
    public PatternLockView patternLockView;
    public RelativeLayout passwordSubmitLayout;
    public TextView patternErrorText;
    public TextView passwordErrorText;
    public EditText passwordInput;
    public TextView emptyInputErrorText;
    /**
     * The four PIN digits joined in field order. For example, digits 4, 0, 7, 1 give "4071".
     */
    public String enteredPin;
    /**
     * Value of "cPassword" in "myPref". It is the single stored secret that the PIN, the pattern
     * string and the typed password are all compared against.
     */
    public String savedPassword;
    /**
     * Value of "type" in "myPref". Its substring decides which of the three lock layouts is shown
     * and which listeners are wired.
     */
    public String lockType;
    private SensorManager shakeSensorManager;
    private Sensor accelerometerSensor;
    private RecyclerView iconRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Accelerometer axes from the last sample that was evaluated. They are only updated when more
     * than 100 ms have passed since the previous evaluated sample.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first accelerometer event gets a diffTime close to the epoch
     * milliseconds. That gives a computed speed of almost zero, so the first event can never
     * trigger a panic exit.
     */
    private long lastShakeTime = 0;
    /**
     * Set on process ON_STOP and never cleared. After the first trip to the background, every
     * later return re-creates the lock dialog, as long as none is showing.
     */
    boolean wasStopped = false;
    private SensorManager proximitySensorManager;
    private Sensor proximitySensor;
    /**
     * Read once in onCreate with an empty-string default, so it is never null. onPause, onResume
     * and onSensorChanged all call contains() on it, which relies on onCreate having run first.
     */
    String panicSwitchType;
    /**
     * Preference file and key that hold the panic mode ("Shake", "Palm on Screen" or "None").
     */
    public final String swiftPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";

    /**
     * Directory path written by saveImage. onImageCaptured joins it with imageName to build the
     * stored path.
     */
    String fileName;
    /**
     * Name of the last file saveImage wrote. It must be read right after saveImage returns,
     * because the next capture overwrites it.
     */
    String imageName;
    private CameraConfigBuilder cameraConfig;
    /**
     * Receives one break-in alert row (image path plus time text) per captured photo.
     */
    GalleryDatabase photoRepository;


    /**
     * Formats the current moment as day/month/year, a comma, then 24-hour hour:minute followed by
     * the locale's AM/PM marker. This is the time text stored with each break-in photo.
     */
    private String getCurrentTime() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        Date now = new Date();
        return timeFormat.format(now);
    }
    /**
     * Collects six distinct random integers in 1..48. Duplicates are rejected without advancing i,
     * so the loop runs until six unique values exist, which always happens because the range holds
     * 48 values. It keeps the first value in randomCode, then finishes every activity in the task
     * and kills the process.
     */
    private void panicExit() {
        ArrayList random = new ArrayList();
        int i = 0;
        while(i < 6)
        {
            int nextInt = new Random().nextInt(48) + 1;
            if(!random.contains(Integer.valueOf(nextInt)))
            {
                random.add(Integer.valueOf(nextInt));
                i++;
            }
        }
        randomCode = ((Integer) random.get(0)).intValue();
        finishAffinity();
        System.exit(0);
    }

    /**
     * Non-cancelable explanation dialog. Its continue button is the only way to dismiss it, and
     * that button then launches the runtime permission request that fits the device's API level.
     */
    private
    void showPermissionDialog() {
        Dialog dialog = new Dialog(this, R.style.Theme_Dialog);


        dialog.setContentView(R.layout.dialog_video_capture);
        dialog.setCancelable(false);
        TextView continueButton = (TextView) dialog.findViewById(R.id.tv_go);
        TextView msg = (TextView) dialog.findViewById(R.id.txt_dialog_permission);
        msg.setText(getString(R.string.permission_diloag_text));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View view) {
                dialog.dismiss();
                // On API 33 and above, media access needs the granular READ_MEDIA_* permissions.
                // Older versions use the storage permissions instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Activity_Change_App_Icon.this.requestMediaPermissions();
                else
                    Activity_Change_App_Icon.this.requestLegacyPermissions();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public
                    void run() {

                    }

                }, 2000);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public
    void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Asks for camera and external storage read/write under request code 200. It is called from
     * showPermissionDialog only below API 33, so the first branch is the one that runs there.
     */
    private
    void requestLegacyPermissions() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        else
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 200);
    }

    /**
     * Asks for camera plus the API 33 image and video read permissions under request code 1111.
     */
    private
    void requestMediaPermissions() {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, 1111);
    }

    /**
     * Writes the bitmap into the app-private directory from getDir and returns that directory's
     * path. As a side effect it sets imageName to "Img_" plus month, day, 'T', hour, minute and
     * second, and sets fileName to the directory path. Two captures within the same second get the
     * same name, so the second write replaces the first file.
     */
    private
    String saveImage(Bitmap bmap) {

        ContextWrapper cw = new ContextWrapper(this);
        File directory = cw.getDir("SecretVaultAppData", MODE_PRIVATE);
        // Uses the default locale implicitly, because no Locale is passed to this
        // SimpleDateFormat.
        String timeStamp = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        imageName = "Img_" + timeStamp + ".jpg";
        File path = new File(directory, imageName);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(path);
            bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            this.fileName = directory.getAbsolutePath();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fos.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();

    }

    /**
     * Decodes the captured file as RGB_565, at two bytes per pixel instead of four for ARGB_8888,
     * then re-saves it through saveImage. The order matters: saveImage has to run first because it
     * sets the fileName and imageName fields that the stored path is built from.
     */
    @Override
    public
    void onImageCaptured(File imageFile) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        saveImage(bitmap);
        String imagePath = (this.fileName) + "/" + imageName;
        // Records the saved image path together with the formatted capture time as a break-in
        // alert.
        photoRepository.insertBreakInAlert(imagePath, getCurrentTime());

    }

    /**
     * Handles only two status codes from the camera layer: one shows a toast saying there is no
     * front camera, the other opens the permission settings through CameraHelper. All other codes
     * are ignored.
     */
    @Override
    public
    void onCameraError(int status) {
        switch(status)
        {
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
            case 3136:


                CameraHelper.openPermissionSettings(this);

                break;
        }
    }

    /**
     * Runs for any returning result, including the reset-password screen started with request code
     * 123. It reloads the stored secret and lock type and re-shows the matching layout. It relies
     * on bindDialogViews having already populated the layout and title fields from the lock
     * dialog.
     */
    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
        savedPassword = sharedPref.getString("cPassword", "");
        lockType = sharedPref.getString("type", "");
        // The checks use contains() in the order PIN, Pattern, Password, so a value holding more
        // than one of these words takes the first match.
        if(lockType.contains("PIN"))
        {
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.enter_pin));
            setupPinListeners();
        }
        else if(lockType.contains("Pattern"))
        {
            patternLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.draw_pattern));
            setupPatternListeners();
        }
        else if(lockType.contains("Password"))
        {
            passwordLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            // The password layout reuses the enter_pin title string.
            titleText.setText(getString(R.string.enter_pin));
            setupPasswordListeners();
        }
    }

    /**
     * Receives the process-wide ON_STOP from ProcessLifecycleOwner, which fires when the whole app
     * leaves the foreground, not just this activity. It arms the lock for the next ON_START.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public
    void onAppBackgrounded() {
        wasStopped = true;
        wasBackgrounded = true;
    }

    /**
     * Builds a new lock dialog only if the app has been in the background before and no lock
     * dialog is currently visible. The first launch therefore shows the icon grid without a lock,
     * and repeated foregrounding cannot stack dialogs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public
    void onAppForegrounded() {
        if(wasStopped && (lockDialog == null || !lockDialog.isShowing()))
        {
            lockDialog = new Dialog(this, R.style.Theme_DialogFullscreen);
            lockDialog.setCancelable(false);
            lockDialog.setContentView(R.layout.dialogue_pattern_lock);
            // Must come before any setup call, because the listener methods dereference the fields
            // that bindDialogViews points at the dialog's views.
            bindDialogViews(lockDialog);
            // PIN listeners are wired on every lock, whatever the type. This call also loads
            // shakeAnimation, which the PIN mismatch paths use.
            setupPinListeners();
            TextView forgotPasswordText = lockDialog.findViewById(R.id.txt_show_forgot_password_dialog);
            forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public
                void onClick(View view) {
                    // Switches the password handler into account-verification mode before the
                    // reset screen opens. When that screen returns, onActivityResult rebuilds the
                    // visible layout.
                    isResetPasswordFlow = true;
                    Intent intent = new Intent(Activity_Change_App_Icon.this, Activity_ResetPassword.class);
                    Activity_Change_App_Icon.this.startActivityForResult(intent, 123);
                }
            });

            SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = sharedPref.getString("cPassword", "");
            lockType = sharedPref.getString("type", "");
            if(lockType.contains("PIN"))
            {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getString(R.string.enter_pin));
                setupPinListeners();
            }
            else if(lockType.contains("Pattern"))
            {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getString(R.string.draw_pattern));
                setupPatternListeners();
            }
            else if(lockType.contains("Password"))
            {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                titleText.setText(getString(R.string.enter_pin));
                setupPasswordListeners();
            }

            // Only shows the dialog while the activity is still alive. Showing a dialog on a
            // finishing activity's window can fail.
            if(!((Activity) activityContext).isFinishing())
                lockDialog.show();
        }
    }

    /**
     * The base call already finishes the activity. The flag is set only when a reset has completed
     * or the app had been backgrounded.
     */
    @Override
    public
    void onBackPressed() {
        super.onBackPressed();
        if(Activity_ResetPassword.passwordResetDone || wasStopped)
            closeAppOnExit = true;
        finish();
    }

    /**
     * Applies the saved language before setContentView, so the layout inflates with strings in the
     * chosen locale. It then builds the icon grid, registers the process observer, configures and
     * starts the camera, and arms whichever panic sensor the preference selects.
     */
    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("Language", MODE_PRIVATE);
        String lang = prefs.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, lang);
        setContentView(R.layout.activity_change_app_icon);


        // Captured once and used for the permission branch below.
        int versionCode = Build.VERSION.SDK_INT;
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.black_transparent));
        // The handler and fallback dialog are created only when SettingsFlags.flag is false.
        // Otherwise both fields stay null.
        if(SettingsFlags.flag==false){
            uiHandler = new Handler();

            fallbackDialog = new Dialog(this);
        }
        iconList = new ArrayList();
        iconList.add(new AppIconItem(R.drawable.sicon1, R.drawable.badge_round, "Secretvault1", "sIcon1"));
        iconList.add(new AppIconItem(R.drawable.sicon2, R.drawable.badge_round, "Secretvault2", "sIcon2"));
        iconList.add(new AppIconItem(R.drawable.sicon3, R.drawable.badge_round, "Secretvault3", "sIcon3"));
        iconList.add(new AppIconItem(R.drawable.sicon4, R.drawable.badge_round, "Secretvault4", "sIcon4"));
        iconList.add(new AppIconItem(R.drawable.sicon5, R.drawable.badge_round, "Secretvault5", "sIcon5"));
        iconList.add(new AppIconItem(R.drawable.sicon6, R.drawable.badge_round, "Secretvault6", "sIcon6"));

        this.iconRecyclerView = (RecyclerView) findViewById(R.id.rv_vault_icons);
        // Two columns, so the six icons lay out as three rows.
        this.layoutManager = new GridLayoutManager((Context) this, 2);
        this.iconAdapter = new AppIconAdapter(getApplicationContext(), (ArrayList) this.iconList);
        this.iconRecyclerView.setHasFixedSize(true);
        this.iconRecyclerView.setLayoutManager(this.layoutManager);
        this.iconRecyclerView.setAdapter(this.iconAdapter);
        overlayLayout = (RelativeLayout) findViewById(R.id.rl_overlay);
        overlayCloseButton = (RelativeLayout) findViewById(R.id.rl_close_overlay_dialog);
        // Tapping the close area only hides the overlay and does not finish the activity.
        overlayCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);

            }
        });
        closeButton = (ImageView) findViewById(R.id.iv_close_change_app_icon);
        // Every branch finishes the activity. The first two also set closeAppOnExit, when a reset
        // has completed or the app has been in the background.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                if(Activity_ResetPassword.passwordResetDone) {
                    closeAppOnExit = true;
                    finish();
                } else if(wasStopped) {
                    closeAppOnExit = true;
                    finish();
                } else {
                    finish();
                }
            }
        });

        photoRepository = new GalleryDatabase(this);
        // Registered here and removed in onDestroy. The process lifecycle therefore delivers
        // ON_STOP and ON_START to this activity for as long as it exists.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Camera settings are fixed values passed to CameraConfigBuilder, with the application
        // context as the builder's context.
        cameraConfig = new CameraConfigBuilder().setContext(getApplicationContext()).
        setCameraFacing(1).
        setResolution(0x1ED7).
        setImageFormat(0x351).
        setImageRotation(0x10E).
        build();

        // On API 33 and above, the dialog appears if any one of the three permissions is missing.
        // Below API 33, the && chain shows it only when camera, read and write are all denied.
        if(versionCode >= Build.VERSION_CODES.TIRAMISU)
        {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                showPermissionDialog();
        }
        else
        {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                showPermissionDialog();
        }
        // Starts the camera immediately, without waiting for the outcome of any permission request
        // shown above.
        startCamera(cameraConfig);
        SharedPreferences panicPref = getSharedPreferences(swiftPrefName, MODE_PRIVATE);
        panicSwitchType = panicPref.getString(swiftTypeKey, "");

        // "Shake" is checked first, so a value containing both words arms only the accelerometer.
        if(panicSwitchType.contains("Shake"))
        {
            shakeSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            accelerometerSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            // The returned admin state is not stored or used here.
            devicePolicyManager.isAdminActive(adminComponent);

        }
        else if(panicSwitchType.contains("Palm on Screen"))
        {
            proximitySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            proximitySensor = proximitySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // Devices without a proximity sensor get a null sensor, so nothing is registered and
            // palm mode stays inactive.
            if(proximitySensor != null)
                proximitySensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        }
        else if(panicSwitchType.contains("None"))
        {

        }
    }
    /**
     * Removing the observer keeps the process lifecycle from calling onAppForegrounded on a
     * destroyed activity and from holding a reference to it.
     */
    @Override
    protected
    void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Stops sensor delivery while the activity is paused, so a shake or a covered sensor cannot
     * end the app from the background. onResume re-registers the same sensor.
     */
    @Override
    public
    void onPause() {
        super.onPause();
        if(panicSwitchType.contains("Shake"))
            shakeSensorManager.unregisterListener(this);
        else if(panicSwitchType.contains("Palm on Screen"))
            proximitySensorManager.unregisterListener(this);
        else if(panicSwitchType.contains("None"))
            ;
    }

    /**
     * Mirrors onPause, registering again the sensor chosen in onCreate.
     */
    @Override
    public
    void onResume() {
        super.onResume();
        if(panicSwitchType.contains("Shake"))
            shakeSensorManager.registerListener(this, this.accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        else if(panicSwitchType.contains("Palm on Screen"))
            proximitySensorManager.registerListener(this, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        else if(panicSwitchType.contains("None"))
            ;
    }

    /**
     * Shake mode samples the accelerometer at most once every 100 ms. It compares the sum of the
     * three axes against the previous evaluated sample, scaled to per-10-seconds units. For
     * example, a jump in the axis sum from 9.8 to 19.8 within 150 ms gives 10 / 150 * 10000 ≈ 667,
     * which is above 600 and calls panicExit. A change of 3 over the same interval gives 200 and
     * is ignored.
     */
    @Override
    public
    void onSensorChanged(SensorEvent sensorEvent) {
        Sensor mySensor = sensorEvent.sensor;
        if(panicSwitchType.contains("Shake") && mySensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            long curTime = System.currentTimeMillis();
            // Samples that arrive 100 ms or less after the last evaluated one are dropped
            // entirely, without updating the stored axes.
            if((curTime - lastShakeTime) > 100)
            {
                long diffTime = (curTime - lastShakeTime);
                lastShakeTime = curTime;
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;

                if(speed > 600)
                    panicExit();

                lastX = x;
                lastY = y;
                lastZ = z;
            }

        }
        else if(sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY)
        {
            final float distance = sensorEvent.values[0];
            // Readings from 2 to 100 inclusive count as nothing near the screen. Any other value
            // ends the task, for example 0 when a palm covers the sensor.
            if(distance >= 2 && distance <= 100)
            {
            }
            else
            {
                finishAffinity();
                System.exit(0);
            }
        }

    }
    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    public
    void hideKeyboard() {
        if(getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Holds the last submitted password text and the stored account email. The click handler
     * overwrites both on every submit.
     */
    String typedPassword;
    String userEmail;
    /**
     * Wires the password submit button. In reset mode the typed text is checked by signing in to
     * FirebaseAuth with the email stored in "emailPref". A successful sign-in stores the typed
     * text as the new "cPassword", so the account password becomes the vault secret. Otherwise the
     * text is compared directly with savedPassword.
     */
    public
    void setupPasswordListeners() {
        passwordSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("emailPref", MODE_PRIVATE);
                userEmail = sharedPreferences.getString("email", "");

                typedPassword = String.valueOf(passwordInput.getText());

                if(isResetPasswordFlow)
                {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    // String.valueOf on a null Editable gives the text "null", so that literal is
                    // treated as empty alongside the real empty string.
                    if(typedPassword == null || typedPassword.isEmpty() || typedPassword.equals("null"))
                        emptyInputErrorText.setVisibility(View.VISIBLE);
                    else
                    {
                        emptyInputErrorText.setVisibility(View.GONE);
                        // The sign-in completes asynchronously. The attempt counter is checked and
                        // updated inside the callback, not at the moment of the tap.
                        firebaseAuth.signInWithEmailAndPassword(userEmail, typedPassword).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public
                            void onComplete(@NonNull Task<AuthResult> task) {
                                // While attempts remain, a failed sign-in only shows the error and
                                // uses up one attempt. Once none remain, each failure takes a
                                // picture, and a success dismisses the lock and recreates the
                                // activity with a fresh counter.
                                if(remainingAttempts != 0)
                                {
                                    if(task.isSuccessful())
                                    {
                                        SharedPreferences sharedPreferences2 = getSharedPreferences("myPref", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        lockDialog.dismiss();
                                        passwordErrorText.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    }
                                    else
                                    {
                                        passwordErrorText.setVisibility(View.VISIBLE);
                                        passwordInput.setText("");
                                        remainingAttempts--;
                                    }
                                }
                                else
                                {
                                    if(!task.isSuccessful()) takePicture();
                                    hideKeyboard();
                                    passwordInput.setText("");

                                    if(task.isSuccessful())
                                    {
                                        SharedPreferences sharedPreferences2 = getSharedPreferences("myPref", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                                        editor.putString("cPassword", typedPassword);
                                        editor.apply();
                                        lockDialog.dismiss();
                                        hideKeyboard();
                                        stopCamera();
                                        recreate();
                                    }
                                }

                                if(task.isSuccessful())
                                {
                                }
                            }
                        });
                    }
                }
                else if(remainingAttempts != 0)
                {
                    // Without reset mode, a wrong password costs one attempt, and a match
                    // dismisses the lock without stopping the camera.
                    if(!savedPassword.equals(typedPassword))
                    {
                        passwordErrorText.setVisibility(View.VISIBLE);
                        passwordInput.setText("");
                        remainingAttempts--;
                    }
                    else
                        lockDialog.dismiss();

                }
                else
                {
                    // With no attempts left, the field is cleared either way. A mismatch triggers
                    // a picture and a match dismisses the lock.
                    hideKeyboard();
                    passwordInput.setText("");
                    if(!savedPassword.equals(typedPassword)) takePicture();
                    if(savedPassword.equals(typedPassword))
                        lockDialog.dismiss();

                }
            }
        });
    }

    /**
     * String form of the last drawn pattern, built with PatternUtils from the view and the
     * selected cells.
     */
    String patternInput;
    /**
     * Compares each completed pattern, converted to a string, against savedPassword, so pattern
     * locks keep their secret in the same "cPassword" key. A wrong pattern is cleared from the
     * view and costs one attempt, or triggers a picture once attempts are used up. The other
     * listener callbacks do nothing.
     */
    public
    void setupPatternListeners() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public
            void onComplete(List list) {
                patternInput = PatternUtils.patternToString(patternLockView, list);
                if(remainingAttempts != 0)
                {
                    if(savedPassword.equals(patternInput))
                    {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    }
                    else
                    {
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        remainingAttempts--;
                    }
                }
                else
                {
                    patternLockView.clearPattern();
                    if(!savedPassword.equals(patternInput)) takePicture();

                    if(savedPassword.equals(patternInput))
                    {
                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                        stopCamera();
                    }
                }
            }

            @Override
            public
            void onCleared() {
            }

            @Override
            public
            void onStarted() {

            }

            @Override
            public
            void onProgress(List list) {

            }
        });
    }


    /**
     * Wires the four-digit PIN entry. Each digit field hides itself behind a dot once typed and
     * moves focus forward. Delete moves focus back. Tapping a digit cell reopens it, and
     * submitting by button or keyboard Done checks the joined digits against savedPassword with
     * the shared attempt counter.
     */
    public
    void setupPinListeners() {

        pinConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                // All four fields must hold text, otherwise the button only shows a toast and
                // costs no attempt.
                if(firstDigitField.getText().toString().isEmpty() || secondDigitField.getText().toString().isEmpty() || thirdDigitField.getText().toString().isEmpty() || fourthDigitField.getText().toString().isEmpty())
                    Toast.makeText(Activity_Change_App_Icon.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();

                else
                {
                    // The "" after the first Editable makes the whole expression string
                    // concatenation of the four fields' text.
                    enteredPin = firstDigitField.getText() + "" + secondDigitField.getText() + thirdDigitField.getText() + fourthDigitField.getText();
                    if(remainingAttempts != 0)
                    {
                        // A mismatch resets all four cells to empty and visible, puts the cursor
                        // back on the first, plays the shake animation and uses up one attempt.
                        if(!(enteredPin.equals(savedPassword)))
                        {
                            firstDigitField.getText().clear();
                            secondDigitField.getText().clear();
                            thirdDigitField.getText().clear();
                            fourthDigitField.getText().clear();
                            firstDigitField.setCursorVisible(true);
                            secondDigitField.setCursorVisible(false);
                            thirdDigitField.setCursorVisible(false);
                            fourthDigitField.setCursorVisible(false);
                            firstDigitDot.setVisibility(View.GONE);
                            secondDigitDot.setVisibility(View.GONE);
                            thirdDigitDot.setVisibility(View.GONE);
                            fourthDigitDot.setVisibility(View.GONE);
                            firstDigitField.setVisibility(View.VISIBLE);
                            secondDigitField.setVisibility(View.VISIBLE);
                            thirdDigitField.setVisibility(View.VISIBLE);
                            fourthDigitField.setVisibility(View.VISIBLE);
                            firstDigitLayout.startAnimation(shakeAnimation);
                            secondDigitLayout.startAnimation(shakeAnimation);
                            thirdDigitLayout.startAnimation(shakeAnimation);
                            fourthDigitLayout.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinErrorText.setVisibility(View.VISIBLE);

                            remainingAttempts--;
                        }
                        else
                        {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();

                        }
                    }
                    else
                    {
                        // With no attempts left, the cells are reset and shaken on every submit.
                        // Only afterwards does the code decide between taking a picture and
                        // unlocking.
                        firstDigitField.getText().clear();
                        secondDigitField.getText().clear();
                        thirdDigitField.getText().clear();
                        fourthDigitField.getText().clear();
                        firstDigitField.setCursorVisible(true);
                        secondDigitField.setCursorVisible(false);
                        thirdDigitField.setCursorVisible(false);
                        fourthDigitField.setCursorVisible(false);
                        firstDigitDot.setVisibility(View.GONE);
                        secondDigitDot.setVisibility(View.GONE);
                        thirdDigitDot.setVisibility(View.GONE);
                        fourthDigitDot.setVisibility(View.GONE);
                        firstDigitField.setVisibility(View.VISIBLE);
                        secondDigitField.setVisibility(View.VISIBLE);
                        thirdDigitField.setVisibility(View.VISIBLE);
                        fourthDigitField.setVisibility(View.VISIBLE);
                        firstDigitLayout.startAnimation(shakeAnimation);
                        secondDigitLayout.startAnimation(shakeAnimation);
                        thirdDigitLayout.startAnimation(shakeAnimation);
                        fourthDigitLayout.startAnimation(shakeAnimation);
                        hideKeyboard();

                        if(!enteredPin.equals(savedPassword)) takePicture();

                        // A correct PIN at this stage stops the camera and recreates the activity,
                        // which brings back a fresh attempt counter.
                        if(enteredPin.equals(savedPassword))
                        {
                            pinErrorText.setVisibility(View.GONE);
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
        firstDigitField.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                firstDigitField.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstDigitField, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Tapping a digit cell swaps its dot back for the edit field and focuses it with the
        // keyboard open, so a single digit can be retyped.
        firstDigitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {

                firstDigitField.setCursorVisible(true);
                firstDigitDot.setVisibility(View.GONE);

                firstDigitField.requestFocus();
                firstDigitField.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstDigitField, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        secondDigitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {

                secondDigitField.setCursorVisible(true);
                secondDigitDot.setVisibility(View.GONE);

                secondDigitField.requestFocus();
                secondDigitField.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(secondDigitField, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        thirdDigitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {


                thirdDigitField.setCursorVisible(true);
                thirdDigitDot.setVisibility(View.GONE);

                thirdDigitField.requestFocus();
                thirdDigitField.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(thirdDigitField, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        fourthDigitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                fourthDigitField.setCursorVisible(true);
                fourthDigitDot.setVisibility(View.GONE);
                fourthDigitField.requestFocus();
                fourthDigitField.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fourthDigitField, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        firstDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public
            void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public
            void onTextChanged(final CharSequence s, int start, int before, int count) {
                // One character hides the field behind its dot and moves focus to the second
                // digit. Clearing it keeps focus here.
                if(s.length() == 1)
                {
                    firstDigitField.setVisibility(View.INVISIBLE);
                    firstDigitDot.setVisibility(View.VISIBLE);
                    secondDigitField.requestFocus();

                }
                else if(s.length() == 0)
                {
                    firstDigitField.requestFocus();

                }
            }

            @Override
            public
            void afterTextChanged(Editable s) {
            }


        });
        secondDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public
            void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public
            void onTextChanged(final CharSequence s, int start, int before, int count) {
                // count is 0 when the change removed text, so a deletion in the second field sends
                // focus back to the first.
                if(count == 0)
                {
                    firstDigitField.requestFocus(View.FOCUS_DOWN);

                }
                else if(s.length() == 1)
                {
                    secondDigitField.setVisibility(View.INVISIBLE);
                    thirdDigitField.requestFocus(View.FOCUS_DOWN);
                    secondDigitDot.setVisibility(View.VISIBLE);
                }

                if(secondDigitField.getText().toString().length() == 1)
                {

                    thirdDigitField.requestFocus();
                }
            }

            @Override
            public
            void afterTextChanged(Editable s) {
            }


        });
        thirdDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public
            void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public
            void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Runs before the deletion check, so a field still holding one character always
                // pushes focus on to the fourth digit first.
                if(thirdDigitField.getText().toString().length() == 1)
                    fourthDigitField.requestFocus();

                if(count == 0)
                {
                    secondDigitField.requestFocus(View.FOCUS_DOWN);

                }
                else if(s.length() == 1)
                {
                    thirdDigitField.setVisibility(View.INVISIBLE);
                    fourthDigitField.requestFocus(View.FOCUS_DOWN);
                    thirdDigitDot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public
            void afterTextChanged(Editable s) {
            }


        });
        fourthDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public
            void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public
            void onTextChanged(final CharSequence s, int start, int before, int count) {

                // The fourth field has no next field. Typing only masks it, and a deletion sends
                // focus back to the third.
                if(count == 0)
                {
                    thirdDigitField.requestFocus(View.FOCUS_DOWN);

                }
                else if(s.length() == 1)
                {
                    fourthDigitField.setVisibility(View.INVISIBLE);
                    fourthDigitDot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public
            void afterTextChanged(Editable s) {
            }

        });
        // On Delete, focus jumps back to the third field and its dot is swapped for the editable
        // field. Returning false lets the key still reach the field's own handling.
        fourthDigitField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public
            boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL)
                {
                    thirdDigitField.requestFocus(View.FOCUS_DOWN);
                    thirdDigitDot.setVisibility(View.GONE);
                    thirdDigitField.setVisibility(View.VISIBLE);
                    thirdDigitField.setCursorVisible(true);
                }
                return false;
            }
        });
        thirdDigitField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public
            boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL)
                {
                    secondDigitField.requestFocus(View.FOCUS_DOWN);
                    secondDigitDot.setVisibility(View.GONE);
                    secondDigitField.setVisibility(View.VISIBLE);
                    secondDigitField.setCursorVisible(true);
                }
                return false;
            }
        });

        secondDigitField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public
            boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL)
                {
                    firstDigitField.requestFocus(View.FOCUS_DOWN);
                    firstDigitDot.setVisibility(View.GONE);
                    firstDigitField.setVisibility(View.VISIBLE);
                    firstDigitField.setCursorVisible(true);
                }
                return false;
            }
        });
        // Assigned after the handlers above are registered, but before any can run, since they
        // only fire on later input events. setupPinListeners must therefore be called before a PIN
        // mismatch can occur.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        // The keyboard's Done action on the last digit repeats the confirm-button check, but
        // without the empty-field guard. Returning true consumes Done, so the default editor
        // action is skipped.
        fourthDigitField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public
            boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    enteredPin = firstDigitField.getText() + "" + secondDigitField.getText() + thirdDigitField.getText() + fourthDigitField.getText();
                    if(remainingAttempts != 0)
                    {
                        if(!(enteredPin.equals(savedPassword)))
                        {
                            firstDigitField.getText().clear();
                            secondDigitField.getText().clear();
                            thirdDigitField.getText().clear();
                            fourthDigitField.getText().clear();
                            firstDigitField.setCursorVisible(true);
                            secondDigitField.setCursorVisible(false);
                            thirdDigitField.setCursorVisible(false);
                            fourthDigitField.setCursorVisible(false);
                            firstDigitDot.setVisibility(View.GONE);
                            secondDigitDot.setVisibility(View.GONE);
                            thirdDigitDot.setVisibility(View.GONE);
                            fourthDigitDot.setVisibility(View.GONE);
                            firstDigitField.setVisibility(View.VISIBLE);
                            secondDigitField.setVisibility(View.VISIBLE);
                            thirdDigitField.setVisibility(View.VISIBLE);
                            fourthDigitField.setVisibility(View.VISIBLE);
                            firstDigitLayout.startAnimation(shakeAnimation);
                            secondDigitLayout.startAnimation(shakeAnimation);
                            thirdDigitLayout.startAnimation(shakeAnimation);
                            fourthDigitLayout.startAnimation(shakeAnimation);
                            hideKeyboard();

                            pinErrorText.setVisibility(View.VISIBLE);
                            remainingAttempts--;
                        }
                        else
                        {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();

                        }
                    }
                    else
                    {
                        firstDigitField.getText().clear();
                        secondDigitField.getText().clear();
                        thirdDigitField.getText().clear();
                        fourthDigitField.getText().clear();
                        firstDigitField.setCursorVisible(true);
                        secondDigitField.setCursorVisible(false);
                        thirdDigitField.setCursorVisible(false);
                        fourthDigitField.setCursorVisible(false);
                        firstDigitDot.setVisibility(View.GONE);
                        secondDigitDot.setVisibility(View.GONE);
                        thirdDigitDot.setVisibility(View.GONE);
                        fourthDigitDot.setVisibility(View.GONE);
                        firstDigitField.setVisibility(View.VISIBLE);
                        secondDigitField.setVisibility(View.VISIBLE);
                        thirdDigitField.setVisibility(View.VISIBLE);
                        fourthDigitField.setVisibility(View.VISIBLE);
                        firstDigitLayout.startAnimation(shakeAnimation);
                        secondDigitLayout.startAnimation(shakeAnimation);
                        thirdDigitLayout.startAnimation(shakeAnimation);
                        fourthDigitLayout.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if(!enteredPin.equals(savedPassword)) takePicture();

                        // Unlike the confirm button, a correct PIN here after attempts run out
                        // dismisses and stops the camera without recreating the activity.
                        if(enteredPin.equals(savedPassword))
                        {
                            pinErrorText.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                        }
                    }
                    hideKeyboard();
                    return true;
                }
                // Other editor actions return false so they get their default handling.
                return false;
            }
        });
    }



    /**
     * Shake effect played on the four digit cells after a wrong PIN. It is loaded in
     * setupPinListeners.
     */
    private Animation shakeAnimation;
    /**
     * Points every lock-related field at the matching view inside the given dialog. These fields
     * belong to whichever dialog was bound last. Call it before any setup method and again for
     * each new dialog, or the listeners will act on the views of a dismissed dialog.
     */
    public void bindDialogViews(Dialog dialog) {
        firstDigitField   = dialog.findViewById(R.id.et_first_digit);
        secondDigitField  = dialog.findViewById(R.id.et_second_digit);
        thirdDigitField   = dialog.findViewById(R.id.et_third_digit);
        fourthDigitField  = dialog.findViewById(R.id.et_fourth_digit);

        pinConfirmButton  = dialog.findViewById(R.id.btn_pin_confirm);

        firstDigitDot     = dialog.findViewById(R.id.bullet_first_digit);
        secondDigitDot    = dialog.findViewById(R.id.bullet_second_digit);
        thirdDigitDot     = dialog.findViewById(R.id.bullet_third_digit);
        fourthDigitDot    = dialog.findViewById(R.id.bullet_fourth_digit);

        pinErrorText      = dialog.findViewById(R.id.txt_show_pin_dialog_incorrect_pin);

        firstDigitLayout  = dialog.findViewById(R.id.rl_first_digit);
        secondDigitLayout = dialog.findViewById(R.id.rl_second_digit);
        thirdDigitLayout  = dialog.findViewById(R.id.rl_third_digit);
        fourthDigitLayout = dialog.findViewById(R.id.rl_fourth_digit);

        pinLayout         = dialog.findViewById(R.id.rlpinlayout);
        patternLayout     = dialog.findViewById(R.id.ll_pattern_layout);
        passwordLayout    = dialog.findViewById(R.id.rl_password_layout);

        titleText         = dialog.findViewById(R.id.txt_show_pin_dialog);
        patternErrorText  = dialog.findViewById(R.id.txt_pattern_dialog_incorrect);

        patternLockView   = dialog.findViewById(R.id.pattern_lock_view);

        passwordInput     = dialog.findViewById(R.id.et_pass_input_filed);
        passwordSubmitLayout = dialog.findViewById(R.id.rl_pwd_confirm);
        passwordErrorText = dialog.findViewById(R.id.txt_password_dialog_incorrect);
        emptyInputErrorText = dialog.findViewById(R.id.txt_password_dialog_empty);
    }

}
