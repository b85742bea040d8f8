/*
 * Sends a Google Play purchase for server validation as a Kotlin suspend call. The user access
 * token travels in a header and the ShoppingOrderIdentifier as a JSON body, and the reply is
 * parsed as a ResponseBody wrapping MJTShoppingResult.
 */
package com.zenrovio.mojitokcore.service;

import retrofit2.http.POST;

import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier;
import com.zenrovio.mojitokcore.schema.response.ResponseBody;
import com.zenrovio.mojitokcore.schema.response.data.MJTShoppingResult;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface iMJTShopping {
    @Headers({"Content-Type: application/json"})
    @POST("payment/google-play-store/validate")
    Object validate(@Header("Zenrovio-User-Access-Token") String accessToken, @Body ShoppingOrderIdentifier body, Continuation<? super Response<ResponseBody<MJTShoppingResult>>> continuation);
}
