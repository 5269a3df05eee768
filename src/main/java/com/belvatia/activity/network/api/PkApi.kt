/*
 * Declares the PK endpoints for hint-card info, history and use, question and opponent loading,
 * result upload, and paged PK history. The Rx calls return Observables. The suspend calls return a
 * nullable Retrofit Response, leaving status checks and null handling to the caller.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.PkHintCardRecordBean
import com.belvatia.activity.data.model.PkHintCardTipBean
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestionsBean
import com.belvatia.activity.data.model.PkRecordBean
import com.belvatia.activity.data.model.PkRecordTipBean
import com.belvatia.activity.data.model.PkUploadBean

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PkApi {


    @GET("/api/app_client/pk/get_pk_tips_card_info")
    fun getPkHintCardTip(): Observable<PkHintCardTipBean>

    /**
     * pageNum is sent as page_num with no bounds check here.
     */
    @GET("/api/app_client/pk/get_pk_tips_card_record")
    fun getPkHintCardRecord(@Query("page_num") pageNum: Int): Observable<PkHintCardRecordBean>


    /**
     * The argument named oriUid is posted under the form key uid.
     */
    @FormUrlEncoded
    @POST("/api/app_client/pk/use_tips_card")
    fun useHintCard(@Field("uid") oriUid: String): Observable<BaseBean>

    /**
     * A question set is keyed only by bookId. postPkRecord sends that bookId back with the
     * opponent's id, correct count and time, plus a pre-serialized questionRecord string.
     */
    @GET("/api/app_client/pk/get_pk_question")
    suspend fun getPkQuestions(@Query("book_id") bookId: Int): Response<PkQuestionsBean>?

    @GET("/api/app_client/pk/get_pk_info")
    suspend fun getPkRecordTip(): Response<PkRecordTipBean>?

    @GET("/api/app_client/pk/get_pk_home_page")
    suspend fun getPkHome(@Query("grade") grade: Int): Response<PkHomeBean>?

    @FormUrlEncoded
    @POST("/api/app_client/pk/post_pk_record")
    fun postPkRecord(@Field("book_id") bookId: Int, @Field("status") status: Int,
                     @Field("opponent_id") opponentId: Long, @Field("opponent_correct_num") opponentCorrectNum: Int,
                     @Field("opponent_using_time") opponentUsingTime: Int, @Field("question_record") questionRecord: String): Observable<PkUploadBean>

    /**
     * Takes a grade, not a book id, so opponents are looked up apart from the questions fetched
     * for a book.
     */
    @GET("/api/app_client/pk/get_pk_opponent")
    suspend fun getPkOpponent(@Query("grade") grade: Int): Response<PkOpponentInfoBean>?

    @GET("/api/app_client/pk/get_pk_record")
    suspend fun getPkRecord(@Query("page_num") pageNum: Int): Response<PkRecordBean>?

}
