/*
 * Loads the word study tool items for the current content, shows them in a fragment, and reports
 * the answer once that fragment signals completion. call fetches the list and fills logJson before
 * the fragment is shown. The fragment's CompletionView2 callback forwards progress to parent, and
 * on completion uploadLogs sends logJson to resultHandler with a fixed score of 100.
 */
package com.belvatia.activity.ui.main.course.answer.wordstudytool

import com.google.gson.Gson
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.http.repository.WordRepository
import com.belvatia.activity.ui.base.CompletionView2
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.ui.word.wordstudytool.base.BaseWordStudyToolFragment
import com.belvatia.activity.data.model.QLogBean
import kotlinx.coroutines.launch

class WordStudyToolContentModuleRegistry : BaseModulePresenter<WordStudyToolView>() {
    private var logJson = ""

    override fun call() {
        activity?.Main()?.launch {
            // The page is finished before the request is made, so this step runs even if the fetch
            // later fails.
            parent?.finishPage()
            val resource =
                WordRepository.instance.getWordStudyTools(content?.id?.toString() ?: "-1", pageType)
            if (resource.isSuccess()) {
                val result = resource.value
                // A success with a null value shows nothing; only hideLoading below still runs.
                if (result != null) {
                    if (result.data.list.isNullOrEmpty()) {
                        parent?.toast("内容正在整理中...")
                    } else {
                        // Built before the fragment is shown, so logJson is filled before
                        // onComplete can call uploadLogs.
                        buildQLogs(result)
                        showFragment(result)
                    }
                }
            }
            resource.exception?.let {
                parent?.toast(it.msg)
            }
            // Runs on every path: a shown list, an empty list or an error.
            parent?.hideLoading()
        }
    }

    private fun buildQLogs(result: WordStudyToolBean) {
        val list = arrayListOf<QLogBean>()
        // One entry per item, taking its qid and id and using fixed values for the rest; a null
        // list serializes as "[]".
        result.data.list?.forEach { item ->
            list.add(
                QLogBean("", item.qid, item.id, 1, "", 100)
            )
        }
        logJson = Gson().toJson(list)
    }

    private fun showFragment(result: WordStudyToolBean) {
        val fragment = BaseWordStudyToolFragment.newInstance(result, content?.id?.toString() ?: "-1", pageType, object : CompletionView2 {
            override fun updateProgress(done: Int, total: Int) {
                parent?.updateProgress(done, total)
            }

            override fun onComplete(totalWordCount: Int) {
                uploadLogs(totalWordCount)
            }
        })
        parent?.showFragment(fragment)
    }

    private fun uploadLogs(totalWordCount: Int) {
        content?.score = 100
        content?.rightCount = totalWordCount
        resultHandler?.handle(
            ResultHandler.AnswerData(
                content?.id ?: -1,
                content?.videoId ?: -1,
                contentType,
                100,
                logJson
            )
        ) {
            content?.stars = it.star
            // Every word counts as answered, so done and total are both totalWordCount.
            progressListener?.onProgress(
                ProgressListener.ProgressData(
                    it.star,
                    totalWordCount,
                    totalWordCount,
                    contentType,
                    moduleIndex == -1,
                    moduleIndex
                )
            )
            false
        }
    }

    override val contentType: Int = 20
}
