/*
 * Holds one ad record as plain fields: a nullable Long id and four strings, each with a getter and
 * setter. AdDataDao reads and writes these fields as the five columns of the AD_DATA table, and it
 * sets id after an insert.
 */
package com.belvatia.activity.data.model;

/**
 * The splash ad last fetched, kept by AdUtils.
 */
public class AdData {

    /**
     * Stays null until the row is inserted. The DAO's hasKey treats null as not yet stored, and
     * updateKeyAfterInsert fills it in.
     */
    private Long id;
    private String imgUrl;
    private String jumpUrl;
    /**
     * Start and end times are kept as text; nothing in this class parses or compares them.
     */
    private String startTime;
    private String endTime;

    /**
     * Leaves every field null, and the DAO writes each null field as SQL NULL.
     */
    public AdData() {
    }

    public AdData(Long id, String imgUrl, String jumpUrl, String startTime, String endTime) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.jumpUrl = jumpUrl;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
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

}
