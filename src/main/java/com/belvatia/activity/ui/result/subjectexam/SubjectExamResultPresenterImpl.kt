/*
 * Reads the launch extras, shows the score and the records, and restarts the exam on retry or on a
 * cell tap, then finishes this screen. If the "data" extra was missing, nothing is shown and both
 * handlers return without doing anything.
 */
package com.belvatia.activity.ui.result.subjectexam

import android.content.Context
import com.belvatia.activity.data.model.SubjectExamResultBean
import com.belvatia.activity.ui.subject.exam.SubjectExamActivity

class SubjectExamResultPresenterImpl(private val context: Context?, private val view: SubjectExamResultView): SubjectExamResultPresenter {

    private var data: SubjectExamResultBean.Data? = null
    private var contentId: Int = -1
    private var subject: Int = 1

    override fun onAgainClicked() {
        val data = data
        data ?: return
        // The question count is right plus wrong, and retry passes the recorded exam time.
        SubjectExamActivity.start(context, contentId, data.time, data.rightCount + data.wrongCount, subject = subject)
        view.finish()
    }

    override fun start() {
        val activity = view as SubjectExamResultActivity
        contentId = activity.intent.getIntExtra("contentId", -1)
        data = activity.intent.getParcelableExtra("data")
        subject = activity.intent.getIntExtra("subject", 1)
        data?.run {
            view.showStars(score)
            view.showResults(records, rightCount, wrongCount)
        }
    }

    override fun onItemClicked(position: Int) {
        val data = data
        data ?: return
        // A cell tap reopens the exam at the tapped position, passing -1 for the time instead of
        // data.time.
        SubjectExamActivity.start(context, contentId, -1, data.rightCount + data.wrongCount, 1, position, subject)
        view.finish()
    }

}
