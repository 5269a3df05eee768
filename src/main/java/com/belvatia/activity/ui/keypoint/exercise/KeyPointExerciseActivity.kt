/*
 * Hosts a key-point exercise screen and hands all loading and scoring to a
 * KeyPointExercisePresenter. onCreate builds the presenter, calls start so it reads kid and title
 * from this activity's intent, then requests questions. The presenter calls back through
 * showFragment with the exercise and through showResult when it is scored, which opens
 * KnowledgeResultActivity for a result. That result either refreshes the current exercise or
 * closes the screen. resultReturned records whether a result page was opened, which decides
 * whether back press asks for confirmation.
 */
package com.belvatia.activity.ui.keypoint.exercise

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

class KeyPointExerciseActivity : BaseActivity(), KeyPointView {

    override fun onClickBack() = onBackPressed()

    override fun provideLayout() = R.layout.activity_exercise
    override fun enableMultiStatus() = true
    override fun softInputMode() = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /**
     * Set true by showResult and reset by showFragment; while false, back press shows a
     * confirmation dialog instead of finishing.
     */
    private var resultReturned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("知识点结果页")
        // Retry repeats the whole load, so the loading state is shown again before the new
        // request.
        setRetryClickListener { presenter?.requestQuestions() }
        getLoadingLayout()?.setEmptyImage(R.mipmap.default_page_content)
        presenter = KeyPointExercisePresenter(this, this)
        // start must run before requestQuestions, because it fills the kid that the request uses;
        // otherwise the request would go out with kid 0.
        presenter?.start()
        presenter?.requestQuestions()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK and CANCELED leave the screen as it is.
        if (requestCode == KNOWLEDGE_RESULT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                currentFragment?.refresh()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (!resultReturned) {
            // No dialog is attached to an activity that is already finishing.
            if (isFinishing) return
            AppDialog(this).apply {
                setMessage("小朋友，确认放弃本次练习吗？")
                // Only the left button finishes; the right button has no listener.
                setLeftButton("放弃") { finish() }
                setRightButton("继续", null)
            }.show()
        } else {
            finish()
        }
    }

    private var presenter: KeyPointPresenter? = null

    override fun showResult(score: Int, correctCount: Int, totalCount: Int, logs: List<QLogBean>?) {
        resultReturned = true
        // KnowledgeResultActivity takes totalCount before correctCount, the reverse of this
        // method's parameter order.
        KnowledgeResultActivity.startForResult(this, score, totalCount, correctCount, KNOWLEDGE_RESULT_REQUEST_CODE)
    }

    private var currentFragment: ExerciseView? = null
    override fun showFragment(fragment: ExerciseView) {
        shadow.visibility = View.GONE
        currentFragment = fragment
        resultReturned = false
        try {
            // A fragment that is not a BaseFragment fails the cast, and that failure ends in the
            // error state. commitAllowingStateLoss lets the replacement go through even after
            // state has been saved.
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment as BaseFragment).commitAllowingStateLoss()
            showContent()
        } catch (e: Exception) {
            showError()
        }
    }

    companion object Launcher {
        private const val KNOWLEDGE_RESULT_REQUEST_CODE = 111

        /**
         * A null context is ignored; the kid and title extras are read back in the presenter's
         * start.
         */
        fun start(context: Context?, kid: Int, title: String) {
            if (context == null) return
            val intent = Intent(context, KeyPointExerciseActivity::class.java)
            intent.putExtra("kid", kid)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
