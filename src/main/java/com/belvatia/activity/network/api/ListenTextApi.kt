/*
 * Declares lesson-text endpoints: a catalog lookup and a record post returned as RxJava
 * Observables, and a detail fetch as a suspend function returning the raw Retrofit Response so the
 * caller can inspect the HTTP status.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.data.model.ListenTextListBean

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ListenTextApi {

    /**
     * A null grade or bookId is left out of the query string rather than sent empty.
     */
    @GET("/api/app_client/special_practice/get_lesson_text_catalog")
    fun getListenTextCatalog(@Query("grade") grade: Int?, @Query("book_id") bookId: Int?): Observable<ListenTextListBean>

    @GET("/api/app_client/special_practice/get_lesson_text")
    suspend fun getListenTextDetail(@Query("section_id") sectionId: Int): Response<ListenTextDetailBean>?

    @FormUrlEncoded
    @POST("/api/app_client/special_practice/post_lesson_text_record")
    fun postListenTextRecord(@Field("section_id") sectionId: Int, @Field("record_time") recordTime: Long): Observable<BaseBean>
}
