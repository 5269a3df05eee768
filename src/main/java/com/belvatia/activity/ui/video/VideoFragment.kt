/*
 * Plays one course video full screen and talks with a VideoPresenter: onViewCreated wires every
 * listener on videoView and its controls, then creates and starts the presenter, which calls back
 * into the view methods here to load sources, show the network or resume dialog, start, pause or
 * seek, and show timed questions. Two flags are shared by most callbacks: leLinkActive routes
 * keys, progress reporting and start checks toward the cast holder, and panelActive sends pause
 * and resume to the question panel's countdown instead of the player. release, called from
 * onDestroyView, detaches the listeners and drops the presenter, after which presenter calls do
 * nothing.
 */
package com.belvatia.activity.ui.video

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.lelink.HomeNavigationListener
import com.belvatia.activity.lelink.LeLinkHolder
import com.belvatia.activity.ui.base.ActionHost
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IVideoBehavior
import com.belvatia.activity.ui.base.KeyHandlingView
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.video.VideoOptionPanelManager
import com.belvatia.activity.widget.videoplayer.PlayerEventListener
import com.belvatia.exomedia.listener.FullScreenListener
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackErrorListener
import com.belvatia.exomedia.listener.ProgressUpdateListener
import com.belvatia.exomedia.playback.Startable
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_video.*
import kotlinx.android.synthetic.main.layout_lelink_holder_content.*

/**
 * 视频播放界面
 */
class VideoFragment: BaseFragment(), VideoPlayerView, KeyHandlingView, PlayerEventListener, IVideoBehavior {

    private var systemUiListener: SystemUiVisibilityListener? = null
    private var presenter: VideoPresenterContract? = null
    private var networkDialog: AppDialog? = null
    private var resumeDialog: AppDialog? = null
    // Set only by the question panel's onCountDownStateChanged; while true, pause, resume and
    // onVisible act on the panel countdown and resume does not start the video.
    private var panelActive: Boolean = false
    // Stays true until the interaction stub is inflated by the first showQuestion call, so the
    // stub is inflated at most once.
    private var interactLayoutPending: Boolean = true
    private var completionListener: KeyHandlingView.PlayerCompletionListener? = null
    // Turned on by the cast button and by the holder becoming visible, turned off when the holder
    // hides; while on, progress is not reported to the presenter and key events go to the holder.
    private var leLinkActive: Boolean = false
    // Set after the completion listener has run and cleared again by restartPlayback; read through
    // isCompleted.
    private var completed = false
        private set

    override fun provideLayout(): Int = R.layout.fragment_video

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        systemUiListener = SystemUiVisibilityListener()
        // When the system bars reappear, SystemUiVisibilityListener asks the video view to hide
        // them again.
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener(systemUiListener)
        videoView?.videoControls?.setVisibilityListener(FullScreenVisibilityListener())
        retry_button?.setOnClickListener {
            layout_error?.visibility = View.GONE
            // videoLoaded is set once loadVideoSource has given the player a URI, so retry replays
            // that source; before that the presenter is asked to load again.
            if (videoLoaded){
                videoView?.restart()
            }else{
                presenter?.retry()
            }
        }
        // Home and recent-apps keys only matter while casting: recent apps resets the holder's
        // playback, home stops it.
        val listener = HomeNavigationListener(context, this)
        listener.setListener(object : HomeNavigationListener.HomeKeyCallback{
            override fun onRecentAppsPressed() {
                if (leLinkActive){
                    leLinkHolder?.resetPlayback()
                }
            }

            override fun onHomePressed() {
                if (leLinkActive){
                    leLinkHolder?.stopOnBack()
                }
            }
        })
        // The video view is given three start checks: one reports whether the error layout is
        // showing, one whether casting is active with a holder present, and DisabledStartCondition
        // always reports false.
        videoView?.addStartInterceptor(Startable { layout_error.visibility == View.VISIBLE })
        videoView?.addStartInterceptor(Startable { leLinkActive && leLinkHolder != null })
        videoView?.addStartInterceptor(DisabledStartCondition())
        videoView?.setOnCompletionListener(object : PlaybackCompletionListener {
            override fun onCompletion() {
                this@VideoFragment.onCompletion()
            }
        })
        // Returning true after logging, reporting to CrashReport and showing the error layout
        // marks the error as handled here.
        videoView?.setOnErrorListener(PlaybackErrorListener {
            Log.e("VideoFragment", it.localizedMessage ?: it.toString())
            CrashReport.postCatchedException(it)
            layout_error?.visibility = View.VISIBLE
            true
        })
        videoView?.videoControls?.setProgressUpdateListener(ProgressUpdateListener {millis, _ ->
            if (leLinkActive){
                return@ProgressUpdateListener
            }
            // Milliseconds are cut to whole seconds for the presenter, e.g. 65400 ms becomes 65.
            val position = millis / 1000
            presenter?.updateProgress(position)
        })
        videoView?.videoControls?.setButtonListener(ButtonEventListener(this))
        // The presenter is made after every listener is wired, since start() may already call back
        // into this view.
        presenter = VideoPresenter(context, this)
        presenter?.start()
    }

    override fun showErrorLayout() {
        layout_error?.visibility = View.VISIBLE
    }

    // Its start() returns false on every call.
    class DisabledStartCondition: Startable {
        override fun start(): Boolean { return false }
    }

    private var videoLoaded = false
    override fun loadVideoSource(primaryUrl: String?, secondaryUrl: String?, preferPrimary: Boolean, title: String) {
        rootFl?.visibility = View.VISIBLE
        videoView?.videoControls?.setTitle(title)
        // Empty URL strings become null URIs; preferPrimary picks the last argument, 1 when true
        // and 2 when false.
        videoView?.setVideoURI(primaryUrl?.takeIf { it.isNotEmpty() }?.let{Uri.parse(it)},secondaryUrl?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }, if(preferPrimary) 1 else 2)
        videoLoaded = true
    }

    override fun startVideo() {
        videoView?.start()
    }

    override fun pauseVideo() {
        videoView?.pause()
    }

    override fun stopVideo() {
        videoView?.stopPlayback()
    }

    override fun stopPlayback() {
        videoView?.stopPlayback()
    }

    fun restartPlayback() {
        // completed is cleared first so isCompleted reports false while the video plays again.
        completed = false
        stopPlayback()
        videoView?.restart()
    }

    override fun hideRootLayout() {
        rootFl?.visibility = View.INVISIBLE
    }

    override fun showResumeDialog(seconds: Int) {
        context?.let {
            // Whole minutes and leftover seconds, e.g. 125 seconds gives 2 minutes and 5 seconds;
            // the left button calls startPlayback, the right one seeks to seconds times 1000 ms
            // and starts.
            val message = "上次学习到${seconds / 60}分${seconds % 60}秒，是否继续学习？"
            val dialog = AppDialog(it)
            dialog.setMessage(message)
            dialog.setLeftButton("重播") {
                startPlayback()
            }
            dialog.setRightButton("继续学") {
                videoView?.apply {
                    seekTo(seconds * 1000L)
                    start()
                }
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // The window is kept non-focusable while shown and the fullscreen flags are set on its
            // decor view before focus is allowed again, so showing the dialog does not bring the
            // system bars back.
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.show()
            dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // Kept so onVisible can see whether this dialog is still open.
            resumeDialog = dialog
        }
    }

    override fun pause() {
        videoView?.pause()
        if (panelActive){
            video_panel?.pauseCountDown()
        }
    }

    // position is in seconds; the player seeks in milliseconds.
    override fun seekAndPlay(position: Long) {
        videoView?.seekTo(position * 1000)
        videoView?.start()
    }

    override fun resume() {
        if (panelActive){
            video_panel?.resumeCountDown()
        }else{
            videoView?.start()
        }
    }

    override fun startPlayback() {
        videoView?.start()
    }

    override fun onPrepared() {
        presenter?.onPrepared()
    }

    // Cannot be dismissed by touch or back: cancel finishes the activity through onBackClick,
    // continue hands control back to the presenter.
    override fun showNetworkDialog(videoSize: String) {
        context?.let {
            val dialog = AppDialog(it)
            val string = it.getString(R.string.course_video_network_tip, videoSize)
            dialog.setMessage(string)
            dialog.setLeftButton("取消") {
                onBackClick()
            }
            dialog.setRightButton("继续") {
                presenter?.continuePlayback()
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.show()
            dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            networkDialog = dialog
        }

    }

    override fun onFirstAppear() {
        presenter?.onFirstAppear()
    }

    override fun onVisible() {
        super.onVisible()
        val dialog = networkDialog
        // While either dialog is open nothing resumes, so the choice in the dialog decides how
        // playback goes on.
        if (dialog != null && dialog.isShowing){
            return
        }
        val dialog1 = resumeDialog
        if (dialog1 != null && dialog1.isShowing){
            return
        }
        if (panelActive){
            video_panel?.resumeCountDown()
        }else {
            videoView?.start()
        }

    }

    override fun onInvisible() {
        super.onInvisible()
        videoView?.pause()
        if (panelActive){
            video_panel?.pauseCountDown()
        }
        videoView?.apply {
            val duration = getDuration()
            val currentPosition = getCurrentPosition()
            // Nothing is saved at position 0; at or past the duration -1 is saved, e.g. duration
            // 600000 ms and position 125000 ms saves 125, position 600000 ms saves -1.
            if (currentPosition > 0){
                val position = if (currentPosition < duration) currentPosition / 1000 else -1L
                presenter?.saveProgress(position.toInt())
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys are handed to the cast holder only while casting is on and the holder view exists;
        // otherwise they are left unhandled.
        if (leLinkActive && leLinkHolder != null){
            return leLinkHolder.handleKeyEvent(keyCode, event)
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Presenter pause and resume are paired with Umeng page end and start for the same page
        // name.
        presenter?.pause()
        MobclickAgent.onPageEnd("VideoPlay")
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
        MobclickAgent.onPageStart("VideoPlay")
    }

    override fun onBackClick() {
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        release()
    }

    override fun onCompletion() {
        // The listener runs before completed is set, so isCompleted still reports false inside the
        // callback.
        completionListener?.onCompletion()
        completed = true
    }

    fun isCompleted() = completed

    /** The course answer page's form (VideoModule): hears the end of the video. */
    override fun setCompleteListener(listener: IVideoBehavior.VideoCompleteListener) =
        setCompletionListener(object : KeyHandlingView.PlayerCompletionListener {
            // Adapts the IVideoBehavior listener; since setCompletionListener keeps a single
            // reference, this replaces any listener set earlier.
            override fun onCompletion() = listener.onCompletion()
        })

    override fun hide() = hideRootLayout()

    override fun setCompletionListener(listener: KeyHandlingView.PlayerCompletionListener?) {
        completionListener = listener
    }

    fun release() {
        // Each listener is detached before the player is released so no callback reaches a
        // fragment whose view is gone; clearing presenter turns later presenter calls into no-ops.
        videoView?.setOnErrorListener(null)
        videoView?.setOnCompletionListener(null)
        videoView?.videoControls?.setButtonListener(null)
        videoView?.videoControls?.setVisibilityListener(null)
        videoView?.videoControls?.setProgressUpdateListener(null)
        retry_button?.setOnClickListener(null)
        videoView?.release()
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener(null)
        resumeDialog?.clearListeners()
        resumeDialog = null
        networkDialog = null
        systemUiListener = null
        completionListener = null
        presenter = null
        video_panel?.release()
    }

    fun loadVideo(id: String, title: String, expire: Long, url: String, size: Int, sdUrl: String, sdSize: Int, md5: Boolean){
        // Has no effect when presenter is null, before onViewCreated or after release.
        presenter?.loadVideo(id, title, expire, url, size, sdUrl, sdSize, md5)
    }

    override fun showQuestion(questionWrapper: CourseVideoBean.VideoQuestionWrapper, time: Long) {
        // Captured so onQuestionsEmpty can hand this time back to the presenter through resumeAt.
        val seconds = time
        if (interactLayoutPending){
            layout_interact?.inflate()
            interactLayoutPending = false
        }
        // The callback is assigned before setData so any callback raised while the data is applied
        // reaches it.
        video_panel?.callback = object : VideoOptionPanelManager.VideoOptionPanelCallback{
            override fun onQuestionsEmpty() {
                presenter?.resumeAt(seconds)
            }

            override fun onQuestionAnswered() {
                videoView?.pause()
            }

            // When the panel is ready the video pauses and the host's action listener is replaced
            // so the next action resumes the countdown or, without one, the video.
            override fun onPanelReady() {
                videoView?.pause()
                if (panelActive){
                    video_panel?.pauseCountDown()
                }
                (activity as? ActionHost)?.setListener(object : ActionHost.ActionListener{
                    override fun onAction() {
                        if (panelActive){
                            video_panel?.resumeCountDown()
                        }else{
                            videoView?.start()
                        }
                    }
                })
            }

            override fun onCountDownStateChanged(state: Boolean) {
                // This is the only place panelActive changes.
                panelActive = state
            }

        }
        video_panel?.setData(questionWrapper)
    }

    companion object{

        /**
         * Stores the whole course bean under "video" with the progress flag; the presenter is
         * expected to read these arguments.
         */
        fun newInstance(video: CourseVideoBean.Data, progressEnable: Boolean = true) = VideoFragment().apply {
            arguments = Bundle().also {
                it.putParcelable("video", video)
                it.putBoolean("progress_enable", progressEnable)
            }
        }

        /**
         * Same as the overload below with md5 set to true.
         */
        fun newInstance(id: String, title: String, expire: Long, url: String, size: Int, sdUrl: String, sdSize: Int) = newInstance(id, title, expire, url, size, sdUrl, sdSize, true)

        /**
         * Each parameter is stored under its own key in the arguments bundle.
         */
        fun newInstance(id: String, title: String, expire: Long, url: String, size: Int, sdUrl: String, sdSize: Int, md5: Boolean) = VideoFragment().apply {
            arguments = Bundle().also {
                it.putString("id", id)
                it.putString("title", title)
                it.putLong("expire", expire)
                it.putString("url", url)
                it.putInt("size", size)
                it.putString("sdUrl", sdUrl)
                it.putInt("sdSize", sdSize)
                it.putBoolean("md5", md5)
            }
        }
    }

    class ButtonEventListener(private val fragment: VideoFragment): com.belvatia.exomedia.listener.ButtonEventListener{
        override fun onPreviousClicked(): Boolean =false

        /**
         * Next asks the presenter to run its onPrepared step again and pauses the video.
         */
        override fun onNextClicked(): Boolean {
            fragment.presenter?.onPrepared()
            fragment.videoView?.pause()
            return true
        }

        override fun onRewindClicked(): Boolean {
            return false
        }

        override fun onPlayPauseClicked(): Boolean {
            return false
        }

        @RequiresApi(Build.VERSION_CODES.KITKAT)
        override fun onBackPressed(): Boolean {
            // Back pauses the video and lets the host restart it on its next action, instead of
            // leaving the screen.
            fragment.videoView?.pause()
            (fragment.activity as? ActionHost)?.setListener(object : ActionHost.ActionListener{
                override fun onAction() {
                    fragment.videoView?.start()
                }
            })
            return true
        }

        override fun onCastClicked(): Boolean {
            SensorsAnalyticsHelper.trackEvent("O_E_LeboTvBtnClick")
            // A second tap while casting does nothing more.
            if (fragment.leLinkActive){
                return true
            }
            val stub = fragment.layout_lelink_holder
            // A ViewStub still has a parent only before it is inflated, so the first tap inflates
            // and wires the holder and later taps reuse it.
            if (stub != null && stub.parent != null) {
                fragment.layout_lelink_holder.inflate()
                fragment.leLinkHolder?.let { holder ->
                    val videoUrl = fragment.videoView?.getVideoUrl() ?: ""
                    holder.setUrl(videoUrl)
                    holder.setPlayerStateChangeListener(object : LeLinkHolder.PlayerStateListener {
                        override fun onStop() {
                        }

                        override fun onStart() {
                        }

                        override fun onError(msg: String) {
                        }

                        override fun onPause() {
                        }

                        override fun onPositionUpdate(duration: Long, position: Long) {
                            // Posted to the holder so the local player seeks to the cast position,
                            // given in seconds, and stays in step with the receiver.
                            holder.post {
                                fragment.videoView?.seekTo(position * 1000)
                            }
                        }

                        override fun onComplete() {
                            // Cast completion reuses the fragment's completion path, so listeners
                            // and completed behave as for local playback.
                            fragment.onCompletion()
                        }
                    })
                    holder.setVisibilityChangeListener(object : LeLinkHolder.VisibilityListener {
                        override fun onVisibilityToggled(visible: Boolean) {
                            // Showing the holder pauses local playback and turns casting on;
                            // hiding it turns casting off without restarting the video.
                            if (visible) {
                                fragment.videoView?.pause()
                                fragment.leLinkActive = true
                            } else {
                                fragment.leLinkActive = false
                            }
                        }
                    })
                }
            } else {
                val holder = fragment.leLinkHolder
                holder?.let {
                    // Reopening shows the holder, starts a new device search, marks casting active
                    // and pauses the local video.
                    it.setVisibility(View.VISIBLE)
                    it.startSearch()
                    fragment.leLinkActive = true
                    fragment.videoView?.pause()
                }
            }
            return true
        }

    }

    // Only onFullScreen acts, by calling fullScreen; hidden controls are ignored.
    private inner class FullScreenVisibilityListener: FullScreenListener{
        override fun onFullScreen() {
            fullScreen()
        }

        override fun onControlsHidden() {
        }

    }

    private inner class SystemUiVisibilityListener: View.OnSystemUiVisibilityChangeListener {
        override fun onSystemUiVisibilityChange(visibility: Int) {
            // When the fullscreen flag is missing, the system bars were shown, so the video view
            // hides them again.
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                videoView?.hideSystemUi()
            }
        }

    }

}
