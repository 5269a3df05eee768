/*
 * Declares what a playback stage screen exposes: text size, speed, interval, volume and
 * translation settings, page display and navigation, track position, menu visibility, and play,
 * pause and stop control.
 */
package com.belvatia.activity.ui.fingerreader

import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.fingerreader.single.FingerReaderSingleFragment

interface FingerReaderStageView: Startable {

    fun setTextSize(size: Int)

    fun showPage(page: FingerReaderPage, pageCount: Int, currentIndex: Int)

    fun setSpeed(progress: Int)

    /**
     * Ties the stage to the per-page fragment type used by the pager adapter.
     */
    fun addFragment(fragment: FingerReaderSingleFragment)

    fun setCurrentPage(currentPage: Int)

    fun setTrackPosition(trackPosition: Int)

    fun showMenu()

    fun hideMenu()

    fun setInterval(interval: Int)

    fun setShowTranslate(show: Boolean)

    fun setAutoPlay(autoPlay: Boolean)

    fun stop()

    fun playNext()

    fun pausePlayback()

    fun resumePlayback()

    fun readNextPage(pageIndex: Int)

    fun resetStage()

    fun showError2()

    fun setProgress(progress: Int)

    fun setVolume(tag: Int)

    fun getMp3Url(name: String): String

    fun showNextPage()
}
