/*
 * Drives the big question screen through two phases. Check answer opens the analysis and choice
 * container. Complete then records the result, reports it to the parent and sets the next button.
 * Both phases read questionData and last from the base presenter. In review mode, inflated replays
 * the finished state from qLog instead.
 */
package com.belvatia.activity.ui.questions.big

import android.content.Context
import com.belvatia.activity.ui.questions.base.BaseQuestionPresenter

class BigPresenter(
    private val context: Context?,
    private val view: BigContract.View
) : BaseQuestionPresenter(view), BigContract.Presenter {

    override fun inflated() {
        super.inflated()
        // Only in review mode with a logged answer: the finished layout is rebuilt from qLog
        // without any user action.
        if (isReview()) {
            qLog?.let {
                with(view) {
                    hideNotice()
                    setNextText(if (last) {
                        "完成"
                    } else {
                        "下一题"
                    })
                    questionData?.let { addAnalysis(it, null, qLog!!.status) }
                    setResult(it.status)
                }
            }
        }
    }

    override fun onClickCheckAnswer() {
        pause()
        with(view) {
            hideNotice()
            hideNextText()
            showChoiceContainer()
            questionData?.let {
                // The analysis is added with status 2 here, while complete uses 1 or 0 and review
                // uses the logged status.
                addAnalysis(it, null, 2)
            }
            scrollToAnalysis()
        }
    }

    override fun onClickComplete(isRight: Boolean) {
        // The parent hears of the result only when the question id is present; the view result
        // below updates regardless.
        questionData?.fields?.question?.qid?.let {
            view.getParent()?.onSingleResult(it, isRight, "")
        }
        view.setResult(if (isRight) {
            1
        } else {
            0
        })
        // Only a wrong answer scrolls to the analysis.
        if (!isRight) {
            view.scrollToAnalysis()
        }
        view.showNextText()
        view.setNextText(if (last) {
            "完成"
        } else {
            "下一题"
        })
        view.hideChoiceContainer()
    }
}
