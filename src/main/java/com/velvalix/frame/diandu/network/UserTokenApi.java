/*
 * Retrofit endpoints for fetching a user's access token, deserialised into Token, and for
 * unbinding a user, each offered under both the jx_click_api/ path and the plain path.
 */
package com.velvalix.frame.diandu.network;

import com.google.gson.JsonObject;
import com.velvalix.frame.diandu.bean.Token;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserTokenApi {
    /**
     * 获取AccessToken
     */
    @POST("user/{appkey}/{userId}/access_token.json")
    Call<Token> getAccessToken(@Path("appkey") String appkey, @Path("userId") String userId);

    /**
     * Sends every entry of params as a form field; here the unsuffixed method uses the
     * jx_click_api/ path, the reverse of the getAccessToken pair.
     */
    @FormUrlEncoded
    @POST("jx_click_api/user/{appkey}/{userId}/unbind.json")
    Call<JsonObject> unbindUser(@Path("appkey") String appkey, @Path("userId") String userId, @FieldMap HashMap<String, String> params);

    /**
     * 获取AccessToken
     */
    @POST("jx_click_api/user/{appkey}/{userId}/access_token.json")
    Call<Token> getAccessTokenV2(@Path("appkey") String appkey, @Path("userId") String userId);

    @FormUrlEncoded
    @POST("user/{appkey}/{userId}/unbind.json")
    Call<JsonObject> unbindUserV2(@Path("appkey") String appkey, @Path("userId") String userId, @FieldMap HashMap<String, String> params);
}
