// Stand-in for Play Billing's BillingClientStateListener: told when billing setup finished or the service dropped.
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
