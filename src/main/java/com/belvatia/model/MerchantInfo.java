/*
 * Describes one merchant listing: contact details, category, city and area, latitude and
 * longitude, score, label, links and range, on top of the reply status fields.
 */
package com.belvatia.model;

public class MerchantInfo extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String name;
	public String category;
	public String city;
	public String area;
	public String tel;
	public double lat;
	public double lng;
	public String des;
	public String location;
	public String img;
	public long id;
	public float score;
	public String label;
	public String url;
	public String range;

}
