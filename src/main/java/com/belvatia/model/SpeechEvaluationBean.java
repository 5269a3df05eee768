/*
 * Holds one read-aloud exercise, on top of the reply status fields: the original text and its
 * translation, image and audio paths, question type, a maximum recording time, a reading count and
 * a check flag. Unlike the other models here, its fields are private and reached only through the
 * getters and setters. Each setter stores its argument as given, with no range or null checks. A
 * negative count or a null path is therefore kept and returned unchanged.
 */
package com.belvatia.model;

public class SpeechEvaluationBean extends BaseBean {

	private String class_name;// 原文对应的课文目录
	private String grade;
	private String edition;
	/**
	 * Following bean naming, this field's accessors are isIsrecommended and setIsrecommended.
	 */
	private boolean isrecommended;// 是否显示推荐的图标
	private int count;// 朗读的次数
	private String unit_name;// 课文名字
	private int q_type;// 题目类型
	private String img_path;
	private String mp3_path;
	private String translate;// 翻译中文
	private int id;
	private String stem;// 原文
	/**
	 * Stored as a double; the unit is not fixed by this class.
	 */
	private double max_time;// 录音的最长时间
	private String flow_id;
	/**
	 * This flag has no comment in the code; it is read through isCheck and written through
	 * setCheck.
	 */
	private boolean check;

	public int getCount() {
		return count;
	}

	/**
	 * Accepts any int, including zero or negative values.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * The odd accessor name comes from adding the is prefix to a field that already begins with
	 * is.
	 */
	public boolean isIsrecommended() {
		return isrecommended;
	}

	public void setIsrecommended(boolean isrecommended) {
		this.isrecommended = isrecommended;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStem() {
		return stem;
	}

	public void setStem(String stem) {
		this.stem = stem;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	/**
	 * Returns the raw double; callers choose the unit and any rounding.
	 */
	public double getMax_time() {
		return max_time;
	}

	public void setMax_time(double max_time) {
		this.max_time = max_time;
	}

	public String getFlow_id() {
		return flow_id;
	}

	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}

	public String getMp3_path() {
		return mp3_path;
	}

	public void setMp3_path(String mp3_path) {
		this.mp3_path = mp3_path;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public int getQ_type() {
		return q_type;
	}

	public void setQ_type(int q_type) {
		this.q_type = q_type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

}
