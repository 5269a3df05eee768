/*
 * Runs the exam content. call loads the content's questions, and startExam shows them in an
 * ExamFragment and starts a countdown from the content's exam time in seconds. Two paths can end
 * the exam. The fragment's showResult cancels the timer before uploading. If the timer expires
 * first, it sets the display to 0 and calls the parent's onTimeout. uploadLogs stores the score
 * and right count on content, submits them through the result handler and reports the returned
 * stars to the progress listener. clearHandlers cancels and drops the timer before the base class
 * clears its handlers.
 */
package com.belvatia.activity.ui.main.course.answer.exam

import android.os.CountDownTimer
import com.google.gson.Gson
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.LifecycleView
import com.belvatia.activity.ui.exam.ExamFragment
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import kotlinx.coroutines.launch

/**
 * Content type 7 (考试): runs the content's questions in an ExamFragment against the content's
 * exam time (seconds); when the time is up the host moves on through onTimeout.
 */
class ExamContentModuleRegistry : BaseModulePresenter<ExamContentView>() {

    /**
     * This holds the running countdown so that a new start, a result or clearHandlers can cancel
     * it. It is null when no timer has been started or after clearHandlers.
     */
    private var timer: CountDownTimer? = null

    override val contentType: Int
        get() = 7

    override fun call() {
        parent?.setToolbarTitle("考试")
        activity?.let {
            it.safeMain().launch {
                parent?.finishPage()
                // The request is keyed by the content id and the page type.
                val resource = CourseRepository.instance.getCourseQuestions(content?.id.toString(), pageType)
                if (resource.isSuccess()) {
                    resource.value?.let { bean ->
                        if (isNullOrEmpty(bean.data.list)) {
                            parent?.toast("内容正在整理中...")
                        } else {
                            startExam(bean)
                        }
                    }
                }
                // The exception toast is checked apart from success, and hideLoading runs after
                // every outcome.
                resource.exception?.let { e -> parent?.toast(e.msg) }
                parent?.hideLoading()
            }
        }
    }

    private fun startExam(bean: NewQuestionListBean) {
        val fragment = ExamFragment.newInstance(bean.data.list, null, null, true)
        fragment.setListener(object : LifecycleView {
            override fun showResult(score: Int, total: Int, right: Int, logs: List<QLogBean>?) {
                // Cancelling first keeps a later onFinish from calling onTimeout after the result
                // has been submitted.
                timer?.cancel()
                uploadLogs(logs, score, total, right)
            }

            override fun updateProgress(currentProgress: Int, total: Int) {}

            override fun setEnabledAt(position: Int, enabled: Boolean) {
                parent?.showScore(position, enabled)
            }

            override fun onPause() {}

            override fun onResume() {}
        })
        parent?.showFragment(fragment)
        // A missing content or exam time gives 0, which starts no timer, so the exam then runs
        // without a countdown.
        startTimer(content?.examTime ?: 0)
    }

    private fun startTimer(seconds: Int) {
        // Any earlier countdown is cancelled before the zero check, so a zero time still stops an
        // old timer.
        timer?.cancel()
        if (seconds <= 0) return
        parent?.setTotal(seconds)
        // The total is given in milliseconds with a tick every second: 90 seconds runs 90000 ms.
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining milliseconds are rounded up to whole seconds. For example, (89001 +
                // 999) / 1000 = 90, while (89000 + 999) / 1000 = 89.
                parent?.setTotal(((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                parent?.setTotal(0)
                parent?.onTimeout()
            }
        }.start()
    }

    private fun uploadLogs(logs: List<QLogBean>?, score: Int, total: Int, right: Int) {
        content?.score = score
        content?.rightCount = right
        // Null logs are sent as an empty JSON array, and a missing content or video id becomes -1.
        val data = ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1, contentType, score, Gson().toJson(logs ?: emptyList<QLogBean>()))
        resultHandler?.handle(data) { star ->
            content?.stars = star.star
            progressListener?.onProgress(ProgressListener.ProgressData(star.star, total, right, contentType, moduleIndex == -1, moduleIndex))
            false
        }
    }

    override fun clearHandlers() {
        timer?.cancel()
        timer = null
        // The timer is stopped and released before the base class clears its handlers.
        super.clearHandlers()
    }
}
