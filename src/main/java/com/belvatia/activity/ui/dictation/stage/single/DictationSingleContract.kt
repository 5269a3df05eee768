/*
 * Declares the presenter and view pair for dictating one word. The presenter takes the callback,
 * answers, voice and appear/disappear events, and can save a wrong word's bitmap. The view shows a
 * word's pinyin and text and submits whether the answer was right and last.
 */
package com.belvatia.activity.ui.dictation.stage.single

import android.graphics.Bitmap
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IDictationCallback

interface DictationSingleContract {

    interface Presenter : BasePresenter {

        fun inflated()

        fun setCallback(callback: IDictationCallback)

        fun onClickBtn(result: String)

        fun onViewAppear()

        fun setVoiceOn()

        fun setVoiceOff()

        fun onViewDisappear()

        fun saveWrongWordBitmap(bitmap: Bitmap)

        fun stop()
    }

    interface View : BaseView {

        fun onWordLoaded(pinyin: String, text: String)

        fun submit(right: Boolean, last: Boolean)
    }
}
