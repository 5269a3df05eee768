/*
 * Declares the contract for a single word page. The presenter loads one word and controls
 * pronunciation playback, and the view is told when the word loads and when playback begins and
 * completes.
 */
package com.belvatia.activity.ui.word.learn.single

import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface LearnSingleContract {

    interface View: BaseView {
        fun onWordLoaded(word: ReciteWord)
        fun onBeginPlay()
        fun onPlayComplete()
    }

    interface Presenter: BasePresenter {
        fun inflated()
        fun onClickPlay()
        fun playPronounce()
        fun stopPronounce()
        fun stopAudio()
        fun stop()
    }
}
