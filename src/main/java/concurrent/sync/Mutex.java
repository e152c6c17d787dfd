package concurrent.sync;

import hc.d_2;

/**
 * Locking and unlocking are both keyed by an owner object passed in.
 */
public interface Mutex {
    Object lock(Object owner, d_2 continuation);

    void unlock(Object owner);
}
