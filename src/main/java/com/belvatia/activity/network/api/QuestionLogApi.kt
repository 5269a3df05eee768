/*
 * Declares endpoints that upload answer results: section logs, course-book question logs, class
 * ratings, per-content question records and knowledge-point scores. Apart from the class rating,
 * each sends its answers as one pre-serialized String field.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.ContentReportBean
import com.belvatia.activity.data.model.PostSectionQuestionLogBean
import com.belvatia.activity.data.model.PostSubjectQuestionLogBean

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface QuestionLogApi {

    /**
     * sectionId is sent as catalog_id, and subtype is dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("/api/app_client/special_practice/post_special_question_record")
    fun postSectionQuestionLog(@Field("catalog_id") sectionId: Int, @Field("type") type: Int,
                               @Field("subtype") subtype: Int?, @Field("data") data: String): Observable<PostSectionQuestionLogBean>

    /**
     * The parameter names differ from the keys: videoId is sent as content_id and subType as type.
     */
    @FormUrlEncoded
    @POST("/api/app_client/course_book/update_course_book_question_record")
    fun updateSubjectQuestionLog(@Field("content_id") videoId: Int, @Field("type") subType: Int, @Field("data") data: String): Observable<PostSubjectQuestionLogBean>

    @FormUrlEncoded
    @POST("kecheng/napi/5/post_class_evaluate.json")
    fun postClassEvaluate(@Field("class_id") classId: Int, @Field("score") score: Int, @Field("comment") comment: String): Observable<BaseBean>

    /**
     * The score is an Int here, while saveKnowPointScore sends its score as a String.
     */
    @FormUrlEncoded
    @POST("/api/app_client/quality_course/attend_class/post_question_record")
    suspend fun postQuestionRecord(@Field("content_id") contentId: Int, @Field("score") score: Int, @Field("records") records: String): Response<ContentReportBean>?

    @FormUrlEncoded
    @POST("/api/app_client/special_practice/save_know_point_score")
    suspend fun saveKnowPointScore(@Field("kid") kid: Int, @Field("question_score") score: String): Response<BaseBean>?
}
