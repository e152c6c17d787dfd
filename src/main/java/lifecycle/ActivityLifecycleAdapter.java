/*
 * No-op ActivityLifecycleHandler whose two callbacks do nothing except throw when given a null
 * activity.
 */
package lifecycle;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public class ActivityLifecycleAdapter implements ActivityLifecycleHandler {
    @Override
    public void onActivityAvailable(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
