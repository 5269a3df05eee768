/*
 * Extends the player view with showPlayAlert, which the presenter calls with each loaded detail's
 * skip value.
 */
package com.belvatia.activity.ui.story.play

import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.ui.story.play.base.PlayerPresenter
import com.belvatia.activity.ui.story.play.base.PlayerView

interface StoryPlayView : PlayerView<StoryDetailBean, PlayerPresenter<StoryDetailBean>> {

    /**
     * 按类型展示提示框
     *
     * @param type 提示类型
     */
    fun showPlayAlert(type: Int)
}
