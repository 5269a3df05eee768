package com.belvatia.activity.ui.word

/**
 * A parent of a word question page that keeps the collected state of the words it shows.
 */
interface WordCollectHost {

    fun onWordCollected(wordId: Long)

    fun onWordUncollected(wordId: Long)
}
