package com.midero.chat.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midero.chat.InappPurchase.PurchaseRecord;

import java.util.ArrayList;

/**
 * The purchases whose verification is still to be done; AppUtils, which extends this class, holds
 * the other helpers.
 */
public class AppUtils2 {

    private static final String KEY_PURCHASE_RECORDS = "purchaseRecords";

    /** The purchases whose verification is still to be done, kept in the settings. */
    public static ArrayList<PurchaseRecord> loadPurchaseRecords(Context context) {
        String json = new PreferenceStore(context).getString(KEY_PURCHASE_RECORDS);
        ArrayList<PurchaseRecord> records = new Gson().fromJson(json, new TypeToken<ArrayList<PurchaseRecord>>() {
        }.getType());
        return records == null ? new ArrayList<>() : records;
    }

    public static void savePurchaseRecords(Context context, ArrayList<PurchaseRecord> records) {
        new PreferenceStore(context).putString(KEY_PURCHASE_RECORDS, new Gson().toJson(records));
    }
}
