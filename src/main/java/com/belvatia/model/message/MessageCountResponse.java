/*
 * Holds a message-count reply: a status string, an overall count, and one MessageDetail per
 * message type. Each MessageDetail pairs a type name with its message_count. MessageDetail also
 * declares per-message fields (time, read, content, user, comment, topic and order ids) that the
 * count sample does not include.
 */
package com.belvatia.model.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息的数目
 *
 */
public class MessageCountResponse implements Serializable {
    /**
     * status : success
     * count : 1
     * data : [{"type":"comment","message_count":22},{"type":"get_digest","message_count":2},{"type":"related","message_count":0},{"type":"at","message_count":2},{"type":"system","message_count":0},{"type":"voucher","message_count":4},{"type":"credits","message_count":2},{"type":"updatelevel","message_count":4},{"type":"binding","message_count":0}]
     */

    public String status;
    /**
     * count and the per-type message_count values are separate fields; nothing here derives one
     * from the other.
     */
    public int count;
    /**
     * type : comment
     * message_count : 22
     */

    public ArrayList<MessageDetail> data;

    public class MessageDetail implements Serializable {
        /**
         * 数目详细
         */
        public String type;
        public int message_count;

        public String time;
        public String read;
        public String content;
        //属于类型
        public String from;
        //帖子详细
        public String user_id;
        public String source_user_id;
        public String comment_id;
        public String comment_content;
        public String topic_id;
        public String order_id;
        public String topic_type;
        public String message_id;
    }
}
