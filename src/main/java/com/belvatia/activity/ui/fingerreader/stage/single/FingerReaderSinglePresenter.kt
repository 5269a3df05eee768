/*
 * Holds one page's state, read in start() from the fragment's arguments, so start() must run
 * before inflated() or any click. Tracks become arrays of left, up, right and down edges for the
 * three view layers. A track index is then mapped to panel updates. showTranslate starts true and
 * is changed only by the fragment.
 */
package com.belvatia.activity.ui.fingerreader.stage.single

import android.content.Context

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.utils.XXBPreference

class FingerReaderSinglePresenter(private val context: Context?, private val view: FingerReaderSingleContract.View) :
    FingerReaderSingleContract.Presenter {

    private var page: FingerReaderPage? = null
    private var imgRootPath: String? = null
    private var account: Account? = null
    private var trackClickListener: FingerReaderSingleFragment.OnTrackClickListener? = null
    private var showTranslate: Boolean = true
    private var bookId: String? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()
        (view as? FingerReaderSingleFragment)?.arguments?.let {
            page = it.getParcelable("page")
            imgRootPath = it.getString("imgRootPath")
            bookId = it.getString("bookId")
        }
    }

    override fun inflated() {
        // Plain concatenation: "/img/" + "p1.jpg" gives "/img/p1.jpg", so the root path must carry
        // its own trailing separator.
        val url = imgRootPath + page?.imgName
        view.loadImage(url)
        // One list serves all three layers, so index i means tracks[i] in every layer and in
        // onClickTrack.
        val list = mutableListOf<FloatArray>()
        page?.tracks?.forEach {
            val array = floatArrayOf(it.left, it.up, it.right, it.down)
            list.add(array)
        }
        view?.loadPresenter(list)
        view?.loadTracks(list)
        view?.loadMultiTracks(list)

        context?.let {
            // The display layer is shown unless the setting is off, and the step is skipped when
            // context is null.
            view.displayTrackView(XXBPreference.getBoolean(it, "fr_setting_show_track_view", true))
        }
    }

    override fun setTrackClickListener(listener: FingerReaderSingleFragment.OnTrackClickListener) {
        trackClickListener = listener
    }

    override fun onClickTrack(position: Int) {
        page?.let {
            // bookId falls back to "0" so the fragment can parse it. tracks and mp3 must be
            // non-null and position in range, or this throws.
            view?.setTrackGroup(showTranslate, bookId ?: "0", it.tracks!![position], it.mp3!!)
            trackClickListener?.onTrackClick(it, position)
        }
    }

    override fun controlTrack(position: Int) {
        page?.let {
            view.setTrackViewControl(position)
            // Only the translation changes here: no audio is set and the click listener is not
            // called.
            view.setTrackGroupTranslate(showTranslate, it.tracks!![position].translate)
        }
    }

    override fun setShowTranslate(showTranslate: Boolean) {
        this.showTranslate = showTranslate
    }

}
