/*
 * Marker page that can be paused, resumed and given key presses, and that reports completion
 * through a nullable listener.
 */
package com.belvatia.activity.ui.base

import android.view.KeyEvent

interface KeyHandlingView : Marker {

    fun setCompletionListener(listener: PlayerCompletionListener?)

    fun resume()

    fun pause()

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean

    interface PlayerCompletionListener {

        fun onCompletion()
    }
}
