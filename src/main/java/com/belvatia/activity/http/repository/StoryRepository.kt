/*
 * Turns story list and detail calls on StoryApi into Resource results through the inherited
 * request helper, and saves a story's duration in the background. Callers share one lazily built
 * instance.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.data.model.StoryListBean
import com.belvatia.activity.network.api.StoryApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description Story数据仓库
 */
class StoryRepository : BaseRepository<StoryApi>() {

    suspend fun getStoryList(page: Int): Resource<StoryListBean> =
        request {
            api.getStoryList(page)
        }

    suspend fun getStoryRequestObservable(id: Int): Resource<StoryDetailBean> =
        request {
            api.getStoryDetail(id)
        }

    // 保存单个故事时长
    fun postStoryTime(id: Int, len: Long) {
        // Returns at once without waiting; the save runs on the IO dispatcher in GlobalScope, so
        // it is not cancelled with the caller.
        GlobalScope.launch (Dispatchers.IO) {
            try {
                api.saveStoryInfo(id, len)
            } catch (e: Exception) {
                // Failures are only printed; the caller never learns of them.
                e.printStackTrace()
            }
        }

    }


    companion object {
        /**
         * Built on first access; default lazy initialization is synchronized, so concurrent
         * callers get the same object.
         */
        val instance: StoryRepository by lazy { StoryRepository() }
    }

}
