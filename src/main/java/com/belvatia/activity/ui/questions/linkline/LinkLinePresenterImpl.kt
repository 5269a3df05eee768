/*
 * Restores and records answers for a line-matching question, with behaviour chosen by exam mode.
 * Answers live in qLog.userAnswer as Gson JSON of an ItemModelPair list: restoreAnswer parses it
 * back, and submitAnswers writes it. Outside exam mode each result is shown at once through
 * setupChoices. In exam mode submissions are only written into qLog, and no analysis item is
 * built.
 */
package com.belvatia.activity.ui.questions.linkline

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.toast
import com.belvatia.activity.ui.questions.base.BaseQuestionPresenter
import com.belvatia.activity.widget.linklineview.ItemModelPair

class LinkLinePresenterImpl(private val context: Context?, private val view: LinkLineViewContract) : BaseQuestionPresenter(view), LinkLinePresenter {

    override fun restoreAnswer() {
        // The answer area takes its mode before the question is set: an exam grades nothing on the page.
        view.applyMode(getAnswerMode())
        super.restoreAnswer()
        // The last question gets a finishing label; any other gets a next-question label.
        view.setButtonText(if(isLastQuestion()) "完成" else "下一题")
        if(isExamMode()) {
            // In exam mode an empty saved answer restores nothing, and a parse failure shows a
            // toast instead.
            qLog?.userAnswer?.let {
                if(it.isNotEmpty()) {
                    try {
                        val gson = GsonBuilder().enableComplexMapKeySerialization().create()
                        val list = gson.fromJson<List<ItemModelPair>>(qLog!!.userAnswer, object : TypeToken<List<ItemModelPair>>() {}.type)
                        question?.run {
                            view.restoreAnswer(this, qLog!!, list, isLastQuestion())
                        }
                    } catch (e: Exception) {
                        context?.toast("啊哦～解析错误～")
                    }
                }
            }
        }else if(!isExamMode()){
            qLog?.let {
                try {
                    // Outside exam mode an empty answer still restores, with no pairs, so
                    // setupChoices still runs with the log's status.
                    val list = when(it.userAnswer.isEmpty()) {
                        true -> emptyList<ItemModelPair>()
                        false -> GsonBuilder().enableComplexMapKeySerialization().create().fromJson<List<ItemModelPair>>(it.userAnswer, object : TypeToken<List<ItemModelPair>>() {}.type)
                    }
                    question?.run {
                        view.restoreAnswer(this, qLog!!, list, isLastQuestion())
                        view.setupChoices(this, list, qLog!!.status)
                    }
                }catch (e:Exception){
                    context?.toast("啊哦～解析错误～")
                }
            }
        }
    }

    override fun submitAnswers(correct: Boolean, userAnswers: List<ItemModelPair>) {
        // Pauses playback before reporting. The parent receives the JSON string, and toInt throws
        // for a qid that is not an integer string.
        pause()
        val answerString = Gson().toJson(userAnswers)
        question?.run {
            val questionId = qid.toInt()
            view.getParent()?.onAnswerSubmitted(questionId, correct, answerString)
        }
        if(!isExamMode()) {
            question?.run {
                qid.toInt()
                // Status is 1 for correct and 0 otherwise, the same values written to qLog in exam
                // mode.
                view.setupChoices(question!!, userAnswers, if (correct) 1 else 0)
            }
            if (!correct) view.onWrongAnswer()
        }else{
            qLog?.apply {
                qLog!!.userAnswer = answerString
                qLog!!.status = if(correct) 1 else 0
            }
        }
    }

    override fun getAnswerMode(): Int {
        // Non-exam gives 1 and exam gives 0. restoreAnswer hands this value to the matcher through
        // applyMode.
        return if(!isExamMode()) 1 else 0
    }
}
