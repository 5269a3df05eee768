/*
 * Pairs the key-point home screen with its presenter: the presenter fetches the catalog and hands
 * each subject's data, which may be null, to its adapter setup call.
 */
package com.belvatia.activity.ui.keypoint

import com.belvatia.activity.data.model.KeyPointData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface KeyPointMainContract {

    interface View : BaseView {
        fun setTitle(title: String)
        fun initChineseAdapter(chinese: KeyPointData?)
        fun initMathAdapter(math: KeyPointData?)
        fun initEnglishAdapter(english: KeyPointData?)
    }

    interface Presenter : BasePresenter {
        fun requestCatalog()
    }
}
