package com.belvatia.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * The external storage: whether it is mounted, and its free bytes.
 */
public class SdCardUtil {

    private SdCardUtil() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
