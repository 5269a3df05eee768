/*
 * Shows the books of one grade that have not been added yet. The user can switch grade in a
 * drop-down and add a book after confirming in a dialog. The presenter is created and started in
 * onViewCreated, which fills the grade menu. Books load on first appearance and on retry, and a
 * confirmed add removes that row from the list.
 */
package com.belvatia.activity.ui.fingerreader.addbook

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderBookData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.fingerreader.adapter.FingerReaderMainAdapter
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.widget.DropDownMenu
import com.belvatia.activity.widget.dialog.AppDialog

class FingerReaderAddFragment : BaseFragment(), FingerReaderAddContract.View {

    private var presenter: FingerReaderAddContract.Presenter? = null
    private var adapter: FingerReaderMainAdapter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_finger_reader_add_book
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("添加课本")
        // Retry reloads the books for the current grade after a network or load error.
        setRetryClickListener(android.view.View.OnClickListener { presenter?.requestBooks() })
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view_book_list).layoutManager = LinearLayoutManager(context)

        // start reads the account and the stored grade that later book requests use.
        presenter = FingerReaderAddPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.requestBooks()
    }

    override fun setGrade(grade: String, grades: Array<String>) {
        view!!.findViewById<DropDownMenu>(R.id.ddm_fr_select_grade).setMenuList(grades, grade)
        view!!.findViewById<DropDownMenu>(R.id.ddm_fr_select_grade).setOnItemSelectedListener(object : DropDownMenu.OnItemSelectedListener{
            override fun onItemSelected(position: Int, value: String) {
                // The menu reports a grade name, which is turned back into a grade number for the
                // presenter.
                presenter?.onSelectGrade(GradeUtils.getGradeFromName(value))
            }
        })
    }

    override fun onBooksLoaded(list: List<FingerReaderBookData>) {
        // A new adapter is built for each load, so click positions refer to the list just
        // delivered.
        adapter = FingerReaderMainAdapter(list)
        adapter?.setOnItemClickListener { _, _, position ->
            val book = this.adapter?.getItem(position)
            showAddBookAlert(book, position)
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view_book_list).adapter = adapter
    }

    override fun onBookAddSuccess(position: Int) {
        // Removes the row at the position the dialog was opened for, so the list keeps only books
        // not yet added.
        adapter?.remove(position)
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    private fun showAddBookAlert(book: FingerReaderBookData?, position: Int) {
        context?.let {
            // The dialog names the book by edition, subject and grade joined together.
            val name = book?.edition + book?.subject + book?.grade
            AppDialog(it).setMessage("确定添加课本“${name}”吗？")
                    .setLeftButton("取消", null)
                    .setRightButton("确定", View.OnClickListener {
                        // The book is added only through the confirm button.
                        presenter?.onClickBook(book, position)
                    }).show()
        }
    }
}
