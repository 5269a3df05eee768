/*
 * Keeps one string given at construction, returned by getMsg and never changed.
 */
package com.raldeza.models;

public class SwitchChildEvent {

    private String mMsg;

    public SwitchChildEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
