/*
 * Shows the composition home screen: a scroll view holding a header and a three-column grid whose
 * content the presenter pushes in through showHomeData. onCreate sets up the status bar, header
 * buttons and scroll listener, then creates the presenter and calls start, which runs the first
 * load. The retry listener reloads through the same presenter. Each time data arrives, the grid's
 * layout manager, adapter, span lookup and click handler are all built again.
 */
package com.belvatia.activity.ui.composition

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.composition.list.CompositionListActivity
import com.belvatia.activity.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_composition.*

class CompositionActivity : BaseActivity(), CompositionView {

    companion object {
        fun launch(context: Context?) {
            if (context == null) return
            val i = Intent(context, CompositionActivity::class.java)
            context.startActivity(i)
        }
    }

    // Whether the status bar currently uses the scrolled (dark font) style
    private var scrolled = false

    // Null until the end of onCreate, so a retry tap before that does nothing because of the safe
    // call.
    private var presenter: CompositionContract? = null

    override fun provideLayout(): Int {
        return R.layout.activity_composition
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("作文主页")

        ImmersionBar.with(this).init()
        // The header is moved down by the status bar height so it sits below the bar instead of
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            val toolbar = this.toolbarCl
            val params = toolbar.layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, statusBarHeight, 0, 0)
        }
        classTitleTv.text = "作文搜索"
        backIv.setOnClickListener {
            finish()
        }
        tv_search.setOnClickListener {
            CompositionListActivity.start(this, null)
        }

        // 184dp converted to pixels; the status bar style changes when the scroll offset crosses
        // this value.
        val threshold = DensityUtils.dp2px(184f)
        composition_msv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return@OnScrollChangeListener
            }
            if (scrollY >= threshold) {
                // The scrolled flag makes ImmersionBar re-init only when the offset crosses the
                // threshold. For example, scrolling from 0 past the threshold applies the dark
                // style once, and later scrolls above it skip the call.
                if (!scrolled) {
                    ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.color_242833).init()
                    scrolled = true
                }
            } else {
                if (scrolled) {
                    ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).statusBarColor(R.color.c_4046DE).init()
                    scrolled = false
                }
            }
        })
        setRetryClickListener(View.OnClickListener {
            presenter?.loadHomeData()
        })
        // The outer NestedScrollView does all the scrolling, so the grid does not scroll on its
        // own inside it.
        composition_material_rlv.isNestedScrollingEnabled = false
        presenter = CompositionPresenter(this,this)
        presenter?.start()
    }

    override fun showHomeData(data: CompositionHomeBean) {
        val list = data.getList()
        // The span count of 3 must match SpanSizeProvider, which returns 1 for a tile or 3 for a
        // full row.
        composition_material_rlv.layoutManager = GridLayoutManager(this, 3)
        val adapter = CompositionAdapter(list)
        adapter.setSpanSizeLookup(SpanSizeProvider(list))
        adapter.onItemClickListener = ItemClickHandler(adapter,this)
        composition_material_rlv.adapter = adapter
    }

}
