package com.velvalix.frame.diandu.bean;

/**
 * The hotspot that follows in continuous reading: its place on the page and the pause before it.
 */
public class NextResInfo {
    private final long nextTime;
    private final int chainIndex;

    public NextResInfo(long nextTime, int chainIndex) {
        this.nextTime = nextTime;
        this.chainIndex = chainIndex;
    }

    public long getNextTime() {
        return nextTime;
    }

    public int getChainIndex() {
        return chainIndex;
    }
}
