/*
 * Lists the rendering callbacks the dictation presenter drives: pinyin, per-character state and
 * drawings, action and hint texts, collect status, and the final results.
 */
package com.belvatia.activity.ui.dictation.stage.multi

import android.graphics.Bitmap
import android.graphics.Path
import com.belvatia.activity.ui.base.BaseView

interface DictationMultiView : BaseView {

    fun showErrorState()

    fun showCollected()

    fun showFinished()

    fun showPinyin(pinyin: List<String>)

    fun showResult(correct: Boolean, bitmaps: List<Bitmap?>)

    fun showStrokeImage(index: Int, bitmap: Bitmap?, path: Path?)

    /**
     * The presenter passes the word's isCorrect flag as showPinyin.
     */
    fun updateCharState(index: Int, hasAnswer: Boolean, correct: Boolean, showPinyin: Boolean)

    fun showResults(results: IntArray, last: Boolean)

    fun setBackVisible(visible: Boolean)

    fun setHintText(i: Int, s: String)

    fun setActionText(actionText: String)

    fun showCollectSuccess()

    fun clearCanvas()

    fun showUncollected()
}
