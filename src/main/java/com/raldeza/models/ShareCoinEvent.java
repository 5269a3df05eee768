/*
 * Keeps one string given at construction, returned by getMsg and never changed.
 */
package com.raldeza.models;

public class ShareCoinEvent {

    private String mMsg;

    public ShareCoinEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
