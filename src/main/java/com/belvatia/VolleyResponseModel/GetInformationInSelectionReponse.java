/*
 * Models the reply to the selection-page information request as a status string plus a list of
 * InformationData entries. Every value is kept as a string, including the counts. The reply key
 * abstract is mapped to information_abstract because abstract cannot be a Java field name.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:GetInformationInSelectionRequest请求返回的方法体Model
 */
public class GetInformationInSelectionReponse implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	public String status;// 返回状态
	public ArrayList<InformationData> data;
	  
	public class InformationData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		@SerializedName("abstract")public String information_abstract;// 咨询题目摘要
		public String id;// 咨询的唯一标示
		public String like_count;// 喜欢的人数
		public String content;// 咨询内容
		public String author;// 咨询信息的作者
		public String  url;// 中转站需要的内容
		public String  news_url;// 咨询需要的分享的地址
		public String source;
		public String time;
		public String share_count;
		public String read_count;
		public String label;
		public String title;
		public String type; //type 字段来区分何种类型（比如广告、咨询、宝宝作品等
		public String location;
		public String push_time;
	}
	
	/**
	 * Returns an empty entry bound to this response. It is needed because InformationData is an
	 * inner class and cannot be created without an enclosing instance.
	 */
	public InformationData getInformationData(){
		return new InformationData();
	}
}
