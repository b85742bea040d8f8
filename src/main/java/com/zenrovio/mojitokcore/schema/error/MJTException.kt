package com.zenrovio.mojitokcore.schema.error

/**
 *
 * # Zenrovio Core - Exception
 *
 * ZenrovioCore Custom Exception Schema
 *
 *
 *  @param code: MJTException.CODE
 *  @param message: MJTException이 전달하는 메시지
 */
data class MJTException(
        val code: Int,
        override val message: String? = ""
) : Exception(message) {

    /**
     * MJTException takes an Int code, so pass a CODE's value, not the constant.
     */
    enum class CODE(val value: Int) {
        API_REQUEST_FAILURE(-1000);
    }
}
