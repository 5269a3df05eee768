/*
 * Loads a course's calligraphy words from CalligraphyRepository inside a coroutine on the
 * activity's Main scope, marks words with a score of 100 as done, and shows a CalligraphyFragment
 * for them in the parent view. The fragment reports back through a ResultReceiver, which feeds
 * uploadLogs; that stores score and right count on content, serializes the logs to JSON with Gson
 * and hands them to resultHandler. In the handler's callback, stars are saved and the parent may
 * be asked to show the result. calligraphyFragment is kept so that back presses can be offered to
 * it first.
 */
package com.belvatia.activity.ui.main.course.answer.calligraphy

import com.google.gson.Gson
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.CalligraphyRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.ResultReceiver
import com.belvatia.activity.ui.calligraphy.main.CalligraphyFragment
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import kotlinx.coroutines.launch

class CalligraphyContentModuleRegistry : BaseModulePresenter<CalligraphyContentView>() {

    private var calligraphyFragment: CalligraphyFragment? = null

    override fun call() {
        parent?.setToolbarTitle("")
        activity?.Main()?.launch {
            parent?.finishPage()
            val result = CalligraphyRepository.getInstance().getCourseCalligraphy(content?.id?.toString() ?: "")
            if (result.isSuccess()) {
                result.value?.let {
                    if (it.data.list.isNullOrEmpty()) {
                        parent?.toast("老师正在准备内容中...")
                    } else {
                        markWordsDone(it)
                        showFragment(it)
                    }
                }
            }
            // Checked separately from the success branch, so an error still shows a toast, and
            // hideLoading runs after either outcome.
            result.exception?.let {
                parent?.toast(it.msg)
            }
            parent?.hideLoading()
        }
    }

    override val contentType: Int = 9

    override fun interceptBack(): Boolean {
        // When the hosted fragment handles the back press itself, this returns false; otherwise
        // the base class decides.
        return if (calligraphyFragment?.onBackPressedSupport() == true) {
            false
        } else {
            super.interceptBack()
        }
    }

    private fun showFragment(bean: CourseCalligraphyBean) {
        // A missing content id becomes -1, and moduleIndex == -1 is passed as the flag that
        // UploadData later carries as isLastRegistry.
        val fragment = CalligraphyFragment.newInstance(subSectionId, content?.id ?: -1, bean.data.list as ArrayList<CourseCalligraphyBean.Word>, arrayListOf(), moduleIndex == -1)
        fragment.setCallback(object : ResultReceiver {
            override fun onResult(index: Int, rightCount: Int, score: Int, logs: List<QLogBean>, words: List<CourseCalligraphyBean.Word>?, work: CalligraphyWorkData?) {
                uploadLogs(logs, score, index, rightCount, words, work)
            }
        })
        parent?.showFragment(fragment)
        calligraphyFragment = fragment
    }

    private fun markWordsDone(bean: CourseCalligraphyBean) {
        // Overwrites any earlier done value: a score of 100 gives true, and 99 gives false.
        bean.data.list.forEach { it.done = it.score == 100 }
    }

    private fun uploadLogs(logs: List<QLogBean>, score: Int, index: Int, rightCount: Int, words: List<CourseCalligraphyBean.Word>?, work: CalligraphyWorkData?) {
        content?.score = score
        content?.rightCount = rightCount
        val logStr = Gson().toJson(logs)
        val answerData = ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1,
                contentType, score, logStr)
        resultHandler?.handle(answerData) { result ->
            content?.stars = result.star
            // The result is shown only when the fragment returned words and work data; the
            // lambda's false goes back to the handler either way.
            if (!words.isNullOrEmpty() && work != null) {
                val data = CalligraphyContentView.UploadData(subSectionId, words as ArrayList<CourseCalligraphyBean.Word>, work, moduleIndex == -1)
                parent?.showResult(data)
            }
            false
        }
    }

}
