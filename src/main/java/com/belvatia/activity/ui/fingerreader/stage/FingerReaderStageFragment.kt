/*
 * Hosts a paged finger-reader screen: a ViewPager of per-page fragments, a custom toolbar with
 * setting, list, single and loop toggles, a play/pause checkbox and a loop-mode tip popup. User
 * actions on the toolbar, the play box and the pages go to the presenter, which answers through
 * the View callbacks to check boxes, move pages and drive tracks on the current page fragment. The
 * presenter is created and started in onViewCreated, told when the view first appears, and stopped
 * in onDestroyView. Calls aimed at a page reach only the fragment the adapter returns for the
 * ViewPager's current item.
 */
package com.belvatia.activity.ui.fingerreader.stage

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.widget.AppCompatCheckBox
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.fingerreader.stage.single.FingerReaderSingleFragment
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.dialog.FingerReaderSettingDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_finger_reader_stage.*

class FingerReaderStageFragment : BaseFragment(), FingerReaderStageContract.View, FingerReaderSingleFragment.OnTrackClickListener {

    // Inflated in onViewCreated, so the set*Checked callbacks must not run before it, or the
    // lateinit access throws.
    private lateinit var toolbar: View
    // Built on the first showTipPop and reused afterwards; until then dismissTipPop and changeTip
    // do nothing.
    private var tipPopup: PopupWindow? = null

    private var presenter: FingerReaderStageContract.Presenter? = null
    // Set only by setupPager; before that every call forwarded to a page fragment is a no-op.
    private var adapter: FingerReaderStageAdapter? = null
    private var settingDialog: FingerReaderSettingDialog? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_finger_reader_stage
    }

    // Forwards a page selection to the presenter with that page's fragment; setPage detaches it
    // during its own page change.
    private val pageChangeListener = object : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // getFragment can return null, for example when the page fragment is not created yet;
            // the presenter is then not told.
            val fragment = adapter?.getFragment(position)
            fragment?.apply {
                presenter?.onPageSelected(this)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = View.inflate(context, R.layout.layout_finger_reader_stage_toolbar, null)
        setCustomToolbarWithBack(toolbar)

        toolbar.findViewById<ImageView>(R.id.ib_setting).setOnClickListener {
            // The dialog and its listener are created once and reused on later clicks.
            if(settingDialog == null) {
                settingDialog = FingerReaderSettingDialog(context)
                settingDialog?.setListener(object : FingerReaderSettingDialog.OnSettingChangeListener{
                    override fun onTranslateChanged(show: Boolean) {
                        presenter?.setShowTranslate(show)
                        // The choice is stored in the presenter and applied at once only to the
                        // page on screen.
                        adapter?.getFragment(view_pager.currentItem)?.showTranslate(show)
                    }

                    override fun onTrackViewChanged(show: Boolean) {
                        presenter?.showTrack(show)
                        adapter?.getFragment(view_pager.currentItem)?.displayTrackView(show)
                    }

                    override fun onIntervalChanged(interval: Int) {
                        presenter?.setInterval(interval)
                    }

                    override fun onLoopTimeChanged(time: Int) {
                        presenter?.setLoopTime(time)
                    }
                })
            }
            settingDialog?.show()
            // Opening the settings dialog ends any active list, single or loop mode.
            presenter?.closeAllMode()
            MobclickAgent.onEvent(context, "H_E_ClickSetup")
        }

        // A click listener rather than a checked-change listener, so setListChecked from the
        // presenter does not call back into it; isChecked already holds the toggled state here.
        toolbar.findViewById<AppCompatCheckBox>(R.id.cb_list).setOnClickListener {
            if(toolbar.findViewById<AppCompatCheckBox>(R.id.cb_list).isChecked) {
                presenter?.setListMode(view_pager.currentItem)
            } else {
                presenter?.closeListMode()
            }
        }

        toolbar.findViewById<AppCompatCheckBox>(R.id.cb_single).setOnClickListener {
            if(toolbar.findViewById<AppCompatCheckBox>(R.id.cb_single).isChecked) {
                presenter?.setSingleMode(view_pager.currentItem)
            } else {
                presenter?.closeSingleMode()
            }
        }

        toolbar.findViewById<AppCompatCheckBox>(R.id.cb_loop).setOnClickListener {
            if(toolbar.findViewById<AppCompatCheckBox>(R.id.cb_loop).isChecked) {
                presenter?.setLoopMode(view_pager.currentItem)
            } else {
                presenter?.closeLoopMode()
            }
        }

        // Checked means paused. This is a checked-change listener, so setPlayBtnChecked,
        // hidePlayBtn and onViewDisappear also pause or play through it.
        view.findViewById<AppCompatCheckBox>(R.id.cb_play).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                presenter?.pausePlayer()
            } else {
                presenter?.playPlayer()
            }
        }

        // Created after all listeners are wired, then started.
        presenter = FingerReaderStagePresenter(context, this)
        presenter?.start()

    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        // 最小化隐藏，将播放按钮设置为暂停状态
        view?.findViewById<AppCompatCheckBox>(R.id.cb_play)?.run {
            // Setting the box already pauses through its listener; the call below pauses again
            // directly.
            isChecked = true
        }
        presenter?.pausePlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    // The adapter is rebuilt on each call, and index picks the page shown first.
    override fun setupPager(list: List<FingerReaderPage>, imgRootPath: String, bookId: String, index: Int) {
        adapter = FingerReaderStageAdapter(childFragmentManager, bookId, list, imgRootPath)
        view_pager.adapter = adapter
        view_pager.currentItem = index
    }

    override fun showPlayBtn() {
        cb_play.visibility = View.VISIBLE
    }

    override fun hidePlayBtn() {
        cb_play.visibility = View.GONE
        // Checking the box also pauses the player through its listener.
        cb_play.isChecked = true
    }

    override fun setPlayBtnChecked(checked: Boolean) {
        cb_play.isChecked = checked
    }

    override fun setSingleChecked(checked: Boolean) {
        toolbar.findViewById<AppCompatCheckBox>(R.id.cb_single).isChecked = checked
    }

    override fun setListChecked(checked: Boolean) {
        toolbar.findViewById<AppCompatCheckBox>(R.id.cb_list).isChecked = checked
    }

    override fun setLoopChecked(checked: Boolean) {
        toolbar.findViewById<AppCompatCheckBox>(R.id.cb_loop).isChecked = checked
    }

    override fun onTrackClick(page: FingerReaderPage, position: Int) {
        // Adds the ViewPager's current page index to the track the page fragment reported.
        presenter?.onClickTrack(page, position, view_pager.currentItem)
    }

    override fun showTipPop() {
        if(tipPopup == null) {
            // Full width and 48 dp tall.
            tipPopup = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
            val contentView = LayoutInflater.from(context).inflate(R.layout.layout_finger_reader_loop_pop, null)
            tipPopup?.contentView = contentView
            // A non-focusable popup leaves the back key to the screen, which is why
            // onBackPressedSupport dismisses it.
            tipPopup?.isFocusable = false
            tipPopup?.isTouchable = true
            tipPopup?.animationStyle = R.style.AnimTop
            tipPopup?.contentView?.findViewById<ImageView>(R.id.iv_close)?.apply {
                setOnClickListener {
                    // The close icon ends loop mode as well as hiding the tip.
                    presenter?.closeLoopMode()
                    tipPopup?.dismiss()
                }
            }
        }
        activity?.apply {
            // The status bar height as y offset places the tip just below the status bar.
            tipPopup?.showAtLocation(getToolbar() as View, Gravity.TOP, 0, ScreenUtils.getStatusBarHeight(this))
        }
    }

    override fun dismissTipPop() {
        tipPopup?.dismiss()
    }

    override fun setPage(page: Int) {
        // The listener is detached so this programmatic change does not reach
        // presenter.onPageSelected, then attached again.
        view_pager.removeOnPageChangeListener(pageChangeListener)
        view_pager.currentItem = page
        view_pager.addOnPageChangeListener(pageChangeListener)
    }

    override fun closeMulti(close: Boolean) {
        adapter?.getFragment(view_pager.currentItem)?.closeMulti(close)
    }

    override fun changeTip(tip: String) {
        // Does nothing until showTipPop has built the popup.
        tipPopup?.apply {
            val tv = contentView.findViewById<TextView>(R.id.tv_tip)
            tv.text = tip
        }
    }

    override fun resetTrack() {
        adapter?.getFragment(view_pager.currentItem)?.resetTrack()
    }

    override fun controlTrack(position: Int) {
        adapter?.getFragment(view_pager.currentItem)?.controlTrack(position)
    }

    // On the loop's start page, track numbers are offset by startTrackIndex; elsewhere position is
    // used as is. With startPageIndex 2 and startTrackIndex 3 on page 2, position 0 gives
    // delayControlTrack(3) and position 1 gives controlTrack(4); on page 3, position 1 gives
    // controlTrack(1).
    override fun onSwitchNextInLoopMode(position: Int, startPageIndex: Int, startTrackIndex: Int) {
        if (view_pager.currentItem == startPageIndex){
            if (position == 0) {
                // The first track of the loop goes through the presenter's delayed call instead of
                // starting at once.
                presenter?.delayControlTrack(startTrackIndex+position)
            } else {
                controlTrack(startTrackIndex+position)
            }
        } else {
            controlTrack(position)
        }
    }

    override fun playPageCompleteInListMode() {
        val currentItem = view_pager.currentItem
        // With no adapter the size is 0. With 5 pages, finishing page 3 plays page 4, while
        // finishing page 4 shows the toast and ends list mode.
        val size = adapter?.count ?: 0
        if(currentItem < (size-1)) {
            presenter?.playNextPage(currentItem)
        } else {
            toast("读完了")
            presenter?.closeListMode()
        }
    }

    override fun playPageCompleteInLoopMode() {
        // Passes the next index without a bound check; the presenter decides what happens past the
        // last page.
        presenter?.loopNextPage(view_pager.currentItem + 1)
    }

    override fun onBackPressedSupport(): Boolean {
        // The tip is hidden, but false is returned so the back press is not consumed.
        if(tipPopup != null && tipPopup?.isShowing!!) {
            tipPopup?.dismiss()
        }
        return false
    }

    companion object {
        /**
         * A null position is stored as 0 and a null isDownload as false; other nulls are stored as
         * given.
         */
        fun newInstance(pages: ArrayList<FingerReaderPage>?, position: Int?, mp3RootPath: String?, imgRootPath: String?, isDownload: Boolean?, bookId: String?): FingerReaderStageFragment {
            val fragment = FingerReaderStageFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("pages", pages)
                putInt("position", position ?: 0)
                putString("mp3RootPath", mp3RootPath)
                putString("imgRootPath", imgRootPath)
                putBoolean("isDownload", isDownload?:false)
                putString("id", bookId)
            }
            return fragment
        }
    }

    // Returns an empty string when there is no presenter.
    fun joinMp3Path(name: String): String = presenter?.joinMp3Path(name) ?: ""

    // Holds the start and end page and track indexes of a selection, plus whether a start has been
    // picked; reset restores the constructor defaults.
    data class TrackInfo(var isStartSelected: Boolean = false, var startPageIndex: Int = 0, var startTrackIndex: Int = 0, var endPageIndex: Int = 0, var endTrackIndex: Int = 0){
        fun reset() {
            isStartSelected = false
            startPageIndex = 0
            startTrackIndex = 0
            endPageIndex = 0
            endTrackIndex = 0
        }
    }
}
