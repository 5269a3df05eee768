/*
 * Declares the English word endpoints. The course-book and special-practice calls return RxJava
 * Observables that run when subscribed and emit the parsed body, while the attend-class calls
 * suspend and return a Response for the caller to inspect.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.WordClassBean
import com.belvatia.activity.data.model.WordStudyToolBean

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface EnglishWordApi {

    @GET("/api/app_client/course_book/get_english_word_questions")
    fun getEnglishWordQuestions(@Query("content_id") contentId: Int): io.reactivex.Observable<WordClassBean>

    /**
     * Retrofit leaves each null filter out of the query string, so only the filters the caller
     * supplies are sent; subject and type are always present.
     */
    @GET("/api/app_client/special_practice/get_special_practice_word_catalog")
    fun getSpecialPracticeWordCatalog(
            @Query("subject") subject: Int,
            @Query("type") type: Int,
            @Query("book_id") bookId: Int?,
            @Query("grade") grade: Int?,
            @Query("edition") edition: Int?,
            @Query("term") term: Int?
    ): io.reactivex.Observable<HomeBookCatalogBean>

    @GET("/api/app_client/special_practice/get_special_practice_word")
    fun getSpecialPracticeWord(@Query("unit_id") unitId: Int): io.reactivex.Observable<WordClassBean>

    /**
     * getEnglishWordWithTools hits the v1 path and sends get_word_tools as an Int flag in place of
     * type. getQuestionEnglishWord sends questionIds as a single query value, so any list of ids
     * has to be pre-formatted into that String.
     */
    @GET("/api/app_client/quality_course/attend_class/get_english_word")
    suspend fun getEnglishWord(
            @Query("content_id") contentId: String,
            @Query("type") type: Int
    ): Response<CourseWordBean>?

    @GET("/api/app_client/special_practice/questions/get_english_word")
    suspend fun getQuestionEnglishWord(
            @Query("questions") questionIds: String
    ): Response<CourseWordBean>?

    @GET("/api/app_client/quality_course/attend_class/v1/get_english_word")
    suspend fun getEnglishWordWithTools(
            @Query("content_id") contentId: String,
            @Query("get_word_tools") getWordTools: Int
    ): Response<WordStudyToolBean>?
}
