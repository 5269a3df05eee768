/*
 * Progress listener that ignores every position and duration update it receives.
 */
package com.belvatia.activity.ui.live

import com.belvatia.exomedia.listener.ProgressUpdateListener

internal object NoOpProgressListener : ProgressUpdateListener {
    override fun onProgressUpdate(position: Long, duration: Long) {

    }
}
