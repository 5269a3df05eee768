/*
 * Shows the listening home screen, a list of units and classes below a header with the book cover,
 * edition and grade. The fragment only wires views and navigation. Its presenter reads the stored
 * book choice in start, loads the book on first appearance or retry, and calls back onBookLoaded,
 * goExercise or goSwitch. Book-switch results come back through onFragmentResult and go to the
 * presenter.
 */
package com.belvatia.activity.ui.listening

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.data.model.ListenSpeakData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.listening.answer.ListeningAnswerFragment
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.view.customview.GeneralBookCover

class ListeningMainFragment : BaseFragment(), ListeningMainContract.View {

    private var presenter: ListeningMainContract.Presenter? = null

    override fun provideLayout(): Int = R.layout.fragment_listening_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("听力")
        setRightTv("切换")

        setRetryClickListener(View.OnClickListener {
            presenter?.requestBook()
        })

        // Only the layout manager is set here; onBookLoaded creates the adapter each time a book
        // arrives.
        val listView: RecyclerView = view.findViewById(R.id.rv_listening)
        listView.layoutManager = LinearLayoutManager(context)

        presenter = ListeningMainPresenter(context, this)
        presenter?.start()
    }

    override fun enableMultiStatus(): Boolean = true

    override fun onFirstAppear() {
        presenter?.requestBook()
    }

    override fun onClickRightTv(view: View) {
        presenter?.onClickSwitch()
    }

    override fun onBookLoaded(data: ListenSpeakData, classes: List<ListenSpeakClass>) {
        // The header is inflated against the list so its layout params fit, but it is not
        // attached; setHeaderView adds it to the adapter. Each load replaces the adapter, so a
        // switched book redraws the whole list.
        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_listening_main_header,
                view!!.findViewById(R.id.rv_listening), false)

        val itemAdapter = ListeningMainAdapter(classes)
        itemAdapter.setHeaderView(headerView)
        // Clicks on any row go to the presenter, which ignores everything except class rows.
        itemAdapter.setOnItemClickListener { _, _, position ->
            val item = itemAdapter.getItem(position)
            presenter?.onClickClass(item)
        }

        val listView: RecyclerView = view!!.findViewById(R.id.rv_listening)
        listView.adapter = itemAdapter

        headerView.findViewById<GeneralBookCover>(R.id
                .bc_cover).setStatus(4)

        headerView.findViewById<GeneralBookCover>(R.id
                .bc_cover).setImageByUrl(data.coverImg)

        val editionView = headerView.findViewById<TextView>(R.id.tv_edition)
        editionView.text = data.edition

        val gradeView = headerView.findViewById<TextView>(R.id.tv_grade)
        gradeView.text = data.grade
    }

    override fun goExercise(edition: String, grade: String, unit: String, clazz: String) {
        val fragment = ListeningAnswerFragment.newInstance(edition, grade, unit, clazz)
        start(fragment)
    }

    override fun goSwitch(fragment: SwitchBookFragment) {
        // ListeningMainPresenter.onFragmentResult checks for request code 111 before it applies
        // the new book.
        startForResult(fragment, 111)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

}
