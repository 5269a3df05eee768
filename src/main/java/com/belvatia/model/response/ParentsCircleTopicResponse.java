/*
 * Holds a reply listing topic categories; each TopicCategory gives a category name and image, its
 * topic count and its newest topic title.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

import java.util.List;

public class ParentsCircleTopicResponse extends BaseBean {
    /**
     * status : success
     * data : [{"newest_topic_title":"标题","topic_num":12,"category":"模块分类名称","category_image":"https://xxx.jpg"}]
     */

    public List<TopicCategory> data;

    public class TopicCategory {
        public String newest_topic_title;
        public int topic_num;
        public String category;
        public String category_image;
    }
}
