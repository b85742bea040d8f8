/*
 * Holds a success flag and a message, either of which may be null.
 */
package com.zenrovio.mojitokcore.schema.response.data

data class MJTShoppingResult(
        val success: Boolean?,
        val message: String?)
