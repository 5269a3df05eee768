/*
 * Models the selection-page reply: status, topic count, a news header with title and label, and a
 * list of entries. Each entry holds a FindMoreContent parsed from the fields key plus
 * advertisement values read at the entry's own level. copyFromAdsFields pushes those ad values
 * down into the FindMoreContent, so one object then describes the whole item.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;
import com.belvatia.bean.FindMoreContent;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionFragResponseModel implements Serializable {
	private static final long serialVersionUID = -345967473090660683L;

	public String status;
	public String topic_num;
	public Infomation news;
	public ArrayList<SelectionFragFields> data;

	public class Infomation implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
		public String label;
	}

	public class SelectionFragFields implements Serializable {
		private static final long serialVersionUID = -1487590809959696976L;

		@SerializedName("fields")
		public FindMoreContent findMoreContent;

		@SerializedName("rcmdType") public String adsType;
		@SerializedName("rcmdTitle") public String adsTitle;
		@SerializedName("image") public String adsImgUrl;
		@SerializedName("id") public String adsID;
		@SerializedName("rcmdUrl") public String adsUrl;

		/**
		 * Requires findMoreContent to be non-null, otherwise the first assignment throws a
		 * NullPointerException, so call it only after parsing.
		 */
		public void copyFromAdsFields() {
			findMoreContent.adsTitle = adsTitle;
			findMoreContent.adsImgUrl = adsImgUrl;
			findMoreContent.adsUrl = adsUrl;
			findMoreContent.adsType = adsType;
			findMoreContent.adsID = adsID;
		}

	}
}
