package com.belvatia.activity.ui.video

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.toast
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.SyncTimeHelper
import java.util.Locale

/**
 * Plays the video handed to VideoFragment in its arguments: on Wi-Fi the high-definition source
 * plays at once, on another connection the user is asked first and the backup source plays; the
 * position is kept per video so a later visit can continue, and the video's questions pause it at
 * their start times.
 */
class VideoPresenter(private val context: Context?, private val view: VideoPlayerView) : VideoPresenterContract {

    private var videoId = ""
    private var title = ""
    private var url = ""
    private var sdUrl = ""
    private var sdSize = 0
    private var progressEnabled = true
    private var loaded = false
    private val questions = ArrayList<CourseVideoBean.VideoQuestionWrapper>()

    override fun start() {
        val args = (view as? Fragment)?.arguments ?: return
        val video = args.getParcelable<CourseVideoBean.Data>("video")
        if (video != null) {
            videoId = video.videoInfo.id.toString()
            title = video.videoInfo.title ?: ""
            url = video.videoInfo.hdUrl ?: ""
            sdUrl = video.videoInfo.sdUrl ?: ""
            video.videoQuestion?.let { questions.addAll(it.sortedBy { q -> q.start }) }
            progressEnabled = args.getBoolean("progress_enable", true)
        } else {
            videoId = args.getString("id") ?: ""
            title = args.getString("title") ?: ""
            url = args.getString("url") ?: ""
            sdUrl = args.getString("sdUrl") ?: ""
            sdSize = args.getInt("sdSize")
        }
    }

    override fun onFirstAppear() {
        play()
    }

    override fun retry() {
        play()
    }

    override fun loadVideo(id: String, title: String, expire: Long, url: String, size: Int, sdUrl: String, sdSize: Int, md5: Boolean) {
        videoId = id
        this.title = title
        this.url = url
        this.sdUrl = sdUrl
        this.sdSize = sdSize
        play()
    }

    /**
     * No network shows the error layout; Wi-Fi plays the first source; any other connection asks
     * first, with the backup source's size.
     */
    private fun play() {
        val ctx = context ?: return
        if (url.isEmpty() && sdUrl.isEmpty()) {
            ctx.toast("视频丢失了哦～")
            view.showErrorLayout()
            return
        }
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            ctx.toast("当前无网络")
            view.showErrorLayout()
            return
        }
        if (NetworkUtils.isWifiConnected(ctx)) {
            view.loadVideoSource(url, sdUrl, true, title)
            resumeOrStart()
        } else {
            view.showNetworkDialog(String.format(Locale.CHINA, "%.1f", sdSize / 1024f / 1024f))
        }
    }

    override fun continuePlayback() {
        view.loadVideoSource(url, sdUrl, false, title)
        resumeOrStart()
    }

    private fun resumeOrStart() {
        loaded = true
        val saved = savedPosition()
        if (progressEnabled && saved > 0) {
            view.showResumeDialog(saved)
        } else {
            view.startPlayback()
        }
    }

    /**
     * The player has its source ready: playback starts unless it is already running.
     */
    override fun onPrepared() {
        if (!loaded) play()
    }

    /**
     * The first question whose start time is reached pauses the video and is shown; it is taken
     * off the list so it shows once.
     */
    override fun updateProgress(position: Long) {
        val question = questions.firstOrNull { position >= it.start } ?: return
        questions.remove(question)
        view.pauseVideo()
        view.showQuestion(question, question.end)
    }

    override fun resumeAt(seconds: Long) {
        view.seekAndPlay(seconds)
    }

    /**
     * -1 means the video was watched to its end, so the next visit starts from the beginning.
     */
    override fun saveProgress(position: Int) {
        if (!progressEnabled || videoId.isEmpty()) return
        prefs()?.edit()?.putInt(videoId, if (position < 0) 0 else position)?.apply()
    }

    private fun savedPosition(): Int = if (videoId.isEmpty()) 0 else prefs()?.getInt(videoId, 0) ?: 0

    private fun prefs() = context?.getSharedPreferences("video_progress", Context.MODE_PRIVATE)

    override fun pause() {
        SyncTimeHelper.singleton.stop(8)
    }

    override fun resume() {
        SyncTimeHelper.singleton.start(8)
    }
}
