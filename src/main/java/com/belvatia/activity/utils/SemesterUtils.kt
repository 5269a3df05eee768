/*
 * Derives the current semester from the month and formats dates. Months 3 to 6 give "下" and 2;
 * every other month, summer 7 and 8 included, gives "上" and 1.
 */
package com.belvatia.activity.utils

import java.text.SimpleDateFormat
import java.util.Date

object SemesterUtils {

    fun getSemesterName(): String {
        val now = CalendarUtils.now()
        return if (now.monthOfYear in 3..6) "下" else "上"
    }

    fun getSemesterNumber(): Int {
        val now = CalendarUtils.now()
        return if (now.monthOfYear in 3..6) 2 else 1
    }

    fun isSummerVacation(): Boolean {
        val now = CalendarUtils.now()
        return 7 <= now.monthOfYear && 8 >= now.monthOfYear
    }

    fun formatDate(value: Long?, format: String): String {
        // A null or negative value ignores format and returns today as yyyy-MM-dd; otherwise it
        // formats epoch milliseconds.
        return if (value == null || value < 0) CalendarUtils.now().toString("yyyy-MM-dd") else SimpleDateFormat(format).format(Date(value))
    }
}
