/*
 * Callbacks the spelling presenter uses to render a question, audio and loading states, the
 * next-button label and collect results keyed by question id.
 */
package com.belvatia.activity.ui.word.exercise.spell

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.ui.base.BaseView

interface WordSpellView: BaseView {

    fun showAudioLoading()

    fun showWords(question: CourseWordBean.Question, letters: List<String>)

    fun showCollected(qid: Long?)

    fun showUncollected(qid: Long?)

    fun showNextLabel(label: String)

    fun dismissLoading()

    fun showNoAudio()

    fun onCollectDone()

}
