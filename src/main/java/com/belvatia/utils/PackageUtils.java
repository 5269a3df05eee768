package com.belvatia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * This app's version name ("" when it can't be read).
 */
public class PackageUtils {

    private PackageUtils() {
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = AppUtils.getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
