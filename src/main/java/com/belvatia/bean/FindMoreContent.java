/*
 * Holds one article or feed item as Gson reads it from the server, together with flat author,
 * comment, picture and state fields. Gson fills the annotated fields from the JSON keys named in
 * @SerializedName and fills the rest by their own names. The nested author object lands in
 * authorFields, and copyFromAuthorFields must be called afterwards to copy it into the flat author
 * fields. The transient author field sits outside both Java serialization and Gson's default
 * mapping, so it never competes with the "author" key.
 */
package com.belvatia.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FindMoreContent implements Serializable {

	private static final long serialVersionUID = 1L;
	//PUSH
	@SerializedName("type")         public String articleFormat;	//数据格式
	@SerializedName("tid")          public String articleId;	//文章对应的 Topic id
	@SerializedName("label")        public String articleType;	//文章类型
	@SerializedName("url")          public String articleUrl;	//webview链接url
	@SerializedName("title")        public String title;	//文章标题
	@SerializedName("content")	    public String text;	//简短摘要
	@SerializedName("comment_count")public String discussNum;//评论数
	@SerializedName("praise_count") public String praiseNum;//擦亮数
	@SerializedName("push_time")    public String exactTime;//推送时间
	@SerializedName("category_img") public String category_url;//分类小图地址
	@SerializedName("source")       public String source;//文章来源
	@SerializedName("author")       public AuthorFields authorFields; //作者字段
	@SerializedName("like_count")   public String likeNum;//喜欢数
	@SerializedName("date")         public String pushTime;
	@SerializedName("time")         public String editTime;//编辑时的时间
	@SerializedName("abstract")     public String abstr;
	      public String adsID;
	      public String adsType;
	      public String adsUrl;
	      public String adsTitle;
	      public String adsImgUrl;
	      public String authorID;	//作者uid
	      public String authorGrade;//作者年级
	      public String authorLocation;//作者地点
	      public String authorUrlPath;//作者头像url path
	      public String authorPath;//作者头像本地path
	      public String nickname;   //作者昵称
	/** The author's name as the list pages and the favourites table give it (JSON "author" is authorFields). */
	      public transient String author;
	      public String[] img_list;
	      public String articleSummary;//摘要
	//评论
	      public String comment_image_path;
	      public String commentUserinfo;//评论作者信息
	      public String commentuid;//评论者UID
	      public String commentnickname;//昵称
	      public String commentportraiturl;//头像URL
	      public String commentcontent;//文本内容
	      public String commenttime;//发表时间
	      public String commentnum;//评论了多少条
	      public String commentedID;//被评论内容ID
	      public String commentedlikecount;//“喜欢”数量
	      public String commentedText;//被评论文本
	//comment
	      public String commenttopic;
	      public String topic_type;
	      public String isUserWrite;
	      public String picPath;
	      public String[] picPathArray;
	      public String[] picPathArrayLocal;
	      public String picUrlPath;
	      public String timeStamp;
	      /**
	       * These Boolean flags start as false rather than null on an item built by its
	       * constructor.
	       */
	      public Boolean picType = false;
	      public Boolean readType = false;
	      public Boolean uploadType = false;
	      public Boolean praiseType = false;
	      public Boolean praiseUploadType = false;

	      /**
	       * Non-static inner class that mirrors the JSON "author" object. nickname has no
	       * annotation, so it maps from the key "nickname".
	       */
	      public class AuthorFields implements  Serializable{
		  private static final long serialVersionUID = 1273050205638315156L;
		  @SerializedName("portrait")public String authorUrlPath;
		  @SerializedName("grade")   public String authorGrade;	//作者年级
		  @SerializedName("uid")     public String authorID;	//作者uid
		  public String nickname;   //作者昵称
		  @SerializedName("location")public String authorLocation;//作者地点
	}

	/**
	 * Flattens authorFields into the five flat author fields and copies abstr into articleSummary.
	 * Each author field becomes null when authorFields is null, so calling this on an item whose
	 * author object was never parsed clears any author data set earlier.
	 */
	public void copyFromAuthorFields( )
	{
		authorID 		= (authorFields == null ? null : authorFields.authorID );
		authorGrade 	= (authorFields == null ? null : authorFields.authorGrade );
		authorLocation 	= (authorFields == null ? null : authorFields.authorLocation );
		authorUrlPath 	= (authorFields == null ? null : authorFields.authorUrlPath );
		nickname 		= (authorFields == null ? null : authorFields.nickname );
		this.articleSummary = this.abstr;
	}

	@Override
	public String toString() {
		// Delegates to Object.toString, so the result is the class name and hash code, not the
		// field values.
		return super.toString();
	}

}	// --class FindMoreContent-
