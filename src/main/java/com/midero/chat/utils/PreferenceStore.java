/*
 * Wraps one private SharedPreferences file with fixed defaults: false, "", 0 for floats, and the
 * caller's default for ints. Each write commits its own editor with apply, so the value reads back
 * at once while the disk write runs in the background.
 */
package com.midero.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "MyPrefs". Missing strings read as "".
 */
public class PreferenceStore {

    public static final String PREFS_NAME = "MyPrefs";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Private mode: only this app can read the file.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // The "" default lets callers test isEmpty instead of null, as AppUtils.currencySymbol
        // does.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
