/*
 * Records stickers as recently used and exposes them as observable data, all through one DAO taken
 * from the shared core database when the class loads.
 */
package com.zenrovio.mojitokcore;

import androidx.lifecycle.LiveData;

import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentSticker;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentStickerDAO;

import java.util.Date;
import java.util.List;

public final class RecentStickerManager {

    public static final RecentStickerManager instance = new RecentStickerManager();
    public static final MJTRecentStickerDAO dao = MJTCoreDatabase.Companion.getInstance().mjtRecentStickerDAO();

    /**
     * Returns LiveData from the DAO, so observers receive updates as the stored rows change.
     */
    public final LiveData<List<MJTRecentSticker>> getRecentStickers() {
        return dao.get();
    }

    public final void addRecentSticker(final MJTSticker mjtSticker) {
        // Uses the sticker id as the record id and stamps the current time as the moment of use.
        final MJTRecentSticker recent = new MJTRecentSticker(mjtSticker.getId(), mjtSticker, new Date());
        dao.insertOrUpdate(recent);
        clear();
    }

    public final void clear() {
        dao.clear();
    }
}
