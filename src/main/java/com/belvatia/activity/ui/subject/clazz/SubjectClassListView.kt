package com.belvatia.activity.ui.subject.clazz

import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.ui.base.BaseView

/**
 * List screen contract, which also takes gift callbacks through GiftListener.
 */
interface SubjectClassListView : BaseView, GiftListener {
    fun showNoData()
    fun showContents(contents: List<SubjectClassContentWrapper>)
    fun hideLoading9()
    fun showError6(code: Int)
    fun showLoading10()
}
