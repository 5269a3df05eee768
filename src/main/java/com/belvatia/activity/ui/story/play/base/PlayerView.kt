/*
 * Defines the view paired with a PlayerPresenter. It receives data, duration, progress, section
 * and playback-state updates, and exposes its presenter through getPresenter.
 */
package com.belvatia.activity.ui.story.play.base

import com.belvatia.activity.ui.base.BaseView

interface PlayerView<D, out P: PlayerPresenter<D>> : BaseView {

    fun getPresenter(): PlayerPresenter<D>

    fun setDuration(duration: Long)

    fun onProgressChanged(progress: Long, duration: Long)

    fun showData(data: D)

    fun onPlaying()

    fun onPlayLocked()

    fun showMessage(msg: String)

    fun onSectionChanged(sectionId: Int)

    fun onPlayStart()

    fun onPlayFinished()

    fun onTimeUpdate(position: Long)
}
