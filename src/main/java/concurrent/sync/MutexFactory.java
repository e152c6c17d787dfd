/*
 * Builds Mutex instances as MutexImpl and exposes the NO_OWNER symbol used as a marker.
 */
package concurrent.sync;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexFactory {
    private static final Symbol NO_OWNER = new Symbol("NO_OWNER");
    private static final Symbol ALREADY_LOCKED_BY_OWNER = new Symbol("ALREADY_LOCKED_BY_OWNER");
    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    public static /* synthetic */ Mutex createMutex$default(boolean locked, int defaultParam, Object obj) {
        // Bit 0 of the mask set means locked was omitted; for example, a mask of 1 gives an
        // unlocked mutex.
        if ((defaultParam & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }

    public static final Symbol getNoOwner() {
        return NO_OWNER;
    }
}
