/*
 * Robolectric tests for changing the lock kind from settings, for the checks on a new PIN, pattern
 * or password, for screens that lock again when the app comes back from the background (with
 * break-in photos after repeated wrong entries), and for panic sensors that close a screen. The
 * helpers type, enter and draw simulate keyboard and finger input. lock() reads myPref, where type
 * and cPassword hold the current lock. Several screens keep static flags, and clearLockFlags
 * resets them after each test. Unlocking recreates a screen, so the tests look up the new instance
 * with resumed().
 */
package com.utility.secretVault.Activity.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.utility.secretVault.Activity.SubscriptionActivity;
import com.utility.secretVault.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import app.gallery.ThirdTabFragment;
import app.gallery.ThirdTabFragmentTest;
import app.res.R;
import app.util.GalleryDatabase;

@RunWith(RobolectricTestRunner.class)
public class LockTypeChangeTest {

    /**
     * The static flags belong to the screen classes and are not reset between tests by themselves.
     * Without this reset, a later test could start with a screen already marked as backgrounded or
     * changed.
     */
    @After
    public void clearLockFlags() {
        ThirdTabFragment.skipLock = false;
        Activity_PasswordVerification.showLockDialog = false;
        Activity_LockType.wasInBackground = false;
        Activity_ChangePasswordType.wasBackgrounded = false;
        Activity_ChangePasswordType.passwordChanged = false;
    }

    /**
     * Sets one character per field and never submits. It uses ids.length, so digits must be at
     * least as long as the ids list.
     */
    static void type(View root, String digits, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) root.findViewById(ids[i])).setText(digits.substring(i, i + 1));
        }
    }

    /** Types each PIN into a lock dialog's fields and submits it. */
    static void enter(Dialog lock, int submit, int[] fields, String... pins) {
        // Each string is one full attempt. The same fields are overwritten and submitted again, so
        // "9999", "9999", "9999", "1234" means three wrong tries and then the right one.
        for (String pin : pins) {
            // A dialog's fields live in its window's decor view, not in the activity behind it.
            // Looking them up there keeps them apart from same-named fields on the screen.
            type(lock.getWindow().getDecorView(), pin, fields);
            AppFlow.click(lock.findViewById(submit));
        }
    }

    /** Draws a pattern through the dots (0..8, row by row) with one finger stroke. */
    static void draw(View view, int... dots) {
        // The cell size comes only from the width and is used for both axes, so the view is
        // assumed to be square. With a width of 300 and no padding, cell is 100.
        float cell = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Column is the dot mod 3 and row is the dot divided by 3, each aimed at the cell's
            // centre. Dot 5 gives column 2 and row 1, so x=250 and y=150 with a cell of 100.
            float x = view.getPaddingLeft() + cell * (dots[i] % 3 + 0.5f);
            float y = view.getPaddingTop() + cell * (dots[i] / 3 + 0.5f);
            // A single DOWN on the first dot and a MOVE for each following dot make one unbroken
            // stroke. All events share time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The UP at the last dot's position ends the stroke. A one-dot pattern still gets both
            // DOWN and UP.
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Lets the view's pending callbacks run, so the pattern's outcome shows before the caller
        // asserts.
        AppFlow.idle(1);
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Mode 0 is MODE_PRIVATE. This is the preference file holding the lock's type and cPassword.
     */
    static SharedPreferences lock() {
        return AppFlow.context().getSharedPreferences("myPref", 0);
    }

    @Test
    public void changeLockTypeFromSettingsAndLogInWithIt() {
        Activity main = ThirdTabFragmentTest.openSettingsTab();
        AppFlow.click(main.findViewById(R.id.settingsLockType));
        Activity verify = AppFlow.next(main);

        int[] pin = {R.id.pinDigit1, R.id.pinDigit2, R.id.pinDigit3, R.id.pinDigit4};
        // 9999 is wrong. The settings fixture leaves 1234 stored, as the second attempt below
        // proves.
        type(verify.getWindow().getDecorView(), "9999", pin);
        AppFlow.click(verify.findViewById(R.id.submitButton));
        assertTrue(shown(verify, R.id.passwordErrorText));
        assertNull(AppFlow.nextIntent(verify));
        type(verify.getWindow().getDecorView(), "1234", pin);
        AppFlow.click(verify.findViewById(R.id.submitButton));
        Activity lockType = AppFlow.next(verify);

        RecyclerView list = lockType.findViewById(R.id.typeRecyclerView);
        // The list shows three lock kinds, and only the first, the current PIN, carries the check
        // mark.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0, list.getChildAt(i).findViewById(R.id.lockTypeCheck).getVisibility() == View.VISIBLE);
        }
        // Child 1 is the pattern kind, as the stored type "Pattern" below confirms.
        AppFlow.click(list.getChildAt(1));
        Activity change = AppFlow.next(lockType);
        draw(change.findViewById(R.id.pattern_view), 0, 1, 2, 5, 8);
        AppFlow.click(change.findViewById(R.id.next_button));
        draw(change.findViewById(R.id.confirm_pattern_view), 0, 1, 2, 5, 8);
        AppFlow.click(change.findViewById(R.id.confirm_button));
        assertTrue(change.isFinishing());
        assertEquals("Pattern", lock().getString("type", ""));
        // A pattern is stored as its dot indexes joined in drawing order: 0, 1, 2, 5, 8 becomes
        // "01258".
        assertEquals("01258", lock().getString("cPassword", ""));

        // The next launch shows the pattern lock, and drawing the same dots passes it.
        Activity login = AppFlow.launch();
        draw(login.findViewById(R.id.patternLockView), 0, 1, 2, 5, 8);
        assertEquals(SubscriptionActivity.class.getName(), AppFlow.nextIntent(login).getComponent().getClassName());
    }

    /**
     * The LockType extra picks which entry form the change screen shows: "PIN", "Pattern" or
     * "Password" in these tests.
     */
    static Intent changeIntent(String type) {
        return new Intent(AppFlow.context(), Activity_ChangePasswordType.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("LockType", type);
    }

    @Test
    public void newSecretIsKeptOnlyWhenBothEntriesMatch() {
        AppFlow.grantAll();
        // Seeds a stored PIN of 1234. None of the failed attempts below may overwrite it.
        AppFlow.returningUser("PIN", "1234");
        int[] first = {R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4};
        int[] confirm = {R.id.confirm_digit_1, R.id.confirm_digit_2, R.id.confirm_digit_3, R.id.confirm_digit_4};

        Activity pinScreen = AppFlow.start(Activity_ChangePasswordType.class, changeIntent("PIN"));
        // Submitting with empty fields only shows a toast and doesn't move on to the confirmation
        // row.
        AppFlow.click(pinScreen.findViewById(R.id.pin_submit));
        assertEquals("Enter data first", ShadowToast.getTextOfLatestToast());
        type(pinScreen.getWindow().getDecorView(), "4321", first);
        AppFlow.click(pinScreen.findViewById(R.id.pin_submit));
        // The first entry 4321 was accepted. The confirmation 4322 differs in its last digit,
        // which shows the error and keeps the screen open.
        type(pinScreen.getWindow().getDecorView(), "4322", confirm);
        AppFlow.click(pinScreen.findViewById(R.id.pin_submit));
        assertTrue(shown(pinScreen, R.id.confirm_pin_error));
        assertFalse(pinScreen.isFinishing());

        Activity patternScreen = AppFlow.start(Activity_ChangePasswordType.class, changeIntent("Pattern"));
        // A three-dot pattern is rejected as too short. The four-dot one that follows is accepted.
        draw(patternScreen.findViewById(R.id.pattern_view), 0, 1, 2);
        AppFlow.click(patternScreen.findViewById(R.id.next_button));
        assertTrue(shown(patternScreen, R.id.pattern_too_short_error));
        draw(patternScreen.findViewById(R.id.pattern_view), 0, 1, 2, 5);
        AppFlow.click(patternScreen.findViewById(R.id.next_button));
        // The confirmation stroke differs from the accepted first pattern, so the match error
        // shows.
        draw(patternScreen.findViewById(R.id.confirm_pattern_view), 0, 3, 6, 7);
        AppFlow.click(patternScreen.findViewById(R.id.confirm_button));
        assertTrue(shown(patternScreen, R.id.pattern_error_text));
        assertFalse(patternScreen.isFinishing());

        Activity passwordScreen = AppFlow.start(Activity_ChangePasswordType.class, changeIntent("Password"));
        ((EditText) passwordScreen.findViewById(R.id.new_password_input)).setText("abc");
        ((EditText) passwordScreen.findViewById(R.id.password_input)).setText("abc");
        AppFlow.click(passwordScreen.findViewById(R.id.password_submit));
        // "abc" fails the length check before the two fields are compared.
        assertTrue(shown(passwordScreen, R.id.password_length_error));
        ((EditText) passwordScreen.findViewById(R.id.new_password_input)).setText("secret1");
        ((EditText) passwordScreen.findViewById(R.id.password_input)).setText("secret2");
        AppFlow.click(passwordScreen.findViewById(R.id.password_submit));
        assertTrue(shown(passwordScreen, R.id.password_error_text));
        assertFalse(passwordScreen.isFinishing());

        // After three failed changes, the lock still holds the seeded kind and secret.
        assertEquals("PIN", lock().getString("type", ""));
        assertEquals("1234", lock().getString("cPassword", ""));
    }

    /** The app goes to the background and comes back. */
    static Dialog backgroundAndReturn() {
        // Coming back to the foreground makes the current screen show a lock dialog, and that
        // dialog is the latest one.
        AppFlow.leaveAndReturn();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void screensLockAgainOnReturnAndPhotographTheIntruder() {
        Activity main = ThirdTabFragmentTest.openSettingsTab();
        AppFlow.click(main.findViewById(R.id.settingsLockType));
        Activity verify = AppFlow.next(main);
        int[] pin = {R.id.pinDigit1, R.id.pinDigit2, R.id.pinDigit3, R.id.pinDigit4};

        // wrong PINs until the intruder photo, then the right one: the recreated screen is open
        GalleryDatabase db = new GalleryDatabase(verify);
        Dialog lock = backgroundAndReturn();
        // Three wrong PINs and then the right one: the wrong tries record one break-in, and the
        // right one closes the dialog.
        enter(lock, R.id.pinSubmitButton, pin, "9999", "9999", "9999", "1234");
        assertEquals(1, db.getAllBreakInAlerts().size());
        assertFalse(lock.isShowing());
        // Unlocking recreates the screen, so the old reference is stale and the resumed instance
        // is fetched. Its lockDialog is cleared.
        verify = resumed(Activity_PasswordVerification.class);
        assertNull(((Activity_PasswordVerification) verify).lockDialog);
        type(verify.getWindow().getDecorView(), "9999", pin);
        AppFlow.click(verify.findViewById(R.id.submitButton));
        assertTrue(shown(verify, R.id.passwordErrorText));
        assertNull(AppFlow.nextIntent(verify));
        type(verify.getWindow().getDecorView(), "1234", pin);
        AppFlow.click(verify.findViewById(R.id.submitButton));
        Activity lockType = AppFlow.next(verify);
        // Child 0 is the PIN kind, which opens the new-PIN screen.
        AppFlow.click(((RecyclerView) lockType.findViewById(R.id.typeRecyclerView)).getChildAt(0));
        Activity change = AppFlow.next(lockType);

        int[] newPin = {R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4};
        // the new-PIN screen locks too; after unlocking past the photo, its own fields take the new PIN
        lock = backgroundAndReturn();
        // On this screen the lock dialog's fields reuse the pin_digit ids and its submit is
        // next_button. enter looks them up inside the dialog, so the screen's own fields stay
        // untouched.
        enter(lock, R.id.next_button, newPin, "9999", "9999", "9999", "1234");
        // Break-ins add up in the same database across screens: this is the second.
        assertEquals(2, db.getAllBreakInAlerts().size());
        assertFalse(lock.isShowing());
        change = resumed(Activity_ChangePasswordType.class);
        assertNull(((Activity_ChangePasswordType) change).lockDialog);
        type(change.getWindow().getDecorView(), "5678", newPin);
        AppFlow.click(change.findViewById(R.id.pin_submit));
        type(change.getWindow().getDecorView(), "5678", R.id.confirm_digit_1, R.id.confirm_digit_2, R.id.confirm_digit_3, R.id.confirm_digit_4);
        AppFlow.click(change.findViewById(R.id.pin_submit));
        // Both entries were 5678, so the new PIN replaces 1234.
        assertEquals("5678", lock().getString("cPassword", ""));

        // back on the lock type list: its own lock, where the old PIN is wrong now; the intruder photo
        // comes after the two free tries
        backgroundAndReturn();
        // The list screen keeps its own lock dialog in passwordDialog, so it is taken from there
        // rather than from the latest dialog.
        lock = ((Activity_LockType) lockType).passwordDialog;
        int[] listPin = {R.id.pinDigitOne, R.id.pinDigitTwo, R.id.pinDigitThree, R.id.pinDigitFour};
        // Each try is the old PIN, now wrong. Tries 1 and 2 leave the count at 2, and try 3 raises
        // it to 3.
        for (int tries = 1; tries <= 3; tries++) {
            enter(lock, R.id.submitButton, listPin, "1234");
            assertEquals(tries == 3 ? 3 : 2, db.getAllBreakInAlerts().size());
        }
        // Wrong tries never close the dialog.
        assertTrue(lock.isShowing());
        enter(lock, R.id.submitButton, listPin, "5678");
        assertFalse(lock.isShowing());
        assertNull(((Activity_LockType) resumed(Activity_LockType.class)).passwordDialog);
    }

    /** The resumed instance of a screen, as recreate() leaves it. */
    static Activity resumed(Class<? extends Activity> screen) {
        // Returns the first resumed activity of the given class. If none is resumed, it throws, so
        // a screen that failed to come back fails the test.
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (screen.isInstance(activity)) return activity;
        }
        throw new AssertionError(screen.getSimpleName() + " not resumed");
    }

    @Test
    public void panicSensorsCloseTheAppWhileTheScreenIsShown() throws InterruptedException {
        AppFlow.grantAll();
        AppFlow.returningUser("PIN", "1234");
        ShadowSensorManager sensors = shadowOf((SensorManager) AppFlow.context().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(accelerometer);
        sensors.addSensor(proximity);
        SharedPreferences panic = AppFlow.context().getSharedPreferences("panicSwiftPref", 0);

        panic.edit().putString("swiftType", "Shake").commit();
        ActivityController<Activity_ChangePasswordType> change = Robolectric.buildActivity(Activity_ChangePasswordType.class, changeIntent("PIN")).setup();
        // 9.8 on one axis is roughly gravity at rest, and it must not count as a shake.
        assertFalse(AppFlow.exitsOn(accelerometer, 0f, 0f, 9.8f));
        // The pause puts time between the two readings, since the shake check compares readings
        // over time.
        Thread.sleep(150);
        // A reading of 300 on every axis is violent enough to count as a shake and finishes the
        // screen.
        assertTrue(AppFlow.exitsOn(accelerometer, 300f, 300f, 300f));
        assertTrue(change.get().isFinishing());
        // Once paused, the screen is no longer registered with the sensor manager, so it stops
        // listening while hidden.
        change.pause();
        assertFalse(sensors.hasListener(change.get()));

        panic.edit().putString("swiftType", "Palm on Screen").commit();
        Activity verify = AppFlow.start(Activity_PasswordVerification.class, new Intent(AppFlow.context(), Activity_PasswordVerification.class));
        // The "Palm on Screen" mode reacts to proximity. A distance of 5 leaves the screen open,
        // and 0 (covered) finishes it.
        assertFalse(AppFlow.exitsOn(proximity, 5f));
        assertTrue(AppFlow.exitsOn(proximity, 0f));
        assertTrue(verify.isFinishing());
    }
}
