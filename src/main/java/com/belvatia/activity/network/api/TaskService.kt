/*
 * Declares Retrofit endpoints that report finished tasks and that query task lists and statuses,
 * mostly returning TaskCoinBean. The Observable methods need the Rx-enabled Retrofit from
 * createRxService, while the suspend ones return a raw Response. Most endpoints are form-encoded
 * POSTs, whose @Field values travel in the request body.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DayDayRedPageBean
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.data.model.TaskCoinBean
import com.belvatia.activity.data.model.ThreeMinusTaskStatus
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TaskService {

    /**
     * 课本任务
     */
    @FormUrlEncoded
    @POST("/api/app_client/course_book/post_course_book_task")
    fun postCourseBookTask(@Field("book_id") bookId: Int, @Field("type") type: Int): Observable<TaskCoinBean>

    /**
     * 完成专项任务
     */
    @FormUrlEncoded
    @POST("/api/app_client/special_practice/post_special_practice_task")
    fun postSpecialPracticeTask(@Field("unit_id") unitId: Int?, @Field("book_id") bookId: Int?, @Field("task") task:String): Observable<TaskCoinBean>

    /**
     * 奖学金
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/create_task")
    fun createScholarshipTask(@Field("task") task: String): Observable<BaseBean>

    /**
     * Returns TaskCoinBean, unlike createScholarshipTask's BaseBean. task is always sent, and
     * task_id is sent only when taskId is non-null.
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/finish_task")
    fun finishScholarshipTask(@Field("task") task: String, @Field("task_id") taskId: Int?): Observable<TaskCoinBean>

    /**
     * 旧奖学金任务
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/old_finish_task")
    fun finishOldScholarshipTask(@Field("task") task: String,
                                 @Field("zb_id") zbId: String?,
                                 @Field("star_num") starNum: Int,
                                 @Field("class_id")classId: Int?,
                                 @Field("version")version: String,
                                 @Field("api_version")apiVersion: Int): Observable<TaskCoinBean>

    /**
     * 完成课节任务
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/attend_class/finish_subsection_task")
    suspend fun finishSubsectionTask(@Field("subsection_id") subsectionId: Int,
                                     @Field("star_num") starNum: Int,
                                     @Field("task") task: String): Response<TaskCoinBean>

    /**
     * 完成PK任务
     */
    @FormUrlEncoded
    @POST("/api/app_client/pk/post_pk_task")
    suspend fun postPkTask(@Field("task_type") taskType: Int): Response<TaskCoinBean>

    /**
     * 查询day day任务
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/dd/check_status")
    suspend fun getDayDayRedPageData(@Field("data") data: String = ""): Response<DayDayRedPageBean>

    /**
     * 获取任务列表
     */
    @GET("/api/app_client/scholarship/get_task_list")
    suspend fun getTaskList(@Query("grade") grade: Int): Response<TaskBean>

    /**
     * 播放三分钟任务视频
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/three_minutes_task")
    suspend fun getThreeMinusTaskCoin(@Field("task_id") taskId: Int = 103): Response<TaskCoinBean>

    /**
     * 获取三分钟任务视频状态
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/three_minutes_task_status")
    suspend fun getThreeMinusTaskStatus(@Field("uid") uid: String?=AppLike.instance.userId): Response<ThreeMinusTaskStatus>
}
