/*
 * Pairs a policy with a numeric value, and the value is 0 when it is left out.
 */
package com.zenrovio.mojitokcore.schema.type

import java.io.Serializable

data class MJTRTSOptimizer(
        val policy: MJTRTSOption,
        val value: Long = 0
) : Serializable {
        enum class MJTRTSOption(val value: Int){
                THROTTLE(0),
                WHITE_SPACE(1),
                CHANGE(2);
        }
}
