/*
 * Models a question-list reply whose data entries each wrap one Content under the key fields.
 * Parsing alone leaves the Content's nested question unflattened until copyFromQuestionFields is
 * called.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TitleResponseModel implements Serializable {
	public String status;
	public ArrayList<TitleFields> data;
	public class TitleFields implements Serializable{
		private static final long serialVersionUID = -2829236016287725041L;
		@SerializedName("fields") public Content content;

	}
}
