/*
 * Defines the presenter contract for a list of playable items of type D. It covers index-based
 * navigation, suspend loading of the current, next and previous item wrapped in Resource, and
 * playback controls.
 */
package com.belvatia.activity.ui.story.play.base

import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.ui.base.Startable

interface PlayerPresenter<D> : Startable {
    fun getCount() : Int
    fun getPlayIndex() : Int

    fun setData(data: D)
    fun setPlayIndex(index: Int)
    fun setProgress(progress: Long)

    suspend fun loadCurrent() : Resource<D>
    suspend fun loadNext() : Resource<D>
    suspend fun loadPrevious() : Resource<D>

    fun playAudio()
    fun pauseAudio()
    fun resumeAudio()
    fun stop()
    fun seekTo(progress: Int)
    fun next()
    fun previous()
    fun refresh()
}
