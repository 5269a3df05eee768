/*
 * Keeps the local guide video table in line with lists from the server, downloads new audio files,
 * and picks today's video by index and date window. updateVideos compares each incoming video with
 * stored ones of the same type and queues downloads, then DownloadCallback writes each finished
 * file path back to the database. getVideoFile reads the index through GuideVideoSourceUtils,
 * matches it to a video type, and advances the index whenever it returns a video.
 */
package com.belvatia.activity.ui.guide.helper

import com.belvatia.activity.AppLike
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.data.db.GuideVideoDbUtils
import com.belvatia.activity.data.model.GuideVideo
import com.belvatia.activity.downloader.DownloadStateListener
import com.belvatia.activity.downloader.XXBDownloader
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.utils.UrlPhoneUtils
import com.tencent.bugly.crashreport.CrashReport
import org.joda.time.DateTime

class GuideVideoSourceImpl : GuideVideoSource {

    override fun updateVideos(videos: List<GuideVideo>) {
        // When the imported isNullOrEmpty holds for the incoming list, every stored video is
        // deleted and nothing is downloaded.
        if (videos.isNullOrEmpty()) {
            GuideVideoDbUtils.getInstance().deleteAllVideos()
            return
        }
        try {
            val callback = DownloadCallback(videos)
            val videosLocal = GuideVideoDbUtils.getInstance().loadAllVideos()
            val downloadList = mutableListOf<String>()
            // The audio is queued for download unless some stored video of the same type has the
            // same audio. A stored video of the same type with a different time window causes the
            // new video to be saved at once.
            videos.forEach { new ->
                var shouldAdd = true
                videosLocal?.forEach { local ->
                    if (local.type == new.type) {
                        when {
                            local.audio == new.audio -> shouldAdd = false
                            // return@forEach leaves only this inner lambda, so it acts like
                            // continue and does not return from updateVideos.
                            local.startTime == new.startTime && local.endTime == new.endTime -> return@forEach
                            else -> {
                                //不同的日期内，请求不同的视频地址
                                GuideVideoDbUtils.getInstance().saveVideo(new)
                            }
                        }
                    }
                }
                if (shouldAdd) {
                    downloadList.add(new.audio)
                }
            }
            if (!downloadList.isNullOrEmpty()) {
                // Downloads start only when StorageUtils returns a target directory, and otherwise
                // the queued audio is dropped for this call.
                val target = StorageUtils.getFilesDir(AppLike.instance, true)
                if (target != null) {
                    XXBDownloader.get().enqueueAll(downloadList, target, callback)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown inside this block are reported through Bugly CrashReport and are
            // not rethrown.
            CrashReport.postCatchedException(e)
        }
    }

    override fun getLaunchTimes(): Int = GuideVideoSource.GuideVideoSourceUtils.readVideoIndex(this)

    override fun getVideoFile(): GuideVideo? {
        var index = getLaunchTimes()
        GuideVideoDbUtils.getInstance().loadAllVideos()?.let {
            // The index is capped at the list size: with 3 stored videos an index of 5 becomes 3,
            // so type 3 keeps being chosen.
            if (index >= it.size) {
                index = it.size
            }
            val todayTime = DateTime.now()
            it.firstOrNull { video ->
                video.type == index
            }?.let { video ->
                val start = DateTime.parse(video.startTime)
                val end = DateTime.parse(video.endTime)
                // The window is inclusive: the video counts only if the current time lies between
                // its parsed start and end times.
                if (todayTime.millis in start.millis..end.millis) {
                    return video.also {
                        // getLastDate here advances the stored index, so each video returned moves
                        // the next call on to the following type.
                        getLastDate()
                    }
                }
            }
        }
        return null
    }

    fun findVideoByName(name: String, videos: List<GuideVideo>): GuideVideo? {
        return GuideVideoSource.GuideVideoSourceUtils.findVideoByAudio(this, name, videos)
    }

    fun getLastDate() {
        GuideVideoSource.GuideVideoSourceUtils.advanceVideoIndex(this)
    }

    /**
     * Holds the incoming list so that finished downloads can be matched back to their videos.
     */
    inner class DownloadCallback(private val videos: List<GuideVideo>): DownloadStateListener() {

        override fun onStarted() {
        }

        override fun onCanceled() {
        }

        override fun onPercent(percent: Float) {
        }

        override fun onFailed() {
        }

        /**
         * Matches the finished file to a video by file name, then saves its filePath. A download
         * whose name matches no video is ignored.
         */
        override fun onCompleted(filePath: String?) {
            filePath?.let {
                UrlPhoneUtils.getFileNameFromUrl(it)?.let { name ->
                    findVideoByName(name, videos)?.apply {
                        this.filePath = filePath
                        GuideVideoDbUtils.getInstance().saveVideo(this)
                    }
                }
            }
        }
    }
}
