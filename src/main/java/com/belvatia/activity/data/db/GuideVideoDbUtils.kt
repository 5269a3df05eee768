/*
 * Thin helpers that save, list and clear guide video rows through DaoManager's shared session,
 * doing nothing when no session is available.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.GuideVideo

class GuideVideoDbUtils {
    companion object {
        private val instanceLazy = lazy { GuideVideoDbUtils() }
        fun getInstance(): GuideVideoDbUtils {
            return instanceLazy.value
        }
    }

    fun saveVideo(video: GuideVideo) {
        // Replaces any stored row with the same key.
        DaoManager.getInstance().daoSession?.guideVideoDao?.insertOrReplace(video)
    }

    fun loadAllVideos(): List<GuideVideo>? {
        return DaoManager.getInstance().daoSession?.guideVideoDao?.loadAll()
    }

    fun deleteAllVideos() {
        DaoManager.getInstance().daoSession?.guideVideoDao?.deleteAll()
    }
}
