package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.ScholarGoodsListBean
import com.belvatia.activity.network.api.ScholarApi2

/**
 *
 * @desc:  智慧书币兑换页面 Repository
 *
 */
class ScholarRepository : BaseRepository<ScholarApi2>() {


    companion object {
        val instance by lazy { ScholarRepository() }
    }

    suspend fun getGifts(type: Int): Resource<ScholarGoodsListBean> {
        return request { api.getGiftList(type) }
    }


}
