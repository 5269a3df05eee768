package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.AdData

/**
 * Keeps the splash ad last fetched: the AD_DATA table holds at most one row.
 */
class AdUtils private constructor() {

    companion object {
        @JvmStatic
        val instance: AdUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdUtils() }
    }

    private val dao get() = DaoManager.getInstance().daoSession?.adDataDao

    @Synchronized
    fun getAdData(): AdData? = dao?.queryBuilder()?.limit(1)?.list()?.firstOrNull()

    @Synchronized
    fun saveAdData(data: AdData) {
        dao?.deleteAll()
        data.id = null
        dao?.insert(data)
    }

    @Synchronized
    fun clear() {
        dao?.deleteAll()
    }
}
