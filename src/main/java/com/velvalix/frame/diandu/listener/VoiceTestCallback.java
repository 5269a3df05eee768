package com.velvalix.frame.diandu.listener;

import java.util.List;

/**
 * What the read-aloud test (VoiceTestThread) reports: the volume, each score with its words and
 * their scores, a failed evaluation, and the end of the test.
 */
public interface VoiceTestCallback {
    void onVolumeChanged(int volume);

    void onResult(String score, List<String> words, List<String> scores, String recordPath, String phoneticSymbol);

    void onFinished(boolean success, String info);

    void onStop();
}
