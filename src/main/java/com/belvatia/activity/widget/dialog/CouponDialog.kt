/*
 * Shows a list of coupons with a minutes, seconds and tenths countdown, and closes itself once the
 * countdown runs past zero. onCreateView builds the view from the CouponBean and from the avatar
 * and left-count text set before it runs. setUiBeforShow starts the countdown, sizes the list and
 * blocks outside taps. The countdown runs in a single scope field on the main dispatcher. dismiss
 * cancels that scope, and a cancelled scope starts no new coroutines, so a dismissed instance does
 * not count down again.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CouponBean
import com.belvatia.activity.ui.main.home.CouponAdapter
import kotlinx.android.synthetic.main.dialog_coupon.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CouponDialog(context : Context, data: CouponBean) : BaseDialog<CouponDialog>(context) {

    private val couponData: CouponBean = data

    /**
     * Runs only from the close button, not when the countdown dismisses the dialog.
     */
    private var closeListener: (() -> Unit)? = null
    /**
     * Null means the countdown uses the coupon info's latestExpireTime, which is read as seconds.
     */
    private var remainSeconds: Int? = null
    private var wxAvatar: Bitmap? = null
    private var leftCountText: String? = null
    // Read by the home screen when the dialog closes; no tap or request here sets them.
    var isClickGetCoupon = false
    var successReceiveCoupon = false

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    /** Counts down from remainMillis instead of the coupon list's latest expiry. */
    fun setRemainTime(remainMillis: Long) {
        // Integer division drops the remainder, so 90500 ms becomes 90 seconds.
        remainSeconds = (remainMillis / 1000).toInt()
    }

    fun setWxAvatar(bitmap: Bitmap?) = apply { wxAvatar = bitmap }

    fun setLeftCount(text: String) = apply { leftCountText = text }

    /**
     * Fewer than two coupons get wider margins of 22 and 23, and two or more get 11 and 13, in raw
     * pixels. Above three coupons, the list height is capped at three item heights, so five
     * coupons show three rows.
     */
    private fun applyListMargins(size: Int) {
        mOnCreateView.run {
            this.bg_coupon_dialog_list_rlv.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                if (size < 2) {
                    params.topMargin = 22
                    params.bottomMargin = 23
                } else {
                    params.topMargin = 11
                    params.bottomMargin = 13
                }
                if (size > 3) {
                    // Inflates a detached item and measures it with unspecified specs (0, 0) to
                    // get its natural height.
                    val height = View.inflate(mOnCreateView.context, R.layout.item_coupon, null)
                            .run {
                                measure(0, 0)
                                measuredHeight * 3
                            }
                    params.height = height
                }
            }
        }
    }

    /**
     * Needs mOnCreateView, so call it after the view is created. The callback is bound to the
     * whole dialog root and, when the list adapter exists, to every coupon row.
     */
    fun setCallback(callback: () -> Unit) {
        mOnCreateView.setOnClickListener { callback() }
        if (mOnCreateView.bg_coupon_dialog_list_rlv.adapter != null) {
            (mOnCreateView.bg_coupon_dialog_list_rlv.adapter as CouponAdapter).setOnItemClickListener { adapter, view, position ->
                callback()
            }
        }
    }

    override fun onCreateView(): View {
        val act = mContext as? Activity
        when (act?.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                widthScale(0.8f)
            }
            else -> {
                // Both branches use 80%, so orientation does not change the width here.
                widthScale(0.8f)
            }
        }
        return LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null, false).apply {
            dialog_coupon_close.setOnClickListener { closeListener?.invoke(); dismiss() }
            // The avatar and left count are read at inflate time, so setWxAvatar and setLeftCount
            // only show if called before onCreateView.
            dialog_coupon_avatar.setImageBitmap(wxAvatar)
            dialog_coupon_left_count.text = leftCountText
            bg_coupon_dialog_list_rlv.layoutManager = LinearLayoutManager(context)
            bg_coupon_dialog_list_rlv.adapter = CouponAdapter(couponData.data.couponInfo.couponList as ArrayList<CouponBean.Coupon>)
        }
    }

    override fun setUiBeforShow() {
        startCountdown()
        applyListMargins(couponData.data.couponInfo.couponList?.size ?: 0)
        // A tap outside does not close the dialog, leaving the close button or the countdown to do
        // it.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Uses the main dispatcher so the setters in the loop touch the views on the UI thread.
     */
    private val countdownScope = CoroutineScope(Dispatchers.Main)

    override fun dismiss() {
        super.dismiss()
        if (countdownScope.isActive) {
            countdownScope.cancel()
        }
    }

    fun startCountdown() {
        show()
        // Example: 125 seconds gives minutes 2 and seconds 5, shown as 02:05, with tenths starting
        // at 9.
        var latestExpireTime = remainSeconds ?: couponData.data.couponInfo.latestExpireTime
        var minutes = latestExpireTime / 60
        var seconds = latestExpireTime % 60
        var millisecond = 9
        setMinutes(minutes)
        setSeconds(seconds)
        // Each pass takes one tenth off. When the tenths wrap from 0 to 9, a second is taken, and
        // when the seconds wrap from 0 to 59, a minute is taken. The first decrement runs before
        // any delay.
        countdownScope.launch {
            while (true) {
                if (!isActive) {
                    break
                }
                millisecond--
                if (millisecond < 0) {
                    millisecond = 9
                    seconds--
                    if (seconds < 0) {
                        seconds = 59
                        minutes--
                        if (minutes < 0) {
                            setMinutes(0)
                            setSeconds(0)
                            setMillisecond(0)
                            // Cancels the scope, and the loop then ends at delay(100) with a
                            // cancellation exception.
                            dismiss()
                        }
                        setMinutes(minutes)
                    }
                    setSeconds(seconds)
                }
                setMillisecond(millisecond)
                // At 100 ms per pass, ten passes make one displayed second.
                delay(100)
            }
        }
    }

    fun setSeconds(seconds : Int) = setTwoDigits(seconds, mOnCreateView.dialog_coupon_seconds, mOnCreateView.dialog_coupon_second)

    fun setMillisecond(millisecond : Int) {
        mOnCreateView.dialog_coupon_millisecond.text = millisecond.toString()
    }

    /**
     * Splits a number across two single-digit views: 42 shows as "4" and "2", and 7 shows as "0"
     * and "7". Above 99 the first view gets several digits, so 125 shows as "12" and "5".
     */
    fun setTwoDigits(number: Int, view: TextView, view1: TextView) {
        if (number > 9) {
            view.text = "${number / 10}"
            view1.text = "${number % 10}"
        } else {
            view.text = "0"
            view1.text = "$number"
        }
    }

    fun setMinutes(minutes: Int) = setTwoDigits(minutes, mOnCreateView.dialog_coupon_minutes, mOnCreateView.dialog_coupon_minute)

}
