/*
 * Screen operations a dictation result presenter drives: stars, title, report and button texts,
 * per-word image dialogs, the word grid, sharing, and the exits with or without a result.
 */
package com.belvatia.activity.ui.dictation.result

import android.content.Intent
import android.graphics.Bitmap

import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseView

interface DictationResultView : BaseView {

    fun showStars(starCount: Int)

    fun showCorrectText(correctStr: String)

    fun hideCorrectButton()

    fun showNextText(nextStr: String)

    fun hideNextButton()

    fun showTitle(time: String)

    fun showReport(text: String)

    /**
     * The activity shows sharing only when rightCount is above zero.
     */
    fun updateShareVisibility(rightCount: Int)

    fun showWordDialog(word: String, bitmap: Bitmap?, isAll: Boolean)

    fun showResultDialog(word: String, bitmaps: List<Bitmap>, results: IntArray)

    fun showWords(words: List<DictationListBean.Word>)

    /**
     * data goes back with RESULT_OK, whereas exitToSelect returns RESULT_CANCELED.
     */
    fun finishWithResult(data: Intent)

    fun exitToSelect()

    fun openShareResult(
        score: Int,
        rightCount: Int,
        words: ArrayList<DictationListBean.Word>,
        hasNextStep: Boolean,
        usedTime: Int,
        sectionTitle: String,
        requestCode: Int
    )
}
