/*
 * Defines how guide videos are stored, chosen and indexed, with one shared GuideVideoSourceImpl
 * behind getInstance. GuideVideoSourceUtils keeps the next video index under an MMKV key and
 * matches downloaded files back to videos by the file name of their audio URL.
 */
package com.belvatia.activity.ui.guide.helper

import com.belvatia.activity.data.model.GuideVideo
import com.belvatia.activity.utils.UrlPhoneUtils
import com.tencent.mmkv.MMKV

//对数据源的处理，包括是否要更新
interface GuideVideoSource {

    companion object {

        private val instance: GuideVideoSource = GuideVideoSourceImpl()

        fun getInstance() = instance
    }

    fun updateVideos(videos: List<GuideVideo>)

    fun getVideoFile(): GuideVideo?

    fun getLaunchTimes(): Int

    object GuideVideoSourceUtils {
        /**
         * Returns the first video whose audio URL file name equals audio, or null if none matches.
         */
        fun findVideoByAudio(source: GuideVideoSource, audio: String, videos: List<GuideVideo>): GuideVideo? {
            videos.forEach {
                if (UrlPhoneUtils.getFileNameFromUrl(it.audio) == audio) {
                    return it
                }
            }
            return null
        }

        /**
         * Until a showing has been dated, this returns 1 whatever index is stored, so the first
         * video shown is the one of type 1.
         */
        fun readVideoIndex(source: GuideVideoSource): Int {
            val lastDate = GuideVideoManager.getInstance().getLastDate()
            val length = lastDate?.length ?: 0
            if (length == 0) {
                return 1
            }else {
                return MMKV.defaultMMKV().decodeInt("guide_video_holder_index", 1)
            }
        }

        /**
         * Writes one more than readVideoIndex: on the first showing that value is 1, so 2 is
         * stored.
         */
        fun advanceVideoIndex(source: GuideVideoSource) {
            val currentIndex = source.getLaunchTimes()
            MMKV.defaultMMKV().encode("guide_video_holder_index", currentIndex + 1)
        }
    }

}
