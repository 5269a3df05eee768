/*
 * Shows the result of a synchronized teaching-aid exam. `start` passes a content id, a parcelable
 * result `Data` and a subject. The presenter reads them and fills in the stars, the report line
 * and a grid of numbered question cells. The retry button and a tapped cell both go back to the
 * exam screen. Closing only finishes, without setting a result.
 */
package com.belvatia.activity.ui.result.subjectexam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectExamResultBean
import com.belvatia.activity.ui.result.BaseResultActivity
import kotlinx.android.synthetic.main.activity_subject_exam_result.*

/**
 * 同步教辅考试结果页
 */
class SubjectExamResultActivity : BaseResultActivity(), SubjectExamResultView {

    companion object {

        fun start(context: Context?, contentId: Int, data: SubjectExamResultBean.Data, subject: Int) {
            context ?: return
            val intent = Intent(context, SubjectExamResultActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("data", data)
            intent.putExtra("subject", subject)
            context.startActivity(intent)
        }
    }

    private var presenter: SubjectExamResultPresenter? = null

    override fun onCloseClick() {
        finish()
    }

    override fun getResultType(): Int {
        return 1
    }

    override fun initPresenter() {
        presenter = SubjectExamResultPresenterImpl(this, this)
        presenter?.start()
        // The listener is attached after `start` has run, so the presenter already holds the
        // launch data when a tap arrives.
        again.setOnClickListener { presenter?.onAgainClicked() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "同步教辅考试结果页"
    }

    override fun createContentView(parent: ViewGroup): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_subject_exam_result, parent, false)
    }

    override fun showResults(records: List<SubjectExamResultBean.Record>, rightCount: Int, wrongCount: Int) {
        // For example, 7 right and 3 wrong gives "共完成10道题，答对7个，答错3个".
        report.text = "共完成${rightCount + wrongCount}道题，答对${rightCount}个，答错${wrongCount}个"
        val adapter = SubjectExamResultAdapter(records)
        // The tapped cell's position goes to the presenter, which reopens the exam at that
        // question.
        adapter.setOnItemClickListener { _, _, position ->
            presenter?.onItemClicked(position)
        }
        // Lays the question cells out six per row.
        questionsRv.layoutManager = GridLayoutManager(this, 6)
        questionsRv.adapter = adapter
    }

}
