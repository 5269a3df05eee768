/*
 * Shows the textbook reading home screen: a header with a share action, an add-book row and a list
 * of books. onViewCreated creates the presenter and calls start on it. The list is fetched when
 * the screen first appears and again from the retry action. The presenter pushes results back
 * through onBooksLoaded, which builds the adapter. Tapping a book opens its catalog screen, and
 * tapping the add row opens the add-book screen.
 */
package com.belvatia.activity.ui.fingerreader.main

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderBookData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.fingerreader.adapter.FingerReaderMainAdapter
import com.belvatia.activity.ui.fingerreader.addbook.FingerReaderAddFragment
import com.belvatia.activity.ui.fingerreader.catalog.FingerReaderCatalogFragment
import com.belvatia.activity.utils.FontUtils
import com.belvatia.activity.utils.ShareUtils

class FIngerReaderMainFragment : BaseFragment(), FingerReaderMainContract.View {

    //fields
    private var presenter: FingerReaderMainContract.Presenter? = null
    private var firstLoad = true

    //lifecycle
    override fun provideLayout(): Int {
        return R.layout.fragment_finger_reader_main
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("课本点读")
        setRightTv("分享")
        // Retry reruns the whole load, so it tries the local database again before the network.
        setRetryClickListener(View.OnClickListener {
            presenter?.getBookList()
        })
        context?.let {
            FontUtils.exchangeFont(it, view.findViewById<TextView>(R.id.tv_fr_add_book))
        }
        //add book
        view.findViewById<RelativeLayout>(R.id.rl_fr_add_book).setOnClickListener {
            val addFragment = FingerReaderAddFragment()
            start(addFragment)
        }
        //book list
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_book_list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The presenter must exist before onFirstAppear runs; because every call on it is
        // null-safe, a call made earlier does nothing.
        presenter = FingerReaderMainPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.getBookList()
    }

    override fun onBooksLoaded(list: List<FingerReaderBookData>) {
        // A new adapter is built on every load and replaces the previous one, so each result
        // redraws the whole list.
        val adapter = FingerReaderMainAdapter(list)
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val data = adapter.getItem(position)
            // A missing item or id falls back to 0, which is passed to the catalog screen
            // unchanged.
            val fragment = FingerReaderCatalogFragment.newInstance(data?.id ?: 0L)
            start(fragment)
        })
        view!!.findViewById<RecyclerView>(R.id.recycler_view_book_list).adapter = adapter
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun onClickRightTv(view: View) {
        (context as? Activity)?.run {
            val shareTitle = "良心推荐！课本点读 - " + resources.getString(R.string.share_comment)
            val shareDesc = resources.getString(R.string.share_comment)
            ShareUtils.shareLink(this, shareTitle, shareDesc, "http://share-site.example/share/share_main.html", null)
        }
    }
}
