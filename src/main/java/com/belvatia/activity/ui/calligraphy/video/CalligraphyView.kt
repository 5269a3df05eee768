/*
 * Screen operations the presenter drives: showing a titled video and the end-of-video dialog.
 */
package com.belvatia.activity.ui.calligraphy.video

import com.belvatia.activity.ui.base.BaseView

interface CalligraphyView : BaseView{

    /**
     * 展示视频
     */
    fun showVideo(title: String, url: String)

    /**
     * 展示完成弹框
     */
    fun showCompletionDialog(btnText: String)
}
