package com.belvatia.activity.ui.word.callback

/**
 * Reports the letters to offer again, a deleted letter, and the end of sorting.
 */
interface SortListener {

    fun onCurrentChanged(currentStr: String)

    fun onCharDeleted(deleteStr: String)

    fun onComplete()
}
