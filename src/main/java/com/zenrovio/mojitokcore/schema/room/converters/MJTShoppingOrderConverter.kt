/*
 * Converts a shopping-order identifier to and from JSON text so that Room can store it in one
 * column.
 */
package com.zenrovio.mojitokcore.schema.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier

class MJTShoppingOrderConverter {
    @TypeConverter
    fun jsonToShoppingOrderIdentifier(value: String): ShoppingOrderIdentifier? {
        // Gson writes null as the text null, and returning early here turns that text back into
        // null.
        if (value == "null")
            return null
        return Gson().fromJson(value, ShoppingOrderIdentifier::class.java) as ShoppingOrderIdentifier
    }

    @TypeConverter
    fun shoppingOrderIdentifierToJson(shoppingOrderIdentifier: ShoppingOrderIdentifier?): String {
        return Gson().toJson(shoppingOrderIdentifier)
    }
}
