/*
 * Represents one calendar day with a course status and implements CalendarMarker, so the calendar
 * widget can ask it for a date and a background colour. getDate parses the stored date string with
 * Joda-Time on every call. getBackgroundColor resolves colour resources through AppLike.instance
 * as the context, so that instance must be set before markers are drawn.
 */
package com.belvatia.activity.data.model

import androidx.core.content.ContextCompat

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.widget.calendar.CalendarMarker

import org.joda.time.DateTime

data class CourseCalendarData(

        /**
         * 日期
         */
        @field:SerializedName("date")
        private var time: String,

        /**
         * 状态
         * {@link NOT_OPEN} 未开课
         * {@link OPENING} 开课中
         * {@link FINISHED} 已结课
         */
        private var status: Int

) : CalendarMarker {

    override fun getBackgroundColor(): Int {
        val context = AppLike.instance
        // Statuses 0 to 2 use the shared NOT_OPEN, OPENING and FINISHED constants, and status 3
        // gives transparent. Any other value returns -1 without reading a resource.
        return when (status) {
            NOT_OPEN -> ContextCompat.getColor(context, R.color.purple_618FF1)
            OPENING -> ContextCompat.getColor(context, R.color.green_34CF9C)
            FINISHED -> ContextCompat.getColor(context, R.color.color_giver)
            3 -> ContextCompat.getColor(context, android.R.color.transparent)
            else -> -1
        }
    }

    override fun getDate(): DateTime {
        // DateTime.parse expects an ISO-8601 string and throws IllegalArgumentException if time is
        // not in that form.
        return DateTime.parse(time)
    }

    fun getStatus() = status

    fun getTime() = time

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setTime(time: String) {
        this.time = time
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CourseCalendarData -> {
                if (time == other.time && status == other.status) {
                    true
                } else false
            }
            else -> {
                this === other
            }
        }
    }

    /**
     * Hashes both fields that equals compares; time is non-null, so it needs no null guard.
     */
    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + status
        return result
    }

    override fun toString(): String {
        return "CourseCalendarData(time=$time, status=$status)"
    }
}
