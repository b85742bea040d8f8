/*
 * Pairs an MJTPeriod with a list of sticker packs.
 */
package com.zenrovio.mojitokcore.schema.response.data

import com.zenrovio.mojitokcore.schema.pay.MJTPeriod

data class MJTPackCuration(val period: MJTPeriod, val stickerPacks: List<MJTStickerPack>)
