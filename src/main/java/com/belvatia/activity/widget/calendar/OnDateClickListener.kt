/*
 * Callback that receives the DateTime of a clicked date.
 */
package com.belvatia.activity.widget.calendar

import org.joda.time.DateTime

interface OnDateClickListener {
    fun onDateClick(date: DateTime)
}
