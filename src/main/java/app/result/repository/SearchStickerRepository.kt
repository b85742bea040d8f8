package app.result.repository

import app.result.Result
import com.zenrovio.mojitokcore.MJTContents
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker

/** The stickers that match a text; an MJTException is thrown to the caller. */
object SearchStickerRepository {
    suspend fun search(text: String, lang: String): Result<List<MJTSticker>> =
        Result.Companion.success(MJTContents.text2Stickers(text, lang).data)
}
