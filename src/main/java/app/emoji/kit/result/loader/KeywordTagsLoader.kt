package app.emoji.kit.result.loader

import app.result.Result
import com.zenrovio.mojitokcore.MJTContents
import com.zenrovio.mojitokcore.schema.error.MJTException

/** The top keyword tags; an error comes back as an error result. */
object KeywordTagsLoader {
    suspend fun load(lang: String): Result<List<String>> = try {
        Result.Companion.success(MJTContents.getKeywordTags(lang).data)
    } catch (e: MJTException) {
        Result.Companion.error(e.message.toString(), e.code)
    }
}
