/*
 * Holds app-wide settings, namely the application context, the chosen language code and fixed font
 * and color defaults. It also wraps the auth token lookup. The context must be assigned before any
 * code reads it.
 */
package com.zenrovio.mojitokcore

import android.content.Context
import com.zenrovio.mojitokcore.schema.error.MJTException
import java.util.regex.Pattern

object MJTManager {
    // application context
    public lateinit var context: Context

    private val defaultColor = "#3278FF"
    private val defaultFontSize = 50

    public var languageCode: String? = null

    fun setLanguage(mjtLanguage: SupportedLanguage) {
        mjtLanguage.code
        languageCode = mjtLanguage.code
    }

    public fun getFontSize(): Int {
        return defaultFontSize
    }

    public fun getColor(): String {
        return defaultColor
    }

    @Throws(MJTException::class)
    suspend fun getMjtUserAccessToken(): String {
        try {
            return MJTAuth.getValidMjtUserToken().zenrovioUserAccessToken
        } catch (e: Exception) {
            // An MJTException is rethrown unchanged to keep its code, and any other exception is
            // wrapped with code 9000 and its message.
            if (e is MJTException) throw e

            throw MJTException(9000, e.message)
        }
    }

    private val urlRegex: Pattern =
        Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6})\$")
}
