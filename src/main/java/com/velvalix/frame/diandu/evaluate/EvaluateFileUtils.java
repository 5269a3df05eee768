/*
 * Builds cache paths for evaluation audio under the external cache directory. Names come from a
 * CacheFileNames hash of URL plus score, so one URL recorded with different scores maps to
 * separate files.
 */
package com.velvalix.frame.diandu.evaluate;

import android.content.Context;

import com.velvalix.frame.diandu.utils.CacheFileNames;

public class EvaluateFileUtils {
    public static String getCacheDir(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getAudioPath(Context context, String mp3Url, String score) {
        return context.getExternalCacheDir().getAbsolutePath() + "/" + getAudioFileName(mp3Url, score);
    }

    public static String getAudioFileName(String mp3Url, String score) {
        // Matches buildHashName for the same inputs, plus the ".mp3" extension.
        String fileName = CacheFileNames.getFileName(mp3Url + score);
        return fileName + ".mp3";
    }

    public static String buildHashName(String url, String score) {
        return CacheFileNames.getFileName(url + score);
    }
}
