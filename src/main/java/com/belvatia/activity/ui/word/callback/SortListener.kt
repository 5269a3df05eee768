package com.belvatia.activity.ui.word.callback

/**
 * Reports each sorted word as right or wrong, and the end of sorting.
 */
interface SortListener {

    fun onSortCorrect(word: String)

    fun onSortWrong(word: String)

    fun onComplete()
}
