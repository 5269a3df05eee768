/*
 * Callback whose onInnerClick receives the DateTime of a clicked date.
 */
package com.belvatia.activity.widget.calendar

import org.joda.time.DateTime

interface OnInnerDateClickListener {
    fun onInnerClick(date: DateTime)
}
