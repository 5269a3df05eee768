/*
 * Shows the wrong words of one book in a three-column grid. Tapping a word or the select-all
 * button toggles its selection, and each toggle is forwarded to the presenter, which keeps the
 * selected list and turns the start button on or off. The presenter is built after all listeners
 * are set; it reads the bookId argument in start and loads words on first appearance. A retry tap
 * or a presenter notification loads the words again. Tearing down the view stops the presenter.
 */
package com.belvatia.activity.ui.dictation.wrong

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictation.result.DictationResultFragment
import com.belvatia.activity.ui.dictation.select.DictationSelectWordAdapter
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment
import com.belvatia.activity.utils.toast
import com.belvatia.activity.widget.ShadowButton
import kotlinx.android.synthetic.main.fragment_dictation_wrong.*

class DictationWrongFragment : BaseFragment(), DictationWrongContract.View {

    companion object {
        /**
         * Stores bookId in the arguments, where the presenter reads it in start.
         */
        fun newInstance(bookId: Long): DictationWrongFragment {
            val fragment = DictationWrongFragment()
            val args = Bundle()
            args.putLong("bookId", bookId)
            fragment.arguments = args
            return fragment
        }
    }

    private var presenter: DictationWrongContract.Presenter? = null

    // Starts empty and is refilled on each load by onWordsLoaded.
    private var adapter: DictationSelectWordAdapter = DictationSelectWordAdapter(arrayListOf(), false)

    override fun provideLayout(): Int {
        return R.layout.fragment_dictation_wrong
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("错字本")
        loadingLayout?.setEmptyText("没有错字哦～")
        setRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.inflated()
            }
        })
        view.findViewById<TextView>(R.id.btn_all_select).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Toggles from the view's own selected state, so an unselected button becomes
                // selected. A null view gives false, which clears the selection.
                val select = v?.isSelected == false
                v?.isSelected = select
                adapter.setAllSelected(select)
                if (select) {
                    presenter?.addAll()
                } else {
                    presenter?.removeAll()
                }
            }
        })
        rv_wrong_word.layoutManager = GridLayoutManager(context, 3)
        rv_wrong_word.addItemDecoration(DictationResultFragment.GridLayoutItemDecoration())
        rv_wrong_word.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: android.view.View?, position: Int) {
                // Selection is kept on the item view, and the text turns white while the item is
                // selected. A null item from getItem is ignored.
                val select = view?.isSelected == false
                view?.isSelected = select
                val tv = view as? TextView
                tv?.setTextColor(if (select) resources.getColor(R.color.white) else resources.getColor(R.color.colorPrimaryText))
                val word = adapter.getItem(position)
                if (word != null) {
                    if (select) {
                        presenter?.add(word)
                    } else {
                        presenter?.remove(word)
                    }
                }
            }

        })
        sb_begin.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.onClickStart()
            }

        })
        // Taps on the disabled button show a toast asking the user to pick words, since the button
        // is enabled only while the selection is non-empty.
        sb_begin.setDisableClickListener(object : ShadowButton.OnDisableClickListener{
            override fun onClick(view: android.view.View) {
                context?.let {
                    it.toast("您还没有选择词汇")
                }
            }

        })
        presenter = DictationWrongPresenter(context, this).apply {
            start()
        }
    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onWordsLoaded(words: List<DictationWordData>) {
        adapter.data.clear()
        adapter.addData(words)
        // An empty list shows the empty text set in onViewCreated instead of the grid.
        if (words.isNullOrEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }

    override fun goStage(stage: DictationStageFragment) {
        start(stage)
    }

    override fun setBtnStatus(enable: Boolean) {
        sb_begin.setStatus(enable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the presenter from EventBus, pairing with the register call in start.
        presenter?.stop()
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }
}
