/*
 * Footer row data: a label and the query to carry into a more-results screen, with the four label
 * choices as constants.
 */
package com.belvatia.search;

public class FootInfo extends SearchDataInfo { 
	
	public static final String FOOT_TOPIC = "查看更多精选文章";
	public static final String FOOT_NEWS = "查看更多北京小升初政策";
	public static final String FOOT_KNOWLEDGE = "查看更多学习资料";
	public static final String FOOT_BOOK = "更多童书教辅";
	
	public String content ;
	public String SearchContent;

}
