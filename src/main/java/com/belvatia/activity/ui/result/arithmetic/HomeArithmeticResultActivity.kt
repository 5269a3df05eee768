/*
 * Arithmetic result screen built on the base result layout: it inflates next, correct and report
 * controls into the bottom panel and lists per-question results. A presenter created in
 * initPresenter with this activity drives it through the view methods, and the two buttons forward
 * their clicks back to it. Closing returns RESULT_CANCELED; finishWithResult returns RESULT_OK
 * with the presenter's intent.
 */
package com.belvatia.activity.ui.result.arithmetic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.result.BaseResultActivity

class HomeArithmeticResultActivity : BaseResultActivity(),
    ArithmeticResultView {

    companion object {

        fun start(
            activity: Activity?,
            score: Int,
            total: Int,
            rightCount: Int,
            hasNextStep: Boolean,
            usedTime: Int,
            questions: ArrayList<SectionBean.TopicBean>?,
            logs: ArrayList<QLogBean>?,
            requestCode: Int
        ) {
            // A null activity starts nothing; the result comes back to the caller's
            // onActivityResult under requestCode.
            activity?.let {
                val intent = Intent(it, HomeArithmeticResultActivity::class.java)
                intent.putExtra("score", score)
                intent.putExtra("total", total)
                intent.putExtra("rightCount", rightCount)
                intent.putExtra("hasNextStep", hasNextStep)
                intent.putExtra("usedTime", usedTime)
                // The questions extra is added only when the list is non-null, so readers must
                // treat it as optional.
                questions?.let {
                    intent.putParcelableArrayListExtra("questions", questions)
                }
                intent.putParcelableArrayListExtra("logs", logs)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    private var presenter: ArithmeticResultPresenter? = null

    override fun hideNext() {
        findViewById<TextView>(R.id.next).visibility = View.GONE
    }

    override fun hideCorrect() {
        findViewById<TextView>(R.id.correct).visibility = View.GONE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Type 0 makes the base class use the default star display.
     */
    override fun getResultType() = 0

    override fun onCloseClick() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun initPresenter() {
        // Runs from the base onCreate after createContentView, so the button listeners find a set
        // presenter when clicked.
        presenter = ArithmeticResultPresenter2(this, this)
        presenter?.start()
    }

    override fun setNextText(nextStr: String) {
        findViewById<TextView>(R.id.next).text = nextStr
    }

    override fun setReportText(reportContent: String) {
        findViewById<TextView>(R.id.report).text = reportContent
    }

    override fun setCorrectText(correctStr: String) {
        findViewById<TextView>(R.id.correct).text = correctStr
        // Shows the button again even after hideCorrect, so setting the text also brings back its
        // visibility.
        findViewById<TextView>(R.id.correct).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("口算结果页")
    }

    override fun createContentView(parent: ViewGroup): View {
        // Inflated against the parent for its layout params but not attached; the base class adds
        // it with full-size params. The lookups inside apply search this inflated view, not the
        // whole activity.
        return LayoutInflater.from(this).inflate(R.layout.header_home_arithmetic_result, parent, false).apply {
            findViewById<TextView>(R.id.correct).setOnClickListener {
                presenter?.onCorrectClick()
            }
            findViewById<TextView>(R.id.next).setOnClickListener { presenter?.onNextClick() }
        }
    }

    override fun showResults(list: List<HomeArithmeticResultAdapter.Item>) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // An empty list only hides the progress bar and leaves the list view as it was.
        if (!list.isNullOrEmpty()){
            findViewById<RecyclerView>(R.id.resultRv).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.resultRv).layoutManager = LinearLayoutManager(this)
            val adapter = HomeArithmeticResultAdapter(list)
            findViewById<RecyclerView>(R.id.resultRv).adapter = adapter
        }
    }

    override fun finishWithResult(result: Intent) {
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
