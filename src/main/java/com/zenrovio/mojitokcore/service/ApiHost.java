package com.zenrovio.mojitokcore.service;

import okhttp3.HttpUrl;

/**
 * Where the SDK's API requests go: to the address of the system property sticker.api.url when it
 * is set (a stand-in on this machine), else to the SDK's own host.
 */
final class ApiHost {
    private ApiHost() {
    }

    static HttpUrl resolve(HttpUrl url) {
        String setting = System.getProperty("sticker.api.url");
        HttpUrl host = setting == null ? null : HttpUrl.parse(setting);
        if (host == null) {
            return url;
        }
        return url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }
}
