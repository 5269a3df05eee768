/*
 * Runs the guide A/B API call through the shared request helper so callers get a Resource. One
 * lazily created instance serves all callers.
 */
package com.belvatia.activity.abtest

import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.repository.BaseRepository

class GuideABRepository : BaseRepository<GuideABApi>() {
    suspend fun getGuideABInfo(channel: String): Resource<GuideABInfoBean> = request { api.getGuideABInfo(channel) }

    companion object {
        val instance: GuideABRepository by lazy { GuideABRepository() }
    }

}
