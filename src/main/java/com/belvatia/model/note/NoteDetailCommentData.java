/*
 * Holds one note comment: ids, text, time, type, the related note and comment, three UserData
 * users and an isPraised flag.
 */
package com.belvatia.model.note;

import com.belvatia.model.BaseBean;

public class NoteDetailCommentData extends BaseBean {
    public String id;
    public UserData source_user;
    public String source_user_id;
    public UserData user;
    public UserData source_comment_user;
    public String time;
    public String note;
    public String content;
    public String comment_id;
    public String type;
    public String to_comment;
    public boolean isPraised;
}
