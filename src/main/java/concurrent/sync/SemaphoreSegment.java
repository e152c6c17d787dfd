package concurrent.sync;

import cd.e0_2;

import hc.g_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends e0_2 {
    /**
     * The slot count is fixed at construction from SemaphoreConfig.getSegmentSize(), the same
     * value n() reports.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConfig.getSegmentSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int n() {
        return SemaphoreConfig.getSegmentSize();
    }

    @Override
    public void o(int i, Throwable throwable, g_2 coroutineContext) {
        // The cancelled slot is overwritten with the cancelled marker before p() runs.
        getSlots().set(i, SemaphoreConfig.getCancelledMarker());
        p();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + hashCode() + "]";
    }

}
