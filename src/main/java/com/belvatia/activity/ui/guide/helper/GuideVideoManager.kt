/*
 * Decides whether a guide video may be shown and hands out its file, keeping a launch count and
 * the last-shown date in the default MMKV store. The single anonymous implementation behind
 * getInstance passes list updates and video choice to GuideVideoSource, and storage to
 * GuideVideoManagerDefaults. A successful getVideoFile stores today's date, which shouldShow later
 * reads to keep a wait of at least five days before the next showing.
 */
package com.belvatia.activity.ui.guide.helper

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.GuideVideo
import com.belvatia.activity.utils.DateUtils
import com.tencent.mmkv.MMKV
import org.joda.time.DateTime
import java.io.File

//实现对视频的管理，比如获取应该展示哪个视频，更新视频列表
interface GuideVideoManager {
    companion object {

        private val instance: GuideVideoManager = object : GuideVideoManager {
            // Guests are judged by selectedStage and other users by grade. Grades 5 to 6 never see
            // the video, and neither does anyone with fewer than two recorded launches.
            override fun shouldShow(): Boolean {
                val grade = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
                if (grade in 5..6) return false
                if (getLaunchTimes() < 2) return false
                getLastDate()?.let {
                    val minimumDays = 5
                    // Example: a stored date that DateUtils.daysBetween puts five or more days
                    // before now gives true, while four days gives false. With no stored date the
                    // video may show at once.
                    return DateUtils.daysBetween(DateTime.parse(it), DateTime.now()) >= minimumDays
                }
                return true
            }

            override fun recordLaunch() {
                GuideVideoManagerDefaults.recordLaunch(this)
            }

            override fun getVideoFile(): File? {
                GuideVideoSource.getInstance().getVideoFile()?.let {
                    if (!it.filePath.isNullOrEmpty()) {
                        // The date is stored only when a downloaded file path exists, so a video
                        // whose download has not finished does not start the five-day wait.
                        GuideVideoManagerDefaults.saveToday(this)
                        return File(it.filePath ?: "")
                    }
                }
                return null
            }

            override fun updateVideos(videos: List<GuideVideo>) {
                GuideVideoSource.getInstance().updateVideos(videos)
            }

            override fun getLaunchTimes(): Int = GuideVideoManagerDefaults.readLaunchTimes(this)

            override fun getLastDate(): String? = GuideVideoManagerDefaults.readLastDate(this)

        }

        fun getInstance() = instance
    }

    fun recordLaunch()

    fun updateVideos(videos: List<GuideVideo>)

    fun getVideoFile(): File?

    fun shouldShow(): Boolean

    fun getLaunchTimes(): Int

    fun getLastDate(): String?

    object GuideVideoManagerDefaults {

        // Stores only the day, as yyyy-MM-dd, which shouldShow later parses back with
        // DateTime.parse.
        fun saveToday(manager: GuideVideoManager) {
            val dateTime = DateTime.now()
            MMKV.defaultMMKV().encode("guide_video_helper_date", dateTime.toString("yyyy-MM-dd"))
        }

        // A read-then-write increment: a stored count of 1 becomes 2, which is enough to pass the
        // launch check in shouldShow.
        fun recordLaunch(manager: GuideVideoManager) {
            val launchTimes = manager.getLaunchTimes()
            MMKV.defaultMMKV().encode("guide_video_helper_launch_times", launchTimes + 1)
        }

        fun readLaunchTimes(manager: GuideVideoManager): Int = MMKV.defaultMMKV().decodeInt("guide_video_helper_launch_times", 0)

        // This is null until saveToday first runs, and GuideVideoSource.readVideoIndex also treats
        // null as meaning no video has been shown yet.
        fun readLastDate(manager: GuideVideoManager): String? = MMKV.defaultMMKV().decodeString("guide_video_helper_date", null)
    }
}
