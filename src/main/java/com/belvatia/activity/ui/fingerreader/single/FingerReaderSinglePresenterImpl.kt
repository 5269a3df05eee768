/*
 * Holds one page's data, read from the fragment arguments in start, and turns it into view calls.
 * loadCurrentPage sends the image URL, and each track's left, up, right and down box, to all three
 * track layers. Select and play events then highlight a track, show its translation or start its
 * audio, with visibility governed by the autoPlay flag.
 */
package com.belvatia.activity.ui.fingerreader.single

import android.content.Context
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.utils.PrefsUtils

class FingerReaderSinglePresenterImpl(private val context: Context?,
                                      private val view: FingerReaderSingleView): FingerReaderSinglePresenter {

    private var page: FingerReaderPage? = null
    private var imgRootPath: String? = null
    private var bookId: String? = null
    private var pageListener: FingerReaderSingleFragment.PageListener? = null
    /**
     * Defaults to true until the fragment calls setAutoPlay.
     */
    private var autoPlay: Boolean = true

    override fun loadCurrentPage() {
        // The URL is imgRootPath followed directly by imgName; no separator is added.
        view.loadImage(imgRootPath + page?.imgName)
        val list = mutableListOf<FloatArray>()
        page?.tracks?.forEach { track ->
            list.add(floatArrayOf(track.left, track.up, track.right, track.down))
        }
        view.showDisplayTracks(list)
        view.showStageTracks(list)
        view.showMultiTracks(list)
        context?.let {
            // Defaults to true, so the display layer shows unless the preference turns it off; the
            // step is skipped when context is null.
            val show = PrefsUtils.getBoolean(
                    it, "fr_setting_show_track_view", true)
            view.setDisplayTrackVisible(show)
        }
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    override fun onTrackSelected(position: Int) {
        page?.apply {
            view.highlightTrack(position)
            // tracks.get throws if position is out of range; when tracks is null, an empty
            // translation is used.
            view.setTranslateVisible(autoPlay, tracks?.get(position)?.translate ?: "")
        }
    }

    override fun onTrackPlayed(position: Int) {
        page?.apply {
            // With no mp3, nothing plays and the listener is not notified.
            mp3 ?: return@apply
            // A missing bookId is sent as "0" so the fragment's toInt still parses.
            view.showAudioTrack(autoPlay, bookId ?: "0", tracks?.get(position), mp3!!)
            pageListener?.onPageChanged(this, position)
        }
    }

    // Reads the page data passed in through the fragment arguments.
    override fun start() {
        (view as? FingerReaderSingleFragment)?.apply {
            page = arguments?.getParcelable("page")
            imgRootPath = arguments?.getString("imgRootPath")
            bookId = arguments?.getString("bookId")
        }
    }

    override fun setPageListener(listener: FingerReaderSingleFragment.PageListener) {
        pageListener = listener
    }
}
