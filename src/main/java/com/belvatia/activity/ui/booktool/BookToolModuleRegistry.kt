/*
 * Presents the book tool as answer-flow content type 21: call lazily builds one BookToolFragment
 * and shows it in the parent, and a completed lesson is reported as a full-score answer.
 * uploadLogs writes score and right count into content and sends them to resultHandler. It then
 * turns the returned star count into ProgressData for progressListener. Back presses and resets
 * pause or resume the fragment's read-ahead playback.
 */
package com.belvatia.activity.ui.booktool

import com.google.gson.Gson
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import java.util.Collections

class BookToolModuleRegistry  : BaseModulePresenter<BookToolModuleView>() {
    override val contentType: Int
        get() = 21
    private var fragment: BookToolFragment ? = null

    override fun call() {
        // The fragment is built once and reused on later calls, keeping the id and listener
        // captured the first time.
        if (fragment == null) {
            fragment = BookToolFragment(
                content?.id?.toString() ?: "-1",
                object: BookToolFragment.CompleteListener{
                    override fun onLessonCompleted(totalCount: Int) {
                        // A finished lesson always counts as score 100 with every item right; for
                        // totalCount 8 this reports 8 of 8.
                        uploadLogs(null, 100, totalCount, totalCount)
                    }
                }
            )
        }
        parent?.showFragment(fragment!!)
    }

    private fun uploadLogs(logs:List<QLogBean>?, score: Int, total: Int, rightCount: Int){
        content?.score = score
        content?.rightCount = rightCount
        // Null logs become an empty JSON array, so the record string is never null.
        val record = Gson().toJson(logs ?: Collections.emptyList<QLogBean>())
        resultHandler?.handle(ResultHandler.AnswerData(
            content?.id ?: -1,
            content?.videoId ?: -1,
            contentType,
            score,
            record
        )){ result ->
            content?.stars = result.star
            // The flag passed is true only when moduleIndex is -1.
            val p = ProgressListener.ProgressData(
                result.star,
                total,
                rightCount,
                contentType,
                moduleIndex == -1,
                moduleIndex
            )
            progressListener?.onProgress(p)
            false
        }
    }

    override fun interceptBack(): Boolean {
        fragment?.pause()
        return super.interceptBack()
    }

    override fun reset() {
        fragment?.resume()
    }
}
