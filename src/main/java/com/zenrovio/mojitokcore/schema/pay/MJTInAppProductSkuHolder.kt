/*
 * Wraps a single sticker pack SKU string in a value that implements java.io.Serializable.
 */
package com.zenrovio.mojitokcore.schema.pay

import java.io.Serializable

data class MJTInAppProductSkuHolder(val stickerPackSku: String) : Serializable
