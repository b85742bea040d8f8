/*
 * Declares the operations on recently used sticker rows: a live list, insert, update, clearing and
 * a combined insert-or-update. The default insertOrUpdate depends on insert returning -1 when the
 * row already exists.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface MJTRecentStickerDAO {
    LiveData<List<MJTRecentSticker>> get();

    long insert(MJTRecentSticker recentSticker);

    void update(MJTRecentSticker recentSticker);

    void deleteAll();

    void clear();

    void insertOrUpdate(MJTRecentSticker recentSticker);

    final class DefaultImpls {
        // Inserts the sticker, or updates the existing row when the insert was ignored.
        public static void insertOrUpdate(MJTRecentStickerDAO dao, MJTRecentSticker recentSticker) {
            Intrinsics.checkNotNullParameter(recentSticker, "recentSticker");
            // -1 means OR IGNORE skipped the row, so the row already exists and gets updated in
            // place.
            if (dao.insert(recentSticker) == -1L) {
                dao.update(recentSticker);
            }
        }
    }
}
