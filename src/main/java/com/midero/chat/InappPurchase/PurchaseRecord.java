package com.midero.chat.InappPurchase;

/**
 * A Google Play purchase whose verification by the server is still to be done.
 */
public class PurchaseRecord {

    private String productId;
    private String token;
    private String totalAmount;
    private String username;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
