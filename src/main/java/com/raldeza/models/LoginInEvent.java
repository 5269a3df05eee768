/*
 * Keeps one string given at construction, returned by getMsg and never changed.
 */
package com.raldeza.models;

public class LoginInEvent {

    private String mMsg;

    public LoginInEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
