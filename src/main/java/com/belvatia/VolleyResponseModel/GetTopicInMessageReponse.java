/*
 * Models the topic-list reply with the same data and fields layering as the message reply: each
 * data item wraps model, pk and a fields object describing one topic. The fields object keeps
 * counts and dates as strings and holds two string lists of images. It also has an author with
 * uid, location, grade and portrait. The reply key abstract is renamed to topic_abstract because
 * abstract cannot be a Java field name.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetTopicInMessageReponse implements Serializable{

	private static final long serialVersionUID = 1l;
	public String status;
	public ArrayList<StringInDataTopic> data;

	public class StringInDataTopic implements Serializable{
		private static final long serialVersionUID = 1l;
		public StringInFieldsTopic fields;
		public String model;
		public String pk;

	}
	public class StringInFieldsTopic implements Serializable{
		private static final long serialVersionUID = 1l;
		@SerializedName("abstract") public String topic_abstract;
		public String comment_count;
		public String praise_count;
		public String label;
		public String date;
		public String  location;
		public String time;
		public String  push_time;
		public String like_count;
		public String source;
		public String read_count;
		public String recommended;
		public String tid;
		public String title;
		public String topic_type;
		public String content;
		public String  grade;
		public String  category_img;
		public List<String> img_list;
		public List<String> img_path;
		public StringInAuthor author;

	}
	public class StringInAuthor implements Serializable{
		private static final long serialVersionUID = 1l;

		public String uid;
		public String location;
		public String grade;
		public String portrait;
	}
}
