/*
 * Declares the callbacks a screen supplies to show the subject-class list, its empty and error
 * states, single-item refreshes and the camp dialog, plus base-view and gift callbacks.
 */
package com.belvatia.activity.ui.subject.clazz

import com.belvatia.activity.data.model.SubjectClassContentWrapper
import com.belvatia.activity.gift.GiftListener
import com.belvatia.activity.ui.base.BaseView

interface SubjectClassListView : BaseView, GiftListener {
    fun showNoData()
    fun showContents(contents: List<SubjectClassContentWrapper>)
    fun hideLeopard()
    fun showError(errorCode: Int)
    fun refreshItem(position: Int)
    fun showCampAlertDialog()
}
