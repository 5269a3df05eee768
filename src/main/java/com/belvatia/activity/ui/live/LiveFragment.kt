/*
 * Plays a live course stream in a video view and leaves URL choice and network checks to a
 * LivePresenterImpl, which it creates at the end of onViewCreated. newInstance stores the live
 * data in the arguments under "live", and the presenter's start() reads it back from there. The
 * presenter answers through the LiveView methods playUrl, playVideo, showErrorLayout and
 * showNetworkTipDialog. onFirstAppear requests playback by calling retry. Playback errors show the
 * error layout, whose retry button restarts the stream or asks the presenter again, while pause,
 * resume and visibility callbacks pause or start the video and forward pause and resume to the
 * presenter.
 */
package com.belvatia.activity.ui.live

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseLiveBean
import com.belvatia.activity.lelink.HomeNavigationListener
import com.belvatia.activity.ui.base.ActionHost
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.CompletableMarker
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.videoplayer.PlayerEventListener
import com.belvatia.exomedia.listener.ButtonEventListener
import com.belvatia.exomedia.listener.FullScreenListener
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackErrorListener
import com.belvatia.exomedia.playback.Startable
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_live.*

class LiveFragment : BaseFragment(), LiveView, CompletableMarker, PlayerEventListener {

    companion object {
        fun newInstance(live: CourseLiveBean.LiveData): LiveFragment {
            val bundle = Bundle().apply {
                // The key "live" must match the one LivePresenterImpl.start reads, or the
                // presenter gets null and playLive returns without doing anything.
                putParcelable("live", live)
            }
            return LiveFragment().apply { arguments = bundle }
        }
    }

    // Only onCompletion sets this, and nothing in this class sets it back to false.
    var completed = false
        private set

    // Becomes true once playUrl has handed a URI to the video view. The retry button then restarts
    // that source instead of asking the presenter again.
    private var videoReady = false
    private var uiVisibilityListener: UiVisibilityListener? = null
    private var completionListener: CompletableMarker.CompletionListener? = null
    // Non-null once the network dialog has been built, so later calls build no second one.
    // onVisible also skips autoplay while it is showing.
    private var tipDialog: AppDialog? = null

    // Null until onViewCreated, so presenter calls made earlier through ?. do nothing.
    private var presenter: LivePresenter? = null

    fun hideRoot() {
        rootFl?.visibility = View.INVISIBLE
    }

    override fun stopVideo() {
        videoView?.stopPlayback()
    }

    override fun playVideo() {
        videoView?.start()
    }

    override fun onBackClick() {
        activity?.finish()
    }

    override fun onCompletion() {
        // The listener is called before completed is set, so during the callback completed still
        // reads false on the first completion.
        completionListener?.onCompletion()
        completed = true
    }

    override fun onFirstAppear() {
        // Calls playLive with the live data loaded by start() in onViewCreated.
        presenter?.retry()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in a field so onDestroyView can detach the same listener from the decor view.
        uiVisibilityListener = UiVisibilityListener()
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener(uiVisibilityListener)

        videoView?.videoControls?.setVisibilityListener(VideoControlsListener())
        retry_button?.setOnClickListener {
            layout_error?.visibility = View.GONE
            when {
                // After a successful playUrl the video restarts with the same URIs; otherwise the
                // presenter reruns its URL and network checks.
                videoReady -> videoView?.restart()
                else -> presenter?.playLive()
            }
        }

        // Registers the home and recent-apps key callbacks, which ignore both keys.
        HomeNavigationListener(context, this).setListener(EmptyNavigationListener())

        videoView?.setStartInterceptor(object : Startable {
            // The interceptor's answer is simply whether the error layout is visible at the moment
            // start is attempted.
            override fun start(): Boolean = layout_error.visibility == View.VISIBLE
        })
        videoView?.setOnCompletionListener(object : PlaybackCompletionListener {
            override fun onCompletion() {
                this@LiveFragment.onCompletion()
            }
        })
        videoView?.setOnErrorListener(object : PlaybackErrorListener {
            override fun onError(e: Exception): Boolean {
                // Sends the exception to crash reporting and shows the error layout, so the user
                // can retry.
                CrashReport.postCatchedException(e)
                layout_error?.visibility = View.VISIBLE
                return true
            }
        })
        // Stops any earlier playback before display, controls and playback are configured.
        videoView?.stopPlayback()
        videoView?.configureDisplay()
        videoView?.configureControls()
        videoView?.configurePlayback()
        videoView?.videoControls?.setProgressUpdateListener(NoOpProgressListener)
        videoView?.videoControls?.setButtonListener(object : ButtonEventListener {
            override fun onBackPressed(): Boolean {
                // Back pauses the video and registers an action listener on the host activity, if
                // it is an ActionHost; that listener starts the video again when the action fires.
                videoView?.pause()
                (activity as? ActionHost)?.setListener(object : ActionHost.ActionListener {
                    override fun onAction() {
                        videoView?.start()
                    }
                })
                return true
            }

            // Previous, play/pause and rewind return false, while next and cast return true.
            override fun onPreviousClicked(): Boolean = false

            override fun onNextClicked(): Boolean = true

            override fun onPlayPauseClicked(): Boolean = false

            override fun onRewindClicked(): Boolean = false

            override fun onCastClicked(): Boolean = true
        })

        // Created after every listener is in place; start() then loads the live data that later
        // playLive calls need.
        presenter = LivePresenterImpl(context, this)
        presenter?.start()
    }

    override fun onDestroyView() {
        // Detached before super so the decor view no longer holds a listener that refers to this
        // fragment's views.
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener(null)
        uiVisibilityListener = null
        super.onDestroyView()
    }

    override fun onVisible() {
        super.onVisible()
        // While the network dialog is open, autoplay waits for the user to choose.
        if (tipDialog?.isShowing == true) return
        videoView?.start()
    }

    override fun onInvisible() {
        super.onInvisible()
        videoView?.pause()
    }

    override fun showErrorLayout() {
        layout_error?.visibility = View.VISIBLE
    }

    override fun pause() {
        videoView?.pause()
    }

    override fun resume() {
        videoView?.start()
    }

    override fun showNetworkTipDialog() {
        val ctx = context ?: return
        // A dialog already exists, so another is not created.
        if (tipDialog != null) return
        tipDialog = AppDialog(ctx).apply {
            setMessage(ctx.getString(2131755182))
            // The left button finishes the activity, and the right one asks the presenter for the
            // switchToSd URLs.
            setLeftButton("取消") { onBackClick() }
            setRightButton("继续") { presenter?.switchToSd() }
            setCanceledOnTouchOutside(false)
            // The dialog cannot be dismissed by back or by touching outside, so one of the two
            // buttons must be pressed.
            setCancelable(false)
            // Shown unfocusable so the system bars stay hidden, focus is restored afterwards
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            show()
            // Fullscreen flags are applied to the dialog's own decor after show, so the system
            // bars stay hidden while it is open.
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun playUrl(primaryUrl: String?, backupUrl: String?, isHd: Boolean, title: String) {
        // Undoes hideRoot, so the player becomes visible again.
        rootFl?.visibility = View.VISIBLE

        videoView?.videoControls?.setTitle(title)
        var uri: Uri? = null
        // Null or empty strings leave the URI null rather than parsing an empty string.
        if (!primaryUrl.isNullOrEmpty()) {
            uri = Uri.parse(primaryUrl)
        }
        var backUri: Uri? = null
        if (!backupUrl.isNullOrEmpty()) {
            backUri = Uri.parse(backupUrl)
        }
        // The quality argument is 1 when isHd is true and 2 otherwise; for example, the Wi-Fi path
        // in playLive passes 1 and switchToSd passes 2.
        videoView?.setVideoURI(uri, backUri, if (isHd) 1 else 2)
        videoReady = true
    }

    override fun provideLayout(): Int = R.layout.fragment_live

    override fun setCompletionListener(listener: CompletableMarker.CompletionListener?) {
        completionListener = listener
    }

    override fun onPrepared() {

    }

    // Returns false for every key.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = false

    private inner class UiVisibilityListener : View.OnSystemUiVisibilityChangeListener {
        override fun onSystemUiVisibilityChange(visibility: Int) {
            // If the fullscreen bit is cleared, for example when visibility becomes 0 because the
            // bars reappear, the video view hides the system UI again.
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                videoView?.hideSystemUi()
            }
        }
    }

    private inner class VideoControlsListener : FullScreenListener {
        override fun onFullScreen() {
            // The fullscreen button is routed to the fragment's own fullScreen; hidden-controls
            // events are ignored.
            this@LiveFragment.fullScreen()
        }

        override fun onControlsHidden() {

        }
    }

}
