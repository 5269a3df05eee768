/*
 * Fetches dictation items for course content and practice questions, posts stroke-count feedback
 * with an uploaded file, and reads the special-practice catalog. The suspend methods return a
 * nullable Response. The catalog method and the two after it return RxJava Observables, which
 * issue the request only when subscribed.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.AdjustStatus
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.data.model.SubjectDictationBean
import io.reactivex.Observable
import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * postDictationFeedback sends a multipart body; its unnamed binary part must already carry its own
 * Content-Disposition name, because Retrofit adds none for a MultipartBody.Part.
 */
interface DictationApi {

    /**
     * 获取预习听写题
     */
    @GET("/api/app_client/quality_course/attend_class/get_dictation")
    suspend fun getDictation(@Query("content_id")contentId: String,@Query("type") type: Int): Response<DictationListBean>?

    @Multipart
    @POST("/api/app_client/special_practice/post_dictation_feedback")
    suspend fun postDictationFeedback(@Part("word")word: String, @Part("pinyin")pinyin: String,
                              @Part("user_stroke_num")userStrokeNum: Int, @Part binary: MultipartBody.Part): Response<AdjustStatus>?

    @GET("/api/app_client/special_practice/questions/get_dictation")
    suspend fun getQuestionDictation(@Query("questions")questions: String): Response<DictationListBean>?

    @GET("/api/app_client/special_practice/get_special_practice_catalog")
    fun getSpecialPracticeCatalog(
        @Query("subject") subject: Int,
        @Query("type") type: Int,
        @Query("book_id") bookId: Int?,
        @Query("grade") grade: Int?,
        @Query("edition") edition: Int?,
        @Query("term") term: Int?
    ): Observable<HomeBookCatalogBean>

    /**
     * Emits one converted bean and completes, or signals onError for HTTP error statuses and
     * network failures.
     */
    @GET("/api/app_client/special_practice/get_special_practice_dictation")
    fun getSpecialPracticeDictation(
        @Query("section_id") sectionId: Int
    ): Observable<HomeDictationSecondBean>

    /**
     * contentId is an Int here, whereas getDictation takes content_id as a String.
     */
    @GET("/api/app_client/course_book/get_dictation_questions")
    fun getDictationQuestions(
        @Query("content_id") contentId: Int
    ): Observable<SubjectDictationBean>
}
