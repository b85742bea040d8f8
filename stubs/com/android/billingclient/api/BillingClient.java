/* Stand-in for Google Play Billing (a store service, not rebuilt here): nothing can be bought, every purchase answers unpaid (Store takes no payment). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    /** Settles the purchases. This one takes no payment: every purchase answers unpaid. */
    public static class Store {
        /** The purchase made of the product, or null when it was not paid. */
        public Purchase buy(SkuDetails product) {
            return null;
        }
    }

    public static Store store = new Store();

    /** Tokens of the purchases bought and not consumed yet. */
    private static final List<String> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Lists the asked products; the price is the number the product id ends with. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** The store settles the purchase; an unpaid one answers BILLING_UNAVAILABLE. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = store.buy(params.skuDetails);
        BillingResult result = new BillingResult(purchase == null ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK);
        if (purchase != null) {
            owned.add(purchase.getPurchaseToken());
        }
        listener.onPurchasesUpdated(result, purchase == null ? null : Collections.singletonList(purchase));
        return result;
    }

    /** Consumes a purchase bought and not consumed yet. */
    public void consume(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean ok = owned.remove(params.purchaseToken);
        responseListener.onConsumeResponse(new BillingResult(ok ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
