/*
 * Builds the file path for an exercise's voice recording. Recordings are kept in a speech_record
 * folder in app-specific external storage, or under internal files when external storage is
 * unavailable.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.content.Context;

import java.io.File;

public class SpeechUtils {
    public static String getSpeechRecordPath(Context context, int id) {
        // Example: id 42 gives <dir>/42.wav.
        return getSpeechRecordDir(context) + File.separator + id + ".wav";
    }

    public static String getSpeechRecordDir(Context context) {
        File dir = context.getExternalFilesDir("speech_record");
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // folder is used instead and created with mkdirs.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "speech_record");
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
