/*
 * Callbacks the presenter uses to update the poster screen: progress indicators, the finished
 * poster file, a message and the title list.
 */
package com.belvatia.activity.ui.poster.punch

import com.belvatia.activity.ui.base.BaseView
import java.io.File

interface PunchPosterView: BaseView {

    fun showGenerating()

    fun hideGenerating()

    fun showPoster(file: File, total: Int, campPunch: Boolean)

    fun showMessage(message: String)

    fun showTitles(titles: List<PunchTitleBean>)
}
