package com.belvatia.activity.ui.dictation.stage.wrapper

import android.graphics.Bitmap

/**
 * The parent of a word's writing page: the page reports when the child starts, stops, retries or
 * finishes it, and hands over what was written.
 */
interface DictationStageHost {

    /** The word is read aloud (again). */
    fun onStartPractice()

    fun onStopPractice()

    fun onRetryPractice()

    /** On to the next word, or to the words' overview after the last one. */
    fun onStageFinished()

    /** The word was written right or wrong; bitmaps are the characters as written. */
    fun showResultBitmaps(correct: Boolean, bitmaps: List<Bitmap?>)
}
