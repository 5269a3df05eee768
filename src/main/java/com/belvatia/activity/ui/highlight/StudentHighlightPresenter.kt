/*
 * Loads one student's video record through VideoRepository and pushes a display label and a signed
 * playback URL to the view. start must run first, because it reads the "id" extra into videoId
 * before calling getVideo. The loaded record is kept so reloadVideo can re-sign it without another
 * request.
 */
package com.belvatia.activity.ui.highlight

import android.content.Context
import android.text.TextUtils
import com.belvatia.activity.data.model.StudentVideoData
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.md5
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.LogUtils

class StudentHighlightPresenter(context: Context?, private val view: StudentHighlightView) : HighlightPresenter {

    /**
     * Stays -1 until start reads the intent extra, whose default is also -1.
     */
    private var videoId = -1
    private var video: StudentVideoData? = null

    override fun getVideo() {
        view.showLoading()
        // Casts the view to StudentHighlightActivity, so this presenter only works with that
        // activity.
        VideoRepository.instance.loadStudentVideos(
            this.view as StudentHighlightActivity, videoId, success = {
            view.hideLoading()
            video = it
            view.showStudentInfo(
                "${it.name}（${GradeUtils.getGradeName(it.grade)}）",
                "${it.province} ${it.city}"
            )
            view.setVideoInfo(buildSignedUrl(it))
        }, error =  {
            LogUtils.instance.error(it.localizedMessage)
            view.hideLoading()
        })
    }

    // Appends an auth_key made of the expiry time and an md5 over the path, expiry time and video key
    private fun buildSignedUrl(data: StudentVideoData): String? {
        if (TextUtils.isEmpty(data.url)) return null
        // With expireTime 1700 the hash input is the url minus its host prefix plus "-1700-0-0-"
        // and the key, and the result ends "?auth_key=1700-0-0-" plus that hash.
        val md5 = (data.url.replace("http://video.app.example", "", false) +
                "-${data.expireTime}-0-0-" + ConstantsUtils.aliyunVideoKey()).md5()
        return "${data.url}?auth_key=${data.expireTime}-0-0-$md5"
    }

    override fun start() {
        videoId = (this.view as StudentHighlightActivity).intent.getIntExtra("id", -1)
        getVideo()
    }

    override fun stop() {
    }

    override fun reloadVideo() {
        // Does nothing before the first successful load; play=false leaves the video paused.
        video?.let { view.setVideoInfo(buildSignedUrl(it), false) }
    }
}
