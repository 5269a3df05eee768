package com.belvatia.activity.widget.calendar

import org.joda.time.DateTime

/**
 * A day that a calendar marks: its date and the colour it is drawn in.
 */
interface CalendarMarker {
    fun getBackgroundColor(): Int

    fun getDate(): DateTime
}
