/*
 * Static helpers for unpacking a call's Parcel. One reads an optional object that follows an int
 * presence flag. The other rejects trailing bytes once all arguments are read, so it must be
 * called last.
 */
package oblanex;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the arguments of a Binder call.
 */
final class ParcelUtils {
    private ParcelUtils() {
    }

    /** Reads a parcelable written with a presence flag before it; null when the flag is 0. */
    static Object readParcelable(Parcel data, Parcelable.Creator<?> creator) {
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }

    /** Fails when the call carries more data than was read. */
    static void enforceNoDataAvail(Parcel data) {
        int left = data.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
