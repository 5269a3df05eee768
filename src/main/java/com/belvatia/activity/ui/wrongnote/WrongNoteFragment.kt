/*
 * Shows loaded notes in a three-column grid and drives a presenter. onViewCreated sets up the
 * view, then creates and starts the presenter. Loading begins on first appearance or on retry,
 * results come back through onWrongNotesLoaded, and the presenter is stopped when the view is
 * destroyed.
 */
package com.belvatia.activity.ui.wrongnote

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongNoteData
import com.belvatia.activity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_wrong_note.view.*

class WrongNoteFragment : BaseFragment(), WrongNoteContract.View {

    private var presenter: WrongNoteContract.Presenter? = null

    private var adapter: WrongNoteAdapter = WrongNoteAdapter(arrayListOf())

    override fun provideLayout(): Int = R.layout.fragment_wrong_note

    override fun enableMultiStatus(): Boolean = true

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("错题本")
        loadingLayout?.setEmptyImage(R.mipmap.ic_wrong_note_empty)
        setRetryClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                presenter?.getWrongNotes()
            }
        })

        with(this.view!!.rv_wrong_note) {
            layoutManager = GridLayoutManager(this@WrongNoteFragment.context, 3)
        }

        this.view!!.rv_wrong_note.adapter = adapter

        // Passes the tapped position, and the item at that position cast to a nullable note, to
        // the presenter.
        adapter.setOnItemClickListener { _, _, position ->
            presenter?.onClickCorrect(position, adapter.getItem(position) as WrongNoteData?)
        }

        presenter = WrongNoteFragmentPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.getWrongNotes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    // On a first load the adapter's contents are replaced by the given list; otherwise the adapter
    // is only redrawn, and the given list just decides whether the empty or the content state
    // shows.
    override fun onWrongNotesLoaded(firstLoad: Boolean, data: ArrayList<WrongNoteData>) {
        if (firstLoad) {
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
