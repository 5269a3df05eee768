/*
 * Declares listening practice endpoints: a filtered catalog, and questions loaded either by
 * practice section or by course content, both parsed into ListeningQuestionBean.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.model.ListeningQuestionBean

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ListeningApi {

    /**
     * subject and type are always sent, while each null among bookId, grade, edition and term is
     * dropped from the query.
     */
    @GET("/api/app_client/special_practice/get_special_practice_listening_catalog")
    fun getListeningCatalog(@Query("subject") subject: Int, @Query("type") type: Int, @Query("book_id") bookId: Int?,
                            @Query("grade") grade: Int?, @Query("edition") edition: Int?, @Query("term") term: Int?): Observable<HomeBookCatalogBean>

    @GET("/course_book/get_listening_questions.json")
    fun getListeningQuestionsByContent(@Query("content_id") sectionId: Int): Observable<ListeningQuestionBean>

    @GET("/api/app_client/special_practice/get_special_practice_listening")
    fun getListeningQuestion(@Query("section_id") sectionId: Int): Observable<ListeningQuestionBean>
}
