package com.belvatia.activity.utils

import com.tencent.mmkv.MMKV
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

object DateUtils {

    fun now(): DateTime = DateTime.now()

    /** Both on the same calendar day (of the default time zone); false when either is null. */
    fun isSameDay(a: DateTime?, b: DateTime?): Boolean {
        if (a == null || b == null) return false
        return a.withTimeAtStartOfDay() == b.withTimeAtStartOfDay()
    }

    fun isToday(date: DateTime?): Boolean = isSameDay(date, now())

    /** Whole calendar days from start to end (negative when end comes first). */
    fun daysBetween(start: DateTime, end: DateTime): Int =
            org.joda.time.Days.daysBetween(start.withTimeAtStartOfDay(), end.withTimeAtStartOfDay()).days

    /** The same for dates written yyyy-MM-dd. */
    fun daysBetween(start: String, end: String): Int = daysBetween(DateTime.parse(start), DateTime.parse(end))

    fun isSummer(): Boolean {
        val date = DateTime.now()
        val month = date.monthOfYear
        // Joda months run 1–12, so this means July and August.
        return month in 7..8
    }

    fun getTerm(): String {
        val date = DateTime.now()
        val month = date.monthOfYear
        // March–June is "下"; every other month, including summer, is "上".
        return if (month in 3..6) "下" else "上"
    }

    fun getTermInt(): Int {
        val date = DateTime.now()
        val month = date.monthOfYear
        return if (month in 3..6) 2 else 1
    }

    fun getCurrentDateMillisecond(): Long {
        return getCurrentDate().time
    }

    /**
     * 获得当前日期
     */
    fun getCurrentDate(): Date {
        val ci = Calendar.getInstance()
        return ci.time
    }

    /**
     * 根据间隔日期计算时间间隔天数
     *
     * @param date      间隔起始日期
     * @param otherDate 间隔结束日期
     * @return 两个日期间的间隔数天
     */
    fun getIntervalDaysStrict(date: Date?, otherDate: Date?): Int {
        // Stays -1 when either date is null.
        var intervalDays = -1
        if (date != null && otherDate != null) {
            val intervalMilli = Math.abs(date.time - otherDate.time)
            // abs makes argument order irrelevant, and partial days are truncated, e.g. 47 hours
            // gives 1.
            intervalDays = (intervalMilli / MILLS_OF_DAY).toInt()
        }
        return intervalDays
    }

    /** Remembers that the punch record was opened (checked in) today. */
    fun markCheckIn() {
        MMKV.defaultMMKV().encode(CHECK_IN_DATE_KEY, now().toString("yyyy-MM-dd"))
    }

    /** Whether markCheckIn ran on the day of date. */
    fun isCheckedIn(date: DateTime?): Boolean =
        date != null && MMKV.defaultMMKV().decodeString(CHECK_IN_DATE_KEY, "") == date.toString("yyyy-MM-dd")

    private const val CHECK_IN_DATE_KEY = "punch_check_in_date"

    private val MILLS_OF_DAY = 24 * 60 * 60 * 1000

    const val INTERVAL_HOUR = 60 * 60 * 1000L

    /** Whole hours from start to end (milliseconds), as text. */
    fun dateDiff(start: Long, end: Long): String = ((end - start) / INTERVAL_HOUR).toString()

    /** Whole hours from start to end (milliseconds). */
    fun msFormat(end: Long, start: Long): Long = (end - start) / INTERVAL_HOUR
}
