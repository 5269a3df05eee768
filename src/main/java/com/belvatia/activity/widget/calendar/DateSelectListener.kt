/*
 * Callback that receives the DateTime of a selected calendar date.
 */
package com.belvatia.activity.widget.calendar

import org.joda.time.DateTime

interface DateSelectListener {
    fun onDateSelected(dateTime: DateTime)
}
