/*
 * Declares the video and live-lesson endpoints. The two .json lookups return RxJava Observables
 * that run on subscription. The rest suspend and return a Response whose status the caller checks.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.CourseLiveBean
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.data.model.NewUserVideoBean
import com.belvatia.activity.data.model.SimpleVideoBean
import com.belvatia.activity.data.model.StudentVideoBean
import com.belvatia.activity.data.model.VideoBean

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getTeacherQuestionVideo and getQuestionVideoV1 take a String video_id and parse into the same
 * CourseVideoBean, while getSimpleVideo takes an Int.
 */
interface VideoApi {

    /**
     * The Kotlin parameter named type is sent as the id query parameter.
     */
    @GET("/kecheng/get_student_style_video.json")
    fun getStudentStyleVideo(@Query("id") type: Int, @Query("grade") grade: Int): io.reactivex.Observable<StudentVideoBean>

    @GET("/kecheng/get_video.json")
    fun getVideo(@Query("parameter") parameter: String): io.reactivex.Observable<VideoBean>

    /**
     * Despite the get prefix, this is a form-encoded POST, so grade and semester travel in the
     * request body.
     */
    @FormUrlEncoded
    @POST("/api/app_client/home/get_new_user_video")
    suspend fun getNewUserVideo(
            @Field("grade") grade: Int,
            @Field("semester") semester: Int
    ): Response<NewUserVideoBean>?

    @GET("/api/app_client/quality_course/attend_class/get_video")
    suspend fun getSimpleVideo(@Query("video_id") videoId: Int): Response<SimpleVideoBean>?

    @GET("/api/app_client/quality_course/attend_class/get_live_lesson")
    suspend fun getLiveLesson(@Query("live_id") liveId: String): Response<CourseLiveBean>?

    @GET("/api/app_client/quality_course/attend_class/get_teacher_question_video")
    suspend fun getTeacherQuestionVideo(@Query("video_id") videoId: String): Response<CourseVideoBean>?

    @GET("/api/app_client/quality_course/attend_class/v1/get_question_video")
    suspend fun getQuestionVideoV1(@Query("video_id") videoId: String): Response<CourseVideoBean>?

}
