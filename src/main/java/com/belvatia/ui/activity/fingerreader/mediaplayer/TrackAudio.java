/*
 * Holds one audio segment: its source uri and start and end times.
 */
package com.belvatia.ui.activity.fingerreader.mediaplayer;

public class TrackAudio{
    public int track_id;
    public int start_time;
    public int end_time;
    public int duration;
    public String uri;
}
