/*
 * Declares a callback with one method, onEvent, which takes no arguments.
 */
package com.belvatia.activity.ui.story.play.base

interface PlayerCallback {
    fun onEvent()
}
