/*
 * Turns the score, question count and right-answer count given to the result fragment into display
 * text and a share link. start copies the three numbers once, inflated formats them into the view,
 * and share builds the link; the wrong count is always count minus right.
 */
package com.belvatia.activity.ui.subject.result

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.belvatia.activity.R
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.utils.ShareUtils

class SubjectResultPresenter(private val context: Context?, private val view: SubjectResultContract.View) : SubjectResultContract.Presenter {

    private var score: Int = 0

    private var count: Int = 0

    private var right: Int = 0

    override fun start() {
        (view as? SubjectResultFragment)?.let {
            score = it.arguments?.getInt("score") ?: 0
            count = it.arguments?.getInt("count") ?: 0
            right = it.arguments?.getInt("right") ?: 0
        }
    }

    override fun inflated() {
        // With no context the colours cannot be resolved, so nothing is set on the view.
        context?.let {
            view.setStar(ClassScoreCalculator.calculateStar(score))
            view.setTotal("本次学习共练习${count}道题目")
            val rightText = "做对题目"
            val rightIndex = rightText.length
            val wrongText = "$rightText${right}道，做错题目"
            val wrongIndex = wrongText.length
            val wrongTotal = "$wrongText${count - right}道"
            val wrongSpannable = SpannableString(wrongTotal)
            // Spans cover only the digits: with right 7 and count 10, rightIndex is 4 and
            // wrongIndex is 11, so green covers 4 to 5 and red covers 11 to 12.
            wrongSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.green)), rightIndex, rightIndex + "$right".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            wrongSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.red)), wrongIndex, wrongIndex + "${count - right}".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.setRightSpan(wrongSpannable)
        }
    }

    override fun share() {
        (context as? Activity)?.let {
            val title = "我在【小学宝】做同步练习题得了${ClassScoreCalculator.calculateStar(score)}颗星，你也来试试吧～${it.getString(R.string.share_comment)}"
            val summary = it.getString(R.string.share_comment)
            // The query carries total, right, derived wrong and score.
            val url = "https://share.example/share/resultShare.html?totalNum=${count}&rightNum=${right}&wrongNum=${count - right}&score=${score}"
            ShareUtils.shareLink(it, title, summary, url, null)
        }
    }

    override fun popToMain() {
        view.dismissToMain()
    }
}
