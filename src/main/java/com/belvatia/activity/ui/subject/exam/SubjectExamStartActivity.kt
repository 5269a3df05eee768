/*
 * Shows an exam's name, question count and duration from a Content parcelable passed in the
 * intent. On begin it launches SubjectExamActivity with the content's id, time and question count
 * plus the subject, then finishes itself, so backing out of the exam does not return here.
 */
package com.belvatia.activity.ui.subject.exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_subject_exam_start.*

class SubjectExamStartActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, content: SubjectClassContentBean.Content, subject: Int) {
            context?.let {
                val intent = Intent(it, SubjectExamStartActivity::class.java).apply {
                    putExtra("content", content)
                    putExtra("subject", subject)
                }
                it.startActivity(intent)
            }
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_subject_exam_start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("同步教辅考试开始页")
        // With no content, onCreate returns early, leaving the views empty and the begin button
        // with no listener.
        val content = intent.getParcelableExtra<SubjectClassContentBean.Content>("content") ?: return
        // Defaults to subject 1 when the extra is absent.
        val subject=intent.getIntExtra("subject",1)
        content.let {
            setToolbarTitle(it.name)
            examName.text = "${it.name} 试卷"
            questionCount.text = it.examQuestionCount.toString()
            // Integer division shows whole minutes, for example 1830 gives 30, while the raw
            // examTime value is what gets passed on as the exam's time.
            examTimeTv.text = (it.examTime / 60).toString()
            begin.setOnClickListener(OnBeginClickListener(it,this,subject))
        }
    }

    private class OnBeginClickListener(private val content: SubjectClassContentBean.Content,
                                       private val activity: SubjectExamStartActivity,
                                       private val subject: Int): View.OnClickListener {
        override fun onClick(p0: View?) {
            // mode and initIndex are left at their defaults of 0.
            SubjectExamActivity.start(activity, content.id, content.examTime, content.examQuestionCount,subject=subject)
            activity.finish()
        }
    }
}
