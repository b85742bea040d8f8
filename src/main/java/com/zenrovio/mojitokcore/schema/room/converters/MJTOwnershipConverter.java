/*
 * Turns an MJTOwnership into JSON text with Gson and parses it back, so the object can live in one
 * text column. A new Gson instance is built on every call. Both directions use Intrinsics checks
 * on the input and on Gson's result, so null going in or coming out throws instead of passing
 * through.
 */
package com.zenrovio.mojitokcore.schema.room.converters;

import com.google.gson.Gson;
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;

import kotlin.jvm.internal.Intrinsics;

public final class MJTOwnershipConverter {
    public final MJTOwnership json2Obj(String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        // Gson gives null for empty input, and the next line turns that into an exception.
        Object result = new Gson().fromJson(json, MJTOwnership.class);
        Intrinsics.checkNotNullExpressionValue(result, "Gson().fromJson(json, MJTOwnership::class.java)");
        return (MJTOwnership) result;
    }

    public final String obj2Json(MJTOwnership mjtOwnership) {
        Intrinsics.checkNotNullParameter(mjtOwnership, "mjtOwnership");
        String result = new Gson().toJson(mjtOwnership);
        Intrinsics.checkNotNullExpressionValue(result, "Gson().toJson(mjtOwnership)");
        return result;
    }
}
