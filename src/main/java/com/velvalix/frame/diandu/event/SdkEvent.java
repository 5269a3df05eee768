package com.velvalix.frame.diandu.event;

import android.app.Activity;

/**
 * Asks the host app to act for the reader (eventType 8: buy prompt, 2: buy chosen, 6: read, 7: words).
 */
public class SdkEvent {
    public final int eventType;
    public String type;
    public Activity activity;
    public String bookId;
    public String page;
    public String subject_id;
    public String practicePath;
    public String chapterId;
    public String catalog_id;

    public SdkEvent(int eventType) {
        this.eventType = eventType;
    }
}
