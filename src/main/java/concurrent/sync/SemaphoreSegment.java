package concurrent.sync;

import kotlinx.coroutines.internal.Segment;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    /**
     * The slot count is fixed at construction from SemaphoreConfig.getSegmentSize(), the same
     * value getNumberOfSlots() reports.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConfig.getSegmentSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreConfig.getSegmentSize();
    }

    @Override
    public void onCancellation(int i, Throwable throwable, CoroutineContext coroutineContext) {
        // The cancelled slot is overwritten with the cancelled marker before onSlotCleaned() runs.
        getSlots().set(i, SemaphoreConfig.getCancelledMarker());
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }

}
