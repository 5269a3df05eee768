package com.belvatia.activity.ui.arithmetic.answer

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.ui.base.Startable

interface ArithmeticAnswerContract: Startable {
    fun refreshSubject()
    fun onAnswerSaved()
    fun loadData()
    /**
     * rank 1..3 picks the shown score; bonus is used only when submitting by section.
     */
    fun submitAnswers(rank: Int, correctNum: Int, totalNum: Int, costTime: Int, answers: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, bonus: Int)
}
