/*
 * Carries the text of one section title row. AddHeader writes the same topic, news and knowledge
 * texts as literals instead of using these constants.
 */
package com.belvatia.search;

public class TitleInfo extends SearchDataInfo {
	public String content;
	public static final String TITLE_KNOWLEDGE="学习资料";
	public static final String TITLE_NEWS="北京小升初政策";
	public static final String TITLE_TOPIC="精选文章";
	public static final String TITLE_BOOK_ITEM="童书教辅";
	public static final String TITLE_MERCHANT="为您推荐";
}
