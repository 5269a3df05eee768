/*
 * Runs the listening content. call clears the toolbar title and loads the content's questions.
 * startListening shows them in a ListeningSingleFragment that is told whether this is the last
 * module. The fragment's listener writes the question position into the title and marks scores. On
 * showResult it passes its non-null log list to uploadLogs. uploadLogs stores the score and right
 * count on content, submits them through the result handler and reports the returned stars to the
 * progress listener.
 */
package com.belvatia.activity.ui.main.course.answer.listen

import com.google.gson.Gson
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.PageView
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import kotlinx.coroutines.launch

/**
 * Content type 4 (听力): runs the content's questions in a ListeningSingleFragment and submits the
 * score and answer log.
 */
class ListenContentModuleRegistry : BaseModulePresenter<ListenContentView>() {

    override val contentType: Int
        get() = 4

    override fun call() {
        // The title stays empty until updateCount writes the position in.
        parent?.setToolbarTitle("")
        activity?.let {
            it.safeMain().launch {
                parent?.finishPage()
                val resource = CourseRepository.instance.getCourseQuestions(content?.id.toString(), pageType)
                if (resource.isSuccess()) {
                    resource.value?.let { bean ->
                        if (isNullOrEmpty(bean.data.list)) {
                            parent?.toast("内容正在整理中...")
                        } else {
                            startListening(bean)
                        }
                    }
                }
                resource.exception?.let { e -> parent?.toast(e.msg) }
                // hideLoading runs after every outcome, including a failure or an empty list.
                parent?.hideLoading()
            }
        }
    }

    private fun startListening(bean: NewQuestionListBean) {
        val fragment = ListeningSingleFragment.newInstance(bean.data.list, 2, isLastModule())
        fragment.setListener(object : PageView {
            override fun setEnabledAt(position: Int, enabled: Boolean) {
                parent?.showScore(position, enabled)
            }

            override fun updateCount(count: Int, total: Int) {
                // count is zero-based, so question 0 of 5 shows "1/5".
                parent?.setToolbarTitle("${count + 1}/$total")
            }

            override fun showResult(score: Int, total: Int, right: Int, topics: List<QLogBean>) {
                uploadLogs(topics, score, total, right)
            }
        })
        parent?.showFragment(fragment)
    }

    private fun uploadLogs(logs: List<QLogBean>, score: Int, total: Int, right: Int) {
        content?.score = score
        content?.rightCount = right
        // The logs arrive non-null, so they are serialized without a fallback. A missing content
        // or video id becomes -1.
        val data = ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1, contentType, score, Gson().toJson(logs))
        resultHandler?.handle(data) { star ->
            content?.stars = star.star
            progressListener?.onProgress(ProgressListener.ProgressData(star.star, total, right, contentType, moduleIndex == -1, moduleIndex))
            // The star callback returns false once content and progress are updated.
            false
        }
    }
}
