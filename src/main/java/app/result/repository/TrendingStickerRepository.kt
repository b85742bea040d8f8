package app.result.repository

import app.result.Result
import com.zenrovio.mojitokcore.MJTContents
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker

/** The trending stickers; an MJTException is thrown to the caller. */
object TrendingStickerRepository {
    suspend fun load(): Result<List<MJTSticker>> = Result.Companion.success(MJTContents.getTrendingStickers().data)
}
