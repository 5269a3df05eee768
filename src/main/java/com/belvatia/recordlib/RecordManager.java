/*
 * Wraps the static RecordService in a singleton that picks each recording's file. init must run
 * before start, because the default directory comes from the application's files directory. Format
 * and directory live in RecordService's shared config, while the file name is chosen here. It is
 * setFileName's name if one is set. Otherwise it is a name taken from the clock and kept until
 * stop or release, so pausing and starting again resumes the same file.
 */
package com.belvatia.recordlib;

import android.app.Application;

import com.belvatia.recordlib.recorder.RecordConfig;
import com.belvatia.recordlib.recorder.RecordService;
import com.belvatia.recordlib.recorder.listener.RecordResultListener;
import com.belvatia.recordlib.recorder.listener.RecordVolumeListener;

import java.io.File;

/**
 * The app's recorder: one microphone recording at a time, saved as recordDir/fileName plus the
 * format's extension (recordDir defaults to the app's files/record). The work is done by
 * {@link RecordService}; listeners are called on the main thread.
 */
public class RecordManager {
    private static final RecordManager instance = new RecordManager();
    private Application context;
    private String fileName;
    private String autoName;

    public static RecordManager getInstance() {
        return instance;
    }

    public void init(Application application, boolean showLog) {
        context = application;
        RecordService.setShowLog(showLog);
    }

    public void setFormat(RecordConfig.RecordFormat format) {
        RecordService.getCurrentConfig().setFormat(format);
    }

    public void setRecordDir(String recordDir) {
        RecordService.getCurrentConfig().setRecordDir(recordDir);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setResultListener(RecordResultListener listener) {
        RecordService.setResultListener(listener);
    }

    public void setVolumeListener(RecordVolumeListener listener) {
        RecordService.setVolumeListener(listener);
    }

    public void start() {
        RecordConfig config = RecordService.getCurrentConfig();
        String dir = config.getRecordDir() != null ? config.getRecordDir()
                : new File(context.getFilesDir(), "record").getPath();
        // The automatic name is made once per recording. A start after pause finds autoName set,
        // builds the same path, and RecordService resumes that file. For example, a clock reading
        // of 12345 gives 12345.wav.
        if (fileName == null && autoName == null) {
            autoName = String.valueOf(System.currentTimeMillis());
        }
        String name = fileName != null ? fileName : autoName;
        RecordService.start(new File(dir, name + config.getFormat().getExtension()));
    }

    public void pause() {
        RecordService.pause();
    }

    public void stop() {
        // Clearing autoName makes the next start begin a new file. A name set with setFileName is
        // kept, so the next recording empties and reuses that same file.
        autoName = null;
        RecordService.stop(true);
    }

    /** Ends any recording without reporting it. */
    public void release() {
        autoName = null;
        RecordService.stop(false);
    }
}
