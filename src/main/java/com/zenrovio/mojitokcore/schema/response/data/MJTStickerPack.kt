/*
 * Describes a sticker pack with per-language name and description lists, thumbnail images and a
 * required MJTProduct; creator, promotions, stickers, moving status and language may be null.
 */
package com.zenrovio.mojitokcore.schema.response.data

import com.zenrovio.mojitokcore.schema.pay.MJTProduct
import com.zenrovio.mojitokcore.schema.pay.MJTPromotion
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTCreator
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTImage
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTMultiLang

/**
 * Its stickers are MJTSticker values, which can each embed a pack in turn.
 */
data class MJTStickerPack(
        val id: String,
        val name: List<MJTMultiLang>,
        val description: List<MJTMultiLang>,
        val thumbnails: List<MJTImage>,
        val creator:MJTCreator?,
        val product: MJTProduct,
        val promotions: MJTPromotion?,
        val stickers: List<MJTSticker>?,
        val movingStatus: String?,
        val language: String?)
