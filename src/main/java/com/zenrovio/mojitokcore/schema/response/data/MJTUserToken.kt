package com.zenrovio.mojitokcore.schema.response.data

import com.google.gson.annotations.SerializedName

/**
 * This is for receiver JSON data for MJT API
 * @param zenrovioUserAccessToken: Zenrovio-User-Access-Token for User
 * @param zenrovioUserRefreshToken: Zenrovio-User-Refresh-Token for User
 */
data class MJTUserToken(
    @SerializedName("Zenrovio-User-Access-Token") val zenrovioUserAccessToken: String,
    @SerializedName("Zenrovio-User-Refresh-Token") val zenrovioUserRefreshToken: String
) {
    /**
     * Builds a new token holding the same access and refresh strings, so it equals the source
     * under data-class equality.
     */
    constructor(userToken: MJTUserToken) : this(
        userToken.zenrovioUserAccessToken,
        userToken.zenrovioUserRefreshToken
    )
}
