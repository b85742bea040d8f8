package com.zenrovio.mojitokcore.schema.room.converters;

import com.google.gson.Gson;
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership;

import s.f0.d.l_2;

/**
 * Maps MJTOwnership to the JSON text stored in the mjt_ownership column and back. A new Gson is
 * built on every call, so nothing is shared between calls.
 */
public final class MJTOwnershipConverter {
    public final MJTOwnership json2Obj(String json) {
        l_2.f(json, "json");
        Object result = new Gson().i(json, MJTOwnership.class);
        l_2.b(result, "Gson().fromJson(json, MJTOwnership::class.java)");
        return (MJTOwnership) result;
    }

    public final String obj2Json(MJTOwnership mjtOwnership) {
        l_2.f(mjtOwnership, "mjtOwnership");
        String result = new Gson().r(mjtOwnership);
        l_2.b(result, "Gson().toJson(mjtOwnership)");
        return result;
    }
}
