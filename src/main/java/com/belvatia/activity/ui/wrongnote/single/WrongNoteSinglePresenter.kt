/*
 * Loads paged lists of wrong-note or collected questions for a WrongNoteSingleFragment and hands
 * each page to the view method that matches the payload type. It also reloads on EventBus events,
 * opens the answer screen and removes collected items. All methods share the same filter state
 * (category, type, grade, subjectId) and paging state (page, isLastPage). start() must run first:
 * it reads the fragment arguments and registers for events, and stop() unregisters. Every request
 * casts the view to WrongNoteSingleFragment so it can launch its coroutines from that fragment.
 */
package com.belvatia.activity.ui.wrongnote.single

import android.content.Context
import com.belvatia.activity.data.event.QuestionCollectNotify
import com.belvatia.activity.data.model.BaseWrongItem
import com.belvatia.activity.data.model.WrongListBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.Main
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.wrongnote.WrongNoteCorrectEvent
import com.belvatia.activity.ui.wrongnote.answer.WrongNoteAnswerActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WrongNoteSinglePresenter(private val context: Context?, private val view: WrongNoteSingleView): WrongNoteSingleContract, Startable {

    /**
     * Updated from the server's page count after each response, and passed to both the view and
     * the answer activity.
     */
    private var isLastPage = false
    private var category: Int = 0
    private var grade: Int = 0
    private var type: Int = 0
    /**
     * Next page to request: reset to 1 by requestQuestions and incremented after every non-empty
     * response.
     */
    private var page: Int = 1
    private var subjectId: Int = 0
    private var isFavorite: Boolean = false

    /**
     * Changing the grade discards the current list and reloads from page 1.
     */
    override fun setGrade(grade: Int) {
        this.grade = grade
        requestQuestions()
    }


    private fun requestQuestions() {
        page = 1
        view.showContentLoading()
        val onSuccess: (WrongListBean.Data) -> Unit = { value ->
            val data = value.data
            if (data != null && !data.isEmpty()) {
                // page still holds the page just fetched, so with page 2 and value.page 2 this is
                // true; with page 1 and value.page 3 it is false.
                isLastPage = page >= value.page
                // Each type reads its own list field, which must be non-null for that type. Any
                // other type shows nothing but still advances page and shows the content state.
                when(data.type) {
                    1 -> {
                        // dictation questions are delivered in a single page
                        isLastPage = true
                        view.showDictationQuestions(true, data.character!!, isLastPage, isFavorite)
                    }
                    3 -> view.showWordQuestions(true, data.words!!, isLastPage, isFavorite)
                    4 -> view.showListenQuestions(true, data.listen!!, isLastPage, isFavorite)
                    31, 32, 33 -> view.showExerciseQuestions(true, data.subject!!, isLastPage, isFavorite)
                }
                // Advanced only after a non-empty result, so an empty or failed response leaves
                // the next request on the same page.
                page++
                view.showContent()
            } else {
                isLastPage = true
                view.showEmpty()
            }
        }
        // Unlike the loadMore error path, this keeps isLastPage false and replaces the list with
        // the error state.
        val onError: (ApiException) -> Unit = { e ->
            isLastPage = false
            view.showError()
        }
        // A grade of 0 or below is sent as null, meaning no grade filter.
        val gradeValue = if (grade > 0) grade else null
        // Category 2 is the favourites list, whose endpoint takes no category; every other
        // category goes through getQuestions with the category passed in.
        if (category == 2) {
            (view as WrongNoteSingleFragment).Main().launch {
                val result = WrongNoteRepository.instance.getCollectedQuestions(gradeValue, page, type, subjectId)
                val exception = result.exception
                if (exception != null) {
                    onError(exception)
                } else {
                    // onSuccess runs only when there is no exception and the data is non-null.
                    result.value?.data?.also { bean -> onSuccess(bean) }
                }
            }
        }
        else {
            (view as WrongNoteSingleFragment).Main().launch {
                val result = WrongNoteRepository.instance.getQuestions(gradeValue, page, type, category, subjectId)
                val exception = result.exception
                if (exception != null) {
                    onError(exception)
                } else {
                    result.value?.data?.also { bean -> onSuccess(bean) }
                }
            }
        }
    }

    /**
     * Appends the next page without resetting page; false tells the view to add rows rather than
     * replace them. Type 1 has no branch here because dictation results are marked as the last
     * page on the first load.
     */
    override fun loadMore() {
        val onSuccess: (WrongListBean.Data) -> Unit = { value ->
            val data = value.data
            if (data != null && !data.isEmpty()) {
                isLastPage = page >= value.page
                when(data.type) {
                    3 -> view.showWordQuestions(false, data.words!!, isLastPage, isFavorite)
                    4 -> view.showListenQuestions(false, data.listen!!, isLastPage, isFavorite)
                    31, 32, 33 -> view.showExerciseQuestions( false, data.subject!!, isLastPage, isFavorite)
                }
                page++
            } else {
                isLastPage = true
                view.endLoadMore()
            }
        }
        // A failure ends paging, shows a toast when a context exists and stops the load-more
        // indicator.
        val onError: (ApiException) -> Unit = { e ->
            isLastPage = true
            if (context != null) {
                context.toast("获取数据出错")
            }
            view.endLoadMore()
        }
        val gradeValue = if (grade > 0) grade else null
        if (category == 2) {
            (view as WrongNoteSingleFragment).Main().launch {
                val result = WrongNoteRepository.instance.getCollectedQuestions(gradeValue, page, type, subjectId)
                val exception = result.exception
                if (exception != null) {
                    onError(exception)
                } else {
                    result.value?.data?.also { bean -> onSuccess(bean) }
                }
            }
        } else {
            (view as WrongNoteSingleFragment).Main().launch {
                val result = WrongNoteRepository.instance.getQuestions(gradeValue, page, type, category, subjectId)
                val exception = result.exception
                if (exception != null) {
                    onError(exception)
                } else {
                    result.value?.data?.also { bean -> onSuccess(bean) }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectResultNotify(notify: WrongNoteCorrectEvent) {
        // Reloads only when the correction event reports at least one question.
        if (notify.count > 0) {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuestionCollectNotify(notify: QuestionCollectNotify) {
        // Collection changes matter only to the favourites list.
        if (category == 2) refresh()
    }

    override fun start() {
        (view as? WrongNoteSingleFragment)?.also { fragment ->
            category = fragment.arguments?.getInt("wrong_category") ?: 0
            type = fragment.arguments?.getInt("wrong_type") ?: 0
            grade = fragment.arguments?.getInt("wrong_grade") ?: 0
        }
        // Passed with every page so the view can render favourite items.
        isFavorite = category == 2
        when(category) {
            0 -> view.showEmptyMessage("没有待纠正的错题哦～")
            1 -> view.showEmptyMessage("没有已纠正的内容哦～")
            2 -> view.showEmptyMessage("没有收藏的好题哦～")
        }
        // Must be paired with stop(), or the presenter stays subscribed.
        EventBus.getDefault().register(this)
    }

    fun stop() {
        EventBus.getDefault().unregister(this)
    }

    fun startAnswer(startIndex: Int, list: List<BaseWrongItem>?) {
        list?.also {
            val sb = StringBuilder("")
            // Joins the qids from startIndex to the end with "|", so qids 5, 7, 9 with startIndex
            // 1 give "7|9".
            for (index in startIndex until list.size) {
                sb.append(list[index].qid)
                if (index < list.size - 1) sb.append("|")
            }

            WrongNoteAnswerActivity.launch(context, page, sb.toString(), grade, type, category, isLastPage)
        }
    }

    fun removeCollect(index: Int, id: Int) {
        // Question types 1, 3 and 4 map to themselves, and every other type, such as 31–33, maps
        // to 6.
        val knowledge = when(type) {
            1 -> 1
            3 -> 3
            4 -> 4
            else -> 6
        }
        (view as WrongNoteSingleFragment).Main().launch {
            view.showLoading()
            val result = WrongNoteRepository.instance.removeCollectQuestion(id, knowledge, false)
            // The row is removed only on success with a non-null value. An exception shows a
            // toast, and hideLoading runs in every case.
            if (result.isSuccess()) {
                result.value?.also { view.removeItem(index) }
            }
            result.exception?.also { view.toast("移除收藏失败") }
            view.hideLoading()
        }
    }

    fun refresh() {
        // Only the category 0 list shows the correct button before reloading.
        if (category == 0) view.showCorrectButton()
        requestQuestions()
    }
}
