/*
 * Presenter callbacks for student details and the video; play defaults to true.
 */
package com.belvatia.activity.ui.highlight

import com.belvatia.activity.ui.base.BaseView

interface StudentHighlightView : BaseView {

    fun showStudentInfo(name: String, location: String)

    fun setVideoInfo(url: String?, play: Boolean = true)
}
