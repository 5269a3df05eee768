/*
 * Shows the current recitation book as a header plus a two-column grid of its units, and forwards
 * user actions to a WordMainPresenter created in onViewCreated. The presenter calls back through
 * the View methods to fill the header, report download progress, finish a download or deletion,
 * and refresh star marks. The header is inflated on the first onBookLoaded and reused after that;
 * any header update that arrives before that call does nothing, because head is still null. The
 * second title-bar button deletes the book and is shown only when the book is not online-only.
 */
package com.belvatia.activity.ui.word

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWordBean
import com.belvatia.activity.data.model.ReciteWordUnit
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.ui.word.select.SelectWordFragment
import com.belvatia.activity.widget.CircleProgressView
import com.belvatia.view.customview.GeneralBookCover
import com.belvatia.activity.widget.dialog.AppDialog

class WordMainFragment : BaseFragment(), WordMainContract.View {

    private var presenter: WordMainContract.Presenter? = null

    private var adapter = ReciteWordMainAdapter(arrayListOf())

    override fun provideLayout(): Int = R.layout.fragment_word_main

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("背单词")
        setRightTv("切换")
        setRightSecondTv("删除")
        // Hidden until a loaded book is not online-only or a download finishes.
        rightSecondTv.visibility = android.view.View.GONE
        setRetryClickListener({ presenter?.getBookDetail() })
        requireView().findViewById<RecyclerView>(R.id.rv_word).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_word).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            presenter?.selectUnit(position, adapter.getItem(position) as ReciteWordUnit?)
        }
        // The presenter is created after the adapter and listeners are set, so any view callback
        // from start finds the list already wired.
        presenter = WordMainPresenter(context, this)
        presenter?.start()
    }

    /**
     * Book details load on first appearance only; onResume is forwarded on each appearance.
     */
    override fun onFirstAppear() {
        presenter?.getBookDetail()
    }

    override fun onViewAppear() {
        super.onViewAppear()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is stopped along with the view because its callbacks read head and
        // rightSecondTv from this view.
        presenter?.stop()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun enableMultiStatus(): Boolean = true

    private var head: android.view.View? = null

    override fun onBookLoaded(book: ReciteWordBean, wrongCount: Long, needUpdate: Boolean) {
        // Built only once, so later loads reuse the same header and do not stack its click
        // listeners.
        if (head == null) {
            head = LayoutInflater.from(context).inflate(R.layout.layout_recite_word_main_header, null)
            head?.findViewById<RelativeLayout>(R.id.rl_download)?.setOnClickListener {
                // Swaps the download icon for the progress ring at once, before any progress
                // report arrives.
                head?.findViewById<ImageView>(R.id.iv_download)?.visibility = android.view.View.GONE
                head?.findViewById<CircleProgressView>(R.id.pw_download)?.visibility = android.view.View.VISIBLE
                presenter?.download()
            }
            head?.findViewById<FrameLayout>(R.id.fl_wrong)?.setOnClickListener {
                presenter?.showWrongWords()
            }
            adapter.setHeaderView(head)
        }
        // With null book data, nothing in the list or the header changes.
        book.data?.let {
            adapter.data.clear()
            adapter.addData(it.unit)
            // 1: online only, 2: downloaded, 3: downloaded with an update available
            var status = if (it.onLine) 1 else 2
            if (status == 2 && needUpdate) status = 3
            head?.findViewById<GeneralBookCover>(R.id.gbc_book_cover)?.setStatus(status)
            head?.findViewById<GeneralBookCover>(R.id.gbc_book_cover)?.setImageByUrl(it.coverUrl)
            head?.findViewById<TextView>(R.id.tv_edition)?.text = it.editionName
            head?.findViewById<TextView>(R.id.tv_grade)?.text = "英语${it.gradeName}${it.termName}"
            head?.findViewById<ImageView>(R.id.iv_download)?.setImageResource(R.mipmap.tools_ic_dictation_download)
            head?.findViewById<TextView>(R.id.tv_wrong_count)?.text = "$wrongCount"
            // The download row shows for online-only books and also for status 3, where its icon
            // switches to the update image.
            var downloadVisibility = if (it.onLine) android.view.View.VISIBLE else android.view.View.GONE
            if (status == 3) {
                downloadVisibility = android.view.View.VISIBLE
                head?.findViewById<ImageView>(R.id.iv_download)?.setImageResource(R.mipmap.tools_ic_book_update)
            }
            head?.findViewById<ImageView>(R.id.iv_download)?.visibility = downloadVisibility
            head?.findViewById<RelativeLayout>(R.id.rl_download)?.visibility = downloadVisibility
            // Delete is offered only when the book is not online-only.
            rightSecondTv.visibility = if(it.onLine) android.view.View.GONE else android.view.View.VISIBLE
        }
    }

    override fun onWrongCountChanged(wrongCount: Long) {
        head?.findViewById<TextView>(R.id.tv_wrong_count)?.text = "$wrongCount"
    }

    override fun setDownloadProgress(progress: Int) {
        // Values outside 0 to 100 are ignored; for example, -1 leaves the header as it is.
        if (progress >= 0 && 100 >= progress) {
            head?.findViewById<ImageView>(R.id.iv_download)?.visibility = android.view.View.GONE
            head?.findViewById<CircleProgressView>(R.id.pw_download)?.visibility = android.view.View.VISIBLE
            head?.findViewById<CircleProgressView>(R.id.pw_download)?.updateProgress(progress)
        }
    }

    /**
     * Restores the icon in place of the progress ring; the row's click listener still calls
     * download again.
     */
    override fun downloadError() {
        head?.findViewById<CircleProgressView>(R.id.pw_download)?.visibility = android.view.View.GONE
        head?.findViewById<ImageView>(R.id.iv_download)?.visibility = android.view.View.VISIBLE
    }

    override fun downloadFinished() {
        head?.findViewById<RelativeLayout>(R.id.rl_download)?.visibility = android.view.View.GONE
        head?.findViewById<ImageView>(R.id.iv_download)?.visibility = android.view.View.GONE
        head?.findViewById<CircleProgressView>(R.id.pw_download)?.visibility = android.view.View.GONE
        head?.findViewById<GeneralBookCover>(R.id.gbc_book_cover)?.setStatus(2)
        rightSecondTv.visibility = android.view.View.VISIBLE
    }

    override fun deleteComplete() {
        rightSecondTv.visibility = android.view.View.GONE
        head?.findViewById<RelativeLayout>(R.id.rl_download)?.visibility = android.view.View.VISIBLE
        head?.findViewById<ImageView>(R.id.iv_download)?.visibility = android.view.View.VISIBLE
        head?.findViewById<CircleProgressView>(R.id.pw_download)?.visibility = android.view.View.GONE
        // Puts the header back into the online-only state, status 1, with download available.
        head?.findViewById<GeneralBookCover>(R.id.gbc_book_cover)?.setStatus(1)
    }

    override fun onUnitStarChanged() {
        // Redraws the whole grid, since the position of the changed unit is not passed.
        adapter.notifyDataSetChanged()
    }

    override fun onClickRightTv(view: android.view.View) {
        presenter?.switchBook()
    }

    override fun onClickRightSecondTv(view: android.view.View) {
        // Only the confirm button triggers deletion; the cancel button is given no listener.
        context?.let { AppDialog(it).setMessage("确定要删除课本吗？").setLeftButton("取消", null).setRightButton("确定", android.view.View.OnClickListener { presenter?.deleteBook() }).show() }
    }

    override fun goSwitch(switch: SwitchBookFragment) {
        // Opened for a result with request code 111; results come back through onFragmentResult to
        // the presenter.
        startForResult(switch, 111)
    }

    override fun goSelect(select: SelectWordFragment) {
        start(select)
    }

}
