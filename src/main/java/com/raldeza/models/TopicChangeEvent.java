/*
 * Keeps one string given at construction, returned by getMsg and never changed.
 */
package com.raldeza.models;

public class TopicChangeEvent {

    private String mMsg;

    public TopicChangeEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
