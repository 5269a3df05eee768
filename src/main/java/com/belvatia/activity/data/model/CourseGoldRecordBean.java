/*
 * Holds one record that pairs a user id with a course id, plus a flag for whether that user got
 * the course's gold. The fields are set through the full constructor or the setters.
 */
package com.belvatia.activity.data.model;

/**
 * One row per course whose gold coins a user has received (CourseGoldRecordBeanDao).
 */
public class CourseGoldRecordBean {

    private String userId;
    /**
     * This is a boxed Long, so it stays null after the no-argument constructor until it is set.
     */
    private Long courseId;
    private boolean isGetGold;

    public CourseGoldRecordBean(String userId, Long courseId, boolean isGetGold) {
        this.userId = userId;
        this.courseId = courseId;
        this.isGetGold = isGetGold;
    }

    public CourseGoldRecordBean() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public boolean getIsGetGold() {
        return this.isGetGold;
    }

    public void setIsGetGold(boolean isGetGold) {
        this.isGetGold = isGetGold;
    }
}
