package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.ParentsCircleNewsBaseBean;

import java.io.Serializable;
import java.util.List;

public class ParentsCircleNewsRecommendResponse extends BaseBean {
    /**
     * {
     "status": "success",
     "data": [
     {
     "pk": 64,
     "model": "parentscircle.topic",
     "fields": {
     "content": "笔记内容解析",
     "publish_datetime": "2017-06-20 08:36:19",
     "image": "...",
     "publish_date": "2017-06-05",
     "share_url": "...",
     "state": "published",
     "start_datetime": "2017-06-14 20:42:50",
     "id": 64,
     "title": "笔记内容解析",
     "user_id": 12,
     "end_datetime": "2019-02-09 20:42:59",
     "summary": "笔记笔记笔记笔记笔记笔记笔记"
     }
     }
     ]
     }
     */

    public List<ParentsCircleRecommendNews> data;

    /**
     * Static nested class. id, rcmdTitle, rcmdType and image are absent from the sample, so they
     * stay at their defaults unless sent. pk and model are not mapped.
     */
    public static class ParentsCircleRecommendNews implements Serializable {
        public int id;
        public String rcmdTitle;
        public String rcmdType;
        public String image;

        public ParentsCircleNewsBaseBean fields;
    }

}
