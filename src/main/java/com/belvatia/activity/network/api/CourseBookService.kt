/*
 * Declares the Retrofit endpoints for textbook content, catalogs, exercises, unit exam results and
 * video tasks. Methods returning Observable need a proxy from RetrofitManager.createRxService,
 * since only that Retrofit has the RxJava2 adapter. Suspend methods return a Response whose status
 * and body the caller must check. Each path begins with a slash, so Retrofit resolves it against
 * the host of the base URL and drops any path the base URL has.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.CourseStructureBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.SubjectCateBean
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.data.model.SubjectExamResultBean
import com.belvatia.activity.data.model.SubjectExerciseBean
import com.belvatia.activity.data.model.SubjectGuideBean
import com.belvatia.activity.data.model.TodayChallengeBean
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CourseBookService {

    /**
     * 获取课本教材章节内容
     */
    @GET("/api/app_client/course_book/get_course_book_contents")
    fun getCourseBookContents(@Query("section_id") sectionId: Int): Observable<SubjectClassContentBean>

    /**
     * 获取课本教材章节的练习内容
     */
    @GET("/course_book/get_course_book_question.json")
    fun getCourseBookQuestions(
        @Query("content_id") contentId: Int,
        @Query("mode") mode: Int
    ): Observable<SubjectExerciseBean>

    /**
     * 获取目录
     */
    @GET("/api/app_client/course_book/get_course_book_catalog")
    fun getCourseBookCatalog(
        @Query("edition") edition: Int?,
        @Query("subject") subject: Int,
        @Query("book_id") book_id: Int?,
        @Query("grade") grade: Int?,
        @Query("term") term: Int?
    ): Observable<SubjectCateBean>

    /**
     * 目录引导模块
     */
    @FormUrlEncoded
    @POST("/api/app_client/course_book/use_video_times")
    suspend fun useVideoTimes(@Field("subject") subject: Int, @Field("video_id") videoId: Int): Response<BaseBean>

    /**
     * 目录挑战任务结束接口
     */
    @FormUrlEncoded
    @POST("/api/app_client/course_book/finish_video_task")
    suspend fun finishVideoTask(@Field("subject")subject: Int): Response<SubjectGuideBean>

    /**
     * 目录挑战任务接口
     */
    @GET("/api/app_client/course_book/get_today_video_task")
    suspend fun getTodayVideoTask(): Response<TodayChallengeBean>

    /**
     * 获得单元检测结果
     */
    @GET("/api/app_client/course_book/get_course_book_exam_result")
    fun getCourseBookExamResult(@Query("content_id") contentId: Int): Observable<SubjectExamResultBean>

    /**
     * 收费教材类型
     */
    @GET("/api/app_client/course_book/get_course_book_type")
    suspend fun getCourseBookType(@Query("subject")subject: Int): Response<CourseStructureBean>

    /**
     * 课本一般练习题
     */
    @GET("/api/app_client/course_book/get_course_book_exam_questions")
    fun getCourseBookExamQuestions(@Query("content_id") contentId: Int): Observable<SubjectExerciseBean>

    /**
     * 课本练习题（新题型）
     */
    @GET("/api/app_client/course_book/get_course_book_questions")
    fun getSubjectQuestions(@Query("content_id") contentId: Int, @Query("mode") mode: Int): Observable<NewQuestionListBean>

    /**
     * 单元检测最新题目
     */
    @GET("/api/app_client/course_book/get_latest_question_list")
    fun getLatestQuestionList(@Query("content_id") contentId: Int): Observable<NewQuestionListBean>
}
