/*
 * Lists textbooks for the book switch screen and returns the one the user picks. It acts as
 * SwitchBookView while SwitchBookPresenterImpl makes the decisions: the presenter reads the launch
 * extras, sets up the tabs and the list, loads books and calls back into showBooks or an empty or
 * error state. Tab changes and row clicks flow back to the presenter.
 */
package com.belvatia.activity.ui.switchbook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.SwitchBookTab
import kotlinx.android.synthetic.main.activity_switchbook.*

class SwitchBookActivity: BaseActivity(), SwitchBookView {

    private var adapter: SwitchBookAdapter? = null

    private var presenter: SwitchBookPresenter? = null

    override fun enableShadow(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_switchbook
    }

    // The caller gets the chosen book's extras in onActivityResult with RESULT_OK.
    override fun returnResult(bundle: Intent) {
        setResult(RESULT_OK, bundle)
        finish()
    }

    override fun getLoadingLayout(): LoadingLayout? {
        return super.getLoadingLayout()
    }

    // A null or empty list clears the existing list in place. If setupRecyclerView has not run
    // yet, the adapter is null and both branches do nothing.
    override fun showBooks(list: List<SwitchBookData>?) {
        if (list.isNullOrEmpty()) {
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.replaceData(list)
        }
    }

    override fun setupRecyclerView() {

        adapter = SwitchBookAdapter(mutableListOf())
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            presenter?.onBookClicked(adapter?.getItem(position))
        }
        rv_book.layoutManager = LinearLayoutManager(this)
        rv_book.adapter = adapter
    }

    companion object {

        /**
         * These extra keys must match the ones read in SwitchBookPresenterImpl.start. A null
         * activity starts nothing.
         */
        fun launch(activity: Activity?, subject: Int, grade: Int, volume: Int, type: Int, requestCode: Int) {
            activity?.let {
                val intent = Intent(it, SwitchBookActivity::class.java)
                intent.putExtra("subject", subject)
                intent.putExtra("grade", grade)
                intent.putExtra("volume", volume)
                intent.putExtra("type", type)
                it.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("切换课本页")
        setToolbarTitle("切换课本")

        // Tapping the loading layout retries a full load.
        getLoadingLayout()?.setClickListener(View.OnClickListener { presenter?.loadBooks() })
        getLoadingLayout()?.setEmptyImage(R.drawable.img_empty_textbook)
        getLoadingLayout()?.setEmptyText("暂无课本")

        // start must come before loadBooks because it reads the extras that choose what to fetch
        // and creates the adapter that showBooks fills.
        presenter = SwitchBookPresenterImpl(this, this)
        presenter?.start()
        presenter?.loadBooks()
    }

    override fun showEmptyGradeBooks() {
        getLoadingLayout()?.setEmptyText("暂无该年级课本")
        showEmpty()
    }

    override fun showEmptyUnifiedBooks() {
        getLoadingLayout()?.setEmptyText("学龄前暂无统一课本\n建议您预习一年级内容")
        showEmpty()
    }

    override fun showTabs(subjectId: Int?, grade: Int, volume: Int) {
        // subjectId is non-null only for type 12. Each selection goes to the presenter, which
        // reloads.
        switchTab.bindSubject(subjectId, grade, volume, object : SwitchBookTab.OnSelectionChangedListener {

            override fun onSelectionChanged(subject: Int, grade: Int, volume: Int) {
                presenter?.onTabChanged(subject, grade, volume)
            }
        })
    }
}
