/*
 * Holds a user ID that Gson reads and writes under the JSON key "User-Identifier" rather than
 * "userId".
 */
package com.zenrovio.mojitokcore.schema.request.param

import com.google.gson.annotations.SerializedName

data class UserIdentifierOfCustomerApp(@SerializedName("User-Identifier") val userId: String)
