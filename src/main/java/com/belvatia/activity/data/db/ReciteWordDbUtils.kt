/*
 * Persists and queries recitation word books, their units and per-book wrong words through the
 * shared greenDAO session from DaoManager. Saving a book also writes its unit list. Wrong words
 * are serialized with object2Json before insert and restored with json2Object after load, so
 * callers should read them through getWrongWords to get the restored form. A book id or unit id of
 * -1L is treated as absent: writes are skipped, lookups return null and the count returns 0. When
 * no session is available, each call does nothing and the getters return null or 0.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.ReciteWordDao
import com.belvatia.activity.data.model.ReciteWordData
import com.belvatia.activity.data.model.ReciteWordDataDao
import com.belvatia.activity.data.model.ReciteWordUnit
import com.belvatia.activity.data.model.ReciteWordUnitDao

/**
 * Reachable only through instance(); the private constructor keeps a single shared object.
 */
class ReciteWordDbUtils private constructor() {

    fun saveReciteWordBook(book: ReciteWordData?) {
        book?.run {
            DaoManager.getInstance().daoSession?.let {
                it.insertOrReplace(this)
            }
            // 同时存储其中的 unit
            saveReciteWordUnits(this.unit)
        }
    }

    /**
     * Matches edition, grade and term exactly; unique() yields the one matching row, and when
     * nothing matches, res stays null.
     */
    fun getReciteWordBook(edition: String, grade: String, term: String): ReciteWordData? {
        var res: ReciteWordData? = null
        DaoManager.getInstance().daoSession?.let {
            it.reciteWordDataDao?.queryBuilder()?.where(
                    ReciteWordDataDao.Properties.EditionName.eq(edition),
                    ReciteWordDataDao.Properties.GradeName.eq(grade),
                    ReciteWordDataDao.Properties.TermName.eq(term))?.unique()?.let {
                res = it
            }
        }
        return res
    }

    fun saveReciteWordUnit(unit: ReciteWordUnit?) {
        unit?.run {
            DaoManager.getInstance().daoSession?.let {
                it.reciteWordUnitDao?.insertOrReplace(this)
            }
        }
    }

    fun saveReciteWordUnits(units: List<ReciteWordUnit>?) {
        units?.run {
            // An empty list is skipped, so no empty transaction is opened; a non-empty list is
            // written in one transaction.
            if (this.isNotEmpty())
                DaoManager.getInstance().daoSession?.let {
                    it.reciteWordUnitDao?.insertOrReplaceInTx(this)
                }
        }
    }

    fun saveReciteWordStar(unitId: Long, star: Int) {
        if (unitId != -1L) {
            // Builds a new unit keyed only by unitId, so the stored row for that id is replaced by
            // one marked done with the given star.
            val unit = ReciteWordUnit()
            unit.unitId = unitId
            unit.setIsDone(true)
            unit.star = star
            DaoManager.getInstance().daoSession?.let {
                it.reciteWordUnitDao?.insertOrReplace(unit)
            }
        }
    }

    fun getSavedUnit(unitId: Long): ReciteWordUnit? {
        var res: ReciteWordUnit? = null
        if (unitId != -1L) {
            DaoManager.getInstance().daoSession?.let {
                it.reciteWordUnitDao?.queryBuilder()?.where(ReciteWordUnitDao.Properties.UnitId.eq(unitId))?.unique()?.let {
                    res = it
                }
            }
        }
        return res
    }

    fun saveWrongWord(bookId: Long, word: ReciteWord) {
        if (bookId != -1L) {
            word.bookId = bookId
            // Serializes the word's object state into its JSON field before storage; getWrongWords
            // reverses this after loading.
            word.object2Json()
            DaoManager.getInstance().daoSession?.let {
                it.reciteWordDao?.insertOrReplace(word)
            }
        }
    }

    fun removeWrongWord(bookId: Long, word: ReciteWord) {
        if (bookId != -1L) {
            word.bookId = bookId
            DaoManager.getInstance().daoSession?.let {
                it.reciteWordDao?.delete(word)
            }
        }
    }

    fun getWrongWords(bookId: Long): List<ReciteWord>? {
        var res: List<ReciteWord>? = null
        if (bookId != -1L) {
            DaoManager.getInstance().daoSession?.let {
                it.reciteWordDao?.queryBuilder()?.where(ReciteWordDao.Properties.BookId.eq(bookId))?.list()
            }?.let {
                res = it
            }
            // Restores each loaded word from its stored JSON, matching the object2Json call in
            // saveWrongWord.
            res?.apply {
                if (this.size > 0)
                    for (word in this) {
                        word.json2Object()
                    }
            }
        }

        return res
    }

    fun getWrongWordsCount(bookId: Long): Long {
        var res = 0L
        if (bookId != -1L) {
            DaoManager.getInstance().daoSession?.let {
                // count() runs a count query rather than loading the rows.
                it.reciteWordDao?.queryBuilder()?.where(ReciteWordDao.Properties.BookId.eq(bookId))?.count()?.let {
                    res = it
                }
            }
        }
        return res
    }

    companion object {

        private val instance: ReciteWordDbUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReciteWordDbUtils() }

        @Synchronized
        fun instance(): ReciteWordDbUtils = instance
    }

}
