package com.belvatia.activity.ui.main

import android.content.DialogInterface
import com.belvatia.activity.ui.base.Startable

/**
 * start registers for events and stop unregisters. resume re-fetches user state every time.
 */
interface MainPresenterContract : Startable {
    /**
     * 刷新用户信息
     */
    fun refreshUserInfo()

    /**
     * 展示选择年级框
     *
     * @param listener 年级选择框关闭时的监听
     */
    fun showGradeSelector(listener: DialogInterface.OnDismissListener?)

    /**
     * 选择年级
     *
     * @param grade 选择的年级
     */
    fun selectGrade(grade: String)

    /**
     * On resume.
     */
    fun resume()

    /**
     * On stop.
     */
    fun stop()
}
