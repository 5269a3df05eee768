/*
 * Shows the dictation home page: a book header with cover, edition, grade, term and wrong-word
 * count above a two-column grid of classes. The fragment sets up the adapter and presenter in
 * onViewCreated, asks the presenter for data on its first appearance, and draws whatever refreshUi
 * receives. Tapping a class opens its word selection, tapping the wrong-words tile opens the wrong
 * list, and the right-hand text starts a book switch whose result is passed on to the presenter.
 */
package com.belvatia.activity.ui.dictation

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationBookData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictation.select.DictationSelectFragment
import com.belvatia.activity.ui.dictation.wrong.DictationWrongFragment
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.TermUtils
import com.belvatia.view.customview.GeneralBookCover

/**
 * 听写主页
 */
class DictationMainFragment : BaseFragment(), DictationMainContract.View {


    private var head: android.view.View? = null
    /**
     * Created empty and later refilled by refreshUi, so the grid can be attached before any data
     * arrives.
     */
    private var adapter: DictationMainAdapter = DictationMainAdapter(arrayListOf())
    private var presenter: DictationMainContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_dictation_main
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("听写")
        setRightTv("切换")

        // Retry on the error view reloads the book data through the presenter.
        setRetryClickListener {
            presenter?.getBookData()
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 2)
        adapter.setOnItemClickListener { _, _, position ->
            //用于UI播放-点击音效
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CLICK)
            // Header sections are skipped; only class rows carry the book id, class id and name
            // passed to the selection page.
            val item = adapter.getItem(position) as DictationMainAdapter.DictationMainSection?
            item?.let {
                if (!it.isHeader) {
                    val fragment = DictationSelectFragment.newInstance(it.t.book_id, it.t.class_id, it.t.class_name)
                    start(fragment)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The presenter is created only here, after the list is set up; the other handlers reach
        // it through safe calls and do nothing while it is still null.
        presenter = DictationMainPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        // Asks the presenter to load once the page first becomes visible.
        presenter?.inflated()
    }

    override fun onClickRightTv(view: android.view.View) {
        presenter?.switchBook()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun refreshUi(bookData: DictationBookData, sectionList: MutableList<DictationMainAdapter.DictationMainSection>?) {
        // A null or empty list shows the empty state with a waiting message and leaves the header
        // and earlier items as they were.
        if (sectionList == null || sectionList.isEmpty()) {
            loadingLayout?.setEmptyText("老师正在准备课本，请耐心等待")
            showEmpty()
        } else {
            initHeaderView(bookData)
            // Old items are cleared before the new ones are added, so a reload or book switch
            // replaces the list instead of appending to it; the scroll then returns to the top.
            adapter.data.clear()
            adapter.addData(sectionList)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            showContent()
        }
    }

    override fun goSwitch(fragment: SwitchBookFragment) {
        // Request code RC_SWITCH goes back to the presenter with the result through onFragmentResult.
        startForResult(fragment, SwitchBookFragment.RC_SWITCH)
    }

    @SuppressLint("SetTextI18n")
    private fun initHeaderView(bookData: DictationBookData) {
        // The header is inflated and attached only once; later calls only refresh its fields, so
        // its click listener is set a single time.
        if (head == null) {
            head = LayoutInflater.from(context).inflate(R.layout.layout_dictation_main_header, null)
            head?.findViewById<FrameLayout>(R.id.fl_wrong)?.setOnClickListener {
                // The book id is the presenter's current one, so after a switch the wrong words are
                // the new book's.
                val fragment = DictationWrongFragment.newInstance(presenter?.getBookId() ?: 0L)
                start(fragment)
            }
            adapter.setHeaderView(head)
        }

        head?.findViewById<GeneralBookCover>(R.id.gbc_book_cover)?.setStatus(4)
        head?.findViewById<GeneralBookCover>(R.id.gbc_book_cover)?.setImageByUrl(bookData.cover_url)
        head?.findViewById<TextView>(R.id.tv_edition)?.text = BookEditionUtils.getChineseEditionString(bookData.edition)
        // Builds the grade line from the Chinese subject word followed by the grade name and the
        // term name from the helper classes.
        head?.findViewById<TextView>(R.id.tv_grade)?.text = "语文${GradeUtils.getGradeName(bookData.grade)}" + TermUtils.getTermName(bookData.term)
        head?.findViewById<TextView>(R.id.tv_wrong_count)?.text = bookData.wrongCount.toString()
    }

    /**
     * Passes the result on so the presenter can handle the switch-book request code.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }
}
