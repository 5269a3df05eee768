/*
 * Display operations the presenter calls for the calligraphy screen. showWordVideos defaults
 * workData to null when there is no uploaded work, and setFinishEnabled follows whether the last
 * word is done.
 */
package com.belvatia.activity.ui.calligraphy.main

import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.ui.base.BaseView

interface CalligraphyView: BaseView{
    fun showWorkFinished()
    fun showUploadedPhoto(path: String)
    fun showWorkDetail(classId: Int, words: ArrayList<CourseCalligraphyBean.Word>, workData: CalligraphyWorkData, last: Boolean)
    fun showWordVideos(words: List<CourseCalligraphyBean.Word>, workData: CalligraphyWorkData? = null)
    fun setFinishEnabled(finish: Boolean)
}
