package com.midero.chat.utils;

import android.content.Context;

import com.midero.chat.InappPurchase.PurchaseRecord;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Blocking calls of the app's HTTP API; call them off the main thread. Each returns the reply's
 * body, error replies included, and "" when no reply came. The address goes through address(),
 * as the app's web pages do.
 */
public class ApiClient {

    public static String get(String url) {
        return request(url, null);
    }

    public static String fetch(String url) {
        return get(url);
    }

    public static String post(String url, JSONObject body) {
        return request(url, body);
    }

    /**
     * Sends a Google Play purchase for verification. When no reply comes and storeOnFailure is
     * set, the record joins the purchases kept for a later try.
     */
    public static String verifyPurchase(Context context, String url, JSONObject body, boolean storeOnFailure,
                                        PurchaseRecord record) {
        String reply = post(url, body);
        if (reply.isEmpty() && storeOnFailure) {
            ArrayList<PurchaseRecord> records = AppUtils2.loadPurchaseRecords(context);
            records.add(record);
            AppUtils2.savePurchaseRecords(context, records);
        }
        return reply;
    }

    /** The URL with its "scheme://host/api/" part replaced by chat.api.url when that is set. */
    public static String address(String url) {
        String base = System.getProperty("chat.api.url");
        return base == null ? url : url.replaceFirst("^https?://[^/]+/api/", base);
    }

    private static String request(String url, JSONObject body) {
        try {
            url = address(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(40000);
            connection.setReadTimeout(80000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        reply.write(buffer, 0, n);
                    }
                }
            }
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            AppLogger.logger.error("ApiClient " + url + ": " + e);
            return "";
        }
    }
}
