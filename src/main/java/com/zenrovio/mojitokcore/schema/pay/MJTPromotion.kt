/*
 * Groups a promotion's MJTPeriod, a discount percent type string and an MJTFreeUse entry.
 */
package com.zenrovio.mojitokcore.schema.pay

data class MJTPromotion(
        val period: MJTPeriod,
        val discountPercentType: String,
        val freeUse: MJTFreeUse
)
