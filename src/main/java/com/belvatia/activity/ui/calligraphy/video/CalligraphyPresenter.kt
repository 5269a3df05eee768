/*
 * Presenter contract: start, advance to the next word, react to playback completion.
 */
package com.belvatia.activity.ui.calligraphy.video

import com.belvatia.activity.ui.base.Startable

interface CalligraphyPresenter : Startable {
    /**
     * 下一个
     */
    fun next()

    /**
     * 视频播放完成回调
     */
    fun onVideoCompleted()
}
