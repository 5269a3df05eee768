/*
 * Defines the two-way link between the reader stage screen and its presenter. Through View, the
 * presenter drives the screen: pager setup, page changes, the checked state of the list, single
 * and loop toggles, the tip popup, highlight resets and the callbacks that fire when a page
 * finishes playing. Through Presenter, the screen forwards taps, page swipes, settings changes and
 * play/pause. In the presenter shown here, inflated must come before any mode call because it
 * obtains the player, and stop ends playback and releases it.
 */
package com.belvatia.activity.ui.fingerreader.stage

import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.fingerreader.stage.single.FingerReaderSingleFragment

interface FingerReaderStageContract {

    interface View: BaseView {

        /**
         * index is the page the pager opens on.
         */
        fun setupPager(list: List<FingerReaderPage>, imgRootPath: String, bookId: String, index: Int)

        fun setPage(page: Int)

        fun dismissTipPop()

        fun hidePlayBtn()

        fun showPlayBtn()

        fun showTipPop()

        fun changeTip(tip: String)

        /**
         * true keeps the multi-select overlay shown while a loop range is being picked, and false
         * removes it.
         */
        fun closeMulti(close: Boolean)

        fun setLoopChecked(checked: Boolean)

        fun setSingleChecked(checked: Boolean)

        fun setListChecked(checked: Boolean)

        fun setPlayBtnChecked(checked: Boolean)

        fun resetTrack()

        /**
         * position comes from the player's onSwitchNext callback and identifies the track now
         * playing.
         */
        fun controlTrack(position: Int)

        /**
         * Receives the loop range start page and start track along with the switched position, so
         * the view can tell where in the range playback is.
         */
        fun onSwitchNextInLoopMode(position: Int, startPageIndex: Int, startTrackIndex: Int)

        fun playPageCompleteInListMode()

        fun playPageCompleteInLoopMode()
    }

    interface Presenter: BasePresenter {

        /**
         * Called once the view is ready; the presenter gets the player here and asks the view to
         * set up the pager.
         */
        fun inflated()

        fun setShowTranslate(showTranslate: Boolean)

        fun showTrack(showTrack: Boolean)

        fun setInterval(interval: Int)

        fun setLoopTime(loopTime: Int)

        /**
         * current is the page from which the search for the next page that has tracks begins.
         */
        fun setListMode(current: Int)

        fun closeListMode()

        fun setSingleMode(current: Int)

        fun closeSingleMode()

        fun setLoopMode(current: Int)

        fun closeLoopMode()

        fun setFingerMode(page: FingerReaderPage, current: Int)

        fun closeFingerMode()

        // 播放下一页
        fun playNextPage(current: Int)
        // 循环播放下一页
        fun loopNextPage(next: Int)

        // 点击高亮块的回调
        fun onClickTrack(page: FingerReaderPage, position: Int, pageIndex: Int)
        // 滑动页面时的回调
        fun onPageSelected(single: FingerReaderSingleFragment)
        // 关闭所有阅读状态
        fun closeAllMode()

        fun pausePlayer()

        fun playPlayer()

        /**
         * Prefixes the mp3 root path to an audio file name, URL-encoding the name unless the book
         * is downloaded.
         */
        fun joinMp3Path(name: String): String

        /**
         * Runs controlTrack for position after a 200 ms delay; closing loop mode or stop cancels
         * it.
         */
        fun delayControlTrack(position: Int)

        fun stop()
    }
}
