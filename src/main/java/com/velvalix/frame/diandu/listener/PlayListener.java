package com.velvalix.frame.diandu.listener;

import com.velvalix.frame.diandu.bean.AnnotInfo;

/**
 * A hotspot started playing: what it is, how long was played, and the page.
 */
public interface PlayListener {
    void onPlayStart(AnnotInfo annotInfo, int length, int page);
}
