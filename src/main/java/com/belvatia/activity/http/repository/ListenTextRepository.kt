/*
 * Wraps ListenTextApi for listening texts. Catalog lookups return the raw API call for the caller
 * to subscribe to. Detail loads run as a suspend request that yields a Resource. Play-time uploads
 * are fired off with both result and errors ignored.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.network.api.ListenTextApi

class ListenTextRepository : BaseRepository<ListenTextApi>() {
    companion object {
        val instance: ListenTextRepository by lazy { ListenTextRepository() }
    }

    /**
     * Both catalog lookups use the same endpoint and fill only one of its two id slots, leaving
     * the other null.
     */
    fun loadListenTextsByFirstId(firstCatalogId: Int?) =
        api.getListenTextCatalog(null, firstCatalogId)

    fun loadListenTextsBySecondId(catalogId: Int?) =
        api.getListenTextCatalog(catalogId, null)

    suspend fun loadListenTextDetail(sectionId: Int): Resource<ListenTextDetailBean> =
        request { api.getListenTextDetail(sectionId) }

    fun uploadListenTextTime(id: Int, time: Long) {
        api.postListenTextRecord(id, time).applyIOSchedulers()
            .subscribe(IgnoreResultConsumer, IgnoreErrorConsumer)
    }
}
