/*
 * Row model for the home list: the server fields a row shows, plus group, which
 * FlashAdapter.refreshDataSet attaches to the first row of each run sharing a push_date prefix.
 */
package com.belvatia.main.flash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeItemInfo extends BaseFlashModel {
	public String title;
	public String lecture_num;
	public String unit_num;
	public String text_unit;
	public String url;
	public int subtype;
	/**
	 * 课讲的q_id
	 */
	public String qid;
	public String intentType;
	public String cover;
	public String push_date;
	public String time;
	public String writer;
	public String location;
	public String grade;
	public int count;
	public String text_grade;
	public String text_title;
	public String text_book_id;
	public String yuwen_edition;
	public String shuxue_edition;
	public boolean is_vip;
	
	public int has_coin;

	public String label_color;

	public String label;
	/** The row's question, as the server sends it ("fields"); the exercise screen goes through it. */
	public com.belvatia.VolleyResponseModel.Content fields;
	
	//group
	public GroupData group;
	//star set
	public int starSet;

	public boolean isClicked = false;
	
	public static class GroupData implements Serializable {
		//是一个来源于同一天的数据的集合
		public List<HomeItemInfo> list = new ArrayList<HomeItemInfo>();
		/**
		 * Counts the row that opened the group and rises by one per row added, so it equals the
		 * list size; knownPoint is null when no points were set for that key.
		 */
		public int number = 1;
		public List<String> knownPoint;
	}
}
