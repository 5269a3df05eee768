/*
 * Drives an audio player screen on top of the shared ListPlayerHelper: user actions such as play,
 * pause, seek, next, previous and loop toggle go to the helper, and helper callbacks become view
 * updates and AudioPlayerEvent posts on the EventBus. start() must run first to read the loop mode
 * and register both listeners, and stop() unregisters them. Items come from the subclass's
 * loadCurrent, loadNext and loadPrevious inside coroutines on the view's Main scope. A successful
 * item becomes currentData, is also pushed into the helper, and is then played. Locked items are
 * handed to setData instead of being played, and the loop mode decides whether a finished track
 * repeats or the next one is fetched.
 */
package com.belvatia.activity.ui.story.play.base

import android.content.Context
import com.belvatia.activity.data.event.AudioPlayerEvent
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.NetworkUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * V must also be a BaseActivity, because the request methods cast it to launch their coroutines.
 */
abstract class BasePlayerPresenter<D: IBasePlayerData, P: PlayerPresenter<D>, V: PlayerView<D, P>>(
    private val context: Context?,
    private val view: V
) : PlayerPresenter<D> {

    companion object {
        /**
         * These values are passed unchanged to onSectionChanged and setPlayIndex, so the numbers
         * themselves matter outside this class.
         */
        private const val SINGLE_LOOP = 1
        private const val LIST_LOOP = 0
    }

    /**
     * Only ever set to true, in onPrepared, so the saved-index seek runs at most once per
     * presenter instance.
     */
    private var prepared = false

    /**
     * Null until a load succeeds; next and previous do nothing while it is null.
     */
    private var currentData: D? = null

    /**
     * 播放模式
     */
    private var loopMode = LIST_LOOP

    /**
     * Returns true when the current item is locked, after ending playback in the view and passing
     * the item to setData, so callers can return before touching the helper.
     */
    private fun handleLockedData(): Boolean {
        if (currentData?.isLocked == true) {
            view.onPlayFinished()
            setData(currentData!!)
            return true
        }
        return false
    }

    /**
     * Flips between list and single loop, then reports the new mode value, 0 or 1, to the view and
     * to setPlayIndex.
     */
    override fun refresh() {
        if (loopMode == LIST_LOOP) {
            loopMode = SINGLE_LOOP
            view.toast("单曲循环")
        } else {
            loopMode = LIST_LOOP
            view.toast("列表循环")
        }
        view.onSectionChanged(loopMode)
        setPlayIndex(loopMode)
    }

    override fun pauseAudio() {
        ListPlayerHelper.instance.pause()
        // Also broadcasts a not-playing event so EventBus subscribers see the pause.
        EventBus.getDefault().post(AudioPlayerEvent(false))
    }

    /**
     * Hook called after each completion is handled, once the replay or next request has been
     * started.
     */
    open fun onPlaybackEnded() {

    }

    /**
     * Only refreshes the displayed duration; playback is not restarted here.
     */
    override fun resumeAudio() {
        view.setDuration(ListPlayerHelper.instance.getDuration())
    }

    ///////////////////////////////////////////////////////////////////////////
    // Listener
    ///////////////////////////////////////////////////////////////////////////

    private val progressListener = object : ListPlayerHelper.ProgressListener {

        /** 提供进度节拍 **/
        override fun onTick(position: Long) {
            getView().onTimeUpdate(position)
        }

        /** 播完 **/
        override fun onFinish() {
            getView().onPlayFinished()
            // Zeroes the shown time after marking playback finished.
            getView().onTimeUpdate(0L)
            EventBus.getDefault().post(AudioPlayerEvent(false))
        }
    }

    private val playbackListener = object : ListPlayerHelper.PlaybackListener {

        override fun onProgress(progress: Long, duration: Long) {
            getView().onProgressChanged(progress, duration)
        }

        override fun onComplete() {
            EventBus.getDefault().post(AudioPlayerEvent(false))
            // Resets progress using the item's audioLength as the duration, or 0 when there is no
            // item.
            getView().onProgressChanged(0, currentData?.audioLength ?: 0)
            getView().onPlayFinished()
            // Single loop replays the same item with sameId true; any other mode fetches the
            // following item.
            when (loopMode) {
                SINGLE_LOOP -> loadCurrentAudio(true)
                else -> requestNextAudio()
            }
            onPlaybackEnded()
        }

        override fun onPrepared() {
            if (!prepared) {
                if (currentData != null) {
                    // -1 means no saved index; otherwise the value is scaled by 1000 before
                    // seeking, so 45 seeks to 45000.
                    getPlayIndex().takeIf { it != -1 }?.run {
                        ListPlayerHelper.instance.seekTo(toLong() * 1000)
                    }
                }
                prepared = true
            }
            // Every prepare, first or later, ends in the same resume handling.
            onResume()
        }

        override fun onResume() {
            getView().hideLoading()
            EventBus.getDefault().post(AudioPlayerEvent(true))
        }

        override fun onStart() {
            EventBus.getDefault().post(AudioPlayerEvent(true))
            getView().onPlayStart()
        }

        override fun onError(exception: Exception) {
            EventBus.getDefault().post(AudioPlayerEvent(false))
            getView().toast(exception.localizedMessage ?: "未知错误")
        }

    }

    override fun next() {
        if (currentData != null) {
            // Pauses first so the old track stops while the next item loads.
            pauseAudio()
            getView().onPlayFinished()
            requestNextAudio()
        }
    }

    override fun previous() {
        if (currentData != null) {
            pauseAudio()
            getView().onPlayFinished()
            requestPreviousAudio()
        }
    }

    /**
     * 播放
     */
    override fun playAudio() {
        // A locked item goes to setData instead of starting the helper.
        if (handleLockedData()) return
        ListPlayerHelper.instance.start()
        EventBus.getDefault().post(AudioPlayerEvent(true))
    }

    override fun seekTo(percent: Int) {
        ListPlayerHelper.instance.seekToPercent(percent)
    }

    override fun start() {
        // Restores the loop mode from getCount before the listeners start feeding the view.
        loopMode = getCount()
        view.onSectionChanged(loopMode)
        ListPlayerHelper.instance.addProgressListener(progressListener)
        ListPlayerHelper.instance.setPlayerState(1)
        ListPlayerHelper.instance.addListener(playbackListener)
    }

    override fun stop() {
        ListPlayerHelper.instance.removeProgressListener(progressListener)
        ListPlayerHelper.instance.removeListener(playbackListener)
    }

    override fun setProgress(progress: Long) {
        ListPlayerHelper.instance.startCountdown(progress)
    }

    /**
     * Pushes the item into the helper before storing it, so both refer to the same item.
     */
    protected fun setCurrentData(v: D?) {
        ListPlayerHelper.instance.setPlayerData(v)
        currentData = v
    }

    protected fun getCurrentData(): D? {
        return currentData
    }

    protected val dataPosition: Long
        get() {
            // Read live from the helper on each access, not cached.
            return ListPlayerHelper.instance.getPosition()
        }

    protected fun getView(): V {
        return view
    }
    ///////////////////////////////////////////////////////////////////////////
    // Request
    ///////////////////////////////////////////////////////////////////////////

    protected fun requestAudio() {
        // Without a context the request is dropped silently.
        if (context == null) return
        view.hideLoading()
        // When offline, only a toast is shown and nothing is loaded.
        if (NetworkUtils.isNetworkAvailable(context)) {
            (view as BaseActivity).Main().launch {
                val result = loadCurrent()
                if (result.isSuccess()) {
                    result.value?.let { v ->
                        setCurrentData(v)
                        getView().showData(v)
                        loadCurrentAudio(false)
                    }
                }
                // Checked independently of isSuccess, so any result carrying an exception shows
                // its message.
                result.exception?.run {
                    getView().showMessage(localizedMessage ?: "未知错误")
                }
            }
        } else {
            view.toast("无法连接到网络")
        }
    }

    open fun requestNextAudio() {
        view.hideLoading()
        (view as BaseActivity).Main().launch {
            val result = loadNext()
            if (result.isSuccess()) {
                result.value?.let { v ->
                    if (v.isLocked) {
                        currentData?.also {
                            getView().showData(it)
                        }
                        getView().onPlayFinished()
                        setData(v)
                        return@launch
                    } else {
                        setCurrentData(v)
                        getView().showData(v)
                        loadCurrentAudio(false)
                    }
                }
            }
            result.exception?.run {
                getView().showMessage(this.localizedMessage ?: "未知错误")
            }

        }
    }

    /**
     * Works like requestNextAudio but uses loadPrevious, with the same locked-item handling.
     */
    open fun requestPreviousAudio() {
        view.hideLoading()
        (view as BaseActivity).Main().launch {
            val result = loadPrevious()
            if (result.isSuccess()) {
                result.value?.let { v ->
                    if (v.isLocked) {
                        currentData?.also {
                            getView().showData(it)
                        }
                        getView().onPlayFinished()
                        setData(v)
                        return@launch
                    } else {
                        setCurrentData(v)
                        getView().showData(v)
                        loadCurrentAudio(false)
                    }
                }
            }
            result.exception?.run {
                getView().showMessage(this.localizedMessage ?: "未知错误")
            }
        }
    }

    /* 加载音频 */

    private fun loadCurrentAudio(sameId: Boolean) {
        // Checked here too because both single-loop replays and new loads end up in this method.
        if (handleLockedData()) return
        currentData?.also {
            val success = ListPlayerHelper.instance.playAudio(it.audioId, it.audioUrl, sameId)
            // The playing event is posted only when the helper reports success.
            if (success) EventBus.getDefault().post(AudioPlayerEvent(true))
        }
    }
}
