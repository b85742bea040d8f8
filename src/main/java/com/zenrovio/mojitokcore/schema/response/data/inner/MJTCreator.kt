package com.zenrovio.mojitokcore.schema.response.data.inner

import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack

/**
 * This object have information of creator
 * @param id - the Unique ID of Creator
 * @param nickname - the list of nickname in MJTMultiLang
 * @param SNSs - the SNS list of creator in MJTSNS.
 * @param stickers - the list of MJTSticker
 * @param stickerPacks - the list of MJTStickerPack
 */
data class MJTCreator(
    val id: String,
    val nickname: List<MJTMultiLang>,
    val SNSs: List<MJTSNS>,
    val stickers: List<MJTSticker>?,
    val stickerPacks: List<MJTStickerPack>?
)
