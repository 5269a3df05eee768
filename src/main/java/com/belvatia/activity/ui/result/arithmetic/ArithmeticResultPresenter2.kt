/*
 * Shows the result of an arithmetic practice round and turns button taps into a result Intent for
 * the view. start() first copies the round's figures from the launching intent, but only when the
 * view is a HomeArithmeticResultActivity. It then fills in the time, stars, summary and button
 * labels, and finally builds one list item per question. The click handlers read hasNextStep, so
 * they only reflect the intent after start() has run.
 */
package com.belvatia.activity.ui.result.arithmetic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.source.ScoreCalculator

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ArithmeticResultPresenter2(context: Context?, private val view: ArithmeticResultView) :
    ArithmeticResultPresenter {

    private var score = 0
    private var total = 0
    private var rightCount = 0
    /**
     * -1 means no time was recorded: the time line is then skipped, and the "next level" label is
     * never offered.
     */
    private var usedTime: Int = -1
    private var questions: ArrayList<SectionBean.TopicBean>?=null
    private var logs: ArrayList<QLogBean>?=null
    /**
     * The same list instance is cleared and refilled on each loadItems run, then handed to
     * showResults.
     */
    private val items = ArrayList<HomeArithmeticResultAdapter.Item>()
    private var hasNextStep: Boolean = false

    /**
     * The result Intent carries "again" set to true.
     */
    override fun onCorrectClick() {
        val resultIntent = Intent()
        resultIntent.putExtra("again", true)
        view.finishWithResult(resultIntent)
    }

    /**
     * Without a next step, the view finishes with an Intent that has no extras.
     */
    override fun onNextClick() {
        //点击完成时，返回结果
        if(hasNextStep){
            val resultIntent = Intent()
            resultIntent.putExtra("next",true)
            view.finishWithResult(resultIntent)
        }else{
            val resultIntent = Intent()
            view.finishWithResult(resultIntent)
        }
    }

    override fun start() {
        // For any other view the fields keep their defaults (score 0, usedTime -1), so no time
        // line is shown.
        if (view is HomeArithmeticResultActivity) {
            view.also { activity ->
                score = activity.intent?.getIntExtra("score", 100)?:0
                total = activity.intent?.getIntExtra("total", 0)?:0
                rightCount = activity.intent?.getIntExtra("rightCount", 0)?:0
                usedTime = activity.intent?.getIntExtra("usedTime", -1)?:-1
                questions = activity.intent?.getParcelableArrayListExtra("questions")
                logs = activity.intent?.getParcelableArrayListExtra("logs")
                hasNextStep = activity.intent?.getBooleanExtra("hasNextStep", false)?:false
            }
        }
        if (usedTime != -1) {
            // For example, usedTime 125 gives min 2 and sec 5, shown as "2:05"; usedTime 120 gives
            // "2:00".
            val min = usedTime / 60
            val sec = usedTime % 60
            val secStr = when {
                sec <= 0 -> "00"
                sec < 10 -> "0$sec"
                else -> sec.toString()
            }
            view.setTime("用时：${if (min <= 0) 0 else min}:$secStr")
        }
        view.showStars(ScoreCalculator.getScoreLevel(score))

        // The wrong count is derived rather than passed in, e.g. total 20 and rightCount 17 give
        // 3.
        view.setReportText("共完成${total}道口算题目，答对${rightCount}道，答错${total - rightCount}道")

        // A perfect score hides the retry button, and the next label depends only on timing and
        // hasNextStep.
        if (score == 100) {
            view.hideCorrect()
            if (usedTime != -1) {
                if(hasNextStep){
                    view.setNextText("下一关")
                }else{
                    view.setNextText("完成")
                }
            } else {
                view.setNextText("完成")
            }
        } else {
            // In a timed, imperfect round with a next step, the next button stays only when score
            // is at least 40; score 30 hides it.
            if(usedTime != -1){
                view.setCorrectText("再练一次得三星")
                if(!hasNextStep){
                    view.setNextText("完成")
                }else if(score >= 40){
                    view.setNextText("下一关")
                }else
                    view.hideNext()

            } else {
                view.setNextText("完成")
            }
        }

        loadItems()
    }

    private fun loadItems(){
        // The list is built inside Observable.create, which emits once and then completes.
        val observable = Observable.create<List<HomeArithmeticResultAdapter.Item>>{ emitter ->
            items.clear()
            questions?.also {
                val colorSpan = ForegroundColorSpan(Color.parseColor("#FF7C64"))
                val size = it.size
                for(i in 0 until size){
                    // Logs are matched to questions by index; a question past the end of logs gets
                    // a null log and falls into the correct branch with the blank filled by "".
                    val log = if (logs != null && i < logs!!.size) logs!![i] else null
                    // A log status of 0 is treated as a wrong answer.
                    val resultItem : HomeArithmeticResultAdapter.Item = if (log != null && log.status == 0) {
                         //答错了
                        val question = it[i].stem.replace("#A#", log.userAnswer)
                        // The index comes from the original stem because the replacement begins at
                        // that same position. For stem "3+4=#A#" and user answer "8", the span
                        // covers 4 to 5 of "3+4=8".
                        val startIndex = it[i].stem.indexOf("#A#")
                        val spannableString = SpannableString(question)
                        val endIndex = startIndex + log.userAnswer.length
                        spannableString.setSpan(colorSpan, startIndex, endIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // The second item text is the stem with the correct answer filled in.
                        val trueAnswer = it[i].stem.replace("#A#", log.answer)
                        HomeArithmeticResultAdapter.Item(spannableString, trueAnswer)
                    }else{
                        //答对了
                        HomeArithmeticResultAdapter.Item(
                            SpannableString(it[i].stem.replace("#A#", log?.answer ?: "")),
                            null
                        )
                    }
                    items.add(resultItem)
                }
            }
            emitter.onNext(items)
            emitter.onComplete()
        }
        // On success the items go to showResults; on error only hideProgress is called.
        val subscription = observable.applyUISchedulers()
            .subscribe(Consumer {
                view.showResults(it)
            }, Consumer {
                view.hideProgress()
            })
        // The subscription is handed to the view, which holds it from then on.
        view.addDisposable(subscription)
    }

}
