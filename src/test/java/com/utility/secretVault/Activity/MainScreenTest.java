/*
 * Robolectric tests of the home screen as it looks after login. openMain stores a PIN lock and the
 * rating flag in shared preferences and starts MainActivity with the Login extra.
 * unlockFromLauncher instead goes from the launcher through the login screen by typing 1234. Every
 * MainActivity a test gets is recorded in OPENED, because the screens observe the process
 * lifecycle, which is a process-wide static; forgetScreens detaches them after each test and is
 * public so other test classes can call it too. The tests cover tab switching, the first-run
 * albums, the PIN, pattern and password lock dialogs, the rating sheet, the Pro offer, exit, and
 * the palm sensor service.
 */
package com.utility.secretVault.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.utility.secretVault.AppFlow;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Activity.Password.Activity_SetEditEmail;
import com.utility.secretVault.lock.PatternLockView;
import com.utility.secretVault.service.SensorMonitoringService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryFragment;
import app.gallery.SecondTabFragment;
import app.gallery.ThirdTabFragment;
import app.model.AlbumItem;
import app.res.R;
import app.util.GalleryDatabase;
import storage.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Static because the lifecycle observers these screens register outlive any single test
     * instance.
     */
    private static final List<MainActivity> OPENED = new ArrayList<>();

    static SharedPreferences prefs(String name) {
        return AppFlow.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** MainActivity as Activity_Login opens it after an unlock with PIN 1234; rated: no rating sheet. */
    public static MainActivity openMain(boolean rated) {
        AppFlow.grantAll();
        // "myPref" holds the lock type and secret; "MyPref" below is a separate file, since
        // preference names are case-sensitive.
        prefs("myPref").edit().putString("type", "PIN").putString("cPassword", "1234").putBoolean("isSetPassword", true).commit();
        // The "dialog" flag true makes the rating sheet appear, so a rated user gets false.
        prefs("MyPref").edit().putBoolean("dialog", !rated).commit();
        return opened(AppFlow.start(MainActivity.class, new Intent(AppFlow.context(), MainActivity.class).putExtra("Login", true)));
    }

    /** A returning user (PIN 1234, rated) from the launcher through the login: the screen after it. */
    public static Activity unlockFromLauncher() {
        AppFlow.returningUser("PIN", "1234");
        AppFlow.grantAll();
        prefs("MyPref").edit().putBoolean("dialog", false).commit();
        Activity login = AppFlow.launch();
        // Types the digits 1, 2, 3, 4 (i + 1 for i = 0..3) to match the stored PIN 1234.
        int[] digits = {R.id.num1_loginActivity, R.id.num2_loginActivity, R.id.num3_loginActivity, R.id.num4_loginActivity};
        for (int i = 0; i < 4; i++) ((TextView) login.findViewById(digits[i])).setText(String.valueOf(i + 1));
        AppFlow.click(login.findViewById(R.id.buttonNextFrom_loginActivity));
        // The screen after the login is not necessarily MainActivity; in the Pro test it is the
        // subscription offer.
        return AppFlow.next(login);
    }

    public static MainActivity opened(Activity main) {
        OPENED.add((MainActivity) main);
        return (MainActivity) main;
    }

    @After
    public void tearDown() {
        forgetScreens();
    }

    /** The screens stay observers of the process lifecycle (a static): drop them after each test. */
    public static void forgetScreens() {
        // Without removeObserver, a later test's background-and-return would also reach these old
        // screens.
        for (MainActivity main : OPENED) ProcessLifecycleOwner.get().getLifecycle().removeObserver(main);
        OPENED.clear();
        // isEmailLogin is a static of MainActivity, so it is reset here with the observers.
        MainActivity.isEmailLogin = false;
    }

    private static int iconOf(TabLayout tabs, int i) {
        // The drawable's shadow records the resource it was inflated from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeHasThreeTabsThatSwapIconsAndTitles() {
        MainActivity main = openMain(true);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof GalleryFragment && pages.get(1) instanceof SecondTabFragment && pages.get(2) instanceof ThirdTabFragment);

        tabs.getTabAt(1).select();
        // Runs one round of pending main-looper work so the tab selection reaches the pager and
        // the labels.
        AppFlow.idle(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.listblack_notselect, iconOf(tabs, 0));
        assertEquals(R.drawable.gridwhite_select, iconOf(tabs, 1));
        assertTrue(shown(main, R.id.pageTwoLabel) && !shown(main, R.id.tabOneLabel) && !shown(main, R.id.tabOneIcon));
        AppFlow.click(main.findViewById(R.id.tabTwoLabel));   // "Select all" of the bookmarks
        // Cancel appears only after "Select all"; the next tab switch must hide it again.
        assertTrue(shown(main, R.id.tabThreeLabel));

        tabs.getTabAt(2).select();
        AppFlow.idle(1);
        assertEquals(R.drawable.settingwhite_select, iconOf(tabs, 2));
        assertTrue(shown(main, R.id.pageThreeLabel) && !shown(main, R.id.pageTwoLabel));
        assertFalse("the bookmarks' Cancel stays behind", shown(main, R.id.tabThreeLabel));

        tabs.getTabAt(0).select();
        AppFlow.idle(1);
        assertEquals(R.drawable.listwhite_select, iconOf(tabs, 0));
        assertTrue(shown(main, R.id.tabOneLabel) && shown(main, R.id.tabOneIcon) && shown(main, R.id.tabThreeIcon));
    }

    @Test
    public void firstStartMakesMyPictureAndMyVideoOnce() {
        MainActivity main = openMain(true);
        List<?> folders = new GalleryDatabase(main).getAllFolders();
        // The first start creates exactly two albums, pictures first and videos second, each with
        // its storage directory as thumbnail path.
        assertEquals(2, folders.size());
        AlbumItem pictures = (AlbumItem) folders.get(0), videos = (AlbumItem) folders.get(1);
        assertEquals("My Picture " + StoragePaths.imageDir, pictures.getName() + " " + pictures.getThumbPath());
        assertEquals("My Video " + StoragePaths.videoDir, videos.getName() + " " + videos.getThumbPath());
        // isFirstRun defaults to true when absent, so reading false proves the first start stored
        // it.
        assertFalse(prefs("PREFERENCE").getBoolean("isFirstRun", true));

        openMain(true);
        // A second start finds isFirstRun false and adds no folders, leaving the count at 2.
        assertEquals(2, new GalleryDatabase(main).getAllFolders().size());
    }

    private static void enterPin(Dialog lock, String pin) {
        int[] digits = {R.id.digit_one, R.id.digit_two, R.id.digit_three, R.id.digit_four};
        for (int i = 0; i < 4; i++) ((EditText) lock.findViewById(digits[i])).setText(pin.substring(i, i + 1));
        AppFlow.click(lock.findViewById(R.id.submitButton));
    }

    /** The app goes to the background and comes back: MainActivity's own lock dialog. */
    private static Dialog backgroundAndReturn(MainActivity main) {
        // Flags of other screens that skip the lock; in a fresh session they are all false
        Activity_ResetPassword.passwordResetDone = Activity_AlbumDetail.slideshowActive = ThirdTabFragment.skipLock = false;
        // Cleared here because any of these flags left true would skip the lock this helper
        // expects.
        Activity_SetEditEmail.emailSetupDone = Activity_PanicSwift.exitRequested = false;
        AppFlow.leaveAndReturn();
        // Returns MainActivity's own lockDialog field rather than searching the shown dialogs.
        return main.lockDialog;
    }

    @Test
    public void returningToTheAppLocksUntilTheRightPin() {
        MainActivity main = openMain(true);
        Dialog lock = backgroundAndReturn(main);
        assertTrue(lock.isShowing() && shown(lock, R.id.pinlayout));

        enterPin(lock, "1111");
        assertTrue(lock.isShowing());
        assertTrue(shown(lock, R.id.wrong_attempt_label));
        enterPin(lock, "2222");
        // Two wrong PINs in a row keep the dialog up; only the stored 1234 dismisses it.
        enterPin(lock, "1234");
        assertFalse(lock.isShowing());

        // Next time a wrong PIN is still called wrong, and "forgot" opens the reset screen
        lock = backgroundAndReturn(main);
        enterPin(lock, "1111");
        assertTrue(shown(lock, R.id.wrong_attempt_label));
        AppFlow.click(lock.findViewById(R.id.forgetPassword));
        assertEquals(Activity_ResetPassword.class.getName(), AppFlow.nextIntent(main).getComponent().getClassName());
        // Opening the reset screen leaves the lock dialog showing underneath.
        assertTrue(lock.isShowing());
    }

    private static void draw(PatternLockView view, int... dots) {
        // The pattern is a 3x3 grid inside the padding, so one cell is a third of the inner width;
        // for example, a width of 300 with no padding gives cells of 100.
        float cell = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        long t = 0;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Dot d sits in column d % 3 and row d / 3, touched at the cell's centre; with cells
            // of 100, dot 5 is column 2, row 1, so x = 250 and y = 150.
            float x = view.getPaddingLeft() + cell * (dots[i] % 3 + 0.5f), y = view.getPaddingTop() + cell * (dots[i] / 3 + 0.5f);
            // Every event is 10 ms after the previous one with a down time of 0, so the moves form
            // one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, action, x, y, 0));
            // The gesture ends with ACTION_UP on the last dot, which is when the drawn pattern
            // gets checked.
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        AppFlow.idle(1);
    }

    @Test
    public void patternAndPasswordLocksCheckTheirOwnSecret() {
        MainActivity main = openMain(true);
        // The secret "012" is the top row of dots, so drawing 0, 3, 6 (the left column) is wrong
        // and 0, 1, 2 is right.
        prefs("myPref").edit().putString("type", "Pattern").putString("cPassword", "012").commit();
        Dialog lock = backgroundAndReturn(main);
        PatternLockView pattern = lock.findViewById(R.id.patternLockView);
        draw(pattern, 0, 3, 6);
        assertTrue(shown(lock, R.id.patternErrorText));
        assertTrue(lock.isShowing());
        draw(pattern, 0, 1, 2);
        assertFalse(lock.isShowing());

        prefs("myPref").edit().putString("type", "Password").putString("cPassword", "secret1").commit();
        lock = backgroundAndReturn(main);
        for (String typed : new String[]{"nope", "secret1"}) {
            ((EditText) lock.findViewById(R.id.passwordInput)).setText(typed);
            // emaillayout acts as the submit control of the password lock; after the wrong try and
            // then the right one, the dialog closes while the error label from the first try stays
            // visible.
            AppFlow.click(lock.findViewById(R.id.emaillayout));
        }
        assertTrue(shown(lock, R.id.passwordErrorText));
        assertFalse(lock.isShowing());
    }

    @Test
    public void ratingSheetSendsFiveStarsToPlayReview() throws Exception {
        MainActivity main = openMain(false);
        // Three rounds of looper work let the delayed rating sheet appear.
        AppFlow.idle(3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Rating with no star chosen only shows a toast; three stars then thanks the user and
        // closes the sheet without asking Play for a review.
        AppFlow.click(sheet.findViewById(R.id.rateButton));
        assertEquals("Please rate us", ShadowToast.getTextOfLatestToast());
        AppFlow.click(sheet.findViewById(R.id.starThree));
        AppFlow.click(sheet.findViewById(R.id.rateButton));
        assertEquals("Thanks' for rate us", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        main = openMain(false);
        AppFlow.idle(3);
        sheet = ShadowDialog.getLatestDialog();
        // No Play Store under Robolectric: the review request is answered by the library's own fake
        Field reviews = MainActivity.class.getDeclaredField("combinationClient");
        // combinationClient is private, so reflection replaces it with the fake.
        reviews.setAccessible(true);
        reviews.set(main, new FakeReviewManager(main));
        AppFlow.click(sheet.findViewById(R.id.starFive));
        AppFlow.click(sheet.findViewById(R.id.rateButton));
        assertFalse(sheet.isShowing());
        // Five stars goes on to the review flow, and launching it starts the Play Core wrapper
        // activity named here.
        assertEquals("com.google.android.play.core.common.PlayCoreDialogWrapperActivity",
                AppFlow.nextIntent(main).getComponent().getClassName());
        // IS_REAL_RATED is checked against a default of true, so the assertion passes only if
        // false was stored.
        assertFalse(prefs("MyPref").getBoolean("IS_REAL_RATED", true));
    }

    @Test
    public void proButtonAndBackOfferTheOfferAndTheExit() {
        Activity offer = unlockFromLauncher();
        // Closing the subscription offer continues to MainActivity, which is then registered for
        // cleanup.
        AppFlow.click(offer.findViewById(R.id.subscriptionClose));
        MainActivity main = opened(AppFlow.next(offer));

        AppFlow.click(main.findViewById(R.id.proButton));
        Intent pro = AppFlow.nextIntent(main);
        assertEquals(SubscriptionActivity.class.getName(), pro.getComponent().getClassName());
        // The ivpro extra is what both Pro entry points send to SubscriptionActivity.
        assertTrue(pro.getBooleanExtra("ivpro", false));

        AppFlow.click(main.findViewById(R.id.tabOneIcon));   // a new album is a Pro feature
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(AppFlow.nextIntent(main).getBooleanExtra("ivpro", false));

        // Back on the home screen opens ExitActivity instead of finishing, and only its confirm
        // button finishes.
        main.onBackPressed();
        Activity exit = AppFlow.next(main);
        assertEquals(ExitActivity.class, exit.getClass());
        AppFlow.click(exit.findViewById(R.id.exitConfirm));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void palmOnScreenClosesTheAppAndTheServiceRunsInFront() {
        SensorManager sensors = (SensorManager) AppFlow.context().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        prefs("panicSwiftPref").edit().putString("swiftType", "Palm on Screen").commit();
        MainActivity main = openMain(true);

        // With palm mode stored before opening, MainActivity starts SensorMonitoringService.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(SensorMonitoringService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the very intent the screen started, then runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        SensorMonitoringService service = Robolectric.buildService(SensorMonitoringService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        service.onDestroy();

        // A reading of 50 does not finish the screen, while the 0 sent by exitsOn does.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{50f}).build());
        assertFalse(main.isFinishing());
        assertTrue(AppFlow.exitsOn(proximity, 0f));
        assertTrue(main.isFinishing());
    }
}
