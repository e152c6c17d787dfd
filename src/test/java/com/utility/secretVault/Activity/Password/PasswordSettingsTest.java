/*
 * Robolectric tests that drive the settings-tab password screens from login onward: changing a PIN
 * or text password, editing the recovery e-mail, and the lock dialog each screen shows after the
 * app returns from the background, including its "forgot" path through Activity_ResetPassword.
 * Each test logs in as a returning user with settingsTab, opens one row with open, then fills
 * views through pin and type and reads the outcome back from the "myPref" and "emailPref" shared
 * preferences. Static flags on several activities hold state between tests, so clearResetFlags
 * clears them on both sides of every test. resetFrom bundles the reset round trip that several
 * tests repeat.
 */
package com.utility.secretVault.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.utility.secretVault.AppFlow;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


import app.res.R;
import app.res.ViewIds;
import app.util.GalleryDatabase;

/** Change password, recovery e-mail and reset password, reached from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingsTest {

    /**
     * Runs both before and after each test because these static fields outlive the activities that
     * set them, so every test starts and ends with all five cleared, whatever the previous test
     * left behind.
     */
    @Before
    @After
    public void clearResetFlags() {
        Activity_Login.resetPasswordPending = false;
        Activity_ResetPassword.passwordResetDone = false;
        Activity_ChangePassword.forgotPasswordFlow = false;
        Activity_SetEditEmail.fromResetPassword = false;
        Activity_LockType.usesEmailReset = false;
    }

    /** Unlocks as a returning user and opens the settings tab of the main screen. */
    private static Activity settingsTab(String type, String secret) {
        // The user's lock type and secret are stored before launch, so the login screen that
        // launch brings up already asks for them.
        AppFlow.returningUser(type, secret);
        Activity login = AppFlow.launch();
        // A PIN user fills four single-digit fields and presses next; any other type fills the one
        // password field and clicks its layout instead.
        if (type.equals("PIN")) {
            pin(login.getWindow().getDecorView(), secret, R.id.num1_loginActivity, R.id.num2_loginActivity,
                    R.id.num3_loginActivity, R.id.num4_loginActivity);
            AppFlow.click(login.findViewById(R.id.buttonNextFrom_loginActivity));
        } else {
            ((EditText) login.findViewById(R.id.passwordInput)).setText(secret);
            AppFlow.click(login.findViewById(R.id.passwordLayout));
        }
        // Login leads to a subscription offer that has to be closed before the main screen is
        // reached.
        Activity offer = AppFlow.next(login);
        AppFlow.click(offer.findViewById(R.id.subscriptionClose));
        Activity main = AppFlow.next(offer);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppFlow.idle(1);
        return main;
    }

    /**
     * Clicks one settings row and returns the activity that click started, so the caller works on
     * that screen directly.
     */
    private static Activity open(Activity main, int row) {
        AppFlow.click(main.findViewById(row));
        return AppFlow.next(main);
    }

    private static void pin(View root, String digits, int... ids) {
        // Always fills exactly four fields with one character each: "1234" puts "1", "2", "3", "4"
        // into ids[0..3]; fewer than four digits or ids throws.
        for (int i = 0; i < 4; i++) ((EditText) root.findViewById(ids[i])).setText(digits.substring(i, i + 1));
    }

    private static void type(View root, int field, String text, int submit) {
        ((EditText) root.findViewById(field)).setText(text);
        // The same helper serves password fields, confirmation fields and the e-mail field, since
        // each step is text followed by one submit click.
        AppFlow.click(root.findViewById(submit));
    }

    /** The app goes to the background and comes back; returns the shown lock dialog that holds the view. */
    private static Dialog relock(int viewInDialog) {
        AppFlow.leaveAndReturn();
        // Keeps the last dialog that is still showing and contains the given view, so a stale lock
        // from an earlier pass is skipped; null means no such lock appeared, which callers assert
        // against.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewInDialog) != null) found = dialog;
        }
        return found;
    }

    private static SharedPreferences prefs(String name) {
        return AppFlow.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void recoveryEmail(String email) {
        // commit writes synchronously, so the address and its set flag are on disk before any
        // screen reads them.
        prefs("emailPref").edit().putString("email", email).putBoolean("setEmailValue", true).commit();
    }

    /** What the owner does in the reset mail's link: gives the recovery account a new password. */
    private static void ownerSetsPasswordThroughTheMailLink(String email, String password) {
        // Fails the test at once if the recovery account's password could not be set.
        assertTrue(FirebaseAuth.completePasswordResetForTest(email, password));
    }

    /** "Forgot" on a screen's lock: the reset mail goes to the saved recovery e-mail, 123 comes back. */
    private static void resetFrom(Activity screen, View forgot) {
        AppFlow.click(forgot);
        // The forgot click has to start the reset screen for a result with request code 123; the
        // test then starts that activity itself from the captured intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);
        Activity reset = AppFlow.start(Activity_ResetPassword.class, request.intent);
        // The reset screen comes up already holding the saved recovery address.
        assertEquals("owner@mail.com", ((TextView) reset.findViewById(ViewIds.emailInput)).getText().toString());
        AppFlow.click(reset.findViewById(ViewIds.emailSubmit));
        // Submitting shows a confirmation dialog whose OK finishes the reset screen with result
        // 123.
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(ViewIds.resetOk));
        assertTrue(reset.isFinishing());
        assertEquals(123, shadowOf(reset).getResultCode());
        // After a reset the stored lock type is "Password", so the next unlock asks for a text
        // password even when the user began with a PIN.
        assertEquals("Password", prefs("myPref").getString("type", ""));
        // Hands the reset screen's result back to the screen that asked, as the platform would
        // when the reset screen closes.
        shadowOf(screen).receiveResult(request.intent, 123, shadowOf(reset).getResultIntent());
        AppFlow.idle(1);
    }

    private static int breakInRows() {
        // Counts the break-in alert rows in the gallery database; each intruder photo adds one
        // row.
        return new GalleryDatabase(AppFlow.context()).getAllBreakInAlerts().size();
    }

    @Test
    public void changePasswordChecksTheCurrentPinAndSavesTheConfirmedNewOne() {
        AppFlow.grantAll();
        Activity screen = open(settingsTab("PIN", "1234"), R.id.settingsChangePassword);
        View root = screen.getWindow().getDecorView();
        int[] old = {R.id.old_pin_input_1, R.id.old_pin_input_2, R.id.old_pin_input_3, R.id.old_pin_input_4};
        int[] fresh = {R.id.pin_input_1, R.id.pin_input_2, R.id.pin_input_3, R.id.pin_input_4};
        int[] again = {R.id.confirm_pin_input_1, R.id.confirm_pin_input_2, R.id.confirm_pin_input_3, R.id.confirm_pin_input_4};

        // The wrong current PIN "9999" shows the error and keeps the old-PIN step; "1234" matches
        // the saved secret and reveals the new-PIN layout.
        pin(root, "9999", old);
        AppFlow.click(screen.findViewById(R.id.old_pin_ok_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pin_error_text).getVisibility());
        pin(root, "1234", old);
        AppFlow.click(screen.findViewById(R.id.old_pin_ok_button));
        assertTrue(screen.findViewById(R.id.new_pin_layout).isShown());

        pin(root, "5678", fresh);
        // The same next button serves both the new-PIN and the confirm step: the first click
        // advances, the second compares the two entries.
        AppFlow.click(screen.findViewById(R.id.pin_next_button));
        // "5679" differs from "5678" in its last digit, so the error shows and cPassword still
        // holds "1234".
        pin(root, "5679", again);
        AppFlow.click(screen.findViewById(R.id.pin_next_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pin_error_text).getVisibility());
        assertEquals("1234", prefs("myPref").getString("cPassword", ""));
        // Only a matching confirmation writes cPassword, finishes the screen and shows the success
        // toast.
        pin(root, "5678", again);
        AppFlow.click(screen.findViewById(R.id.pin_next_button));
        assertTrue(screen.isFinishing());
        assertEquals("5678", prefs("myPref").getString("cPassword", ""));
        assertEquals("Pin Password Updated Successfully..!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeTextPasswordRefusesAWrongCurrentOneAndAMismatchedConfirmation() {
        AppFlow.grantAll();
        Activity screen = open(settingsTab("Password", "secret1"), R.id.settingsChangePassword);
        View root = screen.getWindow().getDecorView();
        // The text-password screen is the counterpart of the PIN one: a wrong current password
        // shows its error, the right one reveals the new-password layout.
        type(root, R.id.old_password_input, "wrong12", R.id.old_password_ok_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.old_password_error_text).getVisibility());
        type(root, R.id.old_password_input, "secret1", R.id.old_password_ok_button);
        assertTrue(screen.findViewById(R.id.new_password_layout).isShown());

        ((EditText) screen.findViewById(R.id.new_password_input)).setText("newpass1");
        // A confirmation that differs from the new password shows the error and leaves the screen
        // open.
        type(root, R.id.confirm_password_input, "newpass2", R.id.password_save_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_password_error_text).getVisibility());
        assertFalse(screen.isFinishing());
        type(root, R.id.confirm_password_input, "newpass1", R.id.password_save_button);
        assertTrue(screen.isFinishing());
        assertEquals("newpass1", prefs("myPref").getString("cPassword", ""));
        assertEquals("Password", prefs("myPref").getString("type", ""));
        // The new secret is kept only under "cPassword"; "Password" is only a value of "type",
        // never a key of its own.
        assertFalse(prefs("myPref").contains("Password"));
    }

    @Test
    public void recoveryEmailShowsTheSavedAddressAndSavesAValidNewOneWithoutCameraPermission() {
        // No permissions are granted here, so saving the address must not depend on camera access.
        recoveryEmail("old@mail.com");
        Activity screen = open(settingsTab("PIN", "1234"), R.id.settingsRecoveryEmail);
        View root = screen.getWindow().getDecorView();
        assertEquals("old@mail.com", ((TextView) screen.findViewById(R.id.editEmail)).getText().toString());

        // An empty field shows the empty-field error; "owner@mail" fails the format check while
        // the same address with ".com" passes, and neither failure overwrites the stored address.
        type(root, R.id.editEmail, "", R.id.layoutSave);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textEmailEmpty).getVisibility());
        type(root, R.id.editEmail, "owner@mail", R.id.layoutSave);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textEmailInvalid).getVisibility());
        assertEquals("old@mail.com", prefs("emailPref").getString("email", ""));

        type(root, R.id.editEmail, "owner@mail.com", R.id.layoutSave);
        assertTrue(screen.isFinishing());
        // A valid address finishes the screen with result code 3 and replaces the stored one.
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals("owner@mail.com", prefs("emailPref").getString("email", ""));
    }

    @Test
    public void forgotOnTheChangePasswordLockSendsTheResetAndTheNewPasswordOpensFromThenOn() {
        AppFlow.grantAll();
        recoveryEmail("owner@mail.com");
        Activity main = settingsTab("PIN", "1234");
        Activity screen = open(main, R.id.settingsChangePassword);
        // Opening Change Password and going to the background brings up a lock dialog that carries
        // a forgot link.
        Dialog lock = relock(R.id.forgot_password_text);
        assertNotNull(lock);

        // back from the reset screen still answers the request
        AppFlow.click(lock.findViewById(R.id.forgot_password_text));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);
        Activity reset = AppFlow.start(Activity_ResetPassword.class, request.intent);
        // Pressing back on the reset screen still sets result 123, so the caller hears back
        // whether or not a reset was sent.
        reset.onBackPressed();
        assertEquals(123, shadowOf(reset).getResultCode());

        // This time the reset is sent, and afterwards the lock shows its password layout instead
        // of the PIN one.
        resetFrom(screen, lock.findViewById(R.id.forgot_password_text));
        assertTrue(lock.findViewById(R.id.dialog_password_layout).isShown());

        // the typed password is checked by the recovery account, then kept as the lock's secret
        View dialog = lock.getWindow().getDecorView();
        // The recovery account gets its new password before anything is typed, so "wrong12" is
        // refused and "fresh12" accepted.
        ownerSetsPasswordThroughTheMailLink("owner@mail.com", "fresh12");
        type(dialog, R.id.confirm_password_input, "wrong12", R.id.password_save_button);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.dialog_password_error_text).getVisibility());
        type(dialog, R.id.confirm_password_input, "fresh12", R.id.password_save_button);
        assertFalse(lock.isShowing());
        // The accepted password is also copied into cPassword, which makes it the lock's secret
        // from now on.
        assertEquals("fresh12", prefs("myPref").getString("cPassword", ""));
        // The screen is closed so the next open starts a fresh Change Password screen.
        screen.finish();

        // changed later, the lock takes the new secret, not the recovery account's
        screen = open(main, R.id.settingsChangePassword);
        View root = screen.getWindow().getDecorView();
        // Since the type is now "Password", the old-secret step uses the text form and accepts the
        // copied "fresh12".
        type(root, R.id.old_password_input, "fresh12", R.id.old_password_ok_button);
        ((EditText) screen.findViewById(R.id.new_password_input)).setText("later12");
        type(root, R.id.confirm_password_input, "later12", R.id.password_save_button);
        assertEquals("later12", prefs("myPref").getString("cPassword", ""));
        screen = open(main, R.id.settingsChangePassword);
        // The next lock accepts "later12", the value now in cPassword, rather than the recovery
        // account's "fresh12".
        lock = relock(R.id.forgot_password_text);
        type(lock.getWindow().getDecorView(), R.id.confirm_password_input, "later12", R.id.password_save_button);
        assertFalse(lock.isShowing());
        screen.finish();
        // The recovery e-mail screen also locks after the background, with its own forgot link.
        open(main, R.id.settingsRecoveryEmail);
        assertNotNull(relock(R.id.textForgotPassword));
    }

    @Test
    public void forgotOnTheRecoveryEmailAndLockTypeLocksSendsTheResetAndTheNewPasswordOpensFromThenOn() {
        AppFlow.grantAll();
        recoveryEmail("owner@mail.com");
        Activity main = settingsTab("PIN", "1234");
        // the screen's row, its lock's reset link, password field, unlock button and wrong-password text
        int[][] locks = {{R.id.settingsRecoveryEmail, R.id.textForgotPassword, R.id.editPassword, R.id.layoutPasswordSubmit, R.id.textPasswordError},
                {0, ViewIds.resetPasswordText, ViewIds.emailField, ViewIds.forgotLayout, ViewIds.wrongPasswordText}};
        // Each row of locks drives one screen; a zero row id means the screen is started directly
        // instead of through a settings row.
        for (int[] ids : locks) {
            // The PIN user is restored at the top of each pass because the previous pass left the
            // type as "Password" and cPassword as "later12".
            AppFlow.returningUser("PIN", "1234");
            Activity screen = ids[0] != 0 ? open(main, ids[0])
                    : AppFlow.start(Activity_LockType.class, new android.content.Intent(main, Activity_LockType.class));
            Dialog lock = relock(ids[1]);
            resetFrom(screen, lock.findViewById(ids[1]));
            View dialog = lock.getWindow().getDecorView();
            ownerSetsPasswordThroughTheMailLink("owner@mail.com", "fresh12");
            type(dialog, ids[2], "wrong12", ids[3]);
            assertEquals(View.VISIBLE, lock.findViewById(ids[4]).getVisibility());
            type(dialog, ids[2], "fresh12", ids[3]);
            assertFalse(lock.isShowing());
            assertEquals("fresh12", prefs("myPref").getString("cPassword", ""));

            // the lock comes back after the reset, and takes the lock's own secret once it changes
            prefs("myPref").edit().putString("cPassword", "later12").commit();
            lock = relock(ids[1]);
            type(lock.getWindow().getDecorView(), ids[2], "later12", ids[3]);
            assertFalse(lock.isShowing());
            screen.finish();
        }
    }

    @Test
    public void eachScreenLocksAgainAfterTheBackgroundAndPhotographsTheIntruder() {
        AppFlow.grantAll();
        Activity main = settingsTab("PIN", "1234");

        // change password: unlocking goes on with the screen's own new-PIN fields
        Activity screen = open(main, R.id.settingsChangePassword);
        Dialog lock = relock(R.id.forgot_password_text);
        // The Change Password lock takes the current PIN "1234" through its four digit fields and
        // next button.
        pin(lock.getWindow().getDecorView(), "1234", R.id.pin_input_1, R.id.pin_input_2, R.id.pin_input_3, R.id.pin_input_4);
        AppFlow.click(lock.findViewById(R.id.next_button));
        assertFalse(lock.isShowing());
        View root = screen.getWindow().getDecorView();
        pin(root, "1234", R.id.old_pin_input_1, R.id.old_pin_input_2, R.id.old_pin_input_3, R.id.old_pin_input_4);
        AppFlow.click(screen.findViewById(R.id.old_pin_ok_button));
        pin(root, "4321", R.id.pin_input_1, R.id.pin_input_2, R.id.pin_input_3, R.id.pin_input_4);
        AppFlow.click(screen.findViewById(R.id.pin_next_button));
        pin(root, "4321", R.id.confirm_pin_input_1, R.id.confirm_pin_input_2, R.id.confirm_pin_input_3, R.id.confirm_pin_input_4);
        AppFlow.click(screen.findViewById(R.id.pin_next_button));
        assertEquals("4321", prefs("myPref").getString("cPassword", ""));

        // recovery e-mail: two free tries, then each try photographs
        screen = open(main, R.id.settingsRecoveryEmail);
        lock = relock(R.id.textForgotPassword);
        View dialog = lock.getWindow().getDecorView();
        // Three wrong "0000" tries: after the first and second the break-in table stays empty, the
        // third adds one row, and the lock stays up throughout.
        for (int tries = 1; tries <= 3; tries++) {
            pin(dialog, "0000", R.id.editDigit1, R.id.editDigit2, R.id.editDigit3, R.id.editDigit4);
            AppFlow.click(lock.findViewById(R.id.textPinSubmit));
            assertEquals(View.VISIBLE, lock.findViewById(R.id.textPinError).getVisibility());
            assertEquals(tries < 3 ? 0 : 1, breakInRows());
        }
        assertTrue(lock.isShowing());
        screen.finish();

        // reset password
        screen = AppFlow.start(Activity_ResetPassword.class, new android.content.Intent(main, Activity_ResetPassword.class));
        lock = relock(ViewIds.pinSubmit);
        // The reset screen's lock accepts "4321", the PIN set earlier in this test, not the
        // original "1234".
        pin(lock.getWindow().getDecorView(), "4321", ViewIds.pinDigit1, ViewIds.pinDigit2, ViewIds.pinDigit3, ViewIds.pinDigit4);
        AppFlow.click(lock.findViewById(ViewIds.pinSubmit));
        assertFalse(lock.isShowing());
    }

    @Test
    public void palmOnTheScreenClosesTheAppFromEachScreen() {
        AppFlow.grantAll();
        SensorManager sensors = (SensorManager) AppFlow.context().getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor is added before any screen starts, so each one finds it when it
        // registers.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        Activity main = settingsTab("PIN", "1234");
        // The palm choice is saved after login but before the three screens open, and all three
        // must have registered as listeners.
        prefs("panicSwiftPref").edit().putString("swiftType", "Palm on Screen").commit();
        Activity[] screens = {open(main, R.id.settingsChangePassword), open(main, R.id.settingsRecoveryEmail),
                AppFlow.start(Activity_ResetPassword.class, new android.content.Intent(main, Activity_ResetPassword.class))};
        assertTrue(shadowOf(sensors).getListeners().containsAll(java.util.Arrays.asList(screens)));
        for (int i = 0; i < screens.length; i++) {
            // Each pass takes the first registered listener, checks that a 0 reading makes
            // AppFlow.exitsOn report an exit and finishes that screen, then unregisters it so the
            // next pass reaches the next screen; the message names the failing class.
            Activity first = (Activity) shadowOf(sensors).getListeners().get(0);
            assertTrue(first.getClass().getSimpleName(), AppFlow.exitsOn(proximity, 0) && first.isFinishing());
            sensors.unregisterListener((android.hardware.SensorEventListener) first);
        }
    }
}
