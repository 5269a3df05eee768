/*
 * Shows a two-column grid of goods for the type passed in the arguments and loads them in a
 * coroutine from the repository. onViewCreated reads the type, wires retry, clicks, span sizes and
 * the empty view, starts the first load, then registers with EventBus. onDestroyView unregisters,
 * so event-driven reloads run only while a view exists. Each successful load replaces the adapter
 * data with one item per goods plus a trailing More cell.
 */
package com.belvatia.activity.ui.main.scholar.goods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.event.ScholarCenterVisibleEvent
import com.belvatia.activity.http.repository.ScholarRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserActivity
import kotlinx.android.synthetic.main.fragment_scholar_center_goods.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScholarGoodsFragment : BaseFragment() {

    private val adapter = ScholarGoodsAdapter(mutableListOf())
    /**
     * This stays 0 until onViewCreated reads the arguments.
     */
    private var type = 0

    override fun provideLayout() = R.layout.fragment_scholar_center_goods

    companion object {

        /**
         * Stores the type under "type", the key that onViewCreated reads back.
         */
        fun newInstance(type: Int): ScholarGoodsFragment {
            val fragment = ScholarGoodsFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private fun loadGoods(showLoading: Boolean = true) {
        // A fragment with no context is detached, so no load starts.
        context ?: return

        safeMain().launch {
            // Event-driven refreshes pass false, so the current grid stays visible while
            // reloading.
            if (showLoading) {
                showContentLoading()
            }
            val resource = ScholarRepository.instance.getGifts(type)

            if (resource.isSuccess()) {
                // A success with a null value leaves the list unchanged.
                resource.value?.run {
                    showContent()
                    val items = mutableListOf<ScholarGoodsAdapter.Item>()
                    for (goods in data) {
                        items.add(ScholarGoodsAdapter.Item(goods))
                    }
                    // The More cell is added only after at least one goods. Three goods give four
                    // items, and empty data gives zero items so the empty view shows.
                    if (!data.isNullOrEmpty()) {
                        items.add(ScholarGoodsAdapter.Item(more = true))
                    }
                    adapter.replaceData(items)
                }
            }

            // This is checked separately from isSuccess, so any exception switches to the error
            // state.
            if (resource.exception != null) {
                showError()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register at the end of onViewCreated, so a recreated view registers
        // again without doubling.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScholarCenterVisible(event: ScholarCenterVisibleEvent) {
        // Only visible = true triggers a reload, and it skips the loading overlay.
        if (event.visible) {
            loadGoods(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        type = arguments?.getInt("type", 0) ?: 0

        loadingLayout?.setClickListener(View.OnClickListener {
            loadGoods()
        })

        scholar_goods_rv.layoutManager = GridLayoutManager(context, 2)
        scholar_goods_rv.adapter = adapter
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Clicks on the More cell are ignored. A missing goods id falls back to -1.
            if (item != null && item.itemType == ScholarGoodsAdapter.Type.Goods.value) {
                BrowserActivity.launch(context, WebUrls.buildProductDetailUrl(item.goods?.id ?: -1), null)
            }
        }
        // With two spans, goods cells take 1 each, giving two per row, and the More cell spans the
        // full row.
        adapter.setSpanSizeLookup { _, position ->
            if (adapter.getItemViewType(position) != ScholarGoodsAdapter.Type.More.value) 1 else 2
        }
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_goods_view, scholar_goods_rv, false)
        adapter.setEmptyView(emptyView)

        loadGoods()

        // This registers after the first load starts, so events posted before this point do not
        // reach the fragment.
        EventBus.getDefault().register(this)
    }
}
