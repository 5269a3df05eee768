/*
 * Null-safe map checks, and building a query string from a string map in the map's own iteration
 * order.
 */
package com.belvatia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Map checks and query strings of the old requests.
 */
public class MapUtils {

    private MapUtils() {
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }

    /** Joins the entries as key=value&amp;key=value, the values URL-encoded when encode is set. */
    public static String toUrlStr(Map<String, String> map, boolean encode) {
        StringBuilder query = new StringBuilder();
        if (isEmpty(map)) {
            return "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            query.append(entry.getKey()).append('=').append(value);
        }
        return query.toString();
    }
}
