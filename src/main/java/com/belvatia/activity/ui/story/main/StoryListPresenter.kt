/*
 * Drives the story list screen. loadStories fetches the first page and replaces the list.
 * loadMoreStories appends the page held in currentPage. Both mark the story whose id equals
 * continuedStoryId. start reads the last played id and subscribes to StoryPlayRecordEvent so the
 * mark follows playback. The stories list mirrors the rows the view shows, so marks can be changed
 * in place.
 */
package com.belvatia.activity.ui.story.main

import android.content.Context
import com.belvatia.activity.data.event.StoryPlayRecordEvent
import com.belvatia.activity.http.repository.StoryRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import com.belvatia.activity.utils.NetworkUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoryListPresenter(private val context: Context?, private val view: StoryListView) : StoryListPresenterContract {

    private var currentPage = 1
    /**
     * This stays -1 until start() loads the saved id, so stories loaded earlier are all unmarked.
     */
    private var continuedStoryId = -1

    private val playerDelegate = StoryListPlayerDelegate(view as StoryListActivity)

    private val stories: ArrayList<StoryListAdapter.Item> = ArrayList()

    override fun loadStories() {
        context ?: return

        if (!NetworkUtils.isNetworkAvailable(context)) {
            this@StoryListPresenter.view.showNetworkUnavailable()
            return
        }

        // Resets paging. After a success, currentPage holds the server's nextPage for
        // loadMoreStories.
        currentPage = 1

        (view as BaseActivity).Main().launch {
            val bean = StoryRepository.instance.getStoryList(currentPage)
            // Inside run, plain stories means the page's list, so the presenter's list is reached
            // through this@StoryListPresenter.
            bean.value?.data?.run {
                this@StoryListPresenter.stories.clear()
                // The countdown banner, when present, is placed ahead of every story.
                if (expireDays != null) {
                    this@StoryListPresenter.stories.add(StoryListAdapter.Item(expireDays = this.expireDays))
                }
                this.stories?.forEach { story ->
                    story.continued = story.id == continuedStoryId
                    this@StoryListPresenter.stories.add(StoryListAdapter.Item(story = story))
                }
                view.showStories(this@StoryListPresenter.stories)
                view.setHasNextPage(this.hasNext)
                currentPage = this.nextPage
            }
            if (bean.exception != null) {
                view.showError()
            }
        }

    }

    override fun loadMoreStories() {
        (view as BaseActivity).Main().launch {
            val bean = StoryRepository.instance.getStoryList(currentPage)
            bean.value?.data?.run {
                // An empty page appends nothing but still updates hasNext and currentPage.
                if (!this.stories.isNullOrEmpty()) {
                    val newItems = ArrayList<StoryListAdapter.Item>()
                    this.stories?.forEach { story ->
                        story.continued = story.id == continuedStoryId
                        newItems.add(StoryListAdapter.Item(story = story))
                    }
                    this@StoryListPresenter.stories.addAll(newItems)
                    view.appendStories(newItems)
                }
                view.setHasNextPage(this.hasNext)
                currentPage = this.nextPage
            }
            if (bean.exception != null) {
                view.showLoadMoreError()
            }
        }
    }

    override fun start() {
        continuedStoryId = PlayerConfig.instance.getLastStoryId()
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        // Unregistering before pause means the event posted by the final save is not delivered to
        // this presenter.
        EventBus.getDefault().unregister(this)
        playerDelegate.pause()
    }

    override fun onResume() {
        playerDelegate.attach()
    }

    override fun onPause() {
        playerDelegate.detach()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoryPlayEventNotify(event: StoryPlayRecordEvent) {
        continuedStoryId = event.id
        stories.forEach {
            it.story?.continued = it.story?.id == event.id
        }
        view.notifyDataChanged()
    }

}
