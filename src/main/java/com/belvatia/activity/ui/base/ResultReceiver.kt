package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean

interface ResultReceiver {

    /**
     * @param total 总共多少道题
     * @param topics 用户的答题记录
     * @param lessonWords 课程的每个字的日志
     * @param workWords 每个字的作业结果
     */
    fun onResult(correct: Int,
                 wrong: Int,
                 total: Int,
                 topics: List<QLogBean>,
                 lessonWords: List<CourseCalligraphyBean.Word>?,
                 workWords: CalligraphyWorkData?)
}
