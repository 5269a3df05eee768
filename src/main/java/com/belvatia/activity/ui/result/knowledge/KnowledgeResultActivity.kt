package com.belvatia.activity.ui.result.knowledge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.ui.result.BaseResultActivity

/**
 * Knowledge dot result activity
 * Deserve for showing user test result for specify knowledge dot.
 * */
class KnowledgeResultActivity : BaseResultActivity(),
    KnowledgeResultView {

    override fun getResultType(): Int {
        return 0
    }

    private var presenter: KnowledgeResultPresenter? = null

    /**
     * close button click action.
     */
    override fun onCloseClick() {
        // RESULT_CANCELED marks a plain close, as opposed to the RESULT_OK sent by the analysis
        // report button.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Presenter initialize.
     * */
    override fun initPresenter() {
        presenter = KnowledgeResultPresenterImpl(this, this)
        // start casts the view back to this activity to read the launch extras.
        presenter?.start()
    }

    /**
     * Replace base has content view with KnowledgeResult has view.
     * */
    override fun createContentView(parent: ViewGroup): View {
        return LayoutInflater.from(this).inflate(R.layout.layout_result_middle_knowledge, parent, false)
            .apply {
                // handle knowledge dot analysis report click action.
                findViewById<TextView>(R.id.viewAnalysis).setOnClickListener {
                    // Do not change activity result code (Activity#RESULT_OK), it will be used by outside.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
    }

    /**
     * Implement {KnowledgeResultView#setReportContent} method.
     * Set knowledge has result content.
     * */
    override fun setReportContent(reportContent: String) {
        findViewById<TextView>(R.id.report).text = reportContent
    }

    companion object {

        fun startForResult(
            activity: Activity?,
            score: Int,
            count: Int,
            right: Int,
            requestCode: Int
        ) {
            // A null activity makes this a silent no-op, so no result ever arrives for
            // requestCode.
            activity?.let {
                Intent(it, KnowledgeResultActivity::class.java)
                    .apply {
                        // These keys must match the ones read in
                        // KnowledgeResultPresenterImpl.start: score, count and right.
                        putExtra("score", score)
                        putExtra("count", count)
                        putExtra("right", right)
                    }.run {
                        activity.startActivityForResult(this, requestCode)
                    }
            }
        }

    }


    /**
     * call when activity create.
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "知识点结果页"

    }
}
