// Stand-in for OneSignal push: init keeps the context and app id (no server is contacted); the permission request
// shows no prompt and answers, on the main thread, with the system's current notification permission.
package notification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public final class NotificationHelper {
    private static Context appContext;
    private static String appId;
    private static final Debug DEBUG = new Debug();
    private static final Notifications NOTIFICATIONS = new Notifications();

    private NotificationHelper() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void initialize(Context context, String appId) {
        initialize(context);
        NotificationHelper.appId = appId;
    }

    public static Debug getDebug() {
        return DEBUG;
    }

    public static Notifications getNotifications() {
        return NOTIFICATIONS;
    }

    /** The SDK's log settings. */
    public static final class Debug {
        private LogLevel logLevel = LogLevel.WARN;

        public void setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
        }
    }

    /** The SDK's notification permission. */
    public static final class Notifications {

        /** Before initialize there is no context: the call fails (isSuccess false). */
        public void requestPermission(boolean fallbackToSettings, Continue<Boolean> continuation) {
            Context context = appContext;
            boolean granted = context != null
                    && NotificationManagerCompat.from(context).areNotificationsEnabled()
                    && (Build.VERSION.SDK_INT < 33
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
            new Handler(Looper.getMainLooper()).post(() -> continuation.resume(new ContinueResult<>(context != null, granted)));
        }
    }
}
