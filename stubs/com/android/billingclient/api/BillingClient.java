// Stand-in for Play Billing's BillingClient: setup answers OK, a purchase query answers OK with no purchase (unpaid),
// all on the main thread. Only a test's own call (addPurchaseForTest) can add a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.BillingClientStateListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchasesParams;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;

        private BillingResponseCode() {
        }
    }

    // Purchases by product type ("subs", "inapp"); filled only by tests.
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the account owns this purchase of the given product type from now on. */
    public static void addPurchaseForTest(String productType, Purchase purchase) {
        synchronized (OWNED) {
            OWNED.computeIfAbsent(productType, type -> new ArrayList<>()).add(purchase);
        }
    }

    /** For tests only: forget every purchase added by addPurchaseForTest. */
    public static void clearPurchasesForTest() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // connected turns true at once, before the setup callback runs, so a query sent in between
        // already answers OK; the Play client is not ready until its service connection is set up.
        connected = true;
        // onBillingServiceDisconnected is never called and nothing ends the connection, whereas
        // the Play client reports a lost service through that method.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        if (connected) {
            synchronized (OWNED) {
                List<Purchase> owned = OWNED.get(params.getProductType());
                if (owned != null) {
                    purchases.addAll(owned);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(code), purchases));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }
}
