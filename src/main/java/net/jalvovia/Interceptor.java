package net.jalvovia;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Produces a response for a request; {@link #NONE} always returns null.
 */
public interface Interceptor {

  Response intercept(Request request,Chain chain);

  /**
   * Shared stateless instance that ignores both the request and the chain.
   */
  Interceptor NONE = new Interceptor() {
    @Override public Response intercept(Request request, Chain chain) {
      return null;
    }
  };
}
