/*
 * Subclasses the library mutex so it also satisfies this package's Mutex. The flag sets whether it
 * starts locked, and lock passes straight through.
 */
package concurrent.sync;

import kotlin.coroutines.Continuation;

/**
 * The coroutine mutex of kotlinx-coroutines, seen through this package's {@link Mutex}.
 */
class MutexImpl extends kotlinx.coroutines.sync.MutexImpl implements Mutex {
    MutexImpl(boolean locked) {
        super(locked);
    }

    @Override
    public Object lock(Object owner, Continuation continuation) {
        return super.lock(owner, continuation);
    }
}
