/*
 * Declares the callbacks a question page's presenter answers: view inflation, the review check,
 * question and analysis audio clicks, and pausing or releasing audio.
 */
package com.belvatia.activity.ui.questions.base

import com.belvatia.activity.ui.base.BasePresenter

interface IBaseQuestionPresenter : BasePresenter {

    /**
     * View 创建完成
     */
    fun inflated()

    /**
     * 是否查看历史记录
     */
    fun isReview(): Boolean

    /**
     * View 题目播放音频被点击
     */
    fun onClickQuestionAudio()

    /**
     * View 解析播放音频被点击
     */
    fun onClickAnalysisAudio()

    /**
     * 暂停播放音频
     */
    fun pause()

    /**
     * 停止释放音频等资源
     */
    fun stop()
}
