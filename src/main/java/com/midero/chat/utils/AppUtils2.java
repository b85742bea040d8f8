package com.midero.chat.utils;

import android.content.Context;
import android.graphics.Typeface;

import app.core.HashUtil;

/**
 * Helpers the screens share: the credential hash and the app's typefaces.
 */
public class AppUtils2 {

    /** The hash the HTTP API takes in place of a password. */
    public static String hash(String text) throws Exception {
        return HashUtil.hash(text);
    }

    public static Typeface getTitleTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getBodyTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getSecondaryTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
    }

    public static Typeface getVersionTypeface(Context context) {
        return Typeface.MONOSPACE;
    }
}
