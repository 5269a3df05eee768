/*
 * Adapts okdownload's DownloadListener1 callbacks to five simpler hooks: started, percent,
 * completed with a path, canceled, and failed. Connection and retry events are dropped.
 */
package com.belvatia.activity.downloader

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

abstract class DownloadStateListener : DownloadListener1() {

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        onStarted()
    }

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // Example: 512 of 2048 bytes gives 25.0; because the division is in Float, a zero
        // totalLength gives Infinity or NaN instead of throwing.
        onPercent(currentOffset * 100f / totalLength)
    }

    abstract fun onStarted()

    abstract fun onPercent(percent: Float)

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        // Only COMPLETED and CANCELED are told apart; every other end cause reports onFailed, and
        // realCause is not passed on.
        when(cause) {
            EndCause.COMPLETED -> onCompleted(task.file?.absolutePath)
            EndCause.CANCELED -> onCanceled()
            else -> onFailed()
        }
    }

    abstract fun onCompleted(path: String?)

    abstract fun onCanceled()

    abstract fun onFailed()

}
