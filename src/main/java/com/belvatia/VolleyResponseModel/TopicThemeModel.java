/*
 * Describes one topic category, mapping the keys category and category_image onto label and image
 * URL fields, with its topic count and newest topic title kept as strings.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicThemeModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("category") public String category_label;
	@SerializedName("category_image") public String category_image_url;
	public String topic_num;
	public String newest_topic_title;// 最新话题标题

}
