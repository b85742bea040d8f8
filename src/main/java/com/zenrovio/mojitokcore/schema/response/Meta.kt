/*
 * Holds a single string code that ResponseBody carries beside its payload.
 */
package com.zenrovio.mojitokcore.schema.response

data class Meta(val code: String)
