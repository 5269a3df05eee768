package com.belvatia.activity.ui.questions.linkline

import com.belvatia.activity.ui.questions.base.QuestionView
import com.belvatia.activity.widget.linklineview.ItemModelPair

/**
 * A link-line question page: the answers are the drawn pairs.
 */
interface LinkLineViewContract : QuestionView<ItemModelPair> {

    fun stopRichText()

    fun notifyParent()

    fun applyMode(mode: Int)
}
