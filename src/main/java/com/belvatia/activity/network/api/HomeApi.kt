/*
 * Declares the home, settings, messaging and upload endpoints. Most methods return RxJava
 * Observables whose request runs on subscription; they emit the parsed body, or signal an error
 * for a non-2xx status. The suspend methods return a Response whose status the caller checks. Form
 * posts send their fields URL-encoded, and the multipart uploads send parts the caller has already
 * built.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BrandUpdateBean
import com.belvatia.activity.data.model.CommonConfigBean
import com.belvatia.activity.data.model.CouponBean
import com.belvatia.activity.data.model.PromoteCodeBean
import com.belvatia.activity.data.model.ServiceQuestionBean
import com.belvatia.activity.data.model.SwitchBookBean
import com.belvatia.activity.ui.city.LocateBean

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface HomeApi {

    @GET("/home/get_notice_list.json")
    fun getNoticeList(): io.reactivex.Observable<ServiceQuestionBean>

    @GET("/api/app_client/home/get_app_common_settings")
    fun getAppCommonSettings(): io.reactivex.Observable<CommonConfigBean>

    @GET("/api/app_client/home/banned_temp_promote_qrcode")
    fun getBannedPromoteQrcode(): io.reactivex.Observable<PromoteCodeBean>

    /**
     * app_entrance is sent as a form field here, while getPopupwindowsImageVersion passes the same
     * name as a query parameter.
     */
    @FormUrlEncoded
    @POST("/api/app_client/home/upload_app_entrance_click")
    fun uploadAppEntranceClick(@Field("app_entrance") appEntrance: Int): io.reactivex.Observable<BaseBean>

    /**
     * Unlike the nullable catalog filters, all four values here are non-null Ints, so every
     * request carries all of them.
     */
    @GET("/special_practice/get_special_practice_book_list.json")
    fun getSpecialPracticeBookList(
            @Query("subject") subject: Int,
            @Query("type") type: Int,
            @Query("grade") grade: Int,
            @Query("term") term: Int
    ): io.reactivex.Observable<SwitchBookBean>

    /**
     * The path has no leading slash, so it resolves under the base URL's path instead of the host
     * root.
     */
    @FormUrlEncoded
    @POST("question_feedback/question_feedback.json")
    fun submitQuestionFeedback(
            @Field("qid") qid: Int,
            @Field("type") type: String
    ): io.reactivex.Observable<BaseBean>

    @FormUrlEncoded
    @POST("/api/app_client/home/post_entrance_data")
    fun postEntranceData(@Field("event_id") eventId: String): io.reactivex.Observable<BaseBean>

    /**
     * The Kotlin parameter eventId fills entrance_id_list. It is a single String, so any list of
     * ids must be pre-formatted by the caller.
     */
    @GET("/api/app_client/home/get_banner")
    fun getBanner(@Query("entrance_id_list") eventId: String, @Query("grade") grade: Int): io.reactivex.Observable<BannerEntranceInfoBean>

    /**
     * code_id is nullable, and Retrofit drops a null form field, so in that case the request
     * carries only phone_number and is_voice.
     */
    @FormUrlEncoded
    @POST("/api/app_client/user/chuanglan_sms")
    fun sendChuanglanSms(@Field("phone_number") phoneNum: String, @Field("code_id") codeId: Int?, @Field("is_voice") isVoice: Int): io.reactivex.Observable<BaseBean>

    /**
     * A null info leaves that field out of the form body.
     */
    @FormUrlEncoded
    @POST("/weixin/send_once_msg.json")
    fun sendOnceMsg(@Field("openid") openId: String, @Field("info") info: String?): io.reactivex.Observable<BaseBean>

    @Multipart
    @POST("/kecheng/napi/5/upload_spoken")
    fun uploadSpoken(
            @Part imgFile: MultipartBody.Part,
            @Part mp3File: MultipartBody.Part,
            @Part scoreList: MultipartBody.Part
    ): io.reactivex.Observable<BaseBean>

    @FormUrlEncoded
    @POST("/api/app_client/user/post_use_suggestion")
    suspend fun postUseSuggestion(@Field("suggestion") suggestion: String): Response<BaseBean>?

    @GET("/api/app_client/home/get_user_study_report")
    suspend fun getUserStudyReport():Response<BrandUpdateBean>?

    @GET("/api/app_client/home/get_popupwindows_image_version")
    fun getPopupwindowsImageVersion(@Query("app_entrance") appEntrance: Int): io.reactivex.Observable<CouponBean>

    @GET
    fun getLocateByUrl(@Url url: String): io.reactivex.Observable<LocateBean>

    /**
     * switch is sent as a String form value, so the caller chooses its textual form.
     */
    @FormUrlEncoded
    @POST("/api/app_client/launch/update_app_message_push_switch")
    suspend fun updateMessagePushSwitch(@Field("switch") switch: String): Response<BaseBean>?

    @FormUrlEncoded
    @POST("/api/app_client/launch/post_device_fingerprint")
    fun postDeviceFingerprint(@Field("device_id") deviceId: String?, @Field("android_id") androidId: String?,
                              @Field("phone_model") phoneModel: String?): io.reactivex.Observable<BaseBean>

    @GET("/api/app_client/user/get_user_forbidden_type")
    fun getUserForbiddenType(): io.reactivex.Observable<BaseBean>

    @FormUrlEncoded
    @POST("/api/app_client/user/post_add_social_action")
    fun postAddSocialAction(@Field("target_id") targetId: Int): io.reactivex.Observable<BaseBean>

    /**
     * Unnamed parts: each carries its own form-data name.
     */
    @Multipart
    @POST("/api/app_client/special_practice/upload_speak_record")
    fun uploadSpeakRecord(
            @Part recordId: MultipartBody.Part,
            @Part recordType: MultipartBody.Part,
            @Part zipFile: MultipartBody.Part
    ): io.reactivex.Observable<BaseBean>
}
