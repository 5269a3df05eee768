/*
 * Declares study-time endpoints: uploading usage time for a grade and paging the usage history,
 * both as Observables, and posting a study plan as a suspend call.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.LearnTimeRecordBean
import com.belvatia.activity.data.model.UploadLearnTimeBean

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StudyRecordApi {

    /**
     * data is a pre-serialized String sent as a single form field next to grade.
     */
    @FormUrlEncoded
    @POST("/user_data/napi/5/post_using_time.json")
    fun uploadLearnTime(@Field("grade") grade: Int, @Field("data") data: String): Observable<UploadLearnTimeBean>

    @GET("/user_data/napi/5/get_using_record.json")
    fun getLearnTimeRecord(@Query("page") page: Int): Observable<LearnTimeRecordBean>

    @FormUrlEncoded
    @POST("/api/app_client/scholarship/post_model_study_plan")
    suspend fun postStudyPlan(@Field("data") data : String): Response<BaseBean>?
}
