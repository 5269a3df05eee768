package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velvalix.frame.diandu.network2.UrlBuilder;

import java.io.File;

/**
 * Helpers of the point-reading module.
 */
public class CommonUtils {
    /** Downloaded resources older than this are fetched again. */
    private static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A path relative to the textbook server becomes a full URL; full URLs stay as they are. */
    public static String formatUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = UrlBuilder.getSzjcBaseUrl();
        return url.startsWith("/") ? base + url.substring(1) : base + url;
    }

    public static boolean isOutdated(File file) {
        return System.currentTimeMillis() - file.lastModified() > MAX_AGE_MILLIS;
    }
}
