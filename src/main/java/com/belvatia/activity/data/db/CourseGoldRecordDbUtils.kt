/*
 * Records, per course and user, that a gold entry exists, and checks for that entry through
 * stateless calls on the DaoManager session.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.CourseGoldRecordBean
import com.belvatia.activity.data.model.CourseGoldRecordBeanDao

object CourseGoldRecordDbUtils {

    fun saveRecord(courseId: Int, uid: String) {
        val record = CourseGoldRecordBean()
        record.courseId = courseId.toLong()
        record.userId = uid
        // The flag is always set to true, and insertOrReplace overwrites any row with the same
        // key.
        record.isGetGold = true
        DaoManager.getInstance().daoSession?.insertOrReplace(record)
    }

    /**
     * True only when the session is available and at least one row matches both the course id and
     * the user id. A null anywhere in the chain compares as false.
     */
    fun hasRecord(courseId: Int, uid: String): Boolean =
        DaoManager.getInstance().daoSession
                ?.courseGoldRecordBeanDao
                ?.queryBuilder()
                ?.where(CourseGoldRecordBeanDao.Properties.CourseId.eq(courseId))
                ?.where(CourseGoldRecordBeanDao.Properties.UserId.eq(uid))
                ?.list()
                ?.isNotEmpty() == true
}
