/*
 * Sets and shows the text, or hides the view with GONE when the text is null or empty.
 */
package com.belvatia.activity.extensions

import android.view.View
import android.widget.TextView

fun TextView.autoGoneWhenNullOrEmpty(text: String?) {
    if (text.isNullOrEmpty()) {
        this.visibility = View.GONE
    } else {
        this.text = text
        this.visibility = View.VISIBLE
    }
}
