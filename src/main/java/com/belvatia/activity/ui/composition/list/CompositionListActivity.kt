/*
 * Lists compositions with a search bar, paging and lock handling, driven by a
 * CompositionListPresenter2 that reports back through the CompositionListView methods. The search
 * button and the keyboard's search action send the typed text to presenter.search, while
 * empty-state retry and load-more requests call loadCompositions. Results arrive in
 * showCompositions, which builds the adapter once and then replaces or appends rows. Tapping an
 * unlocked row opens the detail screen with the presenter's type; a locked row shows an unlock
 * dialog, a VIP dialog or a toast, depending on the list's jumpType.
 */
package com.belvatia.activity.ui.composition.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CompositionListData
import com.belvatia.activity.data.model.Item
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.composition.detail.CompositionDetailActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.dialog.AppDialog

import kotlinx.android.synthetic.main.composition_list_activity.*
import kotlinx.android.synthetic.main.view_search_bar.*

class CompositionListActivity: BaseActivity(), CompositionListView,
        BaseQuickAdapter.RequestLoadMoreListener {

    companion object Launcher {
        fun start(context: Context?, title: String?) {
            context?.let {
                val intent = Intent(it, CompositionListActivity::class.java)
                intent.putExtra("title", title)
                it.startActivity(intent)
            }
        }

        /**
         * Like start, but also adds the "real_key" and "type" extras.
         */
        fun startWithKey(context: Context?, title: String?, realId: String, type: Int?) {
            context?.let {
                val intent = Intent(it, CompositionListActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("real_key",realId)
                intent.putExtra("type", type)
                it.startActivity(intent)
            }
        }
    }

    private var adapter: CompositionListAdapter? = null

    private var presenter: CompositionListPresenter? = null

    override fun getLoadingLayout(): LoadingLayout? = loadingLl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("作文列表页")
        getLoadingLayout()?.setEmptyImage(R.drawable.ic_text_search_empty)
        // Retrying from the empty or error state reloads the first page instead of appending.
        getLoadingLayout()?.setClickListener(View.OnClickListener {
            presenter?.loadCompositions(false)
        })
        // The retry listener above reads presenter lazily through presenter?, so it only acts once
        // this assignment has run.
        presenter = CompositionListPresenter2(this, this)
        presenter?.start()
        rv_composition.layoutManager = LinearLayoutManager(this)
        getLoadingLayout()?.setEmptyText("没有你要查询的内容，请重新搜索")
    }

    override fun provideLayout(): Int {
        return R.layout.composition_list_activity
    }

    // Replaces the toolbar with an inflated search bar and opens the keyboard at once; the search
    // button and the keyboard search action both submit the current text.
    override fun setupSearchBar() {
        val searchContentView = LayoutInflater.from(this).inflate(R.layout.view_search_bar, null)
        setCustomToolbarWithBack(searchContentView)
        tv_search.visibility = View.VISIBLE
        tv_search.setOnClickListener(View.OnClickListener {
            presenter?.search(et_search.text.toString())
        })
        et_search.setClickSearchBack {
            presenter?.search(et_search.text.toString())
        }
        KeyboardUtils.showKeyboard(et_search)
    }

    fun showBuyVipDialog() {
        val dialog = AppDialog(this)
        dialog.setTitle(getString(R.string.buy_vip))
        dialog.setMessage(getString(R.string.unlock_all_essay_permissions))
        dialog.setLeftButton(getString(R.string.cancel), null)
        dialog.setRightButton(getString(R.string.view), BrowserClickListener(dialog))
        dialog.show()
    }

    /**
     * 展示解锁Dialog
     * */
    fun showUnlockDialog() {
        // Title, message, button label and mini-program target all come from ConfigStore, so this
        // dialog's wording follows stored configuration.
        val dialog = AppDialog(this)
        dialog.setTitle(ConfigStore.getSearchCompositionButLockedTitle())
        dialog.setMessage(ConfigStore.getSearchCompositionButLockedSubTitle())
        dialog.setLeftButton(getString(R.string.cancel), null)
        dialog.setRightButton(ConfigStore.getSearchCompositionButLockedButton(), View.OnClickListener {
            JumpUtils.jumpSpecifyWXMiniProgram(this@CompositionListActivity,
                    ConfigStore.getSearchCompositionButLockedWxId(),
                    27,
                    ConfigStore.ConfigItem.SEARCH_COMPOSITION_BUT_LOCKED.value,
                    ConfigStore.getSearchCompositionButLockedWxExtra())
        })
        dialog.show()
    }

    override fun loadMoreComplete() {
        adapter?.loadMoreComplete()
    }

    override fun showCompositions(loadMore: Boolean, compositions: CompositionListData) {
        if (adapter == null) {
            val data = ArrayList<Item>()
            adapter = CompositionListAdapter(data)
            // Built only on the first call, so the jumpType it checks comes from the compositions
            // passed at that time.
            adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    this@CompositionListActivity.adapter?.getItem(position)?.let {
                        if (it.locked) {
                            when (compositions.jumpType) {
                                1 -> showUnlockDialog()
                                2 -> showBuyVipDialog()
                                else -> toast("暂时不能打开呢")
                            }
                        } else {
                            presenter?.apply {
                                // The item id is narrowed with toInt, and type is read from the
                                // presenter inside apply.
                                CompositionDetailActivity.Launcher.start(
                                    this@CompositionListActivity, it.id.toInt(), type)
                            }
                        }
                    }
                }

            }
            adapter?.setOnLoadMoreListener(this, rv_composition)
            rv_composition.adapter = adapter
        }
        // A fresh load clears the existing rows before adding, and a load-more appends. Load-more
        // stays enabled only while a page holds at least 10 items, so a page of 7 ends paging.
        if (!loadMore) { adapter?.data?.clear(); adapter?.notifyDataSetChanged() }
        adapter?.addData(compositions.ItemList)
        adapter?.setEnableLoadMore(compositions.ItemList.size >= 10)
        KeyboardUtils.hideKeyboard(this)
    }

    override fun onLoadMoreRequested() {
        presenter?.loadCompositions(true)
    }

    override fun enableMultiStatus(): Boolean {
        return false
    }

}
