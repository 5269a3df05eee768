/*
 * Holds one comment on a parents circle topic: its author, the user and comment it answers, reply
 * and praise counts, and a praise flag. formatTime parses time as a year-to-second timestamp and
 * passes the Date to DateUtils.friendlyForTime to produce the display text.
 */
package com.belvatia.model;

import com.belvatia.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 家长圈评论
 */
public class ParentsCircleNewsCommentBean implements Serializable {
    public int comment_id;
    public int topic;
    public String topic_type;
    public String content;
    public String image_path;
    public UserBean user;
    public UserBean to_user;
    public int to_user_id;
    public int to_comment_id;
    public String time;
    public String to_content;
    public boolean isPraise;

    public int comment_count_of_comment;

    public int praise_count_of_comment;

    /**
     * 格式化评论时间为友好显示
     */
    public String formatTime() {
        // The this. prefix is required because the local variable shadows the field.
        String time = this.time;
        Date d = DateUtils.StringToDate(time,
                DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS);

        return DateUtils.friendlyForTime(d);
    }

}
