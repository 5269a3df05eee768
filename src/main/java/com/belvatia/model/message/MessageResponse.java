package com.belvatia.model.message;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageResponse implements Serializable {
    /**
     * "model": "parent.leavemessagecomment",
     * "pk": 10,
     * "fields": {
     * "read": 1,
     * "user_id": 1,
     * "to_comment_id": 1,
     * "topic_id": 18971,
     * "time": "2015-02-20 00:00:00",
     * "comment_id": 1,
     * "source_user_id": 12,
     * "read_time": "2015-02-21 00:00:00"
     */
    public String status;

    /**
     * Each entry is parsed into MessageData, whose read is an int like the sample's read value.
     */
    public ArrayList<MessageData> data;
}
