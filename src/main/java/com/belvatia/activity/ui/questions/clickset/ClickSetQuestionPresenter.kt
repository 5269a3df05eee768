/*
 * Drives a question answered by picking strings, storing the picks as a JSON list in the inherited
 * question log. restoreAnswer rebuilds earlier picks from that log; onClickSetCompleted serializes
 * new picks, reports them to the parent page and, in exam mode only, writes them back into the log
 * for the next restore.
 */
package com.belvatia.activity.ui.questions.clickset

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.toast
import com.belvatia.activity.ui.questions.base.BaseQuestionPresenter
import java.util.Collections

class ClickSetQuestionPresenter(
    private val context: Context?,
    private val view: ClickSetView) : BaseQuestionPresenter(view), ClickSetPresenter {

    override fun restoreAnswer() {
        // The answer area takes its mode before the question is set: an exam grades nothing on the page.
        view.applyMode(getAnswerMode())
        super.restoreAnswer()
        view.setButtonText(if (isLastQuestion()) "完成" else "下一题")
        if (isExamMode()) {
            // In exam mode a missing or empty stored answer leaves the page unfilled, and saved
            // picks come back without any setupChoices call.
            if (!qLog?.userAnswer.isNullOrEmpty()) {
                try {
                    val gson = Gson()
                    val answer = gson.fromJson<List<String>>(
                        qLog?.userAnswer!!,
                        object : TypeToken<List<String>>() {}.type
                    )
                    val question = question ?: return
                    view.restoreAnswer(question, qLog!!, answer, isLastQuestion())
                } catch (e: Exception) {
                    context?.toast("啊哦～解析错误～")
                }
            }
        } else if (!isExamMode()) {
            qLog?.let {
                try {
                    val answer: List<String> =
                        if (it.userAnswer.isNotEmpty()) {
                            Gson().fromJson<List<String>>(
                                it.userAnswer,
                                object : TypeToken<List<String>>() {}.type
                            )
                        } else {
                            Collections.emptyList()
                        }
                    val question = question ?: return
                    view.restoreAnswer(question, qLog!!, answer, isLastQuestion())
                    view.setupChoices(question, answer, qLog!!.status)
                } catch (e: Exception) {
                    context?.toast("啊哦～解析错误～")
                }
            }
        }
    }

    override fun getAnswerMode(): Int {
        return if (isExamMode()) {
            0
        } else {
            1
        }
    }

    override fun onClickSetCompleted(correct: Boolean, userAnswers: List<String>) {
        pause()
        val userAnswer = Gson().toJson(userAnswers)
        // The parent is told only when the question and its qid exist; picks such as ["a","b"] go
        // as that JSON text.
        question?.qid?.toInt()?.let {
            view.getParent()?.onAnswerSubmitted(it, correct, userAnswer)
        }
        // Only exam mode stores the picks, with 1 for correct or 0 for wrong, in the log that
        // restoreAnswer reads back.
        if (isExamMode()) {
            qLog?.userAnswer = userAnswer
            qLog?.status = if (correct) 1 else 0
        }
    }
}
