/*
 * Asks the user to confirm spending one hint card. The message shows how many cards are held, with
 * that number coloured. Cancel only dismisses, while confirm calls the listener supplied by the
 * caller and then dismisses. Count and listener are set through chained setters before showing.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class UseHintCardDialog(context: Context) : BaseDialog<UseHintCardDialog>(context) {

    /**
     * A count of 0 is shown if setCount is never called; a missing confirm listener makes confirm
     * just dismiss.
     */
    private var count = 0
    private var confirmListener: View.OnClickListener? = null

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_use_hint_card, null)
    }

    override fun setUiBeforShow() {
        val countStr = count.toString()
        val spannable = SpannableString("你有${countStr}张提示卡\n确定要使用一张吗？")
        // The span starts at 2 because the text before the number is two characters long, and it
        // covers the number's full string. For count 12, "12" sits at indices 2–3 and the span is
        // [2, 4); for -3 the minus sign is coloured too.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.completion_text_done)), 2, 2 + countStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_message).text = spannable
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // The listener runs before dismiss and receives the tv_right view as its argument.
            confirmListener?.onClick(findViewById<TextView>(R.id.tv_right))
            dismiss()
        }
    }

    fun setCount(count: Int): UseHintCardDialog {
        this.count = count
        return this
    }

    fun setConfirmListener(listener: View.OnClickListener): UseHintCardDialog {
        this.confirmListener = listener
        return this
    }

}
