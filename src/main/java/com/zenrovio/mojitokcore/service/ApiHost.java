package com.zenrovio.mojitokcore.service;

import okhttp3.HttpUrl;

/**
 * Where the SDK's API requests go: to the address of the system property sticker.api.url when it
 * is set (a stand-in on this machine), else to the SDK's own host. Sticker pictures go the same way
 * to the address of sticker.image.url.
 */
public final class ApiHost {
    private ApiHost() {
    }

    static HttpUrl resolve(HttpUrl url) {
        return resolve(url, "sticker.api.url");
    }

    /** The address a sticker picture is fetched from. */
    public static String image(String url) {
        return resolve(HttpUrl.get(url), "sticker.image.url").toString();
    }

    private static HttpUrl resolve(HttpUrl url, String property) {
        String setting = System.getProperty(property);
        HttpUrl host = setting == null ? null : HttpUrl.parse(setting);
        if (host == null) {
            return url;
        }
        return url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }
}
