/*
 * Runs a fill-in-the-blank page through two button steps: outside exams the first press grades the
 * typed blanks and the next moves on, while exams start at the second step. Blanks travel as JSON
 * lists of CompletionView.CompletionBean between the page, the parent and the inherited question
 * log, and restoreAnswer sets answerState and the button text from that log.
 */
package com.belvatia.activity.ui.questions.completion

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.toast
import com.belvatia.activity.ui.questions.base.BaseQuestionPresenter
import com.belvatia.activity.widget.CompletionView
import java.util.ArrayList

class CompletionQuestionPresenter(
    private val context: Context?,
    private val view: CompletionPageView): BaseQuestionPresenter(view), CompletionPresenter {

    // 0 until the answers have been submitted once, then 1
    private var answerState: Int = 0
    /**
     * Set once the keyboard appears and never cleared in this class, so every later hide of an
     * exam page collects answers again.
     */
    private var keyboardShown: Boolean = false

    override fun onHidden() {
        if (isExamMode() && keyboardShown) {
            // Collecting leads back into submitAnswers through the page, which saves the blanks
            // into the log.
            view.collectAnswers()
        }
    }

    override fun restoreAnswer() {
        // The blanks take the answer mode first: an exam leaves them open.
        view.updateProgress(getAnswerMode())
        super.restoreAnswer()
        answerState = 0
        view.setButtonText(COMMIT)
        if (isExamMode()) {
            // Exams skip grading: state 1 and "下一题" or "完成" are set before any saved answer is
            // read.
            answerState = 1
            view.setButtonText(if (isLastQuestion()) COMPLETE else NEXT)
            if (!qLog?.userAnswer.isNullOrEmpty()) {
                try {
                    val gson = Gson()
                    val answer = (gson.fromJson<List<CompletionView.CompletionBean>>(qLog?.userAnswer ?: return, object : TypeToken<List<CompletionView.CompletionBean>>(){}.type) ?: ArrayList())
                    val question = question ?: return
                    view.restoreAnswer(question, qLog!!, answer, isLastQuestion())
                } catch (e: Exception) {
                    context?.toast("啊哦～解析错误～")
                }
            }
        } else if (!isExamMode()) {
            try {
                // A missing log or answer returns before the state and the button text change,
                // leaving "提交" in state 0, so the first press still submits.
                val answer = (Gson().fromJson<List<CompletionView.CompletionBean>>(qLog?.userAnswer ?: return, object : TypeToken<List<CompletionView.CompletionBean>>() {}.type) ?: ArrayList())
                answerState = 1
                val question = question
                if (question == null) {
                    // Without a question the button still switches to the next step, so the page
                    // can be left.
                    view.setButtonText(if (isLastQuestion()) COMPLETE else NEXT)
                    return
                }
                view.restoreAnswer(question, qLog!!, answer, isLastQuestion())
                view.setupChoices(question, answer, qLog!!.status)
                view.setButtonText(if (isLastQuestion()) COMPLETE else NEXT)
            } catch (e: Exception) {
                context?.toast("啊哦～解析错误～")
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

    override fun onKeyboardShown() {
        keyboardShown = true
    }

    override fun onNextClicked() {
        // Outside exams the first press collects the blanks, which come back through submitAnswers
        // to be graded, and a later press finishes; exam pages save again on each press before
        // finishing.
        if (answerState == 0) {
            view.collectAnswers()
            answerState = 1
        } else {
            if (isExamMode()) view.collectAnswers()
            view.notifyParentComplete()
        }
    }

    override fun submitAnswers(answers: List<CompletionView.CompletionBean>, correct: Boolean) {
        pause()
        val userAnswers = Gson().toJson(answers)
        question?.qid?.toInt()?.let {
            view.getParent()?.onAnswerSubmitted(it, correct, userAnswers)
        }
        // Only outside exams does grading show: the button turns to "下一题" or "完成", the analysis
        // item appears with status 1 or 0, and a wrong answer triggers onWrongAnswer.
        if (!isExamMode()) {
            view.setButtonText(if (isLastQuestion()) COMPLETE else NEXT)
            question?.let { view.setupChoices(it, answers, if (correct) 1 else 0) }
            if (!correct) {
                view.onWrongAnswer()
            }
        } else {
            // Exams only record the answer and 1 or 0 in the log for a later restore, showing
            // nothing.
            qLog?.userAnswer = userAnswers
            qLog?.status = if (correct) 1 else 0
        }
    }

    companion object {
        private const val NEXT = "下一题"
        private const val COMMIT = "提交"
        private const val COMPLETE = "完成"
    }

}
