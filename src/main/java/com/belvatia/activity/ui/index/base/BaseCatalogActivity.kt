/*
 * Provides an abstract catalog screen: a header cover and toolbar sit above a NestedScrollView
 * that holds a RecyclerView, and subclasses supply the adapter, helper and presenter. onCreate
 * sizes the header for the status bar, attaches the scroll and over-scroll listeners, builds the
 * adapter, and then calls createHelper, initAdapter and presenter.start in that order. The
 * statusBarLight flag records which toolbar style is applied, so the style is switched only when
 * it actually changes. The shared animator field lets a new over-scroll or onDestroy stop a
 * running cover animation.
 */
package com.belvatia.activity.ui.index.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.OverScrollLayout
import kotlinx.android.synthetic.main.activity_base_index.*

@SuppressLint("Registered")
abstract class BaseCatalogActivity<B, D, H : BaseViewHolder, A : BaseQuickAdapter<D, H>, P : BaseCatalogPresenter<B, D>> : BaseActivity(), BaseCatalogView<D, A> {

    protected var headView: View? = null
        private set
    private var emptyView: View? = null

    protected var adapter: A? = null
        private set
    protected var catalogHelper: CatalogHelper? = null
        private set
    protected var presenter: P? = null

    private var statusBarLight = false
    private var animator: ValueAnimator? = null

    override fun provideLayout(): Int = R.layout.activity_base_index

    override fun enableToolbar() = false

    override fun enableLightStatusBar() = false

    override fun getLoadingLayout(): LoadingLayout? =
        findViewById(R.id.loadingLayout)

    // Fades in the toolbar background and moves the cover up as the content scrolls
    private val scrollListener = object : NestedScrollView.OnScrollChangeListener {

        // The opacity is abs(scrollY) divided by this offset, capped at 1, so a scroll of 79dp
        // gives an alpha of 0.5.
        private val maxOffset = DensityUtils.dp2px(158.0f)

        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            var alpha = Math.abs(scrollY) * 1.0f / maxOffset
            if (alpha > 1) {
                alpha = 1f
            }
            toolbarBg.alpha = alpha
            toolbarShadow.alpha = alpha
            // The toolbar style flips at half opacity, whichever way the user is scrolling.
            if (alpha < 0.5f) {
                applyDarkToolbar()
            } else {
                applyLightToolbar()
            }

            // The cover moves up by the same number of pixels as the content, so it scrolls with
            // it.
            cover.translationY = -scrollY.toFloat()
        }
    }

    // The handler is shared with refreshContent, which resets its coverScale.
    private val overScrollHandler = OverScrollHandler()

    abstract fun onSwitchCatalog()

    // The empty-state click listener set in onCreate calls this method, and it does nothing while
    // presenter is null.
    open fun onRetry() {
        presenter?.retry()
    }

    // The statusBarLight guard means ImmersionBar is re-initialised only on a change of style, not
    // on every scroll event.
    private fun applyLightToolbar() {
        if (!statusBarLight) {
            indexBack.setImageResource(R.mipmap.ic_back_dark)
            indexSwitch.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimaryDark))
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
            statusBarLight = true
        }
    }

    private fun applyDarkToolbar() {
        if (statusBarLight) {
            indexBack.setImageResource(R.mipmap.ic_back_light)
            indexSwitch.setTextColor(Color.WHITE)
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            statusBarLight = false
        }
    }

    // The work is posted to the UI thread, so background callers can use this method. Resetting
    // coverScale to 1 makes a later over-scroll release skip its animation.
    protected fun refreshContent() {
        runOnUiThread {
            adapter?.notifyDataSetChanged()
            scrollView.smoothScrollTo(0, 0)
            overScrollHandler.coverScale = 1.0f
            showContent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty text and the retry click are set before any state is shown, so the first empty
        // state already carries them.
        getLoadingLayout()?.setEmptyImage(R.mipmap.ic_default_preparing)
        getLoadingLayout()?.setEmptyText("老师正在准备课程中...")
        getLoadingLayout()?.setEmptyLayout(R.layout.layout_empty_state)
        getLoadingLayout()?.setClickListener(View.OnClickListener {
            onRetry()
        })

        // This starts in the dark-toolbar style, which matches statusBarLight's initial false.
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        // The status bar height is added only on API 19 and above. The toolbar background becomes
        // 44dp tall and the header 210dp, each plus the status bar, and the back button's top
        // margin grows by the same amount.
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBarHeight: Int = ImmersionBar.getStatusBarHeight(this)
            toolbarBg.layoutParams.height = statusBarHeight + DensityUtils.dp2px(44.0f)
            headCl.layoutParams.height = statusBarHeight + DensityUtils.dp2px(210.0f)

            val layoutParams = indexBack.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin)
        }
        indexBack.setOnClickListener { onBackPressed() }
        indexSwitch.setOnClickListener { onSwitchCatalog() }

        contentRecycler.layoutManager = LinearLayoutManager(this)

        scrollView.setOnScrollChangeListener(scrollListener)
        overScrollLayout.setScrollListener(overScrollHandler)

        if (headView == null) {
            headView = headCl
        }
        if (emptyView == null) {
            // Inflating against contentRecycler without attaching it gives the view RecyclerView
            // layout params.
            emptyView = LayoutInflater.from(this).inflate(R.layout.layout_catalog_empty_view, contentRecycler, false)
        }
        adapter = createAdapter()

        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The item is read from this activity's adapter field. A null item, or one that
                // isClickable rejects, produces no call.
                val item = this@BaseCatalogActivity.adapter?.getItem(position)
                if (item != null && isItemClickable(item)) {
                    onCatalogItemClick(item, position)
                }
            }
        }
        contentRecycler.adapter = adapter

        // The helper is created only after the adapter is attached, and presenter.start runs last
        // so that loading begins with everything wired.
        catalogHelper = createHelper()
        initAdapter()
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the animator stops its update listener from scaling the cover after the
        // activity is destroyed.
        animator?.cancel()
        presenter?.stop()
    }

    override fun showContent() {
        super.showContent()
        // Showing content or loading forces a toolbar style, which overrides the one chosen by
        // scrolling.
        applyDarkToolbar()
    }

    override fun showContentLoading() {
        super.showContentLoading()
        applyLightToolbar()
    }

    override fun showEmpty() {
        runOnUiThread {
            super.showEmpty()
        }
    }

    override fun showEmptyLoading() {
        runOnUiThread {
            getLoadingLayout()?.setEmptyText("老师正在准备课程中...")
            // On the UI thread, runOnUiThread inside showEmpty runs immediately, so the state
            // button is hidden after the empty view is shown.
            showEmpty()
            getLoadingLayout()?.hideStateButton(R.layout.layout_empty_state, R.id.state)
        }
    }

    override fun showEmptyBook() {
        runOnUiThread {
            getLoadingLayout()?.setEmptyText("学龄前暂无统一课本\n建议您预习一年级内容")
            showEmpty()
            // Here the state button is kept and opens the catalog switch instead.
            getLoadingLayout()?.setStateClickListener(R.layout.layout_empty_state, R.id.state, View.OnClickListener { onSwitchCatalog() })
        }
    }

    // Zooms the cover while over-scrolling and animates it back on release
    inner class OverScrollHandler : OverScrollLayout.OnOverScrollListener {

        /**
         * This matches the header's extra 210dp. An offset of half this size gives a scale of 1 +
         * 0.5 × 2 = 2.0.
         */
        private val maxOffset = DensityUtils.dp2px(210f)
        var coverScale = 1.0f

        override fun onOverScroll(offset: Float) {
            // A new drag cancels any running release animation, so the finger controls the scale.
            animator?.let {
                if (it.isRunning) it.cancel()
            }
            // Only negative offsets enlarge the cover; positive ones leave the scale unchanged.
            if (offset < 0) {
                coverScale = 1 + Math.abs(offset) * 2.0f / maxOffset
                cover.scaleX = coverScale
                cover.scaleY = coverScale
            }
        }

        override fun onOverScrollRelease(scrollOffset: Int) {
            animator?.let {
                if (it.isRunning) it.cancel()
            }
            // The method returns early unless the cover is enlarged. Otherwise it animates the
            // scale from the current value back to 1 over 500ms with deceleration, and stores the
            // animator in the shared field so it can be cancelled.
            if (coverScale <= 1f) return
            animator = ValueAnimator.ofFloat(coverScale, 1f)
            animator?.let {
                it.duration = 500
                it.interpolator = DecelerateInterpolator()
                it.addUpdateListener { valueAnimator ->
                    coverScale = valueAnimator.animatedValue as Float
                    cover.scaleX = coverScale
                    cover.scaleY = coverScale
                }
                it.start()
            }
        }
    }
}
