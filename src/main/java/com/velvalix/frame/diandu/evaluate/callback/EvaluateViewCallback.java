package com.velvalix.frame.diandu.evaluate.callback;

/**
 * What the phone evaluation screen hears of its engine while it records: progress, the volume
 * level and messages.
 */
public interface EvaluateViewCallback {
    void onRecordProgress(float progress);

    void onVolumeLevel(int volumeLevel);

    void onRecordMessage(String message);
}
