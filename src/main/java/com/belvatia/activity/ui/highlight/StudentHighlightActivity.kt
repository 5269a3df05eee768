/*
 * Plays one student's highlight video with their name and location, acting as the view for a
 * presenter it creates at the end of onCreate. The presenter reads the "id" extra, loads the
 * record, then calls showStudentInfo and setVideoInfo back here. Tapping the video toggles
 * playback. When playback completes, the presenter hands the URL back with play off. Each toggle
 * shows the play icon, and a delayed Runnable hides it two seconds after playback starts.
 * onDestroy cancels that Runnable, the animator and the video.
 */
package com.belvatia.activity.ui.highlight

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.ui.widget.VideoView

class StudentHighlightActivity : BaseActivity(), StudentHighlightView {

    companion object Launcher {
        /**
         * Does nothing when context is null; the presenter's start reads the id back under the
         * same "id" key, falling back to -1.
         */
        fun launch(context: Context?, id: Int) {
            context?.let {
                val intent = Intent(it, StudentHighlightActivity::class.java)
                intent.putExtra("id", id)
                it.startActivity(intent)
            }
        }
    }

    private var presenter: HighlightPresenter? = null
    private var animator: ValueAnimator? = null
    /**
     * Created while the activity is constructed, so hidePlayRunnable is posted to the thread that
     * built the activity.
     */
    private val handler = Handler()
    private val hidePlayRunnable = Runnable {
        play.visibility = View.GONE
    }

    /**
     * Each getter calls findViewById on every access instead of caching; video is nullable, so
     * callers go through ?.
     */
    private val play: ImageView
        get() = findViewById(R.id.play)
    private val back: ImageView
        get() = findViewById(R.id.back)
    private val video: VideoView?
        get() = findViewById(R.id.video)
    private val name: CommonShapeButton
        get() = findViewById(R.id.name)
    private val location: CommonShapeButton
        get() = findViewById(R.id.location)
    private val namePoint: CommonShapeButton
        get() = findViewById(R.id.namePoint)
    private val locationPoint: CommonShapeButton
        get() = findViewById(R.id.locationPoint)

    /**
     * isSelected is the inverse of the playing state. For example, play=true clears selection and
     * schedules a hide after 2000 ms, while play=false keeps the icon visible with no hide
     * pending.
     */
    private fun updatePlayButton(play: Boolean) {
        this.play.isSelected = !play
        this.play.visibility = View.VISIBLE
        // Cancelling any earlier hide first keeps at most one pending, so a quick pause then play
        // does not hide the icon early.
        handler.removeCallbacks(hidePlayRunnable)
        if (play) {
            handler.postDelayed(hidePlayRunnable, 2000L)
        }
    }

    fun pausePlayback() {
        video?.pause()
        updatePlayButton(false)
    }

    fun startPlayback() {
        video?.start()
        updatePlayButton(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("学员风采视频页")

        ImmersionBar.with(this).apply {
            statusBarColor(2131099688)
            navigationBarDarkIcon(false, 0.2f)
            init()
        }
        // Moves the back button down by the status bar height so it sits below the bar
        // ImmersionBar sets up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (back.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
                it.setMargins(it.leftMargin, it.topMargin + statusBarHeight, it.rightMargin, it.bottomMargin)
            }
        }
        // Retry reuses getVideo; presenter is still null here but is assigned before any click can
        // arrive.
        setRetryClickListener(View.OnClickListener {
            presenter?.getVideo()
        })
        video?.setOnClickListener {
            if (video!!.isPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
        }
        // reloadVideo re-sets the URL paused, and the icon stays visible so the user can replay.
        video?.setOnCompletionListener(object : PlaybackCompletionListener {
            override fun onCompletion() {
                presenter?.reloadVideo()
                updatePlayButton(false)
            }
        })
        back.setOnClickListener {
            finish()
        }
        // Created after all listeners are attached, because start immediately triggers the load
        // and its callbacks.
        presenter = StudentHighlightPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        video?.onDestroy()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
        // Removes the pending hide so it cannot run after the activity is gone.
        handler.removeCallbacks(hidePlayRunnable)
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here also shows the icon, since pausePlayback goes through
        // updatePlayButton(false).
        pausePlayback()
    }

    override fun provideLayout(): Int = 2131493017

    override fun enableToolbar(): Boolean = false

    override fun enableLightStatusBar(): Boolean = false

    override fun showStudentInfo(name: String, location: String) {
        this.name.text = name
        this.location.text = location
        this.name.visibility = View.VISIBLE
        this.location.visibility = View.VISIBLE
        this.namePoint.visibility = View.VISIBLE
        this.locationPoint.visibility = View.VISIBLE
    }

    override fun setVideoInfo(url: String?, play: Boolean) {
        // Returns with the video untouched when the presenter could not build a URL, e.g. when the
        // record's url is empty.
        if (url.isNullOrEmpty()) return
        video?.setVideoURI(Uri.parse(url), null, 1)
        if (play) {
            // Without a network, the start waits on the dialog: the right button starts the video
            // and the left one has no listener. The updatePlayButton call below runs before the
            // user answers.
            if (!NetworkUtils.isNetworkAvailable(this@StudentHighlightActivity)) {
                AppDialog(this@StudentHighlightActivity).apply {
                    this.setMessage(this@StudentHighlightActivity.getString(2131755182))
                    this.setLeftButton("取消", null)
                    this.setRightButton("继续", View.OnClickListener {
                        video?.start()
                    })
                }.show()
            } else {
                video?.start()
            }
        } else {
            video?.pause()
        }
        updatePlayButton(play)
    }
}
