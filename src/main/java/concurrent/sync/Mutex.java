/*
 * Declares an owner-tagged lock taken through a coroutine Continuation.
 */
package concurrent.sync;

import kotlin.coroutines.Continuation;

public interface Mutex {
    Object lock(Object owner, Continuation continuation);

    void unlock(Object owner);
}
