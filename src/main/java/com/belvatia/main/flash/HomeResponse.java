/*
 * Serializable home list response with a status, text_book_image, knowl_point_today and the
 * HomeItemInfo rows in data.
 */
package com.belvatia.main.flash;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeResponse  implements Serializable {
	public String status;
	public String text_book_image;
	public  ArrayList<String> knowl_point_today;
	public ArrayList<HomeItemInfo> data;
}
