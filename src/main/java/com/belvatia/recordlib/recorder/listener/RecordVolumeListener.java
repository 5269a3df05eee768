package com.belvatia.recordlib.recorder.listener;

/** Told, on the main thread, of the loudness of each block recorded: 0 (silence) to 30 (loudest). */
public interface RecordVolumeListener {
    void onVolume(int volume);
}
