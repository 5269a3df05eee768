package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.FingerReaderBookData

/**
 * The finger reader's books on this device. Every method does nothing, or returns null, when
 * DaoManager has no session.
 */
class FingerReaderDbUtils private constructor() {

    fun getAllBook(): List<FingerReaderBookData>? =
        DaoManager.getInstance().daoSession?.fingerReaderBookDataDao?.loadAll()

    /**
     * Replaces the stored books with this list.
     */
    fun saveBookList(list: List<FingerReaderBookData>) {
        DaoManager.getInstance().daoSession?.fingerReaderBookDataDao?.let {
            it.deleteAll()
            it.insertOrReplaceInTx(list)
        }
    }

    fun addBook(book: FingerReaderBookData) {
        DaoManager.getInstance().daoSession?.fingerReaderBookDataDao?.insertOrReplace(book)
    }

    fun deleteBook(id: Long) {
        DaoManager.getInstance().daoSession?.fingerReaderBookDataDao?.deleteByKey(id)
    }

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FingerReaderDbUtils() }

        fun instance(): FingerReaderDbUtils = instance
    }
}
