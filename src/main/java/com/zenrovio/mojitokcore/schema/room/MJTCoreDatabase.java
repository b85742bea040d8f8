/*
 * Holds the app-wide Room database in a static field: setup builds it from a Context and stores
 * it, and getInstance returns it afterwards, so setup must run first. The abstract methods expose
 * the three DAOs, which the concrete subclass builds on demand.
 */
package com.zenrovio.mojitokcore.schema.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO;
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MJTCoreDatabase extends RoomDatabase {
   /**
    * Volatile, so a database stored by setup on one thread is seen by getInstance on others;
    * calling setup again replaces it with a newly built one.
    */
   public static volatile MJTCoreDatabase instance;
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public static MJTCoreDatabase getInstance() {
      return Companion.getInstance();
   }

   public static void setup(Context context) {
      Companion.setup(context);
   }

   public abstract MJTDownloadedPackDAO mjtDownloadedPackDAO();

   public abstract MJTRecentStickerDAO mjtRecentStickerDAO();

   public abstract MJTShoppingOrderDao mjtShoppingOrderDao();

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private final MJTCoreDatabase buildDatabase(Context context) {
         RoomDatabase.Builder<MJTCoreDatabase> builder = Room.databaseBuilder(context, MJTCoreDatabase.class, "zenrovio_core.db");
         // When the file's schema version has no migration path, Room drops and recreates the
         // tables instead of failing, and the stored data is lost.
         builder.fallbackToDestructiveMigration();
         RoomDatabase database = builder.build();
         Intrinsics.checkNotNullExpressionValue(database, "Room.databaseBuilder(con\u2026                 .build()");
         return (MJTCoreDatabase)database;
      }

      public final MJTCoreDatabase getInstance() {
         MJTCoreDatabase database = MJTCoreDatabase.instance;
         // Before setup has run, this throws UninitializedPropertyAccessException instead of
         // returning null.
         if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
         }

         return database;
      }

      public final void setup(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         MJTCoreDatabase.instance = this.buildDatabase(context);
      }
   }
}
