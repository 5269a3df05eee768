/*
 * Holds one message entry: the ids of the message, comment, topic, order and users, plus its time,
 * text, pictures, read value and the sending user as a nested SourceUser. Because it extends
 * SearchDataInfo, it can be passed wherever that type is expected.
 */
package com.belvatia.model.message;

import com.belvatia.search.SearchDataInfo;

import java.io.Serializable;

public class MessageData extends SearchDataInfo implements Serializable {
    /**
     * message_id : 3
     * time : 2017-06-06 11:11:08
     * topic : 【A组】今天发的第一个删除贴
     * read : 3
     */

    public String comment_id;

    public String to_comment_content;

    /**
     * message_id and read are ints here, while MessageCountResponse.MessageDetail declares the
     * same names as Strings.
     */
    public int message_id;
    public String time;
    public String topic;
    public String pic_list;
    public int read;
    public String content;
    public String order_id;
    public String title;
    public SourceUser source_user;
    public String type;
    public String url;

    public String topic_id;

    public String comment_content;

    public String source_user_id;

    public String user_id;

    public String topic_type;

    public class SourceUser implements Serializable {
        /**
         * uid : 19
         */

        public String nickname;
        public int uid;
        public String portrait;
    }
}
