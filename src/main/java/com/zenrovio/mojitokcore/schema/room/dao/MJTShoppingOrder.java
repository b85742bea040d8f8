/*
 * Holds one purchase order, keyed by a ShoppingOrderIdentifier, with a numeric id, a purchase
 * token and created, purchased and delivered times kept as longs. Equality and hashing use only
 * the identifier. Two orders with different ids, tokens or times are therefore equal when their
 * identifiers are, and an order also equals a bare identifier. The token starts out as the
 * identifier's token but can be replaced later with setPurchaseToken.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;

import kotlin.jvm.internal.Intrinsics;

public final class MJTShoppingOrder {
   public long createdAt;

   public long deliveredAt;

   public long id;

   public final ShoppingOrderIdentifier identifier;

   public String purchaseToken;

   public long purchasedAt;

   public MJTShoppingOrder(ShoppingOrderIdentifier identifier) {
      Intrinsics.checkNotNullParameter(identifier, "identifier");
      this.identifier = identifier;
      // Seeded from the identifier; changing the token later does not touch the identifier or
      // equality.
      this.purchaseToken = identifier.getPurchaseToken();
   }

   /**
    * Compares by identifier only. Any other type, including null, gives false.
    */
   public boolean equals(Object other) {
      if (other instanceof MJTShoppingOrder) {
         return this.identifier.equals(((MJTShoppingOrder)other).identifier);
      } else {
         return other instanceof ShoppingOrderIdentifier ? this.identifier.equals(other) : false;
      }
   }

   public final long getCreatedAt() {
      return this.createdAt;
   }

   public final long getDeliveredAt() {
      return this.deliveredAt;
   }

   public final long getId() {
      return this.id;
   }

   public final ShoppingOrderIdentifier getIdentifier() {
      return this.identifier;
   }

   public final String getPurchaseToken() {
      return this.purchaseToken;
   }

   public final long getPurchasedAt() {
      return this.purchasedAt;
   }

   /**
    * Matches equals by hashing only the identifier, so equal orders land in the same hash bucket.
    */
   public int hashCode() {
      return this.identifier.hashCode();
   }

   public final void setCreatedAt(long value) {
      this.createdAt = value;
   }

   public final void setDeliveredAt(long value) {
      this.deliveredAt = value;
   }

   public final void setId(long value) {
      this.id = value;
   }

   public final void setPurchaseToken(String value) {
      this.purchaseToken = value;
   }

   public final void setPurchasedAt(long value) {
      this.purchasedAt = value;
   }

   /**
    * Builds a multi-line dump, one bracketed field per line; for the identifier only its product
    * id is shown.
    */
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("\n");
      sb.append(("id:[" + this.id + "]\n"));
      sb.append(("identifier:[" + this.identifier.getProductId() + "]\n"));
      sb.append(("purchasToken:[" + this.purchaseToken + "]\n"));
      sb.append(("createdAt:[" + this.createdAt + "]\n"));
      sb.append(("purchasedAt:[" + this.purchasedAt + "]\n"));
      sb.append(("deliveredAt:[" + this.deliveredAt + "]\n"));
      String result = sb.toString();
      Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
      return result;
   }
}
