/*
 * Keeps banner ad records in a greenDAO table behind DaoManager's session, through one lazily
 * created instance whose reads and writes are synchronized.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.BannerAdData

class BannerAdUtils {
    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BannerAdUtils() }

        @Synchronized
        fun instance(): BannerAdUtils = instance
    }

    @Synchronized
    fun getBannerAds(): MutableList<BannerAdData>? {
        val daoSession = DaoManager.getInstance().daoSession
        val bannerAdDataDao = daoSession?.bannerAdDataDao
        // Returns null both when the session or DAO is unavailable and when the table is empty, so
        // callers never get an empty list.
        return if (null != bannerAdDataDao && bannerAdDataDao.count() != 0L) {
            bannerAdDataDao.loadAll()
        } else null
    }

    @Synchronized
    fun saveBannerAds(ads: List<BannerAdData>?) {
        val daoSession = DaoManager.getInstance().daoSession
        val bannerAdDataDao = daoSession?.bannerAdDataDao
        if (null != bannerAdDataDao) {
            // saveInTx writes the whole list in one transaction, inserting or updating each entity
            // by its key.
            bannerAdDataDao.saveInTx(ads)
        }
    }
}
