package com.belvatia.activity.ui.story.play

import android.content.Context
import com.belvatia.activity.data.event.StoryPlayRecordEvent
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.data.model.StoryListBean
import com.belvatia.activity.http.repository.StoryRepository
import com.belvatia.activity.ui.story.play.base.BasePlayerPresenter
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import org.greenrobot.eventbus.EventBus

internal class StoryPlayPresenter(context: Context?, view: StoryPlayView) :
    BasePlayerPresenter<StoryDetailBean, Any, StoryPlayView>(context, view) {

    private var storyInfo: StoryListBean.StoryInfo? = null

    override fun start() {
        super.start()
        // This only works when the view is a StoryPlayActivity. It has to run before requestAudio,
        // because loadCurrentStory reads storyInfo.
        storyInfo = (view as StoryPlayActivity).intent.getParcelableExtra("data")
        requestAudio()
    }

    /**
     * Progress is recorded before stop, next and previous hand off to the base class, while
     * currentData is still the story being left.
     */
    override fun stop() {
        handleLockedData()
        super.stop()
    }

    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        handleLockedData()
    }

    override fun next() {
        handleLockedData()
        super.next()
    }

    override fun previous() {
        handleLockedData()
        super.previous()
    }

    override suspend fun loadCurrentStory(): Resource<StoryDetailBean> {
        // A missing id is sent to the repository as -1.
        val id = storyInfo?.id ?: -1
        return StoryRepository.instance.getStoryRequestObservable(id)
    }

    override suspend fun loadPreviousStory(): Resource<StoryDetailBean> {
        val id = currentData?.data?.previousStoryId ?: -1
        return StoryRepository.instance.getStoryRequestObservable(id)
    }

    override suspend fun loadNextStory(): Resource<StoryDetailBean> {
        val id = currentData?.data?.nextStoryId ?: -1
        return StoryRepository.instance.getStoryRequestObservable(id)
    }

    override fun applySkip(bean: StoryDetailBean) {
        view.showPlayAlert(bean.data.skip)
    }

    override fun getPlayMode(): Int {
        return PlayerConfig.instance.storyPlayLoopMode
    }

    /**
     * The saved position is returned only when the opened story is the one last recorded.
     * Otherwise -1 is returned.
     */
    override fun getSavedPosition(): Int {
        val item = storyInfo
        if (item != null && item.id == PlayerConfig.instance.lastStoryId) {
            return PlayerConfig.instance.lastStoryPosition
        }
        return -1
    }

    override fun saveSkipPosition(index: Int) {
        PlayerConfig.instance.storyPlayLoopMode = index
    }

    private fun handleLockedData() {
        currentData?.data?.detail?.run {
            // Divided by 1000 with truncation, so 65400 gives 65.
            val time = playbackPosition / 1000
            PlayerConfig.instance.apply {
                lastStoryId = id
                lastStoryTime = time
            }
            EventBus.getDefault().post(StoryPlayRecordEvent(id))
            // The id, time and event are always recorded locally. Only a positive time is posted
            // to the server.
            if (time > 0L) {
                StoryRepository.instance.postStoryTime(id, time)
            }
        }
    }
}
