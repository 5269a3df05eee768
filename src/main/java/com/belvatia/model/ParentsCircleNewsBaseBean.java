/*
 * Holds one parents circle feed item, with its author, counters, images, labels and read and
 * praise flags. Three helpers turn its date strings into Date objects through
 * DateUtils.StringToDate. push_time and time are parsed as year-to-second timestamps, and date as
 * year-month-day only. Whatever StringToDate returns when a string does not fit its pattern is
 * passed straight to the caller.
 */
package com.belvatia.model;

import com.google.gson.annotations.SerializedName;
import com.belvatia.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class ParentsCircleNewsBaseBean extends BaseBean {
    public int tid;
    public String title;
    public String content;
    public String location;
    public int praise_count;
    public int comment_count;
    public String time;
    public String date;
    public String push_time;
    public int share_count;
    public int like_count;
    public String label;
    public UserBean author;
    public boolean isPraise;
    public String url;
    public String source;
    public boolean isRead;
    public String category_img;
    public List<String> img_list;
    public String type;
    public String img_path;
    public int read_count;
    public int top;
    public String topic_type;
    /**
     * The JSON key abstract is a Java keyword, so this annotation maps it onto summary.
     */
    @SerializedName("abstract")
    public String summary;

    /**
     * 格式化推送时间
     */
    public Date fomatPushTime() {
        // push_time must match the year-to-second pattern, not the day-only one used for date.
        String time = push_time;
        Date d = DateUtils.StringToDate(time,
                DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS);
        return d;
    }

    /**
     * 格式化日期
     */
    public Date fomatDate() {
        String time = date;
        return DateUtils.StringToDate(time, DateUtils.DateStyle.YYYY_MM_DD);
    }

    /**
     * 格式化时间
     */
    public Date fomatTime() {
        // The this. prefix is required here because the local variable shadows the field.
        String time = this.time;
        Date d = DateUtils.StringToDate(time,
                DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS);
        return d;
    }

}
