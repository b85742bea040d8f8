/*
 * Reads a whole asset file as UTF-8 text and closes the reader whether reading succeeds or throws.
 */
package com.github.dhaval2404.colorpicker.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Asset Text Reader
 * <p>
 */
public final class AssetUtil {

    public static final AssetUtil INSTANCE = new AssetUtil();

    private AssetUtil() {
    }


    /**
     * Read Text from Asset File
     *
     * @param context  Context
     * @param fileName File Name
     * @return File Text
     */
    public final String readTextFromAsset(Context context, String fileName) throws IOException {
        // open throws IOException if the asset does not exist, before any reader is created.
        InputStream inputStream = context.getAssets().open(fileName);

        Charset charset = kotlin.text.Charsets.UTF_8;
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);

        // An InputStreamReader is never a BufferedReader, so the else branch runs and wraps it
        // with an 8192-char buffer.
        boolean buffered = (Object) inputStreamReader instanceof BufferedReader;
        BufferedReader bufferedReader;
        if (buffered) {
            bufferedReader = (BufferedReader) (Object) inputStreamReader;
        } else {
            bufferedReader = new BufferedReader(inputStreamReader, 8192);
        }
        String text;
        try {
            // Reads to end of stream. On failure the reader is closed with the thrown error, so a
            // close failure is attached as suppressed instead of hiding it, and the error is
            // rethrown.
            text = kotlin.io.TextStreamsKt.readText(bufferedReader);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(bufferedReader, e);
            }
        }
        // Closing the buffered reader also closes the wrapped asset stream.
        kotlin.io.CloseableKt.closeFinally(bufferedReader, null);
        return text;
    }
}
