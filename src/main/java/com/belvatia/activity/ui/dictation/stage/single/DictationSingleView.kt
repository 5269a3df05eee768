/*
 * Screen operations the single-word presenter drives: showing pinyin, results and feedback,
 * submitting drawn bitmaps, and switching the collect icon and alert.
 */
package com.belvatia.activity.ui.dictation.stage.single

import android.graphics.Bitmap
import com.belvatia.activity.ui.base.BaseView

interface DictationSingleView: BaseView {
    fun showWord(word: String, btnText:String)
    fun showResult(isCorrect: Boolean, isLast: Boolean,isWordCorrect:Boolean)
    fun submitBitmaps(correct: Boolean, bitmaps: List<Bitmap>)
    fun hideFeedback()
    fun setCollectIconOn()
    fun setCollectIconOff()
    fun updateCollectAlert()
}
