/*
 * Declares Retrofit endpoints for mental-arithmetic questions, taken from a textbook section or
 * from special-practice catalogs. Every method returns an Observable, so the interface must be
 * created through createRxService.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * In getSpecialPracticeOralQuestionCatalog, bookId, grade, edition and term are nullable and are
 * omitted from the query when null, while subject and type are always sent.
 */
interface OralQuestionService {

    /**
     * 获取教材的口算题目
     */
    @GET("/course_book/get_oral_questions.json")
    fun getOralQuestions(@Query("content_id") contentId: Int): Observable<SubjectArithmeticBean>

    /**
     * 获取云练的口算课程
     */
    @GET("/api/app_client/special_practice/get_special_practice_oral_question_catalog")
    fun getSpecialPracticeOralQuestionCatalog(@Query("subject") subject: Int,
                                              @Query("type") type: Int,
                                              @Query("book_id") bookId: Int?,
                                              @Query("grade") grade: Int?,
                                              @Query("edition") edition: Int?,
                                              @Query("term") term: Int?): Observable<HomeBookCatalogBean>

    /**
     * 获取练习的口算题目
     */
    @GET("/api/app_client/special_practice/get_special_practice_oral_question")
    fun getSpecialPracticeOralQuestion(@Query("section_id") sectionId: Int): Observable<SubjectArithmeticBean>
}
