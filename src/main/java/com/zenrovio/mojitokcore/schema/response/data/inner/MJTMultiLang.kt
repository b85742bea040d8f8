package com.zenrovio.mojitokcore.schema.response.data.inner

/**
 * This object for the language initialization
 * @param language - the language code for multi-language contents
 * @param content - the names in multi-languages for stickerPack or creator.
 */
data class MJTMultiLang(
    val language: String,
    val content: String
)
