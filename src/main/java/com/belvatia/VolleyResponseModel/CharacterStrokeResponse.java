/*
 * Models the reply to a Chinese character stroke-order request as a status string and one data
 * object. Every data field is a string except mp3, which is a list of path and pinyin pairs. Both
 * nested classes are inner (non-static) classes, so each instance needs an enclosing
 * CharacterStrokeResponse.
 */
package com.belvatia.VolleyResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:  汉字笔顺Volley请求的返回体model
 */
public class CharacterStrokeResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String status;
	public CharacterStrokeData data;
	
	
	public class CharacterStrokeData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String word;
		public String bishun;
		public String detail_description;
		public String id;
		public String jiegou;
		public String reletive_expression;
		public String bihua;
		/**
		 * Each entry pairs an audio path with its pinyin reading.
		 */
		public ArrayList<CharacterStrokeMp3> mp3;
		public String gif;
		public String basic_description;
		public String bushou;
		
	}
	
	public class CharacterStrokeMp3 implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String path;
		public String pinyin;
	}

}
