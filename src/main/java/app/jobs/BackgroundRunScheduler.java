/*
 * Contract for a coroutine-style background run, plus a nullable Long schedule value.
 */
package app.jobs;

import kotlin.coroutines.Continuation;

public interface BackgroundRunScheduler {
    Object backgroundRun(Continuation continuation);

    Long getScheduleBackgroundRunIn();
}
