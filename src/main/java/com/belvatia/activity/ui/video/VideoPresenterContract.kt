package com.belvatia.activity.ui.video

/**
 * The video screen's presenter, as VideoFragment calls it. Positions are in seconds.
 */
interface VideoPresenterContract {
    fun start()
    fun onFirstAppear()
    fun retry()
    fun continuePlayback()
    fun onPrepared()
    fun updateProgress(position: Long)
    fun saveProgress(position: Int)
    fun resumeAt(seconds: Long)
    fun pause()
    fun resume()
    fun loadVideo(id: String, title: String, expire: Long, url: String, size: Int, sdUrl: String, sdSize: Int, md5: Boolean)
}
