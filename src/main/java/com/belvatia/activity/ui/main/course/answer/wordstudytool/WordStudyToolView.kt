package com.belvatia.activity.ui.main.course.answer.wordstudytool

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

/**
 * Answer view for the word study module, with added progress reporting.
 */
interface WordStudyToolView: AnswerView {

    /**
     * 更新进度
     * @param progress 当前已完成
     * @param total 共需完成
     */
    fun updateProgress(progress: Int, total: Int)

}
