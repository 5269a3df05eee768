/*
 * Turns the result arguments into what the result screen shows. start reads from, score, count and
 * right out of the fragment's arguments and must run before inflated. inflated picks the star
 * formula and report text by from and logs the score to analytics. share and popToMain act on user
 * taps.
 */
package com.belvatia.activity.ui.listening.result

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.belvatia.activity.R
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.utils.ShareUtils
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class ListenSpeakResultPresenter(private val context: Context?, private val view: ListenSpeakResultContract.View) : ListenSpeakResultContract.Presenter {

    private var from: Int = ListenSpeakResultFragment.LISTEN
    private var score: Int = 0
    private var count: Int = 0
    private var right: Int = 0

    override fun start() {
        val args = (view as? ListenSpeakResultFragment)?.arguments
        // The fallbacks apply only when there are no arguments at all; a missing key yields 0 from
        // getInt, and a from of 0 takes the speaking branches below.
        from = args?.getInt("from") ?: ListenSpeakResultFragment.LISTEN
        score = args?.getInt("score") ?: 0
        count = args?.getInt("count") ?: 0
        right = args?.getInt("right") ?: 0
    }

    override fun inflated() {
        // Without a context, nothing is shown or logged.
        val ctx = context ?: return
        view.setStar(if (from == ListenSpeakResultFragment.LISTEN) ClassScoreCalculator.calculateStar(score) else ClassScoreCalculator.calculateStarForSpeech(score))
        val reportSpan = if (from == ListenSpeakResultFragment.LISTEN) {
            var str = "本次练习共完成${count}道听力题目，答对"
            // Each offset is taken before its number is appended; with count 10 and right 7, the
            // green span covers the single character 7 and the red span covers 3.
            val rightStartIndex = str.length
            str += "${right}道，答错"
            val wrongStartIndex = str.length
            str += "${count - right}道。"
            val span = SpannableString(str)
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green)), rightStartIndex, rightStartIndex + right.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red)), wrongStartIndex, wrongStartIndex + (count - right).toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span
        } else {
            val str = "本次共完成${count}道口语评测题目，平均得分${score}分"
            SpannableString(str)
        }
        view.setReport(reportSpan)
        val map = HashMap<String, String>(1)
        map["Score"] = score.toString()
        MobclickAgent.onEvent(ctx, "H_S_QuestionResult", map)
    }

    override fun share() {
        // Sharing needs an Activity context; any other context, or null, returns without sharing.
        val ctx = context as? Activity ?: return
        val shareTitle = "良心推荐！小学宝App听力练习，你也来试试吧！ - ${ctx.getString(R.string.share_comment)}"
        val shareText = ctx.getString(R.string.share_comment)
        val jumpUrl = if (from == ListenSpeakResultFragment.LISTEN) "https://app.example/share/listening/listening.html" else "https://app.example/share/listening/speaking.html"
        ShareUtils.shareLink(ctx, shareTitle, shareText, jumpUrl, null)
    }

    override fun popToMain() {
        view.dismissToMain()
    }
}
