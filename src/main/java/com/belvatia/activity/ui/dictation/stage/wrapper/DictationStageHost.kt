package com.belvatia.activity.ui.dictation.stage.wrapper

import android.graphics.Bitmap

/**
 * The parent of a word's writing page: the page reports when the child starts, stops, retries or
 * finishes it, and hands over what was written.
 */
interface DictationStageHost {

    /** The marked word's "next": on to the next word, or to the words' overview after the last one. */
    fun onStartPractice()

    fun onStopPractice()

    fun onRetryPractice()

    /** The voice switch is turned off (onRetryPractice: on again, the word is read again). */
    fun onStageFinished()

    /** The word was written right or wrong; bitmaps are the characters as written. */
    fun showResultBitmaps(correct: Boolean, bitmaps: List<Bitmap?>)
}
