/*
 * Keeps a second cached Retrofit client whose disk cache lives in its own subdirectory, apart from
 * RetrofitClientApiCached's, so it can be emptied without touching that one. buildClient creates
 * or reuses the Cache and makes a new OkHttpClient with 30-second timeouts. Its interceptor passes
 * URLs through ApiHost.resolve and adds an SDK version header. buildClient then wraps this client
 * in a new Retrofit on the current subdomain. Until buildClient runs, getInstance and
 * getOkHttpClient return null and clearCache finds no cache.
 */
package com.zenrovio.mojitokcore.service;

import android.content.Context;

import retrofit2.converter.gson.GsonConverterFactory;

import com.zenrovio.mojitokcore.MJTAuth;
import com.zenrovio.mojitokcore.MJTLogger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class RetrofitClientCachedClearable {

    public static Retrofit instance;
    public static Cache cache;

    public static final RetrofitClientCachedClearable INSTANCE = new RetrofitClientCachedClearable();

    public static OkHttpClient okHttpClient;

    private RetrofitClientCachedClearable() {
    }

    private final void buildHttpClient(Context context, long cacheSize) {

        File httpCacheDirectory = new File(context.getCacheDir(), "zenrovio-api-clearable");
        // A client built earlier may still be in use, so its cache stays open and is shared
        // rather than opened a second time on the same directory.
        if (cache == null || !cache.directory().equals(httpCacheDirectory)) {
            // The size given here stays in force while this cache is reused; later builds with
            // another cacheSize on the same directory keep it.
            cache  = new Cache(httpCacheDirectory, cacheSize);
        }

        // Each build replaces the static client. clearCache then acts on the newest cache.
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


    /**
     * Removes every stored response from the current static cache, whichever was last created or
     * set. The client keeps working with the emptied cache.
     */
    public final void clearCache(){
        try {
            // a missing cache ends up in the failure log below
            cache.evictAll();
            MJTLogger.instance.error("RetrofitClientCachedClearable cleared");
        } catch (Exception exception) {
            MJTLogger.instance.error("RetrofitClientCachedClearable clear Failed " + exception.getMessage());
        }
    }



    public final Cache getCache() {
        return cache;
    }

    public final void setCache(Cache cache) {
        RetrofitClientCachedClearable.cache = cache;
    }

    public final Retrofit getInstance() {
        return instance;
    }

    public final void refresh() { // evicts all pooled connections
        try {
            // Skips eviction when no client has been built yet.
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
        RetrofitClientCachedClearable.INSTANCE.buildHttpClient(context, cacheSize);

        Retrofit.Builder builder = new Retrofit.Builder();
        // Read at each build, so a changed subdomain applies only after buildClient runs again.
        builder.baseUrl("https://" + (MJTAuth.INSTANCE.getSubdomain()) + ".cloud.sticker-api.example");


        builder.addConverterFactory(GsonConverterFactory.create());

        builder.client(okHttpClient);

        Retrofit retrofit = builder.build();
        instance = retrofit;
    }

}
