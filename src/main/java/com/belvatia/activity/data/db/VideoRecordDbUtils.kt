/*
 * Saves and reads a seconds count per id, and saving replaces any earlier record with that id.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.VideoRecord

object VideoRecordDbUtils {

    fun saveRecord(id : Long, seconds : Int) {
        DaoManager.getInstance().daoSession?.videoRecordDao?.insertOrReplace(VideoRecord(id, seconds))
    }

    fun getSeconds(id : Long) : Int {
        val videoRecord = DaoManager.getInstance().daoSession?.videoRecordDao?.load(id)
        // Returns -1 when no record exists or no session is available.
        return videoRecord?.seconds ?: -1
    }
}
