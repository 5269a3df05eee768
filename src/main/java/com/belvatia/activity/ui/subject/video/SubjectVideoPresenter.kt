/*
 * Holds the launch parameters for the subject video screen and turns them into view actions. start
 * reads them from the activity intent; loadVideo then either fetches video data by id or builds a
 * VideoFragment straight from the passed URL. When playback ends, onVideoFinished does one of
 * three things: posts a full score and broadcasts it on the EventBus, finishes, or asks the user
 * what to do next. loadVideo and onVideoFinished cast the view to SubjectVideoActivity, so the
 * view must be that activity.
 */
package com.belvatia.activity.ui.subject.video

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.ui.video.VideoFragment
import org.greenrobot.eventbus.EventBus

class SubjectVideoPresenter(context: Context?, private val view: SubjectView): SubjectPresenter {

    /**
     * Zero means there is no stored video id, which selects the direct-URL path in loadVideo. A
     * value of -1 in contentId, uniqueId or tag means the extra was absent.
     */
    private var videoId = 0
    private var expireTime = 0L
    private var needMD5 = false
    private var guide = false
    private var contentId = -1
    private var uniqueId = -1
    private var url = ""
    private var title = ""
    private var autoFinish = true
    private var tag = -1

    /**
     * With a nonzero id, it shows loading and asks VideoRepository for the title, URLs and sizes;
     * failure shows error layout 10. Example: id 42 yields a fragment with id "42" and the fetched
     * HD and SD URLs.
     */
    override fun loadVideo() {
        if (videoId != 0) {
            view.showContentLoading()
            val repository = VideoRepository.instance
            repository.loadVideoData((view as SubjectVideoActivity), videoId.toString(), {videoData ->
                val videoTitle = videoData.title ?: ""
                val videoUrl = if (!videoData.url.isNullOrEmpty()) videoData.url ?: "" else ""
                val sdUrl = videoData.sdUrl ?: ""
                val fragment = VideoFragment.newInstance(videoId.toString(), videoTitle, videoData.expireTime, videoUrl, videoData.size, sdUrl, videoData.sdSize)
                view.showFragment(fragment)
            }, {
                view.showError10()
            })
        } else {
            // Direct-URL path: empty id, size 0, no SD URL, plus the passed expiry and MD5 flag.
            val fragment = VideoFragment.newInstance("", title, expireTime, url, 0, "", 10000000, needMD5)
            view.showFragment(fragment)
        }
    }

    override fun onVideoFinished() {
        if (isTagExcluded()) return

        // With a contentId, the finished video is logged with score 100, keyed by contentId,
        // uniqueId and video id.
        if (contentId != -1) {
            val subjectQuestionLog = SubjectQuestionLog()
            subjectQuestionLog.contentId = contentId
            subjectQuestionLog.uniqueId = uniqueId.toLong()
            subjectQuestionLog.qid = videoId
            subjectQuestionLog.type = 8  //同步教辅-视频
            subjectQuestionLog.score = 100
            val subjectQuestionLogList = arrayListOf<SubjectQuestionLog>(subjectQuestionLog)
            val questionData = Gson().toJson(subjectQuestionLogList)
            // Loading stays up while the log is posted. Both outcomes hide it and then show the
            // completion dialog, so a failed save only adds a toast.
            view.showLoading(false)
            val repository = ResultRepository.instance
            repository.postSubjectQuestionLog((view as SubjectVideoActivity), contentId, 8, questionData, {
                view.hideLoading()
                // Lets other screens refresh the score for this content from the returned value.
                EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, it.score, uniqueId = uniqueId))
                view.showCompleteDialog()
            }, {
                view.toast("成绩保存失败")
                view.hideLoading()
                view.showCompleteDialog()
            })
        } else {
            // Without a contentId, autoFinish (default true) closes the screen, returning
            // RESULT_OK first in guide mode; otherwise the user picks replay or quit.
            if (autoFinish) {
                if (guide) view.setResultData(Intent())
                view.finish()
            } else {
                view.showCompleteDialog()
            }
        }
    }

    /**
     * guide doubles as the reward flag, so only guide launches show the reward exit dialog.
     */
    override fun handleBackPress() {
        view.showExitDialog(guide)
    }

    override fun start() {
        // A null intent or a view that is not the activity leaves every field at its default, such
        // as id 0 and autoFinish true.
        with ((view as? SubjectVideoActivity)?.intent) {
            videoId = this?.getIntExtra("id", 0) ?: 0
            contentId = this?.getIntExtra("contentId", -1) ?: -1
            uniqueId = this?.getIntExtra("uniqueId", -1) ?: -1
            url = this?.getStringExtra("url") ?: ""
            autoFinish = this?.getBooleanExtra("autoFinish", true) ?: true
            guide = this?.getBooleanExtra("guide", false) ?: false
            expireTime = this?.getLongExtra("expire", 0) ?: 0
            needMD5 = this?.getBooleanExtra("needMD5", false) ?: false
            tag = this?.getIntExtra("tag", -1) ?: -1
            title = this?.getStringExtra("title") ?: ""
        }

        if (guide) SensorsAnalyticsHelper.trackEvent("O_E_TestVSyncBookVideoExposure", null)
    }

    // Tag 1001 skips all completion handling.
    private fun isTagExcluded(): Boolean {
        return tag == 1001
    }
}
