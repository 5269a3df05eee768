/*
 * Declares the Retrofit GET call that fetches the new-user guide A/B settings for a channel and
 * returns the raw Response.
 */
package com.belvatia.activity.abtest

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.Response

interface GuideABApi {
    @Headers("xxb-custom-timeout: 3")
    @GET("/api/app_client/home/get_new_user_guide_info")
    suspend fun getGuideABInfo(@Query("channel") channel: String): Response<GuideABInfoBean>
}
