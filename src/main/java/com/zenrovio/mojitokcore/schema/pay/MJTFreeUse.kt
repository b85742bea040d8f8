/*
 * Holds one free-use entry: its name, type, count of available days and due date, kept as a
 * string.
 */
package com.zenrovio.mojitokcore.schema.pay

data class MJTFreeUse(
        val name: String,
        val freeUseType: String,
        val availableDayCount: Int,
        val freeUseDueDate: String
)
