/*
 * Callbacks the presenter uses to show the title, the word grid and the button label, and to
 * redraw changed words.
 */
package com.belvatia.activity.ui.dictation.third

import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseView

interface DictationThirdView: BaseView {
    fun showTitle(title: String)
    fun showWords(words: List<DictationListBean.Word>)
    fun showButtonText(content: String)
    fun notifyWordsChanged()
}
