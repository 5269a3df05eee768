/*
 * Loads a course's word list and runs it as a word exercise answer module. call fetches the words
 * for the content id and page type in a coroutine; an empty list only shows a toast, otherwise
 * prepareWords tags each word and hands the list to WordChoicePool before showWords opens the
 * exercise fragment. The fragment reports scores, position and the final result through a
 * RecordView listener. The final result goes to uploadLogs, which sends the logs to resultHandler
 * and reports progress from its callback.
 */
package com.belvatia.activity.ui.main.course.answer.word

import com.google.gson.Gson
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.WordRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.ui.word.WordChoicePool
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import kotlinx.coroutines.launch

class WordContentModuleRegistry : BaseModulePresenter<WordAnswerView>() {

    // content type id of word modules
    override val contentType: Int
        get() = 3

    override fun call() {
        parent?.setToolbarTitle("")
        activity?.Main()?.launch {
            parent?.finishPage()
            // A null content or id requests an empty id string.
            val result = WordRepository.instance.getCourseWords(content?.id?.toString() ?: "", pageType)
            if (result.isSuccess()) {
                result.value?.let {
                    // A null or empty word list leads to a notice toast and no exercise fragment.
                    if (it.data.words.isNullOrEmpty()) {
                        parent?.toast("内容正在整理中...")
                    } else {
                        // Words are prepared before the fragment is built, so it receives the
                        // updated type fields.
                        prepareWords(it)
                        showWords(it)
                    }
                }
            }
            result.exception?.let { parent?.toast(it.msg) }
            parent?.hideLoading()
        }
    }

    private fun showWords(data: CourseWordBean) {
        // If newInstance returns null, nothing is shown and no listener is attached.
        val fragment = BaseWordExerciseFragment.newInstance(data.data.words, -1L) ?: return
        fragment.setListener(object : RecordView {

            override fun setFlag(flag: Long, success: Boolean) {
                // The Long flag is narrowed to Int for the score display.
                parent?.showScore(flag.toInt(), success)
            }

            override fun updateCount(current: Int, total: Int) {
                // current is shown one higher, so current 0 with total 10 reads 1/10.
                parent?.setToolbarTitle("${current + 1}/${total}")
            }

            override fun showResult(stars: Int, total: Int, rightCount: Int, logs: List<QLogBean>) {
                uploadLogs(logs, stars, total, rightCount)
            }
        })
        parent?.showFragment(fragment)
    }

    private fun prepareWords(data: CourseWordBean) {
        data.data.words.forEach {
            // single words (no space) are type 1, phrases type 0
            it.type = if (!it.word.contains(" ")) 1 else 0
            // Every word gets question type 3 and record type 1.
            it.questionType = 3
            it.recordType = 1
        }
        // Runs after the loop, so the pool receives words with these fields already set.
        WordChoicePool.obtain().setWords(data.data.words)
    }

    private fun uploadLogs(logs: List<QLogBean>, score: Int, total: Int, rightCount: Int) {
        // Score and right count are stored on the content before upload; stars are set only in the
        // handler callback, from its result.
        content?.score = score
        content?.rightCount = rightCount
        resultHandler?.handle(ResultHandler.AnswerData(content?.id
                ?: -1, content?.videoId ?: -1, contentType, score, Gson().toJson(logs))) {
            content?.stars = it.star
            // Progress uses the exercise's total and right count; the flag is true only when
            // moduleIndex is -1.
            progressListener?.onProgress(ProgressListener.ProgressData(
                    it.star,
                    total,
                    rightCount,
                    contentType,
                    moduleIndex == -1,
                    moduleIndex))
            return@handle false
        }
    }

}
