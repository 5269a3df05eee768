package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.ParentsCircleNewsCommentBean;

import java.io.Serializable;
import java.util.List;

public class ParentsCircleNewsCommentsResponse extends BaseBean {
    /**
     *           {
     "pk": 20,
     "model": "parentscircle.comment",
     "fields": {
     "comment_level": 0,
     "type": "note",
     "publish_time": "2017-06-20 13:35:50",
     "content": "yijianjiage",
     "topic": null,
     "parent_comment": 19,
     "image": "",
     "user": 9,
     "votes": 0,
     "news": null,
     "note": "l/1-MjIwOWQ3OWNkMGFmNA"
     }
     }
     */
    public List<ParentsCircleNewsComment> data;
    /**
     * The total comment count is sent separately from the data list.
     */
    public int comment_count;

    /**
     * Static nested class, so instances need no enclosing response. The sample's topic and news
     * may be null.
     */
    public static class ParentsCircleNewsComment implements Serializable {
        public int pk;
        public String model;
        public ParentsCircleNewsCommentBean fields;
    }

}
