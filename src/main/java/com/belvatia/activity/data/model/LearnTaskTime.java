/*
 * Plain entity for one learning-time record, read and written by LearnTaskTimeDao in the column
 * order of the all-argument constructor.
 */
package com.belvatia.activity.data.model;

/**
 * Learning time of one module and type on one date (yyyy-MM-dd), in seconds.
 */
public class LearnTaskTime {

    /**
     * Null until inserted; the DAO then stores the assigned rowid here.
     */
    private Long id;
    private int module;
    private int type;
    private String date;
    /**
     * A primitive long, so an unset value is 0 and it always fills the NOT NULL LENGTH column.
     */
    private long length;

    public LearnTaskTime() {
    }

    public LearnTaskTime(Long id, int module, int type, String date, long length) {
        this.id = id;
        this.module = module;
        this.type = type;
        this.date = date;
        this.length = length;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getModule() {
        return this.module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long length) {
        this.length = length;
    }

}
