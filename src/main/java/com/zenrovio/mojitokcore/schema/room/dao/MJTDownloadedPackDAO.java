/*
 * Declares the operations on downloaded pack rows: a live list, a suspending list, single and
 * batch inserts, clearing, a count and the highest order. The suspending methods take a
 * Continuation and return Object. DefaultImpls holds the replaceAll body.
 */
package com.zenrovio.mojitokcore.schema.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface MJTDownloadedPackDAO {
    LiveData<List<MJTDownloadedPack>> selectAllLiveData();

    Object selectAll(Continuation<? super List<MJTDownloadedPack>> cont);

    long insert(MJTDownloadedPack pack);

    Object insertAll(List<MJTDownloadedPack> packs, Continuation<? super List<Long>> cont);

    void deleteAll();

    Object replaceAll(List<MJTDownloadedPack> packs, Continuation<? super List<Long>> cont);

    int count();

    int selectMaxOrder();

    final class DefaultImpls {
        // Clears the table and inserts the given packs.
        public static Object replaceAll(MJTDownloadedPackDAO dao, List<MJTDownloadedPack> packs,
                Continuation<? super List<Long>> cont) {
            // Deleting first leaves no old rows for the OR IGNORE inserts to collide with.
            dao.deleteAll();
            return dao.insertAll(packs, cont);
        }
    }
}
