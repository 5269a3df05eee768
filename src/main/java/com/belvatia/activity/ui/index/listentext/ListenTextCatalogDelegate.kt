/*
 * Connects the shared list player to the listen-text screen. Its listener reacts to the end of a
 * text by replaying it or by fetching the text named by nextAudioId, and then records progress.
 * startPlayback registers the listener and pausePlayback removes it. stopPlayback records progress
 * and then releases the player. Progress is saved in PlayerConfig, announced over EventBus and
 * uploaded, all read from the ListPlayerHelper singleton's current data.
 */
package com.belvatia.activity.ui.index.listentext

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.ListenTextPlayRecordEvent
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.http.repository.ListenTextRepository
import com.belvatia.activity.Main
import com.belvatia.activity.toast
import com.belvatia.activity.ui.story.play.base.ListPlayerHelper
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import com.belvatia.activity.ui.story.play.base.Playable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ListenTextCatalogDelegate(private val lifecycleOwner: LifecycleOwner): Playable {

    /**
     * Only onError and onComplete do any work; the other callbacks are left empty.
     */
    private val playerEventListener = object : ListPlayerHelper.PlaybackListener {
        override fun onError(e: Exception) {
            AppLike.instance.toast(e.localizedMessage?: "未知错误")
        }

        override fun onComplete() {
            //播放完毕，自动播放下一课文
            val loopMode = PlayerConfig.instance.getStoryPlayLoopMode()
            // With loop mode 1, the current audio is started again through start() and nothing is
            // fetched.
            if (loopMode == 1) {
                ListPlayerHelper.instance.start()
            } else {
                val currentAdapterData = ListPlayerHelper.instance.getPlayerData()
                if (currentAdapterData != null) {
                    val nextAudioId = currentAdapterData.nextAudioId
                    // The next text is fetched in a coroutine launched from lifecycleOwner's
                    // Main() scope.
                    lifecycleOwner.Main().launch {
                        val result = ListenTextRepository.instance.loadListenTextDetail(nextAudioId)
                        when {
                            result.isSuccess() -> {
                                result.value?.let {
                                    // A locked next text is skipped without a message, so playback
                                    // just ends there.
                                    if (!it.isLocked) {
                                        ListPlayerHelper.instance.let { helper ->
                                            helper.setPlayerData(it)
                                            helper.playAudio(it.audioId, it.audioUrl, false)
                                            recordPlayProgress()
                                        }
                                    }
                                }
                            }
                        }
                        // This check runs apart from the when block, so any exception on the
                        // result is shown as a toast.
                        result.exception?.let {
                            AppLike.instance.toast(it.msg)
                        }
                    }
                }
            }
        }

        override fun onProgress(position: Long, duration: Long) {

        }

        override fun onPrepared() {

        }

        override fun onResume() {

        }

        override fun onStart() {

        }
    }

    /**
     * 记录播放进度
     */
    private fun recordPlayProgress() {
        val currentAdapterData = ListPlayerHelper.instance.getPlayerData()
        // Only a ListenTextDetailBean with non-null data is recorded; any other player data is
        // ignored.
        if (currentAdapterData is ListenTextDetailBean) {
            //上传播放记录
            if (currentAdapterData.data != null) {
                val sectionId = currentAdapterData.data!!.id
                // Milliseconds become whole seconds, for example 65400 gives 65.
                val currentPosition = ListPlayerHelper.instance.getCurrentPosition() / 1000
                PlayerConfig.instance.setLastListenTextSectionId(sectionId)
                PlayerConfig.instance.setLastListenTextTime(currentPosition)
                // Posted so that the catalog presenter can move its continue marker to this
                // section.
                EventBus.getDefault().post(ListenTextPlayRecordEvent(sectionId))
                // A position of 0 is saved locally but not uploaded.
                if (currentPosition > 0) ListenTextRepository.instance.uploadListenTextTime(sectionId, currentPosition)
            }
        }
    }


    fun startPlayback() {
        ListPlayerHelper.instance.setPlayerState(2)
        ListPlayerHelper.instance.addListener(playerEventListener)
    }

    fun stopPlayback() {
        // Progress is recorded before release, while the player still holds the current data and
        // position.
        recordPlayProgress()
        ListPlayerHelper.instance.release()
    }

    fun pausePlayback() {
        ListPlayerHelper.instance.removeListener(playerEventListener)
    }
}
