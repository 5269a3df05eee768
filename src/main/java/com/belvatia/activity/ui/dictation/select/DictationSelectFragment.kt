/*
 * Shows dictation words in two three-column grids, one for write words and one for read words. The
 * user can toggle single words or all of them, and each change goes to a presenter built at the
 * end of view setup. Loading starts in inflated(), which runs when the enter animation ends or
 * when retry is tapped. The presenter answers through onWordsLoaded, which fills the grids and
 * reveals the controls. A right-hand label picks the playback order and stores it.
 */
package com.belvatia.activity.ui.dictation.select

import android.graphics.Rect
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.utils.toast
import com.belvatia.activity.widget.ShadowButton
import com.belvatia.activity.widget.dialog.AppListDialog

class DictationSelectFragment: BaseFragment(), DictationSelectContract.View {

    companion object {
        fun newInstance(bookId: Long, classId: Long, className: String) =
            DictationSelectFragment().apply {
                arguments = Bundle().apply {
                    putLong("bookId", bookId)
                    putLong("classId", classId)
                    putString("className", className)
                }
            }
    }

    /**
     * Stays null until onWordsLoaded receives a non-empty list for that grid, so every use goes
     * through a safe call.
     */
    private var writeAdapter: DictationSelectWordAdapter? = null
    private var readAdapter: DictationSelectWordAdapter? = null

    private var presenter: DictationSelectContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_dictation_select_word
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading state stays up until onWordsLoaded calls showContent, and retry re-runs the
        // same inflated() entry point as the first load.
        showContentLoading()
        setRetryClickListener(View.OnClickListener {
            presenter?.inflated()
        })
        val context = context
        if (context != null) {
            // The stored flag chooses the label: true shows the first order option and false the
            // second, which matches what onClickRightTv writes back.
            val order = PreferenceStore.getDictationOrder(context)
            setRightTv(if (order) "顺序播放" else "随机播放")

        }
        view!!.findViewById<TextView>(R.id.btn_all_select).setOnClickListener {
            // The button's own selected flag is the source of truth. Each tap flips it, pushes the
            // new value to both adapters, then tells the presenter to select or clear all.
            val select = !it.isSelected
            clickSound(select)
            it.isSelected = select
            writeAdapter?.setAllSelected(select)
            readAdapter?.setAllSelected(select)
            if (select) {
                presenter?.selectAll()
            } else {
                presenter?.unSelectAll()
            }
        }

        // Position is shifted by one to skip the header; every item except the first of a row gets a left gap
        view.findViewById<RecyclerView>(R.id.rv_write).layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.rv_write).addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // With span count 3, the header at layout position 0 becomes -1 and gets no left
                // gap. Items at 1, 2 and 3 become 0, 1 and 2, so only the second and third get the
                // 6 dp left offset, and the next row starts again at 3 with none.
                val offset = SizeUtils.dp2px(6F)
                val position = parent.getChildLayoutPosition(view) - 1
                val layoutManager = parent.layoutManager as GridLayoutManager
                if (position >= 0 && position % layoutManager.spanCount != 0) {
                    outRect.set(offset, 0,0,0)
                }
                // This is set after outRect.set, which overwrites all four sides, so every child
                // keeps the bottom gap, header included.
                outRect.bottom = offset
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_read).layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.rv_read).addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val offset = SizeUtils.dp2px(6F)
                val position = parent.getChildLayoutPosition(view) - 1
                val layoutManager = parent.layoutManager as GridLayoutManager
                if (position >= 0 && position % layoutManager.spanCount != 0) {
                    outRect.set(offset, 0,0,0)
                }
                outRect.bottom = offset
            }
        })
        view.findViewById<ShadowButton>(R.id.sb_begin).setOnClickListener {
            presenter?.onClickStart()
        }
        // Taps on the button while it is disabled land here instead of on the normal listener, and
        // they only show a toast.
        view.findViewById<ShadowButton>(R.id.sb_begin).setDisableClickListener(object: ShadowButton.OnDisableClickListener {
            override fun onClick(view: android.view.View) {
                val context = this@DictationSelectFragment.context
                if (context != null) {
                    context.toast("请选择需要听写的汉字")
                }
            }
        })

        // The presenter is built after every listener is attached, and the data load itself waits
        // for inflated().
        presenter = DictationSelectPresenter(context, this)
        presenter?.start()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The first load is triggered here rather than in onViewCreated, so it begins only once
        // the enter animation has finished.
        presenter?.inflated()
    }

    override fun onClickRightTv(view: android.view.View) {
        val context = context
        if (context != null) {
            // The current label text is passed along with the options. Picking one updates the
            // label, stores true only for the first option and false for any other, then closes
            // the dialog.
            val dialog = AppListDialog(context)
                .setTitle("选择报读顺序")
                .setItems((view as? TextView)?.text?.toString(), arrayOf("顺序播放", "随机播放"))
                .setListener(object: AppListDialog.AppListDialogListener {
                    override fun onItemSelected(dialog: AppListDialog, item: String) {
                        setRightTv(item)
                        val context = this@DictationSelectFragment.context
                        if (context != null) {
                            if (item == "顺序播放") {
                                PreferenceStore.setDictationOrder(context, true)
                            } else {
                                PreferenceStore.setDictationOrder(context, false)
                            }
                        }
                        dialog.dismiss()
                    }

                })
            dialog.show()
        }
    }

    override fun onWordsLoaded(writeWords: List<DictationWordData>, readWords: List<DictationWordData>) {
        view!!.findViewById<TextView>(R.id.btn_all_select).visibility = android.view.View.VISIBLE
        view!!.findViewById<ShadowButton>(R.id.sb_begin).visibility = android.view.View.VISIBLE
        if (writeWords.isEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.rv_write).visibility = android.view.View.GONE
        } else {
            writeAdapter = DictationSelectWordAdapter(writeWords, true)
                    .apply {
                        addHeaderView(generateHeader("我会写"))
                        // The lambda reads the writeAdapter field rather than the apply receiver.
                        // The field is assigned as soon as apply returns, which happens before any
                        // click can arrive.
                        setOnItemClickListener { _, itemView, position ->
                            onClickItem(writeAdapter!!, itemView, position)
                        }
                    }
            view!!.findViewById<RecyclerView>(R.id.rv_write).adapter = writeAdapter
        }
        if (readWords.isEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.rv_read).visibility = android.view.View.GONE
        } else {
            readAdapter = DictationSelectWordAdapter(readWords, false)
                    .apply {
                        addHeaderView(generateHeader("我会认"))
                        setOnItemClickListener { _, itemView, position ->
                            onClickItem(readAdapter!!, itemView, position)
                        }
                    }
            view!!.findViewById<RecyclerView>(R.id.rv_read).adapter = readAdapter
        }
        // With no write words the start button is disabled whatever the read list holds; otherwise
        // its state is left to the presenter's setBtnStatus calls.
        if (writeWords.isEmpty()) {
            setBtnStatus(false)
        }
        showContent()
    }

    /**
     * This uses view!!, so it must only be called while the fragment's view exists.
     */
    override fun setBtnStatus(enable: Boolean) {
        view!!.findViewById<ShadowButton>(R.id.sb_begin).setStatus(enable)
    }

    override fun goExercise(stage: DictationStageFragment) {
        start(stage)
    }

    private fun onClickItem(adapter: DictationSelectWordAdapter, view: View, position: kotlin.Int) {
        // Taps on item views that are not TextViews are ignored. The selected flag lives on the
        // item view and decides both the text colour (white when selected, primary text otherwise)
        // and whether the word is added or removed.
        if (view is TextView) {
            val select = !view.isSelected
            clickSound(select)
            view.isSelected = select
            view.setTextColor(if (select) ContextCompat.getColor(view.context, R.color.white) else ContextCompat.getColor(view.context, R.color.colorPrimaryText))
            val word = adapter.getItem(position)
            if (select) {
                presenter?.addWord(word)
            } else {
                presenter?.removeWord(word)
            }
        }
    }

    private fun generateHeader(label: String): TextView {
        return (LayoutInflater.from(context).inflate(R.layout.layout_select_word_header, null) as TextView).apply {
            this.text = label
        }
    }

    /**
     * Returning true enables the base class's status handling that showContentLoading, showContent
     * and the retry listener rely on.
     */
    override fun enableMultiStatus(): Boolean {
        return true
    }

    private fun clickSound(select: Boolean) {
        // Selecting plays the SELECT sound and deselecting plays CANCEL, for single words and for
        // the all-select button alike.
        if (select) {
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.SELECT)
        } else {
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CANCEL)
        }
    }

}
