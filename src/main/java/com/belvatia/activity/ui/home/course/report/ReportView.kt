/*
 * View contract through which the report loader hands over the finished report fragment.
 */
package com.belvatia.activity.ui.home.course.report

import com.belvatia.activity.ui.base.BaseView

interface ReportView: BaseView {
  fun showReport(report: CourseReportFragment)

}
