/*
 * Holds the nested question object of a reply and renames keys such as qid and knowl_point.
 * Content.copyFromQuestionFields copies all seven of its fields into the owning Content.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionFields implements Serializable {
	@SerializedName("type") public String titleType;
	@SerializedName("qid")  public String titleId;
	@SerializedName("knowl_point") 	public String keyPoint;	
	@SerializedName("incorrect_count") public String incorrectCount;
	@SerializedName("correct_count")  public String correctCount;
	public String contentType;
	public String subject;
}
