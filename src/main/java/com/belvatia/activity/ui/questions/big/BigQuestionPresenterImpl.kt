/*
 * Drives the self-graded question through stage 0 (hidden) and stage 1 (revealed). The host button
 * reveals the answer first, then finishes the page. Submitting reports the verdict to the parent,
 * marks the item, and writes qLog in exam mode. Restoring moves straight to stage 1 when a log can
 * be restored.
 */
package com.belvatia.activity.ui.questions.big

import android.content.Context
import com.belvatia.activity.ui.questions.base.BaseQuestionPresenter

class BigQuestionPresenterImpl(context: Context?,
                               private val view: BigQuestionView
): BaseQuestionPresenter(view), BigQuestionPresenter {

    // 0 while the answer is hidden, 1 once it has been revealed
    private var stage = 0

    /**
     * The second click finishes the page and does not reveal the answer again.
     */
    override fun onActionClick() {
        if (stage == 0) {
            revealAnswer()
        } else {
            view.notifyParentDone()
        }
    }

    override fun restoreAnswer() {
        // Stage is reset after the base restore. A restorable log then sets it to 1, so the next
        // click advances.
        super.restoreAnswer()
        stage = 0
        if (canRestore()) {
            qLog?.let { log ->
                view.hideNotice()
                stage = 1
                view.setButtonText(if (isLastQuestion()) "完成" else "下一题")
                question?.let {
                    // The logged status becomes the mode. For example, status 1 builds the item
                    // with its last flag false.
                    view.setupChoices(it, null, qLog!!.status)
                }
                view.selectChoice(log.status)
            }
        }
    }

    /**
     * In exam mode the choices are shown, but no analysis item is built and onWrongAnswer is not
     * called.
     */
    fun revealAnswer() {
        pause()
        view.hideNotice()
        view.clearState()
        view.showChoices()
        if (!isExamMode()) {
            question?.let {
                view.setupChoices(it, null, 2)
            }
            view.onWrongAnswer()
        }
        stage = 1
    }

    override fun submitAnswer(correct: Boolean) {
        question?.let {
            val qid = it.qid.toInt()
            view.getParent()?.onAnswerSubmitted(qid, correct, "")
        }

        // The same 1/0 code is stored in qLog.status in exam mode.
        view.selectChoice(if (correct) 1 else 0)
        if (isExamMode()) {
            qLog?.userAnswer = ""
            qLog?.status = if (correct) 1 else 0
        } else {
            if (!correct)
                view.onWrongAnswer()
        }
        view.finishAnswer()
        view.setButtonText(if (isLastQuestion()) "完成" else "下一题")
        // Hides the choices container that revealAnswer showed.
        view.hideChoices()
    }

}
