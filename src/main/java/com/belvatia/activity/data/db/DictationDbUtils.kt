/*
 * Stores and queries dictation books, their classes and their words through the greenDAO session
 * from DaoManager. Every call goes through the session's nullable chain, so an unavailable session
 * turns writes into no-ops and reads into null or 0. Class and word rows carry a Book_id, which
 * deleteBook uses to remove a book together with its dependent rows. Words are read by class and
 * type, or by book where Master equals 2. updateClassMasterWord copies the count of a class's
 * words with Master 1 into that class's master_count. None of these calls are synchronized.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.DictationBookData
import com.belvatia.activity.data.model.DictationBookDataDao
import com.belvatia.activity.data.model.DictationClassData
import com.belvatia.activity.data.model.DictationClassDataDao
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.data.model.DictationWordDataDao

object DictationDbUtils {

    fun saveBook(book: DictationBookData): Long {
        // Returns the row id reported by insertOrReplace, or 0 when the session or DAO is missing.
        return DaoManager.getInstance().daoSession?.dictationBookDataDao?.insertOrReplace(book) ?: 0
    }

    fun saveClass(classDataList: List<DictationClassData>) {
        // Each list save runs in its own transaction and replaces rows that have matching keys.
        DaoManager.getInstance().daoSession?.dictationClassDataDao?.insertOrReplaceInTx(classDataList)
    }

    fun saveWord(wordDataList: List<DictationWordData>) {
        DaoManager.getInstance().daoSession?.dictationWordDataDao?.insertOrReplaceInTx(wordDataList)
    }

    /**
     * Deletes the book by its primary key, then every class and word row whose Book_id equals that
     * key. These are three separate statements, not one transaction.
     */
    fun deleteBook(bookId: Long) {
        DaoManager.getInstance().daoSession?.dictationBookDataDao?.deleteByKey(bookId)
        deleteClass(bookId)
        deleteWord(bookId)
    }

    private fun deleteClass(bookId: Long) {
        DaoManager.getInstance()
                .daoSession
                ?.dictationClassDataDao
                ?.queryBuilder()
                ?.where(DictationClassDataDao.Properties.Book_id.eq(bookId))
                ?.buildDelete()
                ?.executeDeleteWithoutDetachingEntities()
    }

    private fun deleteWord(bookId: Long) {
        DaoManager.getInstance()
                .daoSession
                ?.dictationWordDataDao
                ?.queryBuilder()
                ?.where(DictationWordDataDao.Properties.Book_id.eq(bookId))
                ?.buildDelete()
                ?.executeDeleteWithoutDetachingEntities()
    }

    /**
     * All three conditions must match. unique() returns null when nothing matches and throws if
     * more than one row matches.
     */
    fun queryBook(edition: Int, grade: Int, term: Int): DictationBookData? {
        return DaoManager.getInstance()
                .daoSession
                ?.dictationBookDataDao
                ?.queryBuilder()
                ?.where(DictationBookDataDao.Properties.Edition.eq(edition),
                        DictationBookDataDao.Properties.Grade.eq(grade),
                        DictationBookDataDao.Properties.Term.eq(term))
                ?.build()
                ?.unique()
    }

    fun queryWordByClassId(classId: Long, type: Int): MutableList<DictationWordData>? {
        return DaoManager.getInstance()
                .daoSession
                ?.dictationWordDataDao
                ?.queryBuilder()
                ?.where(DictationWordDataDao.Properties.Class_id.eq(classId),
                        DictationWordDataDao.Properties.Type.eq(type))
                ?.build()
                ?.list()
    }

    /**
     * update rewrites an existing row by its key and inserts nothing, so the word must already be
     * stored.
     */
    fun saveWrongWord(dictationWordData: DictationWordData) {
        DaoManager.getInstance()
                .daoSession
                ?.dictationWordDataDao
                ?.update(dictationWordData)
    }

    /**
     * For example, if a class has 5 words with Master equal to 1, its master_count becomes 5. When
     * the class row cannot be loaded, nothing is written.
     */
    fun updateClassMasterWord(classId: Long) {
        val count = DaoManager.getInstance()
                .daoSession
                ?.dictationWordDataDao
                ?.queryBuilder()
                ?.where(DictationWordDataDao.Properties.Class_id.eq(classId),
                        DictationWordDataDao.Properties.Master.eq(1))
                ?.count()
        val dictationClassData = DaoManager.getInstance()
                .daoSession
                ?.dictationClassDataDao
                ?.load(classId)
        dictationClassData?.let {
            it.master_count = count?.toInt() ?: 0
            DaoManager.getInstance().daoSession?.dictationClassDataDao?.update(it)
        }
    }

    /**
     * Counts the same rows that queryWrongWordByBookId lists, and returns 0 when the session is
     * unavailable.
     */
    fun queryWrongWordCountByBookId(bookId: Long): Long {
        return DaoManager.getInstance()
                .daoSession
                ?.dictationWordDataDao
                ?.queryBuilder()
                ?.where(DictationWordDataDao.Properties.Book_id.eq(bookId),
                        DictationWordDataDao.Properties.Master.eq(2))
                ?.count() ?: 0
    }

    /**
     * Rows come back ordered by Time, smallest first.
     */
    fun queryWrongWordByBookId(bookId: Long): MutableList<DictationWordData>? {
        return DaoManager.getInstance()
                .daoSession
                ?.dictationWordDataDao
                ?.queryBuilder()
                ?.where(DictationWordDataDao.Properties.Book_id.eq(bookId),
                        DictationWordDataDao.Properties.Master.eq(2))
                ?.orderAsc(DictationWordDataDao.Properties.Time)
                ?.build()
                ?.list()
    }

}
