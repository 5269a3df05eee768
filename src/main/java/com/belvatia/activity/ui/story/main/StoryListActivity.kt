/*
 * Shows a pull-to-refresh, load-more list of stories and routes taps to playback or an unlock
 * prompt. Pull-to-refresh calls loadStories, and the load-more listener calls loadMoreStories on
 * the presenter. The presenter answers through the StoryListView methods: showStories replaces the
 * list and ends the refresh, and appendStories adds a page and ends loading. The presenter is
 * created in onCreate after the list is wired, then a first refresh is posted. Pause, resume and
 * destroy are passed on to it.
 */
package com.belvatia.activity.ui.story.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.story.play.StoryPlayActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView
import kotlinx.android.synthetic.main.activity_story_list.*

class StoryListActivity : BaseActivity(), StoryListView, SpringView.OnFreshListener {

    private var presenter: StoryListPresenterContract? = null

    // Starts empty; every row comes from the presenter through showStories or appendStories.
    private val adapter = StoryListAdapter(mutableListOf())

    companion object {

        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, StoryListActivity::class.java))
        }
    }

    override fun enableMultiStatus(): Boolean = true

    override fun provideLayout(): Int = R.layout.activity_story_list

    // Receives a full replacement list; ending the refresh here closes the pull-to-refresh state
    // started through onRefresh.
    override fun showStories(stories: List<StoryListAdapter.Item>) {
        adapter.replaceData(stories)
        refresh.onFinishFreshAndLoad()
    }

    // Appends a later page and marks the current load-more request complete so another can fire.
    override fun appendStories(stories: List<StoryListAdapter.Item>) {
        adapter.addData(stories)
        adapter.loadMoreComplete()
    }

    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    // When false, the adapter stops calling loadMoreStories at the end of the list.
    override fun setHasNextPage(next: Boolean) {
        if (next) {
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    // Marks the pending load-more as failed rather than complete.
    override fun showLoadMoreError() {
        adapter.loadMoreFail()
    }

    fun showEmptyState() {

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("讲故事目录页")
        setToolbarTitle("讲故事")

        // Retry switches back to the content layout, then posts callFresh so the refresh runs
        // after layout and reaches loadStories through onRefresh.
        setRetryClickListener(View.OnClickListener {
            showContent()
            refresh.post {
                refresh.callFresh()
            }
        })
        refresh.setHeader(FrameAnimationHeader(this))
        refresh.setListener(this)
        storyRv.layoutManager = LinearLayoutManager(this)
        storyRv.adapter = adapter
        // Binding to storyRv lets the adapter detect the list end and call loadMoreStories.
        adapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener {
                    presenter?.loadMoreStories()
                },
                storyRv)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Only rows of type 1 carry a story; taps on other row types are ignored.
            if (item?.getItemType() == 1) {
                val story = item.story
                if (story != null) {
                    // Unlocked stories play. Otherwise skip picks the prompt: 1 is a toast, 2
                    // a membership dialog, 3 a mini-program entrance from ConfigStore, and any
                    // other value does nothing.
                    if (story.unlock) {
                        StoryPlayActivity.start(this, story)
                    } else {
                        when (story.skip) {
                            1 -> {
                                toast("请找助教老师领取体验特权")
                            }
                            2 -> {
                                AppDialog(this).apply {
                                    setMessage("购买会员可收听所有内容")
                                    setLeftButton("取消", null)
                                    setRightButton("购买会员") {
                                        BrowserActivity.launch(this@StoryListActivity, WebUrls.vipUrl, null)
                                    }
                                }.show()
                            }
                            3 -> {
                                AppDialog(this).apply {
                                    setMessage(ConfigStore.getStoryCampEntranceSubTitle())
                                    setLeftButton("取消", null)
                                    setRightButton(ConfigStore.getStoryCampEntranceButton()) {
                                        // All mini-program target values are read from ConfigStore
                                        // at tap time.
                                        JumpUtils.jumpSpecifyWXMiniProgram(
                                                this@StoryListActivity,
                                                ConfigStore.getStoryCampEntranceWxId(),
                                                23,
                                                ConfigStore.ConfigItem.STORY_CAMP_ENTRANCE.value,
                                                ConfigStore.getStoryCampEntranceWxExtra())
                                    }
                                }.show()
                            }
                        }
                    }
                }
            }
        }
        // Created after the adapter and listeners are set, so its callbacks find a ready list.
        presenter = StoryListPresenter(this, this)
        presenter?.start()

        // Posted so callFresh runs after the view is laid out; it starts the first load through
        // onRefresh.
        refresh.post {
            refresh.callFresh()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    // Pull-to-refresh and both posted callFresh calls end here and call loadStories.
    override fun onRefresh() {
        presenter?.loadStories()
    }
}
