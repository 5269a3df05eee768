/*
 * Wraps a class report response as a nullable, mutable list of SubclassContentBean.
 */
package com.belvatia.activity.data.model

data class ClassReportBean(
    var data: MutableList<SubclassContentBean>?
) : BaseBean()
