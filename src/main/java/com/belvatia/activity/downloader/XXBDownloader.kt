/*
 * Builds okdownload tasks and enqueues them at once, either one at a time with a returned handle
 * or as a batch sharing one listener. Every task gets the same settings: progress callbacks at
 * least 30 ms apart, and a file that was already completed is downloaded again instead of being
 * reported done.
 */
package com.belvatia.activity.downloader

import com.belvatia.activity.utils.UrlPhoneUtils
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import java.io.File
import kotlin.LazyThreadSafetyMode

class XXBDownloader private constructor() {

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XXBDownloader()
        }

        @Synchronized
        fun get(): XXBDownloader = instance
    }

    fun createTask(url: String, parentFile: File, fileName: String, listener: DownloadListener?): DownloadTask {
        val task = DownloadTask.Builder(url, parentFile)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build()
        // Started before it is returned, so the caller gets a handle to cancel a download that is
        // already queued.
        task.enqueue(listener)
        return task
    }

    fun enqueueAll(urls: List<String>, parentFile: File, listener: DownloadListener?) {
        if (urls.isEmpty()) {
            return
        }
        val tasks = arrayListOf<DownloadTask>()
        // Each file is named from its URL; a URL without a derivable name is skipped silently.
        urls.forEach { url ->
            val fileName = UrlPhoneUtils.getFileNameFromUrl(url)
            fileName?.let {
                val task = DownloadTask.Builder(url, parentFile)
                        .setFilename(fileName)
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .build()
                tasks.add(task)
            }
        }
        // The whole batch reports through one listener, so callbacks must be told apart by their
        // DownloadTask.
        DownloadTask.enqueue(tasks.toTypedArray(), listener)
    }
}
