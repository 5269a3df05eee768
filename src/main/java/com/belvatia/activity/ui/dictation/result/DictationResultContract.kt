/*
 * Splits the dictation result screen into a view that shows stars, button text, a word grid and a
 * word dialog, and a presenter that reacts to the first appearance, word taps, the correction
 * button and closing.
 */
package com.belvatia.activity.ui.dictation.result

import android.graphics.Bitmap
import android.os.Bundle

import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface DictationResultContract {

    interface View: BaseView {

        fun setStar(star: Int)

        fun setText(text: String)

        fun hideText()

        fun onWordsLoaded(words: List<DictationWordData>)

        fun showWordDialog(word: String, bitmap: Bitmap, right: Boolean)

        fun dismiss(data: Bundle)

        fun dismissToMain()

    }

    interface Presenter: BasePresenter {

        fun inflated()

        fun onClickWord(position: Int)

        fun dealWrongWords()

        fun popToMain()
    }

}
