/*
 * Sends feedback for one question. start copies the question id from the fragment's arguments.
 * submit checks the text and the id, then posts through the API, showing loading and finishing the
 * view on success.
 */
package com.belvatia.activity.ui.feedback

import android.annotation.SuppressLint
import android.content.Context

import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.toast

class FeedbackPresenter(private val context: Context?,
                        private val view: FeedbackContract.View): FeedbackContract.Presenter {

    /**
     * Stays 0 if start is never called or the view is not a FeedbackFragment, and 0 makes submit
     * report success without a request.
     */
    private var qid: Int = 0

    override fun start() {
        (view as? FeedbackFragment)?.let {
            qid = it.arguments?.getInt("qid") ?: 0
        }
    }

    @SuppressLint("CheckResult")
    override fun submit(content: String) {
        if (content.isEmpty()) {
            context?.toast("请填写反馈内容")
        } else if (qid == 0) {
            context?.toast("反馈提交成功，我们将尽快处理！")
            view.finish()
        } else {
            // If create returns null, the whole chain is skipped with no toast and no loading.
            // Otherwise the returned disposable is handed to the view through addDisposable.
            XXBRetrofit.getInstance().create(ApiService::class.java)?.postFeedBack(qid, content)
                    ?.filterResponse()
                    ?.applyUISchedulers()
                    ?.subscribe({
                        view.hideLoading()
                        context?.toast("反馈提交成功，我们将尽快处理！")
                        view.finish()
                    }, {
                        view.hideLoading()
                        context?.toast("反馈失败")
                    })?.let { disposable ->
                        view.showLoading()
                        view.addDisposable(disposable)
                    }
        }
    }
}
