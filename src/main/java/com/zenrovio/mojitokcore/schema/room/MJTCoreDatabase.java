package com.zenrovio.mojitokcore.schema.room;

import android.content.Context;

import androidx.room.k_2;
import androidx.room.l_2;

import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao;

import s.f0.d.g_2;

public abstract class MJTCoreDatabase extends l_2 {
   public static volatile MJTCoreDatabase instance;
   public static final Companion Companion = new Companion((g_2)null);

   public abstract MJTDownloadedPackDAO mjtDownloadedPackDAO();

   public abstract MJTRecentStickerDAO mjtRecentStickerDAO();

   public abstract MJTShoppingOrderDao mjtShoppingOrderDao();

   public static final class Companion {
      public Companion() {
      }

      public Companion(g_2 marker) {
         this();
      }

      private final MJTCoreDatabase buildDatabase(Context context) {
         l_2.a builder = k_2.a(context, MJTCoreDatabase.class, "");
         builder.e();
         l_2 database = builder.d();
         s.f0.d.l_2.b(database, "Room.databaseBuilder(con\u2026                 .build()");
         return (MJTCoreDatabase)database;
      }

      public final MJTCoreDatabase getInstance() {
         MJTCoreDatabase database = MJTCoreDatabase.instance;
         if (database == null) {
            s.f0.d.l_2.v("instance");
            throw null;
         }

         return database;
      }

      public final void setup(Context context) {
         s.f0.d.l_2.f(context, "context");
         MJTCoreDatabase.instance = this.buildDatabase(context);
      }
   }
}
