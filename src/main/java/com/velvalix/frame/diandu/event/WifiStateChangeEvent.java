package com.velvalix.frame.diandu.event;

/**
 * The network changed (1: Wi-Fi, 2: mobile data).
 */
public class WifiStateChangeEvent {
    public final int state;

    public WifiStateChangeEvent(int state) {
        this.state = state;
    }
}
