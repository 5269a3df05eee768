/*
 * Subscribes to the default EventBus for as long as its view exists, and loads the cover from
 * either detail event into storyCover on the main thread. The subscribers are not sticky, so an
 * event posted before registration is not delivered to this page.
 */
package com.belvatia.activity.ui.story.play.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.image.XXBImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The player's cover page: the cover of the story or listen-text section that the screen posts
 * once it is loaded.
 */
class StoryPlayCoverFragment : Fragment(R.layout.fragment_story_play_cover) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView ties delivery to the view's life, so
        // showCover normally finds a view to load into.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoryDetail(detail: StoryDetailBean.Detail) = showCover(detail.cover)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListenTextDetail(data: ListenTextDetailBean.Data) = showCover(data.cover)

    private fun showCover(url: String?) {
        // After the view is gone the lookup yields null, and that null ImageView is passed to the
        // loader.
        XXBImageLoader.instance.displayImage(context, url, view?.findViewById<ImageView>(R.id.storyCover))
    }
}
