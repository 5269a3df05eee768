/*
 * Plays a guide video in full screen from the Uri passed in the "uri" extra, and offers two ways
 * out. The start button opens MainActivity and finishes. The getCamp button passes the guide-camp
 * values from ConfigStore to JumpUtils.jumpSpecifyWXMiniProgram, and finishes when that call
 * invokes its callback. When the video completes, an animator from AnimationUtils2 runs on
 * getCamp. onPause and onResume pause and restart the video, and onDestroy tears down the animator
 * and the player.
 */
package com.belvatia.activity.ui.guide

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.AnimationUtils2
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_guide
    }

    private var animator: ValueAnimator? = null

    companion object {
        /**
         * Returns null when context is null. The Uri is stored under the "uri" key, which onCreate
         * reads back, so the two keys must stay the same.
         */
        fun createIntent(context: Context?, uri: Uri): Intent? = if (context != null) {
            Intent(context, GuideActivity::class.java).apply {
                putExtra("uri", uri)
            }
        } else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "引导视频页"
        fullScreen()
        MobclickAgent.onEvent(this, "O_E_XbCamp")
        start?.setOnClickListener {
            MobclickAgent.onEvent(this, "O_E_HomePage")
            MainActivity.start(this)
            finish()
        }
        getCamp?.text = ConfigStore.getGuideCampVideoButton()
        getCamp?.setOnClickListener {
            JumpUtils.jumpSpecifyWXMiniProgram(this,ConfigStore.getGuideCampVideoId(), 1,
                    ConfigStore.ConfigItem.GUIDE_CAMP_VIDEO.value, ConfigStore.getGuideCampVideoWxExtra()) {
                finish()
            }
        }
        // This is null when the extra is missing, and it is passed to the player unchecked.
        val uri = intent.getParcelableExtra<Uri>("uri")
        video?.setVideoURI(uri, null, 1)
        video?.setOnCompletionListener(object : PlaybackCompletionListener {
            override fun onCompletion() {
                // The animator is kept in a field so that onDestroy can cancel it.
                animator = AnimationUtils2.createAnimator(getCamp)
                animator?.start()
            }
        })
        // Playback is started 300 ms after layout. The isFinishing check skips the start if the
        // activity is already closing, for example when start was tapped within that delay.
        video?.postDelayed({
            if (!isFinishing) {
                video?.start()
            }
        }, 300)
        // The flag is cleared on every creation of this screen, whichever button the user later
        // taps.
        MmkvPreferences.setGuideCampVideoNeedShow(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before cancel, so the end and cancel callbacks that cancel fires
        // never reach a destroyed activity.
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
        video?.stopPlayback()
        cancelFullScreen()
    }

    override fun onPause() {
        super.onPause()
        video?.pause()
    }

    override fun onResume() {
        super.onResume()
        video?.start()
    }
}
