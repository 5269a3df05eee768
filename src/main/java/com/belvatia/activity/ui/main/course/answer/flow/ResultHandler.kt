/*
 * Passes a module's answer result to a handler as an AnswerData value: content, video, type, score
 * and log. The handler replies through a callback with a StarResult.
 */
package com.belvatia.activity.ui.main.course.answer.flow

interface ResultHandler {
    /**
     * The callback returns a Boolean back to the handler that invoked it.
     */
    fun handle(data: AnswerData, callback: (StarResult) -> Boolean)

    data class AnswerData(
        val contentId: Int,
        val videoId: Int,
        val type: Int,
        val score: Int,
        val log: String
    ) {
        override fun toString(): String =
            "Data(contentId=$contentId, videoId=$videoId, type=$type, score=$score, log=$log)"
    }

    data class StarResult(val star: Int) {
        override fun toString(): String = "Result(star=$star)"
    }
}
