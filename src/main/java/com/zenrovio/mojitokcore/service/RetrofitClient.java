/*
 * Holds one process-wide Retrofit that is built when the class first loads, on a shared
 * OkHttpClient with 30-second connect, write and read timeouts. An interceptor handles every
 * request: it rewrites the URL with ApiHost.resolve and adds an SDK version header before sending.
 * The base URL embeds MJTAuth's subdomain as read at class load, so later subdomain changes never
 * reach this instance.
 */
package com.zenrovio.mojitokcore.service;

import retrofit2.converter.gson.GsonConverterFactory;

import com.zenrovio.mojitokcore.MJTAuth;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class RetrofitClient {

    public static Retrofit instance;

    public static final RetrofitClient INSTANCE = new RetrofitClient();

    /**
     * Must stay above the static block: static initializers run in source order, and the block
     * needs this client to be built already.
     */
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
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

    private RetrofitClient() {
    }

    public final Retrofit getInstance() {
        return instance;
    }

    public final void refresh() { // evicts all pooled connections
        okHttpClient.connectionPool().evictAll();
    }

    static {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://"+(MJTAuth.INSTANCE.getSubdomain())+".cloud.sticker-api.example");
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        instance = retrofit;
    }
}
