package com.velvalix.frame.diandu.listener;

/**
 * Progress and state messages of the library loader (code 13: ready, 14: failed).
 */
public interface MessageCallback {
    void onMessage(int code, int value);

    void onMessage(int code, String readType);
}
