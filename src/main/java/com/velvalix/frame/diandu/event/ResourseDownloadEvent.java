package com.velvalix.frame.diandu.event;

/**
 * Progress of a page's resources (state 1 shows tip as a message).
 */
public class ResourseDownloadEvent {
    private final int pageNum;
    private final int state;
    private final String tip;

    public ResourseDownloadEvent(int pageNum, int state, String tip) {
        this.pageNum = pageNum;
        this.state = state;
        this.tip = tip;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getState() {
        return state;
    }

    public String getTip() {
        return tip;
    }
}
