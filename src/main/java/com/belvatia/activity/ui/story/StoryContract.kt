/*
 * Pairs the story screen's view, which shows a loaded story and opens its URL, with a presenter
 * that requests stories and handles clicks.
 */
package com.belvatia.activity.ui.story

import com.belvatia.activity.data.model.StoryBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface StoryContract {

    interface View: BaseView {

        fun onStoryLoaded(story: StoryBean)

        fun showStory(url: String)

    }

    interface Presenter: BasePresenter {

        fun requestStory()

        fun onClickStory()

    }

}
