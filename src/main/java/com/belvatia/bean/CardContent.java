/*
 * A plain serializable record of one card's details, with every field kept as a String;
 * serialVersionUID is fixed at 3.
 */
package com.belvatia.bean;

import java.io.Serializable;

/*
 * 卡片内容对应的bean
 */
public class CardContent implements Serializable{
	
	public String date;
	public String date_edit;
	public String grade;
	public String label;
	public String getGold;
	public String location;
	public String score;
	public String totalTime;
	
	public String titleID;
	public String versionChinese;
	public String versionMath;
	
	private static final long serialVersionUID = 3L;
}
