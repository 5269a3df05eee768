/*
 * Declares the view and presenter for one finger-reader page. The presenter turns page data into
 * rectangle lists and picks tracks by index. The view draws the image, the track layers and the
 * translation/audio panel, and sends clicks back to the presenter.
 */
package com.belvatia.activity.ui.fingerreader.stage.single

import com.belvatia.activity.data.model.FingerReaderMp3
import com.belvatia.activity.data.model.FingerReaderTrack
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface FingerReaderSingleContract {

    interface View: BaseView {
        fun loadImage(url: String)
        /**
         * Each FloatArray holds one track's left, up, right and down edges, in that order, as the
         * presenter builds them.
         */
        fun loadPresenter(list: MutableList<FloatArray>)
        fun loadTracks(list: MutableList<FloatArray>)
        fun loadMultiTracks(list: MutableList<FloatArray>)
        fun displayTrackView(show: Boolean)
        fun setTrackViewControl(position: Int)
        fun setTrackGroupTranslate(showTranslate: Boolean, translate: String)
        fun setTrackGroup(showTranslate: Boolean, bookId: String, track: FingerReaderTrack, mp3: FingerReaderMp3)
    }

    interface Presenter : BasePresenter {
        fun inflated()
        fun onClickTrack(position: Int)
        fun controlTrack(position: Int)
        fun setTrackClickListener(listener: FingerReaderSingleFragment.OnTrackClickListener)
        fun setShowTranslate(showTranslate: Boolean)
    }

}
