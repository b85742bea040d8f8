package com.zenrovio.mojitokcore.schema.response.data

/**
 * This object have stickers for each tag
 * @param tag
 * @param tagEmoji
 * @param stickers: the list of MJTSticker
 */
data class MJTTag2Stickers(
    val tag: String,
    val tagEmoji: String,
    val stickers: List<MJTSticker>
)
