package com.github.dhaval2404.colorpicker.j;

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
public final class a {

    public static final a a = new a();

    private a() {
    }


    /**
     * Read Text from Asset File
     *
     * @param context  Context
     * @param fileName File Name
     * @return File Text
     */
    public final String a(Context context, String fileName) throws IOException {
        // Throws IOException if no asset has this name.
        InputStream inputStream = context.getAssets().open(fileName);

        Charset charset = s.k0.d_2.b;
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);

        // An InputStreamReader is never a BufferedReader, so the 8192-character buffer is always
        // created.
        boolean buffered = (Object) inputStreamReader instanceof BufferedReader;
        BufferedReader bufferedReader;
        if (buffered) {
            bufferedReader = (BufferedReader) (Object) inputStreamReader;
        } else {
            bufferedReader = new BufferedReader(inputStreamReader, 8192);
        }
        String text;
        try {
            text = s.e0.c_2.c(bufferedReader);
        } catch (Throwable e) {
            // The helper is given the reader and the thrown error before the error propagates; on
            // success it is called with null.
            try {
                throw e;
            } finally {
                s.e0.b.a(bufferedReader, e);
            }
        }
        s.e0.b.a(bufferedReader, null);
        return text;
    }
}
