/*
 * Implements the core database: it creates the schema for downloaded packs, recent stickers and
 * shopping orders at schema version 3, checks an existing file against that schema on open, wipes
 * all three tables on request, and hands out lazily built DAOs. Room calls createOpenHelper and
 * createInvalidationTracker while building the database, and the RoomOpenHelper delegate then
 * drives table creation, destructive drops, callback notification and validation. onOpen keeps the
 * open handle in mDatabase, and each DAO is made once and cached in a volatile field shared by
 * every caller.
 */
package com.zenrovio.mojitokcore.schema.room;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO_Impl;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO_Impl;
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao;
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class MJTCoreDatabase_Impl extends MJTCoreDatabase {
   /**
    * Each DAO field stays null until its getter first runs and then holds the single instance;
    * volatile lets the unlocked read in the getter see a fully built object.
    */
   public volatile MJTDownloadedPackDAO _mJTDownloadedPackDAO;
   public volatile MJTRecentStickerDAO _mJTRecentStickerDAO;
   public volatile MJTShoppingOrderDao _mJTShoppingOrderDao;

   @Override
   public void clearAllTables() {
      // Fails when called on the main thread unless main-thread queries were allowed on the
      // builder, since the deletes and VACUUM below can block for a long time.
      super.assertNotMainThread();
      androidx.sqlite.db.SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();

      try {
         // The three deletes run in one transaction, so either every table is emptied or, if a
         // statement throws, none is.
         super.beginTransaction();
         database.execSQL("DELETE FROM `mjt_downloaded_packs`");
         database.execSQL("DELETE FROM `mjt_recent_stickers`");
         database.execSQL("DELETE FROM `mjt_shopping_orders`");
         super.setTransactionSuccessful();
      } finally {
         // endTransaction runs even after a failed delete; it commits only when
         // setTransactionSuccessful was reached, and otherwise it rolls back.
         super.endTransaction();
         // The full WAL checkpoint writes the log back into the main file before compacting; the
         // cursor is closed at once because only the side effect matters.
         database.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite cannot VACUUM inside a transaction, so when the caller still holds an outer
         // transaction, compaction is skipped and only the deletes take effect.
         if (!database.inTransaction()) {
            database.execSQL("VACUUM");
         }

      }

   }

   @Override
   public InvalidationTracker createInvalidationTracker() {
      HashMap shadowTables = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      // Lists the three tables whose writes are tracked, so queries observing any of them get
      // notified; there are no FTS shadow tables or views to map, hence the empty maps.
      return new InvalidationTracker(this, shadowTables, viewTables, new String[]{"mjt_downloaded_packs", "mjt_recent_stickers", "mjt_shopping_orders"});
   }

   @Override
   public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
      // Version 3 is the schema version recorded in the file; a file at another version with no
      // migration goes through dropAllTables and then createAllTables, because of the destructive
      // fallback set in MJTCoreDatabase.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
         @Override
         public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // IF NOT EXISTS keeps this from failing on a file that already holds a table;
            // package_id, sticker_id and id are the primary keys, and SQLite assigns id through
            // AUTOINCREMENT.
            db.execSQL("CREATE TABLE IF NOT EXISTS `mjt_downloaded_packs` (`package_id` TEXT NOT NULL, `mjt_ownership` TEXT NOT NULL, `order` INTEGER NOT NULL, `is_hide` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`package_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `mjt_recent_stickers` (`sticker_id` TEXT NOT NULL, `mjt_sticker` TEXT NOT NULL, `selected_at` INTEGER NOT NULL, PRIMARY KEY(`sticker_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `mjt_shopping_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchased_token` TEXT, `created_at` INTEGER NOT NULL, `purchased_at` INTEGER NOT NULL, `dilivered_at` INTEGER NOT NULL, `identifier` TEXT NOT NULL)");
            // Row 42 of room_master_table stores the schema identity hash, which RoomOpenHelper
            // compares on later opens to detect a file whose schema no longer matches this code.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf317ec765610784dd626c86d293a837')");
         }

         @Override
         public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Dropping is followed by onDestructiveMigration for each registered callback, so
            // listeners learn that all stored packs, stickers and orders were lost.
            db.execSQL("DROP TABLE IF EXISTS `mjt_downloaded_packs`");
            db.execSQL("DROP TABLE IF EXISTS `mjt_recent_stickers`");
            db.execSQL("DROP TABLE IF EXISTS `mjt_shopping_orders`");
            if (MJTCoreDatabase_Impl.this.mCallbacks != null) {
               int count = MJTCoreDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < count; ++i) {
                  ((RoomDatabase.Callback)MJTCoreDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
               }
            }

         }

         @Override
         public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Runs only when the file is first created, after createAllTables, and forwards the
            // event to the callbacks registered on the builder.
            if (MJTCoreDatabase_Impl.this.mCallbacks != null) {
               int count = MJTCoreDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < count; ++i) {
                  ((RoomDatabase.Callback)MJTCoreDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // The handle is stored and the invalidation tracker set up before any onOpen callback
            // runs, so callbacks can already query and observe tables.
            MJTCoreDatabase_Impl.this.mDatabase = db;
            MJTCoreDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (MJTCoreDatabase_Impl.this.mCallbacks != null) {
               int count = MJTCoreDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < count; ++i) {
                  ((RoomDatabase.Callback)MJTCoreDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
               }
            }

         }

         @Override
         public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
         }

         @Override
         public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Drops the sync triggers of FTS tables before a migration runs; this schema declares
            // no FTS table.
            androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Each Column gives its name, declared type, not-null flag, position in the primary
            // key (0 when not part of it), default value and the source of the column info; for
            // example, package_id is not null and first in the key.
            HashMap columns = new HashMap(4);
            columns.put("package_id", new TableInfo.Column("package_id", "TEXT", true, 1, (String)null, 1));
            columns.put("mjt_ownership", new TableInfo.Column("mjt_ownership", "TEXT", true, 0, (String)null, 1));
            columns.put("order", new TableInfo.Column("order", "INTEGER", true, 0, (String)null, 1));
            // The expected default text must equal the DEFAULT clause in createAllTables, here
            // false, or validation reports a mismatch.
            columns.put("is_hide", new TableInfo.Column("is_hide", "INTEGER", true, 0, "false", 1));
            HashSet foreignKeys = new HashSet(0);
            HashSet indices = new HashSet(0);
            TableInfo expected = new TableInfo("mjt_downloaded_packs", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(db, "mjt_downloaded_packs");
            StringBuilder message;
            // Tables are checked in a fixed order, and the first mismatch ends validation with a
            // message giving the expected and the found layout; later tables are not read.
            if (!expected.equals(found)) {
               message = new StringBuilder();
               message.append("mjt_downloaded_packs(com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(found);
               return new RoomOpenHelper.ValidationResult(false, message.toString());
            } else {
               HashMap stickerColumns = new HashMap(3);
               stickerColumns.put("sticker_id", new TableInfo.Column("sticker_id", "TEXT", true, 1, (String)null, 1));
               stickerColumns.put("mjt_sticker", new TableInfo.Column("mjt_sticker", "TEXT", true, 0, (String)null, 1));
               stickerColumns.put("selected_at", new TableInfo.Column("selected_at", "INTEGER", true, 0, (String)null, 1));
               HashSet stickerForeignKeys = new HashSet(0);
               HashSet stickerIndices = new HashSet(0);
               expected = new TableInfo("mjt_recent_stickers", stickerColumns, stickerForeignKeys, stickerIndices);
               found = TableInfo.read(db, "mjt_recent_stickers");
               if (!expected.equals(found)) {
                  message = new StringBuilder();
                  message.append("mjt_recent_stickers(com.zenrovio.mojitokcore.schema.room.dao.MJTRecentSticker).\n Expected:\n");
                  message.append(expected);
                  message.append("\n Found:\n");
                  message.append(found);
                  return new RoomOpenHelper.ValidationResult(false, message.toString());
               } else {
                  columns = new HashMap(6);
                  columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
                  // purchased_token is the only nullable column, matching the DDL, where it lacks
                  // NOT NULL.
                  columns.put("purchased_token", new TableInfo.Column("purchased_token", "TEXT", false, 0, (String)null, 1));
                  columns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, (String)null, 1));
                  columns.put("purchased_at", new TableInfo.Column("purchased_at", "INTEGER", true, 0, (String)null, 1));
                  columns.put("dilivered_at", new TableInfo.Column("dilivered_at", "INTEGER", true, 0, (String)null, 1));
                  columns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0, (String)null, 1));
                  foreignKeys = new HashSet(0);
                  indices = new HashSet(0);
                  expected = new TableInfo("mjt_shopping_orders", columns, foreignKeys, indices);
                  found = TableInfo.read(db, "mjt_shopping_orders");
                  if (!expected.equals(found)) {
                     message = new StringBuilder();
                     message.append("mjt_shopping_orders(com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrder).\n Expected:\n");
                     message.append(expected);
                     message.append("\n Found:\n");
                     message.append(found);
                     return new RoomOpenHelper.ValidationResult(false, message.toString());
                  } else {
                     // A valid result with no message is returned only when all three tables
                     // match.
                     return new RoomOpenHelper.ValidationResult(true, (String)null);
                  }
               }
            }
         }
      }, "", "");
      // Wraps the RoomOpenHelper as the SQLite open callback under the configured file name and
      // lets the factory from the builder make the actual helper.
      androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
      builder.name(configuration.name);
      builder.callback(openHelper);
      androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
      return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
   }

   @Override
   public MJTDownloadedPackDAO mjtDownloadedPackDAO() {
      // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
      // check under the lock stops two threads from each building one; the other two getters
      // follow the same pattern.
      if (this._mJTDownloadedPackDAO != null) {
         return this._mJTDownloadedPackDAO;
      } else {
         synchronized(this) {
            if (this._mJTDownloadedPackDAO == null) {
               this._mJTDownloadedPackDAO = new MJTDownloadedPackDAO_Impl(this);
            }

            return this._mJTDownloadedPackDAO;
         }
      }
   }

   @Override
   public MJTRecentStickerDAO mjtRecentStickerDAO() {
      if (this._mJTRecentStickerDAO != null) {
         return this._mJTRecentStickerDAO;
      } else {
         synchronized(this) {
            if (this._mJTRecentStickerDAO == null) {
               this._mJTRecentStickerDAO = new MJTRecentStickerDAO_Impl(this);
            }

            return this._mJTRecentStickerDAO;
         }
      }
   }

   @Override
   public MJTShoppingOrderDao mjtShoppingOrderDao() {
      if (this._mJTShoppingOrderDao != null) {
         return this._mJTShoppingOrderDao;
      } else {
         synchronized(this) {
            if (this._mJTShoppingOrderDao == null) {
               this._mJTShoppingOrderDao = new MJTShoppingOrderDao_Impl(this);
            }

            return this._mJTShoppingOrderDao;
         }
      }
   }
}
