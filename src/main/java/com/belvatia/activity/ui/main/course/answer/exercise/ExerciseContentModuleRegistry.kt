/*
 * Runs the exercise content. call loads the content's questions, switches the parent's empty state
 * on whether any came back, and startExercise shows them in an ExerciseFragment that is told
 * whether this is the last module. The fragment's listener renumbers the toolbar for each question
 * and marks scores. On showResult it passes the score, total, right count and logs to uploadLogs.
 * uploadLogs stores the score and right count on content, submits them with the logs as JSON
 * through the result handler, and forwards the returned stars to the progress listener.
 */
package com.belvatia.activity.ui.main.course.answer.exercise

import com.google.gson.Gson
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exercise.ExerciseFragment
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import kotlinx.coroutines.launch

/**
 * Content type 6 (练习): loads the content's questions, runs them in an ExerciseFragment and
 * submits the score and answer log.
 */
class ExerciseContentModuleRegistry : BaseModulePresenter<ExerciseView>() {

    override val contentType: Int
        get() = 6

    override fun call() {
        parent?.setToolbarTitle("练习")
        activity?.let {
            it.safeMain().launch {
                parent?.finishPage()
                // The request is keyed by the content id and the page type.
                val resource = CourseRepository.instance.getCourseQuestions(content?.id.toString(), pageType)
                if (resource.isSuccess()) {
                    resource.value?.let { bean ->
                        if (isNullOrEmpty(bean.data.list)) {
                            // Both branches run only on success, so a failed request leaves the
                            // empty state as it was and only toasts the error.
                            parent?.showEmptyState()
                            parent?.toast("内容正在整理中...")
                        } else {
                            parent?.hideEmptyState()
                            startExercise(bean)
                        }
                    }
                }
                resource.exception?.let { e -> parent?.toast(e.msg) }
                // hideLoading runs after every outcome, including a failure.
                parent?.hideLoading()
            }
        }
    }

    private fun startExercise(bean: NewQuestionListBean) {
        val fragment = ExerciseFragment.newInstance(bean.data.list, null, isLastModule(), true)
        fragment.setListener(object : ProgressView {
            override fun showResult(score: Int, total: Int, right: Int, logs: List<QLogBean>?) {
                uploadLogs(logs, score, total, right)
            }

            override fun updateProgress(currentProgress: Int, total: Int) {
                // currentProgress is zero-based, so position 0 of 10 shows 练习（1/10）.
                parent?.setToolbarTitle("练习（${currentProgress + 1}/$total）")
            }

            override fun setEnabledAt(position: Int, enabled: Boolean) {
                parent?.showScore(position, enabled)
            }
        })
        parent?.showFragment(fragment)
    }

    private fun uploadLogs(logs: List<QLogBean>?, score: Int, total: Int, right: Int) {
        content?.score = score
        content?.rightCount = right
        // Null logs are sent as an empty JSON array, and a missing content or video id becomes -1.
        val data = ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1, contentType, score, Gson().toJson(logs ?: emptyList<QLogBean>()))
        resultHandler?.handle(data) { star ->
            content?.stars = star.star
            progressListener?.onProgress(ProgressListener.ProgressData(star.star, total, right, contentType, moduleIndex == -1, moduleIndex))
            // The star callback returns false once content and progress are updated.
            false
        }
    }
}
