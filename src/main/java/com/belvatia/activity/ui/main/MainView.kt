package com.belvatia.activity.ui.main

import android.content.DialogInterface
import com.belvatia.activity.ui.base.BaseView

interface MainView : BaseView {
    /**
     * 展示首页
     *
     */
    fun showHomeTab()

    /**
     * tab comes from course-tab events. The presenter's own posts never carry -1.
     */
    fun switchToCourseTab(tab: Int)

    /**
     * 展示选择年级框
     *
     * @param grade 当前选择的年级
     * @param hasGrade 是否已经选择好年级
     * @param listener 年级选择框关闭时的监听
     */
    fun showGradeDialog(grade: String?, hasGrade: Boolean, listener: DialogInterface.OnDismissListener?)

    fun onLoginFailed()
}
