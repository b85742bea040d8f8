/*
 * Builds the Retrofit instance for the chat API: an OkHttp client with a 40 s connect timeout and
 * an 80 s read timeout, Gson for JSON bodies, and callbacks posted to the main looper. Every call
 * to createRetrofit builds a new client and Retrofit instead of sharing one.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {

    public static Retrofit createRetrofit() {
        OkHttpClient httpClient = createHttpClient();

        Retrofit.Builder builder = new Retrofit.Builder();
        // the system property chat.api.url points the app at another server
        builder.baseUrl(System.getProperty("chat.api.url", "https://system.example:4443/api/"));
        builder.client(httpClient);
        // replies reach the callbacks on the main thread, as the screens expect, on any host
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));

        return builder.build();
    }

    private static OkHttpClient createHttpClient() {
        try {
            List<ConnectionSpec> specs = Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(40, TimeUnit.SECONDS);
            builder.readTimeout(80, TimeUnit.SECONDS);
            builder.connectionSpecs(specs);
            // At Level.NONE this interceptor passes requests and responses through without logging
            // anything.
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the client is rethrown unchecked, so createRetrofit fails
            // rather than building Retrofit without a client.
            throw new RuntimeException(e);
        }
    }

}
