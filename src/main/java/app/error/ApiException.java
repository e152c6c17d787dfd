/*
 * Checked exception carrying a status code, the response body and an optional retry delay in
 * seconds; it sets no message of its own.
 */
package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiException extends Exception {
   private final int statusCode;
   private final String response;
   private final Integer retryAfterSeconds;

   public ApiException(int statusCode, String body, Integer retryAfterSeconds) {
      super();
      this.statusCode = statusCode;
      this.response = body;
      this.retryAfterSeconds = retryAfterSeconds;
   }

   public final String getResponse() {
      return this.response;
   }

   public final Integer getRetryAfterSeconds() {
      return this.retryAfterSeconds;
   }

   public final int getStatusCode() {
      return this.statusCode;
   }

   // Bits set in the mask replace the matching optional argument with null.
   public ApiException(int statusCode, String body, Integer retryAfterSeconds, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit 1 is never checked, so statusCode is always kept. For example, mask 6 nulls both body
      // and retryAfterSeconds, and mask 4 nulls only the delay.
      this(statusCode, (defaultsMask & 2) != 0 ? null : body, (defaultsMask & 4) != 0 ? null : retryAfterSeconds);
   }
}
