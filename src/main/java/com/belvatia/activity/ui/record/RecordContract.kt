/*
 * Declares the view and presenter contract for the record screen. The presenter loads data through
 * request and resume, and the view fills in summaries, key points and content rows, toggles a
 * progress bar, and shows and shares punch-in details.
 */
package com.belvatia.activity.ui.record

import com.google.zxing.WriterException
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.KeyPointKnow
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.PunchView
import java.io.File

interface RecordContract {
    interface View : BaseView {

        /**
         * May throw zxing's WriterException, so callers must handle it.
         */
        @Throws(WriterException::class)
        fun showScholarDialog(account: Account, current: String, total: String)

        fun inflateSummary(summaries: MutableList<RecordSummaryWrapper>)

        fun inflatePoints(points: MutableList<KeyPointKnow>)

        fun setButtonText(text: String)

        fun showRecordPb()

        fun hideRecordPb()

        fun inflateContents(contents: MutableList<RecordContentWrapper>)

        fun setPunchInfo(state: PunchView.STATE, duration: Int, scholar: String)

        fun sharePunchView(file: File)
    }

    interface Presenter : BasePresenter {
        fun onClickButton()

        fun request()

        fun generatePunchShareView(continual: Int)

        fun resume()

        fun receiveCoin()
    }
}
