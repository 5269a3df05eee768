/*
 * Shows one textbook's catalog as a list topped by a cover header, driven by
 * FingerReaderCatalogPresenter. The presenter is created and started in onViewCreated, and the
 * book is first requested only after the enter animation ends; retry requests it again.
 * onBookLoaded builds a fresh adapter whose row taps go back to the presenter, which may answer
 * with showStage. The right title text opens a confirmation dialog that deletes the book and
 * closes the screen.
 */
package com.belvatia.activity.ui.fingerreader.catalog

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.data.model.FlatFingerReaderBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.fingerreader.adapter.FingerReaderCatalogAdapter
import com.belvatia.activity.ui.fingerreader.stage.FingerReaderStageFragment
import com.belvatia.view.customview.GeneralBookCover
import com.belvatia.activity.widget.dialog.AppDialog

class FingerReaderCatalogFragment: BaseFragment(), FingerReaderCatalogContract.View {

    companion object {
        /**
         * The key "id" must match the one the presenter's start reads from arguments; otherwise
         * the presenter never requests or deletes anything.
         */
        fun newInstance(id: Long): FingerReaderCatalogFragment {
            return FingerReaderCatalogFragment().apply {
                val args = Bundle()
                args.putLong("id", id)
                arguments = args
            }
        }
    }

    /**
     * Stays null until onViewCreated, so earlier retry or dialog callbacks do nothing through the
     * safe calls.
     */
    private var presenter: FingerReaderCatalogContract.Presenter? = null

    override fun provideLayout() = R.layout.fragment_finger_reader_catalog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle("课本点读")
        setRightTv("删除")
        showContentLoading()
        setRetryClickListener {
            presenter?.requestBook()
        }

        with(requireView()) {
            findViewById<RecyclerView>(R.id.rv_finger_reader).also {
                it.layoutManager = LinearLayoutManager(this@FingerReaderCatalogFragment.context)
            }
        }

        // start must run before requestBook because it loads the account and the id; without it
        // the id stays null and requestBook does nothing.
        presenter = FingerReaderCatalogPresenter(context, this)
        presenter?.start()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // Loading is held back until the enter transition finishes rather than starting in
        // onViewCreated.
        presenter?.requestBook()
    }

    override fun onClickRightTv(view: View) {
        context?.also {
            AppDialog(it)
                .setMessage("删除课本将会删除个人学习数据，确定删除吗？")
                .setLeftButton("取消", null)
                .setRightButton("确定", View.OnClickListener {
                    // finish follows the deleteBook call straight away, without waiting for any
                    // result.
                    presenter?.deleteBook()
                    finish()
                }).show()
        }
    }

    override fun onBookLoaded(book: FlatFingerReaderBean) {
        // The presenter sends FlatFingerReaderBean(null, null) when the book has no category, so
        // null data means the empty state.
        if (book.data == null) {
            showEmpty()
            return
        }

        // The RecyclerView is passed only for layout params; attach is false because the adapter
        // places the header itself.
        val header = LayoutInflater.from(context)
            .inflate(
                R.layout.layout_listening_main_header,
                requireView().findViewById(R.id.rv_finger_reader),
                false
            )

        // Each load replaces any earlier adapter, and a null classes list is passed on as null.
        FingerReaderCatalogAdapter(book.classes?.toMutableList()).apply {
            setHeaderView(header)
            setOnItemClickListener { adapter, view, position ->
                presenter?.onClickClass(getItem(position) as? FingerReaderClass)
            }
        }.also {
            with(requireView()) {
                findViewById<RecyclerView>(R.id.rv_finger_reader).adapter = it
            }
        }

        with(header) {
            findViewById<GeneralBookCover>(R.id.bc_cover).also {
                it.setStatus(4)
            }.also {
                it.setImageByUrl(book.data?.coverImg)
            }

            findViewById<TextView>(R.id.tv_edition).also {
                it.text = book.data?.edition
            }

            findViewById<TextView>(R.id.tv_grade).also {
                it.text = book.data?.grade
            }
        }
    }

    override fun showStage(stage: FingerReaderStageFragment) {
        // Pushes the stage fragment on top of this catalog.
        start(stage)
    }

    override fun enableMultiStatus() = true

}
