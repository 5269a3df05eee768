package com.velvalix.frame.diandu.event;

/**
 * Asks the host app to open its feedback page about the given subject.
 */
public class FeedBackEvent {
    public final String content;

    public FeedBackEvent(String content) {
        this.content = content;
    }
}
