/*
 * Shows one page of a finger-reader stage through a presenter created and started in
 * onViewCreated. The parent stage fragment is registered as click listener right after, so the
 * presenter must already exist. Image and tracks load only on first appearance. Three TrackView
 * layers get the same rectangles: a display layer, a selectable layer inside the TrackViewGroup
 * and a multi-selection layer. Clicks on the last two go to the presenter, which updates the panel
 * and then notifies the parent. The parent drives the page through controlTrack, resetTrack,
 * closeMulti and showTranslate.
 */
package com.belvatia.activity.ui.fingerreader.stage.single

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderMp3
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.data.model.FingerReaderTrack
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.fingerreader.stage.FingerReaderStageFragment
import com.belvatia.activity.widget.TrackView
import com.belvatia.activity.widget.TrackViewGroup

/**
 * 功能： 指点阅读页面
 */
class FingerReaderSingleFragment : BaseFragment(), FingerReaderSingleContract.View, TrackView.TrackClickListener {

    companion object {
        /**
         * The keys "page", "imgRootPath" and "bookId" must match those the presenter reads in
         * start(); null values are stored as they are.
         */
        fun newInstance(page: FingerReaderPage?, imgRootPath: String?, bookId: String?) =
            FingerReaderSingleFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("page", page)
                    putString("imgRootPath", imgRootPath)
                    putString("bookId", bookId)
                }
            }
    }

    override fun enableToolbar() = false


    /**
     * Receives the page and the index of the clicked track, after the presenter has already
     * updated this page's panel.
     */
    interface OnTrackClickListener {
        fun onTrackClick(page: FingerReaderPage, position: Int)
    }

    /**
     * Null until onViewCreated, so public methods called before that have no effect on it.
     */
    private var presenter: FingerReaderSingleContract.Presenter? = null

    /**
     * Set by loadTracks; before onFirstAppear the calls that use it do nothing.
     */
    private var trackView: TrackView? = null

    override fun provideLayout(): Int = R.layout.fragment_finger_reader_single

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the listener is registered below; with no presenter the listener would be
        // silently dropped.
        presenter = FingerReaderSinglePresenter(context, this)
        presenter?.start()
        (parentFragment as? FingerReaderStageFragment)?.let {
            // Only a FingerReaderStageFragment parent is registered; under any other parent,
            // clicks never leave this page.
            setTrackClickListener(it)
        }
    }

    /**
     * Image and track loading wait for this callback instead of running in onViewCreated.
     */
    override fun onFirstAppear() {
        presenter?.inflated()

    }

    override fun loadImage(url: String) {
        val image: ImageView = requireView().findViewById(R.id.wiv_img)
        ImageLoader.loadImage(context, image, url)
    }

    override fun loadPresenter(list: MutableList<FloatArray>) {
        // This type 1 layer gets no click listener, so it only draws the track rectangles.
        requireView().findViewById<TrackView>(R.id.tv_display)?.setTracks(list)
        requireView().findViewById<TrackView>(R.id.tv_display)?.setType(1)
        requireView().findViewById<TrackView>(R.id.tv_display)?.setSolidColor(R.color.tools_finger_reader_display_track_solid, 0f)
        requireView().findViewById<TrackView>(R.id.tv_display)?.setStrokeColor(R.color.tools_finger_reader_display_track_stroke)
    }

    override fun loadTracks(list: MutableList<FloatArray>) {
        // The reference is kept so that controlTrack, resetTrack and closeMulti can reach the
        // selectable layer without another lookup.
        trackView = requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.trackView
        trackView?.setTracks(list)
        trackView?.setType(2)
        trackView?.setSolidColor(R.color.tools_finger_reader_select_track_solid, 0.2f)
        trackView?.setStrokeColor(R.color.tools_finger_reader_select_track_stroke)
        trackView?.setOnTrackClickListener(this)
    }

    override fun loadMultiTracks(list: MutableList<FloatArray>) {
        // Gets the same rectangles and the same listener as the selectable layer; closeMulti
        // decides which of the two is visible.
        requireView().findViewById<TrackView>(R.id.tv_multi)?.setTracks(list)
        requireView().findViewById<TrackView>(R.id.tv_multi)?.setType(3)
        requireView().findViewById<TrackView>(R.id.tv_multi)?.setSolidColor(R.color.tools_finger_reader_select_track_solid, 0.2f)
        requireView().findViewById<TrackView>(R.id.tv_multi)?.setStrokeColor(R.color.tools_finger_reader_select_track_stroke)
        requireView().findViewById<TrackView>(R.id.tv_multi)?.setOnTrackClickListener(this)
    }

    override fun displayTrackView(show: Boolean) {
        // Only the display layer is toggled; the selectable and multi layers keep their
        // visibility.
        requireView().findViewById<TrackView>(R.id.tv_display)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    override fun setTrackViewControl(position: Int) {
        // Only moves the highlight; the presenter sends the translation separately.
        trackView?.animateToTrack(position)
    }

    override fun setTrackGroupTranslate(showTranslate: Boolean, translate: String) {
        requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.setBottomEnabled(showTranslate)
        // When translation is hidden the text is left untouched, so the group keeps whatever it
        // showed before.
        if (showTranslate) {
            requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.setTranslate(translate)
        }
    }

    /**
     * Audio goes to the parent's track_view_group, not this page's. bookId must parse as an Int,
     * and the duration is multiplied by 1000, e.g. 2.5 becomes 2500. A missing mp3 name is passed
     * to joinMp3Path as an empty string.
     */
    override fun setTrackGroup(showTranslate: Boolean, bookId: String, track: FingerReaderTrack, mp3: FingerReaderMp3) {
        requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.setBottomEnabled(showTranslate)
        // The text is set even when translation is hidden, so enabling it later shows the current
        // track's text.
        requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.setTranslate(track.translate)
        (parentFragment as? FingerReaderStageFragment)?.let { tools ->
            tools.requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.setAudio(bookId.toInt(), track, tools.joinMp3Path(mp3.name ?: ""), (mp3.duration * 1000).toInt())
        }
    }

    /**
     * Both the selectable and multi layers land here, so either one goes through
     * presenter.onClickTrack.
     */
    override fun onTrackClick(position: Int) {
        presenter?.onClickTrack(position)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 提供的方法
    ///////////////////////////////////////////////////////////////////////////

    fun setTrackClickListener(listener: OnTrackClickListener) {
        presenter?.setTrackClickListener(listener)
    }

    fun controlTrack(position: Int) {
        // Used by the parent; unlike a click, this path never calls the track click listener, so
        // the parent is not called back.
        trackView?.animateToTrack(position)
        presenter?.controlTrack(position)
    }

    fun resetTrack() {
        trackView?.resetDisplayRect()
        hideTrackView()
    }

    fun closeMulti(multi: Boolean) {
        // Selections are cleared in both modes, so each switch starts with nothing selected.
        requireView().findViewById<TrackView>(R.id.tv_multi)?.clearSelections()
        if(multi){
            trackView?.visibility = android.view.View.GONE
            requireView().findViewById<TrackView>(R.id.tv_multi)?.visibility = android.view.View.VISIBLE
        }else{
            trackView?.visibility = android.view.View.VISIBLE
            requireView().findViewById<TrackView>(R.id.tv_multi)?.visibility = android.view.View.GONE
        }
    }

    fun showTranslate(show: Boolean) {
        // The presenter flag applies to later clicks and control calls, while the bottom area
        // changes at once.
        presenter?.setShowTranslate(show)
        requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.setBottomEnabled(show)
    }
    ///////////////////////////////////////////////////////////////////////////
    // 私有方法
    ///////////////////////////////////////////////////////////////////////////

    private fun hideTrackView() {
        // Hides the highlight and resets the group's panel; resetTrack calls this after resetting
        // the display rectangle.
        trackView?.hide()
        requireView().findViewById<TrackViewGroup>(R.id.track_view_group)?.reset()
    }

}
