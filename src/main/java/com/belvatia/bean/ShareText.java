/*
 * Picks a share caption from a subject name and a score. getShareText maps the subject string to
 * an internal enum through getSubject, then chooses a caption by score band. For math and other
 * subjects, some bands also depend on whether type equals "result". The fields are set only in the
 * constructors.
 */
package com.belvatia.bean;

public class ShareText {
	
	private String subject;
	private String type;
	/**
	 * score bands are 0–19, 20–39, 40–59, 60–79, 80–99 and exactly 100. Negative scores fall into
	 * the lowest band, and scores above 100 match no band.
	 */
	private int score;
	
	
	public ShareText(String aSubject, int aScore, String aType) {
		subject = aSubject;
		score = aScore;
		type = aType;
	}
	
	/**
	 * subject stays null here, so getSubject returns CHINESE and the Chinese captions are used.
	 */
	public ShareText(int aScore, String aType) {
		score = aScore;
		type = aType;
	}

	private enum SUBJECT{CHINESE, MATH, ENGLISH, SCIENCE, OTHER};
	
	/**
	 * Matches the exact Chinese subject names. null or any unknown name returns CHINESE, the same
	 * as the Chinese label itself.
	 */
	public SUBJECT getSubject(String subject){
		SUBJECT returnSubject = SUBJECT.CHINESE;
		if(subject == null){
			return returnSubject;
		}
		
		if(subject.equals("语文")){
			returnSubject = SUBJECT.CHINESE;
		}else if(subject.equals("数学")){
			returnSubject = SUBJECT.MATH;
		}else if(subject.equals("英语")){
			returnSubject = SUBJECT.ENGLISH;
		}else if(subject.equals("百科")){
			returnSubject = SUBJECT.SCIENCE;
		}else if(subject.equals("其他")){
			returnSubject = SUBJECT.OTHER;
		}
		
		return returnSubject;
	}
	
	public String getShareText(){
		String returnString = null;
		SUBJECT enumSubject = getSubject(subject);
		
		switch (enumSubject) {
		// Each band is tested from low to high. For example, score 45 fails the <= 19 and <= 39
		// tests and then matches the 40–59 branch.
		case CHINESE:
			if(score <= 19){
				returnString = "成功躲避正确选项！";
			}else if (19 < score && score <= 39) {
				returnString = "拿出你的真本事！";
			}else if (39 < score && score <= 59) {
				returnString = "距离天才只差一步！";
			}else if (59 < score && score <= 79) {
				returnString = "水平棒棒哒！";
			}else if (79 < score && score <= 99) {
				returnString = "未来一定是个作家！";
			}else if (score == 100) {
				returnString = "水平比李白还高出10个鲁迅！";
			}
			break;
			
		case MATH:
			if(score <= 19){
				// type must be non-null for MATH and OTHER, because equals is called on it. Any
				// value other than "result" selects the shorter caption.
				if (type.equals("result")) {
					returnString = "卖鸭蛋啦！";
					
				} else {
					returnString = "卖鸭蛋的小朋友";
				}
			}else if (19 < score && score <= 39) {
				returnString = "进步空间超级大";
			}else if (39 < score && score <= 59) {
				if (type.equals("result")) {
					returnString = "请不要隐藏实力";
				} else {
					returnString = "实力隐藏者";
				}
			}else if (59 < score && score <= 79) {
				returnString = "聪明如一休哥！";
			}else if (79 < score && score <= 99) {
				if (type.equals("result")) {
					returnString = "简直就是数学小神童！";
				} else {
					returnString = "数学小神童";
				}
			}else if (score == 100) {
				returnString = "全宇宙最牛！";
			}
			break;
			
		case ENGLISH:
			if(score <= 19){
				returnString = "Come on Baby！";
			}else if (19 < score && score <= 39) {
				returnString = "还好不是0分！";
			}else if (39 < score && score <= 59) {
				returnString = "你前生应该是个外国人";
			}else if (59 < score && score <= 79) {
				returnString = "略逊于奥巴马";
			}else if (79 < score && score <= 99) {
				returnString = "奥巴马般的英语水平";
			}else if (score == 100) {
				returnString = "Perfect！完美！";
			}
			break;
			
		case SCIENCE:
			if(score <= 19){
				returnString = "全错也是一种本事";
			}else if (19 < score && score <= 39) {
				returnString = "不要瞎蒙啦~";
			}else if (39 < score && score <= 59) {
				returnString = "成功超越瞎蒙的！";
			}else if (59 < score && score <= 79) {
				returnString = "略逊于爱因斯坦";
			}else if (79 < score && score <= 99) {
				returnString = "跟爱因斯坦一个水平";
			}else if (score == 100) {
				returnString = "比爱因斯坦还牛！";
			}
			break;
			
		case OTHER:
			if(score <= 19){
				if (type.equals("result")) {
					returnString = "打不死的小强~";
				} else {
					returnString = "打不死的小强";
				}
			}else if (19 < score && score <= 39) {
				returnString = "拒绝做学渣";
			}else if (39 < score && score <= 59) {
				returnString = "逆袭吧，兄弟！";
			}else if (59 < score && score <= 79) {
				if (type.equals("result")) {
					returnString = "你是大圣搬来的救兵吗？！";
				} else {
					returnString = "大圣搬来的救兵吗";
				}
			}else if (79 < score && score <= 99) {
				if (type.equals("result")) {
					returnString = "学霸请接受我的膜拜！";
				} else {
					returnString = "被众人膜拜的学霸";
				}
			}else if (score == 100) {
				if (type.equals("result")) {
					returnString = "原来传说中的学神就是你！";
				} else {
					returnString = "传说中的学神就是我！";
				}
			}
			break;

		default:
			break;
		}
		
		// Returns null when score exceeds 100, because no branch sets a caption.
		return returnString;	
	}
}
