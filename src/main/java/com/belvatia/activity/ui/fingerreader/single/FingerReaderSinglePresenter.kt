/*
 * Declares the per-page presenter contract: page loading, the autoplay flag, track select and play
 * events, and the page listener.
 */
package com.belvatia.activity.ui.fingerreader.single

import com.belvatia.activity.ui.base.Startable

interface FingerReaderSinglePresenter: Startable {

    fun loadCurrentPage()

    fun setAutoPlay(autoPlay: Boolean)

    fun onTrackSelected(position: Int)

    fun onTrackPlayed(position: Int)

    fun setPageListener(listener: FingerReaderSingleFragment.PageListener)
}
