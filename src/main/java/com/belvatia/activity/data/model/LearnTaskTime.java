package com.belvatia.activity.data.model;

/**
 * Learning time of one module and type on one date (yyyy-MM-dd), in seconds.
 */
public class LearnTaskTime {

    private Long id;
    private String module;
    private String type;
    private String date;
    private long length;

    public LearnTaskTime() {
    }

    public LearnTaskTime(Long id, String module, String type, String date, long length) {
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

    public String getModule() {
        return this.module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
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
