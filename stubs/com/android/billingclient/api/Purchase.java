// Stand-in for Play Billing's Purchase: a purchase read from its JSON (as Play sends it); none exists unless a test adds one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // The signature is dropped; Play Billing's Purchase keeps it for getSignature().
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    /** The "acknowledged" field of the purchase JSON; Play's own default when it is absent is true. */
    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", true);
    }
}
