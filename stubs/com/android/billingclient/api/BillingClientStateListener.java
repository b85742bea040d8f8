/* Stand-in for Google Play Billing (a store service, not rebuilt here): nothing can be bought, every purchase answers unpaid. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
