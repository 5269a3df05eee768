/*
 * Carries a splash ad's image and jump link, with its start and end times kept as plain strings.
 */
package com.belvatia.model;

public class AdSplashBean extends BaseBean {

	public String start_time;
	public String end_time;
	public String img_url;
	public String jump_url;

}
