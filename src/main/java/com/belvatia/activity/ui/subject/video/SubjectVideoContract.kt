/*
 * Declares how the video screen and its presenter talk: the presenter fetches a video, and the
 * view receives either a playable IVideoBehavior fragment or a failure.
 */
package com.belvatia.activity.ui.subject.video

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IVideoBehavior

interface SubjectVideoContract {
    interface Presenter : BasePresenter {
        fun getVideo()
    }

    interface View : BaseView {
        fun onVideoLoadSuccess(fragment: IVideoBehavior)

        fun onVideoLoadFail()
    }
}
