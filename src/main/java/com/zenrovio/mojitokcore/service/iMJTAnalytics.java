/*
 * Posts analytics as a Kotlin suspend call; the String body goes through Gson, so it is sent as a
 * JSON string value.
 */
package com.zenrovio.mojitokcore.service;

import retrofit2.http.POST;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;

public interface iMJTAnalytics {
    @POST("c/a")
    Object send(@Header("Zenrovio-User-Access-Token") String accessToken, @Body String body, Continuation<? super Response<List<String>>> continuation);
}
