/*
 * View contract the presenter drives: show the fetched images, and slide the alert in and out.
 */
package com.belvatia.activity.ui.poster

import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.ui.base.BaseView

interface PosterView2 : BaseView {
    fun showAlert()

    fun showImages(requestId: Int, images: List<DailyShareData>)

    fun hideAlert()
}
