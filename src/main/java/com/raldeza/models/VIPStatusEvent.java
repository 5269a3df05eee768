/*
 * Carries one boolean fixed at construction and read back through isVIP, with no setter.
 */
package com.raldeza.models;

/**
 * VIP状态变化通知
 */

public class VIPStatusEvent {
    private boolean isVIP;

    public VIPStatusEvent(boolean isVIP) {
        this.isVIP = isVIP;
    }

    public boolean isVIP() {
        return isVIP;
    }
}
