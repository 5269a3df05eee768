/*
 * The calls VideoPresenter makes on the video screen: error and layout changes, loading a primary
 * and secondary source with a preference, playback control, the resume and mobile-network prompts,
 * and showing a question with its time.
 */
package com.belvatia.activity.ui.video

import com.belvatia.activity.data.model.CourseVideoBean

/**
 * What VideoPresenter drives on the video screen.
 */
interface VideoPlayerView {
    fun showErrorLayout()
    fun loadVideoSource(primaryUrl: String?, secondaryUrl: String?, preferPrimary: Boolean, title: String)
    fun startVideo()
    fun pauseVideo()
    fun stopVideo()
    fun stopPlayback()
    fun hideRootLayout()
    fun showResumeDialog(seconds: Int)
    fun seekAndPlay(position: Long)
    fun startPlayback()
    fun showNetworkDialog(videoSize: String)
    fun showQuestion(questionWrapper: CourseVideoBean.VideoQuestionWrapper, time: Long)
}
