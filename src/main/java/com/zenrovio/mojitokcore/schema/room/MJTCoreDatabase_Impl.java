package com.zenrovio.mojitokcore.schema.room;

import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.o_2;
import androidx.room.x.g_2;

import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO_Impl;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO_Impl;
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao;
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class MJTCoreDatabase_Impl extends MJTCoreDatabase {
   public volatile MJTDownloadedPackDAO _mJTDownloadedPackDAO;
   public volatile MJTRecentStickerDAO _mJTRecentStickerDAO;
   public volatile MJTShoppingOrderDao _mJTShoppingOrderDao;

   @Override
   public void clearAllTables() {
      super.assertNotMainThread();
      f.s.a.b database = super.getOpenHelper().Q();

      try {
         super.beginTransaction();
         database.execSQL("DELETE FROM `mjt_downloaded_packs`");
         database.execSQL("DELETE FROM `mjt_recent_stickers`");
         database.execSQL("DELETE FROM `mjt_shopping_orders`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         database.R("PRAGMA wal_checkpoint(FULL)").close();
         if (!database.inTransaction()) {
            database.execSQL("VACUUM");
         }

      }

   }

   @Override
   public i_2 createInvalidationTracker() {
      HashMap shadowTables = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new i_2(this, shadowTables, viewTables, new String[]{"mjt_downloaded_packs", "mjt_recent_stickers", "mjt_shopping_orders"});
   }

   @Override
   public f.s.a.c_2 createOpenHelper(androidx.room.c_2 configuration) {
      o_2 openHelper = new o_2(configuration, new o_2.a(3) {
         @Override
         public void createAllTables(f.s.a.b db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `mjt_downloaded_packs` (`package_id` TEXT NOT NULL, `mjt_ownership` TEXT NOT NULL, `order` INTEGER NOT NULL, `is_hide` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`package_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `mjt_recent_stickers` (`sticker_id` TEXT NOT NULL, `mjt_sticker` TEXT NOT NULL, `selected_at` INTEGER NOT NULL, PRIMARY KEY(`sticker_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `mjt_shopping_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchased_token` TEXT, `created_at` INTEGER NOT NULL, `purchased_at` INTEGER NOT NULL, `dilivered_at` INTEGER NOT NULL, `identifier` TEXT NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf317ec765610784dd626c86d293a837')");
         }

         @Override
         public void dropAllTables(f.s.a.b db) {
            db.execSQL("DROP TABLE IF EXISTS `mjt_downloaded_packs`");
            db.execSQL("DROP TABLE IF EXISTS `mjt_recent_stickers`");
            db.execSQL("DROP TABLE IF EXISTS `mjt_shopping_orders`");
            if (MJTCoreDatabase_Impl.this.mCallbacks != null) {
               int count = MJTCoreDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < count; ++i) {
                  ((l_2.b)MJTCoreDatabase_Impl.this.mCallbacks.get(i)).b(db);
               }
            }

         }

         @Override
         public void onCreate(f.s.a.b db) {
            if (MJTCoreDatabase_Impl.this.mCallbacks != null) {
               int count = MJTCoreDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < count; ++i) {
                  ((l_2.b)MJTCoreDatabase_Impl.this.mCallbacks.get(i)).a(db);
               }
            }

         }

         @Override
         public void onOpen(f.s.a.b db) {
            MJTCoreDatabase_Impl.this.mDatabase = db;
            MJTCoreDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (MJTCoreDatabase_Impl.this.mCallbacks != null) {
               int count = MJTCoreDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < count; ++i) {
                  ((l_2.b)MJTCoreDatabase_Impl.this.mCallbacks.get(i)).c(db);
               }
            }

         }

         @Override
         public void onPostMigrate(f.s.a.b db) {
         }

         @Override
         public void onPreMigrate(f.s.a.b db) {
            androidx.room.x.c_2.a(db);
         }

         @Override
         public o_2.b onValidateSchema(f.s.a.b db) {
            HashMap columns = new HashMap(4);
            columns.put("package_id", new g_2.a("package_id", "TEXT", true, 1, (String)null, 1));
            columns.put("mjt_ownership", new g_2.a("mjt_ownership", "TEXT", true, 0, (String)null, 1));
            columns.put("order", new g_2.a("order", "INTEGER", true, 0, (String)null, 1));
            columns.put("is_hide", new g_2.a("is_hide", "INTEGER", true, 0, "false", 1));
            HashSet foreignKeys = new HashSet(0);
            HashSet indices = new HashSet(0);
            g_2 expected = new g_2("mjt_downloaded_packs", columns, foreignKeys, indices);
            g_2 found = g_2.a(db, "mjt_downloaded_packs");
            StringBuilder message;
            if (!expected.equals(found)) {
               message = new StringBuilder();
               message.append("mjt_downloaded_packs(com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(found);
               return new o_2.b(false, message.toString());
            } else {
               HashMap stickerColumns = new HashMap(3);
               stickerColumns.put("sticker_id", new g_2.a("sticker_id", "TEXT", true, 1, (String)null, 1));
               stickerColumns.put("mjt_sticker", new g_2.a("mjt_sticker", "TEXT", true, 0, (String)null, 1));
               stickerColumns.put("selected_at", new g_2.a("selected_at", "INTEGER", true, 0, (String)null, 1));
               HashSet stickerForeignKeys = new HashSet(0);
               HashSet stickerIndices = new HashSet(0);
               expected = new g_2("mjt_recent_stickers", stickerColumns, stickerForeignKeys, stickerIndices);
               found = g_2.a(db, "mjt_recent_stickers");
               if (!expected.equals(found)) {
                  message = new StringBuilder();
                  message.append("mjt_recent_stickers(com.zenrovio.mojitokcore.schema.room.dao.MJTRecentSticker).\n Expected:\n");
                  message.append(expected);
                  message.append("\n Found:\n");
                  message.append(found);
                  return new o_2.b(false, message.toString());
               } else {
                  columns = new HashMap(6);
                  columns.put("", new g_2.a("", "INTEGER", true, 1, (String)null, 1));
                  columns.put("purchased_token", new g_2.a("purchased_token", "TEXT", false, 0, (String)null, 1));
                  columns.put("created_at", new g_2.a("created_at", "INTEGER", true, 0, (String)null, 1));
                  columns.put("purchased_at", new g_2.a("purchased_at", "INTEGER", true, 0, (String)null, 1));
                  columns.put("dilivered_at", new g_2.a("dilivered_at", "INTEGER", true, 0, (String)null, 1));
                  columns.put("identifier", new g_2.a("identifier", "TEXT", true, 0, (String)null, 1));
                  foreignKeys = new HashSet(0);
                  indices = new HashSet(0);
                  expected = new g_2("mjt_shopping_orders", columns, foreignKeys, indices);
                  found = g_2.a(db, "mjt_shopping_orders");
                  if (!expected.equals(found)) {
                     message = new StringBuilder();
                     message.append("mjt_shopping_orders(com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrder).\n Expected:\n");
                     message.append(expected);
                     message.append("\n Found:\n");
                     message.append(found);
                     return new o_2.b(false, message.toString());
                  } else {
                     return new o_2.b(true, (String)null);
                  }
               }
            }
         }
      }, "", "");
      f.s.a.c_2.b.a builder = f.s.a.c_2.b.a(configuration.b);
      builder.c(configuration.c);
      builder.b(openHelper);
      f.s.a.c_2.b helperConfiguration = builder.a();
      return configuration.a.a(helperConfiguration);
   }

   @Override
   public MJTDownloadedPackDAO mjtDownloadedPackDAO() {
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
