/*
 * Holds one parsed search reply. The activity compares status against "success" and reads news,
 * topic and knowledge, any of which may be absent or empty.
 */
package com.belvatia.search;

import com.belvatia.model.parenthelper.ParentHelperDetailInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResponse implements Serializable{
	public String status;
	public ArrayList<MerchandiseInfo> book_item;
	public ArrayList<NewsInfo> news;            //北京小升初政策
	public ArrayList<TopicInfo> topic;        //精选文章
	public ArrayList<ParentHelperDetailInfo> knowledge;  //学习资料
	public SearchResponse(){
		
	}
}
