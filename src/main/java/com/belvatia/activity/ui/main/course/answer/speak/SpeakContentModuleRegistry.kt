/*
 * Runs a speaking course module of content type 5. call() loads the content's questions, shows
 * only a toast when the list is empty, and otherwise shows a SpeakingSingleFragment. That fragment
 * calls back through CountView: updateCount sets the toolbar position, and showItems hands over
 * the score, count and logs. Those are uploaded as JSON through resultHandler, and the returned
 * stars are stored and forwarded with count and score to progressListener.
 */
package com.belvatia.activity.ui.main.course.answer.speak

import com.google.gson.Gson
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.CountView
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.ui.speaking.single.SpeakingSingleFragment
import kotlinx.coroutines.launch

class SpeakContentModuleRegistry : BaseModulePresenter<SpeakContentView>() {

    override fun call() {
        // Clears the title until updateCount sets the first position.
        parent?.setToolbarTitle("")
        activity?.let { act ->
            act.Main()?.launch {
                parent?.finishPage()
                // Questions are requested by content id, or an empty string when it is null,
                // together with pageType.
                val result = CourseRepository.instance.getCourseQuestions(
                    content?.id?.toString() ?: "",
                    pageType
                )
                if (result.isSuccess()) {
                    result.value?.let {
                        // An empty or missing list gives a toast and no fragment; the exception
                        // check below runs independently of this branch.
                        if (it.data.list.isNullOrEmpty()) {
                            parent?.toast("内容正在整理中...")
                        } else {
                            showSpeakingFragment(it)
                        }
                    }
                }
                result.exception?.let {
                    parent?.toast(it.msg)
                }
                parent?.hideLoading()
            }
        }
    }

    override val contentType: Int
        get() = 5

    private fun showSpeakingFragment(it: NewQuestionListBean) {
        val fragment = SpeakingSingleFragment.newInstance(
            it.data.list,
            2,
            ConfigStore.isSpeakCourseEvaluate()
        ).apply {
            setCountCallback(object : CountView {
                override fun showItems(score: Int, count: Int, logs: List<QLogBean>) {
                    uploadLogs(logs, score, count)
                }


                override fun updateCount(offset: Int, size: Int) {
                    // offset is zero-based, so offset 0 of 10 questions shows 1/10.
                    parent?.setToolbarTitle("${offset + 1}/$size")
                }
            })
        }
        parent?.showFragment(fragment)
    }

    private fun uploadLogs(
        list: List<QLogBean>,
        score: Int,
        count: Int
    ) {
        // The score is stored before the upload, while stars are stored only once the handler's
        // callback delivers a result.
        content?.score = score
        // The local name shadows the content property, hence this.content below.
        val content = Gson().toJson(list)
        resultHandler?.handle(
            ResultHandler.AnswerData(
                this.content?.id ?: -1,
                this.content?.videoId ?: -1,
                contentType,
                score,
                content
            )
        ) { result ->
            this.content?.stars = result.star
            val progressData = ProgressListener.ProgressData(
                result.star,
                count,
                score,
                contentType,
                moduleIndex == -1,
                moduleIndex
            )
            progressListener?.onProgress(progressData)
            false
        }
    }
}
