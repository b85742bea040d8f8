/*
 * Declares the two token calls as Kotlin suspend functions, which Java sees as methods taking a
 * Continuation and returning Object. Issuing sends the application id and token headers with a
 * JSON user identifier body. Refreshing sends the current access and refresh tokens as headers,
 * and both calls yield an MJTUserToken.
 */
package com.zenrovio.mojitokcore.service;

import retrofit2.http.GET;
import retrofit2.http.POST;

import com.zenrovio.mojitokcore.schema.request.param.UserIdentifierOfCustomerApp;
import com.zenrovio.mojitokcore.schema.response.data.MJTUserToken;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface iMJTAuth {
    @Headers({"Content-Type: application/json"})
    @POST("auth-tokens/issue")
    Object issueMJTUserToken(@Header("Zenrovio-Application-Id") String applicationId, @Header("Zenrovio-Application-Token") String applicationToken, @Body UserIdentifierOfCustomerApp body, Continuation<? super Response<MJTUserToken>> continuation);

    @GET("auth-tokens/refresh")
    Object refreshMJTUserToken(@Header("Zenrovio-User-Access-Token") String accessToken, @Header("Zenrovio-User-Refresh-Token") String refreshToken, Continuation<? super Response<MJTUserToken>> continuation);
}
