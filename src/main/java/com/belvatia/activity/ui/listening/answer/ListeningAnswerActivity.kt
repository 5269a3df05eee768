/*
 * Hosts a listening practice screen. On create it builds a ListeningAnswerPresenter, calls start,
 * then retry to load, and forwards pause, resume and destroy to it. The presenter drives the
 * screen through ListeningAnswerView: loading states, timer text, the question fragment and the
 * result screens. The finished flag is false only while questions are on screen, and that is when
 * back asks for confirmation. A home result opens HomeListenResultActivity with request code 1,
 * and its reply decides whether to retry, go to the next item or close.
 */
package com.belvatia.activity.ui.listening.answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.PageView
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment
import com.belvatia.activity.ui.result.listen.HomeListenResultActivity
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.activity_listening_answer.*

class ListeningAnswerActivity : BaseActivity(), ListeningAnswerView {

    companion object {
        fun start(context: Context?, contentId: Int) {
            context?.startActivity(
                Intent(context, ListeningAnswerActivity::class.java).apply {
                    putExtra("contentId", contentId)
                }
            )
        }

        /**
         * contentId is stored under "sectionId", and episodePosition is added under "totalTime"
         * only when it is not null.
         */
        fun startWithSections(context: Context?, contentId: Int, sectionIds: ArrayList<Int>, episodePosition: Int?) {
            context?.startActivity(
                Intent(context, ListeningAnswerActivity::class.java).apply {
                    putExtra("sectionId", contentId)
                    putIntegerArrayListExtra("sectionIds", sectionIds)
                    episodePosition?.let { putExtra("totalTime", it) }
                }
            )
        }
    }

    private var fragment: ListeningSingleFragment? = null
    private var presenter: ListeningAnswerPresenterContract? = null
    // Starts as true, so pressing back before questions load closes without a dialog;
    // showQuestions sets it to false and both result methods set it back to true.
    private var finished = true

    override fun hideTimer() {
        timer.visibility = View.GONE
    }

    // Opens the result screen without waiting for a reply and closes this activity.
    override fun showResult(correct: Int, total: Int, index: Int) {
        finished = true
        HomeListenResultActivity.start(this, correct, total, index)
        finish()
    }

    override fun getShadow(): View = shadowTop

    override fun updateTimer(time: String) {
        // Visibility is only changed when the timer is hidden, which undoes hideTimer on the first
        // tick.
        if (timer.visibility != View.VISIBLE) {
            timer.visibility = View.VISIBLE
        }
        timer.text = time
    }

    override fun onTimeUp() {
        // Does nothing if no question fragment has been shown yet.
        fragment?.reloadPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startForResult call in showHomeResult. again takes priority
        // over next, OK with neither flag closes, cancel closes, and any other result code leaves
        // the screen open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val again = data?.getBooleanExtra("again", false) ?: false
                val next = data?.getBooleanExtra("next", false) ?: false
                when {
                    again -> presenter?.retry()
                    next -> presenter?.goToNext()
                    else -> finish()
                }
            } else if (Activity.RESULT_CANCELED == resultCode) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // The dialog's left button abandons the exercise and finishes, while the right button only
        // dismisses it.
        if (!finished && !isFinishing) {
            AppDialog(this).also {
                it.setMessage("小朋友，确认放弃本次练习吗？")
                it.setLeftButton("放弃") { finish() }
                it.setRightButton("继续", null)
                it.show()
            }
        } else {
            finish()
        }
    }

    override fun onClickBack() {
        // The toolbar back routes through the same confirmation as the system back.
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("听力练习页")
        loadingLl?.setEmptyText("老师正在准备试题...")
        // Tapping the loading, empty or error layout reloads through retry.
        loadingLl?.setClickListener(View.OnClickListener {
            presenter?.retry()
        })
        back.setOnClickListener {
            // This button finishes directly and skips the abandon confirmation.
            finish()
        }

        presenter = ListeningAnswerPresenter(this, this).also {
            // start runs before retry, and retry performs the initial load.
            it.start()
            it.retry()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun provideLayout(): Int = R.layout.activity_listening_answer

    override fun baseMode(): Boolean = false
    override fun enableMultiStatus(): Boolean = true
    override fun enableToolbar(): Boolean = false
    override fun enableShadow(): Boolean = false

    override fun showContent() {
        loadingLl?.showContent()
    }

    override fun showContentLoading() {
        loadingLl?.showLoading()
    }

    override fun showEmpty() {
        loadingLl?.showEmpty()
    }

    override fun showError() {
        loadingLl?.showError()
    }

    override fun setIndexText(indexContent: String) {
        indexTv.text = indexContent
    }

    override fun showQuestions(questions: List<NewQuestionListBean.Question>) {
        // Any exception while building or attaching the fragment is caught and ignored.
        try {
            finished = false
            getShadow().visibility = View.GONE
            // The cast requires the presenter to pass an ArrayList.
            fragment = ListeningSingleFragment.newInstance(questions as ArrayList<NewQuestionListBean.Question>, 1)
            (presenter as? PageView)?.let { fragment?.setListener(it) }
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved.
            supportFragmentManager.beginTransaction().replace(R.id.contentFl, fragment!!).commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun showHomeResult(correct: Int, total: Int, index: Int, reviewed: Boolean, time: Int) {
        finished = true
        // The activity stays open so that onActivityResult can act on the reply for request code
        // 1.
        HomeListenResultActivity.startForResult(this, correct, total, index, reviewed, time, 1)
    }
}
