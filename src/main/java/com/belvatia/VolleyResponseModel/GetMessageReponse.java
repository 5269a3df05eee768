/*
 * Models the message-list reply in three nested layers. Each data item carries model and pk beside
 * a fields object. That fields object holds the message text, comment texts, topic references and
 * a source_user with nickname, portrait and uid. All classes are serializable inner classes, and
 * message_id is the only numeric field.
 */
package com.belvatia.VolleyResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 获取消息Model
 */
public class GetMessageReponse implements Serializable{
	private static final long serialVersionUID = 1L;

	public String status;
	public ArrayList<StringInData> data;

	public class StringInData implements Serializable{
		private static final long serialVersionUID = 1L;
		public StringInFields fields;
		public String model;
		public String pk;

	}
	public class StringInFields implements Serializable{
		private static final long serialVersionUID  =  1l;
		public String time;
		public String type;
		public String user_id;
		public String topic;
		public String comment_content;
		public String source_user_id;
		public String topic_type;
		public String topic_id;
		public StringInSourceUser source_user;
		public String to_comment_content;
		public int message_id;
		public String read;
		public String comment_id;
		public String content;

	}
	public class StringInSourceUser implements Serializable{
		private static final long serialVersionUID = 1l;

		public String  nickname;
		public String  portrait;
		public String  uid;
	}
}
