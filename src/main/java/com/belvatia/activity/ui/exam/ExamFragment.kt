/*
 * Shows a timed exam as an exercise fragment and reports its outcome to a course answer page. The
 * arguments carry the questions, earlier answers, an optional mode and a scratch flag. Once the
 * view exists, the fragment creates an ExamPresenter, starts it and sets the current view as its
 * listener. When time runs out, a blocking loading dialog appears and the presenter builds the
 * result two seconds later; the result reaches the page through the callback's onCompleted.
 * Destroying the view cancels that pending result and closes the dialog.
 */
package com.belvatia.activity.ui.exam

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.ui.base.ContentMarker
import com.belvatia.activity.ui.base.IExamBehavior
import com.belvatia.activity.ui.base.IExamCallback
import com.belvatia.activity.ui.base.LifecycleView
import com.belvatia.activity.ui.exercise.base.BaseExerciseFragment
import com.belvatia.activity.utils.QuestionMapper

class ExamFragment : BaseExerciseFragment<LifecycleView, ExamPresenterContract>(), ExamView, ContentMarker, IExamBehavior {

    companion object {

        /**
         * A null senseMode leaves no "mode" key in the bundle at all.
         */
        fun newInstance(questions: ArrayList<NewQuestionListBean.Question>, logs: ArrayList<QLogBean>?, senseMode: Int?, scratch: Boolean): ExamFragment {
            return ExamFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("questions", questions)
                    putParcelableArrayList("logs", logs)
                    senseMode?.let {
                        putInt("mode", senseMode)
                    }
                    putBoolean("scratch", scratch)
                }
            }
        }

        /** The course answer page's form (ExamModule): the exercise questions and the earlier answers (review when any). */
        fun newInstance(data: ArrayList<QuestionData>, logs: ArrayList<QLogBean>) =
            newInstance(ArrayList(data.mapNotNull { QuestionMapper.toQuestionBasic(it) }), logs, null, false)

    }

    /**
     * The most recently created loading dialog; each showLoadingDialog call replaces it, so only
     * the latest one can be dismissed here.
     */
    private var loadingDialog: Dialog? = null

    /** The course answer page's callback: progress as its title, each answer, the result and pause/resume. */
    override fun setCallback(callback: IExamCallback) = setListener(object : LifecycleView {
        // Each LifecycleView event is forwarded to the page's callback, and the result's logs are
        // copied into a mutable list (null stays null).
        override fun setEnabledAt(position: Int, enabled: Boolean) = callback.singleCallback(position, enabled)
        override fun updateProgress(currentProgress: Int, total: Int) = callback.setTitle(currentProgress, total)
        override fun showResult(score: Int, total: Int, right: Int, logs: List<QLogBean>?) =
            callback.onCompleted(score, total, right, logs?.toMutableList())
        override fun onPause() = callback.onPause()
        override fun onResume() = callback.onResume()
    })

    /** Time is up: the answers so far are handed in behind the loading dialog. */
    override fun onTimeUp() = showLoadingDialog()

    override fun dismissTimeUpDialog() = dismissLoadingDialog()

    fun dismissLoadingDialog() {
        // Only a dialog that is currently showing is dismissed, so calling this with no dialog, or
        // twice, does nothing.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    fun showLoadingDialog() {
        // Without a context, no dialog is made and no result is scheduled.
        context?.let {
            loadingDialog = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setView(R.layout.layout_loading_dialog)
                    .setCancelable(false)
                    .create()
            val activity = this.activity
            // A finishing activity gets neither the dialog nor the scheduled result.
            if(activity != null && !activity.isFinishing) {
                loadingDialog?.show()
                // After its delay the presenter builds the result and passes it to the listener's
                // showResult, which ends in the callback's onCompleted.
                getPresenter()?.scheduleProgressUpdate()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the presenter drops a pending scheduled result, so it cannot arrive after the
        // view is gone.
        getPresenter()?.stop()
        dismissLoadingDialog()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Fragment visibility drives pause and resume on the current view.
        getCurrentView()?.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist and be started before the current view becomes its listener;
        // when there is no current view, no listener is set here.
        setPresenter(ExamPresenter(context, this))
        getPresenter()?.start()
        getCurrentView()?.let { getPresenter()?.setListener(it) }
    }

    override fun onVisible() {
        super.onVisible()
        getCurrentView()?.onResume()
    }
}
