package com.belvatia.bean;

import java.io.Serializable;

/**
 * 听写内容的数据实体
 */

public class DictationContent implements Serializable {
	private static final long serialVersionUID = 2L;
	//核心数据
	public String version;//数据版本号
	public String situation;//试卷类型
	public String term;//学期
	public String grade;//年级
	public String words;//词资料
	public String pinyin;//词拼音
	public String childid;
}
