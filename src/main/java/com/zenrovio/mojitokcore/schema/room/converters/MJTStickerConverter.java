package com.zenrovio.mojitokcore.schema.room.converters;

import com.google.gson.Gson;
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;

import s.f0.d.l_2;

/**
 * Maps MJTSticker to the JSON text stored in the mjt_sticker column and back. Each call builds its
 * own Gson instance.
 */
public final class MJTStickerConverter {
    public final MJTSticker json2Obj(String json) {
        l_2.f(json, "json");
        Object result = new Gson().i(json, MJTSticker.class);
        l_2.b(result, "Gson().fromJson(json, MJTSticker::class.java)");
        return (MJTSticker) result;
    }

    public final String obj2Json(MJTSticker mjtSticker) {
        l_2.f(mjtSticker, "mjtSticker");
        String result = new Gson().r(mjtSticker);
        l_2.b(result, "Gson().toJson(mjtSticker)");
        return result;
    }
}
