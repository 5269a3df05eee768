/*
 * Hosts a landscape, full-screen video player and forwards user events to a SubjectVideoPresenter.
 * Intents from the companion builders carry extras that the presenter reads in start. The activity
 * then calls loadVideo, and the presenter answers through the SubjectView methods, mainly
 * showFragment with a playback fragment. Key presses go to the current fragment first, while
 * completion and back presses go back to the presenter, which picks between the completion dialog,
 * finishing, or the exit dialog. The exit dialog may play a reward sound through a shared
 * RxExoAudio, which is released when the activity is destroyed.
 */
package com.belvatia.activity.ui.subject.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.ActionHost
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.KeyHandlingView
import com.belvatia.activity.ui.video.VideoFragment
import com.belvatia.activity.widget.dialog.QuitAlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers

class SubjectVideoActivity : BaseActivity(), SubjectView, KeyHandlingView.PlayerCompletionListener, ActionHost {

    companion object VideoIntentBuilder {
        /**
         * Opens the screen for a stored video. A nonzero id makes the presenter fetch the URL and
         * title from VideoRepository, and a contentId makes it save a score when playback
         * completes.
         */
        fun launch(context: Context?, id: Int, contentId: Int?, uniqueId: Int) {
            context?.also {
                val intent = Intent(it, SubjectVideoActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("contentId", contentId)
                intent.putExtra("uniqueId", uniqueId)
                it.startActivity(intent)
            }
        }

        /**
         * Builds an intent for a direct URL without starting it, and returns null when context is
         * null. No id extra is set, so the presenter reads id 0 and plays url as given; tag 1001
         * makes it skip completion handling.
         */
        fun createIntent(context: Context?, url: String, title: String, autoFinish: Boolean? = true, guide: Boolean? = false, tag: Int = -1): Intent? {
            context?.also {
                val intent = Intent(it, SubjectVideoActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                intent.putExtra("autoFinish", autoFinish)
                intent.putExtra("guide", guide)
                intent.putExtra("tag", tag)
                return intent
            }
            return null
        }

        /**
         * Works like createIntent, but passes an expiry time and an MD5 flag on to VideoFragment.
         * The presenter falls back to true for autoFinish and false for guide.
         */
        fun createExpiringIntent(context: Context?, url: String, title: String, expire: Long, needMD5: Boolean): Intent? {
            context?.also {
                val intent = Intent(it, SubjectVideoActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                intent.putExtra("expire", expire)
                intent.putExtra("needMD5", needMD5)
                return intent
            }
            return null
        }
    }

    /**
     * Fragment currently shown in contentLayout; it receives key events, pause and resume calls,
     * and restartPlayback from the completion dialog.
     */
    private var currentFragment: KeyHandlingView? = null

    private var presenter: SubjectPresenter? = null
    /**
     * Set only when a reward exit dialog is shown; stopped and cleared in onDestroy.
     */
    private var audio: RxExoAudio? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "同步教辅视频页"
        landScape()
        fullScreen()
        // Retry reruns loadVideo with the same presenter state.
        setRetryClickListener(View.OnClickListener { presenter?.loadVideo() })

        // start must run before loadVideo, because it fills the presenter fields from this
        // activity's intent, and loadVideo branches on those fields.
        presenter = SubjectVideoPresenter(this, this)
        presenter?.start()
        presenter?.loadVideo()
    }

    /**
     * Restores portrait, non-full-screen mode and releases the reward sound if one was started.
     */
    override fun onDestroy() {
        super.onDestroy()
        portrait()
        cancelFullScreen()
        audio?.stopPlayback()
        audio?.stopAndClearListeners()
    }

    /**
     * Gives the current fragment the first chance at a key; the event counts as consumed here only
     * if the fragment returns true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (currentFragment?.onKeyDown(keyCode, event) == true) true
            else super.onKeyDown(keyCode, event)
    }

    /**
     * Called by the presenter when fetching video data fails.
     */
    override fun showError10() {
        getLoadingLayout()?.setErrorLayout(R.layout.error10_layout)
    }

    /**
     * Registers this activity as the completion listener before the swap, so that onCompletion
     * reaches the presenter. The cast assumes the fragment is a BaseFragment, and
     * commitAllowingStateLoss lets the swap run after state has been saved.
     */
    override fun showFragment(fragment: KeyHandlingView) {
        showContent()
        try {
            currentFragment = fragment
            currentFragment?.setCompletionListener(this)
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_right_in, 0)
                    .replace(R.id.contentLayout, fragment as BaseFragment)
                    .commitAllowingStateLoss()
        } catch (e: Exception) { }
    }

    /**
     * Playback ended; the presenter decides whether to save a score, finish, or show this dialog.
     */
    override fun onCompletion() {
        presenter?.onVideoFinished()
    }

    override fun showCompleteDialog() {
        QuitAlertDialog(this).also {
            it.setTitleText(getString(R.string.video_complete_alert_title))
            it.setLeftText(getString(R.string.video_complete_alert_left))
            it.setRightText(getString(R.string.video_complete_alert_right))

            // Replays from the start, but only when the shown fragment is a VideoFragment.
            it.setLeftListener(View.OnClickListener { _ ->
                it.dismiss()
                (currentFragment as? VideoFragment)?.restartPlayback()
            })
            it.setRightListener(View.OnClickListener { _ ->
                it.dismiss()
                finish()
            })

            it.show()
        }
    }

    override fun setResultData(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * withReward comes from the guide extra. When it is set, a reward sound plays and the dialog
     * gets the treasure icon, reward texts and exposure tracking. When it is not set, the dialog
     * keeps its default texts.
     */
    override fun showExitDialog(withReward: Boolean) {
        val dialog = QuitAlertDialog(this)

        if (withReward) {
            // Reuses the shared RxExoAudio singleton and keeps it in the field, so the click
            // listeners and onDestroy can stop it.
            if (audio == null) { audio = RxExoAudio.singleton }
            // Both callbacks do nothing; the disposable is handed to addDisposable so it is tied
            // to this activity.
            audio?.play(PlayConfig.fromRawRes(R.raw.video_reward))
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(SuccessConsumer.instance, ErrorConsumer.instance)
                ?.also { addDisposable(it) }

            dialog.setIconRes(R.mipmap.alert_treasure_icon)
            dialog.setTitleText("观看完视频有额外奖励哦～")
            dialog.setLeftText("残忍离开")
            dialog.setRightText("继续观看")
            SensorsAnalyticsHelper.trackEvent("O_E_TestVVideoReturnPopExposure", null)
        }

        // Both listeners receive the dialog and this activity and branch on the same withReward
        // flag.
        dialog.setLeftListener(ExitClickListener(dialog, this@SubjectVideoActivity, withReward))
        dialog.setRightListener(ContinueClickListener(dialog, this@SubjectVideoActivity, withReward))
        dialog.show()
    }

    /**
     * Pauses playback before the presenter shows the exit dialog. The default back behaviour is
     * not called, so back alone does not finish the screen.
     */
    override fun onBackPressed() {
        currentFragment?.pause()
        presenter?.handleBackPress()
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_subject_video
    }

    /**
     * The passed listener is not stored; the call only triggers the presenter's back handling.
     */
    override fun setListener(listener: ActionHost.ActionListener) {
        presenter?.handleBackPress()
    }

    /**
     * Exit button: in reward mode it records the click, stops the sound and sets RESULT_OK with an
     * empty intent before finishing. Otherwise it just finishes.
     */
    private class ExitClickListener(
            private val dialog: QuitAlertDialog,
            private val activity: SubjectVideoActivity,
            private val withReward: Boolean): View.OnClickListener {
        override fun onClick(v: View?) {
            if (withReward) {
                SensorsAnalyticsHelper.trackEvent("O_E_TestVVideoExitClick", null)
                activity.audio?.stopPlayback()
                activity.setResult(Activity.RESULT_OK, Intent())
            }

            dialog.dismiss()
            activity.finish()
        }
    }

    /**
     * Continue button: in reward mode it records the click and stops the sound. It then resumes
     * the paused fragment and closes the dialog.
     */
    private class ContinueClickListener(
            private val dialog: QuitAlertDialog,
            private val activity: SubjectVideoActivity,
            private val withReward: Boolean): View.OnClickListener {
        override fun onClick(v: View?) {
            if (withReward) {
                SensorsAnalyticsHelper.trackEvent("O_E_TestVVideoContinueClick", null)
                activity.audio?.stopPlayback()
            }

            activity.currentFragment?.resume()
            dialog.dismiss()
        }
    }
}
