/*
 * A single coroutine-style send call that takes three strings and may throw JSONException.
 */
package app.receipts;

import kotlin.coroutines.Continuation;

import org.json.JSONException;

public interface ReceiptSender {
    Object sendReceiveReceipt(String first, String second, String third, Continuation continuation) throws JSONException;
}
