/*
 * Turns the launch extras into what the speaking result screen shows and into the result returned
 * on a button tap. `start` copies the extras into fields, formats the time, and picks the report
 * text and the button layout from the score, usedTime and hasNextStep. The click handlers later
 * read hasNextStep, so `start` must have run before a click, or the flag stays false.
 */
package com.belvatia.activity.ui.result.speak

import android.content.Context
import android.content.Intent
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.prefs.ConfigStore

class SpeakResultPresenterImpl(context: Context?, private val view: SpeakResultView) : SpeakResultPresenter {

    private var score: Int = 0
    private var total: Int = 0
    /**
     * A value of -1 means no time was passed, as with the plain `start` launch. It hides the time
     * line, selects the subject-evaluate config flag instead of the tools one, and always makes
     * the next button say "完成".
     */
    private var usedTime: Int = -1
    private var hasNextStep: Boolean = false

    override fun onAgainClicked() {
        val intent = Intent()
        intent.putExtra("again", true)
        view.finishWithResult(intent)
    }

    override fun onNextClicked() {
        // Without a next step the result is an empty intent, so the caller gets RESULT_OK with
        // neither flag set.
        if (hasNextStep) {
            val intent = Intent()
            intent.putExtra("next", true)
            view.finishWithResult(intent)
        } else {
            val intent = Intent()
            view.finishWithResult(intent)
        }
    }

    override fun start() {
        // Extras are read only when the view is the concrete activity. Otherwise the field
        // defaults stay: score 0, total 0, usedTime -1.
        val activity = view as? HomeSpeakResultActivity
        if (activity != null) {
            // A missing score extra counts as 100, while a null intent gives 0.
            score = activity.intent?.getIntExtra("score", 100) ?: 0
            total = activity.intent?.getIntExtra("total", 0) ?: 0
            usedTime = activity.intent?.getIntExtra("usedTime", -1) ?: -1
            hasNextStep = activity.intent?.getBooleanExtra("hasNextStep", false) ?: false
        }
        if (usedTime != -1) {
            // For example, usedTime 125 gives m 2 and s 5, shown as "用时：2:05"; usedTime 60 shows
            // "1:00".
            val s = usedTime % 60
            val m = usedTime / 60
            val sStr = if (s <= 0) "00" else if (s < 10) "0$s" else "$s"
            view.setTime("用时：${if (m <= 0) 0 else m}:$sStr")
        }
        view.showStars(ScoreCalculator.getStarLevel(score))
        // Whether the average score appears depends on a config flag: the subject-evaluate flag
        // for untimed launches and the tools-evaluate flag for timed ones.
        if (usedTime == -1) {
            if (ConfigStore.isSpeakSubjectEvaluate()) {
                view.showReport("共完成${total}道口语评测题目，平均得分${score}分")
            } else {
                view.showReport("共完成${total}道口语评测题目")
            }
        } else {
            if (ConfigStore.isSpeakToolsEvaluate()) {
                view.showReport("共完成${total}道口语评测题目，平均得分${score}分")
            } else {
                view.showReport("共完成${total}道口语评测题目")
            }
        }
        // A score of 80 or more hides retry. Below 80, a timed run with a next step shows retry
        // and keeps "下一关" only from 40 up. For example, a score of 35 leaves only the retry
        // button.
        if (score >= 80) {
            view.hideCorrectButton()
            if (usedTime != -1) {
                if (hasNextStep) {
                    view.showNextButtonText("下一关")
                } else {
                    view.showNextButtonText("完成")
                }
            } else {
                view.showNextButtonText("完成")
            }
        } else {
            if (usedTime != -1) {
                view.showCorrectText("再练一次得三星")
                if (hasNextStep) {
                    if (score >= 40) {
                        view.showNextButtonText("下一关")
                    } else {
                        view.hideNextButton()
                    }
                } else {
                    view.showNextButtonText("完成")
                }
            } else {
                view.showNextButtonText("完成")
            }
        }
    }

}
