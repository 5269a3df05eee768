/*
 * Shows a full-width coupon dialog that cannot be cancelled, with a price, texts, a button and an
 * optional countdown. The chained setters only store values. setUiBeforShow reads those values
 * into the views, so setters called after it has run have no effect. The countdown runs as a
 * coroutine on the main scope and is cancelled when the dialog is detached from its window.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.widget.CustomCountDownTimerView

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class UserSingleCouponDialog(context: Context): BaseDialog<UserSingleCouponDialog>(context) {

    private var usage: String? = null
    private var buttonText: String? = null
    private var buttonClickListener: View.OnClickListener? = null
    private var countText: String? = null
    private var price: Float? = null
    /**
     * A value of -1 turns the countdown off. A value of 0 starts the coroutine, but its range 0
     * downTo 1 is empty, so nothing is shown.
     */
    private var countDownSeconds = -1
    override fun onCreateView(): View {
        widthScale(1.0f)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val view = View.inflate(context, 2131493130, null)
        return view
    }

    private var countDownJob: Deferred<Any>? = null

    /**
     * The countdown shows each second down to 1 and waits one second after each. For example, 3
     * shows 3, 2 and 1 over three seconds; 0 is never shown.
     */
    override fun setUiBeforShow() {
        if (countDownSeconds > -1) {
            countDownJob = MainScope().async {
                countDownSeconds.downTo(1).forEach {
                    findViewById<CustomCountDownTimerView>(R.id.timeView).setTime(it)
                    delay(1000)
                }
            }
        }
        // The usage text is set only when it is non-empty, so the layout's own text stays
        // otherwise.
        if (!usage.isNullOrEmpty()) {
            findViewById<TextView>(R.id.usageTv).text = usage
        }
        findViewById<TextView>(R.id.buttonTv).text = buttonText
        findViewById<TextView>(R.id.countTv).text = countText
        findViewById<TextView>(R.id.buttonTv).setOnClickListener(buttonClickListener)
        // A missing price shows as 0. The span covers only index 0, so only the leading yuan sign
        // is drawn at half size.
        val price = SpannableString("\u00a5${StringUtils.instance.trimTrailingZeros(price ?: 0f)}").apply {
            setSpan(RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.priceTv).text = price
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    fun setCountDownSeconds(seconds: Int): UserSingleCouponDialog {
        countDownSeconds = seconds
        return this
    }

    fun setPrice(price: Float): UserSingleCouponDialog {
        this.price = price
        return this
    }

    fun setButton(text: String, listener: View.OnClickListener?): UserSingleCouponDialog {
        this.buttonText = text
        this.buttonClickListener = listener
        return this
    }

    fun setCountText(text: String): UserSingleCouponDialog {
        this.countText = text
        return this
    }

    fun setUsage(usage: String?): UserSingleCouponDialog {
        this.usage = usage
        return this
    }

    /**
     * Stops the countdown coroutine so it does not keep updating the view after the dialog has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownJob?.cancel()
    }

}
