/*
 * Declares sharing endpoints for the daily share image, a share report, invitation images and
 * short share links. The short-link call exists in both Observable and suspend forms for the same
 * URL.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DailyShareBean
import com.belvatia.activity.data.model.InvitationShareBean
import com.belvatia.activity.data.model.ShortLinkBean

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShareApi {

    @GET("ad/napi/5/nget_share_img.json")
    fun getDailyShareImage(): Observable<DailyShareBean>

    /**
     * The leading slash makes this path resolve from the host root. getDailyShareImage's path has
     * no slash, so it resolves under the base URL's path.
     */
    @FormUrlEncoded
    @POST("/ad/napi/5/post_share_img.json")
    fun postShareImage(@Field("id") id: Int): Observable<BaseBean>

    @GET("/api/app_client/home/get_share_url")
    fun getShortLink(@Query("type") type: Int, @Query("share_entrance") entrance: String): Observable<ShortLinkBean>

    @GET("/api/app_client/home/get_share_url")
    suspend fun fetchShortLink(@Query("type") type: Int, @Query("share_entrance") entrance: String): Response<ShortLinkBean>?

    @GET("ad/get_invite_image.json")
    fun getInvitationImage(): Observable<InvitationShareBean>
}
