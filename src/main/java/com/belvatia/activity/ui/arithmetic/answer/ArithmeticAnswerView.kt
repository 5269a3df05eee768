/*
 * Defines what an arithmetic answer screen must offer its presenter on top of BaseView: showing
 * the fetched subject data, setting the title and loading state, and reporting the final counts,
 * logs, finished flag and time used.
 */
package com.belvatia.activity.ui.arithmetic.answer

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.ui.base.BaseView

interface ArithmeticAnswerView : BaseView {

    fun showSubjectData(data: SubjectArithmeticBean.Data)

    fun hideLoading2()

    fun showResult(
        highLightCount: Int,
        totalCount: Int,
        correctCount: Int,
        qLog: List<QLogBean>?,
        topics: List<SectionBean.TopicBean>?,
        finished: Boolean,
        usedTime: Int
    )

    fun setToolbarTitle(title: String)

}
