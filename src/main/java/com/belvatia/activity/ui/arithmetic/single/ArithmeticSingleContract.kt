/*
 * Declares the view and presenter pair for a timed arithmetic drill. The presenter receives key
 * presses, time-up and star saves. The view adds or cuts time on a timer progress, sets the
 * keyboard and questions, fills answer blanks and lights stars. It finally shows the result with
 * the answered and right counts and the three-star target.
 */
package com.belvatia.activity.ui.arithmetic.single

import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.ArithmeticQuestion
import com.belvatia.activity.widget.TimerProgress

interface ArithmeticSingleContract {

    interface View: BaseView {

        // 添加时间
        fun addTime(mills: Float)

        // 删减时间
        fun cutTime(mills: Float)

        // 设置时间进度条
        fun initTimerProgress()

        // 显示结果
        fun showResult(answered: Int, right: Int, threeStar: Int)

        // 设置键盘
        fun setKeyboard(type: Int)

        // 设置题目
        fun setQuestion(question: SectionBean.TopicBean)

        // 答对题目
        fun onAnswerRight(right: Int)

        fun fillBlank(key: String)

        // 点亮星星
        fun lightStar(count: Int)

        fun getTimerProgress(): TimerProgress

        fun getQuestionView(): ArithmeticQuestion

        fun stopTimer()
    }

    interface Presenter: BasePresenter {

        fun onClickKey(key: String)

        fun stop()

        fun timeUp()

        fun saveStar(star: Int)

        fun reset()

        fun inflated()
    }
}
