/*
 * Describes one sticker by id with its images; the pack id, embedded pack and creator are
 * nullable.
 */
package com.zenrovio.mojitokcore.schema.response.data

import com.zenrovio.mojitokcore.schema.response.data.inner.MJTCreator
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTImage

data class MJTSticker(
        val id: String,
        val images: List<MJTImage>,
        val stickerPackId: String?,
        val stickerPack: MJTStickerPack?,
        val creator: MJTCreator?)
