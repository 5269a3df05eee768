/*
 * Presenter-facing calls for result screens: time text and star count.
 */
package com.belvatia.activity.ui.result

import com.belvatia.activity.ui.base.BaseView

interface ResultViewUpdater : BaseView {

    fun setTime(time: String)

    fun showStars(stars: Int)
}
