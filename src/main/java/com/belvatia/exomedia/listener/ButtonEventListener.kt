package com.belvatia.exomedia.listener

/**
 * Button presses on the video controls. Each method returns true when it handled the press;
 * for false the controls do their default (back: nothing, play/pause: toggle playback, the
 * others: nothing).
 */
interface ButtonEventListener {
    fun onBackPressed(): Boolean
    fun onPreviousClicked(): Boolean
    fun onNextClicked(): Boolean
    fun onPlayPauseClicked(): Boolean
    fun onRewindClicked(): Boolean
    fun onCastClicked(): Boolean
}
