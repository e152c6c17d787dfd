/*
 * Runs the vault's three-page main screen and covers it with a full-screen lock dialog whenever
 * the app process comes back from the background. The activity observes ProcessLifecycleOwner.
 * onAppBackgrounded arms one prompt flag, chosen from the current page and from static flags owned
 * by other screens. onAppForegrounded then builds the sign_in dialog, binds its views and reads
 * the stored lock type and secret from the myPref file. It also wires the PIN, pattern or password
 * checks that dismiss the dialog. Optional panic gestures, read from the panic preferences, end
 * the process through accelerometer or proximity events. onCreate also schedules a rating sheet,
 * asks for permissions, starts a foreground sensor service and seeds two default folders on first
 * run.
 */
package com.utility.secretVault.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.MotionEvent;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ChangePassword;
import com.utility.secretVault.Activity.Password.Activity_ChangePasswordType;
import com.utility.secretVault.Activity.Password.Activity_LockType;
import com.utility.secretVault.Activity.Password.Activity_PasswordVerification;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Activity.Password.Activity_SetEditEmail;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;
import com.utility.secretVault.service.SensorMonitoringService;

import app.res.R;
import app.gallery.ThirdTabFragment;
import storage.StoragePaths;
import app.util.ConnectivityUtil;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.util.SettingsFlags;
import app.util.TabPagerAdapter;
import helper.ProtectionHelper;
import app.ui.binding.RateSheetBinding;
import listener.PatternListener;
import notification.Continue;
import notification.ContinueResult;
import notification.LogLevel;
import notification.NotificationHelper;
import pattern.PatternUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * Implements LifecycleObserver so the annotated ON_STOP and ON_START methods receive process-wide
 * events, SensorEventListener for the panic gestures, and ConnectivityUtil.FileSaveListener so the
 * activity can be handed to setCallback.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityUtil.FileSaveListener, LifecycleObserver,SensorEventListener {

    /**
     * Header views held in static fields; onCreate assigns them from activity_main and
     * onPageSelected switches their visibility, so they always point at the views of the most
     * recently created instance.
     */
    public static ImageView firstTabIcon;
    public static ImageView secondTabIcon;
    public static ImageView thirdTabIcon;
    public static TextView secondPageTitle, thirdPageTitle;
    public static ViewPager viewPager;
    /**
     * Set true when the dialog's forget-password link is tapped, which makes setupEmailReset check
     * the typed password through an account sign-in instead of the stored secret; nothing in this
     * class sets it back to false.
     */
    public static boolean isEmailLogin;
    /**
     * Absolute paths of StoragePaths.imageDir and videoDir, filled in onCreate after
     * StoragePaths.init and used as the locations of the two default folders inserted on first
     * run.
     */
    public static String pictureFolderPath;
    public static String videoFolderPath;
     /**
      * Views of the current lock dialog; bindDialogViews reassigns all of them from each new
      * dialog, so they refer to the dialog built last and must be bound before any setup method
      * attaches listeners to them.
      */
     public RelativeLayout emailLayout,pinLayout;
     public RelativeLayout passwordLayout;
    public ImageView maskDotOne, maskDotTwo, maskDotThree, maskDotFour;
    public EditText digitOne, digitTwo, digitThree, digitFour;
    public RelativeLayout digitOneLayout, digitTwoLayout, digitThreeLayout, digitFourLayout,pinSubmitLayout;
    public RelativeLayout patternLayout;
    public TextView titleText,patternErrorText,passwordErrorText,emailErrorText;
    public PatternLockView patternLockView;
    public EditText passwordInput;
    public TextView wrongAttemptLabel;
    /**
     * When true while a prompt is armed, onAppForegrounded dismisses the dialog already held and
     * clears the prompt flags instead of building a new dialog.
     */
    public boolean pendingLock;
    /**
     * Last instance assigned in onCreate, returned by getInstance.
     */
    private static MainActivity instance;
    TextView submitButton;
    public static Toolbar toolbar;
    private Animation shakeAnimation;
    String patternInput,typedPassword,emailAddress;
    /**
     * enteredPin holds the four digits joined in order. savedLockType and savedPassword are reread
     * from myPref (keys type and cPassword) each time a dialog is configured, and every PIN,
     * pattern and password check compares its input with savedPassword.
     */
    public String enteredPin, savedLockType, savedPassword;
    TabLayout tabLayout;
    Dialog lockDialog;
    TextView firstPageLabel,thirdPageLabel,secondPageLabel,fourthPageLabel;
    /**
     * Loaded in onCreate from IS_REAL_RATED in MyPref; the delayed rating sheet appears only when
     * this and the dialog preference are both true.
     */
    public static boolean showRatingDialog = true;
    /**
     * Time of the last accelerometer sample used for shake detection. Starting at 0 makes the
     * first interval span the whole epoch, so the first computed speed is far below the threshold.
     */
    private long lastShakeTime = 0;
    private float lastAccelX, lastAccelY, lastAccelZ;
    /**
     * Preferences file and key that hold the panic gesture choice; the code matches the stored
     * value by substring against Shake, Palm on Screen and None.
     */
    public final String panicPrefKey = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    ImageView proButton;
    SharedPreferences appPrefs;


    /**
     * Play review client created in onCreate and created again after a five-star rating;
     * fetchReviewInfo and onPurchaseTaskResult request and launch the review flow through it.
     */
    private ReviewManager combinationClient;

    /**
     * Panic choice last read from preferences; onPause relies on it to pick the manager to
     * unregister from.
     */
    String swiftType;
    private SensorManager shakeSensorManager,palmSensorManager;
    private Sensor shakeSensor,palmSensor;
    /**
     * Looked up only when the Shake gesture is chosen in onCreate.
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * Set when the app goes to the background from the third page; onStart on that page and the
     * multi-flag branch of onAppForegrounded clear it again.
     */
    boolean passwordResetPending = false;
    /**
     * Tab drawables indexed by tab position 0 to 2; onTabSelected gives the chosen tab its
     * selected drawable and the other two their unselected ones.
     */
    final int[] selectedTabIcons = {
            R.drawable.listwhite_select,
            R.drawable.gridwhite_select,
            R.drawable.settingwhite_select
    };
    final int[] unselectedTabIcons = {
            R.drawable.listblack_notselect,
            R.drawable.gridblack_notselect,
            R.drawable.settingblack_notselect
    };
    /**
     * Receives the first of six distinct draws in closeApp just before the process exits.
     */
    int randomNumber;
     /**
      * Wrong tries still counted for the current dialog, reset to 2 by bindDialogViews. While it
      * is above zero, each wrong PIN, pattern or password shows an error and decrements it. At
      * zero, input is cleared with no error and no further decrement, and the correct secret still
      * dismisses the dialog. Example: two wrong entries take it from 2 to 1 to 0, and a third
      * wrong entry only clears the fields.
      */
     int attemptsLeft = 2;
    /**
     * Prompt flags. onAppForegrounded builds and shows a dialog when exactly one is true and
     * returns without one when two or more are true. When all three are false it takes a separate
     * path that still builds and usually shows a dialog.
     */
    boolean showPinPrompt = false;
    boolean showPatternPrompt = false;
    boolean showPasswordPrompt = false;


    /**
     * Set by onAppBackgrounded on most of its paths; onStart on the third page returns early while
     * this is still false.
     */
    boolean wasBackgrounded = false;
     /**
      * Star count picked on the rating sheet; 0 means no star has been tapped, and the rate button
      * then only shows a toast and keeps the sheet open.
      */
     int ratingChoice = 0;

    /**
     * Index of the page on screen, written by both the tab listener and the page listener;
     * onAppBackgrounded and onStart branch on it.
     */
    int currentTabIndex;
    /**
     * Taken from the Login extra of the launching intent; the all-false path of onAppForegrounded
     * clears it and skips showing the dialog that one time.
     */
    boolean launchedFromLogin;
    boolean ratingDone = false;
    /**
     * Folder database created in onCreate before the first-run inserts that use it.
     */
    GalleryDatabase mediaRepository;

    /**
     * Hides the soft keyboard on every touch-down before the event reaches any view, so tapping
     * anywhere closes the keyboard; the event is still dispatched and the result comes from super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a long toast only when ConnectivityUtil reports no connection; a connected result
     * shows nothing.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityUtil.isConnected();
        showConnectionToast(isConnected);
    }

    /**
     * Returns the instance stored by the most recent onCreate, or null if none has run yet in this
     * process.
     */
    public synchronized static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    /**
     * Draws numbers from 1 to 48 (nextInt(48) gives 0 to 47, plus 1) until six distinct ones are
     * stored, and keeps the first in randomNumber. finishAffinity then finishes every activity of
     * this task and System.exit ends the process.
     */
    private void closeApp() {
        ArrayList<Integer> lottoNumbers = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            int num = new Random().nextInt(48) + 1;
            if (!lottoNumbers.contains(num)) {
                lottoNumbers.add(num);
            } else {
                // Repeats this iteration, so a duplicate draw never counts toward the six.
                i--;
            }
        }
        randomNumber = lottoNumbers.get(0);
        finishAffinity();
        System.exit(0);
    }

    /**
     * Handles results of screens started for a result. The result code j, not the request code i,
     * is compared with 123. On a match, the dialog switches to the stored lock type and its
     * handlers are wired again; otherwise the result is forwarded to each fragment. Both steps sit
     * inside the fragment loop. With no attached fragment nothing happens, and with three
     * fragments a matching result reconfigures the dialog three times.
     */
    @Override
    public void onActivityResult(int i, int j, Intent s) {
        List<Fragment> fList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fList) {
            if (j == 123) {
                // The reset screen may have changed the lock type or secret, so both are reread
                // before choosing which input layout stays visible.
                SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                savedPassword   = sharedPreferences.getString("cPassword", "");
                savedLockType = sharedPreferences.getString("type","");
                if (savedLockType.contains("PIN")) {
                    pinLayout.setVisibility(View.VISIBLE);
                    pinSubmitLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));
                                     setupInputListeners();
                } else if (savedLockType.contains("Pattern")) {
                    patternLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pattern));
                    setupPatternLock();
                } else if (savedLockType.contains("Password")) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));
                    setupEmailReset();
                }
            } else {
                fragment.onActivityResult(i, j, s);
            }
        }
    }

    /**
     * Receives ON_STOP for the whole process, once no activity of the app is started, not just
     * this one. The open dialog is cancelled first so a fresh one is built on return. Then one
     * prompt flag is armed, unless another screen's static state says otherwise.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        if (lockDialog != null) {
            lockDialog.cancel();
        }

        // A finished password reset or a running album slideshow disarms every prompt but still
        // records that the app went to the background.
        if (Activity_ResetPassword.passwordResetDone || Activity_AlbumDetail.slideshowActive) {
            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = false;
            wasBackgrounded = true;
            return;
        }
        // With ThirdTabFragment.skipLock set, only the password prompt stays armed.
        if (ThirdTabFragment.skipLock) {
            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = true;
            wasBackgrounded = true;
            return;
        }
        // After the e-mail setup screen, nothing is armed and wasBackgrounded keeps whatever value
        // it had.
        if (Activity_SetEditEmail.emailSetupDone) {
            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = false;
            return;
        }
        wasBackgrounded = true;
        // Arms the prompt for the page on screen: the PIN flag for page 0, the pattern flag for
        // page 1, the password flag for page 2. Any other index returns with the flags left as
        // they were.
        switch (currentTabIndex) {
            case 0:
                showPinPrompt = true;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                break;
            case 1:
                showPinPrompt = false;
                showPatternPrompt = true;
                showPasswordPrompt = false;
                break;
            // Page 2 also marks a pending reset and clears several static flags of the password
            // screens. It then returns, so the suppression check below only ever applies to pages
            // 0 and 1.
            case 2:
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = true;
                passwordResetPending = true;
                Activity_ChangePasswordType.wasBackgrounded = false;
                Activity_PasswordVerification.showLockDialog = false;
                Activity_LockType.wasInBackground = false;
                return;
            default:
                return;
        }
        // A pending reset from the settings tab suppresses the prompt of the other tabs
        if (passwordResetPending) {
            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = false;
        }
    }

    /**
     * Receives ON_START for the whole process. It returns without showing anything when a panic
     * exit was requested, when pendingLock is set, or when two or more flags are armed. Otherwise
     * it builds a new full-screen, non-cancelable sign_in dialog and shows it at the end, unless
     * one of the checks below returns first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
     if (showPinPrompt || showPatternPrompt || showPasswordPrompt) {
            if (Activity_PanicSwift.exitRequested){
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                return;
            }else if (pendingLock) {
                // Only the dialog already held is dismissed, and all three flags are cleared, so
                // the next ON_START takes the all-false path.
                lockDialog.dismiss();
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                return;
            } else if (showPinPrompt && !showPatternPrompt && !showPasswordPrompt) {
                Activity_ChangePasswordType.passwordChanged = false;
                lockDialog = new Dialog(this, R.style.FullScreenDialog);
                lockDialog.setContentView(R.layout.sign_in);
                lockDialog.setCancelable(false);
                bindDialogViews(lockDialog);
                TextView forgotPassword = lockDialog.findViewById(R.id.forgetPassword);
                forgotPassword.setOnClickListener(v -> {
                    isEmailLogin = true;
                    Intent intent = new Intent(MainActivity.this, Activity_ResetPassword.class);
                    startActivityForResult(intent, 123);
                });
                setupInputListeners();
                SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                savedPassword = sharedPreferences.getString("cPassword", "");
                savedLockType = sharedPreferences.getString("type", "");

                // The stored type decides which single input layout stays visible. A value
                // containing none of PIN, Pattern or Password leaves the layouts as inflated and
                // wires no check for them.
                if (savedLockType.contains("PIN")) {
                    pinLayout.setVisibility(View.VISIBLE);
                    pinSubmitLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));
                    setupInputListeners();
                } else if (savedLockType.contains("Pattern")) {
                    patternLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pattern));
                    setupPatternLock();
                } else if (savedLockType.contains("Password")) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));

                    setupEmailReset();
                }
                // A finishing activity returns before the dialog is shown; otherwise, after this
                // cancel, control continues to lockDialog.show at the end of the method.
                if (this.isFinishing()) return;
                lockDialog.cancel();
            } else if (!showPinPrompt && showPatternPrompt && !showPasswordPrompt) {
                Activity_ChangePasswordType.passwordChanged = false;
                lockDialog = new Dialog(this, R.style.FullScreenDialog);
                lockDialog.setContentView(R.layout.sign_in);
                lockDialog.setCancelable(false);
                bindDialogViews(lockDialog);
                TextView forgotPassword = lockDialog.findViewById(R.id.forgetPassword);
                forgotPassword.setOnClickListener(v -> {
                    isEmailLogin = true;
                    Intent intent = new Intent(MainActivity.this, Activity_ResetPassword.class);
                    startActivityForResult(intent, 123);
                });
                setupInputListeners();
                SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                savedPassword = sharedPreferences.getString("cPassword", "");
                savedLockType = sharedPreferences.getString("type", "");

                if (savedLockType.contains("PIN")) {
                    pinLayout.setVisibility(View.VISIBLE);
                    pinSubmitLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));
                    setupInputListeners();
                } else if (savedLockType.contains("Pattern")) {
                    patternLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pattern));
                    setupPatternLock();
                } else if (savedLockType.contains("Password")) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));

                    setupEmailReset();
                }
                if (this.isFinishing()) return;
                lockDialog.cancel();
            } else if (!showPinPrompt && !showPatternPrompt && showPasswordPrompt) {
                lockDialog = new Dialog(this, R.style.FullScreenDialog);
                lockDialog.setContentView(R.layout.sign_in);
                lockDialog.setCancelable(false);
                bindDialogViews(lockDialog);
                TextView forgotPassword = lockDialog.findViewById(R.id.forgetPassword);
                forgotPassword.setOnClickListener(v -> {
                    isEmailLogin = true;
                    Intent intent = new Intent(MainActivity.this, Activity_ResetPassword.class);
                    startActivityForResult(intent, 123);
                });
                setupInputListeners();
                SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                savedPassword = sharedPreferences.getString("cPassword", "");
                savedLockType = sharedPreferences.getString("type", "");

                if (savedLockType.contains("PIN")) {
                    pinLayout.setVisibility(View.VISIBLE);
                    pinSubmitLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));
                    setupInputListeners();
                } else if (savedLockType.contains("Pattern")) {
                    patternLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pattern));
                    setupPatternLock();
                } else if (savedLockType.contains("Password")) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.GONE);
                    pinSubmitLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.enter_your_pin));

                    setupEmailReset();
                }
                if (this.isFinishing()) return;
            } else {
                if (passwordResetPending) {
                    passwordResetPending = false;
                }
                return;
            }
        } else  {
            Activity_ChangePasswordType.passwordChanged = false;
            lockDialog = new Dialog(this, R.style.FullScreenDialog);
            lockDialog.setContentView(R.layout.sign_in);
            lockDialog.setCancelable(false);
            bindDialogViews(lockDialog);
            TextView forgotPassword = lockDialog.findViewById(R.id.forgetPassword);
            forgotPassword.setOnClickListener(v -> {
                isEmailLogin = true;
                Intent intent = new Intent(MainActivity.this, Activity_ResetPassword.class);
                startActivityForResult(intent, 123);
            });
            setupInputListeners();
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            savedPassword = sharedPreferences.getString("cPassword", "");
            savedLockType = sharedPreferences.getString("type", "");

            if (savedLockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                pinSubmitLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.enter_your_pin));
                setupInputListeners();
            } else if (savedLockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                pinSubmitLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.enter_your_pattern));
                setupPatternLock();
            } else if (savedLockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                pinSubmitLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.enter_your_pin));
                setupEmailReset();
            }

            if (this.isFinishing()) return;

            if (lockDialog.isShowing()) {
                lockDialog.cancel();
            }

            // A launch with Login=true skips the dialog once; clearing the flag lets later
            // foreground events show it.
            if (launchedFromLogin) {
                launchedFromLogin = false;
                return;
            }

            // Without window focus the method returns with the dialog built and bound but not
            // shown.
            if (this.isFinishing() || !hasWindowFocus()) return;
        }
        lockDialog.show();
    }

    /**
     * If the lock dialog is showing, finishAffinity finishes every activity of the task; otherwise
     * ExitActivity is started and this activity is left running.
     */
    @Override
    public void onBackPressed() {
        if (lockDialog != null && lockDialog.isShowing()) {
            finishAffinity();
        } else {
            Intent intent = new Intent(this, ExitActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView so the inflated layout and its
        // strings use that locale.
        String language = getSharedPreferences("Language", MODE_PRIVATE)
                .getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, language);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setClickable(true);
        getSupportActionBar().setTitle("");

        // Stored before anything else in onCreate can reach getInstance.
        instance = this;

        checkConnection();
        // ProtectionHelper setup here and the pro button below happen only while
        // SettingsFlags.flag is false.
        if (!SettingsFlags.flag) {
            ProtectionHelper.init(this);
        }

        // Rating state lives in MyPref. Preference names are case-sensitive file names, so this is
        // a separate file from myPref, which holds the lock type and secret.
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        combinationClient = ReviewManagerFactory.create(this);
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
         boolean dialog = prefs.getBoolean("dialog", true);
        showRatingDialog = prefs.getBoolean("IS_REAL_RATED", true);
        // After 3 seconds, the rating sheet appears if both preferences read above allow it. The
        // dialog value is captured now, while showRatingDialog is a static field read only when
        // the runnable runs.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                if (showRatingDialog) {
                    if (dialog) {
                        showRatingSheet();
                    }
                }
            }
        }, 3000);

        proButton = findViewById(R.id.proButton);
         launchedFromLogin = getIntent().getBooleanExtra("Login", false);

        if (!SettingsFlags.flag) {
            proButton.setVisibility(View.VISIBLE);
            proButton.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
                boolean isSubscription = true;
                intent.putExtra("ivpro", isSubscription);
                startActivity(intent);
            });
        }
        hideKeyboard();
        mediaRepository = new GalleryDatabase(this);
        // From API 33, POST_NOTIFICATIONS is a runtime permission. Without it, a prompt dialog
        // whose button requests it is shown. With it, NotificationHelper is initialised and makes
        // its own permission request. Older versions always initialise directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {


                showRatingPrompt();
            } else {
                NotificationHelper.getDebug().setLogLevel(LogLevel.VERBOSE);
                NotificationHelper.initialize(this, Activity_SplashScreen.vault_onesignal);
                NotificationHelper.getNotifications().requestPermission(true, Continue.with(MainActivity::handlePushPermission));
            }
        } else {
            NotificationHelper.getDebug().setLogLevel(LogLevel.VERBOSE);

            NotificationHelper.initialize(this, Activity_SplashScreen.vault_onesignal);

            NotificationHelper.getNotifications().requestPermission(true, Continue.with(MainActivity::handleLegacyPushPermission));
        }
        // Starts SensorMonitoringService as a foreground service on every create; ContextCompat
        // chooses startForegroundService or startService depending on the API level.
        Intent serviceIntent = new Intent(this, SensorMonitoringService.class);
        ContextCompat.startForegroundService(this, serviceIntent);

        // The window draws the status bar itself in colorPrimary; FLAG_TRANSLUCENT_STATUS is
        // cleared because setStatusBarColor needs it off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        // From API 33, the prompt appears if any of camera, video or image access is missing.
        // Below 33, it appears only when camera, read and write storage are all missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
            boolean imagesGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;

            if (!cameraGranted || !readGranted || !imagesGranted) {
                showCameraPermissionPrompt();
            }
        } else {
            boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!cameraGranted && !readGranted && !writeGranted) {
                showCameraPermissionPrompt();
            }
        }

        // All prompt flags start false, so the first process ON_START after this takes the
        // all-false path in onAppForegrounded.
        showPinPrompt = false;
        showPatternPrompt = false;
        showPasswordPrompt = false;
        firstTabIcon = findViewById(R.id.tabOneIcon);
        secondTabIcon = findViewById(R.id.tabTwoIcon);
        thirdTabIcon = findViewById(R.id.tabThreeIcon);
        secondPageTitle = findViewById(R.id.tabTwoLabel);
        thirdPageTitle = findViewById(R.id.tabThreeLabel);
         firstPageLabel = findViewById(R.id.tabOneLabel);
         thirdPageLabel = findViewById(R.id.pageThreeLabel);
         secondPageLabel = findViewById(R.id.pageTwoLabel);
         fourthPageLabel = findViewById(R.id.tabFourLabel);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // StoragePaths must be initialised before its image and video directories are read.
        StoragePaths.init(this);
        pictureFolderPath = StoragePaths.imageDir.getAbsolutePath();
        videoFolderPath = StoragePaths.videoDir.getAbsolutePath();
        int albumImage = R.drawable.ic_album_image;
        // The current date, formatted as year-month-day in the default locale, is stored with each
        // default folder.
        String currentDateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SharedPreferences sharedPrefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The first-run flag in PREFERENCE is copied into Activity_SplashScreen.isFirstRun. When
        // true, the two default folders are inserted and the flag is written as false, so they are
        // added only once unless that file is cleared.
        Activity_SplashScreen.isFirstRun = sharedPrefs.getBoolean("isFirstRun", true);
         if (Activity_SplashScreen.isFirstRun) {
             mediaRepository.insertFolder("My Picture", pictureFolderPath, "0", albumImage, " ", "false", currentDateStr);
             mediaRepository.insertFolder("My Video", videoFolderPath, "0", albumImage, " ", "false", currentDateStr);
             getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
        }
        // Registering with the process lifecycle makes onAppBackgrounded and onAppForegrounded
        // fire on app-level stop and start; onDestroy removes the observer so a destroyed instance
        // stops receiving them.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        SharedPreferences panicPrefs = getSharedPreferences(panicPrefKey, MODE_PRIVATE);
        // Shake registers the accelerometer and looks up device admin state. Palm on Screen
        // registers the proximity sensor only when the device has one. None registers nothing.
        // onResume repeats this registration after onPause removes it.
        swiftType = panicPrefs.getString(swiftTypeKey, "");
           if (swiftType.contains("Shake")) {
            shakeSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
            devicePolicyManager.isAdminActive(adminComponent);
        }
        else if (swiftType.contains("Palm on Screen")){

            palmSensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (palmSensor != null) {
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        else if (swiftType.contains("None")){
         }

         // Three tabs, with the first drawn as selected; their positions match the icon arrays,
         // and TabPagerAdapter gets the tab count so pages and tabs line up.
         tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.listwhite_select));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.gridblack_notselect));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.settingblack_notselect));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setPadding(0, 10, 0, 10);
        TabPagerAdapter adapter = new TabPagerAdapter(MainActivity.this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With only three pages, this limit keeps every page fragment alive while switching
        // between them.
        viewPager.setOffscreenPageLimit(3);
        // These two library listeners keep the tab selection and the pager position in step in
        // both directions; the extra listener below adds icon swapping and index tracking.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(selectedTabIcons[0]);
                        tabLayout.getTabAt(1).setIcon(unselectedTabIcons[1]);
                        tabLayout.getTabAt(2).setIcon(unselectedTabIcons[2]);
                        break;
                    case 1:
                        tabLayout.getTabAt(0).setIcon(unselectedTabIcons[0]);
                        tabLayout.getTabAt(1).setIcon(selectedTabIcons[1]);
                        tabLayout.getTabAt(2).setIcon(unselectedTabIcons[2]);
                        break;
                    default:
                        tabLayout.getTabAt(0).setIcon(unselectedTabIcons[0]);
                        tabLayout.getTabAt(1).setIcon(unselectedTabIcons[1]);
                        tabLayout.getTabAt(2).setIcon(selectedTabIcons[2]);
                        break;
                }
                currentTabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    firstTabIcon.setVisibility(View.VISIBLE);
                    thirdTabIcon.setVisibility(View.VISIBLE);
                    secondPageTitle.setVisibility(View.GONE);
                    thirdPageTitle.setVisibility(View.GONE);
                    firstPageLabel.setVisibility(View.VISIBLE);

                    secondPageLabel.setVisibility(View.GONE);
                    thirdPageLabel.setVisibility(View.GONE);
                    fourthPageLabel.setVisibility(View.GONE);
                    showPinPrompt = true;
                    showPatternPrompt = false;
                    showPasswordPrompt = false;
                } else if (i == 1) {
                    firstTabIcon.setVisibility(View.GONE);
                    thirdTabIcon.setVisibility(View.GONE);
                    secondTabIcon.setVisibility(View.GONE);
                    secondPageTitle.setVisibility(View.VISIBLE);
                    thirdPageTitle.setVisibility(View.GONE);
                    thirdPageLabel.setVisibility(View.GONE);
                    secondPageLabel.setVisibility(View.VISIBLE);
                    firstPageLabel.setVisibility(View.GONE);
                    showPinPrompt = false;
                    showPatternPrompt = true;
                    showPasswordPrompt = false;
                    fourthPageLabel.setVisibility(View.GONE);
                } else if (i == 2) {
                    firstTabIcon.setVisibility(View.GONE);
                    thirdTabIcon.setVisibility(View.GONE);
                    secondTabIcon.setVisibility(View.GONE);
                    secondPageTitle.setVisibility(View.GONE);
                    thirdPageTitle.setVisibility(View.GONE);
                    thirdPageLabel.setVisibility(View.VISIBLE);
                    secondPageLabel.setVisibility(View.GONE);
                    firstPageLabel.setVisibility(View.GONE);
                    showPinPrompt = false;
                    showPatternPrompt = false;
                    showPasswordPrompt = true;
                    fourthPageLabel.setVisibility(View.GONE);

                }
                currentTabIndex = i;
            }
        });
    }

    /**
     * Detaches from the process lifecycle before super, so a destroyed activity no longer builds
     * dialogs on app start.
     */
    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Stops panic sensor updates while paused; unregisterListener(this) removes every sensor this
     * listener has on that manager. The choice used is the one last read in onCreate or onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swiftType.contains("Shake")) {
            shakeSensorManager.unregisterListener(this);
        }
        else if (swiftType.contains("Palm on Screen")){
            palmSensorManager.unregisterListener(this);
        }
        else if (swiftType.contains("None")){
         }
    }
    /**
     * Reapplies the saved language and clears the prompt flags when the password screens report
     * both a type change and a reset. It then rereads the panic choice and registers the matching
     * sensor. Both manager fields are set to the same SensorManager here, so either can unregister
     * in onPause.
     */
    @Override
    public void onResume() {
        String language = getSharedPreferences("Language", MODE_PRIVATE)
                .getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, language);
        if ( Activity_ChangePasswordType.passwordChanged && Activity_LockType.passwordReset){
            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = false;
             hideKeyboard();
        }
            super.onResume();
            swiftType = getSharedPreferences(panicPrefKey, MODE_PRIVATE).getString(swiftTypeKey, "");
            shakeSensorManager = palmSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeSensor = shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            palmSensor = palmSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (swiftType.contains("Shake")) {
                shakeSensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
             }
            else if (swiftType.contains("Palm on Screen")){
                palmSensorManager.registerListener(this, palmSensor, SensorManager.SENSOR_DELAY_NORMAL);

             }
            else if (swiftType.contains("None")){
                }
            }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        // A strong shake closes the app
        if (swiftType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            long currentTime = System.currentTimeMillis();
            // Only samples more than 100 ms apart are compared. Speed is the change in the x+y+z
            // sum divided by the elapsed milliseconds, times 10000. Example: a sum change of 15
            // over 200 ms gives 15 / 200 * 10000 = 750, above 600, so closeApp runs.
            if ((currentTime - lastShakeTime) > 100) {
                long timeDifference = currentTime - lastShakeTime;
                lastShakeTime = currentTime;
                float speed = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ) / timeDifference * 10000;
                if (speed > 600) {
                    closeApp();
                }
                // The new reading becomes the baseline for the next comparison.
                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;
            }
        }
        // Covering the proximity sensor closes the app
        else if (sensorEvent.sensor.getType() ==  Sensor.TYPE_PROXIMITY) {
             float distance = sensorEvent.values[0];
             // Readings from 2 to 100 inclusive count as uncovered and do nothing. Anything below
             // 2, such as 0 when a palm covers the sensor, or above 100, finishes the task and
             // ends the process.
             if (distance >= 2.0f && distance <= 100.0) {
           } else {
                finishAffinity();
                System.exit(0);
            }
        }
                    }

    /**
     * Runs each time this activity becomes visible. On page 2, any exit or reset flag from the
     * other screens dismisses the dialog, clears the prompts and resets those screens' flags. On
     * page 1 the prompts are cleared. On page 0 they are cleared when a browser session reset or a
     * slideshow is flagged.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (currentTabIndex == 2) {
            passwordResetPending = false;
            boolean shouldSkip = Activity_PanicSwift.resetRequested
                    || Activity_Change_App_Icon.closeAppOnExit
                    || Activity_ChangePassword.resetRequested
                    || Activity_PasswordVerification.exitRequested
                    || Activity_Feedback.shouldExit
                    || SearchBrowserActivity.SessionResetRequested
                    || Activity_Change_App_Icon.wasBackgrounded
                    || Activity_PanicSwift.exitRequested
                    || Activity_ResetPassword.passwordResetDone;
            if (shouldSkip) {
                if (!this.isFinishing()) {
                    lockDialog.dismiss();
                }
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                Activity_PasswordVerification.exitRequested = false;
                Activity_LockType.activityCreated = false;
                Activity_ChangePasswordType.wasBackgrounded = false;
                Activity_PasswordVerification.showLockDialog = false;
                Activity_LockType.wasInBackground = false;
                hideKeyboard();
                return;
            }

            passwordResetPending = false;
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            savedLockType = sharedPreferences.getString("type", "");
            // Without a prior background event the method returns here. If
            // ThirdTabFragment.skipLock is set, it first clears the prompts and the other screens'
            // flags and marks the app as backgrounded, so a later start reaches the code below.
            if (!wasBackgrounded) {
                if (ThirdTabFragment.skipLock) {
                    showPinPrompt = false;
                    showPatternPrompt = false;
                    showPasswordPrompt = false;
                    wasBackgrounded = true;
                    Activity_PasswordVerification.exitRequested = false;
                    Activity_LockType.activityCreated = false;
                    Activity_ChangePasswordType.wasBackgrounded = false;
                    Activity_PasswordVerification.showLockDialog = false;
                    Activity_LockType.wasInBackground = false;
                }
                return;
            }

            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = false;
            hideKeyboard();
        } else if (currentTabIndex == 1) {
            if (SearchBrowserActivity.SessionResetRequested) {
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                hideKeyboard();
                return;
            }

            // currentTabIndex is already 1 in this branch, so the prompts are always cleared on
            // this page.
            if (currentTabIndex == 1) {
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
            }
        } else if (currentTabIndex == 0) {
            if (SearchBrowserActivity.SessionResetRequested) {
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                hideKeyboard();
                return;
            }

            if (Activity_AlbumDetail.slideshowActive) {
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
            }
        }
    }

     /**
      * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
      */
     public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Stores the listener in the static ConnectivityUtil.callback, so it is shared by everything
     * that reads that field.
     */
    public void setCallback(ConnectivityUtil.FileSaveListener callback) {
        ConnectivityUtil.callback = callback;
    }

     /**
      * Wires the password layout's click handler. In e-mail mode it signs in through FirebaseAuth
      * with the address saved in emailPref and the typed password, and on success saves that
      * password as the local secret. Otherwise it compares the typed text with savedPassword. Both
      * paths count wrong tries in attemptsLeft like the PIN and pattern checks.
      */
     public void setupEmailReset() {
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                emailAddress = sharedPreferences.getString("email", "");
                // String.valueOf on a null text would give the four letters null, which the check
                // below rejects along with empty input; a typed password of exactly null is
                // rejected too.
                typedPassword = String.valueOf(passwordInput.getText());

                if (isEmailLogin) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    if (typedPassword == null || typedPassword.isEmpty() || typedPassword.equals("null")) {
                        emailErrorText.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        emailErrorText.setVisibility(View.GONE);
                    }
                    // The callback runs after the auth result arrives, so attemptsLeft is read at
                    // that moment, not when the layout was tapped.
                    firebaseAuth.signInWithEmailAndPassword(emailAddress, typedPassword)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (attemptsLeft == 0) {
                                        hideKeyboard();
                                        passwordInput.setText("");
                                        if (task.isSuccessful()) {
                                            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // A successful sign-in replaces the local secret in
                                            // myPref with the typed password, so later local
                                            // checks accept it.
                                            editor.putString("cPassword", typedPassword);
                                            editor.apply();

                                            showPinPrompt = false;
                                            showPatternPrompt = false;
                                            showPasswordPrompt = false;
                                            lockDialog.dismiss();
                                            hideKeyboard();
                                        }
                                    } else {
                                        if (!task.isSuccessful()) {
                                            passwordErrorText.setVisibility(View.VISIBLE);
                                            passwordInput.setText("");
                                             attemptsLeft--;
                                        } else {
                                            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("cPassword", typedPassword);
                                            editor.apply();

                                            showPinPrompt = false;
                                            showPatternPrompt = false;
                                            showPasswordPrompt = false;
                                            lockDialog.dismiss();
                                            passwordErrorText.setVisibility(View.GONE);
                                            hideKeyboard();
                                        }
                                    }
                                    task.isSuccessful();
                                }
                            });
                } else {
                    // Without e-mail mode, the typed password is compared with the secret from
                    // myPref. A match dismisses the dialog but, unlike the e-mail path, leaves the
                    // prompt flags untouched.
                    if (attemptsLeft == 0) {
                        hideKeyboard();
                        passwordInput.setText("");
                        if (savedPassword.equals(typedPassword)) {
                            lockDialog.dismiss();
                        }
                    } else {
                        if (!savedPassword.equals(typedPassword)) {
                            passwordErrorText.setVisibility(View.VISIBLE);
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
     * Registers a listener on the pattern view. Each finished pattern is turned into a string by
     * PatternUtils and compared with savedPassword, with the same attemptsLeft rules as the PIN
     * check.
     */
    public void setupPatternLock() {

        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List list) {
                patternInput = PatternUtils.patternToString(patternLockView, list);
                if (attemptsLeft == 0) {
                    patternLockView.clearPattern();
                    // At zero attempts, a wrong pattern is erased without any message; a right one
                    // clears all prompts and closes the dialog.
                    if (savedPassword.equals(patternInput)) {
                        showPinPrompt = false;
                        showPatternPrompt = false;
                        showPasswordPrompt = false;                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
                    }
                } else {
                    // With attempts left, a wrong pattern is erased, the error is shown and one
                    // attempt is used. Example: starting at 2, two wrong patterns leave 0.
                    if (!savedPassword.equals(patternInput)) {
                        patternLockView.clearPattern();
                        patternErrorText.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    } else {
                        showPinPrompt = false;
                        showPatternPrompt = false;
                        showPasswordPrompt = false;                        lockDialog.dismiss();
                        patternErrorText.setVisibility(View.GONE);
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
      * Wires the four one-digit fields of the PIN layout. Tapping a cell reveals its field and
      * opens the keyboard. Typing hides the field behind its mask dot and moves focus forward, and
      * delete moves focus back. Three entry points check the joined PIN against savedPassword:
      * pinSubmitLayout, the Done action of the fourth field and submitButton.
      */
     public void setupInputListeners() {
        digitOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitOne.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                 imm.showSoftInput(digitOne, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Tapping a cell's layout unmasks its field, focuses it and asks for the keyboard, so a
        // masked digit can be entered again.
        digitOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitOne.setCursorVisible(true);
                maskDotOne.setVisibility(View.GONE);
                digitOne.requestFocus();
                digitOne.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                 imm.showSoftInput(digitOne, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitTwo.setCursorVisible(true);
                maskDotTwo.setVisibility(View.GONE);
                digitTwo.requestFocus();
                digitTwo.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                 imm.showSoftInput(digitTwo, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitThree.setCursorVisible(true);
                maskDotThree.setVisibility(View.GONE);
                digitThree.requestFocus();
                digitThree.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                 imm.showSoftInput(digitThree, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitFourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitFour.setCursorVisible(true);
                maskDotFour.setVisibility(View.GONE);
                digitFour.requestFocus();
                digitFour.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                 imm.showSoftInput(digitFour, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One character typed: the field is replaced by its dot and focus moves on; when
                // the field is emptied, focus stays on it.
                if (s.length() == 1) {
                    digitOne.setVisibility(View.INVISIBLE);
                    maskDotOne.setVisibility(View.VISIBLE);
                    digitTwo.requestFocus();
                } else if (s.length() == 0) {
                     digitOne.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count 0 means this change inserted nothing, as with a deletion, so focus goes
                // back to the first field; a typed digit is masked and focus moves to the third.
                if (count == 0) {
                    digitOne.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    digitTwo.setVisibility(View.INVISIBLE);
                    digitThree.requestFocus(View.FOCUS_DOWN);
                    maskDotTwo.setVisibility(View.VISIBLE);
                }
                 if (digitTwo.getText().toString().length() == 1) {
                    digitThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As soon as the third field holds one character focus jumps to the fourth; a
                // deletion sends it back to the second.
                if (digitThree.getText().toString().length() == 1) {
                    digitFour.requestFocus();
                }

                 if (count == 0) {
                    digitTwo.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    digitThree.setVisibility(View.INVISIBLE);
                    digitFour.requestFocus(View.FOCUS_DOWN);
                    maskDotThree.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // The last field has no next field, so a typed digit is only masked.
                 if (count == 0) {
                    digitThree.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    digitFour.setVisibility(View.INVISIBLE);
                    maskDotFour.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        digitFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on the fourth field moves to the third and unmasks it so its digit can be
                // replaced; returning false lets the field still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digitThree.requestFocus(View.FOCUS_DOWN);
                    maskDotThree.setVisibility(View.GONE); // Hide mask dot
                    digitThree.setVisibility(View.VISIBLE); // Show EditText
                    digitThree.setCursorVisible(true);
                }
                return false;
            }
        });
        // OnKeyListener to handle digitThree EditText
        digitThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digitTwo.requestFocus(View.FOCUS_DOWN);
                    maskDotTwo.setVisibility(View.GONE);
                    digitTwo.setVisibility(View.VISIBLE);
                    digitTwo.setCursorVisible(true);
                }
                return false;
            }
        });

        digitTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    digitOne.requestFocus(View.FOCUS_DOWN);
                    maskDotOne.setVisibility(View.GONE);
                    digitOne.setVisibility(View.VISIBLE);
                    digitOne.setCursorVisible(true);
                }
                return false;
            }
        });

        // Loaded here because every wrong-entry path below plays it on all four cells.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinSubmitLayout.setOnClickListener(v -> onPinSubmit(v));
        digitFour.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Joins the four field texts in order, e.g. 1, 2, 3 and 4 give 1234, and the
                    // result must equal savedPassword exactly.
                    enteredPin = "" + digitOne.getText() + digitTwo.getText() + digitThree.getText() + digitFour.getText();
                    // At zero attempts the fields are always reset and shaken, and only a matching
                    // PIN dismisses the dialog; no error label is shown and nothing is
                    // decremented.
                    if (attemptsLeft == 0) {
                        digitOne.getText().clear();
                        digitTwo.getText().clear();
                        digitThree.getText().clear();
                        digitFour.getText().clear();
                        digitOne.setCursorVisible(true);
                        digitTwo.setCursorVisible(false);
                        digitThree.setCursorVisible(false);
                        digitFour.setCursorVisible(false);
                        maskDotOne.setVisibility(View.GONE);
                        maskDotTwo.setVisibility(View.GONE);
                        maskDotThree.setVisibility(View.GONE);
                        digitOne.setVisibility(View.VISIBLE);
                        digitTwo.setVisibility(View.VISIBLE);
                        digitThree.setVisibility(View.VISIBLE);
                        digitFour.setVisibility(View.VISIBLE);
                        digitOneLayout.startAnimation(shakeAnimation);
                        digitTwoLayout.startAnimation(shakeAnimation);
                        digitThreeLayout.startAnimation(shakeAnimation);
                        digitFourLayout.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (enteredPin.equals(savedPassword)) {
                            showPinPrompt = false;
                            showPatternPrompt = false;
                            showPasswordPrompt = false;
                            wrongAttemptLabel.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            hideKeyboard();
                        } else {
                            hideKeyboard();
                        }
                        // Returning true consumes the Done action, so the keyboard does not run
                        // its default handling for it.
                        return true;
                    } else {
                        if (!enteredPin.equals(savedPassword)) {
                            digitOne.getText().clear();
                            digitTwo.getText().clear();
                            digitThree.getText().clear();
                            digitFour.getText().clear();
                            digitOne.setCursorVisible(true);
                            digitTwo.setCursorVisible(false);
                            digitThree.setCursorVisible(false);
                            digitFour.setCursorVisible(false);
                            maskDotOne.setVisibility(View.GONE);
                            maskDotTwo.setVisibility(View.GONE);
                            maskDotThree.setVisibility(View.GONE);
                            digitOne.setVisibility(View.VISIBLE);
                            digitTwo.setVisibility(View.VISIBLE);
                            digitThree.setVisibility(View.VISIBLE);
                            digitFour.setVisibility(View.VISIBLE);
                            digitOneLayout.startAnimation(shakeAnimation);
                            digitTwoLayout.startAnimation(shakeAnimation);
                            digitThreeLayout.startAnimation(shakeAnimation);
                            digitFourLayout.startAnimation(shakeAnimation);
                            wrongAttemptLabel.setVisibility(View.VISIBLE);
                             hideKeyboard();
                            attemptsLeft--;
                            hideKeyboard();
                            return true;
                        }
                        if (enteredPin.equals(savedPassword)) {
                            showPinPrompt = false;
                            showPatternPrompt = false;
                            showPasswordPrompt = false;                            wrongAttemptLabel.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            hideKeyboard();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four digits must be present; otherwise a toast asks for input and no attempt
                // is counted.
                if (digitOne.getText().toString().isEmpty() == false && digitTwo.getText().toString().isEmpty() == false && digitThree.getText().toString().isEmpty() == false && digitFour.getText().toString().isEmpty() == false) {
                    enteredPin = "" + digitOne.getText() + digitTwo.getText() + digitThree.getText() + digitFour.getText();
                    if (attemptsLeft == 0) {
                        digitOne.getText().clear();
                        digitTwo.getText().clear();
                        digitThree.getText().clear();
                        digitFour.getText().clear();
                        digitOne.setCursorVisible(true);
                        digitTwo.setCursorVisible(false);
                        digitThree.setCursorVisible(false);
                        digitFour.setCursorVisible(false);
                        maskDotOne.setVisibility(View.GONE);
                        maskDotTwo.setVisibility(View.GONE);
                        maskDotThree.setVisibility(View.GONE);
                        digitOne.setVisibility(View.VISIBLE);
                        digitTwo.setVisibility(View.VISIBLE);
                        digitThree.setVisibility(View.VISIBLE);
                        digitFour.setVisibility(View.VISIBLE);
                        digitOneLayout.startAnimation(shakeAnimation);
                        digitTwoLayout.startAnimation(shakeAnimation);
                        digitThreeLayout.startAnimation(shakeAnimation);
                        digitFourLayout.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (enteredPin.equals(savedPassword)) {
                            showPinPrompt = false;
                            showPatternPrompt = false;
                            showPasswordPrompt = false;                            wrongAttemptLabel.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        }
                    } else {
                        if (enteredPin.equals(savedPassword)) {
                            showPinPrompt = false;
                            showPatternPrompt = false;
                            showPasswordPrompt = false;                            wrongAttemptLabel.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                        } else {
                            digitOne.getText().clear();
                            digitTwo.getText().clear();
                            digitThree.getText().clear();
                            digitFour.getText().clear();
                            digitOne.setCursorVisible(true);
                            digitTwo.setCursorVisible(false);
                            digitThree.setCursorVisible(false);
                            digitFour.setCursorVisible(false);
                            maskDotOne.setVisibility(View.GONE);
                            maskDotTwo.setVisibility(View.GONE);
                            maskDotThree.setVisibility(View.GONE);
                            digitOne.setVisibility(View.VISIBLE);
                            digitTwo.setVisibility(View.VISIBLE);
                            digitThree.setVisibility(View.VISIBLE);
                            digitFour.setVisibility(View.VISIBLE);
                            digitOneLayout.startAnimation(shakeAnimation);
                            digitTwoLayout.startAnimation(shakeAnimation);
                            digitThreeLayout.startAnimation(shakeAnimation);
                            digitFourLayout.startAnimation(shakeAnimation);
                            wrongAttemptLabel.setVisibility(View.VISIBLE);
                             hideKeyboard();
                            attemptsLeft--;
                        }
                    }
                    hideKeyboard();
                } else {
                    Toast.makeText(MainActivity.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handler for pinSubmitLayout. Unlike submitButton it does not require all four fields, so a
     * partial entry is compared as typed and, if it differs, counts as a wrong attempt while
     * attempts remain.
     */
    private void onPinSubmit(View v) {
        enteredPin = "" + digitOne.getText() + digitTwo.getText() + digitThree.getText() + digitFour.getText();

        if (attemptsLeft == 0) {
            digitOne.getText().clear();
            digitTwo.getText().clear();
            digitThree.getText().clear();
            digitFour.getText().clear();

            digitOne.setCursorVisible(true);
            digitTwo.setCursorVisible(false);
            digitThree.setCursorVisible(false);
            digitFour.setCursorVisible(false);

            maskDotOne.setVisibility(View.GONE);
            maskDotTwo.setVisibility(View.GONE);
            maskDotThree.setVisibility(View.GONE);

            digitOne.setVisibility(View.VISIBLE);
            digitTwo.setVisibility(View.VISIBLE);
            digitThree.setVisibility(View.VISIBLE);
            digitFour.setVisibility(View.VISIBLE);

            digitOneLayout.startAnimation(shakeAnimation);
            digitTwoLayout.startAnimation(shakeAnimation);
            digitThreeLayout.startAnimation(shakeAnimation);
            digitFourLayout.startAnimation(shakeAnimation);

            hideKeyboard();

            if (enteredPin.equals(savedPassword)) {
                showPinPrompt = false;
                showPatternPrompt = false;
                showPasswordPrompt = false;
                wrongAttemptLabel.setVisibility(View.GONE);
                hideKeyboard();
                lockDialog.dismiss();
                hideKeyboard();
            } else {
                hideKeyboard();
            }
            return;
        } else {
            if (!enteredPin.equals(savedPassword)) {
                digitOne.getText().clear();
                digitTwo.getText().clear();
                digitThree.getText().clear();
                digitFour.getText().clear();

                digitOne.setCursorVisible(true);
                digitTwo.setCursorVisible(false);
                digitThree.setCursorVisible(false);
                digitFour.setCursorVisible(false);

                maskDotOne.setVisibility(View.GONE);
                maskDotTwo.setVisibility(View.GONE);
                maskDotThree.setVisibility(View.GONE);

                digitOne.setVisibility(View.VISIBLE);
                digitTwo.setVisibility(View.VISIBLE);
                digitThree.setVisibility(View.VISIBLE);
                digitFour.setVisibility(View.VISIBLE);

                digitOneLayout.startAnimation(shakeAnimation);
                digitTwoLayout.startAnimation(shakeAnimation);
                digitThreeLayout.startAnimation(shakeAnimation);
                digitFourLayout.startAnimation(shakeAnimation);

                wrongAttemptLabel.setVisibility(View.VISIBLE);

                hideKeyboard();

                attemptsLeft--;

                hideKeyboard();
                return;
            }
        }
        // Reached only with attempts left and a matching PIN, because every wrong entry in that
        // branch has already returned.
        if (enteredPin.equals(savedPassword)) {
            showPinPrompt = false;
            showPatternPrompt = false;
            showPasswordPrompt = false;
            wrongAttemptLabel.setVisibility(View.GONE);
            hideKeyboard();
            lockDialog.dismiss();
            hideKeyboard();
        }
    }

    private static void handlePushPermission(ContinueResult<Boolean> accepted) {
        if (accepted.isSuccess()){
            boolean isAccepted = accepted.getData();
        }
    }
    private static void handleLegacyPushPermission(ContinueResult<Boolean> accepted) {
        if (accepted.isSuccess()){
            boolean isAccepted = accepted.getData();
        }
    }

    private void showConnectionToast(boolean isConnected) {
        if (!isConnected) {
            Toast.makeText(MainActivity.this, "not Connect..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds every view of the given dialog into the shared fields and resets attemptsLeft to 2, so
     * each new dialog starts with two counted wrong tries. It must run before the setup methods,
     * which attach listeners to these fields.
     */
    public void bindDialogViews(Dialog lockDialog) {
        attemptsLeft = 2;
        digitOne = lockDialog.findViewById(R.id.digit_one);
        digitTwo = lockDialog.findViewById(R.id.digit_two);
        digitThree = lockDialog.findViewById(R.id.digit_three);
        digitFour = lockDialog.findViewById(R.id.digit_four);
        maskDotOne = lockDialog.findViewById(R.id.mask_dot_one);
        maskDotTwo = lockDialog.findViewById(R.id.mask_dot_two);
        maskDotThree = lockDialog.findViewById(R.id.mask_dot_three);
        maskDotFour = lockDialog.findViewById(R.id.mask_dot_four);
         wrongAttemptLabel = lockDialog.findViewById(R.id.wrong_attempt_label);
        submitButton = lockDialog.findViewById(R.id.submitButton);
        digitOneLayout = lockDialog.findViewById(R.id.digit_one_layout);
        digitTwoLayout = lockDialog.findViewById(R.id.digit_two_layout);
        digitThreeLayout = lockDialog.findViewById(R.id.digit_three_layout);
         digitFourLayout = lockDialog.findViewById(R.id.digit_four_layout);
        pinLayout = lockDialog.findViewById(R.id.pinlayout);
        pinSubmitLayout = lockDialog.findViewById(R.id.pinSubmitLayout);
        patternLayout = lockDialog.findViewById(R.id.patternLayout);
        passwordLayout = lockDialog.findViewById(R.id.passwordLayout);
        titleText = lockDialog.findViewById(R.id.titleText);
        patternErrorText = lockDialog.findViewById(R.id.patternErrorText);
        patternLockView = lockDialog.findViewById(R.id.patternLockView);
        passwordInput = lockDialog.findViewById(R.id.passwordInput);
         emailLayout = lockDialog.findViewById(R.id.emaillayout);
        passwordErrorText = lockDialog.findViewById(R.id.passwordErrorText);
         emailErrorText = lockDialog.findViewById(R.id.emailErrorText);
    }

    /**
     * Writes IS_REAL_RATED as false before the review request completes, so later launches no
     * longer schedule the rating sheet whether or not the flow appears. It then requests
     * ReviewInfo and passes the task to onPurchaseTaskResult.
     */
    public void fetchReviewInfo() {
        Task<ReviewInfo> reviewTask = combinationClient.requestReviewFlow();
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("IS_REAL_RATED", false);
        editor.apply();
        reviewTask.addOnCompleteListener(this::onPurchaseTaskResult);
    }

    private static void ignoreTaskResult(Task<Void> ignored) {
     }

    /**
     * Launches the review flow only when ReviewInfo was obtained; a failed request does nothing,
     * and the launch result goes to ignoreTaskResult.
     */
    private void onPurchaseTaskResult(Task<ReviewInfo> taskResult) {
        if (taskResult.isSuccessful()) {
            Task<Void> launchFlowTask = combinationClient.launchReviewFlow(this, taskResult.getResult());
            launchFlowTask.addOnCompleteListener(MainActivity::ignoreTaskResult);}
    }

    /**
     * Click handler of the fourth star: shows four filled stars and one empty one and records a
     * rating of 4.
     */
    private void onFourthTabSelected(RateSheetBinding binding, View view) {
        binding.starOne.setImageResource(R.drawable.ic_star);
        binding.starTwo.setImageResource(R.drawable.ic_star2);
        binding.starThree.setImageResource(R.drawable.ic_star3);
        binding.starFour.setImageResource(R.drawable.ic_star4);
        binding.starFive.setImageResource(R.drawable.ic_em4);
        ratingChoice  = 4;
      }

    /**
     * Dialog built from rateus1 with its text replaced; its skip button closes it and requests
     * POST_NOTIFICATIONS with request code 111. onCreate shows it on API 33 and later when that
     * permission is not granted.
     */
    private void showRatingPrompt() {
        Dialog dialog = new Dialog(this, R.style.full_screen);
        dialog.setContentView(R.layout.rateus1);
        dialog.setCancelable(false);
        TextView skipButton = dialog.findViewById(R.id.skip);
        TextView textView1 = dialog.findViewById(R.id.rate_us);
        textView1.setText(getResources().getString(R.string.rate_us_text));
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                requestNotificationPermission();
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                      }
                }, 2000);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same rateus1 layout with the about text. Its button requests the media or storage
     * permissions for the running API level. The dialog is non-cancelable, so that button is the
     * only way to close it.
     */
    private void showCameraPermissionPrompt() {
        Dialog dialog = new Dialog(this, R.style.full_screen);
        dialog.setContentView(R.layout.rateus1);
        dialog.setCancelable(false);
        TextView skipButton = dialog.findViewById(R.id.skip);
        TextView textView1 = dialog.findViewById(R.id.rate_us);
        textView1.setText(getResources().getString(R.string.about));
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermissions();
                } else {
                    requestLegacyPermissions();
                }
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                     }
                }, 2000);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Below API 33, requests camera and both storage permissions with request code 200; from 33 on
     * it asks only for the camera.
     */
    private void requestLegacyPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
        }
    }

    /**
     * API 33 and later request for camera, video and image access with request code 1111.
     */
    private void requestMediaPermissions() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, 1111);
    }

    private void requestNotificationPermission() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 111);
    }

    /**
     * Inflates the rate sheet through view binding, makes it non-cancelable with a transparent
     * window background, and wires the five stars and two buttons. Every show and toast checks
     * isFinishing and isDestroyed, because this runs from a 3-second delayed handler and the
     * activity may already be gone.
     */
    private void showRatingSheet() {
        RateSheetBinding binding = RateSheetBinding.inflate(getLayoutInflater());
        BottomSheetDialog ratingSheet = new BottomSheetDialog(MainActivity.this, R.style.BottomSheetDialogTheme);
        ratingSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingSheet.setContentView(binding.getRootLayout());
        ratingSheet.setCancelable(false);
        Window layout = ratingSheet.getWindow();
        Objects.requireNonNull(layout).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
            ratingSheet.show();
        }
       // Each star handler sets all five drawables so the tapped star and those before it look
       // filled, and stores its number in ratingChoice.
       binding.starFour.setOnClickListener(v -> onFourthTabSelected(binding, v));
        binding.starFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.starOne.setImageResource(R.drawable.ic_star);
                binding.starTwo.setImageResource(R.drawable.ic_star2);
                binding.starThree.setImageResource(R.drawable.ic_star3);
                binding.starFour.setImageResource(R.drawable.ic_star4);
                binding.starFive.setImageResource(R.drawable.ic_star5);
                ratingChoice  = 5;
            }
        });
        binding.starThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.starOne.setImageResource(R.drawable.ic_star);
                binding.starTwo.setImageResource(R.drawable.ic_star2);
                binding.starThree.setImageResource(R.drawable.ic_star3);
                binding.starFour.setImageResource(R.drawable.ic_em4);
                binding.starFive.setImageResource(R.drawable.ic_em4);
                ratingChoice  = 3;
            }
        });
        binding.starTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.starOne.setImageResource(R.drawable.ic_star);
                binding.starTwo.setImageResource(R.drawable.ic_star2);
                binding.starThree.setImageResource(R.drawable.ic_em4);
                binding.starFour.setImageResource(R.drawable.ic_em4);
                binding.starFive.setImageResource(R.drawable.ic_em4);
                ratingChoice  = 2;
            }
        });

        binding.starOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.starOne.setImageResource(R.drawable.ic_star);
                binding.starTwo.setImageResource(R.drawable.ic_em4);
                binding.starThree.setImageResource(R.drawable.ic_em4);
                binding.starFour.setImageResource(R.drawable.ic_em4);
                binding.starFive.setImageResource(R.drawable.ic_em4);
                ratingChoice  = 1;
            }
        });
        binding.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five stars starts the Play review flow and writes dialog as false, so onCreate
                // never schedules the sheet again. Four closes the sheet without a message. No
                // choice keeps it open with a toast. One to three thank the user and close it.
                if (ratingChoice == 5) {
                    fetchReviewInfo();
                    combinationClient = ReviewManagerFactory.create(MainActivity.this);
                    ratingDone = true;
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putBoolean("dialog", false);
                    editor.apply();
                } else if (ratingChoice == 4) {
                } else if (ratingChoice == 0) {
                    if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                        Toast.makeText(MainActivity.this, "Please rate us", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                        Toast.makeText(MainActivity.this, "Thanks' for rate us", Toast.LENGTH_SHORT).show();
                    }
                }
                ratingSheet.cancel();
            }
        });
        // Closes the sheet without changing any saved preference, so the sheet can appear again on
        // a later launch.
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                    if (ratingSheet != null) {
                         ratingSheet.cancel();
                        Toast.makeText(MainActivity.this, "Thanks", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // A second show, posted through runOnUiThread with the same lifecycle guard.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                    ratingSheet.show();
                }
            }
        });
    }


}
