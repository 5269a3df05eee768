/*
 * Static Joda-Time helpers for month and week boundaries, for differences in days, weeks and
 * months, and for laying out a seven-column month grid. Weeks run from Sunday: Joda numbers days 1
 * (Monday) to 7 (Sunday), and taking that modulo 7 makes Sunday 0. The month helpers rebuild dates
 * by parsing year-month-day text, while the week helpers shift the given date and keep its time of
 * day. getMonthRows and getRowIndexOfMonth both use getFirstDayWeek to count the blank cells
 * before the 1st.
 */
package com.belvatia.activity.utils;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class CalendarUtils {
    public static DateTime now() {
        return DateTime.now();
    }

    public static DateTime getFirstDayOfSameMonth(DateTime date) {
        // The date is rebuilt by parsing year-month text with day 1, so the input's time of day is
        // dropped.
        return DateTime.parse(date.getYear() + "-" + date.getMonthOfYear() + "-1");
    }

    public static DateTime getLastDayOfSameMonth(DateTime date) {
        // The day comes from getMonthDays, so any date in February 2024 gives the 29th.
        return DateTime.parse(date.getYear() + "-" + date.getMonthOfYear() + "-" + getMonthDays(date));
    }

    public static DateTime getFirstDayOfSameWeek(DateTime date) {
        // Day-of-week modulo 7 is the number of days back to Sunday: a Wednesday (3) goes back 3
        // days, and a Sunday (0) stays where it is.
        int componentWeek = date.getDayOfWeek() % 7;
        return date.plusDays(-componentWeek);
    }

    public static DateTime getLastDayOfSameWeek(DateTime date) {
        int componentWeek = date.getDayOfWeek() % 7;
        // Moves forward to the next Sunday: a Wednesday (3) adds 4 days, and a Sunday input adds a
        // full 7.
        return date.plusDays(7 - componentWeek);
    }

    public static int getMonthDays(DateTime date) {
        return getMonthDays(date.getYear(), date.getMonthOfYear());
    }
    public static int getMonthDays(int year, int month) {
        // Stays -1 for any month outside 1 to 12.
        int days = -1;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                // Gregorian rule: 2024 and 2000 give 29, and 1900 gives 28.
                days = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
                break;
        }
        return days;
    }

    /**
     * @return weekDay of the first day of the month : 1(Mon) - 7(Sun)
     */
    public static int getWeekOfFirstDay(int year, int month) {
        DateTime dateTime = DateTime.parse("" + year + "-" + month + "-" + "01");
        return dateTime.getDayOfWeek();
    }

    public static int getWeeksAgo(DateTime start, DateTime end) {
        int componentWeek = start.getDayOfWeek() % 7;
        DateTime startTime = start.plusDays(-componentWeek);

        int componentWeekEnd = end.getDayOfWeek() % 7;
        DateTime endTime = end.plusDays(7 - componentWeekEnd);

        // Both ends are first widened to Sunday boundaries, as in the week helpers. Dividing by a
        // week of milliseconds (604,800,000, within int range) and rounding absorbs a
        // daylight-saving hour, and two dates in the same week give 1.
        int weekAgo = Math.round(((endTime.getMillis() - startTime.getMillis()) * 1.0f) / (7 * 24 * 1000 * 60 * 60));

        return weekAgo;
    }

    public static int getMonthsAgo(DateTime fromTime, DateTime toTime) {
        int fromYear = fromTime.getYear();
        int fromMonth = fromTime.getMonthOfYear();
        int toYear = toTime.getYear();
        int toMonth = toTime.getMonthOfYear();
        return getMonthsAgo(fromYear, fromMonth, toYear, toMonth);
    }
    public static int getMonthsAgo(int fromYear, int fromMonth, int toYear, int toMonth) {
        // Counts both end months: 2023-11 to 2024-02 is 12 + (2 - 11) + 1 = 4, and two equal
        // months give 1.
        return (toYear - fromYear) * 12 + (toMonth - fromMonth) + 1;
    }

    public static String getChineseWeekOfTheDay(int weekDay) {
        // Returned for any weekDay outside 1 (Monday) to 7 (Sunday).
        String dayOfTheWeek = "今";
        switch (weekDay) {
            case 1:
                dayOfTheWeek = "一";
                break;
            case 2:
                dayOfTheWeek = "二";
                break;
            case 3:
                dayOfTheWeek = "三";
                break;
            case 4:
                dayOfTheWeek = "四";
                break;
            case 5:
                dayOfTheWeek = "五";
                break;
            case 6:
                dayOfTheWeek = "六";
                break;
            case 7:
                dayOfTheWeek = "日";
                break;
        }
        return dayOfTheWeek;
    }

    public static boolean isSameDay(int firstYear, int firstMonth, int firstDay, int currentYear, int currentMonth, int currentDay) {
        return firstYear == currentYear && firstMonth == currentMonth
                && firstDay == currentDay;
    }

    public static boolean isSameDay(DateTime src, DateTime dest) {
        return isSameDay(src.getYear(), src.getMonthOfYear(), src.getDayOfMonth(),
                dest.getYear(), dest.getMonthOfYear(), dest.getDayOfMonth());
    }

    public static boolean isSameMonth(DateTime src, DateTime dest) {
        return src.getYear() == dest.getYear() && src.getMonthOfYear() == dest.getMonthOfYear();
    }

    /**
     * @return -1 if fromDay is before toDay, 0 if both are on the same day, 1 if fromDay is after toDay
     */
    public static int dayBefore(DateTime fromDay, DateTime toDay) {
        // Two times on the same calendar day give 0 even when the times differ.
        if (isSameDay(fromDay, toDay)) {
            return 0;
        } else {
            if (fromDay.getMillis() < toDay.getMillis()) {
                return -1;
            } else if (fromDay.getMillis() == toDay.getMillis()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public static int daysBetween(String last, String next) {
        DateTime nowDateTime = DateTime.parse(last);
        DateTime destDateTime = DateTime.parse(next);
        return daysBetween(nowDateTime, destDateTime);
    }

    public static int daysBetween(DateTime last, DateTime next) {
        long timeDiff = next.getMillis() - last.getMillis();
        // The conversion truncates toward zero: 36 hours gives 1, 23 hours gives 0, and minus 36
        // hours gives -1.
        int day = (int) TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
        return day;
    }

    /**
     * @return number of rows needed to show the month with 7 columns per row
     */
    public static int getMonthRows(int year, int month) {
        int colCount = 7;
        int firstDayWeek = getFirstDayWeek(year, month);
        // The first weekday modulo 7 is the number of blank leading cells in a Sunday-first grid.
        // A 31-day month that starts on a Monday fills 1 + 31 = 32 cells, which needs 5 rows.
        int totalDays = firstDayWeek % colCount + getMonthDays(year, month);
        return totalDays % colCount == 0 ? totalDays / colCount : totalDays / colCount + 1;
    }

    /**
     * @return first day's week of this month
     */
    public static int getFirstDayWeek(int year, int month) {
        DateTime dateTime = DateTime.parse(year + "-" + month + "-" + 1);
        return dateTime.getDayOfWeek();
    }

    /**
     * @return the row of current day in this month
     */
    public static int getRowIndexOfMonth(DateTime date) {
        int rowCount = 7;
        int day = date.getDayOfMonth();
        // Uses the same cell count as getMonthRows, up to this day, and turns it into a 1-based
        // row. If the 1st is a Saturday (6 blanks), day 1 is cell 7 in row 1 and day 2 is cell 8
        // in row 2.
        int total = getFirstDayWeek(date.getYear(), date.getMonthOfYear()) % 7 + day;
        int rowIndex = total % rowCount == 0 ? total / rowCount : total / rowCount + 1;
        return rowIndex;
    }
}
