/*
 * Shows one category of wrongly answered items (exercise, listening, word or dictation) in a
 * single RecyclerView and passes user actions to a WrongNoteSinglePresenter. The presenter is
 * created and started in onViewCreated, asked to refresh in onFirstAppear, and stopped in
 * onDestroyView. It answers through one of the show*Questions callbacks, which builds the matching
 * adapter on first use and then replaces or appends rows. Scrolling to the end calls loadMore, and
 * a long press opens a confirm dialog that leads to removeCollect and then removeItem.
 */
package com.belvatia.activity.ui.wrongnote.single

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongDictation
import com.belvatia.activity.data.model.WrongListen
import com.belvatia.activity.data.model.WrongSubject
import com.belvatia.activity.data.model.WrongWord
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.wrongnote.single.adapter.WrongDictationQuestionAdapter
import com.belvatia.activity.ui.wrongnote.single.adapter.WrongExerciseQuestionAdapter
import com.belvatia.activity.ui.wrongnote.single.adapter.WrongListenQuestionAdapter
import com.belvatia.activity.ui.wrongnote.single.adapter.WrongWordQuestionAdapter
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_wrong_note_content.*

class WrongNoteSingleFragment: BaseFragment(), WrongNoteSingleView, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {

        /**
         * Stores the three values in the arguments bundle under fixed keys; nothing in this class
         * reads them back.
         */
        fun newInstance(category: Int, type: Int, grade: Int): WrongNoteSingleFragment {

            val fragment = WrongNoteSingleFragment()
            val bundle = Bundle()
            bundle.putInt("wrong_category", category)
            bundle.putInt("wrong_type", type)
            bundle.putInt("wrong_grade", grade)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Each adapter stays null until its show*Questions method first runs. The null checks in the
    // click handler, endLoadMore and removeItem rely on this to tell which kind of list is on
    // screen.
    private var exerciseAdapter: WrongExerciseQuestionAdapter? = null

    private var listenAdapter: WrongListenQuestionAdapter? = null

    private var wordAdapter: WrongWordQuestionAdapter? = null

    private var dictationAdapter: WrongDictationQuestionAdapter? = null

    // Created in onViewCreated, so calls that reach it earlier, such as setTab, do nothing.
    private var presenter: WrongNoteSinglePresenter? = null

    override fun provideLayout(): Int = R.layout.fragment_wrong_note_content

    override fun enableMultiStatus(): Boolean {
        return true
    }

    // Forwards the tab as the grade; a no-op until onViewCreated has created the presenter.
    fun setTab(tab: Int) {
        presenter?.setGrade(tab)
    }

    // Stops the presenter with the view so that later callbacks do not reach a destroyed layout.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun onFirstAppear() {
        presenter?.refresh()
    }

    override fun onLoadMoreRequested() {
        presenter?.loadMore()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingLayout?.setEmptyImage(R.drawable.ic_exam_doing_result_empty_icon)
        // The retry action on the multi-status layout reloads from the first page, the same as
        // onFirstAppear.
        setRetryClickListener(View.OnClickListener {
            presenter?.refresh()
        })
        presenter = WrongNoteSinglePresenter(context, this)
        presenter?.start()
        // Starts answering at position 0 using the first non-null adapter, checked in this fixed
        // order; if no list has loaded yet, the click does nothing.
        sb_correct?.setOnClickListener(View.OnClickListener {
            when {
                exerciseAdapter != null -> presenter?.startAnswer(0, exerciseAdapter?.data)
                listenAdapter != null -> presenter?.startAnswer(0, listenAdapter?.data)
                wordAdapter != null -> presenter?.startAnswer(0, wordAdapter?.data)
                dictationAdapter != null -> presenter?.startAnswer(0, dictationAdapter?.data)
            }
        })
    }

    override fun showCorrectButton() {
        correctFl?.visibility = View.VISIBLE
    }

    override fun showEmptyMessage(empty: String) {
        loadingLayout?.setEmptyText(empty)
    }

    // Marks every existing adapter as having no more pages; adapters still null are skipped.
    override fun endLoadMore() {
        exerciseAdapter?.loadMoreEnd()
        listenAdapter?.loadMoreEnd()
        wordAdapter?.loadMoreEnd()
        dictationAdapter?.loadMoreEnd()
    }

    override fun showExerciseQuestions(isRefresh: Boolean, questions: MutableList<WrongSubject>, isLastPage: Boolean, canDelete: Boolean) {
        // Setup runs once per fragment view. Because of that, canDelete and the listeners take
        // effect only on the first call, and later calls just change the data.
        if(exerciseAdapter == null) {
            exerciseAdapter = WrongExerciseQuestionAdapter(ArrayList<WrongSubject>())
            // Registers this fragment as the load-more listener, so reaching the list end calls
            // onLoadMoreRequested and then presenter.loadMore.
            exerciseAdapter!!.setOnLoadMoreListener(this, rv_questions)
            // Passes the whole current list plus the tapped index, so answering can begin at that
            // item and step through the rest.
            exerciseAdapter!!.setOnItemClickListener { adapter, view, position ->
                presenter?.startAnswer(position, exerciseAdapter?.data)
            }
            if (canDelete) {
                // Returning true from the handler consumes the long press, so the normal item
                // click does not also fire.
                exerciseAdapter!!.setOnItemLongClickListener { adapter, view, position ->
                    exerciseAdapter?.getItem(position)?.let {
                        showDeleteConfirm(position, it.qid)
                    }
                    true
                }
            }
            rv_questions?.layoutManager = LinearLayoutManager(context)
            rv_questions?.adapter = exerciseAdapter

            rv_questions?.let {
                // Adds a 10dp divider between rows, built from the context and added once when the
                // adapter is created.
                HorizontalDividerItemDecoration.Builder(context).color(0).size(DensityUtils.dp2px(10f)).build().let { decoration ->
                    it.addItemDecoration(decoration)
                }
            }
        }
        // A refresh clears the old rows before appending. For example, 20 loaded rows followed by
        // a refresh with 10 leaves 10, while a non-refresh page of 10 grows the list to 30.
        if (isRefresh) {
            exerciseAdapter?.data?.clear()
        }
        exerciseAdapter?.addData(questions)
        // loadMoreEnd stops further load-more requests; loadMoreComplete re-arms them for the next
        // page.
        if (isLastPage) {
            exerciseAdapter?.loadMoreEnd()
        } else {
            exerciseAdapter?.loadMoreComplete()
        }
    }

    // Same flow as showExerciseQuestions, applied to the listening adapter.
    override fun showListenQuestions(isRefresh: Boolean, questions: MutableList<WrongListen>, isLastPage: Boolean, canDelete: Boolean) {
        if(listenAdapter == null) {
            listenAdapter = WrongListenQuestionAdapter(ArrayList<WrongListen>())
            listenAdapter!!.setOnLoadMoreListener(this, rv_questions)
            listenAdapter!!.setOnItemClickListener { adapter, view, position ->
                presenter?.startAnswer(position, listenAdapter?.data)
            }
            if (canDelete) {
                listenAdapter!!.setOnItemLongClickListener { adapter, view, position ->
                    listenAdapter?.getItem(position)?.let {
                        showDeleteConfirm(position, it.qid)
                    }
                    true
                }
            }
            rv_questions?.layoutManager = LinearLayoutManager(context)
            rv_questions?.adapter = listenAdapter

            rv_questions?.let {
                HorizontalDividerItemDecoration.Builder(context).color(0).size(DensityUtils.dp2px(10f)).build().let { decoration ->
                    it.addItemDecoration(decoration)
                }
            }
        }
        if (isRefresh) {
            listenAdapter?.data?.clear()
        }
        listenAdapter?.addData(questions)
        if (isLastPage) {
            listenAdapter?.loadMoreEnd()
        } else {
            listenAdapter?.loadMoreComplete()
        }
    }

    // Same flow as showExerciseQuestions, applied to the word adapter.
    override fun showWordQuestions(isRefresh: Boolean, questions: MutableList<WrongWord>, isLastPage: Boolean, canDelete: Boolean) {
        if(wordAdapter == null) {
            wordAdapter = WrongWordQuestionAdapter(ArrayList<WrongWord>())
            wordAdapter!!.setOnLoadMoreListener(this, rv_questions)
            wordAdapter!!.setOnItemClickListener { adapter, view, position ->
                presenter?.startAnswer(position, wordAdapter?.data)
            }
            if (canDelete) {
                wordAdapter!!.setOnItemLongClickListener { adapter, view, position ->
                    wordAdapter?.getItem(position)?.let {
                        showDeleteConfirm(position, it.qid)
                    }
                    true
                }
            }
            rv_questions?.layoutManager = LinearLayoutManager(context)
            rv_questions?.adapter = wordAdapter

            rv_questions?.let {
                HorizontalDividerItemDecoration.Builder(context).color(0).size(DensityUtils.dp2px(10f)).build().let { decoration ->
                    it.addItemDecoration(decoration)
                }
            }
        }
        if (isRefresh) {
            wordAdapter?.data?.clear()
        }
        wordAdapter?.addData(questions)
        if (isLastPage) {
            wordAdapter?.loadMoreEnd()
        } else {
            wordAdapter?.loadMoreComplete()
        }
    }

    // Unlike the other three lists, this one registers no load-more listener and never uses
    // isLastPage. Each call either replaces or extends the grid, and that is all.
    override fun showDictationQuestions(isRefresh: Boolean, questions: MutableList<WrongDictation>, isLastPage: Boolean, canDelete: Boolean) {
        if(dictationAdapter == null) {
            dictationAdapter = WrongDictationQuestionAdapter(ArrayList<WrongDictation>())
            dictationAdapter!!.setOnItemClickListener { adapter, view, position ->
                presenter?.startAnswer(position, dictationAdapter?.data)
            }
            if (canDelete) {
                dictationAdapter!!.setOnItemLongClickListener { adapter, view, position ->
                    dictationAdapter?.getItem(position)?.let {
                        showDeleteConfirm(position, it.qid)
                    }
                    true
                }
            }

            // Dictation uses its own background colour and a 15dp margin on all four sides. The
            // margin is applied only if the RecyclerView's layout params are
            // LinearLayout.LayoutParams.
            rootFl?.setBackgroundResource(R.color.color_bg_dictation)
            (rv_questions?.layoutParams as? LinearLayout.LayoutParams)?.run {
                DensityUtils.dp2px(15f).let {
                    setMargins(it, it, it, it)
                }
            }
            // Shows dictation items in a three-column grid rather than a vertical list, with no
            // divider decoration.
            rv_questions?.layoutManager = GridLayoutManager(context, 3)
            rv_questions?.adapter = dictationAdapter
        }
        if (isRefresh) {
            dictationAdapter?.data?.clear()
        }
        dictationAdapter?.addData(questions)
    }

    // The position is captured when the dialog opens and passed to removeCollect. The presenter is
    // then expected to call removeItem with that same index.
    private fun showDeleteConfirm(position: Int, qid: Int) {
        context?.let {
            AppDialog(it).run {
                setMessage("确定要删除收藏的内容吗?")
                // Only the left button has an action; the right button closes the dialog without
                // removing anything.
                setLeftButton("确定", View.OnClickListener { presenter?.removeCollect(position, qid) })
                setRightButton("取消", null)
                show()
            }
        }
    }

    // Removes the same index from every adapter that exists. When a list becomes empty, the
    // fragment switches to the empty state instead of animating the single removal.
    override fun removeItem(position: Int) {
        exerciseAdapter?.data?.removeAt(position)
        // isNullOrEmpty is the project's own extension imported above. Here, a true result for the
        // emptied list triggers showEmpty.
        if (exerciseAdapter?.data?.isNullOrEmpty() == true) {
            showEmpty()
        } else {
            exerciseAdapter?.notifyItemRemoved(position)
        }

        listenAdapter?.data?.removeAt(position)
        if (listenAdapter?.data?.isNullOrEmpty() == true) {
            showEmpty()
        } else {
            listenAdapter?.notifyItemRemoved(position)
        }

        wordAdapter?.data?.removeAt(position)
        if (wordAdapter?.data?.isNullOrEmpty() == true) {
            showEmpty()
        } else {
            wordAdapter?.notifyItemRemoved(position)
        }

        dictationAdapter?.data?.removeAt(position)
        if (dictationAdapter?.data?.isNullOrEmpty() == true) {
            showEmpty()
        } else {
            dictationAdapter?.notifyItemRemoved(position)
        }
    }
}
