/*
 * Keeps a segment size of 16 and one shared CANCELLED symbol behind package-level getters, so
 * every caller compares against the same instance.
 */
package concurrent.sync;

import kotlinx.coroutines.internal.Symbol;

/**
 * Sizes and markers shared by the semaphore segments.
 */
final class SemaphoreConfig {
    private static final int SEGMENT_SIZE = 16;
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    static int getSegmentSize() {
        return SEGMENT_SIZE;
    }

    static Symbol getCancelledMarker() {
        return CANCELLED;
    }
}
