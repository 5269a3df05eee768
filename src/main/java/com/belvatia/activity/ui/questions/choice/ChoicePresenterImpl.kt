/*
 * Presents a choice question. On restore it sets the panel mode and the button label, and outside
 * exam mode it redraws the logged answer. On submit it reports the answer to the parent. In exam
 * mode it then only records the result in qLog; otherwise it shows feedback at once.
 */
package com.belvatia.activity.ui.questions.choice

import android.content.Context
import com.belvatia.activity.toast
import com.belvatia.activity.ui.questions.base.BaseQuestionPresenter

class ChoicePresenterImpl(
    private val context: Context?,
    private val view: ChoiceView
) : BaseQuestionPresenter(view), ChoicePresenter {

    override fun restoreAnswer() {
        // The panel takes its answer mode before the question is set: in an exam a tap only selects.
        view.applyMode(getAnswerMode())
        super.restoreAnswer()
        // The last question gets the finish label, and any other question gets the next-question
        // label.
        view.setButtonText(if (isLastQuestion()) "完成" else "下一题")
        // Exam answers are never redrawn here, and nothing is redrawn unless canRestore agrees.
        if (!isExamMode() && canRestore()) {
            qLog?.let {
                try {
                    val answers = ArrayList<String>()
                    answers.add(it.userAnswer)
                    // Because let is inline, this return leaves restoreAnswer entirely when there
                    // is no question.
                    val question = question ?: return
                    view.restoreAnswer(question, qLog!!, answers, isLastQuestion())
                    view.setupChoices(question, answers, qLog!!.status)
                } catch (e: Exception) {
                    if (context != null) {
                        context.toast("啊哦～解析出错了～")
                    }
                }
            }
        }
    }

    override fun submitAnswer(answer: String, isCorrect: Boolean) {
        val answers = ArrayList<String>()
        answers.add(answer)
        pause()
        question?.let {
            view.getParent()?.onAnswerSubmitted(
                Integer.valueOf(it.qid),
                isCorrect,
                answer
            )
        }
        // Exam mode only stores the answer and its status (1 correct, 0 wrong) in qLog, with no
        // visible feedback. Practice mode rebuilds the choice item at once and flags a wrong
        // answer to the view.
        if (isExamMode()) {
            qLog?.userAnswer = answer
            qLog?.status = if (isCorrect) 1 else 0
        } else {
            if (question != null) {
                view.setupChoices(question!!, answers, if (isCorrect) 1 else 0)
                if (!isCorrect) {
                    view.onWrongAnswer()
                }
            }
        }
    }

    /**
     * Exam mode gives 1 and any other mode gives 2; restoreAnswer passes this value to applyMode.
     */
    override fun getAnswerMode() = if (isExamMode()) 1 else 2
}
