/*
 * Declares suspend story endpoints for a paged list, a story's detail, and saving how long it was
 * listened to. Each returns a nullable Retrofit Response for the caller to check.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.data.model.StoryListBean

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StoryApi {

    /**
     * page is passed through unchanged, with no bounds applied here.
     */
    @GET("/api/app_client/special_practice/get_story_list")
    suspend fun getStoryList(@Query("page") page : Int) : Response<StoryListBean>?

    @GET("/api/app_client/special_practice/get_story_detail")
    suspend fun getStoryDetail(@Query("id") id : Int) : Response<StoryDetailBean>?

    @FormUrlEncoded
    @POST("/api/app_client/special_practice/save_story_info")
    suspend fun saveStoryInfo(@Field("id") id: Int, @Field("listen_length") duration : Long): Response<BaseBean>?
}
