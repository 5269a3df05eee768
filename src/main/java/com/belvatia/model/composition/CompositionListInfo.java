/*
 * Public-field record for one composition entry. It extends SearchDataInfo and is serializable,
 * and it keeps every field as a String, counts included.
 */
package com.belvatia.model.composition;

import com.belvatia.interfaces.NoProguard;
import com.belvatia.search.SearchDataInfo;

import java.io.Serializable;

public class CompositionListInfo extends SearchDataInfo implements NoProguard,Serializable{
	/**
	 * Changing this number stops instances serialized under the old value from being read back.
	 */
	private static final long serialVersionUID = 3L;
	public String id;
	public String title;
	public String type;
	public String grade;
	public String category;
	public String content;
	public String SearchContent;
	public String letter_count;
	public String comment;
}
