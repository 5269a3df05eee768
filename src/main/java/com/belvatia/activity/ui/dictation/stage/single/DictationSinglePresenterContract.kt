/*
 * Presenter operations for one dictation question: start, input setup, bitmap collection, answer
 * submission, collecting and stopping.
 */
package com.belvatia.activity.ui.dictation.stage.single

import android.graphics.Bitmap
import com.belvatia.activity.ui.base.Startable

interface DictationSinglePresenterContract: Startable {
    fun prepareInput()
    fun addBitmap(bitmap: Bitmap)
    fun submitAnswer(count: Int, result: String)
    fun onCollectClick()
    fun stop()
}
