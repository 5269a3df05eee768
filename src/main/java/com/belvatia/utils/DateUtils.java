/*
 * Parses and formats dates with the fixed patterns of DateStyle in the CHINA locale, and derives
 * relative-time labels from them. Each call makes its own SimpleDateFormat, so the methods share
 * no formatter state between threads. A null input gives a null result instead of an exception.
 */
package com.belvatia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and display of the old screens.
 */
public class DateUtils {

    public enum DateStyle {
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
        MM_DD_HH_MM_CN("MM月dd日 HH:mm");

        private final String value;

        DateStyle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private DateUtils() {
    }

    /**
     * Returns null when the text does not match the pattern. Text after a matching prefix is
     * ignored, since parse(String) stops where the pattern ends.
     */
    public static Date StringToDate(String date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(style.getValue(), Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToString(Date date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        return new SimpleDateFormat(style.getValue(), Locale.CHINA).format(date);
    }

    /**
     * A null from parsing flows through DateToString, so an unparsable date gives null, not an
     * exception.
     */
    public static String StringToString(String date, DateStyle oldStyle, DateStyle newStyle) {
        return DateToString(StringToDate(date, oldStyle), newStyle);
    }

    /**
     * dateType is a Calendar field constant such as Calendar.YEAR. It is read in the default time
     * zone, and Calendar.MONTH counts from 0.
     */
    public static int getInteger(Date date, int dateType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(dateType);
    }

    public static long getCurrentDateLong() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(Date date, Date other) {
        if (date == null || other == null) {
            return false;
        }
        // Compares the yyyy-MM-dd texts in the default time zone, so 23:59 and 00:01 of the next
        // day are different days.
        return DateToString(date, DateStyle.YYYY_MM_DD).equals(DateToString(other, DateStyle.YYYY_MM_DD));
    }

    /** "刚刚", "n分钟前", "n小时前", "n天前" within a month, else the date. */
    public static String friendlyForTime(Date date) {
        if (date == null) {
            return "";
        }
        // Whole seconds, truncated. A date in the future gives a negative count and falls in the
        // first branch.
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        // Each branch divides down with truncation. Example: 7,300 seconds is under 86,400, and
        // 7300/3600=2 gives "2小时前".
        if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        // Past 30 days the label switches to the plain yyyy-MM-dd date.
        if (seconds < 30L * 86400) {
            return seconds / 86400 + "天前";
        }
        return DateToString(date, DateStyle.YYYY_MM_DD);
    }
}
