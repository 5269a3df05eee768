package com.belvatia.model;

import java.io.Serializable;

/**
 * 子女信息
 * 
 */
public class ChildBean implements Serializable {

	public String child_id;// '子女的ID',
	public String name;// '姓名',
	public String grade;// '当前年级',
	public String time;// 如果处于未登录状态,则time表示子女上一次登录的时间，否则表示子数的登录时长
	public String gender;// '性别，male、female',
	public String child_portrait;// '头像原图',
	public String child_portrait_tn;// '头像缩略图'
	/**
	 * Serializing a ChildBean also serializes this UserBean, which is Serializable through
	 * BaseBean.
	 */
	public UserBean user;// 用户信息

}
