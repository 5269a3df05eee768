/*
 * Base screen for playing story audio: it wires the back, loop, timer, play, previous and next
 * controls, a two-page cover/lyrics pager and a seek bar to a presenter, and the presenter reports
 * back through the PlayerView and PlayerCallback methods to refresh them. onCreate sets every
 * listener first, then fetches the presenter from getPresenter() and starts it, and onDestroy
 * stops it. isSeeking is shared by the seek bar listener and onProgressChanged, so playback
 * updates don't move the thumb while the user is dragging it.
 */
package com.belvatia.activity.ui.story.play.base

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.doOnPageSelected
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.story.play.StoryPlayPagerAdapter
import com.belvatia.activity.ui.story.play.fragment.StoryPlayLrcFragment
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.widget.AudioPlayButton
import com.belvatia.activity.widget.dialog.StoryTimerDialog
import com.belvatia.exomedia.util.TimeFormatUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_base_player.*
import org.greenrobot.eventbus.EventBus

abstract class BasePlayerActivity<D : IBasePlayerData, P : PlayerPresenter<D>> : BaseActivity(), PlayerView<D, P>, PlayerCallback {

    /**
     * Null until the end of onCreate, so any callback that fires earlier is a no-op through the
     * safe calls.
     */
    private var presenter: PlayerPresenter<D>? = null

    private var isSeeking = false

    /**
     * Empty hook for subclasses. A tap on the timer runs it before resumeAudio.
     */
    open fun prepareTimer() {

    }

    override fun provideLayout(): Int {
        return R.layout.activity_base_player
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            titleBar(toolbarFix)
            init()
        }
        backIv.setOnClickListener {
            onClickBack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val adapter = StoryPlayPagerAdapter(supportFragmentManager)
        pager.adapter = adapter
        // Page 0 is the cover. Any other index counts as the lyrics page.
        pager.doOnPageSelected {
            if (it == 0) {
                showCoverIndicator()
            } else {
                showLrcIndicator()
            }
        }
        // The loop icon isn't changed here; it follows onSectionChanged.
        loop.setOnClickListener {
            presenter?.refresh()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        timer.setOnClickListener {
            prepareTimer()
            presenter?.resumeAudio()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        play.playStateChangedListener = object : AudioPlayButton.PlayStateChangedListener {
            override fun onPlay() {
                presenter?.playAudio()
            }

            override fun onPause() {
                presenter?.pauseAudio()
            }
        }
        previous.setOnClickListener {
            presenter?.previous()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        next.setOnClickListener {
            presenter?.next()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // The thumb holds the percentage that onProgressChanged computes, so the presenter
                // gets a value on that scale. A null seek bar sends 0.
                presenter?.seekTo(seekBar?.progress ?: 0)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Assigned only after every listener is in place, so start() can call back into fully
        // wired views.
        presenter = getPresenter()
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPlayStart() {
        play.showLoading()
    }

    override fun showMessage(msg: String) {
        toast(msg)
    }

    override fun onPlayFinished() {
        play.showPaused()
    }

    override fun onPlaying() {
        play.showPlaying()
    }

    // Locked audio: show the paused state and disable seeking and skipping
    override fun onPlayLocked() {
        play.showPaused()
        seekbar.isEnabled = false
        previous.isEnabled = false
        next.isEnabled = false
    }

    override fun showData(data: D) {
        titleTv.text = data.dataTitle
        titleTv.isSelected = true
        // A locked item keeps seeking disabled. Previous and next are re-enabled, which undoes
        // onPlayLocked until it is called again.
        seekbar.isEnabled = !data.isLocked
        previous.isEnabled = true
        next.isEnabled = true
        // Reset for the new item. The next onProgressChanged overwrites both labels using
        // TimeFormatUtil.
        currentTime.text = "00:00"
        totalTime.text = StringUtils.formatDuration(data.audioLength)
        XXBImageLoader.instance.displayImage(this, data.dataCover, cover)
    }

    override fun onSectionChanged(position: Int) {
        // Position 1 shows the sequence icon; every other value shows shuffle.
        if (position == 1) {
            loop.setImageResource(R.drawable.story_ic_sequence)
        } else {
            loop.setImageResource(R.drawable.story_ic_shuffle)
        }
    }

    override fun onEvent() {
        // Switches to the lyrics page.
        pager.setCurrentItem(1)
    }

    override fun onProgressChanged(progress: Long, duration: Long) {
        if (!isSeeking) {
            // A zero duration, for example before the length is known, would otherwise divide by
            // zero.
            if (duration == 0L) {
                seekbar.progress = 0
            } else {
                // Multiplying before dividing keeps integer precision: 30000 ms of 120000 ms gives
                // 3000000 / 120000 = 25.
                seekbar.progress = (progress * 100 / duration).toInt()
            }
        }
        // The labels keep updating during a drag; only the thumb is held.
        currentTime.text = TimeFormatUtil.formatMs(progress)
        totalTime.text = TimeFormatUtil.formatMs(duration)
        // The lyrics fragment receives whole seconds through EventBus, so 65400 ms is posted as
        // 65.
        EventBus.getDefault().post(StoryPlayLrcFragment.PlayProgressEvent((progress / 1000).toInt()))
    }

    override fun onTimeUpdate(duration: Long) {
        // Zero or a negative value means no time is left: hide the countdown and show the time-up
        // icon.
        if (duration <= 0) {
            timingTimeTv.visibility = View.GONE
            timer.setImageResource(R.drawable.story_ic_timer_time_up)
        } else {
            timingTimeTv.visibility = View.VISIBLE
            timer.setImageResource(R.drawable.story_ic_timer_time_left)
            // formatDuration gets seconds here, so 90000 becomes 90.
            timingTimeTv.text = StringUtils.formatDuration(duration / 1000)
        }
    }

    override fun setDuration(currentDuration: Long) {
        // The dialog opens preset to the presenter's current value, and a selection is handed back
        // through setProgress.
        val timerDialog = StoryTimerDialog(this).apply {
            setCurrentDuration(currentDuration)
            listener = object : StoryTimerDialog.OnTimerSelectListener {
                override fun onTimerSelected(duration: Long) {
                    // Updates the label at once, without waiting for the next onTimeUpdate. The label is the
                    // screen's: inside apply, a bare timingTimeTv would be looked up in the dialog.
                    if (duration <= 0) {
                        this@BasePlayerActivity.timingTimeTv.visibility = View.GONE
                    } else {
                        this@BasePlayerActivity.timingTimeTv.visibility = View.VISIBLE
                        this@BasePlayerActivity.timingTimeTv.text = StringUtils.formatDuration(duration / 1000)
                    }
                    // The presenter gets the selected value unchanged; only the label was divided
                    // by 1000.
                    presenter?.setProgress(duration)
                }
            }
        }
        timerDialog.showFromActivity()
    }

    // Highlight the cover page indicator
    private fun showCoverIndicator() {
        coverIndicator.setImageResource(R.drawable.story_indicator_selected)
        lrcIndicator.setImageResource(R.drawable.story_indicator_normal)
    }

    // Highlight the lyrics page indicator
    private fun showLrcIndicator() {
        coverIndicator.setImageResource(R.drawable.story_indicator_normal)
        lrcIndicator.setImageResource(R.drawable.story_indicator_selected)
    }
}
