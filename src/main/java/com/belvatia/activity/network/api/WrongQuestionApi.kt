/*
 * Declares the wrong-question and collected-question endpoints, all suspending and returning a
 * Response the caller must check. The three POSTs act on a question by qid, and the two list calls
 * page through results filtered by question_type and record_type.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.WrongListBean
import com.belvatia.activity.data.model.WrongNoteBean

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * grade is nullable in both list calls and is omitted from the query when null.
 * getCollectQuestionList takes no category, unlike getWrongQuestionList.
 */
interface WrongQuestionApi {

    /**
     * questionUniqueId is dropped from the form when null, so the request then carries only qid,
     * question_type and record_type. deleteCollectQuestion sends only qid and question_type, and
     * fixWrongQuestion uses a field named type.
     */
    @FormUrlEncoded
    @POST("/api/app_client/special_practice/new_wrong_questions/add_collect_question")
    suspend fun addCollectQuestion(
        @Field("qid") qid: Int,
        @Field("question_type") questionType: Int,
        @Field("record_type") recordType: Int,
        @Field("question_unique_id") questionUniqueId: Long?
    ): Response<BaseBean>?

    @FormUrlEncoded
    @POST("/api/app_client/special_practice/new_wrong_questions/delete_collect_question")
    suspend fun deleteCollectQuestion(
        @Field("qid") qid: Int,
        @Field("question_type") questionType: Int
    ): Response<BaseBean>?

    @FormUrlEncoded
    @POST("/api/app_client/special_practice/new_wrong_questions/fix_wrong_question")
    suspend fun fixWrongQuestion(
        @Field("qid") qid: Int,
        @Field("type") type: Int
    ): Response<BaseBean>?

    @GET("/api/app_client/special_practice/new_wrong_questions/get_wrong_question_index")
    suspend fun getWrongQuestionIndex(
        @Query("record_type") recordType: Int
    ): Response<WrongNoteBean>?

    @GET("/api/app_client/special_practice/new_wrong_questions/get_wrong_question_list")
    suspend fun getWrongQuestionList(
        @Query("grade") grade: Int?,
        @Query("page") page: Int,
        @Query("question_type") questionType: Int,
        @Query("category") category: Int,
        @Query("record_type") recordType: Int
    ): Response<WrongListBean>?

    @GET("/api/app_client/special_practice/new_wrong_questions/get_collect_question_list")
    suspend fun getCollectQuestionList(
        @Query("grade") grade: Int?,
        @Query("page") page: Int,
        @Query("question_type") questionType: Int,
        @Query("record_type") recordType: Int
    ): Response<WrongListBean>?
}
