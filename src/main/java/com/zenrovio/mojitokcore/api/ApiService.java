package com.zenrovio.mojitokcore.api;

import retrofit2.http.GET;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

/**
 * This interface provides information about API endpoint.
 */
public interface ApiService {

    /**
     * The response body is delivered through the coroutine Continuation.
     */
    @GET
    public Object fetchResponse(@Url String path, Continuation<? super ResponseBody> continuation);

}
