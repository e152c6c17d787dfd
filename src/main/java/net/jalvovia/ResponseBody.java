package net.jalvovia;

import java.io.Closeable;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

/**
 * A body with a known length that is read from a source; closing it closes the source.
 */
public abstract class ResponseBody implements Closeable {

    /** Returns the number of bytes in this body. */
    public abstract long contentLength();

    /** Returns the source the body is read from. */
    public abstract BufferedSource source();

    /** Returns a new response body backed by the {@code source}. */
    public static ResponseBody create(final MediaType contentType, final long contentLength, final BufferedSource source) {
        // A null source fails here rather than later, when the body is read.
        if (source == null) throw new NullPointerException("source == null");
        return new ResponseBody() {

            @Override public long contentLength() {
                return contentLength;
            }

            @Override public BufferedSource source() {
                return source;
            }
        };
    }

    /** Returns a new response body that transmits {@code content}. */
    public static ResponseBody createFromBytes(final MediaType contentType, byte[] content) {
        Buffer buffer = new Buffer().write(content);
        // The length is the array length, so a 3-byte array reports 3.
        return create(contentType, content.length, buffer);
    }

    @Override
    public void close() {
        Util.closeQuietly(source());
    }
}
