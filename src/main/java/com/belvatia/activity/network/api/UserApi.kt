/*
 * Declares the account, binding, VIP and profile endpoints. Most return RxJava Observables that
 * send on subscription and emit the body, or an error for a non-2xx reply. getDeviceScholarship
 * and getMyPage instead wrap each reply in Result, so HTTP and network failures arrive as values
 * for the subscriber to inspect rather than through onError. postDeviceGrade suspends and returns
 * a Response.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.BindPhoneBean
import com.belvatia.activity.data.model.BindVerifyCodeBean
import com.belvatia.activity.data.model.LifeLongVipUpgradeBean
import com.belvatia.activity.data.model.PaidCampUserBean
import com.belvatia.activity.data.model.UploadUserInfoBean
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.VipBean

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserApi {

    @GET("/weixin/check_bind_user.json")
    fun checkBindUser(): io.reactivex.Observable<BindParentBean>

    /**
     * Null grade or edition values are left out of the form, while the four String fields are
     * always sent.
     */
    @FormUrlEncoded
    @POST("/kecheng/upload_user_info.json")
    fun uploadUserInfo(
            @Field("grade_code") gradeCode: Int?,
            @Field("yw_edition") ywEdition: Int?,
            @Field("sx_edition") sxEdition: Int?,
            @Field("yy_edition") yyEdition: Int?,
            @Field("nickname") nickname: String,
            @Field("gender") gender: String,
            @Field("province") province: String,
            @Field("city") city: String
    ): io.reactivex.Observable<UploadUserInfoBean>

    /**
     * The path has no leading slash, so it resolves under the base URL's path. The single part
     * must carry its own form-data name.
     */
    @Multipart
    @POST("kecheng/upload_user_info.json")
    fun uploadUserInfoWithFile(
            @Part body: MultipartBody.Part
    ): io.reactivex.Observable<UploadUserInfoBean>

    @FormUrlEncoded
    @POST("/api/app_client/vip/vip_coupon_show")
    fun getVipCoupon(@Field("uid") uid: String): io.reactivex.Observable<LifeLongVipUpgradeBean>

    /**
     * The fixed query string in the path is sent on every call, as it is for checkVipStatus.
     */
    @GET("/register/get_binding_phone.json?version=1")
    fun getBindingPhone(): io.reactivex.Observable<BindPhoneBean>

    @GET("/register/get_phone_number_status.json")
    fun getPhoneNumberStatus(@Query("phone") phoneNum: String?): io.reactivex.Observable<BindVerifyCodeBean>

    @GET("/register/check_vip_status.json?ge_4_0=1")
    fun checkVipStatus(): io.reactivex.Observable<VipBean>

    /**
     * A null uid is omitted from the form, while phone_num and code are always sent.
     */
    @FormUrlEncoded
    @POST("/register/napi/bind_phone.json")
    fun bindPhone(
            @Field("uid") uid: String?,
            @Field("phone_num") phoneNum: String,
            @Field("code") code: String
    ): io.reactivex.Observable<BaseBean>

    /**
     * version is nullable and is dropped from the query when null, here and in getMyPage.
     */
    @GET("/api/app_client/scholarship/get_device_scholarship")
    fun getDeviceScholarship(@Query("version") version: String?): io.reactivex.Observable<Result<UserHomeBean>>

    @GET("/api/app_client/home/get_paid_train_status")
    fun getPaidTrainStatus(): io.reactivex.Observable<PaidCampUserBean>

    @GET("/task/get_my_page.json")
    fun getMyPage(@Query("version") version: String?): io.reactivex.Observable<Result<UserHomeBean>>

    @FormUrlEncoded
    @POST("/api/app_client/launch/post_app_device_grade")
    suspend fun postDeviceGrade(@Field("grade") grade: Int): Response<BaseBean>?
}
