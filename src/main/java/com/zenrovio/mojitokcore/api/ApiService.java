package com.zenrovio.mojitokcore.api;

import b0.y.f_2;
import b0.y.v_2;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

/**
 * This interface provides information about API endpoint.
 */
public interface ApiService {

    /**
     * The response body is delivered through the coroutine Continuation.
     */
    @f_2
    public Object fetchResponse(@v_2 String path, Continuation<? super ResponseBody> continuation);

}
