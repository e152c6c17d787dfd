/*
 * Drives a Mutex's suspending lock from Java by passing a Continuation by hand: a free mutex
 * answers Unit at once, while a held one answers COROUTINE_SUSPENDED and resumes the waiting
 * continuation when its owner unlocks. Waiter only records that resume, so the test can see
 * exactly when the hand-over happens.
 */
package concurrent.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;

public class MutexTest {

    /** Records whether the suspended lock call was resumed. */
    static class Waiter implements Continuation<Unit> {
        boolean resumed;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            resumed = true;
        }
    }

    @Test
    public void locksForAnOwnerAndUnlocks() {
        Mutex mutex = MutexFactory.createMutex(false);
        Object first = new Object();
        Object second = new Object();
        Waiter waiter = new Waiter();

        // A lock that does not suspend returns its value directly and never resumes its
        // continuation, so a throwaway Waiter is enough here.
        assertEquals(Unit.INSTANCE, mutex.lock(first, new Waiter()));
        // The second owner is a different object, so it has to wait instead of taking the lock.
        assertEquals(IntrinsicsKt.getCOROUTINE_SUSPENDED(), mutex.lock(second, waiter));
        assertFalse(waiter.resumed);

        mutex.unlock(first);
        // This is checked straight after unlock with no idling, so the resume has to happen inside
        // the unlock call itself.
        assertTrue(waiter.resumed);
    }
}
