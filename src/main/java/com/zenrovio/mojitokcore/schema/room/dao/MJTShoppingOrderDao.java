/*
 * Declares the storage operations for shopping order rows and supplies shared bodies for five
 * helpers that set one or two fields on an order and then write it through the interface's own
 * insert or update. An implementation forwards each helper to DefaultImpls and passes itself, so
 * the field-setting logic is written once and the SQL stays in the implementation. Each helper
 * changes the order object it is given before writing it, then logs the order at debug level.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import com.zenrovio.mojitokcore.MJTLogger;
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;

import java.util.List;

public interface MJTShoppingOrderDao {
  void insert(MJTShoppingOrder purchaseOrder);

  void delete(MJTShoppingOrder... purchaseOrderList);

  void update(MJTShoppingOrder purchaseOrderList);

  void deleteAll();

  MJTShoppingOrder getLastShoppingOrder();

  MJTShoppingOrder getLastShoppingOrderNotPurchased();

  MJTShoppingOrder getLastShoppingOrderPurchasePending();

  MJTShoppingOrder getLastShoppingOrderPurchased();

  MJTShoppingOrder getLastShoppingOrderWithPurchaseToken();

  MJTShoppingOrder getShoppingOrderWithIdentifier(ShoppingOrderIdentifier identifier);

  List<MJTShoppingOrder> getShoppingOrders();

  void deleteAllInvalid();

  void deleteAllPurchased();

  void deleteExpiredAndInvalid(long limit, long expiration);

  void insertNew(ShoppingOrderIdentifier identifier);

  void updateDeliveredAt(MJTShoppingOrder shoppingOrder);

  void updateWithPurchaseTokenOnly(MJTShoppingOrder shoppingOrder, String purchaseToken);

  void updateWithPurchased(MJTShoppingOrder shoppingOrder, String purchaseToken);

  void updateWithPurchasedAtOnly(MJTShoppingOrder shoppingOrder);

  // Shared bodies of the helper operations; timestamps are wall-clock milliseconds.
  final class DefaultImpls {
    /**
     * Builds an order from the identifier and stamps only its creation time; id, token and the
     * other times keep whatever the order constructor gives them, and the insert that follows adds
     * the row or replaces one with the same key.
     */
    public static void insertNew(MJTShoppingOrderDao dao, ShoppingOrderIdentifier identifier) {
      MJTShoppingOrder order = new MJTShoppingOrder(identifier);
      order.setCreatedAt(System.currentTimeMillis());
      dao.insert(order);
      MJTLogger.instance.debug("MJTShoppingOrderDao: insert new " + order);
    }

    /**
     * The delivery time is set on the caller's object first, so that object keeps the new value
     * even if the update throws.
     */
    public static void updateDeliveredAt(MJTShoppingOrderDao dao, MJTShoppingOrder shoppingOrder) {
      shoppingOrder.setDeliveredAt(System.currentTimeMillis());
      dao.update(shoppingOrder);
      MJTLogger.instance.debug("MJTShoppingOrderDao: update deliveredAt " + shoppingOrder);
    }

    /**
     * Sets the token but leaves purchasedAt alone, so an undelivered row whose purchasedAt is
     * still 0 becomes what the pending lookup selects.
     */
    public static void updateWithPurchaseTokenOnly(MJTShoppingOrderDao dao, MJTShoppingOrder shoppingOrder,
        String purchaseToken) {
      shoppingOrder.setPurchaseToken(purchaseToken);
      dao.update(shoppingOrder);
      MJTLogger.instance.debug("MJTShoppingOrderDao: update purchase token " + shoppingOrder);
    }

    /**
     * Token and purchase time are set together, so a single update moves an undelivered row into
     * the set the purchased lookup selects.
     */
    public static void updateWithPurchased(MJTShoppingOrderDao dao, MJTShoppingOrder shoppingOrder,
        String purchaseToken) {
      shoppingOrder.setPurchaseToken(purchaseToken);
      shoppingOrder.setPurchasedAt(System.currentTimeMillis());
      dao.update(shoppingOrder);
      MJTLogger.instance.debug("MJTShoppingOrderDao: update purchaseToken and purchaseAt  " + shoppingOrder);
    }

    /**
     * Stamps the purchase time and keeps the token already on the order.
     */
    public static void updateWithPurchasedAtOnly(MJTShoppingOrderDao dao, MJTShoppingOrder shoppingOrder) {
      shoppingOrder.setPurchasedAt(System.currentTimeMillis());
      dao.update(shoppingOrder);
      MJTLogger.instance.debug("MJTShoppingOrderDao: update purchasedAt " + shoppingOrder);
    }
  }
}
