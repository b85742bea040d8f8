/*
 * Builds, on demand, a Retrofit whose OkHttpClient keeps an HTTP disk cache under the app's cache
 * directory. It uses the same timeouts, URL rewriting through ApiHost.resolve and SDK version
 * header as the uncached client. Until buildClient runs, getInstance and getOkHttpClient return
 * null. Each call replaces the static client and Retrofit, while callers that hold older
 * references keep using them. The Cache is shared between builds and can be swapped with setCache,
 * which takes effect at the next build.
 */
package com.zenrovio.mojitokcore.service;

import android.content.Context;

import retrofit2.converter.gson.GsonConverterFactory;

import com.zenrovio.mojitokcore.MJTAuth;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class RetrofitClientApiCached {

    public static Retrofit instance;
    public static Cache cache;

    public static final RetrofitClientApiCached INSTANCE = new RetrofitClientApiCached();

    public static OkHttpClient okHttpClient;

    private RetrofitClientApiCached() {
    }

    /**
     * Each call makes a new client and replaces the static fields; the Cache is made anew only
     * for a new directory.
     */
    private final void buildHttpClient(Context context, long cacheSize) {

        File httpCacheDirectory = new File(context.getCacheDir(), "zenrovio-api");
        // A client built earlier may still be in use, so its cache stays open and is shared
        // rather than opened a second time on the same directory.
        if (cache == null || !cache.directory().equals(httpCacheDirectory)) {
            // Only here is cacheSize used, so a reused cache ignores any new size given to
            // buildClient. For example, a first build with 10 MB and a second with 20 MB both stay
            // at 10 MB.
            cache  = new Cache(httpCacheDirectory, cacheSize);
        }

        okHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .url(ApiHost.resolve(chain.request().url()))
                                .addHeader("Zenrovio-SDK-Version", "1.2.0" + "")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public final Cache getCache() {
        return cache;
    }

    public final void setCache(Cache cache) {
        RetrofitClientApiCached.cache = cache;
    }

    public final Retrofit getInstance() {
        return instance;
    }

    public final void refresh() { // evicts all pooled connections
        try {
            // Guards the time before the first buildClient, when no client exists yet.
            if (okHttpClient != null) {
                okHttpClient.connectionPool().evictAll();
            }

        }catch (Exception e){

        }

    }

    public final OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public final void buildClient(Context context, long cacheSize) {
        RetrofitClientApiCached.INSTANCE.buildHttpClient(context, cacheSize);

        Retrofit.Builder builder = new Retrofit.Builder();
        // The subdomain is read on every build, so rebuilding picks up a changed value.
        builder.baseUrl("https://" + (MJTAuth.INSTANCE.getSubdomain()) + ".cloud.sticker-api.example");


        builder.addConverterFactory(GsonConverterFactory.create());

        builder.client(okHttpClient);

        Retrofit retrofit = builder.build();
        instance = retrofit;
    }

}
