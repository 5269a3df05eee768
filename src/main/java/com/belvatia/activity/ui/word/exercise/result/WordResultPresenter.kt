/*
 * Turns the exercise counts from the fragment's arguments into the result screen's content.
 * start() copies score, total, right and the wrong words into fields. inflated() then derives the
 * star rating, the total text, a report with its two counts colored, and the wrong-word list.
 * onClickEnhance passes the stored wrong words back through the view.
 */
package com.belvatia.activity.ui.word.exercise.result

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.source.ClassScoreCalculator

class WordResultPresenter(private val context: Context?, private val view: WordResultContract.View): WordResultContract.Presenter {

    private var score: Int = 0
    private var total: Int = 0
    private var right: Int = 0
    private var wrongWords: ArrayList<ReciteWord>? = null

    override fun start() {
        (view as? WordResultFragment)?.apply {
            with(arguments) {
                score = this?.getInt("score") ?: 0
                total = this?.getInt("total") ?: 0
                right = this?.getInt("right") ?: 0
                wrongWords = this?.getParcelableArrayList("wrongWords")
            }
        }
    }

    override fun inflated() {
        // With no context, the method does nothing at all, not even hiding the wrong-word list.
        if (context != null) {
            view.setStar(ClassScoreCalculator.calculateStar(score))
            view.setTotal("本次学习共练习$total" + "个单词")
            // Remember where each count starts so it can be colored
            var reportText = "掌握单词："
            val rightIndex = reportText.length
            reportText += "${right}个，未掌握单词："
            val wrongIndex = reportText.length
            reportText += "${total - right}个"
            val reportSpan = SpannableString(reportText)
            // Example with right = 8 and total = 10: rightIndex is 5, so green covers [5, 6). The
            // prefix after it adds 9 characters, so wrongIndex is 14 and red covers the "2" at
            // [14, 15).
            reportSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)), rightIndex, rightIndex + "$right".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            reportSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)), wrongIndex, wrongIndex + "${total - right}".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            view.setReport(reportSpan)
            val wrongWords = this.wrongWords
            // A null or empty list both hide the wrong-word section.
            if (wrongWords != null && wrongWords.isNotEmpty()) {
                view.showWrongWords(wrongWords.map { it.word })
            } else {
                view.hideWrongWords()
            }
        }
    }

    override fun onClickEnhance() {
        view.enhance(Bundle().apply {
            // The list goes under the key "words"; if none was passed in arguments, the bundle
            // holds null.
            putParcelableArrayList("words", wrongWords)
        })
    }

    override fun popToMain() {
        view.dismissToMain()
    }

}
