/*
 * Declares one suspend call that fetches the scholarship gift list; omitting typeId sends
 * type_id=0.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.ScholarGoodsListBean

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ScholarshipApi2 {

    @GET("/api/app_client/scholarship/web/get_gift_list")
    suspend fun getGiftList(@Query("type_id") typeId :Int=0): Response<ScholarGoodsListBean>?

}
