/*
 * Reports launch-time data to the server and fetches the splash ad; the launch log, push
 * registration info and device launch record are sent as form posts. All methods return RxJava
 * Observables, which send nothing until they are subscribed.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DeviceInfoBean
import com.belvatia.activity.data.model.SplashAdBean
import io.reactivex.Observable

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Observable<Result<T>> never calls onError for a failed request. HTTP errors and network
 * exceptions arrive as a Result value, so subscribers must check isError() and response()
 * themselves. Nullable fields such as downloadChannel or oaid are left out of the form when null.
 */
interface LaunchApi {

    /**
     * 投放广告/开屏广告
     */
    @GET("/ad/get_splash_screen_new.json")
    fun getSplashScreen() : Observable<Result<SplashAdBean>>

    /***
     * 提交首次打开app的渠道
     */
    @FormUrlEncoded
    @POST("/home/post_launch_log.json")
    fun postLaunchLog(@Field("is_registered") isRegistered: Int,
                      @Field("is_vip") isVip: Int,
                      @Field("grade") grade: Int,
                      @Field("chinese_edition") chineseEdition: Int,
                      @Field("math_edition") mathEdition: Int,
                      @Field("english_edition") englishEdition: Int,
                      @Field("location") location: String,
                      @Field("channel") downloadChannel: String?) : Observable<Result<BaseBean>>

    /**
     * Unlike the others, postGdtConv returns the bare bean, so HTTP errors surface as onError. Its
     * path has no leading slash, so it is resolved relative to the base URL's path.
     */
    @FormUrlEncoded
    @POST("service/gdt_post_conv")
    fun postGdtConv(@Field("muid") muid: String) : Observable<BaseBean>

    /**
     * 上报推送数据
     */
    @FormUrlEncoded
    @POST("/api/app_client/launch/post_app_message_push_info")
    fun postAppMessagePushInfo(@Field("register_id") registerId: String,
                               @Field("platform") platform: String)
            : Observable<DeviceInfoBean>

    /**
     * 上传设备信息
     */
    @FormUrlEncoded
    @POST("/api/app_client/launch/post_app_launch_record")
    fun postAppLaunchRecord(@Field("channel") channel: String,
                            @Field("imei") imei: String,
                            @Field("phone_model") phoneModel: String,
                            @Field("system_version") systemVersion: String,
                            @Field("network") network: String,
                            @Field("battery") battery: Float,
                            @Field("battery_charge") batteryCharge: Int,
                            @Field("oaid")oaid:String?)
            : Observable<Result<BaseBean>>
}
