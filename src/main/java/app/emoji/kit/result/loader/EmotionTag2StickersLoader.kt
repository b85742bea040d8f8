package app.emoji.kit.result.loader

import app.result.Result
import com.zenrovio.mojitokcore.MJTContents
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.response.data.MJTTag2Stickers

/** The emotion tags with their stickers; an error comes back as an error result. */
object EmotionTag2StickersLoader {
    suspend fun load(lang: String): Result<List<MJTTag2Stickers>> = try {
        Result.Companion.success(MJTContents.getEmotionTag2Stickers(lang).data)
    } catch (e: MJTException) {
        Result.Companion.error(e.message.toString(), e.code)
    }
}
