package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.a;
import androidx.room.e_2;
import androidx.room.l_2;
import androidx.room.m_2;
import androidx.room.p_2;
import androidx.room.t_2;
import androidx.room.x.b;
import androidx.room.x.c_2;

import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;
import com.zenrovio.mojitokcore.schema.room.converters.MJTOwnershipConverter;

import f.s.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import s.c0.d_2;

/**
 * Room access to mjt_downloaded_packs. Each row stores package_id, the ownership as JSON text, an
 * integer `order` and is_hide as 0 or 1.
 */
public final class MJTDownloadedPackDAO_Impl implements MJTDownloadedPackDAO {
   public final l_2 __db;

   public final e_2<MJTDownloadedPack> __insertionAdapterOfMJTDownloadedPack;

   public final MJTOwnershipConverter __mJTOwnershipConverter = new MJTOwnershipConverter();

   public final t_2 __preparedStmtOfDeleteAll;

   public MJTDownloadedPackDAO_Impl(l_2 __db) {
      this.__db = __db;
      this.__insertionAdapterOfMJTDownloadedPack = new e_2<MJTDownloadedPack>(__db) {
         public String createQuery() {
            // OR IGNORE skips a row that breaks a constraint instead of replacing it, and the id
            // reported for that row is -1. `order` is quoted because ORDER is an SQL keyword.
            return "INSERT OR IGNORE INTO `mjt_downloaded_packs` (`package_id`,`mjt_ownership`,`order`,`is_hide`) VALUES (?,?,?,?)";
         }

         public void bind(f_2 stmt, MJTDownloadedPack value) {
            if (value.getPackageId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getPackageId());
            }
            String _tmp = MJTDownloadedPackDAO_Impl.this.__mJTOwnershipConverter.obj2Json(value.getMjtOwnership());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }
            stmt.bindLong(3, (long)value.getOrder());
            // The boolean is stored as 1 or 0. Reads treat any nonzero value as true.
            final int _tmp_1 = value.isHide() ? 1 : 0;
            stmt.bindLong(4, (long)_tmp_1);
         }
      };
      this.__preparedStmtOfDeleteAll = new t_2(__db) {
         public String createQuery() {
            return "DELETE FROM mjt_downloaded_packs";
         }
      };
   }

   @Override
   public LiveData<List<MJTDownloadedPack>> selectAllLiveData() {
      // Highest `order` comes first.
      final p_2 _statement = p_2.d("SELECT * FROM mjt_downloaded_packs ORDER BY `order` DESC", 0);
      // call() reruns each time mjt_downloaded_packs changes and reuses the same statement. For
      // that reason g() is called only in finalize(), not after each run.
      return __db.getInvalidationTracker().d(new String[]{"mjt_downloaded_packs"}, false, new Callable<List<MJTDownloadedPack>>() {
         public List<MJTDownloadedPack> call() throws Exception {
            final Cursor _cursor = c_2.b(__db, _statement, false, null);
            try {
               final int _cursorIndexOfPackageId = b.b(_cursor, "package_id");
               final int _cursorIndexOfMjtOwnership = b.b(_cursor, "mjt_ownership");
               final int _cursorIndexOfOrder = b.b(_cursor, "order");
               final int _cursorIndexOfIsHide = b.b(_cursor, "is_hide");
               // The list is sized to the row count, so no growth happens while filling it.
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
            }
         }

         public void finalize() {
            _statement.g();
         }
      });
   }

   @Override
   public Object selectAll(final d_2<? super List<MJTDownloadedPack>> cont) {
      // This is a one-shot query. The statement is handed to g() in the finally block after its
      // single run.
      final p_2 _statement = p_2.d("SELECT * FROM mjt_downloaded_packs ORDER BY `order` DESC", 0);
      return a.a(__db, false, new Callable<List<MJTDownloadedPack>>() {
         public List<MJTDownloadedPack> call() throws Exception {
            final Cursor _cursor = c_2.b(__db, _statement, false, null);
            try {
               final int _cursorIndexOfPackageId = b.b(_cursor, "package_id");
               final int _cursorIndexOfMjtOwnership = b.b(_cursor, "mjt_ownership");
               final int _cursorIndexOfOrder = b.b(_cursor, "order");
               final int _cursorIndexOfIsHide = b.b(_cursor, "is_hide");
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
               _statement.g();
            }
         }
      }, cont);
   }

  @Override
  public Object insertAll(final List<com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack> packs,
      d_2<? super List<Long>> cont) {
    return a.a(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // All packs are written in one transaction. An exception before setTransactionSuccessful
        // rolls back every insert in the batch. The result holds one id per pack, in list order,
        // with -1 for each pack that was ignored.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfMJTDownloadedPack.insertAndReturnIdsList(packs);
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
     // Blocking call. All three steps run inside one transaction, and the id is -1 if the row was
     // ignored.
     __db.assertNotSuspendingTransaction();
     __db.beginTransaction();
     try {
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
     // The statement is acquired before the transaction begins. It is released in finally after
     // endTransaction, so it is returned even when the delete throws.
     final f_2 _stmt = __preparedStmtOfDeleteAll.acquire();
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
   public Object replaceAll(final List<com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack> packs,
       d_2<? super List<Long>> cont) {
     // Runs DefaultImpls.replaceAll with the continuation p1, so the delete always runs before the
     // batch insert.
     return m_2.c(__db, new s.f0.c.l_2<d_2<? super List<Long>>, Object>() {
           @Override
           public Object invoke(d_2<? super List<Long>> p1) {
             return DefaultImpls.replaceAll(MJTDownloadedPackDAO_Impl.this, packs, p1);
           }
         },cont
       );
   }

  @Override
  public int count() {
    // COUNT(*) always yields exactly one row, and 0 for an empty table.
    final String _sql = "SELECT COUNT(*) FROM mjt_downloaded_packs";
    final p_2 _statement = p_2.d(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }

  @Override
  public int selectMaxOrder() {
    // With no rows, max() gives SQL NULL and the cursor still has that one row, so the else branch
    // only covers a cursor with no rows at all.
    final String _sql = "SELECT max(`order`) FROM mjt_downloaded_packs";
    final p_2 _statement = p_2.d(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }
}
