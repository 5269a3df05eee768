/*
 * Holds the detail of one note: its type, text, location, timestamps, counters, labels, images,
 * city and coordinates, and grade. The author is a NoteBean.UserBean, and the comments are a list
 * of CommentData. Field names mirror the sample's keys; isPraised is not among them.
 */
package com.belvatia.model.note;

import com.belvatia.model.BaseBean;
import com.belvatia.model.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailBaseBean extends BaseBean {
    /**
     *          "type":"normal",
     * "is_collected":0,
     * "label":
     * [
     * "四年级",
     * "数学",
     * "开心"
     * ],
     * "praised":11,
     * "id":782,
     * "location":"Beijing",
     * "create_time":"2017-06-16 00:00:00",
     * "user":
     * {
     * "uid":19
     * },
     * "text":"呵呵哒111",
     * "url":null
     */

    public String type;
    public int is_collected;
    /**
     * praised is a String, although the sample sends the number 11, so it must be parsed before
     * any arithmetic.
     */
    public String praised;
    public int id;
    public String location;
    public String create_time;
    public String text;
    public String url;

    public NoteBean.UserBean user;
    public ArrayList<String> label;

    public String readed;
    public int commented;
    public String image_count;

    public ArrayList<String> images;
    public String recommended;
    public String city;
    /**
     * lat and lng are Strings; convert them before using them as coordinates.
     */
    public String lat;
    public String lng;
    public String grade;

    public List<CommentData> comment;

    public boolean isPraised; //用以判断该条笔记是否被当前登录用户点赞

    /**
     * CommentData uses the shared UserData for its author and keeps note as a plain String, unlike
     * NoteDetailCommentData.
     */
    public class CommentData {
        public String id;
        public UserData user;
        public String time;
        public String note;
        public String content;
        public String comment_id;
        public String source_user_id;
        public String source_comment_user_id;
        public String type;
    }
}
