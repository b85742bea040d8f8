/*
 * Identifies a purchase by package name, SKU, product type, product ID and a nullable purchase
 * token. The class is Serializable, and the token is its only var field. Because the token is a
 * constructor property, setting it later changes equals and hashCode.
 */
package com.zenrovio.mojitokcore.schema.request.param

import java.io.Serializable

data class ShoppingOrderIdentifier(val appPackageName: String,
                                   val sku: String,
                                   val productType: String,
                                   val productId: String,
                                   var purchaseToken: String?) : Serializable {
    /**
     * Overrides the data-class output with one "name:[value]" line per field after a leading
     * newline. It leaves out appPackageName, and a null token prints as "purchaseToken:[null]".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        val nextBreak = "\n"

        sb.append(nextBreak)
        sb.apply {
            append("sku:[$sku]")
            append(nextBreak)

            append("productType:[$productType]")
            append(nextBreak)

            append("productId:[$productId]")
            append(nextBreak)

            append("purchaseToken:[$purchaseToken]")
            append(nextBreak)
        }

        return sb.toString()
    }
}
