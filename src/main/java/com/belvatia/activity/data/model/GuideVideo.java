/*
 * Plain entity for one guide video row; GuideVideoDao reads and writes its seven fields, and the
 * all-argument constructor takes them in the table's column order.
 */
package com.belvatia.activity.data.model;

/**
 * A guide video shown at launch; filePath is set once it is downloaded.
 */
public class GuideVideo {

    /**
     * Null until the row is inserted; GuideVideoDao then writes the assigned rowid back here.
     */
    private Long id;
    /**
     * A primitive, so it is 0 when unset and always fills a NOT NULL column.
     */
    private int type;
    private String audio;
    private String cover;
    /**
     * Kept as text; nothing here parses or checks the start and end times.
     */
    private String startTime;
    private String endTime;
    private String filePath;

    public GuideVideo() {
    }

    public GuideVideo(Long id, int type, String audio, String cover, String startTime, String endTime, String filePath) {
        this.id = id;
        this.type = type;
        this.audio = audio;
        this.cover = cover;
        this.startTime = startTime;
        this.endTime = endTime;
        this.filePath = filePath;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
