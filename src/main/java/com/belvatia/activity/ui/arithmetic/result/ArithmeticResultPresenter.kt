/*
 * Builds the result screen's content from the four scores handed to the fragment. start copies
 * star, threeStar, right and answered out of the fragment's arguments, so it must run before
 * inflated. inflated then sets the stars and a Chinese report in which the right and wrong counts
 * are colored green and red. share logs an analytics event and opens a link share that carries the
 * scores as URL parameters, plus the user name when an account exists. The wrong count is always
 * derived as answered minus right.
 */
package com.belvatia.activity.ui.arithmetic.result

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.utils.ShareUtils
import com.belvatia.utils.CommonUtil
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class ArithmeticResultPresenter(
    private val context: Context?,
    private val view: ArithmeticResultContract.View
) : ArithmeticResultContract.Presenter {

    private var star: Int = 0
    private var threeStar: Int = 0
    private var right: Int = 0
    private var answered: Int = 0

    override fun start() {
        arguments()
    }

    override fun inflated() {
        // With a null context nothing is shown, not even the stars.
        context?.let {
            view.setStar(star)
            val buffer = StringBuffer()
            buffer.append("本次练习共完成").append(answered).append("道口算题目，答对")
            // rightIndex is the offset where the right count begins. For example, with answered 20
            // and right 17, the green span covers just the two characters of "17".
            val rightIndex = buffer.length
            buffer.append(right.toString()).append("道，答错")
            // wrongIndex marks the start of answered minus right. In the same example, the red
            // span covers the single character "3".
            val wrongIndex = buffer.length
            buffer.append(answered - right).append("道。需要答对").append(threeStar).append("道才可以获得3颗星哦~")
            val reporSpan = SpannableString(buffer.toString())
            reporSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.green)), rightIndex, rightIndex + right.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            reporSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.red)), wrongIndex, wrongIndex + (answered - right).toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.setReport(reporSpan)
        }
    }

    override fun popToMain() {
        view.dismissToMain()
    }

    override fun share() {
        // The map holds up to five parameters; uname is added only when getAccount returns an
        // account.
        val extra = HashMap<String, String>(5)
        val account = AccountUtils.instance.getAccount()
        extra["totalNum"] = answered.toString()
        extra["rightNum"] = right.toString()
        extra["wrongNum"] = (answered - right).toString()
        extra["starNum"] = star.toString()
        account?.let {
            extra["uname"] = it.userName
        }
        MobclickAgent.onEvent(context, "H_E_ArithmeticShare")
        (context as? Activity)?.let {
            val title = "我在【小学宝】练习口算得了$star" + "颗星，你也来试试吧~" + it.getString(R.string.share_comment)
            val text = it.getString(R.string.share_comment)
            val url = CommonUtil.appendParamsForUrl("https://app.example/share/dev/3.14/resultShare.html", extra)
            ShareUtils.shareLink(it, title, text, url!!, null)
        }
    }

    private fun arguments() {
        (view as? ArithmeticResultFragment)?.arguments?.let {
            star = it.getInt("star")
            threeStar = it.getInt("threeStar")
            right = it.getInt("right")
            answered = it.getInt("answered")
        }
    }
}
