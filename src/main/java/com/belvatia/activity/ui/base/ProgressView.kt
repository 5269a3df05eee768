/*
 * Receiver of answer progress and results; unlike PageView, its result log list may be null.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

interface ProgressView {

    /**
     * 设置是否禁用的view
     */
    fun setEnabledAt(position: Int, enabled: Boolean)

    /**
     * 更新当前progress
     */
    fun updateProgress(currentProgress: Int, total: Int)

    /**
     * 显示结果界面，正确数量，错误数量，总共数量，log
     */
    fun showResult(correct: Int, wrong: Int, total: Int, wordDataSet: List<QLogBean>?)
}
