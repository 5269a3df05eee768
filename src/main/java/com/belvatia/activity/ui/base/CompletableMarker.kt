package com.belvatia.activity.ui.base

import android.view.KeyEvent

/**
 * A player page the course answer screen drives: it is paused and resumed with the screen, gets
 * its key presses, and tells its CompletionListener when the content has played to the end.
 */
interface CompletableMarker : Marker {

    fun setCompletionListener(listener: CompletionListener?)

    fun resume()

    fun pause()

    /**
     * The Boolean result follows Activity.onKeyDown.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean

    interface CompletionListener {

        fun onCompletion()
    }
}
