/*
 * Pairs a start date and an end date, both plain strings with no parsing or ordering check.
 */
package com.zenrovio.mojitokcore.schema.pay

data class MJTPeriod(
        val startDate: String,
        val endDate: String
)
