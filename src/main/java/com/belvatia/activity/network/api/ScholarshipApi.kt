/*
 * Loads the wish gift list for a grade and submits a chosen gift list, both as cold RxJava
 * Observables.
 */
package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.WishListBean
import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * addWantList sends the whole list as a single string, built by the caller, in the gift_list form
 * field.
 */
interface ScholarshipApi {

    /**
     * 获取心愿礼品表
     */
    @GET("/api/app_client/scholarship/get_gift_list")
    fun getGiftList(@Query("grade")grade: Int): Observable<WishListBean>


    /**
     * 添加愿望清单
     */
    @FormUrlEncoded
    @POST("/api/app_client/scholarship/add_want_list")
    fun addWantList(@Field("gift_list") listStr: String): Observable<BaseBean>
}
