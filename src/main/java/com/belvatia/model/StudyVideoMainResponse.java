/*
 * Models the main video page reply: data is a list of labelled sets, each listing videos with URL,
 * thumbnail, album details, episode, count, category and a VIP flag.
 */
package com.belvatia.model;

import java.io.Serializable;
import java.util.List;

public class StudyVideoMainResponse extends BaseBean {

	public List<StudyVideoSet> data;

		/**
		 * StudyVideoSet is a non-static inner class, while StudyVideo is static and can be built
		 * without an enclosing response.
		 */
		public class StudyVideoSet {
			public String label;
			public String type;
			public List<StudyVideo> video;
		}

		public static class StudyVideo implements Serializable{
			/**
			 * Constant values named for the tag field.
			 */
			public static final String TAG_VIDEO = "video";
			public static final String TAG_ALBUM = "album";
			public int id;
			public String video_url;
			public String tag;
			public String subtag;
			public String text;
			public String thumb;
			public String title;
			public String album_cover;
			public String album;
			public int count;
			public int episode;
			public String category;
			public boolean need_vip;
	}
}
