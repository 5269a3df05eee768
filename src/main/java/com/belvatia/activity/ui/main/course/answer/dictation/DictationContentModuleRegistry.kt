/*
 * Runs the dictation content of a course answer flow. call fetches the content's words for the
 * page type, and showWords tags them and hands them to a DictationWrapperFragment that the parent
 * shows. The fragment's listener drives the toolbar count and score marks, and its showWords
 * callback passes the marked words to uploadLogs. uploadLogs derives the score and right count,
 * stores them on content, submits them through the result handler and forwards the returned stars
 * to the progress listener.
 */
package com.belvatia.activity.ui.main.course.answer.dictation

import android.graphics.Bitmap
import com.google.gson.Gson
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.DictationRepository
import com.belvatia.activity.ui.base.DictationView
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import kotlinx.coroutines.launch

/**
 * Content type 1 (听写): the content's words (DictationApi.getDictation with the page type) are
 * dictated in the answer screen by a DictationWrapperFragment, as the dictation module does; when
 * the last word is marked, the marks go up through the result handler and the progress is reported.
 */
class DictationContentModuleRegistry : BaseModulePresenter<DictationContentView>() {

    override val contentType: Int
        get() = 1

    override fun call() {
        parent?.setToolbarTitle("听写")
        activity?.Main()?.launch {
            parent?.finishPage()
            // A null content or id falls back to the id "-1", so the request is still sent.
            val resource = DictationRepository.instance.getCourseDictation(content?.id?.toString() ?: "-1", pageType)
            if (resource.isSuccess()) {
                resource.value?.let {
                    val words = it.data.list
                    // A null or empty list only shows a toast and no fragment is shown. Otherwise
                    // the words are copied into a new ArrayList, the type showWords and the
                    // fragment take.
                    if (words.isNullOrEmpty()) parent?.toast("内容正在整理中...") else showWords(ArrayList(words))
                }
            }
            // The exception toast is checked apart from success, and hideLoading runs in every
            // case once the request returns.
            resource.exception?.let { parent?.toast(it.msg) }
            parent?.hideLoading()
        }
    }

    private fun showWords(words: ArrayList<DictationListBean.Word>) {
        words.forEach {
            it.questionType = 1
            it.recordType = 4
        }
        val fragment = DictationWrapperFragment.newInstance(words)
        fragment.setListener(object : DictationView {
            override fun setPlayed(id: Long, played: Boolean) {
                parent?.showScore(id.toInt(), played)
            }

            override fun updateCount(index: Int, count: Int) {
                // index is zero-based, so index 0 of 12 words shows 听写（1/12）.
                parent?.setToolbarTitle("听写（${index + 1}/$count）")
            }

            override fun showWords(currentWordIndex: Int, words: ArrayList<DictationListBean.Word>, totalWordCount: Int, images: List<List<Bitmap>>) {
                uploadLogs(words)
            }
        })
        parent?.showFragment(fragment)
    }

    /** A word counts as right with 100; the score is the words' mean. */
    private fun uploadLogs(words: List<DictationListBean.Word>) {
        val right = words.count { it.score == 100 }
        // Negative scores add 0 to the sum, and integer division truncates: scores 100, 50 and -1
        // give (100 + 50 + 0) / 3 = 50. An empty list gives 0 without dividing.
        val score = if (words.isEmpty()) 0 else words.sumOf { maxOf(it.score, 0) } / words.size
        // A log's result flag is 1 only for a score of exactly 100, and a null answer is sent as
        // an empty string.
        val logs = words.map { QLogBean(it.word, it.qid, it.id, if (it.score == 100) 1 else 0, it.answer ?: "", it.score) }
        content?.score = score
        content?.rightCount = right
        resultHandler?.handle(ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1, contentType, score, Gson().toJson(logs))) {
            content?.stars = it.star
            // The flag is moduleIndex == -1, and the index itself is passed as well. The callback
            // returns false.
            progressListener?.onProgress(ProgressListener.ProgressData(it.star, words.size, right, contentType, moduleIndex == -1, moduleIndex))
            false
        }
    }
}
