/*
 * Runs a wrong-question review session page by page. start reads the launch extras, and initModule
 * picks a dictation, word, listening or exercise module from the question type and runs it over
 * the current ids. The presenter hands itself to each module as its ResultView. When showResult is
 * called, the next page is fetched and a new module is built, or the screen closes. Questions
 * marked through setItemEnabled are collected in wrongIds and answeredCount, which
 * finishWithResult posts as a WrongNoteCorrectEvent before finishing.
 */
package com.belvatia.activity.ui.wrongnote.answer

import android.content.Context
import android.text.TextUtils
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.WrongListBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.Marker
import com.belvatia.activity.ui.base.ResultView
import com.belvatia.activity.ui.base.Task
import com.belvatia.activity.ui.dictation.DictationModule
import com.belvatia.activity.ui.exercise.ExerciseModule
import com.belvatia.activity.ui.listening.ListeningModule
import com.belvatia.activity.ui.sketch.SketchRecordStore
import com.belvatia.activity.ui.wrongnote.WrongNoteCorrectEvent
import com.belvatia.activity.ui.word.WordModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class WrongNoteAnswerPresenter(private val context: Context?,
                               private val view: WrongNoteAnswerView
) : WrongNoteAnswerPresenterContract, ResultView {

    private var page: Int = 1       //错题列表页码
    private var grade: Int? = null  //年级id
    private var type: Int = 31   //题型

    private var category: Int = 0

    /**
     * Question ids joined by "|". A null value is passed to modules as "-1".
     */
    private var ids: String? = null   //当前列表题目id
    private var answeredCount: Int = 0
    /**
     * Created on the first marked question. Each id is followed by "|", so ids 12 then 15 give
     * "12|15|".
     */
    private var wrongIds: StringBuilder? = null
    private var module: Task? = null
    private var isLastPage: Boolean = true      //是否最后一页

    /**
     * Extras are read only when the view is the activity; otherwise the field defaults stay. This
     * must run before initModule, which reads type, ids and isLastPage.
     */
    override fun start() {
        (view as? WrongNoteAnswerActivity)
                ?.intent
                ?.let {
                    page = it.getIntExtra("wrong_page", 1)
                    grade = it.getIntExtra("wrong_grade", 0)
                    ids = it.getStringExtra("wrong_ids")
                    type = it.getIntExtra("wrong_type", 31)
                    category = it.getIntExtra("wrong_category", 0)
                    isLastPage = it.getBooleanExtra("wrong_last_page", true)
                }
        initModule()
    }

    /**
     * Types 31..33 collapse to case 6. For example, type 32 gives the title "数学题" and an
     * ExerciseModule whose last flag is true. Any other unmatched type leaves module unchanged, so
     * the previous module, if any, runs again.
     */
    private fun initModule() {
        //31..33（语文/数学/英语）都按练习题处理
        when (if (type in 31..33) 6 else type) {
            1 ->
                    view.setToolbarTitle("听写汉字")
                            .let {
                                module = DictationModule(view as WrongNoteAnswerActivity, this, ids
                                        ?: "-1")
                            }

            3 ->
                    view.setToolbarTitle("单词题")
                            .let {
                                module = WordModule(view as WrongNoteAnswerActivity, this, ids
                                        ?: "-1", isLastPage)
                            }

            4 ->
                    view.setToolbarTitle("听力题")
                            .let {
                                module = ListeningModule(view as WrongNoteAnswerActivity, this, ids
                                        ?: "-1", isLastPage)
                            }

            6 -> {
                val title = when (type) {
                    31 -> "语文题"
                    32 -> "数学题"
                    33 -> "英语题"
                    else -> "练习题"
                }
                view.setToolbarTitle(title)
                        .let {
                            module = ExerciseModule(view as WrongNoteAnswerActivity, this,
                                    ids ?: "-1", isLastPage, type == 32)
                        }
            }
        }
        module?.run()
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    override fun notifyChanged() {
        view.showLoading()
    }

    //显示结果
    override fun showResult(index: Int, total: Int, count: Int, qLogs: List<QLogBean>?, words: List<CourseCalligraphyBean.Word>?, workData: CalligraphyWorkData?) {
        // If this is not the last page, the stored page is fetched and a module is rebuilt over
        // its ids. On an exception, a null list or an empty list, a toast is shown and the current
        // module stays.
        if (!isLastPage) {      //不是最后一页，加载下一页数据
            val recordType = MmkvPreferences.wrongNoteType
            view.showLoading()
            (view as WrongNoteAnswerActivity).Main
                    .launch {
                        // A grade of 0 means no grade filter and is sent as null.
                        val nextPage = WrongNoteRepository.instance.getQuestions(if (grade == 0) null else grade, page, type, category, recordType)
                        view.hideLoading()
                        if (nextPage.exception != null) {
                            context?.toast("获取错题失败")
                            return@launch
                        }
                        (nextPage.value as WrongListBean?)
                                ?.data
                                ?.let {
                                    val wrongData = it.data ?: return@launch
                                    //获取题目id
                                    when (wrongData.type) {
                                        1 -> {
                                            wrongData.character
                                        }
                                        3 -> {
                                            wrongData.words
                                        }
                                        4 -> {
                                            wrongData.listen
                                        }
                                        in 31..33 -> {
                                            wrongData.subject
                                        }
                                        else -> null
                                    }?.let { list ->
                                        if (list.isEmpty()) {
                                            context?.toast("获取错题失败")
                                            return@launch
                                        }
                                        // For example, page 2 with a response page of 3 keeps
                                        // isLastPage false and advances page to 3. page only
                                        // advances after a non-empty list, so a failed fetch
                                        // retries the same page.
                                        isLastPage = page >= it.page
                                        page += 1
                                        val wrongNoteNextIds = StringBuilder("")
                                        // qids 5, 8 and 9 join to "5|8|9", with no trailing
                                        // separator.
                                        for (i in list.indices) {
                                            wrongNoteNextIds.append(list[i].qid)
                                            if (i < list.size - 1) {
                                                wrongNoteNextIds.append("|")
                                            }
                                        }
                                        ids = wrongNoteNextIds.toString()
                                        initModule()
                                    } ?: context?.toast("获取错题失败")
                                }
                    }
        } else {                //最后一页，直接退出
            finishWithResult()
        }
    }

    override fun hideLoading() {
        view.hideLoading()
    }

    override fun setListener(listener: Marker) {
        // The listener must be a BaseFragment; it becomes the fragment shown in the container.
        view.showFragment(listener as BaseFragment)
    }

    /**
     * Sketch records are cleared on every call. Only enable true records the id, counts it and
     * starts correctWrong in the background, whose result is not checked.
     */
    override fun setItemEnabled(id: Int, enable: Boolean) {
        SketchRecordStore.clearAll()
        if (enable.not()) return
        if (wrongIds == null) {
            wrongIds = StringBuilder()
        }
        wrongIds?.apply {
            append(id)
            append("|")
        }
        answeredCount += 1
        (view as WrongNoteAnswerActivity).Main
                .launch {
                    WrongNoteRepository.instance.correctWrong(id, type)
                }
    }

    private fun finishWithResult() {
        // TextUtils.isEmpty treats a null builder as empty, so nothing is posted when no question
        // was marked or when category is nonzero.
        if (category == 0 && !TextUtils.isEmpty(wrongIds)) {
            EventBus.getDefault().post(WrongNoteCorrectEvent(wrongIds.toString(), answeredCount))
        }
        view.finish()
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun showToast(message: String) {
        view.toast(message)
    }

    override fun setToolbarTitle(title: String) {
    }
}
