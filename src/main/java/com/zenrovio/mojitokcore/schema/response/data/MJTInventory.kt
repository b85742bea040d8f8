/*
 * Groups a list of sticker packs with a list of ownership records.
 */
package com.zenrovio.mojitokcore.schema.response.data

data class MJTInventory(val plStickerPacks: List<MJTStickerPack>,
                        val ownerships: List<MJTOwnership>)
