/*
 * Declares the display calls the per-page presenter makes on its fragment: the page image, the
 * three track layers, highlighting, translation, audio start and display-layer visibility.
 */
package com.belvatia.activity.ui.fingerreader.single

import com.belvatia.activity.data.model.FingerReaderMp3
import com.belvatia.activity.data.model.FingerReaderTrack
import com.belvatia.activity.ui.base.BaseView

interface FingerReaderSingleView: BaseView {

    fun loadImage(url: String)

    /**
     * Each FloatArray holds one track's left, up, right and down edges.
     */
    fun showStageTracks(tracks: List<FloatArray>)

    fun showDisplayTracks(tracks: List<FloatArray>)

    fun showMultiTracks(tracks: List<FloatArray>)

    fun highlightTrack(position: Int)

    fun setTranslateVisible(visible: Boolean, translate: String)

    fun showAudioTrack(autoPlay: Boolean, bookId: String, track: FingerReaderTrack?, mp3: FingerReaderMp3)

    fun setDisplayTrackVisible(visible: Boolean)
}
