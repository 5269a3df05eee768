package dev.tools.core.util.text;

/**
 * Text helpers of the point-reading module.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
