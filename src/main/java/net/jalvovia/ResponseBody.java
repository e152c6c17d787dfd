package net.jalvovia;

import java.io.Closeable;
import rd.e_2;

/**
 * A body with a known length that is read from a source; closing it closes the source.
 */
public abstract class ResponseBody implements Closeable {

    /** Returns the number of bytes in this body. */
    public abstract long contentLength();

    /** Returns the source the body is read from. */
    public abstract e_2 source();

    /** Returns a new response body backed by the {@code source}. */
    public static ResponseBody create(final MediaType contentType, final long contentLength, final e_2 source) {
        // A null source fails here rather than later, when the body is read.
        if (source == null) throw new NullPointerException("source == null");
        return new ResponseBody() {

            @Override public long contentLength() {
                return contentLength;
            }

            @Override public e_2 source() {
                return source;
            }
        };
    }

    /** Returns a new response body that transmits {@code content}. */
    public static ResponseBody createFromBytes(final MediaType contentType, byte[] content) {
        rd.c_2 buffer = new rd.c_2().v0(content);
        // The length is the array length, so a 3-byte array reports 3.
        return create(contentType, content.length, buffer);
    }

    @Override
    public void close() {
        hd.c_2.d(source());
    }
}
