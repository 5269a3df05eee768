/*
 * Null-tolerant list checks and joining. Both methods treat a null list like an empty one.
 */
package com.belvatia.utils;

import java.util.List;

/**
 * List checks of the old screens.
 */
public class ListUtils {

    private ListUtils() {
    }

    public static <V> boolean isEmpty(List<V> sourceList) {
        return sourceList == null || sourceList.size() == 0;
    }

    /**
     * Example: ["a","b","c"] with "," gives "a,b,c". A null element is added as "null", and a null
     * or empty list gives "".
     */
    public static String join(List<String> list, String separator) {
        if (isEmpty(list)) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(list.get(i));
        }
        return joined.toString();
    }
}
