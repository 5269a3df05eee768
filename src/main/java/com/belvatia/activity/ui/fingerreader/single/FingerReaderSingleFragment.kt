/*
 * Shows one page as an image with three TrackView layers drawn from the same track boxes: display
 * (tv_display, type 1), stage (inside track_view_group, type 2) and multi (tv_multi, type 3).
 * newInstance puts the page data in the arguments. onViewCreated creates a presenter, whose start
 * reads those arguments, and onFirstAppear asks it to load the page. Taps on the stage or multi
 * layer reach the presenter's onTrackPlayed, which calls back showAudioTrack. When the host
 * activity is a FingerReaderStageActivity, it is registered as the page listener and used to look
 * up audio text. switchTrackView swaps between the stage and multi layers.
 */
package com.belvatia.activity.ui.fingerreader.single

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderMp3
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.data.model.FingerReaderTrack
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.fingerreader.FingerReaderStageActivity
import com.belvatia.activity.widget.TrackView
import com.belvatia.activity.widget.TrackViewGroup

class FingerReaderSingleFragment: BaseFragment(), FingerReaderSingleView, TrackView.TrackClickListener {

    /**
     * Null until onViewCreated, so setPageListener, setAutoPlayEnabled and selectTrack called
     * earlier never reach a presenter.
     */
    private var presenter: FingerReaderSinglePresenter? = null
    /**
     * Set only in showStageTracks; until then highlightTrack, selectTrack, clearAllTracks and
     * switchTrackView skip the stage layer.
     */
    private var trackView: TrackView? = null

    companion object Factory {
        /**
         * The keys "page", "imgRootPath" and "bookId" must match the ones the presenter reads in
         * start.
         */
        fun newInstance(page: FingerReaderPage?, imgRootPath: String?, bookId: String?) =
                FingerReaderSingleFragment().apply {
                    val bundle = Bundle().apply {
                        putParcelable("page", page)
                        putString("imgRootPath", imgRootPath)
                        putString("bookId", bookId)
                    }
                    arguments = bundle
                }
    }

    interface PageListener {
        /**
         * Receives the page and the index of the track that was just played.
         */
        fun onPageChanged(page: FingerReaderPage, trackPosition: Int)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist and be started before the listener is set, because
        // setPageListener only forwards to a non-null presenter.
        presenter = FingerReaderSinglePresenterImpl(context, this)
        presenter?.start()
        (activity as? FingerReaderStageActivity)?.let {
            setPageListener(it)
        }
    }

    override fun onFirstAppear() {
        // Loading is triggered here rather than in onViewCreated, and it relies on start having
        // already filled in the page and paths.
        presenter?.loadCurrentPage()
    }

    private fun clearTrackViews() {
        // Hides the stage layer and resets the whole group.
        trackView?.hide()
        view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.reset()
    }

    override fun provideLayout() = R.layout.fragment_finger_reader_single

    override fun loadImage(url: String) {
        val imageLoader = XXBImageLoader.instance
        // Loaded with no placeholder and TYPE_FIT_XY scaling; a missing wiv_img view is passed on
        // as null.
        imageLoader.displayImageNoHolder(context, url, view?.findViewById<ImageView>(R.id.wiv_img), ImageLoadScaleType.TYPE_FIT_XY)
    }

    override fun showStageTracks(tracks: List<FloatArray>) {
        // Keeps a reference to the stage layer so that later selection and visibility calls reach
        // it; each call replaces the previous reference.
        trackView = view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.trackView
        trackView?.apply {
            setTracks(tracks)
            setType(2)
            setSolidColor(R.color.colorTrack, .2f)
            setStrokeColor(R.color.colorTrackStroke)
            setOnTrackClickListener(this@FingerReaderSingleFragment)
        }
    }

    /**
     * The display layer gets no click listener and a fully transparent fill, so it only outlines
     * tracks and reports no taps.
     */
    override fun showDisplayTracks(tracks: List<FloatArray>) {
        view?.findViewById<TrackView>(R.id.tv_display)?.apply {
            setTracks(tracks)
            setType(1)
            setSolidColor(R.color.colorTrackRed1, 0f)
            setStrokeColor(R.color.colorTrackRed2)
        }
    }

    override fun showMultiTracks(tracks: List<FloatArray>) {
        view?.findViewById<TrackView>(R.id.tv_multi)?.apply {
            setTracks(tracks)
            setType(3)
            setSolidColor(R.color.colorTrack, .2f)
            setStrokeColor(R.color.colorTrackStroke)
            setOnTrackClickListener(this@FingerReaderSingleFragment)
        }
    }

    fun clearAllTracks() {
        // Selections are cleared before clearTrackViews hides the layer and resets the group.
        trackView?.clearSelections()
        clearTrackViews()
    }

    override fun highlightTrack(position: Int) {
        trackView?.animateToTrack(position)
    }

    override fun setTranslateVisible(visible: Boolean, translate: String) {
        view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.setBottomEnabled(visible)
        // The translation is set only when it is being shown; hiding it leaves setTranslate
        // uncalled.
        if (visible) {
            view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.setTranslate(translate)
        }
    }

    override fun showAudioTrack(autoPlay: Boolean, bookId: String, track: FingerReaderTrack?, mp3: FingerReaderMp3) {
        // The bottom area follows autoPlay, and a null track shows an empty translation.
        view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.setBottomEnabled(autoPlay)
        view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.setTranslate(track?.translate ?: "")
        (activity as? FingerReaderStageActivity)?.apply {
            // Runs only when the host is a FingerReaderStageActivity. bookId must parse as an Int,
            // or toInt throws. Duration is multiplied by 1000 and truncated, so 2.5 gives 2500.
            this@FingerReaderSingleFragment.view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.setAudio(bookId.toInt(), track, lookupText(mp3.name ?: ""), (mp3.duration * 1000).toInt())
        }
    }

    override fun setDisplayTrackVisible(visible: Boolean) {
        view?.findViewById<TrackView>(R.id.tv_display)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPageListener(listener: PageListener) {
        presenter?.setPageListener(listener)
    }

    fun setAutoPlayEnabled(autoPlay: Boolean) {
        // The presenter flag controls later setTranslateVisible and showAudioTrack calls, while
        // the bottom area is toggled right away.
        presenter?.setAutoPlay(autoPlay)
        view?.findViewById<TrackViewGroup>(R.id.track_view_group)?.setBottomEnabled(autoPlay)
    }

    /**
     * Called from outside the fragment; besides animating here, the presenter highlights the track
     * and sets the translation according to autoPlay.
     */
    fun selectTrack(position: Int) {
        trackView?.animateToTrack(position)
        presenter?.onTrackSelected(position)
    }

    /**
     * Taps from the stage and multi layers both go to onTrackPlayed, not onTrackSelected.
     */
    override fun onTrackClick(position: Int) {
        presenter?.onTrackPlayed(position)
    }

    fun switchTrackView(multi: Boolean) {
        // Multi selections are cleared on every switch; the display layer is left as it is.
        view?.findViewById<TrackView>(R.id.tv_multi)?.clearSelections()
        if (multi) {
            trackView?.visibility = View.GONE
            view?.findViewById<TrackView>(R.id.tv_multi)?.visibility = View.VISIBLE
        } else {
            trackView?.visibility = View.VISIBLE
            view?.findViewById<TrackView>(R.id.tv_multi)?.visibility = View.GONE
        }
    }
}
