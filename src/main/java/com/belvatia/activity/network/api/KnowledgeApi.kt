package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.ExerciseBean
import com.belvatia.activity.data.model.KnowledgeMainBean

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 知识相关接口
 */
interface KnowledgeApi {

    /*获取题目*/
    @GET("home_page/get_question_by_knowledge.json")
    suspend fun getQuestionByKnowledge(@Query("kid") kid: Int): Response<ExerciseBean>?

    /**获取知识点主页数据 */
    @GET("/api/app_client/special_practice/get_know_point_index")
    suspend fun getKnowPointIndex(@Query("grade") grade: Int, @Query("subject") subject: Int, @Query("term") term: Int): Response<KnowledgeMainBean>?

}
