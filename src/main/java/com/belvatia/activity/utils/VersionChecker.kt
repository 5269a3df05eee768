/*
 * Checks whether course content and question types are ones this app version can show, by matching
 * type codes against fixed lists. On the first unsupported type it shows an upgrade dialog and
 * returns false. A null or finishing activity skips the check and returns true.
 */
package com.belvatia.activity.utils

import android.app.Activity
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.widget.dialog.AppDialog

object VersionChecker {

    fun checkModulesSupported(activity: Activity?, modules: List<SubSectionDetailBean2.ContentModule>) : Boolean {
        if (activity != null && !activity.isFinishing) {
            val supportTypes = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 21, 20)
            // Modules with null contents are skipped, and an empty module list returns true.
            modules.forEach {
                it.contents?.forEach { content ->
                    var supported = false
                    supportTypes.forEach { st ->
                        if (st == content.type) {
                            supported = true
                        }
                    }
                    if (!supported) {
                        showUpgradeDialog(activity)
                        return false
                    }
                }
            }
        }
        return true
    }

    fun checkQuestionSupported(activity: Activity?, question: NewQuestionListBean.Question) : Boolean {
        if (activity != null && !activity.isFinishing) {
            // Question types are checked against their own list, separate from the content types.
            val supportTypes = intArrayOf(1, 5, 13, 6, 2, 3, 4, 9, 7)
            var supported = false
            supportTypes.forEach {
                if (it == question.type) {
                    supported = true
                }
            }
            if (!supported) {
                showUpgradeDialog(activity)
                return false
            }
        }
        return true
    }

    /**
     * Cancel finishes the activity and confirm opens settings and then finishes it, so either
     * choice leaves the current screen.
     */
    private fun showUpgradeDialog(activity: Activity) {
        AppDialog(activity).apply {
            setMessage("软件升级提示\n课程内容有更新，请升级到最新版本使用。")
            setLeftButton("取消", FinishClickListener(activity))
            setRightButton("确定", SettingClickListener(activity))
        }.show()
    }
}
