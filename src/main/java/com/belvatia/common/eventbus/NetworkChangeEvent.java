/*
 * Event carrying a connectivity type, meant to be compared with TYPE_ONLINE (1) or TYPE_OFFLINE
 * (2).
 */
package com.belvatia.common.eventbus;

public class NetworkChangeEvent {
    public static final int TYPE_OFFLINE = 2;
    public static final int TYPE_ONLINE = 1;
    private int type;

    public NetworkChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
