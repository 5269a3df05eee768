/*
 * Declares the view and presenter contract for the group-joining screen; the view receives the
 * loaded group list.
 */
package com.belvatia.activity.ui.qqgroup

import com.belvatia.activity.data.model.QQBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface JoinGroupContract {
    interface Presenter : BasePresenter {
    }

    interface View : BaseView {
        fun onGroupsLoaded(groups: List<QQBean>)
    }
}
