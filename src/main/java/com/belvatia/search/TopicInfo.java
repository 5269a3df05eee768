/*
 * Models one topic search result row. SearchMoreActivity stamps the query text into SearchContent
 * before adding the row to its list. The two nested classes are non-static inner classes, so each
 * of their instances belongs to an enclosing TopicInfo.
 */
package com.belvatia.search;

import com.belvatia.model.ParentsCircleNewsBaseBean;

import java.io.Serializable;

public class TopicInfo extends SearchDataInfo{
	public Boolean praiseType = false;
	public SearchParentsCircleNewsBaseBean fields;
	public String isUserWrite = "false";
	public String model;
	public String pk;
	public String SearchContent;
	public String url;
	public class SearchParentsCircleNewsBaseBean extends ParentsCircleNewsBaseBean{
		public String title_new;
	}
	public class StringInAuthor implements Serializable{
		private static final long serialVersionUID = 1L;
		public String grade;
        public String hjz_id;
        public String location;
        public String nickname;
        public String portrait;
        public String uid;
	}
}
