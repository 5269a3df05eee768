/*
 * Gathers the server endpoint addresses as string constants, each formed by appending a path to
 * HOST. HOST is the result of a call to ServerSetting.url, so neither it nor the endpoints built
 * from it are compile-time constants. Each is computed once, when the class is first initialized,
 * and keeps that value for the life of the process.
 */
package com.belvatia.http;

import com.belvatia.activity.config.ServerSetting;

public class RequestUrlTable {
	/**
	 * Other classes read these fields at run time rather than inlining them, because the value is
	 * not a constant expression.
	 */
	public static final String HOST = ServerSetting.url("http://www.learnapp.example");

	/**
	 * Paths begin with a slash and are joined with no separator check, so HOST is expected to lack
	 * a trailing slash; for example, HOME_URL is HOST followed by /home_page/home_page.json.
	 */
	public static final String RECOMMENDADS_URL = HOST + "/topic_rcmd/getRcmd.json";// 广告栏推荐

	public static final String HOME_URL = HOST + "/home_page/home_page.json";// 首页

	/**
	 * Served under /service rather than /home_page, unlike its neighbours.
	 */
	public static final String MERCHANT_URL = HOST + "/service/home_page.json";// 首页商户

	public static final String GET_QUESTION_PAD = HOST + "/home_page/get_question_pad.json"; //语文、数学、英语卷子

	public static final String GET_TEXT_BOOK = HOST + "/home_page/get_text_book.json";//数学、语文、英语课本

	public static final String GET_TEXT_IMAGE = HOST + "/home_page/get_text_image.json";//数学、语文、英语课本图片
	
	/**
	 * 相关资讯信息源
	 */
	public static final String GETINFOMATION_URL = HOST + "/topic/get_news.json";
	/**
	 * 选题信息源
	 */
	public static final String SELECTIONFRAG_URL = HOST + "/topic/get_topic.json";
	/**
	 * 专题详情页面信息源
	 */
	public static final String TOPICTHEMEURL = HOST + "/topic/get_topic_category.json";

	/**
	 * 专题信息源
	 */
	public static final String CATEGORYTOPICURL = HOST + "/topic/get_category_topic.json";

	/**
	 * 专辑详情页面信息源
	 */
	public static final String GETTOPICINMESSAGE_URL = HOST + "/topic/getOneTopic.json";

	/**
	 * 通知列表
	 */
	public static final String GETMESSAGE_URL = HOST + "/message/getMessage.json";

	/**
	 * 同步题库年级
	 */
	public static final String TONGBU_UNIT_URL = HOST + "/home_page/get_textbook_catagroy.json";

	/**
	 * 同步题库
	 */
	public static final String TONGBU_URL = HOST + "/home_page/synchronous_practice.json";

	/**
	 * 同步题库（语文听写（含目录）、语文字词练习（含目录））
	 */
	public static final String TITLE_URL = HOST + "/home_page/get_question_set.json";

	/**
	 * 听力练习（含目录）
	 */
	public static final String TITLE_URL_LISTENING = HOST + "/home_page/get_listening_question_pad.json";

	/**
	 * 语文古文（含目录）
	 */
	public static final String TITLE_URL_SL = HOST + "/home_page/get_sl_question_set_pad.json";

	/**
	 * 问题用户数字上传接口
	 */
	public static final String  POSTQUESTIONUSERDATA = HOST + "/user_data/post_question_user_data.json";
	
	/**
	 * 专题用户数字上传接口
	 */
	public static final String  POSTTOPICUSERDATA = HOST + "/user_data/post_topic_user_data.json";
	
	/**
	 * Same path as Coin_Task_URL below, so both fields reach the same endpoint.
	 */
	public static final String GETCOIN_URL = HOST + "/task/taskList.json";
	
	/**
	 * 任务列表接口
	 */
	public static final String Coin_Task_URL = HOST + "/task/taskList.json";
	
	/**
	 * 获取支付宝签名
	 */
	public static final String GET_ALIPAY_URL = HOST + "/pay/sign.json";
	
	/**
	 * 点赞
	 */
	public static final String PRAISE_URL = HOST + "/praise/submit_praise.json";
	
	/**
	 * 举报
	 */
	public static final String REPOST_URL = HOST + "/topic_user/reportTopic.json";
	
	/**
	 * 分享数统计
	 */
	public static final String SHARE_URL = HOST + "/share/sharecount.json";
	
	/**
	 * 作文文档更详细列表
	 */
	public static final String PARENT_HELPER_DETAIL = HOST + "/learning_material/get_learning_material.json";

	/**
	 * 父母助手详情
	 */
	public static final String PARENT_HELPER_DETAIL_ARTICLE = HOST + "/learning_material/get_learning_material_by_id.json";

	/**
	 * 作文列表
	 */
	public static final String GET_COMPOSITION_LIST = HOST + "/learning_material/get_writing_material.json";

	/**
	 * 作文搜索- 首页
	 */
	public static final String SEARCH_FRONT_PAGE = HOST + "/topic/search_index.json";

	/**
	 * 作文搜索- 更多页
	 */
	public static final String SEARCH_MORE_PAGE = HOST + "/topic/search.json";

	/**
	 * 作文文档搜索
	 */
	public static final String ARTICLE_SEARCH_PAGE = HOST + "/learning_material/search_writing.json";

	/**
	 * 父母助手点击数
	 */
	public static final String GET_CLICK_COUNT= HOST + "/learning_material/get_click_count.json";

	/**
	 * 获取服务器配置
	 */
	public static final String GET_MARKET_URL = HOST + "/home/serverconfig.json";

	/**
	 * 心得添加评论或点赞
	 */
	public static final String NOTE_COMMENT_PRAISE_URL = HOST + "/note/add_note_comment_like.json";

	/**
	 * 获取我的心得数量
	 */
	public static final String GET_NOTE_COUNT = HOST + "/note/count_my_note.json";

	/**
	 * 获取我的红包
	 */
	public static final String GET_BONUS_COUNT = HOST + "/register/get_my_red_packet.json";
}
