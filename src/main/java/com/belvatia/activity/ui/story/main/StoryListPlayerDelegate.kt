/*
 * Ties a screen's lifecycle to the shared ListPlayerHelper player. attach registers the listener
 * and detach removes it. pause saves the position and then releases the player. When a track
 * completes, the listener either restarts it or, in sequential mode, fetches the next story by id
 * and plays it if it is unlocked. saveProgress stores the last story locally, broadcasts a
 * StoryPlayRecordEvent and reports the listened time.
 */
package com.belvatia.activity.ui.story.main

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.StoryPlayRecordEvent
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.http.repository.StoryRepository
import com.belvatia.activity.Main
import com.belvatia.activity.toast
import com.belvatia.activity.ui.story.play.base.ListPlayerHelper
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import com.belvatia.activity.ui.story.play.base.Playable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class StoryListPlayerDelegate(private val lifecycleOwner: LifecycleOwner) : Playable {

    private val playerEventListener = object : ListPlayerHelper.PlaybackListener {
        override fun onStart() {
        }

        override fun onPrepared() {
        }

        override fun onComplete() {
            if (PlayerConfig.instance.getStoryPlayLoopMode() == 1) {
                // 单个循环
                ListPlayerHelper.instance.start()
            } else {
                // 顺序播放
                ListPlayerHelper.instance.getPlayerData()?.let {
                    val nextId = it.nextAudioId
                    // The request is launched in the owner's Main() scope. If the next story is
                    // locked, nothing is started and playback stays stopped after the finished
                    // track.
                    lifecycleOwner.Main().launch {
                        val resource = StoryRepository.instance.getStoryRequestObservable(nextId)
                        if (resource.isSuccess()) {
                            resource.value?.run {
                                if (!this.isLocked) {
                                    with(ListPlayerHelper.instance) {
                                        setPlayerData(this@run)
                                        // 播放下一首
                                        playAudio(this@run.audioId, this@run.audioUrl, false)
                                        // 上报播放进度
                                        saveProgress()
                                    }
                                }
                            }
                        }
                        // This is checked separately from isSuccess, so any exception the resource
                        // carries is shown as a toast.
                        resource.exception?.run {
                            AppLike.instance.toast(this.msg)
                        }
                    }
                }
            }
        }

        override fun onError(e: Exception) {
            AppLike.instance.toast(e.localizedMessage ?: "未知错误")
        }

        override fun onProgress(current: Long, duration: Long) {
        }

        override fun onResume() {
        }
    }

    fun attach() {
        ListPlayerHelper.instance.setPlayerState(2)
        ListPlayerHelper.instance.addListener(playerEventListener)
    }

    /**
     * Progress is saved first, reading the data and position from the player while it is still set
     * up.
     */
    fun pause() {
        saveProgress()
        ListPlayerHelper.instance.release()
    }

    fun detach() {
        ListPlayerHelper.instance.removeListener(playerEventListener)
    }

    private fun saveProgress() {
        (ListPlayerHelper.instance.getPlayerData() as? StoryDetailBean)?.data?.detail?.apply {
            // Integer division truncates. A position of 2999 gives 2, and anything under 1000
            // gives 0.
            val seconds = ListPlayerHelper.instance.getCurrentPosition() / 1000
            PlayerConfig.instance.apply {
                setLastStoryId(id)
                setLastStoryTime(seconds)
            }
            EventBus.getDefault().post(StoryPlayRecordEvent(id))
            // The id and time are always stored and the event is always posted. The server only
            // gets a report once at least one whole second has been reached.
            if (seconds > 0) {
                StoryRepository.instance.postStoryTime(this.id, seconds)
            }
        }
    }

}
