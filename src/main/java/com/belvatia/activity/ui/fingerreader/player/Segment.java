/*
 * A span of one audio URL, start and end in milliseconds.
 */
package com.belvatia.activity.ui.fingerreader.player;

public class Segment {

    public String url;
    /**
     * 毫秒
     */
    public int start;
    /**
     * 毫秒
     */
    public int end;

}
