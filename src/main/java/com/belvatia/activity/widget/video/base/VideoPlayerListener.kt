/*
 * Contract for a video player: it reports a question type and a layout id, and it receives
 * playback lifecycle events and a release call.
 */
package com.belvatia.activity.widget.video.base

interface VideoPlayerListener {

    fun getQuestionType(): Int

    fun getLayoutId(): Int

    fun onStart()

    fun onPause()

    fun onComplete()

    fun onError()

    fun onReset()

    fun release()
}
