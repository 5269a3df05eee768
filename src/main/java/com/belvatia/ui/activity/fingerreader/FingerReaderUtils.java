/*
 * Builds file paths for finger-reader audio recordings under a fingerReader_record directory,
 * preferring app-specific external storage and falling back to internal storage.
 */
package com.belvatia.ui.activity.fingerreader;

import android.content.Context;

import java.io.File;

/**
 * /sdcard/Android/data/<package_name>/fingerReader_record
 */
public class FingerReaderUtils {
    public static String getLocalMap3Path(Context context, int book_id, int track_id){
        // For book 7, track 3 this gives <dir>/7/7_3.wav; the per-book subdirectory is not created
        // here.
        return getFingerReaderPath(context) + "/" + book_id + "/" + book_id + "_" + track_id + ".wav";
    }

    public static String getFingerReaderPath(Context context){
        File dir = context.getExternalFilesDir("fingerReader_record");
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // fallback directory is created with mkdirs.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "fingerReader_record");
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
