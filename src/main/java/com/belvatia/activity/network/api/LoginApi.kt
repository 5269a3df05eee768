/*
 * Declares the login endpoints: third-party login, phone login with a verification code, one-key
 * login from flash data, and the list of supported phone countries. All three login calls yield a
 * LoginBean. The two long forms share most of their fields, and every nullable field is left out
 * of the form body when it is null.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.data.model.LoginBean

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginApi {

    /**
     * This is the same form as phoneLogin without country_code and is_voice. Only loginType is
     * non-null, so a call sends only the ids and profile fields it passes as non-null.
     */
    @FormUrlEncoded
    @POST("login/napi/5/third_login.json")
    fun thirdPartyLogin(@Field("login_type") loginType: String,
                        @Field("channel") channel: String?,
                        @Field("phone_model") phoneModel: String?,
                        @Field("nickname") nickname: String?,
                        @Field("portrait") portraitUrl: String?,
                        @Field("phone_number") phoneNumber: String?,
                        @Field("code") code: String?,
                        @Field("qq_id") qqId: String?,
                        @Field("weibo_id") weiboId: String?,
                        @Field("weixin_id") weixinId: String?,
                        @Field("device_id") deviceId: String?,
                        @Field("union_id") unionId: String?): Observable<LoginBean>

    /**
     * isVoice is a non-null Int and is therefore always sent, unlike countryCode, which is dropped
     * when null.
     */
    @FormUrlEncoded
    @POST("login/napi/5/phone_login.json")
    fun phoneLogin(@Field("login_type") loginType: String,
                   @Field("channel") channel: String?,
                   @Field("phone_model") phoneModel: String?,
                   @Field("nickname") nickname: String?,
                   @Field("portrait") portraitUrl: String?,
                   @Field("country_code") countryCode: Int?,
                   @Field("phone_number") phoneNumber: String?,
                   @Field("code") code: String?,
                   @Field("is_voice") isVoice: Int,
                   @Field("qq_id") qqId: String?,
                   @Field("weibo_id") weiboId: String?,
                   @Field("weixin_id") weixinId: String?,
                   @Field("device_id") deviceId: String?,
                   @Field("union_id") unionId: String?): Observable<LoginBean>

    @GET("/api/app_client/user/support_countries")
    fun getSupportedCountries(): Observable<GlobalPhoneListBean>

    /**
     * Only flash_data is required; the phone model and channel are sent only when non-null.
     */
    @FormUrlEncoded
    @POST("/api/app_client/user/one_key_login")
    fun oneKeyLogin(@Field("flash_data") flashData: String,
                    @Field("phone_model") phoneModel: String?,
                    @Field("channel") channel: String?): Observable<LoginBean>
}
