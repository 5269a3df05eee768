/*
 * Callback for a pressed day with touch coordinates and an optional thumbnail, plus a reset.
 */
package com.belvatia.activity.widget.calendar

import android.view.View
import org.joda.time.DateTime

interface DayTouchListener {
    fun onDayPressed(dateTime: DateTime, x: Float, y: Float, thumbImage: View?)

    fun onReset()
}
