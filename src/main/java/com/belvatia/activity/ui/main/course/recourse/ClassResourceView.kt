/*
 * Callbacks the presenter uses to deliver the material list and the page title.
 */
package com.belvatia.activity.ui.main.course.recourse

import com.belvatia.activity.data.model.ClassResourcesBean
import com.belvatia.activity.ui.base.BaseView

interface ClassResourceView : BaseView {

    fun showResources(resources: List<ClassResourcesBean.Data>)

    fun setTitle(title: String)

}
