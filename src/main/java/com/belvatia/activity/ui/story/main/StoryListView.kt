/*
 * Callbacks the presenter uses to show stories, paging state and errors.
 */
package com.belvatia.activity.ui.story.main

import com.belvatia.activity.ui.base.BaseView

interface StoryListView : BaseView {

    fun showStories(stories: List<StoryListAdapter.Item>)

    fun appendStories(stories: List<StoryListAdapter.Item>)

    fun showLoadMoreError()

    /**
     * Tells the list whether loadMoreStories can fetch another page.
     */
    fun setHasNextPage(hasNext: Boolean)

    fun notifyDataChanged()

}
