/*
 * Contract for an app-wide lifecycle host: it tracks an entry state and foreground status, keeps
 * registries of activity and application lifecycle handlers, exposes the app Context and current
 * Activity, and offers two waits that take a Kotlin Continuation.
 */
package lifecycle;

import android.app.Activity;
import android.content.Context;

import kotlin.coroutines.Continuation;

public interface AppLifecycleHost {
    EntryState getEntryState();
    void setEntryState(EntryState value);

    boolean isInForeground();

    void addActivityLifecycleHandler(ActivityLifecycleHandler handler);

    void removeActivityLifecycleHandler(ActivityLifecycleHandler handler);

    void addApplicationLifecycleHandler(ApplicationLifecycleHandler handler);

    void removeApplicationLifecycleHandler(ApplicationLifecycleHandler handler);

    Object waitUntilActivityReady(Continuation continuation);

    Context getAppContext();

    Activity getCurrent();

    Object waitUntilSystemConditionsAvailable(Continuation continuation);
}
