/*
 * Validates a question report and sends it through CommonRepository, closing the view on success.
 */
package com.belvatia.activity.ui.feedback.question

import android.content.Context
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.toast

class QuestionFeedbackPresenter(
        private val context: Context?,
        private val view: QuestionFeedbackView
) : QuestionFeedbackContract {

    /**
     * Zero means there is no question id. start() fills it from the intent, so start() must run
     * before submit.
     */
    private var qid = 0

    override fun submit(type: String, content: String) {
        if (type.isEmpty()) {
            context?.let { it.toast("请选择问题类型") }
            return
        }
        if (content.isEmpty()) {
            context?.let { it.toast("请填写问题描述") }
            return
        }
        if (qid == 0) {
            //无qid时不调接口，直接提示成功并关闭
            context?.let { it.toast("反馈提交成功，我们将尽快处理！") }
            view.finish()
            return
        }
        view.showLoading()
        val commonRepository = CommonRepository.getInstance()
        // Type and text are joined into one string, so type T and text X become "[T]: X". The
        // loading indicator is hidden in both callbacks.
        commonRepository.submitQuestionFeedback(
                view as QuestionFeedbackActivity,
                qid,
                "[$type]: $content",
                {
                    view.hideLoading()
                    context?.let { it.toast("反馈提交成功，我们将尽快处理！") }
                    view.finish()
                },
                {
                    view.hideLoading()
                    context?.let { it.toast("反馈失败") }
                }
        )
    }

    override fun start() {
        (view as? QuestionFeedbackActivity)?.apply {
            // Falls back to 0 when the intent lacks the extra or the view is not that activity.
            qid = intent?.getIntExtra("qid", 0) ?: 0
        }
    }
}
