/*
 * Room-backed implementation of the shopping order storage over the mjt_shopping_orders table. The
 * constructor prepares insert, delete and update adapters and four reusable delete statements, all
 * tied to the same database. Each write method runs inside its own transaction, and each read runs
 * one SELECT and maps rows back into orders. The identifier is stored as JSON through one
 * converter instance, used both for binding and for reading, so a lookup by identifier compares
 * serialized text. Helper updates are forwarded to the interface's DefaultImpls, which finish by
 * calling insert or update on this object.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;
import com.zenrovio.mojitokcore.schema.room.converters.MJTShoppingOrderConverter;

import java.util.ArrayList;
import java.util.List;

public final class MJTShoppingOrderDao_Impl implements MJTShoppingOrderDao {
  /**
   * Database that every adapter and statement below is attached to; each method asserts against it
   * and opens its transactions on it.
   */
  public final RoomDatabase __db;

  /**
   * Adapter that binds an order to the INSERT OR REPLACE defined in the constructor.
   */
  public final EntityInsertionAdapter<MJTShoppingOrder> __insertionAdapterOfMJTShoppingOrder;

  /**
   * One converter serves inserts, updates, row mapping and the identifier lookup, so stored and
   * searched identifier text come from the same serialization.
   */
  public final MJTShoppingOrderConverter __mJTShoppingOrderConverter = new MJTShoppingOrderConverter();

  /**
   * The delete and update adapters both find the row by id alone.
   */
  public final EntityDeletionOrUpdateAdapter<MJTShoppingOrder> __deletionAdapterOfMJTShoppingOrder;

  public final EntityDeletionOrUpdateAdapter<MJTShoppingOrder> __updateAdapterOfMJTShoppingOrder;

  /**
   * Each prepared delete is created once and reused: a method acquires it, runs it and releases it
   * in finally so it can be acquired again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllPurchased;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllInvalid;

  public final SharedSQLiteStatement __preparedStmtOfDeleteExpiredAndInvalid;

  /**
   * Every adapter and statement built here shares __db, so each one runs inside the transaction
   * its calling method opens.
   */
  public MJTShoppingOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMJTShoppingOrder = new EntityInsertionAdapter<MJTShoppingOrder>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, which for an integer primary key lets SQLite
        // choose the rowid; an id that already exists has its row replaced instead of raising a
        // conflict.
        return "INSERT OR REPLACE INTO `mjt_shopping_orders` (`id`,`purchased_token`,`created_at`,`purchased_at`,`dilivered_at`,`identifier`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTShoppingOrder value) {
        // Placeholders follow the column order: 1 id, 2 token, 3 to 5 the three timestamps, 6 the
        // identifier as JSON; a null token or null JSON is bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPurchaseToken());
        }
        stmt.bindLong(3, value.getCreatedAt());
        stmt.bindLong(4, value.getPurchasedAt());
        stmt.bindLong(5, value.getDeliveredAt());
        final String _tmp;
        _tmp = __mJTShoppingOrderConverter.shoppingOrderIdentifierToJson(value.getIdentifier());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfMJTShoppingOrder = new EntityDeletionOrUpdateAdapter<MJTShoppingOrder>(__db) {
      @Override
      public String createQuery() {
        // Only the id finds the row, so the other fields of the order passed in need not match
        // what is stored.
        return "DELETE FROM `mjt_shopping_orders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTShoppingOrder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMJTShoppingOrder = new EntityDeletionOrUpdateAdapter<MJTShoppingOrder>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: placeholder 1 rewrites it and placeholder 7 selects the row, both
        // from the same getter, so the key itself never changes, and an order whose id has no row
        // updates nothing.
        return "UPDATE OR ABORT `mjt_shopping_orders` SET `id` = ?,`purchased_token` = ?,`created_at` = ?,`purchased_at` = ?,`dilivered_at` = ?,`identifier` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MJTShoppingOrder value) {
        stmt.bindLong(1, value.getId());
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPurchaseToken());
        }
        stmt.bindLong(3, value.getCreatedAt());
        stmt.bindLong(4, value.getPurchasedAt());
        stmt.bindLong(5, value.getDeliveredAt());
        final String _tmp;
        _tmp = __mJTShoppingOrderConverter.shoppingOrderIdentifierToJson(value.getIdentifier());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mjt_shopping_orders";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPurchased = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose dilivered_at is not 0, whatever its token or purchase time.
        final String _query = "DELETE FROM mjt_shopping_orders WHERE dilivered_at IS NOT 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllInvalid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row that has no token, whether or not it was delivered.
        final String _query = "DELETE FROM mjt_shopping_orders WHERE purchased_token IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredAndInvalid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The three clauses remove purchased rows created before the first bound time, rows that
        // hold a token but no purchase time and were created before the second bound time, and
        // every row without a token regardless of age. With expiration 1000 and limit 500, a
        // purchased row created at 800 is deleted, a pending row created at 800 is kept because
        // 800 is not below 500, and a pending row created at 400 is deleted.
        final String _query = "DELETE FROM mjt_shopping_orders WHERE  (created_at < ? AND purchased_at IS NOT 0) OR  (created_at < ? AND purchased_at IS 0 AND purchased_token IS NOT NULL) OR (purchased_token IS NULL)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MJTShoppingOrder purchaseOrder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction in finally
    // rolls the write back instead of committing it.
    try {
      __insertionAdapterOfMJTShoppingOrder.insert(purchaseOrder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MJTShoppingOrder... purchaseOrderList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the id-based delete once per order inside this single transaction, so
      // an exception undoes all of them; an empty array deletes nothing.
      __deletionAdapterOfMJTShoppingOrder.handleMultiple(purchaseOrderList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MJTShoppingOrder purchaseOrderList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows that handle returns is discarded, so an order with no matching
      // id passes without any error.
      __updateAdapterOfMJTShoppingOrder.handle(purchaseOrderList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction, so it
    // goes back to the shared statement even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllPurchased() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPurchased.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPurchased.release(_stmt);
    }
  }

  @Override
  public void deleteAllInvalid() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInvalid.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllInvalid.release(_stmt);
    }
  }

  @Override
  public void deleteExpiredAndInvalid(final long limit, final long expiration) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredAndInvalid.acquire();
    // The first placeholder takes the second argument, the second placeholder the first.
    int _argIndex = 1;
    // Both values are compared only with created_at; rows without a token are removed whatever is
    // bound here.
    _stmt.bindLong(_argIndex, expiration);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, limit);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredAndInvalid.release(_stmt);
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderPurchasePending() {
    // Pending means undelivered, purchase time 0 and a token present; the newest row by created_at
    // is returned, or null when no row qualifies.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_at IS 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor and the query taken from Room's pool are both released in finally, so returning
    // either a result or null never leaves them open.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; a missing column throws here
      // instead of a wrong field being read later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIdentifier;
        // The identifier is read and decoded first because the order constructor needs it; the
        // remaining columns are then copied in through setters.
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _result = new MJTShoppingOrder(_tmpIdentifier_1);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _result.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderPurchased() {
    // Same shape as the pending query, but it requires a nonzero purchase time, so it finds the
    // newest bought order that has not been delivered.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_at IS NOT 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _result = new MJTShoppingOrder(_tmpIdentifier_1);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _result.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderWithPurchaseToken() {
    // Matches undelivered rows that have a token whether or not a purchase time is set, so it
    // covers both the pending and the purchased cases.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE dilivered_at = 0 AND purchased_token IS NOT NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _result = new MJTShoppingOrder(_tmpIdentifier_1);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _result.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrder() {
    // Only the delivery time filters here; token and purchase state are ignored, so any
    // undelivered row can be returned.
    final String _sql = "SELECT * FROM mjt_shopping_orders WHERE dilivered_at = 0 ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _result = new MJTShoppingOrder(_tmpIdentifier_1);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _result.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getLastShoppingOrderNotPurchased() {
    // No delivery filter applies, so a delivered row can be returned as long as its token is null.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE purchased_token IS NULL ORDER BY created_at  DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _result = new MJTShoppingOrder(_tmpIdentifier_1);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _result.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MJTShoppingOrder getShoppingOrderWithIdentifier(final ShoppingOrderIdentifier identifier) {
    // Matching is by exact JSON text, so the identifier must serialize to the same string that was
    // stored; with no ORDER BY, LIMIT 1 picks any one of several rows that share it.
    final String _sql = "SELECT * FROM mjt_shopping_orders  WHERE identifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __mJTShoppingOrderConverter.shoppingOrderIdentifierToJson(identifier);
    // If the converter yields null, identifier = NULL is never true in SQL, so the lookup returns
    // null rather than a row stored with a null identifier.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final MJTShoppingOrder _result;
      if(_cursor.moveToFirst()) {
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _result = new MJTShoppingOrder(_tmpIdentifier_1);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _result.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MJTShoppingOrder> getShoppingOrders() {
    final String _sql = "SELECT * FROM mjt_shopping_orders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_token");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfPurchasedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased_at");
      final int _cursorIndexOfDeliveredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dilivered_at");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      // The list is sized from the cursor's row count, so an empty table yields an empty list,
      // never null.
      final List<MJTShoppingOrder> _result = new ArrayList<MJTShoppingOrder>(_cursor.getCount());
      // The query has no ORDER BY, so rows come back in whatever order SQLite scans them.
      while(_cursor.moveToNext()) {
        final MJTShoppingOrder _item;
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final ShoppingOrderIdentifier _tmpIdentifier_1;
        _tmpIdentifier_1 = __mJTShoppingOrderConverter.jsonToShoppingOrderIdentifier(_tmpIdentifier);
        _item = new MJTShoppingOrder(_tmpIdentifier_1);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setPurchasedAt(_cursor.getLong(_cursorIndexOfPurchasedAt));
        _item.setDeliveredAt(_cursor.getLong(_cursorIndexOfDeliveredAt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertNew(final ShoppingOrderIdentifier identifier) {
    // The shared body stamps createdAt and then calls insert on this object, so the write runs in
    // insert's transaction.
    MJTShoppingOrderDao.DefaultImpls.insertNew(this, identifier);
  }

  @Override
  public void updateDeliveredAt(final MJTShoppingOrder shoppingOrder) {
    // The shared body stamps deliveredAt and calls update here, which takes the row out of every
    // lookup that requires dilivered_at = 0.
    MJTShoppingOrderDao.DefaultImpls.updateDeliveredAt(this, shoppingOrder);
  }

  @Override
  public void updateWithPurchaseTokenOnly(final MJTShoppingOrder shoppingOrder, final String purchaseToken) {
    // The shared body sets only the token and then writes the whole order through update.
    MJTShoppingOrderDao.DefaultImpls.updateWithPurchaseTokenOnly(this, shoppingOrder, purchaseToken);
  }

  @Override
  public void updateWithPurchased(final MJTShoppingOrder shoppingOrder, final String purchaseToken) {
    // The shared body sets the token and the purchase time on the order before a single update.
    MJTShoppingOrderDao.DefaultImpls.updateWithPurchased(this, shoppingOrder, purchaseToken);
  }

  @Override
  public void updateWithPurchasedAtOnly(final MJTShoppingOrder shoppingOrder) {
    // The shared body stamps purchasedAt and then writes the whole order through update.
    MJTShoppingOrderDao.DefaultImpls.updateWithPurchasedAtOnly(this, shoppingOrder);
  }
}
