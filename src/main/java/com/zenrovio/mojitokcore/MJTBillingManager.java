/*
 * Starts in-app sticker pack purchases through PlayStoreManager and holds the billing settings
 * they rely on. Every setting (application context, SKU holder, purchase and retry callbacks)
 * lives in a static field, so the setters on the single instance change state shared by all
 * callers. A purchase resolves the SKU for the product type from the registered holder. It then
 * builds an order identifier from the app package name, SKU, product type code and pack id, and
 * hands both to the purchase flow. purchase reads the SKU holder and application context, so they
 * need to be set before it is called.
 */
package com.zenrovio.mojitokcore;

import android.app.Activity;
import android.content.Context;

import com.zenrovio.mojitokcore.schema.pay.MJTInAppProductSkuHolder;
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;

import kotlin.NoWhenBranchMatchedException;

public final class MJTBillingManager {
    public static final MJTBillingManager instance = new MJTBillingManager();
    public static MJTInAppProductSkuHolder inAppProductSkuHolder;
    public static PurchaseCallback purchaseCallback;
    public static RetryCallback retryCallback;

    public static Context applicationContext;

    public final Context getApplicationContext() {
        Context context = applicationContext;
        return context;
    }

    public final PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public final RetryCallback getRetryCallback() {
        return retryCallback;
    }

    public final void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        MJTBillingManager.purchaseCallback = purchaseCallback;
    }

    public final void setRetryCallback(RetryCallback retryCallback) {
        MJTBillingManager.retryCallback = retryCallback;
    }

    public final void setApplicationContext(Context context) {
        MJTBillingManager.applicationContext = context;
    }

    public final MJTInAppProductSkuHolder getInAppProductSkuHolder() {
        MJTInAppProductSkuHolder m = inAppProductSkuHolder;
        return m;
    }

    public final void setInAppProductSkuHolder(MJTInAppProductSkuHolder holder) {
        inAppProductSkuHolder = holder;
    }

    public final void shutdown() {
        PlayStoreManager.INSTANCE.initAndConnectToPlayBillingService();
    }

    public final void dispose() {
        PlayStoreManager.INSTANCE.endBillingConnection();
    }

    /**
     * The code string of each constant is what goes into the order identifier as the product type,
     * not the enum name.
     */
    public enum ProductType {
        STICKER_PACK("STICKER_PACK");
        public final String code;
        private ProductType(String code) {
            this.code = code;
        }
        public final String getCode() {
            return code;
        }
    };

    /**
     * Looks up the SKU for a product type in the registered holder. STICKER_PACK is the only
     * constant, so the default branch is reached only if constants are added without a matching
     * case.
     */
    private final String getStickerPackSku(ProductType productType) {
        switch(productType) {
            case STICKER_PACK:
                MJTInAppProductSkuHolder holder = inAppProductSkuHolder;
                return holder.getStickerPackSku();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void purchase(final Activity activity, final ProductType productType, final String packId) {

        MJTLogger.instance.debug("MJTBillingManager:  pay called productId=[" + packId + "]");

        final String sku = getStickerPackSku(productType);
        // A null SKU means no sticker pack SKU was registered. The purchase stops here with an
        // error log, and this method invokes no callback.
        if (sku == null) {
            MJTLogger.instance.error("MJTBillingManager: purchase Must register InAppProducts and use proper MJTProductType argument");
            return;
        }

        try {
            Context context = applicationContext;
            final String packageName = context.getPackageName();
            final String productTypeCode = productType.getCode();

            // Identifies the order by app package, SKU, product type code and pack id; the last
            // field is left null.
            final ShoppingOrderIdentifier orderIdentifier
                    = new ShoppingOrderIdentifier(packageName, sku, productTypeCode, packId, null);

            PlayStoreManager.INSTANCE.launchPurchaseFlow(activity, sku, orderIdentifier);

        } catch (final Exception exception) {
            // Any exception, including one from a missing application context, is logged and
            // swallowed, so the caller receives no failure signal from this method.
            MJTLogger.instance.error("MJTBillingManager: purchase pay error " + exception.getMessage());
        }
    }

    public final void retryPurchase() {
        MJTLogger.instance.debug("MJTBillingManager:  retryPurchaseAsync called");
            PlayStoreManager.INSTANCE.retryPurchaseAndValidate();
    }

    /**
     * Receives the order id and an error message for a purchase result; the retry callback below
     * has the same shape.
     */
    public static interface PurchaseCallback {
        public void onResult(
                final String orderId,
                final String errorMessage
        );
    }

    public static interface RetryCallback {
        public void onRetryResult(
                final String orderId,
                final String errorMessage
        );
    }
}
