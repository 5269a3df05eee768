/*
 * One clip: its source uri and start and end positions within it.
 */
package com.belvatia.activity.ui.fingerreader.stage.player;

public class TrackAudio {

    public int track_id;

    public String uri;
    // 音频起始时间
    public int start_time;
    // 音频结束时间
    public int end_time;

    public int duration;

}
