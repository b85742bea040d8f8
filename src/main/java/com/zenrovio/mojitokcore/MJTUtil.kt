package com.zenrovio.mojitokcore

import android.util.Base64
import com.google.gson.Gson
import com.zenrovio.mojitokcore.schema.auth.UserAccessTokenPayload

object MJTUtil {

    /**
     * The application id, lowercased and kept to the characters a host name allows, names the
     * SDK's subdomain.
     */
    @JvmStatic
    fun getSubdomain(applicationId: String): String =
        applicationId.lowercase().replace(Regex("[^a-z0-9-]"), "")

    /**
     * Expiry of a user access token (a JWT) in epoch milliseconds, read from the `exp` of its
     * payload; 0 when the token cannot be read.
     */
    @JvmStatic
    fun getTokenExpirationTime(accessToken: String): Long {
        return try {
            val parts = accessToken.split(".")
            val json = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
            Gson().fromJson(json, UserAccessTokenPayload::class.java).exp * 1000
        } catch (e: Exception) {
            0L
        }
    }
}
