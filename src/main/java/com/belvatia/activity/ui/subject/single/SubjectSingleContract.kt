/*
 * Pairs the single-subject catalog screen: the presenter parses data into sections, handles item
 * clicks by position and is stopped, while the view shows sections and opens videos.
 */
package com.belvatia.activity.ui.subject.single

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.subject.video.SubjectVideoFragment

interface SubjectSingleContract {

    interface View: BaseView {
        fun setupAdapter(sections: List<CatalogSectionBean>, type: Int)
        fun goVideo(video: SubjectVideoFragment)
    }

    interface Presenter: BasePresenter {
        fun parseData()
        fun onClickItem(position: Int, section: CatalogSectionBean?)
        fun stop()
    }
}
