/*
 * Declares what an older question page view must offer its presenter: drawing the question, its
 * review and analysis, the next-question text, audio animations, scrolling to the analysis and
 * access to its parent container.
 */
package com.belvatia.activity.ui.questions.base

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.exercise.base.IBaseExerciseFragmentBehavior

/**
 * D is the element type of the user's answers passed to setupReview and addAnalysis.
 */
interface IBaseQuestionView<D> : BaseView {

    /**
     * BaseQuestionPresenter.inflated calls this right after setupQuestion, so question audio
     * starts once the page is drawn.
     */
    fun performQuestionAudioClick()

    /**
     * 初始化 question 基本界面(不包括答题界面)
     */
    fun setupQuestion(question: QuestionData, isLast: Boolean)

    /**
     * 设置当前 question 回顾
     */
    fun setupReview(question: QuestionData, log: QLogBean, userAnswers: List<D>, isLast: Boolean)

    /**
     * 添加解析界面
     */
    fun addAnalysis(question: QuestionData, userAnswers: List<D>?, status: Int)

    /**
     * 设置下一题或者完成文字
     */
    fun setNextText(text: String)

    /**
     * 显示下一题或者完成文字
     */
    fun showNextText()

    /**
     * 隐藏下一题或者完成文字
     */
    fun hideNextText()

    /**
     * 播放音频动画
     */
    fun startQuestionAudioAnim()

    /**
     * 停止播放音频动画
     */
    fun stopQuestionAudioAnim()

    /**
     * 播放音频动画
     */
    fun startAnalysisAudioAnim()

    /**
     * 停止播放音频动画
     */
    fun stopAnalysisAudioAnim()

    /**
     * 点击解析按钮出现解析滚动到解析处
     */
    fun scrollToAnalysis()

    fun performAnalysisAudioClick()

    /**
     * 获取父容器
     */
    fun getParent(): IBaseExerciseFragmentBehavior?
}
