package app.emoji.kit.result.loader

import android.app.Application
import app.result.Result
import com.zenrovio.mojitokcore.MJTDownloadedPacks
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack

/**
 * The owned sticker packs: from the database (synced from the server when it is empty), or synced
 * from the server's inventory. Errors are thrown to the caller.
 */
object PacksLoader {
    suspend fun initPacks(app: Application): Result<List<MJTDownloadedPack>> =
        Result.Companion.success(MJTDownloadedPacks.initFromDB(app).data)

    suspend fun syncPacks(app: Application): Result<List<MJTDownloadedPack>> =
        Result.Companion.success(MJTDownloadedPacks.syncDBwithOwnerships(app).data)
}
