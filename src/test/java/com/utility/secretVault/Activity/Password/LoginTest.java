/*
 * Robolectric tests for a returning user at the lock screen. They cover unlocking with a PIN, a
 * password or a pattern, the break-in photo after the free attempts, panic gestures, recovery
 * through a Firebase password reset, and the camera permission prompt. AppFlow.returningUser seeds
 * the lock kind and secret before each launch. assertOpens encodes the routing: a premium user
 * goes to the main screen with Login set, and anyone else goes to the offer with ads set. The
 * static resetPasswordPending and the billing state are cleared around every test so none carries
 * over.
 */
package com.utility.secretVault.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.AppFlow;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SubscriptionActivity;
import com.utility.secretVault.lock.PatternLockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.model.BreakInAlertModel;
import app.res.R;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import app.util.SettingsFlags;

/** A returning user at the lock screen, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // The flag is static, and a pending reset would change what the lock screen accepts, so it
        // is cleared before each test as well as after.
        Activity_Login.resetPasswordPending = false;
    }

    @After
    public void tearDown() {
        Activity_Login.resetPasswordPending = false;
        // Test purchases stay in BillingClient across tests. Clearing them keeps one test's
        // premium state from leaking into the next.
        BillingClient.clearPurchasesForTest();
        SettingsFlags.flag = false;
    }

    /**
     * Fills the four login fields and presses next, which is the login screen's submit.
     */
    private static void pin(Activity login, String pin) {
        int[] ids = {R.id.num1_loginActivity, R.id.num2_loginActivity, R.id.num3_loginActivity, R.id.num4_loginActivity};
        for (int i = 0; i < 4; i++) ((EditText) login.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        AppFlow.click(login.findViewById(R.id.buttonNextFrom_loginActivity));
    }

    private static void password(Activity login, String typed) {
        ((EditText) login.findViewById(R.id.passwordInput)).setText(typed);
        // Clicking passwordLayout is what submits the typed password.
        AppFlow.click(login.findViewById(R.id.passwordLayout));
    }

    /** Draws through the dots (ids 0..8, row-major) with one finger. */
    private static void draw(PatternLockView view, String dots) {
        // Unlike the square-cell helper in LockTypeChangeTest, width and height get separate cell
        // sizes here. With 300 by 300 and no padding, both are 100.
        float cellW = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellH = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // Each character becomes its digit, so only dots 0 to 8 written as single digits work.
            // Dot 7 gives column 1 and row 2, so x=150 and y=250.
            int dot = dots.charAt(i) - '0';
            float x = view.getPaddingLeft() + cellW * (dot % 3 + 0.5f), y = view.getPaddingTop() + cellH * (dot / 3 + 0.5f);
            // Event times go up by one per point, and the UP follows at t plus the length, so the
            // stroke has a strictly increasing timeline.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length() - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
        }
        AppFlow.idle(1);
    }

    private static void assertOpens(Class<?> screen, Activity login) {
        Intent next = AppFlow.nextIntent(login);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The extra being checked depends on the target: Login for the main screen, ads for the
        // offer.
        assertTrue(next.getBooleanExtra(screen == MainActivity.class ? "Login" : "ads", false));
    }

    private static List<BreakInAlertModel> breakIns() {
        // A new database object is opened on each call, so every call reads the rows stored at
        // that moment.
        return new GalleryDatabase(AppFlow.context()).getAllBreakInAlerts();
    }

    @Test
    public void rightPinOpensTheMainScreenForPremiumAndWrongPinShowsTheError() throws Exception {
        AppFlow.grantAll();
        // An acknowledged subscription makes the user premium, which is why the right PIN below
        // leads to the main screen.
        BillingClient.addPurchaseForTest("subs", new Purchase("{\"acknowledged\":true}", ""));
        AppFlow.returningUser("PIN", "1234");
        Activity login = AppFlow.launch();
        pin(login, "9999");
        // textView34 is where the wrong-PIN error shows.
        assertEquals(View.VISIBLE, login.findViewById(R.id.textView34).getVisibility());
        assertNull(AppFlow.nextIntent(login));
        pin(login, "1234");
        assertOpens(MainActivity.class, login);
    }

    @Test
    public void passwordUnlocksAndAWrongOrEmptyOneShowsTheError() {
        AppFlow.grantAll();
        AppFlow.returningUser("Password", "s3cret!");
        Activity login = AppFlow.launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.pinOrPasswordLayout).getVisibility());
        // Both the empty string and a close miss are rejected the same way.
        for (String wrong : new String[]{"", "secret"}) {
            password(login, wrong);
            assertEquals(View.VISIBLE, login.findViewById(R.id.passwordErrorText).getVisibility());
            assertNull(AppFlow.nextIntent(login));
        }
        password(login, "s3cret!"); // the attempts are used up now: the right one still opens
        assertOpens(SubscriptionActivity.class, login);
    }

    @Test
    public void patternUnlocksAndAWrongOneShowsTheError() {
        AppFlow.grantAll();
        // The pattern is seeded as its dot indexes joined: 0, 3, 6, 7, 8.
        AppFlow.returningUser("Pattern", "03678");
        Activity login = AppFlow.launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.patternLayout).getVisibility());
        PatternLockView view = login.findViewById(R.id.patternLockView);
        // A wrong four-dot stroke shows the pattern error and opens nothing.
        draw(view, "0124");
        assertEquals(View.VISIBLE, login.findViewById(R.id.textPatternError).getVisibility());
        assertNull(AppFlow.nextIntent(login));
        draw(view, "03678");
        assertOpens(SubscriptionActivity.class, login);
    }

    @Test
    public void aWrongTryAfterTheFreeAttemptsTakesAnIntruderPhoto() {
        AppFlow.grantAll();
        AppFlow.returningUser("PIN", "1234");
        Activity login = AppFlow.launch();
        pin(login, "0000");
        pin(login, "0000");
        assertEquals(0, breakIns().size());
        // The first two wrong tries record nothing. This third one takes the photo.
        pin(login, "0000");
        // The photo is saved into the app's private SecretVaultAppData directory, and its database
        // row points at that same file.
        File[] photos = login.getDir("SecretVaultAppData", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        assertEquals(photos[0].getAbsolutePath(), breakIns().get(0).getImagePath());
        assertEquals(1, breakIns().size());
        assertNull(AppFlow.nextIntent(login));
    }

    private static Activity launchWithPanic(String swiftType) {
        // The panic mode is written before the launch, so the new lock screen reads it as it
        // starts.
        AppFlow.context().getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE).edit().putString("swiftType", swiftType).commit();
        return AppFlow.launch();
    }

    @Test
    public void panicGestureClosesTheAppAndNoneDoesNothing() throws Exception {
        AppFlow.grantAll();
        SensorManager sensors = (SensorManager) AppFlow.context().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(proximity);
        AppFlow.returningUser("PIN", "1234");

        Activity login = launchWithPanic("Shake");
        // Resting gravity doesn't trigger the shake.
        assertFalse(AppFlow.exitsOn(accelerometer, 0, 0, 9.8f));
        Thread.sleep(200); // the shake check reads the wall clock
        // 25 on every axis counts as a shake on the lock screen.
        assertTrue(AppFlow.exitsOn(accelerometer, 25, 25, 25));
        assertTrue(login.isFinishing());
        // The cast shows the lock screen is itself the sensor listener. Unregistering the finished
        // screen keeps it from reacting to the next screen's readings.
        sensors.unregisterListener((SensorEventListener) login); // one lock screen per app start

        login = launchWithPanic("Palm on Screen");
        assertTrue(AppFlow.exitsOn(proximity, 0));
        assertTrue(login.isFinishing());
        sensors.unregisterListener((SensorEventListener) login);

        login = launchWithPanic("None");
        // With "None", neither sensor closes the screen, neither at rest nor when covered.
        assertFalse(AppFlow.exitsOn(accelerometer, 0, 0, 9.8f) || AppFlow.exitsOn(proximity, 0));
        Thread.sleep(200);
        assertFalse(AppFlow.exitsOn(accelerometer, 25, 25, 25));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordResetsAndTheNewPasswordIsCheckedByTheRecoveryAccount() {
        AppFlow.grantAll();
        AppFlow.returningUser("PIN", "1234");
        Activity login = AppFlow.launch();
        AppFlow.click(login.findViewById(R.id.forgotPasswordLink));
        Intent request = AppFlow.nextIntent(login);
        // The forgot link opens the reset screen for a result with request code 123.
        assertEquals(123, shadowOf(login).getNextStartedActivityForResult().requestCode);
        Activity reset = AppFlow.start(Activity_ResetPassword.class, request);
        ((EditText) reset.findViewById(ViewIds.emailInput)).setText("owner@mail.com");
        AppFlow.click(reset.findViewById(ViewIds.emailSubmit));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(ViewIds.resetOk));
        // The reset screen finishes with result code 123 after the dialog's OK.
        assertEquals(123, shadowOf(reset).getResultCode());
        // The reset result is handed to the lock screen by hand through receiveResult.
        shadowOf(login).receiveResult(request, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        AppFlow.idle(1);
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // Handling the result recreates the lock screen, so the resumed instance replaces the
            // old reference.
            if (resumed instanceof Activity_Login) login = resumed; // the recreated lock screen
        }
        // After a reset, the lock screen asks for a password even though a PIN was stored.
        assertEquals(View.VISIBLE, login.findViewById(R.id.pinOrPasswordLayout).getVisibility());

        password(login, "");
        // An empty entry here shows the e-mail error, not the password error.
        assertEquals(View.VISIBLE, login.findViewById(R.id.emailErrorText).getVisibility());
        // The old PIN no longer opens the lock screen.
        password(login, "1234");
        assertEquals(View.VISIBLE, login.findViewById(R.id.passwordErrorText).getVisibility());
        assertNull(AppFlow.nextIntent(login));
        // the recovery account was made by the reset screen with no password known beforehand;
        // the one set through the mail's link opens now
        password(login, "123456");
        assertNull(AppFlow.nextIntent(login));
        // Sets the recovery account's password as if the reset mail's link had been used. It
        // reports true when the account exists.
        assertTrue(FirebaseAuth.completePasswordResetForTest("owner@mail.com", "n3wSecret"));
        password(login, "n3wSecret");
        assertOpens(SubscriptionActivity.class, login);
        // A successful login with the new password stores it as the lock secret.
        assertEquals("n3wSecret", login.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("cPassword", ""));
    }

    @Test
    public void withoutCameraPermissionThePromptAsksForIt() {
        // Permissions are not granted here, so launching shows the camera prompt.
        AppFlow.returningUser("PIN", "1234");
        Activity login = AppFlow.launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        AppFlow.click(prompt.findViewById(R.id.allow_camera_permission));
        assertFalse(prompt.isShowing());
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // granted: a wrong try after the free ones takes the intruder's photo in this session
        AppFlow.grantAll();
        // Permissions are granted first and the result is then passed straight to the screen with
        // code 200. This turns on the photo in this session, so the third wrong try records a
        // break-in.
        login.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        for (int tries = 0; tries < 3; tries++) pin(login, "0000");
        assertEquals(1, breakIns().size());
    }
}
