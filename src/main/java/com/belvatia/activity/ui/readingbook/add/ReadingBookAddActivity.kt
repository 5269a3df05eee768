/*
 * Lists the books to add. onCreate builds the presenter with this activity as both context and
 * view and starts it, and onDestroy stops it. The presenter pushes the page info, the book list,
 * loading and error states back through the view methods. The activity keeps page and size so the
 * retry button can call loadBooks again. Row taps and each row's button pass positions to openBook
 * and addBook, and notifyItemChanged redraws one row.
 */
package com.belvatia.activity.ui.readingbook.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.TermUtils
import kotlinx.android.synthetic.main.activity_reading_book_add.*

/**
 * Lists the point-reading books of the child's grade and term: a tap on a row opens the book, its
 * button puts it on the shelf of ReadingBookMainActivity.
 */
class ReadingBookAddActivity : BaseActivity(), ReadingBookAddView {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ReadingBookAddActivity::class.java))
        }
    }

    private var presenter: ReadingBookAddPresenterContract? = null

    private var adapter: ReadingBookAddAdapter? = null

    // page and size hold the last values given by setPageInfo and are reused by the retry button.
    // Both are 0 until setPageInfo runs.
    private var page = 0

    private var size = 0

    override fun provideLayout(): Int = R.layout.activity_reading_book_add

    override fun enableMultiStatus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("添加课本")
        bookRv.layoutManager = LinearLayoutManager(this)
        presenter = ReadingBookAddPresenter(this, this)
        // Retry reloads with the last page and size that were set.
        setRetryClickListener(View.OnClickListener { presenter?.loadBooks(page, size) })
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun setPageInfo(page: Int, size: Int) {
        this.page = page
        this.size = size
        // page is passed to GradeUtils.getGradeName, where null shows as empty, and size to
        // TermUtils.getTermShortName. The result has the form name(term).
        setRightTv("${GradeUtils.getGradeName(page) ?: ""}(${TermUtils.getTermShortName(size)})")
    }

    override fun showBooks(books: MutableList<ReadingBookAddAdapter.ReadingBookWrapper>) {
        // Each call builds a new adapter that replaces the previous list. The lambda receives the
        // position of the row whose button was pressed.
        adapter = ReadingBookAddAdapter(books) { position -> presenter?.addBook(position) }
        adapter?.setOnItemClickListener { _, _, position -> presenter?.openBook(position) }
        bookRv.adapter = adapter
        showContent()
    }

    override fun showLoadError() {
        showError()
    }

    override fun showPageLoading() {
        showContentLoading()
    }

    override fun notifyItemChanged(position: Int) {
        adapter?.notifyItemChanged(position)
    }
}
