/*
 * Wraps the dictionary index and word tables behind one lazily created object. Its session is
 * taken from DaoManager once, when the object is built. Every method goes through that session,
 * and most of them quietly do nothing or return null when it is null.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.DaoSession
import com.belvatia.activity.data.model.DictionaryIndex
import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.data.model.DictionaryWordDao

class DictionaryWordDbUtils private constructor() {
    companion object {
        private val instanceLazy = lazy { DictionaryWordDbUtils() }
        fun getInstance(): DictionaryWordDbUtils {
            return instanceLazy.value
        }
    }

    private val daoSession : DaoSession? = DaoManager.getInstance().daoSession

    /**
     * 判断索引表和词条表是否都有数据
     */
    fun hasInconsistentData(): Boolean {
        // If the session is null, both comparisons are null != 0L, so the result is true; with
        // counts 5 and 0 it is false.
        return daoSession?.dictionaryIndexDao?.count() != 0L && daoSession?.dictionaryWordDao?.count() != 0L
    }

    /**
     * 读取所有的索引列表
     */
    fun loadAllIndexes(): List<DictionaryIndex>? {
        return daoSession?.dictionaryIndexDao?.loadAll()
    }

    /**
     * 清空所有数据
     */
    fun clearAll() {
        daoSession?.dictionaryIndexDao?.deleteAll()
        daoSession?.dictionaryWordDao?.deleteAll()
    }

    /**
     * 替换整个索引数据库的数据
     */
    fun replaceIndexes(indexList: List<DictionaryIndex>) {
        // The delete and the insert are separate steps and only the insert runs in a transaction,
        // so a failed insert leaves the table empty.
        daoSession?.dictionaryIndexDao?.deleteAll()
        daoSession?.dictionaryIndexDao?.insertOrReplaceInTx(indexList)
    }

    /**
     * 替换整个字典库的数据
     */
    fun replaceWords(words: List<DictionaryWord>) {
        daoSession?.dictionaryWordDao?.deleteAll()
        daoSession?.dictionaryWordDao?.insertOrReplaceInTx(words)
    }

    /**
     * 读取单词
     */
    fun loadWord(id: Long): DictionaryWord? {
        return daoSession?.dictionaryWordDao?.load(id)
    }

    /**
     * 查询一个单词
     */
    fun findWords(word: String): MutableList<DictionaryWord>? {
        return daoSession?.dictionaryWordDao?.queryBuilder()?.where(DictionaryWordDao.Properties.Word.eq(word))?.build()?.list()
    }

    /**
     * 根据ID列表，批量读取词条列表
     */
    fun loadWordsByIds(ids: List<Long>): ArrayList<DictionaryWord>? {
        // Returns a list even without a session. Ids with no row are skipped, the order of the ids
        // is kept, and all loads share one transaction.
        val list = arrayListOf<DictionaryWord>()
        daoSession?.runInTx {
            ids.forEach {
                daoSession?.dictionaryWordDao?.load(it)?.let {
                    list.add(it)
                }
            }
        }

        return list
    }
}
