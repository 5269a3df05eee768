/*
 * Hosts a full-screen landscape player for a list of calligraphy words passed in the launching
 * intent. On create it builds a CalligraphyVideoPresenter, which reads that intent and calls back
 * showVideo to create or reuse the VideoFragment. The fragment reports playback end through
 * onCompletion. That goes to the presenter, which asks for the completion dialog. The dialog
 * either replays the current video, advances through presenter.next, or finishes the screen when
 * cancelled. Key presses reach the fragment before the activity's own handling.
 */
package com.belvatia.activity.ui.calligraphy.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.ui.base.ActionHost
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.KeyHandlingView
import com.belvatia.activity.ui.video.VideoFragment
import com.belvatia.activity.widget.dialog.QuitAlertDialog
import com.belvatia.activity.widget.dialog.ResultLandscapeDialog

class CalligraphyVideoActivity : BaseActivity(), CalligraphyView,
    KeyHandlingView.PlayerCompletionListener,
    ActionHost {

    companion object {
        /**
         * The extras keys "words" and "index" must match the keys CalligraphyVideoPresenter.start
         * reads; a null context makes the call do nothing.
         */
        fun start(context: Context?, words: ArrayList<CourseCalligraphyBean.Word>, index: Int) {
            context?.let {
                val intent = Intent(it, CalligraphyVideoActivity::class.java)
                intent.putParcelableArrayListExtra("words", words)
                intent.putExtra("index", index)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Created by the first showVideo call, reused for every later word, and cleared in onDestroy.
     */
    private var videoFragment: VideoFragment? = null
    private var presenter: CalligraphyPresenter? = null

    override fun provideLayout(): Int {
        return R.layout.activity_calligraphy_video
    }

    override fun enableToolbar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "精品课练字视频页"
        landScape()
        fullScreen()
        // The presenter reads this activity's intent in start, so it is created after
        // super.onCreate and gets this activity as both context and view.
        presenter = CalligraphyVideoPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        portrait()
        cancelFullScreen()
        // Detaching the listener stops the fragment from calling back into this destroyed
        // activity.
        videoFragment?.setCompletionListener(null)
        videoFragment = null
    }

    /**
     * The first call adds a new fragment into R.id.frame; later calls load the new source into the
     * existing fragment instead of replacing it.
     */
    override fun showVideo(title: String, url: String) {
        videoFragment?.also {
            //替换视频资源
            it.loadVideo("", title, 0L, url, 0, "", 10000000, false)
        } ?: kotlin.run {
            videoFragment = VideoFragment.newInstance("", title, 0L, url, 0, "", 10000000, false)
            videoFragment?.also {
                it.setCompletionListener(this)
                supportFragmentManager.beginTransaction().replace(R.id.frame, it).commitAllowingStateLoss()
            }
        }
    }

    override fun onCompletion() {
        presenter?.onVideoCompleted()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the fragment reports it consumed the key, the activity's default key handling is
        // skipped.
        if (videoFragment?.onKeyDown(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showCompletionDialog(btnText: String) {
        // No dialog is attached to an activity that is already finishing.
        if (isFinishing) { return }
        val dialog = ResultLandscapeDialog(this)
        dialog.setButtonText(btnText)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setAgainListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                videoFragment?.restartPlayback()
            }
        })
        dialog.setExerciseListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                presenter?.next()
            }
        })
        // Outside taps are disabled above, so only an explicit cancel reaches this and closes the
        // screen.
        dialog.setOnCancelListener { di ->
            di.dismiss()
            finish()
        }
        dialog.show()
    }

    /**
     * Instead of storing the listener, this shows a quit confirmation: the left button closes the
     * screen, and the right button runs the listener's action and only dismisses.
     */
    override fun setListener(listener: ActionHost.ActionListener) {
        val dialog = QuitAlertDialog(this)
        dialog.setLeftListener(View.OnClickListener {
            dialog.dismiss()
            finish()
        })
        dialog.setRightListener(View.OnClickListener {
            listener.onAction()
            dialog.dismiss()
        })
        dialog.show()
    }
}
