/*
 * Reads and writes SectionBean rows through the greenDAO session from DaoManager, using one lazily
 * created instance. getSection and saveSection build the same chapter and section filter.
 * saveSection first deletes the rows that filter matches and then inserts the new bean, so a later
 * getSection with the same values finds it. Both methods are synchronized on the instance, so
 * calls through it do not interleave.
 */
package com.belvatia.activity.data.db

import android.text.TextUtils
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SectionBeanDao
import org.greenrobot.greendao.query.DeleteQuery
import org.greenrobot.greendao.query.QueryBuilder

class ArithmeticDbUtils private constructor() {
    companion object {
        /**
         * Created on first use under a lock, and the private constructor leaves this as the only
         * instance.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ArithmeticDbUtils() }

        @Synchronized
        fun instance(): ArithmeticDbUtils = instance
    }

    @Synchronized
    fun getSection(chapter: String, section: String): SectionBean? {
        val daoSession = DaoManager.getInstance().daoSession
        val sectionBeanDao: SectionBeanDao? = daoSession?.sectionBeanDao
        val queryBuilder: QueryBuilder<SectionBean>? = if (daoSession != null && sectionBeanDao != null) {
            sectionBeanDao.queryBuilder()
        } else {
            null
        }
        // Each non-empty argument adds an equality condition, and greenDAO joins successive where
        // calls with AND. An empty argument leaves that column unfiltered, and a missing session
        // or DAO leaves the builder null, so the method returns null.
        if (!TextUtils.isEmpty(chapter) && null != queryBuilder) {
            queryBuilder.where(SectionBeanDao.Properties.Chapter.eq(chapter))
        }
        if (!TextUtils.isEmpty(section) && null != queryBuilder) {
            queryBuilder.where(SectionBeanDao.Properties.Section.eq(section))
        }
        val list: List<SectionBean>? = queryBuilder?.list()
        // Only the first matching row is returned, or null when nothing matches.
        return if (null != list && list.isNotEmpty()) {
            list[0]
        } else null
    }

    @Synchronized
    fun saveSection(section: SectionBean) {
        val daoSession = DaoManager.getInstance().daoSession
        val sectionBeanDao: SectionBeanDao? = daoSession?.sectionBeanDao
        val builder: QueryBuilder<SectionBean>? =  if (daoSession != null && sectionBeanDao != null) {
            sectionBeanDao.queryBuilder()
        } else {
            null
        }
        if (!TextUtils.isEmpty(section.chapter) && null != builder) {
            builder.where(SectionBeanDao.Properties.Chapter.eq(section.chapter))
        }
        if (!TextUtils.isEmpty(section.section) && null != builder) {
            builder.where(SectionBeanDao.Properties.Section.eq(section.section))
        }
        // Removing the matching rows before the insert leaves a single row for this chapter and
        // section pair, even when the new bean has a different key. Cached entities stay attached
        // to the session.
        val query: DeleteQuery<SectionBean>? = builder?.buildDelete()
        query?.executeDeleteWithoutDetachingEntities()
        DaoManager.getInstance().daoSession?.insertOrReplace(section)
    }
}
