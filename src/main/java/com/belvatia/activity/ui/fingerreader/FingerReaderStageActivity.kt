/*
 * Hosts one book's pages in a ViewPager of page fragments, plus a catalog drawer, a settings
 * dialog and a set of check boxes, and passes user actions to a presenter built at the end of
 * onCreate. The presenter calls back through the FingerReaderMenuView methods to switch loading
 * states, fill the pager and catalog, set box states and act on the current page's fragment.
 * Nearly every call in either direction is keyed by view_pager.currentItem. Selected pages reach
 * the presenter through pageChangeListener only after the first setSelectedUnit call, because that
 * is the one place the listener gets attached.
 */
package com.belvatia.activity.ui.fingerreader

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.fingerreader.single.FingerReaderSingleFragment
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.FingerReaderSettingDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_finger_reader_stage.*

class FingerReaderStageActivity : BaseActivity(), FingerReaderMenuView, FingerReaderSingleFragment.PageListener {

    // Created lazily on the first showError3 and reused after that. Back press dismisses it
    // before anything else.
    private var popupWindow: PopupWindow? = null
    // Built on the first settings click and reused after that, so its listener is registered only
    // once.
    private var settingDialog: FingerReaderSettingDialog? = null
    private var presenter: FingerReaderStageView? = null
    // Replaced on every showPages call. Until the first one it is null, so each call that goes
    // through it does nothing.
    private var pagerAdapter: FingerReaderPagerAdapter? = null

    // Mutable start and end page/track pair. After reset, an instance equals a new RepeatRange()
    // under data-class equality.
    data class RepeatRange(var isStartSelected: Boolean = false, var startPage: Int = 0, var startTrack: Int = 0, var endPage: Int = 0, var endTrack: Int = 0) {
        fun reset() {
            this.isStartSelected = false
            this.startPage = 0
            this.startTrack = 0
            this.endPage = 0
            this.endTrack = 0
        }
    }

    companion object {
        /**
         * A null context does nothing. The id is stored under the "id" extra even when it is null.
         */
        fun start(context: Context?, id: Long?) {
            if (null != context) {
                val intent = Intent(context, FingerReaderStageActivity::class.java)
                intent.putExtra("id", id)
                context.startActivity(intent)
            }
        }
    }

    // Only onPageSelected acts: it hands the fragment for the new position to
    // presenter.addFragment and skips positions the adapter returns no fragment for.
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            pagerAdapter?.getFragment(position)?.let {
                presenter?.addFragment(it)
            }
        }
    }

    // Returns an empty string when there is no presenter or getMp3Url gives null.
    fun lookupText(name: String): String {
        return presenter?.getMp3Url(name) ?: ""
    }

    override fun provideLayout() = R.layout.activity_finger_reader_stage

    override fun baseMode() = false

    override fun enableLightStatusBar() = false

    override fun showTitle(tip: String) {
        popupWindow?.contentView?.findViewById<TextView>(R.id.textView)?.text = tip
    }

    // cb_play has a checked-change listener, so checking it here calls presenter.resumePlayback,
    // but only if it was unchecked before.
    override fun showLoading3() {
        cb_play.visibility = View.GONE
        cb_play.isChecked = true
    }

    override fun hideLoading3() {
        // Reads the next page unless the current one is last. With 5 pages, item 3 passes (3 < 4)
        // and item 4 shows the toast. With no adapter the bound is -1, so the toast branch runs.
        if (view_pager.currentItem < (pagerAdapter?.count ?: 0) - 1) {
            presenter?.readNextPage(view_pager.currentItem)
        } else {
            toast("读完了")
            presenter?.hideMenu()
        }
    }

    override fun showClasses(list: List<FingerReaderClass>) {
        catalogMenu.layoutManager = LinearLayoutManager(this)
        val menuAdapter = FingerReaderStageMenuAdapter(list.toMutableList())
        // Entries of any other itemType are ignored. A jump also closes the drawer.
        menuAdapter.setOnItemClickListener { _, _, position ->
            val item = menuAdapter.getItem(position)
            // only unit entries jump to a page
            if (item != null && item.itemType == 2) {
                view_pager.currentItem = item.pageListIndex
                drawerLayout.closeDrawer(menuLl)
            }
        }
        catalogMenu.adapter = menuAdapter
    }

    override fun hideUnits() {
        cb_play.visibility = View.VISIBLE
    }

    // The index goes straight to the selectTrack method of the current page's fragment.
    override fun highlightItem(position: Int) {
        val sentenceIndex = position
        pagerAdapter?.getFragment(view_pager.currentItem)?.selectTrack(sentenceIndex)
    }

    override fun setMenuVisible(visible: Boolean) {
        cb_single.isChecked = visible
    }

    override fun setSelectedUnit(position: Int) {
        // Detached first so this programmatic move does not reach presenter.addFragment. Re-adding
        // afterwards leaves exactly one registration even on repeated calls.
        view_pager.removeOnPageChangeListener(pageChangeListener)
        view_pager.currentItem = position
        view_pager.addOnPageChangeListener(pageChangeListener)
    }

    override fun showError3() {
        if (null == popupWindow) {
            // A width of -1 is MATCH_PARENT. The height is 48dp.
            popupWindow = PopupWindow(-1, DensityUtils.dp2px(48.0f))
            val inflater = LayoutInflater.from(this)
            val inflate = inflater.inflate(R.layout.view_control_finger_reader, null)
            popupWindow?.contentView = inflate
            // The popup does not take focus, so the back key still reaches this activity, and
            // onBackPressed closes the popup itself.
            popupWindow?.isFocusable = false
            popupWindow?.isTouchable = true
            popupWindow?.animationStyle = R.style.InteractionAnimator
            popupWindow?.contentView?.findViewById<ImageView>(R.id.imageView)?.setOnClickListener {
                presenter?.showMenu()
                popupWindow?.dismiss()
            }
        }
        // Shown at the top of the toolbar's window, pushed down by the status bar height. Each
        // call re-shows the same popup.
        popupWindow?.showAtLocation(fingerReaderToolbar, Gravity.TOP, 0, ScreenUtils.getStatusBarHeight(this))
    }

    override fun showEmpty2() {
        popupWindow?.dismiss()
    }

    override fun showRetry() {
        pagerAdapter?.getFragment(view_pager.currentItem)?.clearAllTracks()
    }

    override fun hideRetry() {
        presenter?.setSpeed(view_pager.currentItem + 1)
    }

    override fun showContent() {
        loadingLl.showContent()
    }

    override fun showContentLoading() {
        loadingLl.showLoading()
    }

    override fun showEmpty() {
        loadingLl.showEmpty()
    }

    override fun showError() {
        loadingLl.showError()
    }

    override fun showNetworkUnavailable() {
        loadingLl.showNoNetwork()
    }

    override fun setLoading(loading: Boolean) {
        cb_list.isChecked = loading
    }

    override fun setEditable(editable: Boolean) {
        cb_play.isChecked = editable
    }

    override fun setPlayEnabled(playEnabled: Boolean) {
        pagerAdapter?.getFragment(view_pager.currentItem)?.setAutoPlayEnabled(playEnabled)
    }

    override fun setSwitchVisible(visible: Boolean) {
        cb_loop.isChecked = visible
    }

    // On page `from`: progress 0 with to=2 sets volume 2, and progress 3 with to=2 highlights
    // track 5. On any other page, progress alone is used as the track index.
    override fun showProgress(progress: Int, from: Int, to: Int) {
        if (view_pager.currentItem == from) {
            if (progress == 0) {
                presenter?.setVolume(to + progress)
            } else {
                highlightItem(to + progress)
            }
        } else {
            highlightItem(progress)
        }
    }

    override fun showPages(list: List<FingerReaderPage>, imgRootPath: String, bookId: String, index: Int) {
        // Each call builds a new adapter over the given list and then jumps to index.
        pagerAdapter = FingerReaderPagerAdapter(supportFragmentManager, bookId, list, imgRootPath)
        view_pager.adapter = pagerAdapter
        view_pager.currentItem = index
    }

    // Called by page fragments. It passes their page and index together with the pager's current
    // item.
    override fun onPageChanged(page: FingerReaderPage, index: Int) {
        presenter?.showPage(page, index, view_pager.currentItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("课本点读旧版页")
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f).init()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // The fake status view and the drawer padding take the status bar height, so the content
        // and the menu start below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fakeStatus.layoutParams.height = statusBarHeight
            menuLl.setPadding(0, statusBarHeight, 0, 0)
        }
        loadingLl.setClickListener {
            presenter?.showNextPage()
        }
        iv_toolbar_back.setOnClickListener {
            onClickBack()
        }
        menu.setOnClickListener {
            if (drawerLayout.isDrawerOpen(menuLl)) {
                drawerLayout.closeDrawer(menuLl)
            } else {
                drawerLayout.openDrawer(menuLl)
            }
        }
        menuClose.setOnClickListener {
            drawerLayout.closeDrawer(menuLl)
        }
        ib_setting.setOnClickListener {
            // Each click shows the dialog, pauses playback and logs an analytics event, even when
            // the dialog already exists.
            if (null == settingDialog) {
                settingDialog = FingerReaderSettingDialog(this)
                settingDialog?.setListener(object : FingerReaderSettingDialog.OnSettingChangeListener {
                    override fun onIntervalChanged(interval: Int) {
                        presenter?.setInterval(interval)
                    }

                    override fun onLoopTimeChanged(loopTime: Int) {
                        presenter?.setTrackPosition(loopTime)
                    }

                    override fun onTranslateChanged(isShow: Boolean) {
                        presenter?.setShowTranslate(isShow)
                        pagerAdapter?.getFragment(view_pager.currentItem)?.setAutoPlayEnabled(isShow)
                    }

                    override fun onTrackViewChanged(isShow: Boolean) {
                        presenter?.setAutoPlay(isShow)
                        pagerAdapter?.getFragment(view_pager.currentItem)?.setDisplayTrackVisible(isShow)
                    }
                })
            }
            settingDialog?.show()
            presenter?.pausePlayback()
            MobclickAgent.onEvent(this@FingerReaderStageActivity, "H_E_ClickSetup")
        }
        // A click listener on a check box runs after the toggle, so isChecked is already the new
        // state.
        cb_list.setOnClickListener {
            if (cb_list.isChecked) {
                presenter?.setCurrentPage(view_pager.currentItem)
            } else {
                presenter?.hideMenu()
            }
        }
        cb_single.setOnClickListener {
            if (cb_single.isChecked) {
                presenter?.setProgress(view_pager.currentItem)
            } else {
                presenter?.showError2()
            }
        }
        cb_loop.setOnClickListener {
            if (cb_loop.isChecked) {
                presenter?.setTextSize(view_pager.currentItem)
            } else {
                presenter?.showMenu()
            }
        }
        // This is a checked-change listener, unlike the boxes above. Programmatic changes from
        // showLoading3, setEditable and onPause also reach the presenter.
        cb_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                presenter?.resumePlayback()
            } else {
                presenter?.playNext()
            }
        }
        // Created after every listener is in place. start runs before resetStage.
        presenter = FingerReaderStagePresenter(this, this)
        presenter?.start()
        presenter?.resetStage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is stopped after the base class has finished its own teardown.
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        // Checking cb_play may already fire resumePlayback through its listener. The direct call
        // after it makes sure playback is resumed even when the box was already checked.
        cb_play?.isChecked = true
        presenter?.resumePlayback()
        // Paired with start(11) in onResume.
        SyncTimeHelper.singleton.stop(11)
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(11)
    }

    override fun onBackPressed() {
        // Back closes the popup first, then the drawer, and only then falls through to the default
        // behavior.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            return
        }
        if (drawerLayout.isDrawerOpen(menuLl)) {
            drawerLayout.closeDrawer(menuLl)
            return
        }
        super.onBackPressed()
    }

}
