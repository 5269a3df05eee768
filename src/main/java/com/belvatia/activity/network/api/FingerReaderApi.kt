/*
 * Declares Retrofit endpoints for a user's book shelf: listing books by grade and term, adding or
 * deleting owned books, loading one book and fetching tickets, each as a cold RxJava Observable.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.FingerReaderBean
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.data.model.UserReadingBookBean

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FingerReaderApi {

    @FormUrlEncoded
    @POST("/api/app_client/finger_reader/delete_my_book")
    fun deleteMyBook(@Field("book_id") id: Int): Observable<BaseBean>

    @GET("/api/app_client/finger_reader/get_book_list")
    fun getBookList(@Query("grade") grade: Int, @Query("term") term: Int): Observable<UserReadingBookBean>

    @FormUrlEncoded
    @POST("/api/app_client/finger_reader/add_book")
    fun addBook(@Field("book_id") id: Int, @Field("book_type") type: Int): Observable<BaseBean>

    @GET("/api/app_client/finger_reader/get_my_book")
    fun getMyBook(@Query("grade") grade: Int, @Query("term") term: Int): Observable<UserReadingBookBean>

    /**
     * The fixed type=id query stays in the path and bookId is appended, so bookId "12" requests
     * learning_material/get_collation_book.json?type=id&id=12. With no leading slash, this path
     * resolves under the base URL's path.
     */
    @GET("learning_material/get_collation_book.json?type=id")
    fun getCollationBook(@Query("id") bookId: String): Observable<FingerReaderBean>

    @GET("/api/app_client/finger_reader/get_my_tickets")
    fun getMyTickets(): Observable<ReadingBookCouponBean>
}
