package com.belvatia.activity.ui.dictionary.initializer

import com.belvatia.activity.data.db.DictionaryWordDbUtils
import com.belvatia.activity.data.model.DictionaryIndex

/**
 * Pinyin lookup over the stored dictionary index: each syllable (yinjie, e.g. "zhong") is a path of
 * letters in a trie whose end node holds the characters read so, in any tone. Built from
 * [DictionaryWordDbUtils.loadAllIndexes] on the first lookup that finds it stored.
 */
class DictionaryInitializer private constructor() {

    companion object {
        val instance: DictionaryInitializer by lazy { DictionaryInitializer() }
    }

    private var root: DictionaryIndexTrieNode? = null

    @Synchronized
    private fun trie(): DictionaryIndexTrieNode {
        root?.let { return it }
        val node = DictionaryIndexTrieNode()
        DictionaryWordDbUtils.getInstance().loadAllIndexes()?.forEach { index ->
            val syllable = index.yinjie?.trim()?.lowercase() ?: return@forEach
            var current = node
            syllable.forEach { current = current.children.getOrPut(it) { DictionaryIndexTrieNode() } }
            index.pinyin?.forEach { reading -> reading.zi?.let { current.wordId.addAll(it) } }
        }
        // An empty index (the dictionary not stored yet) is read again on the next lookup.
        if (node.children.isNotEmpty()) root = node
        return node
    }

    /**
     * The characters whose syllable is [pinyin], or null when no syllable is spelt so.
     */
    fun findIndexesByPinyin(pinyin: String): List<DictionaryIndex.Zi>? {
        var current = trie()
        pinyin.lowercase().forEach { current = current.children[it] ?: return null }
        return current.wordId.takeIf { it.isNotEmpty() }
    }
}
