/*
 * Adds story behaviour to the generic player presenter. It reads the StoryInfo given to the
 * activity, loads the current, previous and next story details from StoryRepository, and sends
 * each detail's skip value to the view. When stopping, moving between tracks or reaching the end
 * of playback, handleLockedData saves the story and its position.
 */
package com.belvatia.activity.ui.story.play

import android.content.Context
import com.belvatia.activity.data.event.StoryPlayRecordEvent
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.data.model.StoryListBean
import com.belvatia.activity.http.repository.StoryRepository
import com.belvatia.activity.ui.story.play.base.BasePlayerPresenter
import com.belvatia.activity.ui.story.play.base.ListPlayerHelper
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import com.belvatia.activity.ui.story.play.base.PlayerPresenter
import org.greenrobot.eventbus.EventBus

internal class StoryPlayPresenter(context: Context?, view: StoryPlayView) :
    BasePlayerPresenter<StoryDetailBean, PlayerPresenter<StoryDetailBean>, StoryPlayView>(context, view) {

    private var storyInfo: StoryListBean.StoryInfo? = null

    override fun start() {
        super.start()
        // The view must be StoryPlayActivity, or this cast throws. storyInfo is set before
        // requestAudio runs.
        storyInfo = (getView() as StoryPlayActivity).intent.getParcelableExtra("data")
        requestAudio()
    }

    override fun stop() {
        // In stop, next and previous this runs before the base call, so it saves whatever
        // getCurrentData returns before the base class acts.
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

    override suspend fun loadCurrent(): Resource<StoryDetailBean> {
        // A missing StoryInfo or neighbour id falls back to -1, which is still passed to the
        // repository.
        val id = storyInfo?.id ?: -1
        return StoryRepository.instance.getStoryRequestObservable(id)
    }

    override suspend fun loadPrevious(): Resource<StoryDetailBean> {
        val id = getCurrentData()?.data?.previousStoryId ?: -1
        return StoryRepository.instance.getStoryRequestObservable(id)
    }

    override suspend fun loadNext(): Resource<StoryDetailBean> {
        val id = getCurrentData()?.data?.nextStoryId ?: -1
        return StoryRepository.instance.getStoryRequestObservable(id)
    }

    override fun setData(bean: StoryDetailBean) {
        getView().showPlayAlert(bean.data.skip)
    }

    /**
     * getCount and setPlayIndex both read and write the stored story loop mode value.
     */
    override fun getCount(): Int {
        return PlayerConfig.instance.getStoryPlayLoopMode()
    }

    override fun getPlayIndex(): Int {
        val item = storyInfo
        // The saved seconds are returned only when this story is the one handleLockedData recorded
        // last. Otherwise the result is -1.
        if (item != null && item.id == PlayerConfig.instance.getLastStoryId()) {
            return PlayerConfig.instance.getLastStoryTime()
        }
        return -1
    }

    override fun setPlayIndex(index: Int) {
        PlayerConfig.instance.setStoryPlayLoopMode(index)
    }

    private fun handleLockedData() {
        getCurrentData()?.data?.detail?.run {
            // Integer division of the millisecond position gives whole seconds, e.g. 65,400
            // becomes 65.
            val time = ListPlayerHelper.instance.getCurrentPosition() / 1000
            PlayerConfig.instance.apply {
                setLastStoryId(id)
                setLastStoryTime(time)
            }
            EventBus.getDefault().post(StoryPlayRecordEvent(id))
            // The prefs and the event are updated every time, but the server gets the time only
            // after at least one second.
            if (time > 0L) {
                StoryRepository.instance.postStoryTime(id, time)
            }
        }
    }
}
