/*
 * Coordinates audio playback for the paged reader in four modes. In finger mode a tapped track
 * plays once. List mode plays page after page. Single mode repeats a tapped track. Loop mode
 * repeats a range the user picks, which may span pages. start reads fragment arguments and saved
 * settings; inflated takes the shared Player, registers as its callback and sets up the pager.
 * Every mode switch first closes the previous mode, then turns page tracks into TrackAudio lists
 * for one PlayList given to the Player. The Player's onSwitchNext and onComplete go to the view by
 * mode, which calls playNextPage or loopNextPage to continue.
 */
package com.belvatia.activity.ui.fingerreader.stage

import android.content.Context
import android.net.Uri
import android.os.Handler

import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.fingerreader.stage.player.PlayList
import com.belvatia.activity.ui.fingerreader.stage.player.PlayMode
import com.belvatia.activity.ui.fingerreader.stage.player.Player
import com.belvatia.activity.ui.fingerreader.stage.player.TrackAudio
import com.belvatia.activity.ui.fingerreader.stage.single.FingerReaderSingleFragment
import com.belvatia.activity.utils.toast
import com.belvatia.activity.utils.XXBPreference
import com.belvatia.activity.widget.dialog.FingerReaderSettingDialog
import com.umeng.analytics.MobclickAgent

class FingerReaderStagePresenter(private val context: Context?, private val view: FingerReaderStageContract.View):
        FingerReaderStageContract.Presenter, Player.Callback {


    /**
     * mode always holds one of these; every close method and closeAllMode return it to
     * MODE_FINGER.
     */
    companion object {
        const val MODE_LIST = 1
        const val MODE_SINGLE = 2
        const val MODE_LOOP = 3
        // 指读模式
        const val MODE_FINGER = 4
    }

    private var pages: List<FingerReaderPage>? = null
    private var index: Int = 0
    private var mp3RootPath: String? = null
    private var imgRootPath: String? = null
    private var bookId: String? = null
    /**
     * Chooses between local file paths and remote paths for both images and mp3 names.
     */
    private var isDownload = false

    // 设置参数
    private var showTranslate:Boolean = false
    private var showTrack:Boolean = false
    private var interval:Int = 0
    /**
     * Repeat count given to the player for whole-page and range playback; single-track playback
     * always uses 1.
     */
    private var loopTime: Int = 1

    // 阅读模式
    private var mode: Int = MODE_FINGER
    private var player: Player? = null
    private var playList: PlayList? = null
    // 循环播放时的状态
    private var multiStatus = false

    /**
     * Start and end page/track of the loop range plus whether the start has been picked; cleared
     * by closeLoopMode.
     */
    private var trackInfo: FingerReaderStageFragment.TrackInfo = FingerReaderStageFragment.TrackInfo()

    /**
     * A Handler built with no looper binds to the creating thread's looper, so the delayed
     * controlTrack runs on that thread.
     */
    private val handler = Handler()
    private var delayRunnable: Runnable? = null

    /**
     * Arguments are read only when the view is a FingerReaderStageFragment; a missing position
     * means page 0. Translation and track display default to shown.
     */
    override fun start() {

        val f = view as? FingerReaderStageFragment
        f?.run {
            val args = this.arguments
            pages = args?.getParcelableArrayList("pages")
            index = args?.getInt("position") ?: 0
            mp3RootPath = args?.getString("mp3RootPath")
            imgRootPath = args?.getString("imgRootPath")
            isDownload = args?.getBoolean("isDownload") ?: false
            bookId = args?.getString("id")
        }

        context?.run {
            showTranslate = XXBPreference.getBoolean(context, "fr_setting_show_translate", true)
            showTrack = XXBPreference.getBoolean(context, "fr_setting_show_track_view", true)
            interval = XXBPreference.getInt(context, "fr_setting_interval", FingerReaderSettingDialog.Interval.ZERO_SEC.interval)
            loopTime = XXBPreference.getInt(context, "fr_setting_show_time", FingerReaderSettingDialog.LoopTime.ONE_TIME.time)
        }
    }

    override fun inflated() {
        player = Player.getInstance()
        // Registering routes the player's onSwitchNext and onComplete back to this presenter.
        player?.registerCallback(this)
        playList = PlayList().apply {
            playMode = PlayMode.LIST
        }

        val pages = pages
        val bookId = bookId
        // The pager is set up only when both pages and bookId came through the arguments.
        if (pages != null && bookId != null) {
            view.setupPager(pages, joinImgRootPath(), bookId, index)
        }

        MobclickAgent.onEvent(context, "H_E_EbookPageShow")
    }

    override fun setShowTranslate(showTranslate: Boolean) {
        this.showTranslate = showTranslate
    }

    override fun showTrack(showTrack: Boolean) {
        this.showTrack = showTrack
    }

    override fun setInterval(interval: Int) {
        this.interval = interval
    }

    override fun setLoopTime(loopTime: Int) {
        this.loopTime = loopTime
    }

    /**
     * Unchecks the other toggles and closes the current mode, then finds the first page with
     * tracks starting at current; findNextPosition also moves the pager there. For example, if
     * current is 2 and page 2 has no tracks but page 3 has, page 3 is shown and played. A result
     * of -1 shows a toast instead.
     */
    override fun setListMode(current: Int) {
        view.setSingleChecked(false)
        view.setLoopChecked(false)
        closeOtherMode(MODE_LIST)
        mode = MODE_LIST
        player?.stop()
        val p = findNextPosition(current)
        if (p != -1) {
            play(pages?.get(p), PlayMode.LIST)
            view.showPlayBtn()
        } else {
            context?.run {
                context.toast("没有音频了")
            }
        }
        MobclickAgent.onEvent(context, "H_E_ClickSequenceRead")
    }

    override fun closeListMode() {
        view.hidePlayBtn()
        view.setListChecked(false)
        mode = MODE_FINGER
        player?.stop()
        view.resetTrack()
    }

    /**
     * Starts no playback; it waits for a track tap, which onClickTrack turns into a repeating
     * single track.
     */
    override fun setSingleMode(current: Int) {
        view.setListChecked(false)
        view.setLoopChecked(false)
        closeOtherMode(MODE_SINGLE)
        mode = MODE_SINGLE
        player?.stop()
        MobclickAgent.onEvent(context, "H_E_ClickSingleCycle")
    }

    override fun closeSingleMode() {
        view.hidePlayBtn()
        view.setSingleChecked(false)
        mode = MODE_FINGER
        player?.stop()
        view.resetTrack()
    }

    /**
     * Enters the range selection phase: multiStatus stays true and the overlay stays up until
     * choiceStartAndEnd records the end track.
     */
    override fun setLoopMode(current: Int) {
        view.setSingleChecked(false)
        view.setListChecked(false)
        closeOtherMode(MODE_LOOP)
        mode = MODE_LOOP
        multiStatus = true
        player?.stop()
        view.closeMulti(true)
        view.showTipPop()
        view.changeTip("请选择复读的起点")
        MobclickAgent.onEvent(context, "H_E_ClickRepeat")
    }

    override fun closeLoopMode() {
        mode = MODE_FINGER
        multiStatus = false
        player?.stop()
        view.resetTrack()
        view.closeMulti(false)
        view.hidePlayBtn()
        view.setLoopChecked(false)
        trackInfo.reset()
        // Cancels a pending delayed controlTrack so it cannot fire after the loop is gone.
        delayRunnable?.run {
            handler.removeCallbacks(delayRunnable)
        }
    }

    /**
     * Plays the single tapped track once, since the single-track play overload forces a loop time
     * of 1.
     */
    override fun setFingerMode(page: FingerReaderPage, current: Int) {
        closeOtherMode(MODE_FINGER)
        mode = MODE_FINGER
        play(page, current, PlayMode.LIST)
        MobclickAgent.onEvent(context, "H_E_ClickAndRead")
    }

    /**
     * 关闭指读模式时只停止播放
     */
    override fun closeFingerMode() {
        player?.stop()
        view.resetTrack()
    }

    /**
     * Called when list mode finishes a page; trackless pages are skipped, and past the last page
     * nothing more plays.
     */
    override fun playNextPage(current: Int) {
        val next = current + 1
        val p = findNextPosition(next)
        if (p != -1) {
            view.setPage(p)
            play(pages?.get(p), PlayMode.LIST)
        }
    }

    /**
     * Example with a range from page 1 track 3 to page 3 track 2: next 2 plays all of page 2, next
     * 3 plays tracks 0 to 2 of page 3, and next 4 restarts from page 1 track 3. Any other value
     * does nothing.
     */
    override fun loopNextPage(next: Int) {
        when {
            next < trackInfo.endPageIndex -> {
                view.setPage(next)
                view.closeMulti(false)
                play(pages?.get(next), PlayMode.LIST)
            }
            next == trackInfo.endPageIndex -> {
                view.setPage(next)
                play(pages?.get(next), 0, trackInfo.endTrackIndex, PlayMode.LIST)
            }
            next - 1 == trackInfo.endPageIndex -> startLoop()
        }
    }

    override fun joinMp3Path(name: String): String {
        return if (isDownload) {
            mp3RootPath + name
        } else {
            mp3RootPath + Uri.encode(name)
        }
    }

    /**
     * Single mode repeats the tapped track, loop mode uses the tap as a range start or end while
     * selecting, and any other state falls back to finger playback.
     */
    override fun onClickTrack(page: FingerReaderPage, position: Int, pageIndex: Int) {
        when {
            mode == MODE_SINGLE -> {
                view.showPlayBtn()
                view.setPlayBtnChecked(false)
                play(page, position, PlayMode.LOOP)
            }
            mode == MODE_LOOP && multiStatus -> choiceStartAndEnd(position, pageIndex)
            else -> setFingerMode(page, position)
        }
    }

    override fun onPageSelected(single: FingerReaderSingleFragment) {
        single.displayTrackView(showTrack)
        single.showTranslate(showTranslate)
        // While a loop range is being picked, the overlay stays on the new page; otherwise a swipe
        // ends every mode.
        if (mode == MODE_LOOP && multiStatus) {
            // 点击音轨的进行复读期间，需要继续叠加显示
            single.closeMulti(true)
        } else {
            closeAllMode()
            single.closeMulti(false)
        }
    }

    /**
     * Runs the close method for the current mode and then forces finger mode.
     */
    override fun closeAllMode() {
        when {
            mode == MODE_FINGER -> closeFingerMode()
            mode == MODE_LIST -> closeListMode()
            mode == MODE_SINGLE -> closeSingleMode()
            mode == MODE_LOOP -> closeLoopMode()
        }
        mode = MODE_FINGER
    }

    /**
     * Player callback when playback moves to another audio; finger and single modes ignore it.
     */
    override fun onSwitchNext(position: Int) {
        if (mode != MODE_FINGER && mode != MODE_SINGLE) {
            if (mode == MODE_LIST) {
                view.controlTrack(position)
            } else if (mode == MODE_LOOP) {
                view.onSwitchNextInLoopMode(position, trackInfo.startPageIndex, trackInfo.startTrackIndex)
            }
        }
    }

    /**
     * Only list and loop react to a finished play list; the view decides which page comes next.
     */
    override fun onComplete() {
        if (mode == MODE_LIST) {
            view.playPageCompleteInListMode()
        } else if (mode == MODE_LOOP) {
            view.playPageCompleteInLoopMode()
        }
    }

    override fun pausePlayer() {
        player?.pause()
        MobclickAgent.onEvent(context, "H_E_EbookClickPause")
    }

    override fun playPlayer() {
        player?.play()
        MobclickAgent.onEvent(context, "H_E_EbookClickPlay")
    }

    override fun delayControlTrack(position: Int) {
        // Stored so closeLoopMode and stop can remove it from the handler.
        delayRunnable = object : Runnable {
            override fun run() {
                view.controlTrack(position)
            }
        }
        handler.postDelayed(delayRunnable, 200)
    }

    override fun stop() {
        closeAllMode()
        player?.unregisterCallback(this)
        player?.releasePlayer()
        delayRunnable?.run {
            handler.removeCallbacks(delayRunnable)
        }
    }

    /**
     * Does nothing when the requested mode is already active, so choosing the same mode again
     * keeps its state.
     */
    private fun closeOtherMode(mode: Int) {
        if (this.mode != mode) {
            when {
                this.mode == MODE_FINGER -> closeFingerMode()
                this.mode == MODE_LIST -> closeListMode()
                this.mode == MODE_SINGLE -> closeSingleMode()
                this.mode == MODE_LOOP -> closeLoopMode()
            }
        }
    }

    /**
     * The first tap in loop mode records the start and changes the tip; the second records the
     * end, puts the pair in order, starts the loop and clears isStartSelected for the next
     * selection.
     */
    private fun choiceStartAndEnd(position: Int, pageIndex: Int) {
        if (trackInfo.isStartSelected) {
            multiStatus = false
            trackInfo.endPageIndex = pageIndex
            trackInfo.endTrackIndex = position
            view.dismissTipPop()
            view.showPlayBtn()
            judgeStartAndEnd()
            startLoop()
            trackInfo.isStartSelected = false
            MobclickAgent.onEvent(context, "H_E_ClickRepeatEnd")
        } else {
            trackInfo.startPageIndex = pageIndex
            trackInfo.startTrackIndex = position
            trackInfo.isStartSelected = true
            view.changeTip("请选择复读的终点")
            MobclickAgent.onEvent(context, "H_E_ClickRepeatBegin")
        }
    }

    /**
     * Example: start page 3 track 1 and end page 2 track 5 are swapped; on the same page, start
     * track 4 and end track 2 are also swapped.
     */
    private fun judgeStartAndEnd() {
        // 防止之前选择的位置不合理 ，起点大于了终点（即后面页面的某track的前面）
        if (trackInfo.startPageIndex > trackInfo.endPageIndex) {
            switchStartAndEnd()
        } else if (trackInfo.startPageIndex == trackInfo.endPageIndex && trackInfo.startTrackIndex > trackInfo.endTrackIndex) {
            switchStartAndEnd()
        }
    }

    private fun switchStartAndEnd() {
        val startPageTemp = trackInfo.startPageIndex
        val startTrackTemp = trackInfo.startTrackIndex

        trackInfo.startPageIndex = trackInfo.endPageIndex
        trackInfo.startTrackIndex = trackInfo.endTrackIndex

        trackInfo.endPageIndex = startPageTemp
        trackInfo.endTrackIndex = startTrackTemp
    }

    /**
     * Plays the first page of the range from the start track either to the end track, when the
     * range is on one page, or to that page's last track; later pages are reached through
     * loopNextPage.
     */
    private fun startLoop() {
        view.setPage(trackInfo.startPageIndex)
        view.closeMulti(false)
        val p = pages?.get(trackInfo.startPageIndex)
        p?.run {
            val endTrackIndex = if (trackInfo.startPageIndex == trackInfo.endPageIndex) {
                trackInfo.endTrackIndex
            } else {
                this.tracks!!.size - 1
            }
            play(this, trackInfo.startTrackIndex, endTrackIndex, PlayMode.LIST)
        }
    }

    /**
     * Skips pages with no tracks by recursing to the next index and returns -1 once past the last
     * page or when pages is null. A hit also moves the pager to that page.
     */
    private fun findNextPosition(position: Int): Int {
        val r: Int
        val pages = pages
        r = if (pages != null) {
            if (position <= pages.size - 1) {
                val page = pages[position]
                if (page.tracks!!.isEmpty()) {
                    findNextPosition(position + 1)
                } else {
                    view.setPage(position)
                    position
                }
            } else {
                -1
            }
        } else {
            -1
        }
        return r
    }

    /**
     * Plays a track range of one page, repeated loopTime times.
     */
    private fun play(page: FingerReaderPage?, startPos: Int, endPos: Int, mode: PlayMode) {
        playList?.setAudioList(convertTrackAudio(page, startPos, endPos))
        player?.setLoopTime(loopTime)
        play(playList, mode)
    }

    private fun play(page: FingerReaderPage, position: Int, mode: PlayMode) {
        playList?.setAudio(convertTrackAudio(page, position))
        player?.setLoopTime(1)
        play(playList, mode)
    }

    private fun play(page: FingerReaderPage?, mode: PlayMode) {
        playList?.setAudioList(convertTrackAudio(page))
        player?.setLoopTime(loopTime)
        play(playList, mode)
    }

    /**
     * Every play overload ends here: sets the mode on the shared PlayList and hands it to the
     * player with the current interval before starting.
     */
    private fun play(playList: PlayList?, mode: PlayMode) {
        playList?.playMode = mode
        player?.setPlayList(playList)
        player?.setInterval(interval)
        player?.play()
    }




    /**
     * 页面全部转化
     */
    private fun convertTrackAudio(page: FingerReaderPage?): List<TrackAudio>? {
        // A null page or a page without tracks yields a null list.
        return if (page != null && page.tracks!!.isNotEmpty()) {
            val list = mutableListOf<TrackAudio>()
            for (i in 0 until page.tracks!!.size) {
                list.add(convertTrackAudio(page, i))
            }
            list
        } else {
            null
        }
    }

    /**
     * 页面部分转化
     */
    private fun convertTrackAudio(page: FingerReaderPage?, startPos: Int, endPos: Int): List<TrackAudio>? {
        return if (page != null && page.tracks!!.isNotEmpty()) {
            val list = mutableListOf<TrackAudio>()
            // A start after the end yields an empty list.
            if (startPos <= endPos) {
                for (i in startPos..endPos) {
                    list.add(convertTrackAudio(page, i))
                }
            }
            list
        } else {
            null
        }
    }

    /**
     * 单个转化
     */
    private fun convertTrackAudio(page: FingerReaderPage, position: Int): TrackAudio {
        // Every track points to the page's single mp3, with start and end marking its segment.
        // Times are scaled by 1000 and truncated, so 2.5 becomes 2500.
        val track = page.tracks!![position]
        return TrackAudio().apply {
            this.uri = joinMp3Path(page.mp3!!.name!!)
            this.duration = (page.mp3!!.duration * 1000).toInt()
            this.start_time = (track.startTime * 1000).toInt()
            this.end_time = (track.endTime * 1000).toInt()
            this.track_id = track.trackId
        }
    }





    private fun joinImgRootPath(): String {
        return if (isDownload) {
            "file://$imgRootPath"
        } else imgRootPath ?: ""
    }

}
