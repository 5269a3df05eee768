package com.belvatia.model;

/**
 * Nested as the user or author in the child, news and comment beans.
 */
public class UserBean extends BaseBean {

	public int uid;// '店主的ID',
	public String hjz_id;// '好家长的ID',
	public String nickname;// 昵称
	public String portrait;//'头像地址',
	public String grade;// '年级'
	public String location;// '地址'

}
