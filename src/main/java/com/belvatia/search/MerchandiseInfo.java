/*
 * Holds one product's fields as strings from search data; MechandiseItemView reads the image,
 * title, price, sale count, shipping label and id.
 */
package com.belvatia.search;

import java.util.List;

public class MerchandiseInfo extends SearchDataInfo {

	/**
	 * 商品bean
	 */
	private static final long serialVersionUID = 1L;
	
	public String SearchContent;
	public String information;
	public String item_description;
	public String stock;
	public String on_sale;
	public String sale_count;
	public String score;
	public String read_count;
	public String label_1;
	public String label_2;
	public String label_3;
	public String free_shipping;
	public String edition;
	public String time;
	public String item_image;
	public String title_new;
	public String original_price;
	public String current_price;
	public String title;
	/**
	 * Must hold a decimal integer, because the click handlers pass it to Integer.parseInt.
	 */
	public String id;
	public String cover;
	public List<String> detail;
	public String subject;
	public String express_description;
	public String improved_ability;
	

}
