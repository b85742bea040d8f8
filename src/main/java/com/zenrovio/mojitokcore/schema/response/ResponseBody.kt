/*
 * Generic wrapper pairing a payload of type T with a Meta.
 */
package com.zenrovio.mojitokcore.schema.response

data class ResponseBody<T>(val data: T, val meta: Meta)
