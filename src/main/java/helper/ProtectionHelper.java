// Starts the ads SDK for free users (the free tier shows ads); called by the screens that show them.
package helper;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class ProtectionHelper {

    /**
     * Set on the first init and never reset, so it holds for the rest of the process.
     */
    private static boolean started;

    /** The SDK is started once per process; later calls find it started and return. */
    public static void init(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        // Takes the application context instead of the activity, so the SDK gets a context that
        // outlives this screen; the callback only logs.
        MobileAds.initialize(activity.getApplicationContext(), status -> Log.d("ProtectionHelper", "Mobile ads initialised"));
    }
}
