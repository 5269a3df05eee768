/*
 * Plain data holder for one received message. Every field, including the read state, is kept as a
 * String rather than a boolean.
 */
package com.belvatia.bean;

import java.io.Serializable;

/**
 * 接收消息的实体类
 */
public class MessageContent implements Serializable{
	private static final long serialVersionUID = 3L;
	public String type;//消息的类型

	public String topic;
	public String topicid;
	public String idfor;
	public String commentid;
	public String read;// 消息是否已读
	public String content;
	public String commentcontent;

	public String messageid;
	public String uid;
	public String nickname;
	public String sourceuserid;
	public String portrait;// 用户头像
	public String time;// 消息发布时间
	public String tocommentcontent;
	public String topictype;
	
}
