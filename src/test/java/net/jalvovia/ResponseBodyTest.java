/*
 * Checks ResponseBody's two factories and Interceptor.NONE: a body built from bytes reports their
 * count as its length and gives them back from source(), a body wrapping an Okio source closes
 * that source when the body is closed, and NONE answers null.
 */
package net.jalvovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.Test;

public class ResponseBodyTest {

    @Test
    public void bytesBodyReportsItsLengthAndReadsBack() throws IOException {
        byte[] content = {1, 2, 3};
        ResponseBody body = ResponseBody.createFromBytes(null, content);
        assertEquals(3, body.contentLength());
        assertArrayEquals(content, body.source().readByteArray());
    }

    @Test
    public void closingTheBodyClosesItsSource() {
        // A one-element array, because an anonymous class can only capture effectively final
        // locals but may change an array's element.
        boolean[] closed = {false};
        // ForwardingSource lets the test see close() while reads still go to the Buffer holding
        // "abc".
        ForwardingSource raw = new ForwardingSource(new Buffer().writeUtf8("abc")) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        };
        // The length 3 matches the three UTF-8 bytes of "abc".
        ResponseBody body = ResponseBody.create(null, 3, Okio.buffer(raw));
        body.close();
        assertTrue(closed[0]);
    }

    @Test
    public void noneInterceptorAnswersNull() {
        assertNull(Interceptor.NONE.intercept(null, null));
    }
}
