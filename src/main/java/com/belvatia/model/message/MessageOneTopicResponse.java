/*
 * Holds a reply listing topics for a message: a status string and a list of MessageOneTopicData.
 * Each entry wraps the topic's fields object as a ParentsCircleNewsBaseBean.
 */
package com.belvatia.model.message;

import com.belvatia.model.ParentsCircleNewsBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageOneTopicResponse implements Serializable {
    /**
     * status : success
     * data : [{"fields":{"content":"哈相间的字符间距1","publish_date":"2017-06-06","start_datetime":"2017-06-06 10:00:00","title":"啊啊1","id":13,"publish_datetime":"2017-06-06 14:24:36","state":"pending","image":"","user_id":9,"end_datetime":"2017-07-11 14:24:52"},"model":"parentscircle.topic","pk":13}]
     */

    public String status;
    public ArrayList<MessageOneTopicData> data;

    /**
     * Only the fields object of each entry has a matching member. The sample's model and pk keys
     * have no field here, so nothing in this class holds them.
     */
    public class MessageOneTopicData implements Serializable {
        /**
         * fields : {"content":"哈相间的字符间距1","publish_date":"2017-06-06","start_datetime":"2017-06-06 10:00:00","title":"啊啊1","id":13,"publish_datetime":"2017-06-06 14:24:36","state":"pending","image":"","user_id":9,"end_datetime":"2017-07-11 14:24:52"}
         * model : parentscircle.topic
         * pk : 13
         */
        public ParentsCircleNewsBaseBean fields;
    }
}
