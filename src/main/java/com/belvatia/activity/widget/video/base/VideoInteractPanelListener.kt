package com.belvatia.activity.widget.video.base

// Events an interactive question panel reports to the host that shows it.
interface VideoInteractPanelListener {
    fun onAnswerResult(correct: Boolean)
    fun onQuestionsEmpty()
    fun onQuestionAnswered()
    fun onNextQuestion()
    fun onTimeout()
    fun onAnswerStatusHidden()
    fun onRetry()
    fun onPanelReady()
}
