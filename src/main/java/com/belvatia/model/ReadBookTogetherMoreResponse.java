/*
 * Reply that holds a flat list of the PictureBook inner type.
 */
package com.belvatia.model;

import java.util.List;

public class ReadBookTogetherMoreResponse extends BaseBean {

	public List<ReadBookTogetherMainResponse.PictureBook> data;


}
