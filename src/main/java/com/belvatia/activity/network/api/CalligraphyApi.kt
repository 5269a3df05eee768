/*
 * Declares the calligraphy and writing-work endpoints for Retrofit. Three return RxJava
 * Observables, which send their request on subscription and emit the parsed body, while
 * getCalligraphy suspends and returns the Response so the caller checks the HTTP status. Paths
 * without a leading slash resolve under the base URL's path, and those with one resolve from the
 * host root.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.CalligraphyWorkBean
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.UploadCalligraphyBean
import com.belvatia.activity.data.model.UploadWritingWorkBean

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface CalligraphyApi {

    @GET("kecheng/napi/5/get_lianzi_record.json")
    fun getLianziRecord(@Query("class_id") classId: Int): io.reactivex.Observable<CalligraphyWorkBean>

    /**
     * The three text fields are named RequestBody parts. The work list adds one part per element,
     * and each element must already carry its own form-data name.
     */
    @Multipart
    @POST("/lianzi/upload_works.json")
    fun uploadWritingWork(
            @Part("uid") uid: RequestBody,
            @Part("type") type: RequestBody,
            @Part("task_id") taskId: RequestBody,
            @Part work: List<MultipartBody.Part>
    ): io.reactivex.Observable<UploadWritingWorkBean>

    /**
     * class_id travels in the query string, not in the multipart body.
     */
    @Multipart
    @POST("kecheng/napi/5/upload_works.json")
    fun uploadCalligraphy(
            @Query("class_id") classId: Int,
            @Part work: MultipartBody.Part,
            @Part preview: MultipartBody.Part
    ): io.reactivex.Observable<UploadCalligraphyBean>

    @GET("/api/app_client/quality_course/attend_class/get_calligraphy")
    suspend fun getCalligraphy(@Query("content_id") contentId: String): Response<CourseCalligraphyBean>?
}
