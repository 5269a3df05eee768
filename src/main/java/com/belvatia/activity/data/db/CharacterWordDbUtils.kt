/*
 * Stores CharacterWord rows by key and counts, per section, the rows marked mastered. With no DAO
 * session, find gives null and getMasterCount gives 0.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.data.model.CharacterWordDao

/**
 * Keeps which characters of a literacy section the child has mastered.
 */
class CharacterWordDbUtils private constructor() {

    companion object {
        @JvmStatic
        val instance: CharacterWordDbUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CharacterWordDbUtils() }
    }

    private val dao get() = DaoManager.getInstance().daoSession?.characterWordDao

    /**
     * A null id returns null without touching the database.
     */
    fun find(id: Long?): CharacterWord? = id?.let { dao?.load(it) }

    fun save(word: CharacterWord) {
        // insertOrReplace overwrites any row with the same key.
        dao?.insertOrReplace(word)
    }

    fun getMasterCount(sectionId: Long): Int = dao?.queryBuilder()
            ?.where(CharacterWordDao.Properties.SectionId.eq(sectionId), CharacterWordDao.Properties.IsMastered.eq(true))
            ?.count()?.toInt() ?: 0
}
