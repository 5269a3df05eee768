package com.belvatia.activity.ui.result.listen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.ui.result.BaseResultActivity

/**
 * Home listen result activity
 * Deserve for showing user test result for home listen dot.
 * */
class HomeListenResultActivity : BaseResultActivity(), HomeListenResultView {

    override fun getResultType(): Int {
        return 0
    }

    private var presenter: HomeListenResultPresenter? = null

    /**
     * Hide next step button - use for result is not may go to next step.
     * */
    override fun hideNextButton() {
        findViewById<TextView>(R.id.next).visibility = View.GONE
    }

    /**
     * Hide correct button - used when all answers are right.
     * */
    override fun hideCorrectButton() {
        findViewById<TextView>(R.id.correct).visibility = View.GONE
    }

    /**
     * close button click action.
     * */
    override fun onCloseClick() {
        // Close returns RESULT_CANCELED with no data, unlike every presenter-driven exit.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Presenter initialize.
     * */
    override fun initPresenter() {
        presenter = HomeListenResultPresenterImpl(this, this)
        presenter?.start()
    }

    /**
     * Set has next content.
     * @param nextStr need show content string
     * */
    override fun setNextText(nextStr: String) {
        findViewById<TextView>(R.id.next).text = nextStr
    }

    /**
     * Set listen has result content.
     * @param reportContent listen has result content
     * */
    override fun setReportContent(reportContent: String) {
        findViewById<TextView>(R.id.report).text = reportContent
    }

    /**
     * Set correct content.
     * @param correctStr need show content string
     * */
    override fun setCorrectText(correctStr: String) {
        // Visibility is set back to visible, so this undoes an earlier hideCorrectButton.
        findViewById<TextView>(R.id.correct).apply {
            text = correctStr
            visibility = View.VISIBLE
        }

    }

    /**
     * finish activity with result intent, result code is Activity.RESULT_OK.
     * @param result: result intent
     * */
    override fun finishWithResult(result: Intent) {
        // The code is always RESULT_OK here; callers tell again, next and plain completion apart
        // by the boolean extras in result.
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * call when activity create.
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "听力结果页"
    }

    /**
     * Replace base has content view with HomeListenResult has view.
     * */
    override fun createContentView(parent: ViewGroup): View {
        return LayoutInflater.from(this).inflate(R.layout.layout_home_result_listen, parent, false).apply {

            // handle again button click action.
            findViewById<TextView>(R.id.correct).setOnClickListener {
                // The correct button acts as the retry action; a null presenter makes the click a
                // no-op.
                presenter?.onAgainClick()
            }

            // handle next button click action.
            findViewById<TextView>(R.id.next).setOnClickListener {
                presenter?.onNextClick()
            }
        }
    }

    companion object {

        /**
         * Start home listen result
         * */
        fun startForResult(
            activity: Activity?,
            score: Int,
            total: Int,
            rightCount: Int,
            hasNextStep: Boolean,
            usedTime: Int,
            requestCode: Int
        ) {
            // A null activity does nothing. These keys must match the ones
            // HomeListenResultPresenterImpl.start reads.
            activity?.let {
                Intent(it, HomeListenResultActivity::class.java).apply {
                    putExtra("score", score)
                    putExtra("total", total)
                    putExtra("rightCount", rightCount)
                    putExtra("hasNextStep", hasNextStep)
                    putExtra("usedTime", usedTime)
                }.run {
                    activity.startActivityForResult(this, requestCode)
                }
            }
        }

        /**
         * Start home listen result
         */
        fun start(
            context: Context?,
            score: Int,
            total: Int,
            rightCount: Int
        ) {
            // This launch has no request code, so any finishWithResult data is dropped. usedTime
            // and hasNextStep are absent, so the presenter falls back to -1 and false and shows no
            // time.
            context?.let {
                Intent(it, HomeListenResultActivity::class.java).apply {
                    putExtra("score", score)
                    putExtra("total", total)
                    putExtra("rightCount", rightCount)
                }.run {
                    context.startActivity(this)
                }
            }
        }
    }
}
