/*
 * Maps the first character of a string to a section label: an ASCII letter becomes its uppercase
 * form, a leading "1" gives the 热门 label, and empty input or any other character gives the 定位
 * label.
 */
package com.belvatia.view.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * 返回首字母
     */
    public static String getFirstLetter(String pinyin) {
        String firstLetter = "定位";
        if (TextUtils.isEmpty(pinyin)) {
            return firstLetter;
        }
        // Only the first character is tested, so "beijing" yields "B".
        String ch = pinyin.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(ch).matches()) {
            return ch.toUpperCase();
        } else {
            if ("0".equals(ch)) {
                return "定位";
            } else if ("1".equals(ch)) {
                return "热门";
            } else
                return "定位";
        }
    }
}
