/*
 * Stores recently selected stickers in mjt_recent_stickers through Room. Each row holds a sticker
 * id, the MJTSticker as JSON through MJTStickerConverter, and a selected_at time stored as epoch
 * milliseconds through MJTDateConverter. insertOrUpdate adds a new sticker, or rewrites an
 * existing one when the OR IGNORE insert returns -1, so each sticker id stays one row with its
 * latest time. clear trims the table to the 12 most recent rows, and get serves those same 12
 * newest as LiveData that reruns on each table change.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;
import com.zenrovio.mojitokcore.schema.room.converters.MJTDateConverter;
import com.zenrovio.mojitokcore.schema.room.converters.MJTStickerConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class MJTRecentStickerDAO_Impl implements MJTRecentStickerDAO {
    public final RoomDatabase __db;

    /**
     * Maps the sticker object to and from the mjt_sticker text column.
     */
    public final MJTStickerConverter __mJTStickerConverter = new MJTStickerConverter();

    /**
     * Maps selected_at between Date and epoch milliseconds.
     */
    public final MJTDateConverter __mJTDateConverter = new MJTDateConverter();

    /**
     * Inserts rows with OR IGNORE, so an existing sticker id leaves the old row untouched and
     * returns -1.
     */
    public final EntityInsertionAdapter<MJTRecentSticker> __insertionAdapterOfMJTRecentSticker;

    /**
     * Rewrites a row found by its sticker_id key; used only by update.
     */
    public final EntityDeletionOrUpdateAdapter<MJTRecentSticker> __updateAdapterOfMJTRecentSticker;

    /**
     * Trims the table to the 12 rows with the newest selected_at.
     */
    public final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Removes every recent-sticker row.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MJTRecentStickerDAO_Impl(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfMJTRecentSticker = new EntityInsertionAdapter<MJTRecentSticker>(__db) {
            @Override
            public String createQuery() {
                // Positions 1 to 3 follow the column list.
                return "INSERT OR IGNORE INTO `mjt_recent_stickers` (`sticker_id`,`mjt_sticker`,`selected_at`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MJTRecentSticker value) {
                if (value.getStickerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getStickerId());
                }
                // The sticker is written as Gson JSON text.
                final String _tmp = __mJTStickerConverter.obj2Json(value.getMjtSticker());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                // Date becomes epoch milliseconds; a null selectedAt fails the converter's check.
                final Long _tmp_1 = __mJTDateConverter.date2Timestamp(value.getSelectedAt());
                stmt.bindLong(3, _tmp_1);
            }
        };
        this.__updateAdapterOfMJTRecentSticker = new EntityDeletionOrUpdateAdapter<MJTRecentSticker>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort this statement with an error.
                // sticker_id is set to its own value, so only mjt_sticker and selected_at actually
                // change.
                return "UPDATE OR ABORT `mjt_recent_stickers` SET `sticker_id` = ?,`mjt_sticker` = ?,`selected_at` = ? WHERE `sticker_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MJTRecentSticker value) {
                if (value.getStickerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getStickerId());
                }
                final String _tmp = __mJTStickerConverter.obj2Json(value.getMjtSticker());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final Long _tmp_1 = __mJTDateConverter.date2Timestamp(value.getSelectedAt());
                stmt.bindLong(3, _tmp_1);
                // Position 4 is the WHERE key, the same id as position 1, so the row matched is
                // the one being rewritten.
                if (value.getStickerId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStickerId());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery picks the 12 newest ids, and every other row is deleted. With 15
                // rows, the 3 oldest go; with 12 or fewer, nothing is deleted.
                return "DELETE FROM mjt_recent_stickers WHERE sticker_id NOT IN (SELECT sticker_id FROM mjt_recent_stickers ORDER BY `selected_at` DESC LIMIT 12)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM mjt_recent_stickers";
            }
        };
    }

    @Override
    public LiveData<List<MJTRecentSticker>> get() {
        // Returns at most 12 rows, the same count clear() keeps, newest selected_at first.
        final String _sql = "SELECT * FROM mjt_recent_stickers ORDER BY `selected_at` DESC LIMIT 12";
        // No bind arguments, hence 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // call() reruns whenever mjt_recent_stickers changes and reuses the same statement.
        // release() is therefore only called when the callable is finalized.
        return __db.getInvalidationTracker().createLiveData(new String[]{"mjt_recent_stickers"},false,
                new Callable<List<MJTRecentSticker>>() {
                    @Override
                    public List<MJTRecentSticker> call() throws Exception {
                        // Runs the shared statement again on each invalidation.
                        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                        try {
                            // Lookup by name throws at once if a column is missing.
                            final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
                            final int _cursorIndexOfMjtSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "mjt_sticker");
                            final int _cursorIndexOfSelectedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "selected_at");
                            final List<MJTRecentSticker> _result =
                                    new ArrayList<MJTRecentSticker>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final MJTRecentSticker _item;
                                final String _tmpStickerId;
                                _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
                                final MJTSticker _tmpMjtSticker;
                                final String _tmp;
                                _tmp = _cursor.getString(_cursorIndexOfMjtSticker);
                                // Rebuilds the sticker from its JSON; a null column value throws
                                // in the converter.
                                _tmpMjtSticker = __mJTStickerConverter.json2Obj(_tmp);
                                final Date _tmpSelectedAt;
                                final Long _tmp_1;
                                _tmp_1 = _cursor.getLong(_cursorIndexOfSelectedAt);
                                // Milliseconds back to a Date; 0 would give the epoch.
                                _tmpSelectedAt = __mJTDateConverter.timestamp2Date(_tmp_1);
                                _item = new MJTRecentSticker(_tmpStickerId, _tmpMjtSticker, _tmpSelectedAt);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    @Override
                    public void finalize() {
                        // Frees the shared statement only once the LiveData callable is no longer
                        // reachable.
                        _statement.release();
                    }
                });
    }

    @Override
    public long insert(final MJTRecentSticker recentSticker) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Row id of the new row, or -1 when the sticker id already existed.
            long _result = __insertionAdapterOfMJTRecentSticker.insertAndReturnId(recentSticker);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final MJTRecentSticker recentSticker) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the UPDATE for this one object; how many rows changed is not used.
            __updateAdapterOfMJTRecentSticker.handle(recentSticker);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Shared statement taken before the transaction and returned in finally so it can be
        // reused.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Deletes all but the 12 newest rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction has ended.
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Clears the table in one statement.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void insertOrUpdate(MJTRecentSticker recentSticker) {
        // One outer transaction holds the insert and the possible update, which nest their own
        // transactions inside it, so both commit together.
        __db.beginTransaction();
        try {
            // Uses the interface default: insert, then update if the insert returned -1.
            DefaultImpls.insertOrUpdate(MJTRecentStickerDAO_Impl.this, recentSticker);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
