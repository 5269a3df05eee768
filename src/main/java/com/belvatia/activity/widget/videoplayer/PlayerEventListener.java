/*
 * Player callbacks for completion, back press and preparation; sharing defaults to nothing.
 */
package com.belvatia.activity.widget.videoplayer;

public interface PlayerEventListener {

    void onCompletion();

    void onBackClick();

    void onPrepared();

    default void onShare() {
    }

}
