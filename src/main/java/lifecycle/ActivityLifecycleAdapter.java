package lifecycle;

import android.app.Activity;

import runtime.Guards;

/**
 * A no-op lifecycle handler whose only effect is rejecting a null activity.
 */
public class ActivityLifecycleAdapter implements ActivityLifecycleHandler {
    @Override
    public void onActivityAvailable(Activity activity) {
        Guards.checkParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Guards.checkParameter(activity, "activity");
    }
}
