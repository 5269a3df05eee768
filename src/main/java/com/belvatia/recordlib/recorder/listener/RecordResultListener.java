package com.belvatia.recordlib.recorder.listener;

import java.io.File;

/** Told, on the main thread, of the file a finished recording was saved to. */
public interface RecordResultListener {
    void onRecordFinished(File file);
}
