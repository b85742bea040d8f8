package com.zenrovio.mojitokcore.schema.response.data.inner

/**
 * This object have information of creator's social media
 * @param type - the type of social media
 * @param url - the link url for social media page
 * @param id: The user name for each social media.
 * @param priority - Displaying priority. ex) 0, 1, 2, ...
 */
data class MJTSNS(
    val type: String,
    val url: String,
    val id: String,
    val priority: Int
)
