/*
 * Static helpers that run the app as its own screens would. context() installs lifecycle callbacks
 * lazily, once per Robolectric application, to note every activity created. The first call in a
 * new test uses that list to remove the earlier test's activities from ProcessLifecycleOwner.
 * start builds and resumes an activity, then runs the main looper for a second so posted work is
 * done before the caller checks anything. next and nextIntent follow the intents a screen started,
 * and click, idle and leaveAndReturn stand in for taps, elapsed time and a trip to the background.
 */
package com.utility.secretVault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: drives the app as its own screens join it (the launcher's route, the activities each
 * screen starts), with the preferences a first-run or a returning user has.
 */
public final class AppFlow {
    /**
     * Static, so it spans tests; only forgetScreens empties it.
     */
    private static final List<Activity> opened = new ArrayList<>();
    /**
     * The application the callbacks were registered on; a different one means a new test.
     */
    private static Application tracked;

    private AppFlow() {
    }

    /** Notes each screen the test opens, so that {@link #forgetScreens} can unhook it. */
    private static void trackScreens() {
        ((Application) context()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only creation is noted; destroyed activities stay in the list until forgetScreens
            // clears it.
            @Override public void onActivityCreated(Activity activity, Bundle state) { opened.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** The screens leave the process lifecycle only when destroyed, which a test's screens never are; later tests must not see them. */
    public static void forgetScreens() {
        for (Activity activity : opened) {
            // Only activities that are lifecycle observers can have joined the process lifecycle,
            // so only they are removed.
            if (activity instanceof LifecycleObserver) ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) activity);
        }
        opened.clear();
    }

    /** The app; the first call in a test unhooks the screens of the test before and notes this test's. */
    public static Context context() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so comparing identity registers the
        // callbacks once per test.
        if (app != tracked) {
            forgetScreens();
            tracked = app;
            trackScreens();
        }
        return app;
    }

    /** A user who has finished the first run and set a lock of this type ("PIN", "Pattern", "Password"). */
    public static void returningUser(String type, String secret) {
        // isFirstRun false skips the first-run screens.
        context().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        // A separate file from the "MyPref" that mainScreen writes, since file names are
        // case-sensitive.
        context().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("type", type).putString("cPassword", secret).putBoolean("isSetPassword", true).commit();
    }

    /** Grants the runtime permissions the screens ask for. */
    public static void grantAll() {
        // Grants in the shadow application, so permission checks pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper's due tasks, and those due within the given seconds. */
    public static void idle(long seconds) {
        // idleFor runs the tasks due now and those due within the duration, moving the looper's
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The app goes to the background and comes back (the process lifecycle the screens observe). */
    public static void leaveAndReturn() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);   // in front since the start (no-op when it is)
        // ON_STOP then ON_START is what observers see as leaving the app and coming back.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Lets the dialogs posted on return appear before the caller looks for them.
        idle(1);
    }

    /** Sends a sensor reading to the registered listeners; true when a listener ended the app (System.exit). */
    public static boolean exitsOn(Sensor sensor, float... values) {
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            // A call to System.exit becomes an exception, so the test process keeps running.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
            return false;
        } catch (SecurityException e) {
            // Any SecurityException from a listener counts as an exit, not only the one thrown by
            // checkExit.
            return true;
        } finally {
            // Restored even when a listener throws something else.
            System.setSecurityManager(before);
        }
    }

    /** Starts the launcher's activity and follows the screens it opens by itself. */
    public static Activity launch() {
        // Called first so the tracking is in place before the launcher's activities are created.
        context();
        return StartHost.launch();
    }

    /** Creates and resumes an activity with the intent the app would start it with. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        context();
        // setup takes the activity through create, start and resume with the given intent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1);
        return activity;
    }

    /** The intent of the next activity this one started, or null. */
    public static Intent nextIntent(Activity from) {
        // Robolectric removes the intent it returns, so a second call gives the next one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Creates and resumes the next activity this one started (fails when there is none). */
    public static Activity next(Activity from) {
        Intent intent = nextIntent(from);
        // An intent with no component names no class to build, so it fails like no intent.
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        }
        try {
            // The class named in the intent's component is built with that same intent.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view and runs what it posted. */
    public static void click(View view) {
        view.performClick();
        // Runs for one second of looper time whatever the click posted.
        idle(1);
    }
}
