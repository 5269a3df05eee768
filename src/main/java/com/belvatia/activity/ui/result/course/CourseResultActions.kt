/*
 * Declares the actions a course result screen can ask of its presenter: claiming the daily reward,
 * the main button, the exam flag, submitting an evaluation and redoing one content item.
 */
package com.belvatia.activity.ui.result.course

import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.base.Startable

interface CourseResultActions: Startable {

    /**
     * 领取课程完成每日一次奖励
     */
    fun requestDailyReward()

    /**
     * 主按钮事件
     */
    fun onPrimaryAction()

    /**
     * 是否考试类型
     */
    fun getExamFlag(): Int

    /**
     * 提交评价
     */
    fun submitEvaluation(type: Int, content: String)

    /**
     * 再做一遍课程
     */
    fun openAnswerPage(item: SubSectionDetailBean2.Content)
}
