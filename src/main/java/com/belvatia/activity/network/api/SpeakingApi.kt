/*
 * Declares speaking practice endpoints that parallel the listening ones: a filtered catalog, and
 * questions loaded by section or by course content into SpeakingQuestionBean.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.SpeakingQuestionBean

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface SpeakingApi {

    /**
     * Null book, grade, edition or term values are omitted from the query.
     */
    @GET("/api/app_client/special_practice/get_special_practice_speaking_catalog")
    fun getSpeakingCatalog(@Query("subject") subject: Int, @Query("type") type: Int, @Query("book_id") bookId: Int?,
                           @Query("grade") grade: Int?, @Query("edition") edition: Int?, @Query("term") term: Int?): Observable<HomeBookCatalogBean>

    @GET("/api/app_client/special_practice/get_special_practice_speaking")
    fun getSpeakingQuestion(@Query("section_id") sectionId: Int): Observable<SpeakingQuestionBean>

    /**
     * The parameter named sectionId is sent as content_id.
     */
    @GET("/course_book/get_speaking_questions.json")
    fun getSpeakingQuestionsByContent(@Query("content_id") sectionId: Int): Observable<SpeakingQuestionBean>
}
