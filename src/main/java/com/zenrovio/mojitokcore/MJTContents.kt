/*
 * Wraps the sticker and tag content endpoints as suspend calls that return the parsed ResponseBody
 * or throw MJTException. Each method fetches a user token from MJTAuth, calls one of two Retrofit
 * services built from iMJTContents, and turns a non-successful HTTP status into an MJTException
 * code. Every other exception raised inside the try is mapped the same way in each method: network
 * failures become 4008 and the rest become 9000. text2Stickers also runs a local emoji tag search
 * first and picks one tag's stickers out of the full mapping. The only shared state is the two
 * service instances.
 */
package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import retrofit2.Response
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.response.Meta
import com.zenrovio.mojitokcore.schema.response.ResponseBody
import com.zenrovio.mojitokcore.schema.response.data.MJTInventory
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.response.data.MJTTag2Stickers
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.RetrofitClientApiCached
import com.zenrovio.mojitokcore.service.iMJTContents
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONObject

/**
 * Singleton whose two services are created once, when the object is first used, and reused by
 * every call.
 */
internal object MJTContents {
    /**
     * Built from RetrofitClientApiCached and used by every method except getInventoryPacks.
     */
    private val cachedService: iMJTContents = RetrofitClientApiCached.instance.create(iMJTContents::class.java)
    /**
     * Built from RetrofitClient; only getInventoryPacks calls it.
     */
    private val service: iMJTContents = RetrofitClient.instance.create(iMJTContents::class.java)

    /**
     * Returns the server's ResponseBody for the given tag unchanged.
     */
    suspend fun getEmotionTag2Stickers(tag: String): ResponseBody<List<MJTTag2Stickers>> {
        MJTLogger.instance.debug("MJTContents: getEmotionTag2Stickers start")
        try {
            var response: Response<ResponseBody<List<MJTTag2Stickers>>>?
            val tokenInfo = MJTAuth.getValidMjtUserToken()
            MJTLogger.instance.debug("MJTContents: getEmotionTag2Stickers call")
            // The token lookup on the line above is inside the try, so a failure there is mapped
            // by the catch like a failed request.
            response = cachedService.getEmotionTag2Stickers(tokenInfo.zenrovioUserAccessToken, tag)
            if (!response.isSuccessful()) {
                MJTLogger.instance.error("MJTContents: getEmotionTag2Stickers failed " + response.message())
                // When isSuccessful() is false, code() picks the code: 400..499 gives 4101,
                // 500..599 gives 5000, and anything else (for example 302) gives 9000. In every
                // case message() becomes the message.
                when (response.code()) {
                    in 400..499 -> {
                        throw MJTException(4101, response.message())
                    }
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> {
                        throw MJTException(9000, response.message())
                    }
                }
            }
            MJTLogger.instance.debug("MJTContents: getEmotionTag2Stickers success")
            // The !! turns a null body() into a NullPointerException, which the catch below reports
            // as 9000.
            return response.body()!!
        } catch (e: Exception) {
            MJTLogger.instance.error("MJTContents: getEmotionTag2Stickers error")
            // MJTException must be caught and rethrown as is, or the 4101 and 5000 codes thrown
            // from the status check would be swallowed into 9000.
            when (e) {
                is MJTException -> {
                    throw e
                }
                is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> {
                    // An UnknownHostException with message "timeout" becomes code 4008 with
                    // "Network connection failed. : timeout".
                    throw MJTException(4008, "Network connection failed. : ${e.message}")
                }
                else -> {
                    // Anything else, such as the NullPointerException from a null body, keeps only
                    // its message, which may be null.
                    throw MJTException(9000, e.message)
                }
            }
        }
    }

    /**
     * Follows the same token, status and exception mapping as getEmotionTag2Stickers.
     */
    suspend fun getInventoryPacks(): ResponseBody<MJTInventory> {
        MJTLogger.instance.debug("MJTContents: getInventoryPacks start")
        try {
            var response: Response<ResponseBody<MJTInventory>>?
            val tokenInfo = MJTAuth.getValidMjtUserToken()
            // Inventory goes through the plain service, not the cached one.
            response = service.getInventory(tokenInfo.zenrovioUserAccessToken)
            if (!response.isSuccessful()) {
                MJTLogger.instance.error("MJTContents: getInventoryPacks failed")
                // A 404 here throws 4101, a 503 throws 5000 and a 302 throws 9000.
                when (response.code()) {
                    in 400..499 -> {
                        throw MJTException(4101, response.message())
                    }
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> {
                        throw MJTException(9000, response.message())
                    }
                }
            }
            MJTLogger.instance.debug("MJTContents: getInventoryPacks success")
            // A null body becomes a 9000 error through the catch.
            return response.body()!!
        } catch (e: Exception) {
            MJTLogger.instance.error("MJTContents: getInventoryPacks error")
            when (e) {
                is MJTException -> {
                    throw e
                }
                is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> {
                    throw MJTException(4008, "Network connection failed. : ${e.message}")
                }
                else -> {
                    throw MJTException(9000, e.message)
                }
            }
        }
    }

    /**
     * Sends the keyword to the cached top-20 endpoint and returns its list of tag strings.
     */
    suspend fun getKeywordTags(keyword: String): ResponseBody<List<String>> {
        MJTLogger.instance.debug("MJTContents: getKeywordTags start")
        try {
            var response: Response<ResponseBody<List<String>>>?
            val tokenInfo = MJTAuth.getValidMjtUserToken()
            MJTLogger.instance.debug("MJTContents: getTop20KeywordTags call")
            response = cachedService.getTop20KeywordTags(tokenInfo.zenrovioUserAccessToken, keyword)
            if (!response.isSuccessful()) {
                MJTLogger.instance.error("MJTContents: getTop20KeywordTags failed " + response.message())
                when (response.code()) {
                    in 400..499 -> {
                        throw MJTException(4101, response.message())
                    }
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> {
                        throw MJTException(9000, response.message())
                    }
                }
            }
            MJTLogger.instance.debug("MJTContents: getTop20KeywordTags success")
            return response.body()!!
        } catch (e: Exception) {
            MJTLogger.instance.error("MJTContents: getTop20KeywordTags error")
            when (e) {
                is MJTException -> {
                    throw e
                }
                is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> {
                    // Unlike the other methods, the message here has no colon between the prefix
                    // and the cause.
                    throw MJTException(4008, "Network connection failed. ${e.message}")
                }
                else -> {
                    throw MJTException(9000, e.message)
                }
            }
        }
    }

    /**
     * Same pattern as getKeywordTags, with no request parameters apart from the token.
     */
    suspend fun getTrendingStickers(): ResponseBody<List<MJTSticker>> {
        MJTLogger.instance.debug("MJTContents: getTrendingStickers start")
        try {
            var response: Response<ResponseBody<List<MJTSticker>>>?
            val tokenInfo = MJTAuth.getValidMjtUserToken()
            MJTLogger.instance.debug("MJTContents: getTrendingStickers call")
            // The log lines in this method reuse the getTop20KeywordTags text, so log searches
            // must use that name.
            response = cachedService.getTrendingStickers(tokenInfo.zenrovioUserAccessToken)
            if (!response.isSuccessful()) {
                MJTLogger.instance.error("MJTContents: getTop20KeywordTags failed " + response.message())
                when (response.code()) {
                    in 400..499 -> {
                        throw MJTException(4101, response.message())
                    }
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> {
                        throw MJTException(9000, response.message())
                    }
                }
            }
            MJTLogger.instance.debug("MJTContents: getTop20KeywordTags success")
            return response.body()!!
        } catch (e: Exception) {
            MJTLogger.instance.error("MJTContents: getTop20KeywordTags error")
            when (e) {
                is MJTException -> {
                    throw e
                }
                is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> {
                    throw MJTException(4008, "Network connection failed. : ${e.message}")
                }
                else -> {
                    throw MJTException(9000, e.message)
                }
            }
        }
    }

    /**
     * Turns free text into stickers by finding emoji tags locally and then looking them up in the
     * full tag-to-stickers mapping.
     */
    suspend fun text2Stickers(text: String, language: String): ResponseBody<List<MJTSticker>> {
        // A new empty JSONObject is created on each call and passed to the searcher.
        val cachedTagStickers = JSONObject()
        MJTLogger.instance.debug("MJTContents: tag2stickers start text=[$text], lang=[$language]")

        // The search runs before the try, so an exception it throws escapes without being mapped
        // to an MJTException.
        val searchedEmojiTags = EmojiTagSearcher.getInstance().searchEmojiTags(text, language, cachedTagStickers)
        MJTLogger.instance.debug("MJTContents: text2Stickers searhcedEmojiTags=[${searchedEmojiTags}]")

        try {
            var response: Response<ResponseBody<List<MJTTag2Stickers>>>?
            if (searchedEmojiTags.isEmpty()) {
                // No tags means no token request and no network call, and the caller gets an empty
                // list with Meta("0000").
                return ResponseBody(emptyList(), Meta("0000"))
            }

            // The token is fetched only after at least one tag has been found.
            val tokenInfo = MJTAuth.getValidMjtUserToken()
            MJTLogger.instance.debug("MJTContents: getEmojiTag2Stickers call")
            // No tag or text is sent, so the whole tag-to-stickers mapping comes back and is
            // filtered locally.
            response = cachedService.getEmojiTag2Stickers(tokenInfo.zenrovioUserAccessToken)
            if (!response.isSuccessful()) {
                MJTLogger.instance.error("MJTContents: precacheTag2Stickers failed. ${response.message()}")
                when (response.code()) {
                    in 400..499 -> {
                        throw MJTException(4101, response.message())
                    }
                    in 500..599 -> {
                        throw MJTException(5000, response.message())
                    }
                    else -> {
                        throw MJTException(9000, response.message())
                    }
                }
            }
            MJTLogger.instance.debug("MJTContents: getEmojiTag2Stickers success")
            // A null body throws here and is reported as 9000.
            val responseBody = response.body()!!
            // Only the stickers of the first searched tag are returned
            val tag2Stickers = responseBody.data.find { it.tag == searchedEmojiTags[0] }
            // When no entry matches the first tag, the result equals the empty-search result, an
            // empty list with Meta("0000"). A match keeps the meta from body().
            return tag2Stickers?.let { ResponseBody(it.stickers, response.body()!!.meta) } ?: ResponseBody(emptyList(), Meta("0000"))
        } catch (e: Exception) {
            MJTLogger.instance.error("MJTContents: getEmojiTag2Stickers error")
            when (e) {
                is MJTException -> {
                    throw e
                }
                is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> {
                    throw MJTException(4008, "Network connection failed. : ${e.message}")
                }
                else -> {
                    // Covers failures after the search, including a token or parsing error, with
                    // e.message as the message.
                    throw MJTException(9000, e.message)
                }
            }
        }
    }

}
