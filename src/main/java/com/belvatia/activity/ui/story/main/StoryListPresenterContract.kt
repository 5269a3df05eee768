/*
 * Actions the story list screen asks of its presenter, beyond Startable.
 */
package com.belvatia.activity.ui.story.main

import com.belvatia.activity.ui.base.Startable

interface StoryListPresenterContract : Startable {

    fun loadStories()

    fun loadMoreStories()

    fun stop()

    fun onResume()

    fun onPause()

}
