/*
 * Screen for a speaking practice session, acting as the view for SpeakingAnswerPresenter. onCreate
 * creates the presenter, starts it and asks it to load questions. The lifecycle callbacks pass
 * pause, resume and stop on to it. The presenter drives the screen through the SpeakingAnswerView
 * calls: loading states, timer, index text, questions and results. Questions appear in a
 * SpeakingSingleFragment inside the questionsView container. A final result opens
 * HomeSpeakResultActivity with request code 1, and its answer decides whether to reload, advance
 * or close. isLoading decides whether back asks for confirmation.
 */
package com.belvatia.activity.ui.speaking.answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.CountView
import com.belvatia.activity.ui.result.speak.HomeSpeakResultActivity
import com.belvatia.activity.ui.speaking.single.SpeakingSingleFragment
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.dialog.AppDialog

class SpeakingAnswerActivity : BaseActivity(), SpeakingAnswerView {

    companion object {

        /**
         * Does nothing when context is null; contentId is the only extra.
         */
        fun start(context: Context?, contentId: Int) {
            context?.let {
                val intent = Intent(it, SpeakingAnswerActivity::class.java).apply {
                    putExtra("contentId", contentId)
                }
                it.startActivity(intent)
            }
        }

        /**
         * totalTime is added only when it is non-null, so a reader of the intent can tell an
         * absent value from any number.
         */
        fun startWithSections(context: Context?, sectionId: Int, sectionIds: ArrayList<Int>, totalTime: Int?) {
            context?.let {
                val intent = Intent(it, SpeakingAnswerActivity::class.java).apply {
                    putExtra("sectionId", sectionId)
                    putIntegerArrayListExtra("sectionIds", sectionIds)
                    if (totalTime != null) {
                        putExtra("totalTime", totalTime)
                    }
                }
                it.startActivity(intent)
            }
        }
    }

    private var presenter: SpeakingAnswerPresenterApi? = null

    private var singleFragment: SpeakingSingleFragment? = null

    /**
     * True before questions appear and after a result is shown; while it is true, back closes the
     * screen at once without the dialog.
     */
    private var isLoading = true

    override fun provideLayout(): Int = R.layout.activity_speaking

    override fun enableToolbar(): Boolean = false
    override fun enableShadow(): Boolean = false

    override fun hideTimer() {
        findViewById<TextView>(R.id.timer).visibility = View.GONE
    }

    override fun showQuestions(questions: List<NewQuestionListBean.Question>, allowRetry: Boolean) {
        try {
            // Cleared first so back asks for confirmation from here on; the list is copied into an
            // ArrayList for the fragment.
            isLoading = false
            getShadow().visibility = View.GONE
            singleFragment = SpeakingSingleFragment.newInstance(
                ArrayList(questions),
                1,
                allowRetry
            )
            (presenter as? CountView)?.apply {
                singleFragment?.setCountCallback(this)
            }
            // The elvis throw sends a missing fragment into the catch below.
            // commitAllowingStateLoss lets the replace go through even after state has been saved.
            supportFragmentManager.beginTransaction().replace(R.id.questionsView, singleFragment
                ?: throw NullPointerException()).commitAllowingStateLoss()
        } catch (e: Exception) {
            // On any failure the flag goes back to true, so back exits directly, and the loading
            // layout shows its error view.
            isLoading = true
            showError()
        }
    }

    override fun showResult(score: Int, time: Int) {
        // Setting the flag first means a back press during the handoff does not raise the
        // confirmation dialog.
        isLoading = true
        HomeSpeakResultActivity.start(this, score, time)
        finish()
    }

    override fun getShadow(): View {
        return findViewById(R.id.shadowTop)
    }

    override fun showTimer(time: String) {
        // After hideTimer, the first update makes the timer visible again.
        if (findViewById<TextView>(R.id.timer).visibility != View.VISIBLE) {
            findViewById<TextView>(R.id.timer).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.timer).text = time
    }

    override fun refreshQuestion() {
        // Passes the call to the current fragment; does nothing before any questions are shown.
        singleFragment?.apply { resetPresenter() }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 matches the request code passed in showFinalResult. When both extras are true,
        // again wins because it is checked first; OK with neither extra, or a cancel, closes the
        // screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val again = data?.getBooleanExtra("again", false) ?: false
                val next = data?.getBooleanExtra("next", false) ?: false
                if (again) {
                    presenter?.loadQuestions()
                } else if (next) {
                    presenter?.nextQuestion()
                } else {
                    finish()
                }
            } else if (resultCode == Activity.RESULT_CANCELED) finish()
        }
    }

    override fun onBackPressed() {
        // The dialog appears only while questions are on screen and the activity is not already
        // finishing; only the left button has a listener, and it finishes.
        if (!isLoading && !isFinishing) {
            val dialog = AppDialog(this)
            dialog.setMessage("小朋友，确认放弃本次练习吗？")
            dialog.setLeftButton("放弃", android.view.View.OnClickListener {
                finish()
            })
            dialog.setRightButton("继续",null)
            dialog.show()
        } else {
            finish()
        }
    }

    override fun showIndex(indexContent: String) {
        findViewById<TextView>(R.id.indexTv).text = indexContent
    }

    override fun baseMode(): Boolean = false

    override fun enableMultiStatus(): Boolean = true

    /**
     * The toolbar back takes the same path as the system back, including the confirmation.
     */
    override fun onClickBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("口语练习页")

        findViewById<LoadingLayout>(R.id.loadingLl)?.apply {
            setEmptyText("老师正在准备试题...")
            // Tapping the loading layout asks the presenter to load the questions again.
            setClickListener(View.OnClickListener {
                this@SpeakingAnswerActivity.presenter?.loadQuestions()
            })
        }
        // This icon finishes directly, skipping the confirmation dialog.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // The presenter must exist before start, and start runs before the first load.
        presenter = SpeakingAnswerPresenter(this, this)
        presenter?.apply { start() }
        presenter?.apply { loadQuestions() }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.apply { stop() }
    }

    override fun onPause() {
        super.onPause()
        presenter?.apply { pause() }
    }

    override fun onResume() {
        super.onResume()
        presenter?.apply { resume() }
    }

    override fun showContent() {
        findViewById<LoadingLayout>(R.id.loadingLl)?.apply { showContent() }
    }

    override fun showContentLoading() {
        findViewById<LoadingLayout>(R.id.loadingLl)?.apply { showLoading() }
    }

    override fun showEmpty() {
        findViewById<LoadingLayout>(R.id.loadingLl)?.apply { showEmpty() }
    }

    override fun showError() {
        findViewById<LoadingLayout>(R.id.loadingLl)?.apply { showError() }
    }

    override fun showFinalResult(correct: Int,
                                total: Int,
                                isFinished: Boolean,
                                time: Int) {
        // Started for a result instead of finishing here, so onActivityResult chooses the next
        // step.
        isLoading = true
        HomeSpeakResultActivity.startForResult(
            this,
            correct,
            total,
            isFinished,
            time,
            1
        )
    }
}
