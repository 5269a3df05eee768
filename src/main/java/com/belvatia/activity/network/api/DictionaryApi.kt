package com.belvatia.activity.network.api

import com.belvatia.activity.data.model.DictionaryCouponBean
import com.belvatia.activity.data.model.DictionaryUpgradeBean
import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Dic Api
 */
interface DictionaryApi {

    /**
     * 检查升级
     */
    @GET("/api/app_client/special_practice/check_dictionary_resource")
    fun checkDictionaryResource(@Query("version") version: Int): Observable<DictionaryUpgradeBean>


    /**获取词典券信息*/
    @GET("/api/app_client/special_practice/get_dictionary_ticket_info")
    suspend fun getDictionaryTicketInfo(): Response<DictionaryCouponBean>?
}
