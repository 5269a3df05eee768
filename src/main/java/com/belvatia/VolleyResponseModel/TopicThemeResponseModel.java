/*
 * Wraps a status string and a list of TopicThemeModel categories.
 */
package com.belvatia.VolleyResponseModel;

import java.util.ArrayList;

/**
 * 探秘宝宝话题主题Model
 */
public class TopicThemeResponseModel {
	public String status;
	public ArrayList<TopicThemeModel> data;
	
}
