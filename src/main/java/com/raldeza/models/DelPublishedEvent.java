/*
 * Keeps one string given at construction, returned by getMsg and never changed.
 */
package com.raldeza.models;

public class DelPublishedEvent {

    private String mMsg;

    public DelPublishedEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
