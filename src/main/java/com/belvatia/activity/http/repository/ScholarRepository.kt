/*
 * Fetches the gift list for the exchange page through one lazily created shared instance. It
 * returns the result of request as a Resource for the caller to check.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.ScholarGoodsListBean
import com.belvatia.activity.network.api.ScholarshipApi2

/**
 *
 * @desc:  智慧书币兑换页面 Repository
 *
 */
class ScholarRepository : BaseRepository<ScholarshipApi2>() {


    companion object {
        val instance by lazy { ScholarRepository() }
    }

    suspend fun getGifts(type: Int): Resource<ScholarGoodsListBean> {
        return request { api.getGiftList(type) }
    }


}
