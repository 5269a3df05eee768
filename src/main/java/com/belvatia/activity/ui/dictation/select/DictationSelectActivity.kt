/*
 * Shows a screen of words split into three grids (write, read, terms) where the user toggles words
 * one at a time or all at once, then starts a stage. onCreate wires every view and listener, then
 * creates the presenter and calls start and loadData. The presenter answers through showWords,
 * refreshList and setSelectAllChecked. Selection lives in each Word's selected flag: the activity
 * only reads it to pick a sound and to choose between selectWord and deselectWord, tagging the
 * grid as 1, 2 or 3.
 */
package com.belvatia.activity.ui.dictation.select

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.ShadowButton
import kotlinx.android.synthetic.main.activity_dictation_select.*

class DictationSelectActivity: BaseActivity(), DictationSelectView {

    // Each adapter stays null until showWords gets a non-empty list for its grid; refreshList's
    // safe calls skip any that were never built.
    private var writeAdapter: DictationSelectWordAdapter? = null
    private var readAdapter: DictationSelectWordAdapter? = null
    private var termAdapter: DictationSelectWordAdapter? = null

    // Created only after every view and listener is set up in onCreate, and stopped in onDestroy.
    private var presenter: DictationSelectPresenterContract? = null

    companion object {
        /**
         * A null context does nothing; the id travels as the "contentId" extra.
         */
        fun start(context: Context?, contentId: Int) {
            if (context != null) {
                val intent = Intent(context, DictationSelectActivity::class.java)
                intent.putExtra("contentId", contentId)
                context.startActivity(intent)
            }
        }
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun provideLayout(): Int {
        return R.layout.activity_dictation_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("听写选择页")
        // The loading state holds until showWords calls showContent; the retry listener below
        // re-runs loadData.
        showContentLoading()
        setRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.loadData()
            }
        })
        btn_all_select.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button's isSelected flag holds the select-all state and flips on each press.
                // For example, an unselected button gives select = true, plays SELECT, marks the
                // view selected and calls selectAll. Only this handler changes the flag, so
                // toggling single words never updates it.
                val select = !v.isSelected
                if (select) {
                    OperatorSoundUtils.instance.playSound(OperatorSoundUtils.SELECT)
                } else {
                    OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CANCEL)
                }
                v.isSelected = select
                if (select) {
                    presenter?.selectAll()
                } else {
                    presenter?.deselectAll()
                }
            }
        })
        // Each grid has three columns and its own spacing decoration, which expects a
        // GridLayoutManager.
        rv_write.layoutManager = GridLayoutManager(this, 3)
        rv_write.addItemDecoration(GridSpacingDecoration())
        rv_write.setHasFixedSize(true)
        rv_write.isNestedScrollingEnabled = false
        rv_read.layoutManager = GridLayoutManager(this, 3)
        rv_read.addItemDecoration(GridSpacingDecoration())
        rv_read.setHasFixedSize(true)
        rv_read.isNestedScrollingEnabled = false
        rv_terms.layoutManager = GridLayoutManager(this, 3)
        rv_terms.addItemDecoration(GridSpacingDecoration())
        rv_terms.setHasFixedSize(true)
        rv_terms.isNestedScrollingEnabled = false
        sb_begin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.startStage()
            }
        })
        // Runs instead of the normal click while sb_begin is disabled; setSelectAllChecked
        // controls that state through setStatus.
        sb_begin.setDisableClickListener(object : ShadowButton.OnDisableClickListener {
            override fun onClick(view: View) {
                toast("请选择需要听写的汉字")
            }
        })
        // Listeners above use presenter?., so clicks that arrive before this line are ignored.
        presenter = DictationSelectPresenter(this, this)
        presenter?.start()
        presenter?.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun refreshList() {
        // Posting through runOnUiThread lets the presenter call this from any thread;
        // notifyDataSetChanged re-binds every cell so that changed selected flags show.
        runOnUiThread(object : Runnable {
            override fun run() {
                writeAdapter?.notifyDataSetChanged()
                readAdapter?.notifyDataSetChanged()
                termAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun setSelectAllChecked(checked: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // Despite the name, this drives sb_begin's status and not btn_all_select.
                sb_begin.setStatus(checked)
            }
        })
    }

    override fun showWords(
        writeWords: List<DictationListBean.Word>,
        readWords: List<DictationListBean.Word>,
        termWords: List<DictationListBean.Word>
    ) {
        btn_all_select.visibility = View.VISIBLE
        sb_begin.visibility = View.VISIBLE
        // An empty list hides the whole grid and leaves its adapter null.
        if (writeWords.isNullOrEmpty()) {
            rv_write.visibility = View.GONE
        } else {
            writeAdapter = DictationSelectWordAdapter(writeWords)
            writeAdapter?.addHeaderView(createHeaderView("我会写"))
            writeAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // A null item ignores the click. The sound is chosen from the flag before the
                    // presenter changes it, so SELECT plays when the word was unselected. The 1
                    // marks the write grid.
                    val item = writeAdapter!!.getItem(position)
                    if (item != null) {
                        if (!item.selected) {
                            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.SELECT)
                        } else {
                            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CANCEL)
                        }

                        if (item.selected) {
                            presenter?.deselectWord(item, 1)
                        } else {
                            presenter?.selectWord(item, 1)
                        }
                    }
                }
            })
            rv_write.adapter = writeAdapter
        }

        if (readWords.isNullOrEmpty()) {
            rv_read.visibility = View.GONE
        } else {
            readAdapter = DictationSelectWordAdapter(readWords)
            readAdapter?.addHeaderView(createHeaderView("我会认"))
            readAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Same flow as the write grid, tagged 2.
                    val item = readAdapter!!.getItem(position)
                    if (item != null) {
                        if (!item.selected) {
                            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.SELECT)
                        } else {
                            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CANCEL)
                        }
                        if (item.selected) {
                            presenter?.deselectWord(item, 2)
                        } else {
                            presenter?.selectWord(item, 2)
                        }
                    }
                }
            })
            rv_read.adapter = readAdapter
        }

        if (termWords.isNullOrEmpty()) {
            rv_terms.visibility = View.GONE
        } else {
            termAdapter = DictationSelectWordAdapter(termWords)
            termAdapter?.addHeaderView(createHeaderView("词语"))
            termAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Same flow again, tagged 3.
                    val item = termAdapter!!.getItem(position)
                    if (item != null) {
                        if (!item.selected) {
                            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.SELECT)
                        } else {
                            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CANCEL)
                        }
                        if (item.selected) {
                            presenter?.deselectWord(item, 3)
                        } else {
                            presenter?.selectWord(item, 3)
                        }
                    }
                }
            })
            rv_terms.adapter = termAdapter
        }
        // Only the write list is checked here. When it is empty, sb_begin's status is set to
        // false.
        if (writeWords.isNullOrEmpty()) {
            setSelectAllChecked(false)
        }
        showContent()
    }

    private fun createHeaderView(title: String): TextView {
        // Inflated without a parent, so the header's layout params are not applied from its XML
        // root at inflation time.
        val v = LayoutInflater.from(this).inflate(R.layout.layout_dictation_select_header, null) as TextView
        v.text = title
        return v
    }

    // Gives each grid cell a left gap unless it starts a row, and gives every child, header
    // included, a bottom gap.
    private class GridSpacingDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val spacing = DensityUtils.dp2px(6.0f)
            // minus one to skip the header view
            val pos = parent.getChildLayoutPosition(view) - 1
            // A layout manager of another type would throw ClassCastException here.
            val lm = parent.layoutManager as GridLayoutManager
            if (pos >= 0 && pos % lm.spanCount != 0) {
                outRect.set(spacing, 0, 0, 0)
            }
            // The bottom gap is twice the left gap, 12dp after conversion, and applies to every
            // child.
            outRect.bottom = spacing * 2
        }
    }
}
