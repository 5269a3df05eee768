package com.belvatia.activity.widget.richtext

import android.text.style.ClickableSpan
import android.view.View

/**
 * A tappable stretch of text (drawn as a link) that hands the tap to its listener. The text view
 * needs a LinkMovementMethod for taps to arrive.
 */
class InputClickSpan(private val listener: ClickListener) : ClickableSpan() {

    interface ClickListener {
        fun onSpanClick()
    }

    override fun onClick(widget: View) {
        listener.onSpanClick()
    }
}
