/*
 * Holds one recommended ad entry: cover image, link, id, title and type, on top of the inherited
 * reply status fields.
 */
package com.belvatia.model;

public class AdRecommendBean extends BaseBean {

	public String cover_img;
	public String url;
	public int id;
	public String title;
	public int type;

}
