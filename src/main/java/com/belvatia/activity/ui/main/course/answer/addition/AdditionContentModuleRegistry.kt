/*
 * Runs the practice module, content type 19. call fetches the content's questions, forces their
 * question and record types, and opens them in an ExerciseFragment shown by the parent. The
 * fragment reports back through a ProgressView listener, which updates the toolbar counter and
 * toggles scores. When the exercise finishes, the listener stores the score on content, sends the
 * per-question logs as JSON to resultHandler, and passes the returned star result on to
 * progressListener.
 */
package com.belvatia.activity.ui.main.course.answer.addition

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
import java.util.Collections

internal class AdditionContentModuleRegistry: BaseModulePresenter<AdditionContentView>() {

    override val contentType: Int
        get() = 19

    /**
     * The title is set before the request, so it shows during loading; nothing else runs when
     * activity is null or safeMain yields null.
     */
    override fun call() {
        parent?.setToolbarTitle("练习")
        activity?.let {
            it.safeMain()?.launch {
                parent?.finishPage()
                val resource = CourseRepository.instance.getCourseQuestions(content?.id.toString(), pageType)
                // Success and exception are checked separately: an empty successful list and a
                // failure each toast a message, and hideLoading runs after either.
                if (resource.isSuccess()) {
                    resource.value?.let {
                        if (isNullOrEmpty(it.data.list)) {
                            parent?.toast("内容正在整理中...")
                        } else {
                            // The same beans are passed to the fragment, so the types must be set
                            // first.
                            markQuestionTypes(it)
                            startExercise(it)
                        }
                    }
                }
                resource.exception?.let {
                    parent?.toast(it.msg)
                }
                parent?.hideLoading()
            }
        }
    }

    private fun startExercise(bean: NewQuestionListBean) {
        val fragment = ExerciseFragment.newInstance(bean.data.list, null, true, false)
        fragment.setListener(object : ProgressView {
            override fun showResult(score: Int, total: Int, right: Int, resultStar: List<QLogBean>?) {
                uploadLogs(resultStar, score, total, right)
            }

            // index is zero-based: index 0 of 5 questions shows the counter as 1/5.
            override fun updateProgress(index: Int, total: Int) {
                parent?.setToolbarTitle("练习（${index + 1}/${total}）")
            }

            override fun setEnabledAt(index: Int, enabled: Boolean) {
                parent?.showScore(index, enabled)
            }
        })
        parent?.showFragment(fragment)
    }

    // Every question of this module is shown with fixed question and record types
    private fun markQuestionTypes(questions: NewQuestionListBean) {
        questions.data.list.forEach {
            it.questionType = 6
            it.recordType = 1
        }
    }

    private fun uploadLogs(resultStar: List<QLogBean>?, score: Int, total: Int, right: Int) {
        content?.score = score
        content?.rightCount = right
        // A null log list is serialised as an empty JSON array, and a missing content gives -1 for
        // both ids.
        val logData = resultStar ?: Collections.emptyList()
        val log = Gson().toJson(logData)
        val json = ResultHandler.AnswerData(
            content?.id ?: -1,
            content?.videoId ?: -1,
            contentType,
            score,
            log
        )
        resultHandler?.handle(json) { star ->
            content?.stars = star.star
            // The fifth field is true only when moduleIndex is -1; for example, moduleIndex 2
            // gives false with index 2.
            val progress = ProgressListener.ProgressData(
                star.star, total, right, contentType, moduleIndex == -1, moduleIndex
            )
            progressListener?.onProgress(progress)
            false
        }
    }
}
