/*
 * Reads and writes rows of the mjt_downloaded_packs table through Room. Each row holds a package
 * id, an MJTOwnership kept as JSON text through MJTOwnershipConverter, an integer order and a hide
 * flag stored as 0 or 1. The bind code writes these four columns, and each query rebuilds the
 * objects from them. Reads come either as LiveData that reruns when the table changes or as a
 * one-shot suspending query, both sorted by order descending. Writes run in transactions, and
 * replaceAll runs deleteAll and then insertAll inside one suspending transaction, so both commit
 * together.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;
import com.zenrovio.mojitokcore.schema.room.converters.MJTOwnershipConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class MJTDownloadedPackDAO_Impl implements MJTDownloadedPackDAO {
   /**
    * Database all statements run against; its invalidation tracker drives the LiveData query.
    */
   public final RoomDatabase __db;

   /**
    * Writes one row per pack with the OR IGNORE insert built below.
    */
   public final EntityInsertionAdapter<MJTDownloadedPack> __insertionAdapterOfMJTDownloadedPack;

   /**
    * Shared by bind and both queries so the stored JSON and the parsed objects use the same
    * mapping.
    */
   public final MJTOwnershipConverter __mJTOwnershipConverter = new MJTOwnershipConverter();

   /**
    * Reusable DELETE statement, acquired and released on each deleteAll call.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public MJTDownloadedPackDAO_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfMJTDownloadedPack = new EntityInsertionAdapter<MJTDownloadedPack>(__db) {
         public String createQuery() {
            // With OR IGNORE, a row that breaks a table constraint is skipped rather than failing
            // the batch, and its returned row id is -1.
            return "INSERT OR IGNORE INTO `mjt_downloaded_packs` (`package_id`,`mjt_ownership`,`order`,`is_hide`) VALUES (?,?,?,?)";
         }

         // Positions 1 to 4 match the column order in the INSERT text above.
         public void bind(SupportSQLiteStatement stmt, MJTDownloadedPack value) {
            if (value.getPackageId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getPackageId());
            }
            // The ownership object goes into the column as Gson JSON text.
            String _tmp = MJTDownloadedPackDAO_Impl.this.__mJTOwnershipConverter.obj2Json(value.getMjtOwnership());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }
            stmt.bindLong(3, (long)value.getOrder());
            // The flag is stored as an integer: true becomes 1 and false becomes 0.
            final int _tmp_1 = value.isHide() ? 1 : 0;
            stmt.bindLong(4, (long)_tmp_1);
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM mjt_downloaded_packs";
         }
      };
   }

   @Override
   public LiveData<List<MJTDownloadedPack>> selectAllLiveData() {
      // No bind arguments, hence 0. With orders 1, 3 and 2 the rows come back as 3, 2, 1.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mjt_downloaded_packs ORDER BY `order` DESC", 0);
      // call() reruns each time mjt_downloaded_packs changes and reuses the same statement. For
      // that reason release() is called only in finalize(), not after each run.
      return __db.getInvalidationTracker().createLiveData(new String[]{"mjt_downloaded_packs"}, false, new Callable<List<MJTDownloadedPack>>() {
         public List<MJTDownloadedPack> call() throws Exception {
            // The false argument asks for the cursor as it is rather than a copied window.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               // Columns are found by name, so a missing column throws at once instead of reading
               // the wrong index.
               final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
               final int _cursorIndexOfMjtOwnership = CursorUtil.getColumnIndexOrThrow(_cursor, "mjt_ownership");
               final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
               final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
               // Sized to the row count, so an empty table gives an empty list, not null.
               final List<MJTDownloadedPack> _result = new ArrayList<MJTDownloadedPack>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  final com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack _item;
                  final String _tmpPackageId;
                  _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                  final MJTOwnership _tmpMjtOwnership;
                  final String _tmp;
                  _tmp = _cursor.getString(_cursorIndexOfMjtOwnership);
                  // Parses the stored JSON back into an MJTOwnership; a null column value throws
                  // in the converter.
                  _tmpMjtOwnership = __mJTOwnershipConverter.json2Obj(_tmp);
                  final int _tmpOrder;
                  _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                  final boolean _tmpIsHide;
                  final int _tmp_1;
                  _tmp_1 = _cursor.getInt(_cursorIndexOfIsHide);
                  // Any nonzero value reads as hidden, the reverse of the 1/0 written by bind.
                  _tmpIsHide = _tmp_1 != 0;
                  _item = new com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack(_tmpPackageId,_tmpMjtOwnership,_tmpOrder,_tmpIsHide);
                  _result.add(_item);
               }
               return _result;
            } finally {
               _cursor.close();
            }
         }

         // The LiveData callable owns the shared statement, so the statement is freed only when
         // the callable itself is finalized.
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object selectAll(final Continuation<? super List<MJTDownloadedPack>> cont) {
      // This is a one-shot query. The statement is handed to release() in the finally block
      // after its single run.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mjt_downloaded_packs ORDER BY `order` DESC", 0);
      // The false flag runs the read outside a transaction; CoroutinesRoom runs the callable off
      // the caller's thread and resumes cont with the list.
      return CoroutinesRoom.execute(__db, false, new Callable<List<MJTDownloadedPack>>() {
         public List<MJTDownloadedPack> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
               final int _cursorIndexOfMjtOwnership = CursorUtil.getColumnIndexOrThrow(_cursor, "mjt_ownership");
               final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
               final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
               // The loop body matches selectAllLiveData, so both reads build identical objects.
               final List<MJTDownloadedPack> _result = new ArrayList<MJTDownloadedPack>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  final com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack _item;
                  final String _tmpPackageId;
                  _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                  final MJTOwnership _tmpMjtOwnership;
                  final String _tmp;
                  _tmp = _cursor.getString(_cursorIndexOfMjtOwnership);
                  _tmpMjtOwnership = __mJTOwnershipConverter.json2Obj(_tmp);
                  final int _tmpOrder;
                  _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                  final boolean _tmpIsHide;
                  final int _tmp_1;
                  _tmp_1 = _cursor.getInt(_cursorIndexOfIsHide);
                  _tmpIsHide = _tmp_1 != 0;
                  _item = new com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack(_tmpPackageId,_tmpMjtOwnership,_tmpOrder,_tmpIsHide);
                  _result.add(_item);
               }
               return _result;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, cont);
   }

  @Override
  public Object insertAll(final List<com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack> packs,
      Continuation<? super List<Long>> cont) {
    // The true flag makes CoroutinesRoom run the callable in a transaction context.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // One transaction around the batch means the packs commit together, or none do if an
        // insert throws.
        __db.beginTransaction();
        try {
          // Returns one id per pack in input order, with -1 for any pack OR IGNORE skipped.
          List<Long> _result = __insertionAdapterOfMJTDownloadedPack.insertAndReturnIdsList(packs);
          // Without this mark, endTransaction rolls back the inserts.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, cont);
  }

   @Override
   public long insert(final com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack pack) {
     // Room's guard against a blocking call made from a suspending transaction's coroutine context
     // on a thread that does not hold that transaction.
     __db.assertNotSuspendingTransaction();
     __db.beginTransaction();
     try {
       // The row id of the new row, or -1 when OR IGNORE skipped it.
       long _result = __insertionAdapterOfMJTDownloadedPack.insertAndReturnId(pack);
       __db.setTransactionSuccessful();
       return _result;
     } finally {
       __db.endTransaction();
     }
   }

   @Override
   public void deleteAll() {
     __db.assertNotSuspendingTransaction();
     // The shared statement is taken before the transaction and handed back in finally, so the
     // statement can be reused.
     final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
     __db.beginTransaction();
     try {
       // Removes every row in one statement; the row count it returns is dropped.
       _stmt.executeUpdateDelete();
       __db.setTransactionSuccessful();
     } finally {
       __db.endTransaction();
       // Released after endTransaction so the statement stays valid until the transaction is over.
       __preparedStmtOfDeleteAll.release(_stmt);
     }
   }

   @Override
   public Object replaceAll(final List<com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack> packs,
       Continuation<? super List<Long>> cont) {
     // withTransaction suspends until it holds a transaction and then runs the block on that
     // transaction's thread. The blocking deleteAll inside therefore passes its
     // assertNotSuspendingTransaction check.
     return RoomDatabaseKt.withTransaction(__db, new kotlin.jvm.functions.Function1<Continuation<? super List<Long>>, Object>() {
           @Override
           public Object invoke(Continuation<? super List<Long>> p1) {
             // The body is the interface's default: deleteAll, then insertAll, sharing this
             // transaction.
             return DefaultImpls.replaceAll(MJTDownloadedPackDAO_Impl.this, packs, p1);
           }
         },cont
       );
   }

  @Override
  public int count() {
    // COUNT(*) gives one row even on an empty table, with value 0.
    final String _sql = "SELECT COUNT(*) FROM mjt_downloaded_packs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Falls back to 0 if the cursor has no first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int selectMaxOrder() {
    // An aggregate yields one row even for an empty table; max is then SQL NULL.
    final String _sql = "SELECT max(`order`) FROM mjt_downloaded_packs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Returns 0 only if the cursor has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
