/*
 * Shows the wrong-note home screen as a two-column grid and hands loading and navigation to
 * WrongNotePresenter. onCreate sets up the empty state, retry and item clicks, then creates the
 * presenter and calls start before loadWrongNotes, and onDestroy calls stop. The presenter calls
 * back through WrongNoteView: setWrongNotes fills or redraws the grid, and refresh redraws one
 * cell.
 */
package com.belvatia.activity.ui.wrongnote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.LoadingLayout
import kotlinx.android.synthetic.main.activity_wrong_note.*

class WrongNoteActivity : BaseActivity(), WrongNoteView {
    companion object{
        fun start(context: Context?){
            // A null context makes this do nothing.
            context?.startActivity(Intent(context,WrongNoteActivity::class.java))
        }

    }

    private val adapter : WrongNoteAdapter = WrongNoteAdapter(arrayListOf())
    private var presenter : WrongNoteListPresenter? = null

    override fun getLoadingLayout(): LoadingLayout? {
        return findViewById(R.id.loadingLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "错题本主页"
        setToolbarTitle("错题本")
        getLoadingLayout()?.setEmptyImage(R.drawable.icon_wrong_question_empty)
        getLoadingLayout()?.setEmptyText("太棒了，没有错题哦～")
        // Retry reruns the same load that onCreate triggers.
        setRetryClickListener(View.OnClickListener {
            presenter?.loadWrongNotes()
        })
        rv_wrong_note.layoutManager = GridLayoutManager(this,2)
        rv_wrong_note.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            presenter?.openDetail(position,adapter.getItem(position))
        }
        // The activity is both the context and the view, and the presenter later casts the view
        // back to this class for its coroutine scope.
        presenter = WrongNotePresenter(this,this)
        presenter?.start()
        presenter?.loadWrongNotes()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_wrong_note
    }

    override fun enableMultiStatus(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun refresh(position: Int) {
        adapter.notifyItemChanged(position)
    }

    // Only isRefresh true replaces the adapter's items, while false just redraws them, so changes
    // must already be made to the objects the adapter holds. An empty list switches to the empty
    // state either way.
    override fun setWrongNotes(isRefresh: Boolean, data: ArrayList<WrongNoteData>) {
        if (isRefresh) {
            adapter.data.clear()
            adapter.addData(data)
        } else {
            adapter.notifyDataSetChanged()
        }

        if (data.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }

}
