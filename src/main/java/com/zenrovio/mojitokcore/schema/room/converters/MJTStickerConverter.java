/*
 * Serializes an MJTSticker to JSON text with Gson and parses it back, using a fresh Gson per call.
 * The Intrinsics checks make a null argument or a null Gson result throw, so neither method ever
 * returns null.
 */
package com.zenrovio.mojitokcore.schema.room.converters;

import com.google.gson.Gson;
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;

import kotlin.jvm.internal.Intrinsics;

public final class MJTStickerConverter {
    public final MJTSticker json2Obj(String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        // A null here, as Gson returns for empty text, fails the check below.
        Object result = new Gson().fromJson(json, MJTSticker.class);
        Intrinsics.checkNotNullExpressionValue(result, "Gson().fromJson(json, MJTSticker::class.java)");
        return (MJTSticker) result;
    }

    public final String obj2Json(MJTSticker mjtSticker) {
        Intrinsics.checkNotNullParameter(mjtSticker, "mjtSticker");
        String result = new Gson().toJson(mjtSticker);
        Intrinsics.checkNotNullExpressionValue(result, "Gson().toJson(mjtSticker)");
        return result;
    }
}
