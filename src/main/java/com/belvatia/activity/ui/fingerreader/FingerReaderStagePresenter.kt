/*
 * Drives the finger-reader stage: it loads a book's pages through the repository, hands them to
 * the menu view, and turns taps and menu actions into audio playlists for the shared
 * PlayerManager. playingState holds one of four modes (click, list, single cycle, repeat); each
 * mode-entry method calls switchMode to tear down the old mode's UI before setting the new state.
 * Every playback path builds Segments and ends in startQueue, which reuses the one Playlist
 * created in resetStage. resetStage must run before playback: until then playerController and
 * playQueue are null and every play call does nothing. Player callbacks then update the view
 * according to the current mode.
 */
package com.belvatia.activity.ui.fingerreader

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.belvatia.activity.toast
import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.data.model.FingerReaderData
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.data.model.FlatFingerReaderBean
import com.belvatia.activity.http.repository.ReadingBookRepository
import com.belvatia.activity.ui.fingerreader.player.PlayMode
import com.belvatia.activity.ui.fingerreader.player.PlayerManager
import com.belvatia.activity.ui.fingerreader.player.Playlist
import com.belvatia.activity.ui.fingerreader.player.Segment
import com.belvatia.activity.ui.fingerreader.single.FingerReaderSingleFragment
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.PrefsUtils
import com.belvatia.activity.widget.dialog.FingerReaderSettingDialog
import com.umeng.analytics.MobclickAgent

class FingerReaderStagePresenter(
    private val context: Context?,
    private val menuView: FingerReaderMenuView
) : FingerReaderStageView, PlayerManager.PlayerListener {

    // ── Companion object ──────────────────────────────────────────────────────
    companion object {
        // Playback modes
        private const val PLAY_LIST = 1
        private const val PLAY_SINGLE_CYCLE = 2
        private const val PLAY_REPEAT = 3
        private const val PLAY_CLICK = 4
    }

    // ── State ─────────────────────────────────────────────────────────────────
    private var data: FingerReaderData? = null
    /**
     * pageList, mp3PathRoot and imgPathRoot are filled from the loaded book in showNextPage's
     * result callback.
     */
    private var pageList: List<FingerReaderPage>? = null
    /**
     * Only read as the starting page passed to showPages and never reassigned here, so the view
     * always opens at index 0.
     */
    private var currentIndex: Int = 0
    private var mp3PathRoot: String? = null
    private var imgPathRoot: String? = null
    private var localFile: Boolean = false
    private var bookId: Long? = null
    private var showTranslate: Boolean = false
    private var showTrackView: Boolean = false
    private var interval: Int = 0
    /**
     * True only while the user is picking repeat points; showPage sends taps to toggleRepeatPoint
     * just when this is set in repeat mode.
     */
    private var repeating: Boolean = false
    /**
     * Only the latest runnable from setVolume is kept, so stop and showMenu can cancel just that
     * one.
     */
    private var delayedHighlight: Runnable? = null
    private var playerController: PlayerManager? = null
    private var playQueue: Playlist? = null
    /**
     * Repeat limit for range and whole-page playback; single-track playback always uses 1.
     */
    private var loopTime: Int = 1
    private var playingState: Int = PLAY_CLICK
    private var repeatRange = FingerReaderStageActivity.RepeatRange()
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the presenter must be
     * built on a Looper thread such as the main thread.
     */
    private var handler = Handler()

    // ── Presenter implementation ──────────────────────────────────────────────
    override fun start() {
        // getLongExtra defaults to 0L, so a missing extra gives bookId 0; bookId stays null only
        // when menuView is not the activity, and then showNextPage returns early.
        val activity = menuView as? FingerReaderStageActivity
        if (activity != null) {
            bookId = activity.intent?.getLongExtra("id", 0L)
        }
        val context = context
        if (context != null) {
            showTranslate = PrefsUtils.getBoolean(context, "fr_setting_show_translate", true)
            showTrackView = PrefsUtils.getBoolean(context, "fr_setting_show_track_view", true)
            interval = PrefsUtils.getInt(context, "fr_setting_interval", FingerReaderSettingDialog.Interval.ZERO_SEC.interval)
            loopTime = PrefsUtils.getInt(context, "fr_setting_show_time", FingerReaderSettingDialog.LoopTime.ONE_TIME.time)
        }
    }

    /**
     * pausePlayback runs first so the current mode's UI is reset while the player still exists;
     * the player is then unregistered and released.
     */
    override fun stop() {
        this.pausePlayback()
        playerController?.removeListener(this)
        playerController?.release()
        delayedHighlight?.let { handler.removeCallbacks(it) }
    }

    /**
     * Routes a tap by mode: single cycle loops the tapped track, repeat selection records a start
     * or end point, and everything else, including repeat mode after both points are chosen, falls
     * back to click-reading.
     */
    override fun showPage(page: FingerReaderPage, position: Int, pageIndex: Int) {
        if (playingState == PLAY_SINGLE_CYCLE) {
            menuView.hideUnits()
            menuView.setEditable(false)
            this.playTracksFromIndex(page, position, PlayMode.LOOP)
        } else if (playingState == PLAY_REPEAT && repeating) {
            this.toggleRepeatPoint(position, pageIndex)
        } else {
            this.clickRead(page, position)
        }
    }

    /**
     * switchMode tears down the previous mode, then the tapped track plays once as a single-item
     * LIST playlist.
     */
    fun clickRead(page: FingerReaderPage, position: Int) {
        this.switchMode(PLAY_CLICK)
        playingState = PLAY_CLICK
        this.playTracksFromIndex(page, position, PlayMode.LIST)
        MobclickAgent.onEvent(context, "H_E_ClickAndRead")
    }

    /**
     * Outside an active repeat selection, adding a fragment ends any running mode, so playback
     * does not continue over a new page.
     */
    override fun addFragment(fragment: FingerReaderSingleFragment) {
        fragment.setDisplayTrackVisible(showTrackView)
        fragment.setAutoPlayEnabled(showTranslate)
        if (playingState == PLAY_REPEAT && repeating) {
            fragment.switchTrackView(true)
        } else {
            this.pausePlayback()
            fragment.switchTrackView(false)
        }
    }

    /**
     * Only list and repeat modes react to completion; click and single-cycle modes ignore it.
     */
    override fun onComplete() {
        when (playingState) {
            PLAY_LIST -> menuView.hideLoading3()
            PLAY_REPEAT -> menuView.hideRetry()
        }
    }

    /**
     * Registers this presenter on the shared player and creates the Playlist that every later
     * playback reuses, then starts loading the book.
     */
    override fun resetStage() {
        playerController = PlayerManager.getInstance()
        playerController?.addListener(this)
        playQueue = Playlist()
        playQueue?.setMode(PlayMode.LIST)
        MobclickAgent.onEvent(context, "H_E_EbookPageShow")
        this.showNextPage()
    }

    /**
     * The flag stored here is what addFragment passes to setDisplayTrackVisible.
     */
    override fun setAutoPlay(enabled: Boolean) {
        showTrackView = enabled
    }

    override fun setShowTranslate(show: Boolean) {
        showTranslate = show
    }

    /**
     * The highlight runs 200 ms after the call, on the Handler's thread.
     */
    override fun setVolume(level: Int) {
        val runnable = Runnable { menuView.highlightItem(level) }
        delayedHighlight = runnable
        handler.postDelayed(runnable, 200L)
    }

    /**
     * Enters repeat mode with repeating set, so the next two taps become the start and end points
     * through toggleRepeatPoint.
     */
    override fun setTextSize(size: Int) {
        menuView.setMenuVisible(false)
        menuView.setLoading(false)
        this.switchMode(PLAY_REPEAT)
        playingState = PLAY_REPEAT
        repeating = true
        playerController?.stop()
        menuView.setPlayEnabled(true)
        menuView.showError3()
        menuView.showTitle("请选择复读的起点")
        MobclickAgent.onEvent(context, "H_E_ClickRepeat")
    }

    /**
     * Enters single-cycle mode; later taps loop one track through showPage.
     */
    override fun setProgress(progress: Int) {
        menuView.setLoading(false)
        menuView.setSwitchVisible(false)
        this.switchMode(PLAY_SINGLE_CYCLE)
        playingState = PLAY_SINGLE_CYCLE
        playerController?.stop()
        MobclickAgent.onEvent(context, "H_E_ClickSingleCycle")
    }

    override fun resumePlayback() {
        playerController?.pause()
        MobclickAgent.onEvent(context, "H_E_EbookClickPause")
    }

    // Builds the audio URL of an mp3 file, encoding the name unless it is a local file
    override fun getMp3Url(name: String): String {
        return if (localFile) {
            mp3PathRoot + name
        } else {
            mp3PathRoot + Uri.encode(name)
        }
    }

    override fun setInterval(interval: Int) {
        this.interval = interval
    }

    override fun setTrackPosition(position: Int) {
        loopTime = position
    }

    // Leaves the current playback mode
    override fun pausePlayback() {
        // Same teardown dispatch as switchMode but applied unconditionally; each branch leaves the
        // mode at PLAY_CLICK, and the final line sets it again.
        if (playingState == PLAY_CLICK) this.stopPlayback()
        else if (playingState == PLAY_LIST) this.hideMenu()
        else if (playingState == PLAY_SINGLE_CYCLE) this.showError2()
        else if (playingState == PLAY_REPEAT) this.showMenu()
        playingState = PLAY_CLICK
    }

    fun stopPlayback() {
        playerController?.stop()
        menuView.showRetry()
    }

    /**
     * Full exit from repeat mode: clears the selection flag, the chosen range and any pending
     * highlight.
     */
    override fun showMenu() {
        playingState = PLAY_CLICK
        repeating = false
        playerController?.stop()
        menuView.showRetry()
        menuView.setPlayEnabled(false)
        menuView.showLoading3()
        menuView.setSwitchVisible(false)
        repeatRange.reset()
        delayedHighlight?.let { handler.removeCallbacks(it) }
    }

    override fun hideMenu() {
        menuView.showLoading3()
        menuView.setLoading(false)
        playingState = PLAY_CLICK
        playerController?.stop()
        menuView.showRetry()
    }

    override fun showError2() {
        menuView.showLoading3()
        menuView.setMenuVisible(false)
        playingState = PLAY_CLICK
        playerController?.stop()
        menuView.showRetry()
    }

    /**
     * Plays the first page at or after pageId that has tracks; when none remain it shows a toast
     * instead.
     */
    override fun setCurrentPage(pageId: Int) {
        menuView.setMenuVisible(false)
        menuView.setSwitchVisible(false)
        this.switchMode(PLAY_LIST)
        playingState = PLAY_LIST
        playerController?.stop()
        val contentPage = this.findPageWithTrack(pageId)
        if (contentPage != -1) {
            val page = pageList?.get(contentPage)
            this.playWholePage(page, PlayMode.LIST)
            menuView.hideUnits()
        } else {
            context?.let { it.toast("没有音频了") }
        }
        MobclickAgent.onEvent(context, "H_E_ClickSequenceRead")
    }

    /**
     * Continues list reading with the next page that has tracks and does nothing when no such page
     * exists.
     */
    override fun readNextPage(pageIndex: Int) {
        val contentPage = this.findPageWithTrack(pageIndex + 1)
        if (contentPage != -1) {
            menuView.setSelectedUnit(contentPage)
            this.playWholePage(pageList?.get(contentPage), PlayMode.LIST)
        }
    }

    override fun playNext() {
        playerController?.play()
        MobclickAgent.onEvent(context, "H_E_EbookClickPlay")
    }

    /**
     * Steps through a repeat range page by page. With a range from page 2 track 3 to page 4 track
     * 1: index 3 plays all of page 3, index 4 plays tracks 0 to 1, index 5 restarts at page 2
     * track 3, and any higher index does nothing.
     */
    override fun setSpeed(index: Int) {
        if (index < repeatRange.endPage) {
            menuView.setSelectedUnit(index)
            menuView.setPlayEnabled(false)
            this.playWholePage(pageList?.get(index), PlayMode.LIST)
        } else if (index == repeatRange.endPage) {
            menuView.setSelectedUnit(index)
            this.playTracksRange(pageList?.get(index), 0, repeatRange.endTrack, PlayMode.LIST)
        } else if (index - 1 == repeatRange.endPage) {
            this.playRepeatPage()
        }
    }

    /**
     * Needs a context, a network connection and a bookId; otherwise it returns, showing the
     * network view only in the offline case.
     */
    override fun showNextPage() {
        val context = context ?: return
        if (!NetworkUtils.isNetworkAvailable(context)) {
            menuView.showNetworkUnavailable()
            return
        }
        val bid = bookId ?: return
        menuView.showContentLoading()
        // The unchecked cast throws if menuView is not the activity.
        ReadingBookRepository.instance.loadFingerReader(menuView as FingerReaderStageActivity, bid.toString(),
            { bean ->
                data = bean.data
                // Flattens lessons into unit headers plus lessons: units A, A, B give header A,
                // lesson, lesson, header B, lesson. A header has an empty class name and the first
                // lesson's page index.
                val classes = ArrayList<FingerReaderClass>()
                val category = bean.data?.category
                if (!category.isNullOrEmpty()) {
                    // One entry per unit header, followed by its lessons
                    var unitName = ""
                    for (lesson in bean.data!!.category) {
                        if (unitName != (lesson.unitName ?: "")) {
                            classes.add(FingerReaderClass(lesson.pageListIndex, lesson.unitName ?: "", ""))
                            unitName = lesson.unitName ?: ""
                        }
                        classes.add(FingerReaderClass(lesson.pageListIndex, lesson.unitName ?: "", lesson.className))
                    }
                    FlatFingerReaderBean(bean.data!!, classes)
                } else {
                    // Without categories no classes are shown, but pages still load from the data
                    // field set above.
                    FlatFingerReaderBean(null, null)
                }
            },
            { flat ->
                flat.classes?.let { menuView.showClasses(it) }
                // Pages and paths come from the data field assigned in the mapping lambda, not
                // from flat.
                pageList = data?.pageList
                mp3PathRoot = data?.mp3PathRoot
                imgPathRoot = data?.imgPathRoot
                if (pageList != null) {
                    bookId?.let {
                        menuView.showPages(pageList!!, this.resolveImgPath(), bookId!!.toString(), currentIndex)
                    }
                }
                menuView.showContent()
            },
            {
                menuView.showError()
            }
        )
    }

    // ── Player listener ───────────────────────────────────────────────────────
    override fun onProgress(position: Int) {
        // List mode highlights the playing item, and repeat mode reports progress relative to the
        // range start.
        if (playingState != PLAY_CLICK && playingState != PLAY_SINGLE_CYCLE) {
            if (playingState == PLAY_LIST) {
                menuView.highlightItem(position)
            } else if (playingState == PLAY_REPEAT) {
                menuView.showProgress(position, repeatRange.startPage, repeatRange.startTrack)
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private fun findPageWithTrack(index: Int): Int {
        // Searches recursively from index for the first page with tracks and selects it in the
        // view as a side effect. With pages 0 and 1 empty and page 2 with tracks, index 0 returns
        // 2; past the end it returns -1.
        val pages = pageList ?: return -1
        return if (index <= pages.size - 1) {
            val page = pages[index]
            if (page.tracks != null && page.tracks!!.isNotEmpty()) {
                menuView.setSelectedUnit(index)
                index
            } else this.findPageWithTrack(index + 1)
        } else -1
    }

    // Swaps start and end when the end point lies before the start point
    private fun normalizeRepeatRange() {
        // A start at page 3 track 5 with an end at page 2 track 1, or on one page track 4 then
        // track 2, is swapped so that playback runs forward.
        if (repeatRange.startPage > repeatRange.endPage ||
            repeatRange.startPage == repeatRange.endPage && repeatRange.startTrack > repeatRange.endTrack) {
            val startPage = repeatRange.startPage
            val startTrack = repeatRange.startTrack
            repeatRange.startPage = repeatRange.endPage
            repeatRange.startTrack = repeatRange.endTrack
            repeatRange.endPage = startPage
            repeatRange.endTrack = startTrack
        }
    }

    /**
     * Plays from the start track to endTrack when the range covers one page, otherwise to the
     * start page's last track; setSpeed then continues page by page. Null tracks give an end of 0.
     */
    private fun playRepeatPage() {
        menuView.setSelectedUnit(repeatRange.startPage)
        menuView.setPlayEnabled(false)
        val page = pageList?.get(repeatRange.startPage)
        if (page != null) {
            val end = if (repeatRange.startPage == repeatRange.endPage) {
                repeatRange.endTrack
            } else {
                (page.tracks?.size ?: 1) - 1
            }
            this.playTracksRange(page, repeatRange.startTrack, end, PlayMode.LIST)
        }
    }

    /**
     * Only tears down the old mode; callers set playingState themselves afterwards, because the
     * teardown methods reset it to PLAY_CLICK.
     */
    private fun switchMode(newMode: Int) {
        if (playingState == newMode) return
        if (playingState == PLAY_CLICK) this.stopPlayback()
        else if (playingState == PLAY_LIST) this.hideMenu()
        else if (playingState == PLAY_SINGLE_CYCLE) this.showError2()
        else if (playingState == PLAY_REPEAT) this.showMenu()
    }

    private fun resolveImgPath(): String = when {
        localFile -> "file://$imgPathRoot"
        else -> imgPathRoot ?: ""
    }

    /**
     * The range is inclusive; indexes past the track count are skipped because buildPlayItem
     * returns null. An empty page gives null.
     */
    private fun buildRepeatItems(page: FingerReaderPage?, fromIdx: Int, toIdx: Int): List<Segment>? {
        if (page != null && page.tracks != null && page.tracks!!.isNotEmpty()) {
            val items = ArrayList<Segment>()
            for (position in fromIdx..toIdx) {
                this.buildPlayItem(page, position)?.let { items.add(it) }
            }
            return items
        }
        return null
    }

    /**
     * Returns null when position is at or past the track count or the page has no mp3. Times in
     * seconds become milliseconds, so 1.25 becomes 1250.
     */
    private fun buildPlayItem(page: FingerReaderPage, position: Int): Segment? {
        if (page.tracks != null && page.tracks!!.size > position) {
            if (page.mp3 == null) return null
            val track = page.tracks!![position]
            val segment = Segment()
            segment.url = this.getMp3Url(page.mp3?.name ?: "")
            page.mp3?.duration
            val millis = 1000f
            segment.start = (track.startTime * millis).toInt()
            segment.end = (track.endTime * millis).toInt()
            track.trackId
            return segment
        }
        return null
    }

    /**
     * The first call stores the start and prompts for the end; the second stores the end,
     * normalizes the order, plays the range and clears both the flag and the selection.
     */
    private fun toggleRepeatPoint(trackIndex: Int, pageIndex: Int) {
        if (repeatRange.isStartSelected) {
            repeating = false
            repeatRange.endPage = pageIndex
            repeatRange.endTrack = trackIndex
            menuView.showEmpty2()
            menuView.hideUnits()
            this.normalizeRepeatRange()
            this.playRepeatPage()
            repeatRange.isStartSelected = false
            MobclickAgent.onEvent(context, "H_E_ClickRepeatEnd")
        } else {
            repeatRange.startPage = pageIndex
            repeatRange.startTrack = trackIndex
            repeatRange.isStartSelected = true
            menuView.showTitle("请选择复读的终点")
            MobclickAgent.onEvent(context, "H_E_ClickRepeatBegin")
        }
    }

    /**
     * Plays an inclusive track range, repeated loopTime times.
     */
    private fun playTracksRange(page: FingerReaderPage?, fromIdx: Int, toIdx: Int, loopMode: PlayMode) {
        playQueue?.setItems(this.buildRepeatItems(page, fromIdx, toIdx))
        playerController?.setRepeatLimit(loopTime)
        this.startQueue(playQueue, loopMode)
    }

    /**
     * A single track is always limited to one repeat; in single cycle mode, LOOP mode handles the
     * looping.
     */
    private fun playTracksFromIndex(page: FingerReaderPage, trackIndex: Int, loopMode: PlayMode) {
        playQueue?.setSingleItem(this.buildPlayItem(page, trackIndex))
        playerController?.setRepeatLimit(1)
        this.startQueue(playQueue, loopMode)
    }

    /**
     * Plays every track of a page, repeated loopTime times.
     */
    private fun playWholePage(page: FingerReaderPage?, loopMode: PlayMode) {
        playQueue?.setItems(this.buildPageItems(page))
        playerController?.setRepeatLimit(loopTime)
        this.startQueue(playQueue, loopMode)
    }

    /**
     * The mode is set before the playlist goes to the player, and the interval setting becomes the
     * advance delay; editing is then locked in the view.
     */
    private fun startQueue(queue: Playlist?, loopMode: PlayMode) {
        queue?.setMode(loopMode)
        playerController?.setPlaylist(queue)
        playerController?.setAdvanceDelay(interval)
        playerController?.play()
        menuView.setEditable(false)
    }

    /**
     * Pages with tracks but no mp3 give an empty list, not null.
     */
    private fun buildPageItems(page: FingerReaderPage?): List<Segment>? {
        if (page != null && page.tracks != null && page.tracks!!.isNotEmpty()) {
            val items = ArrayList<Segment>()
            val count = page.tracks?.size ?: 0
            for (position in 0 until count) {
                this.buildPlayItem(page, position)?.let { items.add(it) }
            }
            return items
        }
        return null
    }
}
