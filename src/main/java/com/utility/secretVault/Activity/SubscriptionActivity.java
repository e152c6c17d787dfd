// The premium offer screen: a title, what premium gives, "Subscribe" and a close button. Started after login
// and e-mail setup with extra "ads"=true (closing goes on to MainActivity), or from the Pro button, album
// limits and Move with extra "ivpro"=true (closing goes back to the caller). Play Billing offers no purchase
// flow here, so "Subscribe" only asks billing for an owned subscription and tells the user the result; the
// premium flag itself is set only by the splash screen's billing check.
package com.utility.secretVault.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import billing.BillingClientStateListener;
import billing.QueryPurchasesParams;
import app.res.R;
import app.util.LocaleHelper;

import java.util.List;

public class SubscriptionActivity extends AppCompatActivity {

    /**
     * True only when the intent carried "ads"=true; it decides whether close() opens MainActivity
     * or just returns to the caller.
     */
    private boolean continueToMain;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("Language", MODE_PRIVATE);
        LocaleHelper.setLocale(this, pref.getString("LanguageStrings", ""));
        setContentView(R.layout.activity_subscription);

        // "ads" comes from the login and e-mail setup, which have nowhere to go back to.
        continueToMain = getIntent().getBooleanExtra("ads", false);

        // The purchase-update listener ignores every update; what this screen shows comes only
        // from queryPurchasesAsync in subscribe().
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> { })
                .enablePendingPurchases()
                .build();

        findViewById(R.id.subscriptionClose).setOnClickListener(v -> close());
        findViewById(R.id.subscribeButton).setOnClickListener(v -> subscribe());
    }

    private void subscribe() {
        // Each tap opens a connection and ends in one of two toasts: the active-subscription
        // message or the unavailable message.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup code other than OK, for example SERVICE_UNAVAILABLE, goes straight to
                // the unavailable message without a query.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showUnavailable();
                    return;
                }
                // Only subscriptions are asked for; the result callback is moved onto the UI
                // thread before showQueryResult builds a Toast.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                        (queryResult, purchases) -> runOnUiThread(() -> showQueryResult(queryResult, purchases)));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is reported the same way as a failed setup.
                runOnUiThread(() -> showUnavailable());
            }
        });
    }

    /**
     * Owned means an OK response with at least one non-null, acknowledged purchase; for example
     * two purchases with one acknowledged count as owned, while a null list or only unacknowledged
     * ones show the unavailable message.
     */
    private void showQueryResult(BillingResult queryResult, List<Purchase> purchases) {
        boolean owned = false;
        if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase != null && purchase.isAcknowledged()) {
                    owned = true;
                }
            }
        }
        if (owned) {
            Toast.makeText(this, "Your Premium subscription is active. It applies from the next start of the app.", Toast.LENGTH_LONG).show();
        } else {
            showUnavailable();
        }
    }

    private void showUnavailable() {
        Toast.makeText(this, "The purchase isn't available right now.", Toast.LENGTH_LONG).show();
    }

    /**
     * Both the close button and Back end here: with continueToMain, MainActivity is started first;
     * either way this screen then finishes, and without it the caller shows again.
     */
    private void close() {
        if (continueToMain) {
            Intent intent = new Intent(SubscriptionActivity.this, MainActivity.class);
            // The user has just unlocked or set up the vault, so MainActivity skips its lock dialog.
            intent.putExtra("Login", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through close() so that Back on the login path still reaches MainActivity.
        close();
    }
}
