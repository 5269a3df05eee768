/*
 * Fetches a subclass's detail from the shared repository and turns it into a report fragment for
 * the view, or shows a failure toast when the subclass or its content is missing. Both callbacks
 * hide the loading indicator, which is only shown after the request call has returned.
 */
package com.belvatia.activity.ui.home.course.report

import android.content.Context

import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.SubclassDetailData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository

class ReportModule(
    val context: Context?,
    val courseId: Int,
    val classId: Int,
    val className: String,
    val date: String,
    val isToday: Boolean,
    val isMachine: Boolean,
    val trial: Boolean,
    val view: ReportView) {

  fun showReport() {
    Repository.instance.getSubclassDetail(classId, trial, object : DataSource.SubclassDetailCallback {
      override fun onSubclassLoaded(data: SubclassDetailData) {
        view.hideLoading()
        if (data.subclass == null || data.subclass!!.content.isNullOrEmpty()) {
          view.toast("获取成绩失败")
          return
        } else {
          val report = CourseReportFragment.newInstance(courseId, classId, isToday, className, date, isMachine, data.subclass!!.hasEvaluated, data.subclass!!.content!! as ArrayList<SubclassContentBean>)
          view.showReport(report)
        }
      }

      override fun onSubclassFail() {
        view.hideLoading()
        view.toast("获取成绩失败")
      }
    })?.let {
      view.showLoading()
      view.addDisposable(it)
    }
  }
}
