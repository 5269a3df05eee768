/*
 * Play modes for PlayList. getDefault returns LIST, which stops after the last entry.
 */
package com.belvatia.ui.activity.fingerreader.mediaplayer;

public enum PlayMode {
    /**
     * 在最后一首后播放时，会循环从第一首开始播放
     */
    LOOP,
    /**
     * 在最后一首播放完后，自动播放结束
     */
    LIST,
    /**
     * 自动随机播放
     */
    SHUFFLE;
    public static PlayMode getDefault() {
        return LIST;
    }
}
