/*
 * Pairs an MJTProductType with an MJTPriceType in one data-class value.
 */
package com.zenrovio.mojitokcore.schema.pay

data class MJTProduct(
        val productType: MJTProductType,
        val priceType: MJTPriceType
)
