package com.belvatia.imagetools;

import android.os.Environment;

/**
 * Picture helpers of the comment screen.
 */
public class ImageTools {

    /** Whether external storage is mounted (a taken photo can be stored there). */
    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
