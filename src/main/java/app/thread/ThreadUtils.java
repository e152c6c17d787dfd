package app.thread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers for creating threads.
 */
public abstract class ThreadUtils {

    /**
     * Returns a new [Thread].
     *
     * @param start          Boolean indicating whether the thread should start immediately or not
     * @param isDaemon       Boolean indicating whether the thread should be a daemon
     * @param contextClassLoader [ClassLoader] to be used as context by the thread
     * @param name           String containing the name of the thread
     * @param priority       Int positive value for the thread priority
     * @param block          The code to be executed by the thread
     */
    public static final Thread newThread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, final Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        final Thread th = new Thread() {
            @Override
            public void run() {
                // Runs the block on the new thread; nothing here catches what it throws.
                block.invoke();
            }
        };

        if (isDaemon) {
            th.setDaemon(true);
        }

        // Zero or negative keeps the inherited priority, so the default -1 leaves it unchanged.
        if (priority > 0) {
            th.setPriority(priority);
        }

        if (name != null) {
            th.setName(name);
        }

        if (contextClassLoader != null) {
            th.setContextClassLoader(contextClassLoader);
        }

        if (start) {
            th.start();
        }

        return th;
    }

    /**
     * Same as {@link #newThread}, but each set bit of {@code defaultsMask} replaces the matching
     * argument with its default value.
     */
    public static Thread newThreadWithDefaults(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, Function0 block, int defaultsMask, Object marker) {
        // Bits: 1 start, 2 daemon, 4 class loader, 8 name, 0x10 priority. For example, a mask of
        // 0x12 forces a non-daemon thread at the inherited priority.
        return newThread((defaultsMask & 1) != 0 ? true : start, (defaultsMask & 2) != 0 ? false : isDaemon, (defaultsMask & 4) != 0 ? null : contextClassLoader,
                (defaultsMask & 8) != 0 ? null : name, (defaultsMask & 0x10) != 0 ? -1 : priority, block);
    }

}
