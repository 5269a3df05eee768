package com.velvalix.frame.diandu.bean;

/**
 * The practice that belongs to a page.
 */
public class PracticeInfo {
    private String practice;

    public PracticeInfo(String practice) {
        this.practice = practice;
    }

    public String getPractice() {
        return practice;
    }
}
