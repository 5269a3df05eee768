package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean

interface ResultListener {

    /**
     * 进度
     */
    fun onProgress(progress: Int)

    /**
     * 平均正确率
     *
     * @param correct 正确数量
     * @param wrong 错误数量
     * @param totalTime 总时间
     * @param score 总分
     * @param topics 题目日志
     * @param sections 题目日志对应的topicBean
     * @param stars 星星
     */
    fun onResult(
        correct: Int,
        wrong: Int,
        totalTime: Int,
        score: Int,
        topics: List<QLogBean>?,
        sections: List<SectionBean.TopicBean>?,
        stars: Int
    )
}
