/*
 * Null-tolerant string checks, in which null counts as empty or blank.
 */
package com.belvatia.utils;

/**
 * String checks of the old screens.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim drops characters up to the space, so a string of only spaces or tabs is blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEquals(String actual, String expected) {
        // Two nulls are equal; a null and any string are not.
        return actual == expected || (actual != null && actual.equals(expected));
    }
}
