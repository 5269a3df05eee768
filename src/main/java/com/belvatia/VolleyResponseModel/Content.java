/*
 * Describes one question record, either filled from a reply or built locally. The @SerializedName
 * fields map reply keys such as stem, option_a and answer onto title-prefixed names. The record
 * also carries answer statistics, editions, grade and media paths. The nested question object is
 * parsed separately into questionFields, and copyFromQuestionFields must run after parsing to
 * flatten its id, key point, counts, type and subject onto this object.
 */
package com.belvatia.VolleyResponseModel;

import com.google.gson.annotations.SerializedName;
import com.belvatia.utils.StringUtils;

import java.io.Serializable;

public class Content implements Serializable {

	/**
	 * Delegates to Object.toString, so the result is the class name and hash, not any field
	 * values.
	 */
	public String toString() {
		return super.toString();
	}

	private static final long serialVersionUID = 5549780320296058884L;
	public String ResultType;
	public String versionChinese;
	public String versionMath;
	public String wrongOption;
	public String isUpLoad;
	public String cacheKey;
	@SerializedName("stem")
	public String titleStem;
	@SerializedName("analysis")
	public String titleAnalysis;
	@SerializedName("option_a")
	public String titleAOption;
	@SerializedName("option_b")
	public String titleBOption;
	@SerializedName("option_c")
	public String titleCOption;
	@SerializedName("option_d")
	public String titleDOption;
	@SerializedName("answer")
	public String titleResult;
	public String titleId;
	public String titleType;
	public String titleFromType;
	public String titleDate;
	public String keyPoint;
	public String contentType;
	public int q_type;// 题词，字词句
	public int subtype;
	public String subject;
	public String type;// 3选择或判断4会话
	/**
	 * 错误类型 0-词语不会 1-不会读音 2-不会应用 3-遣词错误
	 */
	public String inCorrectType;
	/** 表示某一个题目是哪一个单元 */
	public String location;
	public String grade;
	/** 表示答错的次数 */
	public String incorrectCount;
	/** 表示答对的次数 */
	public String correctCount;
	/** 表示答题的时间 */
	public String time;
	public String memo;
	/**
	 * Numeric record id; copyFromQuestionFields uses it as titleId when the nested qid is the
	 * string "0".
	 */
	public int id;
	public boolean isAnimation =false;
	public String picPath;
	// 图片下载的地址
	public String picUrlPath;
	public String mp3_path;
	@SerializedName("question")
	public QuestionFields questionFields;
	// 将question字段中的内容复制到本对象
	public void copyFromQuestionFields(){
		// A qid equal to "0" is replaced by this object's own id, so qid "0" with id 57 gives
		// titleId "57". A null questionFields falls to the else branch and sets titleId to null.
		if(questionFields!=null&&StringUtils.isEquals(questionFields.titleId, "0")){
			this.titleId=String.valueOf(id);
		}else{
			this.titleId=questionFields==null?null:questionFields.titleId;
		}
		// Each remaining field is copied as-is, or set to null when questionFields is missing, so
		// earlier values never survive this call.
		this.keyPoint=questionFields==null?null:questionFields.keyPoint;
		this.contentType=questionFields==null?null:questionFields.contentType;
		this.incorrectCount = questionFields==null?null:questionFields.incorrectCount;
		this.correctCount = questionFields==null?null:questionFields.correctCount;
		this.titleType=questionFields==null?null:questionFields.titleType;
		this.subject=questionFields==null?null:questionFields.subject;
	}
}
