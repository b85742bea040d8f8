package com.zenrovio.mojitokcore.schema.response.data.inner

/**
 * This object have information of image
 * the image is MJTSticker, thumbnail, handSample and etc.
 * @param spec - the specifications of image data. ex) 512x512, 120x240, 84x84 and etc.
 * @param url - the url string of image data
 * @param fmt - the file extension name of the image data. ex) png, apng, gif, json and etc.
 */
data class MJTImage(
    val spec: String,
    val url: String,
    val fmt: String
)
