/*
 * Two callbacks, each handed the Activity concerned: one when it becomes available and one when it
 * stops.
 */
package lifecycle;

import android.app.Activity;

/**
 * Told when an activity becomes available and when it stops.
 */
public interface ActivityLifecycleHandler {
    void onActivityAvailable(Activity activity);

    void onActivityStopped(Activity activity);
}
