/*
 * Entity for one row of VIDEO_RECORD: a video id used as primary key and a seconds count, read and
 * written by VideoRecordDao.
 */
package com.belvatia.activity.data.model;

public class VideoRecord {
    private long id;
    private int seconds;

    public VideoRecord(long id, int seconds) {
        this.id = id;
        this.seconds = seconds;
    }

    /**
     * Leaves id and seconds at 0.
     */
    public VideoRecord() {
    }

    public long getId() {
        return this.id;
    }

    public int getSeconds() {
        return this.seconds;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
