/*
 * Robolectric tests for the safety screens under settings: the break-in alert list and full-screen
 * viewer, the panic switch, the launcher icon, app-lock permissions and feedback. settingsRow logs
 * a returning PIN user in through login and the offer to the settings tab and returns the intent a
 * row starts; open starts that intent, and reopen taps the row again on the kept main screen.
 * Every started activity passes through track, so forgetScreens can detach lifecycle observers and
 * reset static flags after each test. photo writes real PNG files into the app's private directory
 * so list rows, viewers and deletes act on actual files.
 */
package com.utility.secretVault.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.utility.secretVault.AppFlow;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.service.SensorMonitoringService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.gallery.ThirdTabFragment;
import app.model.BreakInAlertModel;
import app.res.R;
import app.util.GalleryDatabase;

/** The safety screens of the settings tab: break-in alerts, panic switch, launcher icon, app-lock permissions, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SafetySettingsTest {

    /**
     * Every activity started through track, in start order; after settingsRow the first entry is
     * the login screen.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Set by settingsRow and read by reopen and the panic test; null until settingsRow has run.
     */
    private Activity main;

    @After
    public void forgetScreens() {
        // the screens observe the process lifecycle for good and set statics on its events: unhook them
        for (Activity activity : opened) {
            // Only activities that are lifecycle observers are removed; the rest need no
            // unhooking.
            if (activity instanceof LifecycleObserver) {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) activity);
            }
        }
        // Static flags set by a test would otherwise carry into the next one, so each is reset
        // after every test.
        app.album.SettingsFlags.imageClicked = false;
        Activity_Change_App_Icon.wasBackgrounded = false;
        Activity_Change_App_Icon.closeAppOnExit = false;
        Activity_PanicSwift.wasBackgrounded = false;
        Activity_Feedback.shouldExit = false;
        ThirdTabFragment.skipLock = false;
        ThirdTabFragment.isResetFromThirdTab = false;
    }

    @Test
    public void breakInListShowsEveryAlertAndDeletesOneAfterConfirming() throws Exception {
        Context context = AppFlow.context();
        // Two real image files with one database row each, inserted in the order the list is
        // expected to show them.
        File first = photo("Img_first.jpg");
        File second = photo("Img_second.jpg");
        new GalleryDatabase(context).insertBreakInAlert(first.getPath(), "01/02/2024, 10:00 AM");
        new GalleryDatabase(context).insertBreakInAlert(second.getPath(), "03/04/2024, 11:30 AM");

        Activity list = open(R.id.settingsBreakInAlerts);
        assertEquals(Activity_Break_In_Alert.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.breakInRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("01/02/2024, 10:00 AM", ((TextView) row(rows, 0, R.id.breakInCaption)).getText().toString());
        assertEquals("03/04/2024, 11:30 AM", ((TextView) row(rows, 1, R.id.breakInCaption)).getText().toString());
        assertNotNull(((ImageView) row(rows, 1, R.id.breakInImage)).getDrawable());

        // Tapping a row starts the full-screen viewer with that row's file path in "image_path".
        AppFlow.click(rows.findViewHolderForAdapterPosition(1).itemView);
        Intent viewer = AppFlow.nextIntent(list);
        assertEquals(Activity_BreakFullScreen.class.getName(), viewer.getComponent().getClassName());
        assertEquals(second.getPath(), viewer.getStringExtra("image_path"));

        // select, mark the first photo, then cancel: nothing is deleted and no delete button stays
        AppFlow.click(list.findViewById(R.id.breakInTitleText));
        // Clicking the title text enters selection mode, which shows a select icon on every row.
        assertEquals(View.VISIBLE, row(rows, 1, R.id.breakInSelectIcon).getVisibility());
        AppFlow.click(row(rows, 0, R.id.breakInSelectIcon));
        assertEquals(View.VISIBLE, row(rows, 0, R.id.breakInDeleteLayout).getVisibility());
        // The subtitle text cancels selection, hiding both the delete layout and the select icons
        // without touching the database.
        AppFlow.click(list.findViewById(R.id.breakInSubtitleText));
        assertEquals(View.GONE, row(rows, 0, R.id.breakInDeleteLayout).getVisibility());
        assertEquals(View.GONE, row(rows, 0, R.id.breakInSelectIcon).getVisibility());
        assertEquals(2, new GalleryDatabase(context).getAllBreakInAlerts().size());

        AppFlow.click(list.findViewById(R.id.breakInTitleText));
        AppFlow.click(row(rows, 0, R.id.breakInSelectIcon));
        // Deleting the marked first row removes its database row and its file only; the second
        // photo, its row and the adapter entry remain.
        AppFlow.click(row(rows, 0, R.id.breakInDeleteLayout));
        List left = new GalleryDatabase(context).getAllBreakInAlerts();
        assertEquals(1, left.size());
        assertEquals(second.getPath(), ((BreakInAlertModel) left.get(0)).getImagePath());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(first.exists());
        assertTrue(second.exists());
    }

    @Test
    public void fullScreenShowsADownloadedImageAndThenABreakInPhoto() throws Exception {
        Context context = AppFlow.context();
        // Android creates the manifest's providers at start; Robolectric leaves Picasso's to the test
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        // a web image, served on this machine's loopback
        byte[] png = Files.readAllBytes(photo("download.png").toPath());
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() for the URL.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/image.png", exchange -> {
            // The header carries the exact body length, then the PNG bytes are written and the
            // exchange closed.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        web.start();
        try {
            // the download grid's tap: it raises imageClicked and hands over the image's address
            app.album.SettingsFlags.imageClicked = true;
            Activity_BreakFullScreen downloaded = track(AppFlow.start(Activity_BreakFullScreen.class,
                    new Intent(context, Activity_BreakFullScreen.class).putExtra("download_imagePath",
                            "http://127.0.0.1:" + web.getAddress().getPort() + "/image.png")));
            ImageView shown = downloaded.findViewById(R.id.ivDownloadedImage);
            // The download finishes off the main thread, so the loop polls up to 50 times with 100
            // ms sleeps, about five seconds, stopping once a drawable appears.
            for (int i = 0; i < 50 && shown.getDrawable() == null; i++) {
                Thread.sleep(100);
                AppFlow.idle(1);
            }
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertNotNull(shown.getDrawable());
        } finally {
            web.stop(0);
        }

        // Second half: a break-in photo opened from the list shows in ivImage and hides the
        // downloaded-image view.
        File intruder = photo("Img_intruder.jpg");
        new GalleryDatabase(context).insertBreakInAlert(intruder.getPath(), "05/06/2024, 09:15 AM");
        Activity list = open(R.id.settingsBreakInAlerts);
        RecyclerView rows = list.findViewById(R.id.breakInRecyclerView);
        AppFlow.click(rows.findViewHolderForAdapterPosition(0).itemView);
        Activity viewer = track(AppFlow.next(list));
        ImageView photo = viewer.findViewById(R.id.ivImage);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, viewer.findViewById(R.id.ivDownloadedImage).getVisibility());
    }

    @Test
    public void fullScreenLocksAgainOnReturnAndPhotographsTheIntruder() throws Exception {
        Context context = AppFlow.context();
        new GalleryDatabase(context).insertBreakInAlert(photo("Img_old.jpg").getPath(), "05/06/2024, 09:15 AM");
        Activity list = open(R.id.settingsBreakInAlerts);
        RecyclerView rows = list.findViewById(R.id.breakInRecyclerView);
        AppFlow.click(rows.findViewHolderForAdapterPosition(0).itemView);
        Activity_BreakFullScreen viewer = (Activity_BreakFullScreen) track(AppFlow.next(list));

        AppFlow.leaveAndReturn();
        // The viewer's lock dialog is read straight from its field after the app goes to the
        // background and returns.
        Dialog lock = viewer.lockDialog;
        assertTrue(lock.isShowing());
        // Submitting with no digits entered only shows the toast.
        AppFlow.click(lock.findViewById(R.id.tvSubmitPin));
        assertEquals("Please Enter Data First!", ShadowToast.getTextOfLatestToast());
        // Two wrong PINs show the error but add no rows; the table still holds only the one
        // inserted before.
        enterPin(lock, "9999", R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4, R.id.tvSubmitPin);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tvWrongPinError).getVisibility());
        enterPin(lock, "8888", R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4, R.id.tvSubmitPin);
        assertEquals(1, new GalleryDatabase(context).getAllBreakInAlerts().size());
        // the tries are used up: a wrong PIN now takes the intruder's photo, the right one doesn't
        enterPin(lock, "7777", R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4, R.id.tvSubmitPin);
        List alerts = new GalleryDatabase(context).getAllBreakInAlerts();
        assertEquals(2, alerts.size());
        // The new row points at a non-empty image file, so a photo was actually written.
        assertTrue(new File(((BreakInAlertModel) alerts.get(1)).getImagePath()).length() > 0);
        assertTrue(lock.isShowing());
        // The right PIN "1234" closes the lock and takes no photo, leaving the count at 2.
        enterPin(lock, "1234", R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4, R.id.tvSubmitPin);
        assertFalse(lock.isShowing());
        assertEquals(2, new GalleryDatabase(context).getAllBreakInAlerts().size());
    }

    @Test
    public void panicSwitchChoiceIsSavedMarkedAndActedOn() throws InterruptedException {
        SensorManager sensors = (SensorManager) AppFlow.context().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the panic screen opens, so whichever one is chosen can be
        // listened to.
        Sensor shake = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), palm = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(shake);
        shadowOf(sensors).addSensor(palm);
        SharedPreferences panicPref = AppFlow.context().getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE);
        // "Shake" is saved before opening, so the list marks row 0 and the sensor monitoring
        // service is started.
        panicPref.edit().putString("swiftType", "Shake").commit();
        Activity panic = open(R.id.settingsPanicSwitch);
        assertEquals(Activity_PanicSwift.class, panic.getClass());
        // startedServices empties the recorded start queue, so only services started so far are
        // counted.
        assertTrue(startedServices().contains(SensorMonitoringService.class.getName()));
        RecyclerView rows = panic.findViewById(R.id.recyclerPanicSwift);
        assertEquals("Palm on Screen", ((TextView) row(rows, 1, R.id.panicTypeName)).getText().toString());
        assertEquals(View.VISIBLE, row(rows, 0, R.id.panicTypeCheck).getVisibility());

        // Tapping row 2 saves "None" and moves the check mark from row 0 to row 2.
        AppFlow.click(rows.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("None", panicPref.getString("swiftType", ""));
        assertEquals(View.VISIBLE, row(rows, 2, R.id.panicTypeCheck).getVisibility());
        assertEquals(View.GONE, row(rows, 0, R.id.panicTypeCheck).getVisibility());
        AppFlow.click(panic.findViewById(R.id.closePanicSwiftButton));
        assertTrue(panic.isFinishing());

        // back on the main screen, which covers the lock screen: a shake does nothing now
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        // Pausing the panic screen, login and main, then resuming main, leaves main as the only
        // resumed screen, as after a real return.
        screens.callActivityOnPause(panic);
        screens.callActivityOnPause(opened.get(0));
        screens.callActivityOnPause(main);
        screens.callActivityOnResume(main);
        // With "None" saved, neither accelerometer reading causes an exit.
        assertFalse(AppFlow.exitsOn(shake, 0, 0, 9.8f));
        Thread.sleep(200); // the shake check reads the wall clock
        assertFalse(AppFlow.exitsOn(shake, 25, 25, 25));

        // opened again: the saved choice is marked and the screen listens for nothing; then a palm over the main screen
        Activity again = reopen(R.id.settingsPanicSwitch);
        RecyclerView shown = again.findViewById(R.id.recyclerPanicSwift);
        assertEquals(View.VISIBLE, row(shown, 2, R.id.panicTypeCheck).getVisibility());
        assertEquals(View.GONE, row(shown, 1, R.id.panicTypeCheck).getVisibility());
        // The reopened panic screen is not a sensor listener itself.
        assertFalse(shadowOf(sensors).hasListener((Activity_PanicSwift) again));
        // Choosing row 1 saves "Palm on Screen"; after main resumes, a 0 proximity reading exits
        // and finishes it.
        AppFlow.click(shown.findViewHolderForAdapterPosition(1).itemView);
        AppFlow.click(again.findViewById(R.id.closePanicSwiftButton));
        screens.callActivityOnPause(main);
        screens.callActivityOnResume(main);
        assertTrue(AppFlow.exitsOn(palm, 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherIconChoiceSwitchesTheLauncherEntryAndIsMarked() {
        Activity icons = open(R.id.settingsAppIcon);
        assertEquals(Activity_Change_App_Icon.class, icons.getClass());
        RecyclerView grid = icons.findViewById(R.id.rv_vault_icons);
        // The icon grid offers six choices, one per launcher alias numbered 1 to 6.
        assertEquals(6, grid.getAdapter().getItemCount());

        // Tapping the first icon opens a confirmation dialog; confirming closes it and shows the
        // timed toast.
        AppFlow.click(grid.findViewHolderForAdapterPosition(0).itemView);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppFlow.click(confirm.findViewById(R.id.changeIconConfirm));
        assertFalse(confirm.isShowing());
        assertEquals("AppIcon will change to Secretvault1 in 10 Seconds", ShadowToast.getTextOfLatestToast());
        PackageManager packages = AppFlow.context().getPackageManager();
        // Only the chosen alias is enabled: the default alias and aliases 2 to 6 are all disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(alias("SplashScreenRed1")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(alias("SplashScreenRedDefault")));
        for (int n = 2; n <= 6; n++) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(alias("SplashScreenRed" + n)));
        }
        // The choice is saved as "sIcon1" under "position", which the reopened grid uses to mark
        // row 0 and no other.
        assertEquals("sIcon1", AppFlow.context().getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).getString("position", ""));

        AppFlow.click(icons.findViewById(R.id.iv_close_change_app_icon));
        RecyclerView shown = reopen(R.id.settingsAppIcon).findViewById(R.id.rv_vault_icons);
        assertEquals(View.VISIBLE, row(shown, 0, R.id.appIconCheck).getVisibility());
        assertEquals(View.GONE, row(shown, 1, R.id.appIconCheck).getVisibility());
    }

    @Test
    public void appLockPermissionsWalkOverlayUsageAccessAndDeviceAdmin() {
        Context context = AppFlow.context();
        // Overlay is denied and usage access left at its default mode, so the screen begins at its
        // first step.
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // Built through a controller so the test can drive pause, stop, restart and resume, as
        // when the user returns from a settings page.
        ActivityController<Activity_AppLock_Permission> controller =
                Robolectric.buildActivity(Activity_AppLock_Permission.class, settingsRow(R.id.settingsAppLockPermission)).setup();
        Activity_AppLock_Permission screen = track(controller.get());
        TextView title = screen.findViewById(R.id.title_text);

        assertEquals(context.getString(R.string.overlay_permission), title.getText().toString());
        // The action button asks for overlay permission with a "package:" URI naming this app.
        Intent asked = askFor(screen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + context.getPackageName(), asked.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Each grant is followed by a restart cycle, after which the title moves to the next
        // missing permission.
        controller.pause().stop().restart().resume();
        assertEquals(context.getString(R.string.allow_usage_permission), title.getText().toString());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, askFor(screen).getAction());

        // Usage access becomes allowed, so the next step suggests device admin.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().stop().restart().resume();
        assertEquals(context.getString(R.string.suggest_to_enable_device_admin), title.getText().toString());
        asked = askFor(screen);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        ComponentName admin = new ComponentName(context, DeviceAdmin.class);
        // The device admin request names the DeviceAdmin component as the admin to add.
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // With the admin active every step is done, and the all-granted layout shows.
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        controller.pause().stop().restart().resume();
        assertEquals(context.getString(R.string.app_lock_permit_setted), title.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_all_granted).getVisibility());
    }

    @Test
    public void feedbackGoesOutByMailThenThanksAndTheScreenLocksAgainOnReturn() {
        Activity_Feedback feedback = (Activity_Feedback) open(R.id.settingsFeedback);
        ((EditText) feedback.findViewById(R.id.feedbackInput)).setText("More album colours, please");
        AppFlow.click(feedback.findViewById(R.id.sendButton));
        // Sending wraps a SENDTO mail intent in a chooser, carrying a fixed subject and the typed
        // text.
        Intent chooser = AppFlow.nextIntent(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@vaultmail.example", mail.getDataString());
        assertEquals("My Feedback for Secret Vault App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More album colours, please", mail.getStringExtra(Intent.EXTRA_TEXT));

        // An OK result from the chooser shows the thanks dialog, which its OK button closes.
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, null);
        AppFlow.idle(1);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        AppFlow.click(thanks.findViewById(R.id.okDialog));
        assertFalse(thanks.isShowing());

        AppFlow.leaveAndReturn();
        Dialog lock = feedback.lockDialog;
        assertTrue(lock.isShowing());
        // After the background the feedback lock refuses "4321" with an error and stays up; "1234"
        // closes it.
        enterPin(lock, "4321", R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pinSubmitButton);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pinErrorText).getVisibility());
        assertTrue(lock.isShowing());
        enterPin(lock, "1234", R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pinSubmitButton);
        assertFalse(lock.isShowing());
    }

    // ---- helpers ----

    /** A returning PIN user logs in, closes the offer, goes to the settings tab and taps a row: the intent it starts. */
    private Intent settingsRow(int rowId) {
        // The user and permissions are set before launch, so login asks for PIN "1234".
        AppFlow.returningUser("PIN", "1234");
        AppFlow.grantAll();
        Activity login = track(AppFlow.launch());
        enterPin(login.getWindow().getDecorView(), "1234", R.id.num1_loginActivity, R.id.num2_loginActivity,
                R.id.num3_loginActivity, R.id.num4_loginActivity, R.id.buttonNextFrom_loginActivity);
        Activity offer = track(AppFlow.next(login));
        AppFlow.click(offer.findViewById(R.id.subscriptionClose));
        main = track(AppFlow.next(offer));
        // The tab is switched through MainActivity's static viewPager rather than a view lookup.
        MainActivity.viewPager.setCurrentItem(2);
        AppFlow.idle(1);
        AppFlow.click(main.findViewById(rowId));
        // Returns the intent without starting it, so callers can start it directly or through a
        // controller.
        return AppFlow.nextIntent(main);
    }

    private Activity open(int rowId) {
        return startIntent(settingsRow(rowId));
    }

    /** Back on the settings tab, the same row tapped again. */
    private Activity reopen(int rowId) {
        // Needs settingsRow to have run first, since it clicks the row on the kept main screen.
        AppFlow.click(main.findViewById(rowId));
        return track(AppFlow.next(main));
    }

    private Activity startIntent(Intent intent) {
        try {
            // The class comes from the intent's component name; a missing class fails the test as
            // an AssertionError.
            return track(AppFlow.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> T track(T activity) {
        // Recording every started activity lets forgetScreens unhook it after the test.
        opened.add(activity);
        return activity;
    }

    private static Intent askFor(Activity screen) {
        // Clicks the screen's one action button and returns the intent it started.
        AppFlow.click(screen.findViewById(R.id.action_button));
        return AppFlow.nextIntent(screen);
    }

    /**
     * root may be a Dialog or a View; the pin must have at least four characters, one per field,
     * before submit is clicked.
     */
    private static void enterPin(Object root, String pin, int d1, int d2, int d3, int d4, int submit) {
        int[] ids = {d1, d2, d3, d4};
        for (int i = 0; i < 4; i++) {
            ((EditText) find(root, ids[i])).setText(pin.substring(i, i + 1));
        }
        AppFlow.click(find(root, submit));
    }

    private static View find(Object root, int id) {
        // Dialog is not a View, so each kind needs its own findViewById.
        return root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so a missing
        // row fails with a NullPointerException here.
        AppFlow.idle(1);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static ComponentName alias(String name) {
        // Launcher aliases are named as the package name, a dot, then the alias name.
        return new ComponentName(AppFlow.context().getPackageName(), AppFlow.context().getPackageName() + "." + name);
    }

    private static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Drains the recorded start queue until it is empty, so a later call sees only services
        // started since.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    /** A small real image file, as an intruder photo is stored (app_SecretVaultAppData). */
    private static File photo(String name) throws Exception {
        // getDir creates the directory if it does not exist, under the name
        // app_SecretVaultAppData.
        File file = new File(AppFlow.context().getDir("SecretVaultAppData", Context.MODE_PRIVATE), name);
        // A 24 by 32 bitmap of one colour, written as PNG whatever extension the name has; PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF5A78A0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
