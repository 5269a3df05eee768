/*
 * Defines the contract between the course answer screen and its presenter. The View extends
 * ReportView and adds calls to swap child fragments, show a section result dialog, switch
 * orientation around video playback, toggle the sketch pen icon, confirm quitting and open the
 * sketch pad. The fragment creates the Presenter and then drives it with start, inflated, pause
 * and stop, along with clicks, back presses and fragment results.
 */
package com.belvatia.activity.ui.home.course.answer

import android.os.Bundle
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.home.course.report.ReportView
import com.belvatia.activity.widget.sketch.StrokeRecord
import io.reactivex.disposables.CompositeDisposable

interface CourseAnswerContract {

    interface View : ReportView {

        fun showFragment(fragment: BaseFragment)

        fun showSectionDialog(starNum: Int, total: Int, rightCount: Int, type: Int, isLastSection: Boolean, isToday: Boolean)

        fun onVideoBeginPlay()

        fun onVideoPlayComplete()

        fun showRightSecondIv()

        fun hideRightSecondIv()

        fun showQuitAlert()

        fun openSketch(records: List<StrokeRecord>?, redoRecords: List<StrokeRecord>?)

        /**
         * Lets the presenter attach its subscriptions to the view's disposable container.
         */
        fun getComposite(): CompositeDisposable

        fun setTitle(title: String)

        fun setAudioIvClickListener(clickListener: android.view.View.OnClickListener)

    }

    interface Presenter : BasePresenter {

        fun inflated()

        fun onClickSketch()

        fun onBackPressed()

        fun finishWithResult()

        fun pause()

        fun onClickContinue()

        fun onClickNextSection()

        /**
         * Receives results forwarded from the fragment, keyed by RC_REPORT or RC_SKETCH.
         */
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)

        fun stop()

    }

}
