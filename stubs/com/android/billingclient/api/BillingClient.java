/* Stand-in for Google Play Billing (a store service, not rebuilt here): nothing can be bought, every purchase answers unpaid (Store takes no payment); Play's verification (standin.HttpApiServer) accepts only what a Store sold. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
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

    /** Tokens of every purchase the store sold, which Play's verification accepts. */
    private static final Set<String> sold = Collections.synchronizedSet(new HashSet<>());

    /** Whether the store sold the purchase with this token. */
    public static boolean sold(String purchaseToken) {
        return sold.contains(purchaseToken);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /** Nothing was bought here, so nothing is owned. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>());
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
            sold.add(purchase.getPurchaseToken());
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

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        consume(params, responseListener);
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
