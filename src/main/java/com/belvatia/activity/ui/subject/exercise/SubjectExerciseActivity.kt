/*
 * Hosts an exercise session: the presenter loads questions and hands back a fragment, which this
 * activity swaps into its container. When results arrive, it opens KnowledgeResultActivity for a
 * result and either refreshes the current exercise or closes, depending on how that screen
 * returns. Back presses ask for confirmation only while an exercise, not a result, is on screen.
 */
package com.belvatia.activity.ui.subject.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.ExerciseView
import com.belvatia.activity.ui.result.knowledge.KnowledgeResultActivity
import com.belvatia.activity.widget.dialog.AppDialog

class SubjectExerciseActivity : BaseActivity(), SubjectExerciseView {
    override fun provideLayout() = R.layout.activity_subject_exercise

    private var presenter: ExercisePresenter? = null
    /**
     * Set by showResult and cleared by showFragment. While it is true, back closes the screen
     * without the confirmation dialog.
     */
    private var isShowingResult = false

    /**
     * Kept so that a RESULT_OK return from the result screen can refresh the same exercise.
     */
    private var currentFragment: ExerciseView? = null

    override fun enableMultiStatus() = true

    override fun showResult(correctCount: Int, wrongCount: Int, finishTime: Int, qLogs: List<QLogBean>?) {
        isShowingResult = true
        // The fixed request code 111 is what onActivityResult checks.
        KnowledgeResultActivity.startForResult(this, correctCount, wrongCount, finishTime, 111)
    }

    override fun softInputMode() = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 is the same request code passed to KnowledgeResultActivity.startForResult.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                currentFragment?.refresh()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Leaving the result screen with RESULT_CANCELED ends the whole exercise.
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // The confirmation dialog is skipped once the activity is already finishing, so a second
        // back press during shutdown doesn't stack dialogs.
        if (!isShowingResult && !isFinishing) {
            AppDialog(this).apply {
                setMessage("小朋友，确认放弃本次练习吗？")
                setLeftButton("放弃") { finish() }
                setRightButton("继续", null)
            }.show()
        } else {
            finish()
        }
    }

    override fun onClickBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("同步教辅练习页")
        getLoadingLayout()?.setEmptyText("内容正在整理中...")
        // Retry reruns the same question load after an error or empty state.
        setRetryClickListener { presenter?.loadQuestions() }
        // Order matters here: start reads the id, title and subject extras into the presenter, and
        // loadQuestions then requests questions with that id.
        presenter = SubjectExercisePresenter(this, this)
        presenter?.start()
        presenter?.loadQuestions()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun showFragment(fragment: ExerciseView) {
        isShowingResult = false
        currentFragment = fragment
        // commitAllowingStateLoss lets the swap happen even after state is saved. Any exception is
        // swallowed, and the content view is still shown.
        try {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment, fragment as BaseFragment)
                    .commitAllowingStateLoss()
        } catch (ignore: Exception) {}
        showContent()
        shadow.visibility = View.GONE
    }

    companion object {
        /**
         * Writes the extras "id", "title" and "subject" that the presenter's start reads. A null
         * context does nothing.
         */
        fun start(context: Context?, id: Int, title: String, subject: Int) {
            context?.apply {
                val intent = Intent(context, SubjectExerciseActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("title", title)
                intent.putExtra("subject", subject)
                startActivity(intent)
            }
        }
    }

}
