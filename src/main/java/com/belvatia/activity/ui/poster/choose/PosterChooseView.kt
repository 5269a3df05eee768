/*
 * View contract that receives the participant count and poster templates to display.
 */
package com.belvatia.activity.ui.poster.choose

import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.ui.base.BaseView

interface PosterChooseView: BaseView{
    fun showShareImages(count: Int, imgs: List<DailyShareData>)
}
