/*
 * Shows a section's characters in two three-column grids, one for writing and one for reading,
 * each under its own header. Taps and the begin button are routed to a
 * SelectCharacterPresenterImpl. The presenter is created only after both grids and the button are
 * configured, started at once, resumed on every onResume and stopped in onDestroy. It calls back
 * through the view: showWords fills the grids, while setBeginEnabled and refreshAdapters post
 * their work to the UI thread so that they can be called from any thread.
 */
package com.belvatia.activity.ui.index.character.select

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils

import kotlinx.android.synthetic.main.activity_select_character.*

class SelectCharacterActivity : BaseActivity(), SelectCharacterView {

    // Stays null while its word list is empty, because showWords builds an adapter only for a
    // non-empty list. readAdapter follows the same rule.
    private var writeAdapter: SelectCharacterAdapter? = null

    private var readAdapter: SelectCharacterAdapter? = null

    private var presenter: SelectCharacterPresenter? = null

    override fun provideLayout(): Int = R.layout.activity_select_character

    override fun enableMultiStatus(): Boolean = true

    // Inflating with a null parent drops the layout params declared on the header's root view.
    private fun createHeaderView(text: String): TextView {
        return (LayoutInflater.from(this).inflate(R.layout.item_select_character_header, null) as TextView).apply {
            this.text = text
        }
    }

    override fun setBeginEnabled(enabled: Boolean) {
        runOnUiThread {
            sb_begin.setStatus(enabled)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "选择识字页"
        setRetryClickListener {
            presenter?.onRetry()
        }
        rv_write.layoutManager = GridLayoutManager(this, 3)
        rv_write.addItemDecoration(ItemSpacingDecoration())
        rv_write.setHasFixedSize(true)
        rv_write.isNestedScrollingEnabled = false
        rv_read.layoutManager = GridLayoutManager(this, 3)
        rv_read.addItemDecoration(ItemSpacingDecoration())
        rv_read.setHasFixedSize(true)
        rv_read.isNestedScrollingEnabled = false
        sb_begin.setOnClickListener {
            presenter?.onBeginClicked()
        }
        sb_begin.setDisableClickListener {
            toast("先选择要学习的汉字哦～")
        }
        // The listeners above use presenter?., so any that fire before this assignment are
        // ignored.
        presenter = SelectCharacterPresenterImpl(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun refreshAdapters() {
        runOnUiThread {
            writeAdapter?.notifyDataSetChanged()
            readAdapter?.notifyDataSetChanged()
        }
    }

    // Touches views directly, so it must run on the UI thread. An empty list hides its grid. The
    // begin button is disabled only when the write list is empty and is never enabled here, so
    // with words to write it keeps its earlier state.
    override fun showWords(writeWords: MutableList<out CharacterWord>, readWords: MutableList<out CharacterWord>) {
        sb_begin.visibility = View.VISIBLE
        if (writeWords.isEmpty()) {
            rv_write.visibility = View.GONE
        } else {
            writeAdapter = SelectCharacterAdapter(writeWords).apply {
                addHeaderView(createHeaderView("我会写"))
            }
            // The listener's adapter argument is ignored and the captured property is used
            // instead; isWrite tells the presenter which grid was tapped.
            writeAdapter?.setOnItemClickListener { adapter, view, position ->
                selectItem(writeAdapter!!, position, true)
            }
            rv_write.adapter = writeAdapter
        }
        if (readWords.isEmpty()) {
            rv_read.visibility = View.GONE
        } else {
            readAdapter = SelectCharacterAdapter(readWords).apply {
                addHeaderView(createHeaderView("我会认"))
            }
            readAdapter?.setOnItemClickListener { adapter, view, position ->
                selectItem(readAdapter!!, position, false)
            }
            rv_read.adapter = readAdapter
        }
        if (writeWords.isEmpty()) {
            setBeginEnabled(false)
        }
        showContent()
    }

    // A null item from getItem is not passed on to the presenter.
    private fun selectItem(adapter: SelectCharacterAdapter, position: Int, isWrite: Boolean) {
        adapter.getItem(position)?.let {
            presenter?.selectWord(it, position, isWrite)
        }
    }

    companion object {

        /**
         * A null context starts nothing. The receiver must read sectionId as a Long and contentId
         * as an Int, matching the types put here.
         */
        fun start(context: Context?, sectionId: Long, contentId: Int) {
            context?.run {
                startActivity(Intent(this, SelectCharacterActivity::class.java).apply {
                    putExtra("sectionId", sectionId)
                    putExtra("contentId", contentId)
                })
            }
        }
    }

    // The index is shifted by one to skip the header, so items whose index is 0, 3, 6 (the first
    // column with 3 spans) get no left gap. Every other item gets a 6dp left gap. The header's
    // index is -1, so it gets no left gap. Every row gets a 12dp
    // bottom gap.
    private class ItemSpacingDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = DensityUtils.dp2px(6.0f)
            // position 0 is the header view
            val pos = parent.getChildLayoutPosition(view) - 1
            val grid = parent.layoutManager as GridLayoutManager
            if (pos >= 0 && pos % grid.spanCount != 0) {
                outRect.set(space, 0, 0, 0)
            }
            // Set after set(), which zeroes the bottom, so the header (pos -1) also gets the 12dp
            // bottom gap. For example, layout position 5 gives pos 4, and 4 % 3 = 1, so that item
            // gets a 6dp left gap.
            outRect.bottom = space * 2
        }
    }
}
