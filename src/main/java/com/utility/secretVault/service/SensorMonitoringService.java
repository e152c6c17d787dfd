// Foreground service behind the panic switch: while a vault screen is in front, a shake or a palm over the proximity sensor (per panicSwiftPref/swiftType) sends the user home and ends the app.
package com.utility.secretVault.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.res.R;

public class SensorMonitoringService extends Service implements SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String CHANNEL_ID = "panic_switch";
    /**
     * Shared by startForeground and the notify call in onSharedPreferenceChanged, so an update
     * replaces the one ongoing notification.
     */
    private static final int NOTIFICATION_ID = 4711;

    private SensorManager sensorManager;
    private SharedPreferences panicPrefs;
    private String swiftType = "";
    /**
     * Starts at 0, so the first accelerometer event sees a huge time gap, gives a near-zero speed
     * and only stores its values as the baseline.
     */
    private long lastShakeTime;
    private float lastX, lastY, lastZ;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Every start re-reads the choice. Not sticky: the screens start the service again on their
     * next onCreate, and a panic exit should not bring it back.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered once even though onStartCommand runs on every start, so the change listener
        // isn't added twice.
        if (panicPrefs == null) {
            panicPrefs = getSharedPreferences("panicSwiftPref", MODE_PRIVATE);
            panicPrefs.registerOnSharedPreferenceChangeListener(this);
        }
        swiftType = panicPrefs.getString("swiftType", "");
        // Called on every start, keeping the service in the foreground with a notification that
        // names the current choice.
        startForeground(NOTIFICATION_ID, buildNotification());
        listenForChoice();
        return START_NOT_STICKY;
    }

    /** A new choice in the panic screen takes effect at once. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("swiftType".equals(key)) {
            swiftType = prefs.getString("swiftType", "");
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
            listenForChoice();
        }
    }

    private void listenForChoice() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        // Dropping the old registration first means switching between Shake and Palm on Screen
        // never leaves both sensors active; any other value leaves none.
        sensorManager.unregisterListener(this);
        Sensor sensor = null;
        // Matching is by substring, and Shake is tested first.
        if (swiftType.contains("Shake")) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else if (swiftType.contains("Palm on Screen")) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private android.app.Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so this can
            // run on every rebuild.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Panic switch", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        String text = swiftType.contains("Shake") || swiftType.contains("Palm on Screen")
                ? "Panic switch: " + swiftType : "Panic switch is off";
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }

    /** Same tests as the screens: shake speed over 600, or a proximity reading outside 2..100. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (swiftType.contains("Shake") && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            long currentTime = System.currentTimeMillis();
            // Events closer than 100 ms to the last sample are skipped; the stored values and time
            // change only on a sample that passes.
            if ((currentTime - lastShakeTime) > 100) {
                long diff = currentTime - lastShakeTime;
                lastShakeTime = currentTime;
                // Example: a total change of 8 over 120 ms gives 8 / 120 * 10000, about 667, which
                // is over 600, so the panic exit runs.
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;
                if (speed > 600) {
                    panicExit();
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        } else if (swiftType.contains("Palm on Screen") && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            // Example: a reading of 0 or 150 triggers the exit; a reading of 5 does not.
            if (!(distance >= 2 && distance <= 100)) {
                panicExit();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The screens finishAffinity and exit; a service can't finish them, so it shows the home
     * screen and ends the process. Only while a vault screen is in front, like the screens' own
     * listeners; a shake in another app leaves the vault alone.
     */
    private void panicExit() {
        if (!ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        // The order matters: home is started while the process still runs, the notification is
        // removed and the service stopped, and then System.exit ends the process, so nothing after
        // it runs.
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        System.exit(0);
    }

    @Override
    public void onDestroy() {
        // Both registrations may be missing if the service was never started, hence the null
        // checks.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (panicPrefs != null) {
            panicPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }
}
