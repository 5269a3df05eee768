package com.velvalix.frame.diandu.bean;

/**
 * Where continuous reading goes next.
 */
public class NextResInfo {
    private long nextTime;
    private int chainIndex;

    public long getNextTime() {
        return nextTime;
    }

    public int getChainIndex() {
        return chainIndex;
    }
}
