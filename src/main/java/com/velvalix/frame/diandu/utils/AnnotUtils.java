package com.velvalix.frame.diandu.utils;

/**
 * Reads a hotspot's text, written "text||start,end" (the times of its audio slice in seconds).
 */
public class AnnotUtils {
    /** Milliseconds given to read a text aloud: two seconds, and half a second a word. */
    public static long getReadDuration(String text) {
        return text == null ? 2000 : 2000 + 500L * text.trim().split("\\s+").length;
    }

    /** The start and end of the slice, or null when the text gives none. */
    public static String[] parseWordTime(String oriWord) {
        if (oriWord == null || !oriWord.contains("||")) return null;
        String[] parts = oriWord.split("\\|\\|");
        if (parts.length < 2) return null;
        return parts[1].split(",");
    }

    /** The text to read: what stands before the times. */
    public static String getEvaluateText(String oriWord) {
        return oriWord == null ? "" : oriWord.split("\\|\\|")[0];
    }
}
