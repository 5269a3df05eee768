package com.belvatia.activity.ui.dictation.stage.wrapper

import android.app.Activity
import android.graphics.Bitmap
import com.belvatia.activity.ui.base.DictationView
import com.belvatia.activity.ui.base.Startable

interface IDictationWrapperPresenter : Startable {

    fun setListener(listener: DictationView)

    fun onFirstAppear()

    fun onVisible()

    fun onInvisible()

    fun onStartPractice()

    fun onStopPractice()

    fun onRetryPractice()

    /** Back to the first word, with nothing answered. */
    fun restartStage()

    fun onStageFinished()

    fun showResultBitmaps(correct: Boolean, bitmaps: List<Bitmap?>)

    /** Shows how the character at charIndex of the word is written. */
    fun updateProgress(charIndex: Int)

    /** Sends what was written (strokes, image) as feedback on the recognition. */
    fun shareBitmap(activity: Activity, strokeCount: Int, bitmap: Bitmap, charIndex: Int)

    fun stop()
}
