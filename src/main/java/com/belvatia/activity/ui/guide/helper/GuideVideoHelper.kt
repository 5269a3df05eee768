/*
 * Public entry point: a lazy singleton that passes new lists on to GuideVideoManager and hands out
 * a video file only when shouldShow allows it.
 */
package com.belvatia.activity.ui.guide.helper

import com.belvatia.activity.data.model.GuideVideo
import java.io.File

//对外暴露的类
class GuideVideoHelper {

    private var manager: GuideVideoManager = GuideVideoManager.getInstance()

    private fun shouldShow(): Boolean = manager.shouldShow()

    fun refreshVideos(videos: List<GuideVideo>) {
        manager.updateVideos(videos)
    }

    /**
     * Calling this may advance the stored video index and record today's date, through
     * GuideVideoManager.getVideoFile.
     */
    fun getVideoFile(): File? = if (shouldShow()) manager.getVideoFile() else null

    companion object {
        val instance: GuideVideoHelper by lazy {
            GuideVideoHelper()
        }
    }

}
