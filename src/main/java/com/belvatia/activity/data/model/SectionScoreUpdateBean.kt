package com.belvatia.activity.data.model

import com.belvatia.activity.data.source.ClassScoreCalculator

/**
 * Type and id together name the section that earned these points and stars.
 */
data class SectionScoreUpdateBean(
    /**
     * 章节类型
     */
    var type: Int,
    /**
     * 章节 id
     */
    var id: Int,
    /**
     * 章节获得积分数
     */
    var score: Int,
    /**
     * 章节获得星星数
     */
    var star: Int
) {
    /** The older course answer page's form: the section's type and score; its stars follow from the score. */
    constructor(type: Int, score: Int) : this(type, 0, score, ClassScoreCalculator.calculateStar(score))
}
