/*
 * Declares the Retrofit calls for sticker content and for the user's own packs, and each call
 * wraps its data in ResponseBody. Some fixed query values are written into the path strings, while
 * others are default arguments that callers may override. Every method is suspend, so calls must
 * run in a coroutine.
 */
package com.zenrovio.mojitokcore.service

import com.zenrovio.mojitokcore.schema.response.ResponseBody
import com.zenrovio.mojitokcore.schema.response.data.MJTInventory
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership
import com.zenrovio.mojitokcore.schema.response.data.MJTPackCuration
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack
import com.zenrovio.mojitokcore.schema.response.data.MJTTag2Stickers
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call needs the user token in the Zenrovio-User-Access-Token header. Returning Response
 * keeps the HTTP status, so error codes reach the caller instead of throwing.
 */
interface iMJTContents {

    /**
     * The path fixes include=STICKER, so the pack comes back with its stickers and only the id
     * changes.
     */
    @GET("packs/{id}?include=STICKER")
    suspend fun getPackage(
        @Header("Zenrovio-User-Access-Token") accessToken: String,
        @Path("id") id: String
    ): Response<ResponseBody<MJTStickerPack>>

    @GET("stickers/trending")
    suspend fun getTrendingStickers(
        @Header("Zenrovio-User-Access-Token") accessToken: String
    ): Response<ResponseBody<List<MJTSticker>>>

    /**
     * The path fixes the curation type to WEEKLY_HOT, so callers cannot ask for other types here.
     */
    @GET("curation/packages?types=WEEKLY_HOT")
    suspend fun getSpotlight(
        @Header("Zenrovio-User-Access-Token") accessToken: String
    ): Response<ResponseBody<List<MJTPackCuration>>>

    /**
     * The include parameter appears twice, so both pack and creator data come back with each tag's
     * stickers.
     */
    @GET("tag2stickers/emoji?include=STICKER_PACK&include=CREATOR")
    suspend fun getEmojiTag2Stickers(
        @Header("Zenrovio-User-Access-Token") accessToken: String
    ): Response<ResponseBody<List<MJTTag2Stickers>>>

    /**
     * Both defaults are ordinary query parameters, so passing another lang or type changes the
     * request without needing a new endpoint.
     */
    @GET("tags/keyword")
    suspend fun getTop20KeywordTags(
        @Header("Zenrovio-User-Access-Token") accessToken: String,
        @Query("lang") lang: String = "en",
        @Query("type") type: String = "TOP_20"
    ): Response<ResponseBody<List<String>>>

    @GET("tag2stickers/emotion")
    suspend fun getEmotionTag2Stickers(
        @Header("Zenrovio-User-Access-Token") accessToken: String,
        @Query("lang") lang: String = "en"
    ): Response<ResponseBody<List<MJTTag2Stickers>>>

    @GET("me/ownership?include=STICKER_PACK")
    suspend fun getOwnerships(
        @Header("Zenrovio-User-Access-Token") accessToken: String
    ): Response<ResponseBody<List<MJTOwnership>>>

    /**
     * Unlike getOwnerships, include is a parameter here, and it defaults to STICKER_PACK.
     */
    @GET("me/inventory")
    suspend fun getInventory(
        @Header("Zenrovio-User-Access-Token") accessToken: String,
        @Query("include") include: String = "STICKER_PACK"
    ): Response<ResponseBody<MJTInventory>>

    /**
     * This uses the same path as getOwnerships, but callers must supply both display_limit and
     * limit, and they can override include.
     */
    @GET("me/ownership")
    suspend fun getOwnershipsWithDisplayLimit(
        @Header("Zenrovio-User-Access-Token") accessToken: String,
        @Query("display_limit") displayLimit: Int,
        @Query("limit") limit: Int,
        @Query("include") include: String = "STICKER_PACK"
    ): Response<ResponseBody<List<MJTOwnership>>>
}
