/*
 * Represents a trie node whose children are keyed by a single character and which holds a list of
 * DictionaryIndex.Zi entries. Equality, hashing and the string form all cover the list and the
 * entire child subtree.
 */
package com.belvatia.activity.ui.dictionary.initializer

import com.belvatia.activity.data.model.DictionaryIndex

class DictionaryIndexTrieNode(
        var wordId: ArrayList<DictionaryIndex.Zi> = arrayListOf(),
        val children: HashMap<Char, DictionaryIndexTrieNode> = hashMapOf()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DictionaryIndexTrieNode) return false

        if (wordId != other.wordId) return false
        if (children != other.children) return false

        return true
    }

    /**
     * Hashing recurses into every descendant, so hashing a root node walks the whole trie; an
     * empty node hashes to 31 (31 * 1 for the empty list + 0 for the empty map).
     */
    override fun hashCode(): Int {
        var result = wordId.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    override fun toString(): String {
        return "DictionaryIndexTrieNode(wordId=$wordId, children=$children)"
    }

}
