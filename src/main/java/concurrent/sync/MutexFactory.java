package concurrent.sync;

import cd.h0_2;

public abstract class MutexFactory {
    /**
     * Distinct sentinel instances, each labelled with its own name.
     */
    private static final h0_2 NO_OWNER = new h0_2("NO_OWNER");
    private static final h0_2 ALREADY_LOCKED_BY_OWNER = new h0_2("ALREADY_LOCKED_BY_OWNER");
    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    /**
     * Bit 0 of defaultParam set means locked was omitted, so the mutex starts unlocked; obj is
     * ignored.
     */
    public static /* synthetic */ Mutex createMutex$default(boolean locked, int defaultParam, Object obj) {
        if ((defaultParam & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }

    public static final h0_2 getNoOwner() {
        return NO_OWNER;
    }
}
