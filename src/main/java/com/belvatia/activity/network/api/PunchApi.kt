/*
 * Declares sign-in endpoints: a month calendar and a day's course list for a date and uid, today's
 * sign info, punch status, a make-up sign for a date, and finishing the sign task. The reads are
 * mostly suspend calls returning a nullable Response.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.DailySignInfoBean
import com.belvatia.activity.data.model.FixMakeCardInfoBean
import com.belvatia.activity.data.model.PunchBean
import com.belvatia.activity.data.model.PunchInfoBean
import com.belvatia.activity.data.model.SingleMonthMakeCardBean
import com.belvatia.activity.data.model.StudyPlanDetailBean

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PunchApi {

    /**
     * date and uid are required strings; their format is not checked here and they are passed to
     * the server as given.
     */
    @GET("/api/app_client/quality_course/attend_class/v1/get_sign_calendar")
    suspend fun getSignCalendar(@Query("date") date: String, @Query("uid") uid: String): Response<SingleMonthMakeCardBean>?

    @GET("/api/app_client/quality_course/attend_class/get_sign_info")
    suspend fun getDailySignInfo(): Response<DailySignInfoBean>?

    @GET("/api/app_client/quality_course/attend_class/get_course_list_by_date")
    suspend fun getCourseListByDate(@Query("date") date: String, @Query("uid") uid: String): Response<StudyPlanDetailBean>?

    @GET("kecheng/napi/5/get_signin_status.json")
    fun getPunchInfo(): Observable<PunchInfoBean>

    /**
     * oriUid may be null, in which case uid is left out of the form, while date is always sent.
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/post_fix_sign")
    fun postFixSign(@Field("uid") oriUid: String?, @Field("date") date: String): Observable<FixMakeCardInfoBean>

    @FormUrlEncoded
    @POST("/api/app_client/quality_course/attend_class/finish_sign_task")
    fun finishSignTask(@Field("uid") uid: String?): Observable<PunchBean>
}
