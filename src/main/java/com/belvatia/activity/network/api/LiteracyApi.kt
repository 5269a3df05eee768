/*
 * Declares the literacy endpoints as RxJava Observables. Each sends its GET when subscribed and
 * emits the parsed body. The question and section lookups share one result type.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.CharacterWordDetail
import com.belvatia.activity.data.model.IndexCharacterWordsBean
import com.belvatia.activity.data.model.IndexCommonUnitBean

import retrofit2.http.GET
import retrofit2.http.Query

interface LiteracyApi {

    @GET("/api/app_client/course_book/get_literacy_questions")
    fun getLiteracyQuestions(@Query("content_id") contentId: Int): io.reactivex.Observable<IndexCharacterWordsBean>

    /**
     * Null filters are dropped from the query string, so only the filters supplied reach the
     * server.
     */
    @GET("/special_practice/get_special_practice_book_catalog.json")
    fun getSpecialPracticeBookCatalog(
            @Query("subject") subject: Int,
            @Query("type") type: Int,
            @Query("book_id") bookId: Int?,
            @Query("grade") grade: Int?,
            @Query("edition") edition: Int?,
            @Query("term") term: Int?
    ): io.reactivex.Observable<IndexCommonUnitBean>

    /**
     * word_id and section_id are Long, while content_id is an Int.
     */
    @GET("/basic_resource/get_literacy_data.json")
    fun getLiteracyData(@Query("word_id") wordId: Long): io.reactivex.Observable<CharacterWordDetail>

    @GET("/special_practice/get_special_practice_book_literacy.json")
    fun getSpecialPracticeBookLiteracy(@Query("section_id") sectionId: Long): io.reactivex.Observable<IndexCharacterWordsBean>
}
