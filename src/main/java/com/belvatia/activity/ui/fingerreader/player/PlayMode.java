/*
 * Playback order choices for a Playlist; LIST is the default.
 */
package com.belvatia.activity.ui.fingerreader.player;

public enum PlayMode {
    LOOP,
    LIST,
    SHUFFLE;

    public static PlayMode getDefault() {
        return LIST;
    }
}
