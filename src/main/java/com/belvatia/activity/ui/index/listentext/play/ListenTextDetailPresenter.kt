/*
 * Drives playback for one listen-text section. start reads the section from the activity's intent
 * and requests audio; the load methods then fetch details by the section id or by the loaded
 * detail's previous or next id, using -1 when the id is unknown. Before next, previous and stop,
 * and at playback end, handleLockedData stores the section id and position in PlayerConfig, posts
 * a play-record event and uploads positive durations.
 */
package com.belvatia.activity.ui.index.listentext.play

import android.content.Context
import com.belvatia.activity.data.event.ListenTextPlayRecordEvent
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.data.model.ListenTextListBean
import com.belvatia.activity.http.repository.ListenTextRepository
import com.belvatia.activity.ui.story.play.base.BasePlayerPresenter
import com.belvatia.activity.ui.story.play.base.ListPlayerHelper
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import com.belvatia.activity.ui.story.play.base.PlayerPresenter
import org.greenrobot.eventbus.EventBus

class ListenTextDetailPresenter(context: Context?, view: ListenTextDetailView) : BasePlayerPresenter<ListenTextDetailBean, PlayerPresenter<ListenTextDetailBean>, ListenTextDetailView>(context, view) {

    private var section: ListenTextListBean.Unit.Section? = null

    /**
     * Resumes only for the last recorded section. For example, a last id of 7 at 95 seconds gives
     * 95 for section 7, while section 8 or no section gives -1.
     */
    override fun getPlayIndex(): Int =
            section?.id?.let {
                if (it == PlayerConfig.instance.getLastListenTextSectionId()) {
                    PlayerConfig.instance.getLastListenTextTime().toInt()
                } else -1
            } ?: -1

    /**
     * getCount and setPlayIndex both work on the stored loop mode and not on a count or an index.
     */
    override fun getCount(): Int {
        return PlayerConfig.instance.getListenTextLoopMode()
    }

    private fun handleLockedData() {
        getCurrentData()?.data?.let {
            // The position is in milliseconds, and integer division drops the fraction, so 1999 ms
            // becomes 1.
            val duration = ListPlayerHelper.instance.getCurrentPosition() / 1000
            PlayerConfig.instance.setLastListenTextSectionId(it.id)
            PlayerConfig.instance.setLastListenTextTime(duration)
            EventBus.getDefault().post(ListenTextPlayRecordEvent(it.id))
            // A zero-second position is still stored and posted but not uploaded.
            if (duration > 0) {
                ListenTextRepository.instance.uploadListenTextTime(it.id, duration)
            }
        }
    }

    override fun setPlayIndex(position: Int) {
        PlayerConfig.instance.setListenTextLoopMode(position)
    }

    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        // 记录播放位置
        handleLockedData()
    }

    /**
     * Falls back to -1 when no detail is loaded or it has no previous id; loadNext does the same.
     */
    override suspend fun loadPrevious() =
           ListenTextRepository.instance.loadListenTextDetail(getCurrentData()?.data?.previousSectionId
                   ?: -1)

    override suspend fun loadNext() =
            ListenTextRepository.instance.loadListenTextDetail(getCurrentData()?.data?.nextSectionId
                    ?: -1)

    override suspend fun loadCurrent() =
            ListenTextRepository.instance.loadListenTextDetail(section?.id ?: -1)

    override fun next() {
        // Recording before super captures the section and position that are still playing.
        handleLockedData()
        super.next()
    }

    override fun previous() {
        handleLockedData()
        super.previous()
    }

    override fun start() {
        super.start()
        // The cast requires the view to be this activity, and section must be set before
        // requestAudio because loadCurrent reads its id.
        section = (getView() as ListenTextDetailActivity).intent.getParcelableExtra("data")
        requestAudio()
    }

    override fun stop() {
        handleLockedData()
        super.stop()
    }

    override fun setData(bean: ListenTextDetailBean) {
        // The bean is not displayed here; only its skip code goes to the view, defaulting to 1.
        getView().handleEvent(bean.data?.skip ?: 1)
    }
}
