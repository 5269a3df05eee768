/*
 * Search result bean pairing the search text with the product list MechandiseItemView shows.
 */
package com.belvatia.search;

import java.util.ArrayList;

public class MechandiseWrapperInfo extends SearchDataInfo {
	
	/**
	 * 商品复合大bean
	 */
	private static final long serialVersionUID = 1L;
	
	public String SearchContent;
	
	/**
	 * 商品复合类容器
	 */
	public ArrayList<MerchandiseInfo> item;


}
