/*
 * Contract to run or cancel background services as a coroutine-style call, with a reschedule flag
 * that can be read and set.
 */
package app.jobs;

import kotlin.coroutines.Continuation;

public interface BackgroundServiceHandler {
    boolean cancelRunBackgroundServices();

    boolean getNeedsJobReschedule();

    void setNeedsJobReschedule(boolean needsJobReschedule);

    Object runBackgroundServices(Continuation continuation);
}
